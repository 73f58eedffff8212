/*
 * Asks whether to put the $1M case back in play and reports the answer through an ads callback set
 * with setAdCallback. Watch Video hides the popup and calls adSuccess; this class starts no
 * playback itself. Close, Not Now and the back action each hide the popup and call adFailed.
 * Without a callback, every button only hides. Not Now is added only when the facade's app store
 * is none of PLAY_PHONE, AMAZON and AMAZON_COPPER.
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
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;

/**
 * Container holding the throwback popup, offering a video to put the $1M case back in play.
 *
 */
public class ThrowbackPopup extends BasePopup {
  private RectangleActor modal;
  private CloseButton closeBtn;
  private Group content;
  private ActionButton watchVideoBtn;
  private ActionButton notNowBtn;
  private Image contentBg;
  private DondLabel titleLabel;
  private DondLabel infoLabel;
  /**
   * Null until setAdCallback is called; it is never cleared, so a later showing reports to the
   * same callback unless it is replaced.
   */
  private AdsService.AdCallback currentAdCallback;

  @Override
  protected void initialize() {
    super.initialize();

    getRootView().setSize(getDisplayWidth(), getDisplayHeight());

    loadLayout("popups/low_tokens");

    modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(), new Color(0f, 0f, 0f, 0.6f));
    modal.setName("modal");

    content = new Group();
    content.setName("content");

    contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
    contentBg.setName("bg");

    titleLabel = DondLabel.build("Throwback", "eurostile_gradient_glow_fnt")
            .withName("title_label")
            .build();
    titleLabel.setAlignment(Align.center);

    infoLabel = DondLabel.build("Would you like to watch\na video and toss back\nthe $1M case?", "eurostile_normal_fnt")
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
        // Closing counts as declining, so it reports adFailed just like Not Now and back.
        hidePopup();
        if (currentAdCallback != null) {
          currentAdCallback.adFailed();
        }
      }
    });

    watchVideoBtn = new ActionButton("Watch Video");
    // Watch Video takes the name buy_tokens_btn and Not Now takes free_tokens_btn, the slots of
    // the shared low_tokens layout.
    watchVideoBtn.setName("buy_tokens_btn");
    watchVideoBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        hidePopup();
        if(currentAdCallback != null) {
          currentAdCallback.adSuccess();
        }
      }
    });

    notNowBtn = new ActionButton("Not Now");
    notNowBtn.setName("free_tokens_btn");
    notNowBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        hidePopup();
        if(currentAdCallback != null) {
          currentAdCallback.adFailed();
        }
      }
    });

    content.addActor(contentBg);
    content.addActor(titleLabel);
    content.addActor(infoLabel);
    content.addActor(closeBtn);
    content.addActor(watchVideoBtn);

    // Calls equals on the returned store, so a null store throws here. For the three listed stores
    // only close and back are left for declining.
    if (!DondFacade.getInstance().getAppStore().equals(AppStore.PLAY_PHONE) &&
            !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON) &&
            !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER) )
    {
      content.addActor(notNowBtn);
    }

    getRootView().addActor(modal);
    getRootView().addActor(content);
  }

  @Override
  public void handleBack() {
    // Back declines the offer the same way close and Not Now do.
    hidePopup();

    if (currentAdCallback != null) {
      currentAdCallback.adFailed();
    }
  }

  /**
   * Must be called before the player answers for the choice to reach anyone; the callback is not
   * passed through show.
   */
  public void setAdCallback(AdsService.AdCallback adCallback) {
    currentAdCallback = adCallback;
  }

  /**
   * A default button with a smaller 0.40 label and a fixed 200 by 75 size that refits its label on
   * every resize.
   */
  private static class ActionButton extends DefaultButton {
    public ActionButton(String text) {
      super(text);

      label.setFontScale(0.40f);

      // This call goes through the override below, so the label is fitted right after
      // construction.
      setSize(200f, 75f);
    }

    @Override
    public void setSize(float width, float height) {
      super.setSize(width, height);

      // The label spans the width minus 35 and starts at x 15; for a 200 wide button that gives a
      // 165 wide label, leaving 20 on the right.
      label.setWidth(getWidth() - 35f);
      label.setX(15f);
      // Invalidating makes the label lay its text out again for the new width.
      label.invalidate();
    }
  }
}
