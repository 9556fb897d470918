/*
 * Wraps the Google Mobile Ads rewarded-video API as one ad platform and attaches Unity, Vungle and
 * AppLovin mediation extras to each request. initialize must run first: it starts MobileAds with
 * an app id and creates the RewardedVideoAd, whose listener reports load and show results. load
 * then needs a unit id and a Vungle placement id, and show plays the ad once it has loaded. The
 * rewarded flag is cleared at each show and set by the reward callback, so the close callback
 * reports whether that viewing paid out. Pause, resume and destroy are forwarded to the ad
 * instance.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.branozo.onesdk.PlatformEnum;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

public class AdmobPlatform extends AdvertisementPlatform {
    private final String tag = "AdmobPlatform";
    private RewardedVideoAd rewardedVideoAd = null;
    private boolean rewarded = false;

    public AdmobPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    /**
     * Builds a request with network extras for the three mediation adapters; only Vungle gets a
     * bundle, holding the given placement id with sound enabled, and the other two get null.
     * Reports "init error!" when initialize has not created rewardedVideoAd.
     */
    private void requestAd(String unitId, String placementId) {
        if (rewardedVideoAd != null) {
            String[] placements = {placementId};
            Bundle vungleExtras = new VungleExtrasBuilder(placements)
                    .setSoundEnabled(true)
                    .build();
            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(UnityAdapter.class, null)
                    .addNetworkExtrasBundle(VungleAdapter.class, vungleExtras)
                    .addNetworkExtrasBundle(ApplovinAdapter.class, null)
                    .build();
            rewardedVideoAd.loadAd(unitId, adRequest);
        } else {
            listener.onLoadResult(false, PlatformEnum.Admob.getPlatform(), "init error!");
        }
    }

    @Override
    protected void initialize(String... parameters) {
        // A repeat call returns without sending a second init result.
        if (initialized) {
            Log.i(tag, "It's already initialized. Don't reinitialize!!");
            return;
        } else {
            super.initialize(parameters);
        }

        // parameters[0] is the app id. If it is missing or empty, failure is reported and
        // rewardedVideoAd stays null, so later loads fail inside requestAd.
        if (parameters.length >= 1) {
            String adAppId = parameters[0];
            if (!TextUtils.isEmpty(adAppId)) {
                MobileAds.initialize(activity, adAppId);
            } else {
                listener.onInitResult(false, PlatformEnum.Admob.getPlatform());
                return;
            }
        } else {
            listener.onInitResult(false, PlatformEnum.Admob.getPlatform());
            return;
        }
        // The listener set here is the only route by which load and show outcomes from the
        // rewarded-video instance reach the AdvertisementListener.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.i(tag, "onRewarded:" + rewardItem.toString());
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.i(tag, "onRewardedVideoAdClosed");
                // rewarded is not reset here; show clears it before each display.
                listener.onShowResult(rewarded,PlatformEnum.Admob.getPlatform());
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.i(tag, "onRewardedVideoAdFailedToLoad:" + errorCode);
                listener.onLoadResult(false, PlatformEnum.Admob.getPlatform(), String.valueOf(errorCode));
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.i(tag, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(tag, "onRewardedVideoAdLoaded");
                listener.onLoadResult(true, PlatformEnum.Admob.getPlatform(), "");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.i(tag, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.i(tag, "onRewardedVideoStarted");
            }
        });
        initialized = true;
        listener.onInitResult(true, PlatformEnum.Admob.getPlatform());
    }

    @Override
    protected boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    protected void create() {
        super.create();
    }

    @Override
    protected void load(String... tags) {
        // Needs at least two tags: tags[0] is the ad unit id and tags[1] the Vungle placement id,
        // as in load("unitA", "placementB"). A single tag, or none, fails with "unit id is null!".
        if (tags.length > 1) {
            requestAd(tags[0], tags[1]);
        } else {
            listener.onLoadResult(false, PlatformEnum.Admob.getPlatform(), "unit id is null!");
        }
    }

    @Override
    protected void pause() {
        super.pause();
        // This forward and the ones in resume and destroy are skipped when initialize never
        // created the ad instance.
        if (rewardedVideoAd != null && activity != null) {
            rewardedVideoAd.pause(activity);
        }
    }

    @Override
    protected void show(String... tag) {
        // Cleared first so a reward from an earlier viewing does not carry into this show's
        // result.
        rewarded = false;
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            listener.onShowResult(false, PlatformEnum.Admob.getPlatform());
        }
    }

    @Override
    protected void resume() {
        super.resume();
        if (rewardedVideoAd != null && activity != null) {
            rewardedVideoAd.resume(activity);
        }
    }

    @Override
    protected void destroy() {
        super.destroy();
        if (rewardedVideoAd != null && activity != null) {
            rewardedVideoAd.destroy(activity);
        }
    }
}
