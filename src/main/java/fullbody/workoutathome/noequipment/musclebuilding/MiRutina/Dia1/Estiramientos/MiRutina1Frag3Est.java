/*
 * Shows a single-column list of 41 fixed exercise entries, saves the tapped entry's fields to
 * shared preferences, opens WordActivity and may then show an interstitial ad. onCreateView starts
 * an ad load, which fills mInterstitialAd asynchronously. It then binds RecyclerAdapter3 to
 * wordsList and fills that list through prepareWordsList. itemClicked uses the tapped position as
 * an index into wordsList, writes that entry to the "spWords" preferences file for the next
 * screen, and then calls mostrarAnuncioInt. mostrarAnuncioInt shows the ad only when no
 * subscription or purchase flag is set in the "MyPrf2023_1" file, and it starts a new load after
 * each show.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's click listener, so adapter taps arrive in itemClicked with a
 * row position.
 */
public class MiRutina1Frag3Est extends Fragment implements RecyclerAdapter3.ClickListener{

    private RecyclerView mRecyclerView;
    /**
     * Filled only by prepareWordsList, in a fixed order; itemClicked relies on a row position
     * being a valid index into this list.
     */
    private List<Word> wordsList;
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Points at the "spWords" file, not the "MyPrf2023_1" file that getPreferenceObject returns;
     * it is set in onCreateView and must be set before any click arrives.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load callback delivers an ad, after a failed load, and right after each show,
     * so every use must check for null first.
     */
    private InterstitialAd mInterstitialAd;



    /**
     * Dereferences getActivity(), so every caller needs the fragment to be attached to an
     * activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Returns false when the key was never written, so a missing flag counts as not subscribed and
     * leaves ads enabled.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref with the same false default; it is kept
     * separate only for the key passed in by mostrarAnuncioInt.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Builds the view, starts the ad load and fills the list; the three steps do not depend on
     * each other's results, because the ad arrives later through a callback.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        //Para cargar anuncio intersticial
        {
            // The empty listener means nothing waits for initialization to finish, and the load
            // below is issued immediately.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            // Asynchronous: onCreateView returns before either callback runs, so a tap made before
            // loading ends finds mInterstitialAd still null and no ad is shown.
            InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;
                        }

                        // Clearing the field here keeps mostrarAnuncioInt's null check correct
                        // when a load fails.
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            mInterstitialAd = null;
                        }
                    });
        }
        // Opened before the adapter is built, because itemClicked writes the selected entry into
        // this file.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = root.findViewById(R.id.reciclador);
        // The adapter is given the same list object that prepareWordsList later fills and that
        // itemClicked later reads.
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());   // Para una animación por defecto
        // A span count of 1 makes the grid a single column, one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter, so the entries are added to a list the adapter already holds.
        prepareWordsList();                 //Con esto se cargan los items

        return root;


    }


    /**
     * Copies all nine fields of the tapped entry into "spWords", starts WordActivity, then tries
     * to show an ad; any earlier values under the same keys are overwritten.
     */
    @Override
    public void itemClicked(View view, int position) {
        // The position comes straight from the adapter and is not range-checked, so the adapter's
        // rows must match this list's indices 0 to 40.
        Word word = wordsList.get(position);
        int item0 = word.getWord();
        int item1 = word.getPartOfSpeech();            // Guardamos el item en que se dio clic
        String item2 = word.getGif();
        int item3 = word.getTexto();
        String item4 = word.getNotas();
        String item5 = word.getVideo();
        String item6 = word.getReps();
        String item7 = word.getSeries();
        String item8 = word.getPeso();

        //Se crea el objeto
        mEditor = mSharedPreferences.edit() ;
        //se guardan los valores
        mEditor.putInt("word", item0);
        // The "pos" key holds getPartOfSpeech() from the entry, not the tapped position; a reader
        // of "spWords" that wants the row index will not find it here.
        mEditor.putInt("pos", item1);
        mEditor.putString("gif", item2);
        mEditor.putInt("texto", item3);
        mEditor.putString("notas", item4);
        mEditor.putString("video", item5);
        mEditor.putString("reps", item6);
        mEditor.putString("series", item7);
        mEditor.putString("peso", item8);
        //se guardan los datos en el XML
        mEditor.commit();


        // commit() above writes synchronously, so the values are already stored when WordActivity
        // is launched and reads them.
        Intent a_wordActivity = new Intent(getContext(), WordActivity.class);
        startActivity(a_wordActivity);
        // Called after startActivity, so the ad check runs on every tap whether or not an ad is
        // shown.
        mostrarAnuncioInt();

    }

                         /////////////////
                        // Cargar Items //
                       /////////////////

    private void prepareWordsList(){

        //(Video, Nombre, Musculo, gif, texto);

        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12,
                Gifs.est_01, R.string.Desc_est_01, "D1_M3_Est_3_Notas_01", "D1_M3_Est_3_Reps_01", "D1_M3_Est_3_Series_01", "D1_M3_Est_3_Peso_01");
        // Entries are appended in this order, and that order fixes each entry's row position. For
        // example, index 0 is est_01, index 1 is est_02 and index 2 is est_08, because the numeric
        // suffixes skip values.
        wordsList.add(word);

        Word word2 = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12, Gifs.est_02, R.string.Desc_est_02, "D1_M3_Est_3_Notas_02", "D1_M3_Est_3_Reps_02", "D1_M3_Est_3_Series_02", "D1_M3_Est_3_Peso_02");
        wordsList.add(word2);

        // From here on the suffix no longer equals index plus one: word8 is at index 2 and word9
        // at index 3, so a position must never be read as a suffix.
        Word word8 = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12, Gifs.est_08, R.string.Desc_est_08, "D1_M3_Est_3_Notas_08", "D1_M3_Est_3_Reps_08", "D1_M3_Est_3_Series_08", "D1_M3_Est_3_Peso_08");
        wordsList.add(word8);

        Word word9 = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12, Gifs.est_09, R.string.Desc_est_09, "D1_M3_Est_3_Notas_09", "D1_M3_Est_3_Reps_09", "D1_M3_Est_3_Series_09", "D1_M3_Est_3_Peso_09");
        wordsList.add(word9);

        Word word12 = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12, Gifs.est_12, R.string.Desc_est_12, "D1_M3_Est_3_Notas_12", "D1_M3_Est_3_Reps_12", "D1_M3_Est_3_Series_12", "D1_M3_Est_3_Peso_12");
        wordsList.add(word12);

        Word word13 = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12, Gifs.est_13, R.string.Desc_est_13, "D1_M3_Est_3_Notas_13", "D1_M3_Est_3_Reps_13", "D1_M3_Est_3_Series_13", "D1_M3_Est_3_Peso_13");
        wordsList.add(word13);

        Word word15 = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12, Gifs.est_15, R.string.Desc_est_15, "D1_M3_Est_3_Notas_15", "D1_M3_Est_3_Reps_15", "D1_M3_Est_3_Series_15", "D1_M3_Est_3_Peso_15");
        wordsList.add(word15);

        Word word16 = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12, Gifs.est_16, R.string.Desc_est_16, "D1_M3_Est_3_Notas_16", "D1_M3_Est_3_Reps_16", "D1_M3_Est_3_Series_16", "D1_M3_Est_3_Peso_16");
        wordsList.add(word16);

        Word word17 = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12, Gifs.est_17, R.string.Desc_est_17, "D1_M3_Est_3_Notas_17", "D1_M3_Est_3_Reps_17", "D1_M3_Est_3_Series_17", "D1_M3_Est_3_Peso_17");
        wordsList.add(word17);

        Word word18 = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12, Gifs.est_18, R.string.Desc_est_18, "D1_M3_Est_3_Notas_18", "D1_M3_Est_3_Reps_18", "D1_M3_Est_3_Series_18", "D1_M3_Est_3_Peso_18");
        wordsList.add(word18);

        Word word19 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12, Gifs.est_19, R.string.Desc_est_19, "D1_M3_Est_3_Notas_19", "D1_M3_Est_3_Reps_19", "D1_M3_Est_3_Series_19", "D1_M3_Est_3_Peso_19");
        wordsList.add(word19);

        Word word20 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12, Gifs.est_20, R.string.Desc_est_20, "D1_M3_Est_3_Notas_20", "D1_M3_Est_3_Reps_20", "D1_M3_Est_3_Series_20", "D1_M3_Est_3_Peso_20");
        wordsList.add(word20);

        Word word21 = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12, Gifs.est_21, R.string.Desc_est_21, "D1_M3_Est_3_Notas_21", "D1_M3_Est_3_Reps_21", "D1_M3_Est_3_Series_21", "D1_M3_Est_3_Peso_21");
        wordsList.add(word21);

        Word word22 = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12, Gifs.est_22, R.string.Desc_est_22, "D1_M3_Est_3_Notas_22", "D1_M3_Est_3_Reps_22", "D1_M3_Est_3_Series_22", "D1_M3_Est_3_Peso_22");
        wordsList.add(word22);

        Word word23 = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12, Gifs.est_23, R.string.Desc_est_23, "D1_M3_Est_3_Notas_23", "D1_M3_Est_3_Reps_23", "D1_M3_Est_3_Series_23", "D1_M3_Est_3_Peso_23");
        wordsList.add(word23);

        Word word24 = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12, Gifs.est_24, R.string.Desc_est_24, "D1_M3_Est_3_Notas_24", "D1_M3_Est_3_Reps_24", "D1_M3_Est_3_Series_24", "D1_M3_Est_3_Peso_24");
        wordsList.add(word24);

        Word word25 = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12, Gifs.est_25, R.string.Desc_est_25, "D1_M3_Est_3_Notas_25", "D1_M3_Est_3_Reps_25", "D1_M3_Est_3_Series_25", "D1_M3_Est_3_Peso_25");
        wordsList.add(word25);

        // After the run est_12 to est_25 (indices 4 to 16), the suffix jumps to 41, which lands at
        // index 17.
        Word word41 = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12, Gifs.est_41, R.string.Desc_est_41, "D1_M3_Est_3_Notas_41", "D1_M3_Est_3_Reps_41", "D1_M3_Est_3_Series_41", "D1_M3_Est_3_Peso_41");
        wordsList.add(word41);

        Word word42 = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12, Gifs.est_42, R.string.Desc_est_42, "D1_M3_Est_3_Notas_42", "D1_M3_Est_3_Reps_42", "D1_M3_Est_3_Series_42", "D1_M3_Est_3_Peso_42");
        wordsList.add(word42);

        Word word43 = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12, Gifs.est_43, R.string.Desc_est_43, "D1_M3_Est_3_Notas_43", "D1_M3_Est_3_Reps_43", "D1_M3_Est_3_Series_43", "D1_M3_Est_3_Peso_43");
        wordsList.add(word43);


        Word word44 = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12, Gifs.est_44, R.string.Desc_est_44, "D1_M3_Est_3_Notas_44", "D1_M3_Est_3_Reps_44", "D1_M3_Est_3_Series_44", "D1_M3_Est_3_Peso_44");
        wordsList.add(word44);

        Word word47 = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12, Gifs.est_47, R.string.Desc_est_47, "D1_M3_Est_3_Notas_47", "D1_M3_Est_3_Reps_47", "D1_M3_Est_3_Series_47", "D1_M3_Est_3_Peso_47");
        wordsList.add(word47);

        Word word48 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12, Gifs.est_48, R.string.Desc_est_48, "D1_M3_Est_3_Notas_48", "D1_M3_Est_3_Reps_48", "D1_M3_Est_3_Series_48", "D1_M3_Est_3_Peso_48");
        wordsList.add(word48);

        Word word49 = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12, Gifs.est_49, R.string.Desc_est_49, "D1_M3_Est_3_Notas_49", "D1_M3_Est_3_Reps_49", "D1_M3_Est_3_Series_49", "D1_M3_Est_3_Peso_49");
        wordsList.add(word49);

        Word word52 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12, Gifs.est_52, R.string.Desc_est_52, "D1_M3_Est_3_Notas_52", "D1_M3_Est_3_Reps_52", "D1_M3_Est_3_Series_52", "D1_M3_Est_3_Peso_52");
        wordsList.add(word52);

        Word word53 = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12, Gifs.est_53, R.string.Desc_est_53, "D1_M3_Est_3_Notas_53", "D1_M3_Est_3_Reps_53", "D1_M3_Est_3_Series_53", "D1_M3_Est_3_Peso_53");
        wordsList.add(word53);

        Word word54 = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12, Gifs.est_54, R.string.Desc_est_54, "D1_M3_Est_3_Notas_54", "D1_M3_Est_3_Reps_54", "D1_M3_Est_3_Series_54", "D1_M3_Est_3_Peso_54");
        wordsList.add(word54);

        Word word58 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12, Gifs.est_58, R.string.Desc_est_58, "D1_M3_Est_3_Notas_58", "D1_M3_Est_3_Reps_58", "D1_M3_Est_3_Series_58", "D1_M3_Est_3_Peso_58");
        wordsList.add(word58);

        Word word59 = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12, Gifs.est_59, R.string.Desc_est_59, "D1_M3_Est_3_Notas_59", "D1_M3_Est_3_Reps_59", "D1_M3_Est_3_Series_59", "D1_M3_Est_3_Peso_59");
        wordsList.add(word59);

        Word word60 = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12, Gifs.est_60, R.string.Desc_est_60, "D1_M3_Est_3_Notas_60", "D1_M3_Est_3_Reps_60", "D1_M3_Est_3_Series_60", "D1_M3_Est_3_Peso_60");
        wordsList.add(word60);

        Word word61 = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12, Gifs.est_61, R.string.Desc_est_61, "D1_M3_Est_3_Notas_61", "D1_M3_Est_3_Reps_61", "D1_M3_Est_3_Series_61", "D1_M3_Est_3_Peso_61");
        wordsList.add(word61);

        Word word62 = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12, Gifs.est_62, R.string.Desc_est_62, "D1_M3_Est_3_Notas_62", "D1_M3_Est_3_Reps_62", "D1_M3_Est_3_Series_62", "D1_M3_Est_3_Peso_62");
        wordsList.add(word62);


        Word word64 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12, Gifs.est_64, R.string.Desc_est_64, "D1_M3_Est_3_Notas_64", "D1_M3_Est_3_Reps_64", "D1_M3_Est_3_Series_64", "D1_M3_Est_3_Peso_64");
        wordsList.add(word64);

        Word word65 = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12, Gifs.est_65, R.string.Desc_est_65, "D1_M3_Est_3_Notas_65", "D1_M3_Est_3_Reps_65", "D1_M3_Est_3_Series_65", "D1_M3_Est_3_Peso_65");
        wordsList.add(word65);

        Word word66 = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12, Gifs.est_66, R.string.Desc_est_66, "D1_M3_Est_3_Notas_66", "D1_M3_Est_3_Reps_66", "D1_M3_Est_3_Series_66", "D1_M3_Est_3_Peso_66");
        wordsList.add(word66);

        Word word69 = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12, Gifs.est_69, R.string.Desc_est_69, "D1_M3_Est_3_Notas_69", "D1_M3_Est_3_Reps_69", "D1_M3_Est_3_Series_69", "D1_M3_Est_3_Peso_69");
        wordsList.add(word69);


        Word word75 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12, Gifs.est_75, R.string.Desc_est_75, "D1_M3_Est_3_Notas_75", "D1_M3_Est_3_Reps_75", "D1_M3_Est_3_Series_75", "D1_M3_Est_3_Peso_75");
        wordsList.add(word75);

        Word word76 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12, Gifs.est_76, R.string.Desc_est_76, "D1_M3_Est_3_Notas_76", "D1_M3_Est_3_Reps_76", "D1_M3_Est_3_Series_76", "D1_M3_Est_3_Peso_76");
        wordsList.add(word76);

        Word word77 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12, Gifs.est_77, R.string.Desc_est_77, "D1_M3_Est_3_Notas_77", "D1_M3_Est_3_Reps_77", "D1_M3_Est_3_Series_77", "D1_M3_Est_3_Peso_77");
        wordsList.add(word77);

        Word word78 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12, Gifs.est_78, R.string.Desc_est_78, "D1_M3_Est_3_Notas_78", "D1_M3_Est_3_Reps_78", "D1_M3_Est_3_Series_78", "D1_M3_Est_3_Peso_78");
        wordsList.add(word78);

        Word word79 = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12, Gifs.est_79, R.string.Desc_est_79, "D1_M3_Est_3_Notas_79", "D1_M3_Est_3_Reps_79", "D1_M3_Est_3_Series_79", "D1_M3_Est_3_Peso_79");
        // The last of 41 entries, at index 40; every entry uses the same muscle string
        // R.string.musculo_12, and its four trailing string literals share the entry's suffix.
        wordsList.add(word79);

    }



    ////////////////////////////
    //Para mostrar el anuncio //
    ////////////////////////////
    private void mostrarAnuncioInt() {
        // The checks run in order: monthly, biyearly, yearly, then the one-time pro purchase. The
        // first true flag ends the method with no ad, and the ad branch is reached only when all
        // four are false or missing.
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
            //No hacer nada
        } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
            //No hacer nada
        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            //No hacer nada
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
            //No hacer nada
        } else {
            //mostrar el anuncio si ya se cargó
            if (mInterstitialAd != null) {
                // Runs only when a load has already finished; if the load is still pending or has
                // failed, the tap shows nothing and no new load is started.
                mInterstitialAd.show(getActivity());
                // Cleared at once so a quick second tap cannot show the same ad instance twice;
                // the field stays null until the load below completes.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so if this reload fails the field
                            // stays null and later taps show no ad until the view is created
                            // again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }//Fin public void mostrarAnuncioInt()


}//Fin public class
