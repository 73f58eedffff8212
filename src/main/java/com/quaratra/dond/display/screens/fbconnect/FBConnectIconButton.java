/*
 * Builds the FB connect button from its up and down regions. On every platform except iOS, it also
 * adds a looping shine animation as a child, placed 6 pixels left and 10 pixels up from the
 * button's origin.
 */
package com.quaratra.dond.display.screens.fbconnect;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;

public class FBConnectIconButton extends DondButton {

    private AnimatedImage shineAnim;

    public FBConnectIconButton() {
        super(Assets.getInstance().getTextureRegion("fb_connect_btn-up"), Assets.getInstance().getTextureRegion("fb_connect_btn-down"));

        if (Gdx.app.getType() != Application.ApplicationType.iOS) {
            shineAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("fb_connect_btn_shine_anim"), 1, 7, 0.1f);
            shineAnim.startAnimation(true, 3.0f);
            shineAnim.setX(-6.0f);
            shineAnim.setY(10.0f);
            addActor(shineAnim);
        }
    }

}
