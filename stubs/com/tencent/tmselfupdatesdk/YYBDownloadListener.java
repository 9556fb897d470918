// Stand-in for Tencent's self-update SDK: YYB download callbacks.
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {
    void onCheckDownloadYYBState(String url, int result, long receiveDataLen, long totalDataLen);

    void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);

    void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);
}
