package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in for Google Play's in-app billing service interface (IInAppBillingService, API version 3),
 * with only the calls IabActivity makes. Answers carry "RESPONSE_CODE" as Play's service does:
 * 0 OK, 1 user canceled, 3 billing unavailable, 4 item unavailable, 5 developer error, 7 item
 * already owned.
 */
public interface IInAppBillingService {

    /**
     * Returns 0 when the given item type ("subs" or "inapp") can be bought with this API version.
     */
    int isBillingSupported(int apiVersion, String packageName, String type);

    /**
     * Looks up the items named in the "ITEM_ID_LIST" of skusBundle; the answer lists the JSON of
     * each known item of that type in "DETAILS_LIST".
     */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    /**
     * Stands for getBuyIntent together with Play's purchase screen it opens: the answer is what that
     * screen hands back, "RESPONSE_CODE" and, for a paid purchase, the purchase JSON in
     * "INAPP_PURCHASE_DATA".
     */
    Bundle purchase(int apiVersion, String packageName, String sku, String type, String developerPayload);

    /**
     * Lists the owned items of the type: ids in "INAPP_PURCHASE_ITEM_LIST", purchase JSON in
     * "INAPP_PURCHASE_DATA_LIST" (same order).
     */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
}
