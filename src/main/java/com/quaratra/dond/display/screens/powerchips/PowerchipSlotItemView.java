/*
 * Draws one powerchip slot as a fixed 117 by 128 group of stacked images and labels, and switches
 * it between four display modes: a chosen powerchip, a wildcard stack with a count badge, a locked
 * slot with a level banner and an unlock price, or an empty slot. Each public setter records the
 * mode in content, sets or clears powerchip, and toggles the overlay actors so only that mode's
 * pieces show. The nested unlock button alternates between its price and an "Unlock Now!" prompt
 * on a timer that its own draw calls advance.
 */
package com.quaratra.dond.display.screens.powerchips;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.domain.PowerchipType;

import java.text.NumberFormat;
import java.util.Locale;

public class PowerchipSlotItemView extends Group {


    /**
     * Shared asset lookup; every image in the slot is fetched from it by texture region name.
     */
    private Assets assets = Assets.getInstance();

    private Image bg;

    private Image lockedBg;

    private Image icon;
    private Image lockedLevelBanner;
    private DondLabel lockedLevelLabel;
    private UnlockButton unlockButton;
    private Image badge;
    private DondLabel badgeLabel;

    private Content content;
    private PowerchipType powerchip;
    private boolean locked;
    private int index;

    /**
     * The position string is appended to the background texture names, and only "l" shifts the
     * locked background 4 px right. The two labels start with the placeholder text "Wj" until a
     * setter replaces it.
     */
    public PowerchipSlotItemView(int index, String position) {
        setWidth(117);
        setHeight(128);
        this.index = index;

        bg = new Image(assets.getTextureRegion("powerchip_slot_bg-" + position));

        lockedBg = new Image(assets.getTextureRegion("powerchip_slot_locked_bg-" + position));
        if (position.equals("l")) {
            lockedBg.setX(4);
        }
        lockedBg.setY(3);

        icon = new Image();
        icon.setWidth(93);
        icon.setHeight(95);
        icon.setX(12);
        icon.setY(15);

        lockedLevelBanner = new Image(assets.getTextureRegion("powerchip_banner_sm"));
        lockedLevelBanner.setX(-7);
        lockedLevelBanner.setY(50);

        lockedLevelLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.28f)
                .withName("locked_label")
                .build();
        lockedLevelLabel.setAlignment(Align.center);
        lockedLevelLabel.setWidth(90);
        lockedLevelLabel.setY(45);

        unlockButton = new UnlockButton();
        unlockButton.setX(3);
        unlockButton.setY(5);

        badge = new Image(assets.getTextureRegion("badge_bg"));
        badge.setX(75);
        badge.setY(85);

        badgeLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.38f)
                .withFontColor(Color.BLACK)
                .withName("badge_label")
                .build();
        badgeLabel.setAlignment(Align.center);
        badgeLabel.setWidth(30);
        badgeLabel.setX(80);
        badgeLabel.setY(80);

        // Add order is draw order, so the locked background, banner, level label and unlock button
        // paint over the icon and badge. Every actor stays visible until one of the setters runs.
        addActor(bg);
        addActor(icon);
        addActor(badge);
        addActor(badgeLabel);
        addActor(lockedBg);
        addActor(lockedLevelBanner);
        addActor(lockedLevelLabel);
        addActor(unlockButton);

    }


    public int getIndex() {
        return index;
    }

    public Content getContent() {
        return content;
    }

    /**
     * The argument must be non-null, because a switch on a null enum throws NullPointerException.
     * This setter leaves bg visibility as it was and hides every locked-mode and badge actor.
     */
    public void setPowerchip(PowerchipType powerchip) {
        content = Content.POWERCHIP;
        this.powerchip = powerchip;
        String iconName = null;

        switch (powerchip) {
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
        }

        icon.setDrawable(new TextureRegionDrawable(assets.getTextureRegion(iconName)));
        icon.setVisible(true);
        badge.setVisible(false);
        badgeLabel.setVisible(false);
        lockedBg.setVisible(false);
        lockedLevelBanner.setVisible(false);
        lockedLevelLabel.setVisible(false);
        unlockButton.setVisible(false);

    }

    public PowerchipType getPowerchip() {
        return powerchip;
    }


    /**
     * Shows the wildcard icon with the count as plain decimal text in the badge, for example 3
     * shows "3". The powerchip is cleared, so getPowerchip returns null for wildcard slots.
     */
    public void setWildcardPowerchips(int count) {
        content = Content.WILDCARD;
        this.powerchip = null;
        icon.setDrawable(new TextureRegionDrawable(assets.getTextureRegion("powerchip_wildcard_btn-up")));
        badgeLabel.setText(String.valueOf(count));
        icon.setVisible(true);
        badge.setVisible(true);
        badgeLabel.setVisible(true);
        lockedBg.setVisible(false);
        lockedLevelBanner.setVisible(false);
        lockedLevelLabel.setVisible(false);
        unlockButton.setVisible(false);
    }


    /**
     * The level becomes banner text such as "LVL 5", and the price is handed to the unlock button
     * for formatting. The icon and badge are hidden under the locked overlay.
     */
    public void setLocked(int level, int unlockPrice) {
        content = Content.LOCKED;
        this.powerchip = null;
        lockedLevelLabel.setText("LVL "+level);
        unlockButton.setUnlockPrice(unlockPrice);

        icon.setVisible(false);
        badge.setVisible(false);
        badgeLabel.setVisible(false);
        lockedBg.setVisible(true);
        lockedLevelBanner.setVisible(true);
        lockedLevelLabel.setVisible(true);
        unlockButton.setVisible(true);
    }

    /**
     * This is the only setter that explicitly makes bg visible again.
     */
    public void setAsEmpty() {
        content = Content.EMPTY;
        this.powerchip = null;
        icon.setVisible(false);
        bg.setVisible(true);
        badge.setVisible(false);
        badgeLabel.setVisible(false);
        lockedBg.setVisible(false);
        lockedLevelBanner.setVisible(false);
        lockedLevelLabel.setVisible(false);
        unlockButton.setVisible(false);
    }


    /**
     * Button shown on locked slots; its coin image and cost label take turns with the "Unlock
     * Now!" label.
     */
    private static class UnlockButton extends DondButton {
        private DondLabel unlockCostLabel;
        private DondLabel unlockNowLabel;
        private Image tokensImage;

        public UnlockButton() {
            Image bg = new Image(Assets.getInstance().getTextureRegion("home_game_type_btn-up"));
            bg.setAlign(0);
            bg.setScale(0.36f);

            initialize();
            final DondButtonActorLayer bgLayer = new DondButtonActorLayer(bg, bg);
            layers.add(bgLayer);

            setWidth(getPrefWidth());
            setHeight(getPrefHeight());

            tokensImage = new Image(Assets.getInstance().getTextureRegion("coins"));
            tokensImage.setScale(0.9f);
            tokensImage.setX(2);
            tokensImage.setY(3);


            // "500" is only the initial text; setUnlockPrice overwrites it.
            unlockCostLabel = DondLabel.build("500", "eurostile_normal_fnt")
                    .withFontScale(0.45f)
                    .withFontColor(Color.BLACK)
                    .build();
            unlockCostLabel.setWidth(52);
            unlockCostLabel.setHeight(20);
            unlockCostLabel.setX(49);
            unlockCostLabel.setY(13);


            unlockNowLabel = DondLabel.build("Unlock\nNow!", "eurostile_normal_fnt")
                    .withFontScale(0.29f)
                    .withFontColor(Color.BLACK)
                    .build();
            unlockNowLabel.setAlignment(Align.center);
            unlockNowLabel.setWidth(72);
            unlockNowLabel.setHeight(40);
            unlockNowLabel.setX(17);
            unlockNowLabel.setY(3);
            // Starts hidden, so the first phase after construction shows the coins and the price.
            unlockNowLabel.setVisible(false);


            addActor(tokensImage);
            addActor(unlockCostLabel);
            addActor(unlockNowLabel);

        }

        public void setUnlockPrice(int price) {
            // Uses US grouping, so 1500 shows as "1,500" and 250 as "250".
            unlockCostLabel.setText(NumberFormat.getInstance(Locale.US).format(price));
        }

        /**
         * Seconds since the last flip, in frame delta time.
         */
        private float timer;

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // Time only accumulates while draw is called. Resetting to 0 rather than subtracting
            // drops any overshoot, so each phase lasts at least 1.5 s; for example, a timer that
            // reaches 1.52 goes back to 0.
            timer += Gdx.graphics.getDeltaTime();

            if (timer > 1.5f) {
                timer = 0;

                // Flips the two phases: the prompt label on its own, or the coins with the cost
                // label.
                if (unlockNowLabel.isVisible()) {
                    unlockNowLabel.setVisible(false);
                    unlockCostLabel.setVisible(true);
                    tokensImage.setVisible(true);
                } else {
                    unlockNowLabel.setVisible(true);
                    unlockCostLabel.setVisible(false);
                    tokensImage.setVisible(false);
                }

            }


        }
    }

    /**
     * Mode applied by the most recent setter; getContent returns null until one has run.
     */
    public enum Content {
        POWERCHIP,
        LOCKED,
        WILDCARD,
        EMPTY
    }


}
