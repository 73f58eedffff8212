/*
 * Shows a token count as a background image, a coins image and a green label, added as children in
 * that order so each draws over the previous one. The constructor only names the group and fetches
 * Assets. initialize must run before setTokens, because it creates the label that setTokens writes
 * to.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quaratra.dond.assets.Assets;

import java.text.NumberFormat;
import java.util.Locale;

public class TokensInfoView extends Group {

	private Image bg;
	private Image tokensImage;
	private DondLabel tokensLabel;
	private Assets assets;
	
	public TokensInfoView() {
		setName("coins_info");
		
		assets = Assets.getInstance();
	}

	public void initialize() {
		
		bg = new Image(assets.getTextureRegion("home_playerinfo_bg"));
		bg.setName("bg");
		
		tokensImage = new Image(assets.getTextureRegion("coins"));
		tokensImage.setName("coins");
		
		// The label shows the text 78 until setTokens replaces it.
		tokensLabel = DondLabel
				.build("78", "eurostile_normal_fnt")
				.withFontColor(new Color(0.56f, 0.98f, 0, 1))
				.withFontScale(0.4f)
				.withName("coins_label")
				.build();
		
		addActor(bg);
		addActor(tokensImage);
		addActor(tokensLabel);
	}
	
	public void setTokens(int tokens) {
		// Formatting uses US grouping whatever the device locale, so 1234567 shows as 1,234,567.
		tokensLabel.setText(
				NumberFormat.getInstance(Locale.US).format(tokens));
	}
}
