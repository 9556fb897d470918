package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

/**
 * iPayNow payment wrapper: it sets only its platform, so every hook stays empty.
 */
public class IPayNowWrapper extends IAPBaseWrapper {
	IPayNowWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.iPayNow;
	}
}
