/*
 * Builds the studio info panel: an animated background, three content groups (cases-to-open count,
 * banker offer and powerchip slots), and a player name and case area, all children of one Group.
 * Each show method picks which content group is current and starts the background flip. draw then
 * keeps that group hidden while the flip plays and reveals it once the flip stops. The text
 * setters format numbers for the labels. setPlayerCaseNumber and setCasesToOpen read
 * GameController's mode and deal flags to choose what to display. Powerchip calls go to an inner
 * row of slots that tracks the chips in each slot, shows a count badge and blinks a slot once it
 * is emptied.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.game.GameController;

import java.text.NumberFormat;
import java.util.Locale;

public class GameInfoView extends Group {

	/**
	 * The content group chosen by the last show method, or null before any show call and after
	 * hideInfo; draw changes the visibility of this group only.
	 */
	private Group currentShowingInfo;
	private AnimatedImage infoBg;
	private Group casesToOpenView;
	private DondLabel casesToOpenText1;
	private DondLabel casesToOpenText2;
	private DondLabel casesToOpenLabel;
	private Group bankerOfferView;
	private DondLabel bankerOfferLabel;
	private DondLabel bankerOfferText;
	private PowerchipSlotsView powerchipSlotsView;
	private Image playerCaseBg;
	private Image playerSlotBg;
	private DondLabel playerNameLabel;
	private DondLabel playerCaseLabel;
	
	public GameInfoView() {
		initialize();
	}

	private void initialize() {
		setName("game_info");
		
		Assets assets = Assets.getInstance();
		
		// image bg
		infoBg = new AnimatedImage(assets.getTextureRegion("game_info_bg_anim"), 2, 6, 11, 0.1f);
		infoBg.setName("info_bg");
		
		// cases to open
		casesToOpenText1 = DondLabel.build("CASES", "microgramma_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.58f)
				.withName("text_1")
				.build();
		casesToOpenText1.setAlignment(Align.center);
		casesToOpenText2 = DondLabel.build("TO OPEN", "microgramma_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.38f)
				.withName("text_2")
				.build();
		casesToOpenText2.setAlignment(Align.center);
		casesToOpenLabel = DondLabel.build("0", "microgramma_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.85f)
				.withName("label")
				.build();
		casesToOpenLabel.setAlignment(Align.center);
		
		casesToOpenView = new Group();
		casesToOpenView.setName("cases_to_open");
		casesToOpenView.addActor(casesToOpenText1);
		casesToOpenView.addActor(casesToOpenText2);
		casesToOpenView.addActor(casesToOpenLabel);
		
		// banker offer
		bankerOfferText = DondLabel.build("BANKER OFFER", "microgramma_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.28f)
				.withName("text")
				.build();
		bankerOfferText.setAlignment(Align.center);
		bankerOfferLabel = DondLabel.build("$29,054", "microgramma_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.4f)
				.withName("label")
				.build();
		bankerOfferLabel.setAlignment(Align.center);
		
		bankerOfferView = new Group();
		bankerOfferView.setName("banker_offer");
		bankerOfferView.addActor(bankerOfferText);
		bankerOfferView.addActor(bankerOfferLabel);
		
		// powerchips
		powerchipSlotsView = new PowerchipSlotsView();
		powerchipSlotsView.setName("powerchips");
		
		// player case bg
		playerCaseBg = new Image(assets.getTexture("game_info_player_case"));
		playerCaseBg.setName("player_case_bg");
		
		// player name
		playerNameLabel = DondLabel.build("hello", "eurostile_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.28f)
				.withName("player_name_label")
				.build();
		playerNameLabel.setAlignment(Align.center);
		
		// player case
		playerCaseLabel = DondLabel.build("", "microgramma_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.38f)
				.withName("player_case_label")
				.build();
		playerCaseLabel.setAlignment(Align.center);
		
		// add
		addActor(infoBg);
		addActor(casesToOpenView);
		addActor(bankerOfferView);
		addActor(powerchipSlotsView);
		addActor(playerCaseBg);
		addActor(playerNameLabel);
		addActor(playerCaseLabel);
	}
	
	public void setPlayerName(String playerName) {
		playerNameLabel.setText(playerName);
	}
	
	/**
	 * In knock out, three strikes, bank it or pair deal mode, the number label and case background
	 * are hidden and a mode image is shown instead. That image is created on the first such call
	 * only. Its texture comes from the first true flag in the order three strikes, pair deal, bank
	 * it, knock out. Later calls only make it visible again, even if the mode has changed.
	 */
	public void setPlayerCaseNumber(int playerCase) {
		playerCaseLabel.setText(String.valueOf(playerCase));
		if (GameController.getInstance().isKnockOut() || GameController.getInstance().isThreeStrikes() 
				|| GameController.getInstance().isBankIt() || GameController.getInstance().isPairDeal()) {
			playerCaseLabel.setVisible(false);
			Assets assets = Assets.getInstance();
			if (playerSlotBg == null) {
				if (GameController.getInstance().isThreeStrikes()) {
					playerSlotBg = new Image(assets.getTexture("game_info_player_three"));
				} else if (GameController.getInstance().isPairDeal()) {
					playerSlotBg = new Image(assets.getTexture("game_info_player_pair"));
				} else if (GameController.getInstance().isBankIt()) {
					playerSlotBg = new Image(assets.getTexture("game_info_player_bank"));
				} else if (GameController.getInstance().isKnockOut()) {
					playerSlotBg = new Image(assets.getTexture("game_info_player_knock"));
				}
				playerSlotBg.setName("player_slot_bg");
				// Added after all other children, so it draws on top of them.
				addActor(playerSlotBg);
			}
			playerSlotBg.setVisible(true);
			playerCaseBg.setVisible(false);
		}
	}
	
	/**
	 * When the player has taken the deal, the casesToOpen argument is ignored: the panel switches
	 * to the banker offer view, the header text changes and the offer including bonus is shown.
	 * Otherwise only the count label changes and the shown view stays as it is.
	 */
	public void setCasesToOpen(int casesToOpen) {
	    if (GameController.getInstance().getTookDeal()) {
	        showBankerOffer();
	        bankerOfferText.setText("DEAL YOU TOOK:");
	        setBankerOffer(GameController.getInstance().getBankerOfferWithBonus());
	    }
	    else {
	       casesToOpenLabel.setText(String.valueOf(casesToOpen));
	    }
	}
	
	/**
	 * Formats with US grouping whatever the device locale, so 29054 becomes "$29,054".
	 */
	public void setBankerOffer(int bankerOffer) {
		bankerOfferLabel.setText("$" + NumberFormat.getNumberInstance(Locale.US).format(bankerOffer));
	}
	
	public void initializePowerchipSlots(Game game) {
		powerchipSlotsView.initializePowerchips(game);
	}
	
	public void powerchipActivated(Powerchip powerchip) {
		powerchipSlotsView.powerchipActivated(powerchip);
	}
	
	// flipping
	public void showCasesToOpen() {
		if (currentShowingInfo != casesToOpenView) {
			flipInfoBg();
			currentShowingInfo = casesToOpenView;
			casesToOpenView.setVisible(true);
			bankerOfferView.setVisible(false);
			powerchipSlotsView.setVisible(false);
		}
	}
	
	public void showBankerOffer() {
		if (currentShowingInfo != bankerOfferView) {
			flipInfoBg();
			currentShowingInfo = bankerOfferView;
			casesToOpenView.setVisible(false);
			bankerOfferView.setVisible(true);
			powerchipSlotsView.setVisible(false);
		}
	}
	
	public void showPowerchipSlots() {
		if (currentShowingInfo != powerchipSlotsView) {
			flipInfoBg();
			currentShowingInfo = powerchipSlotsView;
			casesToOpenView.setVisible(false);
			bankerOfferView.setVisible(false);
			powerchipSlotsView.setVisible(true);
		}
	}
	
	/**
	 * Clearing the current group stops draw from changing visibility, and the next show call flips
	 * even for the group that was shown before.
	 */
	public void hideInfo() {
		currentShowingInfo = null;
		casesToOpenView.setVisible(false);
		bankerOfferView.setVisible(false);
		powerchipSlotsView.setVisible(false);
	}
	
	public void flipInfoBg() {
		infoBg.startAnimation();
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// While the flip animation plays, the current group is hidden; it reappears on the first
		// frame after the animation stops.
		if (currentShowingInfo != null) {
			currentShowingInfo.setVisible(!infoBg.isPlaying());
		}
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * A row of five slots, each 51 wide plus 1 of padding, so slot i sits at x = 52 * i (slot 4 at
	 * 208).
	 */
	private class PowerchipSlotsView extends Group {
		private Array<PowerchipSlotView> slots;
		
		
		public PowerchipSlotsView() {
			slots = new Array<PowerchipSlotView>(5);
			for (int i = 0; i < 5; i++) {
				PowerchipSlotView slot = new PowerchipSlotView();
				slot.setX(i * (51+1)); // width + padding
				slots.add(slot);
				addActor(slot);
			}
		}
		
		/**
		 * Adds each model's powerchip that is present and not yet activated to the slot at its
		 * getSlot index, which must be 0 to 4 or Array.get throws. addPowerchip skips a chip
		 * already in its slot, so repeated calls don't raise the counts.
		 */
		public void initializePowerchips(Game game) {
			for (int i = 0; i < game.getModels().size; i++) {
				Powerchip powerchip = game.getModels().get(i).getPowerchip();
				if (powerchip != null && !powerchip.isActivated()) {
					slots.get(powerchip.getSlot()).addPowerchip(powerchip);
				}
			}
		}
		
		/**
		 * Finds the first slot holding this exact instance (identity compare) and removes the chip
		 * from it; a chip found in no slot is ignored.
		 */
		public void powerchipActivated(Powerchip powerchip) {
			for (int i = 0; i < slots.size; i++) {
				if (slots.get(i).getPowerchips().contains(powerchip, true)) {
					slots.get(i).removePowerchip(powerchip);
					break;
				}
			}
		}
	}
		
	private class PowerchipSlotView extends Group {
		private Image image;
		private Image countBg;
		private DondLabel countLabel;
		/**
		 * The chips stacked in this slot. The icon comes from the first chip added, and the badge
		 * shows the size once it is above one.
		 */
		private Array<Powerchip> powerchips;
		
		/**
		 * Blink state: seconds since the last toggle, toggles done so far, and whether blinking is
		 * active.
		 */
		private float blinkTimer;
		private int blinkCounter;
		private boolean blinking;
		
		public PowerchipSlotView() {
			image = new Image();
			image.setWidth(51);
			countBg = new Image(Assets.getInstance().getTextureRegion("badge_bg"));
			image.setHeight(51);
			countBg.setWidth(28);
			countBg.setHeight(28);
			countBg.setVisible(false);
			countBg.setX(28);
			countBg.setY(31);
			countLabel = DondLabel.build("0", "eurostile_normal_fnt")
					.withFontColor(Color.BLACK)
					.withFontScale(0.3f)
					.build();
			countLabel.setWidth(countBg.getWidth());
			countLabel.setHeight(countBg.getHeight());
			countLabel.setX(countBg.getX());
			countLabel.setY(countBg.getY());
			countLabel.setAlignment(Align.center);
			countLabel.setVisible(false);
			addActor(image);
			addActor(countBg);
			addActor(countLabel);
			powerchips = new Array<Powerchip>();
		}
		
		/**
		 * Adding the same instance twice is ignored. The first chip sets the icon: the wildcard
		 * icon for wildcards, otherwise one chosen by type. A second or later chip leaves the icon
		 * as it is and shows the badge with the new size, so 3 chips show "3".
		 */
		public void addPowerchip(Powerchip powerchip) {
			if (!powerchips.contains(powerchip, true)) {
				powerchips.add(powerchip);
				if (powerchips.size > 1) {
					countBg.setVisible(true);
					countLabel.setVisible(true);
					countLabel.setText(String.valueOf(powerchips.size));
				} else {
					String iconName = null;
					if (powerchip.isWildcard()) {
						iconName = "powerchip_wildcard_btn-up";
					} else {
						switch (powerchip.getType()) {
						case BANK_IT:
							iconName = "powerchip_bank_btn-up";
							break;
						case BETTER_OFFER:
							iconName = "powerchip_better_btn-up";
							break;
						case TOKENS:
							iconName = "powerchip_token_btn-up";
							break;
						case CASE_VALUE:
							iconName = "powerchip_case_btn-up";
							break;
						default:
							break;
						}
					}
					Drawable drawable = new TextureRegionDrawable(Assets.getInstance().getTextureRegion(iconName));
					image.setDrawable(drawable);
				}
			}
		}
		
		/**
		 * After removal, one chip left hides the badge, none left starts the blink, and two or
		 * more update the badge count, e.g. going from 3 to 2 shows "2".
		 */
		public void removePowerchip(Powerchip powerchip) {
			if (powerchips.contains(powerchip, true)) {
				powerchips.removeValue(powerchip, true);
			}
			if (powerchips.size == 1) {
				countBg.setVisible(false);
				countLabel.setVisible(false);
			} else if (powerchips.size == 0) { // time to blink
				blinkCounter = 0;
				blinkTimer = 0;
				blinking = true;
			} else { // otherwise update count
				countLabel.setText(String.valueOf(powerchips.size));
			}
		}
		
		public Array<Powerchip> getPowerchips() {
			return powerchips;
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Each time more than 0.4 seconds of frame time add up, the icon's visibility toggles.
			// The image starts visible, so toggles 1 to 5 go hidden, shown, hidden, shown, hidden.
			// After the fifth, about two seconds in, blinking stops and the icon is left hidden.
			if (blinking) {
				blinkTimer += Gdx.graphics.getDeltaTime();
				if (blinkTimer > 0.4f) {
					blinkTimer = 0f;
					blinkCounter++;
					image.setVisible(!image.isVisible());
					if (blinkCounter >= 5) {
						blinking = false;
						image.setVisible(false);
					}
				}
			}
			super.draw(batch, parentAlpha);
		}
	}

}
