/*
 * Lays out a 517 by 60 result row with an optional background, a title, a right-aligned number and
 * an optional icon. The constructor calls initialize, which calls an overridable hook for each
 * child. A hook that leaves its field null drops that child. Subclass overrides run before the
 * subclass constructor body, so they must not rely on fields that the subclass constructor
 * assigns.
 */
package com.quaratra.dond.display.screens.results;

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

public class BaseResultView extends Group {
	
	protected Image bg;
	protected DondLabel titleLabel;
	protected DondLabel resultLabel;
	protected Image icon;

	/**
	 * Stored apart from the label, so getResult still works in subclasses that have no result
	 * label.
	 */
	private int result;

	public BaseResultView(boolean hasBg) {
		initialize(hasBg);
	}
	
	protected void initialize(boolean hasBg) {
		// The size is set before the background hook runs, because that hook copies it.
		setWidth(517);
		setHeight(60);
		
		if (hasBg) {
			initializeBg();
			if (bg != null) {
				addActor(bg);
			}
		}

		initializeTitleLabel();
		if (titleLabel != null) {
			titleLabel.setX(17);
			titleLabel.setY(2);
			addActor(titleLabel);
		}

		initializeResultLabel();
		if (resultLabel != null) {
			// The label's right edge falls at 243 + 200 = 443, which leaves room for an icon to
			// its right.
			resultLabel.setX(243);
			resultLabel.setY(2);
			resultLabel.setWidth(200);
			resultLabel.setAlignment(Align.right);
			addActor(resultLabel);
		}

		initializeIcon();
		if (icon != null) {
			addActor(icon);
		}
	}

	protected void initializeBg() {
		// The nine-patch keeps 15-pixel borders and stretches the middle to fill the whole row.
		bg = new Image(new NinePatchDrawable(new NinePatch(Assets.getInstance().getTextureRegion("settings_btn-up"), 15, 15, 15, 15)));
		bg.setName("bg");
		bg.setWidth(getWidth());
		bg.setHeight(getHeight());
	}

	protected void initializeTitleLabel() {
		titleLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
			.withFontScale(0.5f)
			.withFontColor(Color.WHITE)
			.build();
	}

	protected void initializeResultLabel() {
		initializeResultLabel(Color.WHITE);
	}
	
	protected void initializeResultLabel(Color color) {
		resultLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
			.withFontScale(0.5f)
			.withFontColor(color)
			.build();
	}

	protected void initializeIcon() {
		//do nothing
	}

	/**
	 * Needs a title label; a subclass whose hook leaves titleLabel null cannot call this.
	 */
	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public void setResult(int result) {
		this.result = result;
		if (resultLabel != null) {
			resultLabel.setText(NumberFormat.getInstance(Locale.US).format(result));
		}
	}

	public int getResult() {
		return result;
	}
}
