package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK. With no ad server, an ad is shown only from what was cached
 * at its location; one on screen is closed by the back key.
 */
public final class Chartboost {

	private static final String TAG = "Chartboost";

	private static String appId;
	private static final Set<String> cachedInterstitials = new HashSet<String>();
	private static final Set<String> cachedMoreApps = new HashSet<String>();
	private static String showing;

	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		Log.i(TAG, "started for " + id);
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		showing = null;
	}

	public static void cacheInterstitial(String location) {
		if (appId != null) {
			cachedInterstitials.add(location);
		}
	}

	public static void showInterstitial(String location) {
		show(cachedInterstitials, location);
	}

	public static void cacheMoreApps(String location) {
		if (appId != null) {
			cachedMoreApps.add(location);
		}
	}

	public static void showMoreApps(String location) {
		show(cachedMoreApps, location);
	}

	/**
	 * Without a cached ad nothing is shown here, whereas Chartboost fetches the ad and shows it.
	 */
	private static void show(Set<String> cache, String location) {
		boolean cached = cache.remove(location);
		if (cached) {
			showing = location;
		}
		Log.i(TAG, (cached ? "showing " : "nothing cached at ") + location);
	}

	/**
	 * Closes the ad on screen, if any; true when there was one.
	 */
	public static boolean onBackPressed() {
		boolean closed = showing != null;
		showing = null;
		return closed;
	}
}
