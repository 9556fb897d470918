/*
 * Holds the shared state and empty default behaviour of a payment wrapper. initSdk hands its
 * parameters to init. recharge stores the current order in fields, and recharge2 sends an order to
 * pay. notifyPaySuccess reports the stored order to BIManager, so recharge must come before a
 * success report for the right order to be sent. createResult builds results stamped with
 * purchasePlatform. Every lifecycle hook here is empty.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.bi.BIManager;

/**
 * Base of the payment wrappers. PurchaseController calls the entry points (initSdk, recharge,
 * recharge2, restore, finish, the lifecycle calls); a wrapper fills in the hooks (init, pay, exit).
 */
public abstract class IAPBaseWrapper {
	public static final String NEED_LOGIN_CODE = "need_login";

	protected Activity activity;
	protected PurchaseListener listener;
	/**
	 * Stamped on every result by createResult. Subclasses set it in their constructor.
	 */
	protected PlatformEnum purchasePlatform = PlatformEnum.Null;
	/**
	 * Stays null until a wrapper's init answers. Only InitedSuccess makes isInited true.
	 */
	protected PurchaseInitState initState = null;
	/**
	 * Bound to the main looper, so posted work runs on the UI thread whichever thread created the
	 * wrapper.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());

	// The current order, stored by recharge.
	protected String productId;
	protected String productName;
	protected String price;
	protected String orderId;
	protected String developerPayload;
	protected String callbackUrl;

	IAPBaseWrapper(Activity activity, PurchaseListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	protected void init(String... extParams) {
	}

	protected void pay(String productId, String productName, String amount, String developerOrderId,
			String payType, String callbackUrl) {
	}

	protected boolean exit() {
		return false;
	}

	protected void restore() {
	}

	protected void finish(String platform) {
	}

	protected void initSdk(String... params) {
		// All parameters go to init unchanged. The base init ignores them.
		init(params);
	}

	public boolean isInited() {
		return initState == PurchaseInitState.InitedSuccess;
	}

	protected boolean isExitSupported() {
		// Answers by calling exit, so a wrapper's exit hook runs whenever support is checked. The
		// base answers false.
		return exit();
	}

	protected void recharge(String productId, String productName, String price, String orderId,
			String payload, String userId, String level, String branch) {
		this.productId = productId;
		this.productName = productName;
		this.price = price;
		this.orderId = orderId;
		this.developerPayload = payload;
	}

	protected void recharge2(String productId, String productName, String price, String orderId,
			String payType, String originalData) {
		// pay receives the stored callbackUrl field as its last argument.
		pay(productId, productName, price, orderId, payType, callbackUrl);
	}

	protected void destroy2() {
		// Runs the same onDestroy hook as the lifecycle call.
		onDestroy();
	}

	protected PurchaseResult createResult(PurchaseState state, String productId, String orderId) {
		PurchaseResult result = new PurchaseResult(purchasePlatform, state);
		result.setProductId(productId);
		result.setOrderId(orderId);
		return result;
	}

	protected PurchaseResult createResult(PurchaseState state, String productId, String orderId, String reason) {
		PurchaseResult result = createResult(state, productId, orderId);
		result.setReason(reason);
		return result;
	}

	/**
	 * Reports the current order as paid.
	 */
	protected void notifyPaySuccess() {
		// Uses the fields that the last recharge stored, with the currency fixed to CNY. For
		// example, recharge with price "6" and order "A1" makes this send A1, CNY, 6.
		reportOrder(orderId, "CNY", price);
	}

	/**
	 * Sends a paid order to the BI gateway.
	 */
	protected void reportOrder(String orderId, String currency, String amount) {
		BIManager.getInstance().recordOrder(orderId, currency, amount);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	protected void onConfigurationChanged(boolean landscape) {
	}

	protected void onCreate() {
	}

	protected void onDelegate(Intent intent, Activity activity) {
	}

	protected void onDestroy() {
	}

	protected void onNewIntent(Intent intent) {
	}

	protected void onPause() {
	}

	protected void onRestart() {
	}

	protected void onResume() {
	}

	protected void onStart() {
	}

	protected void onStop() {
	}

	protected void onWindowFocusChanged(boolean hasFocus) {
	}
}
