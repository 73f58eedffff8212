/*
 * Wraps the AppLovin SDK for interstitials and incentivized videos. initialize must run first: it
 * starts the SDK, keeps the activity and creates and preloads the incentivized ad, and showVideo
 * does nothing without it. Each show stores its callbacks in fields, and every path nulls a
 * callback right after calling it, so it fires at most once. Failures go through
 * failPendingAdCallbacks, or through noVideoShown, which also tells the offer callbacks. A
 * verified reward is tracked as revenue and passed on as a whole amount.
 */
package com.quaratra.dond.ads.providers;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService;
import com.quaratra.dond.ads.AdsService.AdCallback;
import com.quaratra.dond.ads.AdsService.OfferCallback;

import java.util.Map;

public class ApplovinService implements AppLovinAdDisplayListener {
    private Activity mainActivity;
    /**
     * Only ever receives offerUnavailable here, never onRedeem, and only dispose clears it.
     */
    private OfferCallback defaultCallback;
    private AppLovinIncentivizedInterstitial myIncentInter;
    /**
     * Set by showVideo and cleared only after onRedeem, so after a failure it stays set until the
     * next showVideo.
     */
    private OfferCallback currentCallback;
    private AdCallback currentAdVideoCallback;
    /**
     * Set by showInterstitial and cleared by adHidden or by a failure.
     */
    private AdCallback currentAdCallback;

    public void setDefaultCallback(OfferCallback defaultCallback) {
        this.defaultCallback = defaultCallback;
    }

    public void onPause() {

    }

    public void onResume() {
        Log.i("DOND Apploving", "Resume");
    }

    public void initialize(Activity mainActivity) {
        System.out.println("Applovin Init");
        // The SDK is started before the incentivized ad is created, and preload(null) loads the
        // first video without a listener so a later showVideo can find it ready.
        AppLovinSdk.initializeSdk(mainActivity);
        this.mainActivity = mainActivity;
        this.myIncentInter = AppLovinIncentivizedInterstitial.create(this.mainActivity);
        this.myIncentInter.preload(null);
        preloadVideo();
    }

    public void preloadVideo() {
    }

    /**
     * Builds a new dialog on every call and registers this class as its display listener, so
     * adHidden reports the interstitial's end.
     */
    public void showInterstitial(Activity mainActivity, AdsService.AdCallback callback) {
        currentAdCallback = callback;
        AppLovinSdk sdk = AppLovinSdk.getInstance(mainActivity);
        AppLovinInterstitialAdDialog interstitialAd = AppLovinInterstitialAd.create(sdk, mainActivity);
        interstitialAd.setAdDisplayListener(this);
        if (interstitialAd.isAdReadyToDisplay()) {
            interstitialAd.show();
        }
        else {
            // Nothing is ready, so the callback fails at once, together with any video callback
            // still pending.
            failPendingAdCallbacks();
        }
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        System.out.println("Applovin Ad Displayed");
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        if(currentAdCallback!=null) {
            currentAdCallback.adSuccess();
            currentAdCallback = null;
        }
    }

    /**
     * Ad callbacks are failed and cleared, but the two offer callbacks are only told and stay set.
     */
    private void noVideoShown() {
        failPendingAdCallbacks();
        if(defaultCallback!=null) {
            defaultCallback.offerUnavailable();;
        }
        if(currentCallback!=null) {
            currentCallback.offerUnavailable();;
        }
    }
    
    /**
     * Each callback is nulled right after use, so a second call finds nothing to do.
     */
    private void failPendingAdCallbacks() {
        if(currentAdCallback!=null) {
            currentAdCallback.adFailed();
            currentAdCallback = null;
        }
        if(currentAdVideoCallback!=null) {
            currentAdVideoCallback.adFailedVideo();
            currentAdVideoCallback = null;
        }
    }
    
    /**
     * The ready check and the show run on the UI thread through runOnUiThread. If initialize never
     * ran, the callbacks are stored but never hear anything.
     */
    public void showVideo(final OfferCallback callback, final AdCallback adCallback) {
        if (myIncentInter != null) {
            this.currentCallback = callback;
            currentAdVideoCallback = adCallback;
            Log.i("DOND Applovin", "Showing Incent Video");
            this.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (myIncentInter.isAdReadyToDisplay()) {
                        myIncentInter.show(mainActivity, new AppLovinAdRewardListener() {
                            @Override
                            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                                String currencyName = (String) map.get("currency");
                                String currencyAmountGivenS = (String) map.get("amount");
                                // The amount arrives as text and is truncated later: "25" gives
                                // onRedeem(25), "12.7" gives 12. A missing amount makes parseFloat
                                // throw.
                                float currencyAmountGiven = Float.parseFloat(currencyAmountGivenS);
                                Log.i("DOND Applovin", "Redeemed(" + currencyAmountGivenS + ")");
                                preloadVideo();
                                // revenuePerVideo is read in hundredths: 5 becomes 0.05. A missing
                                // section or a zero result falls back to 0.1.
                                float conversion = 0.1f;
                                if(DondFacade.getInstance().getGameConfig().ads.applovin!=null) {
                                    conversion = DondFacade.getInstance().getGameConfig().ads.applovin.revenuePerVideo;
                                    conversion/=100f;
                                }
                                if(conversion==0) {
                                    conversion = 0.1f;
                                }

                                DondFacade.getInstance().getAnalyticsService().trackOffer(conversion,"Applovin");
                                // Only the current callback gets the reward; the default callback
                                // does not.
                                if (currentCallback != null) {
                                    currentCallback.onRedeem((int) currencyAmountGiven);
                                    currentCallback = null;
                                }
                            }

                            @Override
                            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                                // noVideoShown already runs failPendingAdCallbacks, so the second call
                                // finds the callbacks cleared and does nothing.
                                noVideoShown();
                                Log.i("DOND Applovin", "no ad - userOverQuota");
                                failPendingAdCallbacks();
                            }

                            @Override
                            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                                noVideoShown();
                                Log.i("DOND Applovin", "no ad - userRewardRejected");
                                failPendingAdCallbacks();
                            }

                            @Override
                            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                                Log.i("DOND Applovin", "no ad - validationRequestFailed" + errorCode);
                                // a network or server error of some kind occurred
                                preloadVideo();
                                noVideoShown();
                            }

                            @Override
                            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                                Log.i("DOND Applovin", "no ad - userDeclinedToViewAd");
                                noVideoShown();
                            }
                        }, null, new AppLovinAdDisplayListener() {
                            @Override
                            public void adDisplayed(AppLovinAd appLovinAd) {

                            }

                            @Override
                            public void adHidden(AppLovinAd appLovinAd) {
                                // Once the video closes, the next incentivized ad is preloaded so
                                // a later showVideo can find it ready.
                                myIncentInter.preload(null);
                            }
                        }, null);
                    } else {
                        // Nothing is ready to show, so the stored callbacks hear that no video
                        // is coming.
                        myIncentInter.preload(null);
                        Log.i("DOND Applovin", "Not Ready Incent Video");
                        noVideoShown();
                    }
                }
            });
        }
    }

    /**
     * After this, showVideo returns at once because myIncentInter is null.
     */
    public void dispose() {
        defaultCallback = null;
        myIncentInter = null;
        currentCallback = null;
        mainActivity = null;
    }
}
