/*
 * Exercises PurchaseController with the Google wrapper. It covers the initIAPs string forms, JSON
 * purchase requests, restore and finish, exitGame, error reports and the default listener's
 * dialog. Static fields on BillingClient and GoogleApiAvailability set whether a purchase is paid
 * and whether the Google wrapper can initialise. The listener stores init states as
 * "platform:state" and keeps each PurchaseResult. Most outcomes arrive through the main looper, so
 * tests idle it before asserting.
 */
package com.branozo.onesdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.bi.BIManager;
import com.google.android.gms.common.GoogleApiAvailability;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Purchase as the program joins here: every stand-in is present, so PurchaseController takes Google. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseControllerTest {
    private Activity activity;
    /**
     * One "platform:state" entry per initComplete call.
     */
    private final List<String> inits = new ArrayList<>();
    /**
     * Every PurchaseResult in arrival order; buy and the failure test index into it by position.
     */
    private final List<PurchaseResult> results = new ArrayList<>();
    private final PurchaseListener listener = new PurchaseListener() {
        @Override
        public void initComplete(PlatformEnum platform, PurchaseInitState state) {
            inits.add(platform.getPlatform() + ":" + state);
        }

        @Override
        public void payComplete(PurchaseResult pr) {
            results.add(pr);
        }

        @Override
        public void updateProducts(String products) {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // USER_CANCELED makes an unpaid purchase the baseline, and tests opt into payment by
        // setting OK.
        BillingClient.purchaseResponse = BillingClient.USER_CANCELED;
        // With 0 the Google wrapper's init succeeds; the failure test sets 1 to make it fail.
        GoogleApiAvailability.availability = 0;
    }

    @After
    public void tearDown() {
        // Both are statics that outlive the test instance, so they are reset again after each
        // test.
        BillingClient.purchaseResponse = BillingClient.USER_CANCELED;
        GoogleApiAvailability.availability = 0;
    }

    /**
     * Constructs a controller and initialises it with the empty string, which selects Google, then
     * returns whatever getInstance holds after that.
     */
    private PurchaseController initialised() {
        new PurchaseController(activity, listener).initIAPs("");
        shadowOf(Looper.getMainLooper()).idle();
        return PurchaseController.getInstance();
    }

    /**
     * Buys product gem for 6 under order o1 and checks that platform, product and order come back
     * in the single result. Callers must start with results empty.
     */
    private PurchaseResult buy(PurchaseController controller) {
        controller.purchase("{\"platform\":\"Google\",\"productId\":\"gem\",\"productName\":\"Gem\",\"price\":6,"
                + "\"orderId\":\"o1\",\"payload\":\"p\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        PurchaseResult result = results.get(0);
        assertEquals(PlatformEnum.Google, result.getPlatform());
        assertEquals("gem", result.getProductId());
        assertEquals("o1", result.getOrderId());
        return result;
    }

    @Test
    public void initIAPsTakesEmptyJsonArrayAndCommaList() {
        // Four accepted forms: the empty string, a JSON array naming Google, a JSON array with
        // channel 20, and a comma list with google after another name.
        String[] forms = {"", "[{\"platform\":\"Google\",\"parameters\":[\"x\"]}]", "[{\"channel\":20}]", "msdk,google"};
        for (String form : forms) {
            inits.clear();
            PurchaseController controller = new PurchaseController(activity, listener);
            // A fresh controller already holds one wrapper, so the map is filled at construction,
            // not by initIAPs.
            assertEquals(1, controller.getIAPWrapperMap().size());
            controller.initIAPs(form);
            shadowOf(Looper.getMainLooper()).idle();
            // The form is the assertion message, so a failure names the input that broke it.
            assertEquals(form, "[google:InitedSuccess]", inits.toString());
            assertTrue(controller.getIAPWrapperMap().get("google").isInited());
        }
        // An entry for another platform, or an unknown channel, initialises nothing.
        String[] others = {"[{\"platform\":\"vivo\"},{\"channel\":999}]", "msdk, google"};
        // Unlike "msdk,google" above, the form with a space before google leaves google
        // uninitialised.
        for (String form : others) {
            inits.clear();
            PurchaseController controller = new PurchaseController(activity, listener);
            controller.initIAPs(form);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(form, 0, inits.size());
            assertFalse(controller.getIAPWrapperMap().get("google").isInited());
        }
    }

    @Test
    public void purchaseUnpaidIsCancelled() throws Exception {
        PurchaseResult result = buy(initialised());
        assertEquals(PurchaseState.Cancel, result.getState());
        // The default USER_CANCELED response yields Cancel, and the JSON data has state "cancel".
        assertEquals("cancel", new JSONObject(result.getJsonData()).optString("state"));
    }

    @Test
    public void purchasePaidSucceedsAndReportsTheOrder() throws Exception {
        // The latch lets the test wait for the report sent off the main thread; body keeps what
        // the server received.
        final CountDownLatch posted = new CountDownLatch(1);
        final String[] body = new String[1];
        // Port 0 lets the OS choose a free port, read back through getAddress when the report URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies the request body in 1 KB chunks until read returns no more bytes.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                body[0] = out.toString("UTF-8");
                // A length of -1 sends status 200 with no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                posted.countDown();
            }
        });
        server.start();
        Locale locale = Locale.getDefault();
        try {
            // Points BI reports at the local server so the order event can be captured.
            BIManager.getInstance().init(activity, "t", "20", "cn",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/bi");
            BillingClient.purchaseResponse = BillingClient.OK;
            Locale.setDefault(Locale.GERMANY); // a comma is its decimal separator
            assertEquals(PurchaseState.Success, buy(initialised()).getState());
            // Polls up to 1000 times, idling the looper and then waiting 10 ms, so both
            // main-thread work and the sending thread can progress; about 10 s at most.
            for (int i = 0; i < 1000 && posted.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                posted.await(10, TimeUnit.MILLISECONDS);
            }
            JSONObject order = new JSONObject(body[0]);
            assertEquals("o1", order.getString("orderId"));
            // The price 6 arrives as "6.00" with a dot, although the German default locale would
            // write "6,00".
            assertEquals("6.00", order.getString("amount"));
            assertEquals("order", order.getString("event"));
        } finally {
            // Locale and server are restored even when an assertion fails, so later tests are
            // unaffected.
            Locale.setDefault(locale);
            server.stop(0);
        }
    }

    @Test
    public void restoreReportsPaidProductsUntilFinished() {
        PurchaseController controller = new PurchaseController(activity, listener);
        controller.restore(); // not initialised: skipped
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
        // After a paid purchase, restore reports gem again as Success; once finish("google") has
        // run, a restore reports nothing.
        controller = initialised();
        BillingClient.purchaseResponse = BillingClient.OK;
        buy(controller);
        results.clear();
        controller.restore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(PurchaseState.Success, results.get(0).getState());
        assertEquals("gem", results.get(0).getProductId());

        results.clear();
        controller.finish("google");
        shadowOf(Looper.getMainLooper()).idle();
        controller.restore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
    }

    @Test
    public void exitGameIsNotSupportedByGoogle() {
        // The Google wrapper does not handle exiting, so exitGame returns false.
        assertFalse(initialised().exitGame());
    }

    @Test
    public void purchaseErrorsAreReportedAsFailures() {
        PurchaseController controller = new PurchaseController(activity, listener);
        // Malformed JSON, a request without a platform, an unavailable platform, and channel 20
        // before init. Each reports platform Null, state Fail and the raw request as original
        // data.
        String[] requests = {"{bad", "{\"productId\":\"gem\"}", "{\"platform\":\"huawei\"}", "{\"channel\":20}"};
        String[] reasons = {null, "Payment channel error", "Channel huawei is not available",
                "Channel google is not initialised"};
        // Reading results.get(i) without idling the looper only works if each failure is reported
        // synchronously.
        for (int i = 0; i < requests.length; i++) {
            controller.purchase(requests[i]);
            PurchaseResult result = results.get(i);
            assertEquals(PlatformEnum.Null, result.getPlatform());
            assertEquals(PurchaseState.Fail, result.getState());
            assertEquals(requests[i], result.getOriginalData());
            if (reasons[i] != null) {
                assertEquals(reasons[i], result.getReason());
            }
        }
        // Without Play services the Google wrapper's init fails and purchases stay refused.
        GoogleApiAvailability.availability = 1;
        inits.clear();
        controller.initIAPs("google");
        controller.purchase("{\"platform\":\"google\"}");
        assertEquals("[google:InitedFail]", inits.toString());
        // The purchase after the failed init is the fifth result, index 4, and it is refused as
        // not initialised.
        assertEquals("Channel google is not initialised", results.get(4).getReason());
    }

    @Test
    public void defaultListenerShowsTheResultDialog() {
        // Built without a listener, the controller shows the refused purchase as an AlertDialog
        // titled Fail.
        new PurchaseController(activity).purchase("{\"platform\":\"google\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Fail", shadowOf(dialog).getTitle().toString());
    }
}
