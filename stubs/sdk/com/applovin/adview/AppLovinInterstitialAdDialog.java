package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * Stand-in for an AppLovin interstitial. There is no ad server to load from, so it is never ready;
 * shown anyway, it is hidden at once.
 */
public final class AppLovinInterstitialAdDialog {

	private AppLovinAdDisplayListener displayListener;

	AppLovinInterstitialAdDialog() {
	}

	public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
		this.displayListener = listener;
	}

	public boolean isAdReadyToDisplay() {
		return false;
	}

	public void show() {
		if (displayListener != null) {
			displayListener.adHidden(null);
		}
	}
}
