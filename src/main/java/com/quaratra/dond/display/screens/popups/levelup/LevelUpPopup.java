/*
 * Shows the level-up popup: a dimmed backdrop, the reached level, the token and powerchip rewards
 * for that level, and, when a powerchip slot was unlocked, a second view with a lock animation.
 * show needs the level, a Boolean for the unlock flag and, if wanted, a Runnable. It picks the
 * rewards tier from gameConfig and decides whether the Facebook share button or the OK button is
 * visible. OK and close go through handleCloseClick. When a slot was unlocked, the first click
 * swaps the rewards group for PowerchipSlotsView and starts its animation, and only the next click
 * hides the popup. Sharing hides the popup when the publish call returns, whether it succeeds or
 * fails.
 */
package com.quaratra.dond.display.screens.popups.levelup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.FBConnectButton;
import com.quaratra.dond.display.common.actors.OkButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.facebook.FBService;

import java.text.NumberFormat;
import java.util.Locale;

public class LevelUpPopup extends BasePopup
{
    private Image contentBg;
    private Group content;
    private RectangleActor modal;
    /**
     * Optional callback from show's third parameter; hidePopup runs it once and then clears it.
     */
    private Runnable closeHandler;

    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private DondLabel rewardsLabel;

    /**
     * Groups the rewards label, images and counts, so handleCloseClick can hide them all with one
     * call.
     */
    private Group rewardsView;

    private Image tokensImage;
    private DondLabel tokensLabel;

    private Image wildcardImage;
    private Image wildcardBadgeBg;
    private DondLabel wildcardsCountLabel;

    private OkButton okBtn;
    private CloseButton closeBtn;
    private FBConnectButton fbShareBtn;

    /**
     * Set by show from params[1]; when true, closing becomes the two-step sequence in
     * handleCloseClick.
     */
    private boolean powerchipUnlocked;
    private PowerchipSlotsView powerchipSlotsView;

    /**
     * Kept from show so the share click can put the level into the feed message.
     */
    private int reachedLevel;

    @Override
    protected void initialize()
    {
        super.initialize();
        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("popups/levelup");

        // Covers the whole root view in black at 0.6 alpha; it is added before content, so it is
        // drawn underneath and dims the screen behind the popup.
        modal = new RectangleActor(getRootView().getWidth(), getRootView().getHeight(), new Color(0.0f, 0.0f, 0.0f, 0.6f));
        modal.setName("modal");

        content = new Group();
        content.setName("content");

        contentBg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
        contentBg.setName("bg");

        titleLabel = DondLabel.build("Congratulations!", "eurostile_gradient_glow_fnt").withName("title_label").build();
        titleLabel.setAlignment(Align.center);

        infoLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.5f).withName("info_label").withFontColor(Color.WHITE).build();
        infoLabel.setAlignment(Align.center);

        rewardsView = new Group();
        rewardsView.setName("rewards");

        rewardsLabel = DondLabel.build("Rewards:", "eurostile_gradient_glow_fnt").withName("rewards_label").build();
        rewardsLabel.setAlignment(Align.center);

        tokensImage = new Image(assets.getTextureRegion("coins"));
        tokensImage.setName("tokens_img");

        tokensLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.57f).withName("tokens_label").withFontColor(new Color(0.55686275f, 0.98431373f, 0.0f, 1.0f)).build();

        wildcardImage = new Image(assets.getTextureRegion("powerchip_wildcard_btn-up"));
        wildcardImage.setName("wildcard_image");

        wildcardBadgeBg = new Image(assets.getTextureRegion("badge_bg"));
        wildcardBadgeBg.setName("wildcard_badge_bg");

        wildcardsCountLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.38f).withName("wildcard_count_label").withFontColor(Color.BLACK).build();
        wildcardsCountLabel.setAlignment(Align.center);

        rewardsView.addActor(rewardsLabel);
        rewardsView.addActor(tokensImage);
        rewardsView.addActor(tokensLabel);
        rewardsView.addActor(wildcardImage);
        rewardsView.addActor(wildcardBadgeBg);
        rewardsView.addActor(wildcardsCountLabel);

        powerchipSlotsView = new PowerchipSlotsView();
        // Hidden at first; only handleCloseClick makes it visible, and show hides it again.
        powerchipSlotsView.setVisible(false);

        okBtn = new OkButton();
        okBtn.setName("ok_btn");
        okBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                handleCloseClick();
            }
        });

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                handleCloseClick();
            }
        });

        fbShareBtn = new FBConnectButton();
        fbShareBtn.setName("fb_share_btn");
        fbShareBtn.setLabel("Facebook Share");
        // The app link in the feed post depends on which store facade reports, and any store not
        // matched in the first two branches gets the third link.
        fbShareBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                String appUrl;
                if (facade.getAppStore().equals(AppStore.AMAZON_COPPER)) {
                    appUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.quaratra.dond.ultimata";
                }
                else if (facade.getAppStore().equals(AppStore.AMAZON)) {
                    appUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.quaratra.dond";
                }
                else {
                    appUrl = "https://itunes.apple.com/app/id528829332";
                }
                // Both callbacks hide the popup, so a share closes it straight away and skips the
                // powerchip slot step, even when a slot was unlocked.
                facade.getFbService().publishFeed(String.format("I reached Level %d!", reachedLevel), "I did it!", "Try your luck in finding the $1,000,000 briefcase in the only officially licensed app based on the hit TV game show.", appUrl, null, new FBService.PublishFeedCallback() {
                    @Override
                    public void onSuccess(Object data)
                    {
                        hidePopup();
                    }

                    @Override
                    public void onFailure()
                    {
                        hidePopup();
                    }
                });
            }
        });

        // Everything but the backdrop goes into content, so the layout can place the whole panel
        // as one group.
        content.addActor(contentBg);
        content.addActor(titleLabel);
        content.addActor(infoLabel);
        content.addActor(rewardsView);
        content.addActor(powerchipSlotsView);
        content.addActor(okBtn);
        content.addActor(closeBtn);
        content.addActor(fbShareBtn);

        getRootView().addActor(modal);
        getRootView().addActor(content);
        applyLayout();
    }

    private void handleCloseClick()
    {
        // The slots view is visible only after the first click in an unlocked case. That lets this
        // one check both start the animation on the first click and close the popup on the second.
        if (powerchipUnlocked && !powerchipSlotsView.isVisible()) {
            rewardsView.setVisible(false);
            powerchipSlotsView.setVisible(true);
            // The slot count is read from the player at click time, so it should already include
            // the newly unlocked slot.
            powerchipSlotsView.startUnlockAnimation(facade.getPlayer().getPowerchipSlots());
        }
        else {
            hidePopup();
        }
    }

    @Override
    public void show(Runnable completeHandler, Object... params)
    {
        super.show(completeHandler, params);
        // params[0] must be an Integer level and params[1] a Boolean; both are unboxed, so null
        // throws. params[2] is optional.
        reachedLevel = (Integer) params[0];
        powerchipUnlocked = (Boolean) params[1];
        if (params.length > 2) {
            closeHandler = (Runnable) params[2];
        }

        GameConfig.PlayerLevelsConfig.LevelUpRewards rewards = null;
        // Walks the tiers from the end and takes the last one whose fromLevel is at most
        // reachedLevel. For example, with tiers starting at 1, 10 and 20 and level 15, the tier
        // for 20 is skipped and the tier for 10 is picked. At least one tier must match, because
        // rewards is used without a null check.
        for (int i = gameConfig.playerLevels.levelUpRewards.size - 1; i >= 0;  i--) {
            if (gameConfig.playerLevels.levelUpRewards.get(i).fromLevel <= reachedLevel) {
                rewards = gameConfig.playerLevels.levelUpRewards.get(i);
                break;
            }
        }

        infoLabel.setText("You have reached level " + reachedLevel + "!");

        tokensLabel.setText(NumberFormat.getInstance(Locale.US).format(rewards.tokens));
        wildcardsCountLabel.setText(String.valueOf(rewards.powerchips));

        // Resets the two-step close state, so every show starts on the rewards view.
        powerchipSlotsView.setVisible(false);
        rewardsView.setVisible(true);

        // Exactly one of share and OK is visible: share when the network is up and the Facebook
        // session is valid, otherwise OK. The close button stays visible in both cases.
        fbShareBtn.setVisible(facade.isNetworkAvailable() && facade.getFbService().hasValidSession());
        okBtn.setVisible(!fbShareBtn.isVisible());
    }

    @Override
    public void hidePopup()
    {
        super.hidePopup();
        if (closeHandler != null) {
            closeHandler.run();
        }
        closeHandler = null;
    }


    /**
     * Three lock images over a slot background. Each lock plays an unlock animation and then hides
     * itself once it reaches frame 8.
     */
    private static class PowerchipSlotsView extends Group
    {
        private AnimatedImage[] locks;
        private DondLabel unlockTextLabel;

        public PowerchipSlotsView()
        {
            super();
            setName("powerchip_slots");
            setWidth(358);
            setHeight(125);

            // The text set here is replaced by startUnlockAnimation before the view is first
            // shown.
            unlockTextLabel = DondLabel.build("Powerchip Slot 3 Unlocked", "eurostile_glow_fnt").build();
            // 458 px wide at x = -50, so the label reaches 50 px past each side of the 358 px
            // group and its text stays centred.
            unlockTextLabel.setWidth(getWidth() + 100);
            unlockTextLabel.setX(-50);
            unlockTextLabel.setY(90);
            unlockTextLabel.setAlignment(Align.center);
            addActor(unlockTextLabel);

            addActor(new Image(Assets.getInstance().getTextureRegion("powerchip_unlock_slots_bg")));
            locks = new AnimatedImage[3];

            // Built from the last index down, so lock 0 is added last and draws on top. Its x is
            // 71.6 × 2 − 13 = 130.2; lock 1 is at 201.8 and lock 2 at 273.4.
            for (int i = locks.length - 1; i >= 0; i--) {
                AnimatedImage lock = new AnimatedImage(Assets.getInstance().getTextureRegion("powerchip_unlock_anim"), 1, 9, 0.15f);
                lock.setScale(0.875f);
                lock.setX((71.6f * (2+i)) - 13f);
                lock.setY(6f);

                locks[i] = lock;
                lock.setVisible(false);
                addActor(lock);
            }
        }

        public void startUnlockAnimation(int powerchipSlots)
        {
            unlockTextLabel.setText("Powerchip Slot " + powerchipSlots + " Unlocked");

            // Lock j belongs to slot j + 3. For example, with 4 slots the active index is 1: lock
            // 0 is hidden, lock 1 shows and animates, and lock 2 shows without animating.
            int activeIndex = powerchipSlots - 3;
            for (int j = 0; j < locks.length; j++) {
                if (j < activeIndex) {
                    locks[j].setVisible(false);
                }
                else {
                    locks[j].setVisible(true);
                    if (j == activeIndex) {
                        locks[j].startAnimation();
                    }
                }
            }
        }

        @Override
        public void act(float delta)
        {
            super.act(delta);

            // Hide each lock once its animation reaches the last frame
            for (int i = 0; i < locks.length; i++) {
                // Runs after super.act each tick, so any lock that has reached frame 8, animating
                // or not, is hidden.
                if (locks[i].getCurrentFrame() == 8) {
                    locks[i].setVisible(false);
                }
            }
        }
    }
}
