/*
 * An IAPBaseWrapper tagged with the Xiaomi platform; same-package code alone can build one, since
 * the constructor is package-private.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class XiaomiWrapper extends IAPBaseWrapper {
	XiaomiWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Xiaomi;
	}
}
