// Stand-in for Tencent YSDK: a login answers loginFlag (by default 1001, a cancelled login) and openId; user info
// answers nickName; QQ and WeChat are not installed. The listeners it is given stay in public fields, through
// which a test plays the SDK's own calls (wake-up, screen capture).
package com.tencent.ysdk.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

public class YSDKApi {
    public static int loginFlag = 1001;
    public static String openId = "";
    public static String nickName = "";
    public static boolean platformInstalled = false;
    public static boolean switchUserResult = true;

    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static IScreenImageCapturer screenCapturer;

    private static UserLoginRet record = null;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    /**
     * No QQ or WeChat login screen opens, unlike YSDK; the answer is posted from loginFlag and
     * openId.
     */
    public static void login(final ePlatform platform) {
        post(new Runnable() {
            @Override
            public void run() {
                UserLoginRet ret = new UserLoginRet();
                ret.flag = loginFlag;
                ret.platform = platform.val();
                ret.open_id = loginFlag == 0 ? openId : "";
                if (loginFlag == 0) {
                    record = ret;
                }
                userListener.OnLoginNotify(ret);
            }
        });
    }

    public static void logout() {
        record = null;
    }

    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            return ePlatform.None.val();
        }
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        return record.platform;
    }

    /**
     * Answers one person, the logged-in open id with nickName, whatever platform is asked, instead
     * of querying YSDK's servers.
     */
    public static void queryUserInfo(ePlatform platform, final UserRelationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                UserRelationRet ret = new UserRelationRet();
                ret.flag = 0;
                PersonInfo person = new PersonInfo();
                person.openId = record == null ? "" : record.open_id;
                person.nickName = nickName;
                ret.persons.add(person);
                listener.OnRelationNotify(ret);
            }
        });
    }

    /**
     * Returns switchUserResult without switching any account, unlike YSDK.
     */
    public static boolean switchUser(boolean switchToLaunchUser) {
        return switchUserResult;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return platformInstalled;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
