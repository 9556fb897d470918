/*
 * Runs OPPO game center payments for an overseas store priced in Indian rupees. init resolves the
 * app secret and callback URL from extra parameters or manifest metadata and starts GameCenterSDK.
 * pay builds a new PayInfo for each order and hands it to doPay with one shared callback, which
 * turns the outcome into a PurchaseResult for the listener.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * OPPO海外支付
 */
public class IAPOppoOverseaWrapper extends IAPBaseWrapper {
    private String appSecret = null;
    /**
     * Result code 1004 is reported as Cancel and any other failure as Fail, with the SDK code and
     * message kept; success carries the message as its reason.
     */
    private ApiCallback payCallback = new ApiCallback() {
        @Override
        public void onFailure(String message, int resultCode) {
            PurchaseResult result;
            if (resultCode == 1004) {
                result = createResult(PurchaseState.Cancel, productId, orderId);
            } else {
                result = createResult(PurchaseState.Fail, productId, orderId);
            }
            result.setCode(String.valueOf(resultCode));
            result.setReason(message);
            listener.payComplete(result);
        }

        @Override
        public void onSuccess(String message) {
            PurchaseResult result = createResult(PurchaseState.Success, productId, orderId);
            result.setReason(message);
            listener.payComplete(result);
        }
    };

    IAPOppoOverseaWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        purchasePlatform = PlatformEnum.OppoOversea;
    }

    @Override
    protected void pay(String productId, String productName, String amount, String developerOrderId,
            String payType, String callbackUrl) {
        // Converts the amount to hundredths with rounding, so "12.5" gives 1250 and "0.29" gives
        // 29.
        int amountValue = Math.round(Float.parseFloat(amount) * 100);
        PayInfo payInfo = new PayInfo(developerOrderId, this.developerPayload, amountValue);
        payInfo.setProductName(productName);
        payInfo.setType(1);
        payInfo.setCountryCode("IN");
        payInfo.setCurrency("INR");
        // The callback URL comes from the field resolved in init, not from the callbackUrl
        // argument.
        payInfo.setCallbackUrl(this.callbackUrl);
        GameCenterSDK.getInstance().doPay(activity, payInfo, payCallback);
    }

    @Override
    protected void init(String... extParams) {
        if (extParams.length >= 1) {
            appSecret = extParams[0];
            if (extParams.length == 2) {
                if (!TextUtils.isEmpty(extParams[1])
                        && (extParams[1].startsWith("http://") || extParams[1].startsWith("https://"))) {
                    callbackUrl = extParams[1];
                }
            }
        }

        if (TextUtils.isEmpty(appSecret)) {
            appSecret = AndroidUtil.getMetaValue(activity, "oppo_oversea_app_secret");
        }

        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = AndroidUtil.getMetaValue(activity, "oppo_oversea_notify_url");
        }

        // Only the secret decides the init state; a missing callback URL does not fail init.
        if (TextUtils.isEmpty(appSecret)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            GameCenterSDK.init(appSecret, activity);
            initState = PurchaseInitState.InitedSuccess;
        }
    }
}
