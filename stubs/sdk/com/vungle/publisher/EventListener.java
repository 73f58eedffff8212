package com.vungle.publisher;

/**
 * Stand-in for Vungle's event listener.
 */
public interface EventListener {
	void onAdEnd(boolean wasCallToActionClicked);

	void onAdStart();

	void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

	void onAdPlayableChanged(boolean isAdPlayable);

	void onAdUnavailable(String reason);
}
