// Stand-in for the OPPO game centre SDK: pay and exit answer on the main looper; a payment is unpaid (cancelled, 1004) unless a test sets paid.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * Pay and exit answer on the main looper; pay succeeds only when paid is set, else fails with
 * 1004; init does nothing.
 */
public class GameCenterSDK {
    public static boolean paid = false;

    private static final GameCenterSDK instance = new GameCenterSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public static void init(String appSecret, Context context) {
    }

    public void doPay(Activity activity, PayInfo payInfo, final ApiCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onSuccess("paid");
                } else {
                    callback.onFailure("cancelled by the user", 1004);
                }
            }
        });
    }

    public void onExit(Activity activity, final GameExitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.exitGame();
            }
        });
    }
}
