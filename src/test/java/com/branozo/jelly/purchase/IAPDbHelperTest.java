/*
 * Tests IAPDbHelper against Robolectric's SQLite. Pending orders can be inserted either from
 * fields or from an IapModel, then listed and deleted by order. BI payment logs for the same order
 * merge into one row; a later Puchasing log does not replace a Success status; and the row stops
 * being returned once its start, purchasing and result flags have all been set. A payment left at
 * Puchasing is read back as two rows, the second an Error with code -99.
 */
package com.branozo.jelly.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branozo.jelly.purchase.IAPDbHelper.PayResultEmum;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IAPDbHelperTest {

    private final IAPDbHelper db = new IAPDbHelper(RuntimeEnvironment.getApplication());

    /**
     * status is passed twice, the third argument is 0, and the last three arguments are the start,
     * purchasing and result flags.
     */
    private static IAPBIModel bi(String status, String order, int start, int purchasing, int result) {
        return new IAPBIModel("iap", status, 0, status, order, "gem", start, purchasing, result);
    }

    @Test
    public void ordersAreInsertedListedAndDeleted() {
        db.insertIap("o1", "r1", "google");
        db.insertIap(db.new IapModel("o2", "r2", "vivo"));
        db.deleteIap("o1");

        List<IAPDbHelper.IapModel> iaps = db.getIaps();
        assertEquals(1, iaps.size());
        assertEquals("o2", iaps.get(0).getOrder());
        assertEquals("r2", iaps.get(0).getReserved());
        assertEquals("vivo", iaps.get(0).getPlatform());
    }

    @Test
    public void biLogsMergeByOrderKeepTheResultAndGoOnceAllAreSynced() {
        db.updateBI(bi(PayResultEmum.Start, "o1", 1, 0, 0));
        db.updateBI(bi(PayResultEmum.Success, "o1", 0, 0, 0));
        // a late purchasing log neither clears a flag nor replaces the result
        db.updateBI(bi(PayResultEmum.Puchasing, "o1", 0, 1, 0));

        List<IAPBIModel> bis = db.getBIs();
        assertEquals(1, bis.size());
        assertEquals(PayResultEmum.Success, bis.get(0).get_status());
        assertEquals("o1", bis.get(0).get_order());

        // Setting the result flag as well leaves no BI row for o1.
        db.updateBI(bi(PayResultEmum.Success, "o1", 0, 0, 1));
        assertTrue(db.getBIs().isEmpty());
    }

    @Test
    public void aPaymentLeftOpenIsReadBackAsError() {
        db.updateBI(bi(PayResultEmum.Puchasing, "o2", 1, 0, 0));

        // The rows are read twice to show that reading neither consumes them nor changes them.
        for (int round = 0; round < 2; round++) {
            List<IAPBIModel> bis = db.getBIs();
            assertEquals(2, bis.size());
            assertEquals(PayResultEmum.Puchasing, bis.get(0).get_status());
            assertEquals(0, bis.get(0).get_code());
            // The open payment also comes back as a second row, with status Error and code -99.
            assertEquals(PayResultEmum.Error, bis.get(1).get_status());
            assertEquals(-99, bis.get(1).get_code());
        }
    }
}
