/*
 * Handles the player's first case pick: a touch on a non-eliminated model becomes a "select"
 * action, which claims that case, may move its powerchip to another case, and builds a chain of
 * wrapper states. The wrappers are made inside out, so the outermost runs first: zoom the camera
 * forward, show the host texts, pull the camera back, then enter PowerchipIntroState or
 * CasePickState. The picked model is then taken off the board and the round counters are reset for
 * the case-opening rounds.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Model;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class FirstPickState extends BaseGameState {

    public FirstPickState(GameController gameController) {
        super(gameController);
    }

    @Override
    public void begin() {
        super.begin();
    }

    @Override
    public void handleTouch(float x, float y) {
        super.handleTouch(x, y);

        // Touches on empty space or on eliminated models are ignored.
        Model selectedModel = studio.getModelUnderPoint(x, y);
        if (selectedModel != null && !selectedModel.isEliminated()) {
            handleAction(new StateAction("select", selectedModel));
        }
    }

    @Override
    public boolean handleAction(StateAction action) {
        if (action.type.equals("select")) {
            Model selectedModel = (Model) action.data;
            AudioHelper.getInstance().playSfx("sfx_selectcase", 1f);
            // STATE_ELIMINATED is set here and again after elimination.
            selectedModel.setState(Model.STATE_ELIMINATED);
            // Positions are 0-based in the controller; the screen shows position + 1.
            gameController.setPlayerCase(selectedModel.getPosition());

            screen.setPlayerCase(selectedModel.getPosition() + 1);

            GameState nextState;
            Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();

            // See if any powerchips remain
            if (gameController.getRemainingPowerchipsCount() != 0) {
                // Move a powerchip off the player's case onto a case without one
                if (selectedModel.getPowerchip() != null) {
                    // The chip goes to the first model in list order with no powerchip; if every
                    // model has one, it stays on the player's case.
                    for (int i = 0; i < gameController.getModels().size; i++) {
                        Model model = gameController.getModels().get(i);
                        if (model.getPowerchip() == null) {
                            model.setPowerchip(selectedModel.getPowerchip());
                            selectedModel.setPowerchip(null);
                            break;
                        }
                    }
                }
                // Do powerchip intro
                hostTexts.add(GameController.HostText.POWERCHIPS);
                // Here the host text list is still being filled, and POWERCHIPS is shown first;
                // the camera pulls back only after all texts.
                nextState = new WaitForCameraState(gameController, new PowerchipIntroState(gameController), StateMachine.SwitchType.INSTANT, 1f, "case_camera7", StudioView.CameraDirection.BACKWARD);
            } else {
                // No powerchip, just do pick case state
                nextState = new WaitForCameraState(gameController, new CasePickState(gameController), StateMachine.SwitchType.INSTANT, 1f, "case_camera7", StudioView.CameraDirection.BACKWARD, GameController.HostText.PICK_CASE);
            }

            if (gameController.isKnockOut()) {
                // Tell players boards will be divided
                hostTexts.add(GameController.HostText.DIVIDE_KO);
            } else {
                // Tell players who picked which case
                hostTexts.add(GameController.HostText.PLAYER_CASE_CHOSEN);
            }

            // Wraps the camera step so every collected host text is shown before the camera pulls
            // back.
            nextState = new WaitForHostTextState(gameController, nextState, hostTexts);

            // Zoom in camera
            nextState = new WaitForCameraState(gameController, nextState, StateMachine.SwitchType.INSTANT, 1f, "case_camera7", StudioView.CameraDirection.FORWARD);

            // Only queues the chain; the lines after this still run in this call and change the
            // picked model and UI.
            stateMachine.setState(nextState);

            // Eliminate the case
            selectedModel.setEliminated(true);
            selectedModel.setState(Model.STATE_ELIMINATED);
            // The studio view is told only after the model is flagged eliminated.
            studio.modelEliminated(selectedModel);

            // Set up the UI for Pick Cases
            gameController.setCurrRound(0);
            gameController.setCurrPicks(0);
            screen.setCasesToOpen(GameController.CASE_PICKS[0]);
            screen.showGameInfo(StudioScreen.GameInfo.CASES_TO_OPEN);

            return true;
        }
        return super.handleAction(action);
    }

    @Override
    public void end() {
        super.end();
        // Leaving this state shows every model fully revealed.
        studio.setAllModelsReveal(1f);
    }
}
