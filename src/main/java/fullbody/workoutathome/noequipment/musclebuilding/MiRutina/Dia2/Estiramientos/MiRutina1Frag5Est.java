/*
 * Lists ten stretching entries in one column and, when one is tapped, writes its nine fields to
 * the "spWords" preferences and opens WordActivity. onCreateView begins loading an interstitial,
 * fills wordsList and makes this fragment the RecyclerAdapter5 click listener. itemClicked then
 * hands off to mostrarAnuncioInt, which checks the flags in "MyPrf2023_1" and shows and reloads
 * the ad only for users without a subscription or pro purchase. Every preference access needs an
 * attached activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls itemClicked with a position that is used directly as an index into wordsList.
 */
public class MiRutina1Frag5Est extends Fragment implements RecyclerAdapter5.ClickListener{
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * The index order matches the add order in prepareWordsList.
     */
    private List<Word> wordsList;
    /**
     * Null until the first load succeeds, and again from a show until the next successful load.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is the same as Context.MODE_PRIVATE.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        // Defaults to false, so an absent flag means ads are shown.
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        // Identical lookup to the subscription getter, kept under a separate name.
        return getPreferenceObject().getBoolean(key, false);
    }

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Nothing waits on this callback; the ad load is started right after it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starting here gives the ad time to arrive before the first tap; on failure the field is
        // null and that tap shows none.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;}
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;}});

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A fresh list on each view creation keeps prepareWordsList from appending a second copy.
        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span per row, so the grid behaves as a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return view;
    }

    /**
     * Overwrites whatever selection "spWords" held, then launches WordActivity and offers the ad.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word clickedWord = wordsList.get(position);

        int word = clickedWord.getWord();
        int pos = clickedWord.getPartOfSpeech();
        String gif = clickedWord.getGif();
        int texto = clickedWord.getTexto();
        String notas = clickedWord.getNotas();
        String video = clickedWord.getVideo();
        String reps = clickedWord.getReps();
        String series = clickedWord.getSeries();
        String peso = clickedWord.getPeso();

        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word).putInt("pos", pos).putString("gif", gif).putInt("texto", texto).putString("notas", notas).putString("video", video);
        mEditor.putString("reps", reps).putString("series", series).putString("peso", peso);
        // Synchronous write, finished before the activity is started on the next line.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));
        // Runs after the launch request, so the activity starts regardless of the ad outcome.
        mostrarAnuncioInt();

    }

    private void prepareWordsList() {
        // Names follow the prefix D2_M5_Est_6_ plus Notas, Reps, Series or Peso plus the exercise
        // number; est_06 yields "D2_M5_Est_6_Reps_06", for example. Every entry uses musculo_7.
        Word callBackDate = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, Gifs.est_06, R.string.Desc_est_06, "D2_M5_Est_6_Notas_06", "D2_M5_Est_6_Reps_06", "D2_M5_Est_6_Series_06", "D2_M5_Est_6_Peso_06");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, Gifs.est_26, R.string.Desc_est_26, "D2_M5_Est_6_Notas_26", "D2_M5_Est_6_Reps_26", "D2_M5_Est_6_Series_26", "D2_M5_Est_6_Peso_26");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, Gifs.est_27, R.string.Desc_est_27, "D2_M5_Est_6_Notas_27", "D2_M5_Est_6_Reps_27", "D2_M5_Est_6_Series_27", "D2_M5_Est_6_Peso_27");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, Gifs.est_31, R.string.Desc_est_31, "D2_M5_Est_6_Notas_31", "D2_M5_Est_6_Reps_31", "D2_M5_Est_6_Series_31", "D2_M5_Est_6_Peso_31");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, Gifs.est_32, R.string.Desc_est_32, "D2_M5_Est_6_Notas_32", "D2_M5_Est_6_Reps_32", "D2_M5_Est_6_Series_32", "D2_M5_Est_6_Peso_32");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, Gifs.est_39, R.string.Desc_est_39, "D2_M5_Est_6_Notas_39", "D2_M5_Est_6_Reps_39", "D2_M5_Est_6_Series_39", "D2_M5_Est_6_Peso_39");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, Gifs.est_45, R.string.Desc_est_45, "D2_M5_Est_6_Notas_45", "D2_M5_Est_6_Reps_45", "D2_M5_Est_6_Series_45", "D2_M5_Est_6_Peso_45");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, Gifs.est_46, R.string.Desc_est_46, "D2_M5_Est_6_Notas_46", "D2_M5_Est_6_Reps_46", "D2_M5_Est_6_Series_46", "D2_M5_Est_6_Peso_46");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, Gifs.est_58, R.string.Desc_est_58, "D2_M5_Est_6_Notas_58", "D2_M5_Est_6_Reps_58", "D2_M5_Est_6_Series_58", "D2_M5_Est_6_Peso_58");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, Gifs.est_64, R.string.Desc_est_64, "D2_M5_Est_6_Notas_64", "D2_M5_Est_6_Reps_64", "D2_M5_Est_6_Series_64", "D2_M5_Est_6_Peso_64");
        // Ten entries in all, positions 0 to 9.
        wordsList.add(callBackDate);
    }

    private void mostrarAnuncioInt() {
        // Any one of the four flags being true is enough to skip the ad entirely.
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)==true || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==true
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)==true || getPurchaseItemValueFromPref(SubsActivity.proId)==true){ }
        else {
            // With no ad ready, the tap passes silently and no reload is attempted.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Nulled first, so taps made while the next ad loads show nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // A failed reload is not handled, which leaves the field null
                                // until the view is created again.
                                mInterstitialAd = ad;
                            }
                        });
            }}
    }
}
