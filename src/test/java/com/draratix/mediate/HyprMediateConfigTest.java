/*
 * Drives the mediation SDK through InitResponseHandler with hand-built config responses. It reads
 * the outcome back from the SdkConfig and HyprMediate singletons and from a listener that records
 * each reward and can-show answer. Both singletons outlive a test, so setUp clears SdkConfig's
 * stored instance and re-enables HyprMediate first. Within a test, respond has to run before
 * completeOffer, which needs the marketplace adapter an accepted config sets up.
 */
package com.draratix.mediate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaratra.dond.host.StubServer;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The mediation SDK's rules: how it reads its config, the reward it pays for a completed
 * marketplace offer, and its analytics posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HyprMediateConfigTest {

	private final List<HyprMediateReward> rewards = new ArrayList<HyprMediateReward>();
	private final List<Boolean> canShow = new ArrayList<Boolean>();

	@Before
	public void setUp() throws Exception {
		// Clears the private static instance field so the previous test's config does not carry
		// into this one.
		Field store = SdkConfig.class.getDeclaredField("instance");
		store.setAccessible(true);
		store.set(null, null);
		// The 406 test sets this flag, so it is reset here.
		HyprMediate.getInstance().disabled = false;
		HyprMediate.getInstance().setListener(new HyprMediateListener() {
			public void hyprMediateCanShowAd(boolean adCanBeDisplayed) {
				canShow.add(adCanBeDisplayed);
			}

			public void hyprMediateRewardDelivered(HyprMediateReward reward) {
				rewards.add(reward);
			}

			public void hyprMediateErrorOccurred(HyprMediateError error) {
			}

			public void hyprMediateStartedDisplaying() {
			}

			public void hyprMediateFinishedDisplaying() {
			}
		});
	}

	private static String config(String currency, double ecpm) {
		// The config has a 600-second refresh, analytics switched off and one HyprMarketplace
		// provider. currency is spliced in as raw JSON and ecpm as the provider's eCPM.
		return "{\"configRefreshSeconds\":600,\"analyticsConfiguration\":{\"disabled\":true},"
				+ "\"virtualCurrency\":" + currency + ","
				+ "\"adProviderConfigurations\":[{\"providerName\":\"HyprMarketplace\",\"eCPM\":" + ecpm
				+ ",\"providerID\":7,\"propertyID\":\"\",\"distributorID\":\"d1\"}]}";
	}

	/** Hands the response to the SDK as the config request would; true when init completed. */
	private static JsonObject respond(int status, String json) {
		JsonObject response = JsonParser.parseString(json).getAsJsonObject();
		AtomicBoolean completed = new AtomicBoolean();
		// The handler gets the status and parsed body directly. The runnable sets completed, which
		// the assertion below demands even for refused or 406 responses.
		new InitResponseHandler(HyprMediate.getInstance(), new AtomicBoolean(true), () -> completed.set(true))
				.onResponse(status, response);
		assertTrue(completed.get());
		return response;
	}

	/** Completes an offer on the configured marketplace adapter; the reward it paid. */
	private long completeOffer() {
		HyprMarketplace_HyprAdapter adapter = HyprMediate.getInstance().getMarketplaceAdapter();
		// A null offer is enough here; the amount comes from the newest reward the listener
		// recorded.
		adapter.getDraraTixListener().onOfferCompleted(null);
		return rewards.get(rewards.size() - 1).virtualCurrencyAmount();
	}

	@Test
	public void configSetsUpTheMarketplaceAndItsOfferPaysEcpmTimesRate() {
		long before = System.currentTimeMillis();
		JsonObject response = respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":1,\"rewardMax\":100}", 30));

		assertSame(response, SdkConfig.getInstance().getLastConfig());
		assertEquals(7, SdkConfig.getInstance().getAdapterEntries().get("HyprMarketplace").getId());
		long expires = SdkConfig.getInstance().configExpiration.getTime();
		// A 600-second refresh is 600,000 ms, so the expiry must fall between the times taken
		// before and after the response.
		assertTrue(expires >= before + 600000 && expires <= System.currentTimeMillis() + 600000);
		// 30 eCPM at 500 tokens per unit of revenue: 30 * 500 / 1000
		assertEquals(15, completeOffer());
		assertEquals("Tokens", rewards.get(0).virtualCurrencyName());
	}

	@Test
	public void rewardIsHeldBetweenMinAndMaxAndTruncated() {
		respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":1,\"rewardMax\":100}", 1000));
		// 1000 × 500 / 1000 = 500 is held to rewardMax 100. Without a max it stays 500, and 9.99 ×
		// 300 / 1000 = 2.997 is truncated to 2.
		assertEquals(100, completeOffer());

		respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":1}", 1000));
		assertEquals(500, completeOffer());

		respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":300,\"rewardMin\":1}", 9.99));
		assertEquals(2, completeOffer());
	}

	@Test
	public void ecpmBelowTheMinimumIsRefusedUnlessRewardsRoundUp() {
		respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":5}", 4));
		// 4 × 500 / 1000 = 2 is below rewardMin 5, so no adapter is set up. With roundUp the same
		// config is accepted and pays the minimum, 5.
		assertNull(HyprMediate.getInstance().getMarketplaceAdapter());

		respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":5,\"roundUp\":true}", 4));
		assertNotNull(HyprMediate.getInstance().getMarketplaceAdapter());
		assertEquals(5, completeOffer());
	}

	@Test
	public void aProviderNameWithASpaceKeepsItsAdapterAndPaysItsReward() {
		String config = config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":1}", 30)
				.replace("HyprMarketplace", "Hypr Marketplace");
		respond(200, config);
		HyprMarketplace_HyprAdapter adapter = HyprMediate.getInstance().getMarketplaceAdapter();

		respond(200, config);
		// Sending the same config twice must reuse the adapter instance rather than replace it.
		assertSame(adapter, HyprMediate.getInstance().getMarketplaceAdapter());
		assertEquals(15, completeOffer());
	}

	@Test
	public void anAnsweredAnalyticsPostGivesItsConnectionBack() throws Exception {
		StubServer.start();
		SdkConfig.getInstance().mainActivity = Robolectric.buildActivity(Activity.class).get();
		// on Wi-Fi, as the device is: the event names its connection type
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// getTypeName reads this field, so it is set by reflection to give the event a type name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(SdkConfig.getInstance().mainActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// The pool keeps at most 5 idle connections for 60 seconds. It is installed before respond
		// so the analytics post goes through it.
		ConnectionPool pool = new ConnectionPool(5, 60000);
		SdkConfig.getInstance().client.setConnectionPool(pool);
		respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":1}", 30).replace("{\"disabled\":true}",
				"{\"url\":\"http://config.example/mediate/analytics\",\"authKey\":\"unknown\"}"));

		// the server refuses the unknown key; once answered, the connection is idle in the pool
		AnalyticsReporter.getInstance().reportMediateAvailabilityRequested("test");
		long end = System.currentTimeMillis() + 10000;
		// Polls every 50 ms for up to 10 seconds for the connection to come back to the pool.
		while (pool.getIdleConnectionCount() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(1, pool.getIdleConnectionCount());
	}

	@Test
	public void badConfigChangesNothingAndA406DisablesTheSdk() {
		JsonObject good = respond(200, config("{\"name\":\"Tokens\",\"exchangeRate\":500,\"rewardMin\":1}", 30));

		// This config lacks exchangeRate and is refused, so the earlier config stays. The offer
		// still pays 30 × 500 / 1000 = 15, not the 20 that 40 eCPM would give.
		respond(200, config("{\"name\":\"Tokens\",\"rewardMin\":1}", 40));
		assertSame(good, SdkConfig.getInstance().getLastConfig());
		assertEquals(500, SdkConfig.getInstance().getExchangeRate(), 0);
		assertEquals(15, completeOffer());
		assertFalse(HyprMediate.getInstance().disabled);

		// A 406 status disables the SDK, after which checkInventory reports that no ad can be
		// shown.
		respond(406, "{\"status\":\"error\",\"message\":\"unknown API key\"}");
		assertTrue(HyprMediate.getInstance().disabled);
		HyprMediate.getInstance().checkInventory();
		assertEquals(false, canShow.get(canShow.size() - 1));
	}
}
