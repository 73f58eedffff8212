/*
 * An info panel that switches between a welcome message and the description of one powerchip.
 * Description mode also highlights the chosen slot and starts a timer that draw advances each
 * frame; after 7 seconds it returns to the welcome text built from the player's powerchip counts.
 * initialize creates all the child actors, so it must run before any other method is called.
 */
package com.quaratra.dond.display.screens.powerchips;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.domain.Player;

public class PowerchipDescriptionView extends Group {
    private Image bg;
    private Image checkedPowerchipBg;
    private DondLabel welcomeLabel;
    private DondLabel welcomeLabel2;
    private DondLabel titleLabel;
    private DondLabel descriptionLabel;

    private float timer;
    private boolean timerRunning;

    public void initialize() {
        Assets assets = Assets.getInstance();

        bg = new Image(assets.getTextureRegion("powerchip_description_bg"));
        bg.setName("bg");

        checkedPowerchipBg = new Image(assets.getTextureRegion("powerchip_checked_btn_bg"));
        checkedPowerchipBg.setName("checked_powerchip_bg");
        checkedPowerchipBg.setVisible(false);
        checkedPowerchipBg.setY(77);

        // There are two welcome labels at the same place and width, in different fonts.
        // showWelcomeText shows only one at a time: this one when the player has wildcard
        // powerchips, the glow-font one otherwise.
        welcomeLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.4f)
                .build();
        welcomeLabel.setWidth(bg.getWidth());
        welcomeLabel.setAlignment(Align.center);
        welcomeLabel.setY(29);

        welcomeLabel2 = DondLabel.build("Wj", "eurostile_gradient_glow_fnt")
                .build();
        welcomeLabel2.setWidth(bg.getWidth());
        welcomeLabel2.setAlignment(Align.center);
        welcomeLabel2.setY(29);

        titleLabel = DondLabel.build("Wj", "eurostile_gradient_glow_fnt")
                .withName("title_label")
                .build();
        titleLabel.setX(18);
        titleLabel.setY(40);

        descriptionLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.4f)
                .withName("description_label")
                .build();

        descriptionLabel.setX(16);
        descriptionLabel.setY(4);

        addActor(bg);
        addActor(checkedPowerchipBg);
        addActor(welcomeLabel);
        addActor(welcomeLabel2);
        addActor(titleLabel);
        addActor(descriptionLabel);
    }

    public void updateAndShowWelcomeText() {
        String text;
        Player player = DondFacade.getInstance().getPlayer();
        // With a count of 1 the text reads "You have 1 Powerchip to use in the next game", and
        // with 3 it reads "Powerchips". With 0, or a negative count, the slot prompt is shown
        // instead.
        if (player.getWildcardPowerchips() > 0) {
            text = "You have ";
            text += player.getWildcardPowerchips();
            text += player.getWildcardPowerchips() == 1 ? " Powerchip" : " Powerchips";
            text += " to use in the next game";
            showWelcomeText(text, true);
        } else {
            text = "Select up to " + player.getPowerchipSlots() + " Powerchips.";
            showWelcomeText(text, false);
        }
        // Turns off the timer so the welcome text stays until another description is shown.
        timerRunning = false;
    }

    public void showWelcomeText(String text, boolean hasPowerchips) {
        if (hasPowerchips) {
            welcomeLabel.setText(text);
        } else {
            welcomeLabel2.setText(text);
        }
        // Only the label matching the mode is made visible; the hidden one keeps whatever text it
        // had before. All description-mode actors are hidden as well.
        welcomeLabel.setVisible(hasPowerchips);
        welcomeLabel2.setVisible(!hasPowerchips);
        titleLabel.setVisible(false);
        checkedPowerchipBg.setVisible(false);
        descriptionLabel.setVisible(false);
    }

    public void showPowerchipDescription(String title, String description, int index) {
        titleLabel.setText(title);
        descriptionLabel.setText(description);
        welcomeLabel.setVisible(false);
        welcomeLabel2.setVisible(false);
        titleLabel.setVisible(true);
        descriptionLabel.setVisible(true);
        // Slots are 221 pixels apart starting at x 65, so index 0 puts the highlight at 65 and
        // index 2 at 507.
        checkedPowerchipBg.setX(65 + 221 * index);
        checkedPowerchipBg.setVisible(true);
        timerRunning = true;
        // The countdown restarts with every description, so each new selection gets a full 7
        // seconds.
        timer = 0;
    }

    /**
     * The timer advances only when this view is actually drawn, so time spent hidden or off the
     * stage does not count toward the 7 seconds.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (timerRunning) {
            timer += Gdx.graphics.getDeltaTime();
            // Once more than 7 seconds of drawn frames have passed, the view returns to the
            // welcome text, which also turns the timer off.
            if (timer > 7) {
                updateAndShowWelcomeText();
                timer = 0;
                timerRunning = false;
            }
        }
    }
}
