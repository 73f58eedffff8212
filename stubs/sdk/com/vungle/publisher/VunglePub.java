package com.vungle.publisher;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Vungle SDK. There is no ad server to download from, so an ad is cached only
 * while a test says so, and is then watched to its end; else a play request is answered unavailable.
 */
public final class VunglePub {

	/** A test's own switch, standing for the ad server: while true an ad is cached. */
	public static boolean cached;

	private static final VunglePub instance = new VunglePub();

	private String appId;
	private List<EventListener> listeners = Collections.emptyList();

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return instance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
	}

	public void setEventListeners(EventListener... listeners) {
		this.listeners = Arrays.asList(listeners);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void playAd() {
		playAd(new AdConfig());
	}

	public void playAd(AdConfig config) {
		String reason = appId == null ? "not initialized" : "no ad cached";
		for (EventListener listener : listeners) {
			if (cached && appId != null) {
				listener.onAdStart();
				// Always a full 15-second view here, while Vungle reports the ad's real length.
				listener.onVideoView(true, 15000, 15000);
				listener.onAdEnd(false);
			} else {
				listener.onAdUnavailable(reason);
			}
		}
	}
}
