// Stand-in for the Qihoo 360 game SDK: the answer to an executed function.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
