/*
 * Builds the free tokens menu screen: a dimmed header with a back button, a title and a token
 * counter, and below it one or two offer tiles that open ad offer walls. initialize loads the
 * "free_coins" layout, then creates each actor with a name matching a layout element and adds it
 * to the root view. The redeem callbacks refresh the counter, and the video offer also credits
 * tokens, saves the player and shows a result popup. show refreshes the counter before the base
 * screen shows, so the total shown is always current.
 */
package com.quaratra.dond.display.screens.freetokens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.common.actors.TokensInfoView;
import com.quaratra.dond.display.screens.BaseMenuScreen;
import com.quaratra.dond.display.screens.popups.earntokens.EarnTokensPopup;
import com.quaratra.dond.helpers.AudioHelper;

import java.util.HashMap;

public class FreeTokensScreen extends BaseMenuScreen {

    private RectangleActor headerBg;

    private DondLabel titleLabel;
    private DondButton backBtn;

    private Image offersBg;
    private OfferItemView earnItem;
    private OfferItemView videoItem;

    private TokensInfoView tokensInfo;

    @Override
    protected void initialize() {
        super.initialize();

        // The root view is sized to the whole display before the layout is loaded and any actor is
        // added.
        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("free_coins");

        // adcolony offerwall not supported: the video offer is not added, center the earn offer
        if (!facade.getAdsService().isOfferWallSupported(AdsService.Provider.ADCOLONY))
            getLayout().getChildElement("earn_offer").setHorizontalCentered(true);

        // The header background is black at 40% alpha, so the content behind it shows through
        // dimmed.
        headerBg = new RectangleActor(new Color(0, 0, 0, 0.4f));
        headerBg.setName("header_bg");

        backBtn = new DondButton(assets.getTextureRegion("back_btn-up"),
                assets.getTextureRegion("back_btn-down"));
        backBtn.setName("back_btn");
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showPreviousScreen();
            }
        });

        titleLabel = DondLabel.build("Free Tokens", "eurostile_gradient_fnt")
                .withName("title_label").build();

        tokensInfo = new TokensInfoView();
        tokensInfo.initialize();

        getRootView().addActor(headerBg);
        getRootView().addActor(backBtn);
        getRootView().addActor(titleLabel);
        getRootView().addActor(tokensInfo);

        // NinePatch splits of 13 left, 13 right, 20 top and 20 bottom keep the corners unscaled
        // while the middle stretches to the size the background is given.
        offersBg = new Image(new NinePatch(assets.getTextureRegion("blue_bg"), 13, 13, 20, 20));
        offersBg.setName("offers_bg");

        earnItem = new OfferItemView();
        earnItem.setName("earn_offer");
        earnItem.initialize("Earn Free Tokens", "free_coins_offer_earn");
        earnItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The earn offer uses the NATIVEX wall; its callback does not add tokens itself
                // and only re-reads the counter from the player when the reported balance is
                // positive.
                facade.getAdsService().showOfferWall(AdsService.Provider.NATIVEX, new AdsService.OfferCallback() {
                    @Override
                    public void onRedeem(int balance) {
                        if (balance > 0)
                            tokensInfo.setTokens(player.getTokens());

                        // The callback can fire after the screen has been disposed, so the refresh
                        // runs only while it is still alive.
                        if (! disposed)
                            updateData();
                    }

                    @Override
                    public void offerUnavailable() {

                    }
                });
            }
        });

        videoItem = new OfferItemView();
        videoItem.setName("video_offer");
        videoItem.initialize("More Free Tokens", "free_coins_offer_video");
        videoItem.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                facade.getAdsService()
                        .showOfferWall(AdsService.Provider.ADCOLONY, new AdsService.OfferCallback() {

                            @Override
                            public void onRedeem(final int balance) {
                                // A positive balance is credited before the counter is updated and
                                // the player saved, so both see the new total; for a balance of 25
                                // the player gains 25 tokens and "Amount awarded" is logged as
                                // "25". A zero or negative balance skips all of this.
                                if (balance > 0) {
                                    facade.getPlayer().addTokens(balance);

                                    AudioHelper.getInstance().playSfx("sfx_cha_ching", 1.0f);
                                    // Each double-brace HashMap is an anonymous subclass whose
                                    // initializer fills the single event parameter.
                                    facade.getAnalyticsService().logEvent("TokensEarned", new HashMap<String, String>() {{
                                        put("event", "Offerwall");
                                    }});

                                    facade.getAnalyticsService().logEvent("TokensEarned_Video Wall", new HashMap<String, String>() {{
                                        put("Amount awarded", String.valueOf(balance));
                                    }});

                                    tokensInfo.setTokens(player.getTokens());
                                    facade.savePlayer();

                                    facade.showEarnedTokensPopup(EarnTokensPopup.ResultType.SUCCESS, balance);
                                }

                                if (! disposed)
                                    updateData();
                            }

                            @Override
                            public void offerUnavailable() {
                                // With no video left, the player is told to try later and no
                                // tokens change.
                                facade.getPlatformService().showAlert("Try Again Later",
                                        "No more videos are available at this time. Please try again tomorrow!");
                            }
                        });
            }
        });

        getRootView().addActor(offersBg);
        getRootView().addActor(earnItem);

        // The video tile is added only when the ADCOLONY wall is supported, matching the centering
        // of the earn tile done after the layout loads.
        if (facade.getAdsService().isOfferWallSupported(AdsService.Provider.ADCOLONY)) {
            getRootView().addActor(videoItem);
        }
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        // The counter is set before the base show runs so it never appears with a stale value.
        updateData();

        super.show(completeHandler);

        // An interstitial ad is cached each time the screen is shown.
        facade.getAdsService().cacheInterstitialAd();
    }

    /**
     * Reads the total from the facade's player, so it reflects any credit made by the offer
     * callbacks.
     */
    private void updateData() {
        tokensInfo.setTokens(facade.getPlayer().getTokens());
    }
}
