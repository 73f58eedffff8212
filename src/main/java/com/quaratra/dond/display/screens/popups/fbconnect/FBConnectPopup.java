/*
 * Builds a full-screen Facebook connect prompt. A half-transparent black modal sits behind a
 * content group that holds a nine-patch background, a hidden title, a message, a connect button
 * and a close button. initialize loads the popups/fb_connect layout and then creates and names
 * each actor. show may store a Runnable from its first parameter. When the network is available,
 * the connect button opens a session, and both session results run that Runnable and hide the
 * popup. The close button only hides the popup and never runs the Runnable.
 */
package com.quaratra.dond.display.screens.popups.fbconnect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.FBConnectButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.facebook.FBUser;

public class FBConnectPopup extends BasePopup {
    private RectangleActor modal;
    private Group content;
    private Image bg;
    private DondLabel titleLabel;
    private DondLabel textLabel;
    private FBConnectButton fbConnectButton;
    private CloseButton closeBtn;

    /**
     * Assigned only by show when it receives a parameter and never cleared here, so a later show
     * without parameters keeps the earlier Runnable, and it stays null if none was ever given.
     */
    private Runnable callback;

    @Override
    protected void initialize() {
        super.initialize();

        // Sizing the root to the whole display lets the modal built from the root's size cover the
        // full screen.
        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("popups/fb_connect");

        // The modal reads the root's width and height, so it must be built after the two setters
        // above. Alpha 0.5 dims what lies behind the popup without hiding it.
        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(), new Color(0, 0, 0, 0.5f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");

        // The libGDX NinePatch arguments are the left, right, top and bottom split sizes in pixels
        // (13, 13, 65, 13), so only the middle stretches when the background is resized.
        bg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
        bg.setName("bg");

        titleLabel = DondLabel.build("Facebook Connect", "eurostile_gradient_glow_fnt")
                .withName("title_label")
                .build();
        titleLabel.setAlignment(Align.center);
        // The title stays in the content group but is not drawn.
        titleLabel.setVisible(false);

        textLabel = DondLabel.build("Connect with Facebook\nto play Tournaments\nwith friends and others.", "eurostile_normal_fnt")
                .withFontScale(0.5f)
                .withName("text_label")
                .withFontColor(Color.WHITE)
                .build();
        textLabel.setAlignment(Align.center);

        fbConnectButton = new FBConnectButton();
        fbConnectButton.setName("connect_btn");
        fbConnectButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With no network the click does nothing: no session is requested, the popup stays
                // open and callback does not run.
                if (facade.isNetworkAvailable()) {
                    facade.getFbService().openSession(new FBService.OpenSessionCallback() {
                        @Override
                        public void onSuccess(FBUser data) {
                            // callback is only assigned when show received a parameter, so it may be null.
                            if (callback != null) {
                                callback.run();
                            }
                            FBConnectPopup.this.hidePopup();
                        }

                        @Override
                        public void onFailure() {
                            if (callback != null) {
                                callback.run();
                            }
                            FBConnectPopup.this.hidePopup();
                        }
                    });
                    // The popup hides as soon as the session is requested, without waiting for a
                    // result; each session callback then calls hidePopup again.
                    hidePopup();
                }
            }
        });

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hidePopup();
            }
        });

        // Add order is draw order, so the background is drawn first and the connect button last,
        // on top.
        content.addActor(bg);
        content.addActor(titleLabel);
        content.addActor(closeBtn);
        content.addActor(textLabel);
        content.addActor(fbConnectButton);

        // The modal is added before the content so that it is drawn beneath it.
        getRootView().addActor(modal);
        getRootView().addActor(content);
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        // Only the first parameter is read, and only if one exists; anything other than a Runnable
        // there throws ClassCastException.
        if (params.length > 0) {
            callback = (Runnable) params[0];
        }

        super.show(completeHandler, params);
    }
}
