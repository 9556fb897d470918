// Stand-in for the TorchAd SDK (360 ads): SDK start-up and the rewarded video loader.
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.loader.rewardvideo.RwdVdAdLoader;

public class TorchAd {
    public static void initSdk(Context context, String appKey, boolean debug, boolean test) {
    }

    public static RwdVdAdLoader getRwdVdAdLoader(Activity activity, String adSpaceId, RwdVdAdListener listener, boolean landscape) {
        return new RwdVdAdLoader(listener);
    }
}
