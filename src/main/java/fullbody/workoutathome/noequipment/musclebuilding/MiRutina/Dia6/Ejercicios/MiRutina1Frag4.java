/*
 * Shows a single-column list of 42 exercise entries and, when one is tapped, passes that entry's
 * fields to WordActivity through the "spWords" preferences file before starting that activity.
 * onCreateView builds the list, routes the adapter's click callback back to this fragment, and
 * requests an interstitial ad that is kept in mInterstitialAd. itemClicked reads the tapped Word
 * by position, writes its values, starts WordActivity and then calls mostrarAnuncioInt. That
 * method shows the stored ad only when none of the subscription or purchase flags in the
 * "MyPrf2023_1" file is set, then clears the field and requests a replacement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's ClickListener so that taps come back to itemClicked. wordsList,
 * mSharedPreferences and mRecyclerAdapter are all created in onCreateView, so itemClicked can only
 * work after that has run.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {
    /**
     * Reassigned from mSharedPreferences.edit() on every tap, so it carries nothing from one tap
     * to the next.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Points at the "spWords" file, which is separate from the file holding the purchase flags; it
     * is set in onCreateView.
     */
    private SharedPreferences mSharedPreferences;
    RecyclerAdapter4 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Filled once per onCreateView by prepareWordsList; itemClicked reads from it by position.
     */
    private List<Word> wordsList;

    /**
     * Null until a load succeeds, after a failed load, and right after an ad has been shown;
     * mostrarAnuncioInt checks for null before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the file that holds the subscription and purchase flags; mode 0 is the same as
     * Context.MODE_PRIVATE. It goes through getActivity(), so the fragment must be attached to an
     * activity when this runs.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key has never been written, so a user with no stored flag counts as
     * not subscribed and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file in the same way as getSubscribeItemValueFromPref; the two differ only in
     * name, and mostrarAnuncioInt uses this one for the single purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Builds the view, starts the ad load and fills the list. Each call creates a fresh wordsList
     * and adapter, so nothing from an earlier view is carried over.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //CREAMOS LA VISTA PARA EL FRAGMENT
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //ANUNCIO INTERSTICIAL//////////////////////////////////////////////////////////////////////
// Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, so nothing waits for the SDK to finish
            // initializing and the ad load below is requested right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A default request with no extra targeting or parameters.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so its callback can arrive after the user has already tapped;
        // such a tap finds mInterstitialAd null and shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() { //Cargamos el anuncio
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The ad is loaded once per onCreateView. After one show, the field is cleared and
                // a new ad is requested for a later tap in the same view.
                mInterstitialAd = interstitialAd; //Almacenamos el anuncio en "mInterstitialAd" y se lo asignamos a la variable que lo crea en el Fragment
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null; //En caso de no cargar el anuncio, asignamos como que el anuncio es vacío, entonces más abajo, al intentar llamarlo solo es hace pues si es vacío no manda a llamar el anuncio.
            }
        });

        //ESTO ES LO QUE HAY QUE AGREGAR PREFERENCIAS CON SHARED PREFERENCES
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        //LIST DE WORDS
        wordsList = new ArrayList<>();

        //RECYCLER
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);

        //ADAPTER
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);

        //RECYCLER TAMAÑO FIJO
        mRecyclerView.setHasFixedSize(true);

        // Without this registration the adapter has no listener to call, and taps would never
        // reach itemClicked.
        mRecyclerAdapter.setListener(this);

        // Uses the default animation for item changes. The layout manager set next has a span
        // count of 1, so the grid shows one item per row.
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //RECYCLER GRID LAYOUT MANAGER
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        //ASIGNA ADAPTER A RECYCLER.
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //ASIGNA PALABRAS CON SU INFORMACION AL RECYCLER
        prepareWordsList();

        // The list is filled before the view is returned, so it already holds all 42 entries when
        // the RecyclerView is first laid out.
        return view;

    }

    //VA A LLEVAR AL USUARIO A LA VENTANA DESEADA SEGUN SEA LA FRASE O PALABRA ELEGIDA.
    @Override
    public void itemClicked(View view, int position) {
        //WORD OBJ
        Word vWord = wordsList.get(position);

        //LLAMA LO QUE TENGA EN LA POSICION CADA INT, STRING
        int vword = vWord.getWord();
        int vpOfWordInList = vWord.getPartOfSpeech();

        // Every value comes from the Word fetched at that position in wordsList. Positions run
        // from 0 to 41; for example, position 3 is the z19 entry, whose four strings end in _18.
        String vgif = vWord.getGif();
        int vtexto = vWord.getTexto();
        String vnotas = vWord.getNotas();
        String vvideo = vWord.getVideo();
        String vreps = vWord.getReps();
        String vseries = vWord.getSeries();
        String vpeso = vWord.getPeso();

        //MANDARLAS A WORDACTIVITY POR MEDIO DE SHARED PREFERENCES
        mEditor = mSharedPreferences.edit();

        //VWORD LO MANDA AL ACTIVITY COMO PALABRA ("word", vword)
        mEditor.putInt("word", vword);
        // The value from getPartOfSpeech is stored under the key "pos", not under a key of its own
        // name, so whatever reads spWords must use "pos" to get it.
        mEditor.putInt("pos", vpOfWordInList);

        // String fields are passed as they are. putString with a null value removes the key
        // instead of storing null, so a null field leaves no entry in the file.
        mEditor.putString("gif", vgif);
        mEditor.putInt("texto", vtexto);
        mEditor.putString("notas", vnotas);
        mEditor.putString("video", vvideo);
        mEditor.putString("reps", vreps);
        mEditor.putString("series", vseries);
        mEditor.putString("peso", vpeso);

        // commit() writes synchronously and returns only once the values are saved, so they are
        // already in spWords when WordActivity is started below. Each tap overwrites all nine keys
        // written by the previous tap.
        mEditor.commit();

        // The intent carries no extras; WordActivity gets the chosen exercise only through the
        // spWords file written above.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // Runs after startActivity, so the ad is shown on the fragment's host activity while the
        // new activity is being launched.
        mostrarAnuncioInt(); //Mostramos el anuncio intersticial, se carga más arriba.

    }

    //SE LLENA LA LISTA CON LAS PALABRAS SABIENDO QUE LUEGO EL RECYCLER ES QUIEN SE ENCARGA DE MOSTRAR TODAS LAS ENTRADAS DE ESTA LISTA.
    private void prepareWordsList() {

        //MUSCLE 6
        Word word = new Word(Videos.z01, R.string.z01, R.string.musculo_6, Gifs.z01, R.string.Desc_z01, "D6_M6_Notas_15", "D6_M6_Reps_15", "D6_M6_Series_15", "D6_M6_Peso_15");
        // Entries are added in a fixed order, and that order is the list position. The first entry
        // (z01) is position 0 with strings ending in _15, so each string suffix equals the
        // position plus 15, up to z106 with _56 at position 41. Every entry shares
        // R.string.musculo_6.
        wordsList.add(word);
        word = new Word(Videos.z07, R.string.z07, R.string.musculo_6, Gifs.z07, R.string.Desc_z07, "D6_M6_Notas_16", "D6_M6_Reps_16", "D6_M6_Series_16", "D6_M6_Peso_16");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_6, Gifs.z15, R.string.Desc_z15, "D6_M6_Notas_17", "D6_M6_Reps_17", "D6_M6_Series_17", "D6_M6_Peso_17");
        wordsList.add(word);
        word = new Word(Videos.z19, R.string.z19, R.string.musculo_6, Gifs.z19, R.string.Desc_z19, "D6_M6_Notas_18", "D6_M6_Reps_18", "D6_M6_Series_18", "D6_M6_Peso_18");
        wordsList.add(word);
        word = new Word(Videos.z22, R.string.z22, R.string.musculo_6, Gifs.z22, R.string.Desc_z22, "D6_M6_Notas_19", "D6_M6_Reps_19", "D6_M6_Series_19", "D6_M6_Peso_19");
        wordsList.add(word);
        word = new Word(Videos.z32, R.string.z32, R.string.musculo_6, Gifs.z32, R.string.Desc_z32, "D6_M6_Notas_20", "D6_M6_Reps_20", "D6_M6_Series_20", "D6_M6_Peso_20");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_6, Gifs.z34, R.string.Desc_z34, "D6_M6_Notas_21", "D6_M6_Reps_21", "D6_M6_Series_21", "D6_M6_Peso_21");
        wordsList.add(word);
        word = new Word(Videos.z41, R.string.z41, R.string.musculo_6, Gifs.z41, R.string.Desc_z41, "D6_M6_Notas_22", "D6_M6_Reps_22", "D6_M6_Series_22", "D6_M6_Peso_22");
        wordsList.add(word);
        word = new Word(Videos.z42, R.string.z42, R.string.musculo_6, Gifs.z42, R.string.Desc_z42, "D6_M6_Notas_23", "D6_M6_Reps_23", "D6_M6_Series_23", "D6_M6_Peso_23");
        wordsList.add(word);
        word = new Word(Videos.z43, R.string.z43, R.string.musculo_6, Gifs.z43, R.string.Desc_z43, "D6_M6_Notas_24", "D6_M6_Reps_24", "D6_M6_Series_24", "D6_M6_Peso_24");
        wordsList.add(word);
        word = new Word(Videos.z44, R.string.z44, R.string.musculo_6, Gifs.z44, R.string.Desc_z44, "D6_M6_Notas_25", "D6_M6_Reps_25", "D6_M6_Series_25", "D6_M6_Peso_25");
        wordsList.add(word);
        word = new Word(Videos.z48, R.string.z48, R.string.musculo_6, Gifs.z48, R.string.Desc_z48, "D6_M6_Notas_26", "D6_M6_Reps_26", "D6_M6_Series_26", "D6_M6_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.z49, R.string.z49, R.string.musculo_6, Gifs.z49, R.string.Desc_z49, "D6_M6_Notas_27", "D6_M6_Reps_27", "D6_M6_Series_27", "D6_M6_Peso_27");
        wordsList.add(word);
        word = new Word(Videos.z52, R.string.z52, R.string.musculo_6, Gifs.z52, R.string.Desc_z52, "D6_M6_Notas_28", "D6_M6_Reps_28", "D6_M6_Series_28", "D6_M6_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.z53, R.string.z53, R.string.musculo_6, Gifs.z53, R.string.Desc_z53, "D6_M6_Notas_29", "D6_M6_Reps_29", "D6_M6_Series_29", "D6_M6_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.z54, R.string.z54, R.string.musculo_6, Gifs.z54, R.string.Desc_z54, "D6_M6_Notas_30", "D6_M6_Reps_30", "D6_M6_Series_30", "D6_M6_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.z56, R.string.z56, R.string.musculo_6, Gifs.z56, R.string.Desc_z56, "D6_M6_Notas_31", "D6_M6_Reps_31", "D6_M6_Series_31", "D6_M6_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z57, R.string.z57, R.string.musculo_6, Gifs.z57, R.string.Desc_z57, "D6_M6_Notas_32", "D6_M6_Reps_32", "D6_M6_Series_32", "D6_M6_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z59, R.string.z59, R.string.musculo_6, Gifs.z59, R.string.Desc_z59, "D6_M6_Notas_33", "D6_M6_Reps_33", "D6_M6_Series_33", "D6_M6_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z60, R.string.z60, R.string.musculo_6, Gifs.z60, R.string.Desc_z60, "D6_M6_Notas_34", "D6_M6_Reps_34", "D6_M6_Series_34", "D6_M6_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z61, R.string.z61, R.string.musculo_6, Gifs.z61, R.string.Desc_z61, "D6_M6_Notas_35", "D6_M6_Reps_35", "D6_M6_Series_35", "D6_M6_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z63, R.string.z63, R.string.musculo_6, Gifs.z63, R.string.Desc_z63, "D6_M6_Notas_36", "D6_M6_Reps_36", "D6_M6_Series_36", "D6_M6_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z64, R.string.z64, R.string.musculo_6, Gifs.z64, R.string.Desc_z64, "D6_M6_Notas_37", "D6_M6_Reps_37", "D6_M6_Series_37", "D6_M6_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z73, R.string.z73, R.string.musculo_6, Gifs.z73, R.string.Desc_z73, "D6_M6_Notas_38", "D6_M6_Reps_38", "D6_M6_Series_38", "D6_M6_Peso_38");
        wordsList.add(word);
        word = new Word(Videos.z75, R.string.z75, R.string.musculo_6, Gifs.z75, R.string.Desc_z75, "D6_M6_Notas_39", "D6_M6_Reps_39", "D6_M6_Series_39", "D6_M6_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z79, R.string.z79, R.string.musculo_6, Gifs.z79, R.string.Desc_z79, "D6_M6_Notas_40", "D6_M6_Reps_40", "D6_M6_Series_40", "D6_M6_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.z83, R.string.z83, R.string.musculo_6, Gifs.z83, R.string.Desc_z83, "D6_M6_Notas_41", "D6_M6_Reps_41", "D6_M6_Series_41", "D6_M6_Peso_41");
        wordsList.add(word);
        word = new Word(Videos.z92, R.string.z92, R.string.musculo_6, Gifs.z92, R.string.Desc_z92, "D6_M6_Notas_42", "D6_M6_Reps_42", "D6_M6_Series_42", "D6_M6_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z93, R.string.z93, R.string.musculo_6, Gifs.z93, R.string.Desc_z93, "D6_M6_Notas_43", "D6_M6_Reps_43", "D6_M6_Series_43", "D6_M6_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z94, R.string.z94, R.string.musculo_6, Gifs.z94, R.string.Desc_z94, "D6_M6_Notas_44", "D6_M6_Reps_44", "D6_M6_Series_44", "D6_M6_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z95, R.string.z95, R.string.musculo_6, Gifs.z95, R.string.Desc_z95, "D6_M6_Notas_45", "D6_M6_Reps_45", "D6_M6_Series_45", "D6_M6_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.z96, R.string.z96, R.string.musculo_6, Gifs.z96, R.string.Desc_z96, "D6_M6_Notas_46", "D6_M6_Reps_46", "D6_M6_Series_46", "D6_M6_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.z97, R.string.z97, R.string.musculo_6, Gifs.z97, R.string.Desc_z97, "D6_M6_Notas_47", "D6_M6_Reps_47", "D6_M6_Series_47", "D6_M6_Peso_47");
        wordsList.add(word);
        word = new Word(Videos.z98, R.string.z98, R.string.musculo_6, Gifs.z98, R.string.Desc_z98, "D6_M6_Notas_48", "D6_M6_Reps_48", "D6_M6_Series_48", "D6_M6_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.z99, R.string.z99, R.string.musculo_6, Gifs.z99, R.string.Desc_z99, "D6_M6_Notas_49", "D6_M6_Reps_49", "D6_M6_Series_49", "D6_M6_Peso_49");
        wordsList.add(word);
        word = new Word(Videos.z100, R.string.z100, R.string.musculo_6, Gifs.z100, R.string.Desc_z100, "D6_M6_Notas_50", "D6_M6_Reps_50", "D6_M6_Series_50", "D6_M6_Peso_50");
        wordsList.add(word);
        word = new Word(Videos.z101, R.string.z101, R.string.musculo_6, Gifs.z101, R.string.Desc_z101, "D6_M6_Notas_51", "D6_M6_Reps_51", "D6_M6_Series_51", "D6_M6_Peso_51");
        wordsList.add(word);
        word = new Word(Videos.z102, R.string.z102, R.string.musculo_6, Gifs.z102, R.string.Desc_z102, "D6_M6_Notas_52", "D6_M6_Reps_52", "D6_M6_Series_52", "D6_M6_Peso_52");
        wordsList.add(word);
        word = new Word(Videos.z103, R.string.z103, R.string.musculo_6, Gifs.z103, R.string.Desc_z103, "D6_M6_Notas_53", "D6_M6_Reps_53", "D6_M6_Series_53", "D6_M6_Peso_53");
        wordsList.add(word);
        word = new Word(Videos.z104, R.string.z104, R.string.musculo_6, Gifs.z104, R.string.Desc_z104, "D6_M6_Notas_54", "D6_M6_Reps_54", "D6_M6_Series_54", "D6_M6_Peso_54");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_6, Gifs.z105, R.string.Desc_z105, "D6_M6_Notas_55", "D6_M6_Reps_55", "D6_M6_Series_55", "D6_M6_Peso_55");
        wordsList.add(word);
        // Last of the 42 entries; any entry added after it extends the positions past 41 and the
        // string suffixes past 56.
        word = new Word(Videos.z106, R.string.z106, R.string.musculo_6, Gifs.z106, R.string.Desc_z106, "D6_M6_Notas_56", "D6_M6_Reps_56", "D6_M6_Series_56", "D6_M6_Peso_56");
        wordsList.add(word);

    }

    /**
     * Decides whether to show the interstitial and, after showing one, requests the next.
     */
    private void mostrarAnuncioInt() {
        // All four flags must be false for an ad to show. Any single true flag (monthly, biyearly,
        // yearly or the pro purchase) skips the whole block, including the reload, so a subscribed
        // user triggers no ad requests from here.
        if (!this.getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !this.getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !this.getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !this.getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A null field means no ad is ready, either because the load has not finished or
            // because it failed; in that case the tap shows nothing and no new request is made.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so the same ad object is not shown a second time if
                // the user taps again before the replacement arrives.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so if this reload fails the field
                            // stays null and later taps skip the ad until the view is created
                            // again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
