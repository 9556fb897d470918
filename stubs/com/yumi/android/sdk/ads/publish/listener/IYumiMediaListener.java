// Stand-in for the Yumi ads SDK: rewarded media callbacks.
package com.yumi.android.sdk.ads.publish.listener;

public interface IYumiMediaListener {
    void onMediaExposure();

    void onMediaIncentived();

    void onMediaClicked();

    void onMediaClosed();
}
