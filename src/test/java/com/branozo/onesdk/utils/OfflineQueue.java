package com.branozo.onesdk.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;

/**
 * Puts a request queue that is never started in the app's place, so that no request can leave the
 * machine: it has no dispatcher threads, and the test takes each queued request and answers it itself.
 */
public final class OfflineQueue {
    public final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
    private final NetworkVolleyManager manager;
    private final Field field;
    private final Object original;

    public OfflineQueue(Context context) throws ReflectiveOperationException {
        manager = NetworkVolleyManager.getInstance(context);
        field = NetworkVolleyManager.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        original = field.get(manager);
        field.set(manager, queue);
    }

    /** Puts the app's own queue back. */
    public void release() throws IllegalAccessException {
        field.set(manager, original);
    }
}
