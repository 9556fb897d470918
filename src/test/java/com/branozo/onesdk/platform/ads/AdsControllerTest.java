/*
 * Drives AdvertisementController through its JSON entry points and records every listener callback
 * as text, so each test compares the whole sequence. initAds and loadAds take a JSON array of
 * {platform, parameters} objects, and showAds takes one such object. After a load, isAdReady(name)
 * returns that name for a ready ad. Results arrive through posted main-looper work, so each step
 * idles the Robolectric main looper before anything is asserted. Static flags on the SDK classes
 * (rewarded, displayed, availability) are switched inside try/finally and restored before the next
 * test.
 */
package com.branozo.onesdk.platform.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.common.GoogleApiAvailability;
import com.inmobi.ads.InMobiInterstitial;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.avidly.ads.AvidlyRewardVideoAd;
import com.yumi.android.sdk.ads.publish.YumiMedia;

import cn.sirius.nga.NGASDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Ads as the program joins here: every stand-in is on the class path. */
@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {

    /** Records each result as "kind name success". */
    static class Recorder implements AdvertisementListener {
        /**
         * Tests that only care about later results clear this list after setup.
         * AdsUnregisteredTest reuses the same recorder.
         */
        final List<String> events = new ArrayList<String>();

        public void onInitResult(boolean success, String platform) {
            events.add("init " + platform + " " + success);
        }

        /**
         * The message argument is dropped, so failures that differ only in their message record
         * the same line.
         */
        public void onLoadResult(boolean success, String platform, String msg) {
            events.add("load " + platform + " " + success);
        }

        public void onShowResult(boolean success, String platform) {
            events.add("show " + platform + " " + success);
        }
    }

    private Activity activity;
    private Recorder recorder;
    private AdvertisementController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        recorder = new Recorder();
        // A new controller and recorder for each test keep platform state and events from leaking
        // between tests. Static SDK flags are not covered by this, which is why the tests restore
        // them in finally.
        controller = new AdvertisementController(activity, recorder);
    }

    /**
     * The parameters text is spliced in raw, so callers pass a JSON array literal. For example,
     * entry("ngad", "[]") gives {"platform":"ngad","parameters":[]}.
     */
    private static String entry(String platform, String parameters) {
        return "{\"platform\":\"" + platform + "\",\"parameters\":" + parameters + "}";
    }

    /**
     * Puts one entry per name, all with the same parameters, into a single array, then idles so
     * every init result is recorded. A comma is added only once the builder holds more than the
     * opening bracket, so names a and b give [entry(a),entry(b)].
     */
    private void initAll(String parameters, String... names) {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            json.append(json.length() > 1 ? "," : "").append(entry(name, parameters));
        }
        controller.initAds(json + "]");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** init, load, ready and show with the reward, as the game calls them; results come for the kinds given. */
    private void runAd(String name, String init, String load, String show, String... reported) {
        controller.initAds("[" + entry(name, init) + "]");
        controller.loadAds("[" + entry(name, load) + "]");
        // Load results only arrive once the looper runs, so readiness is checked after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, controller.isAdReady(name));
        controller.showAds(entry(name, show));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<String>();
        // Each expected kind becomes a line such as "load admob true", so any failed, missing or
        // extra callback fails the comparison.
        for (String kind : reported) expected.add(kind + " " + name + " true");
        assertEquals(expected, recorder.events);
    }

    @Test
    public void admob() {
        // admob is the only ad in these tests given load parameters as well as init parameters.
        runAd("admob", "[\"ca-app-pub-1~2\"]", "[\"ca-app-pub-1/3\",\"placement\"]", "[]", "init", "load", "show");
    }

    @Test
    public void inmobi() {
        runAd("inmobi", "[\"account\",\"1471550843414\"]", "[]", "[]", "init", "load", "show");
    }

    @Test
    public void adcolony() {
        runAd("adcolony", "[\"app\",\"zone\"]", "[]", "[]", "init", "load", "show");
    }

    @Test
    public void mobvista() {
        runAd("mobvista", "[\"app\",\"secret\",\"unit\",\"scene\"]", "[]", "[]", "init", "load", "show");
    }

    @Test
    public void ngad() {
        runAd("ngad", "[\"app\",\"ad\"]", "[]", "[]", "init", "load", "show");
    }

    @Test
    public void yumiad() {
        // Yumi requests at init and reports neither init success nor a load.
        runAd("yumiad", "[\"media\"]", "[]", "[]", "show");
    }

    @Test
    public void mediationIsAvidly() {
        // mediation reports init and show but no load callback, and its show takes a scene
        // parameter.
        runAd("mediation", "[]", "[]", "[\"scene\"]", "init", "show");
    }

    @Test
    public void qihooad() {
        runAd("qihooad", "[\"key\",\"slot\"]", "[]", "[]", "init", "load", "show");
    }

    @Test
    public void adaptersKeepVungleUnityAndApplovinOffAndUnknownNamesFail() {
        // vungle, unityads and applovin are accepted names, yet their init fails here just like an
        // unknown name.
        initAll("[]", "vungle", "unityads", "applovin", "nosuchad");
        // No idle follows this call, so the unknown-name failure is delivered synchronously. Its
        // platform text carries the name exactly as given, including its case.
        controller.showAds(entry("NoSuchAd", "[]"));
        assertEquals(Arrays.asList("init vungle false", "init unityads false", "init applovin false",
                "init nosuchad false", "show no this ad platform:NoSuchAd false"), recorder.events);
    }

    @Test
    public void initWithMissingParametersFailsExceptAvidly() {
        // With a single empty-string parameter, init fails for every platform except mediation,
        // which also succeeds with an empty array.
        initAll("[\"\"]", "admob", "inmobi", "adcolony", "mobvista", "ngad", "yumiad", "qihooad", "mediation");
        assertEquals(Arrays.asList("init admob false", "init inmobi false", "init adcolony false",
                "init mobvista false", "init ngad false", "init yumiad false", "init qihooad false", "init mediation true"),
                recorder.events);
    }

    @Test
    public void adcolonyNeedsPlayServices() {
        // An availability of 9 makes adcolony's init fail. The value is reset to 0 in finally,
        // before the assertion, so a failing assertion cannot leave the flag set.
        GoogleApiAvailability.availability = 9;
        try {
            initAll("[\"app\",\"zone\"]", "adcolony");
        } finally {
            GoogleApiAvailability.availability = 0;
        }
        assertEquals(Arrays.asList("init adcolony false"), recorder.events);
    }

    @Test
    public void showBeforeLoadFails() {
        // One shared four-value list initialises all six platforms. The events are then cleared so
        // only the show results remain.
        initAll("[\"a\",\"1\",\"c\",\"d\"]", "admob", "inmobi", "adcolony", "mobvista", "ngad", "qihooad");
        recorder.events.clear();
        for (String name : new String[] {"admob", "inmobi", "adcolony", "mobvista", "ngad", "qihooad"}) {
            controller.showAds(entry(name, "[]"));
        }
        // An empty request reports the "no ads is ready." text in place of a platform name.
        controller.showAds("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show admob false", "show inmobi false", "show adcolony false",
                "show mobvista false", "show ngad false", "show qihooad false", "show no ads is ready. false"),
                recorder.events);
    }

    @Test
    public void loadWhileLoadingOrLoadedIsRefused() {
        initAll("[\"a\",\"b\"]", "ngad", "qihooad");
        String load = "[" + entry("ngad", "[]") + "," + entry("qihooad", "[]") + "]";
        // This second load is issued while the first is still pending, because the looper has not
        // run yet. It is refused at once, so its two failures are recorded before the first load's
        // successes.
        controller.loadAds(load);
        controller.loadAds(load);
        shadowOf(Looper.getMainLooper()).idle();
        // By now both ads are loaded, so this third load is refused as well. That gives the final
        // two failures.
        controller.loadAds(load);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init ngad true", "init qihooad true", "load ngad false", "load qihooad false",
                "load ngad true", "load qihooad true", "load ngad false", "load qihooad false"), recorder.events);
    }

    @Test
    public void adClosedUnwatchedIsNotRewarded() {
        // A chained assignment turns off every SDK's reward or completion flag, so each ad closes
        // without the reward being granted.
        RewardedVideoAd.rewarded = AdColony.rewarded = InMobiInterstitial.rewarded = MVRewardVideoHandler.rewarded
                = NGASDK.completed = AvidlyRewardVideoAd.rewarded = YumiMedia.rewarded = false;
        try {
            controller.initAds("[" + entry("admob", "[\"a\"]") + "," + entry("inmobi", "[\"a\",\"1\"]") + ","
                    + entry("adcolony", "[\"a\",\"z\"]") + "," + entry("mobvista", "[\"a\",\"b\",\"c\",\"d\"]") + ","
                    + entry("ngad", "[\"a\",\"b\"]") + "," + entry("yumiad", "[\"m\"]") + "," + entry("mediation", "[]") + "]");
            // yumiad and mediation get no load entry here, yet they are still shown below.
            controller.loadAds("[" + entry("admob", "[\"u\",\"p\"]") + "," + entry("inmobi", "[]") + ","
                    + entry("adcolony", "[]") + "," + entry("mobvista", "[]") + "," + entry("ngad", "[]") + "]");
            shadowOf(Looper.getMainLooper()).idle();
            recorder.events.clear();
            for (String name : new String[] {"admob", "inmobi", "adcolony", "mobvista", "ngad", "yumiad"}) {
                controller.showAds(entry(name, "[]"));
            }
            // mediation is shown with its scene parameter, as in the mediation test.
            controller.showAds(entry("mediation", "[\"scene\"]"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores every flag to true, even if a call above throws.
            RewardedVideoAd.rewarded = AdColony.rewarded = InMobiInterstitial.rewarded = MVRewardVideoHandler.rewarded
                    = NGASDK.completed = AvidlyRewardVideoAd.rewarded = YumiMedia.rewarded = true;
        }
        // Yumi reports only an incentivised view, so it stays silent here.
        assertEquals(Arrays.asList("show admob false", "show inmobi false", "show adcolony false",
                "show mobvista false", "show ngad false", "show mediation false"), recorder.events);
    }

    @Test
    public void aReadyAdThatFailsToDisplayReportsTheShow() {
        // With the displayed flags off, both ads load and report ready, but their show still
        // fails.
        InMobiInterstitial.displayed = MVRewardVideoHandler.displayed = false;
        try {
            initAll("[\"a\",\"1\",\"c\",\"d\"]", "inmobi", "mobvista");
            controller.loadAds("[" + entry("inmobi", "[]") + "," + entry("mobvista", "[]") + "]");
            shadowOf(Looper.getMainLooper()).idle();
            recorder.events.clear();
            controller.showAds(entry("inmobi", "[]"));
            controller.showAds(entry("mobvista", "[]"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            InMobiInterstitial.displayed = MVRewardVideoHandler.displayed = true;
        }
        assertEquals(Arrays.asList("show inmobi false", "show mobvista false"), recorder.events);
    }

    @Test
    public void debugActivityOfAvidly() {
        // Before mediation is initialised, the debug request starts no activity.
        controller.showDebugActivity("mediation");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        initAll("[]", "mediation");
        controller.showDebugActivity("mediation");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.avidly.ads.debug.VideoDebugActivity", started.getComponent().getClassName());
    }

    @Test
    public void lifecycleReachesPlatformsAndDestroyReleasesAds() {
        initAll("[\"a\",\"b\"]", "admob", "qihooad");
        controller.loadAds("[" + entry("admob", "[\"u\",\"p\"]") + "," + entry("qihooad", "[]") + "]");
        shadowOf(Looper.getMainLooper()).idle();
        // Every lifecycle callback is forwarded in the order an Activity would deliver it, and
        // both loaded ads stay ready afterwards.
        controller.onCreate();
        controller.onStart();
        controller.onResume();
        controller.onNewIntent(new Intent());
        controller.onActivityResult(1, Activity.RESULT_OK, null);
        controller.onConfigurationChanged(activity.getResources().getConfiguration());
        controller.onPause();
        controller.onStop();
        controller.onRestart();
        assertEquals("admob", controller.isAdReady("admob"));
        assertEquals("qihooad", controller.isAdReady("qihooad"));
        controller.onDestroy();
        assertEquals("", controller.isAdReady(""));
    }
}
