/*
 * Builds the classic or the tournament game button according to the flag, adds a looping shine
 * animation at a small fixed offset on every platform, and plays a distinct sound on click in
 * place of the base button's click sound.
 */
package com.quaratra.dond.display.screens.home;

import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.helpers.AudioHelper;

public class GameTypeButton extends DondButton {
    private AnimatedImage shineAnim;

    public GameTypeButton(boolean classic) {
        super(
            Assets.getInstance().getTextureRegion(classic ? "home_game_classic_btn-up" : "home_game_tournament_btn-up"),
            Assets.getInstance().getTextureRegion(classic ? "home_game_classic_btn-down" : "home_game_tournament_btn-down")
        );

        // The shine animation is created on every platform and starts looping at once.
        shineAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("home_game_type_btn_shine_anim"), 7, 1, 0.1f);
        shineAnim.startAnimation(true, 5f);

        shineAnim.setX(2);
        shineAnim.setY(9);

        addActor(shineAnim);
    }

    @Override
    protected void playClickSound() {
        AudioHelper.getInstance().playSfx("sfx_play_now", 1.0f);
    }
}
