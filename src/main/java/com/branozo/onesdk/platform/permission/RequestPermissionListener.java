package com.branozo.onesdk.platform.permission;

public interface RequestPermissionListener {
    /**
     * @param requestResultCode one of PermissionHelper's RESULT_CODE_* values
     * @param data the permissions, comma separated
     */
    void requestComplete(int requestResultCode, String data);
}
