/*
 * Pays through BillingClient once Google Play services are present. init connects and reports the
 * init state to the listener. pay launches the billing flow and maps the response code to a
 * PurchaseResult. restore reports each owned product as a success, and finish consumes the owned
 * products. Every answer arrives through a BillingClient.Listener callback. billingClient is
 * created only by init, so init must succeed before pay, restore or finish.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.branozo.onesdk.PlatformEnum;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

/**
 * Google Play billing.
 */
public class GooglePlatformWrapper extends IAPBaseWrapper {
	/**
	 * Set only when Play services are available.
	 */
	private BillingClient billingClient;

	GooglePlatformWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Google;
	}

	@Override
	protected void init(String... extParams) {
		// Without Play services no client is created and the failure is reported at once.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
			initState = PurchaseInitState.InitedFail;
			listener.initComplete(purchasePlatform, initState);
			return;
		}
		billingClient = new BillingClient(activity);
		billingClient.startConnection(new BillingClient.Listener() {
			@Override
			public void onResult(int responseCode, List<String> productIds) {
				// Only BillingClient.OK counts as success. Any other code marks init as failed.
				initState = responseCode == BillingClient.OK ? PurchaseInitState.InitedSuccess : PurchaseInitState.InitedFail;
				listener.initComplete(purchasePlatform, initState);
			}
		});
	}

	@Override
	protected void pay(final String productId, String productName, String amount, final String developerOrderId,
			String payType, String callbackUrl) {
		billingClient.launchBillingFlow(activity, productId, new BillingClient.Listener() {
			@Override
			public void onResult(int responseCode, List<String> productIds) {
				// The result starts as Fail and carries the raw code. For example, OK becomes
				// Success and USER_CANCELED becomes Cancel, while any other code stays Fail.
				PurchaseResult result = createResult(PurchaseState.Fail, productId, developerOrderId);
				result.setCode(String.valueOf(responseCode));
				if (responseCode == BillingClient.OK) {
					// Reports the order that recharge stored to BI before the listener hears of
					// the success.
					notifyPaySuccess();
					result.setState(PurchaseState.Success);
				} else if (responseCode == BillingClient.USER_CANCELED) {
					result.setState(PurchaseState.Cancel);
				}
				listener.payComplete(result);
			}
		});
	}

	@Override
	protected void restore() {
		billingClient.queryPurchases(new BillingClient.Listener() {
			@Override
			public void onResult(int responseCode, List<String> productIds) {
				if (responseCode == BillingClient.OK) {
					// Each owned product gets its own Success result with no order id. A failed
					// query reports nothing.
					for (String id : productIds) {
						listener.payComplete(createResult(PurchaseState.Success, id, null));
					}
				}
			}
		});
	}

	/** The game has delivered the goods: the products the player owns are consumed. */
	@Override
	protected void finish(String platform) {
		// The query result decides what is consumed. Each returned id is consumed in turn.
		billingClient.queryPurchases(new BillingClient.Listener() {
			@Override
			public void onResult(int responseCode, List<String> productIds) {
				for (String id : productIds) {
					billingClient.consume(id);
				}
			}
		});
	}
}
