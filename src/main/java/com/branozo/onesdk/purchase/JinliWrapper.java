/*
 * Jinli payment wrapper that sets only its platform and keeps the empty hooks.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class JinliWrapper extends IAPBaseWrapper {
	JinliWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Jinli;
	}
}
