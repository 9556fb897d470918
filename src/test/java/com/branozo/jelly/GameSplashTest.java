/*
 * Robolectric tests of the splash chain. Launcher splashes open JellyActivity and channel splashes
 * open the launcher splash, each after about a second of showing its logo, and they still do so
 * when the logo's id has been stripped. Channel behaviour is driven through GameChannel: WoStore
 * shows a confirm dialog before the game, Jinli turns the from extra into a game-centre flag, and
 * the Google package queues an init request with device parameters into an OfflineQueue.
 */
package com.branozo.jelly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import com.android.volley.Request;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.OfflineQueue;
import com.mibetix.jellyblast.AiyouxiSplashActivity;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameSplashTest {

    /** Shows the logo (by id) for the second its animation lasts, then opens next and finishes. */
    private static void assertLogoThenOpens(Class<? extends Activity> splash, int logo, Class<?> next) {
        // Uptime is read before setup so that the elapsed-time check covers the whole splash.
        long start = SystemClock.uptimeMillis();
        Activity activity = Robolectric.buildActivity(splash).setup().get();
        assertNotNull(activity.findViewById(logo));
        shadowOf(getMainLooper()).idle();
        // If nothing was started, getComponent is called on null and the test fails with an
        // exception instead of an assertion.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A splash that opens the next screen before a full second has passed fails this check.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherSplashOpensTheGame() {
        assertLogoThenOpens(AppSplashActivity.class, R.id.splash_logo, JellyActivity.class);
        // The class in this package and the one under com.mibetix.jellyblast are both expected to
        // behave the same way.
        assertLogoThenOpens(com.mibetix.jellyblast.AppSplashActivity.class, R.id.splash_logo, JellyActivity.class);
    }

    @Test
    public void channelSplashOpensTheLauncherSplash() {
        assertLogoThenOpens(ChannelSplashActivity.class, R.id.channel_splash_logo, AppSplashActivity.class);
        assertLogoThenOpens(AiyouxiSplashActivity.class, R.id.channel_splash_logo, AppSplashActivity.class);
    }

    /** Splashes whose layout holds the logo without its id: the logo is found inside the layout. */
    public static class UnnamedLogoSplash extends AppSplashActivity {
        @Override
        public void setContentView(int layout) {
            super.setContentView(layout);
            // The id is cleared after the layout is set, which mimics a layout whose logo has no
            // id.
            findViewById(R.id.splash_logo).setId(View.NO_ID);
        }
    }

    public static class UnnamedChannelLogoSplash extends ChannelSplashActivity {
        @Override
        public void setContentView(int layout) {
            super.setContentView(layout);
            findViewById(R.id.channel_splash_logo).setId(View.NO_ID);
        }
    }

    @Test
    public void splashWithoutTheLogoIdStillOpensNext() {
        // Here the layout id is passed as the view to find, because the logo itself can no longer
        // be found by its id.
        assertLogoThenOpens(UnnamedLogoSplash.class, R.id.id_splash_layout, JellyActivity.class);
        assertLogoThenOpens(UnnamedChannelLogoSplash.class, R.id.channel_id_splash_layout, AppSplashActivity.class);
    }

    @Test
    public void unicomConfirmDialogComesBeforeTheGame() throws Exception {
        // For WoStore, the splash must show a dialog and start nothing until the confirm button is
        // clicked.
        GameChannel.use(PackageNameDefinition.WOSTORE);
        Activity activity = Robolectric.buildActivity(GameChannel.Splash.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking btn_confirm is what starts JellyActivity.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(JellyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jinliFromExtraSetsGameCentreFlag() throws Exception {
        GameChannel.use(PackageNameDefinition.JINLI);
        Context app = RuntimeEnvironment.getApplication();
        // Index 0 is expected to store 1 and index 1 to store 0, which the assertion writes as 1 -
        // i.
        String[] from = {"gnGameHall_privilege", "GNGameHall"};
        for (int i = 0; i < from.length; i++) {
            Intent intent = new Intent(app, GameChannel.Splash.class).putExtra("from", from[i]);
            Robolectric.buildActivity(GameChannel.Splash.class, intent).setup();
            // The flag is read straight from the Cocos2dx preferences file; -1 would mean the key
            // was never written.
            int flag = app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getInt("is_from_gamecenter", -1);
            assertEquals(1 - i, flag);
        }
    }

    @Test
    public void cmcmQueuesInitRequestWithDeviceParameters() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fixing the Android ID makes the deviceID value in the URL predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        OfflineQueue offline = new OfflineQueue(app); // nothing leaves for the init host
        GameChannel.use(PackageNameDefinition.GOOGLE);
        Robolectric.buildActivity(GameChannel.Splash.class).setup();
        List<Request<?>> sent = offline.requests();
        // The queue's requests are read first and the queue is released before the assertions run.
        offline.release();
        assertEquals(1, sent.size());
        String url = sent.get(0).getUrl();
        // Only the start of the URL is checked, so later query parameters may follow; the model is
        // URL-encoded, and api and android come from the platform's Build values.
        assertTrue(url, url.startsWith("http://init-service.example/init?ukey=YOUR_UKEY&deviceID=a1b2c3"
                + "&package=com.jellyblast.cmcm&ver=0.0.2&model=" + URLEncoder.encode(Build.MODEL, "UTF-8")
                + "&api=" + Build.VERSION.SDK_INT + "&android=" + Build.VERSION.RELEASE));
    }
}
