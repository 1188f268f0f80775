/*
 * A fragment that shows a single-column list of twelve fixed entries and, when one is tapped,
 * passes that entry to WordActivity through shared preferences. onCreateView inflates the layout,
 * starts an interstitial ad load, makes this fragment the RecyclerAdapter5 click listener and then
 * fills wordsList. itemClicked looks up the tapped Word by the adapter's position, writes its nine
 * values under fixed keys in the "spWords" file, starts WordActivity and then may show the ad. The
 * ad is skipped when any of four flags in a second preferences file is true. mInterstitialAd holds
 * at most one loaded ad, which is cleared after each show and refilled by a new load.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {

    /**
     * itemClicked indexes this list with the adapter's position, so the adapter's positions must
     * follow the order in which prepareWordsList adds entries.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;
    private RecyclerView mRecyclerView;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Holds the one ready interstitial. It is null before the first load finishes, after a failed
     * load, and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both lookups below read this same file. A key that was never written reads as false, so with
     * no stored flags ads stay on.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }


    public MiRutina1Frag5() {
    }

    /**
     * A fresh ad load starts each time the view is created, and its callback overwrites whatever
     * ad the field already holds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);


        //ANUNCIO
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The initialization result is ignored, and the load below is issued right away
            // without waiting for this callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load, taps show no ad until a later load succeeds.
                        mInterstitialAd = null;
                    }
                });


        // This file is separate from the one that holds the purchase flags. Each tap overwrites
        // the selected entry here.
        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        wordsList = new ArrayList<Word>();
        mRecyclerView =(RecyclerView) rootview.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        // Declares that changes to the items never resize the RecyclerView itself, so it can skip
        // re-measuring its own bounds.
        mRecyclerView.setHasFixedSize(true);
        // Registering this fragment is what routes taps back to itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the items out in one column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Entries are added after setAdapter. The adapter was given this same list reference when
        // it was constructed.
        prepareWordsList();

        return rootview;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter. A value outside 0 to 11 makes get throw
        // IndexOutOfBoundsException.
        Word clickedItem = wordsList.get(position);

        final int word=clickedItem.getWord();
        final int partOfSpeech=clickedItem.getPartOfSpeech();
        final String gif=clickedItem.getGif();
        final int texto=clickedItem.getTexto();
        final String notas=clickedItem.getNotas();
        final String video=clickedItem.getVideo();
        final String reps=clickedItem.getReps();
        final String series=clickedItem.getSeries();
        final String peso=clickedItem.getPeso();

        // Every key is written on each tap, so the file only ever keeps the last entry tapped.
        mEditor=mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously, so the values are stored before WordActivity is launched on
        // the next line.
        mEditor.commit();

        // The activity is started first, and the ad check runs afterwards within the same tap.
        startActivity(new Intent(getContext(), WordActivity.class));

        //ANUNCIO
        mostrarAnuncioInt();
    }

    /**
     * Adds twelve entries in a fixed order, each with R.string.musculo_7 and four keys that share
     * a prefix and end in a running number from 39 to 50. For example, the first entry gets
     * D1_M7_Notas_39 and the last gets D1_M7_Peso_50.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.z02, R.string.z02, R.string.musculo_7, Gifs.z02,R.string.Desc_z02, "D1_M7_Notas_39", "D1_M7_Reps_39", "D1_M7_Series_39", "D1_M7_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03, R.string.musculo_7, Gifs.z03,R.string.Desc_z03, "D1_M7_Notas_40", "D1_M7_Reps_40", "D1_M7_Series_40", "D1_M7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_7, Gifs.z08,R.string.Desc_z08, "D1_M7_Notas_41", "D1_M7_Reps_41", "D1_M7_Series_41", "D1_M7_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_7, Gifs.z15,R.string.Desc_z15, "D1_M7_Notas_42", "D1_M7_Reps_42", "D1_M7_Series_42", "D1_M7_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_7, Gifs.z22,R.string.Desc_z22, "D1_M7_Notas_43", "D1_M7_Reps_43", "D1_M7_Series_43", "D1_M7_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_7, Gifs.z34,R.string.Desc_z34, "D1_M7_Notas_44", "D1_M7_Reps_44", "D1_M7_Series_44", "D1_M7_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_7, Gifs.z88,R.string.Desc_z88, "D1_M7_Notas_45", "D1_M7_Reps_45", "D1_M7_Series_45", "D1_M7_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_7, Gifs.z89,R.string.Desc_z89, "D1_M7_Notas_46", "D1_M7_Reps_46", "D1_M7_Series_46", "D1_M7_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_7, Gifs.z91,R.string.Desc_z91, "D1_M7_Notas_47", "D1_M7_Reps_47", "D1_M7_Series_47", "D1_M7_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z93, R.string.z93, R.string.musculo_7, Gifs.z93,R.string.Desc_z93, "D1_M7_Notas_48", "D1_M7_Reps_48", "D1_M7_Series_48", "D1_M7_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_7, Gifs.z101,R.string.Desc_z101, "D1_M7_Notas_49", "D1_M7_Reps_49", "D1_M7_Series_49", "D1_M7_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_7, Gifs.z105,R.string.Desc_z105, "D1_M7_Notas_50", "D1_M7_Reps_50", "D1_M7_Series_50", "D1_M7_Peso_50");
        wordsList.add(word);

    }

    ///ANUNCIOS
    private void mostrarAnuncioInt() {
        // An ad is shown only when all four flags read false. If any one is stored as true, for
        // example the yearly one, the whole block is skipped.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // When no ad is loaded, the tap shows nothing and no new load starts here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show keeps a later tap from showing the same ad
                // object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here, so if this load fails the field stays
                            // null.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
