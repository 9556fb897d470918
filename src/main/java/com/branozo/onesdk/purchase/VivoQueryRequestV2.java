/*
 * Builds the signed POST form for a VivoPurchase status query, reading appId, cpId, appKey, price
 * and orderId from the purchase that created it.
 */
package com.branozo.onesdk.purchase;

import com.android.volley.Response;
import com.branozo.onesdk.utils.SignatureUtil;

import java.util.HashMap;
import java.util.Map;

class VivoQueryRequestV2 extends VivoPurchase.VivoQueryRequest {
    final VivoPurchase outerPurchase;
    final String orderNumber;
    VivoQueryRequestV2(VivoPurchase operator, String url, Response.Listener<VivoPurchase.VivoQueryRequest> listener, Response.ErrorListener errorListener, String orderNumber) {
        // The qualified super call supplies the enclosing purchase that the inner superclass
        // needs.
        operator.super(url, listener, errorListener);
        this.outerPurchase = operator;
        this.orderNumber = orderNumber;

    }

    @Override
    protected Map<String, String> getParams() {
        // Scaled by 100 like the trade request, so "6.5" becomes "650" and matches the amount that
        // was ordered.
        String orderAmount = String.valueOf(Math.round(Float.parseFloat(outerPurchase.price)*100));
        Map<String,String> params = new HashMap<>();
        params.put("appId" , outerPurchase.appId);
        params.put("cpId" , outerPurchase.cpId);
        params.put("orderAmount", orderAmount);
        params.put("cpOrderNumber", outerPurchase.orderId);
        params.put("version","1.0.0");
        params.put("orderNumber", orderNumber);

        // Signing happens before signMethod and signature are added, so neither is part of the
        // signed content.
        String signature = SignatureUtil.sign(params, outerPurchase.appKey);
        params.put("signMethod", "MD5");
        params.put("signature", signature);
        return params;
    }
}
