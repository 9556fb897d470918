// Stand-in for the Qihoo 360 game SDK: answers a login (function code 257 or 258) with loginAnswer, by default
// cancelled, and the friend list (522) with friendsAnswer.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

/**
 * setActivity keeps nothing, and no SDK screen opens for a login, unlike the Qihoo SDK, which
 * shows its own login pages.
 */
public class Matrix {
    public static String loginAnswer = "{\"errno\":-1,\"errmsg\":\"cancelled\"}";
    public static String friendsAnswer = "{\"errno\":0,\"data\":{\"total\":0,\"users\":[]}}";

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean isLandscape) {
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        answer(intent.getIntExtra("function_code", 0) == 522 ? friendsAnswer : loginAnswer, callback);
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        answer(loginAnswer, callback);
    }

    private static void answer(final String data, final IDispatcherCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFinished(data);
            }
        });
    }
}
