/*
 * Builds a modal popup that tells the player they are low on tokens and offers to buy or earn
 * more. `initialize` sizes the root view to the display, then layers a dimmed full-screen backdrop
 * under a content group that holds the background, title, info text, a close button and the action
 * buttons. The Buy and Free buttons follow the same path: they hide the popup, then either open
 * their token screen and log an analytics event, or show an alert when there is no network. The
 * Free button is added only for some app stores. The nested `ActionButton` puts a coin icon on the
 * left of each action button and keeps the label to the right of it.
 */
package com.quaratra.dond.display.screens.popups.lowtokens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;

import java.util.HashMap;

public class LowTokensPopup extends BasePopup
{
    /**
     * Full-screen backdrop drawn under the content, black at 60% opacity.
     */
    private RectangleActor modal;
    private Group content;
    private Image contentBg;
    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private CloseButton closeBtn;
    private ActionButton buyTokensBtn;
    private ActionButton freeTokensBtn;

    protected void initialize()
    {
        super.initialize();

        // The root view is sized first because the backdrop below copies the root's width and
        // height; doing it later would size the backdrop to the root's earlier size.
        getRootView().setSize(getDisplayWidth(), getDisplayHeight());

        loadLayout("popups/low_tokens");

        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(),
                new Color(0f, 0f, 0f, 0.6f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");

        // libGDX `NinePatch` takes the left, right, top and bottom border widths, here 13, 13, 65
        // and 13 pixels. Only the middle region stretches when the background is resized.
        contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"),
                13, 13, 65, 13)));
        contentBg.setName("bg");

        titleLabel = DondLabel.build("Low Tokens", "eurostile_gradient_glow_fnt").withName("title_label").build();
        titleLabel.setAlignment(Align.center);

        infoLabel = DondLabel.build("You are running low on\nTokens. Would you like to buy\nor earn free Tokens?", "eurostile_normal_fnt")
                .withFontScale(0.44f).withName("info_label").withFontColor(Color.WHITE).build();
        infoLabel.setAlignment(Align.center);

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();
            }
        });

        buyTokensBtn = new ActionButton("Buy");
        buyTokensBtn.setName("buy_tokens_btn");
        buyTokensBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Hiding comes before the network check, so the popup closes in both branches,
                // including the one that only shows the alert.
                hidePopup();

                if (facade.isNetworkAvailable())
                {
                    facade.showBuyTokensScreen();
                    // The double-brace `HashMap` creates a one-entry map. The event name differs
                    // between the Buy and Free buttons, but both tag "Previous Menu" as
                    // "Powerchips".
                    facade.getAnalyticsService().logEvent("GoldMenuVisit", new HashMap<String, String>() {{
                        put("Previous Menu", "Powerchips");
                    }});
                }
                else
                {
                    facade.getPlatformService().showAlert("No connectivity!",
                            "You need to be connected to the Internet to use this feature.");
                }
            }
        });

        freeTokensBtn = new ActionButton("Free");
        freeTokensBtn.setName("free_tokens_btn");
        freeTokensBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();

                if (facade.isNetworkAvailable())
                {
                    facade.showFreeTokensScreen();
                    facade.getAnalyticsService().logEvent("TokensMenuVisit", new HashMap<String, String>() {{
                        put("Previous Menu", "Powerchips");
                    }});
                }
                else
                {
                    facade.getPlatformService().showAlert("No connectivity!",
                            "You need to be connected to the Internet to use this feature.");
                }
            }
        });

        content.addActor(contentBg);
        content.addActor(titleLabel);
        content.addActor(infoLabel);
        content.addActor(closeBtn);
        content.addActor(buyTokensBtn);
        // On the `PLAY_PHONE`, `AMAZON` and `AMAZON_COPPER` stores the Free button is built with
        // its listener but never added, so only Buy appears.
        if (!DondFacade.getInstance().getAppStore().equals(AppStore.PLAY_PHONE)
                && !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON)
                && !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER))
            content.addActor(freeTokensBtn);

        // Scene2d draws children in the order they are added, so adding the backdrop before the
        // content keeps the content on top of the dim layer.
        getRootView().addActor(modal);
        getRootView().addActor(content);
    }

    /**
     * Button with an 80x80 coin icon at x = 5 and a smaller label shifted right by 35 pixels.
     */
    private static class ActionButton extends DefaultButton
    {
        private Image tokensImage;

        public ActionButton(String text)
        {
            super(text);

            label.setFontScale(0.6f);

            tokensImage = new Image(Assets.getInstance().getTextureRegion("coins_6"));
            tokensImage.setScaling(Scaling.fit);
            tokensImage.setSize(80, 80);
            tokensImage.setX(5);
            addActor(tokensImage);

            // This call goes through the `setSize` override below, so the label layout is applied
            // for the final 200x75 size.
            setSize(200, 75);
        }

        @Override
        public void setSize(float width, float height)
        {
            super.setSize(width, height);

            // For a 200-wide button the label is 165 wide, running from x = 35 to 200.
            // `invalidate` makes the label redo its text layout for the new width.
            label.setWidth(getWidth() - 35);
            label.setX(35);
            label.invalidate();
        }
    }
}
