/*
 * Wraps the AdColony SDK as one ad platform. initialize configures the SDK with an app id and a
 * single zone id and registers a global reward listener; load requests an interstitial for that
 * zone; show plays the stored interstitial once isReady confirms it exists and has not expired.
 * SDK callbacks send their results back through the shared listener. The rewarded flag links the
 * reward callback to the close callback that reports the show result.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branozo.onesdk.PlatformEnum;

public class AdColonyPlatform extends AdvertisementPlatform {
    private String appId = "";
    private String zoneId = "";
    /**
     * Set by the reward listener registered in initialize, then read and cleared when the
     * interstitial closes, so each show reports whether that viewing earned a reward.
     */
    private boolean rewarded = false;//是否奖励
    private AdColonyInterstitial interstitial = null;
    /**
     * Callbacks for interstitial requests; onRequestFilled stores the ad that isReady and show
     * later use.
     */
    private AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {

        @Override
        public void onClosed(AdColonyInterstitial adColonyInterstitial) {
            super.onClosed(adColonyInterstitial);
            listener.onShowResult(rewarded, PlatformEnum.AdColony.getPlatform());
            rewarded = false;
        }

        @Override
        public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
            super.onExpiring(adColonyInterstitial);
            // An expiring ad is replaced by a fresh request on the same zone so a later show finds
            // a valid ad; that request's outcome is reported again through the listener.
            load();
        }

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            AdColonyPlatform.this.interstitial = adColonyInterstitial;
            listener.onLoadResult(true, PlatformEnum.AdColony.getPlatform(), "");
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            listener.onLoadResult(false, PlatformEnum.AdColony.getPlatform(), "");
        }
    };

    public AdColonyPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void initialize(String... parameters) {
        // A repeat call only logs a warning and sends no init result.
        if (initialized) {
            Log.w("AdcolonyPlatform", "It had inited!");
        } else {
            super.initialize(parameters);

            // Expects appId then zoneId. With fewer than two values both fields keep their empty
            // defaults, and init is reported as failed below.
            if (parameters.length >= 2) {
                appId = parameters[0];
                zoneId = parameters[1];
            }
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            // The SDK is configured only when Google Play services report SUCCESS; otherwise init
            // fails without touching AdColony.
            if(googleApiAvailability.isGooglePlayServicesAvailable(activity) == com.google.android.gms.common.ConnectionResult.SUCCESS){
                if (!initialized) {
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zoneId)) {
                        //initialize the AdColony SDK
                        AdColony.configure(activity, appId, new String[]{zoneId});
                        //Configure the listener to fire the reward
                        AdColony.setRewardListener(new AdColonyRewardListener() {
                            public void onReward(final AdColonyReward reward) {
                                rewarded = true;
                            }
                        });
                        listener.onInitResult(true, PlatformEnum.AdColony.getPlatform());
                        initialized = true;
                    }else{
                        listener.onInitResult(false, PlatformEnum.AdColony.getPlatform());
                    }
                }
            } else {
                listener.onInitResult(false, PlatformEnum.AdColony.getPlatform());
            }
        }
    }

    @Override
    protected boolean isReady() {
        return initialized && interstitial != null && !interstitial.isExpired();
    }

    @Override
    protected void load(String... tag) {
        // zoneId stays empty until an initialize with valid parameters, so a load before that
        // reports failure with a message; tag arguments are ignored.
        if (!TextUtils.isEmpty(zoneId) && interstitialListener != null) {
            AdColony.requestInterstitial(zoneId, interstitialListener);
        }else{
            listener.onLoadResult(false, PlatformEnum.AdColony.getPlatform(), "zoneid or adColonyInterstitialListener is null");
        }
    }

    @Override
    protected void show(String... tag) {
        // isReady also requires initialized, so show fails at once before init or when the stored
        // ad has expired.
        if (isReady()) {
            interstitial.show();
        } else {
            listener.onShowResult(false, PlatformEnum.AdColony.getPlatform());
        }
    }
}
