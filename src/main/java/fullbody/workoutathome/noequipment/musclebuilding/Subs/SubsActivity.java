/*
 * Shows a paywall with a muted looping background video, three subscription tiers and a one-time
 * pro purchase, all sold through the Play Billing library. onCreate opens billing connections that
 * first sync owned subscriptions and in-app items into one SharedPreferences file as a boolean per
 * product id, then load localized prices into the text views. Tapping a tier or the pro button
 * checks the stored flag, then starts a purchase flow, reconnecting first if the client is not
 * ready. Results arrive in onPurchasesUpdated, which feeds handlePurchases and handlePurchasesPro;
 * these verify the signature, acknowledge new purchases, set the flag and reopen the app at
 * SplashActivity. Because flags are looked up by product id string, the id lists, the single id
 * fields and the price switch cases must all use the same strings.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Subs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.yqritc.scalablevideoview.ScalableVideoView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so that every BillingClient built here with
 * setListener(this) reports its purchase-flow results to onPurchasesUpdated, whichever client
 * started the flow.
 */
public class SubsActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Subscription product ids. A product's position in this list is how the sync callback and
     * handlePurchases map a purchase back to its preference key, and the foundIds bookkeeping
     * stores these positions.
     */
    public static final ArrayList<String> subcribeItemIDs = new ArrayList<String>() {
        {
            this.add("sub_monthly");
            this.add("sub_biyearly");
            this.add("sub_yearly");
        }
    };
    /**
     * Single ids used by the tier click handlers; each must equal an entry of subcribeItemIDs,
     * because the flag it reads was written under the list entry's string.
     */
    public static String monthlyId = "sub_monthly";
    public static String biyearlyId = "sub_biyearly";
    public static String yearlyId = "sub_yearly";
    /**
     * Formatted price strings from the SKU details query; they stay null until that asynchronous
     * query returns OK for the matching id.
     */
    public static String priceMonthlyId;
    public static String priceBiyearlyId;
    public static String priceYearlyId;

    /**
     * Only proId has a button and a price label on this screen; the other two in-app ids are still
     * synced into preferences by the INAPP purchase query.
     */
    public static String proId = "app.pro";
    public static ArrayList<String> purchaseItemIDs = new ArrayList<String>() {
        {
            this.add(proId);
            this.add("app.proo");
            this.add("app.prooo");
        }
    };
    public static String priceProId;

    /**
     * Client for SUBS products; the field is replaced each time a tier tap finds it not ready and
     * again later in onCreate, and acknowledgments in handlePurchases use whatever instance it
     * holds then.
     */
    private BillingClient billingClient;
    /**
     * Client for INAPP products, used by the pro button, initiatePurchasePro and
     * handlePurchasesPro; it is replaced under the same conditions as billingClient.
     */
    private BillingClient billingClientPro;

    /**
     * One file holds both subscription and in-app flags, keyed by product id, so the two groups
     * stay apart only because their ids differ.
     */
    public static final String PREF_FILE = "MyPrf2023_1";

    LinearLayout monthly;
    LinearLayout biyearly;
    LinearLayout yearly;
    LinearLayout buttonPro;
    ImageView buttonClose;
    TextView textView_price;
    TextView textView_price_montly;
    TextView textView_price_biyear;
    TextView textView_price_yearly;

    ScalableVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The clip is prepared asynchronously and only started in onPrepared; if setRawData throws
        // IOException the catch leaves the view without playback and the rest of the screen is set
        // up as usual.
        mVideoView = (ScalableVideoView) findViewById(R.id.video_view);
        try {
            mVideoView.setRawData(R.raw.video);
            // Volume 0 on both channels keeps the background clip silent; looping repeats it for
            // as long as the screen is open.
            mVideoView.setVolume(0, 0);
            mVideoView.setLooping(true);
            mVideoView.prepare(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideoView.start();
                }
            });
        } catch (IOException ioe) { }

        buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through onBackPressed, which this class overrides to just
                // finish.
                SubsActivity.this.onBackPressed();
            }
        });

        // Built once and declared final so the price-loading callback further down can capture it
        // and call build() when its connection is ready.
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(subcribeItemIDs).setType(BillingClient.SkuType.SUBS);

        final SkuDetailsParams.Builder paramsPro = SkuDetailsParams.newBuilder();
        paramsPro.setSkusList(purchaseItemIDs).setType(BillingClient.SkuType.INAPP);

        textView_price_montly = (TextView) findViewById(R.id.id_price_montly);
        textView_price_biyear = (TextView) findViewById(R.id.id_price_biyearly);
        textView_price_yearly = (TextView) findViewById(R.id.id_price_yearly);

        // This first subscription client exists to sync ownership: once connected it asks for the
        // subscriptions the account currently owns.
        billingClient = BillingClient.newBuilder(SubsActivity.this)
            .enablePendingPurchases()
            .setListener(this)
            .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Owned subscriptions are handled twice: handlePurchases acknowledges any that
                    // still need it, and the loop below rewrites a flag for every subscription id.
                    billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(),
                        new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                if(purchases.size() > 0) {
                                    SubsActivity.this.handlePurchases(purchases);
                                }

                                // Collects the list positions seen in the result so the second
                                // loop can clear ids that did not appear. Example: if only
                                // sub_yearly is owned, foundIds is [2] and the loop writes false
                                // for positions 0 and 1.
                                ArrayList<Integer> foundIds = new ArrayList<>();
                                if(purchases != null && purchases.size() > 0) {
                                    for (Purchase pr: purchases) {
                                        // Only the first SKU of each purchase is matched; a
                                        // purchase whose first SKU is not in the list is skipped
                                        // and counts as not found.
                                        int prId = subcribeItemIDs.indexOf(pr.getSkus().get(0));
                                        if(prId > -1) {
                                            foundIds.add(prId);
                                            // The flag becomes true only when the state is
                                            // PURCHASED and the signature checks out, so a PENDING
                                            // purchase or a bad signature stores false.
                                            saveSubscribeItemValueToPref(subcribeItemIDs.get(prId), pr.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                    && verifyValidSignature(pr.getOriginalJson(), pr.getSignature()));
                                        }
                                    }
                                    //set false if id not found on purchase list
                                    for (int i = 0; i < subcribeItemIDs.size(); i++) {
                                        if(foundIds.indexOf(i) == -1) {
                                            saveSubscribeItemValueToPref(subcribeItemIDs.get(i), false);
                                        }
                                    }
                                } else {
                                    // An empty result clears every subscription flag, so a lapsed
                                    // subscription reads as not subscribed after the next sync.
                                    for (String prId: subcribeItemIDs) {
                                        saveSubscribeItemValueToPref(prId, false);
                                    }
                                }
                            }
                        }
                    );
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Same ownership sync for one-time products. Flags are written with
        // saveSubscribeItemValueToPref, which uses the same file as savePurchaseItemValueToPref,
        // so getPurchaseItemValueFromPref reads them back.
        billingClientPro = BillingClient.newBuilder(SubsActivity.this)
            .enablePendingPurchases()
            .setListener(this)
            .build();
        billingClientPro.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    billingClientPro.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                        new PurchasesResponseListener() {
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                if(purchases.size() > 0) {
                                    SubsActivity.this.handlePurchasesPro(purchases);
                                }

                                ArrayList<Integer> foundIds = new ArrayList<>();
                                if(purchases != null && purchases.size() > 0) {
                                    for (Purchase pr: purchases) {
                                        // The same first-SKU matching as the subscription sync,
                                        // but against purchaseItemIDs, so each in-app id gets a
                                        // flag that is true only for a purchased, validly signed
                                        // item.
                                        int prId = purchaseItemIDs.indexOf(pr.getSkus().get(0));
                                        if(prId > -1) {
                                            foundIds.add(prId);
                                            saveSubscribeItemValueToPref(purchaseItemIDs.get(prId), pr.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                                    && verifyValidSignature(pr.getOriginalJson(), pr.getSignature()));
                                        }
                                    }
                                    //set false if id not found on purchase list
                                    for (int i = 0; i < purchaseItemIDs.size(); i++) {
                                        if(foundIds.indexOf(i) == -1) {
                                            saveSubscribeItemValueToPref(purchaseItemIDs.get(i), false);
                                        }
                                    }
                                } else {
                                    for (String prId: purchaseItemIDs) {
                                        saveSubscribeItemValueToPref(prId, false);
                                    }
                                }
                            }
                        }
                    );
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });


        // A tap first reads the stored flag and only shows a toast if it is set. Otherwise it
        // launches the flow on a ready client, or builds a fresh client and launches once setup
        // reports OK. If setup fails, nothing is shown.
        monthly = (LinearLayout) findViewById(R.id.monthly);
        monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //first check if already subscribed
                if(getSubscribeItemValueFromPref(monthlyId)) {
                    Toast.makeText(getApplicationContext(), "Is Already Subscribed Monthly", Toast.LENGTH_SHORT).show();
                } else if (SubsActivity.this.billingClient.isReady()) {
                    SubsActivity.this.initiatePurchase(monthlyId);
                } else {
                    // The new client replaces the field, so the later acknowledgment in
                    // handlePurchases runs on this connected instance.
                    SubsActivity.this.billingClient = BillingClient.newBuilder(SubsActivity.this)
                        .enablePendingPurchases()
                        .setListener(SubsActivity.this).build();
                    SubsActivity.this.billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                SubsActivity.this.initiatePurchase(monthlyId);
                            }
                        }
                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }
        });

        // Same flow as the monthly tier, keyed on biyearlyId.
        biyearly = (LinearLayout) findViewById(R.id.biyearly);
        biyearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //first check if already subscribed
                if(getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
                    Toast.makeText(getApplicationContext(), "Is Already Subscribed Biyearly", Toast.LENGTH_SHORT).show();
                } else if (SubsActivity.this.billingClient.isReady()) {
                    SubsActivity.this.initiatePurchase(biyearlyId);
                } else {
                    SubsActivity.this.billingClient = BillingClient.newBuilder(SubsActivity.this)
                        .enablePendingPurchases()
                        .setListener(SubsActivity.this).build();
                    SubsActivity.this.billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                SubsActivity.this.initiatePurchase(biyearlyId);
                            }
                        }
                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }
        });

        // Same flow as the monthly tier, keyed on yearlyId.
        yearly = (LinearLayout) findViewById(R.id.yearly);
        yearly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //first check if already subscribed
                if(getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
                    Toast.makeText(getApplicationContext(), "Is Already Subscribed Yearly", Toast.LENGTH_SHORT).show();
                } else if (SubsActivity.this.billingClient.isReady()) {
                    SubsActivity.this.initiatePurchase(yearlyId);
                } else {
                    SubsActivity.this.billingClient = BillingClient.newBuilder(SubsActivity.this)
                        .enablePendingPurchases()
                        .setListener(SubsActivity.this).build();
                    SubsActivity.this.billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                SubsActivity.this.initiatePurchase(yearlyId);
                            }
                        }
                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }
        });

        buttonPro = (LinearLayout) findViewById(R.id.buttonPro);
        buttonPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the pro flag is already set, the tap does nothing at all, unlike the tiers,
                // which show a toast.
                if(getPurchaseItemValueFromPref(proId)) {
                    return;
                }
                // Reconnects the pro client the same way the tier handlers reconnect
                // billingClient, then starts the INAPP purchase for proId.
                if (SubsActivity.this.billingClientPro.isReady()) {
                    SubsActivity.this.initiatePurchasePro(proId);
                } else {
                    SubsActivity.this.billingClientPro = BillingClient.newBuilder(SubsActivity.this)
                        .enablePendingPurchases()
                        .setListener(SubsActivity.this).build();
                    SubsActivity.this.billingClientPro.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                SubsActivity.this.initiatePurchasePro(proId);
                            }
                        }
                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });
                }
            }
        });

        //load subscription prices
        billingClient = BillingClient.newBuilder(SubsActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // This connects the third subscription client assigned to billingClient in onCreate. From
        // here on the field points to this price-loading instance, not the one that ran the
        // ownership sync.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener(){
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList){
                            // Prices are applied only when the query returns OK and a non-null
                            // list. getPrice gives a display string already formatted for the
                            // store's currency, and ids that no case matches are ignored.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    String key = skuDetails.getPrice();
                                    // The case labels repeat the id strings literally, so renaming
                                    // a product requires changing both the list entries and these
                                    // cases.
                                    switch (sku) {
                                        case "sub_monthly":
                                            priceMonthlyId = key;
                                            textView_price_montly.setText(priceMonthlyId);
                                            break;
                                        case "sub_biyearly":
                                            priceBiyearlyId = key;
                                            textView_price_biyear.setText(priceBiyearlyId);
                                            break;
                                        case "sub_yearly":
                                            priceYearlyId = key;
                                            textView_price_yearly.setText(priceYearlyId);
                                            break;
                                    }
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        //init pro price
        textView_price = (TextView) findViewById(R.id.id_price_pro);
        // The pro client is rebuilt once more to load prices, replacing the instance that ran the
        // in-app ownership sync.
        billingClientPro = BillingClient.newBuilder(SubsActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClientPro.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    billingClientPro.querySkuDetailsAsync(paramsPro.build(),
                        new SkuDetailsResponseListener(){
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList){
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String key = skuDetails.getPrice();
                                        // Only app.pro gets a label; prices for the other two
                                        // in-app ids are fetched but discarded.
                                        switch (sku) {
                                            case "app.pro":
                                                priceProId = key;
                                                textView_price.setText(priceProId);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    );
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Mode 0 is MODE_PRIVATE; every call returns the shared instance for PREF_FILE, so reads see
     * the latest committed writes.
     */
    public SharedPreferences getPreferenceObject() {
        return (SharedPreferences) this.getSharedPreferences(PREF_FILE, 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        return (SharedPreferences.Editor) this.getSharedPreferences(PREF_FILE, 0).edit();
    }

    /**
     * Unknown keys default to false, so an id that has never been synced counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String pref_key) {
        return this.getPreferenceObject().getBoolean(pref_key, false);
    }

    /**
     * commit writes synchronously before returning, so a flag read right after this call already
     * sees the new value.
     */
    public void saveSubscribeItemValueToPref(String pref_key, boolean pref_value) {
        this.getPreferenceEditObject().putBoolean(pref_key, pref_value).commit();
    }

    /**
     * Opens the same PREF_FILE through the application context; the file is identified by name, so
     * these helpers and the subscription helpers share one set of flags.
     */
    private SharedPreferences getPreferenceObjecta() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0); // 0 - for private mode
    }

    private SharedPreferences.Editor getPreferenceEditObjecta() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0).edit();
    }

    /**
     * Read by the pro button; a missing key gives false, which lets the purchase proceed.
     */
    private boolean getPurchaseItemValueFromPref(String pref_key) {
        return getPreferenceObjecta().getBoolean(pref_key, false);
    }

    /**
     * Written only from handlePurchasesPro; the ownership sync writes the same keys through
     * saveSubscribeItemValueToPref.
     */
    private void savePurchaseItemValueToPref(String pref_key, boolean pref_value) {
        getPreferenceEditObjecta().putBoolean(pref_key, pref_value).commit();
    }

    /**
     * Starts a subscription purchase for one id. It checks that the SUBSCRIPTIONS feature is
     * supported, queries details for just that id, and launches the flow with the first result. If
     * the feature is unsupported or the query returns nothing, the method ends silently. The
     * outcome of the flow arrives in onPurchasesUpdated.
     */
    private void initiatePurchase(String itemId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(itemId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                            // launchBillingFlow needs the activity to host the store UI; its
                            // result is not read here because completion is reported through the
                            // listener.
                            billingClient.launchBillingFlow(SubsActivity.this, flowParams);
                        }
                    }
                }
            );
        }
    }

    /**
     * INAPP counterpart of initiatePurchase. It makes no feature-support check and uses
     * billingClientPro for both the details query and the flow.
     */
    private void initiatePurchasePro(String itemId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(itemId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClientPro.querySkuDetailsAsync(params.build(),
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetailsList.get(0))
                            .build();
                        billingClientPro.launchBillingFlow(SubsActivity.this, flowParams);
                    }
                }
            }
        );
    }

    /**
     * Both clients share this listener, so a result carries no sign of which flow produced it.
     * Both handlers therefore run on the same list, and each one skips ids that are not in its own
     * list.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            SubsActivity.this.billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(),
                new PurchasesResponseListener() {
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if(purchases.size() > 0) {
                            SubsActivity.this.handlePurchases(purchases);
                        }
                    }
                }
            );
        }

        // A purchase list from an OK response goes through the in-app handler too; subscription
        // purchases fail its id lookup and are ignored.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchasesPro(purchases);
        }
        // This re-query runs on every callback, including user cancellations and errors, so owned
        // in-app items are re-checked after any flow.
        billingClientPro.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
            new PurchasesResponseListener() {
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    if(purchases.size() > 0) {
                        SubsActivity.this.handlePurchasesPro(purchases);
                    }
                }
            }
        );
    }

    /**
     * Handles each purchase whose first SKU is a subscription id. For PURCHASED, an invalid
     * signature skips the purchase and leaves its flag as is. An unacknowledged purchase is
     * acknowledged, and only an OK acknowledgment sets the flag and restarts the app. An already
     * acknowledged purchase just has its flag set. PENDING leaves the flag alone, and
     * UNSPECIFIED_STATE clears it.
     */
    void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            int subcribeItemIndx = subcribeItemIDs.indexOf(purchase.getSkus().get(0));
            if (subcribeItemIndx > -1) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Verify the purchase, then acknowledge it
                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        // Invalid purchase
                        continue;
                    }
                    // else purchase is valid
                    //if item is purchased and not Acknowledged
                    if (!purchase.isAcknowledged()) {
                        // The index is copied into a final local so the acknowledgment callback
                        // can capture it after the loop has moved on.
                        final int index = subcribeItemIndx;
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        // Acknowledgment goes through billingClient, which at this point holds the
                        // instance built last in onCreate or by a tap.
                        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    //if purchase is acknowledged
                                    saveSubscribeItemValueToPref(subcribeItemIDs.get(index), true);
                                    // CLEAR_TOP plus NEW_TASK clear the activities above
                                    // SplashActivity, so the app starts over from SplashActivity
                                    // with the new flag already committed.
                                    Intent intent2 = new Intent(SubsActivity.this, SplashActivity.class);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SubsActivity.this.finish();
                                    SubsActivity.this.startActivity(intent2);
                                }
                            }
                        });
                    } else {
                        // Grant the subscription if it's not already granted.
                        if(getSubscribeItemValueFromPref(subcribeItemIDs.get(subcribeItemIndx)) == false) {
                            saveSubscribeItemValueToPref(subcribeItemIDs.get(subcribeItemIndx), true);
                        }
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Intent subscribe = new Intent(this, SplashActivity.class);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending purchases are left unchanged.
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // A purchase in an unknown state revokes the flag for its id.
                    saveSubscribeItemValueToPref(subcribeItemIDs.get(subcribeItemIndx), false);

                }
            }
        }
    }

    /**
     * In-app counterpart of handlePurchases, with the same branches. It matches against
     * purchaseItemIDs, acknowledges through billingClientPro and stores flags with the purchase
     * helpers.
     */
    void handlePurchasesPro(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            int purchaseItemIds = purchaseItemIDs.indexOf(purchase.getSkus().get(0));
            if (purchaseItemIds > -1) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        // Invalid purchase
                        continue;
                    }
                    // else purchase is valid
                    //if item is purchased and not Acknowledged
                    if (!purchase.isAcknowledged()) {
                        // Captured for the acknowledgment callback in the same way as in
                        // handlePurchases.
                        final int index = purchaseItemIds;
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                        billingClientPro.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    //if purchase is acknowledged
                                    savePurchaseItemValueToPref(purchaseItemIDs.get(index), true);
                                    Intent intent2 = new Intent(SubsActivity.this, SplashActivity.class);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SubsActivity.this.finish();
                                    SubsActivity.this.startActivity(intent2);
                                }
                            }
                        });
                    } else {
                        // Grant the purchase if it's not already granted.
                        if(getPurchaseItemValueFromPref(purchaseItemIDs.get(purchaseItemIds)) == false) {
                            savePurchaseItemValueToPref(purchaseItemIDs.get(purchaseItemIds), true);
                        }
                    }
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    // Pending purchases are left unchanged.
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    // An unknown state clears the flag for this in-app id.
                    savePurchaseItemValueToPref(purchaseItemIDs.get(purchaseItemIds), false);

                }
            }
        }
    }

    /**
     * Checks the purchase JSON against its signature by passing the embedded base64 public key,
     * the signed data and the signature to Security.verifyPurchase. An IOException from that call
     * counts as an invalid signature, so callers treat the purchase as not owned.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        String base64Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAm4M7bo1DeXxzMeWe4bHJn4+kRfMViPVgQECdLuJmOqpjT9jKlz0gizPFmg+P2G82/keeUhtvFwibAkdmWt2PMFW6CYSzef+G9DHI6K+CFlEADGJWYJud+3SpHJqR17tMQ0MxtFDZqq6NUFLpAbauKNoIj1+pUmntonY7JNVSd1c3d52sD+Ihbo+kEO5PigbjG3WzIsFpr6hk9Vo+KkECZa84Sz/5LzE78G7/JsnGIoD9JSBw67PqMJ72fq0eQr+twKLj/JF0LvQDxDvuyL6grFWjT3hmW9M+b8vnpYyYxHXf3zwak+sbszspYBAzFy2wy+9uNIcSpz6jjrhns42/KwIDAQAB";
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Ends the connection of whichever subscription client the field holds when the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Finishes directly without calling super, so the close icon and the system back action both
     * just close this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
