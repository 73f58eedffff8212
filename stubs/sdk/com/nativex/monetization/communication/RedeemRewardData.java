package com.nativex.monetization.communication;

import com.nativex.monetization.business.reward.Reward;

import java.util.List;

/**
 * Stand-in for the rewards NativeX hands over in one redemption.
 */
public class RedeemRewardData {

	private final List<Reward> rewards;

	public RedeemRewardData(List<Reward> rewards) {
		this.rewards = rewards;
	}

	public List<Reward> getRewards() {
		return rewards;
	}
}
