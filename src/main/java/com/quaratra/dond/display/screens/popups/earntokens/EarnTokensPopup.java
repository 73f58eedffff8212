/*
 * Result popup for token, purchase and related outcomes: a dimmed full-screen backdrop behind a
 * panel with a title, a message, and close and OK buttons. show reads a ResultType ordinal and an
 * amount from its params, picks the title and message for that type, and stores the type. Both
 * buttons call closePopup, which hides the popup and, only after an invalid-email result, opens
 * the free spin popup next.
 */
package com.quaratra.dond.display.screens.popups.earntokens;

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

public class EarnTokensPopup extends BasePopup {

    public enum ResultType {
        SUCCESS,
        PURCHASE_FAILED,
        THROWN_BACK,
        NO_ADS,
        INVALID_EMAIL
    }

    private RectangleActor modal;
    private Group content;
    private Image contentBg;

    private DondLabel titleLabel;
    private DondLabel infoLabel;

    private CloseButton closeBtn;
    private OkButton okBtn;

    private int type;
    private int level;

    @Override
    protected void initialize() {
        super.initialize();
        getRootView().setSize(getDisplayWidth(), getDisplayHeight());

        loadLayout("popups/not_ready");

        // Black at 60% opacity covering the whole root view; it is added before the content group,
        // so it draws behind the panel and dims the screen.
        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(),
                new Color(0, 0, 0, 0.6f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");

        // NinePatch takes left, right, top and bottom border widths, so the corners and the
        // 65-pixel top band keep their size while the middle stretches with the panel.
        contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
        contentBg.setName("bg");

        titleLabel = DondLabel.build("What a Deal!", "eurostile_gradient_glow_fnt")
                .withName("title_label")
                .build();
        titleLabel.setAlignment(Align.center);
        infoLabel = DondLabel.build("You earned tokens!", "eurostile_normal_fnt")
                .withFontScale(0.44f)
                .withName("info_label")
                .withFontColor(Color.WHITE)
                .build();
        infoLabel.setAlignment(Align.center);

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closePopup();
            }
        });

        okBtn = new OkButton();
        okBtn.setName("ok_btn");
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closePopup();
            }
        });

        content.addActor(contentBg);
        content.addActor(titleLabel);
        content.addActor(infoLabel);
        content.addActor(closeBtn);
        content.addActor(okBtn);

        getRootView().addActor(modal);
        getRootView().addActor(content);
    }

    private void closePopup() {
        hidePopup();
        // type holds the value from the most recent show, so the free spin popup opens only when
        // that show reported INVALID_EMAIL; the callback passed to it does nothing.
        if (type == ResultType.INVALID_EMAIL.ordinal()) {
            facade.showFreeSpinPopup(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void show(Runnable completeHandler, final Object... params) {
        // params needs at least two Integer values, a ResultType ordinal and then an amount; a
        // missing, null or non-Integer element throws here.
        int type = (Integer) params[0];
        int amount = (Integer) params[1];

        this.type = type;

        // For NO_ADS, an amount of -1 selects the already-bought message and any other amount
        // selects the purchase-successful message.
        if (type == ResultType.NO_ADS.ordinal()) {
            titleLabel.setText("AWESOME!");
            if (amount == -1) {
                infoLabel.setText("Bought this already!\n\nAds are now off.");
            } else {
                infoLabel.setText("Purchase successful.\n\nAds are now off.");
            }
        } else if (type == ResultType.PURCHASE_FAILED.ordinal()) {
            titleLabel.setText("Sorry...");
            infoLabel.setText("Purchase unsuccessful.\n\nPlease check your info\nand try again.");
        } else if (type == ResultType.THROWN_BACK.ordinal()) {
            titleLabel.setText("Alright!");
            infoLabel.setText("The $1M case is back\nin play.\n\nCases have been\nshuffled.");
        } else if (type == ResultType.INVALID_EMAIL.ordinal()) {
            titleLabel.setText("Invalid Email!");
            infoLabel.setText("Please try again...");
        } else {
            titleLabel.setText("What a Deal!");
            infoLabel.setText("You earned\n" + amount + " tokens!");
        }
        super.show(completeHandler, params);
    }

    private static class ActionButton extends DefaultButton {

        private Image tokensImage;

        public ActionButton(String caption) {
            super(caption);
            // The caption is drawn at 60% scale, and the coin image is fitted into an 80 by 80 box
            // at x 5.
            label.setFontScale(0.6f);

            tokensImage = new Image(Assets.getInstance().getTextureRegion("coins_6"));
            tokensImage.setScaling(Scaling.fit);
            tokensImage.setSize(80, 80);
            tokensImage.setX(5);
            addActor(tokensImage);

            setSize(200, 75);
        }

        /**
         * This runs on every resize so the caption always starts 35 pixels from the left edge and
         * fills the remaining width. At the 200 by 75 size set in the constructor, the label is
         * 165 wide at x 35, and invalidate makes it lay out again at that width.
         */
        public void setSize(float width, float height) {
            super.setSize(width, height);

            label.setWidth(getWidth() - 35);
            label.setX(35);
            label.invalidate();
        }
    }

}
