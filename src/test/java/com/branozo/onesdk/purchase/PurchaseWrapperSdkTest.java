/*
 * Tests four SDK-backed purchase wrappers through a shared base class. Each test passes a wrapper
 * to use under a platform name, supplies manifest meta-data through meta where needed, initialises
 * through controller.initIAPs and places orders, then reads results from pays and init states from
 * inits. Static fields on the SDK classes decide whether a payment is made or needs a login.
 * tearDown resets them so every test starts unpaid and logged out.
 */
package com.branozo.onesdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.m4399.operate.SingleOperateCenter;
import com.branozo.onesdk.PlatformEnum;
import com.nearme.game.sdk.GameCenterSDK;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;

/** Msdk, OPPO, OPPO overseas and 4399, each built as PurchaseController builds it for its channel. */
public class PurchaseWrapperSdkTest extends PurchaseWrapperTestBase {

    @After
    public void tearDown() {
        // Back to code 2, which the msdk test sees as Cancel; 0 makes the payment succeed.
        APMidasPayAPI.payResultCode = 2;
        APMidasPayAPI.needLogin = false;
        WGPlatform.loginOpenId = null;
        GameCenterSDK.paid = false;
        SingleOperateCenter.paid = false;
    }

    /**
     * Places one order, idles so its callback runs, and returns the single result in pays.
     */
    private PurchaseResult buy(String platform) {
        order(platform);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pays.size());
        return pays.get(0);
    }

    @Test
    public void msdkInitsFromMetaDataAndPaysThroughMidas() {
        // Midas id and key plus qq_app_id in meta-data, with the open id as the only parameter,
        // let the wrapper initialise. The controller's onCreate is called before initIAPs.
        meta("midas_app_id", "1450", "midas_app_key", "mkey", "qq_app_id", "1101");
        use("msdk", new IAPMsdkWrapper(activity, listener));
        controller.onCreate();
        controller.initIAPs("[{\"platform\":\"msdk\",\"parameters\":[\"open1\"]}]");

        // Code 2 gives Cancel; after setting 0 the same order succeeds with platform Msdk and
        // order id o1.
        assertEquals(PurchaseState.Cancel, buy("msdk").getState());
        APMidasPayAPI.payResultCode = 0;
        PurchaseResult paid = buy("msdk");
        assertEquals(PurchaseState.Success, paid.getState());
        assertEquals(PlatformEnum.Msdk, paid.getPlatform());
        assertEquals("o1", paid.getOrderId());
    }

    @Test
    public void msdkChecksKeysAndLoginRecord() {
        IAPBaseWrapper wrapper = use("msdk", new IAPMsdkWrapper(activity, listener));
        controller.onCreate();
        controller.initIAPs("[{\"platform\":\"msdk\",\"parameters\":[\"open1\"]}]");
        // Without meta-data the wrapper stays uninitialised, and an order fails.
        assertFalse(wrapper.isInited());
        assertEquals(PurchaseState.Fail, buy("msdk").getState());

        // Six parameters: a logged-in session, whose platform comes from MSDK's login record.
        meta("midas_app_id", "1450", "midas_app_key", "mkey", "qq_app_id", "1101");
        wrapper = use("msdk", new IAPMsdkWrapper(activity, listener));
        controller.onCreate();
        // Records a QQ login for open1, the same open id as the first parameter, before
        // initialising with six parameters.
        WGPlatform.loginOpenId = "open1";
        WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        controller.initIAPs("[{\"platform\":\"msdk\",\"parameters\":[\"open1\",\"k\",\"openid\",\"kp_actoken\",\"pf\",\"pfk\"]}]");
        assertTrue(wrapper.isInited());
        APMidasPayAPI.needLogin = true;
        PurchaseResult result = buy("msdk");
        // With needLogin set, the payment comes back Cancel with NEED_LOGIN_CODE. Its original
        // data is the platform name taken from the login record.
        assertEquals(PurchaseState.Cancel, result.getState());
        assertEquals(IAPBaseWrapper.NEED_LOGIN_CODE, result.getCode());
        assertEquals("ePlatform_QQ", result.getOriginalData());
    }

    @Test
    public void oppoPaysThroughGameCentreAndExits() {
        use("oppo", new IAPOppoWrapper(activity, listener));
        // OPPO takes a callback URL as its only parameter, and init reports success without idling
        // the looper.
        controller.initIAPs("[{\"platform\":\"oppo\",\"parameters\":[\"https://cb.invalid/oppo\"]}]");
        assertEquals(PurchaseInitState.InitedSuccess, inits.get(0));

        PurchaseResult cancelled = buy("oppo");
        assertEquals(PurchaseState.Cancel, cancelled.getState());
        // An unpaid order is cancelled with code 1004.
        assertEquals("1004", cancelled.getCode());
        GameCenterSDK.paid = true;
        PurchaseResult paid = buy("oppo");
        assertEquals(PurchaseState.Success, paid.getState());
        assertEquals(PlatformEnum.Oppo, paid.getPlatform());

        // exitGame returns true here, and once the looper runs the activity finishes.
        assertTrue(controller.exitGame());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oppoOverseaInitsFromParametersAndPays() {
        use("oppooversea", new IAPOppoOverseaWrapper(activity, listener));
        // The app secret comes from the first parameter, so no meta-data is needed.
        controller.initIAPs("[{\"platform\":\"oppooversea\",\"parameters\":[\"secret\",\"https://cb.invalid/oppo\"]}]");

        assertEquals(PurchaseState.Cancel, buy("oppooversea").getState());
        GameCenterSDK.paid = true;
        PurchaseResult paid = buy("oppooversea");
        assertEquals(PurchaseState.Success, paid.getState());
        assertEquals(PlatformEnum.OppoOversea, paid.getPlatform());
    }

    @Test
    public void oppoOverseaNeedsAnAppSecret() {
        IAPBaseWrapper wrapper = use("oppooversea", new IAPOppoOverseaWrapper(activity, listener));
        // The plain-name form passes no parameters, so the secret has to come from meta-data; once
        // oppo_oversea_app_secret exists, the same call initialises.
        controller.initIAPs("oppooversea");
        assertFalse(wrapper.isInited());

        meta("oppo_oversea_app_secret", "secret");
        controller.initIAPs("oppooversea");
        assertTrue(wrapper.isInited());
    }

    @Test
    public void m4399ReportsEachRechargeOnce() {
        use("m4399", new M4399PurchaseWrapper(activity, listener));
        controller.initIAPs("[{\"platform\":\"m4399\",\"parameters\":[\"key\",\"Jelly\",\"0\"]}]");

        // Unpaid: the failure is reported only after 3 s, in case the goods are still delivered.
        controller.purchase("{\"platform\":\"m4399\",\"productId\":\"gem\",\"price\":6.99,\"orderId\":\"o1\"}");
        // Idling runs the purchase but not the delayed report; idleFor then moves the clock on
        // 3000 ms so it fires.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pays.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(PurchaseState.Fail, pays.get(0).getState());

        SingleOperateCenter.paid = true;
        PurchaseResult paid = buy("m4399");
        // Another 3 s after a paid order brings no late failure: pays stays at one Success with
        // reason "paid".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pays.size());
        assertEquals(PurchaseState.Success, paid.getState());
        assertEquals(PlatformEnum.M4399, paid.getPlatform());
        assertEquals("paid", paid.getReason());
    }

    @Test
    public void m4399NeedsKeyAndNameFromMetaData() {
        IAPBaseWrapper wrapper = use("m4399", new M4399PurchaseWrapper(activity, listener));
        // The game key alone is not enough; with game_name added, a second initIAPs on the same
        // wrapper succeeds.
        meta("game_key_4399", "key");
        controller.initIAPs("m4399");
        assertFalse(wrapper.isInited());

        meta("game_key_4399", "key", "game_name", "Jelly");
        controller.initIAPs("m4399");
        assertTrue(wrapper.isInited());
    }
}
