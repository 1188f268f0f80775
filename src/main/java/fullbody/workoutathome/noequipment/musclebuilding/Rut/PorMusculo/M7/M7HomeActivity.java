/*
 * Shows one muscle group's screen of five workouts and decides, on each tap, whether the user gets
 * the workout at once, sees an ad, or is sent to subscribe. Paid status is read fresh from boolean
 * flags in a shared preferences file each time it is needed. Any one of three subscription ids or
 * the pro purchase id set to true counts as paid. Workouts one and two open for everyone, and
 * unpaid users see an interstitial after them. Workout three offers unpaid users a rewarded-video
 * dialog that opens the workout once the reward is earned, and workouts four and five send unpaid
 * users to SubsActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7;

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
import android.view.ViewGroup;
import android.view.Window;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Registered as the click listener of the five workout rows in onCreate, so onClick tells them
 * apart by comparing the clicked view with the stored layout fields.
 */
public class M7HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as fields rather than locals because onClick needs their identities; they are assigned
     * in onCreate and are null before it runs.
     */
    LinearLayout workoutLayout1,workoutLayout2,workoutLayout3,workoutLayout4,workoutLayout5;
    SharedPreferences sp;
    /**
     * Holds the one ready interstitial or null. Load callbacks set it, and it is cleared when
     * shown or when the first load fails, so a non-null value means an ad is available and not yet
     * shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE. Every paid-status check in this class reads this file, not
     * the one opened into sp.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key is absent, so a user with no stored flag counts as unpaid. It
     * reads the same file and keys as getPurchaseItemValueFromPref; the two differ only in name.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item, false);
    }
    public boolean getPurchaseItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item, false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_rutinas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The initialization result is ignored, and the interstitial load below does not wait for
        // the empty callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
        AdRequest adIRequest = new AdRequest.Builder().build();
                // Starts loading the first interstitial in the background for every user, paid or
                // not; only mostrarAnuncioInt decides whether it is shown. The callbacks run
                // later, so the field can still be null when the first workout is tapped.
                InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id),
                adIRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }
                            @Override public void onAdFailedToLoad(LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }});

        sp = getSharedPreferences("spWords",Context.MODE_PRIVATE);

        ImageView imgHeader=(ImageView)findViewById(R.id.muscle_image);
        imgHeader.setImageResource(R.drawable.musculo9);
        TextView txtTitle=(TextView) findViewById(R.id.titulo);
        txtTitle.setText(R.string.musculo_13);
        ImageView imgTitle=(ImageView)findViewById(R.id.image);
        imgTitle.setImageResource(R.drawable.clases_06);
        ImageView imgClose=(ImageView)findViewById(R.id.buttonClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView imgMenu=(ImageView)findViewById(R.id.buttonMenu);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new DialogMenu is created with this activity and the reference is not kept;
                // nothing else here is called on it.
                DialogMenu menu=new DialogMenu(M7HomeActivity.this);
            }
        });

        // Each row's image and label are set here in code. Row n's label uses string rutinasn, and
        // the third row's string is reused as the description in DialogVideoRec.
        ImageView imgWorkout1=(ImageView)findViewById(R.id.imgWorkout_1);
        imgWorkout1.setImageResource(R.drawable.clases_03);
        ImageView imgWorkout2=(ImageView)findViewById(R.id.imgWorkout_2);
        imgWorkout2.setImageResource(R.drawable.clases_05);
        ImageView imgWorkout3=(ImageView)findViewById(R.id.imgWorkout_3);
        imgWorkout3.setImageResource(R.drawable.clases_17);
        ImageView imgWorkout4=(ImageView)findViewById(R.id.imgWorkout_4);
        imgWorkout4.setImageResource(R.drawable.clases_18);
        ImageView imgWorkout5=(ImageView)findViewById(R.id.imgWorkout_5);
        imgWorkout5.setImageResource(R.drawable.clases_02);

        TextView txtWorkout1=(TextView)findViewById(R.id.txtWorkout_1);
        txtWorkout1.setText(R.string.rutinas1);
        TextView txtWorkout2=(TextView)findViewById(R.id.txtWorkout_2);
        txtWorkout2.setText(R.string.rutinas2);
        TextView txtWorkout3=(TextView)findViewById(R.id.txtWorkout_3);
        txtWorkout3.setText(R.string.rutinas3);
        TextView txtWorkout4=(TextView)findViewById(R.id.txtWorkout_4);
        txtWorkout4.setText(R.string.rutinas4);
        TextView txtWorkout5=(TextView)findViewById(R.id.txtWorkout_5);
        txtWorkout5.setText(R.string.rutinas5);

        // Wb1 to Wb5 are the tappable rows; their order matches the workout numbers that onClick
        // branches on.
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

        LinearLayout adBanner1=(LinearLayout)findViewById(R.id.linearPro1_level_1);
        LinearLayout adBanner2=(LinearLayout)findViewById(R.id.linearPro2);
        LinearLayout adBanner3=(LinearLayout)findViewById(R.id.linearPro3);
        // Paid means any of the four flags is true, so a yearly subscriber with no pro purchase
        // still passes. The three banner areas are hidden only for paid users and otherwise stay
        // as laid out. The check runs once here, so a purchase made while this screen is open does
        // not hide them until onCreate runs again.
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)){
            adBanner1.setVisibility(View.GONE);
            adBanner2.setVisibility(View.GONE);
            adBanner3.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch creates its dialog with this activity and drops the reference. Workouts one and
     * two are free. Three to five repeat the negated paid test from onCreate, which is true only
     * when all four flags are false.
     */
    public void onClick(View v) {
        if (v == workoutLayout1) {
            // The workout dialog is created before mostrarAnuncioInt runs, so the workout opens
            // whether or not an interstitial is ready. A paid user gets the dialog with no ad.
            M7_1Dialog bodyweightDialog=new M7_1Dialog(this);
            mostrarAnuncioInt();
        }else if (v == workoutLayout2) {
            M7_2Dialog bodyweightDialog=new M7_2Dialog(this);
            mostrarAnuncioInt();
        }else if (v == workoutLayout3) {
            if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)){
                // Unpaid users get the choice dialog instead of the workout. M7_3Dialog is then
                // created only from the rewarded ad's earned-reward callback in DialogVideoRec.
                DialogVideoRec videoDialog=new DialogVideoRec(this);
            }else{
                M7_3Dialog bodyweightDialog=new M7_3Dialog(this);
            }
        }else if (v == workoutLayout4) {
            if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)){
                // Unpaid users go straight to SubsActivity with no ad option; the intent is built
                // from the application context.
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }else{
                M7_4Dialog bodyweightDialog=new M7_4Dialog(this);
            }
        }else if (v == workoutLayout5) {
            if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                    !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                    !getPurchaseItemValueFromPref(SubsActivity.proId)){
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }else{
                M7_5Dialog bodyweightDialog=new M7_5Dialog(this);
            }
        }
    }

    /**
     * Finishes this screen and starts MainActivity, so the back key and the close button both land
     * on MainActivity rather than on whatever activity was below.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
    /**
     * Shows at most one interstitial per call, and only to unpaid users. When the field is null
     * the call does nothing and starts no new load.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                // The first interstitial is loaded in onCreate. The field is cleared and
                // reloaded after show, so a later free workout never calls show on the same ad.
                mInterstitialAd.show(M7HomeActivity.this);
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
     * An inner class, so its listeners can start activities and create M7_3Dialog with the
     * enclosing activity. The constructor builds and shows the dialog and starts loading a
     * rewarded ad. Each tap on workout three creates a new instance with its own mRewardedAd.
     */
    private class DialogVideoRec {
        /**
         * Null until this instance's load finishes, and again after each show until the next load
         * finishes.
         */
        private RewardedAd mRewardedAd;
        /**
         * The rewarded ad uses this fixed unit id, while the interstitial takes its id from a
         * string resource.
         */
        private static final String AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
        public DialogVideoRec(Context c) {
            final Dialog dialog=new Dialog(c);
            // The no-title feature is requested before setContentView, as Android requires. The
            // transparent background, full width, wrap-content height and bottom gravity place the
            // dialog as a full-width panel at the foot of the screen, animated with the
            // DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Called again here with an empty callback; the rewarded load below does not wait for
            // it.
            MobileAds.initialize(M7HomeActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Loading starts as the dialog opens, so the ad may not be ready if the user taps the
            // video row at once; showRewardedVideo then only shows a toast.
            loadRewardedAd();
            ImageView bClose=(ImageView)dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linearPremium=(LinearLayout)dialog.findViewById(R.id.linear_premium);
            LinearLayout linearRewarded=(LinearLayout)dialog.findViewById(R.id.linear_videoRec);
            TextView txtTitle=(TextView)dialog.findViewById(R.id.textTitle);
            txtTitle.setText(R.string.musculo_13);
            TextView txtDescription=(TextView)dialog.findViewById(R.id.textDesc);
            txtDescription.setText(R.string.rutinas3);
            // The dialog stays open when the video or premium rows are tapped. Only the close
            // button dismisses it in code, and setCancelable(true) also lets the back key close
            // it.
            linearRewarded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardedVideo();
                }
            });
            linearPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(M7HomeActivity.this, SubsActivity.class));
                }
            });
            bClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        dialog.dismiss();
                }
            });
            dialog.show();
        }
        /**
         * Starts an asynchronous load whose callback sets or clears mRewardedAd. A failure leaves
         * the field null, so a later tap on the video row shows the toast.
         */
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(M7HomeActivity.this, AD_UNIT_ID,
                            adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                mRewardedAd = null;
                            }
                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                super.onAdLoaded(rewardedAd);
                                mRewardedAd = rewardedAd;
                                // Every callback only calls super, so dismissing or failing to
                                // show the ad leaves mRewardedAd set. showRewardedVideo clears it
                                // and loads again after each show.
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
                                            }});}});}
        /**
         * The workout dialog is created only inside onUserEarnedReward, so leaving the ad before
         * the reward is granted opens nothing. The reward listener creates M7_3Dialog with the
         * enclosing activity, not with the dialog's own context.
         */
        private void showRewardedVideo() {
                        if(mRewardedAd !=null){
                            mRewardedAd.show(M7HomeActivity.this, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                            M7_3Dialog bodyweightDialog=new M7_3Dialog(M7HomeActivity.this);
                                        }});
                            mRewardedAd = null;
                            // With no ad loaded the user only sees this toast, and the dialog
                            // stays open so they can try again or choose premium.
                            loadRewardedAd();}else{ Toast.makeText(M7HomeActivity.this, "Ads is not ready yet",
                                     Toast.LENGTH_SHORT).show();}}}}
