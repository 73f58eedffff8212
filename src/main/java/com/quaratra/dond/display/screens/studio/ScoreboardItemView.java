/*
 * One row of a scoreboard: a background image with the case value right-aligned over it. Checking
 * a row swaps it to the checked background. With splash, draw() blinks the background and
 * finishSplashing then settles it and may slide the row 200 units sideways. The ready flag is set
 * from outside and is read by the owner to decide when a row counts toward totals.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

import java.text.NumberFormat;
import java.util.Locale;

//item in the scoreboard showing a cash amount

public class ScoreboardItemView extends Group {
	
	/**
	 * Direction in which a row slides after splashing. NONE leaves it in place.
	 */
	public static enum AnimateOut {
		NONE,
		RIGHT,
		LEFT;
	}
	
	private boolean checked;
	private boolean ready;
	private int caseValue;
	private DondLabel cashLabel;
	private Image bg;
	private TextureRegionDrawable checkedBgDrawable;
	private TextureRegionDrawable uncheckedBgDrawable;
	
	private boolean splashing;
	private int splashCounter;
	private float splashTimer;
	
	private AnimateOut animMode;
	
	public ScoreboardItemView(int caseValue) {
		initialize();
		setCaseValue(caseValue);
	}
	
	private void initialize() {
		this.setWidth(183);
		this.setHeight(29);
		
		Assets assets = Assets.getInstance();
		
		uncheckedBgDrawable = new TextureRegionDrawable(assets.getTextureRegion("game_scoreboard_item_bg"));
		checkedBgDrawable = new TextureRegionDrawable(assets.getTextureRegion("game_scoreboard_item_bg-checked"));
		bg = new Image(uncheckedBgDrawable);
		
		cashLabel = DondLabel.build("CASES", "microgramma_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.25f)
				.build();
		// The label is 5 units narrower than the row, so the right-aligned text stops 5 units
		// short of the edge.
		cashLabel.setWidth(this.getWidth()-5);
		cashLabel.setHeight(this.getHeight());
		cashLabel.setAlignment(Align.right, Align.center);
		
		this.addActor(bg);
		this.addActor(cashLabel);
		
		ready = false;
	}
	
	public void setCaseValue(int caseValue) {
		this.caseValue = caseValue;
		cashLabel.setText(NumberFormat.getNumberInstance(Locale.US).format(caseValue));
	}
	
	public int getCaseValue() {
		return caseValue;
	}
	
	public void setChecked(boolean value, boolean splash) {
		setChecked(value, splash, AnimateOut.NONE);
	}
	
	public void setChecked(boolean value, boolean splash, AnimateOut animateMode) {
		// Setting the same state again does nothing, so it neither restarts a splash nor changes
		// the slide direction.
		if(value!=checked) {
			checked = value;
			bg.setDrawable(checked ? checkedBgDrawable : uncheckedBgDrawable);
			if(splash) {
				// The slide direction is stored only when splashing, because only finishSplashing
				// uses it.
				this.animMode = animateMode;
				splashCounter = 0;
				splashTimer = 0;
				splashing = true;
			}
		}
	}
	
	public void setReady() {
		ready = true;
	}
	
	public boolean isReady() {
		return ready;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * Can also be called early to cut a splash short. It resets the background to match checked,
	 * since the blinking may have left the other one showing.
	 */
	public void finishSplashing() {
		if(splashing) {
			splashing = false;
			if(animMode == AnimateOut.RIGHT) {
				// The 200-unit slide matches the 200-unit offset rows start from when sliding in.
				this.addAction(Actions.moveBy(200f, 0f, 0.3f));
			}
			else if(animMode == AnimateOut.LEFT) {
				this.addAction(Actions.moveBy(-200f, 0f, 0.3f));
			}
			
			bg.setDrawable(checked ? checkedBgDrawable : uncheckedBgDrawable);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		// The timer resets to 0 rather than keeping any overshoot, so each blink lasts at least
		// 0.2 s. Starting from the checked background, it blinks to unchecked, checked and
		// unchecked near 0.2, 0.4 and 0.6 s, then finishes near 0.8 s with the checked background.
		if(splashing) {
			splashTimer += Gdx.graphics.getDeltaTime();
			if(splashTimer>0.2f) {
				splashTimer = 0;
				splashCounter++;
				
				if(splashCounter>=4) {
					finishSplashing();
				}
				else if(bg.getDrawable().equals(checkedBgDrawable))
					bg.setDrawable(uncheckedBgDrawable);
				else
					bg.setDrawable(checkedBgDrawable);
			}
		}
		
		super.draw(batch, parentAlpha);
	}
	
}
