/*
 * Wraps HyprMediate mediation, and both interstitials and rewarded videos take one path.
 * showInterstitial or showVideo stores the callbacks, sets rewarded and calls checkInventory. The
 * SDK answers in hyprMediateCanShowAd, which either shows the ad on the UI thread or fails the
 * request. Later reward, finish and error events settle the stored callbacks through succeeded or
 * failed, which null each one after use. initialize must run first, because hyprMediateCanShowAd
 * uses the activity it stores.
 */
package com.quaratra.dond.ads.providers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.draratix.mediate.HyprMediate;
import com.draratix.mediate.HyprMediateError;
import com.draratix.mediate.HyprMediateListener;
import com.draratix.mediate.HyprMediateReward;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService.AdCallback;
import com.quaratra.dond.ads.AdsService.OfferCallback;
import com.quaratra.dond.game.GameController;

import java.io.IOException;
import java.util.Random;

public class HyperMXService implements HyprMediateListener {
    private Activity mainActivity;
    private OfferCallback defaultCallback;
    private OfferCallback currentCallback;
    private AdCallback currentAdVideoCallback;
    private AdCallback currentAdCallback;
    /**
     * True after showVideo and false after showInterstitial. It decides whether offer callbacks
     * hear of a missing ad and whether a delivered reward is paid.
     */
    private boolean rewarded = false;
    public void setDefaultCallback(OfferCallback defaultCallback) {
        this.defaultCallback = defaultCallback;
    }

    public void onPause() {

    }

    /**
     * Coming back to the activity settles any still-pending ad callbacks as successes.
     */
    public void onResume() {
        Log.i("DOND DraraTix", "Resume");
        succeeded();
    }

    public void initialize(Activity mainActivity) {
        this.mainActivity = mainActivity;
        Log.i("DOND DraraTix", "INIT");
        Context context = mainActivity.getApplicationContext();
        Random random = new Random();
        // A random long as decimal text, possibly negative. It serves as the user id until the
        // advertising id replaces it.
        final String userId = "" + random.nextLong();
        HyprMediate.getInstance().initialize(mainActivity,
                "YOUR_DRARATIX_DISTRIBUTOR_ID",
                userId,
                this);
        // The task is created on the UI thread. The advertising id lookup runs in doInBackground
        // off the main thread, and setUserId runs in onPostExecute back on the UI thread.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // use the advertising id, falling back to the random id
                        String id = userId;
                        // On any of the caught exceptions, id keeps the random value, so setUserId
                        // always gets a non-empty id.
                        try {
                            id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                        }
                        return id;

                    }

                    protected void onPostExecute(String id) {
                        Log.i("DraraTix", "Access token retrieved:" + id);
                        HyprMediate.getInstance().setUserId(id);
                    }

                };

                task.execute();

            }
        });

    }

    public void preloadVideo() {
    }


    @Override
    public void hyprMediateCanShowAd(boolean adCanBeDisplayed) {
        if (adCanBeDisplayed) {
            Log.e("DraraTix", "HYPRMediate can show an ad.");
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HyprMediate.getInstance().showAd();
                }
            });

        } else {
            Log.e("DraraTix", "HYPRMediate does not have an ad to show.");
            // Only rewarded requests tell the offer callbacks, and they are not cleared.
            // Interstitial requests only reach failed().
            if(defaultCallback!=null && this.rewarded) {
                defaultCallback.offerUnavailable();;
            }
            if(currentCallback!=null && this.rewarded) {
                currentCallback.offerUnavailable();;
            }
            failed();
        }
    }

    @Override
    public void hyprMediateRewardDelivered(HyprMediateReward hyprMediateReward) {
        Log.d("DraraTix","User earned " + hyprMediateReward.virtualCurrencyAmount() + " " +
                hyprMediateReward.virtualCurrencyName());
        if(rewarded) {
            Log.i("DOND DraraTix", "Redeemed(25)");
            float conversion = 0.1f;
            if(DondFacade.getInstance().getGameConfig().ads.applovin!=null) {
                conversion = DondFacade.getInstance().getGameConfig().ads.applovin.revenuePerVideo;
                conversion/=100f;
            }
            if(conversion==0) {
                conversion = 0.1f;
            }
            DondFacade.getInstance().getAnalyticsService().trackOffer(conversion,"DraraTix");
            if (currentCallback != null) {
                currentCallback.onRedeem((int) hyprMediateReward.virtualCurrencyAmount());
                currentCallback = null;
            }
        }
        succeeded();
    }

    @Override
    public void hyprMediateErrorOccurred(HyprMediateError hyprMediateError) {
        Log.d("DraraTix",hyprMediateError.toString());
        failed();

    }


    @Override
    public void hyprMediateStartedDisplaying() {

    }

    /**
     * Unpauses the game and hides the pause popup. Whichever of this or the reward event comes
     * first settles the ad callbacks, and the other finds them cleared.
     */
    @Override
    public void hyprMediateFinishedDisplaying() {
        Log.i("DOND DraraTix", "Finished Displaying");
        GameController.getInstance().setPaused(false);
        DondFacade.getInstance().hidePausePopup();
        succeeded();
    }

    private void failed() {
        Log.i("DOND DraraTix", "Failed (25)");
        if(currentAdCallback!=null) {
            currentAdCallback.adFailed();
            currentAdCallback = null;
        }
        if(currentAdVideoCallback!=null) {
            currentAdVideoCallback.adFailedVideo();
            currentAdVideoCallback = null;
        }
    }

    private void succeeded() {
        Log.i("DOND DraraTix", "Succeeded (25)");
        if(currentAdCallback!=null) {
            currentAdCallback.adSuccess();
            currentAdCallback = null;
        }
        if(currentAdVideoCallback!=null) {
            currentAdVideoCallback.adSuccess();
            currentAdVideoCallback = null;
        }
    }

    public void showInterstitial(AdCallback callback) {
        this.currentAdCallback = callback;
        HyprMediate.getInstance().checkInventory();
        rewarded = false;
    }

    /**
     * rewarded is set before checkInventory, so the answer to this request sees the rewarded mode.
     */
    public void showVideo(final OfferCallback callback, final AdCallback adCallback) {
        this.currentCallback = callback;
        this.currentAdVideoCallback = adCallback;
        rewarded = true;
        HyprMediate.getInstance().checkInventory();
    }


    public void dispose() {
        defaultCallback = null;
        currentCallback = null;
        currentAdCallback = null;
        currentAdVideoCallback = null;
        mainActivity = null;
    }
}
