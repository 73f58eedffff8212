package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;

/**
 * Stand-in for AppLovin's rewarded video. There is no ad server to load from, so a preload never
 * completes and no video is ever ready.
 */
public final class AppLovinIncentivizedInterstitial {

	private AppLovinIncentivizedInterstitial() {
	}

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(Object loadListener) {
	}

	public boolean isAdReadyToDisplay() {
		return false;
	}

	/**
	 * With nothing loaded there is nothing to show; the display listener hears it hidden at once.
	 */
	public void show(Activity activity, AppLovinAdRewardListener rewardListener, Object playbackListener,
			AppLovinAdDisplayListener displayListener, Object clickListener) {
		if (displayListener != null) {
			displayListener.adHidden(null);
		}
	}
}
