/*
 * Shows a one-column list of exercises; when one is tapped, it saves that exercise's details to
 * the "spWords" preferences and opens WordActivity. onCreateView starts loading an interstitial
 * ad, wires a RecyclerAdapter1 over wordsList with this fragment as click listener, and then fills
 * wordsList through prepareWordsList. A tap copies the tapped Word's fields under fixed keys,
 * starts WordActivity and then calls mostrarAnuncioInt. That method shows the loaded ad only if no
 * subscription or purchase flag is set in "MyPrf2023_1", then loads a replacement. mInterstitialAd
 * is the state shared by the load callbacks and the tap path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    RecyclerAdapter1 mRecyclerAdapter;
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load callback delivers an ad, after a failed load, and right after an ad is
     * shown. Taps made during those times show no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags are read from this file, separate from the "spWords" file
     * that holds the tapped exercise.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1",
                Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key has never been stored, so with no saved flags the user counts as
     * not subscribed and ads are shown.
     */
    public boolean getSubscribeItemValueFromPref(String subsItemId) {
        return getPreferenceObject().getBoolean(subsItemId, false);
    }
    /**
     * Same lookup over the same preference file as getSubscribeItemValueFromPref; the two differ
     * only in which key the caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String proItemId) {
        return getPreferenceObject().getBoolean(proItemId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Initialize AdMob SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Request a new ad
        AdRequest adRequest = new AdRequest.Builder().build();

        //Load interstitial ad
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Kept for mostrarAnuncioInt. This load starts on every onCreateView, so a
                        // recreated view begins a fresh load.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed load, this fragment starts no further load until the view
                        // is created again, because mostrarAnuncioInt reloads only after it has
                        // shown an ad.
                        mInterstitialAd = null;
                    }
                });

        // itemClicked writes the tapped exercise into this file under fixed keys.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with span 1 lays the items out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerAdapter.notifyDataSetChanged();

        // Adds the 19 exercises to the list the adapter was built with. Their order here is the
        // display order and also the index order itemClicked relies on.
        prepareWordsList();

        return view;

    }

    @Override
    public void itemClicked(View view, int position) {

        // position is used directly as an index into wordsList, so rows must appear in wordsList
        // order. For example, tapping the third row reads the Word built from z17.
        Word word = wordsList.get(position);
        int wordId = word.getWord();
        int posId = word.getPartOfSpeech();
        String gifId = word.getGif();
        int textoId = word.getTexto();
        String notas = word.getNotas();
        String videoId = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // All nine keys are overwritten on each tap, so the file holds the values of the last
        // exercise tapped.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", posId);
        mEditor.putString("gif", gifId);
        mEditor.putInt("texto",textoId);
        mEditor.putString("notas",notas);
        mEditor.putString("video",videoId);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit writes synchronously, so the values are stored before WordActivity is started on
        // the next line.
        mEditor.commit();
        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        //Mostrar anuncio
        mostrarAnuncioInt();
    }

    /**
     * Each entry pairs an exercise's constants from Videos, R.string, Gifs and Desc_ with
     * R.string.musculo_1 and four key strings (Notas, Reps, Series, Peso) whose suffixes start at
     * 25. itemClicked copies whatever Word returns for these.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.z11, R.string.z11,
                R.string.musculo_1, Gifs.z11, R.string.Desc_z11, "D3_M1_Notas_25", "D3_M1_Reps_25",
                "D3_M1_Series_25", "D3_M1_Peso_25");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15,
                R.string.musculo_1, Gifs.z15, R.string.Desc_z15, "D3_M1_Notas_26", "D3_M1_Reps_26",
                "D3_M1_Series_26", "D3_M1_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.z17, R.string.z17,
                R.string.musculo_1, Gifs.z17, R.string.Desc_z17, "D3_M1_Notas_27", "D3_M1_Reps_27",
                "D3_M1_Series_27", "D3_M1_Peso_27");
        wordsList.add(word);
        word = new Word(Videos.z18, R.string.z18,
                R.string.musculo_1, Gifs.z18, R.string.Desc_z18, "D3_M1_Notas_28", "D3_M1_Reps_28",
                "D3_M1_Series_28", "D3_M1_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.z21, R.string.z21,
                R.string.musculo_1, Gifs.z21, R.string.Desc_z21, "D3_M1_Notas_29", "D3_M1_Reps_29",
                "D3_M1_Series_29", "D3_M1_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.z23, R.string.z23,
                R.string.musculo_1, Gifs.z23, R.string.Desc_z23, "D3_M1_Notas_30", "D3_M1_Reps_30",
                "D3_M1_Series_30", "D3_M1_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34,
                R.string.musculo_1, Gifs.z34, R.string.Desc_z34, "D3_M1_Notas_31", "D3_M1_Reps_31",
                "D3_M1_Series_31", "D3_M1_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z37, R.string.z37,
                R.string.musculo_1, Gifs.z37, R.string.Desc_z37, "D3_M1_Notas_32", "D3_M1_Reps_32",
                "D3_M1_Series_32", "D3_M1_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z40, R.string.z40,
                R.string.musculo_1, Gifs.z40, R.string.Desc_z40, "D3_M1_Notas_33", "D3_M1_Reps_33",
                "D3_M1_Series_33", "D3_M1_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z50, R.string.z50,
                R.string.musculo_1, Gifs.z50, R.string.Desc_z50, "D3_M1_Notas_34", "D3_M1_Reps_34",
                "D3_M1_Series_34", "D3_M1_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z55, R.string.z55,
                R.string.musculo_1, Gifs.z55, R.string.Desc_z55, "D3_M1_Notas_35", "D3_M1_Reps_35",
                "D3_M1_Series_35", "D3_M1_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z56, R.string.z56,
                R.string.musculo_1, Gifs.z56, R.string.Desc_z56, "D3_M1_Notas_36", "D3_M1_Reps_36",
                "D3_M1_Series_36", "D3_M1_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z59, R.string.z59,
                R.string.musculo_1, Gifs.z59, R.string.Desc_z59, "D3_M1_Notas_37", "D3_M1_Reps_37",
                "D3_M1_Series_37", "D3_M1_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z75, R.string.z75,
                R.string.musculo_1, Gifs.z75, R.string.Desc_z75, "D3_M1_Notas_38", "D3_M1_Reps_38",
                "D3_M1_Series_38", "D3_M1_Peso_38");
        wordsList.add(word);
        word = new Word(Videos.z80, R.string.z80,
                R.string.musculo_1, Gifs.z80, R.string.Desc_z80, "D3_M1_Notas_39", "D3_M1_Reps_39",
                "D3_M1_Series_39", "D3_M1_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z88, R.string.z88,
                R.string.musculo_1, Gifs.z88, R.string.Desc_z88, "D3_M1_Notas_42", "D3_M1_Reps_42",
                "D3_M1_Series_42", "D3_M1_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z89, R.string.z89,
                R.string.musculo_1, Gifs.z89, R.string.Desc_z89, "D3_M1_Notas_43", "D3_M1_Reps_43",
                "D3_M1_Series_43", "D3_M1_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z91, R.string.z91,
                R.string.musculo_1, Gifs.z91, R.string.Desc_z91, "D3_M1_Notas_44", "D3_M1_Reps_44",
                "D3_M1_Series_44", "D3_M1_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105,
                R.string.musculo_1, Gifs.z105, R.string.Desc_z105, "D3_M1_Notas_45", "D3_M1_Reps_45",
                "D3_M1_Series_45", "D3_M1_Peso_46");
        wordsList.add(word);

    }

    private void mostrarAnuncioInt() {
        // All four flags must be false for an ad. If any one is stored as true, the whole block is
        // skipped, including the reload.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A shown InterstitialAd is cleared and reloaded here, so each later tap calls show
            // on a new ad once that load has finished.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // This callback has no failure override, so a failed reload leaves
                                // the field null and later taps show nothing until the view is
                                // created again.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }
}
