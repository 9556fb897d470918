/*
 * Checks three helpers against fixed inputs: carrier detection by operator code, Vivo-style
 * signing with its MD5 digest, and joining parameters into a query string.
 */
package com.branozo.onesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void carriersAreToldByMccAndMnc() {
        assertTrue(AndroidUtil.isChinaMobile("46000"));
        // A 15-digit string starting with 46007 passes too, so a longer id is matched by its
        // leading operator code.
        assertTrue(AndroidUtil.isChinaMobile("460071234567890"));
        assertTrue(AndroidUtil.isChinaUnicom("46001"));
        assertTrue(AndroidUtil.isChinaTelecom("46011"));
        // 46001 counts as Unicom only, not as Mobile.
        assertFalse(AndroidUtil.isChinaMobile("46001"));
        assertFalse(AndroidUtil.isChinaUnicom("31026"));
        // Empty and null input give false rather than an error.
        assertFalse(AndroidUtil.isChinaTelecom(""));
        assertFalse(AndroidUtil.isChinaTelecom(null));
    }

    @Test
    public void vivoSignatureLeavesOutEmptyValuesAndTheSignatureItself() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", "1.0.0");
        params.put("cpOrderNumber", "o-1");
        params.put("appId", "1001");
        params.put("cpId", "2002");
        params.put("orderAmount", "100");
        params.put("extInfo", "");
        // signMethod is also left out of the signed string, and extInfo is left out because it is
        // empty, as the string in the comment below shows.
        params.put("signature", "old");
        params.put("signMethod", "MD5");
        // md5("appId=1001&cpId=2002&cpOrderNumber=o-1&orderAmount=100&version=1.0.0&" + md5("secret"))
        assertEquals("0beb34df65b601b96af44c2da40fab70", SignatureUtil.sign(params, "secret"));
        // This is the well-known MD5 of "abc", and digest gives it as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignatureUtil.digest("abc"));
    }

    @Test
    public void joinOrdersParametersByKey() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sig", "AB");
        params.put("appmode", "1");
        params.put("payitem", "p*10*1");
        // The map's order is arbitrary, yet the result is sorted by key, and values such as p*10*1
        // are joined as they are, with no URL-encoding.
        assertEquals("appmode=1&payitem=p*10*1&sig=AB", ParamUtil.join(params));
    }
}
