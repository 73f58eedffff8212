/*
 * Shows a knockout warning as host text, the banker's or the player's depending on bankerWarn, and
 * waits for continue. The first continue hides the text and switches to the supplied next state
 * after three seconds. stateDone then makes every later action return true without reaching the
 * base state. end() clears the panels and restores the cases-to-open info.
 */
package com.quaratra.dond.game.states;

import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class KnockOutWarnState extends BaseGameState {
	private boolean bankerWarn;
	
	private boolean stateDone;
	private GameState nextState;
	
	public KnockOutWarnState(GameController gameController, GameState nextState, boolean bankerWarn) {
		super(gameController);

		this.nextState = nextState;
		this.stateDone = false;
		this.bankerWarn = bankerWarn;
	}
	
	@Override
	public void begin() {
		super.begin();

		screen.hideScoreboard();
		
		AudioHelper.getInstance().playSfx("sfx_mouseovercase", 1.0f);
		
		GameController.HostText hostText;
		
		// display the correct text. If bankerWarn is true, this is the banker warning
		if (bankerWarn) 
			hostText = GameController.HostText.KO_BANKER_WARN;
		else
			hostText = GameController.HostText.KO_PLAYER_WARN;
		
		gameController.showHostText(hostText);
		stateDone = false;
	}

	@Override
	public boolean handleAction(StateAction action) {
		boolean handled = true;
		
		if (!stateDone) {
			if (action.type.equals("continue")) {
				stateDone = true;
				
				// hide all the text items
				screen.hideHostText();
				
				// stateDone is set before this timed switch, so continues arriving during the
				// three-second wait do nothing.
				stateMachine.setState(nextState, StateMachine.SwitchType.TIMED, 3.0f);			
			}
			else {
				handled = super.handleAction(action);
			}
		}
		
		return handled;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
	}

	@Override
	public void end() {
		super.end();
		
		screen.hideCasePicked();
		screen.hideModal();
		screen.hideScoreboard();
		screen.hideHostText();
		
		// show the cases to open text instead of powerchips
		screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);
	}
}
