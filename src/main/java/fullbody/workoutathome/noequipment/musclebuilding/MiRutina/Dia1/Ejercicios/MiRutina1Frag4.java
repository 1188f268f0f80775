/*
 * Lists 42 exercises in a one-column RecyclerView and, when one is tapped, hands that exercise to
 * WordActivity through shared preferences, then may show a full-screen interstitial ad.
 * onCreateView requests the first interstitial, wires this fragment as the adapter's click
 * listener and fills wordsList. itemClicked copies the tapped Word's nine values into the
 * "spWords" preferences, starts WordActivity and calls mostrarAnuncioInt. That method shows no ad
 * if any of four boolean flags in the "MyPrf2023_1" preferences is true; otherwise it shows the
 * loaded ad once and requests another. mInterstitialAd is the state shared between the load
 * callbacks and that method.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the RecyclerAdapter4.ClickListener for its own adapter, so row taps come back through
 * itemClicked with the row position.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {

    /**
     * Holds the most recently loaded interstitial, or null while none is ready; the load callbacks
     * set it and it is cleared right after a show, so the same ad object is not shown a second
     * time.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Filled by prepareWordsList; itemClicked indexes it by the clicked position, so its order
     * decides which exercise a position refers to.
     */
    private List<Word> wordsList;
    /**
     * Points at the "spWords" preferences, used to pass the tapped exercise to WordActivity; it is
     * a separate file from the one read by getPreferenceObject.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private RecyclerView mRecyclerView;
    RecyclerAdapter4 mRecyclerAdapter;

    /**
     * Opens the "MyPrf2023_1" preferences with mode 0, which is Context.MODE_PRIVATE; it goes
     * through the hosting activity on every call, so the fragment must be attached when it runs.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns the stored boolean for the key, or false when the key was never written, so a
     * missing flag counts as not subscribed and ads stay on.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * Reads the same file in the same way as getSubscribeItemValueFromPref; mostrarAnuncioInt uses
     * this one for the pro purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * Inflates the list layout, starts the first interstitial load and sets up the RecyclerView
     * before filling the data; the view is returned whether the ad load is still pending or later
     * fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container,
                false);

        // Starts Mobile Ads SDK initialization; the completion listener is empty, and the load
        // below is sent straight away instead of waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs, and a tap
        // before then shows no ad.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure the field is left null, so the null check in
                        // mostrarAnuncioInt skips the show on later taps.
                        mInterstitialAd = null;
                    }
                }
        );

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);

        // The adapter is built over wordsList while it is still empty; prepareWordsList fills that
        // same list object at the end of this method.
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        // Tells the RecyclerView its own size does not change when the adapter contents change, so
        // it can skip relayouts on such updates.
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment before the adapter is attached, so clicks reach itemClicked from
        // the first bind.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single column, laid out like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs on every view creation; because wordsList is a new ArrayList created just above,
        // the 42 entries are not added twice when the view is recreated.
        prepareWordsList();

        return view;
    }

    /**
     * Reads the Word at the clicked position, stores each of its fields under a fixed key in
     * "spWords", then starts WordActivity and offers an ad. For example, position 3 is the fourth
     * entry added in prepareWordsList, the one built from Videos.z19 with the "D1_M6_..._18" keys.
     * A position outside 0 to 41 makes wordsList.get throw IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word word = wordsList.get(position);
        int backgroundRes = word.getWord();
        int icon = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Every tap overwrites all nine keys, so "spWords" only holds the last tapped exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", backgroundRes);
        mEditor.putInt("pos", icon);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit() writes synchronously before returning, unlike apply(), so the values are stored
        // before WordActivity is started on the next line.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));
        // The interstitial is shown after the activity start is requested. A new ad is loaded
        // after each show, so a later tap only shows one if that load has finished.
        mostrarAnuncioInt();
    }

    /**
     * Appends 42 Word entries in a fixed order. Each pairs one set of Videos, R.string and Gifs
     * members with the shared R.string.musculo_6 and four string keys whose numeric suffix runs
     * from 15 for the first entry to 56 for the last, so the entry at position p carries suffix p
     * + 15.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.z01,
                R.string.z01, R.string.musculo_6, Gifs.z01,
                R.string.Desc_z01, "D1_M6_Notas_15", "D1_M6_Reps_15", "D1_M6_Series_15", "D1_M6_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.z07,
                R.string.z07, R.string.musculo_6, Gifs.z07,
                R.string.Desc_z07, "D1_M6_Notas_16", "D1_M6_Reps_16", "D1_M6_Series_16", "D1_M6_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.z15,
                R.string.z15, R.string.musculo_6, Gifs.z15,
                R.string.Desc_z15, "D1_M6_Notas_17", "D1_M6_Reps_17", "D1_M6_Series_17", "D1_M6_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.z19,
                R.string.z19, R.string.musculo_6, Gifs.z19,
                R.string.Desc_z19, "D1_M6_Notas_18", "D1_M6_Reps_18", "D1_M6_Series_18", "D1_M6_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.z22,
                R.string.z22, R.string.musculo_6, Gifs.z22,
                R.string.Desc_z22, "D1_M6_Notas_19", "D1_M6_Reps_19", "D1_M6_Series_19", "D1_M6_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.z32,
                R.string.z32, R.string.musculo_6, Gifs.z32,
                R.string.Desc_z32, "D1_M6_Notas_20", "D1_M6_Reps_20", "D1_M6_Series_20", "D1_M6_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.z34,
                R.string.z34, R.string.musculo_6, Gifs.z34,
                R.string.Desc_z34, "D1_M6_Notas_21", "D1_M6_Reps_21", "D1_M6_Series_21", "D1_M6_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.z41,
                R.string.z41, R.string.musculo_6, Gifs.z41,
                R.string.Desc_z41, "D1_M6_Notas_22", "D1_M6_Reps_22", "D1_M6_Series_22", "D1_M6_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.z42,
                R.string.z42, R.string.musculo_6, Gifs.z42,
                R.string.Desc_z42, "D1_M6_Notas_23", "D1_M6_Reps_23", "D1_M6_Series_23", "D1_M6_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.z43,
                R.string.z43, R.string.musculo_6, Gifs.z43,
                R.string.Desc_z43, "D1_M6_Notas_24", "D1_M6_Reps_24", "D1_M6_Series_24", "D1_M6_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.z44,
                R.string.z44, R.string.musculo_6, Gifs.z44,
                R.string.Desc_z44, "D1_M6_Notas_25", "D1_M6_Reps_25", "D1_M6_Series_25", "D1_M6_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z48,
                R.string.z48, R.string.musculo_6, Gifs.z48,
                R.string.Desc_z48, "D1_M6_Notas_26", "D1_M6_Reps_26", "D1_M6_Series_26", "D1_M6_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z49,
                R.string.z49, R.string.musculo_6, Gifs.z49,
                R.string.Desc_z49, "D1_M6_Notas_27", "D1_M6_Reps_27", "D1_M6_Series_27", "D1_M6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z52,
                R.string.z52, R.string.musculo_6, Gifs.z52,
                R.string.Desc_z52, "D1_M6_Notas_28", "D1_M6_Reps_28", "D1_M6_Series_28", "D1_M6_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z53,
                R.string.z53, R.string.musculo_6, Gifs.z53,
                R.string.Desc_z53, "D1_M6_Notas_29", "D1_M6_Reps_29", "D1_M6_Series_29", "D1_M6_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z54,
                R.string.z54, R.string.musculo_6, Gifs.z54,
                R.string.Desc_z54, "D1_M6_Notas_30", "D1_M6_Reps_30", "D1_M6_Series_30", "D1_M6_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z56,
                R.string.z56, R.string.musculo_6, Gifs.z56,
                R.string.Desc_z56, "D1_M6_Notas_31", "D1_M6_Reps_31", "D1_M6_Series_31", "D1_M6_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z57,
                R.string.z57, R.string.musculo_6, Gifs.z57,
                R.string.Desc_z57, "D1_M6_Notas_32", "D1_M6_Reps_32", "D1_M6_Series_32", "D1_M6_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z59,
                R.string.z59, R.string.musculo_6, Gifs.z59,
                R.string.Desc_z59, "D1_M6_Notas_33", "D1_M6_Reps_33", "D1_M6_Series_33", "D1_M6_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z60,
                R.string.z60, R.string.musculo_6, Gifs.z60,
                R.string.Desc_z60, "D1_M6_Notas_34", "D1_M6_Reps_34", "D1_M6_Series_34", "D1_M6_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z61,
                R.string.z61, R.string.musculo_6, Gifs.z61,
                R.string.Desc_z61, "D1_M6_Notas_35", "D1_M6_Reps_35", "D1_M6_Series_35", "D1_M6_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z63,
                R.string.z63, R.string.musculo_6, Gifs.z63,
                R.string.Desc_z63, "D1_M6_Notas_36", "D1_M6_Reps_36", "D1_M6_Series_36", "D1_M6_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z64,
                R.string.z64, R.string.musculo_6, Gifs.z64,
                R.string.Desc_z64, "D1_M6_Notas_37", "D1_M6_Reps_37", "D1_M6_Series_37", "D1_M6_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z73,
                R.string.z73, R.string.musculo_6, Gifs.z73,
                R.string.Desc_z73, "D1_M6_Notas_38", "D1_M6_Reps_38", "D1_M6_Series_38", "D1_M6_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z75,
                R.string.z75, R.string.musculo_6, Gifs.z75,
                R.string.Desc_z75, "D1_M6_Notas_39", "D1_M6_Reps_39", "D1_M6_Series_39", "D1_M6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z79,
                R.string.z79, R.string.musculo_6, Gifs.z79,
                R.string.Desc_z79, "D1_M6_Notas_40", "D1_M6_Reps_40", "D1_M6_Series_40", "D1_M6_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z83,
                R.string.z83, R.string.musculo_6, Gifs.z83,
                R.string.Desc_z83, "D1_M6_Notas_41", "D1_M6_Reps_41", "D1_M6_Series_41", "D1_M6_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z92,
                R.string.z92, R.string.musculo_6, Gifs.z92,
                R.string.Desc_z92, "D1_M6_Notas_42", "D1_M6_Reps_42", "D1_M6_Series_42", "D1_M6_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z93,
                R.string.z93, R.string.musculo_6, Gifs.z93,
                R.string.Desc_z93, "D1_M6_Notas_43", "D1_M6_Reps_43", "D1_M6_Series_43", "D1_M6_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z94,
                R.string.z94, R.string.musculo_6, Gifs.z94,
                R.string.Desc_z94, "D1_M6_Notas_44", "D1_M6_Reps_44", "D1_M6_Series_44", "D1_M6_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z95,
                R.string.z95, R.string.musculo_6, Gifs.z95,
                R.string.Desc_z95, "D1_M6_Notas_45", "D1_M6_Reps_45", "D1_M6_Series_45", "D1_M6_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z96,
                R.string.z96, R.string.musculo_6, Gifs.z96,
                R.string.Desc_z96, "D1_M6_Notas_46", "D1_M6_Reps_46", "D1_M6_Series_46", "D1_M6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z97,
                R.string.z97, R.string.musculo_6, Gifs.z97,
                R.string.Desc_z97, "D1_M6_Notas_47", "D1_M6_Reps_47", "D1_M6_Series_47", "D1_M6_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z98,
                R.string.z98, R.string.musculo_6, Gifs.z98,
                R.string.Desc_z98, "D1_M6_Notas_48", "D1_M6_Reps_48", "D1_M6_Series_48", "D1_M6_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z99,
                R.string.z99, R.string.musculo_6, Gifs.z99,
                R.string.Desc_z99, "D1_M6_Notas_49", "D1_M6_Reps_49", "D1_M6_Series_49", "D1_M6_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z100,
                R.string.z100, R.string.musculo_6, Gifs.z100,
                R.string.Desc_z100, "D1_M6_Notas_50", "D1_M6_Reps_50", "D1_M6_Series_50", "D1_M6_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z101,
                R.string.z101, R.string.musculo_6, Gifs.z101,
                R.string.Desc_z101, "D1_M6_Notas_51", "D1_M6_Reps_51", "D1_M6_Series_51", "D1_M6_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z102,
                R.string.z102, R.string.musculo_6, Gifs.z102,
                R.string.Desc_z102, "D1_M6_Notas_52", "D1_M6_Reps_52", "D1_M6_Series_52", "D1_M6_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z103,
                R.string.z103, R.string.musculo_6, Gifs.z103,
                R.string.Desc_z103, "D1_M6_Notas_53", "D1_M6_Reps_53", "D1_M6_Series_53", "D1_M6_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z104,
                R.string.z104, R.string.musculo_6, Gifs.z104,
                R.string.Desc_z104, "D1_M6_Notas_54", "D1_M6_Reps_54", "D1_M6_Series_54", "D1_M6_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z105,
                R.string.z105, R.string.musculo_6, Gifs.z105,
                R.string.Desc_z105, "D1_M6_Notas_55", "D1_M6_Reps_55", "D1_M6_Series_55", "D1_M6_Peso_55");
        wordsList.add(word);

        // Last entry, at position 41; adding or removing entries anywhere here shifts which
        // exercise each list position opens in itemClicked.
        word = new Word(Videos.z106,
                R.string.z106, R.string.musculo_6, Gifs.z106,
                R.string.Desc_z106, "D1_M6_Notas_56", "D1_M6_Reps_56", "D1_M6_Series_56", "D1_M6_Peso_56");
        wordsList.add(word);
    }

    /**
     * Shows the pending interstitial unless an ad-free flag is set. The four lookups are joined
     * with ||, so the first true flag ends the check; with all four false and an ad loaded, the ad
     * is shown and a replacement load is started.
     */
    private void mostrarAnuncioInt() {
        // Any one true flag lands in the empty branch, so nothing is shown and no new ad is
        // loaded.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            // A new load is requested only after a show, so if a load fails, no further ad is
            // requested here until onCreateView runs again.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared before the replacement load completes, so a quick second
                // tap finds null and shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // The replacement load defines only onAdLoaded, so if it fails the
                            // field simply stays null.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
