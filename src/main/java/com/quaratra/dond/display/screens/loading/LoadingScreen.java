/*
 * Shows a background and a spinning case while assets load, then tells the facade when loading is
 * complete. A state machine, advanced once per frame in postStageRender, drives the sequence. show
 * waits one second before resource loading starts; each frame then calls assets.update until it
 * reports completion. The screen then waits for the facade's required data and finally schedules
 * loadingScreenFinished after another second. show must run before the first postStageRender,
 * since state is null until then.
 */
package com.quaratra.dond.display.screens.loading;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.screens.BaseScreen;

public class LoadingScreen extends BaseScreen {

    private Image background;

    private float caseRotation;

    private State state;

    @Override
    protected void initialize() {
        super.initialize();

        loadLayout("loading");

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        background = new Image(Assets.getInstance().getTexture("loading_background"));
        background.setName("background");

        getRootView().addActor(background);

        applyLayout();

        facade.getCaseView();
    }

    @Override
    public void postStageRender(float delta) {
        super.postStageRender(delta);

        facade.getCaseView().setRotation(caseRotation);
        facade.getCaseView().draw(delta);

        // delta is frame time in seconds, so the rotation grows by 2 per second of elapsed time at
        // any frame rate.
        caseRotation += delta * 2;

        if (state.equals(State.RESOURCES_LOADING)) {
            // Each call loads a further share of the queued assets and returns true only once
            // everything is loaded.
            boolean isFinished = assets.update();
            if (isFinished) {
                facade.finishedResourcesLoading();
                state = State.RESOURCES_LOADED;
            }
        } else if (state.equals(State.RESOURCES_LOADED)) {
            if (facade.isRequiredDataLoaded()) {
                state = State.DONE;
            }
        } else if (state.equals(State.DONE)) {
            // Moving straight to NONE stops the delayed finish action from being queued again on
            // later frames.
            state = State.NONE;
            getRootView().addAction(Actions.sequence(Actions.delay(1),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            facade.loadingScreenFinished();
                        }
                    })));

        }
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        completeHandler.run();
        // The state stays NONE through the one-second delay, so until loading starts
        // postStageRender only rotates and draws the case.
        state = State.NONE;

        getRootView().addAction(Actions.sequence(Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        facade.startedResourcesLoading();
                        state = State.RESOURCES_LOADING;
                    }
                }))
        );
    }

    @Override
    public void hide(Runnable completeHandler) {
        completeHandler.run();
    }

    private enum State {
        NONE,
        RESOURCES_LOADING,
        RESOURCES_LOADED,
        DONE
    }

}
