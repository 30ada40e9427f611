// Stand-in for Google Play's in-app billing service, version 3 (IInAppBillingService, which
// IabHelper binds to): a plain in-process object with the service's calls, response codes and
// bundle keys. It answers as for an account that owns nothing and cannot buy: getPurchases lists
// no item, getBuyIntent answers RESULT_ITEM_UNAVAILABLE. bind() hands out the installed instance;
// install() puts another one in its place (tests only).
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static InAppBillingService installed = new InAppBillingService();

    /** The service a client binds to. */
    public static InAppBillingService bind(Context context) {
        return installed;
    }

    public static void install(InAppBillingService service) {
        installed = service;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** The owned items' purchase JSON, none here. */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = new Bundle();
        owned.putInt(RESPONSE_CODE, RESULT_OK);
        owned.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
        return owned;
    }

    /** The pending intent of the store's purchase screen (BUY_INTENT); none here. */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, RESULT_ITEM_UNAVAILABLE);
        return answer;
    }
}
