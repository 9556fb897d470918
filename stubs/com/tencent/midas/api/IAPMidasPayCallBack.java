// Stand-in for Tencent Midas pay: the pay callback.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse resp);

    void MidasPayNeedLogin();
}
