// Stand-in for the Vivo union SDK: the payment result callback.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String tradeNo, boolean isSucc, String errorCode);
}
