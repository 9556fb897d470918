// Stand-in for the NetEase Yixin game SDK: init answers status 0 on the main looper and hands back the API.
package im.yixin.gamesdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YXGameApiFactory {
    public static YXGameApi init(Activity activity, final YXGameCallbackListener<Void> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.callback(0, null);
            }
        });
        return new YXGameApi(listener);
    }
}
