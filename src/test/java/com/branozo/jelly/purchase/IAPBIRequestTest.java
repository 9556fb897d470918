/*
 * Tests IAPBIRequest against a local HttpServer standing in for the BI gateway. Before each test,
 * DeviceManager.gateway is pointed at that server; send then queues a request with a JSON string
 * through the shared Volley queue and waits for either listener. The server records the posted
 * body and its cpv header and replies with the bytes the test chose. This lets the tests check how
 * the request is coded and how a reply maps to true, false or a VolleyError.
 */
package com.branozo.jelly.purchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.branozo.client.jni.DeviceManager;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IAPBIRequestTest {

    private HttpServer server;
    /**
     * These fields are volatile because the server thread reads reply and writes posted and
     * protocol, while the test thread does the reverse.
     */
    private volatile byte[] reply;
    private volatile byte[] posted;
    private volatile String protocol;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bi", exchange -> {
            posted = readAll(exchange.getRequestBody());
            protocol = exchange.getRequestHeaders().getFirst("cpv");
            // reply must be set before a request arrives; send() sets it before queueing anything.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The server was bound to port 0, so the actual free port is read back here to build the
        // gateway URL.
        DeviceManager.gateway = "http://127.0.0.1:" + server.getAddress().getPort() + "/bi";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The server's reply: coded, then gzipped. */
    private static byte[] coded(String json) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream, which writes its trailer before the bytes are
        // taken.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(SomeUtils.en_deCodeV2(json.getBytes("UTF-8"), true));
        }
        return out.toByteArray();
    }

    private Object send(String json, byte[] serverReply) throws Exception {
        reply = serverReply;
        AtomicReference<Object> answer = new AtomicReference<>();
        NetworkVolleyManager.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(
                new IAPBIRequest(json, answer::set, answer::set));
        // Polls for up to ten seconds, idling the main looper each round because Volley delivers
        // its results there.
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void postsCodedCompressedJsonAndAcceptsErrorZero() throws Exception {
        String json = "{\"order\":\"o1\",\"status\":\"success\"}";

        assertEquals(Boolean.TRUE, send(json, coded("{\"error\":0}")));
        assertEquals("2.0", protocol);
        assertArrayEquals(json.getBytes("UTF-8"),
                SomeUtils.en_deCodeV2(SomeUtils.decompress(posted), false));
    }

    @Test
    public void serverErrorIsFalseAndABrokenReplyAnError() throws Exception {
        assertEquals(Boolean.FALSE, send("{}", coded("{\"error\":3,\"errorMsg\":\"bad sign\"}")));
        // A reply that is not gzipped, coded JSON must reach the error listener.
        assertTrue(send("{}", "plain text".getBytes("UTF-8")) instanceof VolleyError);
    }
}
