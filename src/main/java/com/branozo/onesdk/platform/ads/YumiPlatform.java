/*
 * Wraps the Yumi media SDK as an advertisement platform. initialize creates one YumiMedia for a
 * media id, attaches a listener and requests media at once. The only event reported back is
 * onMediaIncentived, which counts as a successful show. isReady asks the SDK whether media is
 * prepared, and show plays media only then; load is empty because the request is made in
 * initialize.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.ClassChecker;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiPlatform extends AdvertisementPlatform {
    private String mediaId;
    private YumiMedia yumiMedia;

    public YumiPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
        mediaId = "";
        yumiMedia = null;
    }

    protected void initialize(String... params) {
        // super.initialize runs before the initialized check, so it also runs on a repeated call
        // that then only logs.
        super.initialize(params);

        if (initialized) {
            Log.w("YumiPlatform", "It had inited!");
            return;
        }

        if (params.length >= 1) {
            this.mediaId = params[0];
        }
        // A missing or empty id reports failure and leaves yumiMedia null, so isReady stays false.
        if (TextUtils.isEmpty(this.mediaId)) {
            this.listener.onInitResult(false, PlatformEnum.Yumiad.getPlatform());
        } else {
            this.yumiMedia = new YumiMedia(this.activity, this.mediaId);
            // The channel id is set only when that class can be loaded at runtime.
            if (ClassChecker.isClassPresent("com.samsung.sdk.main.IAppPay")) {
                this.yumiMedia.setChannelID("Samsung");
            }
            // The flag is set before the media request completes, and no init result is sent on
            // this path. Readiness is judged later through isMediaPrepared.
            this.initialized = true;
            this.yumiMedia.setMediaEventListner(new IYumiMediaListener() {
                public void onMediaExposure() {
                    Log.e("YumiPlatform", "onMediaExposure");
                }

                public void onMediaIncentived() {
                    YumiPlatform.this.listener.onShowResult(true, PlatformEnum.Yumiad.getPlatform());
                    Log.e("YumiPlatform", "onMediaIncentived");
                }

                public void onMediaClicked() {
                    Log.e("YumiPlatform", "onMediaClicked");
                }

                public void onMediaClosed() {
                    Log.e("YumiPlatform", "onMediaClosed");
                }
            });
            this.yumiMedia.requestYumiMedia();
        }
    }

    @Override
    protected boolean isReady() {
        return this.yumiMedia != null && this.yumiMedia.isMediaPrepared();
    }

    @Override
    protected void load(String... params) {
    }

    @Override
    protected void show(String... params) {
        // When media is not prepared nothing happens, and no show result is sent.
        if (this.isReady()) {
            this.yumiMedia.showMedia();
        }
    }

    @Override
    protected void destroy() {
        super.destroy();
        if (this.yumiMedia != null) {
            this.yumiMedia.onDestory();
        }

    }
}
