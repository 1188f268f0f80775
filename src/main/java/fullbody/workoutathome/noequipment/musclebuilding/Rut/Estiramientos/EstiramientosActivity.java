/*
 * Shows the stretching hub: a set of tiles that each launch a routine activity, plus close, share
 * and menu buttons in the toolbar. Access depends on four boolean flags in the SharedPreferences
 * file from getPreferenceObject, keyed by SubsActivity ids, and any single true flag marks the
 * user as premium. Most tiles start their activity and then call mostrarAnuncioInt, which shows a
 * preloaded interstitial only to users who are not premium. The bWarm_7, bWarm_8 and bWarm_9 tiles
 * open directly only for premium users. Otherwise bWarm_7 opens DialogVideoRec7, where earning a
 * rewarded-ad reward starts that routine, and the other two open SubsActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos;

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
import android.widget.RelativeLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.FlexiAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.PainAct;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class EstiramientosActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tile views kept as fields. Each is registered in onCreate with this activity as its click
     * listener, and onClick tells them apart by view id.
     */
    LinearLayout routineButton1;
    LinearLayout routineButton2;
    LinearLayout routineButton3;
    LinearLayout routineButton4;
    LinearLayout routineButton5;
    LinearLayout routineButton6;
    LinearLayout routineButton7;
    LinearLayout bWarm_3;
    LinearLayout bWarm_4;
    LinearLayout bWarm_5;
    LinearLayout bWarm_6;
    LinearLayout bWarm_7;
    LinearLayout bWarm_8;
    LinearLayout bWarm_9;

    RelativeLayout buttonFlexi;
    RelativeLayout buttonPain;

    LinearLayout buttonMusc01;
    LinearLayout buttonMusc02;
    LinearLayout buttonMusc03;

    LinearLayout warmUpButton;
    LinearLayout coolDown;


    /**
     * Null until a load succeeds, and cleared after each show so one loaded ad is never shown
     * twice.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE. Every premium check in this class reads this one file, so only flags
     * stored under this file name and the SubsActivity keys unlock content here.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * Reads the same file with the same false default as getSubscribeItemValueFromPref; it is used
     * for the proId key.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estiramientos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden onBackPressed below, so the close icon also ends on
                // MainActivity.
                onBackPressed();
            }
        });

        // SHARE
        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

        final ImageView imageView2 = findViewById(R.id.buttonMenu);
        imageView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu instance is not stored; its constructor is the only place that receives
                // this activity.
                new DialogMenu(EstiramientosActivity.this);
            }
        });


        final ImageView imageState = findViewById(R.id.image);
        imageState.setImageResource(R.drawable.home_toolbar);


        TextView textTitulo = findViewById(R.id.t_titulo);
        textTitulo.setText(R.string.estiramientos);


        // Every tile shares this activity as its listener. A new tile also needs its own case in
        // onClick, or its taps do nothing.
        routineButton1 = findViewById(R.id.b1);
        routineButton1.setOnClickListener(this);

        routineButton2 = findViewById(R.id.b2);
        routineButton2.setOnClickListener(this);

        routineButton3 = findViewById(R.id.b3);
        routineButton3.setOnClickListener(this);

        routineButton4 = findViewById(R.id.b4);
        routineButton4.setOnClickListener(this);

        routineButton5 = findViewById(R.id.b5);
        routineButton5.setOnClickListener(this);

        routineButton6 = findViewById(R.id.b6);
        routineButton6.setOnClickListener(this);

        routineButton7 = findViewById(R.id.b7);
        routineButton7.setOnClickListener(this);

        buttonFlexi = findViewById(R.id.buttonFlexi);
        buttonFlexi.setOnClickListener(this);

        buttonPain = findViewById(R.id.buttonPain);
        buttonPain.setOnClickListener(this);

        buttonMusc01 = findViewById(R.id.buttonMusc01);
        buttonMusc01.setOnClickListener(this);

        buttonMusc02 = findViewById(R.id.buttonMusc02);
        buttonMusc02.setOnClickListener(this);

        buttonMusc03 = findViewById(R.id.buttonMusc03);
        buttonMusc03.setOnClickListener(this);

        warmUpButton = findViewById(R.id.warmUp);
        warmUpButton.setOnClickListener(this);

        coolDown = findViewById(R.id.coolDown);
        coolDown.setOnClickListener(this);

        bWarm_3 = findViewById(R.id.bWarm_3);
        bWarm_3.setOnClickListener(this);

        bWarm_4 = findViewById(R.id.bWarm_4);
        bWarm_4.setOnClickListener(this);

        bWarm_5 = findViewById(R.id.bWarm_5);
        bWarm_5.setOnClickListener(this);

        bWarm_6 = findViewById(R.id.bWarm_6);
        bWarm_6.setOnClickListener(this);

        bWarm_7 = findViewById(R.id.bWarm_7);
        bWarm_7.setOnClickListener(this);

        bWarm_8 = findViewById(R.id.bWarm_8);
        bWarm_8.setOnClickListener(this);

        bWarm_9 = findViewById(R.id.bWarm_9);
        bWarm_9.setOnClickListener(this);


        //PRO ICON

        ImageView imPro1 = findViewById(R.id.imPro1);
        ImageView imPro2 = findViewById(R.id.imPro2);
        ImageView imPro3 = findViewById(R.id.imPro3);


        // The checks run in order and stop at the first true flag, and every branch sets all three
        // pro icons to ic_right. With no flag set, the icons keep whatever the layout defines.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
            imPro1.setImageResource(R.drawable.ic_right);
            imPro2.setImageResource(R.drawable.ic_right);
            imPro3.setImageResource(R.drawable.ic_right);
        } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
            imPro1.setImageResource(R.drawable.ic_right);
            imPro2.setImageResource(R.drawable.ic_right);
            imPro3.setImageResource(R.drawable.ic_right);
        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            imPro1.setImageResource(R.drawable.ic_right);
            imPro2.setImageResource(R.drawable.ic_right);
            imPro3.setImageResource(R.drawable.ic_right);
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
            imPro1.setImageResource(R.drawable.ic_right);
            imPro2.setImageResource(R.drawable.ic_right);
            imPro3.setImageResource(R.drawable.ic_right);
        }


        // ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The interstitial is loaded when the activity is created and again after each show.
        // mInterstitialAd stays null until loading succeeds and is reset to null on failure.
        // mostrarAnuncioInt checks for null before showing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


    }

    @Override
    public void onBackPressed() {
        // finish() does not end the method, so MainActivity is always started. Back therefore
        // lands on MainActivity, not on whatever screen came before.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {

        Intent i;

        // Ids with no matching case leave the switch and nothing happens.
        switch (view.getId()) {

            case R.id.b1:
                // Ungated tiles start their target first and then call mostrarAnuncioInt, which
                // decides for itself whether to show an ad.
                i = new Intent(this, M01Act.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.b2:
                i = new Intent(this, M02Act.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.b3:
                i = new Intent(this, M03Act.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.b4:
                i = new Intent(this, M04Act.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.b5:
                i = new Intent(this, M05Act.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.b6:
                i = new Intent(this, M06Act.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.b7:
                i = new Intent(this, M07Act.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.bWarm_3:
                i = new Intent(this, WEnt03.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.bWarm_4:
                i = new Intent(this, WEnt04.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.bWarm_5:
                i = new Intent(this, WEnt05.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.bWarm_6:
                i = new Intent(this, WEnt06.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.bWarm_7:
                // Premium means any of the four flags is true. Premium users go straight to WEnt07
                // with no interstitial. Others get the rewarded-ad dialog, which starts WEnt07
                // itself once a reward is earned.
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    i = new Intent(this, WEnt07.class);
                    startActivity(i);
                } else {
                    new DialogVideoRec7(this);
                }
                break;

            case R.id.bWarm_8:
                // Same premium check as bWarm_7, but users who are not premium go straight to
                // SubsActivity and have no rewarded-ad option.
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    i = new Intent(this, WEnt08.class);
                    startActivity(i);
                } else {
                    i = new Intent(this, SubsActivity.class);
                    startActivity(i);
                }
                break;

            case R.id.bWarm_9:
                // Same rule as bWarm_8, applied to WEnt09.
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    i = new Intent(this, WEnt09.class);
                    startActivity(i);
                } else {
                    i = new Intent(this, SubsActivity.class);
                    startActivity(i);
                }
                break;


            case R.id.buttonFlexi:
                i = new Intent(this, FlexiAct.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.buttonPain:
                i = new Intent(this, PainAct.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.buttonMusc01:
                i = new Intent(this, EstMusc01.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.buttonMusc02:
                i = new Intent(this, EstMusc02.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.buttonMusc03:
                i = new Intent(this, EstMusc03.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.warmUp:
                i = new Intent(this, WarmUpAct.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;

            case R.id.coolDown:
                i = new Intent(this, CoolDownAct.class);
                startActivity(i);
                mostrarAnuncioInt();
                break;
        }
    }

    private void mostrarAnuncioInt() {

        // Shows nothing if any premium flag is true. For a free user with no ad ready, because the
        // load is pending or failed, the tap passes with no ad and no new load starts here.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                // Cleared right after show so a quick second tap cannot reuse the same ad object;
                // it stays null until the new load succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This callback has no failure override, so a failed reload leaves
                            // mInterstitialAd null and later taps skip the ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


    /**
     * An inner, non-static class, so it can start activities through EstiramientosActivity.this.
     * Each instance owns its own rewarded ad, which it starts loading when created, so every new
     * dialog begins a fresh load.
     */
    private class DialogVideoRec7 {

        /**
         * Ad unit for the rewarded load, held as a constant here, while the interstitial unit
         * comes from a string resource.
         */
        private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        /**
         * Null until loadRewardedAd succeeds, and reset to null on load failure and right after
         * each show.
         */
        private RewardedAd mRewardedAd;

        public DialogVideoRec7(Context context) {
            final Dialog dialogVideoRec7 = new Dialog(context);
            dialogVideoRec7.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a touch outside dismisses it, as the close icon does.
            dialogVideoRec7.setCancelable(true);
            dialogVideoRec7.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogVideoRec7.setContentView(R.layout.dialog_videorec);
            // Full width and content height, anchored to the bottom by the gravity set below and
            // animated with R.style.DialogAnimation.
            dialogVideoRec7.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogVideoRec7.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogVideoRec7.getWindow().setGravity(Gravity.BOTTOM);

            // The rewarded load right after this starts before the dialog shows, so the video may
            // be ready by the time the user taps. A tap before then gets a toast.
            MobileAds.initialize(EstiramientosActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                }
            });


            //Cargar Video
            loadRewardedAd();

            //Define los IDs
            ImageView btCerrar = dialogVideoRec7.findViewById(R.id.buttonCerrar);
            LinearLayout buttonPremium = dialogVideoRec7.findViewById(R.id.linear_premium);
            LinearLayout buttonVideoRec = dialogVideoRec7.findViewById(R.id.linear_videoRec);
            TextView textTitle = dialogVideoRec7.findViewById(R.id.textTitle);
            TextView textDesc = dialogVideoRec7.findViewById(R.id.textDesc);
            // Fills the shared dialog_videorec layout with the strings for this routine.
            textTitle.setText(R.string.est_plans_03);
            textDesc.setText(R.string.est_plans_03_desc);

            buttonVideoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the reward callback in showRewardedVideo opens WEnt07. A tap while no
                    // ad is loaded shows a toast and leaves the dialog open.
                    showRewardedVideo();
                }
            });

            buttonPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the subscription screen without dismissing the dialog, so the dialog
                    // is still there when the user returns.
                    Intent i = new Intent(EstiramientosActivity.this, SubsActivity.class);
                    startActivity(i);
                }
            });

            btCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogVideoRec7.dismiss();
                }
            });

            dialogVideoRec7.show();
        }


        //ANUNCIO RECOMPENSADO
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The result arrives later in this callback. Until then mRewardedAd stays null, so a
            // tap in the meantime reaches the toast branch.
            RewardedAd.load(EstiramientosActivity.this, AD_UNIT_ID,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;

                            // Set the content callback.
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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

            if (mRewardedAd != null) {
                // The listener runs only when the user earns the reward; closing the ad early
                // starts nothing.
                mRewardedAd.show(EstiramientosActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                        Intent i = new Intent(EstiramientosActivity.this, WEnt07.class);
                        startActivity(i);
                    }
                });
                // Cleared as soon as show() returns, not when the ad closes. A replacement load
                // starts at once so a later tap in this dialog can show another ad.
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Reached while the load is still pending or after it failed; the tap does nothing
                // else.
                Toast.makeText(EstiramientosActivity.this, "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
