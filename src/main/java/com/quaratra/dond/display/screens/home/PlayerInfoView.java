/*
 * Builds the home screen's player panel: a background, the token count, a level label with a
 * progress bar, and buttons to buy or get free tokens. initialize creates every child and must run
 * before setTokens or setLevel, because until then those fields are null. Each token button checks
 * network availability when clicked. With a connection it opens its screen through DondFacade;
 * without one it shows a connectivity alert. The free-tokens button is attached only on some app
 * stores, and setLevel recomputes its visibility on each call.
 */
package com.quaratra.dond.display.screens.home;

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
import com.quaratra.dond.display.common.actors.DondProgressBar;
import com.quaratra.dond.display.common.actors.GetTokensButton;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class PlayerInfoView extends Group {

    private Assets assets;
    private Image bg;
    private Image tokensImage;
    private DondLabel tokensLabel;
    private DondLabel levelLabel;
    private DondProgressBar levelBar;

    private DondButton buyTokensBtn;
    private DondButton freeTokensBtn;

    /**
     * Only names the group and caches the Assets singleton; no children exist until initialize
     * runs.
     */
    public PlayerInfoView() {
        setName("player_info");
        assets = Assets.getInstance();
    }

    public void initialize() {
        bg = new Image(assets.getTextureRegion("home_playerinfo_bg"));
        bg.setName("bg");
        tokensImage = new Image(assets.getTextureRegion("coins"));
        tokensImage.setName("coins");
        // The label shows its initial text until the first setTokens call replaces it.
        tokensLabel = DondLabel.build("78", "eurostile_normal_fnt")
                .withFontColor(new Color(0.56f, 0.98f, 0.0f, 1))
                .withFontScale(0.4f)
                .withName("coins_label")
                .build();
        levelLabel = DondLabel.build("LVL 0", "eurostile_normal_fnt")
                .withFontColor(new Color(0.88f, 0.8f, 0.32f, 1))
                .withFontScale(0.4f)
                .withName("level_label")
                .build();
        levelBar = new DondProgressBar(assets.getTextureRegion("level_bar_bg"),
                assets.getTextureRegion("level_bar_progress"));
        levelBar.setName("level_bar");

        buyTokensBtn  = new GetTokensButton("Buy");
        buyTokensBtn.setName("buy_coins_btn");
        // With a connection, a click opens the buy screen and logs a GoldMenuVisit analytics event
        // that records the main menu as where the player came from; without a connection, only the
        // alert is shown and nothing is logged.
        buyTokensBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (DondFacade.getInstance().isNetworkAvailable()) {
                    DondFacade.getInstance().showBuyTokensScreen();
                    DondFacade.getInstance().getAnalyticsService()
                            .logEvent("GoldMenuVisit", new HashMap<String, String>() {{
                                put("Previous Menu", "Main");
                            }});
                } else {
                    DondFacade.getInstance().getPlatformService().showAlert(
                        "No connectivity!",
                        "You need to be connected to the Internet to use this feature.");
                }
            }
        });

        freeTokensBtn  = new GetTokensButton("Free");
        freeTokensBtn.setName("free_coins_btn");
        freeTokensBtn.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if (DondFacade.getInstance().isNetworkAvailable()) {
                    DondFacade.getInstance().showFreeTokensScreen();
                } else {
                    DondFacade.getInstance().getPlatformService().showAlert(
                            "No connectivity!",
                            "You need to be connected to the Internet to use this feature.");
                }
            }
        });

        // Children are drawn in the order they are added, so the background goes first and sits
        // behind everything else.
        addActor(bg);
        addActor(tokensImage);
        addActor(tokensLabel);
        addActor(levelLabel);
        addActor(levelBar);
        addActor(buyTokensBtn);
        // The free-tokens button is never attached on PLAY_PHONE, AMAZON or AMAZON_COPPER, so on
        // those stores it stays off screen whatever setLevel sets.
        if (!DondFacade.getInstance().getAppStore().equals(AppStore.PLAY_PHONE)
                && !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON)
                && !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)) {
            addActor(freeTokensBtn);
        }
    }

    public void setTokens(int tokens) {
        // Formats with US grouping whatever the device locale is, so 1234567 shows as "1,234,567".
        tokensLabel.setText(NumberFormat.getInstance(Locale.US).format(tokens));
    }

    public void setLevel(int level, float progress) {
        levelLabel.setText("LVL " + level);
        levelBar.setProgress(progress);

        // Shown once the level reaches the configured minimum player level for nativeX ads, or
        // always on GOOGLE_PLAY. For example, with a minimum of 5 on another store, level 3 hides
        // the button and level 5 shows it.
        freeTokensBtn.setVisible(level >= DondFacade.getInstance().getGameConfig().ads.nativeX.minPlayerLevel
                || DondFacade.getInstance().getAppStore().equals(AppStore.GOOGLE_PLAY));
    }
}
