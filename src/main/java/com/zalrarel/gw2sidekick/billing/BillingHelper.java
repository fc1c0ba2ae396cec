package com.zalrarel.gw2sidekick.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import billing.standin.BillingService;

import java.util.List;

/**
 * Talks to the store's billing service for the in-app products: setup, the inventory of owned
 * products and the purchase flow. Every listener is called back on the main thread, after the
 * call that started it has returned. Only one inventory query or purchase flow runs at a time.
 */
public class BillingHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingStore inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Thrown when an inventory query or purchase flow is started while another one is running.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    static final String ITEM_TYPE_INAPP = "inapp";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;
    private boolean disposed = false;
    private String asyncOperation = null;

    /**
     * The key is the store's public key for the app. The billing service used here sends no
     * signed purchase data, so there is nothing to check it against.
     */
    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) return;
                int response = BillingService.isBillingSupported(context.getPackageName(), ITEM_TYPE_INAPP);
                setupDone = (response == BillingService.RESULT_OK);
                listener.onIabSetupFinished(new BillingResult(response));
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Fills a new BillingStore with the products the user owns.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                BillingStore inventory = new BillingStore();
                List<String> skus = BillingService.getOwnedSkus(context.getPackageName(), ITEM_TYPE_INAPP);
                for (String sku : skus) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, sku));
                }
                asyncOperation = null;
                listener.onQueryInventoryFinished(new BillingResult(BillingService.RESULT_OK), inventory);
            }
        });
    }

    /**
     * The purchase is null unless the service reports the product bought. The service answers
     * without a screen of its own, so requestCode never comes back through onActivityResult.
     */
    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, final String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        handler.post(new Runnable() {
            @Override
            public void run() {
                int response = BillingService.purchase(context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
                asyncOperation = null;
                Purchase purchase = null;
                if (response == BillingService.RESULT_OK) {
                    purchase = new Purchase(ITEM_TYPE_INAPP, sku);
                }
                listener.onIabPurchaseFinished(new BillingResult(response), purchase);
            }
        });
    }

    /**
     * No purchase flow waits for an activity result (see launchPurchaseFlow), so every result is
     * left to the activity.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Drops the callbacks that have not run yet; the helper is not used again afterwards.
     */
    public void dispose() {
        disposed = true;
        setupDone = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because " + asyncOperation
                    + " is in progress.");
        }
        asyncOperation = operation;
    }
}
