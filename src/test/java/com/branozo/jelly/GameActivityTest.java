/*
 * Robolectric tests of JellyActivity. They check that setup replaces the purchase, login and ads
 * controllers; that the splash overlay stays until hideSplash, with a one-second delay for
 * Tencent; that a session log is posted on pause; that an upgrade APK not newer than the app is
 * deleted; that notify extras are posted coded and compressed; and that VIEW intent URIs reach the
 * game. The network tests stand up a JDK HttpServer and use awaitPost to catch the matching POST
 * while pumping the main looper.
 */
package com.branozo.jelly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.branozo.client.jni.DeviceManager;
import com.branozo.jelly.purchase.SomeUtils;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.ads.AdvertisementController;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.purchase.PurchaseController;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /** Returns the body of the first POST to path that holds mark (any if null), idling the main looper while waiting. */
    private static byte[] awaitPost(HttpServer server, String path, String mark, Runnable trigger) throws Exception {
        // A one-slot array lets the handler lambda, which runs on the server's thread, hand the
        // body back; the latch makes that write visible to the test thread.
        final byte[][] body = new byte[1][];
        final CountDownLatch latch = new CountDownLatch(1);
        server.createContext(path, exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The whole request body is read before the reply is sent.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            // Every request gets a 200 with no body (length -1), but only a POST whose UTF-8 body
            // contains mark is kept and releases the latch.
            if ("POST".equals(exchange.getRequestMethod()) && (mark == null || out.toString("UTF-8").contains(mark))) {
                body[0] = out.toByteArray();
                latch.countDown();
            }
        });
        server.start();
        try {
            trigger.run();
            // Waits at most 1000 rounds of 10 ms each, about ten seconds in all, and idles the
            // main looper every round so that callbacks posted by the trigger can run and send the
            // request.
            for (int i = 0; i < 1000 && !latch.await(10, TimeUnit.MILLISECONDS); i++) {
                shadowOf(getMainLooper()).idle();
            }
            // A count still at 1 means no matching POST arrived in time, and the test fails here.
            assertEquals(0, latch.getCount());
            return body[0];
        } finally {
            // The server is stopped in every case, so each HttpServer serves a single awaitPost.
            server.stop(0);
        }
    }

    private static View overlay(Activity activity) {
        return activity.findViewById(R.id.id_splash_layout);
    }

    @Test
    public void splashOverlayStaysUntilHideSplash() {
        // The controller singletons are captured before the activity exists, so the assertions
        // below show that setup built new ones.
        Object purchase = PurchaseController.getInstance(), login = LoginController.getInstance(), ads = AdvertisementController.instance;
        JellyActivity activity = Robolectric.buildActivity(JellyActivity.class).setup().get();
        assertNotSame(purchase, PurchaseController.getInstance());
        assertNotSame(login, LoginController.getInstance());
        assertNotSame(ads, AdvertisementController.instance);
        // Five seconds of idle time show that no timer hides the overlay on its own.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, overlay(activity).getVisibility());
        JellySplashProxyHelper.getInstance().hideSplash();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, overlay(activity).getVisibility());
    }

    @Test
    public void tencentHideWithinTwoSecondsWaitsASecond() throws Exception {
        // Through GameChannel, the activity built next reports the Tencent package name.
        GameChannel.use(PackageNameDefinition.TENCENT);
        Activity activity = Robolectric.buildActivity(GameChannel.Game.class).setup().get();
        JellySplashProxyHelper.getInstance().hideSplash();
        // After 900 ms the overlay is still visible, and after 100 ms more it is gone, which pins
        // the delay to one second.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(View.VISIBLE, overlay(activity).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, overlay(activity).getVisibility());
    }

    @Test
    public void sessionLogReachesBiServerOnPause() throws Exception {
        // These are the values the session log must carry, with the level sent as the text "17".
        DeviceManager.userId = "u42";
        DeviceManager.userLevel = 17;
        // the url of assets/onesdk.properties; other logs sent there are let pass
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        final ActivityController<JellyActivity> controller = Robolectric.buildActivity(JellyActivity.class).setup();
        // Pausing the activity is the trigger, and only the POST whose body contains "session" in
        // quotes is kept.
        JSONObject log = new JSONObject(new String(awaitPost(server, "/bi", "\"session\"", controller::pause), "UTF-8"));
        assertEquals("session", log.getString("event"));
        assertEquals("u42", log.getString("onesdk.game.uid"));
        assertEquals("17", log.getString("onesdk.game.level"));
        assertEquals("jellyblast", log.getString("token"));
    }

    @Test
    public void upgradeApkNotNewerThanTheAppIsDeleted() throws Exception {
        // the build's resource package is an archive of this app at its own version
        Properties config = new Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File apk = File.createTempFile("upgrade", ".apk");
        // A temporary copy is used, so the deletion the test expects leaves the build's own APK in
        // place.
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Cocos2dxHelper.init(RuntimeEnvironment.getApplication());
        // The Cocos2dx preferences are initialised first so this key can be stored before the
        // activity starts and reads it.
        Cocos2dxHelper.setStringForKey("JELLY_UPGRADE_APK", apk.getPath());
        Robolectric.buildActivity(JellyActivity.class).setup();
        // The copy is at the app's own version, so it is not newer and must be gone after setup.
        assertFalse(apk.exists());
    }

    @Test
    public void notifyExtrasArePostedAsCodedJson() throws Exception {
        // Port 0 lets the OS choose a free port, and the notifyURL extra is built from that port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), JellyActivity.class)
                .putExtra("notifyURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/notify")
                .putExtra("notifyType", "3")
                .putExtra("generateParams", "{\"uid\":\"u7\"}");
        byte[] body = awaitPost(server, "/notify", null, () -> Robolectric.buildActivity(JellyActivity.class, intent).setup());
        // The posted body is undone in order: SomeUtils.en_deCode, then decompress, then UTF-8
        // JSON parsing.
        JSONObject sent = new JSONObject(new String(SomeUtils.decompress(SomeUtils.en_deCode(body)), "UTF-8"));
        assertEquals("u7", sent.getString("uid"));
        // The notifyType extra "3" is expected back as sceneId 3, next to statusId 2.
        assertEquals(3, sent.getJSONObject("data").getInt("sceneId"));
        assertEquals(2, sent.getJSONObject("data").getInt("statusId"));
    }

    @Test
    public void viewIntentUriReachesTheGame() {
        // DeviceManager.calls is static, so it is cleared to drop calls recorded by other tests.
        DeviceManager.calls.clear();
        ActivityController<JellyActivity> controller = Robolectric.buildActivity(JellyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("jellyblast://level/3"))).setup();
        // A second URI delivered through onNewIntent must also reach the game, after the first
        // one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("jellyblast://level/4")));
        List<String> calls = new ArrayList<String>();
        for (String[] call : DeviceManager.calls) {
            // Each recorded call is compared by its first two fields, the method name and the
            // argument, joined by a space.
            calls.add(call[0] + " " + call[1]);
        }
        assertEquals(Arrays.asList("getDataAppLinks jellyblast://level/3", "getDataAppLinks jellyblast://level/4"), calls);
    }
}
