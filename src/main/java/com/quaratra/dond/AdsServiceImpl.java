/*
 * Connects the game's AdsService calls to the Chartboost, HyperMX and NativeX wrappers, choosing a
 * wrapper from the Provider value, and keeps those wrappers in step with the Activity lifecycle.
 * As a listener, it initializes the wrappers when the Activity is created, forwards start and stop
 * to Chartboost, and forwards pause, resume and destroy to NativeX and HyperMX. Its onBackPressed
 * result lets Chartboost consume the back key before the game sees it.
 */
package com.quaratra.dond;

import android.app.Activity;
import android.os.Bundle;

import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.ads.providers.ChartboostService;
import com.quaratra.dond.ads.providers.HyperMXService;
import com.quaratra.dond.ads.providers.NativeXService;
import com.quaratra.dond.ads.providers.VungleService;

public class AdsServiceImpl extends DefaultActivityLifecycleListener implements AdsService, ActivityLifecycleListener {
	
	/**
	 * Guards initialize so the wrappers are set up once, even if onActivityCreated runs again on
	 * the same listener.
	 */
	private boolean initialized = false;
	
	private VungleService vungleService;
	private ChartboostService chartboostService = new ChartboostService();
	private HyperMXService hyperMXService = new HyperMXService();
	private NativeXService nativeXService = new NativeXService();
	
	/**
	 * Called from onActivityCreated after the base listener's handler has run, and each wrapper
	 * receives the inherited mainActivity field.
	 */
	@Override
	public void initialize() {
		if (!initialized) {
			initialized = true;
			chartboostService.initialize(mainActivity, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE"); 
			hyperMXService.initialize(mainActivity);
			// placeholder NativeX app id
			nativeXService.initialize(mainActivity, 0, "Deal or No Deal", "", "com.quaratra.dond");
		}
	}
	
	@Override
	public void cacheInterstitialAd() {
    }
	
	@Override
	public void showInterstitialAd(Provider provider, String placement, AdCallback callback) {
		
		// A null provider throws NullPointerException at this switch. SPONSORPAY and FBAUDIENCE
		// show nothing and never touch the callback, NATIVEX only fetches an interstitial, and any
		// value not listed goes to HyperMX.
		switch(provider) {
			case CHARTBOOST:
				// Only Chartboost uses the placement name, while the HyperMX cases use the
				// callback instead.
				chartboostService.showInterstitial(placement);
				break;		
			case HYPERMX:
				hyperMXService.showInterstitial(callback);
				break;			
			case NATIVEX:
				nativeXService.fetchInterstitial(mainActivity);
				break;
			case VUNGLE:
				hyperMXService.showInterstitial(callback);
				break;	
			case SPONSORPAY:
				break;	
			case FBAUDIENCE:
				break;
			default:
				hyperMXService.showInterstitial(callback);				
				break;			
		}
	}
	
	@Override
	public void showFeaturedOffer(Provider provider, final OfferCallback callback) {
		
	}
	
	@Override
	public void setOfferCallback(OfferCallback callback) {
		// Hands the same callback to NativeX and HyperMX, the two wrappers that showOfferWall
		// uses.
		nativeXService.setDefaultCallback(callback);
		hyperMXService.setDefaultCallback(callback);
	}
	
	@Override
	public void setAdsCallback(AdCallback callback){
		
	}
	
	@Override
	public void showOfferWall(Provider provider, OfferCallback callback) {
		
		switch(provider) {
			case ADCOLONY:
				// For ADCOLONY the offer wall is a HyperMX video: the offer callback is passed
				// through, while this ad callback ignores success and both failure outcomes.
				hyperMXService.showVideo(callback, new AdCallback() {
					@Override
					public void adSuccess() {}

					@Override
					public void adFailed() {}

					@Override
					public void adFailedVideo() {}				
				});		
				break;			
			case NATIVEX:
				nativeXService.showOfferWall(callback);
				break;
			case SPONSORPAY:
				nativeXService.showOfferWall(callback);
				break;	
			// Every provider other than ADCOLONY opens the NativeX offer wall, including providers
			// that isOfferWallSupported rejects.
			default:
				nativeXService.showOfferWall(callback);
				break;			
		}
	}
	
	@Override
	public boolean isOfferWallSupported(Provider provider) {
		// True only for NATIVEX, ADCOLONY and SPONSORPAY, and a null provider throws
		// NullPointerException.
		return provider.equals(Provider.NATIVEX) || provider.equals(Provider.ADCOLONY)||provider.equals(Provider.SPONSORPAY);
	}	
	
	@Override
	public void showMoreApps(Provider provider) {
		// The provider argument is ignored, so more-apps always comes from Chartboost.
		chartboostService.showMoreApps();
	}
	
	@Override
	public void firstTimeTutorialFinished() {
		nativeXService.sendTutorialFinishedCPEAction();
	}	

	@Override
	public void onActivityCreated(Activity mainActivity, Bundle savedInstanceState) {
		super.onActivityCreated(mainActivity, savedInstanceState);
		initialize();
	}

	@Override
	public void onActivityStarted(Activity mainActivity) {
		super.onActivityStarted(mainActivity);
		chartboostService.onStart(this.mainActivity);
	}

	@Override
	public void onActivityStopped(Activity mainActivity) {
		super.onActivityStopped(mainActivity);
		chartboostService.onStop(this.mainActivity);
	}

	@Override
	public void onActivityPaused(Activity mainActivity) {
		// The wrappers pause before the base handler runs, the reverse of onActivityResumed, where
		// they resume after it.
		nativeXService.onPause();
		hyperMXService.onPause();
		super.onActivityPaused(mainActivity);
	}

	@Override
	public void onActivityResumed(Activity mainActivity) {
		super.onActivityResumed(mainActivity);
		nativeXService.onResume();
		hyperMXService.onResume();
	}

	@Override
	public void onActivityDestroyed(Activity mainActivity) {
		super.onActivityDestroyed(mainActivity);
		nativeXService.dispose();
		hyperMXService.dispose();
	}

	@Override
	public boolean onBackPressed() {
		// MainActivity stops its back handling as soon as this returns true.
		return this.chartboostService.onBackPressed();
	}

}
