/*
 * Shows a tip banner with a light bulb icon and a fixed hint about Powerchips on a stretchable
 * background. Nothing is created until initialize runs, and calling it again adds a second set of
 * actors.
 */
package com.quaratra.dond.display.screens.tournament;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

public class TipView extends Group {

    private Image bg;
    private Image lightBulb;
    private DondLabel tipLabel;

    public TipView() {
        setName("tip");
    }

    public void initialize() {
        Assets assets = Assets.getInstance();

        // Nine-patch with 18-pixel borders on each side, so the background can stretch while its
        // corners keep their size.
        bg = new Image(new NinePatch(assets.getTextureRegion("tooltip_bg"), 18, 18, 18, 18));
        bg.setName("bg");

        lightBulb = new Image(assets.getTextureRegion("light_bulb"));
        lightBulb.setName("light_bulb");

        tipLabel = DondLabel.build("Use Powerchips To Boost Your Score", "eurostile_normal_fnt")
                .withFontScale(0.5f)
                .withName("tip_label")
                .build();

        addActor(bg);
        addActor(lightBulb);
        addActor(tipLabel);
    }
}
