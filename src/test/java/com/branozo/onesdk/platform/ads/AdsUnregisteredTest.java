/*
 * Drives four ad platform classes directly, without AdvertisementController, using the
 * AdvertisementPlatform calls the controller makes: initialize, load, isReady and show. The main
 * looper is idled after each call whose result is posted. Events go to the Recorder shared with
 * AdsControllerTest. Each full run starts with a wrong call whose failure must be reported ahead
 * of the real sequence.
 */
package com.branozo.onesdk.platform.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Ads for the networks that the AdMob adapters (Vungle, Unity, AppLovin) and Avidly (IronSource)
 * keep off here: each platform is built as AdvertisementController builds it where it is registered.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsUnregisteredTest {
    private Activity activity;
    private AdsControllerTest.Recorder recorder;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        recorder = new AdsControllerTest.Recorder();
    }

    /** A harmless mistake first (init without parameters, show before load), then init, load, ready and show. */
    private void run(AdvertisementPlatform platform, String name, int loads, String[] init, String... show) {
        platform.initialize();
        platform.show();
        platform.initialize(init);
        shadowOf(Looper.getMainLooper()).idle();
        platform.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(platform.isReady());
        platform.show(show);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> expected = new ArrayList<String>(Arrays.asList("init " + name + " false",
                "show " + name + " false", "init " + name + " true", "show " + name + " true"));
        // Load events are inserted at index 3, after "init true" and before "show true". Inserting
        // at the same index repeats the line, so loads = 2 gives: init false, show false, init
        // true, load true, load true, show true.
        for (int i = 0; i < loads; i++) expected.add(3, "load " + name + " true");
        assertEquals(expected, recorder.events);
    }

    @Test
    public void vungle() {
        run(new VunglePlatform(activity, recorder), "vungle", 1, new String[] {"app", "placement"});
    }

    @Test
    public void unityads() {
        run(new UnityadsPlatform(activity, recorder), "unityads", 1, new String[] {"game"}, "rewardedVideo");
    }

    @Test
    public void unityadsLoadTimesOut() {
        // With filled off no ad arrives. Advancing the looper by 60 seconds lets the pending load
        // time out and report a failure.
        UnityAds.filled = false;
        try {
            UnityadsPlatform platform = new UnityadsPlatform(activity, recorder);
            platform.initialize("game");
            platform.load();
            // The timeout is driven by looper time, so no real waiting happens.
            ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        } finally {
            UnityAds.filled = true;
        }
        assertEquals(Arrays.asList("init unityads true", "load unityads false"), recorder.events);
    }

    @Test
    public void applovin() {
        ApplovinPlatform platform = new ApplovinPlatform(activity, recorder);
        // applovin's initialize takes no parameters, so the only wrong call is the early show.
        platform.show();
        platform.initialize();
        platform.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(platform.isReady());
        platform.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show applovin false", "init applovin true", "load applovin true",
                "show applovin true"), recorder.events);
    }

    @Test
    public void ironSourceMediation() {
        // Availability after init, then load() reports it again.
        run(new IronSourcePlatform(activity, recorder), "mediation", 2, new String[] {"appKey"}, "scene");
    }
}
