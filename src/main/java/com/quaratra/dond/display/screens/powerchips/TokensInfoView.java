/*
 * Builds the token panel: a background, a coin image, a token count label, and buttons that open
 * the buy and free token screens. initialize creates every child and must run before setTokens,
 * which only rewrites the label. Both buttons check network availability first; when offline they
 * show an alert and do not navigate. The free button is added only outside three app stores, and
 * the player's level can hide it.
 */
package com.quaratra.dond.display.screens.powerchips;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.DondLabel;
import com.quaratra.dond.display.common.actors.GetTokensButton;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

public class TokensInfoView extends Group {
	
	private Image bg;
	private Image tokensImage;
	private DondLabel tokensLabel;
	private DondButton buyTokensBtn;
	private DondButton freeTokensBtn;

	public TokensInfoView() {
	}
	
	public void initialize() {
		Assets assets = Assets.getInstance();
		
		bg = new Image(assets.getTextureRegion("home_playerinfo_bg"));
		bg.setName("bg");
		
		tokensImage = new Image(assets.getTextureRegion("coins"));
		tokensImage.setName("coins");
		
		// Shows "78" until setTokens is first called.
		tokensLabel = DondLabel.build("78", "eurostile_normal_fnt")
			.withFontColor(new Color(0.56f, 0.98f, 0.0f, 1.0f))
			.withFontScale(0.4f)
			.withName("coins_label")
			.build();
		
		buyTokensBtn = new GetTokensButton("Buy");
		buyTokensBtn.setName("buy_coins_btn");
		buyTokensBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (DondFacade.getInstance().isNetworkAvailable()) {
					DondFacade.getInstance().showBuyTokensScreen();
					// Records the menu the player came from, so buy-screen visits from here count
					// under Powerchips.
					DondFacade.getInstance().getAnalyticsService().logEvent("GoldMenuVisit", new HashMap<String, String>() {{
                        put("Previous Menu", "Powerchips");
                    }});
				} else {
					DondFacade.getInstance().getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
		        }
			}
		});
		
		freeTokensBtn = new GetTokensButton("Free");
		freeTokensBtn.setName("free_coins_btn");
		freeTokensBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
			    if (DondFacade.getInstance().isNetworkAvailable()) {
			        DondFacade.getInstance().showFreeTokensScreen();
			    } else {
			        DondFacade.getInstance().getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
			    }
			}
		});
		
		addActor(bg);
		addActor(tokensImage);
		addActor(tokensLabel);
		addActor(buyTokensBtn);
		// On PLAY_PHONE, AMAZON and AMAZON_COPPER the free button is never added to the group, so
		// it is not drawn.
		if (!DondFacade.getInstance().getAppStore().equals(AppStore.PLAY_PHONE)
				&& !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON)
				&& !DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER)) {
			addActor(freeTokensBtn);
			// The button shows once the player's level reaches the configured minimum, and on
			// GOOGLE_PLAY it shows at any level.
			freeTokensBtn.setVisible(DondFacade.getInstance().getPlayer().getLevel() >= DondFacade.getInstance().getGameConfig().ads.nativeX.minPlayerLevel || DondFacade.getInstance().getAppStore().equals(AppStore.GOOGLE_PLAY));
		}
		setName("coins_info");
	}

	public void setTokens(int tokens) {
		// Uses US digit grouping whatever the device locale, so 1234567 shows as 1,234,567.
		tokensLabel.setText(NumberFormat.getInstance(Locale.US).format(tokens));
	}
}
