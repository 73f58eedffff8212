package com.draratix.android.sdk.utility;

/**
 * Stand-in for the marketplace's offer holder; only its listener type is used.
 */
public class DraraTixOfferHolder {

	public interface OnCanShowAdListener {
		void onCanShowAd(boolean canShow);
	}
}
