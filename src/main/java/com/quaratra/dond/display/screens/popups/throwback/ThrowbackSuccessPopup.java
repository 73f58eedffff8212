/*
 * Shows the confirmation after a throwback, saying the $1M case is back and the cases were
 * shuffled. Close, OK and the back action each hide the popup and then run the close callback that
 * show takes from params[0]. The content uses the popups/not_ready layout over a dimmed
 * full-screen backdrop.
 */
package com.quaratra.dond.display.screens.popups.throwback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.OkButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;

/**
 * Container holding the popup shown after a successful throwback.
 *
 */
public class ThrowbackSuccessPopup extends BasePopup {
  private RectangleActor modal;
  private CloseButton closeBtn;
  private Group content;
  private OkButton okBtn;
  private Image contentBg;
  private DondLabel titleLabel;
  private DondLabel infoLabel;
  /**
   * Set from params[0] on each show and may be null, so every use is null-checked.
   */
  private Runnable closeCallback;

  @Override
  protected void initialize() {
    super.initialize();

    getRootView().setSize(getDisplayWidth(), getDisplayHeight());

    loadLayout("popups/not_ready");

    // The backdrop copies the root size, which was set to the display just above.
    modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(), new Color(0f, 0f, 0f, 0.6f));
    modal.setName("modal");

    content = new Group();
    content.setName("content");

    contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
    contentBg.setName("bg");

    titleLabel = DondLabel.build("Alright!", "eurostile_gradient_glow_fnt")
            .withName("title_label")
            .build();
    titleLabel.setAlignment(Align.center);

    infoLabel = DondLabel.build("The $1M case\nis back in play.\nCases have been shuffled.", "eurostile_normal_fnt")
            .withFontScale(0.4f)
            .withName("info_label")
            .withFontColor(Color.WHITE)
            .build();
    infoLabel.setAlignment(Align.center);

    closeBtn = new CloseButton();
    closeBtn.setName("close_btn");
    closeBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The popup hides before the callback runs, the same order OK and back use.
        hidePopup();
        if (closeCallback != null) {
          closeCallback.run();
        }
      }
    });

    okBtn = new OkButton();
    okBtn.setName("ok_btn");
    okBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        hidePopup();
        if (closeCallback != null) {
          closeCallback.run();
        }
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

  @Override
  public void show(Runnable completeHandler, Object... params) {
    // Needs at least one param: an empty array throws ArrayIndexOutOfBoundsException, and a
    // non-Runnable value throws ClassCastException.
    closeCallback = (Runnable) params[0];

    super.show(completeHandler, params);
  }

  @Override
  public void handleBack() {
    // Back dismisses the popup exactly as close and OK do, so the callback runs on each way out.
    hidePopup();

    if (closeCallback != null) {
      closeCallback.run();
    }
  }
}
