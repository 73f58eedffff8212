/*
 * Builds a DondButton from the long connect up and down textures, then adds an icon at (3, 2) and
 * a black half-scale label at x 53 as child actors on top. setLabel replaces only the label's text
 * and leaves its position as set here.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;

public class FBConnectButton extends DondButton {

	private Image icon;
	private DondLabel label;
	
	public FBConnectButton() {
		super(Assets.getInstance().getTextureRegion("fb_connect_long_btn-up"), 
			  Assets.getInstance().getTextureRegion("fb_connect_long_btn-down"));
		
		icon = new Image(Assets.getInstance().getTextureRegion("fb_connect_icon"));
		icon.setX(3);
		icon.setY(2);
		
		label = DondLabel
				.build("Facebook Connect", "eurostile_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.5f)
				.build();
		label.setX(53);
		
		addActor(icon);
		addActor(label);
	}
	
	public void setLabel(String text) {
		label.setText(text);
	}
	
}
