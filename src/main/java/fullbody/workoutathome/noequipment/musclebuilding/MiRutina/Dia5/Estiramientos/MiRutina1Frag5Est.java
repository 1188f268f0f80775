/*
 * Shows a one-column list of ten stretching exercises and works the same way as its sibling list.
 * A tap saves the chosen exercise's nine fields to "spWords", opens WordActivity, and may then
 * show an interstitial. The ad is loaded in onCreateView and is shown only when none of the four
 * subscription or purchase flags in "MyPrf2023_1" is true. Each time an ad is shown, another load
 * starts for the next tap.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag5Est extends Fragment implements RecyclerAdapter5.ClickListener {

    /**
     * Row order on screen equals index order here; itemClicked relies on that to find the tapped
     * exercise.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until the first load succeeds, after it fails, and between showing an ad and the
     * replacement finishing loading.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Needs an attached activity; getActivity() is dereferenced with no null check.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", getActivity().MODE_PRIVATE);
    }
    /**
     * Defaults to false, so a flag that was never written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){ return getPreferenceObject().getBoolean(key, false);}
    public boolean getPurchaseItemValueFromPref(String key){ return getPreferenceObject().getBoolean(key, false);}
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
     
        // The listener is empty; nothing waits for initialization before the load that follows.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Runs in the background; taps that arrive before onAdLoaded find no ad and skip it.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
        });

        // Used only for handing the tapped exercise's fields over; the purchase flags live in
        // "MyPrf2023_1".
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(MiRutina1Frag5Est.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // One span makes the grid behave as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Populates the list the adapter was constructed with; this happens before onCreateView
        // returns.
        prepareWordsList();

        return v;
    }
    @Override
    public void itemClicked(View view, int position) {
        //Mostrar la descripcion del musculo
        Word clickedWord = wordsList.get(position);
        int clickedWord2 = clickedWord.getWord();
        int partOfS = clickedWord.getPartOfSpeech();
        String pesoo = clickedWord.getGif();
        int pesooo = clickedWord.getTexto();
        String pesooo2 = clickedWord.getNotas();
        String pesooo5 = clickedWord.getVideo();
        String pesooo3 = clickedWord.getReps();
        String pesooo4 = clickedWord.getSeries();
        String pesooo6 = clickedWord.getPeso();
        // The nine keys are fixed, so each tap replaces the values saved by the previous one.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", clickedWord2);
        mEditor.putInt("pos", partOfS);
        mEditor.putString("gif", pesoo);
        mEditor.putInt("texto", pesooo);
        mEditor.putString("notas", pesooo2);
        mEditor.putString("video", pesooo5);
        mEditor.putString("reps", pesooo3);
        mEditor.putString("series", pesooo4);
        mEditor.putString("peso", pesooo6);
        // Synchronous write, completed before startActivity on the following line.
        mEditor.commit();
        Intent myIntent = new Intent(getContext(), WordActivity.class);
        startActivity(myIntent);

        // Called after the activity is launched, so an ad covers the new screen rather than this
        // list.
        mostrarAnuncioInt();
    }
    private void prepareWordsList() {
        // All ten entries share musculo_7; each one's number appears in its Videos, Gifs and
        // string constants and as the suffix of its four keys, for example est_06 with keys ending
        // in _06.
        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, Gifs.est_06, R.string.Desc_est_06, "D5_M5_Est_6_Notas_06", "D5_M5_Est_6_Reps_06", "D5_M5_Est_6_Series_06", "D5_M5_Est_6_Peso_06");
        wordsList.add(word);
        word = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, Gifs.est_26, R.string.Desc_est_26, "D5_M5_Est_6_Notas_26", "D5_M5_Est_6_Reps_26", "D5_M5_Est_6_Series_26", "D5_M5_Est_6_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, Gifs.est_27, R.string.Desc_est_27, "D5_M5_Est_6_Notas_27", "D5_M5_Est_6_Reps_27", "D5_M5_Est_6_Series_27", "D5_M5_Est_6_Peso_27");
        wordsList.add(word);
        word = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, Gifs.est_31, R.string.Desc_est_31, "D5_M5_Est_6_Notas_31", "D5_M5_Est_6_Reps_31", "D5_M5_Est_6_Series_31", "D5_M5_Est_6_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, Gifs.est_32, R.string.Desc_est_32, "D5_M5_Est_6_Notas_32", "D5_M5_Est_6_Reps_32", "D5_M5_Est_6_Series_32", "D5_M5_Est_6_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, Gifs.est_39, R.string.Desc_est_39, "D5_M5_Est_6_Notas_39", "D5_M5_Est_6_Reps_39", "D5_M5_Est_6_Series_39", "D5_M5_Est_6_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, Gifs.est_45, R.string.Desc_est_45, "D5_M5_Est_6_Notas_45", "D5_M5_Est_6_Reps_45", "D5_M5_Est_6_Series_45", "D5_M5_Est_6_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, Gifs.est_46, R.string.Desc_est_46, "D5_M5_Est_6_Notas_46", "D5_M5_Est_6_Reps_46", "D5_M5_Est_6_Series_46", "D5_M5_Est_6_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, Gifs.est_58, R.string.Desc_est_58, "D5_M5_Est_6_Notas_58", "D5_M5_Est_6_Reps_58", "D5_M5_Est_6_Series_58", "D5_M5_Est_6_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, Gifs.est_64, R.string.Desc_est_64, "D5_M5_Est_6_Notas_64", "D5_M5_Est_6_Reps_64", "D5_M5_Est_6_Series_64", "D5_M5_Est_6_Peso_64");
        wordsList.add(word);
    }

    private void mostrarAnuncioInt(){
        // All four checks must read false for an ad to be shown; any single true flag suppresses
        // it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // If nothing is loaded, no ad is shown and no load is retried here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Nulled immediately so a later tap cannot reuse the ad that was just shown.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled; a failed reload leaves the field null until
                            // the view is created again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
