package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Kochava tracker: events are logged under the app id, not sent.
 */
public class Feature {

	private final String appId;

	public Feature(Context context, String appId) {
		this.appId = appId;
	}

	public void event(String name, String value) {
		Log.i("Kochava", appId + " event " + name + " = " + value);
	}
}
