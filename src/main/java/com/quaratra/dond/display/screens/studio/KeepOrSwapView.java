/*
 * Presents the keep-or-swap choice: two cases, each with a closed image and number label and an
 * open image and value label, plus KEEP and SWAP buttons. Clicking a button or the matching closed
 * case sends the same action to GameController. showClosed and showOpened switch both cases
 * between number and value display, and the view starts closed. A powerchip overlay drawn above
 * everything fades a chip icon in and out and then hides itself; callers can check for this
 * through isPowerchipVisible.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.actions.Actions;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.game.states.StateAction;

import java.text.NumberFormat;
import java.util.Locale;

public class KeepOrSwapView extends Group {
	private DondButton keepBtn;
	private DondButton swapBtn;
	private Image keepClosedCaseImage;
	private Image swapClosedCaseImage;
	private DondLabel keepCaseNumberLabel;
	private DondLabel swapCaseNumberLabel;
	private Image keepOpenedCaseImage;
	private Image swapOpenedCaseImage;
	private DondLabel keepCaseValueLabel;
	private DondLabel swapCaseValueLabel;
	private PowerchipView powerchipView;
	
	public KeepOrSwapView() {
		initialize();
	}
	
	private void initialize() {
		setName("keep_or_swap");
		
		Assets assets = Assets.getInstance();
		
		keepBtn = new DondButton(assets.getTextureRegion("game_keep_btn-up"), assets.getTextureRegion("game_keep_btn-down"));
		keepBtn.setName("keep_btn");
		swapBtn = new DondButton(assets.getTextureRegion("game_swap_btn-up"), assets.getTextureRegion("game_swap_btn-down"));
		swapBtn.setName("swap_btn");
		
		// keep
		keepOpenedCaseImage = new Image(assets.getTextureRegion("model_case_lg-open"));
		keepOpenedCaseImage.setName("keep_opened_case");
		keepClosedCaseImage = new Image(assets.getTextureRegion("model_case_lg-closed"));
		keepClosedCaseImage.setName("keep_closed_case");
		keepCaseNumberLabel = DondLabel.build("1", "arial_stroke_fnt").withName("keep_case_number_label").build();
		keepCaseNumberLabel.setAlignment(Align.center);
		keepCaseValueLabel = DondLabel.build("$100", "arial_gradient_fnt").withName("keep_case_value_label").withFontScale(0.95f).build();
		keepCaseValueLabel.setAlignment(Align.center);
		// Labels are made non-touchable so clicks on them fall through to the closed case image
		// below, which holds the click listener.
		keepCaseNumberLabel.setTouchable(Touchable.disabled);
		keepCaseValueLabel.setTouchable(Touchable.disabled);
		
		// swap
		swapOpenedCaseImage = new Image(assets.getTextureRegion("model_case_lg-open"));
		swapOpenedCaseImage.setName("swap_opened_case");
		swapClosedCaseImage = new Image(assets.getTextureRegion("model_case_lg-closed"));
		swapClosedCaseImage.setName("swap_closed_case");
		swapCaseNumberLabel = DondLabel.build("1", "arial_stroke_fnt").withName("swap_case_number_label").build();
		swapCaseNumberLabel.setAlignment(Align.center);
		swapCaseValueLabel = DondLabel.build("$100", "arial_gradient_fnt").withName("swap_case_value_label").withFontScale(0.95f).build();
		swapCaseValueLabel.setAlignment(Align.center);
		swapCaseNumberLabel.setTouchable(Touchable.disabled);
		swapCaseValueLabel.setTouchable(Touchable.disabled);
	    
        // listeners
        keepBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameController.getInstance().handleAction(StateAction.KEEP);
            }
        });
        keepClosedCaseImage.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameController.getInstance().handleAction(StateAction.KEEP);
            }
        });
        swapBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameController.getInstance().handleAction(StateAction.SWAP);
            }
        });
        swapClosedCaseImage.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                GameController.getInstance().handleAction(StateAction.SWAP);
            }
        });
        
        // powerchip shout out view
        powerchipView = new PowerchipView();
        // Stays hidden until showPowerchip, and hides itself again at the end of its fade
        // sequence.
        powerchipView.setVisible(false);
	    
	    addActor(keepBtn);
	    addActor(swapBtn);
		addActor(keepOpenedCaseImage);
		addActor(keepClosedCaseImage);
		addActor(keepCaseNumberLabel);
		addActor(keepCaseValueLabel);
		addActor(swapOpenedCaseImage);
		addActor(swapClosedCaseImage);
		addActor(swapCaseNumberLabel);
		addActor(swapCaseValueLabel);
		// Added last so the powerchip overlay draws over the buttons and cases.
		addActor(powerchipView);
		
		// Starts with case numbers showing and values hidden.
		showClosed();
	}

	/**
	 * position is zero-based and the label shows position + 1, so position 0 reads "1". The value
	 * uses US grouping, e.g. 1000000 becomes "$1,000,000".
	 */
	public void setKeepCaseData(int position, int value) {
		keepCaseNumberLabel.setText(String.valueOf(position+1));
		keepCaseValueLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(value));
	}
	
	/**
	 * Changes only the value text and leaves the number label as it was set before.
	 */
	public void setKeepCaseValue(int value) {
		keepCaseValueLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(value));
	}
	
	public void setSwapCaseData(int position, int value) {
		swapCaseNumberLabel.setText(String.valueOf(position+1));
		swapCaseValueLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(value));
	}
	
	/**
	 * Sets the exact opposite visibility of showOpened for the same eight actors.
	 */
	public void showClosed() {
		keepClosedCaseImage.setVisible(true);
		keepCaseNumberLabel.setVisible(true);
		swapClosedCaseImage.setVisible(true);
		swapCaseNumberLabel.setVisible(true);
		keepOpenedCaseImage.setVisible(false);
		keepCaseValueLabel.setVisible(false);
		swapOpenedCaseImage.setVisible(false);
		swapCaseValueLabel.setVisible(false);
	}
	
	public void showOpened() {
		keepOpenedCaseImage.setVisible(true);
		keepCaseValueLabel.setVisible(true);
		swapOpenedCaseImage.setVisible(true);
		swapCaseValueLabel.setVisible(true);
		keepClosedCaseImage.setVisible(false);
		keepCaseNumberLabel.setVisible(false);
		swapClosedCaseImage.setVisible(false);
		swapCaseNumberLabel.setVisible(false);
	}
	
	/**
	 * Nothing in this class makes the buttons visible again.
	 */
	public void hideButtons() {
		keepBtn.setVisible(false);
		swapBtn.setVisible(false);
	}
	
	// powerchip methods
	public void showPowerchip(Powerchip powerchip) {
		powerchipView.showPowerchip(powerchip);
	}
	
	/**
	 * True from showPowerchip until the last step of the fade sequence hides the overlay, about 2
	 * seconds later.
	 */
	public boolean isPowerchipVisible() {
		return powerchipView.isVisible();
	}
	
	/**
	 * An overlay that shows one powerchip icon with a sparkle animation drawn over it.
	 */
	private class PowerchipView extends Group {
		private Image powerchipImage;
		private AnimatedImage sparkleAnim;

		public PowerchipView() {
			setName("powerchip");
			
			powerchipImage = new Image();
			powerchipImage.setName("powerchip_image");
			powerchipImage.setWidth(145);
			powerchipImage.setHeight(149);
			sparkleAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("sparkle_anim"), 3, 5, 0.1f); 
			sparkleAnim.setName("powerchip_sparkle_anim");
			
			addActor(powerchipImage);
			addActor(sparkleAnim);
			
			sparkleAnim.startAnimation(true, 0);
		}
		
		
		/**
		 * An icon name is set for the bank it and case value types. The alpha is reset to 0 and
		 * old actions are cleared, so a repeat call restarts the fade from invisible instead of
		 * letting an earlier run hide the view partway through. The sequence fades in over 0.5 s,
		 * holds for 1 s, fades out over 0.5 s, then hides this overlay.
		 */
		public void showPowerchip(Powerchip powerchip) {
			String imageName = null;
			if (powerchip.getType().equals(PowerchipType.BANK_IT)) {
				imageName = "powerchip_bank_btn-up";
			} else if (powerchip.getType().equals(PowerchipType.CASE_VALUE)) {
				imageName = "powerchip_case_btn-up";
			}
			sparkleAnim.startAnimation(true, 0f);
			powerchipImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getTextureRegion(imageName)));
			powerchipImage.getColor().a = 0;
			powerchipImage.clearActions();
			powerchipImage.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(1f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
				@Override
				public void run() {
					// This resolves to PowerchipView.setVisible, so it hides the whole overlay and
					// not just the image.
					setVisible(false);
				}
			})));
			setVisible(true);
		}
	}
}
