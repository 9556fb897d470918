/*
 * Wraps the Vungle publisher SDK as an advertisement platform. initialize takes an app id and a
 * placement id and starts the SDK; on success it registers one shared event listener. That
 * listener turns SDK events into load and show results for the AdvertisementListener and tracks in
 * isPlaying whether an ad is on screen. isReady and show need a finished initialization, and
 * pause, resume and destroy reach the SDK only after it. load is empty because ad availability
 * arrives through SDK events.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VunglePlatform extends AdvertisementPlatform {

    private String appId = "";
    private String placementId = "";
    /**
     * Set by onAdStart and cleared by onAdEnd; while it is true, availability updates are not
     * reported as load results.
     */
    private boolean isPlaying = false;


    public VunglePlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);

    }

    @Override
    protected void initialize(String... params) {

        // This check runs before the initialized check, so on API levels below 14 every call
        // reports failure, including a repeated one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            listener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
            return;
        }

        // A repeated call after success only logs, and the listener gets no second init result.
        if (initialized) {
            Log.w("VunglePlatform", "It had inited!");
            return;
        }

        super.initialize(params);

        // With fewer than two params the fields keep their earlier values, which start empty, so a
        // first call such as initialize("app") fails at the emptiness check below.
        if (params.length >= 2) {
            appId = params[0];
            placementId = params[1];
        }

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId)) {
            VunglePub.getInstance().init(activity, appId, new String[] { placementId }, new VungleInitListener() {
                @Override
                public void onSuccess() {
                    // initialized becomes true only inside this SDK callback, so isReady and show
                    // fail until the SDK reports success.
                    initialized = true;
                    // Replaces any listeners already registered on the shared SDK singleton with
                    // this instance's listener, so events reach only this platform.
                    VunglePub.getInstance().clearAndSetEventListeners(eventListener);
                    if(listener!=null) {
                        listener.onInitResult(true, PlatformEnum.Vungle.getPlatform());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    initialized = false;
                    if(listener!=null) {
                        listener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
                    }
                }
            });
        }
        else {
            listener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
        }

    }

    private final VungleAdEventListener eventListener = new VungleAdEventListener() {

        @Override
        public void onAdEnd(
                @NonNull final String placementId,
                final boolean wasSuccessfulView,
                final boolean wasCallToActionClicked) {

            Log.i("VunglePlatform", "onAdEnd: " + placementId + " ,wasSuccessfulView: " + wasSuccessfulView + " ,wasCallToActionClicked: " + wasCallToActionClicked);
            isPlaying = false;
            if(listener!=null){
                // The show result is the SDK's wasSuccessfulView flag, so an ad that ends without
                // a successful view is reported as a failed show.
                listener.onShowResult(wasSuccessfulView, PlatformEnum.Vungle.getPlatform());
            }
        }

        @Override
        public void onAdStart(@NonNull final String placementId) {

            Log.i("VunglePlatform", "onAdStart: " + placementId);
            isPlaying = true;
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placementReferenceId, String reason) {

            Log.i("VunglePlatform", "onUnableToPlayAd: " + placementReferenceId + " ,reason: " + reason);

            if(listener!=null){
                listener.onShowResult(false, PlatformEnum.Vungle.getPlatform());
            }
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull final String placementId,
                                           final boolean isAdAvailable) {

            Log.i("VunglePlatform", "onAdAvailabilityUpdate: " + placementId + " isAdAvailable: " + isAdAvailable);

            // Updates that arrive during playback are dropped, so no load result is sent while an
            // ad is showing; the third argument is always empty.
            if(!isPlaying && listener!=null){
                listener.onLoadResult(isAdAvailable, PlatformEnum.Vungle.getPlatform(),"");
            }
        }
    };

    @Override
    protected boolean isReady() {
        // Both conditions are needed, and isAdPlayable is asked only about the one placement given
        // to initialize.
        return initialized && VunglePub.getInstance().isAdPlayable(placementId);
    }

    @Override
    protected void load(String... params) {
    }

    @Override
    protected void show(String... params) {
        if(isReady()) {
            // Changes the SDK's global config object in place before passing it to playAd. It
            // forces auto-rotation and a back button that is not enabled at once.
            AdConfig overridenConfig = VunglePub.getInstance().getGlobalAdConfig();
            overridenConfig.setOrientation(Orientation.autoRotate);
            overridenConfig.setBackButtonImmediatelyEnabled(false);
            VunglePub.getInstance().playAd(placementId, overridenConfig);
        }
        else {
            // If the platform is not initialized or has no playable ad, a failed show is reported
            // at once, without waiting.
            listener.onShowResult(false, PlatformEnum.Vungle.getPlatform());
        }
    }

    @Override
    protected void pause(){
        super.pause();
        if(initialized) {
            // Skipped before initialization so that the SDK singleton is never called before init
            // has succeeded.
            VunglePub.getInstance().onPause();
        }
    }

    @Override
    protected void resume() {
        super.resume();
        if(initialized) {
            VunglePub.getInstance().onResume();
        }
    }

    @Override
    protected void destroy() {
        super.destroy();
        if(initialized) {
            // Removes only this instance's listener; isPlaying is left unchanged.
            VunglePub.getInstance().removeEventListeners(eventListener);
        }
    }
}
