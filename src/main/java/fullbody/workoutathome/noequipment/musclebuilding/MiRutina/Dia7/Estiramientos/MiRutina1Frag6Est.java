/*
 * Shows a single-column list of nine fixed Word entries. Tapping one stores its fields in the
 * "spWords" preferences, opens WordActivity, and may show an interstitial ad. onCreateView starts
 * the ad load, attaches a RecyclerAdapter6 with this fragment as its click listener, and only then
 * fills wordsList. itemClicked reads the tapped entry from that same list by position, so the
 * order in which entries are added is the order positions refer to. The ad is shown only when no
 * subscription or purchase flag in "MyPrf2023_1" is set, and each shown ad starts loading the next
 * one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag6Est extends Fragment implements RecyclerAdapter6.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter6 mRecyclerAdapter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Holds the entries in display order. It is filled once by prepareWordsList and indexed by
     * position in itemClicked.
     */
    private List<Word> wordsList;
    /**
     * This is null until a load succeeds, after a failed first load, and right after an ad is
     * shown. mostrarAnuncioInt checks it before showing anything.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is the value of Context.MODE_PRIVATE. Every flag lookup goes through this file, and
     * it needs an attached activity, because getActivity() returns null otherwise.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false for any key never written, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Reads the same file with the same default as getSubscribeItemValueFromPref; the two differ
     * only in which keys callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener does nothing, and the interstitial load below starts right away
        // without waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so until onAdLoaded runs, mInterstitialAd stays null and a
        // tap shows no ad.
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // This file is separate from "MyPrf2023_1" and only receives the tapped entry's fields in
        // itemClicked.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(MiRutina1Frag6Est.this);


        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list object handed to RecyclerAdapter6 above is the same one that receives the
        // entries here, after the adapter and listener are attached.
        prepareWordsList();

        return rootView;
    }

    /**
     * position must be a valid index into wordsList; it goes straight to get, which throws for -1
     * or any out-of-range value.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word word = wordsList.get(position);

        int wordName = word.getWord();
        int pos = word.getPartOfSpeech();
        String gifName = word.getGif();
        int wordTexto = word.getTexto();
        String wordNotas = word.getNotas();
        String wordVideo = word.getVideo();
        String wordReps = word.getReps();
        String wordSeries = word.getSeries();
        String wordPesos = word.getPeso();


        // commit writes synchronously, so all nine values are stored before WordActivity starts.
        // Each tap overwrites the previous entry's keys.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordName);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gifName);
        mEditor.putInt("texto", wordTexto);
        mEditor.putString("notas", wordNotas);
        mEditor.putString("video", wordVideo);
        mEditor.putString("reps", wordReps);
        mEditor.putString("series", wordSeries);
        mEditor.putString("peso", wordPesos);
        mEditor.commit();

        // The activity is started before the ad check, so a missing or suppressed ad never stops
        // the entry from opening.
        final Intent emailIntent = new Intent(getContext(), WordActivity.class);
        startActivity(emailIntent);

        mostrarAnuncioInt();
    }

    /**
     * Appends nine entries in a fixed order and never clears the list, so a second call would add
     * duplicates. Each entry's four string arguments share the prefix "D7_M6_Est_7_" and end with
     * the same number as its resources; for example, entry 10 gets "D7_M6_Est_7_Notas_10".
     */
    private void prepareWordsList() {
        Word wordEst10 = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, Gifs.est_10, R.string.Desc_est_10, "D7_M6_Est_7_Notas_10", "D7_M6_Est_7_Reps_10", "D7_M6_Est_7_Series_10", "D7_M6_Est_7_Peso_10");
        wordsList.add(wordEst10);

        Word wordEst11 = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, Gifs.est_11, R.string.Desc_est_11, "D7_M6_Est_7_Notas_11", "D7_M6_Est_7_Reps_11", "D7_M6_Est_7_Series_11", "D7_M6_Est_7_Peso_11");
        wordsList.add(wordEst11);

        Word wordEst19 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, Gifs.est_19, R.string.Desc_est_19, "D7_M6_Est_7_Notas_19", "D7_M6_Est_7_Reps_19", "D7_M6_Est_7_Series_19", "D7_M6_Est_7_Peso_19");
        wordsList.add(wordEst19);

        Word wordEst20 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, Gifs.est_20, R.string.Desc_est_20, "D7_M6_Est_7_Notas_20", "D7_M6_Est_7_Reps_20", "D7_M6_Est_7_Series_20", "D7_M6_Est_7_Peso_20");
        wordsList.add(wordEst20);

        Word wordEst30 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, Gifs.est_30, R.string.Desc_est_30, "D7_M6_Est_7_Notas_30", "D7_M6_Est_7_Reps_30", "D7_M6_Est_7_Series_30", "D7_M6_Est_7_Peso_30");
        wordsList.add(wordEst30);

        Word wordEst39 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, Gifs.est_39, R.string.Desc_est_39, "D7_M6_Est_7_Notas_39", "D7_M6_Est_7_Reps_39", "D7_M6_Est_7_Series_39", "D7_M6_Est_7_Peso_39");
        wordsList.add(wordEst39);

        Word wordEst40 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, Gifs.est_40, R.string.Desc_est_40, "D7_M6_Est_7_Notas_40", "D7_M6_Est_7_Reps_40", "D7_M6_Est_7_Series_40", "D7_M6_Est_7_Peso_40");
        wordsList.add(wordEst40);

        Word wordEst67 = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, Gifs.est_67, R.string.Desc_est_67, "D7_M6_Est_7_Notas_67", "D7_M6_Est_7_Reps_67", "D7_M6_Est_7_Series_67", "D7_M6_Est_7_Peso_67");
        wordsList.add(wordEst67);

        Word wordEst68 = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, Gifs.est_68, R.string.Desc_est_68, "D7_M6_Est_7_Notas_68", "D7_M6_Est_7_Reps_68", "D7_M6_Est_7_Series_68", "D7_M6_Est_7_Peso_68");
        wordsList.add(wordEst68);


    }

    private void mostrarAnuncioInt() {

        // All four flags must be false, which is the default for missing keys, for an ad to show.
        // Any single true flag suppresses it; for example, a stored yearly flag alone is enough.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // Each loaded ad object is shown only once; a new one is loaded here after it is
                // shown.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure callback. If it fails, mInterstitialAd
                            // stays null and later taps show no ad until onCreateView runs again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
