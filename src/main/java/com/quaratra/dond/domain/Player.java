/*
 * Keeps a player's progression (xp, level, tokens, power chip slots, wildcard chips) and a lazily
 * created Stats record of counters and timestamps. Its decisions read tuning values from the
 * DondFacade singleton's game config: level-ups and their rewards, the weekly highscore reset, the
 * play streak, the daily spinner, the startup funnel, and the choice of interstitial ad. Level-ups
 * run automatically whenever xp is set or added.
 */
package com.quaratra.dond.domain;

import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class Player {
	
	public boolean updatedLegacyData;
	private int xp;
	private int level;
	private int tokens;
	private boolean noads;
	private boolean subscribedEmail;
	private boolean subscribedEmailAsked;
	/**
	 * Starts at 2; levelUp can raise it as far as 5.
	 */
	private int powerchipSlots = 2;
	private int wildcardPowerchips;
	private int totalCashEarned;
	private Stats stats; 
	
	/**
	 * Funnel steps in order; the funnel methods compare these values numerically, so their order
	 * defines progress.
	 */
	public static final int FUNNEL_STATE_APP_LAUNCH = 0;
	public static final int FUNNEL_STATE_GAME_LAUNCH = 1;
	public static final int FUNNEL_STATE_GAME_COMPLETE = 2;
	public static final int FUNNEL_STATE_SPINNER_PRESENTED = 3;
	public static final int FUNNEL_STATE_SPINNER_COMPLETED = 4;
	public static final int FUNNEL_STATE_MAIN_MENU_PRESENTED = 5;
	public static final int FUNNEL_STATE_POWERCHIP_MENU_PRESENTED = 6;
	public static final int FUNNEL_STATE_DONE = 7;
	
	/**
	 * Public mutable counters and dates, read and written directly by Player's methods; the
	 * constructor stamps the highscore reset time as now and starts the funnel at app launch.
	 */
	public static class Stats {
		public int totalPlays;
		public int weeklyHighscore;
		public long lastHighscoreResetDate;
		public int consecutiveDays;
		public long lastPlayDate;
		public int friendsCount;
		public int nativeXSessionCounter;
		public int chartboostSessionCounter;
		public int applovinSessionCounter;
		public int flurryGameCounter;
		public int rateAppGameCounter;
		public boolean showedRateApp;
		public int nativeXGameCounter;
		public int chartboostGameCounter;
		public int applovinGameCounter;
		public long lastSpinDate;
		public int startupFunnelState;
		public int interstitialSessionCounter;
		public int interstitialGameCounter;
		public int nativeXHomeScreenCounter;
		
		public Stats() {
			lastHighscoreResetDate = new Date().getTime();
			startupFunnelState = Player.FUNNEL_STATE_APP_LAUNCH;
		}
	}
	

	public Player() {
	}
	
	public int getXp() {
		return xp;
	}

	/**
	 * Setting xp can only raise the level; a lower value leaves the level unchanged.
	 */
	public void setXp(int xp) {
		this.xp = xp;
		checkForLevelUp();
	}

	public void addXp(int xp) {
		this.xp += xp;
		checkForLevelUp();
	}

	private void checkForLevelUp() {
		// Loops so that one large xp gain can cross several thresholds; each pass calls levelUp
		// and grants that level's rewards.
		while (xp >= DondFacade.getInstance().getGameConfig().playerLevels.getLevelXp(level + 1)) {
			levelUp();
		}
	}

	private void levelUp() {
		GameConfig config = DondFacade.getInstance().getGameConfig();
		
		level++;
		
		GameConfig.PlayerLevelsConfig.LevelUpRewards rewards;
		// Picks the reward tier by comparing the new level with the fromLevel of entries 1 and 2,
		// so the list needs at least three entries. Example: with fromLevel values 10 and 20,
		// level 15 uses entry 1.
		if (level < config.playerLevels.levelUpRewards.get(1).fromLevel)
			rewards = config.playerLevels.levelUpRewards.get(0);
		else if (level < config.playerLevels.levelUpRewards.get(2).fromLevel)
			rewards = config.playerLevels.levelUpRewards.get(1);
		else
			rewards = config.playerLevels.levelUpRewards.get(2);
		
		wildcardPowerchips += rewards.powerchips;
		addTokens(rewards.tokens);
		
		// Checks each slot not yet unlocked, up to a maximum of 5, against config entry i-2,
		// adding one slot for each unlockLevel the player has reached. Example: with 2 slots and
		// the unlock levels for entries 0 and 1 reached, the count becomes 4.
		for (int i=powerchipSlots; i<5; i++) {
			if (level >= config.powerchipSlots.get(i-2).unlockLevel) {
				powerchipSlots += 1;
			}
		}
	}

	public int getLevel() {
		return level;
	}
	
	public float getNextLevelProgress() {
		GameConfig.PlayerLevelsConfig config = DondFacade.getInstance().getGameConfig().playerLevels;
		int currLevelXp = config.getLevelXp(level);
		int nextLevelXp = config.getLevelXp(level + 1);
		// Fraction of the way from the current level's xp to the next one; e.g. xp 150 between
		// thresholds 100 and 200 gives 0.5.
		return (float)(xp - currLevelXp) / (nextLevelXp - currLevelXp);
	}

	public boolean getNoAds() {
		return noads;
	}

	public void setNoAds(boolean noads) {
		this.noads = noads;
	}

	public boolean getSubscribedEmail() {
		return subscribedEmail;
	}

	public void setSubscribedEmail(boolean subscribedEmail) {
		this.subscribedEmail = subscribedEmail;
	}
	
	public boolean getSubscribedEmailAsked() {
		return subscribedEmailAsked;
	}

	public void setSubscribedEmailAsked(boolean subscribedEmailAsked) {
		this.subscribedEmailAsked = subscribedEmailAsked;
	}

	public int getTokens() {
		return tokens;
	}

	public void setTokens(int tokens) {
		this.tokens = tokens;
	}

	public void addTokens(int tokens) {
		this.tokens += tokens;
	}

	public void takeTokens(int tokens) {
		this.tokens -= tokens;
	}

	public int getPowerchipSlots() {
		return powerchipSlots;
	}

	public void setPowerchipSlots(int powerchipSlots) {
		this.powerchipSlots = powerchipSlots;
	}

	public int getWildcardPowerchips() {
		return wildcardPowerchips;
	}

	public void setWildcardPowerchips(int wildcardPowerchips) {
		this.wildcardPowerchips = wildcardPowerchips;
	}

	public int getTotalCashEarned() {
		return totalCashEarned;
	}

	public void setTotalCashEarned(int totalCashEarned) {
		this.totalCashEarned = totalCashEarned;
	}
	
	/**
	 * Resets the weekly highscore once the elapsed days reach the next week boundary after the
	 * last reset. Returns true only when a reset happened.
	 */
	public boolean checkToResetWeeklyHighscore() {
		boolean reset = false;
		Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(getStats().lastHighscoreResetDate);

	    //daysTillReset
	    int lastResetDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
	    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a reset on Wednesday (4) waits 4
	    // days until Sunday, and a reset on Sunday waits a full 7 days.
	    int daysTillReset = (7 - lastResetDayOfWeek) + 1;
	    
		Date currDate = new Date();
		long dayDiff = TimeUtils.getDays(currDate.getTime() - getStats().lastHighscoreResetDate);
		if (dayDiff >= daysTillReset) {
			// Storing the current time makes the next deadline count from this reset's weekday.
			getStats().lastHighscoreResetDate = currDate.getTime();
			getStats().weeklyHighscore = 0;
			reset = true;
		}
		return reset;
	}
	
	/**
	 * Compares day numbers from TimeUtils.getDays: the next day extends the streak, a later day
	 * restarts it at 1, and the same day leaves it unchanged. The last play date is updated in
	 * every case, so a first play (lastPlayDate 0) starts the streak at 1.
	 */
	public void calculateConsecutiveDays() {
		Date currDate = new Date();
		
		long lastPlayDay = TimeUtils.getDays(getStats().lastPlayDate);
		long currDay = TimeUtils.getDays(currDate.getTime());
		
		if (currDay == lastPlayDay + 1) {
			getStats().consecutiveDays++;
		} else if (currDay > lastPlayDay) {
			getStats().consecutiveDays = 1;
		}

		getStats().lastPlayDate = currDate.getTime();
	}

	public int getStartupFunnelState() {
		return getStats().startupFunnelState;
	}
	
	public void setStartupFunnelState(int state) {
		getStats().startupFunnelState = state;
	}
	
	/**
	 * Completed means the funnel has moved past the step; reached means it sits exactly on it.
	 */
	public boolean hasCompletedFunnelEvent(int state) {
		return getStats().startupFunnelState > state;
	}
	
	public boolean hasReachedFunnelEvent(int state) {
		return getStats().startupFunnelState == state;
	}

	/**
	 * Advances only from the given step, so calls made out of order or repeated calls change
	 * nothing.
	 */
	public void completeFunnelEvent(int state) {
		if (getStats().startupFunnelState == state) {
			getStats().startupFunnelState++;
		}
	}
	
	/**
	 * Only reads lastSpinDate; callers must update it after a spin.
	 */
	public boolean checkToShowSpinner() {
		boolean show = true;
		
		//always show while at the spinner funnel step, otherwise once per day
		if (!hasReachedFunnelEvent(Player.FUNNEL_STATE_SPINNER_PRESENTED)) {

			Calendar currentCalendar = Calendar.getInstance();
			
			Calendar lastSpinCalendar = Calendar.getInstance();
			lastSpinCalendar.setTimeInMillis(getStats().lastSpinDate);

			// Builds a day key (day of year + year × 366) that rises across year boundaries; the
			// spinner shows only when today's key is greater than the last spin's key, so a
			// lastSpinDate of 0 always allows it.
			long lastSpinDay = lastSpinCalendar.get(Calendar.DAY_OF_YEAR) + lastSpinCalendar.get(Calendar.YEAR)*366;
			long currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR) + currentCalendar.get(Calendar.YEAR)*366;
			
			if (currentDay <= lastSpinDay) {
				show = false;
			}
		}
		
		return show;
	}
	
	/**
	 * Returns null unless the session or game counter has reached its frequency, where a frequency
	 * of 0 disables that trigger. It does not reset the counters. endGame selects the end-of-game
	 * weights.
	 */
	public AdsService.Provider getInterstitialToShow(boolean endGame) {
		AdsService.Provider show = null;
		int sessionFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.sessionFreq;
		int gameFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.gameFreq;
		
		if ((getStats().interstitialSessionCounter >= sessionFreq && sessionFreq != 0)
				|| (getStats().interstitialGameCounter >= gameFreq && gameFreq != 0)) {
			int chartboostFreq;
			if (endGame)
				chartboostFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.chartboostFreqEnd;
			else
				chartboostFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.chartboostFreq;
			
			int nativeXFreq;
			if (endGame)
				nativeXFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.nativeXFreqEnd;				
			else
				nativeXFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.nativeXFreq;
			
			int applovinFreq;
			if (endGame)
				applovinFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.applovinFreqEnd;				
			else
				applovinFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.applovinFreq;

			int fbAudienceFreq;
			if (endGame)
				fbAudienceFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.fbAudienceFreqEnd;				
			else
				fbAudienceFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.fbAudienceFreq;

			int vungleFreq;
			if (endGame)
				vungleFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.vungleFreqEnd;				
			else
				vungleFreq = DondFacade.getInstance().getGameConfig().ads.interstitial.vungleFreq;
			
			// Summed as a float so that the weight ratios below are fractional rather than integer
			// division.
			float total = chartboostFreq+nativeXFreq+applovinFreq+fbAudienceFreq+vungleFreq;
			// On this store, the choice is a fixed 50/50 between two providers and ignores the
			// weights.
			if (DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)){
				if (Math.random() <= 0.50) {
					show = AdsService.Provider.AMAZONADS;
				} else {
					show = AdsService.Provider.APPLOVIN;
				}
			}else{
				if (total == 0) {
					show = AdsService.Provider.HYPERMX;
				}else{
					// The random value falls into cumulative bands for chartboost, nativeX and
					// fbAudience; every other outcome gives HYPERMX. Example: weights chartboost
					// 2, nativeX 1, applovin 1 and the rest 0 make total 4, so below 0.5 picks
					// CHARTBOOST, below 0.75 picks NATIVEX, and otherwise HYPERMX.
					double rand = Math.random();
					if (rand < chartboostFreq / total) {
						show = AdsService.Provider.CHARTBOOST;
					} else if (rand >= chartboostFreq / total && rand < (chartboostFreq / total) + (nativeXFreq / total)) {
						show = AdsService.Provider.NATIVEX;
					} else if (rand >= (chartboostFreq / total) + (nativeXFreq / total) && rand < (chartboostFreq / total) + (nativeXFreq / total)+ (fbAudienceFreq / total)) {
						show = AdsService.Provider.FBAUDIENCE;
					} else if (rand >= (chartboostFreq / total) + (nativeXFreq / total) + (fbAudienceFreq / total) && rand < (chartboostFreq / total) + (nativeXFreq / total)+ (fbAudienceFreq / total) + (vungleFreq / total)) {
						show = AdsService.Provider.HYPERMX;
					}else{
						show = AdsService.Provider.HYPERMX;
					}
				}
			}
		}
		
		return show;
	}
	

	/**
	 * When it fires, both chartboost counters go back to zero, so the next showing needs the full
	 * frequency again.
	 */
	public boolean checkToShowChartboost() {
		boolean show = false;
		int sessionFreq = DondFacade.getInstance().getGameConfig().ads.chartboost.sessionFreq;
		int gameFreq = DondFacade.getInstance().getGameConfig().ads.chartboost.gameFreq;
		if ((getStats().chartboostSessionCounter >= sessionFreq && sessionFreq != 0)
				|| (getStats().chartboostGameCounter >= gameFreq && gameFreq != 0)) {
			getStats().chartboostSessionCounter = 0;
			getStats().chartboostGameCounter = 0;
			show = true;
		}
		return show;
	}
	
	public boolean checkToShowNativeXOffer() {
		boolean show = false;
		GameConfig.AdsInfo.NativeXInfo config = DondFacade.getInstance().getGameConfig().ads.nativeX;
		// Requires a level of at least minPlayerLevel − 1 and a nonzero firstShow before the
		// frequency counters are considered; both counters reset when it fires.
		if (getLevel() >= config.minPlayerLevel - 1 && config.firstShow != 0) {
			if ((getStats().nativeXSessionCounter >= config.sessionFreq && config.sessionFreq != 0)
					 || (getStats().nativeXGameCounter >= config.gameFreq && config.gameFreq != 0)) {
				getStats().nativeXSessionCounter = 0;
				getStats().nativeXGameCounter = 0;
				show = true;
			}
		}
		return show;
	}
	
	public void incrementSessionCounters() {
		getStats().nativeXSessionCounter++;
		getStats().chartboostSessionCounter++;
		getStats().applovinSessionCounter++;
		getStats().interstitialSessionCounter++;
	}
	
	/**
	 * Besides the ad counters, this also advances the flurry and rate-app counters, which this
	 * class does not read.
	 */
	public void incrementGameCounters() {
		getStats().nativeXGameCounter++;
		getStats().chartboostGameCounter++;
		getStats().applovinGameCounter++;
		getStats().flurryGameCounter++;
		getStats().rateAppGameCounter++;
		getStats().interstitialGameCounter++;
	}

	// creates the stats lazily when they are missing
	public Stats getStats() {
		if (stats == null)
			stats = new Stats();
		return stats;
	}
}
