/*
 * Connects Unity Ads to the AdvertisementPlatform lifecycle under the UnityAds platform tag.
 * initialize checks the OS version and game id, then starts the SDK with unityAdsListener, which
 * reports a successful load whenever a placement becomes ready. load requests nothing: it clears
 * the ready flag and schedules a check 60 seconds later, which reports a result only if no ready
 * callback arrived in the meantime. show plays either the default placement or a named one, and
 * the finish callback reports success only for a completed view.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityadsPlatform extends AdvertisementPlatform {

    private String gameId = "";
    private boolean ready = false;

    public UnityadsPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... args) {

        // Checked before the initialized guard, so old devices report failure on every call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            listener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
            return;
        }

        if (initialized) {
            Log.w("UnityadsPlatform", "It had inited!");
            return;
        }

        super.initialize(args);

        if (args.length >= 1) {
            // gameId
            this.gameId = args[0];
        }

        if (TextUtils.isEmpty(this.gameId)) {
            listener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
            return;
        } else {
            UnityAds.initialize(this.activity, this.gameId, this.unityAdsListener);
        }

        initialized = true;

        listener.onInitResult(true, PlatformEnum.UnityAds.getPlatform());
    }

    @Override
    protected boolean isReady() {
        // Checks the default placement. show() checks the placement it names.
        return UnityAds.isReady();
    }

    @Override
    protected void load(String... args) {
        ready = false;
        // new Handler() binds to the calling thread's Looper, so load must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable(){
            public void run() {
                checkLoadTimeout();
            }
        };
        // 60 * 1000 ms is 60 seconds.
        handler.postDelayed(runnable, 60 * 1000);
    }

    private void checkLoadTimeout() {
        // Example: load at t=0 and onUnityAdsReady at t=10s sets ready, so the check at t=60s
        // stays silent. Without that callback, the check reports isReady() and fails with "Time
        // out 60s!" if nothing is ready.
        if (!ready && null != listener) {
            boolean loadOk = isReady();
            listener.onLoadResult(loadOk, PlatformEnum.UnityAds.getPlatform(), loadOk ? "" : "Time out 60s!");
        }
    }

    @Override
    protected void show(String... args) {

        String videoPlacement = "";
        if (args.length >= 1) {
            videoPlacement = args[0];
        }

        // An empty placement checks and shows the default placement; a named one is checked and
        // shown by name.
        if (TextUtils.isEmpty(videoPlacement) ? isReady() : UnityAds.isReady(videoPlacement)) {
            if (TextUtils.isEmpty(videoPlacement)) {
                UnityAds.show(activity);
            } else {
                UnityAds.show(activity, videoPlacement);
            }
        } else {
            listener.onShowResult(false, PlatformEnum.UnityAds.getPlatform());
        }
    }

    private final IUnityAdsListener unityAdsListener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            ready = true;
            listener.onLoadResult(true, PlatformEnum.UnityAds.getPlatform(), "");
        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            listener.onShowResult(result == UnityAds.FinishState.COMPLETED, PlatformEnum.UnityAds.getPlatform());
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.i("UnityadsPlatform", "onUnityAdsError error=" + error + ",message=" + message);
            // Every SDK error is reported as a failed show, even one that occurs outside a show.
            listener.onShowResult(false, PlatformEnum.UnityAds.getPlatform());
        }
    };
}
