/*
 * Plays the powerchip intro with its LED effect and spinner music, switching the info panel
 * between powerchips and case info every four seconds. It moves to case picking on continue, or by
 * itself once three seconds have passed. Continue resets every model to idle, shows cases-to-open
 * and hands over to case picking through a PICK_CASE host-text state. end() stops the spinner
 * music and resets the models to idle again.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class PowerchipIntroState extends BaseGameState {
	private float progressTimer;
	private float gameInfoTimer;
	/**
	 * Starts null, so the first switch shows POWERCHIPS.
	 */
	private StudioScreen.GameInfo gameInfoState;
	
	public PowerchipIntroState(GameController gameController) {
		super(gameController);
	}

	@Override
	public void begin() {
		super.begin();
		
		progressTimer = 0;
		
		// start powerchip lighting effect on box
		studio.getLedController().startEffect(StudioView.LedEffect.POWERCHIP);
		
		AudioHelper.getInstance().playMusic("music_spinner_loop", true, 1f);
	}

	@Override
	public boolean handleAction(StateAction action) {
		boolean handled;
		
		if (action.type.equals("continue")) {
			// Every model state is reset to STATE_IDLE before case picking, and reset again in end().
			for (int i = 0; i < gameController.getModels().size; i++) {
				gameController.getModels().get(i).setState(Model.STATE_IDLE);
			}
			
			screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);
			
    		Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
    		hostTexts.add(GameController.HostText.PICK_CASE);
    		
			stateMachine.setState(new WaitForHostTextState(gameController, new CasePickState(gameController),
						 								   hostTexts));
			handled = true;
		}
		else {
			handled = super.handleAction(action);
		}
		
		return handled;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		
		progressTimer += dt;
		// progressTimer is reset only in begin(), so each update after three seconds sends
		// continue again until the state machine leaves this state.
		if (progressTimer >= 3.0f) {
			handleAction(StateAction.CONTINUE);
		}
		
		// cycle between powerchips and case info
		gameInfoTimer += dt;
		if (gameInfoTimer > 4.0f) {
			gameInfoTimer = 0;
			
			if (StudioScreen.GameInfo.POWERCHIPS.equals(gameInfoState))
				gameInfoState = StudioScreen.GameInfo.CASE;
			else
				gameInfoState = StudioScreen.GameInfo.POWERCHIPS;
			
			screen.showGameInfo(gameInfoState);
		}
	}
	
	@Override
	public void end() {
		super.end();
		
		// stop spinner
		AudioHelper.getInstance().stopMusic("music_spinner_loop");

		for (int i = 0; i < gameController.getModels().size; i++) {
			gameController.getModels().get(i).setState(Model.STATE_IDLE);
		}
	}
}
