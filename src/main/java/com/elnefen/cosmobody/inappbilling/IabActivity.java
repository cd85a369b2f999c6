package com.elnefen.cosmobody.inappbilling;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingServiceStandIn;
import com.elnefen.cosmobody.coremodule.listeners.ListenerRegistry;
import com.elnefen.cosmobody.coremodule.utils.AppConfig;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Translucent screen that talks to Google Play's billing service and finishes. The
 * "purchase_or_purchase_updates" extra picks the work: "purchase" buys the AppConfig.skuAndroid
 * subscription and reports to the purchase listener, "purchase_updates" reports the owned
 * subscription (an empty map when none) to the authenticator listener.
 */
public class IabActivity extends Activity {

    static final int BILLING_API_VERSION = 3;
    static final String ITEM_TYPE_SUBS = "subs";
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    private IInAppBillingService billingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingService = InAppBillingServiceStandIn.getInstance();

        String mode = getIntent().getStringExtra("purchase_or_purchase_updates");
        if ("purchase".equals(mode)) {
            purchase();
        } else if ("purchase_updates".equals(mode)) {
            reportPurchaseUpdates();
        }
        finish();
    }

    /**
     * Buys the subscription and reports "SuccessfulPurchaseInfo", "ShowFreeFeed" (false, the user
     * cancelled) or "ShowMessage" (the message shown) to the purchase listener.
     */
    private void purchase() {
        HashMap<String, Object> results = new HashMap<String, Object>();
        try {
            checkBillingSupported();
            SkuDetails skuDetails = getSkuDetails(AppConfig.skuAndroid);
            Bundle response = billingService.purchase(BILLING_API_VERSION, getPackageName(),
                    skuDetails.getProductId(), ITEM_TYPE_SUBS, "");
            int responseCode = response.getInt("RESPONSE_CODE");

            if (responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                showMessage(ResourceIds.StringResources.trial_purchase_cancelled);
                results.put("ShowFreeFeed", false);
            } else if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                JSONObject purchase = readPurchase(response.getString("INAPP_PURCHASE_DATA"));
                HashMap<String, String> purchaseInfo = new HashMap<String, String>();
                purchaseInfo.put("SubscriptionId", purchase.optString("productId"));
                purchaseInfo.put("UserIdOrToken", purchase.optString("purchaseToken"));
                showMessage(ResourceIds.StringResources.trial_purchase_successfully_completed);
                results.put("SuccessfulPurchaseInfo", purchaseInfo);
            } else {
                throw new BillingException(responseCode, "Purchase of " + skuDetails.getProductId() + " failed");
            }
        } catch (BillingException e) {
            Log.e("IabActivity", "purchase: " + e.getMessage());
            int response = e.getResult().getResponse();
            int messageId = ResourceIds.StringResources.trial_purchase_failed;
            if (response == BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
                messageId = ResourceIds.StringResources.trial_purchase_not_supported;
            } else if (response == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                messageId = ResourceIds.StringResources.trial_already_purchased;
            }
            results.put("ShowMessage", showMessage(messageId));
        }

        ListenerRegistry.OnPurchaseInfoReceivedListener listener = ListenerRegistry.getPurchaseListener();
        if (listener != null) {
            listener.onPurchaseInfoReceived(results);
        }
    }

    /**
     * Reports the owned subscription ("SubscriptionId", "UserIdOrToken"), or an empty map, to the
     * authenticator listener.
     */
    private void reportPurchaseUpdates() {
        HashMap<String, String> ownedInfo = new HashMap<String, String>();
        try {
            checkBillingSupported();
            Bundle response = billingService.getPurchases(BILLING_API_VERSION, getPackageName(), ITEM_TYPE_SUBS, null);
            int responseCode = response.getInt("RESPONSE_CODE");
            if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                throw new BillingException(responseCode, "Querying owned subscriptions failed");
            }
            ArrayList<String> items = response.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchases = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            for (int i = 0; items != null && i < items.size(); i++) {
                if (items.get(i).equals(AppConfig.skuAndroid)) {
                    ownedInfo.put("SubscriptionId", items.get(i));
                    ownedInfo.put("UserIdOrToken", readPurchase(purchases.get(i)).optString("purchaseToken"));
                }
            }
        } catch (BillingException e) {
            Log.e("IabActivity", "purchase updates: " + e.getMessage());
        }

        ListenerRegistry.OnAuthenticatorInfoReceivedListener listener = ListenerRegistry.getAuthenticatorListener();
        if (listener != null) {
            listener.onAuthenticatorInfoReceived(ownedInfo);
        }
    }

    private void checkBillingSupported() throws BillingException {
        int responseCode = billingService.isBillingSupported(BILLING_API_VERSION, getPackageName(), ITEM_TYPE_SUBS);
        if (responseCode != BILLING_RESPONSE_RESULT_OK) {
            throw new BillingException(responseCode, "Subscriptions are not supported");
        }
    }

    private SkuDetails getSkuDetails(String sku) throws BillingException {
        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(sku);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle response = billingService.getSkuDetails(BILLING_API_VERSION, getPackageName(), ITEM_TYPE_SUBS, query);
        int responseCode = response.getInt("RESPONSE_CODE");
        if (responseCode != BILLING_RESPONSE_RESULT_OK) {
            throw new BillingException(responseCode, "Querying " + sku + " failed");
        }
        ArrayList<String> detailsList = response.getStringArrayList("DETAILS_LIST");
        for (int i = 0; detailsList != null && i < detailsList.size(); i++) {
            try {
                SkuDetails skuDetails = new SkuDetails(ITEM_TYPE_SUBS, detailsList.get(i));
                if (sku.equals(skuDetails.getProductId())) {
                    return skuDetails;
                }
            } catch (JSONException e) {
                throw new BillingException(BILLING_RESPONSE_RESULT_ERROR, "Unreadable details of " + sku, e);
            }
        }
        throw new BillingException(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, sku + " is not available");
    }

    private JSONObject readPurchase(String purchaseData) throws BillingException {
        try {
            return JSONObjectInstrumentation.init(purchaseData);
        } catch (JSONException e) {
            throw new BillingException(BILLING_RESPONSE_RESULT_ERROR, "Unreadable purchase data", e);
        }
    }

    private String showMessage(int messageId) {
        String message = getString(messageId);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        return message;
    }
}
