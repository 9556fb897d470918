package com.branozo.onesdk.utils;

import android.util.Base64;

public class ByteUtil {

    /**
     * Base64 text of the bytes, on one line.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
