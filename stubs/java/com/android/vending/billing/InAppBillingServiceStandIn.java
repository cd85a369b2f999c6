/*
 * One shared instance holds the products and the owned purchases, and every call is synchronized
 * on it, so test hooks and app calls see the same state.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's billing service on this machine (no Play store here). It knows the
 * products registered for the app and keeps the purchases made. Nobody pays on this machine: every
 * purchase ends as cancelled by the user and nothing is owned, unless a test itself calls
 * payNextPurchaseForTest or ownSubscriptionForTest. It signs nothing.
 */
public class InAppBillingServiceStandIn implements IInAppBillingService {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;

    private static final InAppBillingServiceStandIn instance = new InAppBillingServiceStandIn();

    /** Products registered for the app: id to type, title, price. */
    private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
    /** Owned purchases: "type/id" to purchase JSON. */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    /** Token the next purchase is paid with; null means the user does not pay. */
    private String nextPaymentToken;
    private int orderCount;

    private InAppBillingServiceStandIn() {
        products.put("cbpweb_monthly_subscription",
                new String[]{"subs", "CosmoBody Monthly (CosmoBody)", "$9.99", "Monthly membership with a free trial"});
    }

    /** The service as the app obtains it. */
    public static IInAppBillingService getInstance() {
        return instance;
    }

    /** Test hook: the next purchase is paid and owned with this purchase token. */
    public static synchronized void payNextPurchaseForTest(String purchaseToken) {
        instance.nextPaymentToken = purchaseToken;
    }

    /** Test hook: the subscription is owned, bought earlier with this purchase token. */
    public static synchronized void ownSubscriptionForTest(String packageName, String sku, String purchaseToken) {
        instance.own(packageName, sku, "subs", "", purchaseToken);
    }

    /** Test hook: back to nothing owned and nothing paid. */
    public static synchronized void resetForTest() {
        instance.owned.clear();
        instance.nextPaymentToken = null;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && ("subs".equals(type) || "inapp".equals(type))
                ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        int code = isBillingSupported(apiVersion, packageName, type);
        ArrayList<String> details = new ArrayList<String>();
        for (String id : ids) {
            String[] product = products.get(id);
            if (code == RESULT_OK && product != null && product[0].equals(type)) {
                try {
                    details.add(new JSONObject().put("productId", id).put("type", type)
                            .put("title", product[1]).put("price", product[2])
                            .put("description", product[3]).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        answer.putInt("RESPONSE_CODE", code);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle purchase(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        String[] product = products.get(sku);
        int code = isBillingSupported(apiVersion, packageName, type);
        if (code == RESULT_OK && (product == null || !product[0].equals(type))) {
            code = RESULT_ITEM_UNAVAILABLE;
        } else if (code == RESULT_OK && owned.containsKey(type + "/" + sku)) {
            code = RESULT_ITEM_ALREADY_OWNED;
        } else if (code == RESULT_OK && nextPaymentToken == null) {
            // the purchase screen was left without paying
            code = RESULT_USER_CANCELED;
        } else if (code == RESULT_OK) {
            answer.putString("INAPP_PURCHASE_DATA", own(packageName, sku, type, developerPayload, nextPaymentToken));
            nextPaymentToken = null;
        }
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        int code = isBillingSupported(apiVersion, packageName, type);
        for (Map.Entry<String, String> entry : owned.entrySet()) {
            try {
                JSONObject purchase = new JSONObject(entry.getValue());
                if (code == RESULT_OK && entry.getKey().startsWith(type + "/")
                        && purchase.getString("packageName").equals(packageName)) {
                    items.add(purchase.getString("productId"));
                    data.add(entry.getValue());
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        answer.putInt("RESPONSE_CODE", code);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return answer;
    }

    private String own(String packageName, String sku, String type, String developerPayload, String purchaseToken) {
        try {
            String json = new JSONObject().put("orderId", "GPA.0000-0000-0000-" + (++orderCount))
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", purchaseToken)
                    .put("autoRenewing", true).toString();
            owned.put(type + "/" + sku, json);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
