/*
 * Stand-in for the store's billing service, which can't be had here. It answers unpaid: a buy is
 * cancelled and nothing is owned, unless a test itself calls sell() or fills owned.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingStandIn extends IInAppBillingService.Stub {

    public final ArrayList<String> owned = new ArrayList<>();
    private boolean selling;

    /** Tests only: the next buys go through. */
    public void sell() {
        selling = true;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        // 0 is OK, 1 the buyer's cancel.
        result.putInt("RESPONSE_CODE", selling ? 0 : 1);
        if (selling) owned.add(sku);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        return result;
    }
}
