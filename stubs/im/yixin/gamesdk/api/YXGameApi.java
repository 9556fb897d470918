// Stand-in for the NetEase Yixin game SDK: login (cancelled, status 1000, unless a test sets loginToken) and exit.
package im.yixin.gamesdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YXGameApi {
    /** Token the next login answers with; null means the user cancels (default). */
    public static String loginToken = null;

    private final YXGameCallbackListener<Void> listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String token;

    YXGameApi(YXGameCallbackListener<Void> listener) {
        this.listener = listener;
    }

    public boolean isLogin() {
        return token != null;
    }

    public String getToken() {
        return token;
    }

    public void login(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                token = loginToken;
                listener.callback(token == null ? 1000 : 0, null);
            }
        });
    }

    public void exit(Activity activity, final YXGameCallbackListener<Boolean> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(0, true);
            }
        });
    }
}
