/*
 * Callbacks for WeChat authorisation and sharing, each carrying the error code.
 */
package com.branozo.onesdk.platform.wechat;

public interface WechatListener {
    void onAuthCallback(int errCode, String code, String state, String lang, String country);

    void onShareCallback(int errCode, Object reqOrResp);
}
