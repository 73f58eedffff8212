/*
 * Builds the play-as-guest button from the guest_btn up and down texture regions, adding nothing
 * beyond DondButton's behaviour.
 */
package com.quaratra.dond.display.screens.fbconnect;

import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;

public class PlayAsGuestButton extends DondButton {

    public PlayAsGuestButton() {
        super(Assets.getInstance().getTextureRegion("guest_btn-up"), Assets.getInstance().getTextureRegion("guest_btn-down"));
    }

}
