/*
 * Receives init, load and show outcomes, each tagged with the reporting platform's name.
 */
package com.branozo.onesdk.platform.ads;

public interface AdvertisementListener {
    void onInitResult(boolean success, String platform);

    void onLoadResult(boolean success, String platform, String msg);

    void onShowResult(boolean success, String platform);
}
