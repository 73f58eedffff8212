/*
 * Shows the startup splash: a full-screen background image, then two logo images faded in and out
 * one after another, over a white fill whose opacity follows the second logo. initialize builds
 * the images and applies the "splash" layout. show resets both logos to hidden and transparent and
 * starts a chain in which each animation's last steps start the next one. Common assets are loaded
 * one second into the chain. Data models are initialized once, after the first rendered frame. The
 * end of the second logo's animation tells the facade the splash is finished.
 */
package com.quaratra.dond.display.screens.splash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.screens.BaseScreen;

public class SplashScreen extends BaseScreen {

    private Image splashImage;
    private Image iWinLogo;
    private Image endemolLogo;

    /**
     * White fill colour; its alpha is overwritten every frame from the second logo's alpha, so the
     * fill fades in and out together with that logo.
     */
    private Color bgColor;
    /**
     * False until the first postStageRender has called initData; keeps that call to a single run.
     */
    private boolean dataInitialized;

    /**
     * Created in initialize and released in dispose.
     */
    private ShapeRenderer shapeRenderer;

    @Override
    protected void initialize() {
        super.initialize();

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("splash");

        splashImage = new Image(Assets.getInstance().getTexture("splash_background"));
        splashImage.setName("splash_image");
        iWinLogo = new Image(Assets.getInstance().getTexture("splash_iwin_logo"));
        iWinLogo.setName("iwin_logo");
        endemolLogo = new Image(Assets.getInstance().getTexture("splash_endemol_logo"));
        endemolLogo.setName("endemol_logo");

        getRootView().addActor(splashImage);
        getRootView().addActor(iWinLogo);
        getRootView().addActor(endemolLogo);

        shapeRenderer = new ShapeRenderer();
        // Copied so that changing the alpha does not alter the shared Color.WHITE constant used
        // elsewhere.
        bgColor = Color.WHITE.cpy();
        bgColor.a = 0.0f;

        applyLayout();
    }

    /**
     * Fills the whole display with bgColor, using the stage camera so the rectangle lines up with
     * the stage actors, and does nothing while there is no stage. For example, halfway through the
     * second logo's 0.5 second fade-in its alpha is about 0.5, so the white fill is about half
     * opaque.
     */
    private void drawBackground(Color color) {
        if (getStage() != null) {
            bgColor.a = iWinLogo.getColor().a;

            shapeRenderer.setProjectionMatrix(getStageCamera().combined);
            // ShapeRenderer does not blend on its own; without enabling blending here the alpha
            // would be ignored and the rectangle drawn fully opaque.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(bgColor);
            shapeRenderer.rect(0, 0, getDisplayWidth(), getDisplayHeight());
            shapeRenderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);
        }

    }

    /**
     * Runs before the stage is drawn, so the white fill lies underneath the images.
     */
    @Override
    public void preStageRender(final float dt) {
        super.preStageRender(dt);
        drawBackground(Color.WHITE);
    }

    @Override
    public void postStageRender(final float dt) {
        super.postStageRender(dt);

        //data models are initialized once, after the first frame of the splash screen has been drawn
        if(!dataInitialized) {
            facade.initData();
            dataInitialized = true;
        }
    }

    @Override
    public void show(final Runnable completeHandler, final Object... params) {
        // Completes the screen transition at once instead of waiting for the animation.
        completeHandler.run();

        // Each logo must start transparent for its fadeIn to be visible, and hidden so nothing
        // shows before its turn.
        iWinLogo.getColor().a = 0;
        iWinLogo.setVisible(false);
        endemolLogo.getColor().a = 0;
        endemolLogo.setVisible(false);

        startSplashAnimation();
    }

    @Override
    public void hide(final Runnable completeHandler) {
        completeHandler.run();
    }

    /**
     * Timeline: the background holds for one second, common assets are loaded, two more seconds
     * pass, then the background is hidden and the first logo starts, about three seconds after
     * show.
     */
    private void startSplashAnimation() {
        splashImage.addAction(Actions.sequence(
                Actions.delay(1.0f),
                Actions.run(new Runnable() {
                    @Override

                    public void run() {
                        facade.loadCommonAssets();
                    }
                }),
                Actions.delay(2.0f),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startEndemolLogoAnimation();
                    }
                })));
    }

    /**
     * The first logo fades in over 0.5 s and holds for 3 s. Its 0.5 s fade-out runs in parallel
     * with a 0.2 s delay that starts the second logo, so the two logos overlap for about 0.3 s.
     * Counted from show, the second logo starts at about 3 + 0.5 + 3 + 0.2 = 6.7 s.
     */
    private void startEndemolLogoAnimation() {
        endemolLogo.addAction(Actions.sequence(
                Actions.show(),
                Actions.fadeIn(0.5f),
                Actions.delay(3.0f),
                Actions.parallel(
                        Actions.sequence(
                                Actions.delay(0.2f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        startIWinLogoAnimation();
                                    }
                                })),
                        Actions.fadeOut(0.5f)),
                Actions.hide()));
    }

    /**
     * The second logo takes 0.5 + 3 + 0.5 = 4 s, so counted from show the splash reports
     * completion after about 6.7 + 4 = 10.7 s.
     */
    private void startIWinLogoAnimation() {
        iWinLogo.addAction(Actions.sequence(
                Actions.show(),
                Actions.fadeIn(0.5f),
                Actions.delay(3.0f),
                Actions.fadeOut(0.5f),
                Actions.hide(),
                Actions.run(new Runnable() {
                    @Override

                    public void run() {
                        facade.splashScreenFinished();
                    }
                })));
    }

    @Override
    public void dispose() {
        super.dispose();
        // The ShapeRenderer holds GPU resources, which are released here.
        shapeRenderer.dispose();
    }
}
