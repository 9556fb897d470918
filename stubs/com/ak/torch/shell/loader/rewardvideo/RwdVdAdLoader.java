// Stand-in for the TorchAd SDK (360 ads): rewarded video for one slot, answered on the main looper as the static fields say.
package com.ak.torch.shell.loader.rewardvideo;

import android.os.Handler;
import android.os.Looper;

import com.ak.torch.game.common.listeners.RwdVdAdListener;

public class RwdVdAdLoader {
    /** Whether a load is filled; when not, it fails with code 2001. */
    public static boolean filled = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RwdVdAdListener listener;
    private boolean ready = false;

    public RwdVdAdLoader(RwdVdAdListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        main.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                ready = filled;
                if (filled) {
                    listener.onAdLoadSuccess();
                } else {
                    listener.onAdLoadFailed(2001, "no ad");
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        main.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onAdVideoPlay();
                listener.onAdVideoStop();
                listener.onAdClose();
            }
        });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
