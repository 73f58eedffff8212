package com.draratix.mediate;

import android.app.Activity;

import com.google.gson.JsonObject;

/**
 * One ad provider behind mediation. Adapters are created by reflection with a no-argument
 * constructor, and are called on the main thread only.
 */
public interface HyprMediateAdapter {

	/**
	 * Sets the adapter up from its provider configuration; answers null when it cannot be used.
	 */
	HyprMediateAdapter init(Activity activity, JsonObject configuration, String userId, HyprMediateAdapterDelegate delegate);

	/**
	 * Answers through the callback rather than a return value, so the adapter may answer later.
	 */
	void canShowAd(HyprMediate.CanShowAdCallback callback);

	void showAd(Activity activity);

	/**
	 * The user id can change after init, which takes one as well.
	 */
	void setUserId(String userId);

	int version();

	String adProviderSdkVersion();

	/**
	 * The mediation adapter API the adapter was written for; only version 1 is accepted.
	 */
	int requiredAdapterAPIVersion();

	void onResume(Activity activity);

	void onPause(Activity activity);
}
