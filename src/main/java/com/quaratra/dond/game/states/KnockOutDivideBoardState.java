/*
 * Shows the knockout scoreboard once the camera has settled, then after five seconds hands over to
 * case picking through a host-text state. update() advances only while the camera animation is
 * finished and no next state is pending, so the handover is not queued again on later frames. A
 * continue press skips the rest of the wait.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.game.GameController;

public class KnockOutDivideBoardState extends BaseGameState {
	private boolean done;
	
	private boolean skipStateEnd;
	
	private float timer;
	
	private int selectedValue;
	
	public KnockOutDivideBoardState(GameController gameController) {
		super(gameController);
	}

	@Override
	public void begin() {
		super.begin();
		done = false;
		skipStateEnd = false;
		timer = 0;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		
		if (studio.getCameraController().isAnimationFinished() && stateMachine.getNextState() == null && !done) {
			// need a bit of a delay at the start of the state 
			if (timer == 0) {
				screen.showModal();
				screen.showScoreboardKnockOut();
			}
			timer += dt;
			if (timer >= 5) {
				skipStateEnd = false;

				studio.getLedController().startEffect(StudioView.LedEffect.PICK_CASE);
		    	studio.getCameraController().startCameraAnimation("model_swoop_camera7", 
		    			StudioView.CameraDirection.FORWARD);
	    		
	    		Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
	    		hostTexts.add(GameController.HostText.PICK_CASE_KO);

		    	GameState nextState = new CasePickState(gameController);
    			stateMachine.setState(new WaitForHostTextState(gameController, nextState, hostTexts, false));	
			}
		}
	}
	
	@Override
	public boolean handleAction(StateAction action) {
		boolean handled = true;
		
		if (action.type.equals("continue") && timer > 0) {
			// skip ahead using continue button
			timer = 10;
		}
		else {
			handled = super.handleAction(action);
		}
		return handled;
	}
	
	@Override
	public void end() {
		super.end();
		
		studio.setAllModelsReveal(1);
		
		if (!skipStateEnd) {
			screen.hideModal();
			if (!done) {
				screen.hideScoreboard();
			}
		}
	}
}
