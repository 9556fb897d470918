package com.branozo.onesdk.platform.qrcode;

public interface CodeScanListener {
    /**
     * @return true when the result is accepted and the scan may close
     */
    boolean scanComplete(int scanResult, String content);
}
