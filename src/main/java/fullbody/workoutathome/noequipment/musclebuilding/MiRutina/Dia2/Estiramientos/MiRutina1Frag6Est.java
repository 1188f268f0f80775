/*
 * Shows a one-column list of nine stretching exercises. When one is tapped, it saves that
 * exercise's fields to the "spWords" preferences and opens WordActivity. onCreateView starts the
 * ads SDK, begins loading an interstitial, wires a RecyclerAdapter6 to wordsList with this
 * fragment as its click listener, and then fills the list. itemClicked reads the tapped Word by
 * position, writes its fields, starts the activity and calls mostrarAnuncioInt. That method shows
 * the loaded interstitial unless a subscription or pro flag is set in "MyPrf2023_1". The load
 * callbacks and the show path share mInterstitialAd, where null means no ad is ready to show.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Estiramientos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerAdapter6.ClickListener so that row taps arrive at itemClicked with the row's
 * position.
 */
public class MiRutina1Frag6Est extends Fragment implements RecyclerAdapter6.ClickListener {

    RecyclerAdapter6 mRecyclerAdapter;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    /**
     * Holds the last ad that loaded and has not been shown yet. The load callbacks set it, and it
     * is cleared on a failed load and right after show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the store that holds the purchase and subscription flags; mode 0 is
     * Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never written reads as false, so a missing flag counts as not subscribed.
     * This reads the same store and type as getPurchaseItemValueFromPref, and the two differ only
     * in name.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater infl, ViewGroup group, Bundle b) {

        View view = infl.inflate(R.layout.fragment_ejercicio_mirutina, group, false);

        // The completion listener is empty, so nothing waits for initialization and the load below
        // starts right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // A new load starts each time the view is created. On failure the field is reset to null,
        // so mostrarAnuncioInt shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        // This store is separate from "MyPrf2023_1" and carries the tapped exercise's fields for
        // WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView)view.findViewById(R.id.reciclador);
        // The adapter receives wordsList while it is still empty; prepareWordsList fills it at the
        // end of this method.
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the rows out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // position indexes wordsList directly, so it must follow the order in which
        // prepareWordsList added the rows; for example, position 2 is the est_19 entry.
        Word word = wordsList.get(position);

        int word2 = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int txt = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // All nine keys are overwritten on each tap, so after a tap the store holds that
        // exercise's values for every key.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word2);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", txt);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously, so the values are stored before the activity below is
        // started.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));
        // The ad check runs on every row tap, after the activity start has been requested.
        mostrarAnuncioInt();
    }

    /**
     * Adds nine rows in a fixed order. Each row uses the same muscle string R.string.musculo_13
     * and four text keys that share the "D2_M6_Est_7_" prefix and end with the exercise's number,
     * for example "D2_M6_Est_7_Reps_30" for est_30, so each exercise has its own keys.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, Gifs.est_10, R.string.Desc_est_10,
                "D2_M6_Est_7_Notas_10", "D2_M6_Est_7_Reps_10", "D2_M6_Est_7_Series_10", "D2_M6_Est_7_Peso_10");
        wordsList.add(word);

        Word word1 = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, Gifs.est_11, R.string.Desc_est_11,
                "D2_M6_Est_7_Notas_11", "D2_M6_Est_7_Reps_11", "D2_M6_Est_7_Series_11", "D2_M6_Est_7_Peso_11");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, Gifs.est_19, R.string.Desc_est_19,
                "D2_M6_Est_7_Notas_19", "D2_M6_Est_7_Reps_19", "D2_M6_Est_7_Series_19", "D2_M6_Est_7_Peso_19");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, Gifs.est_20, R.string.Desc_est_20,
                "D2_M6_Est_7_Notas_20", "D2_M6_Est_7_Reps_20", "D2_M6_Est_7_Series_20", "D2_M6_Est_7_Peso_20");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, Gifs.est_30, R.string.Desc_est_30,
                "D2_M6_Est_7_Notas_30", "D2_M6_Est_7_Reps_30", "D2_M6_Est_7_Series_30", "D2_M6_Est_7_Peso_30");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, Gifs.est_39, R.string.Desc_est_39,
                "D2_M6_Est_7_Notas_39", "D2_M6_Est_7_Reps_39", "D2_M6_Est_7_Series_39", "D2_M6_Est_7_Peso_39");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, Gifs.est_40, R.string.Desc_est_40,
                "D2_M6_Est_7_Notas_40", "D2_M6_Est_7_Reps_40", "D2_M6_Est_7_Series_40", "D2_M6_Est_7_Peso_40");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, Gifs.est_67, R.string.Desc_est_67,
                "D2_M6_Est_7_Notas_67", "D2_M6_Est_7_Reps_67", "D2_M6_Est_7_Series_67", "D2_M6_Est_7_Peso_67");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, Gifs.est_68, R.string.Desc_est_68,
                "D2_M6_Est_7_Notas_68", "D2_M6_Est_7_Reps_68", "D2_M6_Est_7_Series_68", "D2_M6_Est_7_Peso_68");
        wordsList.add(word8);

    }

    /**
     * For users without a plan, shows the pending interstitial and then starts loading the next
     * one.
     */
    private void mostrarAnuncioInt() {
        // Any one of the three subscription flags or the pro purchase flag takes the empty branch,
        // and no ad is shown. All four must be false or unset to reach the else.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)){
        } else {
            // If no ad has loaded yet, or the last load failed, the tap shows nothing and no new
            // load is started here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so that the same ad object is not shown again; the
                // field stays null until the new load succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
