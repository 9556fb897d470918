/*
 * Connects the Avidly rewarded-video SDK to the AdvertisementPlatform lifecycle and reports under
 * the Mediation platform tag. initialize starts the SDK for the foreign zone, gets the video ad
 * instance for the activity, and attaches videoAdListener. That listener records whether the user
 * earned the reward and reports it when the video closes. There is no load step: readiness comes
 * from the video ad itself, and show needs a non-empty scene argument.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.avidly.ads.AvidlyAdsSdk;
import com.avidly.ads.AvidlyRewardVideoAd;
import com.avidly.ads.wrapper.video.AvidlyRewardVideoAdListener;
import com.branozo.onesdk.PlatformEnum;

public class UpltvPlatform extends AdvertisementPlatform {

    private boolean rewarded = false;

    private AvidlyRewardVideoAd rewardVideoAd = null;

    protected UpltvPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... args) {
        // No initialized guard here: each call re-runs SDK setup, re-attaches the listener and
        // reports success.
        super.initialize(args);

        AvidlyAdsSdk.init(activity.getApplicationContext(), AvidlyAdsSdk.AvidlyAdsGlobalZone.AvidlyAdsGlobalZoneForeign);
        AvidlyAdsSdk.setDebuggable(false);

        rewardVideoAd = AvidlyRewardVideoAd.getInstance(activity);
        rewardVideoAd.setAvidlyVideoAdListener(videoAdListener);

        initialized = true;
        if (null != listener) {
            listener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
        }
    }

    @Override
    protected boolean isReady() {
        return null != rewardVideoAd && rewardVideoAd.isReady();
    }

    @Override
    protected void load(String... args) {
        //No-op
    }

    @Override
    protected void show(String... args) {
        // Fails when no video is ready or when args[0] is missing or empty; for example, show()
        // with no arguments reports false.
        if (!isReady() || args.length < 1 || TextUtils.isEmpty(args[0])) {
            if (null != listener) {
                listener.onShowResult(false, PlatformEnum.Mediation.getPlatform());
            }
            Log.i("UpltvPlatform", "Advertisement is not ready or showScene is empty.");
        } else {
            // Cleared first, so only a reward callback during this showing makes the close report
            // true.
            rewarded = false;
            // showScene
            rewardVideoAd.show(args[0]);
        }
    }

    AvidlyRewardVideoAdListener videoAdListener = new AvidlyRewardVideoAdListener() {
        @Override
        public void onVideoAdReward() {
            Log.i("UpltvPlatform", "onVideoAdReward");
            rewarded = true;
        }
        @Override
        public void onVideoAdDontReward(String message) {
            Log.i("UpltvPlatform", "onVideoAdDontReward");
            // An explicit no-reward callback overrides an earlier reward, so the close reports
            // false.
            rewarded = false;
        }
        @Override
        public void onVideoAdClicked() {
            Log.i("UpltvPlatform", "onVideoAdClicked");
        }
        @Override
        public void onVideoAdClosed() {
            Log.i("UpltvPlatform", "onVideoAdClosed");
            if (null != listener) {
                listener.onShowResult(rewarded, PlatformEnum.Mediation.getPlatform());
            }
        }
        @Override
        public void onVideoAdDisplayed() {
            Log.i("UpltvPlatform", "onVideoAdDisplayed");
        }
    };

    @Override
    protected void destroy() {
        super.destroy();
        if (null != rewardVideoAd) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    protected void showDebugActivity() {
        Log.i("UpltvPlatform", "showDebugActivity, _videoAd:" + (rewardVideoAd != null));
        if (null != rewardVideoAd) {
            // Does nothing before initialize has created the video ad.
            rewardVideoAd.showVideoDebugActivity(activity);
        }
    }
}
