/*
 * Shows a modal offer to turn off ads for $2.99, with purchase, restore and close paths. `show`
 * takes a `Runnable` from its first parameter and stores it. That callback runs when the popup is
 * closed, when there is no network, when a purchase or restore fails, and after ads have been
 * turned off. A successful purchase is tracked and then handed to the render thread. There,
 * `TurnOffAds` saves the player's no-ads flag and shows a result popup. Failures show the
 * `PURCHASE_FAILED` result popup with a value of 0.
 */
package com.quaratra.dond.display.screens.popups.noads;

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
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.LabelButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.display.screens.popups.earntokens.EarnTokensPopup;

public class NoAdsPopup extends BasePopup
{
    private RectangleActor modal;
    private Group content;
    private Image contentBg;
    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private CloseButton closeBtn;
    private DefaultButton noadsBtn;
    private LabelButton restoreBtn;
    /**
     * Set from `params[0]` in `show`. It may be null, so every use checks it before running.
     */
    private Runnable noadsCallback;

    protected void initialize()
    {
        super.initialize();

        getRootView().setSize(getDisplayWidth(), getDisplayHeight());

        loadLayout("popups/no_ads");

        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(),
                new Color(0f, 0f, 0f, 0.6f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");

        contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"),
                13, 13, 65, 13)));
        contentBg.setName("bg");

        titleLabel = DondLabel.build("No More Ads?", "eurostile_gradient_glow_fnt").withName("title_label").build();
        titleLabel.setAlignment(Align.center);

        infoLabel = DondLabel.build("Turn off Ads\nfor $2.99?", "eurostile_normal_fnt")
                .withFontScale(0.44f).withName("info_label").withFontColor(Color.WHITE).build();
        infoLabel.setAlignment(Align.center);

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Closing without buying still runs the callback, so the caller continues the same
                // way as after a failure.
                hidePopup();
                if (noadsCallback != null)
                    noadsCallback.run();
            }
        });


        noadsBtn = new DefaultButton("YES!");
        noadsBtn.setName("noads_btn");
        noadsBtn.setSize(200, 75);
        noadsBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();

                // With no network the purchase is not attempted, and only the callback runs; no
                // alert is shown.
                if (facade.isNetworkAvailable())
                {
                    String spinsku = "turn_off_ads";

                    facade.getBillingService().purchaseProduct(spinsku,
                            new BillingService.Callback() {

                                @Override
                                public void onSuccess(String sku) {
                                    // Revenue of 2.99 is tracked under "no_ads", matching the
                                    // price shown in the info text.
                                    facade.getAnalyticsService().trackPurchase(2.99f, "no_ads");
                                    // `TurnOffAds` changes the player and shows another popup. It
                                    // is therefore posted with `runOnRenderThread` instead of
                                    // running on whatever thread delivers `onSuccess`.
                                    Dond.getInstance().runOnRenderThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TurnOffAds(false);
                                        }
                                    });

                                }

                                @Override
                                public void onFailure() {
                                    // On failure, the `PURCHASE_FAILED` result popup is shown with
                                    // 0 and then the callback runs. The player's no-ads flag is
                                    // left unchanged.
                                    DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.PURCHASE_FAILED, 0);
                                    if (noadsCallback != null)
                                        noadsCallback.run();
                                }
                            });
                }
                else
                {
                    if (noadsCallback != null)
                        noadsCallback.run();
                }
            }
        });

        restoreBtn = new LabelButton("Restore Purchase");
        restoreBtn.setName("restore_btn");
        restoreBtn.setSize(200, 50);
        restoreBtn.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();
                String spinsku = "turn_off_ads";

                // `restoreProduct` answers with a boolean straight away. On the true branch,
                // `TurnOffAds` runs directly in the click handler without being posted.
                boolean restore = facade.getBillingService().restoreProduct(spinsku);
                if (restore)
                {
                    TurnOffAds(true);
                }
                else
                {
                    DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.PURCHASE_FAILED, 0);
                    if (noadsCallback != null)
                        noadsCallback.run();
                }
            }
        });

        content.addActor(contentBg);
        content.addActor(titleLabel);
        content.addActor(infoLabel);
        content.addActor(closeBtn);
        content.addActor(noadsBtn);

        getRootView().addActor(modal);
        getRootView().addActor(content);
        System.out.println("SHOW NO ADS");
    }

    /**
     * Persists the no-ads flag before running the callback, then shows the `NO_ADS` result. The
     * second argument is -1 for a restore and 0 for a purchase.
     */
    private void TurnOffAds(boolean restore)
    {
        player.setNoAds(true);
        DondFacade.getInstance().savePlayer();

        if (noadsCallback != null)
            noadsCallback.run();

        DondFacade.getInstance().showEarnedTokensPopup(EarnTokensPopup.ResultType.NO_ADS, restore ? -1 : 0);
    }

    @Override
    public void show(Runnable completeHandler, Object... params)
    {
        // `params[0]` must hold a `Runnable` or null. An empty array throws
        // `ArrayIndexOutOfBoundsException`, and any other type throws `ClassCastException`. The
        // callback is stored before `super.show` so the button handlers see it once the popup is
        // visible.
        noadsCallback = (Runnable) params[0];

        super.show(completeHandler, params);
    }
}
