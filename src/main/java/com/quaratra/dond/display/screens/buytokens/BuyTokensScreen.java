/*
 * Builds a token shop screen: a header with a back button, title and token counter, three priced
 * token offers, and a fourth entry that opens a free-tokens screen. initialize assembles the
 * header, creates the four ShopItem groups through createItems, and then attaches click listeners,
 * so createItems must run first. On the AMAZON_COPPER store a click credits the player and saves
 * at once; on other stores it starts a billing purchase whose callback tracks analytics or shows a
 * failure popup. show refreshes the token counter and decides whether the free-tokens entry is
 * visible from the player's level and the store.
 */
package com.quaratra.dond.display.screens.buytokens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.common.actors.TokensInfoView;
import com.quaratra.dond.display.screens.BaseMenuScreen;
import com.quaratra.dond.display.screens.popups.earntokens.EarnTokensPopup;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.helpers.AudioHelper;

import java.text.DecimalFormat;

/**
 * Screen whose offers are read from gameConfig.tokenPrices at indices 0 to 2, so the config needs
 * at least three entries.
 */
public class BuyTokensScreen extends BaseMenuScreen {

    /**
     * Parent of the header background, back button, title and token counter, added to the root as
     * a single actor.
     */
    private Group header;
    private RectangleActor headerBg;
    private DondButton backBtn;
    private DondLabel titleLabel;
    private TokensInfoView tokensInfo;

    /**
     * Stretchable panel behind the offers; it is added to the root before the items so they draw
     * over it.
     */
    private Image offersBg;
    /**
     * item1 to item3 are priced offers bound to config entries; item4 carries only a title and
     * label and has no price data.
     */
    private ShopItem item1, item2, item3, item4;

    @Override
    protected void initialize() {
        super.initialize();

        // Root fills the whole display before any child is added.
        getRootView().setSize(getDisplayWidth(), getDisplayHeight());
        loadLayout("buy_tokens");

        header = new Group();
        header.setName("header");

        // Black at 0.4 alpha, so the screen behind the header shows through.
        headerBg = new RectangleActor(new Color(0, 0, 0, 0.4f));
        headerBg.setName("bg");

        backBtn = new DondButton(assets.getTextureRegion("back_btn-up"), assets.getTextureRegion("back_btn-down"));
        backBtn.setName("back_btn");
        // Returns to whichever screen the facade recorded as previous.
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showPreviousScreen();
            }
        });

        titleLabel = DondLabel.build("Get Tokens!", "eurostile_gradient_fnt")
                .withName("title_label")
                .build();

        // The counter is initialized before it joins the header; its value is set later by
        // updateTokensInfo.
        tokensInfo = new TokensInfoView();
        tokensInfo.initialize();

        // Children draw in insertion order, so the background goes first and sits under the
        // button, title and counter.
        header.addActor(headerBg);
        header.addActor(backBtn);
        header.addActor(titleLabel);
        header.addActor(tokensInfo);

        // The NinePatch keeps 13 pixels on the left and right and 20 on the top and bottom
        // unscaled, while the middle stretches to the size the image is given.
        offersBg = new Image(new NinePatch(assets.getTextureRegion("blue_bg"), 13, 13, 20, 20));
        offersBg.setName("offers_bg");

        // Must come before the addListener calls below, because item1 to item4 stay null until
        // createItems assigns them.
        createItems();

        item1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The sku is read at click time from the config entry set in createItems.
                String infosku = item1.getData().sku;

                // Amazon Copper builds grant the tokens directly, without going through billing
                if(DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)){
                    // Grants the token count from the config entry, for example 100 tokens for an
                    // entry with tokens = 100, and saves the player right after so the grant is
                    // stored.
                    DondFacade.getInstance().getPlayer().addTokens(item1.getData().tokens);

                    DondFacade.getInstance().savePlayer();
                    AudioHelper.getInstance().playSfx("sfx_cha_ching", 1f);

                    // Rereads the balance from the player so the header counter shows the new
                    // total.
                    updateTokensInfo();
                }
                else
                {
                    // The callback does not credit tokens itself: on success it only records the
                    // purchase, plays the sound and rereads the player's balance.
                    facade.getBillingService().purchaseProduct(infosku, new BillingService.Callback() {
                        @Override
                        public void onSuccess(String sku) {
                            // The price comes from the local config entry, while the sku is the
                            // one the billing service passes back.
                            facade.getAnalyticsService().trackPurchase(item1.getData().price, sku);
                            AudioHelper.getInstance().playSfx("sfx_cha_ching", 1f);

                            updateTokensInfo();
                        }

                        @Override
                        public void onFailure() {
                            // The shared result popup is reused with the PURCHASE_FAILED type and
                            // zero tokens.
                            DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.PURCHASE_FAILED, 0);
                        }
                    });
                }
            }
        });

        // Same flow as item1, applied to the second config entry.
        item2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String infosku = item2.getData().sku;

                if(DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)){
                    DondFacade.getInstance().getPlayer().addTokens(item2.getData().tokens);

                    DondFacade.getInstance().savePlayer();
                    AudioHelper.getInstance().playSfx("sfx_cha_ching", 1f);

                    updateTokensInfo();
                }
                else
                {
                    facade.getBillingService().purchaseProduct(infosku, new BillingService.Callback() {
                        @Override
                        public void onSuccess(String sku) {
                            facade.getAnalyticsService().trackPurchase(item2.getData().price, sku);
                            AudioHelper.getInstance().playSfx("sfx_cha_ching", 1f);

                            updateTokensInfo();
                        }

                        @Override
                        public void onFailure() {
                            DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.PURCHASE_FAILED, 0);
                        }
                    });
                }
            }
        });

        // Same flow as item1, applied to the third config entry.
        item3.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String infosku = item3.getData().sku;

                if(DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)){
                    DondFacade.getInstance().getPlayer().addTokens(item3.getData().tokens);

                    DondFacade.getInstance().savePlayer();
                    AudioHelper.getInstance().playSfx("sfx_cha_ching", 1f);

                    updateTokensInfo();
                }
                else
                {
                    facade.getBillingService().purchaseProduct(infosku, new BillingService.Callback() {
                        @Override
                        public void onSuccess(String sku) {
                            facade.getAnalyticsService().trackPurchase(item3.getData().price, sku);
                            AudioHelper.getInstance().playSfx("sfx_cha_ching", 1f);

                            updateTokensInfo();
                        }

                        @Override
                        public void onFailure() {
                            DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.PURCHASE_FAILED, 0);
                        }
                    });
                }

            }
        });

        // The free entry never buys anything; it only switches to the free-tokens screen.
        item4.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showFreeTokensScreen();
            }
        });

        // Add order sets draw order: header, then the offers panel, then the items on top of it.
        getRootView().addActor(header);
        getRootView().addActor(offersBg);
        getRootView().addActor(item1);
        getRootView().addActor(item2);
        getRootView().addActor(item3);

        // item4 is left out of the scene on PLAY_PHONE and AMAZON. AMAZON_COPPER is a separate
        // value, so item4 is added there, as it is on GOOGLE_PLAY.
        if(!facade.getAppStore().equals(AppStore.PLAY_PHONE)
                && !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON)){
            getRootView().addActor(item4);
        }
    }

    /**
     * Only the completion handler is passed to the base show; the extra params are ignored here.
     */
    @Override
    public void show(Runnable completeHandler, Object... params) {
        super.show(completeHandler);

        // Runs on every show, so the counter matches the player's current balance each time the
        // screen appears.
        updateTokensInfo();

        int playerLevel = DondFacade.getInstance().getPlayer().getLevel();
        int requiredLevelToShowFreeToken = DondFacade.getInstance().getGameConfig().ads.nativeX.minPlayerLevel;
        // Below the configured level, item4 shows only on GOOGLE_PLAY; at or above it, item4
        // always shows. For example, with minPlayerLevel 5, a level-3 player on AMAZON_COPPER gets
        // false, and a level-5 player gets true. On stores where item4 was never added, this flag
        // has no visible effect.
        boolean shouldShowItem4 = (playerLevel < requiredLevelToShowFreeToken) ? DondFacade.getInstance().getAppStore().equals(AppStore.GOOGLE_PLAY) : true;

        item4.setVisible(shouldShowItem4);
    }

    /**
     * Pushes the player's stored token count into the header counter; every purchase path and show
     * call this.
     */
    private void updateTokensInfo() {
        tokensInfo.setTokens(facade.getPlayer().getTokens());
    }

    /**
     * Each item is an anonymous ShopItem subclass. Its overrides run from inside the ShopItem
     * constructor, before the subclass body finishes, so they may only touch inherited fields and
     * the enclosing screen's fields such as assets.
     */
    private void createItems() {

        item1 = new ShopItem() {
            @Override
            protected void createImageBox() {
                // The base version creates imageBox with its picture background; the coin picture
                // is added after it so it draws on top.
                super.createImageBox();

                Image picture = new Image(assets.getTextureRegion("coins_4"));
                imageBox.addActor(picture);
            }

            @Override
            protected void createSparkles() {
                // The base createSparkles is not called; this replaces its empty group with one
                // placed at this item's own offset.
                sparklesGroup = new Group();
                sparklesGroup.setPosition(70, 160);

                // Every small sparkle here is built with 1, 4 and every big one with 1, 7; new
                // sparkles should keep the same pairing for their region.
                AnimatedImage sparkle1 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_small"), 1, 4, 0.05f);
                sparkle1.setPosition(35, 8);
                sparkle1.startAnimation(true, 1f);

                sparklesGroup.addActor(sparkle1);

                AnimatedImage sparkle2 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle2.setPosition(11, 33);
                sparkle2.startAnimation(true, 0.8f);

                sparklesGroup.addActor(sparkle2);

                AnimatedImage sparkle3 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle3.setPosition(30, 30);
                sparkle3.startAnimation(true, 0.63f);

                sparklesGroup.addActor(sparkle3);
            }
        };

        item1.setName("item_1");
        // Binds the first config entry, which sets the title and price label and supplies the sku
        // and token count the click handler reads.
        item1.setData(gameConfig.tokenPrices.get(0));

        item2 = new ShopItem() {
            @Override
            protected void createImageBox() {
                super.createImageBox();

                Image picture = new Image(assets.getTextureRegion("coins_5"));
                imageBox.addActor(picture);
            }

            @Override
            protected void createSparkles() {
                sparklesGroup = new Group();
                sparklesGroup.setPosition(59, 150);

                AnimatedImage sparkle1 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle1.setPosition(31, 49);
                sparkle1.startAnimation(true, 0.35f);

                sparklesGroup.addActor(sparkle1);

                AnimatedImage sparkle2 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle2.setPosition(27, 23);
                sparkle2.startAnimation(true, 0.47f);

                sparklesGroup.addActor(sparkle2);

                AnimatedImage sparkle3 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_small"), 1, 4, 0.05f);
                sparkle3.setPosition(9, 41);
                sparkle3.startAnimation(true, 0.88f);

                sparklesGroup.addActor(sparkle3);

                AnimatedImage sparkle4 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle4.setPosition(70, 28);
                sparkle4.startAnimation(true, 0.58f);

                sparklesGroup.addActor(sparkle4);

                AnimatedImage sparkle5 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle5.setPosition(51, 9);
                sparkle5.startAnimation(true, 0.8f);

                sparklesGroup.addActor(sparkle5);

                AnimatedImage sparkle6 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_small"), 1, 4, 0.05f);
                sparkle6.setPosition(54, 45);
                sparkle6.startAnimation(true, 0.4f);

                sparklesGroup.addActor(sparkle6);
            }
        };

        item2.setName("item_2");
        // Second config entry.
        item2.setData(gameConfig.tokenPrices.get(1));

        item3 = new ShopItem() {
            @Override
            protected void createImageBox() {
                super.createImageBox();

                Image picture = new Image(assets.getTextureRegion("coins_6"));
                imageBox.addActor(picture);
            }

            @Override
            protected void createSparkles() {
                sparklesGroup = new Group();
                sparklesGroup.setPosition(48, 155);

                AnimatedImage sparkle1 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle1.setPosition(43, 56);
                sparkle1.startAnimation(true, 0.66f);

                sparklesGroup.addActor(sparkle1);

                AnimatedImage sparkle2 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle2.setPosition(45, 12);
                sparkle2.startAnimation(true, 0.6f);

                sparklesGroup.addActor(sparkle2);

                AnimatedImage sparkle3 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle3.setPosition(89, 46);
                sparkle3.startAnimation(true, 0.4f);

                sparklesGroup.addActor(sparkle3);

                AnimatedImage sparkle4 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle4.setPosition(66, 34);
                sparkle4.startAnimation(true, 0.8f);

                sparklesGroup.addActor(sparkle4);

                AnimatedImage sparkle5 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_small"), 1, 4, 0.05f);
                sparkle5.setPosition(66, 68);
                sparkle5.startAnimation(true, 0.9f);

                sparklesGroup.addActor(sparkle5);

                AnimatedImage sparkle6 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle6.setPosition(11, 47);
                sparkle6.startAnimation(true, 0.4f);

                sparklesGroup.addActor(sparkle6);

                AnimatedImage sparkle7 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_small"), 1, 4, 0.05f);
                sparkle7.setPosition(30, 29);
                sparkle7.startAnimation(true, 0.67f);

                sparklesGroup.addActor(sparkle7);

                AnimatedImage sparkle8 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle8.setPosition(68, 9);
                sparkle8.startAnimation(true, 0.5f);

                sparklesGroup.addActor(sparkle8);
            }
        };

        item3.setName("item_3");
        // Third config entry.
        item3.setData(gameConfig.tokenPrices.get(2));

        item4 = new ShopItem() {
            @Override
            protected void createImageBox() {
                // Skips the base createImageBox, so this item has no picture background and uses
                // its own position.
                imageBox = new Group();
                imageBox.setPosition(4, 125);

                Image picture = new Image(assets.getTextureRegion("free_coins_offer_earn"));
                // The free-offer picture is forced to 184 by 172, which fits inside the 207-wide
                // item.
                picture.setSize(184, 172);

                imageBox.addActor(picture);
            }

            @Override
            protected void createSparkles() {
                // The sparkle group is offset lower and further left than on the priced items to
                // cover the larger picture.
                sparklesGroup = new Group();
                sparklesGroup.setPosition(20, 112);

                AnimatedImage sparkle1 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle1.setPosition(41, 106);
                sparkle1.startAnimation(true, 0.14f);

                sparklesGroup.addActor(sparkle1);

                AnimatedImage sparkle2 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_small"), 1, 4, 0.05f);
                sparkle2.setPosition(90, 29);
                sparkle2.startAnimation(true, 0.3f);

                sparklesGroup.addActor(sparkle2);

                AnimatedImage sparkle3 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle3.setPosition(114, 40);
                sparkle3.startAnimation(true, 0.44f);

                sparklesGroup.addActor(sparkle3);

                AnimatedImage sparkle4 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_small"), 1, 4, 0.05f);
                sparkle4.setPosition(85, 14);
                sparkle4.startAnimation(true, 0.84f);

                sparklesGroup.addActor(sparkle4);

                AnimatedImage sparkle5 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle5.setPosition(52, 120);
                sparkle5.startAnimation(true, 0.72f);

                sparklesGroup.addActor(sparkle5);

                AnimatedImage sparkle6 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle6.setPosition(34, 146);
                sparkle6.startAnimation(true, 0.32f);

                sparklesGroup.addActor(sparkle6);

                AnimatedImage sparkle7 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle7.setPosition(72, 131);
                sparkle7.startAnimation(true, 0.6f);

                sparklesGroup.addActor(sparkle7);

                AnimatedImage sparkle8 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle8.setPosition(127, 54);
                sparkle8.startAnimation(true, 0.46f);

                sparklesGroup.addActor(sparkle8);

                AnimatedImage sparkle9 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle9.setPosition(93, 51);
                sparkle9.startAnimation(true, 0.66f);

                sparklesGroup.addActor(sparkle9);

                AnimatedImage sparkle10 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle10.setPosition(74, 137);
                sparkle10.startAnimation(true, 0.59f);

                sparklesGroup.addActor(sparkle10);

                AnimatedImage sparkle11 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle11.setPosition(161, 31);
                sparkle11.startAnimation(true, 0.39f);

                sparklesGroup.addActor(sparkle11);

                AnimatedImage sparkle12 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle12.setPosition(66, 34);
                sparkle12.startAnimation(true, 0.79f);

                sparklesGroup.addActor(sparkle12);

                AnimatedImage sparkle13 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle13.setPosition(95, 146);
                sparkle13.startAnimation(true, 0.91f);

                sparklesGroup.addActor(sparkle13);

                AnimatedImage sparkle14 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle14.setPosition(12, 130);
                sparkle14.startAnimation(true, 0.4f);

                sparklesGroup.addActor(sparkle14);

                AnimatedImage sparkle15 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle15.startAnimation(true, 0.67f);
                sparkle15.setPosition(136, 35);

                sparklesGroup.addActor(sparkle15);

                AnimatedImage sparkle16 = new AnimatedImage(assets.getTextureRegion("particle_sparkle_big"), 1, 7, 0.05f);
                sparkle16.startAnimation(true, 0.5f);
                sparkle16.setPosition(122, 17);

                sparklesGroup.addActor(sparkle16);

            }
        };

        item4.setName("item_4");
        // The string overload leaves data null, so getData on item4 returns null; its listener
        // never calls it.
        item4.setData("Earn Free\nTokens", "Free");
    }

    /**
     * Fixed 207 by 393 card made of a background, a title, a picture box, a sparkle layer and a
     * buy button, stacked in that draw order.
     */
    private static class ShopItem extends Group {
        protected Image bg;
        protected DondLabel titleLabel;
        protected Group imageBox;
        protected Group sparklesGroup;
        protected DefaultButton buyBtn;

        /**
         * Null until the TokenPriceInfo overload of setData is called.
         */
        private GameConfig.TokenPriceInfo data;

        public ShopItem() {
            setSize(207, 393);

            // Only the 30-pixel left and right edges keep their size; the whole height stretches,
            // since the top and bottom are 0.
            bg = new Image(new NinePatchDrawable(new NinePatch(Assets.getInstance().getTextureRegion("shop_item_bg"), 30, 30, 0, 0)));
            bg.setSize(getWidth(), getHeight());

            // The title starts empty and is filled by setData.
            titleLabel = DondLabel.build("", "eurostile_normal_fnt").withFontScale(0.5f).withFontColor(Color.YELLOW).build();
            titleLabel.setSize(getWidth(), 60);
            // The title band spans y 294 to 354, inside the 393-pixel card height.
            titleLabel.setY(294);
            // Both lines of "N\nTokens" are centred across the item width.
            titleLabel.setAlignment(Align.center);

            // The two hooks are called before the addActor calls below, and each must leave a
            // non-null imageBox or sparklesGroup for them to add.
            createImageBox();

            createSparkles();

            // Initial label only; either setData overload replaces it.
            buyBtn = new DefaultButton("$1.99");
            buyBtn.setSize(170, 75);
            buyBtn.setPosition(18, 32);

            addActor(bg);
            addActor(titleLabel);
            addActor(imageBox);
            // The sparkles are added after imageBox, so they draw over the picture.
            addActor(sparklesGroup);
            addActor(buyBtn);
        }

        /**
         * Default hook: an empty, positioned group, so a subclass without sparkles still has
         * something to add.
         */
        protected void createSparkles() {
            sparklesGroup = new Group();
            sparklesGroup.setPosition(30, 140);
        }

        /**
         * Default hook: a positioned group holding only the picture background, which subclasses
         * build on by calling super.
         */
        protected void createImageBox() {
            imageBox = new Group();
            imageBox.setPosition(42, 154);

            Image pictureBg = new Image(Assets.getInstance().getTextureRegion("shop_item_picture_bg"));
            imageBox.addActor(pictureBg);
        }

        public void setData(GameConfig.TokenPriceInfo data) {
            this.data = data;

            // A config entry with tokens = 250 gives a two-line title of "250" over "Tokens".
            titleLabel.setText(data.tokens + "\nTokens");

            // The price is a float taken from the config entry.
            float amount = data.price;

            // Tokens are free on Amazon Copper builds
            if (DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)) {
                amount = 0;
            }

            // Formats with the default locale's currency: 1.99 becomes "$1.99" in a US locale, and
            // the Copper case of 0 becomes "$0.00".
            buyBtn.setLabel(DecimalFormat.getCurrencyInstance().format(amount));
        }

        /**
         * Sets free text for entries without config data; data is left unchanged.
         */
        public void setData(String title, String buyBtnLabel) {
            titleLabel.setText(title);
            buyBtn.setLabel(buyBtnLabel);
        }

        /**
         * Returns the bound config entry, or null if only the string overload was used.
         */
        public GameConfig.TokenPriceInfo getData() {
            return data;
        }
    }
}
