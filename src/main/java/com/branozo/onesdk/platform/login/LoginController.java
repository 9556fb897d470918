/*
 * Picks one login platform at construction and forwards every login, sharing, update and Activity
 * lifecycle call to it. The platform is the first whose SDK class is found at runtime, checked in
 * a fixed order. If none is found, platform stays null: login and logout show a not-found toast,
 * and every other call does nothing or returns false. Results go to the given LoginListener, or to
 * a default that only shows toasts. Each construction overwrites the static instance and initTime.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.ClassChecker;

public class LoginController {
    private Activity activity;

    private LoginListener listener;
    private LoginPlatform platform;

    /**
     * Static, so it holds the time of the most recent construction across all controllers.
     */
    public static long initTime = 0;

    public LoginController(Activity activity) {
        this(activity,null);
    }

    public LoginController(Activity activity, LoginListener listener) {
        this.activity = activity;

        this.initTime = System.currentTimeMillis();

        // With no listener given, results go to defaultListener, which only displays them as
        // toasts.
        if (listener == null) {
            this.listener = defaultListener;
        }
        else {
            this.listener = listener;
        }

        // Order decides the platform: if both the Anzhi and HMS classes are present, Anzhi is
        // used. Eight SDKs are checked, and if none is found platform stays null.
        if(ClassChecker.isClassPresent("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) {
            this.platform = new AnzhiLoginPlatform(this.activity, this.listener);
        }
        else if(ClassChecker.isClassPresent("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")) {
            this.platform = new MeizuLoginPlatform(this.activity, this.listener);
        }
        else if(ClassChecker.isClassPresent("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
            this.platform = new QihooLoginPlatform(this.activity, this.listener);
        }
        else if(ClassChecker.isClassPresent("com.tencent.ysdk.api.YSDKApi")) {
            this.platform = new YsdkLoginPlatform(this.activity, this.listener);
        }
        else if(ClassChecker.isClassPresent("com.tencent.midas.api.APMidasPayAPI")) {
            this.platform = new MidasLoginPlatform(this.activity, this.listener);
        }
        else if(ClassChecker.isClassPresent("com.sogou.singlegame.sdk.SogouGamePlatform")) {
            this.platform = new SogouLoginPlatform(this.activity, this.listener);
        }
        else if(ClassChecker.isClassPresent("com.huawei.android.hms.agent.HMSAgent")) {
            this.platform = new HuaweiLoginPlatform(this.activity, this.listener);
        }
        else if(ClassChecker.isClassPresent("com.vivo.unionsdk.open.VivoUnionCallback")) {
            this.platform = new VivoLoginPlatform(this.activity, this.listener);
        }

        // Set last, after the platform is chosen; getInstance returns null until a controller has
        // been constructed.
        instance = this;
    }

    public void login(String params) {
        if (this.platform == null) {

            // The message is read from resources, so activity must not be null.
            String notFoundMessage = activity.getResources().getString(R.string.onesdk_login_platform_not_found);

            Toast.makeText(activity, notFoundMessage, Toast.LENGTH_LONG).show();


            // Reports failure with platform id -1 and the not-found text as originalData.
            this.listener.onLogin(false, -1, "", notFoundMessage);
        }
        else {
            this.platform.login2(params);
        }
    }

    public void logout() {
        // Unlike login, this path makes no listener callback; it only shows the toast.
        if (this.platform == null) {
            String notFoundMessage = activity.getResources().getString(R.string.onesdk_login_platform_not_found);
            Toast.makeText(activity, notFoundMessage, Toast.LENGTH_LONG).show();
        }
        else {
            this.platform.logout();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.platform != null) {
            this.platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.platform != null) {
            // Any orientation other than landscape, including undefined, is passed as false.
            this.platform.onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void onCreate() {
        if (this.platform != null) {
            // The platform's onCreate runs only when the host calls this method, not in the
            // constructor; Anzhi starts its SDK here.
            this.platform.onCreate();
        }
    }

    public void onCaptureSuccess(String filepath) {
        if (this.platform != null) {
            this.platform.onCaptureSuccess(filepath);
        }
    }

    public void onRestart() {
        if (this.platform != null) {
            this.platform.onRestart();
        }
    }

    public void onPause() {
        if (this.platform != null) {
            this.platform.onPause();
        }
    }

    public void onResume() {
        if (this.platform != null) {
            this.platform.onResume();
        }
    }

    public void onStart() {
        if (this.platform != null) {
            this.platform.onStart();
        }
    }

    public void onStop() {
        if (this.platform != null) {
            this.platform.onStop();
        }
    }

    public void onDestroy() {
        if (this.platform != null) {
            this.platform.onDestroy();
        }
    }

    public boolean exitGame() {
        boolean ret = false;

        // false means either that there is no platform or that the platform's exitGame returned
        // false, as the base class does.
        if (this.platform != null) {
            ret = this.platform.exitGame();
        }
        return ret;
    }

    public boolean canShare() {
        boolean ret = false;

        if (this.platform != null) {
            ret = this.platform.canShare();
        }
        return ret;
    }

    public boolean shareLinkContent(int shareObject, String description, String title, String url, String surl, WechatListener listener) {
        // forceUseQQ defaults to false.
        return shareLinkContent(shareObject, description, title, url, surl, listener,false);
    }

    public boolean shareLinkContent(int shareObject, String description, String title, String url, String surl, WechatListener listener, boolean forceUseQQ) {
        boolean ret = false;

        if (this.platform != null) {
            ret = this.platform.shareLinkContent(shareObject, description, title, url, surl,listener,forceUseQQ);
        }
        return ret;
    }

    public boolean shareImageFile(int shareObject, String filepath, WechatListener listener) {
        boolean ret = false;

        if (this.platform != null) {
            // By default the platform's three-argument method forwards to its four-argument form
            // with useQQ false.
            ret = this.platform.shareImageFile(shareObject, filepath, listener);
        }
        return ret;
    }

    public void inviteFriends(String params) {
        if (this.platform != null) {
            this.platform.inviteFriends(params);
        }
    }

    public void startUpdate() {

        if (this.platform != null) {
            this.platform.startUpdate();
        }
    }

    public void initPush() {
        if (this.platform != null) {
            this.platform.initPush();
        }
    }

    public void initStatistic() {
        if (this.platform != null) {
            this.platform.initStatistic();
        }
    }

    public void getFriends() {
        if (this.platform != null) {
            this.platform.getFriends();
        }
    }

    public void openBBS() {
        if (this.platform != null) {
            this.platform.openBBS();
        }
    }

    public void reportRoleInfo(String params) {
        if (this.platform != null) {
            this.platform.reportRoleInfo(params);
        }
    }

    public void showDiffDialog() {
        if (this.platform != null) {
            this.platform.showDiffDialog();

            // Logged under the tag MsdkPlatform, not LoginController.
            Log.e("MsdkPlatform", "login controller showDiffDialog");
        }
    }

    public void downloadYYB() {
        if (this.platform != null) {
            this.platform.downloadYYB();
        }
    }

    public void checkUpdate() {
        if (this.platform != null) {
            this.platform.checkUpdate();
        }
    }

    public void onNewIntent(Intent intent) {
        if (this.platform != null) {
            this.platform.onNewIntent(intent);
        }
    }

    /**
     * Every callback shows its arguments as a toast on the controller's activity and does nothing
     * else.
     */
    private LoginListener defaultListener = new LoginListener() {

        @Override
        public void onLogin(boolean isSuc, int socialType, String openId, String originalData) {
            Toast.makeText(activity, "Login result: isSuc=" + isSuc + ", socialType=" + socialType + ",openId="+openId+",originalData="+originalData, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetUserInfo(String userInfo) {
            Toast.makeText(activity, "UserInfo: " + userInfo, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onGetFirends(String friendsInfo) {
            Toast.makeText(activity, "Friends: " + friendsInfo, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onExtra(int id) {
            Toast.makeText(activity, "onExtra", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShareResult(String platformId) {
            Toast.makeText(activity, "Share: " + platformId, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUpdate(boolean hasUpdated, int cancelStartGame, String updateDetail) {
            Toast.makeText(activity, "onUpdate", Toast.LENGTH_SHORT).show();
        }
    };

    private static LoginController instance = null;
    /**
     * Returns the most recently constructed controller, or null before any has been constructed.
     */
    public static LoginController getInstance(){
        return instance;
    }
}
