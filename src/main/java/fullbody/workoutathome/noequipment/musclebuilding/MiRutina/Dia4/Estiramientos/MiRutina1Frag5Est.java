/*
 * Lists ten stretching exercises in a one-column RecyclerView and reacts when one is tapped.
 * onCreateView requests an interstitial, creates the adapter over wordsList, sets this fragment as
 * its listener and calls prepareWordsList. itemClicked looks up the tapped Word by position,
 * writes its fields to the spWords preferences, starts WordActivity and then calls
 * mostrarAnuncioInt. That method shows the held interstitial only when no subscription or purchase
 * flag in MyPrf2023_1 is true, then requests a replacement.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from RecyclerAdapter5 through itemClicked.
 */
public class MiRutina1Frag5Est extends Fragment implements RecyclerAdapter5.ClickListener {

    //Anuncios Intersticial
    private InterstitialAd mInterstitialAd;

    /**
     * Filled once by prepareWordsList. itemClicked indexes it with the adapter's position, so both
     * must keep the same order.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Opened in onCreateView, and itemClicked writes the selected exercise to it.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * A new editor is taken on each tap.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Reads purchase flags from MyPrf2023_1 through getActivity(), so it needs the fragment
     * attached.
     */
    private SharedPreferences getPreferenceObject() {
        return this.getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Gives false for an id that was never stored, treating it as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    /**
     * Same lookup for the purchase id, also false when the key is missing.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(key, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container here, because the fragment manager attaches the returned view.
        View vista =  inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Inicialización de anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing happens on completion, and the ad request below does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Anuncios pantalla completa
        AdRequest adRequest = new AdRequest.Builder().build();

        // Asynchronous. A tap before onAdLoaded finds mInterstitialAd null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Keeps the field null after a failed load, so taps show no ad until
                        // onCreateView requests again.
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
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);

        // Hooks this fragment up so taps reach itemClicked.
        mRecyclerAdapter.setListener(this);
        //con DefaultItemAnimator se animan los cambios de elementos del listado
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //GridLayoutManager es lo que mostrará el layout del recyclerView
        //Con una sola columna los elementos quedan en vertical
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills the list before the view is returned, so the rows are there before the first
        // layout.
        prepareWordsList();

        return vista;
    }


    @Override
    public void itemClicked(View view, int position) {
        // position is used as a direct index. With ten entries, only 0 to 9 are valid, and other
        // values throw IndexOutOfBoundsException.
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

        // The same nine keys are overwritten on every tap, leaving only the latest exercise
        // stored.
        mEditor = mSharedPreferences.edit();

        /** store the selected exercise data */
        mEditor.putInt("word", one);
        // putInt unboxes the Integer values one, two and notas1, so a null from those getters
        // would throw NullPointerException.
        mEditor.putInt("pos", two);
        mEditor.putString("gif", tres);
        mEditor.putInt("texto", notas1);
        mEditor.putString("notas", notas2);
        mEditor.putString("video", notas3);
        mEditor.putString("reps", repsSt);
        mEditor.putString("series", seriesSt);
        mEditor.putString("peso", pesoSt);
        // commit blocks until written, so the data is stored before WordActivity is launched
        // below.
        mEditor.commit();


        //starting new activity
        Intent intent = new Intent(getContext(), WordActivity.class);
        // Starting the activity first means the exercise opens even when no ad is shown.
        startActivity(intent);

        // Mostrar anuncio al pulsar el elemento
        mostrarAnuncioInt();
    }



    // Lista de estiramientos

    private void prepareWordsList() {

        // Every entry uses musculo_7 plus the Videos, R.string, Gifs and Desc constants for one
        // exercise number. Its four strings carry the D4_M5_Est_6 prefix and the same number. The
        // order of these adds is the row order.
        Word word = new Word(Videos.est_06,R.string.est_06,R.string.musculo_7, Gifs.est_06, R.string.Desc_est_06,"D4_M5_Est_6_Notas_06", "D4_M5_Est_6_Reps_06","D4_M5_Est_6_Series_06", "D4_M5_Est_6_Peso_06");
        wordsList.add(word);
        Word word1 = new Word(Videos.est_26,R.string.est_26,R.string.musculo_7, Gifs.est_26 , R.string.Desc_est_26,"D4_M5_Est_6_Notas_26", "D4_M5_Est_6_Reps_26","D4_M5_Est_6_Series_26", "D4_M5_Est_6_Peso_26");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, Gifs.est_27,R.string.Desc_est_27,"D4_M5_Est_6_Notas_27", "D4_M5_Est_6_Reps_27","D4_M5_Est_6_Series_27", "D4_M5_Est_6_Peso_27");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, Gifs.est_31,R.string.Desc_est_31,"D4_M5_Est_6_Notas_31", "D4_M5_Est_6_Reps_31","D4_M5_Est_6_Series_31", "D4_M5_Est_6_Peso_31");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, Gifs.est_32,R.string.Desc_est_32,"D4_M5_Est_6_Notas_32", "D4_M5_Est_6_Reps_32","D4_M5_Est_6_Series_32", "D4_M5_Est_6_Peso_32");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, Gifs.est_39,R.string.Desc_est_39,"D4_M5_Est_6_Notas_39", "D4_M5_Est_6_Reps_39","D4_M5_Est_6_Series_39", "D4_M5_Est_6_Peso_39");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, Gifs.est_45,R.string.Desc_est_45,"D4_M5_Est_6_Notas_45", "D4_M5_Est_6_Reps_45","D4_M5_Est_6_Series_45", "D4_M5_Est_6_Peso_45");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, Gifs.est_46,R.string.Desc_est_46,"D4_M5_Est_6_Notas_46", "D4_M5_Est_6_Reps_46","D4_M5_Est_6_Series_46", "D4_M5_Est_6_Peso_46");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, Gifs.est_58,R.string.Desc_est_58,"D4_M5_Est_6_Notas_58", "D4_M5_Est_6_Reps_58","D4_M5_Est_6_Series_58", "D4_M5_Est_6_Peso_58");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, Gifs.est_64,R.string.Desc_est_64,"D4_M5_Est_6_Notas_64", "D4_M5_Est_6_Reps_64","D4_M5_Est_6_Series_64", "D4_M5_Est_6_Peso_64");
        wordsList.add(word9);

    }

    /**
     * Checks the four ownership flags on every call, so an ad is shown only to users with none of
     * them set.
     */
    private void mostrarAnuncioInt(){
        // The first true flag ends the check and skips the ad.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)){

            // We already have valid subscription. Don't show the ad
        }
        else
        {
            // With no ad loaded yet, nothing is shown for this tap.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Nulled immediately, so the shown ad is never reused and taps before the reload
                // finishes show nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so a failed reload leaves the field
                            // null and no further ads appear.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
