/*
 * Builds a DondButton from the add-gold up and down textures and adds a coins drawable through
 * addLayer at (5, 5). It then adds a black half-scale label named "label" as a child actor at (63,
 * 0), showing the text passed in.
 */
package com.quaratra.dond.display.common.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaratra.dond.assets.Assets;

public class GetTokensButton extends DondButton {

	private DondLabel label;
	
	public GetTokensButton(String text) {
		
		super(Assets.getInstance().getTextureRegion("home_addgold_btn-up"), 
			  Assets.getInstance().getTextureRegion("home_addgold_btn-down"));
		
		Assets assets = Assets.getInstance();
		
		DondButtonDrawableLayer coinsLayer = new DondButtonDrawableLayer(new TextureRegionDrawable(assets.getTextureRegion("coins")), null);
		coinsLayer.x = 5;
		coinsLayer.y = 5;
		addLayer(coinsLayer);
		

		label = DondLabel
				.build(text, "eurostile_normal_fnt")
				.withFontColor(Color.BLACK)
				.withFontScale(0.5f)
				.withName("label")
				.build();
		
		label.setX(63);
		label.setY(0);
		addActor(label);
	}
}
