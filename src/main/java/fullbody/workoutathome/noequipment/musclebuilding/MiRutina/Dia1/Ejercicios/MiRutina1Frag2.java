/*
 * Shows a fixed list of seven exercise entries in a single-column RecyclerView and opens
 * WordActivity for whichever one is tapped. prepareWordsList fills wordsList once when the view is
 * created, and itemClicked reads from the same list by adapter position. Before starting the
 * activity, itemClicked writes the tapped entry's fields into the "spWords" preferences. An
 * interstitial ad is loaded up front into mInterstitialAd; after each tap, mostrarAnuncioInt shows
 * it unless a subscription or pro flag is set in the "MyPrf2023_1" preferences, then loads a
 * replacement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios;

import android.app.Application;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the adapter through setListener, so taps on rows arrive in itemClicked
 * with the row's position.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * The list is handed to the adapter before prepareWordsList adds to it, and itemClicked
     * indexes it by position, so its order is the on-screen order.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Only assigned in itemClicked, where a fresh editor is taken for every tap.
     */
    private SharedPreferences.Editor mEditor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle SavedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //AD MOB
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback runs later, and on failure it leaves mInterstitialAd null, which makes
        // mostrarAnuncioInt skip showing until a later load succeeds.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        // This is the file that itemClicked writes the tapped exercise into.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter2(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 makes the grid a plain one-column list.
        RecyclerView.LayoutManager mLayoutManager =
                new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Entries are added after the adapter is attached, to the same list object passed to its
        // constructor.
        prepareWordsList();

        return v;
    }

    @Override
    public void itemClicked(View view, int position) {

        // Positions follow insertion order in prepareWordsList, so 0 is the z18 entry and 6 is the
        // z101 entry.
        Word word = wordsList.get(position);
        int mwordSelected = word.getWord();
        int mposSelected = word.getPartOfSpeech();
        String mGif = word.getGif();
        int mTexto = word.getTexto();
        String mNotas = word.getNotas();
        String mVideo = word.getVideo();
        String mReps = word.getReps();
        String mSeries = word.getSeries();
        String mPeso = word.getPeso();

        // Each tap rewrites the same nine keys, so the file only ever holds the most recently
        // tapped exercise.
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", mwordSelected);
        mEditor.putInt("pos", mposSelected);
        mEditor.putString("gif",mGif);
        mEditor.putInt("texto",mTexto);
        mEditor.putString("notas",mNotas);
        mEditor.putString("video",mVideo);
        mEditor.putString("reps",mReps);
        mEditor.putString("series",mSeries);
        mEditor.putString("peso",mPeso);
        // commit writes synchronously, so the values are stored before WordActivity is started on
        // the next lines.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad check runs after startActivity, so any ad appears over the newly opened screen.
        mostrarAnuncioInt();
    }

    /**
     * Adds seven entries, all with the musculo_2 string as their part of speech, reusing the same
     * locals for each one. Their notas, reps, series and peso key strings carry suffixes 32 to 38
     * in insertion order, and each entry gets its own key set.
     */
    private void prepareWordsList() {
        int partOfSpeech;
        String gif;
        int texto;
        String notas;
        String video;
        String reps;
        String series;
        String peso;

        video = Videos.z18;
        partOfSpeech = R.string.musculo_2;
        gif = Gifs.z18;
        texto = R.string.Desc_z18;
        notas = "D1_M2_Notas_32";
        reps = "D1_M2_Reps_32";
        series = "D1_M2_Series_32";
        peso = "D1_M2_Peso_32";

        // The exercise name resource is passed directly as the second argument, while the other
        // eight values come from the locals set just above.
        Word exerciseZ18 = new Word(video, R.string.z18, partOfSpeech, gif, texto, notas, reps, series, peso);
        wordsList.add(exerciseZ18);

        video = Videos.z34;
        partOfSpeech = R.string.musculo_2;
        gif = Gifs.z34;
        texto = R.string.Desc_z34;
        notas = "D1_M2_Notas_33";
        reps = "D1_M2_Reps_33";
        series = "D1_M2_Series_33";
        peso = "D1_M2_Peso_33";

        Word exerciseZ34 = new Word(video, R.string.z34, partOfSpeech, gif, texto, notas, reps, series, peso);
        wordsList.add(exerciseZ34);

        video = Videos.z56;
        partOfSpeech = R.string.musculo_2;
        gif = Gifs.z56;
        texto = R.string.Desc_z56;
        notas = "D1_M2_Notas_34";
        reps = "D1_M2_Reps_34";
        series = "D1_M2_Series_34";
        peso = "D1_M2_Peso_34";

        Word exerciseZ56 = new Word(video, R.string.z56, partOfSpeech, gif, texto, notas, reps, series, peso);
        wordsList.add(exerciseZ56);

        video = Videos.z59;
        partOfSpeech = R.string.musculo_2;
        gif = Gifs.z59;
        texto = R.string.Desc_z59;
        notas = "D1_M2_Notas_35";
        reps = "D1_M2_Reps_35";
        series = "D1_M2_Series_35";
        peso = "D1_M2_Peso_35";

        Word exerciseZ59 = new Word(video, R.string.z59, partOfSpeech, gif, texto, notas, reps, series, peso);
        wordsList.add(exerciseZ59);

        video = Videos.z86;
        partOfSpeech = R.string.musculo_2;
        gif = Gifs.z86;
        texto = R.string.Desc_z86;
        notas = "D1_M2_Notas_36";
        reps = "D1_M2_Reps_36";
        series = "D1_M2_Series_36";
        peso = "D1_M2_Peso_36";

        Word exerciseZ86 = new Word(video, R.string.z86, partOfSpeech, gif, texto, notas, reps, series, peso);
        wordsList.add(exerciseZ86);

        video = Videos.z100;
        partOfSpeech = R.string.musculo_2;
        gif = Gifs.z100;
        texto = R.string.Desc_z100;
        notas = "D1_M2_Notas_37";
        reps = "D1_M2_Reps_37";
        series = "D1_M2_Series_37";
        peso = "D1_M2_Peso_37";

        Word exerciseZ100 = new Word(video, R.string.z100, partOfSpeech, gif, texto, notas, reps, series, peso);
        wordsList.add(exerciseZ100);

        video = Videos.z101;
        partOfSpeech = R.string.musculo_2;
        gif = Gifs.z101;
        texto = R.string.Desc_z101;
        notas = "D1_M2_Notas_38";
        reps = "D1_M2_Reps_38";
        series = "D1_M2_Series_38";
        peso = "D1_M2_Peso_38";

        Word exerciseZ101 = new Word(video, R.string.z101, partOfSpeech, gif, texto, notas, reps, series, peso);
        wordsList.add(exerciseZ101);

    }

    //AdMob
    private InterstitialAd mInterstitialAd;

    // Shows the interstitial only when no subscription or pro purchase is stored
    private void mostrarAnuncioInt() {

        // All four flags default to false when absent, so a user with none stored sees the ad; any
        // single true flag suppresses it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId)&&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Still null when the first load has not finished or failed, and after an ad has
            // already been shown, so a tap in that window shows nothing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after showing so the same ad object is never shown twice; the
                // field stays null until the reload below succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden here, so if this reload fails the
                            // field stays null and no ad appears on later taps.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

    /**
     * This is a different file from "spWords"; it holds only the purchase and subscription flags
     * read below.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Application.MODE_PRIVATE);
    }

    /**
     * Returns false when the id was never stored, which counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeId) {
        return getPreferenceObject().getBoolean(subscribeId, false);
    }

    /**
     * Performs the same boolean lookup in the same file as getSubscribeItemValueFromPref, with the
     * same false default.
     */
    public boolean getPurchaseItemValueFromPref(String proId) {
        return getPreferenceObject().getBoolean(proId, false);
    }

}
