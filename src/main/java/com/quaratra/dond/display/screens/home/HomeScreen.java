/*
 * Builds the home menu and keeps it current. initialize() loads the "home" layout and then adds
 * the header, player info, settings, game-type, mode, avatar and leaderboard actors to the root
 * view, with the no-ads and cubis buttons only for some stores. Click listeners send the player to
 * other facade screens, and actions that need the network show an alert when it is unavailable.
 * show() runs the one-time main-menu funnel step or shows an interstitial, then calls
 * updateData(). updateData() refreshes tokens, level, the avatar and the leaderboard from the
 * shared player and session.
 */
package com.quaratra.dond.display.screens.home;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.Dond;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.assets.NetworkTexture;
import com.quaratra.dond.assets.NetworkTextures;
import com.quaratra.dond.display.common.actors.DondButton;
import com.quaratra.dond.display.common.actors.RectangleActor;
import com.quaratra.dond.display.screens.BaseMenuScreen;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.facebook.FBUser;

/**
 * Relies on the facade, player and assets fields of the base menu screen, which initialize() and
 * show() both read.
 */
public class HomeScreen extends BaseMenuScreen {

	private LeaderboardView leaderboard;
	private PlayerInfoView playerInfo;
	private Image playerAvatar;
	private GameModeButtonsView modes;

	private RectangleActor headerBg;
	private DondButton settingsBtn;
	private DondButton noAdsBtn;

	private GameTypeButton playSoloBtn;
	private GameTypeButton playTournamentBtn;
	private CubisButton cubisBtn;

	@Override
	protected void initialize() {
		super.initialize();
		// The root view is sized to the whole display before the layout is loaded and any actor is
		// added.
		this.getRootView().setWidth(getDisplayWidth());
		this.getRootView().setHeight(getDisplayHeight());

		// load layout
		loadLayout("home");

		// create actors and add them to root
		headerBg = new RectangleActor(new Color(0, 0, 0, 0.4f));
		headerBg.setName("header_bg");
		getRootView().addActor(headerBg);

		playerInfo = new PlayerInfoView();
		playerInfo.initialize();
		getRootView().addActor(playerInfo);

		settingsBtn = new DondButton(assets.getTextureRegion("home_settings_btn-up"), assets.getTextureRegion("home_settings_btn-down"));
		settingsBtn.setName("settings_btn");
		settingsBtn.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				facade.showSettingsScreen();
				facade.getAnalyticsService().logEvent("SettingsMenuVisit");
			}
		});
		getRootView().addActor(settingsBtn);

		// For the two excluded store values, cubisBtn and noAdsBtn are never created and stay
		// null, so later code must null-check them.
		if(!facade.getAppStore().equals(AppStore.AMAZON) && !facade.getAppStore().equals(AppStore.AMAZON_COPPER)) {
			cubisBtn = new CubisButton();
			cubisBtn.setName("cubis_btn");
			cubisBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The external link is opened only when the network is available; otherwise
					// the player gets an alert and nothing else happens.
					if(!facade.isNetworkAvailable()){
						facade.getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
					}else{
						facade.getPlatformService().openURL("https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_KOCHAVA_CAMPAIGN_ID&network_id=3883&device_id=device_id&site_id=1&append_app_conv_trk_params=1");
					}
				}
			});

			noAdsBtn = new DondButton(assets.getTextureRegion("home_noads_btn-up"),
					assets.getTextureRegion("home_noads_btn-down"));
			noAdsBtn.setName("noads_btn");
			noAdsBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(!facade.isNetworkAvailable()){
						facade.getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
					}else{
						facade.getAnalyticsService().logEvent("MainMenuNoAds");
						// The popup's completion runnable re-reads the player's no-ads flag, so
						// the button hides once the player has no ads.
						facade.showNoAdsPopup(new Runnable() {
							@Override
							public void run() {
								noAdsBtn.setVisible(!player.getNoAds());
							}
						});
					}
				}
			});


			getRootView().addActor(noAdsBtn);

		}
		playerAvatar = new Image(assets.getTextureRegion("default_avatar"));
		playerAvatar.setName("player_avatar");
		// shift the avatar on the wide layout
		playerAvatar.setX(playerAvatar.getX() + (Dond.APP_WIDTH == 1136? 176 : 0));
		getRootView().addActor(playerAvatar);

		// The constructor flag separates the two buttons: true builds the solo button and false
		// the tournament one.
		playSoloBtn = new GameTypeButton(true);
		playSoloBtn.setName("play_solo_btn");
		playSoloBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Solo play has no network check, unlike the tournament button below.
				facade.showPowerchipsScreen(DondFacade.GameType.SOLO);
				facade.getAnalyticsService().logEvent("PlaySoloPressed");
			}
		});

		playTournamentBtn = new GameTypeButton(false);
		playTournamentBtn.setName("play_tournament_btn");
		playTournamentBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(!facade.isNetworkAvailable()){
					facade.getPlatformService().showAlert("No Connectivity!", "You need to be connected to the Internet to play Tournament mode.");
				}else{
					facade.showTournamentScreen();
					facade.getAnalyticsService().logEvent("PlayTournamentPressed");
				}
			}
		});
		getRootView().addActor(playSoloBtn);
		getRootView().addActor(playTournamentBtn);

		modes = new GameModeButtonsView();
		modes.initialize();
		modes.addListener(new GameModeButtonsView.ChangeListener() {
			@Override
			public void changed(ChangeEvent event) {

			}
		});
		getRootView().addActor(modes);

		leaderboard = new LeaderboardView(new LeaderboardView.Callback() {
			@Override
			public void onInvite() {
				if(!facade.isNetworkAvailable()){
					facade.getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
				}else{
					facade.getFbService().sendRequest("Come play with me in the only officially licensed app based on the hit TV game show!", null, null);
				}
			}

			@Override
			public void onFBConnect() {
				if(!facade.isNetworkAvailable()){
					facade.getPlatformService().showAlert("No connectivity!", "You need to be connected to the Internet to use this feature.");
				}else{
					// A successful session open runs updateData(), which loads the avatar and the
					// leaderboard; a failed one leaves the screen unchanged.
					facade.getFbService().openSession(new FBService.OpenSessionCallback() {
						@Override
						public void onSuccess(FBUser data) {
							updateData();
						}

						@Override
						public void onFailure() {
						}
					});
				}
			}
		});
		getRootView().addActor(leaderboard);
	}

	@Override
	public void show(Runnable completeHandler, Object... params) {

		// Only the completion handler is passed on; the extra params are not forwarded.
		super.show(completeHandler);
		// The main-menu funnel step is completed and saved the first time this check passes; on
		// later visits the else branch runs and shows an interstitial instead.
		if (player.hasReachedFunnelEvent(Player.FUNNEL_STATE_MAIN_MENU_PRESENTED)) {
			player.completeFunnelEvent(Player.FUNNEL_STATE_MAIN_MENU_PRESENTED);
			System.out.println("Funnel State Main Menu");
			facade.savePlayer();
			facade.getAnalyticsService().logEvent("FirstMainMenuPresented");
			// The interstitial is cached on this first pass; later visits take the else branch,
			// which shows one.
			facade.getAdsService().cacheInterstitialAd();

			if (facade.getAppStore().equals(AppStore.AMAZON_COPPER)) {
				DondFacade.getInstance().showTokensFreePopup();
			} else {
				// The facade flag is cleared before the popup is shown, so the offer appears at
				// most once, and it is skipped when the player already has no ads.
				if (facade.showNoAdsPopup) {
					System.out.println("Show No Ads Popup");
					facade.showNoAdsPopup = false;
					if (!player.getNoAds()) {
						facade.showNoAdsPopup(new Runnable() {
							@Override
							public void run() {
								if (noAdsBtn != null) {
									noAdsBtn.setVisible(!player.getNoAds());
								}
							}
						});
					}
				}
			}
		}else{
			facade.getAdsService().showInterstitialAd(AdsService.Provider.CHARTBOOST, null, null);
			System.out.println("Chartboost HOME");
		}

		// the no-ads button only exists outside the Amazon stores
		if (noAdsBtn != null) {
			noAdsBtn.setVisible(!player.getNoAds() ? true : false);
		}


		// Runs on every show, so the tokens, level, avatar and leaderboard reflect any changes
		// made on other screens.
		updateData();
	}

	/**
	 * The avatar is loaded from the session user's picture only when the network is up and the
	 * session is valid. Otherwise it is reset to the default and hidden, so a signed-out player
	 * sees no stale picture.
	 */
	private void updateData() {
		playerInfo.setTokens(player.getTokens());
		playerInfo.setLevel(player.getLevel(), player.getNextLevelProgress());

		if(facade.isNetworkAvailable() && facade.getFbService().hasValidSession()) {
			NetworkTextures.getInstance().loadTexture(facade.getFbService().getSessionUser().getPictureUrl(), new NetworkTexture.LoadCallback() {
				@Override
				public void success(Texture texture) {
					// Runs when the download finishes, so the default avatar stays hidden until
					// the network picture is ready.
					playerAvatar.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
					playerAvatar.setVisible(true);
				}
			});
		} else {
			playerAvatar.setDrawable(new TextureRegionDrawable(assets.getTextureRegion("default_avatar")));
			playerAvatar.setVisible(false);
		}

		leaderboard.updateData();
	}

	@Override
	public void handleBack() {
		// The back key on this screen asks to quit the app rather than going to another screen.
		facade.showQuitAppDialog();
	}
}
