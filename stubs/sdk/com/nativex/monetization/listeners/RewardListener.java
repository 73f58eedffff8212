package com.nativex.monetization.listeners;

import com.nativex.monetization.communication.RedeemRewardData;

/**
 * Stand-in for NativeX's reward listener.
 */
public interface RewardListener {
	void onRedeem(RedeemRewardData data);
}
