/*
 * Connects the Torch rewarded-video loader to the AdvertisementPlatform lifecycle under the
 * Qihooad platform tag. initialize takes an app key and an ad slot id, falling back to manifest
 * meta-data for the key only. It then starts the SDK and obtains one loader bound to
 * rwdVdAdListener. load and show go through that loader; load sets the loading flag when it sends
 * a request, and the load callbacks clear it. destroy releases the loader.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ak.torch.game.common.listeners.RwdVdAdListener;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.loader.rewardvideo.RwdVdAdLoader;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

public class QihooadPlatform extends AdvertisementPlatform {

    private String appKey = "";
    private String adSlotId = "";
    private boolean loading = false;
    private RwdVdAdLoader rwdVdAdLoader;

    protected QihooadPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... args) {
        if (initialized) {
            Log.w("QihooadPlatform", "It had inited!");
            return;
        }

        super.initialize(args);

        // Both values are taken only when there are two or more arguments. adSlotId is never read
        // from meta-data, and only the app key is validated below.
        if (args.length >= 2) {
            // appKey
            appKey = args[0];
            // adSlotId
            adSlotId = args[1];
        }


        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "qihooad_appkey");
        }

        if (TextUtils.isEmpty(appKey)) {
            listener.onInitResult(false, PlatformEnum.Qihooad.getPlatform());
            return;
        }

        TorchAd.initSdk(this.activity, appKey, true, false);
        rwdVdAdLoader = TorchAd.getRwdVdAdLoader(this.activity, adSlotId, rwdVdAdListener, true);

        initialized = true;

        listener.onInitResult(true, PlatformEnum.Qihooad.getPlatform());
    }

    @Override
    protected boolean isReady() {
        // False until initialize has created the loader.
        return null != rwdVdAdLoader ? rwdVdAdLoader.isReady() : false;
    }

    @Override
    protected void load(String... args) {
        // Requests only when no ad is held or in flight. Otherwise load reports failure with "ad
        // is loading!".
        if (!loading && !isReady()) {
            // Before initialize the loader is null, so load returns without any listener call.
            if (null != rwdVdAdLoader) {
                // Set before the request so that a repeated load in the meantime gets the "ad is
                // loading!" failure.
                loading = true;
                rwdVdAdLoader.loadAds();
            }
            return;
        }
        listener.onLoadResult(false, PlatformEnum.Qihooad.getPlatform(), "ad is loading!");
    }

    @Override
    protected void show(String... args) {
        if (isReady()) {
            rwdVdAdLoader.show();
        } else {
            listener.onShowResult(false, PlatformEnum.Qihooad.getPlatform());
        }
    }

    @Override
    protected void destroy() {
        super.destroy();
        if (null != rwdVdAdLoader) {
            rwdVdAdLoader.destroy();
        }
    }

    RwdVdAdListener rwdVdAdListener = new RwdVdAdListener() {
        /**
         * 广告加载错误回调
         */
        @Override
        public void onAdLoadFailed(int code, String message) {
            Log.d("QihooadPlatform", "onAdLoadFailed code:" + code + ", msg:" + message);
            // Clearing loading on both outcomes lets the next load send a fresh request.
            loading = false;
            listener.onLoadResult(false, PlatformEnum.Qihooad.getPlatform(), "code:" + code + ",msg:" + message);
        }

        /**
         * 广告加载成功回调
         */
        @Override
        public void onAdLoadSuccess() {
            Log.d("QihooadPlatform", "onAdLoadSuccess");
            loading = false;
            listener.onLoadResult(true, PlatformEnum.Qihooad.getPlatform(), "");
        }

        /**
         * 广告视频播放开始回调
         */
        @Override
        public void onAdVideoPlay() {
            Log.d("QihooadPlatform", "onAdVideoPlay");
        }

        /**
         * 广告视频被停止
         */
        @Override
        public void onAdVideoStop() {
            Log.d("QihooadPlatform", "onAdVideoStop");
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onAdClick() {
            Log.d("QihooadPlatform", "onAdClick");
        }

        /**
         * 广告关闭回调
         */
        @Override
        public void onAdClose() {
            Log.d("QihooadPlatform", "onAdClose");
            // Reports true on every close; no completion or reward state is tracked here.
            listener.onShowResult(true, PlatformEnum.Qihooad.getPlatform());
        }
    };
}
