/*
 * Feeds the three entries of DatosFlexi.EJER into a RecyclerView and turns a tap on row 0, 1 or 2
 * into the matching FlexEnt01, FlexEnt02 or FlexEnt03 activity. Each row's ViewHolder passes its
 * click and adapter position back to this adapter through ItemClickListener. The adapter also
 * keeps one interstitial ad. A load starts whenever a view holder is created. After a tap, the ad
 * is shown only when the preferences file records no subscription or purchase, and then it is
 * cleared and reloaded. The constructor's context is used for preferences and activity starts, and
 * as the Activity that shows the ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class AdapterFlexi extends RecyclerView.Adapter<AdapterFlexi.ViewHolder> implements ItemClickListener{

    /**
     * Holds the last interstitial that finished loading. It is null when none is ready, after a
     * failed load, or right after one was shown. Load callbacks write it and each tap reads it.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Must be an Activity, because showing the ad casts it to one; FlexiAct passes itself.
     */
    private final Context context;

    private SharedPreferences  getPreferenceObject() {
        return getContext().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key is absent, so a missing entry counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads the same file in the same way as the subscription lookup; only the keys the callers
     * pass differ.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public void onItemClick(View v, int posicion) {
        // Positions map one to one onto the order of DatosFlexi.EJER. Any other value does
        // nothing, including the -1 that getAdapterPosition returns for a row no longer in the
        // adapter.
        switch (posicion){
            case 0:
                Intent detailIntent0  = new Intent(getContext(), FlexEnt01.class);
                context.startActivity(detailIntent0);
                mostrarAnuncioInt();
                break;
            case 1:
                Intent detailIntent1  = new Intent(getContext(), FlexEnt02.class);
                context.startActivity(detailIntent1);
                mostrarAnuncioInt();
                break;
            case 2:
                Intent detailIntent2  = new Intent(getContext(), FlexEnt03.class);
                context.startActivity(detailIntent2);
                mostrarAnuncioInt();
                break;
            default:
                break;
        }
    }

    private void mostrarAnuncioInt(){
        // The ad is skipped when any of the three subscription flags or the purchase flag is true.
        // With nothing stored, all four read false and the ad branch runs.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // If no ad has loaded yet, the tap neither shows one nor requests a load here; in that
            // case only onCreateViewHolder starts loads.
            if (mInterstitialAd != null) {
                mInterstitialAd.show((Activity) getContext());
                // Nulled before the reload, so nothing can be shown until the new load succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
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
    public AdapterFlexi(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count follows the static list, which holds three entries.
        return DatosFlexi.EJER.size();
    }

    //aqui se crea un objeto viewHolder
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Creamos una nueva vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_flexi, parent, false);


        // Runs for every new view holder, so initialization and the load below repeat as rows are
        // created. A later success replaces mInterstitialAd and a failure sets it to null.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getContext().getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        // The adapter passes itself as the listener, which is how row taps reach onItemClick.
        ViewHolder viewHolder = new ViewHolder(view, this);
        return viewHolder;
    }


    //Aquı se reciclan las view
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DatosFlexi datosFlexi = DatosFlexi.EJER.get(position);

        // Entries hold resource ids, and Glide loads each drawable id into its view; the premium
        // badge goes through the same path.
        Glide.with(holder.itemView.getContext()).load(datosFlexi.getImage()).into(holder.image);
        Glide.with(holder.itemView.getContext()).load(datosFlexi.getPremium()).into(holder.premium);
        holder.name.setText(datosFlexi.getNombre());
        holder.desc.setText(datosFlexi.getDesc());
    }

    //aqui se crea la clase ViewHolder que contiene los objetos del layout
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
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects where the row is now rather than
            // where it was bound.
            listener.onItemClick(v, getAdapterPosition());
        }

    }
}
