/*
 * Shows a free-spin offer over a 60% black modal. It has a close button, and a YES! button that
 * opens a text input asking for an email address. show takes a Runnable from its first parameter.
 * Closing the popup runs that Runnable after hiding it. An address that passes the pattern check
 * is sent to the Facebook service's subscribeEmail and then runs the Runnable. A rejected address
 * opens the earn-tokens popup with the INVALID_EMAIL result. Cancelling the input only logs.
 */
package com.quaratra.dond.display.screens.popups.freespin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.Dond;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.display.screens.popups.earntokens.EarnTokensPopup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeSpinPopup extends BasePopup {

    private RectangleActor modal;
    private Group content;
    private Image contentBg;
    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private DondLabel infoLabel2;
    private DefaultButton signUpBtn;
    private CloseButton closeBtn;

    /**
     * Overwritten on every show from params[0]; may be null if the caller passes null.
     */
    private Runnable callback;
    
    @Override
    protected void initialize() {
        super.initialize();

        // The root spans the display so the modal built from its size dims the whole screen.
        getRootView().setSize(getDisplayWidth(), getDisplayHeight());
        loadLayout("popups/free_spin");

        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(), new Color(0, 0, 0, 0.6f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");

        contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
        contentBg.setName("bg");

        titleLabel = DondLabel.build("FREE SPIN!", "eurostile_gradient_glow_fnt")
                .withName("title_label")
                .build();
        titleLabel.setAlignment(Align.center);

        infoLabel = DondLabel.build("Get a FREE SPIN by signing up\nfor Playfield's newsletter.\n\n", "eurostile_normal_fnt")
                .withFontScale(0.44f)
                .withName("info_label")
                .withFontColor(Color.WHITE)
                .build();
        infoLabel.setAlignment(Align.center);
        
        infoLabel2 = DondLabel.build("We will only communicate about games\nthat might be of interest to you.\n\n", "eurostile_normal_fnt")
                .withFontScale(0.34f)
                .withName("info_label2")
                .withFontColor(Color.WHITE)
                .build();
        infoLabel2.setAlignment(Align.center);

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	FreeSpinPopup.this.hidePopup();
                // Closing counts the same as completing: callback runs after the popup hides,
                // just as it does after a valid email.
                if (callback != null) {
                    callback.run();
                }
            }
        });

        signUpBtn = new DefaultButton("YES!");
        signUpBtn.setName("noads_btn");
        signUpBtn.setSize(200f, 75f);
        signUpBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	// The popup hides first, and the text input request is then handed to
            	// Dond.getInstance().runOnRenderThread rather than opened directly inside the
            	// click handler.
            	FreeSpinPopup.this.hidePopup();
            	Dond.getInstance().runOnRenderThread(new Runnable() {
					
					@Override
					public void run() {						
		            	// The libGDX getTextInput arguments after the listener are the dialog
		            	// title, the initial text and the hint, the last two empty here.
		            	Gdx.input.getTextInput(new Input.TextInputListener() {
		            	    @Override
		            	    public void input (String text) {
									String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
									java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);
				            	    // matches() must consume the whole input, so surrounding
				            	    // spaces make the address fail.
				            	    Matcher m = p.matcher(text);
				            	    if (m.matches()){
				            	    	// callback only runs after a valid address; an
				            	    	// invalid one shows the INVALID_EMAIL result instead, and
				            	    	// cancelling runs nothing.
				            	    	FreeSpinPopup.this.facade.getFbService().subscribeEmail(text, false);
				            	    	System.out.println("message: "+text);
				                    	if (callback != null) {
				                            callback.run();
				                        }
				            	    } else {
				            	    	// The token amount passed is 0, and callback does not run
				            	    	// on this path.
				            	    	DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.INVALID_EMAIL, 0);
				            	    }
		            	    }

		            	    @Override
		            	    public void canceled () {
		            	    	// Cancelling neither runs callback nor reopens the popup, which
		            	    	// was already hidden.
		            	    	System.out.println("cancelled by user");
		            	    }
		            	}, "Get a Free Spin! Enter your email here:", "", "");
					}
				});
            }
        });

        // Add order is draw order: background first, then the labels, with the buttons on top.
        content.addActor(contentBg);
        content.addActor(titleLabel);
        content.addActor(infoLabel);
        content.addActor(infoLabel2);
        content.addActor(closeBtn);
        content.addActor(signUpBtn);

        getRootView().addActor(modal);
        getRootView().addActor(content);
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        // show needs at least one parameter. With none, params[0] throws
        // ArrayIndexOutOfBoundsException before super.show runs, and a non-Runnable value throws
        // ClassCastException.
        callback = (Runnable) params[0];
        super.show(completeHandler, params);
    }
}
