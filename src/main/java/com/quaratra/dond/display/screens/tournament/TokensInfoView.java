/*
 * Header panel showing the player's coin balance, with Buy and Free buttons that open token
 * screens when the network is up and show an alert otherwise. initialize builds everything and
 * must run before setTokens. Which buttons exist, and whether Free is visible, is decided once
 * there from the app store and the player's level, and is not updated later.
 */
package com.quaratra.dond.display.screens.tournament;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.GetTokensButton;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class TokensInfoView extends Group {

    private Image bg;
    private Image tokensImage;
    private DondLabel tokensLabel;
    private DondButton buyTokensBtn;
    private DondButton freeTokensBtn;

    public void initialize() {
        Assets assets = Assets.getInstance();

        bg = new Image(assets.getTextureRegion("home_playerinfo_bg"));
        bg.setName("bg");

        tokensImage = new Image(assets.getTextureRegion("coins"));
        tokensImage.setName("coins");

        // Shows this fixed text until setTokens is called.
        tokensLabel = DondLabel.build("78", "eurostile_normal_fnt")
                .withFontColor(new Color(0.56f, 0.98f, 0f, 1))
                .withFontScale(0.4f)
                .withName("coins_label")
                .build();

        buyTokensBtn = new GetTokensButton("Buy");
        buyTokensBtn.setName("buy_coins_btn");
        buyTokensBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (DondFacade.getInstance().isNetworkAvailable()) {
                    DondFacade.getInstance().showBuyTokensScreen();
                    // Only the Buy button logs an event, and only when the screen actually opens;
                    // the Free button logs nothing.
                    DondFacade.getInstance().getAnalyticsService().logEvent("GoldMenuVisit", new HashMap<String, String>() {{
                        put("Previous Menu", "Tournament Select");
                    }});
                } else {
                    // Without a network, neither screen opens and the player only sees the alert.
                    DondFacade.getInstance().getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
                }
            }
        });

        freeTokensBtn = new GetTokensButton("Free");
        freeTokensBtn.setName("free_coins_btn");
        freeTokensBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (DondFacade.getInstance().isNetworkAvailable()) {
                    DondFacade.getInstance().showFreeTokensScreen();
                } else {
                    DondFacade.getInstance().getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
                }
            }
        });

        addActor(bg);
        addActor(tokensImage);
        addActor(tokensLabel);
        addActor(buyTokensBtn);

        // The Free button is never added for the PLAY_PHONE, AMAZON or AMAZON_COPPER stores, so
        // freeTokensBtn stays off the stage there.
        if (!DondFacade.getInstance().getAppStore().equals(AppStore.PLAY_PHONE) && !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON) && !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)) {
            addActor(freeTokensBtn);

            boolean showFreeTokensBtn;
            // Below the minimum level in the ad config, the button shows only on GOOGLE_PLAY. For
            // example, with a minimum of 5, a level 3 player sees it on Google Play but not on
            // other stores, and a level 5 player sees it on every store where it was added.
            if (DondFacade.getInstance().getPlayer().getLevel() < DondFacade.getInstance().getGameConfig().ads.nativeX.minPlayerLevel) {
                if (!DondFacade.getInstance().getAppStore().equals(AppStore.GOOGLE_PLAY)) {
                    showFreeTokensBtn = false;
                } else {
                    showFreeTokensBtn = true;
                }
            } else {
                showFreeTokensBtn = true;
            }
            freeTokensBtn.setVisible(showFreeTokensBtn);
        }

        setName("coins_info");
    }

    public void setTokens(int tokens) {
        // Uses US grouping, so 15000 tokens reads as 15,000.
        tokensLabel.setText(NumberFormat.getInstance(Locale.US).format(tokens));
    }
}
