/*
 * Start-up runs in stages: startup loads the splash group and shows the splash screen, initData
 * and loadCommonAssets set up data and start the common assets, and splashScreenFinished hands
 * over to the loading screen. The loading-stage methods (startedResourcesLoading,
 * isRequiredDataLoaded, finishedResourcesLoading, loadingScreenFinished) each branch on
 * loadingGame, set by load, so one loading screen serves both the menu and a game. Screen and
 * popup changes are funnelled onto the render thread captured in startup. Network answers arrive
 * on other threads and set their data before their answered flags.
 */
package com.quaratra.dond;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.analytics.AnalyticsService;
import com.quaratra.dond.assets.Assets;
import com.quaratra.dond.assets.NetworkTextures;
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.display.MainDisplay;
import com.quaratra.dond.display.helpers.ModelRenderer;
import com.quaratra.dond.display.screens.BasePopup;
import com.quaratra.dond.display.screens.Screen;
import com.quaratra.dond.display.screens.buytokens.BuyTokensScreen;
import com.quaratra.dond.display.screens.credits.CreditsScreen;
import com.quaratra.dond.display.screens.fbconnect.FBConnectScreen;
import com.quaratra.dond.display.screens.freetokens.FreeTokensScreen;
import com.quaratra.dond.display.screens.home.HomeScreen;
import com.quaratra.dond.display.screens.loading.LoadingScreen;
import com.quaratra.dond.display.screens.popups.earntokens.EarnTokensPopup;
import com.quaratra.dond.display.screens.popups.freespin.FreeSpinPopup;
import com.quaratra.dond.display.screens.popups.gamegoal.GameGoalPopup;
import com.quaratra.dond.display.screens.popups.gamegoalresult.GameGoalResultPopup;
import com.quaratra.dond.display.screens.popups.levelup.LevelUpPopup;
import com.quaratra.dond.display.screens.popups.lowtokens.LowTokensPopup;
import com.quaratra.dond.display.screens.popups.noads.NoAdsPopup;
import com.quaratra.dond.display.screens.popups.notready.NotReadyYetPopup;
import com.quaratra.dond.display.screens.popups.pause.PausePopup;
import com.quaratra.dond.display.screens.popups.rate.RatePopup;
import com.quaratra.dond.display.screens.popups.throwback.ThrowbackPopup;
import com.quaratra.dond.display.screens.popups.throwback.ThrowbackSuccessPopup;
import com.quaratra.dond.display.screens.popups.tokensfree.TokensFreePopup;
import com.quaratra.dond.display.screens.popups.tournamentresults.TournamentResultsPopup;
import com.quaratra.dond.display.screens.powerchips.PowerchipsScreen;
import com.quaratra.dond.display.screens.results.ResultsScreen;
import com.quaratra.dond.display.screens.settings.SettingsScreen;
import com.quaratra.dond.display.screens.spinner.SpinnerScreen;
import com.quaratra.dond.display.screens.splash.SplashScreen;
import com.quaratra.dond.display.screens.studio.StudioScreen;
import com.quaratra.dond.display.screens.tournament.TournamentScreen;
import com.quaratra.dond.display.threed.CaseView;
import com.quaratra.dond.display.threed.MenuBGView;
import com.quaratra.dond.display.threed.studio.StudioView;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.GameGoal;
import com.quaratra.dond.domain.GameSettings;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.domain.PowerchipType;
import com.quaratra.dond.domain.Tournament;
import com.quaratra.dond.exceptions.AssetsException;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.game.GameController;
import com.quaratra.dond.helpers.AudioHelper;
import com.quaratra.dond.network.NetworkManager;
import com.quaratra.dond.persistance.Persistance;
import com.quaratra.dond.platform.PlatformService;
import com.quaratra.dond.tracking.TrackingService;

/**
 * The hub of the game: starts it, holds its data, shows the screens and popups and starts each
 * game. Screens and popups are built once, when first shown, and reused; each game gets a new
 * StudioScreen and StudioView.
 */
public class DondFacade {

	/**
	 * The five ordinary modes carry level 0 and the tournaments their level; a non-zero level is
	 * what makes a game load fetch opponents and require them.
	 */
	public enum GameType {
		SOLO(0), KNOCK_OUT(0), THREE_STRIKES(0), PAIR_DEAL(0), BANK_IT(0), TOURNAMENT_1(1), TOURNAMENT_2(2), TOURNAMENT_3(3);

		private final int tournamentLevel;

		GameType(int tournamentLevel) {
			this.tournamentLevel = tournamentLevel;
		}

		/** The tournament level, 1 to 3; 0 for the other types. */
		public int getTournamentLevel() {
			return tournamentLevel;
		}
	}

	private static DondFacade instance;

	/** Set by the results screen after its first ad, read once by the home screen. */
	public boolean showNoAdsPopup;
	public boolean showedNoAds;

	private Dond dond;
	/**
	 * Captured in startup; onRenderThread compares the current thread with it to run work directly
	 * or post it to the render loop.
	 */
	private Thread renderThread;
	private final NetworkManager networkManager = new NetworkManager();
	private Persistance persistance;

	private GameSettings gameSettings;
	// The config and the opponents come from HTTP threads; each is set before its flag.
	private volatile GameConfig gameConfig;
	private Player player;
	/**
	 * Set by either outcome of the config request, so the menu load waits for an answer, not for
	 * success.
	 */
	private volatile boolean configAnswered;

	/** The load the loading screen is running: false for the menu, true for a game. */
	private boolean loadingGame;
	/**
	 * True when this menu load follows a game; loadAndShowMenu copies it from loadingGame before
	 * load overwrites that.
	 */
	private boolean menuAfterGame;
	/**
	 * True while the common groups load in the background; update polls Assets until done, and
	 * splashScreenFinished blocks to finish them.
	 */
	private boolean commonAssetsLoading;

	/**
	 * Built screens and popups keyed by class; get fills it on first use.
	 */
	private final ObjectMap<Class<?>, Screen> screens = new ObjectMap<Class<?>, Screen>();
	/**
	 * Screens to go back to: showScreen pushes the outgoing screen when remember is true, and
	 * showPreviousScreen pops it.
	 */
	private final Array<Screen> history = new Array<Screen>();
	private Screen currentScreen;
	private StudioScreen studioScreen;
	private StudioView studioView;
	private CaseView caseView;
	private MenuBGView menuBGView;

	private GameType selectedGameType;
	private Array<PowerchipType> selectedPowerchips;
	private Array<Game.PlayerInfo> tournamentOpponents;
	/**
	 * True once the tournament request answers either way, or at once for games that need no
	 * opponents.
	 */
	private volatile boolean opponentsAnswered;
	private int gamesPerSession;

	public static DondFacade getInstance() {
		if (instance == null) {
			instance = new DondFacade();
		}
		return instance;
	}

	// --- start-up, called by Dond.create, then by the splash and loading screens ---

	public void startup(Dond dond) {
		this.dond = dond;
		// Must run on the render thread, since every later thread check compares against this.
		renderThread = Thread.currentThread();
		Assets assets = Assets.getInstance();
		assets.initialize();
		try {
			assets.loadAssetsInfo();
		} catch (AssetsException e) {
			// A bad assets index stops start-up with an unchecked exception.
			throw new RuntimeException(e);
		}
		// The splash screen takes its textures in its constructor.
		assets.loadAssetsGroup(Assets.GROUP_SPLASH);
		assets.finishLoading();
		display(new SplashScreen());
	}

	public void initData() {
		persistance = Persistance.getInstance();
		gameSettings = persistance.loadGameSettings();
		if (gameSettings == null) {
			gameSettings = new GameSettings();
		}
		// GameConfig has no defaults: the saved config, else the one shipped with the assets,
		// stands until the server's arrives.
		gameConfig = persistance.loadGameConfig();
		if (gameConfig == null) {
			gameConfig = new Json().fromJson(GameConfig.class, Gdx.files.internal(Assets.ASSETS_ROOT + "config.json"));
		}
		// The request completes on another thread; onSuccess saves and swaps in the new config,
		// and both callbacks release the menu load through configAnswered.
		networkManager.loadGameConfig(new NetworkManager.GameConfigRequestCallback() {
			@Override
			public void onSuccess(GameConfig config) {
				persistance.saveGameConfig(config);
				gameConfig = config;
				configAnswered = true;
			}

			@Override
			public void onFailure() {
				configAnswered = true;
			}
		});

		player = persistance.loadPlayer();
		if (player == null) {
			player = new Player();
			player.setXp(0);
		}
		// Old tokens and XP are added once; the flag is saved with the player by savePlayer below,
		// so later launches skip this.
		if (!player.updatedLegacyData) {
			player.addTokens(getPlatformService().getOldTokens());
			player.addXp(getPlatformService().getOldXP());
			player.updatedLegacyData = true;
		}
		// Every launch records the funnel event and updates day and session counts before saving.
		player.completeFunnelEvent(Player.FUNNEL_STATE_APP_LAUNCH);
		player.calculateConsecutiveDays();
		player.incrementSessionCounters();
		savePlayer();
	}

	public void loadCommonAssets() {
		Assets.getInstance().loadAssetsGroup(Assets.GROUP_LOADING);
		Assets.getInstance().loadAssetsGroup(Assets.GROUP_COMMON);
		// Loading goes on in the background; update clears the flag when Assets reports it done.
		commonAssetsLoading = true;
	}

	public void splashScreenFinished() {
		// Blocks for whatever of the common groups is still loading, so the menu never starts with
		// them half loaded.
		Assets.getInstance().finishLoading();
		commonAssetsLoading = false;
		setDefaultCallbacks();
		loadAndShowMenu();
	}

	/**
	 * Purchases and offer rewards that reach no screen are credited here: a token pack adds its
	 * configured tokens, an offer reward its balance. Set once the popups' assets are loaded,
	 * since an offer wall may hand over rewards queued before.
	 */
	private void setDefaultCallbacks() {
		getBillingService().setDefaultCallback(new BillingService.Callback() {
			@Override
			public void onSuccess(String sku) {
				// Credits each configured pack whose sku matches, so an unknown sku credits
				// nothing; a matching pack of 500 tokens adds 500 and saves.
				for (int i = 0; i < gameConfig.tokenPrices.size; i++) {
					if (gameConfig.tokenPrices.get(i).sku.equals(sku)) {
						player.addTokens(gameConfig.tokenPrices.get(i).tokens);
						savePlayer();
					}
				}
			}
		});
		getAdsService().setOfferCallback(new AdsService.OfferCallback() {
			@Override
			public void onRedeem(int balance) {
				// A zero or negative balance is ignored, so no popup shows; showEarnedTokensPopup
				// posts to the render thread if this arrives from elsewhere.
				if (balance > 0) {
					player.addTokens(balance);
					savePlayer();
					showEarnedTokensPopup(EarnTokensPopup.ResultType.SUCCESS, balance);
				}
			}

			@Override
			public void offerUnavailable() {
			}
		});
	}

	public void loadAndShowMenu() {
		// Reads loadingGame before load(false) overwrites it: it is true only when the previous
		// load was a game, which marks this as the menu after a game.
		menuAfterGame = loadingGame;
		load(false);
	}

	public void loadAndShowGame() {
		load(true);
	}

	private void load(boolean game) {
		loadingGame = game;
		AudioHelper.getInstance().stopAll();
		// Shown without remember, so the history is cleared on each load.
		showScreen(LoadingScreen.class, false);
	}

	public void startedResourcesLoading() {
		// The menu load needs only the menus group; isRequiredDataLoaded then waits on
		// configAnswered.
		if (!loadingGame) {
			Assets.getInstance().loadAssetsGroup(Assets.GROUP_MENUS);
			return;
		}
		Assets.getInstance().loadAssetsGroup(Assets.GROUP_GAME);
		// Cleared so opponents from an earlier tournament cannot pass the null check in
		// loadingScreenFinished.
		tournamentOpponents = null;
		// BANK_IT has level 0, so no request is made and the flag is true at once; TOURNAMENT_2
		// has level 2, so the flag stays false until the request answers.
		opponentsAnswered = selectedGameType.getTournamentLevel() == 0;
		if (!opponentsAnswered) {
			FBService fb = getFbService();
			// Without a valid session no user id is sent, but the active token still is.
			String fbId = fb.hasValidSession() ? fb.getSessionUser().getId() : null;
			networkManager.loadTournament(fbId, fb.getActiveToken(), new NetworkManager.TournamentRequestCallback() {
				@Override
				public void onSuccess(Array<Game.PlayerInfo> opponents) {
					tournamentOpponents = opponents;
					opponentsAnswered = true;
				}

				@Override
				public void onFailure() {
					opponentsAnswered = true;
				}
			});
		}
	}

	public void finishedResourcesLoading() {
		if (!loadingGame) {
			getMenuBGView();
			return;
		}
		ModelRenderer.getInstance().initialize();
		// The view makes a new frame buffer for each game's models, so each game gets a new view.
		if (studioView != null) {
			// The previous game's view is disposed before it is replaced.
			studioView.dispose();
		}
		studioView = new StudioView();
		studioView.initialize();
	}

	public boolean isRequiredDataLoaded() {
		// The loading screen waits on the flag for whichever load is running.
		return loadingGame ? opponentsAnswered : configAnswered;
	}

	public void loadingScreenFinished() {
		if (!loadingGame) {
			startMenuBGMusic();
			if (menuAfterGame) {
				// Home locks its game modes by the player's level when it is built, so after a game
				// it is built again.
				screens.remove(HomeScreen.class);
			}
			// Sign-in is offered at start-up and after a log-out, not after each game.
			if (menuAfterGame || getFbService().hasValidSession()) {
				showHomeOrSpinnerScreen();
			} else {
				showScreen(FBConnectScreen.class, false);
			}
		} else if (selectedGameType.getTournamentLevel() > 0 && tournamentOpponents == null) {
			// When no opponents arrived, the tournament is abandoned with an alert and the menu is
			// loaded instead.
			getPlatformService().showAlert("No Connectivity!", "You need to be connected to the Internet to play Tournament mode.");
			loadAndShowMenu();
		} else {
			// The studio must be the current screen before the game's first frame.
			if (studioScreen != null) {
				// The previous game's studio screen is disposed and the history cleared, so going
				// back from the game has nothing to return to.
				studioScreen.dispose();
			}
			studioScreen = new StudioScreen();
			history.clear();
			display(studioScreen);
			GameController.getInstance().startNewGame();
		}
	}

	public void update(float dt) {
		GameController.getInstance().update(dt);
		AudioHelper.getInstance().update();
		// Once Assets.update answers true the flag is cleared, so it is no longer polled.
		if (commonAssetsLoading && Assets.getInstance().update()) {
			commonAssetsLoading = false;
		}
	}

	// --- screens ---

	public void showHomeOrSpinnerScreen() {
		// The spinner replaces home whenever player.checkToShowSpinner answers true.
		showScreen(player.checkToShowSpinner() ? SpinnerScreen.class : HomeScreen.class, false);
	}

	public void showHomeScreen() {
		showScreen(HomeScreen.class, false);
	}

	public void showSettingsScreen() {
		showScreen(SettingsScreen.class, true);
	}

	public void showCreditsScreen() {
		showScreen(CreditsScreen.class, true);
	}

	public void showTournamentScreen() {
		showScreen(TournamentScreen.class, true);
	}

	public void showBuyTokensScreen() {
		showScreen(BuyTokensScreen.class, true);
	}

	public void showFreeTokensScreen() {
		showScreen(FreeTokensScreen.class, true);
	}

	public void showPowerchipsScreen(GameType gameType) {
		showScreen(PowerchipsScreen.class, true, gameType);
	}

	public void showResultsScreen(Game game, int level, int xp) {
		showScreen(ResultsScreen.class, false, game, level, xp);
	}

	public void showPreviousScreen() {
		// Reposts itself each frame while a transition runs; with an empty history it does
		// nothing.
		onRenderThread(new Runnable() {
			public void run() {
				if (getMainDisplay().isChangingScreen()) {
					Gdx.app.postRunnable(this);
				} else if (history.size > 0) {
					display(history.pop());
				}
			}
		});
	}

	/**
	 * Shows the screen of that class on the render thread, once the display has finished any
	 * transition (it ignores a screen asked for during one). Screens opened from another screen
	 * are remembered for showPreviousScreen; the others start the history afresh.
	 */
	private void showScreen(final Class<? extends Screen> type, final boolean remember, final Object... params) {
		onRenderThread(new Runnable() {
			public void run() {
				if (getMainDisplay().isChangingScreen()) {
					// The same runnable retries on a later frame until the transition ends, so the
					// request is delayed, not dropped.
					Gdx.app.postRunnable(this);
					return;
				}
				if (!remember) {
					history.clear();
				} else if (currentScreen != null) {
					history.add(currentScreen);
				}
				display(get(type), params);
			}
		});
	}

	private void display(Screen screen, Object... params) {
		currentScreen = screen;
		getMainDisplay().showScreen(screen, params);
	}

	@SuppressWarnings("unchecked")
	private <T extends Screen> T get(Class<T> type) {
		// Each class is built once with its public no-argument constructor and cached, so later
		// shows reuse the same instance and its state.
		Screen screen = screens.get(type);
		if (screen == null) {
			try {
				screen = type.getConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				// A class without a public no-argument constructor fails here with an unchecked
				// exception.
				throw new RuntimeException(e);
			}
			screens.put(type, screen);
		}
		return (T) screen;
	}

	private void onRenderThread(Runnable runnable) {
		// On the render thread the work runs at once, in order with the caller; from any other
		// thread it waits for the next loop pass.
		if (Thread.currentThread() == renderThread) {
			runnable.run();
		} else {
			Gdx.app.postRunnable(runnable);
		}
	}

	public void showQuitAppDialog() {
		// Cancel does nothing; OK runs quitApp on the render thread, which posts finish to the UI
		// thread.
		getPlatformService().showConfirm("Quit", "Are you sure you want to quit?", new Runnable() {
			public void run() {
				getPlatformService().quitApp();
			}
		}, new Runnable() {
			public void run() {
			}
		});
	}

	public void startMenuBGMusic() {
		AudioHelper.getInstance().playMusic("music_titleandwintheme", true, 1f);
	}

	// --- popups ---

	private void showPopup(final Class<? extends BasePopup> type, final Object... params) {
		onRenderThread(new Runnable() {
			public void run() {
				// Popups do not wait for transitions and leave the screen history alone.
				getMainDisplay().showPopup(get(type), params);
			}
		});
	}

	public void hidePopup(final BasePopup popup) {
		onRenderThread(new Runnable() {
			public void run() {
				getMainDisplay().hidePopup(popup);
			}
		});
	}

	public void hidePausePopup() {
		onRenderThread(new Runnable() {
			public void run() {
				getMainDisplay().hidePopup(get(PausePopup.class));
			}
		});
	}

	public void showPausePopup(Runnable resume, Runnable quit) {
		showPopup(PausePopup.class, resume, quit);
	}

	public void showEarnedTokensPopup(EarnTokensPopup.ResultType type, int amount) {
		// The result type is passed as its ordinal, so the popup must map it back in the enum's
		// order.
		showPopup(EarnTokensPopup.class, type.ordinal(), amount);
	}

	public void showFreeSpinPopup(Runnable callback) {
		showPopup(FreeSpinPopup.class, callback);
	}

	public void showNoAdsPopup(Runnable callback) {
		showPopup(NoAdsPopup.class, callback);
	}

	public void showTokensFreePopup() {
		showPopup(TokensFreePopup.class);
	}

	public void showRatePopup() {
		showPopup(RatePopup.class);
	}

	public void showLowTokensPopup() {
		showPopup(LowTokensPopup.class);
	}

	public void showLevelUpPopup(int level, boolean unlocked, Runnable callback) {
		showPopup(LevelUpPopup.class, level, unlocked, callback);
	}

	public void showNotReadyYetPopup(int level, boolean comingSoon) {
		showPopup(NotReadyYetPopup.class, level, comingSoon);
	}

	public void showGameGoalPopup(GameGoal goal, Runnable callback) {
		showPopup(GameGoalPopup.class, goal, callback);
	}

	public void showGameGoalResultPopup(GameGoal goal, Runnable callback) {
		showPopup(GameGoalResultPopup.class, goal, callback);
	}

	public void showTournamentResultsPopup(Tournament tournament, Runnable callback) {
		showPopup(TournamentResultsPopup.class, tournament, callback);
	}

	public void showThrowbackSuccessPopup(Runnable callback) {
		showPopup(ThrowbackSuccessPopup.class, callback);
	}

	public void showThrowbackPopup(final AdsService.AdCallback callback) {
		onRenderThread(new Runnable() {
			public void run() {
				// The callback is set on the cached popup before it shows, replacing any from an
				// earlier call.
				ThrowbackPopup popup = get(ThrowbackPopup.class);
				popup.setAdCallback(callback);
				getMainDisplay().showPopup(popup);
			}
		});
	}

	// --- the game ---

	public void setSelectedGameType(GameType gameType) {
		selectedGameType = gameType;
	}

	public GameType getSelectedGameType() {
		return selectedGameType;
	}

	public void setSelectedPowerchips(Array<PowerchipType> powerchips) {
		selectedPowerchips = powerchips;
	}

	public Array<PowerchipType> getSelectedPowerchips() {
		return selectedPowerchips;
	}

	public Array<Game.PlayerInfo> getTournamentOpponents() {
		return tournamentOpponents;
	}

	public StudioScreen getStudioScreen() {
		return studioScreen;
	}

	public StudioView getStudioView() {
		return studioView;
	}

	public CaseView getCaseView() {
		// Built on first request and kept until dispose, unlike the per-game studio view.
		if (caseView == null) {
			caseView = new CaseView();
			caseView.initialize();
		}
		return caseView;
	}

	public MenuBGView getMenuBGView() {
		if (menuBGView == null) {
			menuBGView = new MenuBGView();
			menuBGView.initialize();
		}
		return menuBGView;
	}

	public String getPlayerName() {
		return getFbService().hasValidSession() ? getFbService().getSessionUser().getName() : "Guest";
	}

	public void incrementGamesPerSession() {
		gamesPerSession++;
	}

	public int getGamesPerSession() {
		return gamesPerSession;
	}

	// --- data and services ---

	public GameConfig getGameConfig() {
		return gameConfig;
	}

	public GameSettings getGameSettings() {
		return gameSettings;
	}

	public Player getPlayer() {
		return player;
	}

	/** Synchronized: billing and offer rewards save from their own threads. */
	public synchronized void savePlayer() {
		persistance.savePlayer(player);
	}

	public void saveGameSettings() {
		persistance.saveGameSettings(gameSettings);
	}

	public NetworkManager getNetworkManager() {
		return networkManager;
	}

	public boolean isNetworkAvailable() {
		return getPlatformService().isNetworkAvailable();
	}

	/**
	 * These getters delegate to Dond, so they work only after startup has stored it.
	 */
	public AppStore getAppStore() {
		return dond.getAppStore();
	}

	public MainDisplay getMainDisplay() {
		return dond.getMainDisplay();
	}

	public FBService getFbService() {
		return dond.getFbService();
	}

	public PlatformService getPlatformService() {
		return dond.getPlatformService();
	}

	public AdsService getAdsService() {
		return dond.getAdsService();
	}

	public AnalyticsService getAnalyticsService() {
		return dond.getAnalyticsService();
	}

	public BillingService getBillingService() {
		return dond.getBillingService();
	}

	public TrackingService getTrackingService() {
		return dond.getTrackingService();
	}

	public void dispose() {
		// Disposes every cached screen and popup, then the studio pieces and shared views, and
		// last the audio, network textures and assets.
		for (Screen screen : screens.values()) {
			screen.dispose();
		}
		screens.clear();
		history.clear();
		currentScreen = null;
		if (studioScreen != null) {
			studioScreen.dispose();
			studioScreen = null;
		}
		if (studioView != null) {
			studioView.dispose();
			studioView = null;
		}
		if (caseView != null) {
			caseView.dispose();
			caseView = null;
		}
		if (menuBGView != null) {
			menuBGView.dispose();
			menuBGView = null;
		}
		AudioHelper.getInstance().dispose();
		NetworkTextures.getInstance().dispose();
		Assets.getInstance().dispose();
	}
}
