package com.draratix.android.sdk.utility;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Stand-in for the marketplace's advertising id task: it asks Play services off the main thread
 * and always answers on the main thread, with null when the id can't be had.
 */
public class FetchGAIDTask extends AsyncTask<Void, Void, String> {

	public interface Callback {
		void onAdvertisingIdAcquired(String advertisingId);
	}

	private final Context context;
	private final Callback callback;

	public FetchGAIDTask(Activity activity, Callback callback) {
		this.context = activity.getApplicationContext();
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String advertisingId) {
		callback.onAdvertisingIdAcquired(advertisingId);
	}
}
