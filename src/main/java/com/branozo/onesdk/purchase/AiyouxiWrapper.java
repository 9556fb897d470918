/*
 * Aiyouxi payment wrapper: it sets only its platform, and every hook stays empty.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class AiyouxiWrapper extends IAPBaseWrapper {
	AiyouxiWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Aiyouxi;
	}
}
