package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK's entry point: one instance per process, made at initialization.
 */
public final class AppLovinSdk {

	private static AppLovinSdk instance;

	private AppLovinSdk() {
	}

	public static synchronized void initializeSdk(Context context) {
		if (instance == null) {
			instance = new AppLovinSdk();
		}
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		initializeSdk(context);
		return instance;
	}
}
