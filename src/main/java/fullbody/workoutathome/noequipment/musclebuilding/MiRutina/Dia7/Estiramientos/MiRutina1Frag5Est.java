/*
 * Shows a single-column list of ten stretching exercises. A tap writes the chosen entry's nine
 * fields to the spWords preferences, starts WordActivity and then may show an interstitial ad.
 * onCreateView requests the ad, wires the RecyclerView with this fragment as the adapter's
 * listener, and fills wordsList in display order. mInterstitialAd links the asynchronous load
 * callback to mostrarAnuncioInt, which shows the ad only when all four purchase flags in
 * MyPrf2023_1 read false.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerAdapter5.ClickListener delivers taps; the position indexes wordsList without
 * translation.
 */
public class MiRutina1Frag5Est extends Fragment implements RecyclerAdapter5.ClickListener {

    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * Recreated in every onCreateView; the same object is given to the adapter and filled by
     * prepareWordsList.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Points at spWords; each tap overwrites the same keys, so only the latest choice is kept.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null before the first successful load, after a failed one, and after each show, in which
     * case no ad appears.
     */
    private InterstitialAd mInterstitialAd;

    private static final String PrfItem = "MyPrf2023_1";
    /**
     * Mode 0 equals Context.MODE_PRIVATE; getActivity() makes this usable only while the fragment
     * is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences(PrfItem, 0);
    }
    /**
     * Returns false for a missing key, so any flag never stored leaves ads on.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Identical lookup used for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key1) {
        return getPreferenceObject().getBoolean(key1, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //**** AD ****
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The request is built right after initialize is called, without waiting for its empty
        // completion callback.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loaded on each view creation and after each show; an early tap before the callback
        // shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
        //**** AD FIN ****

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = root.findViewById(R.id.reciclador);
        // The list is handed over while still empty and filled by prepareWordsList below.
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Makes taps call itemClicked on this fragment.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Span count 1 gives a one-column layout.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Adds ten entries; their order defines the positions used in itemClicked.
        prepareWordsList();

        return root;
    }

    @Override
    public void itemClicked(View view, int position) {
        // No bounds check, so the position must come from the adapter that shares this list.
        Word word = wordsList.get(position);
        int word1 = word.getWord();
        int partOfSpeech1 = word.getPartOfSpeech();
        String gif1 = word.getGif();
        int texto1 = word.getTexto();
        String notas1 = word.getNotas();
        String video1 = word.getVideo();
        String reps1 = word.getReps();
        String series1 = word.getSeries();
        String peso1 = word.getPeso();

        // The keys match those of MiRutina1Frag4Est, so the last tap in either fragment wins.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word1);
        mEditor.putInt("pos", partOfSpeech1);
        mEditor.putString("gif", gif1);
        mEditor.putInt("texto", texto1);
        mEditor.putString("notas", notas1);
        mEditor.putString("video", video1);
        mEditor.putString("reps", reps1);
        mEditor.putString("series", series1);
        mEditor.putString("peso", peso1);
        // commit() blocks until written, so the values exist before WordActivity starts.
        mEditor.commit();

        Intent execute = new Intent(getContext(), WordActivity.class);
        startActivity(execute);
        // Called once per tap after the activity launch, even when no ad is loaded.
        mostrarAnuncioInt();
    }

    /**
     * Each Word uses the Videos, R.string, Gifs and Desc entries of one number, the musculo_7
     * string, and four tags formed as D7_M5_Est_6_ plus Notas, Reps, Series or Peso and the
     * number. For exercise 26 the Peso tag is D7_M5_Est_6_Peso_26.
     */
    private void prepareWordsList() {

        //Eje 06
        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, Gifs.est_06, R.string.Desc_est_06, "D7_M5_Est_6_Notas_06", "D7_M5_Est_6_Reps_06", "D7_M5_Est_6_Series_06", "D7_M5_Est_6_Peso_06");
        // Exercise 06 becomes position 0 and exercise 64 position 9.
        wordsList.add(word);

        //Eje 26
        Word word2 = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, Gifs.est_26, R.string.Desc_est_26, "D7_M5_Est_6_Notas_26", "D7_M5_Est_6_Reps_26", "D7_M5_Est_6_Series_26", "D7_M5_Est_6_Peso_26");
        wordsList.add(word2);

        //Eje 27
        Word word3 = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, Gifs.est_27, R.string.Desc_est_27, "D7_M5_Est_6_Notas_27", "D7_M5_Est_6_Reps_27", "D7_M5_Est_6_Series_27", "D7_M5_Est_6_Peso_27");
        wordsList.add(word3);

        //Eje 31
        Word word4 = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, Gifs.est_31, R.string.Desc_est_31, "D7_M5_Est_6_Notas_31", "D7_M5_Est_6_Reps_31", "D7_M5_Est_6_Series_31", "D7_M5_Est_6_Peso_31");
        wordsList.add(word4);

        //Eje 32
        Word word5 = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, Gifs.est_32, R.string.Desc_est_32, "D7_M5_Est_6_Notas_32", "D7_M5_Est_6_Reps_32", "D7_M5_Est_6_Series_32", "D7_M5_Est_6_Peso_32");
        wordsList.add(word5);

        //Eje 39
        Word word6 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, Gifs.est_39, R.string.Desc_est_39, "D7_M5_Est_6_Notas_39", "D7_M5_Est_6_Reps_39", "D7_M5_Est_6_Series_39", "D7_M5_Est_6_Peso_39");
        wordsList.add(word6);

        //Eje 45
        Word word7 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, Gifs.est_45, R.string.Desc_est_45, "D7_M5_Est_6_Notas_45", "D7_M5_Est_6_Reps_45", "D7_M5_Est_6_Series_45", "D7_M5_Est_6_Peso_45");
        wordsList.add(word7);

        //Eje 46
        Word word8 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, Gifs.est_46, R.string.Desc_est_46, "D7_M5_Est_6_Notas_46", "D7_M5_Est_6_Reps_46", "D7_M5_Est_6_Series_46", "D7_M5_Est_6_Peso_46");
        wordsList.add(word8);

        //Eje 58
        Word word9 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, Gifs.est_58, R.string.Desc_est_58, "D7_M5_Est_6_Notas_58", "D7_M5_Est_6_Reps_58", "D7_M5_Est_6_Series_58", "D7_M5_Est_6_Peso_58");
        wordsList.add(word9);

        //Eje 64
        Word word10 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, Gifs.est_64, R.string.Desc_est_64, "D7_M5_Est_6_Notas_64", "D7_M5_Est_6_Reps_64", "D7_M5_Est_6_Series_64", "D7_M5_Est_6_Peso_64");
        wordsList.add(word10);

    }


    // **** AD FULL ****
    private void mostrarAnuncioInt() {
        //Mostramos el anuncio solo si no hay suscripción activa ni compra de 'Quitar anuncios' hecha
        if (
                (!getSubscribeItemValueFromPref(SubsActivity.monthlyId))
                        && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId))
                        && (!getSubscribeItemValueFromPref(SubsActivity.yearlyId))
                        && (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            // With no ad ready, nothing is shown and no reload is started here; a new load waits
            // for the next onCreateView.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Set to null immediately, so a quick second tap shows nothing until the new load
                // succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Only the success path is handled, so a failed reload leaves the
                                // field null.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
    // **** AD FULL FIN ****
}
