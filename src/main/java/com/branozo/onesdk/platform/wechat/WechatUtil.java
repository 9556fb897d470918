/*
 * Static entry point for the WeChat features that the rest of the SDK uses. regToWx stores the
 * activity, listener and optional LoginController. It registers WechatApi only when the WeChat SDK
 * class is present and the wechat_app_id meta-data is non-empty, and then sets registered. Later
 * calls branch on that flag: registered calls go through WechatApi, while unregistered calls check
 * and launch WeChat by package name, fail auth, and show a toast for sharing. Sharing first
 * prefers a LoginController that reports canShare.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ClassChecker;

public class WechatUtil {

    private static boolean registered = false;

    private static Activity activity = null;
    private static WechatListener wechatListener = null;

    private static LoginController loginController = null;

    /**
     * Picks the message by checking causes in order: SDK class missing, then app id missing, else
     * not initialized. Exceptions are printed, not thrown.
     */
    private static void showErrorToast() {
        try {
            if ( !ClassChecker.isClassAvailable("com.tencent.mm.opensdk.openapi.IWXAPI") ) {
                Toast.makeText(activity, activity.getString(R.string.onesdk_wechat_unloaded), Toast.LENGTH_SHORT).show();
            } else if ( TextUtils.isEmpty(AndroidUtil.getMetaValue(activity, "wechat_app_id")) ) {
                Toast.makeText(activity, activity.getString(R.string.onesdk_wechat_app_id_unconfigured), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.onesdk_wechat_uninited), Toast.LENGTH_SHORT).show();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * These forward results to the listener stored by regToWx; nothing happens before one is set.
     */
    public static void onAuthResponse(int errCode, String code, String state, String lang, String country) {
        if ( wechatListener != null ) {
            wechatListener.onAuthCallback(errCode, code, state, lang, country);
        }
    }

    public static void onShareCallback(int errCode, Object reqOrResp) {
        if ( wechatListener != null ) {
            wechatListener.onShareCallback(errCode, reqOrResp);
        }
    }

    /**
     * 跳转到微信应用
     */
    public static void gotoWeixin() {
        // Uses the SDK to open WeChat when registered; otherwise launches the package by name, but
        // only if an activity was stored.
        if ( registered ) {
            WechatApi.getInstance().openWxApp();
        } else if ( activity != null ) {
            AndroidUtil.openApp(activity, "com.tencent.mm");
        }
    }

    /**
     * 判断微信是否已安装
     */
    public static boolean isWxAppInstalled() {
        // Without registration this falls back to a package lookup of com.tencent.mm through the
        // stored activity.
        return registered ? WechatApi.getInstance().isWxAppInstalled() : AndroidUtil.isAppInstalled(activity, "com.tencent.mm");
    }

    /**
     * 注册微信，并指定回调监听器
     */
    public static void regToWx(Activity activity, WechatListener wechatListener) {
        regToWx(activity, wechatListener, null);
    }

    /**
     * 注册微信，并指定回调监听器
     */
    public static void regToWx(Activity activity, WechatListener wechatListener, LoginController loginController) {
        WechatUtil.activity = activity;
        WechatUtil.wechatListener = wechatListener;
        // The controller is stored even when registration below fails, so sharing through it still
        // works.
        WechatUtil.loginController = loginController;

        String wxAppId = AndroidUtil.getMetaValue(activity, "wechat_app_id");

        if ( ClassChecker.isClassAvailable("com.tencent.mm.opensdk.openapi.IWXAPI") && !TextUtils.isEmpty(wxAppId) ) {
            WechatApi.getInstance().register(activity, wxAppId, wechatListener);
            registered = true;
        }
    }

    /**
     * 请求微信登陆鉴权
     */
    public static boolean sendAuthRequest(String scope, String state) {
        // Returns false when not registered; otherwise true once WechatApi has sent the request.
        return registered ? WechatApi.getInstance().sendAuthRequest(scope, state) : false;
    }

    /**
     * @param scene 微信分享目标类型
     * @param imagePath  图片资源路径
     * @return 是否发送成功
     */
    public static boolean sendImageFile(int scene, String imagePath) {
        // A controller that can share takes precedence over a registered WechatApi and receives
        // the stored listener.
        if ( loginController != null && loginController.canShare() ) {
            return loginController.shareImageFile(scene, imagePath, wechatListener);
        } else if ( registered ) {
            return WechatApi.getInstance().shareImageFile(scene, imagePath);
        } else {
            showErrorToast();
            return false;
        }
    }

    /**
     * @param scene 微信分享目标类型
     * @param title  标题
     * @param desc  描述
     * @param thumbPath  图标资源路径
     * @param linkUrl  分享链接url
     * @return 是否发送成功
     */
    public static boolean sendLinkContent(int scene, String title, String desc, String thumbPath, String linkUrl) {
        if ( loginController != null && loginController.canShare() ) {
            return loginController.shareLinkContent(scene, title, desc, thumbPath, linkUrl, wechatListener);
        } else if ( registered ) {
            return WechatApi.getInstance().shareLinkContent(scene, title, desc, thumbPath, linkUrl);
        } else {
            showErrorToast();
            return false;
        }
    }

}
