/*
 * Owns the one scene2d stage that draws the app inside a fixed-size fit viewport and takes all
 * input, and on it swaps full screens and stacks popups. A screen change hides the old screen,
 * swaps the root views and shows the new one, and touch stays off until show finishes. Popups sit
 * above the screen, which takes no touches while any popup is open. The lifecycle methods pause,
 * resume, resize, render and dispose are passed on to the stage and the screens, and a back press
 * goes to the topmost popup or else to the screen.
 */
package com.quaratra.dond.display;

import android.games.gdx.layouting.L;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.quaratra.dond.Dond;
import com.quaratra.dond.display.screens.Screen;

public class MainDisplay implements Disposable
{
	private Stage stage;
	private Screen currentScreen;
	/**
	 * Open popups in the order they were shown; the last one is topmost and gets back presses.
	 */
	private Array<Screen> openPopups;
	/**
	 * True from the start of showScreen until the new screen's show callback runs; further screen
	 * changes and back presses are ignored meanwhile.
	 */
	private boolean changingScreen;

	public boolean isChangingScreen()
	{
		return changingScreen;
	}

	public MainDisplay()
	{
		L.configure(Dond.APP_WIDTH, Dond.APP_HEIGHT);
		openPopups = new Array<Screen>();
		initStage();
	}

	private void initStage()
	{
		stage = new Stage();
		stage.setViewport(new FitViewport(Dond.APP_WIDTH, Dond.APP_HEIGHT));
		// The multiplexer holds only the stage, so input reaches screens through their actors.
		Gdx.input.setInputProcessor(new InputMultiplexer(this.stage));
	}

	public void pause()
	{
		if (currentScreen != null)
			currentScreen.pause();

		for (Screen popup : openPopups)
		{
			if (popup != null)
				popup.pause();
		}
	}

	public void resume()
	{
		// The viewport is refitted to the current window size before screens resume, since the
		// size may have changed while paused.
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		if (currentScreen != null)
			currentScreen.resume();

		for (Screen popup : openPopups)
		{
			if (popup != null)
				popup.resume();
		}
	}

	public void resize(int width, int height)
	{
		stage.getViewport().update(width, height, true);
	}

	public void render(float dt)
	{
		// Frame time is capped at 0.1 s for the screen hooks, so a 2 s stall reaches them as 0.1;
		// stage.act() without an argument reads the frame time itself.
		dt = Math.min(dt, .1f);

		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

		// Screens can draw beneath the stage here and above it after stage.draw().
		if (currentScreen != null)
			currentScreen.preStageRender(dt);

		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
		stage.act();
		stage.draw();

		if (currentScreen != null)
			currentScreen.postStageRender(dt);
	}

	public void showScreen(final Screen screen, final Object... params)
	{
		if (!isChangingScreen())
		{
			changingScreen = true;
			if (currentScreen != null)
			{
				// The old screen takes no touches during its hide transition.
				currentScreen.getRootView().setTouchable(Touchable.disabled);
				currentScreen.hide(new Runnable() {
					@Override
					public void run()
					{
						// Only after the hide transition ends does the old root view leave the
						// stage and the new one go in; touch comes back when show finishes.
						screenHidden(currentScreen);
						currentScreen = screen;
						screenShown(currentScreen);
						currentScreen.show(new Runnable() {
							@Override
							public void run()
							{
								changingScreen = false;
								currentScreen.getRootView().setTouchable(Touchable.enabled);
							}
						}, params);
					}
				});
			}
			else
			{
				// With no current screen, the new one is shown at once with no hide step.
				currentScreen = screen;
				screenShown(currentScreen);
				currentScreen.show(new Runnable() {
					@Override
					public void run()
					{
						changingScreen = false;
						currentScreen.getRootView().setTouchable(Touchable.enabled);
					}
				}, params);
			}
		}
	}

	private void screenHidden(Screen screen)
	{
		if (screen.getRootView() != null)
			screen.getRootView().remove();
	}

	private void screenShown(Screen screen)
	{
		// Index 0 keeps screen views beneath popups, which are appended on top of the stage.
		if (screen.getRootView() != null)
			stage.getRoot().addActorAt(0, screen.getRootView());
	}

	public void showPopup(final Screen popup, final Object... params)
	{
		// A popup already in the list, compared by identity, is not shown again.
		if (!openPopups.contains(popup, false))
		{
			openPopups.add(popup);
			if (popup.getRootView() != null)
			{
				stage.addActor(popup.getRootView());

				// The screen beneath takes no touches until the last popup is hidden.
				if (currentScreen != null && currentScreen.getRootView() != null)
					currentScreen.getRootView().setTouchable(Touchable.disabled);
			}
			popup.show(new Runnable() {
				@Override
				public void run()
				{
				}
			}, params);
		}
	}

	public void hideAllPopups()
	{
		// Each pass hides the first popup; the loop ends once hide callbacks have emptied the
		// list.
		while (openPopups.size > 0)
		{
			System.out.println("Removing a popup");
			hidePopup(openPopups.first());
		}
	}

	public void hidePopup(final Screen popup)
	{
		if (openPopups.contains(popup, false))
		{
			popup.hide(new Runnable() {
				@Override
				public void run()
				{
					// A popup leaves the list only when its hide transition completes, not when
					// hidePopup is called.
					openPopups.removeValue(popup, false);
					if (popup.getRootView() != null)
						popup.getRootView().remove();

					// Touch returns to the screen only once no popup remains.
					if (openPopups.size == 0 && currentScreen != null && currentScreen.getRootView() != null)
						currentScreen.getRootView().setTouchable(Touchable.enabled);
				}
			});
		}
	}

	public void handleBack()
	{
		if (!changingScreen)
		{
			// The popup opened last takes the back press before the screen does.
			if (openPopups.size > 0)
				openPopups.peek().handleBack();
			else if (currentScreen != null)
				currentScreen.handleBack();
		}
	}

	public Stage getStage()
	{
		return stage;
	}

	@Override
	public void dispose()
	{
		// Only the stage is disposed here; screens and popups are not.
		stage.dispose();
	}
}
