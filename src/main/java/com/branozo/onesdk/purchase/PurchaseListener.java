/*
 * Receives per-platform init results, purchase results and product lists from the purchase
 * wrappers.
 */
package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

public interface PurchaseListener {
	public void initComplete(PlatformEnum platform, PurchaseInitState state);
	public void payComplete(PurchaseResult pr);
	public void updateProducts(String products);
}
