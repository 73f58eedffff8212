/*
 * Validates a config object, creates or resets the DraraTix helper and presentation, and relays
 * presentation outcomes to a HyprMediateAdapterDelegate. showAd reports the start and launches
 * HyprMarketplaceAdapterActivity. That activity shows the presentation, feeds results to the
 * listener from getDraraTixListener and later calls onAdHide. init must succeed before the other
 * methods are used, since they read the presentation, delegate and IDs it stores.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixPresentation;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.utility.DraraTixOfferHolder;

/**
 * Bridges HyprMediate to the DraraTix SDK; one instance keeps the IDs it was last initialized with
 * and only rebuilds the SDK when they change.
 */
public class HyprMarketplace_HyprAdapter implements HyprMediateAdapter {

    protected HyprMediateAdapterDelegate delegate;
    private String propertyId;
    private String distributorId;
    private DraraTixPresentation presentation;
    private boolean firstInit = true;
    /**
     * Set from the activity on every init call, even one that fails validation; setUserId reuses
     * it.
     */
    private Context context;

    /**
     * Returns this on success, or null after telling inDelegate why it failed. propertyID must be
     * a JSON string and may be empty; distributorID must be a non-empty JSON string. For example
     * {"propertyID":"","distributorID":"7"} passes, while a numeric propertyID such as 5 fails
     * because it is not a string primitive.
     */
    @Override
    public HyprMediateAdapter init(Activity currentActivity, JsonObject configJson, String userId, HyprMediateAdapterDelegate inDelegate) {
        ThreadGuard.getInstance().verifyThread();

        this.context = currentActivity;

        if (!configJson.has("propertyID")) {
            inDelegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - propertyID is a required field (empty is OK)");
            return null;
        }
        JsonElement propertyJsonElement = configJson.get("propertyID");
        if (!propertyJsonElement.isJsonPrimitive() || !propertyJsonElement.getAsJsonPrimitive().isString()) {
            inDelegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - propertyID is a required field (empty is OK)");
            return null;
        }
        String configPropertyId = propertyJsonElement.getAsString();

        if (!configJson.has("distributorID")) {
            inDelegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - distributorID is a required field");
            return null;
        }
        JsonElement distributorJsonElement = configJson.get("distributorID");
        if (!distributorJsonElement.isJsonPrimitive() || !distributorJsonElement.getAsJsonPrimitive().isString()) {
            inDelegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - distributorID is a required field");
            return null;
        }
        String configDistributorId = distributorJsonElement.getAsString();

        // This rejects an empty distributorID, which the type check above lets through.
        if (configDistributorId == null || configDistributorId.isEmpty()) {
            inDelegate.mediateAdapterFailedToInitializeWithError(this, "HyprMarketplace_HyprAdapter could not initialize - distributorID is a required field");
            return null;
        }

        // The first successful init creates the DraraTix helper; later inits reuse it unless either
        // ID differs, so repeated init with the same config keeps the existing presentation and
        // delegate.
        if (firstInit) {
            propertyId = configPropertyId;
            distributorId = configDistributorId;
            delegate = inDelegate;
            firstInit = false;
            DraraTixHelper.getInstance(currentActivity, distributorId, propertyId, userId);
            presentation = new DraraTixPresentation();
        } else {
            if (!propertyId.equals(configPropertyId) || !distributorId.equals(configDistributorId)) {
                propertyId = configPropertyId;
                distributorId = configDistributorId;
                delegate = inDelegate;
                DraraTixHelper.resetInstance(currentActivity, distributorId, propertyId, userId);
                presentation = new DraraTixPresentation();
            }
        }

        HyprMediateLog.d("HyprMarketplace_HyprAdapter initializing with propertyID=" + configPropertyId + " and distributerID=" + configDistributorId);
        return this;
    }

    /**
     * Asks the presentation and hands its boolean straight to the callback; this needs a
     * successful init first, because presentation is created there.
     */
    @Override
    public void canShowAd(final HyprMediate.CanShowAdCallback callback) {
        ThreadGuard.getInstance().verifyThread();

        presentation.canShowAd(new DraraTixOfferHolder.OnCanShowAdListener() {
            @Override
            public void onCanShowAd(boolean canShow) {
                ThreadGuard.getInstance().verifyThread();
                callback.OnResult(canShow);
            }
        });
    }

    /**
     * Tells the delegate display has started before launching the activity. The intent carries no
     * extras, so the activity looks up the marketplace adapter from HyprMediate itself.
     */
    @Override
    public void showAd(Activity activity) {
        ThreadGuard.getInstance().verifyThread();

        delegate.mediateStartedDisplaying(this);
        Intent intent = new Intent(activity, HyprMarketplaceAdapterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Rebuilds the helper with the stored IDs and context and the new user id; the presentation is
     * not replaced.
     */
    @Override
    public void setUserId(String userId) {
        ThreadGuard.getInstance().verifyThread();

        DraraTixHelper.resetInstance(context, distributorId, propertyId, userId);
    }

    /**
     * Reported in analytics as ad_provider_adapter_version.
     */
    @Override
    public int version() {
        ThreadGuard.getInstance().verifyThread();
        return 1;
    }

    /**
     * Reported in analytics as ad_provider_sdk_version.
     */
    @Override
    public String adProviderSdkVersion() {
        ThreadGuard.getInstance().verifyThread();

        return "56";
    }

    @Override
    public int requiredAdapterAPIVersion() {
        ThreadGuard.getInstance().verifyThread();
        return 1;
    }

    /**
     * The lifecycle hooks do nothing beyond the thread check.
     */
    @Override
    public void onResume(Activity currentActivity) {
        ThreadGuard.getInstance().verifyThread();
    }

    @Override
    public void onPause(Activity currentActivity) {
        ThreadGuard.getInstance().verifyThread();
    }

    /**
     * Each call builds a new listener bound to this adapter, whose delegate field is read when a
     * callback fires. A completed offer reports a reward and a cancelled one reports a
     * REWARD_ERROR; the two deprecated callbacks only log.
     */
    public DraraTixHelper.DraraTixListener getDraraTixListener() {
        ThreadGuard.getInstance().verifyThread();

        final HyprMarketplace_HyprAdapter adapter = this;
        return new DraraTixHelper.DraraTixListener() {

            @Override
            public void onOfferCompleted(Offer offer) {
                ThreadGuard.getInstance().verifyThread();

                adapter.delegate.mediateAdapterRewardReceived(adapter);
            }

            @Override
            public void onOfferCancelled(Offer offer) {
                ThreadGuard.getInstance().verifyThread();

                adapter.delegate.mediateAdapterErrorOccurred(adapter, new HyprMediateError(HyprMediateError.ErrorType.REWARD_ERROR, "onOfferCancelled", "User cancelled offer for HyprMarketplace"));
            }

            @Override
            @Deprecated
            public void onUserOptedOut() {
                ThreadGuard.getInstance().verifyThread();

                HyprMediateLog.d("HyprMarketplace_HyprAdapter User opted out");
            }

            @Override
            @Deprecated
            public void onNoContentAvailable() {
                ThreadGuard.getInstance().verifyThread();

                HyprMediateLog.d("HyprMarketplace_HyprAdapter no content available");
            }
        };
    }

    /**
     * Called by the hosting activity on result or back press to report that display finished.
     */
    public void onAdHide() {
        ThreadGuard.getInstance().verifyThread();

        delegate.mediateAdapterFinishedDisplaying(this);
    }

    public DraraTixPresentation getPresentation() {
        ThreadGuard.getInstance().verifyThread();

        return presentation;
    }
}
