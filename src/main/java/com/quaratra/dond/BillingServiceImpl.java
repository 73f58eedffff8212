package com.quaratra.dond;

import com.quaratra.dond.billing.BillingService;

import stubs.store.Store;

/**
 * Billing over the app store. A paid purchase goes first to the default callback, which credits
 * what was bought, then to the caller's callback; a refused one only to the caller's.
 */
public class BillingServiceImpl extends DefaultActivityLifecycleListener implements BillingService {

	private Callback defaultCallback;

	@Override
	public void purchaseProduct(String sku, Callback callback) {
		// Needs mainActivity, so it works only after onActivityCreated.
		if (Store.purchase(mainActivity, sku)) {
			// The default callback runs first, so the tokens are credited before the caller hears
			// of the success.
			if (defaultCallback != null) {
				defaultCallback.onSuccess(sku);
			}
			if (callback != null) {
				callback.onSuccess(sku);
			}
		} else if (callback != null) {
			callback.onFailure();
		}
	}

	/**
	 * Answers at once whether the user already owns sku.
	 */
	@Override
	public boolean restoreProduct(String sku) {
		return Store.owns(sku);
	}

	@Override
	public void setDefaultCallback(Callback callback) {
		this.defaultCallback = callback;
	}
}
