package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;

/**
 * Stand-in for AppLovin's rewarded video. There is no ad server to load from, so a video is ready
 * only while a test says one is loaded, and the test answers its reward listener.
 */
public final class AppLovinIncentivizedInterstitial {

	/** A test's own switch, standing for the ad server: while true a video is loaded. */
	public static boolean loaded;
	/** The reward listener of the video shown last, for a test to answer as the ad server would. */
	public static AppLovinAdRewardListener shownRewardListener;

	private AppLovinIncentivizedInterstitial() {
	}

	public static AppLovinIncentivizedInterstitial create(Context context) {
		return new AppLovinIncentivizedInterstitial();
	}

	public void preload(Object loadListener) {
	}

	public boolean isAdReadyToDisplay() {
		return loaded;
	}

	/**
	 * The display listener hears the video hidden at once; its reward listener is kept for the test.
	 */
	public void show(Activity activity, AppLovinAdRewardListener rewardListener, Object playbackListener,
			AppLovinAdDisplayListener displayListener, Object clickListener) {
		shownRewardListener = rewardListener;
		if (displayListener != null) {
			// Unlike the SDK, no adDisplayed comes first, and the ad passed is null.
			displayListener.adHidden(null);
		}
	}
}
