package com.branozo.onesdk.purchase;

/**
 * Outcome of a wrapper's SDK initialisation.
 */
public enum PurchaseInitState {
	InitedSuccess, InitedFail
}
