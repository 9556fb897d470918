package com.branozo.onesdk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a request queue that is never started in the app's place, so that no request can leave the
 * machine: it has no dispatcher threads, and the test takes each queued request and answers it itself.
 */
public final class OfflineQueue {
    private final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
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

    /** The requests queued and neither answered nor cancelled. */
    public List<Request<?>> requests() {
        final List<Request<?>> live = new ArrayList<>();
        queue.cancelAll(request -> {
            if (!request.isCanceled()) {
                live.add(request);
            }
            return false; // only looked at
        });
        return live;
    }

    /** Puts the app's own queue back. */
    public void release() throws IllegalAccessException {
        field.set(manager, original);
    }
}
