// Stand-in for the OPPO game centre SDK: the pay callback.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String message);

    void onFailure(String message, int resultCode);
}
