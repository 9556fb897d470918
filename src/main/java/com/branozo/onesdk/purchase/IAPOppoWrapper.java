/*
 * Runs OPPO game center single payments. init prepares one reusable PayInfo, the callback URL and
 * a shared pay callback, then reports success to the listener. pay rewrites that PayInfo with the
 * order's data and payment type and passes it to doPay. The callback reports each outcome to the
 * listener, and exit lets the SDK decide when to quit the app.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

/**
 * OPPO支付
 */
public class IAPOppoWrapper extends IAPBaseWrapper {
    private SinglePayCallback singlePayCallback;
    /**
     * Created once in init with placeholder order "1", attach "1" and amount 3000, then
     * overwritten field by field on every pay; the callback URL set in init stays on it.
     */
    private PayInfo payInfo;

    IAPOppoWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        purchasePlatform = PlatformEnum.Oppo;
    }

    @Override
    protected void pay(String productId, String productName, String amount, String developerOrderId,
            String payType, String callbackUrl) {
        // pay depends on init having created payInfo and singlePayCallback.
        payInfo.setOrder(developerOrderId);
        payInfo.setProductDesc(productName);
        payInfo.setProductName(productName);
        // The amount is in hundredths and truncated: "30" gives 3000, but "0.29" gives 28 because
        // 100 * 0.29 is slightly below 29 as a double.
        payInfo.setAmount((int) (100 * Double.valueOf(amount)));
        payInfo.setAttach(developerPayload);
        payInfo.setShowCpSmsChannel(false);
        payInfo.setUseCachedChannel(false);
        // The payment type is 3 for Wechat, 5 for Alipay and 1 for anything else, including null.
        if (PlatformEnum.Wechat.equals(payType)) {
            payInfo.setType(3);
        } else if (PlatformEnum.Alipay.equals(payType)) {
            payInfo.setType(5);
        } else {
            payInfo.setType(1);
        }
        GameCenterSDK.getInstance().doPay(activity, payInfo, singlePayCallback);
    }

    @Override
    protected void init(String... extParams) {
        payInfo = new PayInfo("1", "1", 3000);
        if (extParams.length == 1) {
            if (!TextUtils.isEmpty(extParams[0])
                    && (extParams[0].startsWith("http://") || extParams[0].startsWith("https://"))) {
                callbackUrl = extParams[0];
            }
        }
        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = AndroidUtil.getMetaValue(activity, "oppo_notify_url");
        }
        if (!TextUtils.isEmpty(callbackUrl)) {
            payInfo.setCallbackUrl(callbackUrl);
        }

        // Success calls notifyPaySuccess before reporting; failure code 1004 is reported as Cancel
        // and other codes as Fail, with the code kept.
        singlePayCallback = new SinglePayCallback() {
            @Override
            public void onSuccess(String message) {
                notifyPaySuccess();
                PurchaseResult result = createResult(PurchaseState.Success, productId, orderId);
                result.setReason(message);
                listener.payComplete(result);
            }

            @Override
            public void onFailure(String message, int resultCode) {
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                result.setReason(message);
                result.setCode(String.valueOf(resultCode));
                if (1004 == resultCode) {
                    result.setState(PurchaseState.Cancel);
                } else {
                    result.setState(PurchaseState.Fail);
                }
                listener.payComplete(result);
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean success) {
            }
        };

        // Init always succeeds here and reports to the listener at once.
        initState = PurchaseInitState.InitedSuccess;
        listener.initComplete(purchasePlatform, initState);
    }

    @Override
    protected boolean exit() {
        // Returns true once onExit is called without throwing; the app quits later, and only when
        // the SDK invokes exitGame.
        boolean success = false;
        try {
            GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                @Override
                public void exitGame() {
                    AndroidUtil.quit(activity);
                }
            });
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
