/*
 * Lists five workout rows for one muscle group and locks rows three to five behind subscription or
 * purchase flags kept in the "MyPrf2023_1" shared preferences. onCreate loads an interstitial ad
 * into mInterstitialAd. Tapping row one or two opens its workout dialog and then calls
 * mostrarAnuncioInt, which shows that ad to users without a flag and starts loading the next one.
 * Without a flag, row three opens the DialogVideoRec sheet, where a watched rewarded ad opens the
 * third workout dialog; rows four and five go to SubsActivity. Pressing back finishes this screen
 * and starts MainActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Registers itself as the click listener for all five rows, so one onClick tells them apart by
 * view identity.
 */
public class M4HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Kept as fields because onClick compares the clicked view against these exact instances; the
     * pro badge layouts are only locals in onCreate.
     */
    LinearLayout workout1Layout, workout2Layout, workout3Layout, workout4Layout, workout5Layout;
    /**
     * Null until the load in onCreate succeeds. It is set back to null on a failed load and after
     * every show, and mostrarAnuncioInt tests for null before showing.
     */
    private InterstitialAd mInterstitialAd;
    SharedPreferences sp;

    /**
     * Mode 0 is Context.MODE_PRIVATE. Every subscription and purchase check in this class reads
     * from this one file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user counts as not subscribed until another screen writes
     * true under that id.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Reads the same file and the same boolean lookup as getSubscribeItemValueFromPref. The second
     * name only marks the one-time purchase id.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_rutinas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The completion callback is empty. The interstitial load below starts right away and does
        // not wait for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load runs asynchronously. A workout tap before onAdLoaded arrives finds
        // mInterstitialAd null and shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id),  adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With null here, mostrarAnuncioInt neither shows nor reloads. No
                        // interstitial appears for the rest of this activity's life.
                        mInterstitialAd = null;
                    }
                });
        sp = getSharedPreferences("spWords", Context.MODE_PRIVATE);
        ((ImageView) findViewById(R.id.muscle_image)).setImageResource(R.drawable.musculo5);
        ((TextView) findViewById(R.id.titulo)).setText(R.string.musculo_5);
        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.hiit_08);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so the close button also returns to
                // MainActivity.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M4HomeActivity.this);
            }
        });
        ((ImageView) findViewById(R.id.imgWorkout_1)).setImageResource(R.drawable.hiit_08);
        ((ImageView) findViewById(R.id.imgWorkout_2)).setImageResource(R.drawable.hiit_03);
        ((ImageView) findViewById(R.id.imgWorkout_3)).setImageResource(R.drawable.hiit_05);
        ((ImageView) findViewById(R.id.imgWorkout_4)).setImageResource(R.drawable.hiit_07);
        ((ImageView) findViewById(R.id.imgWorkout_5)).setImageResource(R.drawable.clases_16);
        ((TextView) findViewById(R.id.txtWorkout_1)).setText(R.string.rutinas1);
        ((TextView) findViewById(R.id.txtWorkout_2)).setText(R.string.rutinas2);
        ((TextView) findViewById(R.id.txtWorkout_3)).setText(R.string.rutinas3);
        ((TextView) findViewById(R.id.txtWorkout_4)).setText(R.string.rutinas4);
        ((TextView) findViewById(R.id.txtWorkout_5)).setText(R.string.rutinas5);
        workout1Layout = (LinearLayout) findViewById(R.id.Wb1);
        workout1Layout.setOnClickListener(this);
        workout2Layout = (LinearLayout) findViewById(R.id.Wb2);
        workout2Layout.setOnClickListener(this);
        workout3Layout = (LinearLayout) findViewById(R.id.Wb3);
        workout3Layout.setOnClickListener(this);
        workout4Layout = (LinearLayout) findViewById(R.id.Wb4);
        workout4Layout.setOnClickListener(this);
        workout5Layout = (LinearLayout) findViewById(R.id.Wb5);
        workout5Layout.setOnClickListener(this);
        LinearLayout proLayout = (LinearLayout) findViewById(R.id.linearPro1_level_1);
        LinearLayout pro2Layout = (LinearLayout) findViewById(R.id.linearPro2);
        LinearLayout pro3Layout = (LinearLayout) findViewById(R.id.linearPro3);
        // If any of the four flags is true, all three pro badges are hidden. For example, monthly
        // false, biyearly false, yearly false and proId true still hides them. The badges stay
        // visible only when all four read false.
        if (
                (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) ||
                (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) ||
                (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) ||
                        (getPurchaseItemValueFromPref(SubsActivity.proId))) {
            proLayout.setVisibility(View.GONE);
            pro2Layout.setVisibility(View.GONE);
            pro3Layout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // The interstitial is requested right after the workout dialog is created. Subscribers get
        // the dialog alone, because mostrarAnuncioInt checks the flags itself.
        if (v == workout1Layout) {
            new M4_1Dialog(M4HomeActivity.this);
            mostrarAnuncioInt();
        } else if (v ==workout2Layout) {
            new M4_2Dialog(M4HomeActivity.this);
            mostrarAnuncioInt();
        } else if (v == workout3Layout) {
            // The flags are read again on every tap, so a flag written while this screen is open
            // takes effect without recreating the activity.
            if (
                    (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) ||
                            (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) ||
                            (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) ||
                            (getPurchaseItemValueFromPref(SubsActivity.proId))) {
                new M4_3Dialog(M4HomeActivity.this);
            } else {
                // Only row three offers non-subscribers a rewarded-video path to its workout. Rows
                // four and five offer only the subscription screen.
                new DialogVideoRec(M4HomeActivity.this);
            }

        } else if (v == workout4Layout) {
            if (
                    (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) ||
                            (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) ||
                            (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) ||
                            (getPurchaseItemValueFromPref(SubsActivity.proId))) {
                new M4_4Dialog(M4HomeActivity.this);
            } else {
                // Uses the application context, and this activity is not finished, so returning
                // from SubsActivity lands back here.
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }
        } else if (v == workout5Layout) {
            if (
                    (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) ||
                            (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) ||
                            (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) ||
                            (getPurchaseItemValueFromPref(SubsActivity.proId))) {
                new M4_5Dialog(M4HomeActivity.this);
            } else {
                startActivity(new Intent(getApplicationContext(), SubsActivity.class));
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Finishing first drops this screen from the back stack, so backing out of MainActivity
        // does not return to it.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

@SuppressLint("SetTextI18n")
private class DialogVideoRec {
    /**
     * Rewarded ad unit passed to every RewardedAd.load call. It is separate from the interstitial
     * unit read from resources.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Holds one loaded ad. It is null before the first load finishes, after a failed load and
     * right after each show.
     */
    private RewardedAd mRewardedAd;
    public DialogVideoRec (Context cx){
        // Built as a bottom sheet: no title, transparent background, full width, wrapped height,
        // anchored to the bottom with the DialogAnimation style.
        final Dialog dialog = new Dialog(cx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_videorec);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // The callback is empty, and loadRewardedAd below does not wait for it.
        MobileAds.initialize(M4HomeActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        // The load starts when the sheet opens. A tap on the video row before it completes shows
        // the "not ready" toast instead.
        loadRewardedAd();
        ImageView imageExit = (ImageView) dialog.findViewById(R.id.buttonCerrar);
        LinearLayout preLinear = (LinearLayout) dialog.findViewById(R.id.linear_premium);
        // This sheet is only opened from row three, so its title and description are fixed to this
        // muscle group and the third routine.
        LinearLayout videoLinear = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);
        ((TextView) dialog.findViewById(R.id.textTitle)).setText(R.string.musculo_5);
        ((TextView) dialog.findViewById(R.id.textDesc)).setText(R.string.rutinas3);
        videoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedVideo();
            }
        });
        // Opens the subscription screen but leaves the sheet showing behind it.
        preLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(M4HomeActivity.this, SubsActivity.class));
            }
        });
        imageExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing the sheet does not cancel a rewarded ad load already in progress.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Called once when the sheet opens and again after each show, so a new ad is ready for the
     * next tap.
     */
    private void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // On success the ad is stored and given a full-screen callback. Each override in that
        // callback only calls super and adds no behavior.
        RewardedAd.load(M4HomeActivity.this, AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failure sets the field to null and schedules no retry. The next attempt
                // happens only through a later show, and a show needs a loaded ad.
                super.onAdFailedToLoad(adError);
                mRewardedAd = null;
            }
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mRewardedAd = rewardedAd;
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
    private void showRewardedVideo() {
        // A null ad means nothing has loaded yet, or the last one was already used.
        if (mRewardedAd != null) {
            Activity activityContext = M4HomeActivity.this;
            mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The reward amount and type are ignored. Earning any reward opens the third
                    // workout dialog.
                    new M4_3Dialog(M4HomeActivity.this);
                }
            });
            // A rewarded ad object can be shown once, so it is cleared right after show is called
            // and a new load begins. The reward listener still fires from the instance already
            // showing.
            mRewardedAd = null;
            loadRewardedAd();
        } else {
            // The message text is a literal, not a string resource.
            Toast.makeText(M4HomeActivity.this, "Ads is not ready yet", Toast.LENGTH_SHORT).show();
        }
    }
}
    /**
     * Shows the interstitial loaded in onCreate or after the previous show to non-subscribers
     * only; if no ad has loaded, nothing happens and the workout dialog simply stays open.
     */
    private void mostrarAnuncioInt() {
        // Uses the same four-flag test as onCreate and onClick, so the whole class decides
        // "subscriber" the same way.
        if (
                (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) ||
                        (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) ||
                        (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) ||
                        (getPurchaseItemValueFromPref(SubsActivity.proId))) {
            // subscribers see no interstitial
        } else {
            if (mInterstitialAd != null) {
                // The ad is shown over this activity, which stays beneath it along with the
                // workout dialog just created.
                mInterstitialAd.show(this);
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure override. A failed reload leaves the
                            // field null, so no further interstitials show or load on this screen.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
