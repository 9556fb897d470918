/*
 * Wraps AppLovin's incentivized interstitial as one ad platform. initialize starts the SDK,
 * creates the interstitial and reports success with no further check. load preloads an ad through
 * loadListener, and show plays it only when one is ready, passing the reward, playback and display
 * listeners. rewarded is cleared at each show, set from whether playback was fully watched, and
 * reported when the ad is hidden, while the rejection, quota and validation callbacks each report
 * a failed show on their own.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.branozo.onesdk.PlatformEnum;

import java.util.Map;

public class ApplovinPlatform extends AdvertisementPlatform {
    private AppLovinIncentivizedInterstitial rewardedInterstitial = null;
    private boolean rewarded = false;

    public ApplovinPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... parameters) {
        // A repeat call only logs and sends no init result.
        if (initialized) {
            Log.w("ApplovinPlatform", "It had inited!");
        } else {
            super.initialize(parameters);
            AppLovinSdk.initializeSdk(activity);
            rewardedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
            initialized = true;
            listener.onInitResult(true, PlatformEnum.Applovin.getPlatform());
        }
    }

    //检查是否准备就绪
    protected boolean isReady() {
        return rewardedInterstitial != null && rewardedInterstitial.isAdReadyToDisplay();
    }

    @Override
    protected void load(String... tag) {
        // rewardedInterstitial exists only after initialize, so a load before then reports
        // failure; tags are ignored.
        if(rewardedInterstitial != null){
            rewardedInterstitial.preload(loadListener);
        }else{
            listener.onLoadResult(false, PlatformEnum.Applovin.getPlatform(), "rewardInterstitial is null");
        }
    }

    @Override
    protected void show(String... tag) {
        if (isReady()) {
            // Reset before showing so a full view of an earlier ad does not count for this one.
            rewarded = false;
            rewardedInterstitial.show(activity, rewardListener, videoPlaybackListener, displayListener);
        } else {
            listener.onShowResult(false, PlatformEnum.Applovin.getPlatform());
        }
    }

    /**
     * Verification success sends nothing; the show result comes from adHidden, based on the
     * playback outcome.
     */
    private final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(final AppLovinAd appLovinAd, final Map<String, String> map) {
        }

        // This and the three failure callbacks below report a failed show directly; adHidden can
        // then send a second result for the same display.
        @Override
        public void userOverQuota(final AppLovinAd appLovinAd, final Map<String, String> map) {
            listener.onShowResult(false, PlatformEnum.Applovin.getPlatform());
        }

        @Override
        public void userRewardRejected(final AppLovinAd appLovinAd, final Map<String, String> map) {
            listener.onShowResult(false, PlatformEnum.Applovin.getPlatform());
        }

        @Override
        public void validationRequestFailed(final AppLovinAd appLovinAd, final int errorCode) {
            listener.onShowResult(false, PlatformEnum.Applovin.getPlatform());
        }

        @Override
        public void userDeclinedToViewAd(final AppLovinAd appLovinAd) {
            listener.onShowResult(false, PlatformEnum.Applovin.getPlatform());
        }
    };

    private final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {

        }

        @Override
        public void adHidden(AppLovinAd ad) {
            // rewarded is true only if videoPlaybackEnded saw a full watch; for example, a view
            // stopped at 80% reports false.
            listener.onShowResult(rewarded, PlatformEnum.Applovin.getPlatform());
        }
    };

    private final AppLovinAdVideoPlaybackListener videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(final AppLovinAd appLovinAd) {
        }

        @Override
        public void videoPlaybackEnded(final AppLovinAd appLovinAd, final double percentViewed, final boolean fullyWatched) {
            // percentViewed is ignored.
            rewarded = fullyWatched;
        }
    };

    /**
     * A received ad reports success, and a failure passes the code as "error:" followed by
     * errorCode.
     */
    private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(final AppLovinAd ad) {
            listener.onLoadResult(true, PlatformEnum.Applovin.getPlatform(), "");
        }

        @Override
        public void failedToReceiveAd(final int errorCode) {
            listener.onLoadResult(false, PlatformEnum.Applovin.getPlatform(), "error:" + errorCode);
        }
    };
}
