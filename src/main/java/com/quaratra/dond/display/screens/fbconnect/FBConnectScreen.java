/*
 * Sets up a sign-in screen with a background, an animated logo and a model figure holding an open
 * case. Two buttons lead on to the home or spinner screen, either as a guest or after trying to
 * open an FB session. initialize sizes the root to the display, loads the "fb_connect" layout,
 * builds and names every actor and attaches them. It calls applyLayout last, so the layout is
 * applied only once all named actors are in the root view. The back key does not leave this
 * screen; it asks the facade for the quit dialog instead.
 */
package com.quaratra.dond.display.screens.fbconnect;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.Dond;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.screens.BaseScreen;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.facebook.FBUser;

public class FBConnectScreen extends BaseScreen {

    private Image bg;

    private Group logo;
    private Image logoBorder;
    private AnimatedImage logoAnim;

    private Group model;
    private com.badlogic.gdx.scenes.scene2d.ui.Image modelSkin;
    private com.badlogic.gdx.scenes.scene2d.ui.Image modelDress;
    private com.badlogic.gdx.scenes.scene2d.ui.Image modelHairs;
    private com.badlogic.gdx.scenes.scene2d.ui.Image caseOpenImg;
    private DondLabel caseValueLabel;

    private PlayAsGuestButton playAsGuestBtn;
    private FBConnectIconButton fbConnectBtn;

    @Override
    protected void initialize() {
        super.initialize();

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("fb_connect");

        bg = new com.badlogic.gdx.scenes.scene2d.ui.Image(assets.getTexture("loading_background"));
        bg.setName("bg");

        logoBorder = new com.badlogic.gdx.scenes.scene2d.ui.Image(assets.getTextureRegion("home_logo_glow"));
        logoBorder.setName("logo_glow");

        logoAnim = new AnimatedImage(assets.getTextureRegion("home_logo_anim"), 12, 1, 0.1f);
        logoAnim.setName("logo_anim");
        logoAnim.startAnimation(true, 5.0f);

        logo = new Group();
        logo.setName("logo");
        logo.addActor(logoBorder);
        logo.addActor(logoAnim);

        model = new Group();
        model.setName("model");

        // TextureRegion(texture, 232, 283) takes the 232 x 283 area at the texture's top-left
        // corner. The three model layers use the same size, so skin, dress and hair line up.
        modelSkin = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegion(assets.getTexture("model_win_skin"), 232, 283));
        modelSkin.setName("model_skin");
        modelDress = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegion(assets.getTexture("model_win_dress-default"), 232, 283));
        modelDress.setName("model_dress");
        modelHairs = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegion(assets.getTexture("model_win_hair-sleek"), 232, 283));
        modelHairs.setName("model_hairs");
        caseOpenImg = new com.badlogic.gdx.scenes.scene2d.ui.Image(assets.getTextureRegion("model_case_lg-open"));
        caseValueLabel = DondLabel.build("$1,000,000", "arial_gradient_fnt").withName("case_value_label").withFontScale(0.95f).build();
        caseValueLabel.setAlignment(Align.center);

        // Add order is draw order: the open case and its value label sit behind the skin, with the
        // dress drawn over the skin and the hair on top.
        model.addActor(caseOpenImg);
        model.addActor(caseValueLabel);
        model.addActor(modelSkin);
        model.addActor(modelDress);
        model.addActor(modelHairs);

        playAsGuestBtn = new PlayAsGuestButton();
        playAsGuestBtn.setName("play_as_guest_btn");
        playAsGuestBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The screen change is requested first and the analytics event is logged
                // afterwards.
                facade.showHomeOrSpinnerScreen();
                facade.getAnalyticsService().logEvent("PlayAsGuestPressed");
            }
        });

        fbConnectBtn = new FBConnectIconButton();
        fbConnectBtn.setName("fb_connect_btn");
        fbConnectBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Without a network only an alert is shown: the screen stays put, no session is
                // attempted and no analytics event is logged.
                if(!facade.isNetworkAvailable()) {
                    facade.getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
                }
                else {
                    facade.getFbService().openSession(new FBService.OpenSessionCallback() {

                        @Override
                        public void onSuccess(FBUser data) {
                            System.out.println("FB Open Session Success");
                            // The success callback posts the screen change through
                            // runOnRenderThread, so the switch runs on the render thread rather
                            // than on the thread that delivered the callback.
                            Dond.getInstance().runOnRenderThread(new Runnable() {
                                @Override
                                public void run() {
                                    facade.showHomeOrSpinnerScreen();
                                    System.out.println("FB Show Home Success");
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            // A failed session still moves on, to the same screen the guest button
                            // opens.
                            facade.showHomeOrSpinnerScreen();
                        }
                    });
                    // Logged once openSession returns, whichever callback later fires.
                    facade.getAnalyticsService().logEvent("FacebookLoginPressed");
                }
            }
        });



        // Play-as-guest is added last, so it is drawn above every other actor wherever they
        // overlap.
        getRootView().addActor(bg);
        getRootView().addActor(logo);
        getRootView().addActor(model);
        getRootView().addActor(fbConnectBtn);
        getRootView().addActor(playAsGuestBtn);

        applyLayout();
    }

    @Override
    public void handleBack() {
        facade.showQuitAppDialog();
    }
}
