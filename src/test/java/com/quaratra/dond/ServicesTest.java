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

import com.quaratra.dond.billing.BillingService;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.facebook.FBUser;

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
 * refused sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private Activity activity;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private <T extends ActivityLifecycleListener> T created(T service) {
		service.onActivityCreated(activity, null);
		return service;
	}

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

	@Test
	public void withoutNetworkTheAlertSaysSoOnTheUiThread() throws Exception {
		AndroidPlatformService platform = created(new AndroidPlatformService());
		assertTrue(platform.isNetworkAvailable());

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(platform.isNetworkAvailable());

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

		billing.purchaseProduct("turn_off_ads", billing("screen"));
		assertEquals("[screen failed]", heard.toString());
		assertFalse(billing.restoreProduct("turn_off_ads"));

		heard.clear();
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

		SignIn.setRefusing(true);
		try {
			fb.openSession(session);
		} finally {
			SignIn.setRefusing(false);
		}
		assertEquals("[refused]", heard.toString());
		assertFalse(fb.hasValidSession());
		assertNull(fb.getActiveToken());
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
		FBUser user = fb.getSessionUser();
		assertEquals("[signed in " + user.getId() + "]", heard.toString());
		assertTrue(fb.hasValidSession());
		assertTrue(fb.getActiveToken().length() > 0);
	}
}
