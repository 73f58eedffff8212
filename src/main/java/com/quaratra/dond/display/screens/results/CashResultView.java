/*
 * Shows the score as a cyan dollar amount with a cash icon, starting at $0.
 */
package com.quaratra.dond.display.screens.results;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;

import java.text.NumberFormat;
import java.util.Locale;

public class CashResultView extends BaseResultView {
	
	public CashResultView(boolean hasBg) {
		super(hasBg);
	}

	@Override
	protected void initialize(boolean hasBg) {
		// The labels exist only after the base setup, so the title and starting result are set
		// after it.
		super.initialize(hasBg);
		
		setTitle("Score");
		setResult(0);
	}

	@Override
	protected void initializeIcon() {
		icon = new Image(Assets.getInstance().getTextureRegion("cash"));
		// Placed just right of the result label, which ends at x 443.
		icon.setX(447);
		icon.setY(9);
	}
	
	@Override
	protected void initializeResultLabel() {
		initializeResultLabel(new Color(0.0f, 1.0f, 1.0f, 1.0f));
	}
	
	@Override
	public void setResult(int result) {
		super.setResult(result);
		
		// Overwrites the base text with a dollar-prefixed form, so 1500 becomes $1,500.
		resultLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(result));
	}
}
