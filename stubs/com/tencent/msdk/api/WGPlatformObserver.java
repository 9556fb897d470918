// Stand-in for Tencent MSDK: receives login results.
package com.tencent.msdk.api;

public interface WGPlatformObserver {
    void OnLoginNotify(LoginRet ret);
}
