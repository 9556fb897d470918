// Stand-in for the Vivo union SDK: a login answers openId (by default null: cancelled), a payment answers
// paid (by default false: the user cancels), an exit answers exitConfirmed.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class VivoUnionSDK {
    public static String userName = "";
    public static String openId = null;
    public static String authToken = "";
    public static boolean paid = false;
    public static boolean exitConfirmed = true;
    /** The last role info reported. */
    public static VivoRoleInfo roleInfo = null;

    private static VivoAccountCallback accountCallback;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * No login screen is shown here, unlike the real SDK; the answer is posted straight from the
     * static fields.
     */
    public static void login(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    callback.onVivoAccountLoginCancel();
                } else {
                    callback.onVivoAccountLogin(userName, openId, authToken);
                }
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        roleInfo = info;
    }

    public static void pay(Activity activity, final VivoPayInfo info, final VivoPayCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(info.orderNumber, paid, paid ? "0" : "-1");
            }
        });
    }

    public static void payNow(Activity activity, VivoPayInfo info, VivoPayCallback callback, int payType) {
        pay(activity, info, callback);
    }

    /**
     * No exit dialog is shown in this stub; the answer comes from exitConfirmed.
     */
    public static void exit(Activity activity, final VivoExitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (exitConfirmed) {
                    callback.onExitConfirm();
                } else {
                    callback.onExitCancel();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
