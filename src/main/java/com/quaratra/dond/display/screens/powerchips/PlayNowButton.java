/*
 * A game-start button with up and down textures, showing a centered "Play Now" label, a looping
 * shine animation, a coins icon and a cost label. setPlayCost writes the cost into the label, and
 * clicks play a dedicated sound instead of the default one.
 */
package com.quaratra.dond.display.screens.powerchips;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.helpers.AudioHelper;

public class PlayNowButton extends DondButton {
    private DondLabel label;
    private AnimatedImage shineAnim;
    private Image coinsImage;
    private DondLabel coinsLabel;

    public PlayNowButton() {
        super(Assets.getInstance().getTextureRegion("home_game_type_btn-up"), Assets.getInstance().getTextureRegion("home_game_type_btn-down"));
        Assets assets = Assets.getInstance();

        label = DondLabel.build("Play Now", "eurostile_normal_fnt")
                .withFontColor(Color.BLACK)
                .withFontScale(0.8f)
                .withName("label")
                .build();
        label.setAlignment(Align.center);
        // Centers the label using the button's width, which comes from the up texture passed to
        // super, and the label's width as built with this text and font scale.
        label.setX((getWidth() - label.getWidth()) / 2);
        label.setY(56);

        shineAnim = new AnimatedImage(assets.getTextureRegion("spin_game_type_btn_shine_anim"), 7, 1, 0.1f);
        shineAnim.startAnimation(true, 5);
        shineAnim.setX(2);
        shineAnim.setY(9);

        coinsImage = new Image(assets.getTextureRegion("coins"));
        coinsImage.setName("coins");
        coinsImage.setX(75);
        coinsImage.setY(15);

        coinsLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontColor(Color.BLACK)
                .withFontScale(0.62f)
                .withName("coins_label")
                .build();
        coinsLabel.setX(135);
        coinsLabel.setY(10);

        // Draw order is label, shine, coins icon, then cost, so the shine passes over the "Play
        // Now" text but under the coin display.
        addActor(label);
        addActor(shineAnim);
        addActor(coinsImage);
        addActor(coinsLabel);
    }

    /**
     * Writes the plain decimal value with no grouping, so 1500 shows as "1500". Until this is
     * called, the label keeps the text it was built with.
     */
    public void setPlayCost(int coins) {
        coinsLabel.setText(String.valueOf(coins));
    }

    @Override
    protected void playClickSound() {
        // Plays the play-now effect at full volume in place of the base button's click sound.
        AudioHelper.getInstance().playSfx("sfx_play_now", 1f);
    }
}
