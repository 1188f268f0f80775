/*
 * Builds the screen that lists five stretching plans with each plan's progress and remaining days,
 * and routes taps either to the plan's activity or to a paywall. The view comes from one of five
 * layouts, chosen by the orden1 to orden5 flags. The card listeners rewrite those flags, so the
 * last plan tapped picks the layout the next time the view is created. Premium status comes from
 * boolean flags in the "MyPrf2023_1" preferences, checked for three subscription ids and one
 * purchase id. Plans 1 and 2 always open directly. Plan 3 can also be unlocked by watching a
 * rewarded ad in DialogVideoRec3, while plans 4 and 5 otherwise lead to SubsActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class FragPlanesEstiramientos extends Fragment {

    /**
     * sp1 holds plan 1's progress and also the five orden flags for every plan, while sp2 to sp5
     * hold only the progress and day counts of plans 2 to 5. They are assigned in onCreateView and
     * read again later by the click listeners.
     */
    SharedPreferences sp1, sp2, sp3, sp4, sp5;

    private SharedPreferences getPreferenceObject(){
        // Mode 0 is Context.MODE_PRIVATE. Because it calls getActivity(), this works only while
        // the fragment is attached, which the click handlers rely on.
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }

    public boolean getSubscribeItemValueFromPref (String itemSKU) {
        // Returns false when the key was never written, so a fresh install counts as not
        // subscribed.
        return getPreferenceObject().getBoolean(itemSKU,false);
    }
    public boolean getPurchaseItemValueFromPref (String itemSKU) {
        // Reads the same file with the same default as the subscription getter; the two differ
        // only in name.
        return getPreferenceObject().getBoolean(itemSKU,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This card_planes_est_01 view is the fallback: it is the one returned if all five orden
        // flags read false.
        View view = inflater
                .inflate(R.layout.card_planes_est_01, container, false);

        sp1 = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        sp2 = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        sp3 = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        sp4 = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        sp5 = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Every flag is read from sp1. orden1 defaults to true, so layout 01 is used on first run.
        // These single-element arrays are read only here, and the listeners write straight to sp1,
        // so a tap changes the layout only on the next onCreateView.
        final boolean[] ordenb1 = {sp1.getBoolean("orden1", true)};
        final boolean[] ordenb2 = {sp1.getBoolean("orden2", false)};
        final boolean[] ordenb3 = {sp1.getBoolean("orden3", false)};
        final boolean[] ordenb4 = {sp1.getBoolean("orden4", false)};
        final boolean[] ordenb5 = {sp1.getBoolean("orden5", false)};

        // The first true flag wins. For example, with orden1=false, orden2=true and orden3=true,
        // card_planes_est_02 is inflated.
        if (ordenb1[0]){
            view = inflater
                    .inflate(R.layout.card_planes_est_01, container, false);
        } else if (ordenb2[0]) {
            view = inflater
                    .inflate(R.layout.card_planes_est_02, container, false);
        } else if (ordenb3[0]){
            view = inflater
                    .inflate(R.layout.card_planes_est_03, container, false);
        } else if (ordenb4[0]){
            view = inflater
                    .inflate(R.layout.card_planes_est_04, container, false);
        } else if (ordenb5[0]) {
            view = inflater
                    .inflate(R.layout.card_planes_est_05, container, false);
        }

        // Every layout variant must contain each id looked up below, otherwise findViewById
        // returns null and the following call throws.
        LinearLayout cardPlan1 = view.findViewById(R.id.planesEst1);
        cardPlan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes all five flags so that exactly one is true, which keeps the if/else chain
                // above unambiguous. Each apply() commits its own edit asynchronously, in call
                // order.
                sp1.edit().putBoolean("orden1", true).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();

                // Plan 1 has no premium check.
                Intent intent = new Intent(getContext(), Plan1Est.class);
                startActivity(intent);
            }
        });

        LinearLayout cardPlan2 = view.findViewById(R.id.planesEst2);
        cardPlan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag pattern as plan 1, with only orden2 true; plan 2 is also free.
                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", true).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();


                Intent intent = new Intent(getContext(), Plan2Est.class);
                startActivity(intent);
            }
        });

        LinearLayout cardPlan3 = view.findViewById(R.id.planesEst3);
        cardPlan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", true).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", false).apply();

                // The user counts as premium if any of the three subscription flags or the
                // one-time purchase flag is true. Otherwise the rewarded-ad dialog offers plan 3.
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent = new Intent(getContext(), Plan3Est.class);
                    startActivity(intent);
                } else {
                    // The constructor builds and shows the dialog by itself; the instance is not
                    // kept.
                    new DialogVideoRec3(getContext());
                }
            }
        });

        LinearLayout cardPlan4 = view.findViewById(R.id.planesEst4);
        cardPlan4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", true).apply();
                sp1.edit().putBoolean("orden5", false).apply();

                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent = new Intent(getContext(), Plan4Est.class);
                    startActivity(intent);
                } else {
                    // Unlike plan 3, plan 4 has no ad route: non-premium users go straight to
                    // SubsActivity.
                    startActivity(new Intent(getActivity(), SubsActivity.class));
                }
            }
        });

        LinearLayout cardPlan5 = view.findViewById(R.id.planesEst5);
        cardPlan5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sp1.edit().putBoolean("orden1", false).apply();
                sp1.edit().putBoolean("orden2", false).apply();
                sp1.edit().putBoolean("orden3", false).apply();
                sp1.edit().putBoolean("orden4", false).apply();
                sp1.edit().putBoolean("orden5", true).apply();

                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent = new Intent(getContext(), Plan5Est.class);
                    startActivity(intent);
                } else {
                    // Plan 5 uses the same paywall route as plan 4.
                    startActivity(new Intent(getActivity(), SubsActivity.class));
                }
            }
        });

        TextView textPorcentaje1 = view.findViewById(R.id.txt_percent_Est_1);
        TextView textDays1 = view.findViewById(R.id.txt_dias_restantes_1);
        TextView textPorcentaje2 = view.findViewById(R.id.txt_percent_Est_2);
        TextView textDays2 = view.findViewById(R.id.txt_dias_restantes_2);
        TextView textPorcentaje3 = view.findViewById(R.id.txt_percent_Est_3);
        TextView textDays3 = view.findViewById(R.id.txt_dias_restantes_3);
        TextView textPorcentaje4 = view.findViewById(R.id.txt_percent_Est_4);
        TextView textDays4 = view.findViewById(R.id.txt_dias_restantes_4);
        TextView textPorcentaje5 = view.findViewById(R.id.txt_percent_Est_5);
        TextView textDays5 = view.findViewById(R.id.txt_dias_restantes_5);

        // A max of 100 treats each stored TOTAL as a percentage. For example, EstPlan3TOTAL=45
        // fills the bar to 45 of 100.
        ProgressBar plan1 = view.findViewById(R.id.progressBar_Est_1);
        plan1.setMax(100);
        ProgressBar plan2 = view.findViewById(R.id.progressBar_Est_2);
        plan2.setMax(100);
        ProgressBar plan3 = view.findViewById(R.id.progressBar_Est_3);
        plan3.setMax(100);
        ProgressBar plan4 = view.findViewById(R.id.progressBar_Est_4);
        plan4.setMax(100);
        ProgressBar plan5 = view.findViewById(R.id.progressBar_Est_5);
        plan5.setMax(100);

        // Plan 1's progress comes from sp1, the same file that holds the orden flags. A missing
        // TOTAL reads as 0, which leaves the bar empty.
        plan1.setProgress(sp1.getInt("EstPlan1TOTAL", 0));
        plan2.setProgress(sp2.getInt("EstPlan2TOTAL", 0));
        plan3.setProgress(sp3.getInt("EstPlan3TOTAL", 0));
        plan4.setProgress(sp4.getInt("EstPlan4TOTAL", 0));
        plan5.setProgress(sp5.getInt("EstPlan5TOTAL", 0));

        // The percentage text shows the same stored number as the bar, without a percent sign
        // added here.
        textPorcentaje1.setText(String.valueOf(sp1.getInt("EstPlan1TOTAL", 0)));
        // Remaining days default to 28 when the plan has never written its TOTALDIAS key, and the
        // same holds for plans 2 to 5 below.
        textDays1.setText(String.valueOf(sp1.getInt("EstPlan1TOTALDIAS", 28)));
        textPorcentaje2.setText(String.valueOf(sp2.getInt("EstPlan2TOTAL", 0)));
        textDays2.setText(String.valueOf(sp2.getInt("EstPlan2TOTALDIAS", 28)));
        textPorcentaje3.setText(String.valueOf(sp3.getInt("EstPlan3TOTAL", 0)));
        textDays3.setText(String.valueOf(sp3.getInt("EstPlan3TOTALDIAS", 28)));
        textPorcentaje4.setText(String.valueOf(sp4.getInt("EstPlan4TOTAL", 0)));
        textDays4.setText(String.valueOf(sp4.getInt("EstPlan4TOTALDIAS", 28)));
        textPorcentaje5.setText(String.valueOf(sp5.getInt("EstPlan5TOTAL", 0)));
        textDays5.setText(String.valueOf(sp5.getInt("EstPlan5TOTALDIAS", 28)));

        LinearLayout linearPro3 = view.findViewById(R.id.linearPro3);
        LinearLayout linearPro4 = view.findViewById(R.id.linearPro4);
        LinearLayout linearPro5 = view.findViewById(R.id.linearPro5);

        // Hides the lock overlays of plans 3 to 5 for premium users. The check runs once per view
        // creation, so a purchase made on another screen shows only after the view is rebuilt.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
            linearPro3.setVisibility(View.GONE);
            linearPro4.setVisibility(View.GONE);
            linearPro5.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Bottom-anchored dialog that offers plan 3 either through a rewarded ad or through the
     * subscription screen. It owns mRewardedAd, which loadRewardedAd fills and showRewardedVideo
     * consumes.
     */
    private class DialogVideoRec3 {

        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";


        /**
         * This is null until a load succeeds, after a failed load, and right after an ad is shown.
         */
        private RewardedAd mRewardedAd;


        public DialogVideoRec3(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            // A transparent background means only the content of dialog_videorec is visible, not
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);

            // The dialog is full width and as tall as its content, anchored to the bottom, and
            // animated with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Initialization runs each time the dialog opens, and its completion listener does
            // nothing. The load below starts without waiting for it.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Starting the load before the user taps gives the ad time to arrive. A tap before it
            // finishes gets the toast instead.
            loadRewardedAd();

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linearPremium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linearVideoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            // The shared dialog layout is filled with plan 3's title and description, so the same
            // layout could serve other plans.
            textTitle.setText(R.string.est_plans_03);

            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(R.string.est_plans_03_desc);

            linearVideoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the video option tries to play the loaded ad. Plan 3 opens only from
                    // the reward callback inside showRewardedVideo.
                    showRewardedVideo();

                }
            });

            linearPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is not dismissed, so it is still showing when the user returns
                    // from SubsActivity.
                    getContext().startActivity(new Intent(getContext(), SubsActivity.class));

                }
            });
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing is the only explicit dismissal. setCancelable(true) also lets back
                    // or an outside tap close it.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        /**
         * A load is made when the dialog opens and after each show. After a failure mRewardedAd
         * stays null, and nothing retries the load, so each tap on the video option shows the toast
         * until the dialog is opened again.
         */
        private void loadRewardedAd() {

            AdRequest adRequest = new AdRequest.Builder().build();

            // The callback result replaces mRewardedAd, so the latest finished load decides what
            // showRewardedVideo sees.
            RewardedAd.load(getContext(), AD_UNIT_ID,
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Clearing the ad here makes showRewardedVideo take its toast branch.
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;
                            // Each override only calls the superclass, so dismissing the ad or
                            // failing to show it changes no state here and leaves the dialog open.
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

            // A null ad means no load has succeeded since the last show, or the last load failed.
            if (mRewardedAd != null) {

                // show needs the hosting Activity. The reward listener is the only path that opens
                // Plan3Est for non-premium users, so closing the ad before the reward is earned
                // opens nothing.
                mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                        // The dialog stays open under Plan3Est after the reward.
                        getContext().startActivity(new Intent(getContext(), Plan3Est.class));

                    }
                });
                // The ad is cleared right after show so the same ad object is never shown twice. A
                // fresh load then begins for a later tap.
                mRewardedAd = null;
                loadRewardedAd();

            } else {
                // Shown both while the first load is still pending and after a failed load. In
                // both cases mRewardedAd is null.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
