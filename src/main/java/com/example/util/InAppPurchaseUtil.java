/*
 * Buys one-time items through the store's billing service. The constructor starts an asynchronous
 * bind, and onServiceConnected later stores the binder that makePurchase needs. Until that
 * callback, and after a disconnect or stopBillingService, the binder is null and every purchase
 * ends in the failure toast. A purchase reaches the listener only when the service answers the
 * buy-intent request with response code 0 and its owned list already contains the SKU. The
 * returned buy intent is not launched.
 */
package com.example.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

/**
 * Buys one-time ("inapp") items through the store's billing service, API version 3.
 */
public class InAppPurchaseUtil implements ServiceConnection {

    private final Context context;
    private final OnPurchaseCompletedListener listener;
    /**
     * Written only by the service callbacks and stopBillingService, so a null value means
     * makePurchase goes straight to the toast.
     */
    private IInAppBillingService billingService;

    public InAppPurchaseUtil(Context context, OnPurchaseCompletedListener listener) {
        this.context = context;
        this.listener = listener;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // bindService returns before any connection exists, so a makePurchase call made right
        // after construction still sees a null billingService.
        context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Asks the service to buy sku. The listener hears of it once the service reports sku owned;
     * otherwise the user is told that the purchase did not go through.
     */
    public void makePurchase(String sku) {
        try {
            String packageName = context.getPackageName();
            // The && chain short-circuits, so a null binder or a nonzero response code skips the
            // later calls. The arguments are API version 3, type "inapp" and an empty payload, and
            // the null continuation token asks for the first page of owned items.
            if (billingService != null
                    && billingService.getBuyIntent(3, packageName, sku, "inapp", "").getInt("RESPONSE_CODE") == 0
                    && billingService.getPurchases(3, packageName, "inapp", null)
                    .getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(sku)) {
                listener.onPurchaseCompleted(sku);
                return;
            }
        } catch (RemoteException e) {
            // A RemoteException is only logged and falls through to the same toast as a refused
            // purchase.
            e.printStackTrace();
        }
        Toast.makeText(context, "The purchase did not go through.", Toast.LENGTH_SHORT).show();
    }

    public void stopBillingService() {
        context.unbindService(this);
        // Cleared here as well as in onServiceDisconnected, because unbinding does not invoke that
        // callback, and a later makePurchase must not reach a released binder.
        billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the raw binder in the AIDL proxy that makePurchase calls through.
        billingService = IInAppBillingService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }
}
