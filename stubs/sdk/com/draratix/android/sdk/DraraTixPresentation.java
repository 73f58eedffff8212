package com.draratix.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.draratix.android.sdk.utility.DraraTixOfferHolder;

/**
 * Stand-in for the marketplace's ad presentation: there is an offer for any user of a set-up
 * helper, and showing it opens the offer's screen for a result.
 */
public class DraraTixPresentation {

	public void canShowAd(DraraTixOfferHolder.OnCanShowAdListener listener) {
		DraraTixHelper helper = DraraTixHelper.getInstance();
		listener.onCanShowAd(helper != null && helper.userId != null && !helper.userId.isEmpty());
	}

	public void show(Activity activity) {
		DraraTixHelper helper = DraraTixHelper.getInstance();
		Intent intent = new Intent(activity, OfferActivity.class)
				.putExtra(OfferActivity.EXTRA_OFFER, helper.distributorId + "/" + helper.propertyId + "/" + helper.userId);
		activity.startActivityForResult(intent, OfferActivity.REQUEST_CODE);
	}
}
