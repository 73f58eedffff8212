package com.quaratra.dond;

import static org.junit.Assert.assertFalse;

import com.chartboost.sdk.Chartboost;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.host.GdxHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The back key goes to the activity's listeners first: an open Chartboost ad is closed by it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBackTest {

	@Test
	public void backClosesAnOpenChartboostAdFirst() {
		GdxHost host = GdxHost.start(MainActivity.class);
		Chartboost.cacheInterstitial("Main Menu");
		Dond.getInstance().getAdsService().showInterstitialAd(AdsService.Provider.CHARTBOOST, "Main Menu", null);

		host.getActivity().onBackPressed();

		// the ad was closed by that back press, so there is none left to close
		assertFalse(Chartboost.onBackPressed());
	}
}
