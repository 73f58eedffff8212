package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin's interstitial factory.
 */
public final class AppLovinInterstitialAd {

	private AppLovinInterstitialAd() {
	}

	public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
		// Ignores sdk and context, unlike AppLovin, whose dialog uses them.
		return new AppLovinInterstitialAdDialog();
	}
}
