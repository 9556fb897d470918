// Stand-in for the NGA ad SDK (cn.sirius.nga): a loaded video ad; showing it answers on the main looper.
package cn.sirius.nga.properties;

import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.NGASDK;

public class NGAVideoController implements NGAdController {
    private final NGAVideoListener listener;

    public NGAVideoController(NGAVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onShowAd();
                if (NGASDK.completed) {
                    listener.onCompletedAd();
                }
                listener.onCloseAd();
            }
        });
    }
}
