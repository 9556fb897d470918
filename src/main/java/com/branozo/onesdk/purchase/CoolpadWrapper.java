/*
 * Coolpad payment wrapper: it sets only its platform, so every hook stays empty.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class CoolpadWrapper extends IAPBaseWrapper {
	CoolpadWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Coolpad;
	}
}
