/*
 * Builds each of the other login platforms directly and drives it through onCreate and login2. It
 * then checks the LoginRecorder events and the static state left on the SDK classes. SDK answers
 * are set beforehand through static fields such as MzAuthPlatform.prompt, Matrix.loginAnswer and
 * WGPlatform.loginOpenId. The main looper is idled after each call because results are posted to
 * it. Qihoo's user-info request goes through Volley and is answered by hand.
 */
package com.branozo.onesdk.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.OfflineQueue;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.meizu.gameservice.auth.MzAuthPlatform;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.stat.QHStatDo;
import com.sogou.singlegame.sdk.view.FloatMenu;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Login on each other channel: its platform built as LoginController builds it there. */
@RunWith(RobolectricTestRunner.class)
public class LoginPlatformsTest {
    private final LoginRecorder recorder = new LoginRecorder();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Makes the calls the controller makes at creation and login, and idles so the login result is
     * recorded before it returns. The same platform is returned for further calls.
     */
    private LoginPlatform start(LoginPlatform platform, String params) {
        platform.onCreate();
        platform.login2(params);
        idle();
        return platform;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void meizuLoginReportsUidOrFailure() {
        // prompt 0 gives a successful login with uid m1, while prompt 2 gives a failure with an
        // empty open id.
        MzAuthPlatform.prompt = 0;
        MzAuthPlatform.uid = "m1";
        start(new MeizuLoginPlatform(activity, recorder), "");
        MzAuthPlatform.prompt = 2;
        start(new MeizuLoginPlatform(activity, recorder), "");

        assertEquals(Arrays.asList("login true 0 m1 null", "login false 0  null"), recorder.events);
    }

    @Test
    public void qihooLoginFetchesUserInfoWithTheToken() throws Exception {
        // The user-info request to 360's host waits in a queue that is never started, and is answered here.
        OfflineQueue offline = new OfflineQueue(activity);
        Matrix.loginAnswer = "{\"errno\":0,\"data\":{\"access_token\":\"t1\"}}";
        start(new QihooLoginPlatform(activity, recorder), "");
        List<Request<?>> sent = offline.requests();
        offline.release();
        assertEquals("https://openapi.360.cn/user/me.json?access_token=t1&fields=id,name,avatar,sex,area,nick", sent.get(0).getUrl());
        // ExecutorDelivery with a direct executor delivers this success response on the test
        // thread, as a server reply carrying id, name and avatar.
        new ExecutorDelivery(Runnable::run).postResponse(sent.get(0),
                Response.success("{\"id\":\"q1\",\"name\":\"Tom\",\"avatar\":\"a.png\"}", null));
        idle();

        assertEquals("login true 0 q1 null", recorder.events.get(0));
        // substring(5) strips the "user " prefix that LoginRecorder adds, leaving the JSON. The
        // avatar comes back as data.icon and result is 1.
        JSONObject info = new JSONObject(recorder.events.get(1).substring(5));
        assertEquals(1, info.getInt("result"));
        assertEquals("qihoo", info.getString("platformName"));
        assertEquals("a.png", info.getJSONObject("data").getString("icon"));
    }

    @Test
    public void qihooFailedLoginFriendsAndStatistics() throws Exception {
        Matrix.loginAnswer = "{\"errno\":-1,\"errmsg\":\"cancelled\"}";
        Matrix.friendsAnswer = "{\"errno\":0}";
        LoginPlatform platform = start(new QihooLoginPlatform(activity, recorder), "");
        platform.getFriends();
        platform.initStatistic();
        idle();

        assertEquals("login false 0  null", recorder.events.get(0));
        // substring(8) strips the "friends " prefix. The raw friends answer is kept as
        // originalData.
        JSONObject friends = new JSONObject(recorder.events.get(1).substring(8));
        assertEquals("{\"errno\":0}", friends.getString("originalData"));
        assertEquals("qihoo", friends.getString("platformName"));
        // initStatistic hands the activity to QHStatDo.
        assertEquals(activity, QHStatDo.context);
    }

    @Test
    public void midasLoginMapsProviderAndLogoutEndsIt() {
        WGPlatform.loginOpenId = "w1";
        // Logging in with "wechat" records the Weixin platform in WGPlatform's login record.
        LoginPlatform platform = start(new MidasLoginPlatform(activity, recorder), "wechat");
        LoginRet record = new LoginRet();
        WGPlatform.WGGetLoginRecord(record);
        assertEquals(EPlatform.ePlatform_Weixin.val(), record.platform);

        platform.logout();
        WGPlatform.WGGetLoginRecord(record);
        // After logout the record's flag is non-zero.
        assertNotEquals(0, record.flag);
        WGPlatform.loginOpenId = null;
        // With a null open id, the qq login fails with an empty open id.
        platform.login2("qq");
        idle();

        assertEquals(Arrays.asList("login true 0 w1 null", "login false 0  null"), recorder.events);
    }

    @Test
    public void sogouStartsWithFloatMenuAndExitQuits() {
        LoginPlatform platform = start(new SogouLoginPlatform(activity, recorder), "");
        assertTrue(FloatMenu.showing);
        // The float menu hides on pause and shows again on resume.
        platform.onPause();
        assertFalse(FloatMenu.showing);
        platform.onResume();
        assertTrue(FloatMenu.showing);

        // exitGame returns true, and the activity is finishing once the posted work runs.
        assertTrue(platform.exitGame());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void huaweiReportsAuthorisedUserInfo() {
        HMSAgent.Game.retCode = 0;
        HMSAgent.Game.userData = new GameUserData("Tom", "h1", 1, 3);
        // retCode 0 with user data yields no onLogin event, only user info holding the name and
        // id.
        HuaweiLoginPlatform platform = (HuaweiLoginPlatform) start(new HuaweiLoginPlatform(activity, recorder), "0");
        assertTrue(platform.isLoggedIn());
        assertEquals(Collections.singletonList("user {\"name\":\"Tom\",\"id\":\"h1\"}"), recorder.events);

        HMSAgent.Game.retCode = -1;
        // A failing retCode on loginAgain clears the logged-in state and adds no event.
        platform.loginAgain("1");
        idle();
        assertFalse(platform.isLoggedIn());
        assertEquals(1, recorder.events.size());
    }

    @Test
    public void vivoLoginCancelAndRoleInfo() {
        int vivo = PlatformEnum.Vivo.getChannel();
        // A null openId makes this first login a cancel, reported with the vivo channel and a
        // reason JSON. The second login, with v1, reports an info JSON whose userName and
        // authToken are empty.
        VivoUnionSDK.openId = null;
        VivoLoginPlatform platform = (VivoLoginPlatform) start(new VivoLoginPlatform(activity, recorder), "");
        VivoUnionSDK.openId = "v1";
        platform.login2("");
        idle();
        // The fields userId, userLevel, userName, areaId and areaName end up, in that order, as
        // the VivoRoleInfo role id, level, name, area id and area name.
        platform.reportRoleInfo("{\"userId\":\"r1\",\"userLevel\":\"5\",\"userName\":\"Tom\",\"areaId\":\"1\",\"areaName\":\"A\"}");

        assertEquals(Arrays.asList("login false " + vivo + "  {\"reason\":\"AccountLoginCancel\"}",
                "login true " + vivo + " v1 {\"userName\":\"\",\"openId\":\"v1\",\"authToken\":\"\"}"), recorder.events);
        assertEquals("v1", platform.getOpenId());
        VivoRoleInfo role = VivoUnionSDK.roleInfo;
        assertEquals(Arrays.asList("r1", "5", "Tom", "1", "A"),
                Arrays.asList(role.roleId, role.roleLevel, role.roleName, role.serviceAreaId, role.serviceAreaName));
    }
}
