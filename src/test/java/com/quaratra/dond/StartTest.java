package com.quaratra.dond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.utils.Json;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameResults;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.host.Device;
import com.quaratra.dond.host.StubServer;
import com.quaratra.dond.persistance.Persistance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** A first start as a guest: splash, loading, sign-in choice, the day's spin, then home. */
	private static Device startToHome() {
		Device device = Device.start();
		device.waitFor("FBConnectScreen");
		device.tap("play_as_guest_btn");
		device.waitFor("SpinnerScreen");
		device.tap("spin_btn");
		device.waitFor("FreeSpinPopup");
		device.tap("close_btn");
		// home_btn is tapped with no wait after the popup closes.
		device.tap("home_btn");
		device.waitFor("HomeScreen");
		return device;
	}

	private static void assertHomeShows(Device device, Player player) {
		String screen = device.screen();
		// US grouping, so 12500 tokens must print as "12,500".
		assertTrue(screen, screen.contains("label coins_label \"" + NumberFormat.getInstance(Locale.US).format(player.getTokens()) + "\""));
		assertTrue(screen, screen.contains("label level_label \"LVL " + player.getLevel() + "\""));
	}

	@Test
	public void startsToTheHomeScreenWithThePlayersTokensAndLevel() {
		Device device = startToHome();
		Player player = DondFacade.getInstance().getPlayer();
		assertTrue(player.getTokens() > 0);
		assertHomeShows(device, player);
	}

	/** Screens are kept and shown again (the results after each game): what the last hide took away comes back. */
	@Test
	public void aScreenShownAgainShowsItsItemsAgain() {
		Device device = startToHome();
		device.tap("buy_coins_btn");
		device.waitFor("BuyTokensScreen");
		// Gives the items time to appear; both prints must be taken in the same settled state to
		// compare whole.
		device.run(2000);
		String first = device.screen();
		assertTrue(first, first.contains("button item_1 \"1000 Tokens\""));
		device.back();
		device.waitFor("HomeScreen");
		device.tap("buy_coins_btn");
		device.waitFor("BuyTokensScreen");
		device.run(2000);
		assertEquals(first, device.screen());
	}

	/**
	 * A solo game played by touch alone, the shortest way: the host's lines go on with a touch
	 * anywhere, cases are picked at the points the screen print gives, and the first offer is taken.
	 */
	@Test
	public void aSoloGamePlayedByTouchCreditsItsResultsToThePlayer() {
		Device device = startToHome();
		Player player = DondFacade.getInstance().getPlayer();
		device.tap("play_solo_btn");
		device.waitFor("PowerchipsScreen");
		device.tap("play_now_btn");
		device.waitFor("GameGoalPopup");
		// Baselines are read after Play Now; the sums at the end add only the game's results and
		// goal bonus to them.
		int tokens = player.getTokens();
		int xp = player.getXp();
		int cash = player.getTotalCashEarned();
		device.tap("ok_btn");
		// Captures the x,y a case line gives, as in "case 7 touch:120,340".
		Pattern pickable = Pattern.compile("case \\d+ touch:(\\d+),(\\d+)");
		for (String screen = device.screen(); !screen.contains("screen: ResultsScreen"); screen = device.screen()) {
			Matcher cases = pickable.matcher(screen);
			// Order matters: take any offer first, dismiss the popup, pick a case only when no
			// host line is open, else touch to move the host on.
			if (screen.contains("button deal_btn")) {
				device.tap("deal_btn");
			} else if (screen.contains("popup: ThrowbackPopup")) {
				device.tap("Not Now");
			} else if (!screen.contains("    label text \"") && cases.find()) {
				device.touch(Integer.parseInt(cases.group(1)), Integer.parseInt(cases.group(2)));
			} else {
				// Any point on the screen moves the host's lines on.
				device.touch(100, 600);
			}
			// Lets animations finish before the next print is read.
			device.run(1500);
		}
		Game game = GameController.getInstance().getGame();
		GameResults results = game.getResults();
		// A game counts as won exactly when the cash earned beats the value in the player's own
		// case.
		assertTrue(results.isWon() == results.getCashEarned() > game.getPlayerCaseModel().getCaseValue());
		device.waitFor("GameGoalResultPopup");
		GameConfig.GameGoalsConfig goal = DondFacade.getInstance().getGameConfig().gameGoals;
		boolean achieved = game.getGoal().isAchieved();
		// Goal bonuses count only when the goal was achieved.
		assertEquals(tokens + results.getTokensEarned() + results.getBonusTokens() + (achieved ? goal.bonusTokens : 0), player.getTokens());
		assertEquals(xp + results.getXpEarned() + (achieved ? goal.bonusXp : 0), player.getXp());
		assertEquals(cash + results.getCashEarned(), player.getTotalCashEarned());
		device.tap("ok_btn");
		device.tap("play_again_btn");
		device.waitFor("SpinnerScreen");
		// as if the game had brought the player to level 3: home, built before it, now unlocks knock-out
		player.addXp(DondFacade.getInstance().getGameConfig().playerLevels.getLevelXp(3));
		device.tap("spin_btn");
		device.run(8000);
		device.tap("home_btn");
		device.waitFor("HomeScreen");
		assertHomeShows(device, player);
		// The "LVL 3" lock label must be gone while the "LVL 5" one remains.
		assertFalse(device.screen().contains("(GameModeButtonView) \"LVL 3\""));
		assertTrue(device.screen().contains("(GameModeButtonView) \"LVL 5\""));
	}

	/** After the welcome spin, which offers no second spin, the next day's spinner offers a free spin again. */
	@Test
	public void theNextDaysSpinnerOffersAFreeSpinAgain() {
		Device device = startToHome();
		Player player = DondFacade.getInstance().getPlayer();
		// as after the first game: the welcome spin is next
		player.getStats().startupFunnelState = Player.FUNNEL_STATE_SPINNER_PRESENTED;
		DondFacade.getInstance().showHomeOrSpinnerScreen();
		device.waitFor("SpinnerScreen");
		device.tap("spin_btn");
		device.run(8000);
		assertTrue(device.screen().contains("come_back_label"));
		device.tap("home_btn");
		device.waitFor("HomeScreen");
		// A day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, done in long arithmetic because
		// lastSpinDate is a time in ms.
		player.getStats().lastSpinDate -= 24 * 60 * 60 * 1000L;
		DondFacade.getInstance().showHomeOrSpinnerScreen();
		device.waitFor("SpinnerScreen");
		String screen = device.screen();
		assertTrue(screen, screen.contains("button spin_btn \"Free Spin!\""));
		assertTrue(screen, screen.contains("\"Prior Spins:\""));
		assertFalse(screen, screen.contains("come_back_label"));
	}

	/** The pause popup's tutorial button says what it sets. */
	@Test
	public void thePauseTutorialButtonSaysWhatItSets() {
		Device device = startToHome();
		DondFacade.getInstance().showPausePopup(null, null);
		device.waitFor("PausePopup");
		// Two taps check the label in both states, whichever state it starts in.
		for (int tap = 0; tap < 2; tap++) {
			device.tap("tutorial_btn");
			device.run(500);
			boolean enabled = DondFacade.getInstance().getGameSettings().isTutorialEnabled();
			String screen = device.screen();
			assertTrue(screen, screen.contains("button tutorial_btn \"Tutorial " + (enabled ? "ON\" checked" : "OFF\"")));
		}
	}

	/** A tournament tier's card shows the cost that the game charges and the prizes that it pays. */
	@Test
	public void aTournamentTiersCardShowsItsCostAndPrizes() {
		Device device = startToHome();
		device.tap("connect_btn");
		device.run(3000);
		device.tap("play_tournament_btn");
		device.waitFor("TournamentScreen");
		device.run(2000);
		GameConfig.TournamentInfo tier = DondFacade.getInstance().getGameConfig().tournaments.get(0);
		String cards = device.screen();
		// The newline and four-space indent require Play Now to be the line right after the tier's
		// slot in the print.
		assertTrue(cards, cards.contains("button level_1_slot \"Level 1 " + tier.prize + " " + tier.secondaryPrize + "\"\n"
				+ "    button play_now_btn \"Play Now " + tier.cost + "\""));
		device.tap("play_now_btn");
		device.waitFor("PowerchipsScreen");
		assertTrue(device.screen().contains("button play_now_btn \"Play Now " + tier.cost + "\""));
	}

	/**
	 * A signed-in player shares a level-up from its popup, then invites friends from home's
	 * leaderboard: the sign-in service takes both, from that player.
	 */
	@Test
	public void aSharedLevelUpAndAnInviteReachTheSignInService() {
		Device device = startToHome();
		device.tap("connect_btn");
		device.run(3000);
		String user = DondFacade.getInstance().getFbService().getSessionUser().getId();
		List<Map<String, String>> posts = StubServer.start().graphPosts;
		// Counts from here on, so posts from earlier steps do not count.
		int before = posts.size();
		// as the results screen shows it when a game brought the player to level 2
		boolean[] closed = {false};
		DondFacade.getInstance().showLevelUpPopup(2, false, () -> closed[0] = true);
		device.waitFor("LevelUpPopup");
		device.tap("fb_share_btn");
		// Waits up to 20 × 500 ms = 10 s for the popup's close callback.
		for (int i = 0; i < 20 && !closed[0]; i++) {
			device.run(500);
		}
		assertTrue(closed[0]);
		assertEquals(before + 1, posts.size());
		assertEquals("feed", posts.get(before).get("edge"));
		assertEquals(user, posts.get(before).get("user"));
		assertEquals("I reached Level 2!", posts.get(before).get("name"));

		device.tap("Invite more friends!");
		device.run(3000);
		assertEquals(before + 2, posts.size());
		assertEquals("apprequests", posts.get(before + 1).get("edge"));
		assertEquals(user, posts.get(before + 1).get("user"));
		assertTrue(posts.get(before + 1).get("message").startsWith("Come play with me"));
	}

	/** Rate, on the rate popup, opens this app's page in the store. */
	@Test
	public void rateOpensTheAppsPageInTheStore() {
		Device device = startToHome();
		// as the results screen shows it on reaching level 3
		DondFacade.getInstance().showRatePopup();
		device.waitFor("RatePopup");
		device.tap("Rate");
		device.run(1000);
		Intent intent;
		// Skips other started activities until the first VIEW intent.
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
		assertEquals("market://details?id=com.quaratra.dond", intent.getDataString());
	}

	@Test
	public void configAndPlayerSurviveARestart() throws Exception {
		Device device = startToHome();
		Json json = new Json();
		// Both sides go through the same Json, so file formatting cannot cause a mismatch.
		String served = json.toJson(json.fromJson(GameConfig.class, Files.readString(StubServer.DIR.resolve("config.json"))));
		assertEquals(served, json.toJson(Persistance.getInstance().loadGameConfig()));
		Player before = DondFacade.getInstance().getPlayer();
		int tokens = before.getTokens();
		int xp = before.getXp();
		// a later config, saved as the game saves the server's answers (the shipped one costs 200 a game)
		GameConfig later = Persistance.getInstance().loadGameConfig();
		// Differs from the shipped 200, so reading the served config instead would be seen.
		later.soloGameCost = 150;
		Persistance.getInstance().saveGameConfig(later);

		StubServer server = StubServer.start();
		// Reset in finally so a failure here leaves the server up for other tests.
		server.down = true;
		try {
			device.restart();
			device.waitFor("FBConnectScreen");
			// the config host is down: the config is the one saved last
			assertEquals(json.toJson(later), json.toJson(DondFacade.getInstance().getGameConfig()));
			// today's spin was saved with the player, so home comes next
			device.tap("play_as_guest_btn");
			device.waitFor("HomeScreen");
		} finally {
			server.down = false;
		}
		Player after = DondFacade.getInstance().getPlayer();
		// The restart must build a new Player from storage, not keep the old object.
		assertTrue(after != before);
		assertEquals(tokens, after.getTokens());
		assertEquals(xp, after.getXp());
		assertHomeShows(device, after);
	}
}
