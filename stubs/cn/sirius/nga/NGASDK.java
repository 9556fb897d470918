// Stand-in for the NGA ad SDK (cn.sirius.nga): loads a video ad, answered on the main looper as the static fields say.
package cn.sirius.nga;

import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;

public class NGASDK {
    /** Whether a request is filled; when not, it fails with code 1001. */
    public static boolean filled = true;
    /** Whether a shown video is watched to its end. */
    public static boolean completed = true;

    public void loadAd(NGAVideoProperties properties) {
        final NGAVideoListener listener = properties.getListener();
        listener.onRequestAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (filled) {
                    listener.onReadyAd(new NGAVideoController(listener));
                } else {
                    listener.onErrorAd(1001, "no ad");
                }
            }
        });
    }
}
