/*
 * A named powerchip button built from a pair of up and down texture names, with a cost banner and
 * a cost label hanging off its lower-left edge. setCost updates the label, and clicks play a
 * spin-button sound at reduced volume.
 */
package com.quaratra.dond.display.screens.powerchips;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.helpers.AudioHelper;

public class PowerchipButton extends DondButton {
    private DondLabel costLabel;
    private Image bannerBg;

    public PowerchipButton(String name, String upImage, String downImage) {
        super(Assets.getInstance().getTextureRegion(upImage), Assets.getInstance().getTextureRegion(downImage));
        Assets assets = Assets.getInstance();

        setName(name);

        bannerBg = new Image(assets.getTextureRegion("powerchip_banner_cost"));
        // Negative offsets put the banner partly outside the button's bounds, below and to the
        // left.
        bannerBg.setX(-10);
        bannerBg.setY(-11);

        // The font color is a dark grey: 40 of 255 on each channel, fully opaque.
        costLabel = DondLabel.build("0", "eurostile_normal_fnt")
                .withFontColor(new Color(40f / 255f, 40f / 255f, 40f / 255f, 1f))
                .withFontScale(0.38f)
                .withName("case_label")
                .build();
        // At y -14 the label sits on the banner, a little below the banner's own origin.
        costLabel.setY(-14);
        costLabel.setX(60);

        addActor(bannerBg);
        addActor(costLabel);
    }

    /**
     * Shows the cost as a plain decimal string, for example 12 becomes "12".
     */
    public void setCost(int cost) {
        costLabel.setText(String.valueOf(cost));
    }

    @Override
    protected void playClickSound() {
        // Volume 0.6 makes this click quieter than the play-now button's full-volume effect.
        AudioHelper.getInstance().playSfx("sfx_click_spin_btn", 0.6f);
    }
}
