/*
 * Lists ten stretching exercises for one day in a single-column RecyclerView and opens the detail
 * screen for whichever row is tapped. The flow matches the other stretching fragments:
 * onCreateView requests an interstitial ad, fills wordsList and hooks the fragment into
 * RecyclerAdapter5 as its listener. A tap writes the selected Word into "spWords", launches
 * WordActivity and may show the ad. The ad is shown only if the four flags read from "MyPrf2023_1"
 * are all false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Estiramientos;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from RecyclerAdapter5 through itemClicked.
 */
public class MiRutina1Frag5Est extends Fragment implements RecyclerAdapter5.ClickListener {
    RecyclerAdapter5 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Ten entries after prepareWordsList runs, at positions 0 to 9 in insertion order.
     */
    private List<Word> wordsList;

    /**
     * Written by the load callbacks and read and cleared by mostrarAnuncioInt; a non-null value is
     * an ad ready to be shown once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Default false on every lookup, so only a stored true value counts as a subscription or
     * purchase.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String subscribeName) {

        return getPreferenceObject().getBoolean(subscribeName, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchaseName) {
        return getPreferenceObject().getBoolean(purchaseName, false);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Nothing is done when initialization completes; the ad request is issued immediately
        // after.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives later through the callback; until onAdLoaded fires, mInterstitialAd
        // remains null and no ad can be shown.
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

        // Holds only the most recently tapped exercise, since each tap rewrites the same keys.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Activity.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true); // Says that the size of the RecyclerView will not change
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span per row, so the grid behaves as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);


        // Populated before the view is handed back to the fragment manager.
        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // A direct index into the list; for example, position 0 is the est_06 entry and position 9
        // the est_64 entry, while any position past 9 would make ArrayList.get throw
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int cdTitle = word.getWord();
        int cdPartOfSpeech = word.getPartOfSpeech();
        String gifview = word.getGif();
        int descripcion = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Nine values are stored: three ints from getWord, getPartOfSpeech and getTexto, and six
        // strings.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", cdTitle);
        mEditor.putInt("pos", cdPartOfSpeech);
        mEditor.putString("gif", gifview);
        mEditor.putInt("texto", descripcion);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit blocks until the write is stored, so the new values are in place before the
        // activity launch below.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));
        // The ad step comes after the launch, so the detail screen opens even when no ad is ready
        // or the user is subscribed.
        mostrarAnuncioInt();

    }

    /**
     * All ten Words use R.string.musculo_7, and each one's four trailing strings combine the
     * prefix D6_M5_Est_6 with a field name and the exercise number, keeping them distinct per
     * entry and from the other list.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7,Gifs.est_06, R.string.Desc_est_06, "D6_M5_Est_6_Notas_06", "D6_M5_Est_6_Reps_06", "D6_M5_Est_6_Series_06", "D6_M5_Est_6_Peso_06");
        wordsList.add(word);

        word = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7,Gifs.est_26, R.string.Desc_est_26, "D6_M5_Est_6_Notas_26", "D6_M5_Est_6_Reps_26", "D6_M5_Est_6_Series_26", "D6_M5_Est_6_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7,Gifs.est_27, R.string.Desc_est_27, "D6_M5_Est_6_Notas_27", "D6_M5_Est_6_Reps_27", "D6_M5_Est_6_Series_27", "D6_M5_Est_6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7,Gifs.est_31, R.string.Desc_est_31, "D6_M5_Est_6_Notas_31", "D6_M5_Est_6_Reps_31", "D6_M5_Est_6_Series_31", "D6_M5_Est_6_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7,Gifs.est_32, R.string.Desc_est_32, "D6_M5_Est_6_Notas_32", "D6_M5_Est_6_Reps_32", "D6_M5_Est_6_Series_32", "D6_M5_Est_6_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7,Gifs.est_39, R.string.Desc_est_39, "D6_M5_Est_6_Notas_39", "D6_M5_Est_6_Reps_39", "D6_M5_Est_6_Series_39", "D6_M5_Est_6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7,Gifs.est_45, R.string.Desc_est_45, "D6_M5_Est_6_Notas_45", "D6_M5_Est_6_Reps_45", "D6_M5_Est_6_Series_45", "D6_M5_Est_6_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7,Gifs.est_46, R.string.Desc_est_46, "D6_M5_Est_6_Notas_46", "D6_M5_Est_6_Reps_46", "D6_M5_Est_6_Series_46", "D6_M5_Est_6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7,Gifs.est_58, R.string.Desc_est_58, "D6_M5_Est_6_Notas_58", "D6_M5_Est_6_Reps_58", "D6_M5_Est_6_Series_58", "D6_M5_Est_6_Peso_58");
        wordsList.add(word);

        // Last row, position 9; entries added after it get positions 10 and up.
        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7,Gifs.est_64, R.string.Desc_est_64, "D6_M5_Est_6_Notas_64", "D6_M5_Est_6_Reps_64", "D6_M5_Est_6_Series_64", "D6_M5_Est_6_Peso_64");
        wordsList.add(word);

    }

    /**
     * Shows the loaded ad once, drops the reference and requests a fresh one for the next tap.
     */
    private void mostrarAnuncioInt() {
        // All four checks must be false for an ad to appear; a single true flag skips both showing
        // and reloading.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Nulling after show prevents reuse of a spent ad; the field is set again only
                // when the reload below succeeds.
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
