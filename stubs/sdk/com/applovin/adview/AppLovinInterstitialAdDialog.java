package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stand-in for an AppLovin interstitial. There is no ad server to load from, so it is ready only
 * while a test says one is loaded; shown, it is hidden at once (the user closes it).
 */
public final class AppLovinInterstitialAdDialog {

	/** A test's own switch, standing for the ad server: while true an interstitial is loaded. */
	public static boolean loaded;

	private AppLovinAdDisplayListener displayListener;

	AppLovinInterstitialAdDialog() {
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		this.displayListener = listener;
	}

	public boolean isAdReadyToDisplay() {
		return loaded;
	}

	public void show() {
		if (displayListener != null) {
			// Only adHidden is called, never adDisplayed, and with a null ad, unlike AppLovin.
			displayListener.adHidden(null);
		}
	}
}
