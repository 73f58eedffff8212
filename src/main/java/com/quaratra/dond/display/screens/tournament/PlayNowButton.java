/*
 * Builds a pressable button that reads "Play Now" above a coin icon and a coin cost, with a
 * looping shine animation drawn over the button face; setPlayCost replaces the cost text.
 */
package com.quaratra.dond.display.screens.tournament;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;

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
        // centered alignment
        label.setAlignment(Align.center);
        // Centres the label horizontally within the button's width: a 200-wide button and a
        // 120-wide label put it at x 40.
        label.setX((getWidth() - label.getWidth())/2);
        label.setY(56);

        shineAnim = new AnimatedImage(assets.getTextureRegion("spin_game_type_btn_shine_anim"), 7, 1, 0.1f);
        // The shine animation starts as soon as the button is built, with no action needed from
        // the caller.
        shineAnim.startAnimation(true, 5);
        shineAnim.setX(2);
        shineAnim.setY(9);

        coinsImage = new Image(assets.getTextureRegion("coins"));
        coinsImage.setName("coins");
        coinsImage.setX(75);
        coinsImage.setY(15);

        // setPlayCost replaces the text set here; this label has the same name, "label", as the
        // title label.
        coinsLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontColor(Color.BLACK)
                .withFontScale(0.62f)
                .withName("label")
                .build();
        coinsLabel.setX(135);
        coinsLabel.setY(10);

        addActor(label);
        addActor(shineAnim);
        addActor(coinsImage);
        addActor(coinsLabel);
    }

    public void setPlayCost(int coins) {
        // Shows the plain number with no digit grouping, so 1200 reads as 1200.
        coinsLabel.setText(String.valueOf(coins));
    }
}
