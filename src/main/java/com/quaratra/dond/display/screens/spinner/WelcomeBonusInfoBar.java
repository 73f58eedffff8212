/*
 * This is the same info bar as its parent, except that the title label uses a 0.36 font scale
 * instead of 0.47; position and width are unchanged.
 */
package com.quaratra.dond.display.screens.spinner;

import com.badlogic.gdx.graphics.Color;
import com.quaratra.dond.display.common.actors.DondLabel;

public class WelcomeBonusInfoBar extends SpinnerInfoBar {
	@Override
	protected void createTitleLabel() {
		titleLabel = DondLabel.build("", "eurostile_normal_fnt")
				.withFontColor(Color.WHITE)
				.withFontScale(0.36f)
				.build();
		titleLabel.setWidth(getWidth());
		titleLabel.setY(17f);
		titleLabel.setX(5f);
	}
}
