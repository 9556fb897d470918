// Stand-in for the AppLovin SDK: rewarded interstitial, answered on the main looper as the static fields say.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

/**
 * Preload and show answer on the main looper from the static filled and fullyWatched fields; both
 * contexts are ignored.
 */
public class AppLovinIncentivizedInterstitial {
    /** Whether a preload is filled; when not, it fails with NO_FILL (204). */
    public static boolean filled = true;
    /** Whether a shown video is watched to its end. */
    public static boolean fullyWatched = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AppLovinAd ad;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        main.post(new Runnable() {
            public void run() {
                if (filled) {
                    ad = new AppLovinAd();
                    listener.adReceived(ad);
                } else {
                    listener.failedToReceiveAd(204);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        // Taking and clearing the ad first makes isAdReadyToDisplay false until another filled
        // preload.
        final AppLovinAd shown = ad;
        ad = null;
        main.post(new Runnable() {
            public void run() {
                displayListener.adDisplayed(shown);
                playbackListener.videoPlaybackBegan(shown);
                if (fullyWatched) {
                    rewardListener.userRewardVerified(shown, new HashMap<String, String>());
                }
                playbackListener.videoPlaybackEnded(shown, fullyWatched ? 100 : 30, fullyWatched);
                displayListener.adHidden(shown);
            }
        });
    }
}
