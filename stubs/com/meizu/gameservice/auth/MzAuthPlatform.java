// Stand-in for the Meizu game service login: answers prompt and uid (by default a cancelled login).
package com.meizu.gameservice.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meizu.gameservice.auth.model.MzAccountInfo;

public class MzAuthPlatform {
    /** 0 is a login; any other prompt a cancelled or failed one. */
    public static int prompt = 2;
    public static String uid = "";

    public static void authLogin(Activity activity, final MzAuthLinstener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthResult(prompt, prompt == 0 ? new MzAccountInfo(uid) : null, prompt == 0 ? "" : "cancelled");
            }
        });
    }
}
