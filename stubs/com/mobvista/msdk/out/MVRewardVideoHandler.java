// Stand-in for the Mobvista SDK: rewarded video for one unit, answered on the main looper as the static fields say.
package com.mobvista.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MVRewardVideoHandler {
    /** Whether a load is filled. */
    public static boolean filled = true;
    /** Whether a shown video is watched to its end and rewarded. */
    public static boolean rewarded = true;
    /** Whether a ready video is displayed when shown. */
    public static boolean displayed = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready = false;

    public MVRewardVideoHandler(Activity activity, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            public void run() {
                ready = filled;
                if (filled) {
                    listener.onVideoLoadSuccess();
                } else {
                    listener.onVideoLoadFail();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        final boolean wasReady = ready;
        ready = false;
        main.post(new Runnable() {
            public void run() {
                if (!wasReady || !displayed) {
                    listener.onShowFail("no ad");
                    return;
                }
                listener.onAdShow();
                listener.onAdClose(rewarded, "coins", rewarded ? 1 : 0);
            }
        });
    }
}
