/*
 * Shows a single-column list of seven stretch exercises. On a tap it saves the chosen exercise's
 * fields to the "spWords" preferences, opens WordActivity and may show an interstitial ad.
 * onCreateView starts ad loading, wires the RecyclerView to RecyclerAdapter1 with this fragment as
 * click listener, then fills wordsList. The ad field is shared between the load callbacks and
 * mostrarAnuncioInt, which clears it after a showing and loads a replacement. Whether an ad shows
 * depends on four boolean flags in the "MyPrf2023_1" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag1Est extends Fragment implements RecyclerAdapter1.ClickListener{

    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private InterstitialAd mInterstitialAd;

    //Shared Preferences suscripciones
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. The fragment must be attached to an activity here, or
        // getActivity() returns null.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String product) {
        // A flag missing from the file reads as false, so a user with no stored entry counts as
        // not subscribed.
        return getPreferenceObject().getBoolean(product, false);
    }

    public boolean getPurchaseItemValueFromPref(String product) {
        // Reads the same file with the same default as the subscription check; the two differ only
        // in the key passed.
        return getPreferenceObject().getBoolean(product, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        //ADMOB
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest1 = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // On failure the field is cleared, so mostrarAnuncioInt skips the ad.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        // Holds only the last tapped exercise, because each tap overwrites the same keys.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(MiRutina1Frag1Est.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1)); //* ANDROID LAYOUT MANAGER *//
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        // List order is display order, and itemClicked looks rows up by that same index.
        prepareWordsList();
        return v;
    }


    @Override
    public void itemClicked(View view, int position) {
        // The position indexes wordsList directly: tapping the third row (position 2) selects the
        // est_30 entry.
        Word words = wordsList.get(position);
        int word = words.getWord();
        int pos = words.getPartOfSpeech();
        String gif = words.getGif();
        int texto = words.getTexto();
        String notas = words.getNotas();
        String video = words.getVideo();
        String reps = words.getReps();
        String series = words.getSeries();
        String peso = words.getPeso();

        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously, so the values are stored before WordActivity is started on
        // the next line; apply would write in the background.
        mEditor.commit();
        startActivity(new Intent(getContext(), WordActivity.class));

        ///MUESTRA ANUNCIO ADMOB
        mostrarAnuncioInt();
    }



    private void prepareWordsList() {



        // Each entry takes video, name, muscle-group, gif and description values plus four key
        // strings built as D7_M1_Est_1_<field>_<number>, where the number matches the est_
        // resource. Every entry here uses R.string.musculo_1.
        Word words = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, Gifs.est_04, R.string.Desc_est_04, "D7_M1_Est_1_Notas_04", "D7_M1_Est_1_Reps_04", "D7_M1_Est_1_Series_04", "D7_M1_Est_1_Peso_04");
        wordsList.add(words);

        words = new Word(Videos.est_05,R.string.est_05, R.string.musculo_1, Gifs.est_05, R.string.Desc_est_05, "D7_M1_Est_1_Notas_05", "D7_M1_Est_1_Reps_05", "D7_M1_Est_1_Series_05", "D7_M1_Est_1_Peso_05");
        wordsList.add(words);

        words = new Word(Videos.est_30,R.string.est_30, R.string.musculo_1, Gifs.est_30, R.string.Desc_est_30, "D7_M1_Est_1_Notas_30", "D7_M1_Est_1_Reps_30", "D7_M1_Est_1_Series_30", "D7_M1_Est_1_Peso_30");
        wordsList.add(words);

        words = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, Gifs.est_39, R.string.Desc_est_39, "D7_M1_Est_1_Notas_39", "D7_M1_Est_1_Reps_39", "D7_M1_Est_1_Series_39", "D7_M1_Est_1_Peso_39");
        wordsList.add(words);

        words = new Word(Videos.est_40,R.string.est_40, R.string.musculo_1, Gifs.est_40, R.string.Desc_est_40, "D7_M1_Est_1_Notas_40", "D7_M1_Est_1_Reps_40", "D7_M1_Est_1_Series_40", "D7_M1_Est_1_Peso_40");
        wordsList.add(words);

        words = new Word(Videos.est_50,R.string.est_50, R.string.musculo_1, Gifs.est_50, R.string.Desc_est_50, "D7_M1_Est_1_Notas_50", "D7_M1_Est_1_Reps_50", "D7_M1_Est_1_Series_50", "D7_M1_Est_1_Peso_50");
        wordsList.add(words);

        words = new Word(Videos.est_51,R.string.est_51, R.string.musculo_1, Gifs.est_51, R.string.Desc_est_51, "D7_M1_Est_1_Notas_51", "D7_M1_Est_1_Reps_51", "D7_M1_Est_1_Series_51", "D7_M1_Est_1_Peso_51");
        wordsList.add(words);

    }

    //FUNCION PARA ABRIR ANUNCIO INTERSTICIAL (si NO hay usuario suscrito, no ha comprado la versión PRO y hay anuncio cargado)
    private void mostrarAnuncioInt() {
        // All four flags must be false, so any one active subscription or the pro purchase
        // suppresses the ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId)  &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)){

            // If no ad has loaded yet, or the last one was already used, the tap shows nothing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared right after showing, so a quick second tap cannot show the
                // same ad again. It stays null until the reload below succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure override, so when loading fails the field
                            // simply stays null.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
