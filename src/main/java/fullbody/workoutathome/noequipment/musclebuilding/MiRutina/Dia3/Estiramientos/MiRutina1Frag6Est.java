/*
 * Shows a single-column list of nine stretching exercises and reacts when one is tapped.
 * onCreateView starts loading an interstitial ad, builds the list and hands it to a
 * RecyclerAdapter6, which reports row taps back through itemClicked. A tap copies the chosen
 * Word's fields into the "spWords" preferences, opens WordActivity, and then may show the loaded
 * ad. Whether an ad is shown depends on subscription and purchase flags in a second preferences
 * file, "MyPrf2023_1". The ad reference is shared by the load callbacks and the tap handler, so it
 * is null whenever no ad is ready.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag6Est extends Fragment implements RecyclerAdapter6.ClickListener{

    private RecyclerView mRecyclerView;
    RecyclerAdapter6 mRecyclerAdapter;

    /**
     * Holds the exercises on screen; the adapter receives this same list object, so its contents
     * decide what the rows bind.
     */
    private List<Word> wordsList;

    //Establecer Datos de las Preferencias


    private SharedPreferences mSharedPreferences;
    /**
     * A new editor is taken from mSharedPreferences on each tap; mSharedPreferences is opened on
     * "spWords" in onCreateView and stays null until that has run.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() returns null when the fragment is not
     * attached, so these helpers must only run while it is.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never written reads as false, so on a fresh install every subscription check
     * is false and ads stay enabled.
     */
    public boolean getSubscribeItemValueFromPref(String key_subscribe) {
        return getPreferenceObject().getBoolean(key_subscribe, false);
    }

    /**
     * Same boolean lookup as getSubscribeItemValueFromPref, used here for the one-time purchase
     * key; an absent key gives false.
     */
    public boolean getPurchaseItemValueFromPref(String key_subscribe) {
        return getPreferenceObject().getBoolean(key_subscribe, false);
    }

    // ANUNCIOS
    private InterstitialAd mInterstitialAd;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process death.
     */
    public MiRutina1Frag6Est() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // ANUNCIOS AL INICIAR EL FRAGMENT
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // This request serves only the first load; mostrarAnuncioInt builds a fresh request for
        // each reload.
        final AdRequest adRequest = new AdRequest.Builder().build();
        //  *FULLSCREEN ADS*
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            // On failure the field is cleared, so later taps show no ad. No new load starts from
            // the tap either, because mostrarAnuncioInt reloads only after it has shown an ad.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        // Tap data is written here, in a file kept separate from the subscription flags in
        // "MyPrf2023_1".
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // instantiate Array List
        wordsList = new ArrayList<>();

        // instantiate Recycler View
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        // The adapter keeps a reference to wordsList, which is still empty at this point;
        // prepareWordsList fills it at the end of onCreateView.
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);

        // set up the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // Registering this fragment routes row taps to itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Items are added after setAdapter but before the view is returned and first laid out, so
        // the first layout already counts all nine without a notify call.
        prepareWordsList();
        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {

        // position comes from the adapter's tap callback; a value outside 0..size-1, such as -1,
        // makes get throw IndexOutOfBoundsException.
        Word word_ = wordsList.get(position);
        int wordd = word_.getWord();
        int POS = word_.getPartOfSpeech();
        String meaning = word_.getGif();
        int texto = word_.getTexto();
        String notas = word_.getNotas();
        String video = word_.getVideo();
        String reps = word_.getReps();
        String series = word_.getSeries();
        String peso = word_.getPeso();

        // SAVE THE WORD
        mEditor = mSharedPreferences.edit();
        // Each field goes under a fixed key, so a new tap overwrites the previous exercise rather
        // than adding to it.
        mEditor.putInt("word", wordd);
        mEditor.putInt("pos", POS);
        mEditor.putString("gif", meaning);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously before it returns, so the values are stored before
        // WordActivity is started below.
        mEditor.commit();

        // GO TO WORD ACTIVITY
        startActivity(new Intent(getContext(), WordActivity.class));

        // Runs on every tap; it shows an ad only when one is loaded and no paid flag is set.
        mostrarAnuncioInt();
    }
    /**
     * Builds the nine entries in display order. Each entry uses the est_N constants from Videos,
     * R.string and Gifs for one exercise number N, the shared muscle label musculo_13, and four
     * strings formed as D3_M6_Est_7_ followed by Notas, Reps, Series or Peso and then _N. A second
     * call appends duplicates, because the list is never cleared.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_10,R.string.est_10, R.string.musculo_13, Gifs.est_10,R.string.Desc_est_10,"D3_M6_Est_7_Notas_10",
                "D3_M6_Est_7_Reps_10", "D3_M6_Est_7_Series_10", "D3_M6_Est_7_Peso_10");
        wordsList.add(word);
        Word word1 = new Word(Videos.est_11,R.string.est_11, R.string.musculo_13, Gifs.est_11,R.string.Desc_est_11,"D3_M6_Est_7_Notas_11",
                "D3_M6_Est_7_Reps_11", "D3_M6_Est_7_Series_11", "D3_M6_Est_7_Peso_11");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_19,R.string.est_19, R.string.musculo_13, Gifs.est_19,R.string.Desc_est_19,"D3_M6_Est_7_Notas_19",
                "D3_M6_Est_7_Reps_19", "D3_M6_Est_7_Series_19", "D3_M6_Est_7_Peso_19");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_20,R.string.est_20, R.string.musculo_13, Gifs.est_20,R.string.Desc_est_20,"D3_M6_Est_7_Notas_20",
                "D3_M6_Est_7_Reps_20", "D3_M6_Est_7_Series_20", "D3_M6_Est_7_Peso_20");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_30,R.string.est_30, R.string.musculo_13, Gifs.est_30,R.string.Desc_est_30,"D3_M6_Est_7_Notas_30",
                "D3_M6_Est_7_Reps_30", "D3_M6_Est_7_Series_30", "D3_M6_Est_7_Peso_30");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_39,R.string.est_39, R.string.musculo_13, Gifs.est_39,R.string.Desc_est_39,"D3_M6_Est_7_Notas_39",
                "D3_M6_Est_7_Reps_39", "D3_M6_Est_7_Series_39", "D3_M6_Est_7_Peso_39");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_40,R.string.est_40, R.string.musculo_13, Gifs.est_40,R.string.Desc_est_40,"D3_M6_Est_7_Notas_40",
                "D3_M6_Est_7_Reps_40", "D3_M6_Est_7_Series_40", "D3_M6_Est_7_Peso_40");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_67,R.string.est_67, R.string.musculo_13, Gifs.est_67,R.string.Desc_est_67,"D3_M6_Est_7_Notas_67",
                "D3_M6_Est_7_Reps_67", "D3_M6_Est_7_Series_67", "D3_M6_Est_7_Peso_67");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_68,R.string.est_68, R.string.musculo_13, Gifs.est_68,R.string.Desc_est_68,"D3_M6_Est_7_Notas_68",
                "D3_M6_Est_7_Reps_68", "D3_M6_Est_7_Series_68", "D3_M6_Est_7_Peso_68");
        wordsList.add(word8);

    }

    // MOSTRAR ANUNCIO
    private void mostrarAnuncioInt() {
        // An ad is shown only when all four flags are false: no monthly, biyearly or yearly
        // subscription and no pro purchase. Any one true flag skips both showing and reloading.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)  && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is null until the first load finishes, after a failed load, and right
            // after a show; in each of these cases the tap passes with no ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared at once, so later taps skip the show until onAdLoaded below
                // sets a new ad.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Only success is handled here. If this load fails, the field
                                // stays null and no further reload starts until onCreateView runs
                                // again.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
