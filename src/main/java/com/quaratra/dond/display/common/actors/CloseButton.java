/*
 * Makes a button whose up and down backgrounds are the close textures, sized to them.
 */
package com.quaratra.dond.display.common.actors;

import com.quaratra.dond.assets.Assets;

public class CloseButton extends DondButton {

	public CloseButton() {
		super(Assets.getInstance().getTextureRegion("close_btn-up"), Assets
				.getInstance().getTextureRegion("close_btn-down"));
	}
}
