/*
 * Reveals the value of the case the player just chose, eliminates it and queues the next game
 * state. begin resets the per-visit flags and caches the case value. update waits for the camera.
 * On its first frame it shows the case and the scoreboard; one or two seconds later it plays good
 * or bad music for the game mode, records the elimination and schedules the next state with a
 * timed switch. In the classic game, eliminating 1000000 before round 3 first runs a throwback
 * flow instead: a delay, a popup, then an interstitial ad, after which adDone restores the case
 * and returns to CasePickState.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.math.MathUtils;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.KnockOutGame;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.domain.ThreeStrikesGame;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class CaseEliminateState extends BaseGameState {

	/**
	 * skipStateEnd stops end() from hiding the case panel, modal and scoreboard when the next
	 * state is a warning or powerchip wrapper. done marks that the round has ended, which stops
	 * update and keeps the scoreboard up in end().
	 */
	private boolean skipStateEnd, done;
	private float timer;
	/**
	 * statePause is the number of seconds the timed switch waits: 1 after a deal, 2 otherwise,
	 * plus one more when playAssociatedSounds reveals 1000000.
	 */
	private int statePause, selectedValue;
	/**
	 * Phases of the throwback flow: waitingForThrowback covers the lead-in and the open popup,
	 * waitingForPostThrowback runs from acceptance until adDone, and waitingForPostThrowbackFinish
	 * runs until the success popup closes. playedEliminateMillion stops playAssociatedSounds from
	 * repeating the million crowd sound and voice.
	 */
	private boolean playerColumnCase, waitingForThrowback, waitingForPostThrowback, 
						waitingForPostThrowbackFinish, playedEliminateMillion;
	/**
	 * Seconds spent in the current throwback phase. The value -1 means the popup is open and
	 * waiting for its callback; 10 forces a phase past its limit.
	 */
	private float waitingForThrowbackTimer;

	public CaseEliminateState(GameController gameController) {
		super(gameController);
	}
	
	@Override
	public void begin() {
		super.begin();
		// Opening music plays only without a deal; after a deal the reveal also waits 1 second
		// instead of 2.
		if (!GameController.getInstance().getTookDeal()) AudioHelper.getInstance().playMusic("music_caseopen_start", 1);
		done = false;
		skipStateEnd = false;
		timer = 0;
		this.waitingForThrowback = false;
		this.waitingForPostThrowback = false;
		this.waitingForPostThrowbackFinish = false;
		playedEliminateMillion = false;
		this.waitingForThrowbackTimer = 0;
		
		if (GameController.getInstance().isThreeStrikes()) {
			((ThreeStrikesGame)GameController.getInstance().getGame()).makeSureNotBackOne();
		}
		
		// get the case value
		selectedValue = gameController.getSelectedModel().getCaseValue();
		
		// send selected model to the screen to make sure prizes are showing
		screen.setSelectedModel(gameController.getSelectedModel());
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		
		// The timer does not advance while the camera moves, so the reveal delays count from the
		// end of the animation.
		if (!studio.getCameraController().isAnimationFinished()) { return; }
		
		// Once a switch is queued, update idles so the reveal block does not run again during the
		// timed delay.
		if (stateMachine.getNextState() != null) { return; }
		
		if (done) { return; }
		

// The throwback phases take precedence over the reveal. This first branch only counts the lead-in,
// about three seconds after the million is eliminated.
if(waitingForThrowback && waitingForThrowbackTimer <= 3 && waitingForThrowbackTimer != -1){
	
	waitingForThrowbackTimer += dt;
	return;
	
}else if(waitingForPostThrowback && waitingForThrowbackTimer <=4){
	
	// Accepting the popup leaves the timer at -1, so this branch waits about five seconds unless
	// an ad callback sets 10 first.
	waitingForThrowbackTimer += dt;
	return;
	
}else if(waitingForThrowback && waitingForThrowbackTimer != -1){
	
	// Setting -1 stops this branch and the lead-in branch from firing again; the branch at 126
	// keeps update idle until the popup answers.
	waitingForThrowbackTimer = -1;
	DondFacade.getInstance().showThrowbackPopup(new AdsService.AdCallback(){

		// Every outcome of the interstitial ends in adDone. The guard in adDone makes only the
		// first caller restore the case, whether that is an ad callback or the timeout branch at
		// 121.
		@Override
		public void adSuccess() {	
			waitingForThrowback = false;
			waitingForPostThrowback = true;
			
			System.out.println("Showing Ad for throwback");
			DondFacade.getInstance().getAdsService().showInterstitialAd(AdsService.Provider.HYPERMX, "ResultsMenu", new AdsService.AdCallback(){

				@Override
				public void adSuccess() {
					System.out.println("Ad Succeeed");
					waitingForThrowbackTimer = 10;
					adDone();

				}

				@Override
				public void adFailed() {
					System.out.println("Ad Failed");
					waitingForThrowbackTimer = 10;
					adDone();
				}

				@Override
				public void adFailedVideo() {
					waitingForThrowbackTimer = 10;
					adDone();
				}
				
			});

		}

		@Override
		public void adFailed() {
			waitingForThrowback = false;	
		}

		@Override
		public void adFailedVideo() {
		}			
		
	});
	return;
}else if(waitingForPostThrowback){
	// The ad neither succeeded nor failed within the wait, so the case is restored anyway.
	adDone();
	return;
}else if(waitingForPostThrowbackFinish){
	return;
}else if(waitingForThrowback && waitingForThrowbackTimer == -1){
	return;
}

		// timer is 0 only on the first frame past the guards. This frame shows the picked case,
		// modal and scoreboard and starts the case vanishing.
		if (timer == 0) {
			screen.showCasePicked();
			if (GameController.getInstance().getTookDeal()) screen.setCasePickWin(true);
			screen.showModal();
			screen.showScoreboard(GameController.getInstance().getTookDeal() ? 0.5f : 1);

			this.gameController.getSelectedModel().setState(Model.STATE_VANISHING);
		}
		
		timer += dt;
		// Once the threshold is crossed, this block runs on every frame until a state is queued.
		// handleAction can jump timer to 10 to get here at once.
		if (timer >= (GameController.getInstance().getTookDeal() ? 1 : 2)) {
			skipStateEnd = false;

			screen.setCaseValueChecked(selectedValue);
			
			// Knockout plays bad music when the case sits in the player column and plays none
			// after a deal. Three Strikes is bad when the advance number is 0 or below. Classic is
			// bad when the value is above the remaining average: for example, 50000 against an
			// average of 20000.
			if (this.gameController.isKnockOut()) {
				playerColumnCase = screen.getKnockOutPlayerColumnCase(selectedValue);
				if (!GameController.getInstance().getTookDeal()) {
					if ( playerColumnCase) {
						AudioHelper.getInstance().playMusic("music_caseopen_bad", 1);
						screen.setCasePickWin(false);
					} else {
						AudioHelper.getInstance().playMusic("music_caseopen_good", 1);
						screen.setCasePickWin(true);						
					}						
				}
			} else if (this.gameController.isThreeStrikes()) {
				if (((ThreeStrikesGame)GameController.getInstance().getGame()).getAdvanceNumber(selectedValue) <= 0) {
					AudioHelper.getInstance().playMusic("music_caseopen_bad", 1);
					screen.setCasePickWin(false);
				} else {
					AudioHelper.getInstance().playMusic("music_caseopen_good", 1);
					screen.setCasePickWin(true);
				}
			} else if (selectedValue > this.gameController.getGame().getRemainingValuesAverage()) {
				AudioHelper.getInstance().playMusic("music_caseopen_bad", 1);
				screen.setCasePickWin(false);
			} else {
				AudioHelper.getInstance().playMusic("music_caseopen_good", 1);
				screen.setCasePickWin(true);			
			}
			
			// Here the case is not yet eliminated or counted; the following frames run the
			// throwback phases instead.
			if (!this.gameController.isKnockOut() && !this.gameController.isThreeStrikes() && 
					selectedValue == 1000000 && this.gameController.getCurrRound() < 3 && !this.gameController.getOfferedThrowback()) {
				AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1);
				gameController.playVoice("voice_eliminatedmillion", 1);
				// offer the throwback only once, in the classic game's early rounds
				this.gameController.setOfferedThrowback(true);
				waitingForThrowbackTimer = 0;
				waitingForThrowback = true;
				playedEliminateMillion = true;
			} else {
				if (selectedValue >= 1000) {
				}
	
				if (selectedValue < 100000) {
				}
				// Bookkeeping comes before the sounds and the next-state checks so that pick
				// counts and remaining values include this case.
				gameController.setCaseOpenedXp(gameController.getCaseOpenedXp() + DondFacade.getInstance().getGameConfig().playerXP.caseOpenedBonus);
				gameController.getSelectedModel().setEliminated(true);
				gameController.setCurrPicks(gameController.getCurrPicks() + 1);
				if (gameController.getTookDeal()) {
					screen.setCasesToOpen(gameController.getGame().getRemainingCasesCount() - 1);
				} else {
					int casesToOpen = 1;
					// The last CASE_PICKS index always shows 1. Otherwise the picks left in the
					// round are shown: for example, CASE_PICKS[round] = 6 with 4 picks made shows
					// 2.
					if (gameController.getCurrRound() < GameController.CASE_PICKS.length - 1) {
						casesToOpen = GameController.CASE_PICKS[gameController.getCurrRound()] - gameController.getCurrPicks();
					}
					screen.setCasesToOpen(casesToOpen);
				}
				statePause = gameController.getTookDeal() ? 1 : 2;
	
				// This must follow the assignment of statePause, because playAssociatedSounds may
				// add a second to it.
				playAssociatedSounds();
				
				// nextState is built in layers: first a game-over check, then round end or another
				// pick. KnockOutWarnState and PowerchipActivateState then wrap it, and each
				// receives the inner state to continue to.
				GameState nextState = null;
				boolean knockOutOver = false;
	
				// check if knockout over
				if (gameController.isKnockOut()) {
					int bankerCases = ((KnockOutGame)gameController.getGame()).getKnockOutBankerCasesLeft();
					int playerCases = ((KnockOutGame)gameController.getGame()).getKnockOutPlayerCasesLeft();
					// If the banker runs out of cases the player wins after a camera move; if the
					// player runs out, the player loses.
					if (bankerCases == 0) { // banker out of cases
						// show the stats
						screen.showWonTotal(((KnockOutGame)gameController.getGame()).getKnockOutPlayerTotal());
	
						// put the animation on a timer kinda-like
						String camera = "keep_swap_camera8";
						nextState = new WaitForCameraState(gameController, new KnockOutOverState(gameController, true), StateMachine.SwitchType.INSTANT, 0, 
								camera, StudioView.CameraDirection.FORWARD);
						
						knockOutOver = true;
					} else if (playerCases == 0) { // bomb-out
						nextState = new KnockOutOverState(gameController, false);
						knockOutOver = true;
					}
				} else if (gameController.isThreeStrikes()) {
					if (((ThreeStrikesGame)GameController.getInstance().getGame()).getThreeStrikesCaseValue() == 1000000) {
						nextState = new ThreeStrikesOverState(gameController, true);
						knockOutOver = true;
					}
					// This check runs after the million check, so three strikes overrides a
					// 1000000 value if both hold.
					if (((ThreeStrikesGame)GameController.getInstance().getGame()).getThreeStrikesStrikes() >= 3) {
						nextState = new ThreeStrikesOverState(gameController, false);
						knockOutOver = true;
					}
				}
	
				if (nextState == null) {
					// check for end of round
					if (!gameController.getTookDeal() && gameController.getCurrPicks() >= GameController.CASE_PICKS[gameController.getCurrRound()]) {
						gameController.setCurrRound(gameController.getCurrRound() + 1);
						 
						// have gameController handle round results
						gameController.getGame().requestNewOffer();
						nextState = new RoundResultsState(gameController);
						done = true;
					} else {
						nextState = new CasePickState(gameController);
					}
				}
	
				// show the knockout warnings
				if (gameController.isKnockOut() && !knockOutOver && !gameController.getTookDeal()) {
					int bankerCases = ((KnockOutGame)gameController.getGame()).getKnockOutBankerCasesLeft();
					int playerCases = ((KnockOutGame)gameController.getGame()).getKnockOutPlayerCasesLeft();
	
					// check if we need to show banker warning
					if (bankerCases == 1 && !GameController.getInstance().playedKnockOutBankerWarn) {
						GameController.getInstance().playedKnockOutBankerWarn = true;
						nextState = new KnockOutWarnState(gameController, nextState, true);
						skipStateEnd = true;
					} else if (playerCases == 1 && !GameController.getInstance().playedKnockOutPlayerWarn) {
						GameController.getInstance().playedKnockOutPlayerWarn = true;
						nextState = new KnockOutWarnState(gameController, nextState, false);
						skipStateEnd = true;
					}
				}
	
				// check for powerchip
				if (gameController.getSelectedModel().getPowerchip() != null && !gameController.getTookDeal()) {
					nextState = new PowerchipActivateState(gameController, nextState, gameController.getSelectedModel().getPowerchip());
					skipStateEnd = true;
				}
	
				// add a delay based on value
				stateMachine.setState(nextState, StateMachine.SwitchType.TIMED, statePause);
			}
		}
	}
	
	
	
	/**
	 * Undoes the elimination: the case returns to STATE_IDLE, its value is unchecked on the board and
	 * swapped with another case, then picking resumes.
	 */
	private void adDone(){
		// Both the ad callbacks and the timeout branch in update call this; the flag check makes
		// only the first call act.
		if(waitingForPostThrowback){
			System.out.println("Throwback Success");
			gameController.getSelectedModel().setState(Model.STATE_IDLE);
			screen.setCaseValueCheckedUndo(selectedValue);
			gameController.getGame().swapCaseValues(gameController.getSelectedModel().getPosition());
			waitingForPostThrowback = false;
			// This flag keeps update idle until the success popup's callback switches to
			// CasePickState.
			waitingForPostThrowbackFinish = true;
			waitingForThrowbackTimer = 0;
			DondFacade.getInstance().showThrowbackSuccessPopup(new Runnable(){

				@Override
				public void run() {
					System.out.println("DC = Done Throwback Success");
					stateMachine.setState(new CasePickState(gameController));	
				}		
				
			});
			
		}
	}

	/**
	 * Plays the crowd effect and host voice for the revealed value by game mode. For a million in
	 * knockout or classic it also lengthens statePause by one second.
	 */
	private void playAssociatedSounds() {
		int lowestValue = gameController.getGame().getRemainingLowestValue();
		float averageValue = gameController.getGame().getRemainingValuesAverage();
		
		if (gameController.getTookDeal()) {
			// MathUtils.random(1, 2) is inclusive, so tepid and full applause each play half the
			// time.
			int randClapping = MathUtils.random(1, 2);
			if (randClapping <= 1) {
				AudioHelper.getInstance().playSfx("sfx_crowd_applause-tepid", 1);
			} else {
				AudioHelper.getInstance().playSfx("sfx_crowd_applause", 1);
			}
		} else if (gameController.isKnockOut()) {
			if (playerColumnCase) {
				AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1);
				if (selectedValue == 1000000) {
					gameController.playVoice("voice_eliminatedmillion", 1);
					statePause++;
				} else if (selectedValue <= 100) {
					int randVoice = MathUtils.random(1, 3);
					gameController.playVoice("voice_neutral" + randVoice, 1);
				} else {
					int randVoice = MathUtils.random(1, 3);
					gameController.playVoice("voice_sympathy" + randVoice, 1);
				}
			} else {
				AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1);
				int randVoice = MathUtils.random(1, 3);
				gameController.playVoice("voice_encouragement" + randVoice, 1);
			}
		} else if (gameController.isThreeStrikes()) {
			int advanceNum = ((ThreeStrikesGame)GameController.getInstance().getGame()).getAdvanceNumber(selectedValue);
			// Advance numbers of 2 or more get feverish crowd, and 3 gets its own voice. A value
			// of 1 gives a 1-in-4 chance of the single-tier voice, otherwise encouragement.
			// Negative values get neutral; 0 picks a voice by strike count.
			if (advanceNum >= 2) {
				AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1);
				if (advanceNum == 3) {
					gameController.playVoice("voice_3s_revealed$$$", 1);
				} else {
					int randVoice = MathUtils.random(1, 2);
					gameController.playVoice("voice_3s_revealed$$" + randVoice, 1);
				}
			} else if (advanceNum >= 1) {
				int randVoice = MathUtils.random(1, 4);
				if (randVoice == 4) {
					gameController.playVoice("voice_3s_revealed$", 1);
				} else {
					gameController.playVoice("voice_encouragement" + randVoice, 1);
				}
			} else if (advanceNum < 0) {
				int randVoice = MathUtils.random(1, 3);
				gameController.playVoice("voice_neutral" + randVoice, 1);
			} else {
				if (((ThreeStrikesGame)GameController.getInstance().getGame()).getThreeStrikesStrikes() == 2) {
					gameController.playVoice("voice_3s_onestrikeleft", 1);
				} else if (((ThreeStrikesGame)GameController.getInstance().getGame()).getThreeStrikesStrikes() == 1) {
					gameController.playVoice("voice_3s_twostrikesleft", 1);
				} else if (((ThreeStrikesGame)GameController.getInstance().getGame()).getThreeStrikesStrikes() == 3) {
					gameController.playVoice("voice_3s_lost", 1);
				} else {
					int randVoice = MathUtils.random(1, 3);
					gameController.playVoice("voice_sympathy" + randVoice, 1);
				}
			}
		} else {
			// The checks run in order: the lowest remaining value, then 1000000, above average,
			// below 75% of average, and anything else. With an average of 40000, 25000 is under
			// 30000 and gets encouragement, while 35000 gets tepid applause.
			if (selectedValue <= lowestValue) {
				AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1);
				int randVoice = MathUtils.random(1, 3);
				gameController.playVoice("voice_encouragement" + randVoice, 1);
			} else if (selectedValue == 1000000) {
				if (!playedEliminateMillion) {
					AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1);
					gameController.playVoice("voice_eliminatedmillion", 1);
				}
				// The flag is cleared here so the next million reveal in this state is not
				// silenced.
				playedEliminateMillion = false;
				statePause++;
			} else if (selectedValue > averageValue) {
				AudioHelper.getInstance().playSfx("sfx_crowd_disappointed", 1);
				int randVoice = MathUtils.random(1, 3);
				gameController.playVoice("voice_sympathy" + randVoice, 1);
			} else if (selectedValue < 0.75 * averageValue) {
				if (MathUtils.randomBoolean()) {
					AudioHelper.getInstance().playSfx("sfx_crowd_feverish", 1);
				} else {
					AudioHelper.getInstance().playSfx("sfx_crowd_applause", 1);
				}
				int randVoice = MathUtils.random(1, 3);
				gameController.playVoice("voice_encouragement" + randVoice, 1);
			} else {
				AudioHelper.getInstance().playSfx("sfx_crowd_applause-tepid", 1);
				int randVoice = MathUtils.random(1, 3);
				gameController.playVoice("voice_neutral" + randVoice, 1);
			}
		}
	}
	
	@Override
	public boolean handleAction(StateAction action) {
		boolean handled = true;
		// timer > 0 holds from the reveal on, including the throwback phases, where timer stays
		// past its threshold. "continue" therefore lands here and skips the reveal delay; only
		// other actions reach the lead-in skip below.
		if (action.type.equals("continue") && timer > 0) {
			timer = 10;
		} else if (waitingForThrowback && waitingForThrowbackTimer > 0) {
			// This only runs while the lead-in timer is positive, not at 0 and not at -1 while the
			// popup is open.
			waitingForThrowbackTimer = 10;
		} else {
			handled = super.handleAction(action);
		}
		return handled;
	}

	@Override
	public void end() {
		super.end();
		
		// make sure contents are showing.
		studio.setAllModelsReveal(1);
		if (!skipStateEnd) {
			screen.hideCasePicked();
			screen.hideModal();
			if (!done) { screen.hideScoreboard(); }
		}
	}

}
