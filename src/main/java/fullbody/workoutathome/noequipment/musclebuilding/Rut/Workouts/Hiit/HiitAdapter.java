/*
 * Drives the HIIT workout list: a RecyclerView adapter renders the ten DatosHiit entries and
 * decides what a tap on each row opens. Purchase state comes from four boolean flags in one
 * preferences file. The same four-way check is repeated in onBindViewHolder (which list to
 * render), onItemClick (where a tap leads) and mostrarAnuncioInt (whether an interstitial plays).
 * ViewHolder forwards taps through ItemClickListener back to this adapter. The interstitial is
 * loaded when holders are created and reloaded after each show. The inner DialogVideoRec classes
 * each load their own rewarded ad and open the locked workout only once the reward is earned.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent07.Hiit07Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class HiitAdapter  extends RecyclerView.Adapter<HiitAdapter.ViewHolder>  implements ItemClickListener{

    /**
     * A single interstitial slot shared by the load in onCreateViewHolder and the show-and-reload
     * in mostrarAnuncioInt. Null means no ad is ready, and then a tap opens the workout without an
     * ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the preferences file in mode 0, Context.MODE_PRIVATE. Every purchase check in this
     * class reads from this one file, so a flag only counts if it is stored under this name.
     */
    private SharedPreferences getPreferenceObject() {

        return getContext().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns the stored flag for the product key, defaulting to false when the key is absent. A
     * fresh install or cleared data therefore counts as not paying.
     */
    public boolean getSubscribeItemValueFromPref(String productId){

        return getPreferenceObject().getBoolean(productId, false);

    }

    /**
     * Does the same lookup in the same file as getSubscribeItemValueFromPref. The two names only
     * separate the subscription keys from the proId key at call sites.
     */
    public boolean getPurchaseItemValueFromPref(String productId){

        return getPreferenceObject().getBoolean(productId, false);

    }

    /**
     * Positions 0–4 open for everyone. Positions 5–6 open directly for paying users and otherwise
     * offer a rewarded video, while 7–9 open directly for paying users and otherwise send the user
     * to SubsActivity. A position of -1 or anything above 9 matches no case and does nothing.
     */
    public void onItemClick(View view, int position) {
        switch (position)
        {
            case 0:
                // The workout object is constructed first and the interstitial requested after it.
                // mostrarAnuncioInt itself skips the ad for paying users or when none has loaded.
                new Hiit01Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 1:
                new Hiit02Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 2:
                new Hiit03Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 3:
                new Hiit04Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 4:
                new Hiit05Dialog(getContext());
                mostrarAnuncioInt();
                break;
            case 5:

                // Any one of the four flags is enough. For example, monthlyId false, biyearlyId
                // false and yearlyId true short-circuits to true without reading proId.
                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Hiit06Dialog(getContext());
                }else{

                    // A non-paying user gets the bottom-sheet offer of a rewarded video or a
                    // subscription. No interstitial is requested on this path.
                    new DialogVideoRec6(getContext());
                }
                break;
            case 6:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Hiit07Dialog(getContext());
                }else{
                    new DialogVideoRec7(getContext());
                }
                break;
            case 7:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Hiit08Dialog(getContext());
                }else{
                    // This locked entry sends a non-paying user straight to the subscription
                    // screen, with no video alternative.
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 8:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Hiit09Dialog(getContext());
                }else{
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
            case 9:

                if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
                ){
                    new Hiit10Dialog(getContext());
                }else{
                    Intent intent = new Intent(getContext(), SubsActivity.class);
                    context.startActivity(intent);
                }
                break;
        }


    }
    /**
     * Caches the four child views, looked up once per inflated row, and reports row taps to the
     * listener, which HiitAdapter passes as itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public TextView desc;
        public ImageView image;
        public ImageView premium;
        public ItemClickListener listener;

        public ViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            desc = (TextView) itemView.findViewById(R.id.desc);
            image = (ImageView) itemView.findViewById(R.id.image);
            premium = (ImageView) itemView.findViewById(R.id.premium);

            // Clicks land on the whole row, not on one child view.
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time, so it reflects the row's current place.
            // While a row is being removed it returns -1, which onItemClick ignores.
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    public Context getContext() {

        return context;
    }

    /**
     * Used for preferences, ad loading, dialogs and starting SubsActivity. mostrarAnuncioInt and
     * showRewardedVideo cast it to Activity, so the adapter must be built with an Activity
     * context.
     */
    private  final Context context;

    public HiitAdapter(Context context) {

        this.context = context;
    }

    @Override
    public int getItemCount() {

        // The row count always comes from EJER, even for paying users. This relies on EJERPRO
        // holding the same ten entries.
        return DatosHiit.EJER.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates list_item_work with attachToRoot false, because RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_work, parent, false);

        // Runs on every holder creation, so ad setup repeats for each new holder. The completion
        // listener is empty, and the load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Each new holder starts another interstitial load. Whichever callback arrives last sets
        // mInterstitialAd, and a failure sets it to null even if an earlier load succeeded.
        InterstitialAd.load(getContext(),getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        return new HiitAdapter.ViewHolder(view,this);
    }

    @Override
    public void onBindViewHolder(HiitAdapter.ViewHolder holder, int position) {

        DatosHiit datos;
        // Paying users get EJERPRO and everyone else gets EJER, read at the same index. Title,
        // description and picture stay the same either way, and only the badge changes.
        if( getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)){

            datos = DatosHiit.EJERPRO.get(position);
        }
        else{
            datos = DatosHiit.EJER.get(position);
        }

        // Glide receives raw drawable resource ids and loads them asynchronously into the row's
        // image views.
        Glide.with(holder.itemView.getContext()).load(datos.getImage()).into(holder.image);
        Glide.with(holder.itemView.getContext()).load(datos.getPremium()).into(holder.premium);
        // setText with an int resolves it as a string resource id.
        holder.name.setText(datos.getNombre());
        holder.desc.setText(datos.getDesc());

    }

    /**
     * Shows the loaded interstitial to non-paying users only. The empty first branch leaves paying
     * users with no ad.
     */
    private void mostrarAnuncioInt(){

        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)){
        }
        else {

            // If no ad has finished loading, the tap goes through without an ad, and no new load
            // starts here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show((Activity) getContext());
                // The slot is set to null before the reload, so later taps find null until the new
                // ad arrives.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled. On failure the slot stays null until a
                            // later onCreateViewHolder load fills it.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }

        }

    }

    /**
     * The offer for row 5 shown to non-paying users. It starts loading its own rewarded ad when
     * built, and opens Hiit06Dialog only from the reward callback. Each tap on row 5 builds a new
     * instance with its own independent ad slot.
     */
    private class DialogVideoRec6 {
        private RewardedAd mRewardedAd;
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

        public DialogVideoRec6(Context context){

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView to take effect, so the title
            // is removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Gives the window a transparent background, then stretches it to full width, anchors
            // it to the bottom and applies the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Loading starts before the dialog is shown, so the ad may be ready by the time the
            // user taps the video option. Tapping sooner gives the toast in showRewardedVideo.
            loadRewardedAd();

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);

            textTitle.setText(R.string.hiit_06);
            textDesc.setText(R.string.Desc_hiits);

            linear_videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardedVideo();
                }
            });

            // Opens SubsActivity from the dialog and leaves the dialog itself open.
            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent cambio = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(cambio);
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
         * Loads asynchronously. mRewardedAd stays null until onAdLoaded fires and is set back to
         * null if the load fails.
         */
        private void loadRewardedAd(){
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getContext(),AD_UNIT_ID, adRequest,
                    new RewardedAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mRewardedAd = rewardedAd;
                            // Every callback here only calls the superclass, so a dismissal or a
                            // failure to show triggers nothing extra. Reloading happens in
                            // showRewardedVideo.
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
         * Shows the ad if one has loaded. The workout is built only inside onUserEarnedReward, so
         * leaving the ad before the reward opens nothing.
         */
        private void showRewardedVideo(){
            if(mRewardedAd != null){
                mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                        new Hiit06Dialog(getContext());

                    }
                });
                // Runs right after show is called, not after the ad closes, so the next ad starts
                // loading while this one is on screen.
                mRewardedAd = null;
                loadRewardedAd();
            }else {
                // Reached when the load has not finished or has failed. The user can tap the video
                // option again later.
                Toast.makeText(getContext(), "Ads is not ready yet",Toast.LENGTH_SHORT).show();
            }
        }

    }

/**
 * Same flow as DialogVideoRec6, for row 6. Only the title string and the workout opened on reward
 * (Hiit07Dialog) differ, so a change to one usually needs the same change in the other.
 */
private class DialogVideoRec7 {
    private RewardedAd mRewardedAd;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public DialogVideoRec7(Context context){

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_videorec);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadRewardedAd();

        ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

        LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
        LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);

        TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
        TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);

        // Apart from the reward target in showRewardedVideo, this title is the only content
        // difference from DialogVideoRec6.
        textTitle.setText(R.string.hiit_07);
        textDesc.setText(R.string.Desc_hiits);

        linear_videoRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardedVideo();
            }
        });

        linear_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cambio = new Intent(getContext(), SubsActivity.class);
                getContext().startActivity(cambio);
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

    private void loadRewardedAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(getContext(),AD_UNIT_ID, adRequest,
                new RewardedAdLoadCallback() {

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

    private void showRewardedVideo(){
        if(mRewardedAd != null){
            // The reward callback opens Hiit07Dialog. As in DialogVideoRec6, leaving the ad before
            // the reward opens nothing.
            mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                    new Hiit07Dialog(getContext());

                }
            });
            // As in DialogVideoRec6, the slot is cleared and a new load started at once.
            mRewardedAd = null;
            loadRewardedAd();
        }else {
            Toast.makeText(getContext(), "Ads is not ready yet",Toast.LENGTH_SHORT).show();
        }
    }

}

}
