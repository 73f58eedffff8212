package com.quaratra.dond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.KnockOutGame;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.domain.ThreeStrikesGame;
import com.quaratra.dond.domain.Tournament;
import com.quaratra.dond.domain.TournamentGame;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the game as its domain classes apply them, with the served config read by libGDX
 * Json as the facade reads it.
 */
public class GameRulesTest {

	private static GameConfig config;

	@BeforeClass
	public static void loadConfig() throws Exception {
		config = new Json().fromJson(GameConfig.class, new FileHandle("stubs/server/config.json"));
		// The config is set on the facade's private field, so code that asks DondFacade for it
		// gets this one without start-up.
		Field field = DondFacade.class.getDeclaredField("gameConfig");
		field.setAccessible(true);
		field.set(DondFacade.getInstance(), config);
	}

	@Test
	public void classicOfferIsTheAverageLeftScaledByCasesOpened() {
		Game game = new Game(DondFacade.GameType.SOLO);
		// unshuffled: position i holds the i-th smallest value
		game.generateModels(true, false);
		// the player's case ($1M) is flagged eliminated when picked, yet still counts
		game.setPlayerCase(25);
		game.getModel(25).setEliminated(true);
		for (int i = 0; i < 6; i++) {
			game.getModel(i).setEliminated(true);
		}
		// Six cases opened out of 26 gives the 6/26 factor.
		game.setCurrPicks(6);
		// -1 marks that no offer came before, and it stays the previous offer after the first one.
		game.setBankerOffer(-1);

		game.requestNewOffer();

		// (3,418,431 - 106) / 20 cases = 170,916.25, times 6/26
		assertEquals(39442, game.getBankerOffer());
		// 170,916.25 * 6 / 26 = 39,442.21, cut to 39,442.
		assertEquals(-1, game.getPrevBankerOffer());
		// a deal pays the offer raised by the Better Offer bonus, cut to whole dollars
		game.setBankerOfferBonus(1.25f);
		// 39,442 * 1.25 = 49,302.5, cut to 49,302.
		assertEquals(49302, game.getBankerOfferWithBonus());
	}

	@Test
	public void aThrowbackSwapsTheFirstCaseWithACaseInPlay() {
		Game game = new Game(DondFacade.GameType.SOLO);
		game.generateModels(true, false);
		// the first case is taken back while only the last one is still in play
		for (int i = 1; i < 25; i++) {
			game.getModel(i).setEliminated(true);
		}
		int first = game.getModel(0).getCaseValue();
		int last = game.getModel(25).getCaseValue();
		// a draw that lands on the first case first would leave both as they were
		MathUtils.random.setSeed(2);

		game.swapCaseValues(0);

		assertEquals(last, game.getModel(0).getCaseValue());
		assertEquals(first, game.getModel(25).getCaseValue());
	}

	@Test
	public void knockOutOfferIsTheRoundShareOfThePlayersColumn() {
		KnockOutGame game = new KnockOutGame();
		game.setKnockOutPlayerTotal(1000000);
		game.setKnockOutPlayerCasesLeft(3);
		game.setKnockOutBankerCasesLeft(1);
		// outside rounds 1 to 9 the whole share of the column is offered
		game.requestNewOffer();
		// 1,000,000 * 3 / (3 + 1) cases left.
		assertEquals(750000, game.getBankerOffer());

		game.setKnockOutPlayerCasesLeft(6);
		game.setKnockOutBankerCasesLeft(6);
		game.setCurrRound(5);
		for (int i = 0; i < 50; i++) {
			game.requestNewOffer();
			// half the column times 0.45 to 0.50, rounded down to thousands
			int offer = game.getBankerOffer();
			// Six of twelve cases is half of 1,000,000, times 0.45 to 0.50: from 225,000 to
			// 250,000.
			assertTrue("offer " + offer, offer >= 225000 && offer <= 250000 && offer % 1000 == 0);
		}

		game.setKnockOutPlayerTotal(0);
		game.requestNewOffer();
		// An empty column still offers 1, not 0.
		assertEquals(1, game.getBankerOffer());
	}

	@Test
	public void threeStrikesLadderMovesByTheValueFound() {
		ThreeStrikesGame game = new ThreeStrikesGame();
		int[] moves = new int[Game.CASE_VALUES.length];
		for (int i = 0; i < moves.length; i++) {
			moves[i] = game.getAdvanceNumber(Game.CASE_VALUES[i]);
		}
		// $1-$10k +1, $25k-$100k +2, $200k +3, $300k/$400k back one, $500k and up a strike
		assertEquals("[1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3, -1, -1, 0, 0, 0]",
				java.util.Arrays.toString(moves));

		game.advanceCasesData(3);
		game.advanceCasesData(-1);
		// Up 3, then back 1: the index is 2 and the previous index is 3.
		assertEquals(2, game.getCaseIndex());
		assertEquals(3, game.getPreviousCaseIndex());
		// One back move has been used, so one is left.
		assertEquals(1, game.getThreeStrikesBackOnesLeft());
		game.advanceCasesData(0);
		// A 0 move is a strike; the index stays put.
		assertEquals(2, game.getCaseIndex());
		assertEquals(1, game.getThreeStrikesStrikes());
		// the ladder stops at both ends
		game.advanceCasesData(-5);
		// -5 from 2 stops at the foot, index 0.
		assertEquals(0, game.getCaseIndex());
		game.advanceCasesData(40);
		// +40 stops at the top of the ladder, $1,000,000.
		assertEquals(1000000, game.getThreeStrikesCaseValue());
	}

	@Test
	public void threeStrikesOfferFollowsTheLadderStrikesAndCasesLeft() {
		ThreeStrikesGame game = new ThreeStrikesGame();
		game.setCurrRound(1);
		game.requestNewOffer();
		// nothing is offered at the foot of the ladder
		assertEquals(1, game.getBankerOffer());

		for (int i = 0; i < 50; i++) {
			game = new ThreeStrikesGame();
			game.setCurrRound(1);
			game.advanceCasesData(3);
			game.requestNewOffer();
			// (5,000-8,000 + 2,000) x slot 3 x 0.9-1.0 for no strikes x 0.9 for two back moves left
			int offer = game.getBankerOffer();
			// The bounds are 7,000 * 3 * 0.9 * 0.9 = 17,010, down to 17,000, and 10,000 * 3 * 1.0
			// * 0.9 = 27,000.
			assertTrue("offer " + offer, offer >= 17000 && offer <= 27000 && offer % 1000 == 0);
		}

		// with two cases left the offer is about $500,000 whatever the ladder says
		game.setCurrPicks(24);
		game.requestNewOffer();
		int offer = game.getBankerOffer();
		// Offers here are whole multiples of 5,000.
		assertTrue("offer " + offer, offer >= 475000 && offer <= 515000 && offer % 5000 == 0);
	}

	@Test
	public void tournamentRanksByCashAndPaysTheTiersPrizes() {
		TournamentGame game = new TournamentGame(DondFacade.GameType.TOURNAMENT_2);
		Tournament tournament = game.getTournament();
		Game.PlayerInfo host = new Game.PlayerInfo();
		tournament.setHost(host);
		Game.PlayerInfo low = opponent(1000, 50000);
		Game.PlayerInfo high = opponent(90000, 200000);
		Array<Game.PlayerInfo> opponents = new Array<Game.PlayerInfo>();
		opponents.add(low);
		opponents.add(high);
		// an opponent's cash is its last offer
		tournament.setOpponents(opponents);

		// The opponents score 50,000 and 200,000, so the host's 100,000 comes second.
		tournament.completeTournament(100000);

		assertTrue(tournament.isCompleted());
		// TOURNAMENT_2's prizes come from the second tier, index 1.
		GameConfig.TournamentInfo tier = config.tournaments.get(1);
		assertEquals(Game.PlayerInfo.Ranking.FIRST, high.getRanking());
		assertEquals(tier.prize, high.getTokensEarned());
		assertEquals(Game.PlayerInfo.Ranking.SECOND, host.getRanking());
		assertEquals(tier.secondaryPrize, host.getTokensEarned());
		assertEquals(Game.PlayerInfo.Ranking.THIRD, low.getRanking());
		assertEquals(0, low.getTokensEarned());

		// the host loses a tie
		tournament.completeTournament(200000);
		assertEquals(Game.PlayerInfo.Ranking.SECOND, host.getRanking());

		tournament.completeTournament(200001);
		assertEquals(Game.PlayerInfo.Ranking.FIRST, host.getRanking());
		assertEquals(tier.prize, host.getTokensEarned());
	}

	@Test
	public void playerLevelsUpThroughTheRewardTiers() {
		GameConfig.PlayerLevelsConfig levels = config.playerLevels;
		GameConfig.PlayerLevelsConfig.LevelUpRewards first = levels.levelUpRewards.get(0);
		GameConfig.PlayerLevelsConfig.LevelUpRewards second = levels.levelUpRewards.get(1);
		GameConfig.PlayerLevelsConfig.LevelUpRewards third = levels.levelUpRewards.get(2);

		// a new player starts at level 1 with the first tier's reward
		Player player = new Player();
		player.setXp(0);
		assertEquals(1, player.getLevel());
		assertEquals(first.tokens, player.getTokens());
		assertEquals(first.powerchips, player.getWildcardPowerchips());
		assertEquals(2, player.getPowerchipSlots());

		// one gain crosses every level up to the second tier's first, each paid by its own tier,
		// and opens the slots unlocked on the way
		player.addXp(levels.getLevelXp(second.fromLevel));
		assertEquals(second.fromLevel, player.getLevel());
		// Level 1's starting reward and levels 2 to fromLevel - 1 are first-tier: fromLevel - 1
		// rewards, plus the second tier's reward for fromLevel itself.
		int tokens = (second.fromLevel - 1) * first.tokens + second.tokens;
		assertEquals(tokens, player.getTokens());
		assertEquals((second.fromLevel - 1) * first.powerchips + second.powerchips, player.getWildcardPowerchips());
		assertEquals(2 + slotsOpenAt(second.fromLevel), player.getPowerchipSlots());

		// each level costs levelUpXP times the level more than the one before
		int span = levels.levelUpXP * (second.fromLevel + 1);
		assertEquals(span, levels.getLevelXp(second.fromLevel + 1) - levels.getLevelXp(second.fromLevel));
		player.addXp(span / 2);
		// Half the span into the level reads as 0.5 progress.
		assertEquals(0.5f, player.getNextLevelProgress(), 0.01f);

		player.addXp(levels.getLevelXp(third.fromLevel) - player.getXp());
		assertEquals(third.fromLevel, player.getLevel());
		// Levels between the two tiers' first levels pay the second tier's reward, then
		// third.fromLevel pays the third tier's.
		tokens += (third.fromLevel - second.fromLevel - 1) * second.tokens + third.tokens;
		assertEquals(tokens, player.getTokens());
		assertEquals(2 + slotsOpenAt(third.fromLevel), player.getPowerchipSlots());
	}

	private static int slotsOpenAt(int level) {
		int open = 0;
		for (GameConfig.PowerchipSlotInfo slot : config.powerchipSlots) {
			if (slot.unlockLevel <= level) {
				open++;
			}
		}
		return open;
	}

	/**
	 * Each argument becomes a banker offer, in order; the last is the opponent's cash.
	 */
	private static Game.PlayerInfo opponent(int... offers) {
		Game.PlayerInfo info = new Game.PlayerInfo();
		Array<Integer> bankerOffers = new Array<Integer>();
		for (int offer : offers) {
			bankerOffers.add(offer);
		}
		info.setBankerOffers(bankerOffers);
		return info;
	}
}
