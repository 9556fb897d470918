package com.branozo.onesdk.purchase;

import android.app.Activity;

/**
 * Base of the wrappers that first request an order from the channel's server (Vivo): recharge2
 * starts requestOrder, and on resume checkPayTimeout looks for a payment that never answered.
 */
public abstract class BasePurchase extends IAPBaseWrapper {
	protected String notifyUrl;
	protected boolean payStarted = false;
	protected long checkDelayMillis = 3000;

	BasePurchase(Activity activity, PurchaseListener listener) {
		super(activity, listener);
	}

	protected abstract void requestOrder(String productId, String productName, String price,
			String orderId, String payType, String extraInfo);

	protected void checkPayTimeout() {
	}

	@Override
	protected void recharge2(String productId, String productName, String price, String orderId,
			String payType, String originalData) {
		payStarted = true;
		requestOrder(productId, productName, price, orderId, payType, originalData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkPayTimeout();
	}

	protected PurchaseResult createPurchaseResult(PurchaseState state, String productId, String orderId) {
		return createResult(state, productId, orderId);
	}

	protected PurchaseResult createPurchaseResult(PurchaseState state, String productId, String orderId,
			String originalData) {
		PurchaseResult result = createResult(state, productId, orderId);
		result.setOriginalData(originalData);
		return result;
	}
}
