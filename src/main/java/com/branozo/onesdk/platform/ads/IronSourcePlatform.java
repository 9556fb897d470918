package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.branozo.onesdk.PlatformEnum;

/**
 * Rewarded video through IronSource. Every result is reported under the Mediation platform, not a
 * platform of its own.
 */
public class IronSourcePlatform extends AdvertisementPlatform {

    private String appKey = "";
    private boolean rewarded = false;

    protected IronSourcePlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    /**
     * @param args 0:appKey
     */
    @Override
    protected void initialize(String... args) {
        if (initialized) {
            Log.w("IronSourcePlatform", "It had inited!");
            return;
        }

        super.initialize(args);

        if (args.length >= 1) {
            appKey = args[0];
        }

        if (TextUtils.isEmpty(appKey)) {
            listener.onInitResult(false, PlatformEnum.Mediation.getPlatform());
            return;
        }

        // Registered before init, so any callback raised by init reaches the listener.
        IronSource.setRewardedVideoListener(rewardedVideoListener);

        IronSource.init(activity, appKey);

        initialized = true;
        listener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
    }

    @Override
    protected boolean isReady() {
        // Does not check initialized. It answers from the SDK's own availability state.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    protected void create() {
        super.create();
    }

    /**
     * Requests nothing. It only reports current availability. Later changes arrive through
     * onRewardedVideoAvailabilityChanged.
     */
    @Override
    protected void load(String... args) {
        if (isReady()) {
            listener.onLoadResult(true, PlatformEnum.Mediation.getPlatform(), "");
        } else {
            listener.onLoadResult(false, PlatformEnum.Mediation.getPlatform(), "");
        }
    }

    /**
     * The SDK is told of activity pause and resume through this pair.
     */
    @Override
    protected void pause() {
        super.pause();
        IronSource.onPause(activity);
    }

    @Override
    protected void show(String... args) {
        if (isReady()) {
            rewarded = false;
            // Optional placement name. Without it the SDK's default placement is shown.
            if (args.length >= 1) {
                //showScene
                IronSource.showRewardedVideo(args[0]);
            } else {
                IronSource.showRewardedVideo();
            }
        } else {
            listener.onShowResult(false, PlatformEnum.Mediation.getPlatform());
        }
    }

    @Override
    protected void resume() {
        super.resume();
        IronSource.onResume(activity);
    }

    private final RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdOpened");
        }

        /** Invoked when the RewardedVideo ad view is closed; reports whether the user was rewarded.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdClosed");
            // The flag is not reset here. show() clears it before each display, so this reports
            // only a reward earned during the current one.
            listener.onShowResult(rewarded, PlatformEnum.Mediation.getPlatform());
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - true when a rewarded video is available.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Log.i("IronSourcePlatform", "onRewardedVideoAvailabilityChanged:" + available);
            // Every availability change is surfaced as a load result. The listener can therefore
            // receive load results without having called load.
            listener.onLoadResult(available, PlatformEnum.Mediation.getPlatform(), "");
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement the user completed a video from.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.i("IronSourcePlatform", "onRewardedVideoAdRewarded:" + placement.getPlacementName());
            // Read when the ad closes.
            rewarded = true;
        }

        /** Invoked when RewardedVideo call to show a rewarded video has failed.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Log.i("IronSourcePlatform", "onRewardedVideoAdShowFailed:" + error.getErrorCode() + ". " + error.getErrorMessage());
            listener.onShowResult(false, PlatformEnum.Mediation.getPlatform());
        }

        /** Invoked when the video ad was clicked.
         *
         * @param placement - the Placement the user clicked from.
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.i("IronSourcePlatform", "onRewardedVideoAdClicked:" + placement.getPlacementName());
        }

        /** Invoked when the video ad starts playing.*/
        @Override
        public void onRewardedVideoAdStarted() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdStarted");
        }

        /** Invoked when the video ad finishes playing. */
        @Override
        public void onRewardedVideoAdEnded() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdEnded");
        }
    };
}
