/*
 * Builds the pause overlay: a dimmed backdrop, a panel with music, sound and tutorial toggles, and
 * Resume and Quit buttons, plus a nested quit confirmation. Each toggle click writes its checked
 * state into the facade's game settings and saves them straight away. show takes the resume
 * callback from params[0] and the quit callback from params[1]. Resume runs the first and hides
 * the popup. Quit only reveals the confirmation group, whose OK runs the second and hides the
 * popup and whose Back hides the group again.
 */
package com.quaratra.dond.display.screens.popups.pause;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.display.common.actors.DefaultButton;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.display.screens.settings.SettingButton;
import com.quaratra.dond.helpers.AudioHelper;

/**
 * Container holding the game pause popup.
 *
 */
public class PausePopup extends BasePopup {
  /**
   * Set only in show and may stay null, so every use is null-checked; Resume, OK and back then
   * just hide.
   */
  private Runnable resumeCallback;
  private Runnable quitCallback;
  private RectangleActor modal;
  private Group content;
  private Group confirmDialog;
  private Image contentBg;

  private DondLabel titleLabel;
  private DondButton resumeBtn;
  private DondButton quitBtn;
  private SettingButton musicBtn;
  private SettingButton soundBtn;
  private SettingButton tutorialBtn;

  private DondLabel confirmLabel;
  private DondButton confirmBackBtn;
  private DondButton confirmOkBtn;
  private RectangleActor confirmModal;

  @Override
  protected void initialize() {
    super.initialize();

    // The root fills the whole display so the backdrop can cover the screen behind the panel.
    getRootView().setWidth(getDisplayWidth());
    getRootView().setHeight(getDisplayHeight());

    // The layout is loaded first and applied only at the end of initialize, after every actor
    // below has been named and attached.
    loadLayout("popups/pause");

    modal = new RectangleActor(new Color(0f, 0f, 0f, 0.6f));
    modal.setName("modal");

    content = new Group();
    content.setName("content");

    // NinePatch insets are left 13, right 13, top 65 and bottom 13, so the taller top band and the
    // corners keep their size while the middle stretches to the panel.
    contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
    contentBg.setName("bg");

    titleLabel = DondLabel.build("PAUSED", "eurostile_gradient_glow_fnt")
        .withName("title_label")
        .build();
    titleLabel.setAlignment(Align.center);

    musicBtn = new SettingButton("Music", "music");
    musicBtn.setName("music_btn");
    musicBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Checked means enabled; the same state decides both the stored setting and whether all
        // audio is muted or unmuted.
        facade.getGameSettings().setMusicEnabled(musicBtn.isChecked());

        if (!musicBtn.isChecked()) {
          AudioHelper.getInstance().muteAll();
        } else {
          AudioHelper.getInstance().unmuteAll();
        }

        // Saving on every click persists each toggle without a separate save step when the popup
        // closes.
        facade.saveGameSettings();
      }
    });

    soundBtn = new SettingButton("Sound", "sound");
    soundBtn.setName("sound_btn");
    soundBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        facade.getGameSettings().setSfxEnabled(soundBtn.isChecked());
        facade.saveGameSettings();
      }
    });

    tutorialBtn = new SettingButton("Tutorial ON", "Tutorial OFF", "tutorial");
    tutorialBtn.setName("tutorial_btn");
    tutorialBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        facade.getGameSettings().setTutorialEnabled(tutorialBtn.isChecked());
        facade.saveGameSettings();
      }
    });

    quitBtn = new DefaultButton("Quit");
    quitBtn.setName("quit_btn");
    quitBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Quit does not leave the game by itself; it only opens the confirmation, which is what
        // runs the quit callback.
        showConfirm();
      }
    });

    resumeBtn = new DefaultButton("Resume");
    resumeBtn.setName("resume_btn");
    resumeBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        if (resumeCallback != null) {
          resumeCallback.run();
        }
        hidePopup();
      }
    });

    confirmDialog = new Group();
    confirmDialog.setName("confirm_dialog");

    // A near-opaque 0.95 alpha backdrop so the confirmation hides the pause panel under it.
    confirmModal = new RectangleActor(new Color(0f, 0f, 0f, 0.95f));
    confirmModal.setName("modal");

    confirmLabel = DondLabel.build("Your progress will be\nlost. Are you sure ?", "eurostile_normal_fnt")
        .withFontScale(0.65f)
        .withName("label")
        .withFontColor(Color.WHITE)
        .build();
    confirmLabel.setAlignment(Align.center);

    confirmOkBtn = new DondButton(assets.getTextureRegion("ok_btn-up"), assets.getTextureRegion("ok_btn-down"));
    confirmOkBtn.setName("ok_btn");
    confirmOkBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // The quit callback runs before the popup hides, the same order Resume uses.
        if (quitCallback != null) {
          quitCallback.run();
        }
        hidePopup();
      }
    });

    confirmBackBtn = new DondButton(assets.getTextureRegion("back_btn-up"), assets.getTextureRegion("back_btn-down"));
    confirmBackBtn.setName("back_btn");
    confirmBackBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        hideConfirm();
      }
    });

    confirmDialog.addActor(confirmModal);
    confirmDialog.addActor(confirmLabel);
    confirmDialog.addActor(confirmBackBtn);
    confirmDialog.addActor(confirmOkBtn);

    content.addActor(contentBg);
    content.addActor(titleLabel);
    content.addActor(musicBtn);
    content.addActor(soundBtn);
    content.addActor(tutorialBtn);
    content.addActor(quitBtn);
    content.addActor(resumeBtn);

    // Children draw in the order they are added, so the backdrop sits behind the panel and the
    // confirmation group draws on top of both.
    getRootView().addActor(modal);
    getRootView().addActor(content);
    getRootView().addActor(confirmDialog);

    applyLayout();
    // The confirmation starts hidden once the layout is in place; show does not reset it.
    hideConfirm();
  }

  private void showConfirm() {
    confirmDialog.setVisible(true);
  }

  private void hideConfirm() {
    confirmDialog.setVisible(false);
  }

  @Override
  public void show(Runnable completeHandler, Object... params) {
    // Requires at least two params: fewer throws ArrayIndexOutOfBoundsException, and a
    // non-Runnable value throws ClassCastException; null entries are allowed. Both are stored
    // before super.show so the buttons have them once the popup is up.
    resumeCallback = (Runnable) params[0];
    quitCallback = (Runnable) params[1];

    super.show(completeHandler, params);
  }

  @Override
  public void handleBack() {
    // Back counts as resuming: after the base back handling, the resume callback runs if one was
    // given.
    super.handleBack();

    if (resumeCallback != null) {
      resumeCallback.run();
    }
  }
}
