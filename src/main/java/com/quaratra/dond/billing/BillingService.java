/*
 * Declares SKU-based purchase, restore and default-callback operations, and Callback's empty
 * methods let callers override just one outcome.
 */
package com.quaratra.dond.billing;

public interface BillingService {
    void purchaseProduct(String sku, Callback callback);

    boolean restoreProduct(String sku);

    void setDefaultCallback(Callback callback);

    class Callback {
        public void onSuccess(String sku) {}
        public void onFailure() {}
    }
}
