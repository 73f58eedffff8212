/*
 * Pairs a loaded layout description with a root actor group and runs layout-driven transitions on
 * it. loadLayout, called directly or through the constructor that takes a name, fills the layout.
 * Subclasses must assign rootView before any transition or applyLayout call. Each transition first
 * reapplies the layout, then lets TransitionHelper start the animation and report its length, then
 * queues a delay of that length followed by the completion handler.
 */
package com.quaratra.dond.display.common;

import android.games.gdx.layouting.LayoutElement;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.quaratra.dond.display.helpers.TransitionHelper;
import com.quaratra.dond.helpers.LayoutHelper;

public class BaseLayoutViewContainer {
	protected LayoutElement layout;
	protected Group rootView;

	public BaseLayoutViewContainer() {
	}

	public BaseLayoutViewContainer(String layoutName) {
		loadLayout(layoutName);
	}

	protected void applyLayout() {
		layout.applyToActor(getRootView());
	}

	protected void playTransIn(Runnable completeHandler) {
		applyLayout();

		// The helper returns the transition length in seconds; a handler queued behind a 0.4 s
		// delay runs 0.4 s later.
		final float time = TransitionHelper.playTransIn(layout, getRootView());
		// Without a handler, only the delay action is queued.
		if (completeHandler != null) {
			getRootView().addAction(
					Actions.sequence(Actions.delay(time),
							Actions.run(completeHandler)));
		} else {
			getRootView()
					.addAction(
							Actions.sequence(Actions.delay(time)));
		}
	}

	protected void goToTransInStart() {
		TransitionHelper.goToTransInStart(layout, getRootView());
	}

	protected void playTransOut(Runnable completeHandler) {
		applyLayout();

		final float time = TransitionHelper.playTransOut(layout, getRootView());
		if (completeHandler != null) {
			getRootView().addAction(
					Actions.sequence(Actions.delay(time),
							Actions.run(completeHandler)));
		} else {
			getRootView()
					.addAction(
							Actions.sequence(Actions.delay(time)));
		}
	}

	public void loadLayout(String name) {
		layout = LayoutHelper.loadLayout(name);
	}

	public LayoutElement getLayout() {
		return layout;
	}

	public Group getRootView() {
		return rootView;
	}
}
