/*
 * Shows one large case as either closed, with its number, or open, with its dollar value. The
 * closed and open images and both labels are stacked in one group. setData fills in the labels,
 * and showClosed or showOpened switches which image and label are visible. All four children are
 * visible until one of these two methods is called.
 */
package com.quaratra.dond.display.screens.studio;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondLabel;

import java.text.NumberFormat;
import java.util.Locale;

//player's case with case number and value
public class PlayerCaseView extends Group {
	
	private Image closedCaseImage;
	private Image openedCaseImage;
	private DondLabel caseNumberLabel;
	private DondLabel caseValueLabel;
	
	public PlayerCaseView() {
		initialize();
	}
	
	private void initialize() {
		this.setName("player_case");
		
		Assets assets = Assets.getInstance();
		
		closedCaseImage = new Image(assets.getTextureRegion("model_case_lg-closed"));
		closedCaseImage.setName("closed_case");
		
		openedCaseImage = new Image(assets.getTextureRegion("model_case_lg-open"));
		openedCaseImage.setName("opened_case");
		
		caseNumberLabel = DondLabel.build("1", "arial_stroke_fnt")
				.withName("case_number_label")
				.build();
		caseNumberLabel.setAlignment(Align.center);
		
		caseValueLabel = DondLabel.build("$100", "arial_gradient_fnt")
				.withName("case_value_label")
				.withFontScale(0.95f)
				.build();
		caseValueLabel.setAlignment(Align.center);
		
		addActor(closedCaseImage);
		addActor(openedCaseImage);
		addActor(caseNumberLabel);
		addActor(caseValueLabel);
	}
	
	public void setData(int position, int value) {
		// Position is zero-based, so position 0 is shown as case 1.
		caseNumberLabel.setText(String.valueOf(position + 1));
		// The value uses US grouping, so 1000000 becomes "$1,000,000".
		caseValueLabel.setText("$" + NumberFormat.getInstance(Locale.US).format(value));
	}
	
	public void showClosed() {
		closedCaseImage.setVisible(true);
		openedCaseImage.setVisible(false);
		caseNumberLabel.setVisible(true);
		caseValueLabel.setVisible(false);
	}
	
	public void showOpened() {
		closedCaseImage.setVisible(false);
		openedCaseImage.setVisible(true);
		caseNumberLabel.setVisible(false);
		caseValueLabel.setVisible(true);
	}
}
