/*
 * Builds the token panel on the spinner screen: a background, a coin icon, a formatted token
 * count, and Buy and Free buttons that open other screens only when a network is available.
 * initialize() creates every child and must run before setTokens(), which needs the label. The
 * Free button is added only for some app stores; where it is added, its visibility depends on the
 * player's level or the store.
 */
package com.quaratra.dond.display.screens.spinner;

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
	private Image bg, tokensImage;
	private DondLabel tokensLabel;
	private DondButton buyTokensBtn, freeTokensBtn;
	
	public void initialize() {
		Assets assets = Assets.getInstance();
		
		bg = new Image(assets.getTextureRegion("home_playerinfo_bg"));
		bg.setName("bg");
		
		tokensImage = new Image(assets.getTextureRegion("coins"));
		tokensImage.setName("coins");
		
		// This text stays until setTokens() is first called.
		tokensLabel = DondLabel.build("78", "eurostile_normal_fnt")
				.withFontColor(new Color(0.56f, 0.98f, 0.00f, 1f))
				.withFontScale(0.4f)
				.withName("coins_label")
				.build();
		
		buyTokensBtn = new GetTokensButton("Buy");
		buyTokensBtn.setName("buy_coins_btn");
		buyTokensBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Without a network, both buttons show the same alert instead of navigating.
				if (DondFacade.getInstance().isNetworkAvailable()) {
					DondFacade.getInstance().showBuyTokensScreen();
					// Logged only on the connected path, naming the daily spin as the menu the
					// player came from.
					DondFacade.getInstance().getAnalyticsService().logEvent("GoldMenuVisit", new HashMap<String, String>() {{
						put("Previous Menu", "Daily Spin");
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
		
		// For these three stores the Free button is never attached, so it cannot appear.
		if (!(DondFacade.getInstance().getAppStore().equals(AppStore.PLAY_PHONE)) &&
			!(DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON)) &&
			!(DondFacade.getInstance().getAppStore().equals(AppStore.AMAZON_COPPER))) {
			addActor(freeTokensBtn);

			// Elsewhere it is visible once the player reaches the configured minimum level, or
			// always on one particular store.
			boolean showFreeTokensBtn =
				(DondFacade.getInstance().getPlayer().getLevel() >= DondFacade.getInstance().getGameConfig().ads.nativeX.minPlayerLevel ||
					DondFacade.getInstance().getAppStore().equals(AppStore.GOOGLE_PLAY));
			freeTokensBtn.setVisible(showFreeTokensBtn);
		}

		setName("tokens_info");
	}
	
	public void setTokens(int tokens) {
		// Formats with US grouping, e.g. 2500 becomes "2,500".
		tokensLabel.setText(NumberFormat.getInstance(Locale.US).format(tokens));
	}
}
