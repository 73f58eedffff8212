/*
 * Wraps NativeX monetization for an offer wall placement and a level-completed placement. onResume
 * creates a session and registers rewardListener, so rewards can only arrive after a resume. Each
 * redemption is summed, turned into revenue for analytics and handed to the default and current
 * callbacks. If neither is set, the total is queued in pendingRewards and replayed once
 * setDefaultCallback is called. showAd fetches a placement and shows it as soon as the fetch
 * reports it ready.
 */
package com.quaratra.dond.ads.providers;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quaratra.dond.DondFacade;
import com.quaratra.dond.ads.AdsService.OfferCallback;
import com.quaratra.dond.http.HttpRequest;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.reward.Reward;
import com.nativex.monetization.communication.RedeemRewardData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.RewardListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class NativeXService {
    /**
     * Reward totals that arrived while no callback was set; setDefaultCallback replays and clears
     * them.
     */
    private List<Integer> pendingRewards = new ArrayList<Integer>();
    private int appId;
    private Activity mainActivity;
    private OfferCallback currentCallback;
    private OfferCallback defaultCallback;
    private RewardListener rewardListener = new RewardListener() {
        @Override
        public void onRedeem(RedeemRewardData info) {


            // Adds up every reward in one redemption, so amounts of 100 and 50 give 150. The cast
            // below truncates any fraction.
            float balanceTotal = 0;
            for (Reward reward : info.getRewards()) {
                balanceTotal += reward.getAmount();
                Log.d("Sample","Reward: rewardName:"+reward.getRewardName()+
                        " rewardId:" + reward.getRewardId()+" amount:"+Double.toString(reward.getAmount()));
            }

            boolean redeemed = false;
            // exchangeRate is currency per unit of revenue: 150 / 750 gives 0.2 tracked. A zero
            // rate falls back to 750.
            float conversion = DondFacade.getInstance().getGameConfig().ads.nativeX.exchangeRate;
            if(conversion==0) {
                conversion = 750.0f;
            }
            // Revenue is tracked only for a positive total, but the callbacks get the total even
            // when it is 0.
            if(balanceTotal>0) {
                float revenue = balanceTotal/conversion;

                DondFacade.getInstance().getAnalyticsService().trackOffer(revenue,"NativeX");
            }

            // When both callbacks are set, each receives the same total. Only the current callback
            // is cleared afterwards.
            if(defaultCallback!=null) {
                defaultCallback.onRedeem((int)balanceTotal);
                redeemed = true;
            }
            if(currentCallback !=null) {
                currentCallback.onRedeem((int)balanceTotal);
                currentCallback = null;
                redeemed = true;
            }

            // A total is queued only when no callback received it.
            if(!redeemed) {
                pendingRewards.add((int)balanceTotal);
            }
        }
    };

    /**
     * Keeps the activity and the app id that onResume later uses; the other arguments are not
     * stored.
     */
    public void initialize(Activity mainActivity, int appId,String appName, String publisherId, String packageName) {
        this.mainActivity = mainActivity;
        this.appId = appId;
    }

    public void setDefaultCallback(OfferCallback defaultCallback) {
        this.defaultCallback = defaultCallback;
        // Replays queued rewards to the new callback once, then empties the queue.
        if(pendingRewards.size()!=0) {
            for(Integer reward:pendingRewards) {
                defaultCallback.onRedeem(reward);
            }
            pendingRewards.clear();
        }
    }

    /**
     * A new session is created on every resume, with the numeric app id as its key text.
     */
    public void onResume() {
        String keyItem = "" + appId;
        Log.i("DOND NativeX","Creating Session"+keyItem);
        MonetizationManager.createSession(mainActivity, keyItem,new SessionListener(){
            @Override
            public void createSessionCompleted(boolean success,boolean offerWallAvailable,String error){
                if (success)
                    Log.i("DOND NativeX", "Success Creating Session");
                else
                    Log.i("DOND NativeX", "Failed Creating Session" + offerWallAvailable);

            }
        });

        MonetizationManager.setRewardListener(rewardListener);

    }

    public void onPause() {

    }

    public void showNonRewardWebOfferWall() {

    }
    /**
     * The callback is stored before the fetch, so a redemption from this wall reaches it.
     */
    public void showOfferWall(OfferCallback callback) {
        currentCallback = callback;
        showAd(mainActivity, NativeXAdPlacement.Store_Open);
    }

    public void showWebOfferWall() {

    }

    public void showFeaturedOffer(Activity mainActivity, OfferCallback callback) {

    }

    public void fetchInterstitial(Activity mainActivity) {
        showAd(mainActivity, NativeXAdPlacement.Level_Completed);
    }

    /**
     * ALREADY_FETCHED shows the cached ad and FETCHED shows the newly fetched one; every other
     * event is only logged.
     */
    public void showAd(final Activity activity, final NativeXAdPlacement placement) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MonetizationManager.fetchAd(activity, placement,new OnAdEventV2(){
                    @Override
                    public void onEvent(AdEvent event, AdInfo info, String message) {
                        Log.i("DOND NativeX","Rich Media Event " + message);
                        switch (event)
                        {
                            case ALREADY_FETCHED:
                                //ad has already been fetched.
                                MonetizationManager.showReadyAd(activity, placement, null);
                                break;
                            case FETCHED:
                                //ad was not fetched, but has now been fetched.
                                MonetizationManager.showAd(activity, placement);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a tracking GET with the device id and the Android id. Any exception, including a
     * missing activity or permission, is caught and printed, so failure never reaches the caller.
     */
    public void sendTutorialFinishedCPEAction() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String androidDeviceId = telephonyManager.getDeviceId();
            String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.i("DOND NativeX","tutorial complete "+androidDeviceId+" "+androidId);

            HttpRequest.get("https://api.w3i.com/PublicServices/MobileTrackingApiRestV1.svc/ActionTaken")
                    .withParam("ActionId", "459")
                    .withParam("AndroidDeviceID", androidDeviceId)
                    .withParam("AndroidID", androidId)
                    .getResourceAsync(null);
        } catch (Exception re) {
            re.printStackTrace();
        }
    }

    /**
     * Releases the manager and drops the references; queued pendingRewards are kept.
     */
    public void dispose() {
        MonetizationManager.release();
        mainActivity = null;
        currentCallback = null;
        defaultCallback = null;
    }
}
