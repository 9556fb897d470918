// Stand-in for the Anzhi single-game SDK: a login answers loginMessage (by default a cancelled login) to the verify callback.
package com.anzhi.sdk.middle.single.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AnzhiSingleSDK {
    public static String loginMessage = "{\"code\":-1,\"msg\":\"login cancelled\"}";
    public static String uid = "";
    /** The last game info handed over by subGameInfo. */
    public static String gameInfo = null;

    private static final AnzhiSingleSDK instance = new AnzhiSingleSDK();
    private AnzhiSingleCallback callback;

    public static AnzhiSingleSDK getInstance() {
        return instance;
    }

    public void init(Activity activity, String appKey, AnzhiSingleCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        final AnzhiSingleCallback callback = this.callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginVerify("", uid, loginMessage);
                }
            });
        }
    }

    public void subGameInfo(String info) {
        gameInfo = info;
    }
}
