/*
 * Adapts the InMobi interstitial SDK to the AdvertisementPlatform lifecycle and reports every
 * outcome through the shared AdvertisementListener under the Inmobi platform tag. initialize must
 * run first: it reads the app id and numeric placement id, starts the SDK, and builds the single
 * interstitial whose callback object produces the load and show results. load and show act on that
 * interstitial. The reward callback sets rewarded, and a dismissal reads and clears it, so a
 * dismissal reports success only if a reward action completed during that showing.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.branozo.onesdk.PlatformEnum;

import java.util.Map;

public class InmobiPlatform extends AdvertisementPlatform {

    /**
     * Zero means unset, and initialize rejects it.
     */
    private long mPlacementId = 0;
    private String appId = "";
    private InMobiInterstitial interstitial = null;
    private boolean rewarded = false;


    public InmobiPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... args) {
        if (initialized) {
            Log.w("InmobiPlatform", "It had inited!");
            return;
        }

        super.initialize(args);

        // With fewer than two arguments the fields keep their defaults, so initialization fails
        // below. A non-numeric second argument makes Long.parseLong throw NumberFormatException
        // before any listener call.
        if (args.length >= 2) {
            // appId
            this.appId = args[0];
            // mPlacementId
            this.mPlacementId = Long.parseLong(args[1]);
        }

        // Failing here leaves initialized false, so a later call can retry with new arguments.
        if (TextUtils.isEmpty(this.appId) || this.mPlacementId == 0) {
            listener.onInitResult(false, PlatformEnum.Inmobi.getPlatform());
            return;
        }

        InMobiSdk.init(this.activity, this.appId);

        interstitial = new InMobiInterstitial(this.activity, mPlacementId, new InMobiInterstitial.InterstitialAdListener2() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                listener.onLoadResult(true, PlatformEnum.Inmobi.getPlatform(), "");
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                listener.onLoadResult(false, PlatformEnum.Inmobi.getPlatform(), inMobiAdRequestStatus.getMessage());
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                listener.onShowResult(false, PlatformEnum.Inmobi.getPlatform());
            }

            @Override
            public void onAdReceived(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                // Reports whether onAdRewardActionCompleted fired since show(), then resets the
                // flag so the next showing starts unrewarded.
                listener.onShowResult(rewarded, PlatformEnum.Inmobi.getPlatform());
                rewarded = false;
            }

            @Override
            public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {

            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                rewarded = true;
            }
        });

        // Set only after the interstitial exists; the early returns above leave it false.
        initialized = true;

        listener.onInitResult(true, PlatformEnum.Inmobi.getPlatform());

    }

    @Override
    protected boolean isReady() {
        return initialized && interstitial != null && interstitial.isReady();
    }

    @Override
    protected void load(String... args) {
        // Null until initialize succeeds. The result of load() arrives later through
        // onAdLoadSucceeded or onAdLoadFailed.
        if (interstitial != null) {
            interstitial.load();
        } else {
            listener.onLoadResult(false, PlatformEnum.Inmobi.getPlatform(), "inmobiInterstitial is null");
        }
    }

    @Override
    protected void show(String... args) {
        if (isReady()) {
            // Cleared before showing so that a reward from an earlier ad cannot count for this
            // one.
            rewarded = false;
            interstitial.show();
        } else {
            listener.onShowResult(false, PlatformEnum.Inmobi.getPlatform());
        }
    }
}
