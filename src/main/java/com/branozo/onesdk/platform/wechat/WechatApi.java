/*
 * Wraps one IWXAPI instance for sharing, login and opening WeChat, kept in a lazily created static
 * singleton. register must run first: it stores the activity, listener and API handle that the
 * share and auth methods use. The share methods build a SendMessageToWX request with a time-based
 * transaction id and the given scene, and return whatever sendReq reports. handleResponse, called
 * from the entry activity, splits replies into auth and share callbacks.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;

public class WechatApi {

    private static WechatApi instance = null;

    private Activity activity = null;
    private IWXAPI api = null;

    private WechatListener listener;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    protected static WechatApi getInstance() {
        if (instance == null) {
            instance = new WechatApi();
        }

        return instance;
    }

    /**
     * Appends the current millisecond time to the prefix: prefix "img" at time 12345 gives
     * "img12345". A null prefix yields only the digits.
     */
    private String createTransactionId(String prefix) {
        if ( prefix == null ) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }

    protected void register(Activity activity, String appId, WechatListener wechatListener) {
        this.activity = activity;
        this.listener = wechatListener;

        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    /**
     * Auth replies carry code, state, lang and country and go to onAuthCallback; every other
     * response type goes to onShareCallback with the raw object. Nothing happens when register
     * stored no listener.
     */
    protected void handleResponse(BaseResp resp) {
        if ( listener != null ) {
            if ( resp instanceof SendAuth.Resp ) {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                listener.onAuthCallback(resp.errCode, authResp.code, authResp.state, authResp.lang, authResp.country);
            } else {
                listener.onShareCallback(resp.errCode, resp);
            }
        }
    }

    /**
     * @param scene 微信分享目标类型
     * @param imagePath  图片资源路径
     * @return 是否发送成功
     */
    protected boolean shareImageFile(int scene, String imagePath) {
        File imageFile = new File(imagePath);
        // Returns false without contacting WeChat when the path does not exist.
        if ( !imageFile.exists() ) {
            return false;
        }

        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("img");
        req.message = msg;
        req.scene = scene;

        return api.sendReq(req);
    }

    /**
     * @param scene 微信分享目标类型
     * @param title  标题
     * @param desc  描述
     * @param thumbPath  图标资源路径
     * @param linkUrl  分享链接url
     * @return 是否发送成功
     */
    protected boolean shareLinkContent(int scene, String title, String desc, String thumbPath, String linkUrl) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = linkUrl;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = desc;
        msg.mediaTagName = "";

        Bitmap bitmap;

        // The thumbnail is first looked up as an asset path; any exception while opening or
        // reading it there falls through to treating thumbPath as a file path.
        AssetManager assetManager = activity.getResources().getAssets();
        try {
            InputStream in = assetManager.open(thumbPath);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            // not an asset, fall back to a file on disk
            if ( !new File(thumbPath).exists() ) {
                return false;
            }

            // Decodes the file into 32-bit ARGB_8888 pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(thumbPath, options);
        }
        msg.setThumbImage(bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = msg;
        req.scene = scene;

        return api.sendReq(req);
    }

    protected boolean sendAuthRequest(String scope, String state) {
        if ( api != null ) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;

            // Returns true once the request is handed over, whatever sendReq reports; false only
            // when register has not created the API.
            api.sendReq(req);

            return true;
        }

        return false;
    }

    protected boolean isWxAppInstalled() {
        // Reads the API through the singleton; returns false when register has not run yet.
        return getInstance().api == null ? false : getInstance().api.isWXAppInstalled() ;
    }

    protected void openWxApp() {
        if ( isWxAppInstalled() ) {
            getInstance().api.openWXApp();
        }
    }

}
