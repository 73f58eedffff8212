/*
 * Shows a rating prompt over a dimmed backdrop, with close, Rate and Cancel buttons that all hide
 * the popup. Rate then checks connectivity through the facade: with a network it asks the
 * analytics service for a rating, without one it shows a platform alert. The content reuses the
 * popups/low_tokens layout.
 */
package com.quaratra.dond.display.screens.popups.rate;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;

/**
 * Container holding the rate the game popup.
 *
 */
public class RatePopup extends BasePopup {
  private RectangleActor modal;
  private CloseButton closeBtn;
  private Group content;
  private DefaultButton rateBtn;
  private DefaultButton cancelBtn;
  private Image contentBg;
  private DondLabel titleLabel;
  private DondLabel infoLabel;

  @Override
  protected void initialize() {
    super.initialize();

    // The root takes the full display size before the backdrop is built, because the backdrop
    // copies the root's size.
    getRootView().setSize(getDisplayWidth(), getDisplayHeight());

    loadLayout("popups/low_tokens");

    // Sized from the root set just above; moving this before setSize would give the backdrop the
    // root's earlier size.
    modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(), new Color(0f, 0f, 0f, 0.6f));
    modal.setName("modal");

    content = new Group();
    content.setName("content");

    // Same nine-patch insets as the other popups: 13 on the sides and bottom and 65 on top.
    contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
    contentBg.setName("bg");

    titleLabel = DondLabel.build("Love the Deal?", "eurostile_gradient_glow_fnt")
            .withName("title_label")
            .build();
    titleLabel.setAlignment(Align.center);

    infoLabel = DondLabel.build("Enjoying the game?\nPlease take a moment to rate\nus five stars!", "eurostile_normal_fnt")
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
        hidePopup();
      }
    });

    rateBtn = new DefaultButton("Rate");
    // The name is free_tokens_btn, not a rate name; keep it in step with the popups/low_tokens
    // layout loaded above if either changes.
    rateBtn.setName("free_tokens_btn");
    // Fixed 200 by 75 size, matching the Cancel button.
    rateBtn.setSize(200f, 75f);
    rateBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The popup hides first, so the rating request or the alert appears with the prompt
        // already gone.
        hidePopup();

        if (facade.isNetworkAvailable()) {
          facade.getAnalyticsService().askForRating();
        } else {
          facade.getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
        }
      }
    });

    cancelBtn = new DefaultButton("Cancel");
    // Named buy_tokens_btn for the same layout reason as the Rate button.
    cancelBtn.setName("buy_tokens_btn");
    cancelBtn.setSize(200f, 75f);
    cancelBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        hidePopup();
      }
    });

    content.addActor(contentBg);
    content.addActor(titleLabel);
    content.addActor(infoLabel);
    content.addActor(closeBtn);
    content.addActor(rateBtn);
    content.addActor(cancelBtn);

    getRootView().addActor(modal);
    getRootView().addActor(content);
  }
}
