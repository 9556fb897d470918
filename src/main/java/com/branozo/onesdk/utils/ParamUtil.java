/*
 * Builds query-style text from a map. The entries are copied into a TreeMap so they come out
 * sorted by key: {b=2, a=1} gives "a=1&b=2". Neither keys nor values are URL-encoded.
 */
package com.branozo.onesdk.utils;

import java.util.Map;
import java.util.TreeMap;

public class ParamUtil {

    /**
     * "key=value" pairs joined by "&", in key order.
     */
    public static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
