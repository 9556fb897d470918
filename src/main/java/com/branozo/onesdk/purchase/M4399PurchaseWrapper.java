/*
 * Adapts the cn.m4399 SingleOperateCenter SDK to the common purchase wrapper. initSdk configures
 * the SDK and registers its two callbacks, recharge2 starts a payment, and the callbacks turn the
 * outcome into at most one payComplete per purchase. The delivered flag and rechargeMessage are
 * shared by recharge2 and both callbacks, and recharge2 resets them before each payment.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;

public class M4399PurchaseWrapper extends IAPBaseWrapper {
    private String rechargeMessage = "";
    /**
     * Set once payComplete has gone out for the current purchase; both callbacks check it, so a
     * late second callback stays silent.
     */
    private boolean delivered = false;

    M4399PurchaseWrapper(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        purchasePlatform = PlatformEnum.M4399;
    }

    @Override
    protected void destroy2() {
        SingleOperateCenter.getInstance().destroy();
    }

    @Override
    protected void recharge2(String productId, final String productName, String price, final String orderId, String payType, final String originalData) {
        // The reset happens before the SDK call, so a message or delivered flag left over from the
        // previous purchase cannot affect this one.
        this.rechargeMessage = "";
        // The cast truncates toward zero, so the controller's price "6.99" becomes 6 and "0.50"
        // becomes 0.
        int amount = (int) Float.parseFloat(price);
        this.delivered = false;
        SingleOperateCenter.getInstance().recharge(this.activity, String.valueOf(amount), productName, developerPayload + "|" + orderId);
    }

    @Override
    protected void initSdk(String ... params) {
        String key = "";
        String name = "";
        int orientation = 1;
        // Parameters are used only when at least three are given. With fewer, key and name start
        // empty and come from manifest meta-data, and orientation stays 1. A non-numeric third
        // parameter makes parseInt throw NumberFormatException.
        if(params.length >= 3) {
            key = params[0];
            name = params[1];
            orientation = Integer.parseInt(params[2]);
        }

        if(TextUtils.isEmpty(key)) {
            key = AndroidUtil.getMetaValue(activity, "game_key_4399");
        }

        if(TextUtils.isEmpty(name)) {
            name  = AndroidUtil.getMetaValue(activity, "game_name");
        }

        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(name)) {
            this.initState = PurchaseInitState.InitedFail;
        }else{
            SingleOperateCenter.SingleRechargeListener rechargeListener = new SingleOperateCenter.SingleRechargeListener() {
                // Starts from a Fail result that carries the inherited productId and orderId and
                // the last stored message, and upgrades it to Success on success. Only the first
                // report for a purchase goes out, and only a success reports the order with the
                // SDK's order id and amount in CNY. The SDK gets the success flag back unchanged.
                public boolean notifyDeliverGoods(boolean success, RechargeOrder order) {
                    PurchaseResult result = M4399PurchaseWrapper.this.createResult(PurchaseState.Fail, M4399PurchaseWrapper.this.productId, M4399PurchaseWrapper.this.orderId, rechargeMessage);
                    if(success){
                        result.setState(PurchaseState.Success);
                    }
                    if (!delivered) {
                        if(result.getState().equals(PurchaseState.Success)){
                            M4399PurchaseWrapper.this.reportOrder(order.getOrderId(), "CNY", order.getJe());
                        }
                        M4399PurchaseWrapper.this.listener.payComplete(result);
                        delivered = true;
                    }
                    return success;
                }

                // A success only stores the message for notifyDeliverGoods. A failure is reported
                // after 3000 ms, and only if notifyDeliverGoods has not already reported.
                public void onRechargeFinished(boolean success, String message) {
                    M4399PurchaseWrapper.this.rechargeMessage = message;
                    if(!success){
                        final PurchaseResult result = M4399PurchaseWrapper.this.createResult(PurchaseState.Fail, M4399PurchaseWrapper.this.productId, M4399PurchaseWrapper.this.orderId, message);
                        M4399PurchaseWrapper.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!delivered) {
                                    delivered = true;
                                    M4399PurchaseWrapper.this.listener.payComplete(result);
                                }
                            }
                        }, 3000);
                    }
                }
            };
            (new OperateCenterConfig.Builder(this.activity)).setDebugEnabled(false).setOrientation(orientation).setSupportExcess(false).setGameKey(key).setGameName(name).build();
            SingleOperateCenter.getInstance().init(this.activity, rechargeListener);
            this.initState = PurchaseInitState.InitedSuccess;
        }
    }
}
