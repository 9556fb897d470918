// Stand-in for the Yumi ads SDK: rewarded media for one slot, answered on the main looper as the static fields say.
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiMedia {
    /** Whether a request is filled. */
    public static boolean filled = true;
    /** Whether a shown video is watched to its end and rewarded. */
    public static boolean rewarded = true;

    private final Handler main = new Handler(Looper.getMainLooper());
    private IYumiMediaListener listener;
    private boolean prepared = false;

    public YumiMedia(Activity activity, String slotId) {
    }

    public void setChannelID(String channelId) {
    }

    public void setMediaEventListner(IYumiMediaListener listener) {
        this.listener = listener;
    }

    public void requestYumiMedia() {
        main.post(new Runnable() {
            public void run() {
                prepared = filled;
            }
        });
    }

    public boolean isMediaPrepared() {
        return prepared;
    }

    public void showMedia() {
        if (!prepared) return;
        prepared = false;
        main.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                listener.onMediaExposure();
                if (rewarded) listener.onMediaIncentived();
                listener.onMediaClosed();
                // The SDK fetches the next media after one is closed.
                requestYumiMedia();
            }
        });
    }

    public void onDestory() {
        listener = null;
    }
}
