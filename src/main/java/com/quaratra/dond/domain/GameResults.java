/*
 * Plain holder for one game's outcome: win flag, tokens, cash, bonus tokens, XP and whether a
 * powerchip was unlocked. Game.getResults creates it on first request, and every field stays false
 * or zero until a setter records it.
 */
package com.quaratra.dond.domain;

public class GameResults {

	private boolean won;
	private int tokensEarned;
	private int cashEarned;
	private int bonusTokens;
	private int xpEarned;
	private boolean powerchipUnlocked;

	public boolean isWon() {
		return won;
	}

	public void setWon(boolean won) {
		this.won = won;
	}

	public int getTokensEarned() {
		return tokensEarned;
	}

	public void setTokensEarned(int tokensEarned) {
		this.tokensEarned = tokensEarned;
	}

	public int getBonusTokens() {
		return bonusTokens;
	}

	public void setBonusTokens(int bonusTokens) {
		this.bonusTokens = bonusTokens;
	}

	public int getCashEarned() {
		return cashEarned;
	}

	public void setCashEarned(int cashEarned) {
		this.cashEarned = cashEarned;
	}

	public int getXpEarned() {
		return xpEarned;
	}

	public void setXpEarned(int xpEarned) {
		this.xpEarned = xpEarned;
	}

	public boolean isPowerchipUnlocked() {
		return powerchipUnlocked;
	}

	public void setPowerchipUnlocked(boolean powerchipUnlocked) {
		this.powerchipUnlocked = powerchipUnlocked;
	}
}
