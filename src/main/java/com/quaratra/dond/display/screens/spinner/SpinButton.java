/*
 * A spin button with a centered black caption, an optional smaller info line beneath it and a
 * shine animation that starts at construction. It overrides the click sound with its own effect.
 */
package com.quaratra.dond.display.screens.spinner;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.helpers.AudioHelper;

public class SpinButton extends DondButton {

    private DondLabel label;
    private DondLabel infoLabel;
    private AnimatedImage shineAnim;

    public SpinButton() {
        super(Assets.getInstance().getTextureRegion("home_game_type_btn-up"),
                Assets.getInstance().getTextureRegion("home_game_type_btn-down"));

        label = DondLabel.build("", "eurostile_normal_fnt")
                .withFontScale(0.6f)
                .withFontColor(Color.BLACK)
                .build();
        // Both labels span the button's width, so center alignment centers their text on the
        // button.
        label.setWidth(getWidth());
        label.setAlignment(Align.center);
        label.setY(52);

        infoLabel = DondLabel.build("", "eurostile_normal_fnt")
                .withFontScale(0.5f)
                .withFontColor(Color.BLACK)
                .build();
        infoLabel.setWidth(getWidth());
        infoLabel.setAlignment(Align.center);
        infoLabel.setY(30);

        shineAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("spin_game_type_btn_shine_anim"), 7, 1, 0.1f);
        shineAnim.startAnimation(true, 5f);
        shineAnim.setX(2);
        shineAnim.setY(9);


        addActor(label);
        addActor(infoLabel);
        // Added last, so the shine draws over both labels.
        addActor(shineAnim);
    }

    /**
     * The caption alone sits at y 52, and the info line is hidden.
     */
    public void setLabel(String label) {
        this.label.setText(label);
        this.label.setY(52);
        infoLabel.setVisible(false);
    }

    /**
     * With an info line, the caption moves up to y 70 and the info line shows at y 30.
     */
    public void setLabel(String label, String info) {
        this.label.setText(label);
        this.label.setY(70);
        infoLabel.setText(info);
        infoLabel.setVisible(true);
    }

    @Override
    protected void playClickSound() {
        AudioHelper.getInstance().playSfx("sfx_click_spin_btn", 1f);
    }

}
