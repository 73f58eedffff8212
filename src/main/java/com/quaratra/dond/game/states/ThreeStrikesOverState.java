/*
 * Ends a three-strikes game. begin works out the cash earned from whether the million was won and
 * whether a deal was taken, plays the matching text and sounds, and queues activated BANK_IT chips
 * and then CASE_VALUE chips. While in DISPLAY_RESULT or DISPLAY_RESULT2, update feeds itself
 * CONTINUE every two seconds and applies queued powerchips to the cash one at a time. Once the
 * powerchips are done, the next continue enters GAME_RESULT with win music, voice and camera; a
 * further continue writes GameResults and calls gameOver. A losing outcome starts directly in
 * GAME_RESULT, so no powerchips are applied.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameResults;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class ThreeStrikesOverState extends BaseGameState {
	private boolean wonamillion;

	private float timer;
	private State state;

	private Powerchip currentPowerchip;
	private float powerchipTimer;
	private Array<Powerchip> powerchips;
	private boolean powerchipsDone;

	/**
	 * True when the choice paid off: the million was won with no deal, or a deal was taken when
	 * the million was not won.
	 */
	private boolean madeGoodDeal = false;
	private int cashEarned;

	public ThreeStrikesOverState(GameController gc, boolean wonamillion) {
		super(gc);
		this.wonamillion = wonamillion;
	}

	@Override
	public void begin() {
		super.begin();

		screen.hideModal();
		int wouldHaveWon = 0;
		screen.hideGameInfo();

		// The four cases are: no million and no deal gives 0; no million with a deal gives the
		// offer with bonus; a million with no deal gives 1000000; a million with a deal gives the
		// offer with bonus, counted as a bad deal.
		cashEarned = wonamillion ? 1000000 : 0;

		timer = 0;
		state = State.DISPLAY_RESULT;

		if (!wonamillion) {
			if (!gameController.getTookDeal()) {
				gameController.showHostText(GameController.HostText.STRUCK_OUT);
				madeGoodDeal = false;
				AudioHelper.getInstance().playSfx("sfx_lose",1);
			} else {
				cashEarned = gameController.getBankerOfferWithBonus();
				gameController.showHostText(GameController.HostText.KO_DEAL_WIN);
				madeGoodDeal = true;
			}
		} else {
			wouldHaveWon = 1000000;
			if (!gameController.getTookDeal()) {
				madeGoodDeal = true;
				gameController.showHostText(GameController.HostText.WIN_3S);
			} else {
				cashEarned = gameController.getBankerOfferWithBonus();
				madeGoodDeal = false;
				gameController.showHostText(GameController.HostText.KO_DEAL_LOSE);
			}
		}

		if (gameController.getTookDeal()) {
			studio.getCameraController().startCameraAnimation("button_camera1", StudioView.CameraDirection.FORWARD);
			// wouldHaveWon is 1000000 only in the million case and 0 otherwise.
			screen.showDealOrNoDealWouldHaveWon(wouldHaveWon, gameController.getBankerOffer());
		}
		screen.showScoreboardThreeStrikes();
		if (madeGoodDeal) {
			AudioHelper.getInstance().playMusic("music_caseopen_good",1);
			AudioHelper.getInstance().playSfx("sfx_crowd_feverish",1);
		} else {
			studio.getLedController().startEffect(StudioView.LedEffect.LOSE);
			// Skipping to GAME_RESULT stops the automatic continues and the powerchip processing
			// in update, so the player has to continue by hand.
			state = State.GAME_RESULT;
			AudioHelper.getInstance().playMusic("music_caseopen_bad",1);
			AudioHelper.getInstance().playSfx("sfx_crowd_disappointed",1);
		}

		// go through powerchip checks: bank it first, then case value
		powerchips = new Array<Powerchip>();
		// Two passes put every BANK_IT chip before every CASE_VALUE chip, whatever the model
		// order. Flat bonuses are therefore multiplied: with 100000 earned, a bank-it bonus of
		// 5000 and a case-value bonus of 10, the result is 105000 * 1.1 = 115500.
		for (int i = 0; i < gameController.getModels().size; i++) {
			Powerchip p = gameController.getModels().get(i).getPowerchip();
			if (p != null && p.isActivated() && p.getType().equals(PowerchipType.BANK_IT)) {
				powerchips.add(p);
			}
		}
		for (int i = 0; i < gameController.getModels().size; i++) {
			Powerchip p = gameController.getModels().get(i).getPowerchip();
			if (p != null && p.isActivated() && p.getType().equals(PowerchipType.CASE_VALUE)) {
				powerchips.add(p);
			}
		}
		// With no chips the state counts as done immediately, so DISPLAY_RESULT2 can advance on
		// its first continue.
		powerchipsDone = powerchips.size == 0;

		screen.showModal();
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		if (!state.equals(State.GAME_RESULT)) {
			timer += dt;
			// DISPLAY_RESULT becomes DISPLAY_RESULT2 after 2 seconds. At 4 seconds it tries
			// GAME_RESULT, and it retries every 2 seconds while powerchips are pending.
			if (timer >= 2) {
				timer = 0;
				handleAction(StateAction.CONTINUE);
			}
		}

		if (powerchips != null && (state.equals(State.DISPLAY_RESULT) || state.equals(State.DISPLAY_RESULT2))) {
			if ((powerchips.size != 0 || currentPowerchip != null)) {
				// Handles one chip at a time: show it, wait for its screen animation, apply its
				// bonus, then hold for 0.8 seconds before taking the next one.
				if (currentPowerchip == null) {
					currentPowerchip = powerchips.removeIndex(0);
					screen.showResultPowerchip(currentPowerchip);
				} else {
					if (screen.isResultPowerchipAnimFinished()) {
						// This branch runs every frame, so the processed flag keeps the bonus from
						// being applied more than once.
						if (!currentPowerchip.isProcessed()) {
							currentPowerchip.setProcessed(true);
							int value = cashEarned;
							if (currentPowerchip.getType().equals(PowerchipType.BANK_IT)) {
								value += DondFacade.getInstance().getGameConfig().powerchips.bankIt.bonus;
							} else if (currentPowerchip.getType().equals(PowerchipType.CASE_VALUE)) {
								// The bonus is a percentage and the int cast truncates, so a bonus
								// of 10 turns 250000 into 275000.
								value = (int) (value * (1.0f + (DondFacade.getInstance().getGameConfig().powerchips.caseValue.bonus / 100.0f)));
							}
							cashEarned = value;
							powerchipTimer = 0;
						}
						powerchipTimer += dt;
						if (powerchipTimer >= 0.8f) {
							currentPowerchip = null;
							if (powerchips.size == 0) {
								powerchipsDone = true;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean handleAction(StateAction action) {
		boolean result = true;
		if (action.type.equals(StateAction.TYPE_CONTINUE)) {
			switch (state) {
				case DISPLAY_RESULT:
					state = State.DISPLAY_RESULT2;
					break;
				case DISPLAY_RESULT2:
					// Breaking here leads to the base handler at the end of the method, like every
					// other non-returning case.
					if (!powerchipsDone) {
						// powerchip animations still going on, don't advance yet
						break;
					}
					state = State.GAME_RESULT;
					AudioHelper.getInstance().playMusic("music_titleandwintheme",1);
					// 1000000 or more picks million voice 1 or 2 at random, 100000 or more uses
					// the high voice, and anything lower uses the low voice.
					if (cashEarned >= 1000000) {
						int randVoice = MathUtils.random(1, 2);
						gameController.playVoice("voice_win_million" + randVoice, 1.0f);
					} else if (cashEarned >= 100000) {
						gameController.playVoice("voice_win_high", 1.0f);
					} else {
						gameController.playVoice("voice_win_low", 1.0f);
					}
					if (cashEarned >= 1000000) {
						studio.getLedController().startEffect(StudioView.LedEffect.MILLION_DOLLAR_WIN);
					} else {
						studio.getLedController().startEffect(StudioView.LedEffect.WIN);
					}
					studio.getCameraController().startCameraAnimation("camera6", StudioView.CameraDirection.BACKWARD);
					return result;

				case GAME_RESULT:
					{
						GameConfig gameConfig = DondFacade.getInstance().getGameConfig();
						GameResults results = gameController.getGameResults();
						results.setWon(madeGoodDeal);
						results.setCashEarned(cashEarned);
						// The opened-case XP and the game-win XP bonus are added whatever the
						// outcome; tokens and bonus tokens are recorded only when madeGoodDeal is
						// true.
						int xpEarned = gameController.getCaseOpenedXp();
						if (madeGoodDeal) {
							results.setTokensEarned(gameConfig.beatBankerBonus);
							results.setBonusTokens(gameController.getBonusTokens());
						}
						xpEarned += gameConfig.playerXP.gameWinBonus;
						results.setXpEarned(xpEarned);

						screen.hideHostText();
						gameController.gameOver();
					}
					return result;

				default:
					break;
			}
		}
		// The return value comes from the base handler, not from the initial true.
		result = super.handleAction(action);
		return result;
	}

	@Override
	public void end() {
		super.end();
		screen.hideModal();
	}

	private enum State {
		DISPLAY_RESULT, DISPLAY_RESULT2, GAME_RESULT
	};
}
