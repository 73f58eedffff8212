/*
 * Shows host or tutorial text as a centered label over a nine-patch background, and setHostText
 * replaces that text.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

public class HostTextView extends Group {

	private Image bg;
	private DondLabel textLabel;

	public HostTextView() {
		initialize();
	}

	private void initialize() {
		setName("tutorial");
		
		// The background nine-patch keeps left 170, right 25, top 10 and bottom 10 pixel borders
		// unscaled when resized.
		Assets assets = Assets.getInstance();
		
		// image bg
		bg = new Image(new NinePatch(assets.getTexture("game_tutorial_bg"), 170, 25, 10, 10));
		bg.setName("bg");
		
		// text label
		textLabel = DondLabel.build("hello", "eurostile_normal_fnt")
				.withFontScale(0.5f).build();
		textLabel.setName("text");
		textLabel.setAlignment(Align.center);
		
		// The background is added first so the text draws above it.
		addActor(bg);
		addActor(textLabel);
	}
	
	public void setHostText(String text) {
		textLabel.setText(text);
	}
	
}
