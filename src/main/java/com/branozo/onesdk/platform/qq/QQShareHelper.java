/*
 * Lazily created singleton that wraps the Tencent SDK object to share an image or a link to QQ,
 * passing the outcome to a WechatListener. init must run first: it stores the activity and
 * listener and creates the Tencent object once. Each share method builds a Bundle of SDK keys and
 * posts shareToQQ to the UI thread. The host must route activity results through
 * handleActivityResult so the SDK can call back uiListener, which forwards to the listener.
 */
package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.branozo.onesdk.platform.wechat.WechatListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareHelper {

    private static QQShareHelper instance   = null;
    private Activity activity               = null;
    private Tencent tencent                 = null;
    private WechatListener listener         = null;

    protected static QQShareHelper getInstance() {
        if (instance == null) {
            instance = new QQShareHelper();
        }
        return instance;
    }

    //分享回调
    final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Completion is reported as 0, cancel as 1000 and an error as the SDK's own error
            // code, each with a fixed message string.
            notifyShareResult("ShareComplete", 0);
        }

        @Override
        public void onError(UiError uiError) {
            notifyShareResult("ShareError", uiError.errorCode);
        }

        @Override
        public void onCancel() {
            notifyShareResult("ShareCancel", 1000);
        }
    };

    private void notifyShareResult(String message, int result) {
        if (listener != null) {
            listener.onShareCallback(result, message);
        }
    }

    private boolean sendBundle(final Bundle params){
        boolean isOK = false;
        // True only means the share was posted to the UI thread, and the real outcome arrives
        // later through uiListener. False means init has not provided both the SDK object and the
        // activity.
        if(tencent != null && activity!= null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tencent.shareToQQ(activity, params, uiListener);
                }
            });
            isOK = true;
        }
        return isOK;
    }

    public boolean shareImage(int scene, String url) {
        final Bundle params = new Bundle();
        // The app name is added only when the label lookup succeeds; the lookup runs twice here.
        if (!getAppName().isEmpty()) {
            params.putString("appName",  getAppName());
        }
        params.putString("imageLocalUrl", url);
        params.putInt("req_type", 5);
        // Scene 1 is the only value that adds the cflag entry; any other scene sends none.
        if (scene == 1) {
            params.putInt("cflag", 1);
        }
        return sendBundle(params);
    }

    public boolean shareLink(int scene, String title, String summary, String imageURL, String target_url) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", target_url);
        params.putString("summary", summary);
        if (!getAppName().isEmpty()) {
            params.putString("appName",  getAppName());
        }
        params.putString("imageUrl", imageURL);
        params.putInt("req_type", 1);

        if (scene == 1) {
            params.putInt("cflag", 1);
        }
        return sendBundle(params);
    }

    /**
     * 得到 App 的名字
     */
    private String getAppName() {
        String appName = "";
        // appName always starts empty, so the label is read on every call. A null activity or a
        // failed lookup gives an empty string, which callers treat as no name.
        if (appName.isEmpty() && activity != null) {
            try {
                appName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.loadLabel(activity.getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return appName;
    }

    /**
     * QQ分享
     *
     *  @param requestCode  请求Code
     *  @param resultCode   返回Code
     *  @param data         返回数据
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10103 is handed to the SDK; every other code is ignored.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * init
     *  @param _activity    上下文activity
     * @param listener 监听回调
     */
    public void init(Activity _activity, String appId, WechatListener listener) {
        activity = _activity;
        this.listener = listener;
        // The Tencent object is created only on the first init. Later calls replace the activity
        // and listener but keep the first appId.
        if(tencent == null){
            tencent = Tencent.createInstance(appId, activity);
        }
    }

    /**
     * 检查QQ是否安装
     *
     * @return true or false
     */
    public boolean isQQInstalled() {
        boolean isQQInstalled = false;
        // Without init this returns false whatever is installed. Otherwise it asks the package
        // manager for the QQ package and treats any exception as not installed.
        if(tencent != null && activity != null) {
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                isQQInstalled = (packageInfo != null);
            } catch (Exception e) {
                isQQInstalled = false;
            }
        }
        return isQQInstalled;
    }
}
