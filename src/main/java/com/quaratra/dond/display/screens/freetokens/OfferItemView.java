/*
 * Composes one offer tile from a stretched background, an offer image and a labeled action button,
 * all added as children of the group. Every child is created in initialize, so the fields stay
 * null and the tile empty until it is called once after construction.
 */
package com.quaratra.dond.display.screens.freetokens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;

public class OfferItemView extends Group {
    private Assets assets = Assets.getInstance();

    private Image bg;
    private Image image;
    private OfferActionButton actionBtn;

    public void initialize(String text, String imageName) {
        // Side splits of 30 keep the left and right caps at their width while the center
        // stretches; with zero top and bottom splits the full height scales.
        bg = new Image(new NinePatch(assets.getTextureRegion("shop_item_bg"), 30, 30, 0, 0));
        bg.setName("bg");

        image = new Image(assets.getTextureRegion(imageName));
        image.setName("image");

        actionBtn = new OfferActionButton(text);
        actionBtn.setName("action_btn");

        addActor(bg);
        addActor(image);
        addActor(actionBtn);
    }

    static class OfferActionButton extends DondButton {
        private DondLabel label;

        public OfferActionButton(String text) {
            DondButtonDrawableLayer bgLayer = new DondButtonDrawableLayer(
                    Assets.getInstance().getTextureRegion("home_game_type_btn-up"),
                    Assets.getInstance().getTextureRegion("home_game_type_btn-down")
            );
            // The up/down background layer fills the whole button, whatever size the button is
            // given.
            bgLayer.fillParent = true;

            addLayer(bgLayer);

            label = DondLabel.build(text, "eurostile_normal_fnt")
                    .withFontColor(Color.BLACK)
                    .withName("label").withFontScale(0.5f).build();
            // Centers the label across a fixed 350 unit width; a label 150 wide gets x = (350 -
            // 150) / 2 = 100.
            label.setX((350f - label.getWidth()) / 2);
            label.setY(4);

            addActor(label);
        }
    }
}
