// Stand-in for the Sogou single-game SDK: the start result callback.
package com.sogou.singlegame.sdk.listener;

public interface InitCallbackListener {
    void initSuccess();

    void initFail(int errorCode, String message);
}
