/*
 * Drives YsdkLoginPlatform directly. setUp logs YSDK out and sets the open id and nickname that a
 * login returns. The tests call login2, replay wake-up notifications through the listener the
 * platform registered on YSDKApi, and press buttons on the latest alert dialog. They check both
 * the LoginRecorder events and YSDKApi's login record. Other tests cover the BBS feature, screen
 * capture for sharing (where an SDK thread waits for the game's screenshot file) and the
 * self-update flow through TMSelfUpdateManager.
 */
package com.branozo.onesdk.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/** Login on the YSDK channel: YsdkLoginPlatform built as LoginController builds it there. */
@RunWith(RobolectricTestRunner.class)
public class LoginYsdkTest {
    private final LoginRecorder recorder = new LoginRecorder();
    private Activity activity;
    private YsdkLoginPlatform platform;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new YsdkLoginPlatform(activity, recorder);
        platform.onCreate();
        // YSDKApi state is static, so logout clears any login record an earlier test left. The
        // tests show that loginFlag 0 lets logins succeed while 1001 makes them fail.
        YSDKApi.logout();
        YSDKApi.loginFlag = 0;
        YSDKApi.openId = "o1";
        YSDKApi.nickName = "Tom";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the given button on the latest dialog, then idles so the work its handler posts
     * completes.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void wakeUp(int flag, ePlatform from) {
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        ret.platform = from.val();
        // Calls the listener that onCreate registered on YSDKApi, with the given flag and
        // platform.
        YSDKApi.userListener.OnWakeupNotify(ret);
        idle();
    }

    @Test
    public void qqWechatAndGuestLogins() {
        platform.login2("QQ");
        idle();
        platform.login2("guest");
        idle();
        YSDKApi.loginFlag = 1001;
        // Only this attempt runs with loginFlag 1001. The three calls yield one success with its
        // user info, followed by a single failure.
        platform.login2("wechat");
        idle();

        assertEquals(Arrays.asList("login true 0 o1 null", "user {\"id\":\"o1\",\"name\":\"Tom\",\"original\":"
                + "\"openId=o1, nickName=Tom, pictureLarge=null\"}", "login false 0  null"), recorder.events);
        platform.logout();
        // logout resets the record's platform to None.
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(new UserLoginRet()));
    }

    @Test
    public void wakeUpFlags() {
        // Flag 3302 produces no event, 3301 logs in with the waking platform, and 0 clears the
        // record.
        wakeUp(3302, ePlatform.QQ);
        assertTrue(recorder.events.isEmpty());
        wakeUp(3301, ePlatform.WX);
        assertEquals("login true 0 o1 null", recorder.events.get(0));
        assertEquals(ePlatform.WX.val(), YSDKApi.getLoginRecord(new UserLoginRet()));
        wakeUp(0, ePlatform.WX);
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(new UserLoginRet()));
    }

    @Test
    public void switchAccountDialog() {
        wakeUp(3303, ePlatform.QQ);
        // Flag 3303 raises a dialog. Its neutral button first reports a failed login, then logs in
        // again with the waking platform, QQ.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("login false 0  null", "login true 0 o1 null"), recorder.events.subList(0, 2));
        assertEquals(ePlatform.QQ.val(), YSDKApi.getLoginRecord(new UserLoginRet()));

        // Keeping the account: a failed switchUser ends the session.
        YSDKApi.switchUserResult = false;
        wakeUp(3303, ePlatform.WX);
        click(DialogInterface.BUTTON_POSITIVE);
        YSDKApi.switchUserResult = true;
        assertEquals(ePlatform.None.val(), YSDKApi.getLoginRecord(new UserLoginRet()));

        // Switching to WeChat without WeChat installed starts no login.
        recorder.events.clear();
        wakeUp(3303, ePlatform.WX);
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Collections.singletonList("login false 0  null"), recorder.events);
    }

    @Test
    public void bbsLogsInWithQqFirstThenOpensDirectly() {
        ImmersiveIconApi.performedFeature = null;
        platform.openBBS();
        idle();
        assertEquals("bbs", ImmersiveIconApi.performedFeature);
        assertTrue(recorder.events.isEmpty());

        ImmersiveIconApi.performedFeature = null;
        // Once logged in, the feature is performed synchronously, with no idling needed.
        platform.openBBS();
        assertEquals("bbs", ImmersiveIconApi.performedFeature);
    }

    @Test
    public void screenCaptureForShareWaitsForTheGamesScreenshot() throws Exception {
        // An 8x8 PNG in the cache directory is the screenshot the game hands back.
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final AtomicReference<Bitmap> shot = new AtomicReference<>();
        // caputureImage waits on its own thread until the platform receives a file path, so it
        // cannot be called on the test thread.
        Thread sdk = new Thread(new Runnable() {
            @Override
            public void run() {
                shot.set(YSDKApi.screenCapturer.caputureImage());
            }
        });
        sdk.start();
        // Polls up to 500 times at 10 ms, about 5 seconds, until the extra 2003 event arrives from
        // the capture thread.
        for (int i = 0; i < 500 && recorder.events.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("extra 2003"), recorder.events);

        // Handing over the file path releases the waiting capture, which must return a bitmap
        // within the 5 second join.
        platform.onCaptureSuccess(file.getPath());
        sdk.join(5000);
        assertNotNull(shot.get());
    }

    @Test
    public void destroyBeforeTheUpdateManagerIsMade() {
        // onDestroy runs straight after checkUpdate, with no idle in between, so the update
        // manager has not been made yet.
        platform.checkUpdate();
        platform.onDestroy();
    }

    @Test
    public void selfUpdateCheckStartAndYybDownload() {
        // With this update info and yybInstallState 1, checkUpdate reports 1000 with "(5M)" as its
        // detail, and startUpdate reports 1001 with an empty detail.
        TMSelfUpdateManager.updateInfo = new TMSelfUpdateUpdateInfo(0, 0, 9000000, 5767168, "a_1.2.3_b.apk", "new");
        TMSelfUpdateManager.yybInstallState = 1;
        platform.checkUpdate();
        idle();
        platform.startUpdate();
        idle();
        assertEquals(Arrays.asList("update false 1000 (5M)", "update false 1001 "), recorder.events);

        platform.downloadYYB();
        // The download dialog shows at once, and the posted work dismisses it when the looper
        // idles.
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        idle();
        assertFalse(download.isShowing());

        // With yybInstallState 0, startUpdate starts the self-update directly, without idling.
        TMSelfUpdateManager.yybInstallState = 0;
        TMSelfUpdateManager.selfUpdateStarted = false;
        platform.startUpdate();
        assertTrue(TMSelfUpdateManager.selfUpdateStarted);
    }
}
