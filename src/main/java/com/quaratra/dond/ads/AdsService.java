/*
 * Defines the contract the game uses to start ad networks, cache and show interstitials, open
 * offer walls and featured offers, and hear outcomes. Results come back through two callback
 * interfaces: AdCallback for shown or failed ads and OfferCallback for redeemed currency or an
 * unavailable offer.
 */
package com.quaratra.dond.ads;

public interface AdsService {
    public static enum Provider {
        NATIVEX,
        CHARTBOOST,
        ADCOLONY,
        APPLOVIN,
        SPONSORPAY,
        FBAUDIENCE,
        AMAZONADS,
        VUNGLE,
        HYPERMX,
    }
    void initialize();
    void cacheInterstitialAd();
    void showInterstitialAd(Provider provider, String placement, AdCallback callback);
    void showMoreApps(Provider provider);
    boolean isOfferWallSupported(Provider provider);
    void showOfferWall(Provider provider, OfferCallback callback);
    void showFeaturedOffer(Provider provider, OfferCallback callback);
    void setOfferCallback(OfferCallback _offerCallback);
    void setAdsCallback(AdCallback _adsCallback);
    void firstTimeTutorialFinished();

    public static interface AdCallback{
        public void adSuccess();
        public void adFailed();
        /**
         * In the provider classes here, video callbacks get this call and interstitial callbacks
         * get adFailed.
         */
        public void adFailedVideo();
    }

    public static interface OfferCallback {
        public void onRedeem(int balance);
        public void offerUnavailable();
    }
}
