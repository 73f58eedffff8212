/*
 * Contract for a screen: a root view group, render hooks for before and after stage drawing,
 * pause, resume and resize callbacks, show and hide with completion callbacks, and back handling.
 */
package com.quaratra.dond.display.screens;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;

public interface Screen extends Disposable {
	
	Group getRootView();
	
	void pause();

	void resume();

	void render(float deltaTime);

	void preStageRender(float deltaTime);

	void postStageRender(float deltaTime);

	void resize(int width, int height);

	void show(Runnable completeHandler, Object...params);

	void hide(Runnable completeHandler);

	void handleBack();
}
