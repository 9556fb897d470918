/*
 * Maps success and failure to the codes "1" and "0"; toString returns the code, and isSuccess
 * compares it with Success's code.
 */
package com.branozo.onesdk.platform.ads;

enum AdvertisementResultEnum {
    Success("1"),
    Fail("0");

    private String value;

    private AdvertisementResultEnum(String value) {
        this.value = value;
    }

    public boolean isSuccess() {
        return Success.value.equals(this.value);
    }

    public String toString() {
        return value;
    }
}
