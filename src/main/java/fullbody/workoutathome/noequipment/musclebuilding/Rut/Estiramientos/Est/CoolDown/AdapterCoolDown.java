/*
 * Lists ten cool-down stretches in a RecyclerView and sends a tap on row N to the matching CoolEnt
 * screen, with access depending on whether the user has paid. Paid status is read from one private
 * SharedPreferences file, and any true flag among the three subscription ids and the pro purchase
 * id counts as paid. The adapter is its own ItemClickListener: each ViewHolder forwards its clicks
 * to onItemClick. For rows 0-4 that method opens the screen and may then show a preloaded
 * interstitial; for rows 5-6 it opens the screen or a rewarded-video dialog; for rows 7-9 it opens
 * the screen or SubsActivity. The interstitial is first loaded in onCreateViewHolder and reloaded
 * only right after it is shown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The context given at construction is used to start activities, read preferences and show ads. It
 * must be an Activity for ads to show, because mostrarAnuncioInt and the rewarded dialogs cast it
 * to Activity.
 */
public class AdapterCoolDown extends RecyclerView.Adapter<AdapterCoolDown.ViewHolder> implements ItemClickListener {

    /**
     * Holds the one preloaded interstitial. It is null until a load succeeds, after a failed load,
     * and right after the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    private final Context context;
    /**
     * Both flag readers go through this, so every paid-status check reads the same private
     * preferences file by name.
     */
    private SharedPreferences getPreferenceObject() {
        return getContext().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Returns false when the id was never stored, so a fresh install counts as not paid. It reads
     * exactly like getPurchaseItemValueFromPref; the two names only tell subscription ids apart
     * from the purchase id at call sites.
     */
    public boolean getSubscribeItemValueFromPref(String id) {

        return getPreferenceObject().getBoolean(id, false);
    }
    public boolean getPurchaseItemValueFromPref(String id) {

        return getPreferenceObject().getBoolean(id, false);
    }

    /**
     * The position comes from ViewHolder.onClick. A position with no case, such as
     * RecyclerView.NO_POSITION (-1) while the list is changing, matches nothing in the switch and
     * the tap does nothing.
     */
    @Override
    public void onItemClick(View v, int position) {
        switch (position) {

            // Rows 0-4 are open to everyone: the screen starts first, then mostrarAnuncioInt
            // decides whether an interstitial covers it.
            case 0:
                Intent intent1 = new Intent(getContext(), CoolEnt01.class);
                context.startActivity(intent1);
                mostrarAnuncioInt();
                break;
            case 1:
                Intent intent2 = new Intent(getContext(), CoolEnt02.class);
                context.startActivity(intent2);
                mostrarAnuncioInt();
                break;
            case 2:
                Intent intent3 = new Intent(getContext(), CoolEnt03.class);
                context.startActivity(intent3);
                mostrarAnuncioInt();
                break;
            case 3:
                Intent intent4 = new Intent(getContext(), CoolEnt04.class);
                context.startActivity(intent4);
                mostrarAnuncioInt();
                break;
            case 4:
                Intent intent5 = new Intent(getContext(), CoolEnt05.class);
                context.startActivity(intent5);
                mostrarAnuncioInt();
                break;
            case 5:

                // A paying user on row 5 opens CoolEnt06 directly. Otherwise the DialogVideoRec6
                // constructor itself builds and shows the dialog, so nothing else is called on the
                // new object.
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent20 = new Intent(getContext(), CoolEnt06.class);
                    context.startActivity(intent20);
                } else {
                    DialogVideoRec6 DialogVideoRec6 = new DialogVideoRec6(getContext());
                }

                break;
            case 6:

                // Same pattern as row 5, with CoolEnt07 and DialogVideoRec7.
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent20 = new Intent(getContext(), CoolEnt07.class);
                    context.startActivity(intent20);
                } else {
                    DialogVideoRec7 DialogVideoRec7 = new DialogVideoRec7(getContext());
                }

                break;
            case 7:
                // Rows 7-9 offer no video unlock: a non-paying user is sent to SubsActivity
                // instead of the exercise.
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent20 = new Intent(getContext(), CoolEnt08.class);
                    context.startActivity(intent20);
                } else {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 8:
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent20 = new Intent(getContext(), CoolEnt09.class);
                    context.startActivity(intent20);
                } else {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 9:
                if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                        getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent20 = new Intent(getContext(), CoolEnt10.class);
                    context.startActivity(intent20);
                } else {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Shows the interstitial only to non-paying users, and only when one has finished loading. If
     * none is ready, the tap goes ahead with no ad and no new load is started here, so the field
     * stays null until onCreateViewHolder starts another load.
     */
    private void mostrarAnuncioInt() {


        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {


            if (mInterstitialAd != null) {
                // The cast needs the adapter's context to be an Activity; any other Context throws
                // ClassCastException here.
                mInterstitialAd.show((Activity) getContext());
                // Clearing the field before the reload means a tap made while the new ad loads
                // gets no ad, instead of showing the spent one again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here; if this reload fails, the field simply
                            // stays null.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The context is kept for the adapter's whole life and is also used by the inner dialog
     * classes through getContext().
     */
    public AdapterCoolDown(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts the free list. EJER and EJERPRO both hold ten entries, so the count also matches
        // EJERPRO when onBindViewHolder reads that list.
        return DatosCoolDown.EJER.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Besides inflating the row, each call initializes MobileAds and starts an interstitial
        // load. Each load's callback overwrites mInterstitialAd, with the ad on success or null on
        // failure, so the last callback to arrive decides its value.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work, parent, false);
        // The completion listener is empty, and the load below starts without waiting for
        // initialization to finish.
        MobileAds.initialize(this.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();//crea solicitud ad
        InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        // The adapter itself is passed as the click listener, so taps come back to onItemClick.
        return new ViewHolder(view, this);
    }

    /**
     * The list is chosen at each bind from the current paid status. Both lists hold the same
     * titles, descriptions and images in the same order and differ only in the badge image.
     * Example: position 7 for a free user shows est_flex_01 with ic_crown, and for a subscriber
     * the same image with ic_est1.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DatosCoolDown s;
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
            s = DatosCoolDown.EJERPRO.get(position);
        } else {
            s = DatosCoolDown.EJER.get(position);
        }

        // Glide loads the drawable resource ids into the two image views; the text views take
        // string resource ids directly.
        Glide.with(holder.itemView.getContext()).load(s.getImage()).into(holder.image);
        Glide.with(holder.itemView.getContext()).load(s.getPremium()).into(holder.premium);
        holder.name.setText(s.getNombre());
        holder.desc.setText(s.getDesc());

    }


    /**
     * Looks up the four views once per inflated row and forwards clicks on the whole row to the
     * listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, desc;
        public ImageView image, premium;
        public ItemClickListener listener;


        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.desc);
            image = itemView.findViewById(R.id.image);
            premium = itemView.findViewById(R.id.premium);

            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time rather than stored at bind, so it follows
            // later changes to the list. It may be -1, which matches no case in onItemClick.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
    /**
     * A bottom dialog that offers two ways into row 5: watch a rewarded video, or go to
     * SubsActivity. Everything happens in the constructor, which builds, wires and shows the
     * dialog and starts loading the rewarded ad. The video option works only after that load has
     * finished.
     */
    private class DialogVideoRec6 {
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        /**
         * Null until the load finishes, after a failed load, and after one show; showRewardedVideo
         * checks it before showing.
         */
        private RewardedAd mRewardedAd;
        public DialogVideoRec6(Context context) {
            Dialog dialogInfo;
            dialogInfo = new Dialog(context);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_videorec);


            // The dialog is full width, as tall as its content, anchored to the bottom and uses
            // the app's dialog animation.
            dialogInfo.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The ad starts loading before the dialog is shown, so it can become ready while the
            // user reads the dialog.
            loadRewardedAd();

            ImageView mButtonCerrar;
            LinearLayout premium, videoRec;
            mButtonCerrar = dialogInfo.findViewById(R.id.buttonCerrar);
            premium = dialogInfo.findViewById(R.id.linear_premium);
            videoRec = dialogInfo.findViewById(R.id.linear_videoRec);
            TextView textTitle = dialogInfo.findViewById(R.id.textTitle);
            // Only the title differs from DialogVideoRec7; both dialogs share the layout and the
            // description.
            textTitle.setText(R.string.est_posWorkout_06);
            TextView textDesc = dialogInfo.findViewById(R.id.textDesc);
            textDesc.setText(R.string.Desc_estiramientoa);

            videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });

            premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // SubsActivity starts on top without dismissing this dialog.
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent);

                }
            });
            mButtonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing only dismisses the dialog and leaves mRewardedAd as it is.
                    dialogInfo.dismiss();
                }
            });

            dialogInfo.show();
        }
        /**
         * Loads one rewarded ad into mRewardedAd. The full-screen callbacks attached on success
         * only call through to the base class and change no state.
         */
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getContext(), AD_UNIT_ID, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            super.onAdLoaded(ad);
                            mRewardedAd = ad;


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



            // Opens CoolEnt06 only from the reward callback, so leaving the video before the
            // reward is granted gives no access. Here context is the adapter's field, not the
            // constructor argument, and it must be an Activity for the cast to work.
            if (mRewardedAd != null) {
                Activity activityContext = (Activity) context;
                mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.

                        Intent intent = new Intent(getContext(), CoolEnt06.class);
                        getContext().startActivity(intent);

                    }
                });
                // A rewarded ad can be shown only once, so the reference is dropped and a fresh
                // load starts at once for a second tap on the same dialog.
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Reached while the load is still running or after it failed. The dialog stays
                // open, so the user can try again or choose the premium option.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same dialog and ad flow as DialogVideoRec6, but titled for row 6 and unlocking CoolEnt07
     * when the reward is granted.
     */
    private class DialogVideoRec7 {
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        private RewardedAd mRewardedAd;

        public DialogVideoRec7(Context context) {
            Dialog dialogInfo;
            dialogInfo = new Dialog(context);
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_videorec);


            dialogInfo.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            loadRewardedAd();

            ImageView mButtonCerrar;
            LinearLayout premium, videoRec;
            mButtonCerrar = dialogInfo.findViewById(R.id.buttonCerrar);
            premium = dialogInfo.findViewById(R.id.linear_premium);
            videoRec = dialogInfo.findViewById(R.id.linear_videoRec);
            TextView textTitle = dialogInfo.findViewById(R.id.textTitle);
            textTitle.setText(R.string.est_posWorkout_07);
            TextView textDesc = dialogInfo.findViewById(R.id.textDesc);
            textDesc.setText(R.string.Desc_estiramientoa);

            videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });

            premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent);

                }
            });
            mButtonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogInfo.dismiss();
                }
            });

            dialogInfo.show();
        }


        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getContext(), AD_UNIT_ID, adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            super.onAdLoaded(ad);
                            mRewardedAd = ad;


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



            if (mRewardedAd != null) {
                Activity activityContext = (Activity) context;
                mRewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        // Handle the reward.

                        Intent intent = new Intent(getContext(), CoolEnt07.class);
                        getContext().startActivity(intent);

                    }
                });
                // The spent ad is dropped and a new load starts, as in DialogVideoRec6.
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
