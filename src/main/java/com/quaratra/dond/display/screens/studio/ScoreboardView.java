/*
 * Lays out the regular round's scoreboard in a fixed order, with no shuffle. Rows are taken from
 * Game.CASE_VALUES in reverse. The first length/2 rows go to the right panel and the rest to the
 * left, and each column stacks upward from y = 0 in steps of 38 units. Checking and unchecking
 * find the first row with the given value and never slide it out.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.quaratra.dond.domain.Game;

public class ScoreboardView extends Group {
	
	private ScoreboardItemView[] itemViews;
	private Group leftPanel;
	private Group rightPanel;
	
	public ScoreboardView() {
		initialize();
	}
	
	private void initialize() {
		
		this.setName("scoreboard");
		
		leftPanel = new Group();
		leftPanel.setName("left_panel");
		rightPanel = new Group();
		rightPanel.setName("right_panel");
		
		int[] caseValues = Game.CASE_VALUES;
		itemViews = new ScoreboardItemView[caseValues.length];
		for(int i=0; i<caseValues.length; i++) {
			// Reading from the end reverses the order of Game.CASE_VALUES.
			ScoreboardItemView itemView = new ScoreboardItemView(caseValues[caseValues.length-1-i]);
			
			//still looping through top to bottom, just over different panels depending on index
			//after halfway is over
			if(i < caseValues.length/2) { 
				itemView.setY( i*(itemView.getHeight()+9) );
				rightPanel.addActor(itemView);
			}
			else {
				// Subtracting length/2 restarts the left column at y = 0. With an odd length, the
				// left column gets the extra row.
				itemView.setY( (i-caseValues.length/2)*(itemView.getHeight()+9) ) ;		
				leftPanel.addActor(itemView);
			}
			
			itemViews[i] = itemView;
		}
		
		this.addActor(leftPanel);
		this.addActor(rightPanel);
	}
	
	public void setChecked(int caseValue, boolean splash) {
		for(int i=0; i<itemViews.length; i++) {
			if(itemViews[i].getCaseValue()==caseValue) {
				itemViews[i].setChecked(true, splash);
				break;
			}
		}
	}
	
	public void setUnchecked(int caseValue) {
		for(int i=0; i<itemViews.length; i++) {
			if(itemViews[i].getCaseValue()==caseValue) {
				// Unchecking never splashes, and it does nothing if the row is already unchecked.
				itemViews[i].setChecked(false, false);
				break;
			}
		}
	}
	
}
