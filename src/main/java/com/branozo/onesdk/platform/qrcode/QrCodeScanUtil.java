/*
 * Starts QR code scanning by storing the caller's listener in a static field and opening
 * QrScanActivity when the zxing reader class loads. Otherwise it reports failure at once with code
 * -1 and a localized message. callScanListener delivers results to the stored listener.
 */
package com.branozo.onesdk.platform.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.ClassChecker;

/**
 * 二维码扫描工具类
 */

public class QrCodeScanUtil {

    private static CodeScanListener listener = null;

    public static boolean callScanListener(int scanResult, String content) {
        if ( listener != null ) {
            return listener.scanComplete(scanResult, content);
        } else {
            // With no listener stored, the result counts as handled.
            return true;
        }
    }


    public static void scan(Activity activity, CodeScanListener listener) {
        QrCodeScanUtil.listener = listener;
        if (ClassChecker.isClassAvailable("com.google.zxing.MultiFormatReader")) {
            Intent intent = new Intent(activity, QrScanActivity.class);
            activity.startActivity(intent);
        } else {
            callScanListener(-1, activity.getString(R.string.onesdk_qrcode_classes_unloaded));
        }
    }

}
