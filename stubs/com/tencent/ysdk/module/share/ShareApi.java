// Stand-in for Tencent YSDK's share: keeps the registered result callback, through which a test plays a share result.
package com.tencent.ysdk.module.share;

public class ShareApi {
    public static ShareCallBack callBack;

    private static final ShareApi instance = new ShareApi();

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack shareCallBack) {
        callBack = shareCallBack;
    }
}
