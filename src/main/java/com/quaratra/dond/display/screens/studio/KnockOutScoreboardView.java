/*
 * Builds the two-column scoreboard for the knock-out round. The case values are shuffled and split
 * between a player column (left panel) and a banker column (right panel), and each row slides in
 * after its own random delay. A row only counts toward a total once its slide-in callback marks it
 * ready and calls updateTotals, so the totals grow as rows arrive. setChecked marks a value as
 * opened, sends its row off its own side and starts a countdown of the player total, which draw()
 * advances once per frame. Each update pushes both totals and both cases-left counts into the
 * KnockOutGame held by GameController.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.AnimatedImage;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.KnockOutGame;
import com.quaratra.dond.domain.Powerchip;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;

import java.util.ArrayList;
import java.util.Collections;

public class KnockOutScoreboardView extends Group {

	private Image playerImg;
	private Image bankerImg;
	private AnimatedImage bankerOutImg;
	
	private ScoreboardItemView[] itemViews;
	private Group leftPanel;
	private Group rightPanel;
	public TotalView playerTotalView;
	private TotalView bankerTotalView;
	
	private boolean updatingTotals = false;
	private int increaseRate = 0;
	private int lastPlayerTotal = 0;
	private int newPlayerTotal = 0;
	
	private PowerchipView powerchipView;
	
	public KnockOutScoreboardView() {
		initialize();
	}
	
	private void initialize() {
		
		this.setName("scoreboard");
		
		Assets assets = Assets.getInstance();
		
		playerImg = new Image(assets.getTextureRegion("player_header"));
		playerImg.setPosition(0, 495);
		
		bankerImg = new Image(assets.getTextureRegion("banker_header"));
		bankerImg.setPosition(-53, 495);
		
		bankerOutImg = new AnimatedImage(assets.getTextureRegion("banker_out_anim"), 1, 8, 0.05f);
		bankerOutImg.setPosition(-98, bankerImg.getY()+470);
		bankerOutImg.setVisible(false);
		
		leftPanel = new Group();
		leftPanel.setName("left_panel");
		rightPanel = new Group();
		rightPanel.setName("right_panel");
		
		int[] caseValues = Game.CASE_VALUES;
		itemViews = new ScoreboardItemView[caseValues.length];
		ArrayList<Integer> bankerCases = new ArrayList<Integer>();
		ArrayList<Integer> playerCases = new ArrayList<Integer>();
		for(int i=0; i<caseValues.length; i++) {
			bankerCases.add(caseValues[i]);
		}
		// The shuffle gives each construction a random split of values between the two columns.
		Collections.shuffle(bankerCases);
		
		//take half of the cases and move them to playerCases
		for(int i=caseValues.length-1; i>=caseValues.length/2; i--) {
			// Walking down from the end moves the last (length - length/2) shuffled values to the
			// player. remove(Object) removes by value, not by index, so the lower indices still to
			// be read are not shifted.
			Integer thisVal = bankerCases.get(i);
			playerCases.add(thisVal);
			bankerCases.remove(thisVal);
		}
		
		//hack to make sure $1000000 is in the player's cases
		for(int i=0; i<bankerCases.size(); i++) {
			// If the top prize landed on the banker side, it is swapped with the player's first
			// value, so it always ends up in the player column. If it is already there, nothing
			// changes.
			if(bankerCases.get(i)==1000000) {
				int playerval = playerCases.get(0);
				playerCases.set(0, 1000000);
				bankerCases.set(i, playerval);
				break;
			}
		}
				
		// Both lists are sorted ascending, and setUpCases reads them from the end, so the largest
		// value gets row 0.
		Collections.sort(bankerCases);
		Collections.sort(playerCases);
		
		// Banker rows fill itemViews from index 0, and player rows are stored after them.
		setUpCases(bankerCases, true);
		setUpCases(playerCases, false);
		
		bankerTotalView = new TotalView();
		playerTotalView = new TotalView();
		// The player total sits 75 units below the player column's first row.
		playerTotalView.setPosition(0, -75);
		
		leftPanel.addActor(playerTotalView);
		
		this.addActor(leftPanel);
		this.addActor(rightPanel);
		leftPanel.addActor(playerImg);
		rightPanel.addActor(bankerImg);
		rightPanel.addActor(bankerOutImg);
		
		AudioHelper.getInstance().playSfx("sfx_panelflip", 1f);
		
		powerchipView = new PowerchipView();
		powerchipView.setPosition(450, 200);
		powerchipView.setVisible(false);
		this.addActor(powerchipView);
	}
	
	/**
	 * Swaps the static banker header for the banker-out animation played in reverse, with the same
	 * panel-flip sound used at setup.
	 */
	public void knockOutBankerAnim() {
		bankerImg.setVisible(false);
		bankerOutImg.setVisible(true);
		bankerOutImg.startReverseAnimation();
		AudioHelper.getInstance().playSfx("sfx_panelflip", 1f);
	}
	
	private void setUpCases(ArrayList<Integer> cases, boolean banker) {
		for(int i=0; i<cases.size(); i++) {
			// Taking values from the end of the sorted list puts the largest value at i = 0.
			final ScoreboardItemView itemView = new ScoreboardItemView(cases.get(cases.size()-1-i));
			// Rows stack upward at 29 + 9 = 38 units each, so row 0 is at y = 0 and row 3 is at y
			// = 114.
			itemView.setY(i*(itemView.getHeight()+9));
			// Each row starts 200 units off to its own column's outer side, banker to the right
			// and player to the left.
			if(banker)
				itemView.setX(200);
			else
				itemView.setX(-200);
			
			// The random 1 to 2.5 second delay staggers the rows so they arrive one after another.
			final float randDelay = MathUtils.random(1f, 2.5f);
			// After the delay the row is marked ready and the totals are recounted. It then moves
			// 210 units inward and 10 back, overshooting and settling, for a net 200 that brings
			// it to x = 0.
			itemView.addAction(
					Actions.sequence(
							Actions.delay(randDelay),
							Actions.run(new Runnable(){
								@Override
								public void run() {
									AudioHelper.getInstance().playSfx("sfx_shift", 1f);
									itemView.setReady();
									// Passing false sets the player total at once, so the total
									// grows without a countdown while rows arrive.
									KnockOutScoreboardView.this.updateTotals(false);
								}
							}),
							Actions.moveBy(banker ? -200-10 : 200+10, 0f, 0.3f),
							Actions.moveBy(banker ? 10 : -10, 0, 0.05f)
					)
			);
			if(banker)
				rightPanel.addActor(itemView);
			else
				leftPanel.addActor(itemView);
			
			if(banker)
				itemViews[i] = itemView;
			else
				itemViews[cases.size()+i] = itemView;
		}
	}
	
	/**
	 * Sums the values of rows that are ready and not yet checked, split by panel. With animate
	 * true, the shown player total counts down in draw() from the value it showed before this
	 * call. The cast below requires the current game to be a KnockOutGame.
	 */
	public void updateTotals(boolean animate) {
		int playerTotal = 0;
		int bankerTotal = 0;
		// This captures the old shown total before the recount, to use as the starting point of
		// the countdown.
		lastPlayerTotal = getPlayerTotal();
		for(int i=0; i<itemViews.length; i++) {
			ScoreboardItemView siv = itemViews[i];
			if(!siv.isChecked() && siv.isReady()) {
				if( siv.isDescendantOf(leftPanel) )
					playerTotal += siv.getCaseValue();
				else
					bankerTotal += siv.getCaseValue();
			}
		}
		
		if(!animate)
			playerTotalView.setTotal(playerTotal);
		else {
			newPlayerTotal = playerTotal;
			updatingTotals = true;
			// draw() doubles the rate before each subtraction, so the steps are 2, 4, 8, and so
			// on. A drop of 1,000,000 takes 19 frames, because 2^20 - 2 is the first sum of those
			// steps that reaches it.
			increaseRate = 1;
		}
		
		bankerTotalView.setTotal(bankerTotal);
		
		KnockOutGame game = (KnockOutGame) GameController.getInstance().getGame();
		game.setKnockOutPlayerTotal(playerTotal);
		game.setKnockOutBankerTotal(bankerTotal);
		// The cases-left counts include rows that have not finished sliding in, unlike the totals.
		game.setKnockOutPlayerCasesLeft(getPlayerCasesLeft());
		game.setKnockOutBankerCasesLeft(getBankerCasesLeft());
	}
	
	public int getPlayerTotal() {
		return playerTotalView.getTotal();
	}
	
	public int getBankerTotal() {
		return bankerTotalView.getTotal();
	}
	
	public int getPlayerCasesLeft() {
		int left = 0;
		for(int i=0; i<itemViews.length; i++) {
			ScoreboardItemView siv = itemViews[i];
			if(!siv.isChecked() && siv.isDescendantOf(leftPanel)) {
				left++;
			}
		}
		return left;
	}
	
	public int getBankerCasesLeft() {
		int left = 0;
		for(int i=0; i<itemViews.length; i++) {
			ScoreboardItemView siv = itemViews[i];
			if(!siv.isChecked() && siv.isDescendantOf(rightPanel)) {
				left++;
			}
		}
		return left;
	}
	
	//will return true if on player side, false if on banker side
	public boolean getPlayerColumnCase(int caseValue) {
		boolean inPlayerColumn = false;
		for(int i=0; i<itemViews.length; i++) {
			if(itemViews[i].getCaseValue()==caseValue) {
				inPlayerColumn = itemViews[i].isDescendantOf(leftPanel);
				break;
			}
		}
		return inPlayerColumn;
	}
	
	/**
	 * Acts on the first row holding this value. Banker rows slide out right and player rows slide
	 * out left, but only when splash is true, because the row records the direction only while it
	 * splashes.
	 */
	public void setChecked(int caseValue, boolean splash) {
		for(int i=0; i<itemViews.length; i++) {
			if(itemViews[i].getCaseValue()==caseValue) {
				itemViews[i].setChecked(true,	splash,
						itemViews[i].isDescendantOf(rightPanel) ? 
						ScoreboardItemView.AnimateOut.RIGHT : 
						ScoreboardItemView.AnimateOut.LEFT);
				break;
			}
		}
		updateTotals(true);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(updatingTotals) {
			increaseRate *= 2;
			lastPlayerTotal -= increaseRate;
			if(lastPlayerTotal <= newPlayerTotal) {
				lastPlayerTotal = newPlayerTotal;
				updatingTotals = false;
			}
			playerTotalView.setTotal(lastPlayerTotal);
		}
		
		super.draw(batch, parentAlpha);
	}
	
	public void showPowerchip(Powerchip powerchip) {		
		powerchipView.showPowerchip(powerchip);
	}
	
	public boolean isPowerchipVisible() {
		return powerchipView.isVisible();
	}
	
	/**
	 * Overlay that fades a powerchip image in and out over a running sparkle animation, then hides
	 * itself.
	 */
	private class PowerchipView extends Group {
		
		private Image powerchipImage;
		private AnimatedImage sparkleAnim;
		
		public PowerchipView() {
			setName("powerchip");
			
			powerchipImage = new Image();
			powerchipImage.setName("powerchip_image");
			powerchipImage.setWidth(145);
			powerchipImage.setHeight(149);
			
			sparkleAnim = new AnimatedImage(Assets.getInstance().getTextureRegion("sparkle_anim"), 3, 5, 0.1f);
			sparkleAnim.setName("powerchip_sparkle_anim");
			
			addActor(powerchipImage);
			addActor(sparkleAnim);
			
			sparkleAnim.startAnimation(true, 0f);
		}
		
		/**
		 * The image is picked from the chip's type. Each call clears any running sequence and
		 * starts again from alpha 0: a 0.5 s fade in, a 1 s hold, a 0.5 s fade out, then the view
		 * is hidden. That makes 2 s during which isPowerchipVisible is true.
		 */
		public void showPowerchip(Powerchip powerchip) {
			String imageName = null;
			if(powerchip.getType().equals(PowerchipType.BANK_IT))
				imageName = "powerchip_bank_btn-up";
			else if(powerchip.getType().equals(PowerchipType.CASE_VALUE)) {
				imageName = "powerchip_case_btn-up";
			}
			
			sparkleAnim.startAnimation(true, 0f);
			
			powerchipImage.setDrawable(new TextureRegionDrawable(Assets.getInstance().getTextureRegion(imageName)));
			powerchipImage.getColor().a = 0;
			powerchipImage.clearActions();
			// The project's own Actions class is written out in full, because the libGDX Actions
			// is the one imported.
			powerchipImage.addAction(
					com.quaratra.dond.display.actions.Actions.sequence(
							com.quaratra.dond.display.actions.Actions.fadeIn(0.5f),
							com.quaratra.dond.display.actions.Actions.delay(1f),
							com.quaratra.dond.display.actions.Actions.fadeOut(0.5f),
							com.quaratra.dond.display.actions.Actions.run(new Runnable() {
								@Override
								public void run() {
									PowerchipView.this.setVisible(false);
								}
							})
					)
			);
			
			this.setVisible(true);
		}
	}
}
