/*
 * Screen for one muscle group that lists five routines and decides, per card, whether the user may
 * open it. A user counts as premium when any of four boolean flags in one preferences file is
 * true; each check reads the file again. Cards 1 and 2 open their dialogs for everyone, and
 * non-premium users also see the interstitial held in mInterstitialAd. Card 3 gives non-premium
 * users a DialogVideoRec, where a watched rewarded video unlocks the routine, and cards 4 and 5
 * send them to SubsActivity. The interstitial is loaded asynchronously in onCreate and reloaded by
 * mostrarAnuncioInt, so clicks read whatever the latest load callback stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent04.M3_4Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The activity itself is the click listener for all five cards, and onClick tells them apart by
 * comparing the clicked view with the stored card references.
 */
public class M3HomeActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sp;
    /**
     * Written only by the asynchronous load callbacks and cleared by mostrarAnuncioInt right after
     * showing; a null value means there is no ad to show.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Assigned in onCreate before their listeners are set, so onClick can compare views against
     * them by reference.
     */
    LinearLayout workoutCard1, workoutCard2, workoutCard3, workoutCard4, workoutCard5;

    /**
     * Mode 0 equals Context.MODE_PRIVATE; both flag readers below read this same file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A key that was never written reads as false, so a user with no stored flags is treated as
     * not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(item, false);
    }
    /**
     * Same lookup in the same file as the subscription reader; the separate name only marks that
     * it is called with the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(item, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_rutinas);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The completion callback is empty, and the interstitial load below is issued right away
        // without waiting for it.
        MobileAds.initialize(M3HomeActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is requested on each screen creation and after each show; until it
        // arrives, or if it fails, mInterstitialAd stays null and free routines open without an ad.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                // Kept for mostrarAnuncioInt, which shows it on the next free-routine tap.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        sp = getSharedPreferences("spWords",Context.MODE_PRIVATE);

        // Definir diseño de cada rutina
        ((ImageView) findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo3);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.musculo_12);
        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.hiit_07);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the close button through the onBackPressed override, so it returns to
                // MainActivity instead of only closing this screen.
                onBackPressed();
            }
        });
        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M3HomeActivity.this);
            }
        });

        ((ImageView) findViewById(R.id.imgWorkout_1)).setImageResource(R.drawable.clases_08);
        ((ImageView) findViewById(R.id.imgWorkout_2)).setImageResource(R.drawable.clases_12);
        ((ImageView) findViewById(R.id.imgWorkout_3)).setImageResource(R.drawable.clases_16);
        ((ImageView) findViewById(R.id.imgWorkout_4)).setImageResource(R.drawable.efective_10);
        ((ImageView) findViewById(R.id.imgWorkout_5)).setImageResource(R.drawable.hiit_07);
        ((TextView) findViewById(R.id.txtWorkout_1)).setText(R.string.rutinas1);
        ((TextView) findViewById(R.id.txtWorkout_2)).setText(R.string.rutinas2);
        ((TextView) findViewById(R.id.txtWorkout_3)).setText(R.string.rutinas3);
        ((TextView) findViewById(R.id.txtWorkout_4)).setText(R.string.rutinas4);
        ((TextView) findViewById(R.id.txtWorkout_5)).setText(R.string.rutinas5);

        // Each card gets this activity as its listener; onClick then picks the branch by view
        // identity.
        workoutCard1 = findViewById(R.id.Wb1);
        workoutCard1.setOnClickListener(this);
        workoutCard2 = findViewById(R.id.Wb2);
        workoutCard2.setOnClickListener(this);
        workoutCard3 = findViewById(R.id.Wb3);
        workoutCard3.setOnClickListener(this);
        workoutCard4 = findViewById(R.id.Wb4);
        workoutCard4.setOnClickListener(this);
        workoutCard5 = findViewById(R.id.Wb5);
        workoutCard5.setOnClickListener(this);

        // Buscar botones PRO
        LinearLayout linearPro1_1 = findViewById(R.id.linearPro1_level_1);
        LinearLayout linearPro2_1 = findViewById(R.id.linearPro2);
        LinearLayout linearPro3_1 = findViewById(R.id.linearPro3);
        // True if any single flag is set; for example, only the yearly flag stored as true is
        // enough to hide all three badges.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))
        {
            linearPro1_1.setVisibility(View.GONE);
            linearPro2_1.setVisibility(View.GONE);
            linearPro3_1.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // For free routines the dialog is created first and the interstitial is then shown over it
        // for non-premium users.
        if (v == workoutCard1) {
            new M3_1Dialog(M3HomeActivity.this);
            mostrarAnuncioInt();
        }else if (v == workoutCard2) {
            new M3_2Dialog(M3HomeActivity.this);
            mostrarAnuncioInt();
        }else if (v == workoutCard3) {
            // Each negated flag must be false, so this branch runs only when the user has none of
            // the three subscriptions and no purchase.
            if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)
            ){
                // Non-premium users can unlock routine 3 by watching a rewarded video in this
                // dialog instead of paying.
                new DialogVideoRec(M3HomeActivity.this);
            }else{
                new M3_3Dialog(M3HomeActivity.this);
            }
        }else if (v == workoutCard4) {
            if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)
            ){
                // Routines 4 and 5 have no ad-based unlock; non-premium users are sent straight to
                // the subscription screen.
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }else {
                new M3_4Dialog(M3HomeActivity.this);
            }
        }else if (v == workoutCard5) {
            if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)
            ){
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }else {
                new M3_5Dialog(M3HomeActivity.this);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Finishing first and then starting MainActivity makes back always land on the main
        // screen, whatever screen opened this one.
        finish();
        startActivity(new Intent(M3HomeActivity.this, MainActivity.class));
    }

    /**
     * Shows the cached interstitial only to non-premium users, and only if one has already loaded;
     * otherwise the routine opens with no ad.
     */
    private void mostrarAnuncioInt() {
        // The empty branch means premium users never see an interstitial.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))
        {

        }else{
            // The loaded ad is cleared after being shown and a new one is requested, so later taps
            // in the same screen do not reuse this same instance.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

    /**
     * Bottom dialog that offers two ways into routine 3: watch a rewarded video or open the
     * subscription screen. The constructor builds and shows the dialog and also starts loading the
     * rewarded ad.
     */
    private class DialogVideoRec {

        /**
         * Each dialog instance keeps its own ad; it is null before loading, after a failed load
         * and right after it is shown.
         */
        private RewardedAd mRewardedAd;
        private final static String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        public DialogVideoRec(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; the lines below
            // make the dialog full width, as tall as its content and pinned to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // As in onCreate, the completion callback is empty and loadRewardedAd below does not
            // wait for it.
            MobileAds.initialize(M3HomeActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Loading starts as soon as the dialog opens, so the ad may be ready by the time the
            // user taps; a tap before that only shows a toast.
            loadRewardedAd();

            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);
            final TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            final TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);

            // Fixed to this muscle group's title and routine 3's name, matching the routine the
            // reward unlocks.
            textTitle.setText(R.string.musculo_12);
            textDesc.setText(R.string.rutinas3);

            linear_videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });
            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the subscription screen while the dialog stays open behind it.
                    startActivity(new Intent(M3HomeActivity.this, SubsActivity.class));
                }
            });

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { dialog.dismiss(); }
            });

            dialog.show();
        }

        private void loadRewardedAd() {

            final AdRequest adRequest = new AdRequest.Builder().build();
            // Loads with this class's AD_UNIT_ID constant rather than the string resource used for
            // the interstitial.
            RewardedAd.load(M3HomeActivity.this, AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    // The content callback attached below only forwards each event to the default
                    // implementation, so no show, dismiss or failure event changes any state.
                    mRewardedAd = rewardedAd;

                    // Set the ad content callback
                    mRewardedAd.setFullScreenContentCallback(
                            new FullScreenContentCallback(){
                                @Override
                                public void onAdClicked() {
                                    // Called when a click is recorded for an ad.
                                    super.onAdClicked();
                                }
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when ad is dismissed.
                                    super.onAdDismissedFullScreenContent();
                                }
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when ad fails to show.
                                    super.onAdFailedToShowFullScreenContent(adError);
                                }
                                @Override
                                public void onAdImpression() {
                                    // Called when an impression is recorded for an ad.
                                    super.onAdImpression();
                                }
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    super.onAdShowedFullScreenContent();
                                }
                            });

                }
            });
        }
        /**
         * Routine 3 opens only from the reward callback, so closing the video before a reward is
         * granted leaves the routine locked.
         */
        private void showRewardedVideo() {
            if (mRewardedAd != null) {
                mRewardedAd.show(M3HomeActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        new M3_3Dialog(M3HomeActivity.this);
                    }
                });
                // A rewarded ad can be shown once, so the reference is dropped right after the
                // show call and a fresh load starts for a later tap in this dialog.
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Shown when the load has not finished yet or has failed; the user can tap again
                // once a load succeeds.
                Toast.makeText(M3HomeActivity.this, "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
