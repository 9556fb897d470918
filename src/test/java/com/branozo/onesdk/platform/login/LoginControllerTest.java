/*
 * Tests LoginController's login with a Robolectric activity. login takes a JSON user string and
 * sends uID, uLevel and uName to the channel SDK as roleId, gameLevel and userRole. The controller
 * then reports onLogin followed by onGetUserInfo with the SDK's message. A reflection helper
 * replaces the controller's private platform field, which lets the tests exercise the Qihoo
 * platform and the path where no platform is found.
 */
package com.branozo.onesdk.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK;
import com.branozo.onesdk.R;
import com.qihoo.stat.QHStatDo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Login as the program joins here: every stand-in is present, so LoginController takes Anzhi. */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {
    private final LoginRecorder recorder = new LoginRecorder();
    private Activity activity;
    private LoginController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new LoginController(activity, recorder);
        controller.onCreate();
    }

    private void login(String verifyMessage) {
        // The message set here is what the SDK hands back at login. In these tests, code 200 gives
        // success with deviceId as the open id, and code -1 gives failure with an empty open id.
        AnzhiSingleSDK.loginMessage = verifyMessage;
        controller.login("{\"uID\":\"u1\",\"uLevel\":\"3\",\"uName\":\"Tom\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifiedLoginReachesOnLoginAndUserInfoWithTheUserParams() throws Exception {
        String message = "{\"code\":200,\"deviceId\":\"dev1\"}";
        login(message);

        // onLogin carries null as originalData; the full message arrives only through
        // onGetUserInfo.
        assertEquals(Arrays.asList("login true 0 dev1 null", "user " + message), recorder.events);
        JSONObject gameInfo = new JSONObject(AnzhiSingleSDK.gameInfo);
        assertEquals("u1", gameInfo.getString("roleId"));
        assertEquals("3", gameInfo.getString("gameLevel"));
        assertEquals("Tom", gameInfo.getString("userRole"));
    }

    @Test
    public void loginNotVerifiedFailsEvenWithADeviceId() {
        String message = "{\"code\":-1,\"msg\":\"login cancelled\",\"deviceId\":\"dev1\"}";
        login(message);

        // The deviceId is ignored on failure, yet user info is still reported afterwards.
        assertEquals(Arrays.asList("login false 0  null", "user " + message), recorder.events);
    }

    private void usePlatform(LoginPlatform use) throws Exception {
        // Setting the private field directly bypasses the channel probing. A null value models a
        // build with no platform.
        Field platform = LoginController.class.getDeclaredField("platform");
        platform.setAccessible(true);
        platform.set(controller, use);
    }

    @Test
    public void inviteFriendsLeavesStatisticsAlone() throws Exception {
        // The context is cleared first, so a non-null value after inviteFriends would show that
        // statistics were started.
        QHStatDo.context = null;
        usePlatform(new QihooLoginPlatform(activity, recorder));
        controller.inviteFriends("{}");
        assertNull(QHStatDo.context);
    }

    @Test
    public void loginWithoutPlatformReportsNotFound() throws Exception {
        // A build without any channel SDK: the probes find none.
        usePlatform(null);

        controller.login("{}");

        String text = activity.getString(R.string.onesdk_login_platform_not_found);
        // With no platform, the failure uses channel -1, an empty open id and the not-found
        // string. The same string is also shown as a toast.
        assertEquals(Arrays.asList("login false -1  " + text), recorder.events);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
