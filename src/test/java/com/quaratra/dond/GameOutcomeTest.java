package com.quaratra.dond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.analytics.AnalyticsService;
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.DondProgressBar;
import com.quaratra.dond.display.screens.results.CashResultView;
import com.quaratra.dond.display.screens.results.LevelResultView;
import com.quaratra.dond.display.screens.studio.DealOrNoDealView;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameResults;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.game.states.DealOrNoDealState;
import com.quaratra.dond.game.states.DetermineWinState;
import com.quaratra.dond.game.states.KeepOrSwapState;
import com.quaratra.dond.game.states.StateAction;
import com.quaratra.dond.host.GdxHost;
import com.quaratra.dond.image.ImageProcessingService;
import com.quaratra.dond.platform.PlatformService;
import com.quaratra.dond.tracking.TrackingService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A classic game's outcome, run through the facade from start-up to the results screen with the
 * served config cached as Persistance caches it. Each game is brought to its last choice: the
 * player's case and one other left, or an offer on the table.
 */
@RunWith(RobolectricTestRunner.class)
public class GameOutcomeTest {

	private GdxHost host;
	private final DondFacade facade = DondFacade.getInstance();
	private final GameController controller = GameController.getInstance();

	@Before
	public void setUp() throws Exception {
		File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
		data.mkdirs();
		// Placed before start-up so the facade finds a cached config at launch.
		Files.copy(Paths.get("stubs/server/config.json"), new File(data, "config.bin").toPath());
		// Every service is a default-answering proxy, so nothing leaves the device.
		host = GdxHost.start(new Dond(AppStore.GOOGLE_PLAY, service(FBService.class), service(PlatformService.class),
				service(AdsService.class), service(AnalyticsService.class), service(BillingService.class),
				service(TrackingService.class), service(ImageProcessingService.class)));
		// splash, menu load, then sign-in offered to a player without a session
		assertTrue(runUntil(() -> shown("play_as_guest_btn")));
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void keepOrSwapWinsWithTheHigherCaseAndADealWithAnOfferAboveTheCase() {
		GameConfig config = facade.getGameConfig();
		Player player = facade.getPlayer();

		Model playerCase = playTo(10, 500000);
		controller.getStateMachine().setState(new KeepOrSwapState(controller));
		// After the swap the player holds the 500,000 case, which beats the banker.
		controller.handleAction(StateAction.SWAP);
		GameResults results = finish();
		assertTrue(results.isWon());
		assertEquals(500000, results.getCashEarned());
		assertEquals(500000, controller.getGame().getPlayerCaseModel().getCaseValue());
		assertEquals(config.beatBankerBonus, results.getTokensEarned());
		assertEquals(config.playerXP.gameWinBonus, results.getXpEarned());
		assertEquals(500000, player.getTotalCashEarned());
		assertEquals(500000, player.getStats().weeklyHighscore);
		// the game goal's result first (ok), then the score comes in
		boolean[] ok = {false};
		assertTrue(runUntil(() -> {
			Actor button = facade.getMainDisplay().getStage().getRoot().findActor("ok_btn");
			if (!ok[0] && button != null) {
				ok[0] = true;
				((ClickListener) button.getListeners().peek()).clicked(null, 0, 0);
			}
			return score() == 500000;
		}));

		playerCase = playTo(10, 500000);
		controller.getStateMachine().setState(new KeepOrSwapState(controller));
		controller.handleAction(StateAction.KEEP);
		results = finish();
		assertFalse(results.isWon());
		assertEquals(10, results.getCashEarned());
		// the results count this game's cash, not the last game's too
		assertTrue(score() <= 10);
		assertEquals(0, results.getTokensEarned());
		assertEquals(0, results.getXpEarned());
		assertEquals(10, playerCase.getCaseValue());

		// a deal wins when the case holds less than the offer, raised by a Better Offer chip
		playTo(10, 500000);
		controller.setBankerOffer(40000);
		controller.setBankerOfferBonus(1.1f);
		controller.getStateMachine().setState(new DetermineWinState(controller, true, false));
		results = finish();
		assertTrue(results.isWon());
		// The case holds 10, less than the offer. 40,000 * 1.1 = 44,000.
		assertEquals(44000, results.getCashEarned());
		// 500,000 from the first game + 10 from the second + 44,000 from this deal.
		assertEquals(500010 + 44000, player.getTotalCashEarned());
	}

	/**
	 * The studio's deal panel: a knock-out's won total takes the offer's place, and after a deal
	 * each round shows Keep Picking again, though the board hid it between rounds.
	 */
	@Test
	public void theDealPanelShowsTheWonTotalAndKeepPickingEachRound() {
		playTo(10, 500000);
		DealOrNoDealView panel = facade.getMainDisplay().getStage().getRoot().findActor("deal_no_deal");
		panel.showPickingCases();
		panel.hidePickingCases();
		// Show, hide, show: the label must be visible again after the board hid it between rounds.
		panel.showPickingCases();
		assertTrue(panel.<DondLabel>findActor("keep_picking_label").isVisible());

		panel.setBankerOffer(40000);
		panel.showWonTotal(1200132);
		// The total replaces the 40,000 offer and is written with thousands separators.
		assertEquals("$1,200,132", panel.<DondLabel>findActor("banker_offer_label").getText().toString());
	}

	/** The results' level bar starts again from empty when its XP reaches the next level. */
	@Test
	public void theLevelBarIsEmptyAtTheLevelItReached() {
		LevelResultView view = new LevelResultView(true);
		view.setLevel(1);
		view.setXp(facade.getGameConfig().playerLevels.getLevelXp(2) - 1);
		// One XP short of level 2, plus one, lands exactly on level 2, so the bar should read
		// empty.
		view.addXp(1, null);
		facade.getMainDisplay().getStage().addActor(view);
		DondProgressBar bar = null;
		DondLabel title = null;
		for (Actor child : view.getChildren()) {
			if (child instanceof DondProgressBar) {
				bar = (DondProgressBar) child;
			} else if (child instanceof DondLabel && title == null) {
				title = (DondLabel) child;
			}
		}
		DondLabel level = title;
		assertTrue(runUntil(() -> level.getText().toString().equals("LVL 2")));
		assertEquals(0f, bar.getProgress(), 0.01f);
	}

	/**
	 * An offer is turned down by dragging the lid up the screen; a tournament's deal stands while
	 * the host's line waits, whatever is touched then.
	 */
	@Test
	public void aDragUpTheLidIsNoDealAndATournamentsDealStands() throws Exception {
		playTo(10, 500000);
		DealOrNoDealState offer = offer();
		// from near the foot of the screen, clear of the red button
		touch(100, 600, 200);
		assertTrue(host.runUntil(() -> controller.getStateMachine().getState() != offer, 5000));

		// the two opponents as the server sends them
		Field opponents = DondFacade.class.getDeclaredField("tournamentOpponents");
		opponents.setAccessible(true);
		opponents.set(facade, new Array<Game.PlayerInfo>(new Game.PlayerInfo[] {opponent("Ann"), opponent("Bob")}));
		facade.setSelectedGameType(DondFacade.GameType.TOURNAMENT_1);
		controller.startNewGame();
		controller.setPlayerCase(3);
		controller.setBankerOffer(40000);
		offer();
		controller.handleAction(StateAction.DEAL);
		// Touches must wait until the deal button's animation ends and one more frame is drawn.
		assertTrue(runUntil(() -> !controller.getStudioView().isButtonAnimating()));
		host.frame();
		// the studio's no deal words
		touch(671, 314, 314);
		// the host's lines, then the tournament is scored by the deal
		assertTrue(runUntil(() -> {
			// CONTINUE is sent every frame until the host's lines have run and the tournament is
			// scored.
			controller.handleAction(StateAction.CONTINUE);
			return controller.getTournament().isCompleted();
		}));
		// The host's cash is the 40,000 offer that was dealt.
		assertEquals(40000, controller.getTournament().getHost().getCashEarned());
	}

	/** Shows the banker's offer and waits until the player can answer it. */
	private DealOrNoDealState offer() {
		DealOrNoDealState offer = new DealOrNoDealState(controller);
		controller.getStateMachine().setState(offer);
		assertTrue(runUntil(() -> controller.getStudioScreen().isBankerOfferBgAnimFinished()));
		host.frame();
		return offer;
	}

	private static Game.PlayerInfo opponent(String name) {
		Game.PlayerInfo info = new Game.PlayerInfo();
		info.setName(name);
		// Ten offers, and the opponent took the first one.
		info.setBankerOffers(new Array<Integer>(new Integer[] {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000}));
		info.setAcceptedOffersIndex(new Array<Integer>(new Integer[] {0}));
		return info;
	}

	/**
	 * Touches the screen at x, y (pixels from its top left), moves to toY and lifts, as the touch
	 * panel sends it; with toY the same, a tap.
	 */
	private void touch(float x, float y, float toY) {
		View view = ((AndroidGraphics) host.getActivity().getGraphics()).getView();
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		host.frame();
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart, evenly from y to toY; the lift at 220 ms follows the last
			// move at 200 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + (toY - y) * i / 10, 0));
			host.frame();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, toY, 0));
		host.frame();
	}

	/**
	 * Starts a solo game and leaves the player's case holding playerValue and one other case,
	 * holding otherValue.
	 */
	private Model playTo(int playerValue, int otherValue) {
		// The game before is kept so the wait below ends only when a new game has replaced it.
		Game previous = controller.getGame();
		facade.setSelectedGameType(DondFacade.GameType.SOLO);
		// An array of nulls as long as the player's slots: no chips are taken into the game.
		facade.setSelectedPowerchips(new Array<PowerchipType>(new PowerchipType[facade.getPlayer().getPowerchipSlots()]));
		facade.loadAndShowGame();
		assertTrue(runUntil(() -> controller.getGame() != null && controller.getGame() != previous));

		Array<Model> models = controller.getModels();
		for (Model model : models) {
			model.setEliminated(true);
			// No chip is left on any case to change the outcome.
			model.setPowerchip(null);
		}
		controller.setPlayerCase(3);
		models.get(3).setCaseValue(playerValue);
		// Only case 7 stays in play besides the player's case 3.
		models.get(7).setEliminated(false);
		models.get(7).setCaseValue(otherValue);
		return models.get(3);
	}

	/** Taps through the host's lines until the game is over and returns its results. */
	private GameResults finish() {
		assertTrue(runUntil(() -> {
			if (controller.getStateMachine() != null) {
				controller.handleAction(StateAction.CONTINUE);
			}
			// The state machine is gone once the game has ended.
			return controller.getStateMachine() == null;
		}));
		assertTrue(runUntil(() -> shown("play_again_btn")));
		return controller.getGameResults();
	}

	/** The score that the results screen shows. */
	private int score() {
		return facade.getMainDisplay().getStage().getRoot().<CashResultView>findActor("cash_result").getResult();
	}

	private boolean runUntil(BooleanSupplier condition) {
		return host.runUntil(condition, 60000);
	}

	private boolean shown(String actorName) {
		Group root = facade.getMainDisplay().getStage().getRoot();
		// An actor of a screen still changing in is not yet counted as shown.
		return root.findActor(actorName) != null && !facade.getMainDisplay().isChangingScreen();
	}

	@SuppressWarnings("unchecked")
	private static <T> T service(Class<T> type) {
		// every answer is the type's default: no session, no network, nothing bought
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
						: method.getReturnType() == int.class ? Integer.valueOf(0) : null);
	}
}
