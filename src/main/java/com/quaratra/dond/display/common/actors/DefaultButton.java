/*
 * Builds the standard button: up and down background textures stretched to the button's size, with
 * a centred text label on top that follows every setSize.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;

public class DefaultButton extends DondButton {
	protected DondLabel label;

	public DefaultButton() {
		super(Assets.getInstance().getTextureRegion("default_btn-up"), Assets
				.getInstance().getTextureRegion("default_btn-down"));

		// Stretching the background layer lets the button be sized beyond its texture.
		getLayers().get(0).fillParent = true;
		
		label = DondLabel
				.build("", "eurostile_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(.55f)
				.withName("label")
				.build();
		label.setWidth(getWidth());
		// The label sits 5 px above the bottom edge and is 5 px shorter than the button, so the
		// text centres in the area above that margin.
		label.setHeight(getHeight() - 5);
		label.setY(5);
		label.setAlignment(Align.center);
		addActor(label);
	}

	public DefaultButton(String label) {
		this();

		this.label.setText(label);
	}

	public void setLabel(String label) {
		this.label.setText(label);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		label.setWidth(getWidth());
		label.setHeight(getHeight() - 5);
	}
}
