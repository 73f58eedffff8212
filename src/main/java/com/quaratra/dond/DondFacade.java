package com.quaratra.dond;

import com.quaratra.dond.display.screens.BasePopup;
import com.badlogic.gdx.utils.Array;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.analytics.AnalyticsService;
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.display.MainDisplay;
import com.quaratra.dond.display.screens.popups.earntokens.EarnTokensPopup;
import com.quaratra.dond.display.screens.studio.StudioScreen;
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
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.network.NetworkManager;
import com.quaratra.dond.platform.PlatformService;
import com.quaratra.dond.tracking.TrackingService;

public class DondFacade {

	public enum GameType {
		SOLO, KNOCK_OUT, THREE_STRIKES, PAIR_DEAL, BANK_IT, TOURNAMENT_1, TOURNAMENT_2, TOURNAMENT_3;

		public int getValue() {
			return 0;
		}
	}

	private static DondFacade instance;

	public boolean showNoAdsPopup;
	public boolean showedNoAds;

	private Dond dond;

	public static DondFacade getInstance() {
		if (instance == null) {
			instance = new DondFacade();
		}
		return instance;
	}

	public GameConfig getGameConfig() {
		return null;
	}

	public AnalyticsService getAnalyticsService() {
		return dond.getAnalyticsService();
	}

	public AppStore getAppStore() {
		return dond.getAppStore();
	}

	public Player getPlayer() {
		return null;
	}

	public boolean isNetworkAvailable() {
		return false;
	}

	public AdsService getAdsService() {
		return dond.getAdsService();
	}

	public void savePlayer() {
	}

	public FBService getFbService() {
		return dond.getFbService();
	}

	public PlatformService getPlatformService() {
		return dond.getPlatformService();
	}

	public GameSettings getGameSettings() {
		return null;
	}

	public void showEarnedTokensPopup(EarnTokensPopup.ResultType type, int amount) {
	}

	public void showPreviousScreen() {
	}

	public void saveGameSettings() {
	}

	public GameType getSelectedGameType() {
		return null;
	}

	public void showPowerchipsScreen(GameType gameType) {
	}

	public void showFreeTokensScreen() {
	}

	public BillingService getBillingService() {
		return dond.getBillingService();
	}

	public void showBuyTokensScreen() {
	}

	public void showHomeOrSpinnerScreen() {
	}

	public void loadAndShowMenu() {
	}

	public CaseView getCaseView() {
		return null;
	}

	public void showQuitAppDialog() {
	}

	public void showNotReadyYetPopup(int level, boolean tokens) {
	}

	public void showNoAdsPopup(Runnable callback) {
	}

	public void showFreeSpinPopup(Runnable callback) {
	}

	public Array<Game.PlayerInfo> getTournamentOpponents() {
		return null;
	}

	public StudioView getStudioView() {
		return null;
	}

	public String getPlayerName() {
		return null;
	}

	public NetworkManager getNetworkManager() {
		return null;
	}

	public MenuBGView getMenuBGView() {
		return null;
	}

	public void update(float dt) {
	}

	public void startup(Dond dond) {
		this.dond = dond;
	}

	public void startedResourcesLoading() {
	}

	public void startMenuBGMusic() {
	}

	public void splashScreenFinished() {
	}

	public void showTournamentScreen() {
	}

	public void showTournamentResultsPopup(Tournament tournament, Runnable callback) {
	}

	public void showTokensFreePopup() {
	}

	public void showThrowbackSuccessPopup(Runnable callback) {
	}

	public void showThrowbackPopup(AdsService.AdCallback callback) {
	}

	public void showSettingsScreen() {
	}

	public void showResultsScreen(Game game, int level, int xp) {
	}

	public void showRatePopup() {
	}

	public void showPausePopup(Runnable resume, Runnable quit) {
	}

	public void showLowTokensPopup() {
	}

	public void showLevelUpPopup(int level, boolean unlocked, Runnable callback) {
	}

	public void showHomeScreen() {
	}

	public void showGameGoalResultPopup(GameGoal goal, Runnable callback) {
	}

	public void showGameGoalPopup(GameGoal goal, Runnable callback) {
	}

	public void showCreditsScreen() {
	}

	public void setSelectedPowerchips(Array<PowerchipType> powerchips) {
	}

	public Array<PowerchipType> getSelectedPowerchips() {
		return null;
	}

	public void setSelectedGameType(GameType gameType) {
	}

	public void loadingScreenFinished() {
	}

	public void loadCommonAssets() {
	}

	public void loadAndShowGame() {
	}

	public boolean isRequiredDataLoaded() {
		return false;
	}

	public void initData() {
	}

	public void incrementGamesPerSession() {
	}

	public int getGamesPerSession() {
		return 0;
	}

	public void hidePopup(BasePopup popup) {
	}

	public void hidePausePopup() {
	}

	public TrackingService getTrackingService() {
		return dond.getTrackingService();
	}

	public StudioScreen getStudioScreen() {
		return null;
	}

	public MainDisplay getMainDisplay() {
		return dond.getMainDisplay();
	}

	public void finishedResourcesLoading() {
	}

	public void dispose() {
	}
}
