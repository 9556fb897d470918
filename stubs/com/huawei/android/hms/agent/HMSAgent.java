// Stand-in for Huawei's HMS agent: a game login answers retCode and userData (by default cancelled, no user).
package com.huawei.android.hms.agent;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

public class HMSAgent {
    public static class Game {
        /** 0 is a login; any other code a cancelled or failed one. */
        public static int retCode = -1;
        public static GameUserData userData = null;

        public static void login(final LoginHandler handler, int forceLogin) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(retCode, userData);
                }
            });
        }
    }
}
