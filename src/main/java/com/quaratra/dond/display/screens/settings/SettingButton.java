/*
 * A toggle row for the settings screen, made of a nine-patch background, an optional icon layer
 * and a white text label. The icon's on and off art follows the checked state, and the label
 * switches between two strings. The button toggles itself on each click and starts out checked.
 */
package com.quaratra.dond.display.screens.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;

public class SettingButton extends DondButton {

    /**
     * Text shown while checked; the one-label constructor passes the same string for both states.
     */
    private String checkedLabel;
    private String uncheckedLabel;
    private DondLabel textLabel;

    public SettingButton(String label, String iconName) {
        this(label, label, iconName);
    }

    public SettingButton(String checkedLabel, String uncheckedLabel, String iconName) {
        // Both nine-patches keep a 15-pixel border on every side, so the corners keep their shape
        // when the button is resized.
        super(new NinePatchDrawable(new NinePatch(Assets.getInstance().getTextureRegion("settings_btn-up"), 15, 15, 15, 15)),
                new NinePatchDrawable(new NinePatch(Assets.getInstance().getTextureRegion("settings_btn-down"), 15, 15, 15, 15)));

        this.checkedLabel = checkedLabel;
        this.uncheckedLabel = uncheckedLabel;

        // The first layer is the background, and it is stretched to the button's full size.
        getLayers().get(0).fillParent = true;

        Assets assets = Assets.getInstance();

        // A null icon name, as the credits row passes, gives a text-only button. Otherwise four
        // regions are looked up; for example, "music" gives settings_music_on_icon-up for the
        // checked, unpressed look.
        if(iconName != null) {
            Drawable iconUp = new TextureRegionDrawable(assets.getTextureRegion("settings_" + iconName + "_off_icon-up"));
            Drawable iconDown = new TextureRegionDrawable(assets.getTextureRegion("settings_" + iconName + "_off_icon-down"));
            Drawable iconCheckedUp = new TextureRegionDrawable(assets.getTextureRegion("settings_" + iconName + "_on_icon-up"));
            Drawable iconCheckedDown = new TextureRegionDrawable(assets.getTextureRegion("settings_" + iconName + "_on_icon-down"));

            DondButtonDrawableLayer iconLayer = new DondButtonDrawableLayer(iconUp, iconDown);
            iconLayer.checked = iconCheckedUp;
            iconLayer.checkedDown = iconCheckedDown;
            iconLayer.x = 425;
            iconLayer.y = 7;

            addLayer(iconLayer);
        }

        textLabel = DondLabel.build(checkedLabel, "eurostile_normal_fnt")
                             .withFontScale(0.6f)
                             .withFontColor(Color.WHITE)
                             .build();
        textLabel.setX(15);
        textLabel.setY(0);

        addActor(textLabel);

        // This must come after textLabel is built, because the override below writes to it; it
        // also makes checkedLabel the starting text.
        setChecked(true);

        // This listener is registered before any the owner adds, so toggle() has already run when
        // those listeners read isChecked().
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggle();
            }
        });
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        if(isChecked) {
            textLabel.setText(checkedLabel);
        }
        else {
            textLabel.setText(uncheckedLabel);
        }
    }

}
