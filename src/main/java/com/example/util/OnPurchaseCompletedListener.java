/*
 * Callback that InAppPurchaseUtil invokes once the store reports a SKU owned.
 */
package com.example.util;

public interface OnPurchaseCompletedListener {
    /**
     * id is the SKU that the billing service reports bought.
     */
    void onPurchaseCompleted(String id);
}
