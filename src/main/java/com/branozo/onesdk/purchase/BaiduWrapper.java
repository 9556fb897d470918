/*
 * Baidu payment wrapper that sets only its platform and keeps the empty hooks.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;

public class BaiduWrapper extends IAPBaseWrapper {
	BaiduWrapper(Activity activity, PurchaseListener listener) {
		super(activity, listener);
		purchasePlatform = PlatformEnum.Baidu;
	}
}
