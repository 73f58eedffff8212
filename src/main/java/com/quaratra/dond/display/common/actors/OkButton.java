/*
 * Builds a DondButton from the OK up and down textures. It adds a shine animation, started in the
 * constructor, as a child shifted 4 left and 3 down from the button's origin.
 */
package com.quaratra.dond.display.common.actors;

import com.quaratra.dond.assets.Assets;

public class OkButton extends DondButton {
 
	private AnimatedImage shineAnim;
	
	public OkButton() {
		
		super(Assets.getInstance().getTextureRegion("ok_btn-up"), 
				  Assets.getInstance().getTextureRegion("ok_btn-down"));
		
		shineAnim = new AnimatedImage(
				Assets.getInstance().getTextureRegion("ok_btn_shine_anim"), 1, 6, 0.1f);
		
		shineAnim.startAnimation(true, 3);
		shineAnim.setX(-4);
		shineAnim.setY(-3);
		
		addActor(shineAnim);
	}
}
