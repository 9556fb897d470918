/*
 * Lazily builds one process-wide Volley RequestQueue. getInstance creates the manager on its first
 * call and getRequestQueue creates the queue on first use; both are synchronized, so callers that
 * race on first use still share one object.
 */
package com.branozo.onesdk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue that the app's requests go through.
 */
public class NetworkVolleyManager {
    private static NetworkVolleyManager instance;
    private final Context context;
    private RequestQueue requestQueue;

    private NetworkVolleyManager(Context context) {
        // The application context is kept, not the caller's, so the static instance never holds an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized NetworkVolleyManager getInstance(Context context) {
        // Once the instance exists, later calls ignore their context argument.
        if (instance == null) {
            instance = new NetworkVolleyManager(context);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
