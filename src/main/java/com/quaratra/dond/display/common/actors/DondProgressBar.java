/*
 * Draws a bar made of a background region with a progress region on top whose visible width is cut
 * to the current fraction of its full width. The constructor keeps the given progress region as
 * the width reference and works on a copy, so setProgress can clamp any value into 0..1 and
 * recompute the copy's width at any time. drawChildren then paints the children, the background
 * over them, and the cut region at the progress offset.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;

public class DondProgressBar extends Group {

	private float progress;
	private float progressOffsetX;
	private float progressOffsetY;
	private TextureRegion bgRegion;
	private TextureRegion progressRegion;
	private TextureRegion originalProgressRegion;
	
	public DondProgressBar(TextureRegion bgRegion, TextureRegion progressRegion) {
		this.bgRegion = bgRegion;
		
		this.originalProgressRegion = progressRegion;
		// The copy is the one that gets cropped, so the original's width stays available as the
		// full-length reference.
		this.progressRegion = new TextureRegion(progressRegion);
		setProgress(1);
		
		setWidth(this.bgRegion.getRegionWidth());
		setHeight(this.bgRegion.getRegionHeight());
	}
	
	public void setProgressOffset(float x, float y) {
		progressOffsetX = x;
		progressOffsetY = y;
	}
	
	public float getProgressOffsetX() {
		return progressOffsetX;
	}

	public float getProgressOffsetY() {
		return progressOffsetY;
	}

	public void setProgress(float progress) {
		this.progress = MathUtils.clamp(progress, 0, 1);
		calculateProgressTextureSize();
	}
	
	public float getProgress() {
		return this.progress;
	}
	
	private void calculateProgressTextureSize() {
		// The cast truncates toward zero, so progress 0.5 on a 101-pixel region gives 50 pixels,
		// and progress 0 gives an empty region.
		progressRegion.setRegionWidth((int)(progress * originalProgressRegion.getRegionWidth()));
	}
	
	@Override
	protected void drawChildren(Batch batch, float parentAlpha) {
		super.drawChildren(batch, parentAlpha);
		batch.draw(bgRegion, 0, 0);
		batch.draw(progressRegion, progressOffsetX, progressOffsetY);
	}
}
