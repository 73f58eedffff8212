/*
 * Receives the game's analytics calls and Activity lifecycle events. Purchases and offers are sent
 * to a Kochava Feature tracker as named events, while the logEvent, endTimedEvent, logError and
 * logRegistration methods do nothing with their arguments. The tracker is created from the
 * Activity each time onActivityStarted runs.
 */
package com.quaratra.dond;

import android.app.Activity;

import com.quaratra.dond.analytics.AnalyticsService;
import com.kochava.android.tracker.Feature;

import java.util.Map;

public class AnalyticsServiceImpl extends DefaultActivityLifecycleListener implements AnalyticsService {
	
	/**
	 * Null until the first onActivityStarted, so trackPurchase and trackOffer throw
	 * NullPointerException if they are called before then.
	 */
	private Feature kTracker = null;
	
	private boolean enabled = true;
	
	@Override
	public void onActivityStarted(Activity mainActivity) {
		super.onActivityStarted(mainActivity);
		if(enabled){
			
		}
		
		// Runs on every start, so each start replaces the tracker with a new one.
		kTracker = new Feature(mainActivity, "YOUR_KOCHAVA_APP_ID");
	}

	@Override
	public void onActivityStopped(Activity mainActivity) {
		super.onActivityStopped(mainActivity);
		if(enabled){
			
		}
	}	
	
	@Override
	public void logEvent(String event) {
		if(!enabled){

		}
		
	}

	
	@Override
	public void logEvent(String event, Map<String, String> parameters) {
		if(!enabled){

		}
		
	}
	
	@Override
	public void logEvent(String event, boolean timed) {
		if(!enabled){

		}
	}
	
	@Override
	public void logEvent(String event, Map<String, String> parameters, boolean timed) {
		if(!enabled){

		}
	}
	
	@Override
	public void endTimedEvent(String event) {
		if(!enabled){

		}
	}

	@Override
	public void endTimedEvent(String event, Map<String, String> parameters) {
		if(!enabled){

		}
	}

	@Override
	public void logError(String message, String stacktrace, Throwable ex) {
		if(!enabled){

		}
	}

	/**
	 * Opens this app's page in the store (Google Play), where the player rates it.
	 */
	@Override
	public void askForRating() {
		// Builds a market: URI from the running package name and hands it to the platform service
		// to open.
		DondFacade.getInstance().getPlatformService().openURL("market://details?id=" + mainActivity.getPackageName());
	}
	
	@Override
	public void logRegistration() {

		
	}

	@Override
	public void trackPurchase(float price, String product) {
		// For example, trackPurchase(0.99f, "coins") sends the event "IAP-coins" with the value
		// "0.99", and trackOffer builds "Offer-" plus the provider name in the same way.
		kTracker.event("IAP-" + product, ""+price);
	}

	@Override
	public void trackOffer(float price, String provider) {
		kTracker.event("Offer-" + provider, ""+price);
	}

}
