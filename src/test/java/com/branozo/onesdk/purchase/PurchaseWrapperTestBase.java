/*
 * Gives each purchase wrapper test a freshly set-up Activity and a PurchaseController over it,
 * with a listener that appends every init state and purchase result to lists the tests read.
 * order() empties only pays, so pays.get(0) is the latest order's result, while inits keeps
 * growing within a test.
 */
package com.branozo.onesdk.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.branozo.onesdk.PlatformEnum;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the wrapper tests share: a real PurchaseController with no wrappers, and a listener that keeps results. */
@RunWith(RobolectricTestRunner.class)
public abstract class PurchaseWrapperTestBase {
    protected Activity activity;
    protected PurchaseController controller;
    protected final List<PurchaseResult> pays = new ArrayList<>();
    protected final List<PurchaseInitState> inits = new ArrayList<>();
    protected final PurchaseListener listener = new PurchaseListener() {
        public void initComplete(PlatformEnum platform, PurchaseInitState state) {
            inits.add(state);
        }

        public void payComplete(PurchaseResult pr) {
            pays.add(pr);
        }

        public void updateProducts(String products) {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new PurchaseController(activity, listener);
        // Cleared right after the controller is built, so a platform name reaches a wrapper only
        // once a test adds it with use().
        controller.getIAPWrapperMap().clear();
    }

    protected IAPBaseWrapper use(String platform, IAPBaseWrapper wrapper) {
        controller.getIAPWrapperMap().put(platform, wrapper);
        return wrapper;
    }

    /**
     * The new bundle replaces any meta-data set before, so each call must list every key a wrapper
     * needs. Keys and values alternate, and an odd count throws at keyValues[i + 1].
     */
    protected void meta(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = bundle;
    }

    /** Clears the results and buys one product through the controller, as the game does. */
    protected void order(String platform) {
        pays.clear();
        controller.purchase("{\"platform\":\"" + platform
                + "\",\"productId\":\"gem\",\"productName\":\"Gems\",\"price\":6.99,\"orderId\":\"o1\",\"payload\":\"pl\"}");
    }
}
