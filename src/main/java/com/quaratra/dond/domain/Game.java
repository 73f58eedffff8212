/*
 * Holds the state of one case-opening game and the calculations on it. generateModels builds 26
 * Model entries: each gets one value from CASE_VALUES, shuffled unless cheat is set, plus
 * appearance attributes. placePowerchips then attaches Powerchip objects to distinct models, so it
 * must run after generateModels. The banker offer is the average of the values still in play,
 * scaled by the picks counter. The nested PlayerInfo type carries a player's offers, accepted
 * round and earnings for display.
 */
package com.quaratra.dond.domain;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.DondFacade.GameType;
import com.quaratra.dond.game.states.GameState;

public class Game {

	/**
	 * Prize values in ascending order, so an index here is also the value's rank; its length (26)
	 * sets how many models a game has.
	 */
	public static final int[] CASE_VALUES = new int[] {
			1, 5, 10, 15, 25, 50, 75, 100, 200, 300, 400, 500, 750, 1000, 5000, 10000, 25000, 50000, 75000, 100000, 200000, 300000, 400000, 500000, 750000, 1000000 };

	/**
	 * One row per model position, read as skin tone, hair type and hair color; it has the same 26
	 * rows as CASE_VALUES, so generateModels can index it by position.
	 */
	private static final int[][] STATIC_MODELS = new int[][] { { 1, 2, 0 }, { 0, 0, 1 }, { 1, 1, 2 }, { 2, 0, 1 }, { 1, 2, 3 }, { 1, 1, 1 }, { 0, 1, 2 }, { 2, 0, 0 }, { 2, 0, 3 },
			{ 1, 0, 0 }, { 0, 1, 0 }, { 1, 2, 3 }, { 1, 0, 0 }, { 2, 0, 2 }, { 0, 2, 1 }, { 2, 0, 2 }, { 2, 2, 3 }, { 0, 0, 1 }, { 1, 0, 2 }, { 0, 2, 0 },
			{ 0, 0, 1 }, { 0, 1, 3 }, { 1, 1, 3 }, { 0, 2, 1 }, { 2, 2, 1 }, { 2, 1, 0 } };

	private GameState savedState;
	private GameType gameType;

	/**
	 * Multiplier for getBankerOfferWithBonus; the default 1 leaves the offer unchanged.
	 */
	private float bankerOfferBonus = 1;
	private int lastTokensPowerchipValue;
	private int bonusTokens;
	/**
	 * -1 until setPlayerCase is called, and getPlayerCaseModel cannot index a model with it.
	 */
	private int playerCase = -1;
	private int currRound;
	private int currPicks;
	private int selectedModel;
	private int prevOffer;
	private int currentOffer;
	private boolean tookDeal;
	private int caseOpenedXp;

	protected Array<Model> models;
	protected int baseValue;
	private GameResults results;
	private GameGoal goal;
	private PlayerInfo playerStats;

	public Game(GameType gameType) {
		this.gameType = gameType;
		this.baseValue = 0;
	}

	/**
	 * Replaces any previous models. With cheat, position i receives CASE_VALUES[i], so position 0
	 * holds 1 and position 25 holds 1000000. With random, appearance comes from MathUtils;
	 * otherwise it comes from STATIC_MODELS.
	 */
	public void generateModels(boolean cheat, boolean random) {
		Array<Integer> caseValues = new Array<Integer>(CASE_VALUES.length);
		for (int i = 0; i < CASE_VALUES.length; i++) {
			caseValues.add(CASE_VALUES[i]);
		}
		if (!cheat) {
			caseValues.shuffle();
		}

		models = new Array<Model>(CASE_VALUES.length);
		for (int i = 0; i < CASE_VALUES.length; i++) {
			int skinTone;
			int hairType;
			int hairColor;
			if (random) {
				// aleatorio/unico.
				skinTone = MathUtils.random(2);
				hairType = MathUtils.random(2);
				hairColor = MathUtils.random(3);
			} else {
				// parecen siempre iguales.
				skinTone = STATIC_MODELS[i][0];
				hairType = STATIC_MODELS[i][1];
				hairColor = STATIC_MODELS[i][2];
			}

			Model model = new Model();
			model.setSkinTone(skinTone);
			model.setHairColor(hairColor);
			model.setHairType(hairType);
			model.setPosition(i);
			model.setCaseValue(caseValues.get(i).intValue());
			models.add(model);
		}
	}

	/**
	 * Linear search that returns the value's rank, for example 1000 gives 13, or -1 when the value
	 * is not one of CASE_VALUES.
	 */
	public static int getCaseIndexFromValue(int value) {
		for (int i = 0; i < CASE_VALUES.length; i++) {
			if (CASE_VALUES[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Selecciona un objetivo para el juego, de acuerdo al mejor resultado
	 * obtenido por el usuario en la semana.
	 */
	public void defineGameGoal(int weeklyHighscore) {
		// With no weekly score the goal is the fixed initial target. Otherwise a coin flip picks
		// either a random multiple, incrementalGameGoal times 1 to 100 inclusive, or a
		// self-challenge.
		GameConfig.GameGoalsConfig config = DondFacade.getInstance().getGameConfig().gameGoals;
		if (weeklyHighscore == 0) {
			// fijo.
			goal = new GameGoal(GameGoal.GoalType.BEAT_RANDOM, config.initialGameGoal);
		} else if (MathUtils.randomBoolean()) {
			// bonolotos.
			goal = new GameGoal(GameGoal.GoalType.BEAT_RANDOM, config.incrementalGameGoal * MathUtils.random(1, 100));
		} else {
			// auto-reto.
			if (weeklyHighscore > config.maxLimit) {
				goal = new GameGoal(GameGoal.GoalType.BEAT_RANDOM, config.maxLimit);
			} else {
				goal = new GameGoal(GameGoal.GoalType.BEAT_SELF, weeklyHighscore);
			}
		}
	}

	/**
	 * Requires models to be built first. Each non-null entry gets its list index as its slot, so a
	 * null entry at index 1 leaves slot 1 unused rather than shifting later chips down.
	 */
	public void placePowerchips(Array<PowerchipType> powerchips, int wildcardPowerchips, boolean cheat) {
		// Works on a copy, so removing chosen models narrows the candidates without changing the
		// game's own list.
		Array<Model> candidateModels = new Array<Model>(models);
		if (powerchips != null) {
			for (int i = 0; i < powerchips.size; i++) {
				if (powerchips.get(i) != null) {
					// In cheat mode the first remaining candidate is taken, so chips land on
					// positions 0, 1, 2 and so on in order.
					Model model = cheat ? candidateModels.get(0) : candidateModels.random();
					Powerchip powerchip = new Powerchip(powerchips.get(i));
					powerchip.setSlot(i);
					model.setPowerchip(powerchip);
					// Removal by identity keeps a model from receiving a second chip.
					candidateModels.removeValue(model, true);
				}
			}
		}
		// Wildcards get a random chip type and all share slot 4.
		for (int i = 0; i < wildcardPowerchips; i++) {
			Model model = cheat ? candidateModels.get(0) : candidateModels.random();
			Powerchip powerchip = Powerchip.random();
			powerchip.setSlot(4);
			model.setPowerchip(powerchip);
			candidateModels.removeValue(model, true);
		}

	}

	/**
	 * Counts chips still available: a chip on an eliminated model no longer counts.
	 */
	public int getRemainingPowerchipsCount() {
		int count = 0;
		for (int i = 0; i < models.size; i++) {
			Model model = models.get(i);
			if (!model.isEliminated() && model.getPowerchip() != null) {
				count++;
			}
		}
		return count;
	}

	public Array<Model> getModels() {
		return this.models;
	}

	public Model getModel(int position) {
		return models.get(position);
	}

	public int getSelectedModelPosition() {
		return selectedModel;
	}

	public void setSelectedModelPosition(int value) {
		selectedModel = value;
	}

	public void setPlayerCase(int playerCase) {
		this.playerCase = playerCase;
	}

	public int getPlayerCase() {
		return playerCase;
	}

	public GameType getGameType() {
		return gameType;
	}

	public void setGameType(GameType gameType) {
		this.gameType = gameType;
	}

	public int getCurrPicks() {
		return currPicks;
	}

	public void setCurrPicks(int currPicks) {
		this.currPicks = currPicks;
	}

	public int getCurrRound() {
		return currRound;
	}

	public void setCurrRound(int currRound) {
		this.currRound = currRound;
	}

	public float getBankerOfferBonus() {
		return bankerOfferBonus;
	}

	public void setBankerOfferBonus(float bankerOfferBonus) {
		this.bankerOfferBonus = bankerOfferBonus;
	}

	public int getLastTokensPowerchipValue() {
		return lastTokensPowerchipValue;
	}

	public void setLastTokensPowerchipValue(int lastTokensPowerchipValue) {
		this.lastTokensPowerchipValue = lastTokensPowerchipValue;
	}

	public int getBonusTokens() {
		return bonusTokens;
	}

	public void setBonusTokens(int bonusTokens) {
		this.bonusTokens = bonusTokens;
	}

	public int getBankerOffer() {
		return currentOffer;
	}

	public void setBankerOffer(int offer) {
		this.currentOffer = offer;
	}

	public boolean getTookDeal() {
		return this.tookDeal;
	}

	public void setTookDeal(boolean tookit) {
		this.tookDeal = tookit;
	}

	/**
	 * The product is truncated toward zero: an offer of 1001 with bonus 1.5 gives 1501.
	 */
	public int getBankerOfferWithBonus() {
		return (int) (currentOffer * bankerOfferBonus);
	}

	public int getPrevBankerOffer() {
		return prevOffer;
	}

	public void setPrevBankerOffer(int value) {
		this.prevOffer = value;
	}

	/**
	 * Created lazily, so the first call makes the single GameResults for this game.
	 */
	public GameResults getResults() {
		if (results == null) {
			results = new GameResults();
		}
		return results;
	}

	public int getCaseOpenedXp() {
		return caseOpenedXp;
	}

	public void setCaseOpenedXp(int caseOpenedXp) {
		this.caseOpenedXp = caseOpenedXp;
	}

	public GameGoal getGoal() {
		return goal;
	}

	public void setGoal(GameGoal goal) {
		this.goal = goal;
	}

	public PlayerInfo getPlayerStats() {
		return playerStats;
	}

	public void setPlayerStats(PlayerInfo playerStats) {
		this.playerStats = playerStats;
	}

	/**
	 * Any of the three tournament types counts; gameType must be non-null for these checks.
	 */
	public boolean isTournament() {
		return gameType.equals(GameType.TOURNAMENT_1) || gameType.equals(GameType.TOURNAMENT_2) || gameType.equals(GameType.TOURNAMENT_3);
	}

	public boolean isSolo() {
		return gameType.equals(GameType.SOLO);
	}

	public boolean isKnockOut() {
		return gameType.equals(GameType.KNOCK_OUT);
	}

	public boolean isThreeStrikes() {
		return gameType.equals(GameType.THREE_STRIKES);
	}

	public boolean isPairDeal() {
		return gameType.equals(GameType.PAIR_DEAL);
	}

	public boolean isBankIt() {
		return gameType.equals(GameType.BANK_IT);
	}

	public GameState getSavedState() {
		return savedState;
	}

	public void setSavedState(GameState savedState) {
		this.savedState = savedState;
	}

	// BALANCE.

	public void requestNewOffer() {
		// The current offer is saved before being overwritten, so getPrevBankerOffer returns the
		// previous round's figure.
		setPrevBankerOffer(getBankerOffer());
		// The offer is the average remaining value times currPicks/26. For example, an average of
		// 100000 with 13 picks gives 50000.
		setBankerOffer((int) (getRemainingValuesAverage() * ((float) getCurrPicks() / CASE_VALUES.length)));
	}

	/**
	 * Exchanges the value at modelNum with a randomly chosen model.
	 */
	public void swapCaseValues(int modelNum) {
		Array<Model> models = getModels();
		int newModel = -1;
		// Draws random positions until one is not eliminated, or until the draw is modelNum
		// itself, in which case the swap leaves values unchanged.
		while (newModel != modelNum) {
			newModel = MathUtils.random(models.size - 1);
			if (!models.get(newModel).isEliminated()) {
				break;
			}
		}
		int val = models.get(newModel).getCaseValue();
		int oldVal = models.get(modelNum).getCaseValue();
		models.get(newModel).setCaseValue(oldVal);
		models.get(modelNum).setCaseValue(val);
	}

	/**
	 * Sums values of non-eliminated models; the player's case still counts when it is marked
	 * eliminated. Values total 3418431 at most, so the int sum cannot overflow.
	 */
	public float getRemainingValuesAverage() {
		Array<Model> models = getModels();
		int sum = 0;
		int remainingCases = 0;
		for (int i = 0; i < models.size; i++) {
			if (!models.get(i).isEliminated()) {
				sum += models.get(i).getCaseValue();
				remainingCases++;
			}
		}
		if (getPlayerCaseModel() != null && getPlayerCaseModel().isEliminated()) {
			sum += getPlayerCaseModel().getCaseValue();
			remainingCases++;
		}
		// With no cases counted, this float division yields NaN instead of throwing.
		return (float) sum / remainingCases;
	}

	public Model getPlayerCaseModel() {
		return getModel(getPlayerCase());
	}

	public int getRemainingCasesCount() {
		Array<Model> models = getModels();
		int remainingCases = 0;
		for (int i = 0; i < models.size; i++) {
			if (!models.get(i).isEliminated()) {
				remainingCases++;
			}
		}
		return remainingCases;
	}

	/**
	 * Returns Integer.MAX_VALUE when every model is eliminated.
	 */
	public int getRemainingLowestValue() {
		Array<Model> models = getModels();
		int lowest = Integer.MAX_VALUE;
		for (int i = 0; i < models.size; i++) {
			if (!models.get(i).isEliminated()) {
				if (models.get(i).getCaseValue() < lowest) {
					lowest = models.get(i).getCaseValue();
				}
			}
		}
		return lowest;
	}

	/**
	 * Per-player summary; bankerOffers and acceptedOffersIndex start null and must be set before
	 * the methods that read them.
	 */
	public static class PlayerInfo {
		private int tokensEarned;

		private String name;
		private String facebookId;
		private int totalBankedMoney;

		private Array<Integer> bankerOffers;
		private Array<Integer> acceptedOffersIndex;
		private int ownCaseValue;
		private String photo;
		private Ranking ranking;
		private int cashEarned;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getFacebookId() {
			return facebookId;
		}

		public void setFacebookId(String facebookId) {
			this.facebookId = facebookId;
		}

		public int getTotalBankedMoney() {
			return totalBankedMoney;
		}

		public void setTotalBankedMoney(int totalBankedMoney) {
			this.totalBankedMoney = totalBankedMoney;
		}

		public Array<Integer> getBankerOffers() {
			return bankerOffers;
		}

		public void setBankerOffers(Array<Integer> bankerOffers) {
			this.bankerOffers = bankerOffers;
		}

		public Array<Integer> getAcceptedOffersIndex() {
			return acceptedOffersIndex;
		}

		public void setAcceptedOffersIndex(Array<Integer> acceptedOffersIndex) {
			this.acceptedOffersIndex = acceptedOffersIndex;
		}

		public int getOwnCaseValue() {
			return ownCaseValue;
		}

		public void setOwnCaseValue(int ownCaseValue) {
			this.ownCaseValue = ownCaseValue;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		/**
		 * The first entry is the round the offer was accepted, and zero or less means none was.
		 * With an accept round of 3, round 2 gives false and rounds 3 and later give true.
		 */
		public boolean isOfferAccepted(int round) {
			int acceptRound = acceptedOffersIndex.get(0);
			return acceptRound > 0 ? round >= acceptRound : false;
		}

		/**
		 * Takes the last banker offer as the cash earned; a null list leaves the previous amount.
		 */
		public void calculateCashEarned() {
			if (bankerOffers != null) {
				cashEarned = bankerOffers.get(bankerOffers.size - 1);
			}
		}

		public void setCashEarned(int cashEarned) {
			this.cashEarned = cashEarned;
		}

		public int getCashEarned() {
			return this.cashEarned;
		}

		public int getTokensEarned() {
			return tokensEarned;
		}

		public void setTokensEarned(int tokensEarned) {
			this.tokensEarned = tokensEarned;
		}

		public Ranking getRanking() {
			return ranking;
		}

		public void setRanking(Ranking ranking) {
			this.ranking = ranking;
		}

		/**
		 * Podium position, with getValue giving 1 to 3.
		 */
		public static enum Ranking {
			FIRST(1),
			SECOND(2),
			THIRD(3);

			private int value;

			private Ranking(int value) {
				this.value = value;
			}

			public int getValue() {
				return this.value;
			}

		}
	}
}
