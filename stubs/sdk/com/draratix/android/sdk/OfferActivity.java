package com.draratix.android.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the marketplace's offer screen: the offer plays through at once and reports
 * itself completed.
 */
public class OfferActivity extends Activity {

	static final int REQUEST_CODE = 0x4d4b;
	static final String EXTRA_OFFER = "offer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
