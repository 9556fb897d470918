package com.branozo.onesdk.platform.login;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.consts.EPlatform;

/**
 * Tencent MSDK login (QQ or WeChat) through WGPlatform, the SDK IAPMsdkWrapper pays with; the result reaches the
 * listener through notifyLoginSimple with the open id.
 */
public class MidasLoginPlatform extends LoginPlatform {

    protected MidasLoginPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        platformEnum = PlatformEnum.Msdk;
    }

    @Override
    protected void onCreate() {
        WGPlatform.WGSetObserver(new WGPlatformObserver() {
            @Override
            public void OnLoginNotify(LoginRet ret) {
                notifyLoginSimple(ret.flag == 0, ret.open_id);
            }
        });
    }

    @Override
    protected void login2(String providerName) {
        // Any other name, including null, logs in with ePlatform_None.
        if ("qq".equalsIgnoreCase(providerName)) {
            WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        } else if ("wechat".equalsIgnoreCase(providerName)) {
            WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        } else {
            WGPlatform.WGLogin(EPlatform.ePlatform_None);
        }
    }

    @Override
    protected void logout() {
        WGPlatform.WGLogout();
    }
}
