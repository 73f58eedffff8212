/*
 * Groups the tunable game settings as plain public fields: token prices and conversions, game
 * costs and unlock levels, goal limits, spinner rewards, powerchip slots and costs, XP and level
 * rules, and ad provider frequencies. Game.defineGameGoal reads gameGoals through DondFacade. The
 * only logic is the cost and bonus lookups by game type and the level XP formula; everything else
 * is data.
 */
package com.quaratra.dond.domain;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;

public class GameConfig {

	public Array<GoldConversion> goldConversions;

	public Array<TokenPriceInfo> tokenPrices;

	public Array<TournamentInfo> tournaments;

	public int soloGameCost;
	public int knockOutGameCost;
	public int threeStrikesGameCost;
	public int pairDealGameCost;
	public int bankItGameCost;

	public int knockOutLevelUnlock;
	public int threeStrikesLevelUnlock;
	public int pairDealLevelUnlock;
	public int bankItLevelUnlock;

	public GameGoalsConfig gameGoals;
	public SpinnerConfig spinner;
	public int fbConnectBonus;
	public Array<PowerchipSlotInfo> powerchipSlots;
	public PowerchipsInfo powerchips;
	public PlayerXPConfig playerXP;
	public PlayerLevelsConfig playerLevels;
	public AdsInfo ads;

	public int beatBankerBonus;

	public static class GoldConversion {
		public int gold, tokens;
	}

	public static class TokenPriceInfo {
		public float price;
		public String sku;
		public int tokens;
	}

	public static class TournamentInfo {
		public int cost, prize, secondaryPrize;
	}

	public static class GameGoalsConfig {
		public int incrementalGameGoal;
		public int initialGameGoal;
		public int maxLimit;
		/**
		 * Rewards tied to the game goal, kept next to the limits that Game uses to build the goal
		 * itself.
		 */
		public int bonusTokens, bonusPowerchips, bonusXp;
	}

	public static class SpinnerConfig {
		public int friendBonus;
		public int maxFriends;
		public int dayBonus;
		public int maxDays;
		public int extraSpinCost;
		public int newUserBonus;
		public Array<Integer> reels;
		public int matchingReelsBonus;
	}

	public static class PowerchipSlotInfo {
		public int slot;
		public int unlockCost;
		public int unlockLevel;
	}

	public static class PowerchipsInfo {
		public TokensPowerchipInfo tokens;
		public BetterOfferPowerchipInfo betterOffer;
		public CaseValuePowerchipInfo caseValue;
		public BankItPowerchipInfo bankIt;
	}

	public static class PowerchipInfo {
		public String description;
		public Array<Integer> tournamentCosts;
		public int soloCost;

		/**
		 * Tournament types read tournamentCosts at index 0 to 2, so that list needs at least three
		 * entries. SOLO and every other type use soloCost.
		 */
		public int getCost(DondFacade.GameType gameType) {
			switch (gameType) {
			case SOLO:
				return soloCost;
			case TOURNAMENT_1:
				return tournamentCosts.get(0);
			case TOURNAMENT_2:
				return tournamentCosts.get(1);
			case TOURNAMENT_3:
				return tournamentCosts.get(2);
			default:
				return soloCost;
			}
		}
	}

	public static class TokensPowerchipInfo extends PowerchipInfo {
		public MinMaxValue soloBonus;
		public Array<MinMaxValue> tournamentBonuses;

		public static class MinMaxValue {
			public int min, max;
		}

		/**
		 * Uses the same tournament indexing as getCost. KNOCK_OUT and all other non-tournament
		 * types share soloBonus.
		 */
		public MinMaxValue getBonus(DondFacade.GameType gameType) {
			switch (gameType) {
			case SOLO:
				return soloBonus;
			case TOURNAMENT_1:
				return tournamentBonuses.get(0);
			case TOURNAMENT_2:
				return tournamentBonuses.get(1);
			case TOURNAMENT_3:
				return tournamentBonuses.get(2);
			case KNOCK_OUT:
				return soloBonus;
			default:
				return soloBonus;
			}
		}
	}

	public static class BetterOfferPowerchipInfo extends PowerchipInfo {
		public float bonus;
	}

	public static class CaseValuePowerchipInfo extends PowerchipInfo {
		public String descriptionKO;
		public int bonus;
	}

	public static class BankItPowerchipInfo extends PowerchipInfo {
		public String descriptionKO;
		public int bonus;
	}

	public static class PlayerXPConfig {
		public int gameWinBonus;
		public int caseOpenedBonus;
		public Array<WinAmountBonus> winAmountBonuses;

		public static class WinAmountBonus {
			public int winAmount, bonus;
		}
	}

	public static class PlayerLevelsConfig {
		public Array<LevelUpRewards> levelUpRewards;

		public int level2XP;
		public int levelUpXP;

		/**
		 * Cumulative XP needed to reach a level, computed by recursion one level at a time. For
		 * example, with level2XP 100 and levelUpXP 50, level 3 needs 150 + 100 = 250 and level 4
		 * needs 200 + 250 = 450.
		 */
		public int getLevelXp(int level) {
			if (level <= 1) {
				return 0;
			} else if (level == 2) {
				return level2XP;
			} else {
				return (levelUpXP * level) + getLevelXp(level - 1);
			}
		}

		/**
		 * fromLevel marks the level at which these token and powerchip rewards apply.
		 */
		public static class LevelUpRewards {
			public int fromLevel, tokens, powerchips;
		}
	}

	public static class AdsInfo {
		public AdsService.Provider moreGamesProvider;

		public ApplovinInfo applovin;
		public ChartboostInfo chartboost;
		public NativeXInfo nativeX;
		public VungleInfo vungle;
		public FlurryInfo flurry;
		public SponsorpayInfo sponsorpay;

		public InterstitialInfo interstitial;

		public static class ApplovinInfo {
			public int useRewarded;
			public int sessionFreq;
			public int gameFreq;
			public float revenuePerVideo;
		}

		public static class ChartboostInfo {
			public int sessionFreq;
			public int gameFreq;
		}

		public static class VungleInfo {
			public int useRewarded;
			public int sessionFreq;
			public int gameFreq;
			public float revenuePerVideo;
		}

		public static class NativeXInfo {
			public int sessionFreq;
			public int gameFreq;
			public int firstShow;
			public float exchangeRate;
			public int minPlayerLevel;
		}

		public static class SponsorpayInfo {
			public int sessionFreq;
			public int gameFreq;
			public int tokensPerVideo;
			public int firstShow;
			public float exchangeRate;
			public int minPlayerLevel;
		}

		public static class FlurryInfo {
			public int videoTokenAwards;
			public int videoResultsFreq;
			public int offerTokensAwards;
			public int showTakeover;
		}

		/**
		 * Each provider has a start frequency and an end frequency.
		 */
		public static class InterstitialInfo {
			public int sessionFreq;
			public int applovinFreq;
			public int applovinFreqEnd;
			public int chartboostFreq;
			public int chartboostFreqEnd;

			public int vungleFreq;
			public int vungleFreqEnd;

			public int nativeXFreq;
			public int nativeXFreqEnd;

			public int fbAudienceFreq;
			public int fbAudienceFreqEnd;

			public int gameFreq;
		}
	}
}
