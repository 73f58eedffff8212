/*
 * Drives the Android-side services one at a time against a bare Robolectric activity, checking
 * what their callbacks report when there is no network, a purchase is unpaid, a sign-in is
 * refused, or an ad network has no ad ready. Each callback factory below writes a labelled line
 * into one shared list, so a test checks the whole order of outcomes by comparing the list's text.
 * Services that need an activity get it through created, which runs their creation hook first; the
 * ad services are initialized directly. Static flags on the ad SDK stubs are set inside try blocks
 * and reset in finally, so a failing test leaves no ad marked loaded for the next one.
 */
package com.quaratra.dond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.ads.providers.ApplovinService;
import com.quaratra.dond.ads.providers.VungleService;
import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.facebook.FBUser;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.signin.SignIn;
import stubs.store.Store;

/**
 * The services MainActivity creates, on their error paths: no network, a refused purchase, a
 * refused sign-in; and the ad networks' services telling each ad its own outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Rebuilt before each test by setup(), which runs the full create-start-resume lifecycle, so
	 * services get an activity that is already showing.
	 */
	private Activity activity;
	/**
	 * Every callback below writes here as its label plus its outcome, and assertions compare the
	 * list's toString, e.g. "[screen failed]"; JUnit makes a new test instance for each test, so
	 * the list starts empty, and tests with a second phase clear it themselves.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs the service's creation hook with no saved state before the test uses it, and returns
	 * the same service so creation and declaration fit on one line.
	 */
	private <T extends ActivityLifecycleListener> T created(T service) {
		service.onActivityCreated(activity, null);
		return service;
	}

	/**
	 * The name prefix lets a default callback and a per-purchase one be told apart in heard, as in
	 * "default paid turn_off_ads" next to "screen paid turn_off_ads".
	 */
	private BillingService.Callback billing(final String name) {
		return new BillingService.Callback() {
			@Override
			public void onSuccess(String sku) {
				heard.add(name + " paid " + sku);
			}

			@Override
			public void onFailure() {
				heard.add(name + " failed");
			}
		};
	}

	/**
	 * adFailedVideo is recorded apart from adFailed, so the video cases below expect "video video
	 * failed", which is the label followed by the outcome.
	 */
	private AdsService.AdCallback ad(final String name) {
		return new AdsService.AdCallback() {
			@Override
			public void adSuccess() {
				heard.add(name + " shown");
			}

			@Override
			public void adFailed() {
				heard.add(name + " failed");
			}

			@Override
			public void adFailedVideo() {
				heard.add(name + " video failed");
			}
		};
	}

	/**
	 * onRedeem records the balance it is handed, and a video that pays no reward shows up here as
	 * "offer unavailable".
	 */
	private AdsService.OfferCallback offer(final String name) {
		return new AdsService.OfferCallback() {
			@Override
			public void onRedeem(int balance) {
				heard.add(name + " redeemed " + balance);
			}

			@Override
			public void offerUnavailable() {
				heard.add(name + " unavailable");
			}
		};
	}

	@Test
	public void applovinTellsEachAdItsOwnOutcome() {
		ApplovinService applovin = new ApplovinService();
		applovin.initialize(activity);
		// The stubs' static loaded flags make both ad kinds available for the calls in the try;
		// finally clears them, so the no-video case below and later tests find nothing loaded.
		AppLovinInterstitialAdDialog.loaded = true;
		AppLovinIncentivizedInterstitial.loaded = true;
		try {
			// an interstitial shown and closed is a success, and not failed by a later video
			applovin.showInterstitial(activity, ad("interstitial"));
			// a watched video whose reward could not be checked fails its callbacks
			applovin.showVideo(offer("offer"), ad("video"));
			// Fires the stubbed reward listener of the shown video with a failed validation, which
			// must reach the video's ad callback and then its offer callback, in that order.
			AppLovinIncentivizedInterstitial.shownRewardListener.validationRequestFailed(null, -1);
		} finally {
			AppLovinInterstitialAdDialog.loaded = false;
			AppLovinIncentivizedInterstitial.loaded = false;
		}
		assertEquals("[interstitial shown, video video failed, offer unavailable]", heard.toString());

		// no video loaded: its callbacks hear so at once
		heard.clear();
		applovin.showVideo(offer("offer"), ad("video"));
		assertEquals("[video video failed, offer unavailable]", heard.toString());
	}

	@Test
	public void vungleFailsOnlyTheAdThatDidNotPlay() {
		VungleService vungle = new VungleService();
		vungle.initialize(activity, "app");
		// Only the interstitial sees a cached ad; the video shown after finally finds none, so
		// just its ad callback fails and, unlike Applovin above, the offer callback is never
		// called.
		VunglePub.cached = true;
		try {
			vungle.showInterstitial(ad("interstitial"));
		} finally {
			VunglePub.cached = false;
		}
		vungle.showVideo(offer("offer"), ad("video"));
		assertEquals("[interstitial shown, video video failed]", heard.toString());
	}

	@Test
	public void withoutNetworkTheAlertSaysSoOnTheUiThread() throws Exception {
		AndroidPlatformService platform = created(new AndroidPlatformService());
		// The shadow connectivity manager starts out with an active network, so this check holds
		// until the test clears it.
		assertTrue(platform.isNetworkAvailable());

		// Clearing the active network info is what makes isNetworkAvailable report no connection.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(platform.isNetworkAvailable());

		// showAlert is called off the main thread; idling the main looper afterwards runs whatever
		// it posted there, so the dialog can only be showing if the alert was handed to the UI
		// thread.
		Thread renderThread = new Thread(() -> platform.showAlert("No connectivity!", "You need to be connected."));
		renderThread.start();
		renderThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("You need to be connected.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}

	/** Decoded as a device decodes them: the legacy shadow would make a blank bitmap of any bytes. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bytesThatAreNoImageDecodeToNull() {
		assertNull(new ImageProcessingServiceImpl().decodeImage("not an image".getBytes()));
	}

	@Test
	public void anUnpaidPurchaseFailsAndOnlyAPaidOneIsCreditedAndOwned() {
		BillingServiceImpl billing = created(new BillingServiceImpl());
		billing.setDefaultCallback(billing("default"));

		// An unpaid SKU fails only the per-purchase callback; the default callback hears nothing
		// and the product is not owned.
		billing.purchaseProduct("turn_off_ads", billing("screen"));
		assertEquals("[screen failed]", heard.toString());
		assertFalse(billing.restoreProduct("turn_off_ads"));

		heard.clear();
		// Marking the SKU paid in the store stub makes the same purchase succeed: both callbacks
		// hear it, the default one first, and restoreProduct then finds it owned.
		Store.pay("turn_off_ads");
		billing.purchaseProduct("turn_off_ads", billing("screen"));
		assertEquals("[default paid turn_off_ads, screen paid turn_off_ads]", heard.toString());
		assertTrue(billing.restoreProduct("turn_off_ads"));
	}

	@Test
	public void aRefusedSignInLeavesNoSessionToPostWith() {
		FBServiceImpl fb = created(new FBServiceImpl());
		FBService.OpenSessionCallback session = new FBService.OpenSessionCallback() {
			@Override
			public void onSuccess(FBUser user) {
				heard.add("signed in " + user.getId());
			}

			@Override
			public void onFailure() {
				heard.add("refused");
			}
		};

		// The stub refuses sign-in while this flag is set; finally clears it so the second
		// openSession below, and later tests, are let through.
		SignIn.setRefusing(true);
		try {
			fb.openSession(session);
		} finally {
			SignIn.setRefusing(false);
		}
		assertEquals("[refused]", heard.toString());
		assertFalse(fb.hasValidSession());
		assertNull(fb.getActiveToken());
		// With no session, publishFeed fails its callback before the assertion runs, and nothing
		// is posted.
		fb.publishFeed("I reached Level 2!", "I did it!", "", "https://itunes.apple.com/app/id1", null, new FBService.PublishFeedCallback() {
			@Override
			public void onSuccess(Object result) {
				heard.add("posted");
			}

			@Override
			public void onFailure() {
				heard.add("not posted");
			}
		});
		assertEquals("[refused, not posted]", heard.toString());

		heard.clear();
		fb.openSession(session);
		// The expected text takes its id from the session user, so the test does not depend on
		// which user the stub signs in.
		FBUser user = fb.getSessionUser();
		assertEquals("[signed in " + user.getId() + "]", heard.toString());
		assertTrue(fb.hasValidSession());
		assertTrue(fb.getActiveToken().length() > 0);
	}
}
