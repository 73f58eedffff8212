package com.draratix.mediate;

/**
 * What the app hears from HyprMediate, always on the main thread.
 */
public interface HyprMediateListener {

	/**
	 * True or false, the app hears whether an ad can be displayed now.
	 */
	void hyprMediateCanShowAd(boolean adCanBeDisplayed);

	void hyprMediateRewardDelivered(HyprMediateReward reward);

	void hyprMediateErrorOccurred(HyprMediateError error);

	void hyprMediateStartedDisplaying();

	void hyprMediateFinishedDisplaying();
}
