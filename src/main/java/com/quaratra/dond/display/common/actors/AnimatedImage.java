/*
 * Shows one frame at a time of an animation built from a grid in a sprite sheet or from a frame
 * array, and advances it in act. After startAnimation, each run waits loopDelay seconds and then
 * plays the frames once. A looping animation repeats the delay and the run; a non-looping one
 * stops on its first frame and reports completion. The region of the existing drawable is swapped
 * in place, so between frames only the shown region changes.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {
	private Animation<TextureRegion> animation;
	private TextureRegion currentRegion;
	private float stateTime;
	private float loopDelay;
	private boolean playing;
	private boolean started;
	private boolean loop;
	private boolean completed;

	public AnimatedImage(TextureRegion textureRegion, int rows, int columns,
			float frameDuration) {
		// The sheet is cut into equal cells by integer division, so a 100 px wide sheet with 3
		// columns gives 33 px cells.
		TextureRegion[][] cells = textureRegion.split(
				textureRegion.getRegionWidth() / columns,
				textureRegion.getRegionHeight() / rows);

		TextureRegion[] frames = new TextureRegion[rows * columns];

		int index = 0;
		// Cells are taken row by row, each row left to right.
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				frames[index++] = cells[i][j];
			}
		}

		setupAnimation(frames, frameDuration);
	}

	public AnimatedImage(TextureRegion textureRegion, int rows, int columns,
			int count, float frameDuration) {
		TextureRegion[][] cells = textureRegion.split(
				textureRegion.getRegionWidth() / columns,
				textureRegion.getRegionHeight() / rows);

		TextureRegion[] frames = new TextureRegion[count];

		int i, j;
		int index = 0;
		int counter = 0;
		for (i = 0; i < rows; i++) {
			for (j = 0; j < columns; j++) {
				counter++;

				// Only the first count cells in row order become frames; with rows 2, columns 3
				// and count 4, the frames are the whole top row and the first cell of the second
				// row.
				if (counter <= count)
					frames[index++] = cells[i][j];
			}
		}

		setupAnimation(frames, frameDuration);
	}

	public AnimatedImage(TextureRegion[] frames, float frameDuration) {
		setupAnimation(frames, frameDuration);
	}

	private void setupAnimation(TextureRegion[] frames, float frameDuration) {
		animation = new Animation<TextureRegion>(frameDuration, frames);
		stateTime = 0f;
		currentRegion = animation.getKeyFrame(stateTime);
		setDrawable(new TextureRegionDrawable(currentRegion));
		// The actor is sized to the first frame.
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
	}

	public void startAnimation(boolean loop, float loopDelay) {
		this.loop = loop;
		this.loopDelay = loopDelay;
		started = true;
		completed = false;
		stateTime = 0f;
		// A run starts on its first frame, whichever frame a stop or the end of an earlier run left.
		currentRegion = animation.getKeyFrame(stateTime);
		((TextureRegionDrawable) getDrawable()).setRegion(currentRegion);
	}

	public void startAnimation() {
		startAnimation(false, 0f);
	}

	/**
	 * The REVERSED play mode stays set on the animation for later starts.
	 */
	public void startReverseAnimation() {
		animation.setPlayMode(Animation.PlayMode.REVERSED);
		startAnimation();
	}

	public void stopAnimation() {
		started = false;
		stateTime = 0f;
		currentRegion = animation.getKeyFrame(stateTime);
	}

	public void showLastFrame() {
		stopAnimation();

		// Sampling at the full duration gives the final frame in normal play mode.
		currentRegion = animation.getKeyFrame(animation.getAnimationDuration());
		setDrawable(new TextureRegionDrawable(currentRegion));
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isPlaying() {
		return started;
	}

	public int getCurrentFrame() {
		if (!isPlaying())
			return 0;

		// Frame index from elapsed time: 0.25 s at 0.1 s per frame gives 2.
		return (int) (stateTime / animation.getFrameDuration());
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		TextureRegion newRegion = null;
		// While started, time first counts toward loopDelay with playing false, then restarts from
		// zero for the run itself.
		if (started) {
			stateTime += delta;

			if (playing) {
				// With 4 frames of 0.1 s, a run ends once more than 0.4 s has passed, and time
				// resets for the next delay.
				if (stateTime > animation.getAnimationDuration()) {
					stateTime = 0;
					playing = false;

					// stopAnimation clears started, so a non-looping image stays idle until it is
					// started again.
					if (!loop) {
						stopAnimation();
						completed = true;
					}
				}

				// After a stop, time is 0, so the first frame is shown.
				newRegion = animation.getKeyFrame(stateTime);
			} else {
				if (stateTime > loopDelay) {
					stateTime = 0;
					playing = true;
				}
			}
		}

		// The drawable is updated only when the frame actually changes.
		if (newRegion != null && currentRegion != newRegion) {
			currentRegion = newRegion;
			((TextureRegionDrawable) getDrawable()).setRegion(currentRegion);
		}
	}
}
