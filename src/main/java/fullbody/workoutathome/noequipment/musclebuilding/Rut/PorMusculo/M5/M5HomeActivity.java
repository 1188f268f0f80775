/*
 * Shows one muscle's screen of five workout entries, where the first two are free and the last
 * three require a premium flag stored in preferences. onCreate fills the header and rows, makes
 * this activity the click listener for all five rows, hides the PRO badges for premium users and
 * preloads an interstitial into mInterstitialAd. Taps on entries 1 and 2 open their dialog and
 * then call mostrarAnuncioInt, which shows that interstitial only to non-premium users. For
 * non-premium users, entry 3 offers a rewarded video through DialogVideoRec, while entries 4 and 5
 * open SubsActivity. The premium test is the same four-flag OR, repeated at each decision point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Registers itself for the five workout rows, so one onClick tells them apart by comparing the
 * clicked view with the stored row fields.
 */
public class M5HomeActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences sp;

    /**
     * Kept as fields only because onClick compares the clicked view against them by reference.
     */
    LinearLayout workoutLayout1;
    LinearLayout workoutLayout2;
    LinearLayout workoutLayout3;
    LinearLayout workoutLayout4;
    LinearLayout workoutLayout5;

    /**
     * Both preference getters read the file "MyPrf2023_1" in mode 0, which is MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns the stored flag, or false when the key was never written, so a user counts as
     * non-premium until some other code sets the key to true.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);//false is default value
    }

    /**
     * Does the same lookup as getSubscribeItemValueFromPref; callers pass it only the proId key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);//false is default value
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_rutinas);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The completion callback is empty and nothing waits for it, so the interstitial load
        // below starts straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Preloads one interstitial so that the first tap on entry 1 or 2 has something to show.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After a failed load the field stays null, and mostrarAnuncioInt then shows
                // nothing.
                mInterstitialAd = null;
            }
        });

        sp = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The header is filled from fixed resources; nothing is read from the launching intent.
        ImageView imgMuscle = (ImageView) findViewById(R.id.muscle_image);
        imgMuscle.setImageResource(R.drawable.musculo6);
        TextView tvMuscleName = findViewById(R.id.titulo);
        tvMuscleName.setText(R.string.musculo_6);

        ImageView imgGif = findViewById(R.id.image);
        imgGif.setImageResource(R.drawable.hiit_01);

        // The close button goes through onBackPressed, so closing and the back key both return to
        // MainActivity the same way.
        ImageView btClose = (ImageView) findViewById(R.id.buttonClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView btMenu = (ImageView) findViewById(R.id.buttonMenu);
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new DialogMenu on each tap and keeps no reference to it.
                new DialogMenu(M5HomeActivity.this);
            }
        });

        ///////////// 1
        ImageView imgWorkout_1 = (ImageView) findViewById( R.id.imgWorkout_1 );
        imgWorkout_1.setImageResource( R.drawable.clases_17 );
        ///// 2
        ImageView imgWorkout_2 = (ImageView) findViewById( R.id.imgWorkout_2 );
        imgWorkout_2.setImageResource( R.drawable.efective_06 );
        ///// 3
        ImageView imgWorkout_3 = (ImageView) findViewById( R.id.imgWorkout_3 );
        imgWorkout_3.setImageResource( R.drawable.efective_01 );
        ///// 4
        ImageView imgWorkout_4 = (ImageView) findViewById( R.id.imgWorkout_4 );
        imgWorkout_4.setImageResource( R.drawable.efective_09 );
        ///// 5
        ImageView imgWorkout_5 = (ImageView) findViewById( R.id.imgWorkout_5 );
        imgWorkout_5.setImageResource( R.drawable.clases_04 );

        /////////////////// textos ///////////////////
        TextView txtWorkout_1 = findViewById(R.id.txtWorkout_1);
        txtWorkout_1.setText(R.string.rutinas1);

        TextView txtWorkout_2 = findViewById(R.id.txtWorkout_2);
        txtWorkout_2.setText(R.string.rutinas2);

        TextView txtWorkout_3 = findViewById(R.id.txtWorkout_3);
        txtWorkout_3.setText(R.string.rutinas3);

        TextView txtWorkout_4 = findViewById(R.id.txtWorkout_4);
        txtWorkout_4.setText(R.string.rutinas4);

        TextView txtWorkout_5 = findViewById(R.id.txtWorkout_5);
        txtWorkout_5.setText(R.string.rutinas5);

        /////// casos de botones ///////////////////
        workoutLayout1 = (LinearLayout) findViewById(R.id.Wb1);
        workoutLayout1.setOnClickListener(this);

        workoutLayout2 = (LinearLayout) findViewById(R.id.Wb2);
        workoutLayout2.setOnClickListener(this);

        workoutLayout3 = (LinearLayout) findViewById(R.id.Wb3);
        workoutLayout3.setOnClickListener(this);

        workoutLayout4 = (LinearLayout) findViewById(R.id.Wb4);
        workoutLayout4.setOnClickListener(this);

        workoutLayout5 = (LinearLayout) findViewById(R.id.Wb5);
        workoutLayout5.setOnClickListener(this);

        //// botones PREMIUM
        LinearLayout lyPro1 = (LinearLayout) findViewById(R.id.linearPro1_level_1);
        LinearLayout lyPro2 = (LinearLayout) findViewById(R.id.linearPro2);
        LinearLayout lyPro3 = (LinearLayout) findViewById(R.id.linearPro3);
        // comprobando si esta registrado el usuario o compro el producto premium
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            lyPro1.setVisibility(View.GONE);
            lyPro2.setVisibility(View.GONE);
            lyPro3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch builds a new dialog instance on every tap; none is reused.
        if (view == workoutLayout1) {
            new M5_1Dialog(M5HomeActivity.this);
            // Runs after the dialog is created; for premium users it returns without showing or
            // loading an ad.
            mostrarAnuncioInt();
        }
        else if (view == workoutLayout2) {
            new M5_2Dialog(M5HomeActivity.this);
            mostrarAnuncioInt();
        }
        else if (view == workoutLayout3) {
            // The flags are read again on each tap, so a purchase recorded after onCreate already
            // unlocks the entry here even if the badges still show.
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                new M5_3Dialog(M5HomeActivity.this);
            }
            else {
                // Non-premium users get the rewarded-video offer instead of the workout;
                // M5_3Dialog then opens only from the reward callback in showRewardedVideo.
                new DialogVideoRec(M5HomeActivity.this);
            }
        }
        else if (view == workoutLayout4) {
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                new M5_4Dialog(M5HomeActivity.this);
            }
            else {
                // Entries 4 and 5 have no ad path, so non-premium users always land on the
                // subscription screen.
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }
        }
        else if (view == workoutLayout5) {
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                new M5_5Dialog(M5HomeActivity.this);
            }
            else {
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Instead of calling the default back behaviour, it finishes this screen and starts
        // MainActivity explicitly, so back always leads there.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    ////////////// anuncio intersticial //////////////
    private InterstitialAd mInterstitialAd;
    /**
     * Shows the preloaded interstitial once per call for non-premium users. If no ad has loaded
     * yet, the call shows nothing and starts no new load.
     */
    private void mostrarAnuncioInt () {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            return;
        }
        else if (mInterstitialAd != null) {
            mInterstitialAd.show(M5HomeActivity.this);
            // Cleared right after show so that a quick second tap can't reuse the spent ad; until
            // the reload below completes, taps find null and skip the ad.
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

    /**
     * Inner, non-static class, so it can call the activity's startActivity and pass
     * M5HomeActivity.this to the ad calls. Each instance builds and shows its dialog in the
     * constructor and owns its own rewarded ad.
     */
    private class DialogVideoRec {
        // rewarded ad unit
        private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        /**
         * Null until this instance's load callback delivers an ad, and set back to null after each
         * show.
         */
        private RewardedAd mRewardedAd;

        public DialogVideoRec(Context Context) {

            final Dialog dialog = new Dialog(Context);

            // Must run before setContentView, because a window feature can't be requested once
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // An ARGB value with alpha 0 makes the window background transparent, so only the
            // layout's own views are drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            dialog.setContentView(R.layout.dialog_videorec);
            // Full width, content height and bottom gravity make the dialog sit as a sheet along
            // the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // As in onCreate, nothing waits on this callback; the rewarded load starts right
            // after.
            MobileAds.initialize(M5HomeActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // The load starts before the dialog is shown, so the ad may be ready by the time the
            // user taps the video option.
            loadRewardedAd();

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linearPremium = dialog.findViewById(R.id.linear_premium);
            LinearLayout linearVideoRec = dialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = dialog.findViewById(R.id.textTitle);
            // The dialog reuses the muscle title and the entry 3 label so it names what the video
            // unlocks.
            textTitle.setText(R.string.musculo_6);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(R.string.rutinas3);

            linearVideoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardedVideo();
                }
            });

            linearPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the subscription screen without dismissing this dialog.
                    startActivity(new Intent(M5HomeActivity.this, SubsActivity.class));
                }
            });

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            // The load callback only fills mRewardedAd. A new load starts after each show, but not
            // after a failure.
            RewardedAd.load(M5HomeActivity.this, AD_UNIT_ID,
                    adRequest, new RewardedAdLoadCallback(){
                        @Override
                        public void onAdFailedToLoad (LoadAdError loadAdError) {
                            // The failure only clears the field; showRewardedVideo then shows the
                            // toast on each tap.
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;
                            // All of these overrides only call super, so dismissing or failing to
                            // show the ad changes no state here.
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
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
                                public void onAdFailedToShowFullScreenContent (AdError adError) {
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
         * Shows the loaded rewarded ad if there is one. Otherwise it tells the user the ad isn't
         * ready.
         */
        private void showRewardedVideo() {
            if (mRewardedAd != null) {
                // The listener runs only when the SDK reports an earned reward; closing the ad
                // before that opens nothing.
                mRewardedAd.show(M5HomeActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        new M5_3Dialog(M5HomeActivity.this);
                    }
                });
                // Cleared and reloaded as soon as show is called, not when the ad closes, so a
                // later tap in the same dialog can use a fresh ad.
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Reached while the load is pending or after it failed; the dialog stays open so
                // the user can retry or choose premium.
                Toast.makeText(M5HomeActivity.this, "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
