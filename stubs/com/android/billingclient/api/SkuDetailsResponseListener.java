/* Stand-in for Google Play Billing's SkuDetailsResponseListener (not served by the registry here): the answer of BillingClient.querySkuDetailsAsync. */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
