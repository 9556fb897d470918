/*
 * Base class for login platforms. LoginController calls login2 and onCreate, which each subclass
 * must supply, and the other hooks, which do nothing or return false unless overridden. Subclasses
 * report back only through the notify helpers, and each helper skips the call when no listener is
 * set. The notifyLogin helpers turn an SDK result into a LoginListener.onLogin call with a
 * platform id and an open id.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.wechat.WechatListener;

public abstract class LoginPlatform {
    protected Activity activity;
    protected LoginListener listener;
    protected Handler handler;
    /**
     * Left null here; subclasses may set it, as the Anzhi and Meizu platforms do.
     */
    protected PlatformEnum platformEnum = null;

    protected LoginPlatform(Activity activity, LoginListener listener) {
        this.activity = activity;
        this.listener = listener;

        // new Handler() binds to the Looper of the thread that constructs it, so platforms must be
        // built on a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    protected abstract void login2(String params);

    protected abstract void onCreate();

    protected void onOrientationChanged(boolean isLandscape) {}

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    protected void onCaptureSuccess(String filepath){}

    protected void onNewIntent(Intent intent){}

    protected void reportRoleInfo(String params){}

    protected void initPush(){}

    protected void initStatistic(){}

    protected void inviteFriends(String params){}

    protected void startUpdate(){}

    protected void openBBS(){}

    protected void onRestart() {}

    protected void onStart() {}

    protected void onStop() {}

    protected void onPause() {}

    protected void onResume() {}

    protected void onDestroy() {
    }

    protected void logout() {
    }

    protected void getFriends() {
    }

    protected void showDiffDialog(){}

    protected void notifyUpdate(boolean hasUpdated, int cancelStartGame, String updateDetail) {
        if (this.listener != null) {
            this.listener.onUpdate(hasUpdated, cancelStartGame, updateDetail);
        }
    }

    protected void notifyUserInfo(String userInfo) {
        if (this.listener != null) {
            this.listener.onGetUserInfo(userInfo);
        }
    }

    protected void notifyFriends(String friendsInfo) {
        if (this.listener != null) {
            this.listener.onGetFirends(friendsInfo);
        }
    }

    protected void notifyExtra(int id) {
        if (this.listener != null) {
            this.listener.onExtra(id);
        }
    }

    protected void notifyLogin(boolean ret, int platformId, String openId, String originalData) {
        if (this.listener != null) {
            this.listener.onLogin(ret, platformId, openId, originalData);
        }
    }

    protected void notifyLoginWithId(boolean ret, int platformId, String id) {
        // Success needs both ret true and a non-empty id. Any other case sends false with an empty
        // open id, and originalData is always null.
        if (ret) {
            if (!TextUtils.isEmpty(id)) {
                this.notifyLogin(true, platformId, id, null);
            } else {
                this.notifyLogin(false, platformId, "", null);
            }
        } else {
            this.notifyLogin(false, platformId, "", null);
        }
    }

    protected void notifyLoginSimple(boolean ret, String id) {
        // Uses platform id 0. Example: notifyLoginSimple(true, "42") gives onLogin(true, 0, "42",
        // null), while notifyLoginSimple(true, "") gives onLogin(false, 0, "", null).
        this.notifyLoginWithId(ret, 0, id);
    }

    protected boolean exitGame() {
        // Default result, passed back unchanged by LoginController.exitGame.
        return false;
    }

    protected boolean canShare() {
        return false;
    }

    protected boolean shareLinkContent(int shareObject, String description, String title, String url, String surl, WechatListener listener, boolean useQQ){
        return false;
    }

    protected boolean shareImageFile(int shareObject, String filepath, WechatListener listener){
        // The three-argument form forwards with useQQ false, so overriding the four-argument form
        // covers both calls.
        return shareImageFile(shareObject,filepath,listener,false);
    }

    protected boolean shareImageFile(int shareObject, String filepath, WechatListener listener, boolean useQQ){
        return false;
    }

    protected void downloadYYB(){}

    protected void checkUpdate(){}
}
