/*
 * Builds a fixed-size game mode tile whose up and down textures are picked by index, plus a lock
 * banner and label drawn over the button's lower edge. setLocked decides from the unlock level,
 * the player level and the index whether the tile is open, shows "LVL n" or "Soon!", and records
 * the lock state that the owning GameModeButtonsView reads when the tile is clicked. setAsEmpty
 * hides the lock overlay without changing that state.
 */
package com.quaratra.dond.display.screens.home;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;

public class GameModeButtonView extends Group {
    private boolean locked;
    /**
     * Holds 0 until the tile is first locked and is not reset when it later unlocks.
     */
    private int lockLevel;
    private Assets assets = Assets.getInstance();

    private int index;
    private DondButton button;
    private Image lockedLevelBanner;
    private DondLabel lockedLevelLabel;

    public GameModeButtonView(int index) {
        setWidth(235);
        setHeight(128);

        this.index = index;

        // Index 0 and any index outside 1 to 3 keep the knockout textures.
        String upName = "home_knockout_btn-up", downName = "home_knockout_btn-down";
        switch(index) {
            case 1:
                upName = "home_threestrikes_btn-up";
                downName = "home_threestrikes_btn-down";
            break;
            case 2:
                upName = "home_pairdeal_btn-up";
                downName = "home_pairdeal_btn-down";
            break;
            case 3:
                upName = "home_bankit_btn-up";
                downName = "home_bankit_btn-down";
            break;
        }

        button = new DondButton(assets.getTextureRegion(upName), assets.getTextureRegion(downName));
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }
        });

        lockedLevelBanner = new Image(assets.getTextureRegion("powerchip_banner_locked"));
        lockedLevelBanner.setX(3);
        lockedLevelBanner.setY(-15);

        // The label text is overwritten by setLocked whenever the tile becomes locked.
        lockedLevelLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.28f).withName("locked_label").build();
        lockedLevelLabel.setAlignment(Align.center);
        lockedLevelLabel.setWidth(90);
        lockedLevelLabel.setPosition(35, -16);

        addActor(button);
        addActor(lockedLevelBanner);
        addActor(lockedLevelLabel);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The tile is open only when the level is reached and the index is below NOT_READY_INDEX; for
     * level 5, player level 4 and index 1 it shows "LVL 5", while index 2 shows "Soon!" whatever
     * the levels.
     */
    public void setLocked(int level, int playerLevel) {
        if (level <= playerLevel && index < GameModeButtonsView.NOT_READY_INDEX) {
            locked = false;
            lockedLevelLabel.setVisible(false);
            lockedLevelBanner.setVisible(false);
        } else {
            if (index >= GameModeButtonsView.NOT_READY_INDEX) {
                lockedLevelLabel.setText("Soon!");
            } else {
                lockedLevelLabel.setText("LVL " + level);
            }

            lockedLevelBanner.setVisible(true);
            lockedLevelLabel.setVisible(true);
            locked = true;
            lockLevel = level;
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public int getLockLevel() {
        return lockLevel;
    }

    /**
     * Hides the lock overlay but keeps locked and lockLevel as they were.
     */
    public void setAsEmpty() {
        lockedLevelBanner.setVisible(false);
        lockedLevelLabel.setVisible(false);
    }
}
