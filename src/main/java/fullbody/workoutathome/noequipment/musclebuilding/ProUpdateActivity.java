/*
 * Shows the splash layout full-screen in portrait, then hands off to MainActivity straight away
 * while a billing connection refreshes one-time (in-app) purchase flags in the background. When
 * the connection is ready it queries owned in-app products and writes one boolean per ID in
 * SubsActivity.purchaseItemIDs to the "MyPrf2023_1" preferences. An ID is true when a returned
 * purchase for it is PURCHASED and its signature verifies, and false for every listed ID the query
 * did not return. handlePurchasesPro acknowledges verified purchases, and onPurchasesUpdated feeds
 * new purchase results into it. SplashActivity writes subscription IDs into the same preference
 * file.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import fullbody.workoutathome.noequipment.musclebuilding.Subs.Security;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProUpdateActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Built in onCreate with this activity as the purchase listener; the same client serves the
     * purchase queries and the acknowledgement calls.
     */
    private BillingClient billingClientPro;

    /**
     * Zero delay lets the timer task fire as soon as the Timer thread runs it, so the handoff does
     * not wait for billing setup to finish.
     */
    private static final long SPLASH_SCREEN_DELAY = 0L;


    /**
     * Reads through the activity context; getPreferenceObjecta opens the same "MyPrf2023_1" file
     * through the application context.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * Returns false for any key that was never written, so an unknown product counts as not owned.
     */
    public boolean getSubscribeItemValueFromPref(String key_name) {
        return getPreferenceObject().getBoolean(key_name, false);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Hides the status bar while the splash layout is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Lock the screen to portrait mode for the splash activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Initialize Billing client
        billingClientPro = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Start connection with Google Play Billing
        billingClientPro.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only in-app (one-time) products are queried here; subscriptions are queried
                    // with the SUBS type in SplashActivity.
                    billingClientPro.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build(),
                            new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                    // handlePurchasesPro runs first to acknowledge and record
                                    // verified purchases; the loop below then writes each matched
                                    // ID directly from its state and signature.
                                    if (purchases.size() > 0) {
                                        handlePurchasesPro(purchases);
                                    }

                                    List<Integer> subscribeItemListPurchaseIds = new ArrayList<>();
                                    if (purchases != null && purchases.size() > 0) {

                                        for (Purchase purchase : purchases) {
                                            // Only the first product ID of each purchase is
                                            // matched; a purchase whose ID is not in
                                            // purchaseItemIDs is skipped and changes no
                                            // preference.
                                            int index = SubsActivity.purchaseItemIDs.indexOf(purchase.getSkus().get(0));
                                            if (index > -1) {
                                                subscribeItemListPurchaseIds.add(index);
                                                // Stores true only when both conditions hold. For
                                                // example, a PENDING purchase, or a PURCHASED one
                                                // whose signature check fails, is stored as false.
                                                savePurchaseItemValueToPref(SubsActivity.purchaseItemIDs.get(index), purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                        && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()));
                                            }

                                        }

                                        // Resets every listed ID whose index was not collected
                                        // above. For example, with IDs [a, b, c] and only b
                                        // returned, a and c are written false and b keeps the
                                        // value set in the first loop.
                                        for (int i = 0; i < SubsActivity.purchaseItemIDs.size(); i++) {
                                            if (subscribeItemListPurchaseIds.indexOf(Integer.valueOf(i)) == -1) {
                                                savePurchaseItemValueToPref(SubsActivity.purchaseItemIDs.get(i), false);
                                            }
                                        }

                                    } else {
                                        // An empty query result clears the flag for every listed
                                        // in-app ID.
                                        for (String str : SubsActivity.purchaseItemIDs)
                                            savePurchaseItemValueToPref(str, false);
                                    }
                                }
                            });

                }
            }

            // No reconnection is attempted here; on disconnect the stored flags keep whatever
            // values they already had.
            @Override
            public void onBillingServiceDisconnected() {
                // Handle disconnection if needed
            }
        });

        // Runs on the Timer's background thread. It starts MainActivity and finishes this activity
        // whether or not the billing query has answered yet.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent mainIntent = new Intent().setClass(ProUpdateActivity.this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    /**
     * Called by the billing library for purchase updates on this client. OK with a list goes
     * straight to handlePurchasesPro; ITEM_ALREADY_OWNED triggers a fresh in-app query instead.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchasesPro(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Item already owned, query again and handle the purchases
            billingClientPro.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        // Only a non-empty result is passed on, so an already-owned response never
                        // resets any flag here.
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                            if (purchases.size() > 0) {
                                handlePurchasesPro(purchases);
                            }
                        }
                    }
            );
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Uses the first product ID of each purchase to find its index in purchaseItemIDs, and ignores
     * purchases that are not listed. Verified PURCHASED items become true, UNSPECIFIED_STATE items
     * become false, and pending ones keep their stored value.
     */
    void handlePurchasesPro(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            int index = SubsActivity.purchaseItemIDs.indexOf(purchase.getSkus().get(0));
            if (index > -1) {

                // Purchase result code for a successful purchase
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // If the signature does not verify, nothing is acknowledged or written for
                    // this purchase.
                    boolean purchaseSignatureValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());

                    if (purchaseSignatureValid) {
                        // Check if the purchase has been acknowledged
                        if (!purchase.isAcknowledged()) {
                            // Acknowledge the purchase if it's not acknowledged
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();

                            // Acknowledgement is asynchronous. The flag is set to true only inside
                            // the callback and only on OK, so a failed acknowledgement leaves the
                            // stored value unchanged.
                            billingClientPro.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // Purchase acknowledgment was successful, save the purchase status
                                        savePurchaseItemValueToPref(SubsActivity.purchaseItemIDs.get(index), true);
                                    }
                                }
                            });
                        } else {
                            // If the purchase is already acknowledged, just save the purchase status
                            if (getPurchaseItemValueFromPref(SubsActivity.purchaseItemIDs.get(index)) == false) {
                                // Writes only when the stored value is false, which avoids a
                                // redundant synchronous commit.
                                savePurchaseItemValueToPref(SubsActivity.purchaseItemIDs.get(index), true);
                            }
                        }
                    }//verifyValidSignature
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ||
                        purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending purchases are left unchanged
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // A purchase in an unspecified state revokes the stored flag for its product.
                    savePurchaseItemValueToPref(SubsActivity.purchaseItemIDs.get(index), false);
                }
            }
        }
    }

    /**
     * Passes the embedded key string, the signed JSON and the signature to
     * Security.verifyPurchase. An IOException from that call is reported as an invalid signature.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            boolean result = Security.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAm4M7bo1DeXxzMeWe4bHJn4+kRfMViPVgQECdLuJmOqpjT9jKlz0gizPFmg+P2G82/keeUhtvFwibAkdmWt2PMFW6CYSzef+G9DHI6K+CFlEADGJWYJud+3SpHJqR17tMQ0MxtFDZqq6NUFLpAbauKNoIj1+pUmntonY7JNVSd1c3d52sD+Ihbo+kEO5PigbjG3WzIsFpr6hk9Vo+KkECZa84Sz/5LzE78G7/JsnGIoD9JSBw67PqMJ72fq0eQr+twKLj/JF0LvQDxDvuyL6grFWjT3hmW9M+b8vnpYyYxHXf3zwak+sbszspYBAzFy2wy+9uNIcSpz6jjrhns42/KwIDAQAB", signedData, signature);
            if (!result) {
                return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses the application context, so reads still target the same preference file after this
     * activity has finished.
     */
    private SharedPreferences getPreferenceObjecta() {
        return getApplicationContext().getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * Each call opens a fresh editor; callers must commit it for the change to persist.
     */
    private SharedPreferences.Editor getPreferenceEditObjecta() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
        return pref.edit();
    }

    /**
     * Returns false when the key is absent, as the activity-context reader does.
     */
    private boolean getPurchaseItemValueFromPref(String key_name) {
        return getPreferenceObjecta().getBoolean(key_name, false);
    }

    private void savePurchaseItemValueToPref(String key_name, boolean value) {
        // commit() writes synchronously on the calling thread, which here is a billing callback
        // thread.
        getPreferenceEditObjecta().putBoolean(key_name, value).commit();
    }
}
