/*
 * Builds a modal popup telling the player that tokens are free. It adds a translucent black
 * overlay that covers the root view, then a content group holding a nine-patch background, a
 * centered title, a centered two-line message, and close and OK buttons. Both buttons only call
 * hidePopup. The root view is sized to the display before the overlay is created because the
 * overlay takes its width and height from the root view at construction.
 */
package com.quaratra.dond.display.screens.popups.tokensfree;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.OkButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;

public class TokensFreePopup extends BasePopup {
    private RectangleActor modal;
    private Group content;
    private Image contentBg;
    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private CloseButton closeBtn;
    private OkButton okBtn;
    private int level;

    @Override
    protected void initialize() {
        super.initialize();

        // This has to come before the modal is built, because the overlay reads the root view's
        // width and height once, when it is constructed.
        getRootView().setSize(getDisplayWidth(), getDisplayHeight());
        loadLayout("popups/not_ready");

        // Black at 0.6 alpha dims whatever is behind the popup without hiding it.
        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(), new Color(0f, 0f, 0f, 0.6f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");
        // NinePatch takes left, right, top and bottom split sizes, so the 13-pixel edges and the
        // 65-pixel top band keep their size while the middle stretches with the background's size.
        contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
        contentBg.setName("bg");
        titleLabel = DondLabel.build("HUGE Deal!", "eurostile_gradient_glow_fnt").withName("title_label").build();
        titleLabel.setAlignment(Align.center);

        infoLabel = DondLabel.build("In this special edition\nTokens are completely FREE!", "eurostile_normal_fnt")
                .withFontScale(0.44f).withName("info_label").withFontColor(Color.WHITE).build();
        infoLabel.setAlignment(Align.center);

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        // Closing has no other side effect; the OK button below does exactly the same thing.
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hidePopup();
            }
        });

        okBtn = new OkButton();
        okBtn.setName("ok_btn");
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hidePopup();
            }
        });

        // Order of addActor is the draw order, so the background goes in first and the labels and
        // buttons are drawn over it.
        content.addActor(contentBg);
        content.addActor(titleLabel);
        content.addActor(infoLabel);
        content.addActor(closeBtn);
        content.addActor(okBtn);

        // The overlay is added before the content so it draws beneath the popup body.
        getRootView().addActor(modal);
        getRootView().addActor(content);
    }

    /**
     * A DefaultButton with a coins icon on its left and its label moved right to leave room for
     * the icon.
     */
    private static class ActionButton extends DefaultButton {
        private Image tokensImage;

        public ActionButton(String text) {
            super(text);
            label.setFontScale(0.6f);
            tokensImage = new Image(Assets.getInstance().getTextureRegion("coins_6"));
            tokensImage.setScaling(Scaling.fit);
            tokensImage.setSize(80, 80);
            tokensImage.setX(5);
            addActor(tokensImage);

            // Because setSize is overridden, this call also lays out the label: 200 wide gives a
            // label 165 wide starting at x 35, just right of the icon placed at x 5.
            setSize(200, 75);
        }

        /**
         * Any later resize goes through here too, so the label keeps its 35-pixel left inset, and
         * invalidate makes it redo its layout at the new width.
         */
        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);
            label.setWidth(getWidth() - 35);
            label.setX(35);
            label.invalidate();
        }
    }
}
