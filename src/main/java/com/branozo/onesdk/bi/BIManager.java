/*
 * Builds analytics events as JSON and posts them through the shared Volley queue. init stores the
 * token, platform, region and url that send adds to every event. setStringForKey adds extra
 * fields. recordSessionLog pairs a start call with a later end call to report how long the session
 * lasted. One instance is shared through getInstance, and init must run before any event is sent,
 * because send needs its context and url.
 */
package com.branozo.onesdk.bi;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the values the game hands over at start and posts the session log, as JSON, to the BI url.
 */
public class BIManager {
    private static final String TAG = "BIManager";
    private static BIManager instance;

    private Context context;
    private String token;
    private String platform;
    private String region;
    private String url;
    private final Map<String, String> keys = new HashMap<String, String>();
    /**
     * 0 means no session is open. A start call sets it; a sent end call clears it.
     */
    private long sessionStart = 0;

    public static synchronized BIManager getInstance() {
        if (instance == null) {
            instance = new BIManager();
        }
        return instance;
    }

    public void init(Context context, String token, String platform, String region, String url) {
        // Holding the application context keeps the caller's activity from being retained by this
        // long-lived singleton.
        this.context = context.getApplicationContext();
        this.token = token;
        this.platform = platform;
        this.region = region;
        this.url = url;
    }

    public void setStringForKey(String key, String value) {
        keys.put(key, value);
    }

    /**
     * true marks the start of a session; false sends the log of the session started last.
     */
    public void recordSessionLog(boolean start) {
        long now = System.currentTimeMillis();
        if (start) {
            sessionStart = now;
            return;
        }
        // An end call with no open session, or a second end call, sends nothing.
        if (sessionStart == 0) {
            return;
        }
        try {
            JSONObject log = new JSONObject();
            log.put("event", "session");
            log.put("start", sessionStart);
            // For example, a start at 1,000,000 ms and an end at 1,060,000 ms give a length of
            // 60000.
            log.put("length", now - sessionStart);
            // Cleared before sending, so the session is closed even if the request later fails.
            sessionStart = 0;
            send(log);
        } catch (Exception e) {
            Log.e(TAG, "session log not sent", e);
        }
    }

    /**
     * Sends an order the purchase wrappers report as paid.
     */
    public void recordOrder(String orderId, String currency, String amount) {
        try {
            JSONObject log = new JSONObject();
            log.put("event", "order");
            log.put("orderId", orderId);
            log.put("currency", currency);
            log.put("amount", amount);
            send(log);
        } catch (Exception e) {
            Log.e(TAG, "order log not sent", e);
        }
    }

    private void send(JSONObject log) throws Exception {
        log.put("token", token);
        log.put("platform", platform);
        log.put("region", region);
        // Extra keys are written last and overwrite any field of the same name, such as "event" or
        // "token".
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            log.put(entry.getKey(), entry.getValue());
        }
        // The body is encoded once here and returned unchanged by getBody.
        final byte[] body = log.toString().getBytes("UTF-8");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "sent: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.w(TAG, "send failed: " + error);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        // The response is only logged. A failed post is logged and not retried.
        NetworkVolleyManager.getInstance(context).addToRequestQueue(request);
    }
}
