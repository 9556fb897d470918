// Stand-in for the QQ SDK (com.tencent.tauth): the listener a share's answer goes to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
