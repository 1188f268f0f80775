/* Stand-in for Google Play Billing's PurchasesUpdatedListener (not served by the registry here): told of purchases made through a billing flow (none here). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
