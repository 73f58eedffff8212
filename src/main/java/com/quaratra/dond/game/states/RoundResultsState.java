/*
 * Runs the pause between a round and the banker's offer. On begin it hides the scoreboard and
 * starts the phone swoop camera. Once the studio frame reaches 40, it picks a host line by
 * comparing the current banker offer with the previous one, starts the phone flashing and loops
 * the ring music. After the camera animation finishes and two more seconds pass, it restores the
 * scoreboard, starts the banker-offer LED effect and switches to BankerOfferState.
 */
package com.quaratra.dond.game.states;

import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

public class RoundResultsState extends BaseGameState {
	/**
	 * Counts seconds while the ring music is playing; once the count passes 2.6 the music is
	 * stopped.
	 */
	private float phoneRingTimer;
	/**
	 * Counts seconds after the camera finishes; it is set to -1 once the switch has been
	 * requested, so the guard below stops counting.
	 */
	private float waitTimer;
	/**
	 * Latches the frame-40 trigger so the host text and ring start only once; it also gates the
	 * continue shortcut.
	 */
	private boolean isHalfWay;

	public RoundResultsState(GameController gc) {
		super(gc);
	}

	@Override
	public void begin() {
		super.begin();

		screen.hideScoreboard();
		studio.getCameraController().startCameraAnimation("phone_swoop_camera8",
				StudioView.CameraDirection.FORWARD);
		studio.resetButtonAndLidAnimations();

		waitTimer = 0;
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		if (AudioHelper.getInstance().getMusic("music_phonering").isPlaying()) {
			phoneRingTimer += dt;
			if (phoneRingTimer > 2.6f) {
				AudioHelper.getInstance().stopMusic("music_phonering");
				phoneRingTimer = -0.001f;
			}
		}

		if (!isHalfWay && studio.getStudioFrame() >= 40) {
			isHalfWay = true;
			GameController.HostText hostText = GameController.HostText.ROUNDED_OK;
			// For example, with a previous offer of 100000, an offer of 110000 reaches 1.1 times
			// the previous offer and gives ROUNDED_GOOD, and 90000 gives ROUNDED_POOR. A
			// non-knockout offer of at least 150000 is always good, and any offer of 50000 or less
			// is poor when the good test fails.
			if ((!gameController.isKnockOut() && gameController.getBankerOffer() >= 150000)
					|| gameController.getBankerOffer() >= gameController.getPrevBankerOffer() * 1.1f) {
				hostText = GameController.HostText.ROUNDED_GOOD;
			}else if ((gameController.getBankerOffer() <= 50000)
					|| gameController.getBankerOffer() <= gameController.getPrevBankerOffer() * 0.9f) {
				hostText = GameController.HostText.ROUNDED_POOR;
			}
			gameController.showHostText(hostText);
			studio.startPhoneFlashing();
			AudioHelper.getInstance().playMusic("music_phonering", true, 1.0f);
		} else {
			if (studio.getCameraController().isAnimationFinished() && waitTimer >= 0) {
				waitTimer += dt;
				if (waitTimer > 2) {
					waitTimer = -1;
					screen.hideHostText();
					studio.getLedController().startEffect(StudioView.LedEffect.BANKER_OFFER);
					screen.showScoreboard();
					stateMachine.setState(new BankerOfferState(gameController));
				}
			}
		}
	}

	@Override
	public boolean handleAction(StateAction action) {
		boolean result = false;
		if (action.type.equals(StateAction.TYPE_CONTINUE) && isHalfWay) {
			studio.getCameraController().goToCameraEnd("phone_swoop_camera8");
			// Both values exceed their thresholds (2 and 2.6), so the next update stops the ring
			// and requests the switch once the camera reports its animation as finished.
			waitTimer = 10;
			phoneRingTimer = 3;
			result = true;
		} else {
			result = super.handleAction(action);
		}
		return result;
	}

	@Override
	public void end() {
		super.end();
	}
}
