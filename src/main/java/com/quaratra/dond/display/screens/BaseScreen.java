/*
 * Common base for screens: the constructor caches singleton shortcuts and then calls the
 * overridable initialize(), which creates a fresh Group as the root view. show and hide run the
 * inherited in and out transitions and pass the completion callback on to them. The other
 * lifecycle hooks are empty defaults for subclasses to override. dispose() sets the disposed flag
 * and clears app, facade and assets.
 */
package com.quaratra.dond.display.screens;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.quaratra.dond.Dond;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.MainDisplay;
import com.quaratra.dond.display.common.BaseLayoutViewContainer;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameSettings;
import com.quaratra.dond.domain.Player;

public class BaseScreen extends BaseLayoutViewContainer implements Screen {
	
	protected boolean disposed;
	
	// Shurtcuts
	protected Dond app;
	protected Assets assets;
	protected DondFacade facade;
	protected GameConfig gameConfig;
	protected GameSettings gameSettings;
	protected Player player;

	public BaseScreen() {		
		
		// Every shortcut is assigned before initialize() runs, because overrides such as the menu
		// screen's use facade there; field initializers of a subclass have not yet run at that
		// point.
		app = Dond.getInstance();
		assets = Assets.getInstance();
		facade = DondFacade.getInstance();
		gameConfig = facade.getGameConfig();
		gameSettings = facade.getGameSettings();
		player = facade.getPlayer();
		// init screen
		initialize();
	}
	
	// getters
	protected Dond getApp(){
		return app;
	}

	protected MainDisplay getMainDisplay(){
		return app.getMainDisplay();
	}

	protected void initialize() {
		initializeRootView();

	}



	protected void initializeRootView() {
		rootView = new Group();
	}

	
	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void render(float deltaTime) {		
	}

	@Override
	public void preStageRender(float deltaTime) {	
	}

	@Override
	public void postStageRender(float deltaTime) {
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show(Runnable completeHandler, Object...params) {
		playTransIn(completeHandler);
	}

	@Override
	public void hide(Runnable completeHandler) {
		playTransOut(completeHandler);
	}

	@Override
	public void handleBack() {
		
	}

	@Override
	public void dispose() {
		disposed = true;
		app = null;
		facade = null;
		assets = null;
	}

	protected Stage getStage() {
		// This is null until the root view is added to a stage, so getStageCamera would throw
		// before then.
		return rootView.getStage();
	}

	protected Camera getStageCamera() {		
		return rootView.getStage().getCamera();
	}

	protected float getDisplayWidth() {
		// These are the fixed app dimensions, not the window size, and resize() leaves them
		// unchanged.
		return Dond.APP_WIDTH;		
	}

	protected float getDisplayHeight() {
		return Dond.APP_HEIGHT;		
	}

}
