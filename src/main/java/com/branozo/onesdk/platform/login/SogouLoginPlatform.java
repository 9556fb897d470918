/*
 * Starts the Sogou single-game SDK when the host calls onCreate and shows its floating menu once
 * initialization succeeds. The menu is hidden on pause and shown again on resume. login2 does
 * nothing here. exitGame hands off to the SDK's exit flow, which quits the activity when it
 * completes.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.sogou.singlegame.sdk.SogouGamePlatform;
import com.sogou.singlegame.sdk.listener.InitCallbackListener;
import com.sogou.singlegame.sdk.listener.OnExitListener;
import com.sogou.singlegame.sdk.view.FloatMenu;

public class SogouLoginPlatform extends LoginPlatform {
	private String appKey = null;
    private FloatMenu floatMenu = null;
    private SogouGamePlatform platform = null;

	protected SogouLoginPlatform(Activity activity, LoginListener listener) {
		super(activity, listener);
		platformEnum = PlatformEnum.Sogou;
	}

	@Override
	protected void onCreate() {
		// app_name is looked up by name, so the host app must define that string resource or
		// getString fails.
		int appNameResId=activity.getResources().getIdentifier("app_name", "string", activity.getPackageName()); 
        String appName = activity.getString(appNameResId);

        // The key is read from manifest meta-data only while no key is held.
        if (TextUtils.isEmpty(appKey)) {
        	appKey = AndroidUtil.getMetaValue(activity, "app_key");
        }
        platform = SogouGamePlatform.getInstance(new SogouGamePlatform.Builder().appKey(appKey)
                .appName(appName).attachContext(activity).developMode(false).initListener(new InitCallbackListener() {
							@Override
                            public void initSuccess() {
                                // floatMenu stays null until this runs, which is why onPause and
                                // onResume check it first.
                                floatMenu = platform.createFloatMenu(activity, false);
                                if (floatMenu != null) {
                                    floatMenu.show();
                                }

                            }

                            @Override
                            public void initFail(int errorCode, String message) {
                            }
                        }
                ).build());
	}

	@Override
	protected void login2(String extra) {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (floatMenu != null) {
			floatMenu.hide();
		}
		
		SogouGamePlatform.getInstance().statisticsActivityPauseLog(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (floatMenu != null) {
			floatMenu.show();
		}
		
		SogouGamePlatform.getInstance().statisticsActivityResumeLog(activity);
	}

	@Override
	protected boolean exitGame() {
		// The SDK exit call is posted to the UI thread, and true is returned at once, before the
		// exit flow finishes.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SogouGamePlatform.getInstance().exit(new OnExitListener(activity) {

					@Override
					public void onCompleted() {
						AndroidUtil.quit(activity);
					}
				});
			}
		});

		return true;
	}
	
	
}
