/*
 * Stand-in for Google Play Billing's Purchase (not served by the registry here): a purchase read from its
 * JSON. The stand-in store holds none; only a test adds one, through BillingClient.addPurchaseForTest.
 *
 * JSON read by the constructor:
 *   "productId": "app.pro"  or  "productIds": ["sub_monthly", ...]   (the ids getSkus answers)
 *   "purchaseState": a Purchase.PurchaseState value (0 UNSPECIFIED_STATE, 1 PURCHASED, 2 PENDING); absent means PURCHASED
 *   "purchaseToken": the token acknowledgePurchase is given
 *   "acknowledged": true or false; absent means false
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final ArrayList<String> skus = new ArrayList<>();
    private final int purchaseState;
    private final String purchaseToken;
    /** Set by BillingClient.acknowledgePurchase. */
    boolean acknowledged;

    /** Reads the purchase from its JSON; a malformed JSON throws IllegalArgumentException. */
    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            JSONObject json = new JSONObject(originalJson);
            JSONArray ids = json.optJSONArray("productIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    skus.add(ids.getString(i));
                }
            } else if (json.has("productId")) {
                skus.add(json.getString("productId"));
            }
            // Returned as stored; Play Billing maps 4 to PENDING and other values to PURCHASED.
            this.purchaseState = json.optInt("purchaseState", PurchaseState.PURCHASED);
            this.purchaseToken = json.optString("purchaseToken", "");
            this.acknowledged = json.optBoolean("acknowledged", false);
        } catch (JSONException e) {
            // Play Billing's constructor throws the JSONException itself; this one wraps it
            // unchecked.
            throw new IllegalArgumentException("Purchase JSON cannot be read: " + originalJson, e);
        }
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
