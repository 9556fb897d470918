/*
 * An IAPBaseWrapper tagged with the WoStore platform; same-package code alone can build one, since
 * the constructor is package-private.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class WoStoreWrapper extends IAPBaseWrapper {
	WoStoreWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.WoStore;
	}
}
