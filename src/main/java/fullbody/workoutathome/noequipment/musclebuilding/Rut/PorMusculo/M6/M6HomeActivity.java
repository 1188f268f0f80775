/*
 * Shows one muscle group's screen of five workouts and gates each behind ads or a paid status.
 * That status is read again on every check from the "MyPrf2023_1" preferences, using three
 * subscription keys and one purchase key taken from SubsActivity; any true value counts as paid.
 * onCreate fills the views, hides the premium markers for paid users and starts loading an
 * interstitial, which mostrarAnuncioInt later shows and replaces. Taps reach onClick: workouts 1
 * and 2 open with an interstitial for unpaid users, workout 3 is unlocked through a rewarded-video
 * dialog, and workouts 4 and 5 send unpaid users to SubsActivity. Back navigation finishes this
 * screen and launches MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6;

import android.app.Activity;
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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class M6HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the next interstitial to show; it stays null until the load callback fires, and it
     * goes back to null after a failed load or once the ad is shown, so mostrarAnuncioInt must
     * check it first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Opens the entitlement preferences by name on each call, so every check sees the latest
     * stored flags; this file is separate from the "spWords" file opened into sp.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * A key that was never written reads as false, so a user with no stored flags is treated as
     * unpaid.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName,false);
    }
    /**
     * Does the same lookup as getSubscribeItemValueFromPref; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName,false);
    }
    /**
     * onClick tells the workouts apart by comparing the clicked view to these references, so they
     * must be assigned before any tap can arrive.
     */
    LinearLayout  workoutButton1, workoutButton2, workoutButton3, workoutButton4, workoutButton5;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_rutinas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The initialization callback is empty, and the interstitial load below does not wait for
        // it.
        MobileAds.initialize(this, initializationStatus -> {
        });

        AdRequest adRequest = new  AdRequest.Builder().build();
        // The interstitial is loaded on each activity creation and is reloaded after it is
        // shown.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        sp = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        ((ImageView) findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo7);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.musculo_7);

        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.clases_02);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through onBackPressed, so it also ends on MainActivity
                // rather than on the previous screen.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(M6HomeActivity.this);
            }
        });

        ((ImageView) findViewById(R.id.imgWorkout_1)).setImageResource(R.drawable.efective_04);
        ((ImageView) findViewById(R.id.imgWorkout_2)).setImageResource(R.drawable.clases_02);
        ((ImageView) findViewById(R.id.imgWorkout_3)).setImageResource(R.drawable.clases_07);
        ((ImageView) findViewById(R.id.imgWorkout_4)).setImageResource(R.drawable.clases_17);
        ((ImageView) findViewById(R.id.imgWorkout_5)).setImageResource(R.drawable.clases_11);

        ((TextView) findViewById(R.id.txtWorkout_1)).setText(R.string.rutinas1);
        ((TextView) findViewById(R.id.txtWorkout_2)).setText(R.string.rutinas2);
        ((TextView) findViewById(R.id.txtWorkout_3)).setText(R.string.rutinas3);
        ((TextView) findViewById(R.id.txtWorkout_4)).setText(R.string.rutinas4);
        ((TextView) findViewById(R.id.txtWorkout_5)).setText(R.string.rutinas5);

        // Each workout row passes its clicks to this activity's onClick.
        workoutButton1 = (LinearLayout) findViewById(R.id.Wb1);
        workoutButton1.setOnClickListener(this);
        workoutButton2 = (LinearLayout) findViewById(R.id.Wb2);
        workoutButton2.setOnClickListener(this);
        workoutButton3 = (LinearLayout) findViewById(R.id.Wb3);
        workoutButton3.setOnClickListener(this);
        workoutButton4 = (LinearLayout) findViewById(R.id.Wb4);
        workoutButton4.setOnClickListener(this);
        workoutButton5 = (LinearLayout) findViewById(R.id.Wb5);
        workoutButton5.setOnClickListener(this);

        // These are the premium markers; they are hidden only here, so a purchase made while this
        // screen stays alive shows up only after the activity is created again.
        LinearLayout linearPro1 = (LinearLayout) findViewById(R.id.linearPro1_level_1);
        LinearLayout linearPro2 = (LinearLayout) findViewById(R.id.linearPro2);
        LinearLayout linearPro3 = (LinearLayout) findViewById(R.id.linearPro3);

        // Subscribers and pro buyers don't see the premium markers
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)|| getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            linearPro1.setVisibility(View.GONE);
            linearPro2.setVisibility(View.GONE);
            linearPro3.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {

        // Example: an unpaid user taps workoutButton4, the paid check fails, and SubsActivity
        // starts with no workout dialog; a paid user gets M6_4Dialog instead.
        if (view == workoutButton1) {
            new M6_1Dialog(this);
            // The workout dialog is created first and the interstitial then opens over it; for
            // paid users, or when no ad is loaded, only the dialog appears.
            mostrarAnuncioInt();
        } else if (view == workoutButton2) {
            new M6_2Dialog(this);
            mostrarAnuncioInt();
        } else if (view == workoutButton3) {
            // Entitlement is read again on each tap rather than cached, so this gate follows the
            // current preference values.
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)|| getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                new M6_3Dialog(this);
            } else {
                // Unpaid users get the choice between a rewarded video and the subscription
                // screen; workout 3 opens only after a reward is earned.
                new DialogVideoRec(this);
            }
        } else if (view == workoutButton4) {
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)|| getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                new M6_4Dialog(this);
            } else {
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }

        } else if (view == workoutButton5) {
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)|| getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                new M6_5Dialog(this);
            } else {
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }
        }

    }

    /**
     * Built only for its side effects: the constructor shows a bottom-anchored dialog and starts
     * loading a rewarded ad. Each instance has its own ad slot, so opening the dialog again begins
     * a fresh load.
     */
    private class DialogVideoRec {
        public DialogVideoRec(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Window settings are made on the dialog's own window; the transparent background lets
            // the layout's shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_videorec);

            // The full-width layout is set after setContentView so that it applies to the inflated
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Initialization is requested again on each dialog opening; its callback is empty.
            MobileAds.initialize(M6HomeActivity.this, initializationStatus -> {
            });

            // The load runs asynchronously, so tapping the video option right away may find no ad
            // yet and show the toast.
            loadRewardedAd();

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linearPremium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linearVideoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);
            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            textTitle.setText(R.string.musculo_7);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(R.string.rutinas3);

            linearVideoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the ad if one is ready; M6_3Dialog is opened only from the reward
                    // callback.
                    showRewardedVideo();
                }
            });

            linearPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(M6HomeActivity.this, SubsActivity.class);
                    // The dialog stays open under SubsActivity; only the close button dismisses
                    // it.
                    startActivity(intent);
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

        /**
         * Set by the load callback and cleared right after showing, so a given ad is shown only
         * once.
         */
        private RewardedAd mRewardedAd;

        /**
         * Unlike the interstitial, whose unit id comes from string resources, the rewarded unit id
         * is fixed in this constant.
         */
        private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();
            // A failure only clears the slot; no retry is scheduled, so the next attempt comes
            // from a later successful show or a new dialog.
            RewardedAd.load(M6HomeActivity.this, AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    mRewardedAd = rewardedAd;

                    // Every callback here only calls its superclass; reloading after display is
                    // done in showRewardedVideo, not on dismissal.
                    mRewardedAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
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

        private void showRewardedVideo() {
            // show is asynchronous: the reference is cleared and the next load started at once,
            // while the reward listener still fires later for the ad being shown.
            if (mRewardedAd != null) {
                Activity activityContext = M6HomeActivity.this;

                mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Opening the workout depends on the reward callback, so dismissing the
                        // video early opens nothing; the video dialog is not dismissed here.
                        new M6_3Dialog(M6HomeActivity.this);
                    }
                });
                // Clearing before reloading makes a second tap during the new load show the toast
                // instead of reusing the ad just shown.
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // This covers both a load still in progress and a failed load, since each leaves
                // the slot null.
                Toast.makeText(M6HomeActivity.this, "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The screen finishes and a new MainActivity is started, so back never returns to whatever
        // was below this activity in the stack.
        finish();
        Intent intent = new Intent(M6HomeActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Acts only when all four entitlement flags are false; a missing interstitial means the tap
     * goes on with no ad and no load is started here.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled; after a failed reload mInterstitialAd stays
                            // null until the activity is created again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
