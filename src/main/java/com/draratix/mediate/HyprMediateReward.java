/*
 * Immutable pair of a currency name and a whole amount; toString puts the amount first, so 25 and
 * "coins" give "25 coins".
 */
package com.draratix.mediate;

/**
 * The virtual currency earned by watching an ad.
 */
public class HyprMediateReward {

	private final String currencyName;
	private final long amount;

	public HyprMediateReward(String currencyName, long amount) {
		this.currencyName = currencyName;
		this.amount = amount;
	}

	public long virtualCurrencyAmount() {
		return amount;
	}

	public String virtualCurrencyName() {
		return currencyName;
	}

	@Override
	public String toString() {
		return amount + " " + currencyName;
	}
}
