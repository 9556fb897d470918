package com.branozo.onesdk.purchase;

/**
 * Outcome of a purchase; getState is the lower-case name passed back to the game.
 */
public enum PurchaseState {
	Success, Fail, Cancel;

	public String getState() {
		return name().toLowerCase();
	}
}
