/*
 * Lists the pain-relief stretches in a RecyclerView and sends each tap to its exercise screen,
 * with the later rows locked behind purchase state. Every decision reads the same four boolean
 * flags from the "MyPrf2023_1" preferences, and when all four are false the user counts as free.
 * onCreateViewHolder preloads an interstitial into mInterstitialAd, and onItemClick uses it after
 * opening one of the first three rows. The inner dialog offers a rewarded ad as the way into the
 * fourth row. ViewHolder passes each click, with its row position, back to this adapter through
 * ItemClickListener.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The adapter is also the click listener that every ViewHolder it creates receives.
 */
public class AdapterPain extends RecyclerView.Adapter<AdapterPain.ViewHolder> implements ItemClickListener {
    /**
     * Holds at most one loaded interstitial. Null means none is ready: loading has not finished,
     * it failed, or the ad was just shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The hosting screen's context. It is cast to Activity whenever an ad is shown, so the adapter
     * must be built with an Activity, as PainAct does.
     */
    private final Context context;

    /**
     * Uses the same preference file and mode (0, private) that PainAct reads, so both see one set
     * of purchase flags.
     */
    private SharedPreferences getPreferenceObject() {
        return getContext().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a fresh install counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads the same store with the same default as the subscription check; the two differ only in
     * the keys callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Position maps directly to a row in DatosPain. Rows 0–2 are open to all, row 3 can be
     * unlocked by a rewarded video, and rows 4 and 5 need a subscription or the pro purchase. A
     * position with no case, such as -1, does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            // Open rows start the exercise first and then try the interstitial, which only free
            // users see.
            case 0:
                Intent intent0 = new Intent(getContext(), PainEnt01.class);
                context.startActivity(intent0);
                mostrarAnuncioInt();
                break;
            case 1:
                Intent intent1 = new Intent(getContext(), PainEnt02.class);
                context.startActivity(intent1);
                mostrarAnuncioInt();
                break;
            case 2:
                Intent intent2 = new Intent(getContext(), PainEnt03.class);
                context.startActivity(intent2);
                mostrarAnuncioInt();
                break;
            case 3:
                // All four flags false means a free user, who gets the rewarded-video dialog
                // instead of the exercise. Any one flag set to true opens PainEnt04 directly.
                if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    new DialogVideoRec4(getContext());
                } else {
                    Intent intent3 = new Intent(getContext(), PainEnt04.class);
                    context.startActivity(intent3);
                }
                break;
            case 4:
                // Free users are sent to the subscription screen rather than the exercise;
                // position 5 follows the same rule.
                if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent4 = new Intent(getContext(), PainEnt05.class);
                    context.startActivity(intent4);
                }
                break;
            case 5:
                if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent5 = new Intent(getContext(), PainEnt06.class);
                    context.startActivity(intent5);
                }
                break;
        }
    }
    /**
     * Shows the cached interstitial to free users and then replaces it. If no ad has loaded yet,
     * the tap passes without an ad and nothing is reloaded here, so the next ad depends on a load
     * started in onCreateViewHolder.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                // This cast fails unless the adapter's context is an Activity.
                mInterstitialAd.show((Activity) getContext());
                // Cleared before reloading so a second tap cannot show the same ad again while the
                // new one loads.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // There is no failure override, so a failed load leaves the field
                                // null until another load succeeds.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

    public Context getContext(){
        return context;
    }

    public AdapterPain(Context context) {
        this.context = context;
    }

    /**
     * The count comes from EJER even when binding reads EJERPRO. Both lists hold six entries, so
     * positions 0–5 are valid in either.
     */
    public int getItemCount() {

        return DatosPain.EJER.size();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int ViewType){
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work,parent,false);
        // Initialization runs each time a holder is created, and its completion callback does
        // nothing.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Each holder creation starts a new interstitial load, so whichever callback arrives last
        // decides what mInterstitialAd holds.
        InterstitialAd.load(getContext(),getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        return new ViewHolder(v,this);
    }

    /**
     * Chooses between the free list and the pro list with the same flag test as onItemClick, so
     * the badge matches what a tap will do. For a free user, row 3 shows the video icon and rows 4
     * and 5 the crown; subscribers see the plain icon on every row.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        DatosPain datosPain;
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            datosPain = DatosPain.EJER.get(position);
        } else {
            datosPain = DatosPain.EJERPRO.get(position);
        }
        // Glide is given a drawable resource id from DatosPain, for both the picture and the
        // badge.
        Glide.with(holder.itemView.getContext()).load(datosPain.getImage()).into(holder.image);
        Glide.with(holder.itemView.getContext()).load(datosPain.getPremium()).into(holder.premium);
        // Both text fields take string resource ids, not literal text.
        holder.name.setText(datosPain.getNombre());
        holder.desc.setText(datosPain.getDesc());
    }

    /**
     * Binds one list_item_work row and reports taps to the listener passed in, which is always the
     * adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name, desc;
        public ItemClickListener listener;
        public ImageView premium, image;


        public ViewHolder(@NonNull View itemView, ItemClickListener listener ) {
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
            // getAdapterPosition returns -1 while the holder is being removed; onItemClick has no
            // case for it and ignores the tap.
            listener.onItemClick(v,getAdapterPosition());
        }
    }


    /**
     * Dialog anchored to the bottom of the screen for row 3, offering a rewarded video or a
     * subscription. It is non-static so it can use the adapter's getContext() and context.
     * Constructing it shows the dialog at once and starts loading the rewarded ad.
     */
    private class DialogVideoRec4 {
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        /**
         * Null until a load finishes, after a failed load, and right after the ad is shown.
         */
        private RewardedAd mRewardedAd;

        public DialogVideoRec4(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Loading starts before the dialog appears, so an ad may be ready by the time the
            // video option is tapped.
            loadRewardedAd();
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            LinearLayout premium = dialog.findViewById(R.id.linear_premium);
            LinearLayout video = dialog.findViewById(R.id.linear_videoRec);
            TextView name = dialog.findViewById(R.id.textTitle);
            TextView desc = dialog.findViewById(R.id.textDesc);
            // The title is fixed to the fourth stretch, the only row that opens this dialog.
            name.setText(R.string.est_pain_04);
            desc.setText(R.string.Desc_estiramientoa);

            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });
            // Opens SubsActivity but leaves the dialog open behind it.
            premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent);
                }
            });

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }



        /**
         * Loads into mRewardedAd. The full-screen callback only passes each event to the base
         * class, so dismissal or a failure to show triggers no extra action.
         */
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getContext(), AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    mRewardedAd = null;
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    mRewardedAd = rewardedAd;
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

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
         * Shows the loaded ad. PainEnt04 opens only from onUserEarnedReward, so closing the ad
         * early leaves the user on the dialog. The field is cleared and a new load starts right
         * after show, because a rewarded ad object can be shown only once.
         */
        private void showRewardedVideo() {
            if (mRewardedAd != null) {
                // Here context is the adapter's field, because the constructor's parameter is not
                // in scope in this method.
                mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        Intent intent = new Intent(getContext(), PainEnt04.class);
                        getContext().startActivity(intent);
                    }
                });
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // With no ad loaded, the user sees a toast and can tap again later.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
