/*
 * Popup screen whose back action closes the popup itself through the facade instead of changing
 * screens.
 */
package com.quaratra.dond.display.screens;

import com.quaratra.dond.DondFacade;

public class BasePopup extends BaseScreen {
	
	public void hidePopup() {
		DondFacade.getInstance().hidePopup(this);
	}

	@Override
	public void handleBack() {
		hidePopup();
	}
}
