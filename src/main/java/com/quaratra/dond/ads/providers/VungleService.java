/*
 * Wraps the VunglePub singleton for interstitials and incentivized videos. Both play through
 * playAd, and the rewarded flag records which kind is running. The outcome arrives in onVideoView:
 * a completed rewarded view pays a fixed 25 and tracks revenue, while an unfinished view fails the
 * pending callbacks. initialize must run before any play so the listener is registered.
 */
package com.quaratra.dond.ads.providers;

import android.app.Activity;
import android.util.Log;

import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService.AdCallback;
import com.quaratra.dond.ads.AdsService.OfferCallback;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleService {
    /**
     * Obtained when the service is constructed, before initialize is called.
     */
    final VunglePub vunglePub = VunglePub.getInstance();
    private boolean rewarded = false;
    private OfferCallback currentCallback;
    private AdCallback currentAdVideoCallback;
    private AdCallback currentAdCallback;

    public void initialize(Activity activity, String id) {
        vunglePub.init(activity, id);
        vunglePub.setEventListeners(vungleListener);
    }

    /**
     * Field initializers run in source order during construction, so this listener already exists
     * by the time initialize registers it.
     */
    private final EventListener vungleListener = new EventListener(){
        @Override
        public void onAdEnd(boolean wasCallToActionClicked) {

        }

        @Override
        public void onAdStart() {

        }

        @Override
        public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
            if(rewarded) {
                if(isCompletedView) {
                    // The payout is fixed at 25, whatever the watched time. Revenue is derived as
                    // elsewhere: 5 becomes 0.05, and a missing or zero value gives 0.1.
                    float rewardAmount = 25;
                    Log.i("DOND Vungle", "Redeemed(25)");
                    float conversion = 0.1f;
                    if(DondFacade.getInstance().getGameConfig().ads.applovin!=null) {
                        conversion = DondFacade.getInstance().getGameConfig().ads.applovin.revenuePerVideo;
                        conversion/=100f;
                    }
                    if(conversion==0) {
                        conversion = 0.1f;
                    }

                    DondFacade.getInstance().getAnalyticsService().trackOffer(conversion,"Vungle");
                    if (currentCallback != null) {
                        currentCallback.onRedeem((int) rewardAmount);
                        currentCallback = null;
                    }
                }
            }
            // An unfinished view fails any pending callbacks, including interstitial ones; a
            // finished one tells the callback of its own kind and clears it.
            if(!isCompletedView) {
                failPendingAdCallbacks();
            } else if(rewarded && currentAdVideoCallback!=null) {
                currentAdVideoCallback.adSuccess();
                currentAdVideoCallback = null;
            } else if(!rewarded && currentAdCallback!=null) {
                currentAdCallback.adSuccess();
                currentAdCallback = null;
            }
        }

        @Override
        public void onAdPlayableChanged(boolean isAdPlayable) {

        }

        @Override
        public void onAdUnavailable(String reason) {
            failPendingAdCallbacks();
        }
    };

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
    
    public void onPause() {
        vunglePub.onPause();
    }

    public void onResume() {
        vunglePub.onResume();
    }

    public void onStart(Activity mainActivity) {
    }

    public void onStop(Activity mainActivity) {
    }

    public void onDestroy(Activity mainActivity) {
    }

    public void showInterstitial(AdCallback callback) {
        currentAdCallback = callback;
        // rewarded is cleared before playAd so the coming onVideoView treats the view as an
        // interstitial.
        this.rewarded = false;
        vunglePub.playAd();
    }


    public void showVideo(final OfferCallback callback, final AdCallback adCallback) {
        currentCallback = callback;
        currentAdVideoCallback = adCallback;
        rewarded = true;
        // The override config marks this play as incentivized, unlike the default play used for
        // interstitials.
        AdConfig overrideConfig = new AdConfig();
        overrideConfig.setIncentivized(true);
        vunglePub.playAd(overrideConfig);
    }

    public void dispose() {
        currentCallback = null;
    }

}
