// Stand-in for the Avidly (UPLTV) ads SDK: rewarded video, answered on the main looper as the static fields say.
package com.avidly.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.avidly.ads.wrapper.video.AvidlyRewardVideoAdListener;

public class AvidlyRewardVideoAd {
    /** Whether a video is available once the SDK is initialized. */
    public static boolean filled = true;
    /** Whether a shown video is watched to its end and rewarded. */
    public static boolean rewarded = true;

    private AvidlyRewardVideoAdListener listener;

    public static AvidlyRewardVideoAd getInstance(Context context) {
        return new AvidlyRewardVideoAd();
    }

    public void setAvidlyVideoAdListener(AvidlyRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return AvidlyAdsSdk.initialized && filled;
    }

    public void show(String scene) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onVideoAdDisplayed();
                if (rewarded) {
                    listener.onVideoAdReward();
                } else {
                    listener.onVideoAdDontReward("video not completed");
                }
                listener.onVideoAdClosed();
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /** Opens the SDK's ad debugging screen. */
    public void showVideoDebugActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.avidly.ads.debug.VideoDebugActivity"));
    }
}
