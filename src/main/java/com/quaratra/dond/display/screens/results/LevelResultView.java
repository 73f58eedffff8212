/*
 * Shows the player's level and a progress bar of experience toward the next level, and can animate
 * experience gains frame by frame. addXp queues an amount, and draw feeds it in a few points per
 * frame. Each time a level threshold is crossed, draw raises the level and calls the listener.
 * Level thresholds come from the player levels config.
 */
package com.quaratra.dond.display.screens.results;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.DondProgressBar;
import com.quaratra.dond.domain.GameConfig;

public class LevelResultView extends BaseResultView {
	
	public static interface LevelUpListener {
		void levelUp(int newLevel);
	}
	private GameConfig.PlayerLevelsConfig config;
	private DondProgressBar levelBar;
	
	private int level;
	private int xp;

	private int xpToAdd;
	private boolean addingXp;
	private LevelUpListener levelUpListener;

	public LevelResultView(boolean hasBg) {
		super(hasBg);
		
		// Assigned after the base constructor has run initialize; none of the hooks called there
		// read it.
		config = DondFacade.getInstance().getGameConfig().playerLevels;
	}
	
	@Override
	protected void initialize(boolean hasBg) {
		super.initialize(hasBg);
		
		initializeLevelBar();
	}
	
	@Override
	protected void initializeTitleLabel() {
		titleLabel = DondLabel.build("LVL 0", "eurostile_normal_fnt")
			.withFontScale(0.5f)
			.withFontColor(new Color(224.0f/255, 205.0f/255, 82.0f/255, 1))
			.build();
	}
	
	@Override
	protected void initializeResultLabel() {
		//do nothing
	}
	
	private void initializeLevelBar() {
		levelBar = new DondProgressBar(Assets.getInstance().getTextureRegion("level_bar_bg"), Assets.getInstance().getTextureRegion("level_bar_progress"));
		levelBar.setX(350);
		levelBar.setY(18);
		addActor(levelBar);
	}
	
	/**
	 * Call this before setXp, because progress is measured against this level's bounds.
	 */
	public void setLevel(int level) {
		this.level = level;
		setTitle("LVL " + level);
	}

	public void setXp(int xp) {
		this.xp = xp;
		
		updateProgress();
	}
	
	/**
	 * Replaces any amount still queued rather than adding to it.
	 */
	public void addXp(int xp, LevelUpListener levelUpListener) {
		xpToAdd = xp;
		this.levelUpListener = levelUpListener;
		addingXp = true;
	}

	public void pauseAddingXp() {
		addingXp = false;
	}

	public void resumeAddingXp() {
		addingXp = true;
	}

	private void updateProgress() {
		final int currLevelXp = config.getLevelXp(level);
		final int nextLevelXp = config.getLevelXp(level + 1);
		
		// Gives the fraction of the current level completed: with bounds of 100 and 200 and 150
		// xp, progress is 0.5.
		final float progress = (float)(xp - currLevelXp) / (nextLevelXp - currLevelXp);
		levelBar.setProgress(progress);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (addingXp && xpToAdd > 0) {
			// Adds at most 3 xp per frame, so 7 queued xp arrive as 3, 3 and 1 over three frames.
			int xpStep = 3;
			if (xpToAdd < xpStep) xpStep = xpToAdd;
			
			xpToAdd -= xpStep;
			if (xpToAdd < 0) xpToAdd = 0;
			
			setXp(xp + xpStep);
			
			// Gains at most one level per frame; a larger jump completes over the following
			// frames.
			if (config.getLevelXp(level + 1) <= xp) {
				setLevel(level + 1);
				// Recomputes the bar against the new level's bounds, because setXp measured it
				// against the old level.
				updateProgress();
				if (levelUpListener != null) {
					levelUpListener.levelUp(level);
				}
			}
		}
		
		super.draw(batch, parentAlpha);
	}
}
