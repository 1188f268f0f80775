/*
 * Lists twenty-five exercise entries in one column; tapping one stores that entry's values in the
 * "spWords" preferences, opens WordActivity and may show an interstitial ad. onCreateView
 * initializes the ads SDK, starts an ad load, builds the list and registers this fragment with
 * RecyclerAdapter6 as its click listener. itemClicked turns the tapped position into a Word,
 * commits its nine values under fixed keys and then calls mostrarAnuncioInt. That method reads the
 * entitlement flags in "MyPrf2023_1" before showing anything. mInterstitialAd is the state shared
 * between the asynchronous load callbacks and the click path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back through RecyclerAdapter6.ClickListener, which becomes active only after
 * setListener(this) in onCreateView.
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener{
    /**
     * Holds the Word entries in the order prepareWordsList adds them; a tap's adapter position is
     * used directly as an index into it.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter6 mRecyclerAdapter;
    /**
     * A new editor is taken from mSharedPreferences on every tap, so this field only keeps the
     * most recent one.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    /**
     * Reads flags from "MyPrf2023_1" with mode 0 (Context.MODE_PRIVATE); getActivity() has to
     * return a host, so calling this while the fragment is detached fails.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false for a key that was never stored, so a fresh install is treated as having no
     * subscription.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref: purchase and subscription flags share one file
     * and the same false default.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Null until a load succeeds, and set back to null on a failed load and after each show;
     * mostrarAnuncioInt treats null as no ad ready.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Everything here runs on each view creation, including a fresh ad load, so a recreated view
     * replaces mInterstitialAd once its load finishes. The view is returned before any load
     * callback runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View VBWFRag = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, so the load below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // One interstitial is requested per view creation. A shown ad is cleared and a new one is
        // requested, so later clicks never call show() on that same instance again.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        // Opened once per view and reused by every tap to write the values handed to WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) VBWFRag.findViewById(R.id.reciclador);
        // The adapter receives wordsList while it is still empty; prepareWordsList appends the
        // entries after the adapter is attached.
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);

        // setHasFixedSize(true) lets RecyclerView skip re-measuring itself when the adapter's
        // contents change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column, with one Word per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return VBWFRag;
    }

    /**
     * Reads all nine fields of the tapped Word and stores them, replacing the previous tap's
     * values. For example, position 3 is the fourth entry added, the z11 one, whose string
     * arguments end in _17. An out-of-range position throws from wordsList.get.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word clickedWord = wordsList.get(position);
        int desc = clickedWord.getWord();
        int musculo = clickedWord.getPartOfSpeech();
        String gif = clickedWord.getGif();
        int texto = clickedWord.getTexto();
        String notas = clickedWord.getNotas();
        String video = clickedWord.getVideo();
        String reps = clickedWord.getReps();
        String series = clickedWord.getSeries();
        String peso = clickedWord.getPeso();


        // Key "pos" holds the getPartOfSpeech value, not the list position. "word", "pos" and
        // "texto" are stored as ints and the other six as strings, so a reader must use the
        // matching getter for each key.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", desc);
        mEditor.putInt("pos", musculo);

        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit() is synchronous, so the write has finished before WordActivity is started below;
        // its boolean result is not checked.
        mEditor.commit();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);
        // Called after startActivity, so the exercise screen opens regardless of whether an ad is
        // shown.
        mostrarAnuncioInt();
    }

    /**
     * Adds twenty-five entries in display order, all with R.string.musculo_13. The last four
     * arguments follow D7_M9_<kind>_<n>, with n running from 14 to 38. Position 0 uses suffix 14,
     * and position 24, the z105 entry, uses 38.
     */
    private void prepareWordsList() {
        Word ej = new Word(Videos.z02, R.string.z02, R.string.musculo_13, Gifs.z02, R.string.Desc_z02, "D7_M9_Notas_14", "D7_M9_Reps_14", "D7_M9_Series_14", "D7_M9_Peso_14");
        wordsList.add(ej);

        ej = new Word(Videos.z03, R.string.z03, R.string.musculo_13, Gifs.z03, R.string.Desc_z03, "D7_M9_Notas_15", "D7_M9_Reps_15", "D7_M9_Series_15", "D7_M9_Peso_15");
        wordsList.add(ej);

        ej = new Word(Videos.z08, R.string.z08, R.string.musculo_13, Gifs.z08, R.string.Desc_z08, "D7_M9_Notas_16", "D7_M9_Reps_16", "D7_M9_Series_16", "D7_M9_Peso_16");
        wordsList.add(ej);

        ej = new Word(Videos.z11, R.string.z11, R.string.musculo_13, Gifs.z11, R.string.Desc_z11, "D7_M9_Notas_17", "D7_M9_Reps_17", "D7_M9_Series_17", "D7_M9_Peso_17");
        wordsList.add(ej);

        ej = new Word(Videos.z15, R.string.z15, R.string.musculo_13, Gifs.z15, R.string.Desc_z15, "D7_M9_Notas_18", "D7_M9_Reps_18", "D7_M9_Series_18", "D7_M9_Peso_18");
        wordsList.add(ej);

        ej = new Word(Videos.z18, R.string.z18, R.string.musculo_13, Gifs.z18, R.string.Desc_z18, "D7_M9_Notas_19", "D7_M9_Reps_19", "D7_M9_Series_19", "D7_M9_Peso_19");
        wordsList.add(ej);

        ej = new Word(Videos.z22, R.string.z22, R.string.musculo_13, Gifs.z22, R.string.Desc_z22, "D7_M9_Notas_20", "D7_M9_Reps_20", "D7_M9_Series_20", "D7_M9_Peso_20");
        wordsList.add(ej);

        ej = new Word(Videos.z23, R.string.z23, R.string.musculo_13, Gifs.z23, R.string.Desc_z23, "D7_M9_Notas_21", "D7_M9_Reps_21", "D7_M9_Series_21", "D7_M9_Peso_21");
        wordsList.add(ej);

        ej = new Word(Videos.z28, R.string.z28, R.string.musculo_13, Gifs.z28, R.string.Desc_z28, "D7_M9_Notas_22", "D7_M9_Reps_22", "D7_M9_Series_22", "D7_M9_Peso_22");
        wordsList.add(ej);

        ej = new Word(Videos.z34, R.string.z34, R.string.musculo_13, Gifs.z34, R.string.Desc_z34, "D7_M9_Notas_23", "D7_M9_Reps_23", "D7_M9_Series_23", "D7_M9_Peso_23");
        wordsList.add(ej);

        ej = new Word(Videos.z37, R.string.z37, R.string.musculo_13, Gifs.z37, R.string.Desc_z37, "D7_M9_Notas_24", "D7_M9_Reps_24", "D7_M9_Series_24", "D7_M9_Peso_24");
        wordsList.add(ej);

        ej = new Word(Videos.z40, R.string.z40, R.string.musculo_13, Gifs.z40, R.string.Desc_z40, "D7_M9_Notas_25", "D7_M9_Reps_25", "D7_M9_Series_25", "D7_M9_Peso_25");
        wordsList.add(ej);

        ej = new Word(Videos.z49, R.string.z49, R.string.musculo_13, Gifs.z49, R.string.Desc_z49, "D7_M9_Notas_26", "D7_M9_Reps_26", "D7_M9_Series_26", "D7_M9_Peso_26");
        wordsList.add(ej);

        ej = new Word(Videos.z50, R.string.z50, R.string.musculo_13, Gifs.z50, R.string.Desc_z50, "D7_M9_Notas_27", "D7_M9_Reps_27", "D7_M9_Series_27", "D7_M9_Peso_27");
        wordsList.add(ej);

        ej = new Word(Videos.z54, R.string.z54, R.string.musculo_13, Gifs.z54, R.string.Desc_z54, "D7_M9_Notas_28", "D7_M9_Reps_28", "D7_M9_Series_28", "D7_M9_Peso_28");
        wordsList.add(ej);

        ej = new Word(Videos.z55, R.string.z55, R.string.musculo_13, Gifs.z55, R.string.Desc_z55, "D7_M9_Notas_29", "D7_M9_Reps_29", "D7_M9_Series_29", "D7_M9_Peso_29");
        wordsList.add(ej);

        ej = new Word(Videos.z56, R.string.z56, R.string.musculo_13, Gifs.z56, R.string.Desc_z56, "D7_M9_Notas_30", "D7_M9_Reps_30", "D7_M9_Series_30", "D7_M9_Peso_30");
        wordsList.add(ej);

        ej = new Word(Videos.z59, R.string.z59, R.string.musculo_13, Gifs.z59, R.string.Desc_z59, "D7_M9_Notas_31", "D7_M9_Reps_31", "D7_M9_Series_31", "D7_M9_Peso_31");
        wordsList.add(ej);

        ej = new Word(Videos.z75, R.string.z75, R.string.musculo_13, Gifs.z75, R.string.Desc_z75, "D7_M9_Notas_32", "D7_M9_Reps_32", "D7_M9_Series_32", "D7_M9_Peso_32");
        wordsList.add(ej);

        ej = new Word(Videos.z80, R.string.z80, R.string.musculo_13, Gifs.z80, R.string.Desc_z80, "D7_M9_Notas_33", "D7_M9_Reps_33", "D7_M9_Series_33", "D7_M9_Peso_33");
        wordsList.add(ej);

        ej = new Word(Videos.z88, R.string.z88, R.string.musculo_13, Gifs.z88, R.string.Desc_z88, "D7_M9_Notas_34", "D7_M9_Reps_34", "D7_M9_Series_34", "D7_M9_Peso_34");
        wordsList.add(ej);

        ej = new Word(Videos.z89, R.string.z89, R.string.musculo_13, Gifs.z89, R.string.Desc_z89, "D7_M9_Notas_35", "D7_M9_Reps_35", "D7_M9_Series_35", "D7_M9_Peso_35");
        wordsList.add(ej);

        ej = new Word(Videos.z91, R.string.z91, R.string.musculo_13, Gifs.z91, R.string.Desc_z91, "D7_M9_Notas_36", "D7_M9_Reps_36", "D7_M9_Series_36", "D7_M9_Peso_36");
        wordsList.add(ej);

        ej = new Word(Videos.z101, R.string.z101, R.string.musculo_13, Gifs.z101, R.string.Desc_z101, "D7_M9_Notas_37", "D7_M9_Reps_37", "D7_M9_Series_37", "D7_M9_Peso_37");
        wordsList.add(ej);

        ej = new Word(Videos.z105, R.string.z105, R.string.musculo_13, Gifs.z105, R.string.Desc_z105, "D7_M9_Notas_38", "D7_M9_Reps_38", "D7_M9_Series_38", "D7_M9_Peso_38");
        wordsList.add(ej);

    }

    /**
     * Skips ads if any of the monthlyId, biyearlyId, yearlyId or proId flags is true. Otherwise it
     * shows only an already loaded ad, so taps before the first load completes, or after a failed
     * load, show nothing.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)){
            // Subscribers and pro buyers see no ads
        }
        else if (mInterstitialAd != null) {
            mInterstitialAd.show(getActivity());
            mInterstitialAd = null;
            // An interstitial shows only once, so the next one is loaded for the next tap.
            InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            // Only success is handled; if the reload fails, the field stays null
                            // and no ad shows until the view is created again.
                            mInterstitialAd = ad;
                        }
                    });
        }
    }

}
