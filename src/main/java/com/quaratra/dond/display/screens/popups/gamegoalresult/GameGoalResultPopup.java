/*
 * Shows the end-of-game result for a bonus game goal, with a message and the bonus rewards.
 * initialize builds every actor once and adds it to the root view before applyLayout runs. show
 * must be called with a GameGoal and may also get a Runnable. It fills in the message from the
 * goal's type and whether it was achieved, and fills in the reward counts from the game config.
 * The OK and close buttons both lead to hidePopup, which runs the optional Runnable once.
 */
package com.quaratra.dond.display.screens.popups.gamegoalresult;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.display.common.actors.CloseButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.OkButton;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameGoal;

import java.text.NumberFormat;
import java.util.Locale;

public class GameGoalResultPopup extends BasePopup
{
    private Image bg;
    /**
     * Optional callback taken from show's second parameter; hidePopup runs it at most once and
     * then clears it.
     */
    private Runnable closeHandler;
    /**
     * Set on every show from params[0]; show reads its type, achieved flag and target score.
     */
    private GameGoal goal;

    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private DondLabel rewardsLabel;

    private Image xpImage;
    private DondLabel xpLabel;

    private Image tokensImage;
    private DondLabel tokensLabel;

    private Image wildcardImage;
    private Image wildcardBadgeBg;
    private DondLabel wildcardsCountLabel;

    private OkButton okBtn;
    private CloseButton closeBtn;


    @Override
    protected void initialize()
    {
        super.initialize();
        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("popups/game_goal_result");

        // The NinePatch keeps 13 px on the left, right and bottom edges and 65 px on the top edge
        // unscaled, so the taller header band keeps its shape however the layout resizes the
        // background.
        bg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
        bg.setName("bg");

        titleLabel = DondLabel.build("Bonus Game Goal", "eurostile_gradient_glow_fnt").withName("title_label").build();
        titleLabel.setAlignment(Align.center);

        infoLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.47f).withName("info_label").withFontColor(Color.WHITE).build();
        infoLabel.setAlignment(Align.center);

        rewardsLabel = DondLabel.build("Rewards:", "eurostile_gradient_glow_fnt").withName("rewards_label").build();
        rewardsLabel.setAlignment(Align.center);

        xpImage = new Image(assets.getTextureRegion("xp"));
        xpImage.setName("xp_img");

        // The RGBA colour components sit inline here and in tokensLabel below; change them in both
        // popups if they must stay alike.
        xpLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.57f).withName("xp_label").withFontColor(new Color(0.87843137f, 0.80392157f, 0.32156863f, 1.0f)).build();

        tokensImage = new Image(assets.getTextureRegion("coins"));
        tokensImage.setName("tokens_img");

        tokensLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.57f).withName("tokens_label").withFontColor(new Color(0.55686275f, 0.98431373f, 0.0f, 1.0f)).build();

        wildcardImage = new Image(assets.getTextureRegion("powerchip_wildcard_btn-up"));
        wildcardImage.setName("wildcard_image");

        wildcardBadgeBg = new Image(assets.getTextureRegion("badge_bg"));
        wildcardBadgeBg.setName("wildcard_badge_bg");

        wildcardsCountLabel = DondLabel.build("Wj", "eurostile_normal_fnt").withFontScale(0.38f).withName("wildcard_count_label").withFontColor(Color.BLACK).build();
        wildcardsCountLabel.setAlignment(Align.center);

        okBtn = new OkButton();
        okBtn.setName("ok_btn");
        // Both buttons use the same path, so the callback runs whether the player taps OK or the
        // close button.
        okBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();
            }
        });

        closeBtn = new CloseButton();
        closeBtn.setName("close_btn");
        closeBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                hidePopup();
            }
        });

        // Actors are drawn in the order they are added, so the background goes first and the
        // wildcard count label goes after its badge image so it draws on top of it.
        getRootView().addActor(bg);
        getRootView().addActor(titleLabel);
        getRootView().addActor(infoLabel);
        getRootView().addActor(rewardsLabel);

        getRootView().addActor(xpImage);
        getRootView().addActor(xpLabel);
        getRootView().addActor(tokensImage);
        getRootView().addActor(tokensLabel);
        getRootView().addActor(wildcardImage);
        getRootView().addActor(wildcardBadgeBg);
        getRootView().addActor(wildcardsCountLabel);

        getRootView().addActor(closeBtn);
        getRootView().addActor(okBtn);
        // Runs only after every named actor has been added to the root view.
        applyLayout();
    }

    @Override
    public void show(Runnable completeHandler, Object... params)
    {
        super.show(completeHandler, params);
        // params[0] must be a GameGoal, or the cast throws; a second parameter is optional and
        // must be a Runnable.
        goal = (GameGoal) params[0];
        // When no handler is passed, closeHandler stays null, because hidePopup cleared it after
        // the previous show.
        if (params.length > 1) {
            closeHandler = (Runnable) params[1];
        }

        String infoText = null;
        // Locale.US fixes the grouping separator whatever the device locale is, so for example
        // 1234567 becomes "1,234,567".
        String targetScoreStr = NumberFormat.getInstance(Locale.US).format(goal.getTargetScore());
        // The message has two lines, split by \n, and is worded differently for beating a random
        // target and for beating the player's own previous high score.
        if (goal.getType().equals(GameGoal.GoalType.BEAT_RANDOM)) {
            if (goal.isAchieved()) {
                infoText = String.format("Congratulations! You beat the\ntarget score of %s", targetScoreStr);
            }
            else {
                infoText = String.format("Sorry, you did not beat the\ntarget score of %s", targetScoreStr);
            }
        }
        else if (goal.getType().equals(GameGoal.GoalType.BEAT_SELF)) {
            if (goal.isAchieved()) {
                infoText = String.format("Congratulations! You beat your\nprevious high score of %s", targetScoreStr);
            }
            else {
                infoText = String.format("Sorry, you did not beat your\nprevious high score of %s", targetScoreStr);
            }
        }

        infoLabel.setText(infoText);

        // The rewards shown come from the config alone, so they are the same whether or not the
        // goal was achieved.
        GameConfig.GameGoalsConfig config = facade.getGameConfig().gameGoals;
        xpLabel.setText(String.valueOf(config.bonusXp));
        tokensLabel.setText(String.valueOf(config.bonusTokens));
        wildcardsCountLabel.setText(String.valueOf(config.bonusPowerchips));
    }

    @Override
    public void hidePopup()
    {
        // The base popup is hidden before the callback runs, so a callback that opens another
        // popup does so once this one is gone.
        super.hidePopup();
        if (closeHandler != null) {
            closeHandler.run();
        }
        // Cleared after the run so that a later show with no handler cannot fire this one again.
        closeHandler = null;
    }
}
