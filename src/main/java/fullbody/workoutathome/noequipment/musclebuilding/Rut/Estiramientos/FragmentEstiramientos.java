/*
 * Lists stretching, warm-up and muscle routines and opens each one in its own activity when its
 * view is tapped. Whether the user has paid is read from four boolean flags in one private
 * preferences file, and any single true flag counts. Paying users get no ads and see the ic_right
 * drawable on three icons. Other users see an interstitial after free items, and cannot open three
 * items directly: one offers a rewarded video through a dialog, and two send the user to
 * SubsActivity. One interstitial is loaded when the view is created and kept in a field, which is
 * cleared when the ad is shown and then reloaded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos;

import android.app.ActionBar;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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

//***************** FRAGMENT ESTIRAMIENTOS RUTINA*****************



public class FragmentEstiramientos extends Fragment implements View.OnClickListener {


    /**
     * These seven views map, by onClick, to ids b1 to b7 and open M01Act to M07Act; all are free
     * items followed by an interstitial for users who have not paid.
     */
    LinearLayout muscleStretch1Button;
    LinearLayout muscleStretch2Button;
    LinearLayout muscleStretch3Button;
    LinearLayout muscleStretch4Button;
    LinearLayout muscleStretch5Button;
    LinearLayout muscleStretch6Button;
    LinearLayout muscleStretch7Button;

    /**
     * These map to bWarm_3 to bWarm_9 and open WEnt03 to WEnt09; the first four are free, while
     * bWarm_7, bWarm_8 and bWarm_9 need a paid flag or another route.
     */
    LinearLayout bWarm_3;
    LinearLayout bWarm_4;
    LinearLayout bWarm_5;
    LinearLayout bWarm_6;
    LinearLayout bWarm_7;
    LinearLayout bWarm_8;
    LinearLayout bWarm_9;


    /**
     * These are the remaining free entries: flexibility, pain, three muscle stretches, warm-up and
     * cool-down.
     */
    RelativeLayout buttonFlexi;
    RelativeLayout buttonPain;
    LinearLayout buttonMusc01;
    LinearLayout buttonMusc02;
    LinearLayout buttonMusc03;
    LinearLayout warUp;
    LinearLayout coolDown;


    /**
     * Every entitlement check opens the same private preferences file through this method, so a
     * flag written elsewhere under the same file name is seen on the next check without any
     * caching here.
     */
    private SharedPreferences getPreferenceObject() {
        return getContext().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    //To get subscription status
    public boolean getSubscribeItemValueFromPref(String key) {
        // A missing key reads as false, so a user with no stored flags is treated as not
        // subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * This reads the same file in the same way as the subscription getter; the two differ only in
     * which key callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * This holds at most one loaded interstitial. It is null before the first load finishes, after
     * a failed load, and from the moment an ad is shown until the reload succeeds.
     */
    private InterstitialAd mInterstitialAd;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container, because the fragment
        // framework attaches the returned root itself.
        View root = inflater.inflate(R.layout.fragment_estiramientos, container, false);

        // Each view registers this fragment as its listener, so every tap goes to the single
        // onClick switch; a view missing from the layout would throw here at creation time.
        muscleStretch1Button = root.findViewById(R.id.b1);
        muscleStretch1Button.setOnClickListener(this);
        muscleStretch2Button = root.findViewById(R.id.b2);
        muscleStretch2Button.setOnClickListener(this);
        muscleStretch3Button = root.findViewById(R.id.b3);
        muscleStretch3Button.setOnClickListener(this);
        muscleStretch4Button = root.findViewById(R.id.b4);
        muscleStretch4Button.setOnClickListener(this);
        muscleStretch5Button = root.findViewById(R.id.b5);
        muscleStretch5Button.setOnClickListener(this);
        muscleStretch6Button = root.findViewById(R.id.b6);
        muscleStretch6Button.setOnClickListener(this);
        muscleStretch7Button = root.findViewById(R.id.b7);
        muscleStretch7Button.setOnClickListener(this);


        buttonFlexi = root.findViewById(R.id.buttonFlexi);
        buttonFlexi.setOnClickListener(this);
        buttonPain = root.findViewById(R.id.buttonPain);
        buttonPain.setOnClickListener(this);
        buttonMusc01 = root.findViewById(R.id.buttonMusc01);
        buttonMusc01.setOnClickListener(this);
        buttonMusc02 = root.findViewById(R.id.buttonMusc02);
        buttonMusc02.setOnClickListener(this);
        buttonMusc03 = root.findViewById(R.id.buttonMusc03);
        buttonMusc03.setOnClickListener(this);
        warUp = root.findViewById(R.id.warmUp);
        warUp.setOnClickListener(this);
        coolDown = root.findViewById(R.id.coolDown);
        coolDown.setOnClickListener(this);

        bWarm_3 = root.findViewById(R.id.bWarm_3);
        bWarm_3.setOnClickListener(this);
        bWarm_4 = root.findViewById(R.id.bWarm_4);
        bWarm_4.setOnClickListener(this);
        bWarm_5 = root.findViewById(R.id.bWarm_5);
        bWarm_5.setOnClickListener(this);
        bWarm_6 = root.findViewById(R.id.bWarm_6);
        bWarm_6.setOnClickListener(this);
        bWarm_7 = root.findViewById(R.id.bWarm_7);
        bWarm_7.setOnClickListener(this);
        bWarm_8 = root.findViewById(R.id.bWarm_8);
        bWarm_8.setOnClickListener(this);
        bWarm_9 = root.findViewById(R.id.bWarm_9);
        bWarm_9.setOnClickListener(this);





        // These three icons are changed only when a paid flag is set; otherwise they keep whatever
        // image the layout gives them.
        ImageView imPro01 = (ImageView) root.findViewById(R.id.imPro1);
        ImageView imPro02 = (ImageView) root.findViewById(R.id.imPro2);
        ImageView imPro03 = (ImageView) root.findViewById(R.id.imPro3);


        //Monthly
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {

            // The four branches do the same thing, so the chain amounts to a check that any of
            // monthly, biyearly, yearly or pro is true; checking stops at the first true flag.
            imPro01.setImageResource(R.drawable.ic_right);
            imPro02.setImageResource(R.drawable.ic_right);
            imPro03.setImageResource(R.drawable.ic_right);



        } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {

            imPro01.setImageResource(R.drawable.ic_right);
            imPro02.setImageResource(R.drawable.ic_right);
            imPro03.setImageResource(R.drawable.ic_right);

        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {

            imPro01.setImageResource(R.drawable.ic_right);
            imPro02.setImageResource(R.drawable.ic_right);
            imPro03.setImageResource(R.drawable.ic_right);

        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {

            imPro01.setImageResource(R.drawable.ic_right);
            imPro02.setImageResource(R.drawable.ic_right);
            imPro03.setImageResource(R.drawable.ic_right);


        }




        // The completion listener is empty, and the interstitial load below starts without waiting
        // for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Cargo Add Interstitial
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs for every user, including those who have paid; whether the ad is ever
        // shown is decided later in mostrarAnuncioInt. The load is asynchronous, so
        // mInterstitialAd may still be null when the first tap arrives.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        return root;
    }

    /**
     * Dispatch is by view id, and an id not listed does nothing. For free items the target
     * activity is started before the ad step, so the routine opens whether or not an ad is ready.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For example, a tap on b1 by a user with no flags starts M01Act and then shows the
            // interstitial if one has loaded; with the monthly flag set, only M01Act starts.
            case R.id.b1:
                Intent i1 = new Intent(getContext(), M01Act.class);
                startActivity(i1);
                mostrarAnuncioInt();
                break;

            case R.id.b2:
                Intent i2 = new Intent(getContext(), M02Act.class);
                startActivity(i2);
                mostrarAnuncioInt();
                break;
            case R.id.b3:
                Intent i3 = new Intent(getContext(), M03Act.class);
                startActivity(i3);
                mostrarAnuncioInt();
                break;
            case R.id.b4:
                Intent i4 = new Intent(getContext(), M04Act.class);
                startActivity(i4);
                mostrarAnuncioInt();
                break;

            case R.id.b5:
                Intent i5 = new Intent(getContext(), M05Act.class);
                startActivity(i5);
                mostrarAnuncioInt();
                break;
            case R.id.b6:
                Intent i6 = new Intent(getContext(), M06Act.class);
                startActivity(i6);
                mostrarAnuncioInt();
                break;
            case R.id.b7:
                Intent i7 = new Intent(getContext(), M07Act.class);
                startActivity(i7);
                mostrarAnuncioInt();
                break;


            case R.id.bWarm_3:
                Intent iWarm_3 = new Intent(getContext(), WEnt03.class);
                startActivity(iWarm_3);
                mostrarAnuncioInt();
                break;

            case R.id.bWarm_4:
                Intent iWarm_4 = new Intent(getContext(), WEnt04.class);
                startActivity(iWarm_4);
                mostrarAnuncioInt();
                break;

            case R.id.bWarm_5:
                Intent iWarm_5 = new Intent(getContext(), WEnt05.class);
                startActivity(iWarm_5);
                mostrarAnuncioInt();
                break;
            case R.id.bWarm_6:
                Intent iWarm_6 = new Intent(getContext(), WEnt06.class);
                startActivity(iWarm_6);
                mostrarAnuncioInt();
                break;

            // Paying users open WEnt07 at once. Others get a dialog offering a rewarded video, and
            // no interstitial follows in either case.
            case R.id.bWarm_7:

                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
                    Intent iWarm_7 = new Intent(getContext(), WEnt07.class);
                    startActivity(iWarm_7);
                } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)){
                    Intent iWarm_7 = new Intent(getContext(), WEnt07.class);
                    startActivity(iWarm_7);
                } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)){
                    Intent iWarm_7 = new Intent(getContext(), WEnt07.class);
                    startActivity(iWarm_7);
                }else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent iWarm_7 = new Intent(getContext(), WEnt07.class);
                    startActivity(iWarm_7);
                } else {
                    // The constructor builds and shows the dialog itself, so the returned object
                    // is not kept; its listeners hold what they need.
                    new DialogVideoRec7(getContext());

                }



                break;


            // Unlike bWarm_7, a user without a paid flag is sent straight to SubsActivity, with no
            // video option and no interstitial.
            case R.id.bWarm_8:
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
                    Intent iWarm_8 = new Intent(getContext(), WEnt08.class);
                    startActivity(iWarm_8);
                } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
                    Intent iWarm_8 = new Intent(getContext(), WEnt08.class);
                    startActivity(iWarm_8);
                } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
                    Intent iWarm_8 = new Intent(getContext(), WEnt08.class);
                    startActivity(iWarm_8);
                }else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent iWarm_8 = new Intent(getContext(), WEnt08.class);
                    startActivity(iWarm_8);
                } else {
                    Intent iWarm_8 = new Intent(getContext(), SubsActivity.class);
                    startActivity(iWarm_8);
                }
                break;

            // This follows the same gating as bWarm_8, with WEnt09 as the target.
            case R.id.bWarm_9:
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
                    Intent iWarm_9 = new Intent(getContext(), WEnt09.class);
                    startActivity(iWarm_9);
                } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
                    Intent iWarm_9 = new Intent(getContext(), WEnt09.class);
                    startActivity(iWarm_9);
                } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
                    Intent iWarm_9 = new Intent(getContext(), WEnt09.class);
                    startActivity(iWarm_9);
                }else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent iWarm_9 = new Intent(getContext(), WEnt09.class);
                    startActivity(iWarm_9);
                } else {
                    Intent iWarm_9 = new Intent(getContext(), SubsActivity.class);
                    startActivity(iWarm_9);
                }
                break;





            // The free entries from here to cool-down follow the same pattern as b1 to b7: start
            // the activity, then run the ad step.
            case R.id.buttonFlexi:
                Intent it = new Intent(getContext(), FlexiAct.class);
                startActivity(it);
                mostrarAnuncioInt();
                break;

            case R.id.buttonPain:
                Intent iti = new Intent(getContext(), PainAct.class);
                startActivity(iti);
                mostrarAnuncioInt();
                break;
            case R.id.buttonMusc01:
                Intent iM01 = new Intent(getContext(), EstMusc01.class);
                startActivity(iM01);
                mostrarAnuncioInt();
                break;
            case R.id.buttonMusc02:
                Intent iM02 = new Intent(getContext(), EstMusc02.class);
                startActivity(iM02);
                mostrarAnuncioInt();
                break;
            case R.id.buttonMusc03:
                Intent iM03 = new Intent(getContext(), EstMusc03.class);
                startActivity(iM03);
                mostrarAnuncioInt();
                break;
            case R.id.warmUp:
                Intent W = new Intent(getContext(), WarmUpAct.class);
                startActivity(W);
                mostrarAnuncioInt();
                break;
            case R.id.coolDown:
                Intent C = new Intent(getContext(), CoolDownAct.class);
                startActivity(C);
                mostrarAnuncioInt();
                break;


        }
    }

    // Shows the interstitial only to users without a subscription or purchase
    private void mostrarAnuncioInt() {
        // The empty branches let any user with a paid flag skip the ad; only the final else,
        // reached when all four flags are false, can show one.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
        } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
        }else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            // The interstitial is shown only if its load has already finished. Clicks before that
            // open the activity without an ad.
            if (mInterstitialAd != null) {
                // The ad is shown over the host activity returned by getActivity.
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show, so a quick second tap cannot show the
                // same ad object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload sets the field only on success. If it fails, the field
                            // stays null and later taps show no interstitial until the view is
                            // created again and loads a new one.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }



    /**
     * This is an inner class, so it uses the fragment's getContext and getActivity for loading,
     * showing and navigation; it exists only for the bWarm_7 item.
     */
    private class DialogVideoRec7 {

        /**
         * The rewarded ad is null until its load succeeds and is cleared again right after each
         * show.
         */
        private RewardedAd mRewardedAd;

        /**
         * Rewarded loads use this constant, while the interstitial takes its unit id from a string
         * resource.
         */
        private final static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

        /**
         * The constructor configures the dialog window, starts loading a rewarded ad, wires the
         * three options and shows the dialog. All of this happens on each tap of bWarm_7 by a user
         * without a paid flag.
         */
        public DialogVideoRec7(Context context) {

            final Dialog dialog = new Dialog(context);

            // The platform requires window features to be requested before content is set, so this
            // call must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);

            // With a transparent window background, only the layout's own drawables are visible
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_videorec);

            // Together with bottom gravity, this gives a full-width panel as tall as its content,
            // anchored to the bottom of the screen.
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            // Loading starts only when the dialog opens, so an immediate tap on the video option
            // usually finds no ad ready and shows the toast.
            loadRewardedAd();

            final ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            final LinearLayout lprol = dialog.findViewById(R.id.linear_premium);
            final LinearLayout lvidro = dialog.findViewById(R.id.linear_videoRec);

            // The shared dialog_videorec layout gets the bWarm_7 title and description here.
            TextView tvtitle = dialog.findViewById(R.id.textTitle);
            tvtitle.setText(R.string.est_warm_07);

            TextView tvdesc = dialog.findViewById(R.id.textDesc);
            tvdesc.setText(R.string.Desc_estiramientoa);





            // The video option is the only path for a user without a paid flag to reach WEnt07,
            // and navigation happens only when the reward is granted.
            lvidro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Mostrar Anuncio
                    showRewardedVideo();

                }
            });

            // This opens the subscription screen but leaves the dialog open behind it.
            lprol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent PRO = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(PRO);
                }
            });


            // Closing the dialog does not cancel a load in progress; if that load finishes later,
            // it is simply stored in a field of this unused object.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

        /**
         * The load is asynchronous. Failure leaves the field null, so showRewardedVideo falls back
         * to the toast; success stores the ad and attaches a content callback.
         */
        private void loadRewardedAd(){

                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(getContext(), AD_UNIT_ID,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                mRewardedAd = null;

                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                super.onAdLoaded(rewardedAd);
                                mRewardedAd = rewardedAd;

                                // Each override only calls super, so show, dismiss and failure
                                // events cause no change here; navigation is driven solely by the
                                // reward listener passed to show.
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
         * The video is shown only if a loaded ad is stored. Otherwise the user gets a short toast
         * and the dialog stays open, so they can tap again once loading completes.
         */
        private void showRewardedVideo(){
            if (mRewardedAd != null){

                    // WEnt07 starts from the reward callback, so closing the video before the
                    // reward is earned opens nothing.
                    mRewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Intent iWarm_7 = new Intent(getContext(), WEnt07.class);
                            getContext().startActivity(iWarm_7);
                        }
                    });
                    // The shown ad is discarded at once and a new load begins, so another tap in
                    // the same dialog can play a fresh video only after that load succeeds.
                    mRewardedAd = null;
                    loadRewardedAd();

            }else{
                Toast.makeText(getContext(),"Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }


    }


}
