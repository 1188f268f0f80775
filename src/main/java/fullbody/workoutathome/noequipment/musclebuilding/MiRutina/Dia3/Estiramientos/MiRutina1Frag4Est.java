/*
 * Shows a single-column list of fourteen stretching exercises and opens WordActivity for the one
 * the user taps. Each exercise is a Word built from shared Videos, Gifs and string resources. A
 * tap copies that Word's fields into the "spWords" preferences before the activity starts, so the
 * data passes through shared storage instead of the Intent. An interstitial ad is loaded when the
 * view is created and kept in mInterstitialAd. After a tap it is shown only if none of the four
 * subscription or purchase flags in "MyPrf2023_1" is set, and each show clears the field and
 * starts loading the next ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag4Est extends Fragment implements RecyclerAdapter4.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * Holds the exercises in display order. itemClicked looks items up here by the position the
     * adapter reports, so this list must keep the same items in the same order the adapter shows.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, and null again right after each show. mostrarAnuncioInt treats
     * null as no ad ready and skips the ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The subscription and purchase flags live in their own preferences file, apart from
     * "spWords". The lookup goes through getActivity(), so these methods work only while the
     * fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * A key that was never written reads as false, so an unrecorded item counts as not owned. This
     * getter and getPurchaseItemValueFromPref do the same lookup and differ only in the ids
     * callers pass.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequestAds = new AdRequest.Builder().build();
        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs. A tap
        // before then gets no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),adRequestAds, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed first load leaves the field null. mostrarAnuncioInt reloads
                        // only after it has shown an ad, so in that case no ad appears from this
                        // fragment until onCreateView runs again.
                        mInterstitialAd = null;}
                });


        // The selected exercise's data for WordActivity is stored here. itemClicked overwrites the
        // same keys on every tap.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);


        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the items out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Filled after setAdapter and before the view is returned. itemClicked depends on the
        // order the items are added in.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // position is used directly as the index, so it must be 0 to 13 for the fourteen items
        // from prepareWordsList. Any other value throws IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int word_id = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // All nine values go under fixed keys, so each tap replaces what the previous tap stored
        // and only one exercise is ever held.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word_id);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously and returns only when it is done, so the values are stored
        // before WordActivity is started on the next line.
        mEditor.commit();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // Runs after startActivity, so the exercise screen opens whether or not an ad is shown.
        mostrarAnuncioInt();
    }

    /**
     * Every item uses muscle group R.string.musculo_6. Each call passes one number nn to
     * Videos.est_nn, R.string.est_nn, Gifs.est_nn and R.string.Desc_est_nn. It then passes four
     * strings of the form D3_M4_Est_5_<Notas|Reps|Series|Peso>_nn. For example, the est_28 item
     * gets "D3_M4_Est_5_Reps_28". A new exercise needs the same nn in all nine arguments.
     */
    private void prepareWordsList(){

        Word word = new Word( Videos.est_07, R.string.est_07, R.string.musculo_6,Gifs.est_07, R.string.Desc_est_07,"D3_M4_Est_5_Notas_07","D3_M4_Est_5_Reps_07","D3_M4_Est_5_Series_07","D3_M4_Est_5_Peso_07");
        wordsList.add(word);

        Word word1 = new Word( Videos.est_28, R.string.est_28, R.string.musculo_6, Gifs.est_28, R.string.Desc_est_28,"D3_M4_Est_5_Notas_28","D3_M4_Est_5_Reps_28","D3_M4_Est_5_Series_28","D3_M4_Est_5_Peso_28");
        wordsList.add(word1);

        Word word2 = new Word( Videos.est_29, R.string.est_29, R.string.musculo_6, Gifs.est_29, R.string.Desc_est_29,"D3_M4_Est_5_Notas_29","D3_M4_Est_5_Reps_29","D3_M4_Est_5_Series_29","D3_M4_Est_5_Peso_29");
        wordsList.add(word2);

        Word word3 = new Word( Videos.est_33, R.string.est_33, R.string.musculo_6, Gifs.est_33, R.string.Desc_est_33,"D3_M4_Est_5_Notas_33","D3_M4_Est_5_Reps_33","D3_M4_Est_5_Series_33","D3_M4_Est_5_Peso_33");
        wordsList.add(word3);

        Word word4 = new Word( Videos.est_34, R.string.est_34, R.string.musculo_6, Gifs.est_34, R.string.Desc_est_34,"D3_M4_Est_5_Notas_34","D3_M4_Est_5_Reps_34","D3_M4_Est_5_Series_34","D3_M4_Est_5_Peso_34");
        wordsList.add(word4);

        Word word5 = new Word( Videos.est_35, R.string.est_35, R.string.musculo_6, Gifs.est_35, R.string.Desc_est_35,"D3_M4_Est_5_Notas_35","D3_M4_Est_5_Reps_35","D3_M4_Est_5_Series_35","D3_M4_Est_5_Peso_35");
        wordsList.add(word5);

        Word word6 = new Word( Videos.est_36, R.string.est_36, R.string.musculo_6, Gifs.est_36, R.string.Desc_est_36,"D3_M4_Est_5_Notas_36","D3_M4_Est_5_Reps_36","D3_M4_Est_5_Series_36","D3_M4_Est_5_Peso_36");
        wordsList.add(word6);

        Word word7 = new Word( Videos.est_37, R.string.est_37, R.string.musculo_6, Gifs.est_37, R.string.Desc_est_37,"D3_M4_Est_5_Notas_37","D3_M4_Est_5_Reps_37","D3_M4_Est_5_Series_37","D3_M4_Est_5_Peso_37");
        wordsList.add(word7);

        Word word8 = new Word( Videos.est_38, R.string.est_38, R.string.musculo_6, Gifs.est_38, R.string.Desc_est_38,"D3_M4_Est_5_Notas_38","D3_M4_Est_5_Reps_38","D3_M4_Est_5_Series_38","D3_M4_Est_5_Peso_38");
        wordsList.add(word8);

        Word word9 = new Word( Videos.est_43, R.string.est_43, R.string.musculo_6, Gifs.est_43, R.string.Desc_est_43,"D3_M4_Est_5_Notas_43","D3_M4_Est_5_Reps_43","D3_M4_Est_5_Series_43","D3_M4_Est_5_Peso_43");
        wordsList.add(word9);

        Word word10 = new Word( Videos.est_44, R.string.est_44, R.string.musculo_6, Gifs.est_44, R.string.Desc_est_44,"D3_M4_Est_5_Notas_44","D3_M4_Est_5_Reps_44","D3_M4_Est_5_Series_44","D3_M4_Est_5_Peso_44");
        wordsList.add(word10);

        Word word11 = new Word( Videos.est_56, R.string.est_56, R.string.musculo_6, Gifs.est_56, R.string.Desc_est_56,"D3_M4_Est_5_Notas_56","D3_M4_Est_5_Reps_56","D3_M4_Est_5_Series_56","D3_M4_Est_5_Peso_56");
        wordsList.add(word11);

        Word word12 = new Word( Videos.est_57, R.string.est_57, R.string.musculo_6, Gifs.est_57, R.string.Desc_est_57,"D3_M4_Est_5_Notas_57","D3_M4_Est_5_Reps_57","D3_M4_Est_5_Series_57","D3_M4_Est_5_Peso_57");
        wordsList.add(word12);

        Word word13 = new Word( Videos.est_63, R.string.est_63, R.string.musculo_6, Gifs.est_63, R.string.Desc_est_63,"D3_M4_Est_5_Notas_63","D3_M4_Est_5_Reps_63","D3_M4_Est_5_Series_63","D3_M4_Est_5_Peso_63");
        wordsList.add(word13);
    }

    /**
     * The outer test passes only when all four flags are false. Example: with only the yearly flag
     * true, the OR chain gives true, the negation gives false, and no ad is shown.
     */
    private void mostrarAnuncioInt() {

        //Si la variable vale "false", le doy una vuelta a (!) y entro en el IF para mostrar los anuncios;
        //Si la variable vale "true", le doy una vuelta a (!) y saldré del IF para NO mostrar los anuncios;

        if(!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId))){
            // Mostrar el anuncio intersticial.
            if (mInterstitialAd != null) {
                // Each loaded ad is shown once and then reloaded in this fragment, so later taps
                // get a new instance.
                mInterstitialAd.show(getActivity());
                // Clearing the field before the next load means a tap during that load finds null
                // and shows nothing, so no ad instance is shown twice.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so a failed reload leaves the field
                            // null and later taps show no ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
