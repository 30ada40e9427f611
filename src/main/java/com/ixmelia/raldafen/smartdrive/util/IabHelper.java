/*
 * Wraps the in-app billing service for one-time ("inapp") items. startSetup binds on the main
 * looper and keeps the service only when it reports support for API version 3; queryInventoryAsync
 * and launchPurchaseFlow need that state and otherwise throw IllegalStateException. A purchase
 * spans two calls: launchPurchaseFlow records the request code and listener, and
 * handleActivityResult, fed the activity's result, matches the code, clears the listener and
 * reports once. dispose drops the service and any pending listener.
 */
package com.ixmelia.raldafen.smartdrive.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (version 3) of one-time items: binds to the billing service, lists the owned
 * items and runs the purchase flow, whose result the activity hands to handleActivityResult.
 * Listeners are called on the main thread. Purchases are taken as the service reports them.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * IabHelper's own failure codes are negative, and IabResult counts only 0 as success, so each
     * of them reads as a failure.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private final Context context;
    /**
     * Setup and inventory callbacks run on the main looper because their work is posted here;
     * purchase callbacks run on the caller's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    /**
     * purchaseRequestCode and purchaseListener hold one pending purchase; a second launch before
     * the result replaces them.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, List<Purchase> owned);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context context) {
        // Only the application context is kept, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** Binds to the billing service; the listener hears whether one-time items can be bought. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null bind result stands for no service and is reported as billing unavailable.
                InAppBillingService bound = InAppBillingService.bind(context);
                int response = bound == null ? InAppBillingService.RESULT_BILLING_UNAVAILABLE
                        : bound.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                // service is set only on RESULT_OK, so checkSetUp fails after any other setup
                // result, and the listener still hears the raw response.
                if (response == InAppBillingService.RESULT_OK) {
                    service = bound;
                }
                listener.onIabSetupFinished(new IabResult(response, response == 0 ? "Setup successful." : "Billing unavailable."));
            }
        });
    }

    /** Lists the items the account owns. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // checkSetUp throws on the caller's thread at once; the null check in the posted task
        // covers a dispose between posting and running.
        checkSetUp("queryInventory");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return; // disposed in the meantime
                }
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
                List<Purchase> purchases = new ArrayList<>();
                if (response == InAppBillingService.RESULT_OK) {
                    try {
                        for (String json : owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST)) {
                            purchases.add(new Purchase(json));
                        }
                    } catch (JSONException e) {
                        // One bad JSON entry marks the whole response as bad, yet purchases parsed
                        // before it are still passed to the listener.
                        response = IABHELPER_BAD_RESPONSE;
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(response, "Inventory of owned items."), purchases);
            }
        });
    }

    /**
     * Opens the store's purchase screen for sku; the outcome reaches listener through
     * handleActivityResult, or at once when the store turns the purchase down.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetUp("launchPurchaseFlow");
        // Runs synchronously on the caller's thread, unlike setup and inventory.
        Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = buy.getInt(InAppBillingService.RESPONSE_CODE);
        if (response != InAppBillingService.RESULT_OK) {
            // A refusal is reported at once and leaves no pending state behind.
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
            return;
        }
        PendingIntent buyIntent = buy.getParcelable(InAppBillingService.BUY_INTENT);
        // Recorded before the screen opens so that handleActivityResult can recognise its result.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later result with the same code is not taken for this failed
            // launch.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    /** Hands the purchase screen's result to the purchase listener; false if it was not that result. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving with no purchase pending, is left to
        // the activity's own handling.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before calling back, so each purchase is reported at most once, even if the
        // listener starts another purchase.
        purchaseListener = null;
        String json = data == null ? null : data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
        int response = data == null ? InAppBillingService.RESULT_OK : data.getIntExtra(InAppBillingService.RESPONSE_CODE, 0);
        // With no data the JSON is null, so only resultCode decides the outcome: RESULT_CANCELED
        // gives IABHELPER_USER_CANCELLED, and RESULT_OK without purchase JSON gives
        // IABHELPER_BAD_RESPONSE.
        if (resultCode != Activity.RESULT_OK || json == null) {
            listener.onIabPurchaseFinished(new IabResult(resultCode == Activity.RESULT_OK ? IABHELPER_BAD_RESPONSE
                    : IABHELPER_USER_CANCELLED, "Purchase not completed."), null);
        } else if (response != InAppBillingService.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
        } else {
            try {
                // Success requires RESULT_OK, an OK response from the service and purchase JSON
                // that parses with a productId.
                listener.onIabPurchaseFinished(new IabResult(0, "Success."), new Purchase(json));
            } catch (JSONException e) {
                Log.e(TAG, "Bad purchase data: " + json, e);
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /** Unbinds; the helper can't be used after this. */
    public void dispose() {
        // Only references are dropped; queries and purchases throw until startSetup succeeds
        // again.
        service = null;
        purchaseListener = null;
    }

    /**
     * Guards the calls that need the bound service; the exception message names the operation.
     */
    private void checkSetUp(String operation) {
        if (service == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }
}
