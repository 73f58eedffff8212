/*
 * Base for menu screens: fills the root view to the fixed app size, draws the shared menu
 * background each frame before the stage, and goes back to the previous screen on back.
 */
package com.quaratra.dond.display.screens;

public class BaseMenuScreen extends BaseScreen {
	
	@Override
	protected void initialize() {
		super.initialize();
		
		getRootView().setWidth(getDisplayWidth());
		getRootView().setHeight(getDisplayHeight());
		// The returned view is discarded; the call is made once during setup, before the first
		// preStageRender draws it.
		facade.getMenuBGView();
	}
	
	@Override
	public void preStageRender(float deltaTime) {
		super.preStageRender(deltaTime);
		facade.getMenuBGView().draw(deltaTime);
	}

	@Override
	public void handleBack() {
		super.handleBack();
		
		facade.showPreviousScreen();
	}

}
