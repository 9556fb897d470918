/*
 * use() installs a fake package under the channel name, copying the app's version name and its
 * ApplicationInfo with meta-data, and stores the name in a static field. Each GameChannel wrapper
 * then reports that name as its package and returns itself as the application context. The Splash
 * and Game subclasses wrap their base context in attachBaseContext, so use() must be called before
 * either is built.
 */
package com.branozo.jelly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

/**
 * Test-only: a base context that reports a channel's package name (installed like the app, with its
 * meta-data) while resources still resolve from the app's own table.
 */
public class GameChannel extends ContextWrapper {
    /**
     * This field is static, so it is shared by every wrapper; it stays null until use() runs.
     */
    private static String channel;
    private Resources resources;

    static void use(String packageName) throws Exception {
        channel = packageName;
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        PackageInfo own = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = own.versionName;
        // The copied ApplicationInfo keeps its metaData, so meta-data lookups under the channel
        // package, such as AndroidUtil.getMetaValue, find the app's own values.
        info.applicationInfo = new ApplicationInfo(own.applicationInfo);
        info.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(info);
    }

    GameChannel(Context base) {
        super(base);
    }

    @Override
    public String getPackageName() {
        return channel;
    }

    @Override
    public Context getApplicationContext() {
        // Returning itself keeps code that goes through getApplicationContext on the channel name
        // as well.
        return this;
    }

    @Override
    public Resources getResources() {
        // The Resources are built once and cached; every other lookup goes through the app's own
        // assets unchanged.
        if (resources == null) {
            Resources own = super.getResources();
            final String ownPackage = super.getPackageName();
            resources = new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                @Override
                public int getIdentifier(String name, String type, String packageName) {
                    // getIdentifier always uses the app's real package, because the resource table
                    // is registered under it and not under the channel name.
                    return super.getIdentifier(name, type, ownPackage);
                }
            };
        }
        return resources;
    }

    public static class Splash extends AppSplashActivity {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(new GameChannel(base));
        }
    }

    public static class Game extends JellyActivity {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(new GameChannel(base));
        }
    }
}
