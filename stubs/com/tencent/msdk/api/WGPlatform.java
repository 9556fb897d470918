// Stand-in for Tencent MSDK: login and login record; a login answers the observer on the main looper, cancelled unless a test sets loginOpenId.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.EPlatform;

public class WGPlatform {
    /** Open id the next login answers with; null means the user cancels (default). */
    public static String loginOpenId = null;
    public static String channelId = "00000000";

    private static WGPlatformObserver observer;
    private static LoginRet record = new LoginRet();

    public static boolean IsDifferentActivity(Activity activity) {
        return false;
    }

    /**
     * Initialized ignores the keys and starts nothing, unlike MSDK.
     */
    public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
    }

    public static void WGSetPermission(int permissions) {
    }

    public static boolean wakeUpFromHall(Intent intent) {
        return false;
    }

    /**
     * The intent is dropped, so no platform callback reaches the observer.
     */
    public static void handleCallback(Intent intent) {
    }

    public static String WGGetChannelId() {
        return channelId;
    }

    public static void WGSetObserver(WGPlatformObserver platformObserver) {
        observer = platformObserver;
    }

    public static void WGGetLoginRecord(LoginRet ret) {
        ret.flag = record.flag;
        ret.desc = record.desc;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
    }

    /**
     * Unlike MSDK, no QQ or WeChat app is opened for the login.
     */
    public static void WGLogin(final EPlatform platform) {
        final LoginRet ret = new LoginRet();
        ret.platform = platform.val();
        if (loginOpenId == null) {
            ret.flag = 1;
            ret.desc = "cancelled";
        } else {
            ret.flag = 0;
            ret.open_id = loginOpenId;
            record = ret;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.OnLoginNotify(ret);
                }
            }
        });
    }

    public static void WGLogout() {
        record = new LoginRet();
    }
}
