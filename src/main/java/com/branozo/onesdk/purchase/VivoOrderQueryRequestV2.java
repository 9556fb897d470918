/*
 * Builds the signed POST form for a VivoOrderPurchase status query, reading appId, appKey, price
 * and orderId from the purchase that created it.
 */
package com.branozo.onesdk.purchase;

import com.android.volley.Response;
import com.branozo.onesdk.utils.SignatureUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class VivoOrderQueryRequestV2 extends VivoOrderPurchase.VivoOrderQueryRequest{
    final VivoOrderPurchase outerPurchase;
    final String vivoOrder;
    VivoOrderQueryRequestV2(VivoOrderPurchase operator, String url, Response.Listener<VivoOrderPurchase.VivoOrderQueryRequest> listener, Response.ErrorListener errorListener, String vivoOrder) {
        // The superclass is an inner class, so its constructor needs the enclosing purchase passed
        // with this qualified super call.
        operator.super(url, listener, errorListener);
        this.outerPurchase = operator;
        this.vivoOrder = vivoOrder;

    }

    @Override
    protected Map<String, String> getParams() {
        // Locale.US keeps a dot as the decimal separator on any device, and "%.2f" pads the
        // amount, so "6.5" is sent as "6.50".
        String orderAmount = String.format(Locale.US, "%.2f", Float.parseFloat(outerPurchase.price));
        Map<String,String> params = new HashMap<>();
        params.put("appId" , outerPurchase.appId);
        params.put("orderAmount", orderAmount);
        params.put("storeOrder", outerPurchase.orderId);
        params.put("version","1.0.0");
        params.put("vivoOrder", vivoOrder);

        // Signed before signMethod and signature are added, so neither of them is covered by the
        // signature.
        String signature = SignatureUtil.sign(params, outerPurchase.appKey);
        params.put("signMethod", "MD5");
        params.put("signature", signature);
        return params;
    }
}
