/*
 * Shows a one-column list of seven exercise entries. When an entry is tapped, it saves that
 * entry's fields to the "spWords" preferences, opens WordActivity, and may show a full-screen ad.
 * onCreateView starts the AdMob SDK, starts an asynchronous interstitial load into
 * mInterstitialAd, wires the RecyclerView with this fragment as click listener, and then fills
 * wordsList. On each tap, the ad is shown only when no subscription or pro flag is set in
 * "MyPrf2023_1" and a loaded ad is present. The shown ad is then cleared and another is requested.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {
    /**
     * Handed to the adapter while still empty and filled afterwards by prepareWordsList.
     * itemClicked reads it by the clicked position, so its order must match the rows the adapter
     * displays.
     */
    private List<Word> wordsList;
    RecyclerAdapter2 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown.
     * mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Replaced with a fresh editor on every tap.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Holds the "spWords" store where tapped entries are saved. It is a separate file from the
     * "MyPrf2023_1" store read for subscription flags.
     */
    private SharedPreferences mSharedPreferences;



    /* ####################### Gestion SUSCRIBEBe  ################# */


    private SharedPreferences getPreferenceObject() {
        // Mode 0 equals Context.MODE_PRIVATE. getActivity() returns null if the fragment is not
        // attached, so this must only be called while attached.
        return getActivity().getSharedPreferences(
                "MyPrf2023_1", 0);
    }



    /**
     * A key that was never written reads as false, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeId) {
        return getPreferenceObject().getBoolean(subscribeId, false);
    }

    // Gestion PROPUESTAS
    public boolean getPurchaseItemValueFromPref(String proId) {
        // Uses the same store and false default as the subscription lookup.
        return getPreferenceObject().getBoolean(proId, false);
    }



    /* ########################### ON CREATE VIEW  ###################### */

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view=inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        /* ########################## Anuncio Intersticial (grande) ################### */

        // Inicializar SDK de AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The callback is empty, and the ad load below is requested right away rather than
            // waiting for initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        // Cargar el anuncio intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, and its result is only kept in mInterstitialAd. An ad is
        // loaded each time the view is created, and mostrarAnuncioInt loads a new one after it has
        // been shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // El anuncio intersticial se cargó correctamente
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Hubo un error al cargar el anuncio intersticial
                mInterstitialAd = null;
            }
        });


        // Each tap overwrites the same nine keys in this store, so it only ever holds the most
        // recently tapped entry.
        mSharedPreferences=getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList=new ArrayList<>();
        mRecyclerView=(RecyclerView)view.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty; rows appear once prepareWordsList
        // fills it below.
        mRecyclerAdapter=new RecyclerAdapter2(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single column, so the grid behaves like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after setAdapter and adds the seven entries in display order.
        prepareWordsList();


        return view;

    }

    @Override
    public void itemClicked(View view, int position) {
        // The position comes from the adapter and is used directly as an index into wordsList.
        Word tempWord=wordsList.get(position);

        //Guardar la palabra:
        int tempWordId=tempWord.getWord();
        int pos2 =tempWord.getPartOfSpeech();
        String videoid =tempWord.getGif();
        int textoid =tempWord.getTexto();
        String notasid=tempWord.getNotas();
        String video =tempWord.getVideo();
        String reps =tempWord.getReps();
        String series =tempWord.getSeries();
        String peso =tempWord.getPeso();

        //Colocar la palabra guardada en shared pref.
        mEditor=mSharedPreferences.edit();
        mEditor.putInt("word",tempWordId);
        mEditor.putInt("pos",pos2);
        mEditor.putString("gif",videoid);
        mEditor.putInt("texto", textoid);
        mEditor.putString("notas",notasid);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        mEditor.commit();

        //Ir a la siguiente clase.
        Intent wordActivity=new Intent(getContext(), WordActivity.class);
        // The activity gets no extras; the only data it is given is what was just written to
        // "spWords".
        startActivity(wordActivity);
        // The ad check runs after the activity is launched, so any interstitial appears over the
        // transition to WordActivity.
        mostrarAnuncioInt();
    }



    private void prepareWordsList(){
        // The arguments are, in order: a video, the name string, a muscle string, a gif, a
        // description string, and four strings for notes, reps, series and weight. The four
        // strings end in 32 here and rise by one per entry up to 38.
        Word word18 = new Word(Videos.z18,
                R.string.z18,
                R.string.musculo_2,
                Gifs.z18,
                R.string.Desc_z18,
                "D5_M2_Notas_32",
                "D5_M2_Reps_32",
                "D5_M2_Series_32",
                "D5_M2_Peso_32");
        // Insertion order sets each row's position, which itemClicked uses to find the entry
        // again.
        wordsList.add(word18);

        Word word34 = new Word(Videos.z34,
                R.string.z34,
                R.string.musculo_2,
                Gifs.z34,
                R.string.Desc_z34,
                "D5_M2_Notas_33",
                "D5_M2_Reps_33",
                "D5_M2_Series_33",
                "D5_M2_Peso_33");
        wordsList.add(word34);

        Word word56 = new Word(Videos.z56,
                R.string.z56,
                R.string.musculo_2,
                Gifs.z56,
                R.string.Desc_z56,
                "D5_M2_Notas_34",
                "D5_M2_Reps_34",
                "D5_M2_Series_34",
                "D5_M2_Peso_34");
        wordsList.add(word56);

        Word word59 = new Word(Videos.z59,
                R.string.z59,
                R.string.musculo_2,
                Gifs.z59,
                R.string.Desc_z59,
                "D5_M2_Notas_35",
                "D5_M2_Reps_35",
                "D5_M2_Series_35",
                "D5_M2_Peso_35");
        wordsList.add(word59);

        Word word86 = new Word(Videos.z86,
                R.string.z86,
                R.string.musculo_2,
                Gifs.z86,
                R.string.Desc_z86,
                "D5_M2_Notas_36",
                "D5_M2_Reps_36",
                "D5_M2_Series_36",
                "D5_M2_Peso_36");
        wordsList.add(word86);

        Word word100 = new Word(Videos.z100,
                R.string.z100,
                R.string.musculo_2,
                Gifs.z100,
                R.string.Desc_z100,
                "D5_M2_Notas_37",
                "D5_M2_Reps_37",
                "D5_M2_Series_37",
                "D5_M2_Peso_37");
        wordsList.add(word100);

        Word word101 = new Word(Videos.z101,
                R.string.z101,
                R.string.musculo_2,
                Gifs.z101,
                R.string.Desc_z101,
                "D5_M2_Notas_38",
                "D5_M2_Reps_38",
                "D5_M2_Series_38",
                "D5_M2_Peso_38");
        wordsList.add(word101);


    }

    /* ########################## Gestion anuncios intersticiales (grandes) ################## */

    private void mostrarAnuncioInt() {

        // Solo se muestra el anuncio a usuarios sin suscripción ni compra
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)

                && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {


            // The ad is still null if the first load has not finished, if it failed, or if the
            // previous ad was already shown and its replacement has not loaded yet.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared at once, so a second tap cannot show the same ad object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here; if this reload fails, mInterstitialAd
                            // stays null and later taps show no ad until the view is created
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
