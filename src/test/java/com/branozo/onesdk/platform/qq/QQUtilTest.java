/*
 * Checks QQUtil's share path: registration with an activity and listener, an app id from manifest
 * meta-data, detection of the QQ package, and the intents started for image and link shares.
 * Shares are seen as intents recorded by the shadow activity. Their outcomes are fed back through
 * QQUtil.onActivityResult and must come out as onShareCallback calls.
 */
package com.branozo.onesdk.platform.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.branozo.onesdk.platform.wechat.WechatListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQUtilTest {
    private Activity activity;
    /**
     * Holds one "errCode:msg" entry per share answer; auth answers are ignored because this test
     * covers only sharing.
     */
    private final List<String> shares = new ArrayList<>();
    private final WechatListener listener = new WechatListener() {
        @Override
        public void onAuthCallback(int errCode, String code, String state, String lang, String country) {
        }

        @Override
        public void onShareCallback(int errCode, Object msg) {
            shares.add(errCode + ":" + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // QQUtil and QQShareHelper keep their state in statics, which outlive a test.
        Field inited = QQUtil.class.getDeclaredField("qqInited");
        inited.setAccessible(true);
        inited.set(null, false);
        // The helper singleton is cleared too, so no instance from an earlier test is reused.
        Field instance = QQShareHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes qq_app_id into this app's own meta-data in the shadow package manager; tests that
     * skip it run the unconfigured path.
     */
    private void setAppId() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("qq_app_id", "1106");
    }

    @Test
    public void sharesReachQQAndItsAnswersReachTheListener() {
        setAppId();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.tencent.mobileqq";
        // A package registered under the QQ package name is what isQQAppInstalled is asserted to
        // detect below.
        shadowOf(activity.getPackageManager()).installPackage(app);
        QQUtil.regToQQ(activity, listener);
        assertTrue(QQUtil.isQQAppInstalled());

        // An image share is started for a result at QQ's package with request code 10103. Its
        // extras carry the meta-data app id, an app name, the file path, req_type 5 and the scene
        // as cflag; the link share below uses req_type 1.
        assertTrue(QQUtil.sendImageFile(1, "/sdcard/shot.png"));
        ShadowActivity.IntentForResult image = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", image.intent.getPackage());
        assertEquals(10103, image.requestCode);
        Bundle params = image.intent.getExtras();
        assertEquals("1106", params.getString("appid"));
        assertEquals("Jelly Blast", params.getString("appName"));
        assertEquals("/sdcard/shot.png", params.getString("imageLocalUrl"));
        assertEquals(5, params.getInt("req_type"));
        assertEquals(1, params.getInt("cflag"));
        // RESULT_OK on request 10103 produces the first callback, "0:ShareComplete".
        QQUtil.onActivityResult(10103, Activity.RESULT_OK, null);

        assertTrue(QQUtil.sendLinkContent(0, "Title", "Text", "http://img", "http://go"));
        params = shadowOf(activity).getNextStartedActivityForResult().intent.getExtras();
        assertEquals(1, params.getInt("req_type"));
        assertEquals("http://go", params.getString("targetUrl"));
        assertEquals("Title", params.getString("title"));
        assertEquals("http://img", params.getString("imageUrl"));
        // Scene 0 leaves cflag out entirely, while scene 1 above wrote it.
        assertFalse(params.containsKey("cflag"));
        // Traced mapping: CANCELED gives 1000 with ShareCancel, code 7 is passed through with
        // ShareError, and request code 10104 is ignored, so four results yield three callbacks.
        QQUtil.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        QQUtil.onActivityResult(10103, 7, null);
        QQUtil.onActivityResult(10104, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("0:ShareComplete", "1000:ShareCancel", "7:ShareError"), shares);
    }

    @Test
    public void shareWithoutRegistrationToastsTheCause() {
        // Before any app id exists, a share fails with a toast naming the missing id. Once the id
        // is added after regToQQ, a share still fails, now as not initialised.
        QQUtil.regToQQ(activity, listener);
        assertFalse(QQUtil.sendImageFile(0, "/sdcard/shot.png"));
        assertEquals("QQ app id is not configured", ShadowToast.getTextOfLatestToast());
        setAppId();
        assertFalse(QQUtil.sendLinkContent(0, "Title", "Text", "http://img", "http://go"));
        assertEquals("QQ is not initialised", ShadowToast.getTextOfLatestToast());
        assertFalse(QQUtil.isQQAppInstalled());
        // None of the failed shares started an activity.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
