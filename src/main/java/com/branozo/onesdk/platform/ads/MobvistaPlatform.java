/*
 * Wraps the Mobvista rewarded-video handler in the AdvertisementPlatform lifecycle and reports
 * results under the Mobvista tag. initialize takes the app id, secret and unit id, plus an
 * optional default scene. It starts the SDK with the application context and creates one handler
 * whose listener turns SDK callbacks into load and show results. load asks that handler to fetch a
 * video, show plays it in a scene, and the close callback reports whether the view was completed.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

public class MobvistaPlatform extends AdvertisementPlatform {

    private MVRewardVideoHandler rewardVideoHandler = null;
    private String appId = "";
    private String appSecret = "";
    private String unitId = "";
    private String scene = "";

    public MobvistaPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... args) {
        if (initialized) {
            Log.w("MobvistaPlatform", "It had inited!");
            return;
        }

        super.initialize(args);

        // Fewer than three arguments leave the ids empty, which makes initialization fail below. A
        // fourth argument sets the default scene used when show() gets no argument.
        if (args.length >= 3) {
            // appId
            appId = args[0];
            // appSecret
            appSecret = args[1];
            //unitId
            unitId = args[2];
        }
        if (args.length >= 4) {
            //scene
            scene = args[3];
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(unitId)) {

            listener.onInitResult(false, PlatformEnum.Mobvista.getPlatform());

            return;
        }

        MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
        // The SDK is initialized with the Application rather than the Activity.
        sdk.init(sdk.getMVConfigurationMap(appId, appSecret), activity.getApplication());

        rewardVideoHandler = new MVRewardVideoHandler(activity, unitId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess() {
                listener.onLoadResult(true, PlatformEnum.Mobvista.getPlatform(), "");
            }

            @Override
            public void onVideoLoadFail() {
                listener.onLoadResult(false, PlatformEnum.Mobvista.getPlatform(), "");
            }

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                // Success on close means the video was watched to the end. rewardName and
                // rewardAmount are not passed on.
                listener.onShowResult(isCompleteView, PlatformEnum.Mobvista.getPlatform());
            }

            @Override
            public void onShowFail(String errorMsg) {
                listener.onShowResult(false, PlatformEnum.Mobvista.getPlatform());
            }

            @Override
            public void onVideoAdClicked(String clickedUnitId) {

            }
        });

        initialized = true;

        listener.onInitResult(true, PlatformEnum.Mobvista.getPlatform());
    }

    @Override
    protected boolean isReady() {
        return initialized && rewardVideoHandler != null && rewardVideoHandler.isReady();
    }

    @Override
    protected void load(String... args) {
        if (rewardVideoHandler != null) {
            rewardVideoHandler.load();
        } else {
            listener.onLoadResult(false, PlatformEnum.Mobvista.getPlatform(), "MvRewardVideoHandler is null");
        }
    }

    @Override
    protected void show(String... args) {
        // A passed scene replaces the stored one for later calls too: after show("a"), a bare
        // show() also uses "a".
        if (args.length >= 1) {
            scene = args[0];
        }
        // If neither initialize nor any show call supplied a scene, showing fails even when a
        // video is loaded.
        if (isReady() && !TextUtils.isEmpty(scene)) {
            rewardVideoHandler.show(scene);
        } else {
            listener.onShowResult(false, PlatformEnum.Mobvista.getPlatform());
        }
    }
}
