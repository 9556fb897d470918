/*
 * Connects the NGA rewarded-video SDK to the AdvertisementPlatform lifecycle under the Ngad
 * platform tag. initialize only validates the ids, taking them from arguments or from manifest
 * meta-data, and checks the OS version; no SDK object is created until load. load builds video
 * properties and requests an ad. The shared videoListener then tracks the request in loading,
 * stores the ready controller in adController, and sets rewarded on completion. Showing consumes
 * the controller: closing reports the reward flag and clears adController so the next load can
 * request again.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

public class NgadPlatform extends AdvertisementPlatform {

    private String appId = "";
    private String adId = "";
    private boolean rewarded = false;
    private boolean loading = false;
    private NGAVideoProperties videoProperties = null;
    private NGAdController adController = null;

    public NgadPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... args) {
        if (initialized) {
            Log.w("NgadPlatform", "It had inited!");
            return;
        }

        super.initialize(args);

        if (args.length >= 2) {
            // appId
            appId = args[0];
            // adId
            adId = args[1];
        }


        // Each id falls back separately, so one may come from args and the other from meta-data.
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "ngad_appid");
        }
        if (TextUtils.isEmpty(adId)) {
            adId = AndroidUtil.getMetaValue(activity, "ngad_adid");
        }

        // Devices below ICE_CREAM_SANDWICH_MR1 are reported as a failed init, as are missing ids.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId) || Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            listener.onInitResult(false, PlatformEnum.Ngad.getPlatform());
            return;
        }

        initialized = true;

        listener.onInitResult(true, PlatformEnum.Ngad.getPlatform());
    }

    @Override
    protected boolean isReady() {
        // A controller is held from onReadyAd until onCloseAd, so ready means a loaded ad that has
        // not yet been shown.
        return adController != null;
    }

    @Override
    protected void load(String... args) {
        // Also refuses while an ad is ready, with the same "ad is loading!" message. The loading
        // flag is set by onRequestAd, not here.
        if (!loading && !isReady()) {
            videoProperties = new NGAVideoProperties(activity, appId, adId);
            videoProperties.setListener(this.videoListener);
            NGASDKFactory.getNGASDK().loadAd(videoProperties);
            Log.e("NgadPlatform", "ngad load ad");
            return;
        }
        listener.onLoadResult(false, PlatformEnum.Ngad.getPlatform(), "ad is loading!");
    }

    @Override
    protected void show(String... args) {
        if (isReady()) {
            rewarded = false;
            adController.showAd();
        } else {
            listener.onShowResult(false, PlatformEnum.Ngad.getPlatform());
        }
    }

    NGAVideoListener videoListener = new NGAVideoListener() {
        @Override
        public void onRequestAd() {
            loading = true;
            Log.e("NgadPlatform", "ngad onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            loading = false;
            // Cast to the video controller type, on which show() later calls showAd.
            adController = (NGAVideoController)controller;
            listener.onLoadResult(true, PlatformEnum.Ngad.getPlatform(), "");
            Log.e("NgadPlatform", "ngad onReadyAd");
        }

        @Override
        public void onErrorAd(int code, String message) {
            loading = false;
            listener.onLoadResult(false, PlatformEnum.Ngad.getPlatform(), "code:" + code + ",msg:" + message);
            Log.e("NgadPlatform", "ngad onErrorAd code:" + code + ", message:" + message);
        }

        @Override
        public void onShowAd() {
            Log.e("NgadPlatform", "ngad onShowAd");
        }

        @Override
        public void onClickAd() {
            Log.e("NgadPlatform", "ngad onClickAd");
        }

        @Override
        public void onCloseAd() {
            listener.onShowResult(rewarded, PlatformEnum.Ngad.getPlatform());
            // Dropping the shown controller makes isReady false, so show fails until another load
            // succeeds.
            adController = null;
            Log.e("NgadPlatform", "ngad onCloseAd");
        }

        @Override
        public void onCompletedAd() {
            rewarded = true;
            Log.e("NgadPlatform", "ngad onCompletedAd");
        }
    };
}
