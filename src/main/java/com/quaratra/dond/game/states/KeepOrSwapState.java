/*
 * Runs the final choice between keeping the player's case and swapping it for the one case left.
 * begin() stages the studio and fills the choice panel from the player's model and the last model.
 * A touch in the keep or swap area goes through handleAction(), as do actions sent from elsewhere.
 * handleAction() latches the first decision in actionHandled, plays the selection cue and, half a
 * second later, switches to a host-text state that leads into DetermineWinState. After that first
 * decision, every later action returns true without reaching the base state.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class KeepOrSwapState extends BaseGameState {
	/**
	 * Codes held in caseDecision; update() turns KEEP and SWAP back into the matching actions.
	 */
	private static int UNDECIDED = 0;
	private static int KEEP = 1;
	private static int SWAP = 2;
	
	private int caseDecision = UNDECIDED;
	private float dimTimer;
	
	private Model lastModel;
	
	/**
	 * Set by the first accepted keep or swap, so the decision and its state switch run only once.
	 */
	private boolean actionHandled;
	private boolean hostTextShowing = false;
	
	public KeepOrSwapState(GameController gameController) {
		super(gameController);
	}

	@Override
	public void begin() {
		super.begin();
		
		// set the LED effect
		studio.getLedController().startEffect(StudioView.LedEffect.KEEP_OR_SWAP);
		
		// set camera to look at end of cases
		studio.getCameraController().goToCameraEnd("keep_swap_camera8");
		
		studio.hidePlayerCase();
		
		dimTimer = 0;
		screen.showScoreboard();
		
		// Kept in a field so the swap branch can refill the panel with the same last-case
		// reference after the swap.
		lastModel = gameController.getLastModel();
		studio.modelEliminated(lastModel);
		
		Model playerModel = gameController.getGame().getPlayerCaseModel();
		screen.setKeepOrSwapData(playerModel.getPosition(), playerModel.getCaseValue(), 
								 lastModel.getPosition(), lastModel.getCaseValue());
		
		screen.showKeepOrSwap();

	    AudioHelper.getInstance().playMusic("music_choiceloop", true, 1f);
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		
		if (!actionHandled) {
			if (caseDecision == KEEP) {
				handleAction(StateAction.KEEP);
			}
			else if (caseDecision == SWAP) {
				handleAction(StateAction.SWAP);
			}
		}
	}
	
	@Override
	public void handleTouch(float touchX, float touchY) {
		super.handleTouch(touchX, touchY);
		
		if (!actionHandled) {
			// The keep area is tested first, so a point that falls inside both areas counts as
			// keep.
			if (studio.inKeepArea(touchX, touchY)) {
				handleAction(StateAction.KEEP);
			}
			else if (studio.inSwapArea(touchX, touchY)) {
				handleAction(StateAction.SWAP);
			}
		}
	}
	
	@Override
	public boolean handleAction(StateAction action) {
		boolean handled = true;
		
		if (!actionHandled) {
			if (action.type.equals("keep") && !hostTextShowing) {
	    		actionHandled = true;
	    		
	    		caseDecision = KEEP;
	    		
	    		AudioHelper.getInstance().stopMusic("music_choiceloop");
				AudioHelper.getInstance().playSfx("sfx_selectcase", 1.0f);
	    		
	    		screen.showModal();
	    		
	    		// let host text for 'keep' show
	    		Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
	    		hostTexts.add(GameController.HostText.LAST_2_CASES_KEEP);
	    		hostTextShowing = true;

	    		// The keep path builds DetermineWinState with false, false and the swap path with
	    		// false, true; that last flag is the only difference between the two outcomes
	    		// handed on.
	    		GameState nextState = new WaitForHostTextState(gameController, new DetermineWinState(gameController, false, false), 
	    													   hostTexts);
				stateMachine.setState(nextState, StateMachine.SwitchType.TIMED, 0.5f);
	    	}
			else if (action.type.equals("swap") && !hostTextShowing) {
				actionHandled = true;
				
				caseDecision = SWAP;
	    		
	    		AudioHelper.getInstance().stopMusic("music_choiceloop");
				AudioHelper.getInstance().playSfx("sfx_selectcase", 1.0f);
	    		
	    		// The swap runs before the player model is read again, so the player's side of the
	    		// panel shows the case position and value after the swap.
	    		gameController.swapWithLastCase();
	    		Model playerModel = gameController.getGame().getPlayerCaseModel();
	    		screen.setKeepOrSwapData(playerModel.getPosition(), playerModel.getCaseValue(), 
	 					 			     lastModel.getPosition(), lastModel.getCaseValue());
	    		
	    		screen.showModal();
	    		
	    		// let host text for 'swap' show
	    		Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
	    		hostTexts.add(GameController.HostText.LAST_2_CASES_SWAP);
	    		
	    		// then go on determine who won
	    		GameState nextState = new WaitForHostTextState(gameController, new DetermineWinState(gameController, false, true), 
				  									   		   hostTexts);
	    		stateMachine.setState(nextState, StateMachine.SwitchType.TIMED, 0.5f);
	    	}
			else if (action.type.equals("continue") && hostTextShowing) {
	    		hostTextShowing = false;
	    		screen.hideHostText();
			}
			else {
				// Actions other than keep, swap or a continue while host text shows are passed to
				// the base state.
				handled = super.handleAction(action);
			}
		}
		
		return handled;
	}
	
	@Override
	public void end() {
		super.end();
		// The keep and swap buttons are hidden here, not when the choice is made.
		screen.hideKeepSwapButtons();
	}
}
