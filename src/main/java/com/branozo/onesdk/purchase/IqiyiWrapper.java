/*
 * Iqiyi payment wrapper that sets only its platform and keeps the empty hooks.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class IqiyiWrapper extends IAPBaseWrapper {
	IqiyiWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Iqiyi;
	}
}
