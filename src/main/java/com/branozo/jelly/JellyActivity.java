/*
 * Main game activity. On creation it goes full screen, sets up session logging from an asset
 * properties file and native user data, cleans up a stored upgrade APK, overlays a splash through
 * JellySplashProxyHelper, and forwards view deep links to native code. Deep links reach
 * handleIntent both from onCreate and from onNewIntent. Each of those paths first runs the same
 * reflective game-center check for one channel's package name. Session logging is opened in
 * onResume and closed in onPause. The static context is set in onCreate and returned by getContext
 * for code that has no activity reference.
 */
package com.branozo.jelly;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.bi.BIManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class JellyActivity extends ControllerActivity {

    /**
     * Null until onCreate runs; afterwards it holds the most recently created instance.
     */
    private static Cocos2dxActivity sContext = null;

    /**
     * Returns null if called before any instance has run onCreate.
     */
    public static Context getContext() {
        return sContext;
    }

    private JellySplashProxyHelper _splashProxyHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the package-name check below, which reads the package name
        // through getContext().
        sContext = this;
        setViewFullScreen();
        initBIManager();
        checkUpgradeInfo();
        // The helper adds its splash view over this activity's content and registers itself as the
        // shared instance in its own onCreate.
        _splashProxyHelper = new JellySplashProxyHelper(this);
        _splashProxyHelper.onCreate(savedInstanceState);

        if (PackageNameDefinition.OPPO.equals(getContext().getPackageName())) {
            // Reflection lets this build run without the platform class on the classpath. A
            // missing class or method throws, the error is only printed, and startup continues.
            // The static getInstance result receives isFromGameCenter with this activity and the
            // launch intent.
            try {
                Class<?> cls = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");
                Method getInstance = cls.getMethod("getInstance");
                Object object = getInstance.invoke(null);
                Method isFromGameCenterMethod = cls.getMethod("isFromGameCenter", Context.class, Intent.class);
                isFromGameCenterMethod.invoke(object, this, getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        BIManager.getInstance().recordSessionLog(true);
    }

    @Override
    protected void onPause() {
        BIManager.getInstance().recordSessionLog(false);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The activity is being reused, so getIntent() would still return the old launch intent;
        // the new intent is passed on explicitly instead.
        super.onNewIntent(intent);
        if (PackageNameDefinition.OPPO.equals(getContext().getPackageName())) {
            try {
                Class<?> cls = Class.forName("com.mibetix.jelly.oppo.OppoPlatformManager");
                Method getInstance = cls.getMethod("getInstance");
                Object object = getInstance.invoke(null);
                Method isFromGameCenterMethod = cls.getMethod("isFromGameCenter", Context.class, Intent.class);
                isFromGameCenterMethod.invoke(object, this, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handleIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("JellyActivity", "onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags are reapplied each time focus returns, so the bars hide again after
        // another window has had focus.
        if (hasFocus) {
            setViewFullScreen();
        }
    }

    private void initBIManager() {
        // If onesdk.properties is missing or unreadable, the exception is only printed. The empty
        // Properties then yields null for token, region and url, and those nulls are still passed
        // to init.
        Properties properties = new Properties();
        AssetManager assetManager = getAssets();
        if (assetManager != null) {
            try {
                InputStream inputStream = assetManager.open("onesdk.properties");
                properties.load(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The platform id, user id and user level come from native calls and are converted to
        // strings for the logging SDK.
        BIManager.getInstance().init(this, properties.getProperty("token"), String.valueOf(DeviceManager.nativeGetCurrentPlatform()), properties.getProperty("region"), properties.getProperty("url"));
        BIManager.getInstance().setStringForKey("onesdk.game.uid", String.valueOf(DeviceManager.nativeGetUserID()));
        BIManager.getInstance().setStringForKey("onesdk.game.level", String.valueOf(DeviceManager.nativeGetUserLevel()));
    }
    
    private void checkUpgradeInfo () {
    	try {
			// The path is stored under JELLY_UPGRADE_APK; the empty default means no download is
			// recorded, and nothing is done.
			String apkPath = Cocos2dxHelper.getStringForKey("JELLY_UPGRADE_APK", "");
			if (!TextUtils.isEmpty(apkPath)) {
				File apkFile = new File(apkPath);
				// A copy in the external storage root, named from the package name followed by the
				// APK file name, is removed whenever it exists, before any version check.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+getPackageName() + apkFile.getName());
				if (file.exists()) {
					file.delete();
				}
				if (apkFile.exists()) {
					String packageName = getPackageName();
					PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, 0);
					PackageInfo pinfoArchive = getPackageManager().getPackageArchiveInfo(apkPath, 0);
					// The downloaded APK is deleted only when it parses, belongs to this package
					// and is not newer than the install. For example, installed versionCode 12
					// with archive 12 deletes it, while archive 13 keeps it. An unparsable archive
					// gives null and is kept.
					if (pinfoArchive != null && packageName.equals(pinfoArchive.packageName) && pinfo.versionCode >= pinfoArchive.versionCode) {
						apkFile.delete();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as the package lookup or storage access, is printed and the
			// upgrade cleanup is skipped.
			e.printStackTrace();
		}
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Uri uri = intent.getData();
            // Only VIEW intents that carry data are forwarded; the full URI string goes to the
            // native call named getDataAppLinks.
            if (Intent.ACTION_VIEW.equals(action) && uri != null) {
                String params = uri.toString();
                DeviceManager.nativeCall("getDataAppLinks", params);
            }
        }
    }

    private void setViewFullScreen() {
        // Immersive sticky mode needs API 19; on older devices the system bars stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide navigation bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
