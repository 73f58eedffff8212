/*
 * Presents a bonus game goal together with the rewards for meeting it, with no modal behind it.
 * initialize loads the popups/game_goal layout, adds every actor straight to the root and then
 * calls applyLayout. show reads a GameGoal from its first parameter and an optional close handler
 * from its second. It then fills the info text from the goal's type and target score, and fills
 * the XP, token and powerchip amounts from the game config's gameGoals section. hidePopup runs the
 * close handler once and then clears it.
 */
package com.quaratra.dond.display.screens.popups.gamegoal;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.OkButton;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameGoal;

import java.text.NumberFormat;
import java.util.Locale;

public class GameGoalPopup extends BasePopup {
    private GameGoal goal;
    
    private Image bg;
    private DondLabel titleLabel;
    private DondLabel infoLabel;
    private DondLabel rewardsLabel;
    private Image xpImage;
    private DondLabel xpLabel;
    private Image tokensImage;
    private DondLabel tokensLabel;
    private OkButton okBtn;
    private Image wildcardBadgeBg;
    private DondLabel wildcardsCountLabel;
	private Image wildcardImage;
    
    /**
     * One-shot handler: it is set only when show gets a second parameter and is reset to null by
     * hidePopup after running.
     */
    private Runnable closeHandler;
    
    @Override
    protected void initialize() {
        super.initialize();

        getRootView().setWidth(getDisplayWidth());
        getRootView().setHeight(getDisplayHeight());

        loadLayout("popups/game_goal");
        bg = new Image(new NinePatchDrawable(new NinePatch(assets.getTextureRegion("popup_bg"), 13, 13, 65, 13)));
        bg.setName("bg");

        titleLabel = DondLabel.build("Bonus Game Goal", "eurostile_gradient_glow_fnt")
                .withName("title_label")
                .build();
        titleLabel.setAlignment(Align.center);
        
        // show replaces this text with the goal description; xpLabel, tokensLabel and
        // wildcardsCountLabel likewise get their text in show.
        infoLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.47f)
                .withName("info_label")
                .withFontColor(Color.WHITE)
                .build();
        infoLabel.setAlignment(Align.center);

        rewardsLabel = DondLabel.build("Rewards:", "eurostile_gradient_glow_fnt")
                .withName("rewards_label")
                .build();
        rewardsLabel.setAlignment(Align.center);
        
        xpImage = new Image(assets.getTextureRegion("xp"));
        xpImage.setName("xp_img");

        // The colour components are 8-bit values divided by 255 to fit libGDX's 0–1 range; the
        // same applies to the tokens label colour.
        xpLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.57f)
                .withName("xp_label")
                .withFontColor(new Color(224f/255, 205f/255, 82f/255, 1f))
                .build();
        
        tokensImage = new Image(assets.getTextureRegion("coins"));
        tokensImage.setName("tokens_img");

        tokensLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.57f)
                .withName("tokens_label")
                .withFontColor(new Color(142f/255, 251f/255, 0, 1))
                .build();
        
        wildcardImage = new Image(assets.getTextureRegion("powerchip_wildcard_btn-up"));
        wildcardImage.setName("wildcard_image");
        
        wildcardBadgeBg = new Image(assets.getTextureRegion("badge_bg"));
        wildcardBadgeBg.setName("wildcard_badge_bg");
        
        wildcardsCountLabel = DondLabel.build("Wj", "eurostile_normal_fnt")
                .withFontScale(0.38f)
                .withName("wildcard_count_label")
                .withFontColor(Color.BLACK)
                .build();
        wildcardsCountLabel.setAlignment(Align.center);
        
        okBtn = new OkButton();
        okBtn.setName("ok_btn");
        okBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	GameGoalPopup.this.hidePopup();
            }
        });

        // Add order sets drawing order, so the badge background lands over the wildcard image and
        // the count label over the badge.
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
        getRootView().addActor(okBtn);

        // applyLayout runs only after every named actor has been added to the root.
        applyLayout();
    }
    
    
    @Override
    public void show(Runnable completeHandler, Object... params) {
    	super.show(completeHandler, params);

    	// The first parameter must be a GameGoal; a missing one throws
    	// ArrayIndexOutOfBoundsException and another type throws ClassCastException.
    	goal = (GameGoal) params[0];
    	if (params.length > 1) {
    		closeHandler = (Runnable) params[1];
    	}
    	String infoText = null;
    	// The target score is grouped with US separators, so a target of 1234567 gives "Beat the
    	// target score of 1,234,567!". For a goal type other than these two, infoText stays null
    	// when it reaches setText.
    	if (goal.getType().equals(GameGoal.GoalType.BEAT_RANDOM)) {
    		infoText = String.format("Beat the target score of %s!", NumberFormat.getInstance(Locale.US).format(goal.getTargetScore()));
    	} else if (goal.getType().equals(GameGoal.GoalType.BEAT_SELF)) {
    		infoText = String.format("Beat your previous high score of\n%s!", NumberFormat.getInstance(Locale.US).format(goal.getTargetScore()));
    	}
    	
    	infoLabel.setText(infoText);

    	// Reward amounts come from the game config at each show, not from the goal, so every goal
    	// shows the same rewards.
    	GameConfig.GameGoalsConfig config = facade.getGameConfig().gameGoals;
    	xpLabel.setText(String.valueOf(config.bonusXp));
    	tokensLabel.setText(String.valueOf(config.bonusTokens));
    	wildcardsCountLabel.setText(String.valueOf(config.bonusPowerchips));
    }
    
    @Override
    public void hidePopup() {
    	// The handler runs after the base hide and is then cleared, so a second hidePopup does not
    	// run it again, and a later show without a second parameter leaves it null.
    	super.hidePopup();

    	if (closeHandler != null) closeHandler.run();
    	closeHandler = null;
    }
}
