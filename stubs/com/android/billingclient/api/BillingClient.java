/*
 * Stand-in for Google Play Billing's BillingClient (not served by the registry here): a store where the
 * user has paid nothing. startConnection reports setup finished OK; queries answer OK with an empty list;
 * no product has details, so launchBillingFlow answers ITEM_UNAVAILABLE. Every callback is called
 * synchronously, on the caller's thread, before the method returns.
 *
 * Only a test adds a purchase: BillingClient.addPurchaseForTest(purchase) (answered for every product
 * type) or addPurchaseForTest(BillingClient.ProductType.SUBS / INAPP, purchase), and
 * BillingClient.clearPurchasesForTest() to empty the store again.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    /** A purchase a test has added, with the product type it is answered for (null: every type). */
    private static final class StoredPurchase {
        final String productType;
        final Purchase purchase;

        StoredPurchase(String productType, Purchase purchase) {
            this.productType = productType;
            this.purchase = purchase;
        }
    }

    private static final List<StoredPurchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no listener and without enablePendingPurchases; Play Billing's build throws
         * for either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // ---- For tests only ----

    /** Adds a purchase that queries of every product type answer. */
    public static void addPurchaseForTest(Purchase purchase) {
        addPurchaseForTest(null, purchase);
    }

    /** Adds a purchase that queries of the given product type (ProductType.SUBS or INAPP) answer. */
    public static void addPurchaseForTest(String productType, Purchase purchase) {
        synchronized (purchases) {
            purchases.add(new StoredPurchase(productType, purchase));
        }
    }

    /** Empties the store: the user has paid nothing again. */
    public static void clearPurchasesForTest() {
        synchronized (purchases) {
            purchases.clear();
        }
    }

    // ---- Calls the app makes ----

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Any feature name, even an unknown one, answers OK once connected; Play Billing answers per
     * feature.
     */
    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> answer = new ArrayList<>();
        if (!ready) {
            responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), answer);
            return;
        }
        // Null params or type answer every stored purchase; Play Billing's QueryPurchasesParams
        // build throws without a type.
        String productType = params == null ? null : params.getProductType();
        synchronized (purchases) {
            for (StoredPurchase stored : purchases) {
                if (stored.productType == null || productType == null || stored.productType.equals(productType)) {
                    answer.add(stored.purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), answer);
    }

    /** No product is on sale: the list is always empty. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        responseListener.onSkuDetailsResponse(new BillingResult(code), new ArrayList<SkuDetails>());
    }

    /** Nothing can be bought: answers ITEM_UNAVAILABLE and tells the purchases listener nothing. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(ready ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /** Marks the stored purchase with this token acknowledged (OK); ITEM_NOT_OWNED when there is none. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        if (!ready) {
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED));
            return;
        }
        boolean found = false;
        synchronized (purchases) {
            for (StoredPurchase stored : purchases) {
                String token = stored.purchase.getPurchaseToken();
                if (token != null && token.equals(params.getPurchaseToken())) {
                    stored.purchase.acknowledged = true;
                    found = true;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(
                new BillingResult(found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }
}
