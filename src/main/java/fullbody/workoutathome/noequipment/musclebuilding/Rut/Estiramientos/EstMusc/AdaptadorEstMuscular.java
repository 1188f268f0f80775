/*
 * Backs a RecyclerView list of muscle stretch routines, binding each row from DatosEstMusc.EJER
 * and opening EstMusc01, EstMusc02 or EstMusc03 when row 0, 1 or 2 is tapped. Each ViewHolder
 * forwards its click to the adapter through ItemClickListener along with the row position.
 * Creating a view holder initializes Mobile Ads and loads an interstitial into mInterstitialAd.
 * After a routine activity starts, that ad is shown only when the preferences flag neither a
 * subscription nor the pro purchase, and a replacement ad is then loaded. The context given to the
 * constructor must be an Activity, since it is cast to one to show the ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Implements ItemClickListener itself, so every ViewHolder it creates reports taps back to
 * onItemClick.
 */
public class AdaptadorEstMuscular extends RecyclerView.Adapter<AdaptadorEstMuscular.ViewHolder> implements ItemClickListener {
    /**
     * Holds the last interstitial that finished loading. It is null while no ad is ready or right
     * after one has been shown. It is written by the load callbacks and cleared by
     * mostrarAnuncioInt.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Used to start activities, read preferences and load ads; mostrarAnuncioInt casts it to
     * Activity.
     */
    private final Context context;

    /**
     * Opens the private preference file MyPrf2023_1, where subscription and purchase flags are
     * stored as booleans keyed by product id.
     */
    private SharedPreferences getPreferenceObject(){
        SharedPreferences prf = getContext().getSharedPreferences("MyPrf2023_1",Context.MODE_PRIVATE);
        return prf;
    }

    /**
     * Returns false when the key is absent, so a user with no stored flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return  getPreferenceObject().getBoolean(key,false);
    }

    /**
     * Reads the same preference file in the same way as the subscription lookup; only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        return  getPreferenceObject().getBoolean(key,false);
    }


    @Override
    public void onItemClick(View v, int position) {
        // Positions outside 0 to 2 match no case, so such a tap does nothing. The three cases line
        // up with the three entries added to DatosEstMusc.EJER, in that order.
        switch (position){
            case 0:
                Intent strtch01 = new Intent(getContext(), EstMusc01.class);
                context.startActivity(strtch01);

                mostrarAnuncioInt();
                break;
            case 1:
                Intent strtch02 = new Intent(getContext(), EstMusc02.class);
                context.startActivity(strtch02);

                mostrarAnuncioInt();
                break;
            case 2:
                Intent strtch03 = new Intent(getContext(), EstMusc03.class);
                context.startActivity(strtch03);

                mostrarAnuncioInt();
                break;

        }
    }

    /**
     * Shows the ready interstitial only when none of the monthly, biyearly or yearly subscription
     * flags and not the pro flag is true. Otherwise it returns without effect. Example: monthlyId
     * stored as true makes isSubscribe true, so no ad is shown and none is reloaded.
     */
    private void mostrarAnuncioInt() {
        boolean isSubscribe = getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId);

        boolean isPaid = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!isSubscribe && !isPaid){
            if (mInterstitialAd != null) {
                mInterstitialAd.show((Activity) getContext());
                // Cleared at once, so a second tap before the reload finishes fails the null check
                // and cannot show the same ad again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // This reload has no failure callback, so a failed load leaves the
                                // field null until a newly created view holder starts another
                                // load.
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
     * Caches the four views of list_item_work_muscle and registers itself as the click listener of
     * the whole row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name;
        public TextView desc;
        public ImageView image;
        public ImageView premium;
        public ItemClickListener listener;

        public ViewHolder(View v, ItemClickListener listener) {
            super(v);
            name = v.findViewById(R.id.name);
            desc = v.findViewById(R.id.desc);
            image = v.findViewById(R.id.image);
            premium = v.findViewById(R.id.premium);
            // Click del item
            v.setOnClickListener(this);
            this.listener=listener;
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the layout is
            // pending. That value matches no case in onItemClick, so such a tap is ignored.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    public AdaptadorEstMuscular(final Context activity) {
        this.context = activity;
    }

    @Override
    public int getItemCount() {

        // The row count follows the static EJER list, which holds three entries as filled in
        // DatosEstMusc.
        return DatosEstMusc.EJER.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot as false lets RecyclerView add the row itself, while parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work_muscle,
                parent, false);

        // Runs for every view holder created, so the initialization and the interstitial load
        // below happen once per row the list builds. The empty listener ignores the status.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Each successful load overwrites mInterstitialAd, so the last ad to arrive is the one
        // shown.
        AdRequest adRequest = new AdRequest.Builder().build();
        /*anuncio intersticial*/
        InterstitialAd.load(getContext(),getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load clears the field, so no ad is shown until a later load
                        // succeeds.
                        mInterstitialAd = null;
                    }
                });
         // Passing this adapter as the listener routes the row's tap to onItemClick.
         return new ViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The row position indexes EJER directly. The resource ids stored there are loaded as
        // drawables by Glide and resolved as strings by setText(int).
        DatosEstMusc ejercicios = DatosEstMusc.EJER.get(position);
        Glide.with(holder.itemView.getContext())
                .load(ejercicios.getImage())
                .into(holder.image);

        // The entry's second drawable goes into the premium badge view.
        Glide.with(holder.itemView.getContext())
                .load(ejercicios.getPremium())
                .into(holder.premium);

        // setText with an int treats the value as a string resource id.
        holder.name.setText(ejercicios.getNombre());
        holder.desc.setText(ejercicios.getDesc());
    }



}
