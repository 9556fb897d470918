// Stand-in for the Avidly (UPLTV) ads SDK: rewarded video callbacks.
package com.avidly.ads.wrapper.video;

public interface AvidlyRewardVideoAdListener {
    void onVideoAdReward();

    void onVideoAdDontReward(String message);

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();
}
