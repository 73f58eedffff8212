/*
 * Shows the banker-offer panel: an animated background, the offer label, and deal and no-deal
 * buttons whose clicks send StateAction.DEAL or NO_DEAL to GameController. The panel also holds a
 * tutorial overlay, a powerchip bonus popup, and alternate "keep picking" and "would have won"
 * modes. Public methods set texts, visibility and keepPickingMode. draw then works out label
 * visibility each frame from that flag and from whether the background animation is still playing.
 * The getters for background frame, background finish and bonus finish let the caller sequence its
 * own steps against these animations.
 */
package com.quaratra.dond.display.screens.studio;

import android.games.gdx.layouting.L;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.actions.Actions;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.game.states.StateAction;

import java.text.NumberFormat;
import java.util.Locale;

public class DealOrNoDealView extends Group {

    private AnimatedImage bankerOfferBg;
    private Image wouldHaveWonBg;
    private DondLabel bankerOfferLabel;
    private DondLabel keepPickingLabel;
    private DondLabel keepPickingLabel2;
    private DondLabel wouldHaveWonLabel;
    private DondButton dealButton;
    private DondButton noDealButton;
    private PowerchipBonusView powerchipBonusView;

    private Group tutorialView;
    private Image dealDescription;
    private Image noDealDescription;
    private AnimatedImage dealAnim;
    private AnimatedImage noDealAnim;

    /**
     * True between showPickingCases and the next hidePickingCases or setBankerOffer call. It keeps
     * those show and hide calls from repeating work and picks which labels draw reveals.
     */
    private boolean keepPickingMode = false;

    /**
     * Kept in a field so the delayed runnable in showBankerOfferBonus applies the offer passed to
     * the most recent call.
     */
    private int bankerOfferWithBonus;

    public DealOrNoDealView() {
        initialize();
    }

    private void initialize() {
        setName("deal_no_deal");

        final Assets assets = Assets.getInstance();

        bankerOfferBg = new AnimatedImage(assets.getTextureRegion("game_banker_offer_bg_anim"), 5, 4, 19, 0.1f);
        bankerOfferBg.setName("banker_offer_bg");

        wouldHaveWonBg = new Image(assets.getTextureRegion("would_have_won"));
        wouldHaveWonBg.setName("would_have_won");
        wouldHaveWonBg.setVisible(false);
        bankerOfferLabel = DondLabel.build("$0", "microgramma_normal_fnt")
                .withFontColor(Color.BLACK).withFontScale(0.58f).withName("banker_offer_label").build();
        bankerOfferLabel.setAlignment(Align.center);
        keepPickingLabel = DondLabel.build("", "microgramma_normal_fnt")
                .withFontColor(Color.BLACK).withFontScale(0.38f).withName("keep_picking_label").build();
        keepPickingLabel.setAlignment(Align.center);
        keepPickingLabel2 = DondLabel.build("", "microgramma_normal_fnt")
                .withFontColor(Color.BLACK).withFontScale(0.28f).withName("keep_picking_label2").build();
        keepPickingLabel2.setAlignment(Align.center);
        wouldHaveWonLabel = DondLabel.build("$0", "microgramma_normal_fnt")
                .withFontColor(Color.BLACK).withFontScale(0.58f).withName("would_have_won_label").build();
        wouldHaveWonLabel.setAlignment(Align.center);
        wouldHaveWonLabel.setVisible(false);

        dealButton = new DondButton(
                assets.getTextureRegion("game_deal_btn-up"),
                assets.getTextureRegion("game_deal_btn-down"));
        dealButton.setName("deal_btn");
        noDealButton = new DondButton(
                assets.getTextureRegion("game_no_deal_btn-up"),
                assets.getTextureRegion("game_no_deal_btn-down"));
        noDealButton.setName("nodeal_btn");

        // The buttons only report the choice to the controller; any change to this view comes back
        // through the public methods.
        dealButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.getInstance().handleAction(StateAction.DEAL);
            }
        });

        noDealButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.getInstance().handleAction(StateAction.NO_DEAL);
            }
        });

        powerchipBonusView = new PowerchipBonusView();
        powerchipBonusView.setName("powerchip_bonus");
        powerchipBonusView.setVisible(false);

        tutorialView = new Group();
        // Disabled touch covers the overlay and its children, so it never takes clicks meant for
        // actors beneath it.
        tutorialView.setTouchable(Touchable.disabled);
        tutorialView.setName("tutorial");
        dealDescription = new Image(assets.getTextureRegion("game_deal_description"));
        dealDescription.setName("deal_description");
        noDealDescription = new Image(assets.getTextureRegion("game_no_deal_description"));
        noDealDescription.setName("no_deal_description");

        // One second per frame over two frames, so each tutorial animation alternates every
        // second. Both are started here and keep their setting while the overlay is hidden.
        float frameDuration = 1.0f;
        dealAnim = new AnimatedImage(assets.getTextureRegion("game_deal_anim"), 1, 2, frameDuration);
        dealAnim.setName("deal_anim");
        dealAnim.startAnimation(true, 0.0f);
        noDealAnim = new AnimatedImage(assets.getTextureRegion("game_no_deal_anim"), 1, 2, frameDuration);
        noDealAnim.setName("no_deal_anim");
        noDealAnim.startAnimation(true, 0.0f);

        tutorialView.addActor(dealDescription);
        tutorialView.addActor(noDealDescription);
        tutorialView.addActor(dealAnim);
        tutorialView.addActor(noDealAnim);

        // Add order is draw order, so the bonus popup, added last, draws above the buttons.
        addActor(bankerOfferBg);
        addActor(wouldHaveWonBg);
        addActor(bankerOfferLabel);
        addActor(keepPickingLabel);
        addActor(keepPickingLabel2);
        addActor(wouldHaveWonLabel);
        addActor(tutorialView);
        addActor(dealButton);
        addActor(noDealButton);
        addActor(powerchipBonusView);

        hideTutorial();
    }

    public void setBankerOffer(int offer){
        // US grouping: 25000 shows as "$25,000". Also clears the keep-picking texts and leaves
        // keep-picking mode, but changes no visibility; draw handles that on the next frame.
        bankerOfferLabel.setText("$" + NumberFormat.getNumberInstance(Locale.US).format(offer));
        keepPickingLabel.setText("");
        keepPickingLabel2.setText("");
        keepPickingMode = false;
    }

    /**
     * Shows the popup at once. After 2 s the label switches to the new offer, set to transparent,
     * and after a further 0.15 s snapped back to full opacity, because the fade takes zero
     * seconds.
     */
    public void showBankerOfferBonus(int bonusPercent, int newOffer) {
        bankerOfferWithBonus = newOffer;
        powerchipBonusView.show(bonusPercent);
        addAction(Actions.sequence(Actions.delay(2.0f), Actions.run(new Runnable() {
            @Override
            public void run() {
                setBankerOffer(bankerOfferWithBonus);
                bankerOfferLabel.getColor().a = 0;
                bankerOfferLabel.addAction(Actions.sequence(Actions.delay(0.15f), Actions.fadeIn(0)));
            }
        })));
    }

    public void showWonTotal(int total) {
        // The offer label is hidden here, but while the background stays visible, draw sets its
        // visibility again every frame from keepPickingMode, now false, and from whether the
        // background is playing.
        setBankerOffer(total);
        keepPickingMode = false;
        dealButton.setVisible(false);
        noDealButton.setVisible(false);
        bankerOfferLabel.setVisible(false);
        keepPickingLabel.setVisible(false);
        keepPickingLabel2.setVisible(false);
        bankerOfferBg.setVisible(true);
        bankerOfferBg.showLastFrame();
    }

    public void hideBankerOfferBonus() {
        powerchipBonusView.setVisible(false);
    }

    public void startBankerOfferAnim() {
        bankerOfferBg.startAnimation();
    }

    /**
     * Lets the caller time its steps against a particular frame of the offer background.
     */
    public int getBankerOfferBgFrame() {
        return bankerOfferBg.getCurrentFrame();
    }

    public boolean isBankerOfferBgAnimFinished() {
        return !bankerOfferBg.isPlaying();
    }

    /**
     * The popup group hides itself only through childrenHidden, after the icon's sequence of about
     * 0.25 + 1.5 + 0.8 = 2.55 s.
     */
    public boolean isPowerchipsBonusAnimFinished() {
        return !powerchipBonusView.isVisible();
    }

    public void showTutorial() {
        tutorialView.setVisible(true);
    }

    /**
     * dealTook goes into the hidden offer label and wouldHaveWon into its own label. draw later
     * reveals the offer label, shifted down, once the would-have-won background has no actions
     * left.
     */
    public void showWouldHaveWon(int wouldHaveWon, int dealTook) {
        keepPickingMode = false;
        setBankerOffer(dealTook);
        bankerOfferBg.setVisible(false);
        dealButton.setVisible(false);
        noDealButton.setVisible(false);

        wouldHaveWonBg.setVisible(true);
        bankerOfferLabel.setVisible(false);
        keepPickingLabel.setVisible(false);
        keepPickingLabel2.setVisible(false);
        wouldHaveWonLabel.setVisible(true);
        wouldHaveWonLabel.setText("$" + NumberFormat.getNumberInstance(Locale.US).format(wouldHaveWon));
    }

    public void hidePickingCases() {
        // Guarded by the mode flag, so calling this outside keep-picking mode leaves the panel
        // untouched.
        if (keepPickingMode) {
            keepPickingMode = false;
            bankerOfferBg.setVisible(false);
            keepPickingLabel.setVisible(false);
            keepPickingLabel2.setVisible(false);
        }
    }

    public void showPickingCases() {
        // Repeated calls while already in keep-picking mode do nothing, so texts and visibility
        // are set once per entry into the mode.
        if (!keepPickingMode) {
            keepPickingMode = true;
            bankerOfferBg.setVisible(true);
            dealButton.setVisible(false);
            noDealButton.setVisible(false);

            bankerOfferLabel.setVisible(false);
            keepPickingLabel.setVisible(true);
            keepPickingLabel2.setVisible(true);
            keepPickingLabel.setText("Keep Picking!");
            keepPickingLabel2.setText("See What You Could Have Won");
        }
    }

    public void hideTutorial() {
        tutorialView.setVisible(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // In would-have-won mode the offer label is revealed once wouldHaveWonBg has no actions
        // left. It is lowered by 15 in the same step. Because the label is then visible, the check
        // fails on later frames, so the shift happens once for each time the label is found hidden
        // here.
        if (wouldHaveWonBg.isVisible()) {
            if (wouldHaveWonBg.getActions().size == 0 && !bankerOfferLabel.isVisible()) {
                bankerOfferLabel.setY(bankerOfferLabel.getY() - 15);
                bankerOfferLabel.setVisible(true);
            }
        } else {
            if (bankerOfferBg.isVisible()) {
                // While the background animation plays, all three labels are hidden. Once it
                // stops, only the offer label shows when keepPickingMode is false, and only the
                // two keep-picking labels show when it is true.
                bankerOfferLabel.setVisible(!keepPickingMode && !bankerOfferBg.isPlaying());
                keepPickingLabel.setVisible(keepPickingMode && !bankerOfferBg.isPlaying());
                keepPickingLabel2.setVisible(keepPickingMode && !bankerOfferBg.isPlaying());

                // Three-strikes games pin these y positions every frame below the parent's height.
                // With parentHeight 768, the background and offer label go to 568, the first
                // keep-picking label to 578 and the second to 558.
                if (GameController.getInstance().isThreeStrikes()) {

                    final float parentHeight = L.parentHeight(bankerOfferBg);
                    final float screenHeight = Gdx.graphics.getHeight();

                    bankerOfferBg.setY(parentHeight - 200);
                    bankerOfferLabel.setY(parentHeight - 200);
                    keepPickingLabel.setY(parentHeight - 190);
                    keepPickingLabel2.setY(parentHeight - 210);

                }
            }
        }

        // Drawn after the adjustments above, so they take effect in the same frame.
        super.draw(batch, parentAlpha);
    }

    /**
     * Bonus popup: the icon and label fade in, then the icon and sparkle slide 500 units right
     * while the label fades out. At the end the group hides itself, which is what
     * isPowerchipsBonusAnimFinished watches.
     */
    private class PowerchipBonusView extends Group {

        private Image powerchipImage;
        private DondLabel bonusLabel;
        private AnimatedImage sparkleAnim;

        public PowerchipBonusView() {
            powerchipImage = new Image(Assets.getInstance().getTextureRegion("powerchip_better_btn-up"));
            powerchipImage.setWidth(90f);
            powerchipImage.setHeight(91f);
            powerchipImage.setName("powerchip_image");
            bonusLabel = DondLabel.build("10%", "eurostile_gradient_glow_fnt")
                    .withName("bonus_label").build();
            sparkleAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("sparkle_anim"), 3, 5, 0.1f);

            resetChildsPositions();
            addActor(powerchipImage);
            addActor(bonusLabel);
            addActor(sparkleAnim);
        }

        /**
         * Needed before each show because moveBy leaves the sparkle 500 units further right after
         * every run; without the reset a second popup would start offset.
         */
        private void resetChildsPositions() {
            bonusLabel.setX(420f);
            bonusLabel.setY(28f);
            sparkleAnim.setX(-90f);
            sparkleAnim.setY(-120f);
        }

        public void show(int bonus) {
            bonusLabel.setText("+" + bonus + "%");

            resetChildsPositions();

            powerchipImage.setVisible(true);
            // Set to transparent so the fadeIn actions below start from invisible.
            powerchipImage.getColor().a = 0;

            sparkleAnim.setVisible(true);
            sparkleAnim.startAnimation(true, 0);

            bonusLabel.setVisible(true);
            bonusLabel.getColor().a = 0;

            // Each actor's actions are cleared first, so calling show while a popup is running
            // restarts the timing instead of stacking two sequences.
            bonusLabel.clearActions();
            // The label is gone after 0.25 + 1.5 + 0.4 + 0.2 = 2.35 s.
            bonusLabel.addAction(Actions.sequence(
                    Actions.fadeIn(0.25f),
                    Actions.delay(1.5f),
                    Actions.delay(0.4f),
                    Actions.fadeOut(0.2f),
                    Actions.hide()
            ));

            sparkleAnim.clearActions();
            // The sparkle starts moving at 1.6 s and stops at 2.4 s.
            sparkleAnim.addAction(Actions.sequence(
                    Actions.delay(1.5f),
                    Actions.delay(0.1f),
                    Actions.moveBy(500f, 0f, 0.8f, Interpolation.sine),
                    Actions.hide()
             ));

            powerchipImage.clearActions();
            // The icon moves from 1.75 s to 2.55 s and fades out from 2.05 s to 2.3 s. It is then
            // hidden, and the group hides itself.
            powerchipImage.addAction(Actions.sequence(
                    Actions.fadeIn(0.25f),
                    Actions.delay(1.5f),
                    Actions.parallel(
                            Actions.moveBy(500f, 0f, 0.8f, Interpolation.sine),
                            Actions.sequence(Actions.delay(0.3f), Actions.fadeOut(0.25f))
                    ),
                    Actions.hide(),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            childrenHidden();
                        }
                    })
            ));

            setVisible(true);
        }

        /**
         * Runs from the icon's final action; it is the only place in this class where the popup
         * group becomes hidden once shown, apart from hideBankerOfferBonus.
         */
        private void childrenHidden() {
            setVisible(false);
        }

    }
}
