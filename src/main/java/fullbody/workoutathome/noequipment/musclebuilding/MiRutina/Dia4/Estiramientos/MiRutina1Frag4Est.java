/*
 * Shows a fixed list of fourteen stretching exercises in a one-column RecyclerView and handles
 * taps on them. onCreateView starts ad setup, requests an interstitial, builds the list and
 * registers this fragment as the adapter's click listener. prepareWordsList fills wordsList, which
 * itemClicked later indexes by the tapped position. A tap copies the chosen Word's fields into the
 * spWords preferences, opens WordActivity and then calls mostrarAnuncioInt. mInterstitialAd is
 * shared between the load callbacks and mostrarAnuncioInt, and the ad is skipped when any
 * subscription or purchase flag in MyPrf2023_1 is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Estiramientos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerAdapter4.ClickListener so the adapter reports taps back through itemClicked
 * with the row position.
 */
public class MiRutina1Frag4Est extends Fragment implements RecyclerAdapter4.ClickListener {

    //Anuncios Intersticial
    private InterstitialAd mInterstitialAd;

    /**
     * Created empty in onCreateView and filled once by prepareWordsList. Adapter positions are
     * used as indexes into it, so its order must match the order the adapter shows.
     */
    private List<Word> wordsList;
    RecyclerAdapter4 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Points to the spWords file and is set in onCreateView. itemClicked relies on it already
     * being set.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every tap.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Opens the MyPrf2023_1 file that holds the purchase flags. It goes through getActivity(), so
     * it needs the fragment to be attached.
     */
    private SharedPreferences getPreferenceObject() {
        return this.getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored boolean for a subscription id, or false when the key is absent, so a
     * missing entry counts as no subscription.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    /**
     * Same lookup as the subscription check, used for the one-time purchase id; an absent key also
     * gives false.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The false argument leaves the view unattached, because the fragment manager adds the
        // returned view itself.
        View vista =  inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Inicialización de anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Empty callback: nothing waits for initialization, and the load below is issued
            // straight away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Anuncios pantalla completa
        AdRequest adRequest = new AdRequest.Builder().build();

        // The result arrives later through the callback. Until it does, mInterstitialAd stays null
        // and a tap shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failure the field stays null, so later taps show no ad until
                        // onCreateView runs again and makes a new request.
                        mInterstitialAd = null;
                    }
                });



        //SharedPreferences donde se guarda el ejercicio seleccionado antes de abrir WordActivity
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        //lista de palabras
        wordsList = new ArrayList<>();
        //mRecyclerView, se hace referencia en el id del Recycler view del layout fragment_ejercicio_mirutina
        // R. es para recurso
        mRecyclerView = vista.findViewById(R.id.reciclador);
        //mRecyclerAdapter es para acceder a los metodos definidos con RecyclerAdapter
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);

        // Without this, taps never reach itemClicked.
        mRecyclerAdapter.setListener(this);
        //con DefaultItemAnimator se animan los cambios de elementos del listado
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //GridLayoutManager es lo que mostrará el layout del recyclerView
        //Con una sola columna los elementos quedan en vertical
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached but before the view is returned, so the list is full
        // before the RecyclerView first lays out.
        prepareWordsList();

        return vista;
    }


    @Override
    public void itemClicked(View view, int position) {
        // The adapter's position is used directly as an index. With fourteen entries, valid values
        // are 0 to 13, and anything else throws IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        Integer one = word.getWord();
        Integer two = word.getPartOfSpeech();
        String tres = word.getGif();
        Integer notas1 = word.getTexto();
        String notas2 = word.getNotas();
        String notas3 = word.getVideo();
        String repsSt = word.getReps();
        String seriesSt = word.getSeries();
        String pesoSt = word.getPeso();

        // Each tap overwrites the same nine keys, so they hold only the last tapped exercise.
        mEditor = mSharedPreferences.edit();

        /** store the selected exercise data */
        mEditor.putInt("word", one);
        // one, two and notas1 are Integer objects that putInt unboxes, so a null from those Word
        // getters would throw NullPointerException here.
        mEditor.putInt("pos", two);
        mEditor.putString("gif", tres);
        mEditor.putInt("texto", notas1);
        mEditor.putString("notas", notas2);
        mEditor.putString("video", notas3);
        mEditor.putString("reps", repsSt);
        mEditor.putString("series", seriesSt);
        mEditor.putString("peso", pesoSt);
        // commit writes synchronously, so the values are stored before WordActivity is started
        // below. apply would return before the write finished.
        mEditor.commit();


        //starting new activity
        Intent intent = new Intent(getContext(), WordActivity.class);
        // The activity starts before the ad check, so the tap opens the exercise whether or not an
        // ad follows.
        startActivity(intent);

        // Mostrar anuncio al pulsar el elemento
        mostrarAnuncioInt();
    }



    // Lista de estiramientos

    private void prepareWordsList() {

        // Each entry pairs the musculo_6 string with the Videos, R.string, Gifs and Desc constants
        // for one exercise number. Its four string arguments share the D4_M4_Est_5 prefix and end
        // in that same number. Insertion order is the row order and the index itemClicked uses.
        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, Gifs.est_07, R.string.Desc_est_07, "D4_M4_Est_5_Notas_07", "D4_M4_Est_5_Reps_07", "D4_M4_Est_5_Series_07", "D4_M4_Est_5_Peso_07");
        wordsList.add(word);
        Word word1 = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, Gifs.est_28, R.string.Desc_est_28, "D4_M4_Est_5_Notas_28", "D4_M4_Est_5_Reps_28", "D4_M4_Est_5_Series_28", "D4_M4_Est_5_Peso_28");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, Gifs.est_29, R.string.Desc_est_29, "D4_M4_Est_5_Notas_29", "D4_M4_Est_5_Reps_29", "D4_M4_Est_5_Series_29", "D4_M4_Est_5_Peso_29");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, Gifs.est_33, R.string.Desc_est_33, "D4_M4_Est_5_Notas_33", "D4_M4_Est_5_Reps_33", "D4_M4_Est_5_Series_33", "D4_M4_Est_5_Peso_33");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, Gifs.est_34, R.string.Desc_est_34, "D4_M4_Est_5_Notas_34", "D4_M4_Est_5_Reps_34", "D4_M4_Est_5_Series_34", "D4_M4_Est_5_Peso_34");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, Gifs.est_35, R.string.Desc_est_35, "D4_M4_Est_5_Notas_35", "D4_M4_Est_5_Reps_35", "D4_M4_Est_5_Series_35", "D4_M4_Est_5_Peso_35");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, Gifs.est_36, R.string.Desc_est_36, "D4_M4_Est_5_Notas_36", "D4_M4_Est_5_Reps_36", "D4_M4_Est_5_Series_36", "D4_M4_Est_5_Peso_36");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, Gifs.est_37, R.string.Desc_est_37,  "D4_M4_Est_5_Notas_37", "D4_M4_Est_5_Reps_37", "D4_M4_Est_5_Series_37", "D4_M4_Est_5_Peso_37");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, Gifs.est_38, R.string.Desc_est_38, "D4_M4_Est_5_Notas_38", "D4_M4_Est_5_Reps_38", "D4_M4_Est_5_Series_38", "D4_M4_Est_5_Peso_38");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, Gifs.est_43, R.string.Desc_est_43, "D4_M4_Est_5_Notas_43", "D4_M4_Est_5_Reps_43", "D4_M4_Est_5_Series_43", "D4_M4_Est_5_Peso_43");
        wordsList.add(word9);
        Word word10 = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, Gifs.est_44, R.string.Desc_est_44, "D4_M4_Est_5_Notas_44", "D4_M4_Est_5_Reps_44", "D4_M4_Est_5_Series_44", "D4_M4_Est_5_Peso_44");
        wordsList.add(word10);
        Word word11 = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, Gifs.est_56, R.string.Desc_est_56, "D4_M4_Est_5_Notas_56", "D4_M4_Est_5_Reps_56", "D4_M4_Est_5_Series_56", "D4_M4_Est_5_Peso_56");
        wordsList.add(word11);
        Word word12 = new Word(Videos.est_57, R.string.est_57,R.string.musculo_6, Gifs.est_57, R.string.Desc_est_57, "D4_M4_Est_5_Notas_57", "D4_M4_Est_5_Reps_57", "D4_M4_Est_5_Series_57", "D4_M4_Est_5_Peso_57");
        wordsList.add(word12);
        Word word13 = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, Gifs.est_63, R.string.Desc_est_63, "D4_M4_Est_5_Notas_63", "D4_M4_Est_5_Reps_63", "D4_M4_Est_5_Series_63", "D4_M4_Est_5_Peso_63");
        wordsList.add(word13);

    }

    /**
     * Reads the four flags fresh from preferences on every tap, so a purchase recorded meanwhile
     * takes effect on the next tap.
     */
    private void mostrarAnuncioInt(){
        // One true flag is enough to skip the ad, and || stops at the first true value.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)){

            // We already have valid subscription. Don't show the ad
        }
        else
        {
            // When no ad has loaded yet, the tap simply shows nothing; it is not queued for later.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so the same ad object is not shown twice and the field
                // reads null until the reload below succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here; if this load fails, mInterstitialAd
                            // stays null and later taps show no ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
