/*
 * Static entry point for QQ features that holds the last registered activity, listener and
 * optional LoginController. regToQQ must run first. It sets up QQShareHelper only when the SDK
 * class is on the classpath and a qq_app_id meta-data value exists, and records that in qqInited.
 * Each share call first uses the LoginController when it says it can share, then QQShareHelper
 * when set up. If neither applies, it shows a toast explaining why QQ is unavailable.
 */
package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ClassChecker;

/**
 * QQ相关处理类
 */
public class QQUtil {

    /**
     * Set only by a successful regToQQ and never cleared here.
     */
    private static boolean qqInited = false;
    private static Activity activity = null;
    private static WechatListener listener = null;
    private static LoginController loginController = null;

    /**
     * 弹框提示QQ不可用
     */
    private static void showQQUnavailableToast(){
        // The toast names the first reason that applies: SDK class missing, app id not configured,
        // or setup not done. Any exception, such as one from a null activity, is caught and
        // printed.
        try {
            if (!ClassChecker.isClassAvailable("com.tencent.tauth.Tencent")){
                Toast.makeText(activity, activity.getString(R.string.onesdk_qq_unloaded), Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(AndroidUtil.getMetaValue(activity, "qq_app_id"))){
                    Toast.makeText(activity, activity.getString(R.string.onesdk_qq_app_id_unconfigured), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.onesdk_qq_uninited), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确定QQ是否可用
     *
     * @return 如果QQ可用返回true，否则返回false
     */
    public static boolean isQQAppInstalled() {

        // Before setup, it uses AndroidUtil's own check of the same package name with the stored
        // activity.
        if(qqInited) {
            return QQShareHelper.getInstance().isQQInstalled();
        } else {
            return AndroidUtil.isAppInstalled(activity, "com.tencent.mobileqq");
        }
    }

    /**
     * QQ的activity回调函数
     *
     * @param requestCode 请求code
     * @param resultCode 回调的code
     * @param data 回调来的数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored until setup has succeeded.
        if(qqInited) {
            QQShareHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * QQ的分享后台回调
     *
     * @param type 分享的type
     * @param msg  回调的信息
     */
    public static void onShareCallback(int type, String msg) {
        if(listener != null) {
            listener.onShareCallback(type, msg);
        }
    }

    /**
     * QQ注册函数
     *
     * @param _activity 调用QQ分享的activity
     * @param _listener 监听回调
     */
    public static void regToQQ(Activity _activity, WechatListener _listener) {
        // With no LoginController, shares go through QQShareHelper or end in the toast.
        regToQQ(_activity, _listener, null);
    }

    /**
     * QQ注册函数
     *
     * @param _activity 调用QQ分享的activity
     * @param _listener 监听回调
     * @param _loginController loginController
     */
    public static void regToQQ(Activity _activity, WechatListener _listener, LoginController _loginController) {
        // The fields are overwritten even when setup fails below. A failed registration leaves
        // qqInited as it was, so an earlier successful setup stays active.
        activity           = _activity;
        listener           = _listener;
        loginController    = _loginController;
        String appId = AndroidUtil.getMetaValue(_activity, "qq_app_id");
        if(ClassChecker.isClassAvailable("com.tencent.tauth.Tencent") && !TextUtils.isEmpty(appId)) {
            QQShareHelper.getInstance().init(_activity, appId, _listener);
            qqInited = true;
        }
    }

    /**
     * QQ的分享function，分享图片
     *
     * @param shareType 分享类型，分享到QQ或QQ空间
     * @param url 图片的本地文件url
     */
    public static boolean sendImageFile(int shareType, String url) {
        boolean isOK = false;
        // The LoginController route is checked first and wins even when QQ itself is set up; its
        // result is returned unchanged.
        if (loginController!= null && loginController.canShare()){
            isOK = loginController.shareImageFile(shareType, url, listener);
        } else if(qqInited) {
            isOK = QQShareHelper.getInstance().shareImage(shareType, url);
        } else {
            showQQUnavailableToast();
        }
        return isOK;
    }

    /**
     * QQ的分享function，分享连接
     *
     * @param shareType 分享类型，分享到QQ或QQ空间
     * @param title 分享的title
     * @param description 分享的简介
     * @param imgUrl 图片链接
     * @param targetUrl 需要打开的文章地址
     */
    public static boolean sendLinkContent(int shareType, String title, String description, String imgUrl, String targetUrl) {
        boolean isOK = false;
        if (loginController!= null && loginController.canShare()){
            isOK = loginController.shareLinkContent(shareType, title, description, imgUrl, targetUrl, listener, true);
        } else if(qqInited) {
            isOK = QQShareHelper.getInstance().shareLink(shareType, title, description, imgUrl, targetUrl);
        } else {
            // False is returned whenever the toast is shown.
            showQQUnavailableToast();
        }
        return isOK;
    }
}
