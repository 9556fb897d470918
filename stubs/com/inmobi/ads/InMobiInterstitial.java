// Stand-in for the InMobi SDK: interstitial for one placement, answered on the main looper as the static fields say.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Load and show answer on the main looper from the static filled, rewarded and displayed fields;
 * the context and placement id are ignored.
 */
public class InMobiInterstitial {
    /** Whether a load is filled. */
    public static boolean filled = true;
    /** Whether a shown ad completes its reward action. */
    public static boolean rewarded = true;
    /** Whether a ready ad is displayed when shown. */
    public static boolean displayed = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final InterstitialAdListener2 listener;
    private boolean ready = false;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            public void run() {
                ready = filled;
                if (filled) {
                    listener.onAdReceived(InMobiInterstitial.this);
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                } else {
                    listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus("No fill"));
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        // A failed show calls onAdDisplayFailed at once on the caller's thread instead of posting
        // it.
        if (!ready || !displayed) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        main.post(new Runnable() {
            public void run() {
                InMobiInterstitial ad = InMobiInterstitial.this;
                listener.onAdWillDisplay(ad);
                listener.onAdDisplayed(ad);
                if (rewarded) {
                    listener.onAdRewardActionCompleted(ad, new HashMap<Object, Object>());
                }
                listener.onAdDismissed(ad);
            }
        });
    }

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
