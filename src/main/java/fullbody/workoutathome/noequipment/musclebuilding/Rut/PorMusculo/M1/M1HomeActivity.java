/*
 * Shows the exercise list for one muscle group and decides per row whether the user may open it,
 * based on entitlement flags. A user counts as entitled when any of three subscription flags or
 * one purchase flag in a private preferences file is true. Rows 1 and 2 open their dialog for
 * everyone and then show an interstitial ad to users who are not entitled. Row 3 offers those
 * users a bottom dialog where a rewarded video unlocks it, and rows 4 and 5 send them to
 * SubsActivity instead. The interstitial is loaded in onCreate, kept in a field, cleared when
 * shown and loaded again, and back navigation always returns to MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent04.M1_4Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

// rutinas por musculo
public class M1HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The five tappable rows are kept as fields so onClick can tell which row was tapped by
     * comparing view references.
     */
    LinearLayout workoutItem1;
    LinearLayout workoutItem2;
    LinearLayout workoutItem3;
    LinearLayout workoutItem4;
    LinearLayout workoutItem5;

    SharedPreferences sp ;

    /**
     * Null until the asynchronous load succeeds, after a failed load, and right after the ad is
     * shown, so every use checks for null first.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * All entitlement flags come from this one private file, and both getters below do the same
     * boolean lookup with a default of false, so a key that was never written reads as not
     * entitled.
     */
    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    public boolean getSubscribeItemValueFromPref(String sId){
        return getPreferenceObject().getBoolean(sId, false);
    }
    public boolean getPurchaseItemValueFromPref(String pId){
        return getPreferenceObject().getBoolean(pId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_rutinas);
        // Locks the screen to portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //-AdMob Inters
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // This request is only used for the first interstitial load. mostrarAnuncioInt builds a
        // fresh request for each reload.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load finishes later on a callback. Until onAdLoaded runs the field stays null, so a
        // tap right after the screen opens shows no interstitial.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        sp = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        //-IMAGES
        ImageView i1 =  findViewById(R.id.muscle_image);
        // The header image and title are fixed for this muscle group. i2 reuses the same drawable
        // as row 2.
        i1.setImageResource(R.drawable.musculo1);

        TextView t1 =  findViewById(R.id.titulo);
        t1.setText(R.string.musculo_1);

        ImageView i2 =  findViewById(R.id.image);
        i2.setImageResource(R.drawable.hiit_06);

        // The close button goes through onBackPressed, so closing it and pressing the system back
        // key behave the same.
        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reference to the menu is kept, so the DialogMenu constructor is relied on to
                // display itself.
                new DialogMenu(M1HomeActivity.this);
            }
        });

        // Each row's image and label are set in code, and row n pairs imgWorkout_n and
        // txtWorkout_n with string rutinas n.
        ImageView imgWorkout_1 = findViewById(R.id.imgWorkout_1);
        imgWorkout_1.setImageResource(R.drawable.clases_01);

        ImageView imgWorkout_2 = findViewById(R.id.imgWorkout_2);
        imgWorkout_2.setImageResource(R.drawable.hiit_06);

        ImageView imgWorkout_3 = findViewById(R.id.imgWorkout_3);
        imgWorkout_3.setImageResource(R.drawable.efective_05);

        ImageView imgWorkout_4 = findViewById(R.id.imgWorkout_4);
        imgWorkout_4.setImageResource(R.drawable.rutina_m1);

        ImageView imgWorkout_5 = findViewById(R.id.imgWorkout_5);
        imgWorkout_5.setImageResource(R.drawable.workoutstime_01);

        //--Texts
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


        //-CLICKS
        workoutItem1 = findViewById(R.id.Wb1);
        // All five rows share this activity as their listener, and onClick dispatches on which row
        // instance was passed in.
        workoutItem1.setOnClickListener(this);

        workoutItem2 = findViewById(R.id.Wb2);
        workoutItem2.setOnClickListener(this);

        workoutItem3 = findViewById(R.id.Wb3);
        workoutItem3.setOnClickListener(this);

        workoutItem4 = findViewById(R.id.Wb4);
        workoutItem4.setOnClickListener(this);

        workoutItem5 = findViewById(R.id.Wb5);
        workoutItem5.setOnClickListener(this);

        //-Desactivar premium
        LinearLayout linearPro1_level_1 =  findViewById(R.id.linearPro1_level_1);
        LinearLayout linearPro2 = findViewById(R.id.linearPro2);
        LinearLayout linearPro3 = findViewById(R.id.linearPro3);

        // Any one true flag is enough. For example, if monthly and biyearly are false, yearly is
        // true and pro is false, then isSub is true and all three views become GONE.
        boolean isSub = getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPurchase = getPurchaseItemValueFromPref(SubsActivity.proId);
        if (isSub || isPurchase){
            linearPro1_level_1.setVisibility(View.GONE);
            linearPro2.setVisibility(View.GONE);
            linearPro3.setVisibility(View.GONE);
        }

    }
    //---------------------------Control Events Click------------------------------
    @Override
    public void onClick(View v) {

        // For free rows the routine dialog is created first and the interstitial is then shown
        // over it. Entitled users see only the dialog.
        if (v == workoutItem1){
            new M1_1Dialog(M1HomeActivity.this);
            mostrarAnuncioInt(); //Show Inters

        }
        else if (v == workoutItem2){
            new M1_2Dialog(M1HomeActivity.this);
            mostrarAnuncioInt(); //Show Inters
        }
        else if (v == workoutItem3){

            // Entitlement is read again on every tap, not cached from onCreate, so a flag written
            // while this screen is open takes effect for rows 3 to 5 right away.
            boolean isSub = getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId);
            boolean isPurchase = getPurchaseItemValueFromPref(SubsActivity.proId);
            if (isSub || isPurchase){
                // For users who are not entitled, row 3 can still be opened by finishing a
                // rewarded video in DialogVideoRec.
                new M1_3Dialog(M1HomeActivity.this);
            }else {
                //SHOW DIALOG VIDEO REC
                new DialogVideoRec(M1HomeActivity.this); //Reward Video Ads
            }

        }
        else if (v == workoutItem4){
            // Rows 4 and 5 have no ad-based path: users who are not entitled go straight to the
            // subscription screen.
            boolean isSub = getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId);
            boolean isPurchase = getPurchaseItemValueFromPref(SubsActivity.proId);
            if (isSub || isPurchase){
                new M1_4Dialog(M1HomeActivity.this);
            }else {
                Intent i = new Intent(getApplicationContext(), SubsActivity.class);
                startActivity(i);

            }
        }
        else if (v == workoutItem5){

            boolean isSub = getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId);
            boolean isPurchase = getPurchaseItemValueFromPref(SubsActivity.proId);
            if (isSub || isPurchase){
                new M1_5Dialog(M1HomeActivity.this);
            }else {
                Intent i = new Intent(getApplicationContext(), SubsActivity.class);
                startActivity(i);
            }
        }

    }

    //btn Atras
    @Override
    public void onBackPressed() {

        // This screen is closed and a new MainActivity is started, rather than returning to
        // whatever was below it on the back stack.
        finish();
        Intent i = new Intent(M1HomeActivity.this, MainActivity.class);
        startActivity(i);
    }

    /**
     * Does nothing for entitled users. Otherwise it shows the cached interstitial only if one has
     * finished loading. With no loaded ad the tap shows nothing and this method starts no load.
     */
    private void mostrarAnuncioInt(){

        boolean isSub = getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPurchase = getPurchaseItemValueFromPref(SubsActivity.proId);
        if (isSub || isPurchase){

        }else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                // The field is cleared before the reload, so taps made before the replacement
                // arrives fail the null check and show nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here. If this reload fails, the field stays
                            // null, so no further interstitials appear on this screen.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }

    //------------Reward Ad------------------
    private class DialogVideoRec{

        /**
         * Rewarded loads use this constant id, while interstitial loads read their id from a
         * string resource.
         */
        private static final String AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
        /**
         * Each DialogVideoRec instance holds its own rewarded ad. A new tap on row 3 builds a new
         * instance and starts a new load, unrelated to any earlier dialog.
         */
        private RewardedAd mRewardedAd;

        /**
         * Builds a full-width dialog anchored to the bottom of the screen and starts loading the
         * rewarded ad at once. The ad can arrive while the user reads the dialog.
         */
        public DialogVideoRec(Context context) {

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to be called before setContentView, and the window's
            // background, size, animation and gravity are set after it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Admob
            MobileAds.initialize(M1HomeActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            loadRewardedAd();

            ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);

            LinearLayout linearPre = dialog.findViewById(R.id.linear_premium);
            LinearLayout linearRV = dialog.findViewById(R.id.linear_videoRec);

            TextView text_title = dialog.findViewById(R.id.textTitle);
            // Title and description reuse the muscle title and row 3's label, since this dialog
            // only ever unlocks row 3 of this screen.
            text_title.setText(R.string.musculo_1);

            TextView text_desc = dialog.findViewById(R.id.textDesc);
            text_desc.setText(R.string.rutinas3);

            //-Obtiene en vídeo
            linearRV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the video option shows the ad if it is ready, or a toast if it is
                    // not.
                    showRewardedVideo();
                }
            });

            // The premium option opens the subscription screen and leaves this dialog open behind
            // it.
            linearPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Activity Premium
                    Intent i = new Intent(M1HomeActivity.this, SubsActivity.class);
                    startActivity(i);
                }
            });

            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        // Use an activity context to get the rewarded video instance.
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load completes on a callback. Until onAdLoaded assigns mRewardedAd,
            // showRewardedVideo takes the toast branch.
            RewardedAd.load(M1HomeActivity.this, AD_UNIT_ID,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;

                            // These callbacks only call super and change no state. Dismissing or
                            // failing to show the ad does not open the routine; only the reward
                            // listener in showRewardedVideo does.
                            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
         * The ad can be shown once, so the reference is cleared right after show and a new load
         * starts, letting the user watch another video from the same dialog later. The routine
         * dialog opens only from the reward callback, not when the ad is dismissed.
         */
        private void showRewardedVideo() {
            if (mRewardedAd != null) {
                mRewardedAd.show(M1HomeActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Abre el diálogo de la rutina
                        new M1_3Dialog(M1HomeActivity.this);
                    }
                });
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Reached while the ad is still loading or after its load failed. Tapping again
                // may succeed once a load completes.
                Toast.makeText(M1HomeActivity.this, "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
