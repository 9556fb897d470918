/*
 * Splash screen activity that shows the splash layout for one second, then either requests missing
 * permissions or launches the game activity named in the manifest meta-data. An AlphaAnimation on
 * the logo serves as the timer, and its onAnimationEnd callback decides the next step. Permission
 * outcomes return through onRequestPermissionsResult and onActivityResult into PermissionHelper,
 * which reports them to _requestPermissionListener. There, success starts the game, a user cancel
 * exits the process, and a settings failure re-checks and asks again. One channel's package name
 * inserts a non-cancelable confirmation dialog before the game starts.
 */
package com.branozo.jelly;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;
import com.branozo.onesdk.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class JellyBaseSplashActivity extends Activity implements AnimationListener{
	private static final String TAG = "JellyBaseSplashActivity";
	
	/**
	 * Duration in milliseconds of the logo animation, which sets how long the splash stays before
	 * onAnimationEnd runs.
	 */
	protected final long animationTime = 1000L;
	
	/**
	 * Assigned in doSplashAnimation and reused by startGameActivity for transition resources, so
	 * doSplashAnimation must run first.
	 */
	private Resources res;
	
	protected String _packageName;
	
	//request permission.
	private PermissionHelper _permissionHelper = null;
	/**
	 * Permissions still to be requested. The list is empty after onCreate and is reassigned only
	 * by the settings-failure retry in the listener.
	 */
	private List<String> _permissionsNeeded;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setViewFullScreen();
		_packageName = getPackageName();
		// The listener field is declared further down, but as a field initializer it is already
		// assigned when onCreate runs.
		_permissionHelper = new PermissionHelper(this, _requestPermissionListener);
		_permissionsNeeded = new ArrayList<String>();
		doSplashAnimation();
	}
	
	protected void doSplashAnimation() {
		res = getResources();
		// Layouts, ids, styles and animations are looked up by name at runtime with getIdentifier
		// against the current package name.
		setContentView(res.getIdentifier("jellyblast_splash_activity", "layout", _packageName));
		// Opacity goes from 1.0 to 1.0, so nothing visibly fades; the animation only delays
		// onAnimationEnd by 1000 ms.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 1.0F);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setDuration(animationTime);
		alphaAnimation.setFillAfter(true);
		ImageView logo = ((ImageView)findViewById(res.getIdentifier("splash_logo", "id", _packageName)));
        // Fallback when no splash_logo view exists. It takes the first child of the first child of
        // id_splash_layout, which assumes a LinearLayout holding a RelativeLayout holding the
        // ImageView; any other nesting throws ClassCastException.
        if (logo == null) {
            logo = (ImageView) ((RelativeLayout) ((LinearLayout) (findViewById(res.getIdentifier("id_splash_layout", "id", _packageName)))).getChildAt(0)).getChildAt(0);
        }
		// setAnimation schedules the animation to start when the logo is next drawn, so the
		// listener registered on the following line still receives the end callback.
		logo.setAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// An empty list means nothing needs asking, so the game starts, behind the confirmation
		// dialog for one channel.
		if (_permissionsNeeded.size() == 0) {
		    if (PackageNameDefinition.WOSTORE.equals(_packageName)) {
		        int layoutid = getResources().getIdentifier("custom_diaolog_layout", "layout", getPackageName());

                @SuppressLint("InflateParams")
                final View contentView = LayoutInflater.from(this).inflate(layoutid,null);
                // Transparent backgrounds on both the content view and the dialog window let the
                // custom layout draw its own shape at the bottom of the screen.
                contentView.setBackgroundColor(Color.parseColor("#00000000"));

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(params);

                int dialog_style = getResources().getIdentifier("dialog", "style", getPackageName());
                AlertDialog.Builder b = new AlertDialog.Builder(new ContextThemeWrapper(this, dialog_style));
                // The dialog is not cancelable, so its confirm button is the only way onward; the
                // button dismisses the dialog before starting the game.
                b.setCancelable(false);
                final AlertDialog dialog = b.create();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                int anim_id = getResources().getIdentifier("mystyle", "style", getPackageName());
                window.setWindowAnimations(anim_id);
                int trans_color_id = getResources().getIdentifier("transparent", "color", getPackageName());
                window.setBackgroundDrawableResource(trans_color_id);
                int btn_confirm = getResources().getIdentifier("btn_confirm", "id", getPackageName());
                Button btn = (Button)contentView.findViewById(btn_confirm);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startGameActivity();
                    }
                });
                dialog.setView(contentView, 0, 0, 0, 0);
                dialog.show();
		    } else {
		        startGameActivity();
		    }
		} else {
			if (_permissionHelper != null) {
				// Skips the request while the helper's own alert dialog is showing, so a second
				// request is not stacked on top of it.
				if (_permissionHelper.getIsAlertDialogOn() == false) {
					_permissionHelper.requestPermission(_permissionsNeeded);
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void exitGame(){
		// The English text is used only when resources are null; otherwise the
		// must_need_this_permission string resource replaces it.
		String msg = "Jelly Blast must need this permission!";
		Resources res = getResources();
		if (res != null) {
			msg = getString(res.getIdentifier("must_need_this_permission", "string", getPackageName()));
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		Handler handler = new Handler();
		// The 2000 ms delay lets the toast show before the activity finishes and the process is
		// killed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				Process.killProcess(Process.myPid());
			}
		}, 2000);
	}

	protected void startGameActivity() {
		// The game activity class name comes from the manifest meta-data main_game_activity. An
		// empty value or a class that cannot be loaded is only logged, and the splash stays open.
		String strMainGameActivity = AndroidUtil.getMetaValue(this, "main_game_activity");
		if (TextUtils.isEmpty(strMainGameActivity)) {
			Log.e(getLocalClassName(), "It does not find main game activity! You should write main_game_activity meta in AndroidManifest!");
		} else {
			Class<?> mainGameActivityClass = null;
			try {
				mainGameActivityClass = Class.forName(strMainGameActivity);
			} catch (ClassNotFoundException e) {
				Log.e(getLocalClassName(), "no proxy class found for:" + strMainGameActivity);
			}
			if (mainGameActivityClass == null) {
				Log.e(getLocalClassName(), "It does not find main game activity! Your project should have the class " + strMainGameActivity + "which match meta-data main_game_activity in AndroidManifest!");
			} else {
				startActivity(new Intent(this, mainGameActivityClass));
                // Cross-fades with the alphain and alphaout animations, then finishes the splash
                // so Back does not return to it.
                overridePendingTransition(res.getIdentifier("alphain", "anim", _packageName), res.getIdentifier("alphaout", "anim", _packageName));
				finish();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (_permissionHelper != null) {
			// Results are handed to PermissionHelper, which reports the outcome through
			// _requestPermissionListener; onActivityResult below does the same.
			_permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_permissionHelper != null) {
			_permissionHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void setViewFullScreen() {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide navigation bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
		}
	}
	
	private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener() {
		@Override
		public void requestComplete(int requestResultCode, String data) {
			switch (requestResultCode) {
			case PermissionHelper.RESULT_CODE_SUCCESS:
			{
				Log.i(TAG, "permission user success");
				startGameActivity();
				break;
			}
			case PermissionHelper.RESULT_CODE_USER_CANCEL:
			{
				Log.i(TAG, "permission user cancel");
				exitGame();
				break;
			}
			case PermissionHelper.RESULT_CODE_FAIL_SETTING:
			{
				Log.i(TAG, "permission user fail:" + data);
				// Retry check and request
				_permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
				_permissionHelper.requestPermission(_permissionsNeeded);
				break;
			}
			// Unrecognized result codes are ignored, leaving the splash on screen.
			default:
				break;
			}
		}
	};
}
