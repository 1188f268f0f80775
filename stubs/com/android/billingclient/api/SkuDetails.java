/* Stand-in for Google Play Billing's SkuDetails (not served by the registry here): a product id and its price; the stand-in store has none to offer. */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
