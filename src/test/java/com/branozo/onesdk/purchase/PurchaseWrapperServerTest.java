/*
 * Drives the NetEase, Vivo and Vivo order wrappers through the shared PurchaseController and plays
 * their servers by answering each queued request by hand. A test orders, runs the main looper with
 * idle(), and picks the single live request for a host with queued(). It then hands that request a
 * JSON body or a VolleyError through a delivery that runs at once, and reads the results the base
 * listener recorded. The request queue is swapped in before each test and put back after it, and
 * the static login and payment flags are reset there too.
 */
package com.branozo.onesdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginListener;
import com.branozo.onesdk.platform.login.VivoLoginPlatform;
import com.branozo.onesdk.utils.OfflineQueue;
import com.vivo.unionsdk.open.VivoUnionSDK;

import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.paysdk.api.YXPayApi;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * NetEase, Vivo and Vivo order, which ask their channel's server first. The app's request queue is
 * replaced by one that is never started, so no request leaves the machine: the test takes each queued
 * request and answers it.
 */
public class PurchaseWrapperServerTest extends PurchaseWrapperTestBase {
    /**
     * Holds the app's request queue for one test; it has to be released in tearDown so the next
     * test gets the app's own queue back.
     */
    private OfflineQueue offline;

    /**
     * JUnit runs the base class's setUp first, so activity exists here. The offline queue goes in
     * before the Vivo login platform is built, so anything that constructor queues lands in it
     * too. The constructor is private, so it is reached through reflection with a null listener,
     * and the object is dropped: only what its constructor does along the way matters here.
     */
    @Before
    public void holdQueue() throws Exception {
        offline = new OfflineQueue(activity);
        Constructor<VivoLoginPlatform> login = VivoLoginPlatform.class.getDeclaredConstructor(Activity.class, LoginListener.class);
        login.setAccessible(true);
        login.newInstance(activity, null);
    }

    @After
    public void tearDown() throws Exception {
        offline.release();
        // These fields are static, so without this reset a login token or paid flag set by one
        // test would still hold in the next.
        YXGameApi.loginToken = null;
        YXPayApi.paid = false;
        VivoUnionSDK.paid = false;
    }

    /**
     * Places the base class's standard order (price 6.99, order id o1) and then runs what is
     * already due on the main looper, so callbacks that the SDKs post there with no delay have
     * fired before the test reads pays.
     */
    private void purchase(String platform) {
        order(platform);
        idle(0);
    }

    /**
     * Advances Robolectric's paused main looper by the given time and runs every task due by then.
     * idle(0) runs only what is already due, while idle(3000) also fires a retry or time-out
     * posted 3 s ahead.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The one live request queued for the host. */
    private Request<?> queued(String host) {
        List<Request<?>> found = new ArrayList<>();
        for (Request<?> request : offline.requests()) {
            // String.valueOf turns a null url into the text "null", so such a request is skipped
            // instead of throwing. The host is matched as a substring, so "163.com" finds a
            // request to open.game.163.com.
            if (String.valueOf(request.getUrl()).contains(host)) { // a BI report without url has none
                found.add(request);
            }
        }
        // Exactly one match is required. A wrapper that sent nothing, or that left an older
        // request to the same host live, fails here instead of being answered in the wrong order.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Runs each delivery inline on the calling thread, so postResponse and postError have called
     * the request's listener before they return. Volley then finishes the request, which takes it
     * out of the queue, so queued() no longer lists it.
     */
    private final ExecutorDelivery delivery = new ExecutorDelivery(new Executor() {
        public void execute(Runnable command) {
            command.run();
        }
    });

    private void answer(Request<?> request, String body) {
        NetworkResponse raw = new NetworkResponse(body.getBytes());
        Response<?> response;
        // The Vivo request types parse the raw bytes with their own parseNetworkResponse, so their
        // JSON handling runs as it would on a real reply. Any other request gets the body text
        // itself as its parsed result, with no cache entry.
        if (request instanceof VivoPurchase.VivoQueryRequest) {
            response = ((VivoPurchase.VivoQueryRequest) request).parseNetworkResponse(raw);
        } else if (request instanceof VivoOrderPurchase.VivoOrderQueryRequest) {
            response = ((VivoOrderPurchase.VivoOrderQueryRequest) request).parseNetworkResponse(raw);
        } else {
            response = Response.success(body, null);
        }
        delivery.postResponse(request, response);
        // Runs what the listener posted to the main looper with no delay, such as a follow-up
        // query.
        idle(0);
    }

    /** Vivo with its app id in the meta-data and cp id, key and notify url from the game. */
    private void initVivo() {
        meta("vivo_app_id", "app");
        use("vivo", new VivoPurchase(activity, listener));
        controller.initIAPs("[{\"platform\":\"vivo\",\"parameters\":[\"cp\",\"key\",\"https://cb.invalid/vivo\"]}]");
    }

    private void installVivoPlugin() {
        // Only the package name and version code are set. From here to the end of the test, the
        // shadow package manager lists this package as installed.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.vivo.sdkplugin";
        plugin.versionCode = 624;
        shadowOf(activity.getPackageManager()).installPackage(plugin);
    }

    @Test
    public void neteaseLogsInThenPaysTheTradeFromItsServer() {
        // The game id g1 from the meta-data becomes part of the trade url checked below.
        meta("YX_GAME_ID", "g1");
        use("netease", new IAPNeteaseWrapper(activity, listener));
        controller.initIAPs("netease");
        idle(0);
        assertEquals(PurchaseInitState.InitedSuccess, inits.get(0));

        // There is no login token yet, so this order ends in Cancel.
        purchase("netease");
        assertEquals(PurchaseState.Cancel, pays.get(0).getState());

        YXGameApi.loginToken = "token";
        // With a token but YXPayApi.paid still false, nothing is reported after this order.
        purchase("netease");
        assertTrue(pays.isEmpty());
        YXPayApi.paid = true;
        purchase("netease");
        Request<?> trade = queued("open.game.163.com");
        assertTrue(trade.getUrl().endsWith("/games/g1/add/trades"));
        // With the payment made, a reply carrying a trade serial id and a pay url ends in Success
        // for the NetEase platform.
        answer(trade, "{\"trade_serialid\":\"t1\",\"pay_url\":\"https://pay.invalid/t1\"}");
        assertEquals(PurchaseState.Success, pays.get(0).getState());
        assertEquals(PlatformEnum.Netease, pays.get(0).getPlatform());
    }

    @Test
    public void neteaseReportsAnUnpaidTradeAndAFailedRequest() {
        // No YX_GAME_ID is set in this test, so below only the host is matched, not the game's
        // path.
        use("netease", new IAPNeteaseWrapper(activity, listener));
        controller.initIAPs("netease");
        idle(0);
        YXGameApi.loginToken = "token";
        purchase("netease");

        purchase("netease");
        // The trade reply alone does not make a sale. YXPayApi.paid is false after tearDown, so
        // the same answer that paid above ends in Cancel here.
        answer(queued("163.com"), "{\"trade_serialid\":\"t1\",\"pay_url\":\"https://pay.invalid/t1\"}");
        assertEquals(PurchaseState.Cancel, pays.get(0).getState());

        purchase("netease");
        // The error is delivered inline like a response, and its message is what the wrapper
        // passes on as the reason.
        delivery.postError(queued("163.com"), new VolleyError("offline"));
        assertEquals(PurchaseState.Fail, pays.get(0).getState());
        assertEquals("offline", pays.get(0).getReason());
    }

    @Test
    public void vivoPaysAndQueriesAnUnpaidOrderAgain() {
        initVivo();
        assertEquals(PurchaseInitState.InitedSuccess, inits.get(0));

        VivoUnionSDK.paid = true;
        purchase("vivo");
        // A reply with an access key and an order number, while the SDK reports the payment as
        // made, ends in Success.
        answer(queued("pay.vivo.com.cn/vcoin/trade"), "{\"accessKey\":\"ak\",\"orderNumber\":\"v1\"}");
        assertEquals(PurchaseState.Success, pays.get(0).getState());

        // Unpaid by the SDK: the order is queried, and a pending answer is asked again after 3 s.
        VivoUnionSDK.paid = false;
        purchase("vivo");
        answer(queued("vcoin/trade"), "{\"accessKey\":\"ak\",\"orderNumber\":\"v2\"}");
        Request<?> query = queued("vcoin/queryv2");
        answer(query, "{\"tradeStatus\":\"0001\"}");
        idle(3000);
        assertTrue(pays.isEmpty());
        // The retry queues the very same request object again, after the delivery had taken it out
        // of the queue when it answered.
        assertSame(query, queued("vcoin/queryv2"));
        // Status 0000 ends in Success, and the status itself is reported as the result's code.
        answer(query, "{\"tradeStatus\":\"0000\"}");
        assertEquals(PurchaseState.Success, pays.get(0).getState());
        assertEquals("0000", pays.get(0).getCode());
    }

    @Test
    public void vivoChecksKeysAndTheOrderReply() {
        meta("vivo_app_id", "app", "vivo_cp_id", "cp", "vivo_notify_url", "https://cb.invalid/vivo");
        IAPBaseWrapper wrapper = use("vivo", new VivoPurchase(activity, listener));
        // The bare "vivo" name takes every value from the meta-data, and without vivo_app_key,
        // init fails even though the other keys are there.
        controller.initIAPs("vivo");
        assertEquals(PurchaseInitState.InitedFail, inits.get(0));

        // meta() replaces the whole bundle, so every key is given again along with the missing
        // vivo_app_key.
        meta("vivo_app_id", "app", "vivo_cp_id", "cp", "vivo_app_key", "key", "vivo_notify_url", "https://cb.invalid/vivo");
        controller.initIAPs("vivo");
        // Success is read from the wrapper here, because inits still holds the first, failed state
        // at index 0.
        assertTrue(wrapper.isInited());

        purchase("vivo");
        // An order reply with no accessKey is treated as an order error and reported as Fail with
        // that string as the reason.
        answer(queued("vcoin/trade"), "{\"orderNumber\":\"v1\"}");
        assertEquals(PurchaseState.Fail, pays.get(0).getState());
        assertEquals(activity.getString(R.string.onesdk_error_vivo_order_error), pays.get(0).getReason());

        purchase("vivo");
        // When the order request itself fails, the error's message becomes the reason.
        delivery.postError(queued("vcoin/trade"), new VolleyError("offline"));
        assertEquals("offline", pays.get(0).getReason());

        // The SDK reports a cancel and the order query then fails.
        purchase("vivo");
        answer(queued("vcoin/trade"), "{\"accessKey\":\"ak\",\"orderNumber\":\"v2\"}");
        delivery.postError(queued("vcoin/queryv2"), new VolleyError("offline"));
        assertEquals(PurchaseState.Cancel, pays.get(0).getState());
        assertEquals("offline", pays.get(0).getReason());
    }

    @Test
    public void vivoOrderCarriesItsTimeAndExactCents() throws Exception {
        initVivo();
        // The order goes straight through the controller, not through order(), so that it can
        // carry a price of 1.17 instead of 6.99.
        controller.purchase("{\"platform\":\"vivo\",\"productId\":\"gem\",\"price\":1.17,\"orderId\":\"o1\"}");
        // The trade request's body is read back as UTF-8 form text of key=value pairs joined by &.
        String body = new String(queued("vcoin/trade").getBody(), "UTF-8");
        // 1.17 has no exact binary double, yet the amount must come out as exactly 117 cents. The
        // trailing & keeps a value such as 1170 from passing.
        assertTrue(body, body.contains("orderAmount=117&"));
        // Only the date part of the order time is matched against today in yyyyMMdd form; anything
        // after it in the value is not checked.
        assertTrue(body, body.contains("orderTime=" + new SimpleDateFormat("yyyyMMdd").format(new Date())));
    }

    @Test
    public void vivoTimesOutAPaymentThatNeverAnsweredOnResume() {
        initVivo();
        // The trade request queued by this order is never answered.
        purchase("vivo");

        // Resuming while the payment is still open, then letting 3 s pass, ends the payment as
        // Fail with the time-out message.
        controller.onResume();
        idle(3000);
        assertEquals(PurchaseState.Fail, pays.get(0).getState());
        assertEquals(activity.getString(R.string.onesdk_error_time_out_error), pays.get(0).getReason());
    }

    @Test
    public void vivoOrderInitsFromMetaDataAndCancelsAfterItsRetries() {
        // VivoOrderPurchase reads all four values from the meta-data, so the bare "vivo" name is
        // enough to init it.
        meta("vivo_app_id", "app", "vivo_cp_id", "store", "vivo_app_key", "key", "vivo_notify_url", "https://cb.invalid/vivo");
        use("vivo", new VivoOrderPurchase(activity, listener));
        controller.initIAPs("vivo");
        assertEquals(PurchaseInitState.InitedSuccess, inits.get(0));

        VivoUnionSDK.paid = true;
        purchase("vivo");
        // This wrapper asks a different endpoint. With the SDK paid, a reply holding the Vivo
        // order and its signature ends in Success.
        answer(queued("getVivoOrderNum"), "{\"vivoOrder\":\"v1\",\"vivoSignature\":\"sig\"}");
        assertEquals(PurchaseState.Success, pays.get(0).getState());
        assertEquals(PlatformEnum.Vivo, pays.get(0).getPlatform());

        // With Vivo's plugin 624 or later a pending order is asked twice more, then given up.
        installVivoPlugin();
        VivoUnionSDK.paid = false;
        purchase("vivo");
        answer(queued("getVivoOrderNum"), "{\"vivoOrder\":\"v2\",\"vivoSignature\":\"sig\"}");
        // Two pending answers, each followed by the 3 s wait, leave no result. The third pending
        // answer then ends in Cancel at once, without a further wait.
        for (int i = 0; i < 2; i++) {
            answer(queued("queryVivoOrderV2"), "{\"orderStatus\":\"1\"}");
            idle(3000);
        }
        assertTrue(pays.isEmpty());
        answer(queued("queryVivoOrderV2"), "{\"orderStatus\":\"1\"}");
        assertEquals(PurchaseState.Cancel, pays.get(0).getState());
    }
}
