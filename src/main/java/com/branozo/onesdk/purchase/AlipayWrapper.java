/*
 * Alipay payment wrapper: it sets only its platform, so every hook stays empty.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class AlipayWrapper extends IAPBaseWrapper {
	AlipayWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Alipay;
	}
}
