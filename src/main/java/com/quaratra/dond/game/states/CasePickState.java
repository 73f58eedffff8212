/*
 * Waits for the player to choose a case. begin starts the looping music, the LED pick effect and
 * the cases-to-open info. A touch on a model that is not eliminated or already selected becomes a
 * "select" action, which marks the model, records it on the controller and switches to
 * CaseEliminateState after half a second.
 */
package com.quaratra.dond.game.states;

import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class CasePickState extends BaseGameState {
	
	public CasePickState(GameController gameController) {
		super(gameController);
	}
	
	@Override
	public void begin() {
		super.begin();
		AudioHelper.getInstance().playMusic("music_selectcase_loop", true, 1);
		studio.getLedController().startEffect(StudioView.LedEffect.PICK_CASE);
		screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);
	}
	
	@Override
	public void handleTouch(float x, float y) {
		super.handleTouch(x, y);

		Model selectedModel = studio.getModelUnderPoint(x, y);
		// STATE_SELECTED marks a case already chosen, which blocks a second touch on it during the
		// half-second switch delay.
		if (selectedModel != null && !selectedModel.isEliminated() && selectedModel.getState() != Model.STATE_SELECTED) {
			handleAction(new StateAction("select", selectedModel));
		}
	}
	
	@Override
	public boolean handleAction(StateAction action) {
			// The pending-state check stops a touch on a different case during the half-second
			// delay from starting a second selection. The action is still passed to the superclass
			// either way.
			if (action.type.equals("select") && stateMachine.getNextState() == null) {
			AudioHelper.getInstance().playSfx("sfx_selectcase", 1);
			Model selectedModel = (Model)action.data;
			selectedModel.setState(Model.STATE_SELECTED);
			studio.modelSelected(selectedModel);
			gameController.setSelectedModel(selectedModel);
			stateMachine.setState(new CaseEliminateState(gameController), StateMachine.SwitchType.TIMED, 0.5f);
		}
		
		return super.handleAction(action);
	}
	
	@Override
	public void end() {
		// Only the looping music is stopped here.
		AudioHelper.getInstance().stopMusic("music_selectcase_loop");
	}
	
}
