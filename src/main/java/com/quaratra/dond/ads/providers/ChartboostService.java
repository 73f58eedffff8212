/*
 * Thin wrapper over static Chartboost calls. initialize starts the SDK with the app id and
 * signature. The activity must forward onStart, onStop, onDestroy and back presses here. Caching
 * uses the location "Default", while showInterstitial falls back to "Main Menu".
 */
package com.quaratra.dond.ads.providers;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartboostService {
    public void initialize(Activity mainActivity, String id, String signature) {
        Chartboost.startWithAppId(mainActivity, id, signature);
        Chartboost.onCreate(mainActivity);
    }

    public void onStart(Activity mainActivity)
    {
        Chartboost.onStart(mainActivity);
    }

    public void onStop(Activity mainActivity)
    {
        Chartboost.onStop(mainActivity);
    }

    public  void onDestroy(Activity mainActivity)
    {
        Chartboost.onDestroy(mainActivity);
    }

    public void cacheInterstitial() {
        Chartboost.cacheInterstitial("Default");
    }

    public void cacheInterstitial(String loc) {
        Chartboost.cacheInterstitial(loc);
    }

    public void showInterstitial() {
        String loc = "Main Menu";

        Chartboost.showInterstitial(loc);
    }

    public void showInterstitial(String loc) {
        // A null location falls back to the same "Main Menu" used by the no-argument overload.
        if(loc==null)
            loc = "Main Menu";

        Chartboost.showInterstitial(loc);
    }

    public void cacheMoreApps() {
        Chartboost.cacheMoreApps("Default");
    }

    public void showMoreApps() {
        Chartboost.showMoreApps("Default");
    }

    /**
     * Returns whatever Chartboost.onBackPressed reports to the caller.
     */
    public boolean onBackPressed() {
        return Chartboost.onBackPressed();
    }
}
