// Stand-in for the Anzhi single-game SDK: the callback that receives a login's verification.
package com.anzhi.sdk.middle.single.manage;

public interface AnzhiSingleCallback {
    void onLoginVerify(String initSid, String uid, String message);
}
