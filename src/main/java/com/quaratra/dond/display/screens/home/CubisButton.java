/*
 * Builds a button from the empty up and down textures and, on every platform except iOS, adds a
 * looping shine animation as a child.
 */
package com.quaratra.dond.display.screens.home;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;

public class CubisButton extends DondButton {
    /**
     * Stays null on iOS, where the animation is never created.
     */
    private AnimatedImage shineAnim;

    public CubisButton() {
        super(Assets.getInstance().getTextureRegion("empty_btn-up"),
                Assets.getInstance().getTextureRegion("empty_btn-down"));

        // shine animation, not shown on iOS
        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            shineAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("cubis_anim"), 1, 16, 0.1f);
            shineAnim.startAnimation(true, 3f);
            addActor(shineAnim);
        }
    }
}
