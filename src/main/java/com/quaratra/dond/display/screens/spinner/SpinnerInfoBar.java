/*
 * Builds a fixed 318×55 row for the spinner screen: a stretched nine-patch background, a title
 * label on the left, a right-aligned number and a coin icon at the right edge. Callers set the
 * title and value after construction. Subclasses change the title style by overriding the label
 * factory that the constructor calls.
 */
package com.quaratra.dond.display.screens.spinner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

import java.text.NumberFormat;
import java.util.Locale;

public class SpinnerInfoBar extends Group {
	protected DondLabel titleLabel, valueLabel;
	protected Image bg;
	protected Image tokensImage;
	
	public SpinnerInfoBar() {
		this.setWidth(318f);
		this.setHeight(55f);

		// The nine-patch keeps its 13-pixel borders unscaled while the centre stretches to the
		// bar's 318×55 size.
		bg = new Image(new NinePatchDrawable(new NinePatch(Assets.getInstance().getTextureRegion("spinner_result_bg"), 13, 13, 13, 13)));
		bg.setWidth(getWidth());
		bg.setHeight(getHeight());

		createTitleLabel();

		valueLabel = DondLabel.build("", "eurostile_normal_fnt")
				.withFontColor(Color.WHITE)
				.withFontScale(0.47f)
				.build();
		// Leaves 60 units on the right, so the right-aligned number ends before the coin icon.
		valueLabel.setWidth(getWidth() - 60f);
		// right-aligned
		valueLabel.setAlignment(Align.right);
		valueLabel.setY(17f);

		tokensImage = new Image(Assets.getInstance().getTextureRegion("coins"));
		// Puts the coin flush against the right edge, using the icon's own texture width.
		tokensImage.setX(getWidth() - tokensImage.getWidth());
		tokensImage.setY(6f);

		// The background is added first so it draws behind the labels and the icon.
		addActor(bg);
		addActor(titleLabel);
		addActor(valueLabel);
		addActor(tokensImage);
	}

	/**
	 * The constructor calls this, so an override runs before any subclass fields are initialised.
	 */
	protected void createTitleLabel() {
		titleLabel = DondLabel.build("", "eurostile_normal_fnt")
				.withFontColor(Color.WHITE)
				.withFontScale(0.47f)
				.build();
		titleLabel.setWidth(getWidth());
		titleLabel.setY(17f);
		titleLabel.setX(5f);
	}
	
	public void setTitle(String title) {
		titleLabel.setText(title);
	}
	
	public void setValue(int value) {
		// Uses US digit grouping, e.g. 12345 shows as "12,345".
		valueLabel.setText(NumberFormat.getInstance(Locale.US).format(value));
	}

	public void clearValue() {
		valueLabel.setText("");
	}
}
