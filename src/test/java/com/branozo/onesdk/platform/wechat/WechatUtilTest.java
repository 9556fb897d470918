/*
 * Tests WechatUtil against the WeChat open SDK: registering with an app id from meta-data, sending
 * auth and share requests, and receiving answers through the entry activity WeChat would open.
 * WXAPIFactory.answer sets the errCode carried by each answer: 0 in the auth test, -2 by default.
 * The listener records auth and share callbacks as strings in answers. tearDown restores answer to
 * -2, so a test that changes it leaves no trace.
 */
package com.branozo.onesdk.platform.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Looper;

import com.branozo.onesdk.platform.login.LoginController;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WechatUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private final List<String> answers = new ArrayList<>();
    private final WechatListener listener = new WechatListener() {
        @Override
        public void onAuthCallback(int errCode, String code, String state, String lang, String country) {
            // Records errCode, only whether a code arrived (not its value), and the state echoed
            // back from the request.
            answers.add("auth " + errCode + " " + (code != null) + " " + state);
        }

        @Override
        public void onShareCallback(int errCode, Object resp) {
            // Records whether the answer object is a SendMessageToWX.Resp, the type a share answer
            // is expected to be.
            answers.add("share " + errCode + " " + (resp instanceof SendMessageToWX.Resp));
        }
    };

    @Before
    public void setUp() throws Exception {
        // WechatUtil and WechatApi keep their state in statics, which outlive a test.
        Field registered = WechatUtil.class.getDeclaredField("registered");
        registered.setAccessible(true);
        registered.set(null, false);
        Field instance = WechatApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        WXAPIFactory.answer = -2;
    }

    /**
     * Writes wechat_app_id into the app's meta-data, optionally installs the WeChat package, then
     * registers. With a null controller, the shares below go out as started activities.
     */
    private void register(boolean installed, LoginController controller) {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("wechat_app_id", "wx42");
        if (installed) {
            installWechat();
        }
        WechatUtil.regToWx(activity, listener, controller);
    }

    private void installWechat() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    /** WeChat answers by opening the app's wxapi.WXEntryActivity; runs it as Android would. */
    private WXEntryBaseActivity deliverAnswer() {
        // Idles first so any request posted to the main looper has started its activity before the
        // intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The answer targets wxapi.WXEntryActivity under the app's package, and the test then
        // launches WXEntryBaseActivity with that same intent.
        assertEquals("com.branozo.jelly.go.wxapi.WXEntryActivity", intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryBaseActivity.class, intent).setup().get();
    }

    @Test
    public void authAnswerComesBackThroughTheEntryActivity() {
        register(true, null);
        WXAPIFactory.answer = 0;
        assertTrue(WechatUtil.sendAuthRequest("snsapi_userinfo", "s1"));
        // The entry activity finishes once it has passed the answer on. The auth callback reports
        // errCode 0, a non-null code and the state s1 that was sent.
        assertTrue(deliverAnswer().isFinishing());
        assertEquals(Arrays.asList("auth 0 true s1"), answers);
    }

    @Test
    public void sharesReachWechatAndTheirAnswersComeBack() throws Exception {
        register(true, null);
        String image = tmp.newFile("shot.png").getPath();
        // An existing file shares, while a path that does not exist fails.
        assertTrue(WechatUtil.sendImageFile(0, image));
        deliverAnswer();
        assertFalse(WechatUtil.sendImageFile(0, image + ".gone"));
        // A fourth argument that is not an existing file path, onesdk.properties, still shares,
        // and so does an existing image. A missing gone.png makes the link share fail.
        assertTrue(WechatUtil.sendLinkContent(1, "Title", "Text", "onesdk.properties", "http://go"));
        deliverAnswer();
        assertTrue(WechatUtil.sendLinkContent(1, "Title", "Text", image, "http://go"));
        deliverAnswer();
        assertFalse(WechatUtil.sendLinkContent(1, "Title", "Text", "gone.png", "http://go"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed share nothing more was started, and each of the three successful shares
        // came back once as "share -2 true".
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("share -2 true", "share -2 true", "share -2 true"), answers);
    }

    @Test
    public void installedStateDecidesGotoWeixin() {
        // The two-argument regToWx with no app id configured fails a share with a toast and
        // refuses auth.
        WechatUtil.regToWx(activity, listener);
        assertFalse(WechatUtil.sendImageFile(0, "/sdcard/shot.png"));
        assertEquals("WeChat app id is not configured", ShadowToast.getTextOfLatestToast());
        assertFalse(WechatUtil.sendAuthRequest("snsapi_userinfo", "s1"));

        // With an app id but no WeChat package, gotoWeixin starts nothing. The package installed
        // afterwards is seen without registering again, and gotoWeixin then targets the WeChat
        // package.
        register(false, null);
        assertFalse(WechatUtil.isWxAppInstalled());
        WechatUtil.gotoWeixin();
        assertNull(shadowOf(activity).getNextStartedActivity());
        installWechat();
        assertTrue(WechatUtil.isWxAppInstalled());
        WechatUtil.gotoWeixin();
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void loginControllerThatCanShareTakesPrecedence() {
        final List<String> shared = new ArrayList<>();
        // A controller whose canShare is true takes the image share: the missing file does not
        // fail, scene and path arrive unchanged, and it returns true only when handed the listener
        // given to regToWx.
        register(true, new LoginController(activity) {
            @Override
            public boolean canShare() {
                return true;
            }

            @Override
            public boolean shareImageFile(int scene, String path, WechatListener l) {
                shared.add(scene + " " + path);
                return l == listener;
            }
        });
        assertTrue(WechatUtil.sendImageFile(1, "/sdcard/gone.png"));
        assertEquals(Arrays.asList("1 /sdcard/gone.png"), shared);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started toward WeChat, because the controller handled the share.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
