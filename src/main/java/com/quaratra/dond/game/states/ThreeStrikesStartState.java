/*
 * Shows the three-strikes intro. Once the camera animation has finished and no switch is pending,
 * the first update shows the modal and the scoreboard. After 5 seconds, or on the next update
 * after a continue, it starts the pick-case LED effect and camera, then switches to a
 * WaitForHostTextState that shows PICK_CASE_3S before CasePickState. Because the switch is
 * instant, end runs inside that call.
 */
package com.quaratra.dond.game.states;

import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.game.GameController;

public class ThreeStrikesStartState extends BaseGameState {
	private float timer;
	private int selectedValue;
	private boolean done;
	private boolean skipStateEnd;

	public ThreeStrikesStartState(GameController gc) {
		super(gc);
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
			// timer is still exactly 0 only on the first frame that passes the guard, so the modal
			// and scoreboard are shown once.
			if (timer == 0) {
				screen.showModal();
				screen.showScoreboardThreeStrikes();
			}
			timer += dt;
			if (timer >= 5) {
				skipStateEnd = false;
				studio.getLedController().startEffect(StudioView.LedEffect.PICK_CASE);
				studio.getCameraController()
						.startCameraAnimation("model_swoop_camera7", StudioView.CameraDirection.FORWARD);

				Array<GameController.HostText> hostTexts = new Array<GameController.HostText>();
				hostTexts.add(GameController.HostText.PICK_CASE_3S);

				GameState nextState = new CasePickState(gameController);
				stateMachine.setState(new WaitForHostTextState(gameController, nextState, hostTexts, false));
			}
		}
	}

	@Override
	public boolean handleAction(StateAction action) {
		boolean result = false;
		// A positive timer means the intro is on screen; setting it to 10 passes the 5-second
		// threshold on the next update.
		if (action.type.equals(StateAction.TYPE_CONTINUE) && timer > 0) {
			timer = 10;
			result = true;
		} else {
			result = super.handleAction(action);
		}
		return result;
	}

	@Override
	public void end() {
		super.end();
		// Runs whether or not skipStateEnd is set; the modal and scoreboard are hidden only when
		// it is false.
		studio.setAllModelsReveal(1);

		if (!skipStateEnd) {
			screen.hideModal();
			if (!done) {
				screen.hideScoreboard();
			}
		}
	}
}
