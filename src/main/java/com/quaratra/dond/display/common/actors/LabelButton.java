package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;

/**
 * Super button that holds a DondLabel to display a message inside the button. Do not use code to draw the label, just use
 * the button as a class.
 * This class also encapsulates the label so the UI designer does not need to add any layers to the button.
 */
public class LabelButton extends DondButton {

	protected DondLabel label;
	
	public LabelButton() {
		super(Assets.getInstance().getTextureRegion("empty_btn-up"), 
			  Assets.getInstance().getTextureRegion("empty_btn-down"));
		
		label = DondLabel
				.build("", "eurostile_normal_fnt")
				.withFontColor(Color.WHITE)
				.withFontScale(0.35f)
				.withName("label")
				.build();
		
		// The label spans the whole button, less a 5-pixel strip at the bottom, so the text is
		// centred above that strip.
		label.setWidth(getWidth());
		label.setHeight(getHeight() - 5);
		label.setY(5);
		label.setAlignment(Align.center);
		addActor(label);
	}
	
	public LabelButton(String text) {
		this();
		
		label.setText(text);
	}
	
	
	/**
	 * Updates the label text to show the information needed.
	 * @param text New text to show inside of the button.
	 */
	public void setLabel(String text) {
		label.setText(text);
	}
	
	
	/**
	 * Resizing the button has to resize the label too, or the text stops being centred.
	 */
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		
		label.setWidth(getWidth());
		label.setHeight(getHeight() - 5);
	}
}
