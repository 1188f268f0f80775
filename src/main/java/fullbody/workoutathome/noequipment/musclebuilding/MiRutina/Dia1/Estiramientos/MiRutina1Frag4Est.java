/*
 * Shows a single-column list of fourteen exercise entries. Tapping an entry stores its fields in
 * the "spWords" preferences and then opens WordActivity. onCreateView builds the list, registers
 * this fragment as the adapter's click listener and starts loading an interstitial ad into
 * mInterstitialAd. After each tap, mostrarAnuncioInt reads four purchase flags from the
 * "MyPrf2023_1" preferences. Only when all four are false is a loaded ad shown, cleared and
 * replaced by a new load.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Estiramientos;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreateView registers this fragment as the adapter's listener, and itemClicked treats the
 * position it receives as an index into wordsList.
 */
public class MiRutina1Frag4Est extends Fragment implements RecyclerAdapter4.ClickListener{

    /**
     * Holds at most one ready ad. The load callbacks set it, and mostrarAnuncioInt sets it back to
     * null right after showing it, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Rows in the order prepareWordsList adds them. A row's index here is the position itemClicked
     * receives.
     */
    private List<Word> wordsList;
    RecyclerAdapter4 mRecyclerAdapter;

    private SharedPreferences mSharedPreferences;
    /**
     * A fresh editor is taken from mSharedPreferences on every tap, and no other method uses this
     * field.
     */
    private SharedPreferences.Editor mEditor;

    private RecyclerView mRecyclerView;

    /**
     * getActivity() must be non-null here, which holds while the fragment is attached, as it is
     * when a tap is handled.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Activity.MODE_PRIVATE);
    }

    //obtener valor de la suscripcion de la preferencia
    public boolean getSubscribeItemValueFromPref(String itemName) {
        // A missing key reads as false, so a device with no stored flags counts as not subscribed
        // and gets ads; both getters read the same file with the same default, so they give the
        // same answer for the same key.
        boolean isBought = false;
        isBought = getPreferenceObject().getBoolean(itemName, false);
        return isBought;
    }

    //obtener valor de la compra de un item particular de las preferencias
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Inicializar anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, so the interstitial load below starts without
            // waiting for initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Anuncios intersticiales
        AdRequest mInterstitialAd1Request = new AdRequest.Builder().build();
        // Loads one interstitial per view creation and another after each show; the callback may
        // arrive after the user has already tapped an item.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), mInterstitialAd1Request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load the field stays null, so mostrarAnuncioInt neither
                        // shows an ad nor requests a new one; the next request happens only when
                        // onCreateView runs again.
                        mInterstitialAd = null;
                    }
                });

        // This file is separate from the purchase flags; every tap overwrites the same nine keys
        // here, so it only ever holds the latest selection.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Activity.MODE_PRIVATE);

        // A new list is made on each view creation, so returning to this fragment does not add the
        // fourteen entries twice.
        wordsList = new ArrayList<>();

        // ref the RecyclerView
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);

        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column with one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return rootView;
    }

    // ver cada item de la lista
    @Override
    public void itemClicked(View view, int position) {
        // position must lie in 0..size()-1 or get throws IndexOutOfBoundsException; for example,
        // position 0 picks the est_07 entry.
        Word selectedWord = wordsList.get(position);
        int word = selectedWord.getWord();
        int pos = selectedWord.getPartOfSpeech();
        String gif = selectedWord.getGif();
        int texto = selectedWord.getTexto();

        String notas = selectedWord.getNotas();
        String video = selectedWord.getVideo();
        //Para los details
        String reps = selectedWord.getReps();
        String series = selectedWord.getSeries();
        String peso = selectedWord.getPeso();

        // Nine values go under fixed keys. Tapping row 0 stores the est_07 entry's values,
        // including its "D1_M4_Est_5_..._07" strings, and replaces whatever the previous tap
        // wrote.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        //Para los details
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously and returns only after the write, so all nine values are
        // stored before startActivity runs; apply would finish the write in the background
        // instead.
        mEditor.commit();

        Intent wordDetailIntent = new Intent(getContext(), WordActivity.class);
        // The ad check comes after the detail screen has been started, so a tap always opens the
        // details whether or not an ad follows.
        startActivity(wordDetailIntent);

        // Anuncio Int
        mostrarAnuncioInt();
    }

    /**
     * Adds fourteen entries. Every entry passes R.string.musculo_6 and four strings of the form
     * "D1_M4_Est_5_<kind>_NN", where NN matches the est_NN constants in the same call. The order
     * of the add calls fixes the row positions: est_07 is at 0 and est_63 is at 13.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, Gifs.est_07, R.string.Desc_est_07, "D1_M4_Est_5_Notas_07", "D1_M4_Est_5_Reps_07", "D1_M4_Est_5_Series_07", "D1_M4_Est_5_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, Gifs.est_28, R.string.Desc_est_28, "D1_M4_Est_5_Notas_28", "D1_M4_Est_5_Reps_28", "D1_M4_Est_5_Series_28", "D1_M4_Est_5_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, Gifs.est_29, R.string.Desc_est_29, "D1_M4_Est_5_Notas_29", "D1_M4_Est_5_Reps_29", "D1_M4_Est_5_Series_29", "D1_M4_Est_5_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, Gifs.est_33, R.string.Desc_est_33, "D1_M4_Est_5_Notas_33", "D1_M4_Est_5_Reps_33", "D1_M4_Est_5_Series_33", "D1_M4_Est_5_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, Gifs.est_34, R.string.Desc_est_34, "D1_M4_Est_5_Notas_34", "D1_M4_Est_5_Reps_34", "D1_M4_Est_5_Series_34", "D1_M4_Est_5_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, Gifs.est_35, R.string.Desc_est_35, "D1_M4_Est_5_Notas_35", "D1_M4_Est_5_Reps_35", "D1_M4_Est_5_Series_35", "D1_M4_Est_5_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, Gifs.est_36, R.string.Desc_est_36, "D1_M4_Est_5_Notas_36", "D1_M4_Est_5_Reps_36", "D1_M4_Est_5_Series_36", "D1_M4_Est_5_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, Gifs.est_37, R.string.Desc_est_37, "D1_M4_Est_5_Notas_37", "D1_M4_Est_5_Reps_37", "D1_M4_Est_5_Series_37", "D1_M4_Est_5_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, Gifs.est_38, R.string.Desc_est_38, "D1_M4_Est_5_Notas_38", "D1_M4_Est_5_Reps_38", "D1_M4_Est_5_Series_38", "D1_M4_Est_5_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, Gifs.est_43, R.string.Desc_est_43, "D1_M4_Est_5_Notas_43", "D1_M4_Est_5_Reps_43", "D1_M4_Est_5_Series_43", "D1_M4_Est_5_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, Gifs.est_44, R.string.Desc_est_44, "D1_M4_Est_5_Notas_44", "D1_M4_Est_5_Reps_44", "D1_M4_Est_5_Series_44", "D1_M4_Est_5_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, Gifs.est_56, R.string.Desc_est_56, "D1_M4_Est_5_Notas_56", "D1_M4_Est_5_Reps_56", "D1_M4_Est_5_Series_56", "D1_M4_Est_5_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, Gifs.est_57, R.string.Desc_est_57, "D1_M4_Est_5_Notas_57", "D1_M4_Est_5_Reps_57", "D1_M4_Est_5_Series_57", "D1_M4_Est_5_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, Gifs.est_63, R.string.Desc_est_63, "D1_M4_Est_5_Notas_63", "D1_M4_Est_5_Reps_63", "D1_M4_Est_5_Series_63", "D1_M4_Est_5_Peso_63");
        wordsList.add(word);
    }

    /**
     * Runs on every tap. The four flags are OR-ed, so any one true value, such as proId alone,
     * suppresses ads; an ad is considered only when all four read false.
     */
    private void mostrarAnuncioInt() {
        //Si el usuario no tiene un plan recurrente activo ni ha comprado la version pro le aparecen los anuncios
        if(!( getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))){
            // Null when no ad has finished loading yet, when the last load failed, or just after a
            // show while the next ad is still loading; in each case the tap shows nothing.
            if (mInterstitialAd != null){
                // The ad object is cleared after showing and a new load is requested here, so
                // a later tap can show a fresh ad.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Only success is handled. On failure the field keeps the null set
                                // just before this load.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
