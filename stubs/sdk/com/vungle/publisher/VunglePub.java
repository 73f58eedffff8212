package com.vungle.publisher;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Vungle SDK. There is no ad server to download from, so no ad is ever cached and
 * every play request is answered unavailable.
 */
public final class VunglePub {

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
			listener.onAdUnavailable(reason);
		}
	}
}
