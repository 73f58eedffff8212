/*
 * Runs the menu where the player attaches powerchips to a chosen game type and pays to start it.
 * initialize builds the header, description panel, four powerchip buttons, slots view and play
 * button once; show must then supply a game type, because button clicks, prices and the play cost
 * all read gameType. A powerchip button shows its description and passes its type to the slots
 * view, and each change event from the slots view refreshes the token display and the play cost.
 * Pressing play charges playCost, saves the player, hands the powerchips and game type to the
 * facade and loads the game, or else opens a low-tokens popup.
 */
package com.quaratra.dond.display.screens.powerchips;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BaseMenuScreen;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.domain.PowerchipType;

import java.util.HashMap;

public class PowerchipsScreen extends BaseMenuScreen {

    private DondButton backBtn;
    private DondLabel titleLabel;
    private PowerchipsSlotsView slots;

    private PowerchipButton betterBtn;
    private PowerchipButton bankBtn;
    private PowerchipButton tokenBtn;
    private PowerchipButton caseBtn;

    private PowerchipDescriptionView descriptionView;
    private Group header;
    private RectangleActor headerBg;
    private PlayNowButton playNowBtn;
    private TokensInfoView tokensInfo;

    /**
     * Set only by show from its first parameter; it stays null until then, and every listener that
     * reads it needs it set.
     */
    private DondFacade.GameType gameType;
    /**
     * Last total computed by updatePlayCost; the play button charges exactly this amount.
     */
    private int playCost;

    @Override
    protected void initialize() {
        super.initialize();

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("powerchips");


        headerBg = new RectangleActor(new Color(0, 0, 0, 0.6f));
        headerBg.setName("bg");

        backBtn = new DondButton(assets.getTextureRegion("back_btn-up"),
                assets.getTextureRegion("back_btn-down"));
        backBtn.setName("back_btn");
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns to whichever screen the facade shows as previous.
                facade.showPreviousScreen();
            }
        });


        titleLabel = DondLabel.build("Powerchips", "eurostile_gradient_fnt")
                .withName("title_label")
                .build();


        tokensInfo = new TokensInfoView();
        tokensInfo.initialize();

        header = new Group();
        header.setName("header");
        header.addActor(headerBg);
        header.addActor(backBtn);
        header.addActor(titleLabel);
        header.addActor(tokensInfo);
        getRootView().addActor(header);


        descriptionView = new PowerchipDescriptionView();
        descriptionView.setName("description_view");
        descriptionView.initialize();
        getRootView().addActor(descriptionView);


        betterBtn = new PowerchipButton("better_btn", "powerchip_better_btn-up", "powerchip_better_btn-down");
        betterBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                descriptionView.showPowerchipDescription("Better Offer Powerchip", gameConfig.powerchips.betterOffer.description, 0);
                powerchipSelected(PowerchipType.BETTER_OFFER);
            }
        });

        bankBtn = new PowerchipButton("bank_btn", "powerchip_bank_btn-up", "powerchip_bank_btn-down");
        bankBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Knock Out and Three Strikes games use descriptionKO when the config provides
                // one. Every other type, and any config without descriptionKO, gets the general
                // description.
                String bankDescription = gameConfig.powerchips.bankIt.description;
                if(( gameType.equals(DondFacade.GameType.KNOCK_OUT) ||  gameType.equals(DondFacade.GameType.THREE_STRIKES))
                        && gameConfig.powerchips.bankIt.descriptionKO!=null){
                    bankDescription = gameConfig.powerchips.bankIt.descriptionKO;
                }
                descriptionView.showPowerchipDescription("Bank It! Powerchip", bankDescription, 1);
                powerchipSelected(PowerchipType.BANK_IT);
            }
        });

        tokenBtn = new PowerchipButton("token_btn", "powerchip_token_btn-up", "powerchip_token_btn-down");
        tokenBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                descriptionView.showPowerchipDescription("Token Powerchip", gameConfig.powerchips.tokens.description, 2);
                powerchipSelected(PowerchipType.TOKENS);
            }
        });

        caseBtn = new PowerchipButton("case_btn", "powerchip_case_btn-up", "powerchip_case_btn-down");
        caseBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same game type rule as the Bank It button, applied to the Case Value texts.
                String caseDescription = gameConfig.powerchips.caseValue.description;
                if (( gameType.equals(DondFacade.GameType.KNOCK_OUT) ||  gameType.equals(DondFacade.GameType.THREE_STRIKES))
                        && gameConfig.powerchips.caseValue.descriptionKO!=null) {
                    caseDescription = gameConfig.powerchips.caseValue.descriptionKO;
                }
                descriptionView.showPowerchipDescription("Case Value Powerchip", caseDescription, 3);
                powerchipSelected(PowerchipType.CASE_VALUE);
            }
        });


        getRootView().addActor(betterBtn);
        getRootView().addActor(bankBtn);
        getRootView().addActor(tokenBtn);
        getRootView().addActor(caseBtn);


        slots = new PowerchipsSlotsView();
        slots.initialize();
        // Each change from the slots view re-reads the player's balance and recomputes the cost,
        // so the header and play button follow the current selection.
        slots.addListener(new PowerchipsSlotsView.ChangeListener() {
            @Override
            public void changed(ChangeEvent event) {
                tokensInfo.setTokens(player.getTokens());
                updatePlayCost();
            }
        });
        getRootView().addActor(slots);

        playNowBtn = new PlayNowButton();
        playNowBtn.setName("play_now_btn");
        // 200 is only an initial label; updatePlayCost replaces it each time show runs. The
        // AMAZON_COPPER store shows 0 instead.
        playNowBtn.setPlayCost(200);

        if (DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)){
            playNowBtn.setPlayCost(0);
        }
        playNowBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Perform play action
                // Tokens are taken and the player is saved before the game loads, so the charge is
                // kept even if loading later fails. The check uses >=, so an exact balance is
                // enough.
                if (player.getTokens() >= playCost) {
                    player.takeTokens(playCost);
                    PowerchipsScreen.this.facade.savePlayer();
                    PowerchipsScreen.this.facade.setSelectedPowerchips(slots.getPowerchips());
                    PowerchipsScreen.this.facade.setSelectedGameType(gameType);
                    PowerchipsScreen.this.facade.loadAndShowGame();
                    // Solo and Knock Out each log their own event, and any other type logs a
                    // tournament launch only when getTournamentLevel() is positive. Otherwise no
                    // launch event is sent.
                    if (gameType.equals(DondFacade.GameType.SOLO)) {
                        PowerchipsScreen.this.facade.getAnalyticsService().logEvent("GameLaunchSolo", new HashMap<String, String>() {
                            {
                                put("total_game_cost", String.valueOf(playCost));
                            }
                        });
                    } else if (gameType.equals(DondFacade.GameType.KNOCK_OUT)) {
                        PowerchipsScreen.this.facade.getAnalyticsService().logEvent("GameLaunchKnockOut", new HashMap<String, String>() {
                            {
                                put("total_game_cost", String.valueOf(playCost));
                            }
                        });
                    } else if (gameType.getTournamentLevel() > 0) {
                        PowerchipsScreen.this.facade.getAnalyticsService().logEvent("GameLaunchTournament", new HashMap<String, String>() {
                            {
                                put("total_game_cost", String.valueOf(playCost));
                                put("tournament_level", String.valueOf(gameType.getTournamentLevel()));
                            }
                        });
                    }


                } else {
                    // No tokens are taken and nothing is saved on this path.
                    facade.showLowTokensPopup();
                    PowerchipsScreen.this.facade.getAnalyticsService().logEvent("LowTokensPrompt");
                }
            }
        });
        getRootView().addActor(playNowBtn);


    }


    @Override
    public void show(Runnable completeHandler, Object... params) {
        // Without parameters, gameType keeps the value from the previous show. A first parameter
        // that is not a GameType throws ClassCastException.
        if (params.length > 0) {
            gameType = (DondFacade.GameType) params[0];
        }
        // Order matters: prices and cost read gameType, which is assigned just above.
        // updatePlayCost runs after resetSlots, so it totals whatever the slots hold after the
        // reset.
        checkToShowAds();
        updatePowerchipsPrices();
        slots.resetSlots();
        descriptionView.updateAndShowWelcomeText();
        tokensInfo.setTokens(player.getTokens());
        updatePlayCost();

        // When hasReachedFunnelEvent returns true, the event is marked complete and saved at once,
        // so this branch only runs again if that check returns true again.
        if (player.hasReachedFunnelEvent(Player.FUNNEL_STATE_POWERCHIP_MENU_PRESENTED)) {
            player.completeFunnelEvent(Player.FUNNEL_STATE_POWERCHIP_MENU_PRESENTED);
            facade.savePlayer();
        }

        // The base class show runs last, after every actor has been updated for this game type.
        super.show(completeHandler);

    }

    /**
     * Requests an interstitial only when the network is available, the store is neither PLAY_PHONE
     * nor AMAZON, and the player has no no-ads flag. The player chooses the provider, and a null
     * answer shows nothing.
     */
    private void checkToShowAds() {
        if (facade.isNetworkAvailable()
                && !(facade.getAppStore().equals(AppStore.PLAY_PHONE))
                && !(facade.getAppStore().equals(AppStore.AMAZON))
                && (!player.getNoAds())) {
            AdsService.Provider adProvider = player.getInterstitialToShow(false);
            System.out.println("Showing AD for"+adProvider);
            if (adProvider != null) {
                // Each branch requests its provider's ad and then saves the player. Chartboost
                // uses the "PowerchipsScreen" placement, and every other branch passes
                // "ResultsMenu".
                if(adProvider.equals(AdsService.Provider.SPONSORPAY)){
                    facade.getAdsService().showInterstitialAd(AdsService.Provider.SPONSORPAY, "ResultsMenu", null);
                    facade.savePlayer();
                } else if (adProvider.equals(AdsService.Provider.CHARTBOOST)) {
                    System.out.println("DOND Chartboost Ad Showing");
                    facade.getAdsService().showInterstitialAd(AdsService.Provider.CHARTBOOST, "PowerchipsScreen", null);
                    facade.savePlayer();
                } else if (adProvider.equals(AdsService.Provider.VUNGLE)) {
                    System.out.println("DOND Vungle Ad Showing");

                    // If Vungle fails, AppLovin is tried once with no callback, so the fallback
                    // cannot chain further.
                    facade.getAdsService().showInterstitialAd(AdsService.Provider.VUNGLE, "ResultsMenu", new AdsService.AdCallback() {
                        @Override
                        public void adSuccess() {
                            return ;
                        }

                        @Override
                        public void adFailed() {
                            facade.getAdsService().showInterstitialAd(AdsService.Provider.APPLOVIN, "ResultsMenu", null);
                        }

                        @Override
                        public void adFailedVideo() {
                            return ;
                        }
                    });
                    facade.savePlayer();
                }else if (adProvider.equals(AdsService.Provider.HYPERMX)) {
                    facade.getAdsService().showInterstitialAd(AdsService.Provider.HYPERMX, "ResultsMenu", null);
                    System.out.println("DOND HyperMX Ad Showing");
                    facade.savePlayer();
                }else if (adProvider.equals(AdsService.Provider.AMAZONADS)) {
                    System.out.println("AMazon Ads Showing");
                    facade.getAdsService().showInterstitialAd(AdsService.Provider.AMAZONADS, "ResultsMenu", null);
                    facade.savePlayer();
                } else {
                    System.out.println("DOND Applovin Ad Showing");
                    facade.getAdsService().showInterstitialAd(AdsService.Provider.APPLOVIN, "ResultsMenu", new AdsService.AdCallback() {
                        @Override
                        public void adSuccess() {
                            return ;
                        }

                        @Override
                        public void adFailed() {
                            facade.getAdsService().showInterstitialAd(AdsService.Provider.VUNGLE, "ResultsMenu", null);
                        }

                        @Override
                        public void adFailedVideo() {
                            return ;
                        }
                    });
                    facade.savePlayer();
                }
            }
        }
    }



    /**
     * Button prices depend on the game type, so this must run after gameType is assigned.
     */
    private void updatePowerchipsPrices() {
        bankBtn.setCost(gameConfig.powerchips.bankIt.getCost(gameType));
        betterBtn.setCost(gameConfig.powerchips.betterOffer.getCost(gameType));
        tokenBtn.setCost(gameConfig.powerchips.tokens.getCost(gameType));
        caseBtn.setCost(gameConfig.powerchips.caseValue.getCost(gameType));
    }

    private void powerchipSelected(PowerchipType powerchip) {
        slots.powerchipSelected(powerchip);
    }

    /**
     * Cost is the game type's base price, raised to at least 200 (or set to 0 on AMAZON_COPPER),
     * plus the price of each powerchip in the slots for this game type. For example, a base of 150
     * with Bank It at 100 and Tokens at 50 gives 200 + 100 + 50 = 350.
     */
    private void updatePlayCost() {
        int cost = 0;
        switch (gameType) {
            case SOLO:
                cost += gameConfig.soloGameCost;
                break;
            case KNOCK_OUT:
                cost += gameConfig.knockOutGameCost;
                break;
            case THREE_STRIKES:
                cost += gameConfig.threeStrikesGameCost;
                break;
            case PAIR_DEAL:
                cost += gameConfig.pairDealGameCost;
                break;
            case BANK_IT:
                cost += gameConfig.bankItGameCost;
                break;
            // Tournament costs come from the config's tournaments list by position, so that list
            // needs at least three entries.
            case TOURNAMENT_1:
                cost += gameConfig.tournaments.get(0).cost;
                break;
            case TOURNAMENT_2:
                cost += gameConfig.tournaments.get(1).cost;
                break;
            case TOURNAMENT_3:
                cost += gameConfig.tournaments.get(2).cost;
                break;
        }


        // Floor on the base price only: a config value of 150 becomes 200, while 300 stays 300.
        if(cost < 200){
            cost = 200;
        }
        // AMAZON_COPPER drops the base price, including the floor, to 0, but powerchip prices are
        // still added below.
        if (DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)){
            cost = 0;
        }

        // Null entries are skipped, and a type that appears more than once is charged each time.
        Array<PowerchipType> selectedPowerchips = slots.getPowerchips();
        for (PowerchipType powerchip : selectedPowerchips) {
            if (powerchip != null) {
                switch (powerchip) {
                    case BANK_IT:
                        cost += gameConfig.powerchips.bankIt.getCost(gameType);
                        break;
                    case BETTER_OFFER:
                        cost += gameConfig.powerchips.betterOffer.getCost(gameType);
                        break;
                    case TOKENS:
                        cost += gameConfig.powerchips.tokens.getCost(gameType);
                        break;
                    case CASE_VALUE:
                        cost += gameConfig.powerchips.caseValue.getCost(gameType);
                        break;
                }
            }
        }

        // Keeps the charged amount and the displayed amount the same.
        playCost = cost;
        playNowBtn.setPlayCost(cost);
    }
}
