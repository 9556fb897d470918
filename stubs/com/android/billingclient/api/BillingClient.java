// Stand-in for Google Play billing: connects, answers each purchase as unpaid (the user cancels) unless a test sets it,
// keeps what a paid purchase bought as owned until it is consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    /** What each purchase flow answers; only tests set OK. */
    public static int purchaseResponse = USER_CANCELED;
    /** Product ids the user bought and has not consumed, answered by queryPurchases. */
    private final List<String> owned = new ArrayList<String>();

    public interface Listener {
        void onResult(int responseCode, List<String> productIds);
    }

    public BillingClient(Context context) {
    }

    public void startConnection(Listener listener) {
        answer(listener, OK, new ArrayList<String>());
    }

    public void launchBillingFlow(Activity activity, String productId, Listener listener) {
        List<String> bought = new ArrayList<String>();
        bought.add(productId);
        if (purchaseResponse == OK) {
            owned.add(productId);
        }
        answer(listener, purchaseResponse, bought);
    }

    public void consume(String productId) {
        owned.remove(productId);
    }

    public void queryPurchases(Listener listener) {
        answer(listener, OK, new ArrayList<String>(owned));
    }

    private static void answer(final Listener listener, final int code, final List<String> productIds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, productIds);
            }
        });
    }
}
