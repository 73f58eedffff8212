/*
 * Builds the settings menu: a header with a back button, five rows for music, sound effects,
 * tutorial, Facebook session and credits, and a footer with a fixed version string. Each row's
 * click handler runs after the row has toggled itself and reads the new checked state. It writes
 * that state into the shared game settings through the facade and saves them; music and sound
 * changes are also logged to analytics. show() copies the stored settings and the Facebook session
 * state back onto the rows each time the screen appears, so they reflect saved values rather than
 * their last on-screen state.
 */
package com.quaratra.dond.display.screens.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BaseMenuScreen;
import com.quaratra.dond.domain.GameSettings;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.facebook.FBUser;
import com.quaratra.dond.helpers.AudioHelper;

import java.util.HashMap;

public class SettingsScreen extends BaseMenuScreen {

    private RectangleActor headerBg;
    private DondButton backBtn;
    private DondLabel titleLabel;
    private Group header;

    private SettingButton musicBtn;
    private SettingButton soundBtn;
    private SettingButton tutorialBtn;
    private SettingButton fbBtn;
    private SettingButton creditsBtn;

    private RectangleActor footerBg;
    private DondLabel versionLabel;
    private Group footer;

    @Override
    protected void initialize() {
        super.initialize();

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("settings");

        // header with back button
        headerBg = new RectangleActor(new Color(0, 0, 0, 0.6f));
        headerBg.setName("bg");
        backBtn = new DondButton(assets.getTextureRegion("back_btn-up"),
                assets.getTextureRegion("back_btn-down"));
        backBtn.setName("back_btn");
        backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Returns to whichever screen opened settings, not to a fixed screen.
                facade.showPreviousScreen();
            }
        });
        titleLabel = DondLabel.build("Settings", "eurostile_gradient_fnt").withName("title_label").build();
        header = new Group();
        header.setName("header");
        header.addActor(headerBg);
        header.addActor(backBtn);
        header.addActor(titleLabel);
        getRootView().addActor(header);

        // music toggle button
        musicBtn = new SettingButton("Music", "music");
        musicBtn.setName("music_btn");
        musicBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // isChecked() already holds the new state, because SettingButton's own toggle
                // listener was added first.
                facade.getGameSettings().setMusicEnabled(musicBtn.isChecked());
                // Off calls stopAll() on the audio helper; on restarts the menu background music
                // at once.
                if (!musicBtn.isChecked()) {
                    AudioHelper.getInstance().stopAll();
                } else {
                    facade.startMenuBGMusic();
                }
                facade.saveGameSettings();
                // The event carries one property, "Setting State", set to ON or OFF from the new
                // state.
                facade.getAnalyticsService().logEvent("SettingsChange_Music", new HashMap<String, String>() { { put("Setting State", (musicBtn.isChecked() ? "ON" : "OFF"));  }  });
            }
        });

        // sound toggle button
        soundBtn = new SettingButton("Sound", "sound");
        soundBtn.setName("sound_btn");
        soundBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only stores and saves the flag; unlike the music row, nothing is started or
                // stopped here.
                facade.getGameSettings().setSfxEnabled(soundBtn.isChecked());
                facade.saveGameSettings();
                facade.getAnalyticsService().logEvent("SettingsChange_SFX", new HashMap<String, String>() { { put("Setting State", (soundBtn.isChecked() ? "ON" : "OFF"));  }  });
            }
        });

        // tutorial button
        tutorialBtn = new SettingButton("Tutorial ON", "Tutorial OFF", "tutorial");
        tutorialBtn.setName("tutorial_btn");
        tutorialBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checked means "Tutorial ON", so the flag is the checked state as is; no
                // analytics event is sent for this row.
                facade.getGameSettings().setTutorialEnabled(tutorialBtn.isChecked());
                facade.saveGameSettings();
            }
        });

        // facebook connect / logout button
        fbBtn = new SettingButton("Facebook Connect", "Facebook Logout", "fb");
        // This row is inverted compared with the others: checked means no valid session and shows
        // "Facebook Connect", while unchecked means logged in and shows "Facebook Logout".
        fbBtn.setName("fb_btn");
        fbBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Checked after the toggle means the user was logged in and pressed Logout, so the
                // session is closed and loadAndShowMenu() is called.
                if(fbBtn.isChecked()) {
                    facade.getFbService().closeSession();
                    facade.loadAndShowMenu();
                }
                else {
                    // The toggle has already switched the row to "Facebook Logout". Without a
                    // network it is set back to checked before the alert, so the label keeps
                    // offering Connect.
                    if (facade.isNetworkAvailable() == false) {
                        fbBtn.setChecked(true);
                        facade.getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
                    }
                    else {
                        // The outcome arrives through the callback: success leaves the row
                        // unchecked as "Facebook Logout", and failure puts it back to checked as
                        // "Facebook Connect".
                        facade.getFbService().openSession(new FBService.OpenSessionCallback() {
                            @Override
                            public void onSuccess(FBUser data) {
                                fbBtn.setChecked(false);
                            }

                            @Override
                            public void onFailure() {
                                fbBtn.setChecked(true);
                            }
                        });
                    }
                }
            }
        });

        // credits button
        creditsBtn = new SettingButton("Credits", null);
        // This row only opens the credits screen; its checked state is never read.
        creditsBtn.setName("credits_btn");
        creditsBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                facade.showCreditsScreen();
            }
        });

        getRootView().addActor(musicBtn);
        getRootView().addActor(soundBtn);
        getRootView().addActor(tutorialBtn);
        getRootView().addActor(fbBtn);
        getRootView().addActor(creditsBtn);

        // version
        footerBg = new RectangleActor(new Color(0, 0, 0, 0.6f));
        footerBg.setName("bg");
        versionLabel = DondLabel.build("v2.42", "eurostile_normal_fnt").withFontScale(0.5f).withName("version_label").build();
        footer = new Group();
        footer.setName("footer");
        footer.addActor(footerBg);
        footer.addActor(versionLabel);
        getRootView().addActor(footer);
    }

    @Override
    public void show(Runnable completeHandler, Object... params) {
        // Only the completion handler is passed up; the extra params are not used by this screen.
        super.show(completeHandler);

        GameSettings settings = facade.getGameSettings();

        musicBtn.setChecked(settings.isMusicEnabled());
        soundBtn.setChecked(settings.isSfxEnabled());
        tutorialBtn.setChecked(settings.isTutorialEnabled());
        // Inverted because checked stands for "no session".
        fbBtn.setChecked(!facade.getFbService().hasValidSession());
    }

}
