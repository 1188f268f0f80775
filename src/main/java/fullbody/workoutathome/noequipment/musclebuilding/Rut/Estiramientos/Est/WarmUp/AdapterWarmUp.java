/*
 * Lists ten warm-up routines in a RecyclerView and routes each tap to a routine screen, a
 * rewarded-video dialog or the subscription screen. Rows come from the static lists in
 * DatosWarmUp. They are bound from the unlocked list when any of the four purchase flags in the
 * shared preferences file is true, and otherwise from the list whose badges mark locked items.
 * Taps travel from ViewHolder through the ItemClickListener interface back into onItemClick, which
 * switches on the row index. The interstitial field is filled by loads started in
 * onCreateViewHolder and used up by mostrarAnuncioInt, while each dialog object keeps its own
 * rewarded ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Acts as its own ItemClickListener, so every ViewHolder it creates calls back into this adapter's
 * onItemClick. The context given to the constructor must be an Activity, since ads are shown by
 * casting it.
 */
public class AdapterWarmUp extends RecyclerView.Adapter<AdapterWarmUp.ViewHolder> implements ItemClickListener {

    /**
     * Holds at most one loaded interstitial; null means none is ready, because loading has not
     * finished, has failed, or the last ad was just shown.
     */
    private InterstitialAd interstitialAd;
    private final Context context;

    /**
     * Opens the preferences file where purchase flags are stored; mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getContext().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A missing key reads as false, so a fresh install counts as not subscribed; it reads the same
     * file the same way as getPurchaseItemValueFromPref, so the two differ only in name.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }

    // Evento Click en cada Item
    @Override
    public void onItemClick(View view, int position) {
        // Row index picks the action: 0 to 4 open their routine at once and may be followed by an
        // interstitial; 5 and 6 open when any purchase flag is set and otherwise show a dialog
        // offering a rewarded video; 7 to 9 open only with a flag set and otherwise send the user
        // to SubsActivity. Any other index, such as RecyclerView.NO_POSITION (-1), matches no case
        // and nothing happens.
        switch (position) {
            case 0: Intent intent = new Intent (getContext(), WaEnt01.class);
                context.startActivity(intent);
                // The ad is shown after startActivity, so it appears over the routine that was
                // just launched.
                mostrarAnuncioInt();
                break;
            case 1: Intent intent1 = new Intent (getContext(), WaEnt02.class);
                context.startActivity(intent1);
                mostrarAnuncioInt();
                break;
            case 2: Intent intent2 = new Intent (getContext(), WaEnt03.class);
                context.startActivity(intent2);
                mostrarAnuncioInt();
                break;
            case 3: Intent intent3 = new Intent (getContext(), WaEnt04.class);
                context.startActivity(intent3);
                mostrarAnuncioInt();
                break;
            case 4: Intent intent4 = new Intent (getContext(), WaEnt05.class);
                context.startActivity(intent4);
                mostrarAnuncioInt();
                break;
            // Premium check repeated in every locked case and in onBindViewHolder: any one of the
            // three subscription ids or the one-time purchase id stored as true unlocks the row.
            case 5: if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                    || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                Intent intentPro5 = new Intent(getContext(), WaEnt06.class);
                context.startActivity(intentPro5);
            } else {
                // Creating the object builds and shows the dialog inside its constructor; no
                // reference to it is kept here.
                new DialogVideoRec6(getContext());
            }
            break;
            case 6: if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                    || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                Intent intentPro6 = new Intent(getContext(), WaEnt07.class);
                context.startActivity(intentPro6);
            } else {
                new DialogVideoRec7(getContext());
            }
            break;
            case 7: if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                    || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                Intent intentPro7 = new Intent(getContext(), WaEnt08.class);
                context.startActivity(intentPro7);
            } else {
                // Rows 7 to 9 have no rewarded-video path, only the subscription screen.
                Intent intentoPro7 = new Intent (getContext(), SubsActivity.class);
                context.startActivity(intentoPro7);
            }
            break;
            case 8: if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                    || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                Intent intentPro8 = new Intent(getContext(), WaEnt09.class);
                context.startActivity(intentPro8);
            } else {
                Intent intentoPro8 = new Intent (getContext(), SubsActivity.class);
                context.startActivity(intentoPro8);
            }
            break;
            case 9: if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                    || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                    || getPurchaseItemValueFromPref(SubsActivity.proId)) {
                Intent intentPro9 = new Intent(getContext(), WaEnt10.class);
                context.startActivity(intentPro9);
            } else {
                Intent intentoPro9 = new Intent (getContext(), SubsActivity.class);
                context.startActivity(intentoPro9);
            }
            break;
        }

    }

    /**
     * Shows the cached interstitial only when no purchase flag is set and an ad has loaded;
     * otherwise the tap just opens the routine with no ad and no new load is started.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (interstitialAd != null) {
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException here.
                interstitialAd.show((Activity) getContext());
                // Cleared before reloading so the same ad object is never shown twice.
                interstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id),
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                            // This reload handles only success; if it fails, the field stays null
                            // and no interstitial shows until onCreateViewHolder starts another
                            // load.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                interstitialAd = ad;
                            }
                        });
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The context is kept for the adapter's whole life and used for intents, preferences, dialogs
     * and ads.
     */
    public AdapterWarmUp(Context context) {
        this.context = context;
    }

    // Cantidad de elementos que tiene la lista
    @Override
    public int getItemCount() {
        // Count comes from the free list even when rows are bound from EJERPRO, so both lists must
        // keep the same length (ten) for every bound index to be valid.
        return DatosWarmUp.EJER.size();
    }

    // Crear nuevo view con el layout diseñado como Item
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout must contain the name, desc, image and premium views that ViewHolder
        // looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work, parent, false);
        // Runs for every new view holder, so MobileAds.initialize is called repeatedly; the
        // completion callback ignores the status.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Each created holder starts a fresh interstitial load; whichever load finishes last sets
        // the field, and a failure clears it even if an earlier load had succeeded.
        InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
        // Passing this wires the holder's clicks back to onItemClick.
        return new ViewHolder(v, this);
    }

    // Asociar cada elemento de la lista con cada uno de los views
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DatosWarmUp warmUp;
        // Subscribers get EJERPRO, where every badge is the plain icon; others get EJER, where
        // rows 5 and 6 show a video badge and 7 to 9 a crown, matching what onItemClick does for
        // those rows.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            warmUp = DatosWarmUp.EJERPRO.get(position);
        } else {
            warmUp = DatosWarmUp.EJER.get(position);
        }
        // Glide is given drawable resource ids for both the picture and the badge.
        Glide.with(holder.itemView.getContext()).load(warmUp.getImage()).into(holder.image);
        Glide.with(holder.itemView.getContext()).load(warmUp.getPremium()).into(holder.premium);
        // name and desc hold string resource ids, so setText(int) resolves them to text.
        holder.name.setText(warmUp.getNombre());
        holder.desc.setText(warmUp.getDesc());

    }


    // Crear nueva clase Listener que permita interceptar acciones al dar click en el Item
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView desc;
        public ImageView image;
        public ImageView premium;
        public ItemClickListener listener;

        /**
         * Looks up the four row views once and makes the whole row clickable, forwarding each tap
         * to the given listener.
         */
        public ViewHolder(View v, ItemClickListener listener) {
            super(v);
            name = v.findViewById(R.id.name);
            desc = v.findViewById(R.id.desc);
            image = v.findViewById(R.id.image);
            premium = v.findViewById(R.id.premium);


            v.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index, or -1 when the holder is no longer
            // bound, which onItemClick ignores.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Bottom dialog for row 5 with two ways in: watch a rewarded video to open WaEnt06, or go to
     * the subscription screen. Each instance loads and keeps its own rewarded ad.
     */
    private class DialogVideoRec6 {
        private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        /**
         * Null until a load succeeds, after a failed load, and right after an ad is shown.
         */
        private RewardedAd mRewardedAd;
        public DialogVideoRec6(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent background, full width and bottom gravity let the layout's own shape
            // form the visible panel.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // The load starts before the dialog is shown, so an ad may be ready by the time the
            // user taps the video option.
            loadRewardedAd();

            // Iniciar Vistas
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            // The title names the routine being unlocked; the description string is the same for
            // all warm-up rows.
            textTitle.setText(R.string.est_preWorkout_06);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(R.string.Desc_estiramientoa);


            // Acciones al dar Click en el Layout
            linear_videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });
            // Acciones al dar Click en el Layout
            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the subscription screen does not dismiss the dialog.
                    Intent intent2 = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent2);
                }
            });
            // Acciones al dar Click en el botón
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        /**
         * Requests a rewarded ad and stores it in mRewardedAd when ready; on failure the field is
         * cleared, so the next tap on the video option gets the not-ready toast.
         */
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getContext(), AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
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
                    }
            );
        }
        /**
         * Opens WaEnt06 only when the SDK reports the reward as earned, so closing the ad early
         * opens nothing. The cast needs the outer adapter's context to be an Activity.
         */
        private void showRewardedVideo() {
            if (mRewardedAd != null) {
                mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        getContext().startActivity(new Intent(getContext(), WaEnt06.class));
                    }
                });
                // Cleared right after show so the ad is not shown twice, then a new load lets the
                // user watch again without reopening the dialog.
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Reached when the first load has not finished or the last one failed.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same dialog as DialogVideoRec6 for row 6, with the title and the reward target changed to
     * WaEnt07.
     */
    private class DialogVideoRec7 {
        private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        private RewardedAd mRewardedAd;
        public DialogVideoRec7(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_videorec);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Loading starts as soon as the dialog is built, as in DialogVideoRec6.
            loadRewardedAd();

            // Iniciar Vistas
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            LinearLayout linear_premium = (LinearLayout) dialog.findViewById(R.id.linear_premium);
            LinearLayout linear_videoRec = (LinearLayout) dialog.findViewById(R.id.linear_videoRec);

            TextView textTitle = (TextView) dialog.findViewById(R.id.textTitle);
            // Title for row 6's routine.
            textTitle.setText(R.string.est_preWorkout_07);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            textDesc.setText(R.string.Desc_estiramientoa);


            // Acciones al dar Click en el Layout
            linear_videoRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedVideo();
                }
            });
            // Acciones al dar Click en el Layout
            linear_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(getContext(), SubsActivity.class);
                    getContext().startActivity(intent2);
                }
            });
            // Acciones al dar Click en el botón
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        private void loadRewardedAd() {
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(getContext(), AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            mRewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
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
                    }
            );
        }
        private void showRewardedVideo() {
            if (mRewardedAd != null) {
                // The reward opens WaEnt07; as in DialogVideoRec6, the ad is cleared and reloaded
                // right after show.
                mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        getContext().startActivity(new Intent(getContext(), WaEnt07.class));
                    }
                });
                mRewardedAd = null;
                loadRewardedAd();
            } else {
                // Reached when no rewarded ad has finished loading yet or the last load failed.
                Toast.makeText(getContext(), "Ads is not ready yet", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
