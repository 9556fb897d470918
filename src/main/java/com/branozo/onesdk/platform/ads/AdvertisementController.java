/*
 * Builds a map from platform name to wrapper for each ad SDK whose classes are present, then fans
 * init, load, show and activity lifecycle calls out to those wrappers. A network is usually left
 * out when an adapter class for the same network is present, so it is not also driven directly.
 * Init and load take a JSON array of {"platform","parameters"} entries, while show takes one such
 * object. An empty or unparsable string falls back to acting on every registered platform. All
 * wrappers share one listener, toasts by default, and the most recently built controller is
 * published in the static instance.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.ClassChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementController {
    private Activity activity;
    private AdvertisementListener listener;
    /**
     * Keys come from getPlatform on each PlatformEnum entry. HashMap order is unspecified, so when
     * several platforms are ready, the one an empty showAds or isAdReady picks is not fixed.
     */
    private Map<String, AdvertisementPlatform> platforms = new HashMap<String, AdvertisementPlatform>();
    /**
     * Used when the caller passes null; shows each result as a short toast on the activity.
     */
    private AdvertisementListener defaultListener = new AdvertisementListener() {
        @Override
        public void onInitResult(boolean success, String adName) {
            Toast.makeText(activity, adName + " init result:" + success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoadResult(boolean success, String adName, String msg) {
            Toast.makeText(activity, adName + " load result:" + success + ", error msg:" + msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShowResult(boolean success, String adName) {
            Toast.makeText(activity, adName + " show result:" + success, Toast.LENGTH_SHORT).show();
        }
    };
    
    
    public AdvertisementController(Activity activity, AdvertisementListener listener) {
        this.activity = activity;

        if (listener == null) {
            this.listener = defaultListener;
        } else {
            this.listener = listener;
        }
        // Each check pairs the presence of a network's SDK class with the absence of adapter
        // classes for that network, so the network is registered directly only when no mediation
        // layer would also load it.
        if (ClassChecker.classExists("com.google.android.gms.ads.reward.RewardedVideoAd")&&!ClassChecker.classExists("com.ironsource.adapters.admob.AdMobAdapter")) {
            platforms.put(PlatformEnum.Admob.getPlatform(), new AdmobPlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("com.vungle.publisher.VunglePub")&&!ClassChecker.classExists("com.vungle.mediation.VungleAdapter")&&!ClassChecker.classExists("com.ironsource.adapters.vungle.VungleAdapter")) {
            platforms.put(PlatformEnum.Vungle.getPlatform(), new VunglePlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("com.unity3d.ads.UnityAds")&&!ClassChecker.classExists("com.google.ads.mediation.unity.UnityAdapter")&&!ClassChecker.classExists("com.ironsource.adapters.unityads.UnityAdsAdapter")) {
            platforms.put(PlatformEnum.UnityAds.getPlatform(), new UnityadsPlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("com.applovin.sdk.AppLovinSdk")&&!ClassChecker.classExists("com.applovin.mediation.ApplovinAdapter")&&!ClassChecker.classExists("com.ironsource.adapters.applovin.AppLovinAdapter")) {
            platforms.put(PlatformEnum.Applovin.getPlatform(), new ApplovinPlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("com.inmobi.sdk.InMobiSdk")&&!ClassChecker.classExists("com.google.ads.mediation.inmobi.InMobiAdapter")) {
            platforms.put(PlatformEnum.Inmobi.getPlatform(), new InmobiPlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("com.adcolony.sdk.AdColony")&&!ClassChecker.classExists("com.jirbo.adcolony.AdColonyAdapter")&&!ClassChecker.classExists("com.ironsource.adapters.adcolony.AdColonyAdapter")) {
            platforms.put(PlatformEnum.AdColony.getPlatform(), new AdColonyPlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("com.mobvista.msdk.MobVistaSDK")) {
            platforms.put(PlatformEnum.Mobvista.getPlatform(), new MobvistaPlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("cn.sirius.nga.NGASDK")) {
            platforms.put(PlatformEnum.Ngad.getPlatform(), new NgadPlatform(activity, this.listener));
        }
        if (ClassChecker.classExists("com.yumi.android.sdk.ads.publish.YumiMedia")) {
            platforms.put(PlatformEnum.Yumiad.getPlatform(), new YumiPlatform(activity, this.listener));
        }
        // Only one wrapper holds the Mediation key: when both SDKs are present, the first branch
        // wins.
        if (ClassChecker.classExists("com.avidly.ads.AvidlyAdsSdk")) {
            platforms.put(PlatformEnum.Mediation.getPlatform(), new UpltvPlatform(activity, this.listener));
        } else if (ClassChecker.classExists("com.ironsource.mediationsdk.IronSource")) {
            platforms.put(PlatformEnum.Mediation.getPlatform(), new IronSourcePlatform(activity, this.listener));
        }

        if (ClassChecker.classExists("com.ak.torch.shell.TorchAd")) {
            platforms.put(PlatformEnum.Qihooad.getPlatform(), new QihooadPlatform(activity, this.listener));
        }
        // Overwritten by each new controller, so it always refers to the latest one.
        instance = this;
    }

    public static AdvertisementController instance;

    /**
     * Each entry's platform name is lower-cased and looked up, and its parameters are passed to
     * that wrapper's initialize. A name with no registered wrapper is reported as an init failure
     * under the lower-cased name.
     */
    public void initAds(String json) {
        if (TextUtils.isEmpty(json)) {
            for (String key : platforms.keySet()) {
                platforms.get(key).initialize();
            }
        } else {
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    if (entry == null) continue;
                    String platform = entry.optString("platform", "");
                    JSONArray parameterArray = entry.optJSONArray("parameters");
                    String[] parameters;
                    // Missing or empty parameters become a zero-length array, which each wrapper
                    // treats as having no arguments; otherwise every element is copied as a
                    // string.
                    if (parameterArray == null || parameterArray.length() == 0) {
                        parameters = new String[0];
                    } else {
                        parameters = new String[parameterArray.length()];
                    }
                    for (int j = 0; j < parameters.length; j++) {
                        parameters[j] = parameterArray.optString(j);
                    }
                    if (platforms.containsKey(platform.toLowerCase())) {
                        platforms.get(platform.toLowerCase()).initialize(parameters);
                    } else {
                        listener.onInitResult(false, platform.toLowerCase());
                    }
                }
            } catch (Exception e) {
                // A parse error, even one after some entries were already handled, makes every
                // platform initialize with no parameters. A wrapper set up by an earlier entry
                // therefore gets a second call.
                for (String key : platforms.keySet()) {
                    platforms.get(key).initialize();
                }
            }
        }
    }

    /**
     * Returns the name of a ready platform, or "" when none is ready. With an empty name it
     * returns the first ready one in map order; otherwise it checks only that exact name, without
     * lower-casing.
     */
    public String isAdReady(String adName){
        if(TextUtils.isEmpty(adName)){
            for (String key : platforms.keySet()) {
                if(platforms.get(key).isReady()){
                    return key;
                }
            }
        }else{
            if(platforms.containsKey(adName) && platforms.get(adName).isReady()){
                return adName;
            }
        }
        return "";
    }

    /**
     * Uses the same entry format as initAds, but unknown platform names are skipped silently
     * instead of being reported.
     */
    public void loadAds(String json) {
        if (TextUtils.isEmpty(json)) {//If there is no config,load all platforms
            for (String key : platforms.keySet()) {
                platforms.get(key).load();
            }
        } else {//If there is some config,load the specified platforms
            try {
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    if (entry == null) continue;
                    String platform = entry.optString("platform", "");
                    JSONArray parameterArray = entry.optJSONArray("parameters");
                    String[] parameters;
                    if (parameterArray == null || parameterArray.length() == 0) {
                        parameters = new String[0];
                    } else {
                        parameters = new String[parameterArray.length()];
                    }
                    //generate parameters
                    for (int j = 0; j < parameters.length; j++) {
                        parameters[j] = parameterArray.optString(j);
                    }
                    if (platforms.containsKey(platform.toLowerCase())) {
                        platforms.get(platform.toLowerCase()).load(parameters);
                    }
                }
            } catch (Exception e) {
                // Falls back to loading every platform with no tags; a wrapper that needs tags,
                // such as AdmobPlatform, then reports a load failure.
                for (String key : platforms.keySet()) {
                    platforms.get(key).load();
                }
            }
        }
    }

    /**
     * Each lifecycle method below forwards to every registered wrapper; the base class makes these
     * no-ops unless a wrapper overrides them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String key : platforms.keySet()) {
            platforms.get(key).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (String key : platforms.keySet()) {
            platforms.get(key).onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        for (String key : platforms.keySet()) {
            platforms.get(key).create();
        }
    }

    public void onDestroy() {
        for (String key : platforms.keySet()) {
            platforms.get(key).destroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (String key : platforms.keySet()) {
            platforms.get(key).onNewIntent(intent);
        }
    }

    public void onPause() {
        for (String key : platforms.keySet()) {
            platforms.get(key).pause();
        }
    }

    public void onRestart() {
        for (String key : platforms.keySet()) {
            platforms.get(key).restart();
        }
    }

    public void onResume() {
        for (String key : platforms.keySet()) {
            platforms.get(key).resume();
        }
    }

    public void onStart() {
        for (String key : platforms.keySet()) {
            platforms.get(key).start();
        }
    }

    public void onStop() {
        for (String key : platforms.keySet()) {
            platforms.get(key).stop();
        }
    }
    
    /**
     * Unlike init and load, the config is a single object such as
     * {"platform":"x","parameters":[...]}. The matching wrapper's show is called without an
     * isReady check here, so the wrapper reports its own failure.
     */
    public void showAds(String json) {
        if (TextUtils.isEmpty(json)) {//If there is no config,show the first platform which is ready
            for (String key : platforms.keySet()) {
                if (platforms.get(key).isReady()) {
                    platforms.get(key).show();
                    return;
                }
            }
            // The second argument carries a message here, not a platform name.
            listener.onShowResult(false, "no ads is ready.");
        } else {//If there is some config,show specified platforms
            try {
                JSONObject entry = new JSONObject(json);
                if (entry != null) {
                    String platform = entry.optString("platform", "");
                    JSONArray parameterArray = entry.optJSONArray("parameters");
                    String[] parameters;
                    if (parameterArray == null || parameterArray.length() == 0) {
                        parameters = new String[0];
                    } else {
                        parameters = new String[parameterArray.length()];
                    }
                    for (int j = 0; j < parameters.length; j++) {
                        parameters[j] = parameterArray.optString(j);
                    }
                    if (platforms.containsKey(platform.toLowerCase())) {
                        platforms.get(platform.toLowerCase()).show(parameters);
                    } else {
                        listener.onShowResult(false, "no this ad platform:"+platform);
                    }
                }
            } catch (Exception e) {
                // On a parse error it behaves like the empty-config branch, with a different
                // failure message.
                for (String key : platforms.keySet()) {
                    if (platforms.get(key).isReady()) {
                        platforms.get(key).show();
                        return;
                    }
                }
                listener.onShowResult(false, "json error and no ads is ready.");
            }
        }
    }
    
    /**
     * Matches the name exactly, without lower-casing, and does nothing for an empty or unknown
     * name.
     */
    public void showDebugActivity(String platform) {
        if(TextUtils.isEmpty(platform)){
            return;
        }
        if(platforms.containsKey(platform)){
            platforms.get(platform).showDebugActivity();
        }
    }
}
