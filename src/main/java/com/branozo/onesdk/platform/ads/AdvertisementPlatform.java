/*
 * Base for each ad network wrapper. Subclasses must supply isReady, load and show, and may
 * override the init and lifecycle hooks, which do nothing by default. It holds the activity, the
 * shared result listener and the initialized flag, which each subclass sets itself after a
 * successful init.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

public abstract class AdvertisementPlatform {
    protected Activity activity = null;
    protected AdvertisementListener listener = null;
    protected Handler handler = null;
    protected boolean initialized = false;


    protected abstract boolean isReady();

    protected abstract void load(String... tag);

    protected abstract void show(String... tag);

    protected AdvertisementPlatform(Activity activity, AdvertisementListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The no-argument Handler binds to the constructing thread's Looper, so wrappers must be
        // built on a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void initialize(String... parameters) {
    }

    protected void create() {
    }

    protected void pause() {
    }

    protected void resume() {
    }

    protected void destroy() {
    }

    protected void restart() {
    }

    protected void start() {
    }
    
    protected void stop() {
    }

    protected void showDebugActivity() {
    }
}
