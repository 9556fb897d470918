// Stand-in for Huawei's HMS agent: the game login callback.
package com.huawei.android.hms.agent.game.handler;

public interface LoginHandler {
    void onResult(int retCode, Object result);

    void onChange();
}
