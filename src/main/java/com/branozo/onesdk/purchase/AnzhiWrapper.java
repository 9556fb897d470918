/*
 * Anzhi payment wrapper that sets only its platform and keeps the empty hooks.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class AnzhiWrapper extends IAPBaseWrapper {
	AnzhiWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Anzhi;
	}
}
