/*
 * A play-again button with a centered black caption and a shine animation drawn over its texture.
 */
package com.quaratra.dond.display.screens.results;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;

public class PlayAgainButton extends DondButton {
	
	private DondLabel label;
	private AnimatedImage shineAnim;
	
	public PlayAgainButton() {
		super(Assets.getInstance().getTextureRegion("home_game_type_btn-up"), Assets.getInstance().getTextureRegion("home_game_type_btn-down"));

		label = DondLabel.build("Play Again", "eurostile_normal_fnt")
			.withFontScale(0.9f)
			.withFontColor(Color.BLACK)
			.withName("label")
			.build();
		label.setAlignment(Align.center);
		// The label spans the full button width with center alignment, which keeps the caption
		// centered horizontally.
		label.setWidth(getWidth());
		label.setY(27f);
		addActor(label);
		
		shineAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("spin_game_type_btn_shine_anim"), 7, 1, 0.1f);
		shineAnim.startAnimation(true, 3f);
		shineAnim.setX(2);
		shineAnim.setY(9);
		// Added after the label, so the shine is drawn over the caption.
		addActor(shineAnim);
	}
	
	/**
	 * Replaces the default "Play Again" caption.
	 */
	public void setTitle(String title) {
		label.setText(title);
	}
}
