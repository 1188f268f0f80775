/*
 * Shows seven exercises for one routine day as a single-column list. When one is tapped, it copies
 * that exercise's fields into the "spWords" preferences and opens WordActivity. onCreateView
 * builds the list, registers this fragment as the adapter's click listener and starts loading an
 * interstitial ad into mInterstitialAd. itemClicked then calls mostrarAnuncioInt. That method
 * shows no ad when any of four flags in the "MyPrf2023_1" preferences is true; otherwise it shows
 * an ad if one has loaded and requests the next one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento para mostrar la lista de palabras. Se utiliza RecyclerView para mostrar
 * las filas de una lista desplazable.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener{

    private RecyclerView mRecyclerView;
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * The adapter gets this same list object, and itemClicked looks up entries by the adapter
     * position, so the list order must match what is displayed.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, and set back to null after each show or failed load.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both flag getters read this file, which is separate from the "spWords" file that holds the
     * selected exercise.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flags is treated as having no
     * subscription.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, kept under a separate name for the purchase
     * flag.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback is empty, and the ad load below is requested straight away
        // without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loaded once per view creation; the ad held in mInterstitialAd is used by the next click,
        // and a new one is requested after each show.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the reference on failure means mostrarAnuncioInt will not try to show
                // an ad.
                mInterstitialAd = null;
            }
        });

        // Obtiene una referencia al objeto SharedPreferences
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // Lista de palabras a mostrar.
        wordsList = new ArrayList<>();

        // Obtenga una referencia al RecyclerView del diseño y configure el manager
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // With a span count of 1, the grid lays items out as a plain vertical list.
        int spanCount = 1;
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        // Conecte el adaptador al RecyclerView
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list is filled after the adapter is attached, in the fixed order that itemClicked
        // indexes into.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int posicion){
        // posicion must be between 0 and 6 for the seven entries; any other value makes get throw
        // IndexOutOfBoundsException.
        Word currentWord = wordsList.get(posicion);
        int getWord = currentWord.getWord();
        int getPos = currentWord.getPartOfSpeech();
        String getGif = currentWord.getGif();
        int getTexto = currentWord.getTexto();
        String getNotas = currentWord.getNotas();
        String getVideo = currentWord.getVideo();
        String getReps = currentWord.getReps();
        String getSeries = currentWord.getSeries();
        String getPeso = currentWord.getPeso();

        // Every tap overwrites the same nine keys, so only the most recently tapped exercise is
        // stored.
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word",getWord);
        mEditor.putInt("pos",getPos);
        mEditor.putString("gif",getGif);
        mEditor.putInt("texto",getTexto);
        mEditor.putString("notas",getNotas);
        mEditor.putString("video",getVideo);
        mEditor.putString("reps",getReps);
        mEditor.putString("series",getSeries);
        mEditor.putString("peso",getPeso);
        // commit writes synchronously, so the values are saved before WordActivity is started on
        // the next lines.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad is requested after startActivity, so it appears over the newly opened screen.
        mostrarAnuncioInt();
    }

    /**
     * Agrega los ejercicios del día a la lista.
     */
    private void prepareWordsList() {
        // The last four arguments are key strings that share a pattern, with a numeric suffix
        // running from 32 for this first entry to 38 for the seventh. Each exercise therefore has
        // its own set of keys.
        Word word = new Word(Videos.z18, R.string.z18, R.string.musculo_2, Gifs.z18, R.string.Desc_z18, "D4_M2_Notas_32", "D4_M2_Reps_32", "D4_M2_Series_32", "D4_M2_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_2, Gifs.z34, R.string.Desc_z34, "D4_M2_Notas_33", "D4_M2_Reps_33", "D4_M2_Series_33", "D4_M2_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_2, Gifs.z56, R.string.Desc_z56, "D4_M2_Notas_34", "D4_M2_Reps_34", "D4_M2_Series_34", "D4_M2_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_2, Gifs.z59, R.string.Desc_z59, "D4_M2_Notas_35", "D4_M2_Reps_35", "D4_M2_Series_35", "D4_M2_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z86, R.string.z86, R.string.musculo_2, Gifs.z86, R.string.Desc_z86, "D4_M2_Notas_36", "D4_M2_Reps_36", "D4_M2_Series_36", "D4_M2_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z100, R.string.z100, R.string.musculo_2, Gifs.z100, R.string.Desc_z100, "D4_M2_Notas_37", "D4_M2_Reps_37", "D4_M2_Series_37", "D4_M2_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_2, Gifs.z101, R.string.Desc_z101, "D4_M2_Notas_38", "D4_M2_Reps_38", "D4_M2_Series_38", "D4_M2_Peso_38");
        wordsList.add(word);

    }

    private void mostrarAnuncioInt() {
        // The empty branch means that if any of the four flags is true, no ad is shown and none is
        // loaded.
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        }else {
            // If no ad has loaded yet, the tap shows nothing and starts no new load, so it depends
            // on the load that is still pending.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The reference is cleared before the reload, so a quick second tap cannot show
                // the same ad again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure callback, so if it fails, mInterstitialAd
                            // stays null and later taps show no ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
