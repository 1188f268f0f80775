/*
 * Shows one muscle group's screen with five routine rows, and opens each routine or a paywall
 * depending on four entitlement flags read from shared preferences. Routines 1 and 2 open for
 * everyone, and users with none of the flags also get an interstitial ad. For such users, routine
 * 3 opens a bottom sheet that offers a rewarded video, which opens the routine once the reward is
 * earned, or the subscription screen. Routines 4 and 5 send them straight to the subscription
 * activity. One interstitial is loaded in onCreate and reloaded after each show, and the field
 * holding it is shared by the load callbacks and mostrarAnuncioInt.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Acts as the click listener for all five routine rows, so onClick tells the rows apart by
 * comparing view identity against the fields below.
 */
public class M2HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept as fields only so onClick can match the clicked view against each one with ==.
     */
    LinearLayout workoutLayout1, workoutLayout2, workoutLayout3, workoutLayout4, workoutLayout5;

    /**
     * Holds at most one ready interstitial, or null while none is loaded or the last one has been
     * shown; mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    SharedPreferences sp;

    /**
     * Every entitlement lookup in this activity reads this one preferences file, opened in mode 0,
     * which is private mode.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user is treated as not entitled until the flag has been
     * stored as true.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Behaves exactly like getSubscribeItemValueFromPref; the two differ only in which keys
     * callers pass, with proId going through this one.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_rutinas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The completion callback is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs, and taps
        // made before then show no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // This is the only retry point for the first load: nothing reloads after a
                        // failure here, so this activity instance shows no interstitial if this
                        // load fails.
                        mInterstitialAd = null;
                    }
                });

        sp = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        ImageView mImageMuscle = findViewById(R.id.muscle_image);
        mImageMuscle.setImageResource(R.drawable.musculo2);

        TextView mTextViewMuscle = findViewById(R.id.titulo);
        mTextViewMuscle.setText(R.string.musculo_2);

        ImageView mImageView = findViewById(R.id.image);
        mImageView.setImageResource(R.drawable.hiit_04);

        ImageView mButtonClose = findViewById(R.id.buttonClose);
        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView mButtonMenu = findViewById(R.id.buttonMenu);
        mButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The created object is not kept; constructing it with this activity is the whole
                // call.
                new DialogMenu(M2HomeActivity.this);
            }
        });

        ImageView mImageRoutine1 = findViewById(R.id.imgWorkout_1);
        mImageRoutine1.setImageResource(R.drawable.clases_11);

        ImageView mImageRoutine2 = findViewById(R.id.imgWorkout_2);
        mImageRoutine2.setImageResource(R.drawable.rutina_m6);

        ImageView mImageRoutine3 = findViewById(R.id.imgWorkout_3);
        mImageRoutine3.setImageResource(R.drawable.rutina_m2);

        ImageView mImageRoutine4 = findViewById(R.id.imgWorkout_4);
        mImageRoutine4.setImageResource(R.drawable.hiit_04);

        ImageView mImageRoutine5 = findViewById(R.id.imgWorkout_5);
        mImageRoutine5.setImageResource(R.drawable.hiit_03);

        TextView mTextRoutine1 = findViewById(R.id.txtWorkout_1);
        mTextRoutine1.setText(R.string.rutinas1);

        TextView mTextRoutine2 = findViewById(R.id.txtWorkout_2);
        mTextRoutine2.setText(R.string.rutinas2);

        TextView mTextRoutine3 = findViewById(R.id.txtWorkout_3);
        mTextRoutine3.setText(R.string.rutinas3);

        TextView mTextRoutine4 = findViewById(R.id.txtWorkout_4);
        mTextRoutine4.setText(R.string.rutinas4);

        TextView mTextRoutine5 = findViewById(R.id.txtWorkout_5);
        mTextRoutine5.setText(R.string.rutinas5);

        // Each row registers the activity itself, so all five taps go to the single onClick below.
        workoutLayout1 = findViewById(R.id.Wb1);
        workoutLayout1.setOnClickListener(this);

        workoutLayout2 = findViewById(R.id.Wb2);
        workoutLayout2.setOnClickListener(this);

        workoutLayout3 = findViewById(R.id.Wb3);
        workoutLayout3.setOnClickListener(this);

        workoutLayout4 = findViewById(R.id.Wb4);
        workoutLayout4.setOnClickListener(this);

        workoutLayout5 = findViewById(R.id.Wb5);
        workoutLayout5.setOnClickListener(this);


        // The three premium banners are hidden together whenever any one entitlement flag is true.
        LinearLayout bannerPremium1 = findViewById(R.id.linearPro1_level_1);
        LinearLayout bannerPremium2 = findViewById(R.id.linearPro2);
        LinearLayout bannerPremium3 = findViewById(R.id.linearPro3);

        // If any of these are true - subscription active - purchased pro product
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            // hide the premium banners
            bannerPremium1.setVisibility(View.GONE);
            bannerPremium2.setVisibility(View.GONE);
            bannerPremium3.setVisibility(View.GONE);
        }

    }  // onCreate end

    /**
     * Dispatches on which row was tapped. Routines 1 and 2 are free: the routine dialog is
     * constructed first, and then mostrarAnuncioInt decides whether to show an ad.
     */
    @Override
    public void onClick(View v) {

        if (v == workoutLayout1) {
            new M2_1Dialog(this);
            mostrarAnuncioInt();

        } else if (v == workoutLayout2) {
            new M2_2Dialog(this);
            mostrarAnuncioInt();

        } else if (v == workoutLayout3) {
            // Entitlement means at least one of the four flags is true, so the negated form
            // requires all four to be false. For example, if only yearlyId is stored as true, this
            // test fails and the else branch opens M2_3Dialog.
            if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                // Only routine 3 offers the rewarded-video route to non-entitled users.
                new DialogVideoRec(this);

            } else {
            new M2_3Dialog(this);
            }

        } else if (v == workoutLayout4) {
            if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                // Routines 4 and 5 have no ad-based unlock; non-entitled users are sent to the
                // subscription screen.
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            } else {
                new M2_4Dialog(this);
            }

        } else if (v == workoutLayout5) {
            if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            } else {
            new M2_5Dialog(this);
            }

        }
    }

    /**
     * This is a non-static inner class, so it can use the activity for context, ads and
     * startActivity. Each tap on routine 3 creates a new instance with its own rewarded-ad field
     * and its own load.
     */
    private class DialogVideoRec {
        /**
         * Unlike the interstitial, this ad unit is a constant here rather than a string resource.
         */
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        private RewardedAd mRewardedAd;

        /**
         * Builds a cancelable dialog with no title, a transparent background, full width and
         * anchored to the bottom. It starts loading the rewarded ad before wiring the buttons, so
         * the ad can arrive while the user reads.
         */
        public DialogVideoRec(Context c) {
            Dialog d = new Dialog(c);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setCancelable(true);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            d.setContentView(R.layout.dialog_videorec);
            d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            d.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            d.getWindow().setGravity(Gravity.BOTTOM);

            MobileAds.initialize(M2HomeActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });
            // If the user taps the video button before this load completes, showRewardedVideo
            // finds a null field and shows only a toast.
            loadRewardedAd();

            ImageView mButtonClose = d.findViewById(R.id.buttonCerrar);
            LinearLayout mLinearPremium = d.findViewById(R.id.linear_premium);
            LinearLayout mLinearVideoRec = d.findViewById(R.id.linear_videoRec);

            TextView mTextTitle = d.findViewById(R.id.textTitle);
            // The dialog reuses the activity's muscle title and routine 3's name, matching the row
            // that opened it.
            mTextTitle.setText(R.string.musculo_2);

            TextView mTextDesc = d.findViewById(R.id.textDesc);
            mTextDesc.setText(R.string.rutinas3);

            mLinearVideoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });

            // Opening subscriptions leaves this dialog open underneath; only the close button or a
            // cancel dismisses it.
            mLinearPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(M2HomeActivity.this, SubsActivity.class));
                }
            });

            mButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not cancel a pending ad load; its callback still assigns
                    // this instance's field.
                    d.dismiss();
                }
            });

            d.show();

        }

        /**
         * Loads one rewarded ad into mRewardedAd, which is null again if the load fails.
         */
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(M2HomeActivity.this, AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    mRewardedAd = rewardedAd;

                    // Every override here only calls super, so showing, dismissal, clicks and
                    // display failures cause nothing beyond the reward listener passed to show().
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                        }
                    });

                }
            });
        }

        /**
         * Shows the loaded ad only if one is present. The field is cleared right after show() is
         * called rather than on dismissal, and a fresh load starts at once, so a second tap can
         * never reuse an ad already shown.
         */
        private void showRewardedVideo() {
            if (mRewardedAd != null) {
                mRewardedAd.show(M2HomeActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // The unlock is not stored, so the next tap on routine 3 asks for another
                        // video. The routine opens only when the reward callback fires, not when
                        // the ad is merely closed.
                        new M2_3Dialog(M2HomeActivity.this);
                    }
                });
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Shown whenever the load is still pending or has failed; the text is hard-coded
                // rather than a string resource.
                Toast.makeText(M2HomeActivity.this, "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Back does not return to the previous screen in the stack; it closes this screen and starts
     * MainActivity anew. The close button reuses this method.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Shows the interstitial only to users with none of the four flags, and only if one is ready;
     * otherwise it does nothing and starts no load.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            {
                if (mInterstitialAd != null) {
                    // The same loaded ad is not passed to show() on a later click, and a new
                    // interstitial is loaded after it is shown.
                    mInterstitialAd.show(this);
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                // Only success is handled, so if this reload fails the field stays
                                // null, and later taps neither show an ad nor start another load.
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    mInterstitialAd = ad;
                                }
                            });
                }
            }
        }
    }

}
