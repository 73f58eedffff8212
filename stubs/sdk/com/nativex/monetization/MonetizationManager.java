package com.nativex.monetization;

import android.app.Activity;

import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;

/**
 * Stand-in for the NativeX SDK. A session is opened for any app id, but there is no offer server,
 * so a fetch finds no ad (or fails without a session) and nothing is ever shown; rewards arrive
 * only when a test hands them over.
 */
public final class MonetizationManager {

	private static String sessionAppId;
	private static RewardListener rewardListener;

	private MonetizationManager() {
	}

	public static void createSession(Activity activity, String appId, SessionListener listener) {
		boolean opened = appId != null && !appId.isEmpty();
		sessionAppId = opened ? appId : null;
		listener.createSessionCompleted(opened, false, opened ? "session-" + appId : null);
	}

	public static void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}

	/**
	 * A test's own call, standing for the offer server: rewards for completed offers go to the
	 * reward listener, if one is set.
	 */
	public static void redeem(RedeemRewardData data) {
		if (rewardListener != null) {
			rewardListener.onRedeem(data);
		}
	}

	public static void fetchAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
		if (sessionAppId == null) {
			listener.onEvent(AdEvent.ERROR, null, "no session for " + placement);
		} else {
			listener.onEvent(AdEvent.NO_AD, null, "no ad for " + placement);
		}
	}

	/**
	 * Does nothing and never calls the listener, while NativeX reports the show through it.
	 */
	public static void showReadyAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
	}

	public static void showAd(Activity activity, NativeXAdPlacement placement) {
	}

	public static void release() {
		sessionAppId = null;
		rewardListener = null;
	}
}
