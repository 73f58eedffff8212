package com.quaratra.dond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.draratix.android.sdk.DraraTixHelper;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.domain.Player;
import com.quaratra.dond.host.GdxHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.store.Store;

/**
 * The services as MainActivity joins them to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Each test must set this before anything can fail, since tearDown reads it and would throw on
	 * null.
	 */
	private GdxHost host;

	@After
	public void tearDown() {
		// a finishing activity disposes the game, so the next one starts afresh
		host.getActivity().finish();
		host.stop();
	}

	@Test
	public void backClosesAnOpenChartboostAdFirst() {
		host = GdxHost.start(MainActivity.class);
		Chartboost.cacheInterstitial("Main Menu");
		Dond.getInstance().getAdsService().showInterstitialAd(AdsService.Provider.CHARTBOOST, "Main Menu", null);

		host.getActivity().onBackPressed();

		// the ad was closed by that back press, so there is none left to close
		assertFalse(Chartboost.onBackPressed());
	}

	@Test
	public void aPaidTokenPackAndAnOfferRewardAreCreditedWithNoScreenAsking() {
		host = GdxHost.start(MainActivity.class);
		DondFacade facade = DondFacade.getInstance();
		// an offer reward before there is a default callback is queued for it
		assertTrue(host.runUntil(() -> facade.getGameConfig() != null, 60000));
		MonetizationManager.redeem(new RedeemRewardData(Arrays.asList(new Reward("3", "Tokens", 4))));
		// the default callbacks are set when the splash screen is over and the menus are loaded
		assertTrue(host.runUntil(() -> facade.getMainDisplay().getStage().getRoot().findActor("play_as_guest_btn") != null, 60000));
		Player player = facade.getPlayer();
		// The second token pack in the config, so the served config must list at least two.
		GameConfig.TokenPriceInfo pack = facade.getGameConfig().tokenPrices.get(1);
		int tokens = player.getTokens();

		// Before Store.pay the purchase fails, so the balance must not move.
		facade.getBillingService().purchaseProduct(pack.sku, null);
		assertEquals(tokens, player.getTokens());
		Store.pay(pack.sku);
		// With a null callback, any credit here can only come from the default callback.
		facade.getBillingService().purchaseProduct(pack.sku, null);
		assertEquals(tokens + pack.tokens, player.getTokens());

		// an offer wall's rewards are summed and cut to whole tokens: 12.5 + 3 credits 15
		MonetizationManager.redeem(new RedeemRewardData(Arrays.asList(new Reward("1", "Tokens", 12.5), new Reward("2", "Tokens", 3))));
		assertEquals(tokens + pack.tokens + 15, player.getTokens());

		// the queued reward was handed over once: a callback set again is not paid it again
		List<Integer> replayed = new ArrayList<>();
		facade.getAdsService().setOfferCallback(new AdsService.OfferCallback() {
			@Override
			public void onRedeem(int balance) {
				replayed.add(balance);
			}

			@Override
			public void offerUnavailable() {
			}
		});
		// The list stays empty because the queued reward was already drained; a replay would add
		// its balance here.
		assertEquals("[]", replayed.toString());
	}

	/** More Free Tokens: the video through the mediation SDK and the marketplace's offer screen. */
	@Test
	public void aWatchedVideoCreditsItsRewardAndNoVideoSaysSo() {
		host = GdxHost.start(MainActivity.class);
		DondFacade facade = DondFacade.getInstance();
		assertTrue(host.runUntil(() -> facade.getMainDisplay().getStage().getRoot().findActor("play_as_guest_btn") != null, 60000));
		List<String> heard = new ArrayList<>();
		AdsService.OfferCallback callback = new AdsService.OfferCallback() {
			@Override
			public void onRedeem(int balance) {
				heard.add("redeemed " + balance);
			}

			@Override
			public void offerUnavailable() {
				heard.add("unavailable");
			}
		};

		facade.getAdsService().showOfferWall(AdsService.Provider.ADCOLONY, callback);
		// Polls up to 20 s because the video's outcome arrives later, not within the call.
		assertTrue(host.runUntil(() -> !heard.isEmpty(), 20000));
		// The balance must be a positive whole number with no leading zero; the failure message
		// shows everything heard.
		assertTrue(heard.toString(), heard.get(0).matches("redeemed [1-9]\\d*"));

		// no user to show an offer to: the marketplace has no video
		heard.clear();
		DraraTixHelper.resetInstance(host.getActivity(), "", "", "");
		facade.getAdsService().showOfferWall(AdsService.Provider.ADCOLONY, callback);
		assertTrue(host.runUntil(() -> !heard.isEmpty(), 20000));
		assertEquals("[unavailable]", heard.toString());
	}
}
