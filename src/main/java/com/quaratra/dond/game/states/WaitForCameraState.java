/*
 * Runs one camera animation, optionally with host text, then hands over to a given next state.
 * begin starts the animation. update requests the switch, using the stored type and delay, once
 * the animation has finished, no switch is pending and no host voice is playing. With clickSkip, a
 * continue switches at once. end hides the host text and snaps the camera to the finished end of
 * the animation, so the next state starts from its final framing.
 */
package com.quaratra.dond.game.states;

import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.game.GameController;

public class WaitForCameraState extends BaseGameState {
	private String cameraAnimation;
	private StudioView.CameraDirection cameraDirection;
	private GameState nextState;
	private StateMachine.SwitchType switchType;
	private float delay;
	private GameController.HostText hostText;
	private boolean clickSkip;

	public WaitForCameraState(GameController gc, GameState nextState, String cameraAnim, StudioView.CameraDirection dir) {
		// Defaults to an INSTANT switch with no delay, no host text and no click skip.
		this(gc, nextState, StateMachine.SwitchType.INSTANT, 0, cameraAnim, dir, null);
	}

	public WaitForCameraState(GameController gc, GameState nextState, StateMachine.SwitchType switchType, float delay,
			String cameraAnim, StudioView.CameraDirection dir) {
		this(gc, nextState, switchType, delay, cameraAnim, dir, null);
	}

    public WaitForCameraState(GameController gc, GameState nextState, StateMachine.SwitchType switchType, float delay,
            String cameraAnim, StudioView.CameraDirection dir, GameController.HostText hostText) {
        this(gc, nextState, switchType, delay, cameraAnim, dir, hostText, false);
    }

    public WaitForCameraState(GameController gc, GameState nextState, StateMachine.SwitchType switchType, float delay,
                              String cameraAnim, StudioView.CameraDirection dir, GameController.HostText hostText, boolean clickSkip) {
        super(gc);
        this.nextState = nextState;
        this.switchType = switchType;
        this.delay = delay;
        this.cameraAnimation = cameraAnim;
        this.cameraDirection = dir;
        this.hostText = hostText;
        this.clickSkip = clickSkip;
    }

	@Override
	public void begin() {
		super.begin();

        studio.getCameraController().startCameraAnimation(cameraAnimation, cameraDirection);
        if (hostText != null) {
            gameController.showHostText(hostText);
        }
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		if (studio.getCameraController().isAnimationFinished() && stateMachine.getNextState() == null &&
                (gameController.getCurrentVoice() == null || !gameController.getCurrentVoice().isPlaying())) {
            stateMachine.setState(nextState, switchType, delay);
		}
	}

	@Override
	public boolean handleAction(StateAction action) {
        boolean result = false;
        if (action.type.equals(StateAction.TYPE_CONTINUE) && clickSkip) {
            // Switches instantly, ignoring the stored switch type and delay.
            stateMachine.setState(nextState);
            result = true;
        } else {
            result = super.handleAction(action);
        }
        return result;
    }

	@Override
	public void end() {
		super.end();

        screen.hideHostText();

        // A FORWARD animation finishes at its end; any other direction finishes at its start.
        if (cameraDirection.equals(StudioView.CameraDirection.FORWARD)) {
            studio.getCameraController().goToCameraEnd(cameraAnimation);
        } else {
            studio.getCameraController().goToCameraStart(cameraAnimation);
        }
	}
}
