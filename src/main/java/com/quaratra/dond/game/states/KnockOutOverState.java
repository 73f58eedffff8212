/*
 * Settles the end of a knockout game: it works out the cash won and whether the result was good,
 * adds powerchip bonuses to that amount, then records the results and ends the game. begin() picks
 * the host text, audio and starting phase from bankerOut and whether a deal was taken. update()
 * fires continue every two seconds outside GAME_RESULT and steps the queued powerchips one at a
 * time. handleAction() moves DISPLAY_RESULT to DISPLAY_RESULT2 to GAME_RESULT, and a continue in
 * GAME_RESULT writes the results and calls gameOver(). A bad result starts in GAME_RESULT, so its
 * powerchips are neither shown nor applied.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameResults;
import com.quaratra.dond.domain.KnockOutGame;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class KnockOutOverState extends BaseGameState {
	/**
	 * Result phases; only the first two advance by themselves and display powerchips.
	 */
	private enum State {
		DISPLAY_RESULT,
		DISPLAY_RESULT2,
		GAME_RESULT
	}
	
	private float timer;
	private int cashEarned;
	
	private State state;
	private boolean madeGoodDeal = false;
	private boolean bankerOut;
	
	private Array<Powerchip> powerchips;
	private Powerchip currentPowerchip;
	private boolean powerchipsDone;
	private float powerchipTimer;
	
	public KnockOutOverState(GameController gameController, boolean bankerOut) {
		super(gameController);
		this.bankerOut = bankerOut;
	}

	@Override
	public void begin() {
		super.begin();
		
		screen.hideModal();
		
		// make sure game-info is hidden
		screen.hideGameInfo();
		
		int wouldHaveWon = 0;
		// Unless the banker was knocked out the player has no total to keep, so cash starts at
		// zero and only a taken deal raises it.
		cashEarned = bankerOut ? ((KnockOutGame)gameController.getGame()).getKnockOutPlayerTotal() : 0;
		timer = 0;
		state = State.DISPLAY_RESULT;
		
		if (!bankerOut) {
			if (!gameController.getTookDeal()) {
				// player closed round 3 cases without taking a deal!
				gameController.showHostText(GameController.HostText.KO_PLAYER_KNOCKED_OUT);
				madeGoodDeal = false;
				AudioHelper.getInstance().playSfx("sfx_lose", 1.0f);
			}
			else {
				cashEarned = gameController.getBankerOfferWithBonus();
				gameController.showHostText(GameController.HostText.KO_DEAL_WIN);
				madeGoodDeal = true;
			}
		}
		else {
			// Shown as the would-have-won figure next to the offer when a deal was taken; stays 0
			// when the banker was not knocked out.
			wouldHaveWon = ((KnockOutGame)gameController.getGame()).getKnockOutPlayerTotal();
			
			if (!gameController.getTookDeal()) {
				// player knocked out the banker without taking a deal
				madeGoodDeal = true;
				gameController.showHostText(GameController.HostText.WIN_KO);
			}
			else {
				cashEarned = gameController.getBankerOfferWithBonus();
				// The deal counts as good only if the offer with bonus is strictly greater than
				// the total; an equal amount counts as a loss.
				if (gameController.getBankerOfferWithBonus() > wouldHaveWon) {
					madeGoodDeal = true;
					gameController.showHostText(GameController.HostText.KO_DEAL_WIN);
				}
				else {
					madeGoodDeal = false;
					gameController.showHostText(GameController.HostText.KO_DEAL_LOSE);
				}
			}
		}
		
		if (gameController.getTookDeal()) {
			// swoop camera in to deal/no-deal buttons
			studio.getCameraController().startCameraAnimation("button_camera1", 
					StudioView.CameraDirection.FORWARD);
			
			screen.showDealOrNoDealWouldHaveWon(wouldHaveWon, gameController.getBankerOffer());
		}
		
		screen.showScoreboardKnockOut();

		// play the good or bad result audio
		if (madeGoodDeal) {
			AudioHelper.getInstance().playMusic("music_caseopen_good", 1.0f);
			AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1.0f);
		}
		else {
			studio.getLedController().startEffect(StudioView.LedEffect.LOSE);
			// Jumping straight to GAME_RESULT turns off the auto-continue, so the player must
			// press continue to reach gameOver().
			state = State.GAME_RESULT;
			AudioHelper.getInstance().playMusic("music_caseopen_bad", 1.0f);
			AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1.0f); 
		}
		
		// activating the powerchips
		powerchips = new Array<Powerchip>();
		
		// add 'bank it' powerchip first
		for (int i = 0; i < gameController.getModels().size; i++) {
			Powerchip p = gameController.getModels().get(i).getPowerchip();
			if (p != null && p.isActivated() && p.getType().equals(PowerchipType.BANK_IT)) {
				powerchips.add(p);
			}
		}
		
		// then the 'case value' powerchips
		for (int i = 0; i < gameController.getModels().size; i++) {
			Powerchip p = gameController.getModels().get(i).getPowerchip();
			if (p != null && p.isActivated() && p.getType().equals(PowerchipType.CASE_VALUE)) {
				powerchips.add(p);
			}
		}

		// determine if we have any powerchips to display
		powerchipsDone = (powerchips.size == 0);
		
		screen.showModal();
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		
		// automatically continue after a delay 
    	if (!state.equals(State.GAME_RESULT)) {
			timer += dt;
    		// Resetting the timer means that while powerchips are still running, the continue in
    		// DISPLAY_RESULT2 is retried every two seconds until powerchipsDone is set.
    		if (timer >= 2) {
    			timer = 0;
    			
    			handleAction(StateAction.CONTINUE);
    		}
    	}
		
    	// display powerchip results
		if (powerchips != null && (state.equals(State.DISPLAY_RESULT) || state.equals(State.DISPLAY_RESULT2))
				&& (powerchips.size != 0 || currentPowerchip != null)) {
			if (currentPowerchip == null) {
				// get the next powerchip to process
				currentPowerchip = powerchips.removeIndex(0);
				
				// animate powerchip popup
				screen.showResultPowerchip(currentPowerchip);
			}
			else {
				// wait till powerchip animation finished
				if (screen.isResultPowerchipAnimFinished()) {
					// The processed flag stops the bonus being added again on each frame spent
					// waiting for the 0.8 second release.
					if (!currentPowerchip.isProcessed()) {
						// only process the powerchip once
						currentPowerchip.setProcessed(true);
					
						// perform powerchip operation and update amount won
						int value = cashEarned;
						if (currentPowerchip.getType().equals(PowerchipType.BANK_IT)) {
							value += DondFacade.getInstance().getGameConfig().powerchips.bankIt.bonus;
						} else if (currentPowerchip.getType().equals(PowerchipType.CASE_VALUE)) {
							// The bonus is a percentage: with bonus 10, 50000 becomes 50000 * 1.1
							// = 55000, and the int cast drops any fraction.
							value = (int)(value * (1 + DondFacade.getInstance().getGameConfig().powerchips.caseValue.bonus / 100f));
						}
						cashEarned = value;
						powerchipTimer = 0;
					}
					
					// release the image after a delay
					powerchipTimer += dt;
					// The chip stays up 0.8 seconds after its popup animation ends; clearing
					// currentPowerchip lets the next frame pop the next one.
					if (powerchipTimer >= 0.8f) {
				    	currentPowerchip = null;
					
				    	if (powerchips.size == 0) {
				    		// no more powerchips to process!
				    		powerchipsDone = true;
				    	}
					}
				}
			}
		}
	}
	
	@Override
	public boolean handleAction(StateAction action) {
		boolean handled = true;
		
		if (action.type.equals("continue")) {
			switch (state) {
				case DISPLAY_RESULT:
					state = State.DISPLAY_RESULT2;
					break;
				case DISPLAY_RESULT2:
					if (powerchipsDone) {
						if (bankerOut) {
							gameController.getStudioScreen().bumpUpHostText();
							gameController.showHostText(GameController.HostText.KO_BANKER_KNOCKED_OUT);
						}
						
						screen.knockOutBankerAnim();

						state = State.GAME_RESULT;
						
						AudioHelper.getInstance().playMusic("music_titleandwintheme", 1.0f);

						// play the win voice
						if (cashEarned >= 1000000) {
							// random(1, 2) includes both ends, so one of two million-win voice
							// clips is chosen.
							int randVoice = MathUtils.random(1, 2);
				    		gameController.playVoice("voice_win_million" + randVoice, 1.0f);
						}
				    	else if (cashEarned >= 100000) {
				    		gameController.playVoice("voice_win_high", 1.0f);
				    	}
				    	else {
				    		gameController.playVoice("voice_win_low", 1.0f);
				    	}
						if (cashEarned >= 1000000) {
							studio.getLedController().startEffect(StudioView.LedEffect.MILLION_DOLLAR_WIN);
						}
						else {
							studio.getLedController().startEffect(StudioView.LedEffect.WIN);
						}
						studio.getCameraController().startCameraAnimation("camera6", StudioView.CameraDirection.BACKWARD);
						// Returns before the base state so the continue that starts the win
						// sequence is not handled twice.
						return handled;
					}
					// While powerchips are pending this continue falls through to the base state
					// and the phase stays DISPLAY_RESULT2.
					break;
				case GAME_RESULT:
					GameConfig gameConfig = DondFacade.getInstance().getGameConfig();
					GameResults results = gameController.getGameResults();
					
					// store the results
					results.setWon(madeGoodDeal);
					results.setCashEarned(cashEarned);
					
					// set tokens earned depending on whether we made a good deal or not
					int xpEarned = gameController.getCaseOpenedXp();
					// Tokens and bonus tokens are given only for a good result, while the game-win
					// XP bonus is added to the case-opened XP either way.
					if (madeGoodDeal) {
						results.setTokensEarned(gameConfig.beatBankerBonus);
						results.setBonusTokens(gameController.getBonusTokens());
					}
					xpEarned += gameConfig.playerXP.gameWinBonus;
					results.setXpEarned(xpEarned);
					screen.hideHostText();
					gameController.gameOver();
					return handled;
			}
		}
		
		handled = super.handleAction(action);
		
		return handled;
	}
	
	@Override
	public void end() {
		super.end();
		
		screen.hideModal();
	}
}
