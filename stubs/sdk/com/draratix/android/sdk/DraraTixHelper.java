package com.draratix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.draratix.android.sdk.api.data.Offer;

/**
 * Stand-in for the offer marketplace SDK's entry point: one helper per process, holding the
 * distributor, property and user it serves. It turns the result of an offer's screen into the
 * listener's completed or cancelled call.
 */
public class DraraTixHelper {

	public interface DraraTixListener {
		void onOfferCompleted(Offer offer);

		void onOfferCancelled(Offer offer);

		@Deprecated
		void onUserOptedOut();

		@Deprecated
		void onNoContentAvailable();
	}

	private static DraraTixHelper instance;

	final String distributorId;
	final String propertyId;
	final String userId;

	private DraraTixHelper(String distributorId, String propertyId, String userId) {
		this.distributorId = distributorId;
		this.propertyId = propertyId;
		this.userId = userId;
	}

	public static synchronized DraraTixHelper getInstance(Context context, String distributorId, String propertyId, String userId) {
		if (instance == null) {
			instance = new DraraTixHelper(distributorId, propertyId, userId);
		}
		return instance;
	}

	public static synchronized DraraTixHelper getInstance() {
		return instance;
	}

	public static synchronized DraraTixHelper resetInstance(Context context, String distributorId, String propertyId, String userId) {
		instance = new DraraTixHelper(distributorId, propertyId, userId);
		return instance;
	}

	/**
	 * An offer screen that finished OK was completed; any other end cancels it. Results of other
	 * requests are not the marketplace's.
	 */
	public void processActivityResult(Activity activity, int requestCode, int resultCode, Intent data, DraraTixListener listener) {
		if (requestCode != OfferActivity.REQUEST_CODE) {
			return;
		}
		Offer offer = new Offer(data == null ? null : data.getStringExtra(OfferActivity.EXTRA_OFFER));
		if (resultCode == Activity.RESULT_OK) {
			listener.onOfferCompleted(offer);
		} else {
			listener.onOfferCancelled(offer);
		}
	}
}
