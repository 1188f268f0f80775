/*
 * Shows a one-column list of twelve exercise entries and, when one is tapped, saves that entry's
 * fields to the "spWords" preferences, opens WordActivity and may show an interstitial ad.
 * onCreateView starts the Mobile Ads SDK, requests a first interstitial, connects the RecyclerView
 * to this fragment as its click listener and fills wordsList. itemClicked reads the tapped Word by
 * position, writes it out, starts the activity and then calls mostrarAnuncioInt. The ad field is
 * shared between the load callbacks and mostrarAnuncioInt: a loaded ad is kept until it is shown,
 * then cleared and replaced by a new load. Ads are skipped whenever any of four purchase flags in
 * "MyPrf2023_1" is true.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as RecyclerAdapter5's click listener; onCreateView registers it with setListener, so row
 * taps arrive in itemClicked.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener{

    private RecyclerView mRecyclerView;
    /**
     * Package-private adapter over wordsList, created anew each time onCreateView runs.
     */
    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * Holds the twelve Word entries in display order; itemClicked indexes it directly with the
     * adapter position.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on every tap and used only inside itemClicked.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain a RecyclerView with id reciclador, which is looked up below.
        final View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);

        // The completion callback is empty, so nothing waits for initialization; the interstitial
        // load is issued right after it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads in the background; until a callback fires, the ad field stays null and
        // mostrarAnuncioInt shows nothing.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    // After a failure the field stays null, and mostrarAnuncioInt starts a new
                    // load only after it has shown an ad.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        // The same file name is opened each time, so every tap overwrites the previous entry's
        // keys.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(),wordsList);
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relaying out the container.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one full-width column, which works as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Adds the rows in a fixed order that itemClicked relies on when it maps a position back
        // to a Word.
        prepareWordsList();
        return v;
    }

    @Override
    public void itemClicked(View view, int position) {

            // The position must lie within 0..11 for this list; any other value makes get throw
            // IndexOutOfBoundsException.
            Word word = wordsList.get(position);
            int wordText = word.getWord();
            int myImageView = word.getPartOfSpeech();
            String textGif = word.getGif();
            int textDesc = word.getTexto();
            String textNotas = word.getNotas();
            String textYoutube = word.getVideo();
            String textReps = word.getReps();
            String textSeries = word.getSeries();
            String textPeso = word.getPeso();

            // Stores nine values under fixed keys: three ints from getWord, getPartOfSpeech and
            // getTexto, and six strings.
            mEditor = mSharedPreferences.edit();
            mEditor.putInt("word", wordText);
            mEditor.putInt("pos", myImageView);
            mEditor.putString("gif", textGif);
            mEditor.putInt("texto", textDesc);
            mEditor.putString("notas", textNotas);
            mEditor.putString("video", textYoutube);
            mEditor.putString("reps", textReps);
            mEditor.putString("series", textSeries);
            mEditor.putString("peso", textPeso);
            // commit writes synchronously and returns only after the write, so the values are
            // stored before the activity below is started.
            mEditor.commit();

            // The Intent carries no extras; the tapped entry travels only through the "spWords"
            // preferences written above.
            Intent i = new Intent(getContext(), WordActivity.class);
            startActivity(i);
            // Called after startActivity, so the ad decision comes only once the entry is stored
            // and the launch has been requested.
            mostrarAnuncioInt();
    }
    /**
     * Builds twelve entries, all with R.string.musculo_7 as the third argument; the number at the
     * end of the four trailing strings runs from 39 up to 50, one value per entry.
     */
    private void prepareWordsList() {

        // Becomes index 0, so a tap on the top row gives position 0 and reads this entry.
        Word word1 = new Word(Videos.z02, R.string.z02, R.string.musculo_7, Gifs.z02, R.string.Desc_z02, "D4_M7_Notas_39", "D4_M7_Reps_39", "D4_M7_Series_39", "D4_M7_Peso_39");
        wordsList.add(word1);

        Word word2 = new Word(Videos.z03, R.string.z03, R.string.musculo_7, Gifs.z03, R.string.Desc_z03, "D4_M7_Notas_40", "D4_M7_Reps_40", "D4_M7_Series_40", "D4_M7_Peso_40");
        wordsList.add(word2);

        Word word3 = new Word(Videos.z08, R.string.z08, R.string.musculo_7, Gifs.z08, R.string.Desc_z08, "D4_M7_Notas_41", "D4_M7_Reps_41", "D4_M7_Series_41", "D4_M7_Peso_41");
        wordsList.add(word3);

        Word word4 = new Word(Videos.z15, R.string.z15, R.string.musculo_7, Gifs.z15, R.string.Desc_z15, "D4_M7_Notas_42", "D4_M7_Reps_42", "D4_M7_Series_42", "D4_M7_Peso_42");
        wordsList.add(word4);

        Word word5 = new Word(Videos.z22, R.string.z22, R.string.musculo_7, Gifs.z22, R.string.Desc_z22, "D4_M7_Notas_43", "D4_M7_Reps_43", "D4_M7_Series_43", "D4_M7_Peso_43");
        wordsList.add(word5);

        Word word6 = new Word(Videos.z34, R.string.z34, R.string.musculo_7, Gifs.z34, R.string.Desc_z34, "D4_M7_Notas_44", "D4_M7_Reps_44", "D4_M7_Series_44", "D4_M7_Peso_44");
        wordsList.add(word6);

        Word word7 = new Word(Videos.z88, R.string.z88, R.string.musculo_7, Gifs.z88, R.string.Desc_z88, "D4_M7_Notas_45", "D4_M7_Reps_45", "D4_M7_Series_45", "D4_M7_Peso_45");
        wordsList.add(word7);

        Word word8 = new Word(Videos.z89, R.string.z89, R.string.musculo_7, Gifs.z89, R.string.Desc_z89, "D4_M7_Notas_46", "D4_M7_Reps_46", "D4_M7_Series_46", "D4_M7_Peso_46");
        wordsList.add(word8);

        Word word9 = new Word(Videos.z91, R.string.z91, R.string.musculo_7, Gifs.z91, R.string.Desc_z91, "D4_M7_Notas_47", "D4_M7_Reps_47", "D4_M7_Series_47", "D4_M7_Peso_47");
        wordsList.add(word9);

        Word word10 = new Word(Videos.z93, R.string.z93, R.string.musculo_7, Gifs.z93, R.string.Desc_z93, "D4_M7_Notas_48", "D4_M7_Reps_48", "D4_M7_Series_48", "D4_M7_Peso_48");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z101, R.string.z101, R.string.musculo_7, Gifs.z101, R.string.Desc_z101, "D4_M7_Notas_49", "D4_M7_Reps_49", "D4_M7_Series_49", "D4_M7_Peso_49");
        wordsList.add(word11);

        Word word12 = new Word(Videos.z105, R.string.z105, R.string.musculo_7, Gifs.z105, R.string.Desc_z105, "D4_M7_Notas_50", "D4_M7_Reps_50", "D4_M7_Series_50", "D4_M7_Peso_50");
        wordsList.add(word12);
    }    private InterstitialAd mInterstitialAd;
    /**
     * Opens the purchase-state preferences; getActivity must be non-null, so this works only while
     * the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        //Nombre del archivo que almacena las preferencias es "MyPrf2023_1" en este caso
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key was never stored, so a user with no saved flags counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file with the same default as the subscription getter; only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    private void mostrarAnuncioInt() {
        // Ads run only if all four flags are false; with monthly and biyearly false but yearly
        // true, everything is skipped, including the reload below.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null means no ad has loaded yet or the last one was already shown; in that case
            // nothing is shown and no load starts.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so the same ad object is never shown twice.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here; the field stays null until this
                            // callback sets it.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
