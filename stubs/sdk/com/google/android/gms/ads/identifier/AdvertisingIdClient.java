package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' advertising id: a random id made on the first request and kept on
 * the device. It must be asked for off the main thread.
 */
public final class AdvertisingIdClient {

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}

	private AdvertisingIdClient() {
	}

	public static synchronized Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("the advertising id must not be asked for on the main thread");
		}
		// Each app keeps its own random id here, unlike Play services, whose id is one per device.
		SharedPreferences store = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
		String id = store.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			store.edit().putString("id", id).apply();
		}
		return new Info(id);
	}
}
