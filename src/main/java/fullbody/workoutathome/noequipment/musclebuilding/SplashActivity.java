/*
 * Shows the splash layout with a fade-in title, then after 1.5 seconds hands off to
 * ProUpdateActivity, which in turn opens MainActivity. Meanwhile a billing connection queries
 * active subscriptions and refreshes one boolean per ID in SubsActivity.subcribeItemIDs in the
 * "MyPrf2023_1" preferences. A listed ID is stored true only when a returned purchase for it is
 * PURCHASED with a verified signature; every listed ID that is absent from the result is stored
 * false. handlePurchases acknowledges verified subscriptions and sets their flag after
 * acknowledgement, and onPurchasesUpdated routes purchase results into it.
 */
package fullbody.workoutathome.noequipment.musclebuilding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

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

public class SplashActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Built in onCreate with this activity as the purchase listener; used for subscription queries
     * and acknowledgements.
     */
    private BillingClient billingClient;

    /**
     * Keeps the splash on screen for 1500 ms, which also gives the subscription query that long
     * before the handoff.
     */
    private static final long SPLASH_SCREEN_DELAY = 1500L;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Lock the screen to portrait mode for the splash activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Loads the fade_in animation and plays it on the title view; R.id.tittle must exist in
        // activity_splash or findViewById returns null.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fade_in);
        TextView tv = (TextView) findViewById(R.id.tittle);
        tv.startAnimation(myFadeInAnimation);

        // Hides the status bar for the splash screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Initialize Billing client
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Start connection with Google Play Billing
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only subscription products are queried here; one-time products are handled
                    // in ProUpdateActivity.
                    billingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build(),
                            new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                    // handlePurchases runs first to acknowledge and record
                                    // verified subscriptions; the loop below then overwrites each
                                    // matched ID from its state and signature.
                                    if (purchases.size() > 0) {
                                        handlePurchases(purchases);
                                    }

                                    List<Integer> purchaseItemListPurchaseIds = new ArrayList<>();
                                    if (purchases != null && purchases.size() > 0) {
                                        for (Purchase purchase : purchases) {
                                            // Matches only the first product ID of each purchase;
                                            // IDs that are not listed in subcribeItemIDs are
                                            // ignored.
                                            int index = SubsActivity.subcribeItemIDs.indexOf(purchase.getSkus().get(0));
                                            if (index > -1) {
                                                purchaseItemListPurchaseIds.add(index);
                                                // True requires both PURCHASED state and a valid
                                                // signature. For example, a pending subscription is
                                                // written false here even though handlePurchases
                                                // leaves it untouched.
                                                saveSubscribeItemValueToPref(SubsActivity.subcribeItemIDs.get(index), purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                        && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature()));
                                            }
                                        }

                                        // Clears listed IDs that the query did not return. For
                                        // example, with IDs [m, y] and only y returned, m is
                                        // written false.
                                        for (int i = 0; i < SubsActivity.subcribeItemIDs.size(); i++) {
                                            if (purchaseItemListPurchaseIds.indexOf(Integer.valueOf(i)) == -1) {
                                                saveSubscribeItemValueToPref(SubsActivity.subcribeItemIDs.get(i), false);
                                            }
                                        }
                                    } else {
                                        // With no returned subscriptions, every listed
                                        // subscription flag is set to false.
                                        for (String str : SubsActivity.subcribeItemIDs)
                                            saveSubscribeItemValueToPref(str, false);
                                    }
                                }
                            });
                }
            }

            // Disconnection is not retried; stored flags stay as they were.
            @Override
            public void onBillingServiceDisconnected() {
                // Handle disconnection if needed
            }
        });

        // Runs on the Timer thread after the delay, starts ProUpdateActivity and finishes this
        // splash whether or not billing has replied.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent mainIntent = new Intent().setClass(SplashActivity.this, ProUpdateActivity.class);
                startActivity(mainIntent);
                finish();
            }
        };

        Timer timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) { //after you make a purchase
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // As soon as we receive the purchases, handle them
            handlePurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // If item already purchased by user, query again and handle the purchase
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    new PurchasesResponseListener() {
                        // An empty re-query result is ignored, so no flag is reset on this path.
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                            if (purchases.size() > 0) {
                                handlePurchases(purchases);
                            }
                        }
                    });
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Same preference file that ProUpdateActivity uses for in-app IDs.
     */
    public SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * Returns a new editor on each call; the caller must commit it.
     */
    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
        return pref.edit();
    }

    /**
     * Returns false when the key has never been written.
     */
    public boolean getSubscribeItemValueFromPref(String key_name) {
        return getPreferenceObject().getBoolean(key_name, false);
    }

    /**
     * commit() blocks until the write completes; here it is called from billing callbacks.
     */
    public void saveSubscribeItemValueToPref(String key_name, boolean value) {
        getPreferenceEditObject().putBoolean(key_name, value).commit();
    }

    /**
     * For each listed subscription, PURCHASED with a valid signature is acknowledged if needed and
     * stored true, pending is left as stored, and UNSPECIFIED_STATE is stored false.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            int index = SubsActivity.subcribeItemIDs.indexOf(purchase.getSkus().get(0));
            if (index > -1) {
                // If item is a subscription, check if the purchase was successful
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // An invalid signature skips both acknowledgement and the preference write for
                    // this purchase.
                    boolean purchaseSignatureValid = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                    if (purchaseSignatureValid) {
                        // Handling a successful purchase
                        if (!purchase.isAcknowledged()) {
                            // Acknowledging the purchase if not already acknowledged
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            // The acknowledgement result arrives asynchronously; index is captured
                            // and the flag is written true only when the response is OK.
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        saveSubscribeItemValueToPref(SubsActivity.subcribeItemIDs.get(index), true);
                                    }
                                }
                            });

                        } else {
                            // Purchase already acknowledged
                            if (getSubscribeItemValueFromPref(SubsActivity.subcribeItemIDs.get(index)) == false) {
                                // Skips the write when the flag is already true.
                                saveSubscribeItemValueToPref(SubsActivity.subcribeItemIDs.get(index), true);
                            }
                        }
                    }//verifyValidSignature
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED || purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending purchases are left unchanged

                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // An unspecified purchase state clears the subscription flag.
                    saveSubscribeItemValueToPref(SubsActivity.subcribeItemIDs.get(index), false);
                }
            }
        }
    }

    /**
     * Verifies the signed purchase JSON against the embedded key string via
     * Security.verifyPurchase; a false result or an IOException both yield false.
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

}
