/*
 * Starts a round: it hides the scoreboard, shows cases-to-open and sets the banker offer bonus to
 * 1.0. Once the camera animation has finished it switches to case picking, and the pending-state
 * check stops that switch being requested again.
 */
package com.quaratra.dond.game.states;

import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.game.GameController;

public class RoundBeginState extends BaseGameState {
	public RoundBeginState(GameController gameController) {
		super(gameController);
	}

	@Override
	public void begin() {
		super.begin();
		
		screen.hideScoreboard();
		screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);
		gameController.setBankerOfferBonus(1.0f);
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		
		if (studio.getCameraController().isAnimationFinished() && stateMachine.getNextState() == null) {
			stateMachine.setState(new CasePickState(gameController));
		}
	}

	@Override
	public void end() {
		super.end();
	}
}
