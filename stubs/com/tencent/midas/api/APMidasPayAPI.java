// Stand-in for Tencent Midas pay: answers each launchPay on the main looper, unpaid (cancelled) unless a test sets paid.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

public class APMidasPayAPI {
    /** Result code of the next payment: 0 paid, 2 cancelled by the user (default). */
    public static int payResultCode = 2;
    /** When true, the next payment asks for a new login instead of paying. */
    public static boolean needLogin = false;

    public static void setEnv(String env) {
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void init(Context context, APMidasGameRequest request) {
    }

    public static void launchPay(Activity activity, APMidasGoodsRequest request, final IAPMidasPayCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (needLogin) {
                    callBack.MidasPayNeedLogin();
                    return;
                }
                APMidasResponse resp = new APMidasResponse();
                resp.resultCode = payResultCode;
                resp.resultMsg = payResultCode == 0 ? "paid" : "cancelled";
                callBack.MidasPayCallBack(resp);
            }
        });
    }
}
