// Stand-in for the TorchAd SDK (360 ads): rewarded video callbacks.
package com.ak.torch.game.common.listeners;

public interface RwdVdAdListener {
    void onAdLoadFailed(int code, String message);

    void onAdLoadSuccess();

    void onAdVideoPlay();

    void onAdVideoStop();

    void onAdClick();

    void onAdClose();
}
