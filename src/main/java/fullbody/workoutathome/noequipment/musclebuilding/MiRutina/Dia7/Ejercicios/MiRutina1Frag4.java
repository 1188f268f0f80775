/*
 * Lists a fixed set of exercises in a one-column RecyclerView and, when one is tapped, saves that
 * exercise's fields to the "spWords" preferences before opening WordActivity. onCreateView first
 * starts Mobile Ads and requests an interstitial, then attaches the adapter and fills wordsList. A
 * tap goes through itemClicked and then mostrarAnuncioInt. That method reads the subscription and
 * pro flags from "MyPrf2023_1", and only when none is set does it show the cached interstitial and
 * request a new one. mInterstitialAd is shared between the load callbacks and the show path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the adapter at setListener, so the adapter's click callback lands in
 * itemClicked on this fragment.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {

    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * Holds the exercises in the order prepareWordsList adds them; the position the adapter
     * reports in itemClicked is an index into this list.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    //shared preference objects
    private SharedPreferences mSharedPreferences;
    /**
     * A fresh editor is taken from mSharedPreferences on every click, so this field only holds the
     * editor of the latest tap.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Mode 0 is MODE_PRIVATE. getActivity() is looked up on every call, so the fragment must be
     * attached to an activity when the flag getters run.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same read as the subscription getter; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown;
     * mostrarAnuncioInt uses null to mean nothing to show.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * The framework recreates fragments through a no-argument constructor, so any setup belongs in
     * onCreateView rather than here.
     */
    public MiRutina1Frag4() {
        // Required empty public constructor
    }


    /**
     * Builds the view on each call. Ads, preferences, the list and the adapter are all set up
     * again, so nothing carries over from an earlier view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion listener is empty, and the interstitial load below is issued right away
        // without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource. The result reaches this fragment only
        // through the callback, which may run after onCreateView has returned.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // Clearing the reference on failure makes mostrarAnuncioInt skip both showing
                    // and reloading.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        // The chosen exercise is handed to WordActivity through this private store rather than
        // through Intent extras.
        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        // A new list on each onCreateView keeps prepareWordsList from appending the same 42
        // exercises twice when the view is rebuilt.
        wordsList = new ArrayList<Word>();


        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);

        // Declares that content changes do not change the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        // Set before any items exist, so every tap is routed to itemClicked.
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single column, laid out like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // ITEMS TO SHOW
        prepareWordsList();

        return view;

    }

    @Override
    public void itemClicked(View view, int position) {

        // Relies on the adapter's positions matching wordsList order; a position outside 0 to 41
        // throws IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        // update user preference with data of selected word
        int selectedWord = word.getWord();
        // Each getter value is copied out so that all nine can be written in one edit below.
        int selectedWordPos = word.getPartOfSpeech();
        String gifImg = word.getGif();
        int phraseRes = word.getTexto();
        String notas = word.getNotas();
        String videoId = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        mEditor = mSharedPreferences.edit();

        // update word resource id
        mEditor.putInt("word",selectedWord);
        // update muscle group
        mEditor.putInt("pos",selectedWordPos);
        // update gif image
        mEditor.putString("gif", gifImg);
        // update description
        mEditor.putInt("texto", phraseRes);
        // The four string fields are stored as they come, under fixed keys that are overwritten on
        // every tap.
        mEditor.putString("notas", notas);
        mEditor.putString("video", videoId);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit all changes
        mEditor.commit();

        //launch word activity
        Intent wordIntent = new Intent(getContext(), WordActivity.class);
        // Started only after commit() has returned, so the values for the chosen exercise are
        // written before WordActivity opens.
        startActivity(wordIntent);

        // Runs after startActivity, so any interstitial shown here appears over the newly opened
        // activity.
        mostrarAnuncioInt();

    }

    /**
     *  Fills the list with the exercises shown by this fragment
     */

    private void prepareWordsList() {
        // Each entry passes a video, a name string, the same musculo_6 string, a gif and a
        // description, plus four strings whose numeric suffix runs from 15 upward. Position 0 here
        // carries suffix _15.
        Word alert = new Word(Videos.z01, R.string.z01, R.string.musculo_6, Gifs.z01, R.string.Desc_z01,
                "D7_M6_Notas_15", "D7_M6_Reps_15", "D7_M6_Series_15", "D7_M6_Peso_15");
        // Order of add calls is display order and click position, so inserting an entry in the
        // middle shifts the suffix-to-position pairing of everything after it.
        wordsList.add(alert);

        alert = new Word(Videos.z07, R.string.z07,R.string.musculo_6,Gifs.z07, R.string.Desc_z07,
                "D7_M6_Notas_16", "D7_M6_Reps_16", "D7_M6_Series_16", "D7_M6_Peso_16");
        wordsList.add(alert);

        alert = new Word(Videos.z15, R.string.z15,R.string.musculo_6,Gifs.z15, R.string.Desc_z15,
                "D7_M6_Notas_17", "D7_M6_Reps_17", "D7_M6_Series_17", "D7_M6_Peso_17");
        wordsList.add(alert);

        alert = new Word(Videos.z19, R.string.z19,R.string.musculo_6,Gifs.z19, R.string.Desc_z19,
                "D7_M6_Notas_18", "D7_M6_Reps_18", "D7_M6_Series_18", "D7_M6_Peso_18");
        wordsList.add(alert);

        alert = new Word(Videos.z22, R.string.z22,R.string.musculo_6,Gifs.z22, R.string.Desc_z22,
                "D7_M6_Notas_19", "D7_M6_Reps_19", "D7_M6_Series_19", "D7_M6_Peso_19");
        wordsList.add(alert);

        alert = new Word(Videos.z32, R.string.z32,R.string.musculo_6,Gifs.z32, R.string.Desc_z32,
                "D7_M6_Notas_20", "D7_M6_Reps_20", "D7_M6_Series_20", "D7_M6_Peso_20");
        wordsList.add(alert);

        alert = new Word(Videos.z34, R.string.z34,R.string.musculo_6,Gifs.z34, R.string.Desc_z34,
                "D7_M6_Notas_21", "D7_M6_Reps_21", "D7_M6_Series_21", "D7_M6_Peso_21");
        wordsList.add(alert);

        alert = new Word(Videos.z41, R.string.z41,R.string.musculo_6,Gifs.z41, R.string.Desc_z41,
                "D7_M6_Notas_22", "D7_M6_Reps_22", "D7_M6_Series_22", "D7_M6_Peso_22");
        wordsList.add(alert);

        alert = new Word(Videos.z42, R.string.z42,R.string.musculo_6,Gifs.z42, R.string.Desc_z42,
                "D7_M6_Notas_23", "D7_M6_Reps_23", "D7_M6_Series_23", "D7_M6_Peso_23");
        wordsList.add(alert);

        alert = new Word(Videos.z43, R.string.z43,R.string.musculo_6,Gifs.z43, R.string.Desc_z43,
                "D7_M6_Notas_24", "D7_M6_Reps_24", "D7_M6_Series_24", "D7_M6_Peso_24");
        wordsList.add(alert);

        // Suffixes stay in step with positions: z44 is at index 10, and 15 + 10 gives _25.
        alert = new Word(Videos.z44, R.string.z44,R.string.musculo_6,Gifs.z44, R.string.Desc_z44,
                "D7_M6_Notas_25", "D7_M6_Reps_25", "D7_M6_Series_25", "D7_M6_Peso_25");
        wordsList.add(alert);

        alert = new Word(Videos.z48, R.string.z48,R.string.musculo_6,Gifs.z48, R.string.Desc_z48,
                "D7_M6_Notas_26", "D7_M6_Reps_26", "D7_M6_Series_26", "D7_M6_Peso_26");
        wordsList.add(alert);

        alert = new Word(Videos.z49, R.string.z49,R.string.musculo_6,Gifs.z49, R.string.Desc_z49,
                "D7_M6_Notas_27", "D7_M6_Reps_27", "D7_M6_Series_27", "D7_M6_Peso_27");
        wordsList.add(alert);

        alert = new Word(Videos.z52, R.string.z52,R.string.musculo_6,Gifs.z52, R.string.Desc_z52,
                "D7_M6_Notas_28", "D7_M6_Reps_28", "D7_M6_Series_28", "D7_M6_Peso_28");
        wordsList.add(alert);

        alert = new Word(Videos.z53, R.string.z53,R.string.musculo_6,Gifs.z53, R.string.Desc_z53,
                "D7_M6_Notas_29", "D7_M6_Reps_29", "D7_M6_Series_29", "D7_M6_Peso_29");
        wordsList.add(alert);

        alert = new Word(Videos.z54, R.string.z54,R.string.musculo_6,Gifs.z54, R.string.Desc_z54,
                "D7_M6_Notas_30", "D7_M6_Reps_30", "D7_M6_Series_30", "D7_M6_Peso_30");
        wordsList.add(alert);

        alert = new Word(Videos.z56, R.string.z56,R.string.musculo_6,Gifs.z56, R.string.Desc_z56,
                "D7_M6_Notas_31", "D7_M6_Reps_31", "D7_M6_Series_31", "D7_M6_Peso_31");
        wordsList.add(alert);

        alert = new Word(Videos.z57, R.string.z57,R.string.musculo_6,Gifs.z57, R.string.Desc_z57,
                "D7_M6_Notas_32", "D7_M6_Reps_32", "D7_M6_Series_32", "D7_M6_Peso_32");
        wordsList.add(alert);

        alert = new Word(Videos.z59, R.string.z59,R.string.musculo_6,Gifs.z59, R.string.Desc_z59,
                "D7_M6_Notas_33", "D7_M6_Reps_33", "D7_M6_Series_33", "D7_M6_Peso_33");
        wordsList.add(alert);

        alert = new Word(Videos.z60, R.string.z60,R.string.musculo_6,Gifs.z60, R.string.Desc_z60,
                "D7_M6_Notas_34", "D7_M6_Reps_34", "D7_M6_Series_34", "D7_M6_Peso_34");
        wordsList.add(alert);

        alert = new Word(Videos.z61, R.string.z61,R.string.musculo_6,Gifs.z61, R.string.Desc_z61,
                "D7_M6_Notas_35", "D7_M6_Reps_35", "D7_M6_Series_35", "D7_M6_Peso_35");
        wordsList.add(alert);

        alert = new Word(Videos.z63, R.string.z63,R.string.musculo_6,Gifs.z63, R.string.Desc_z63,
                "D7_M6_Notas_36", "D7_M6_Reps_36", "D7_M6_Series_36", "D7_M6_Peso_36");
        wordsList.add(alert);

        alert = new Word(Videos.z64, R.string.z64,R.string.musculo_6,Gifs.z64, R.string.Desc_z64,
                "D7_M6_Notas_37", "D7_M6_Reps_37", "D7_M6_Series_37", "D7_M6_Peso_37");
        wordsList.add(alert);

        // z73 sits at index 23, matching suffix _38 (15 + 23).
        alert = new Word(Videos.z73, R.string.z73,R.string.musculo_6,Gifs.z73, R.string.Desc_z73,
                "D7_M6_Notas_38", "D7_M6_Reps_38", "D7_M6_Series_38", "D7_M6_Peso_38");
        wordsList.add(alert);

        alert = new Word(Videos.z75, R.string.z75,R.string.musculo_6,Gifs.z75, R.string.Desc_z75,
                "D7_M6_Notas_39", "D7_M6_Reps_39", "D7_M6_Series_39", "D7_M6_Peso_39");
        wordsList.add(alert);

        alert = new Word(Videos.z79, R.string.z79,R.string.musculo_6,Gifs.z79, R.string.Desc_z79,
                "D7_M6_Notas_40", "D7_M6_Reps_40", "D7_M6_Series_40", "D7_M6_Peso_40");
        wordsList.add(alert);

        alert = new Word(Videos.z83, R.string.z83,R.string.musculo_6,Gifs.z83, R.string.Desc_z83,
                "D7_M6_Notas_41", "D7_M6_Reps_41", "D7_M6_Series_41", "D7_M6_Peso_41");
        wordsList.add(alert);

        alert = new Word(Videos.z92, R.string.z92,R.string.musculo_6,Gifs.z92, R.string.Desc_z92,
                "D7_M6_Notas_42", "D7_M6_Reps_42", "D7_M6_Series_42", "D7_M6_Peso_42");
        wordsList.add(alert);

        alert = new Word(Videos.z93, R.string.z93,R.string.musculo_6,Gifs.z93, R.string.Desc_z93,
                "D7_M6_Notas_43", "D7_M6_Reps_43", "D7_M6_Series_43", "D7_M6_Peso_43");
        wordsList.add(alert);

        alert = new Word(Videos.z94, R.string.z94,R.string.musculo_6,Gifs.z94, R.string.Desc_z94,
                "D7_M6_Notas_44", "D7_M6_Reps_44", "D7_M6_Series_44", "D7_M6_Peso_44");
        wordsList.add(alert);

        alert = new Word(Videos.z95, R.string.z95,R.string.musculo_6,Gifs.z95, R.string.Desc_z95,
                "D7_M6_Notas_45", "D7_M6_Reps_45", "D7_M6_Series_45", "D7_M6_Peso_45");
        wordsList.add(alert);

        alert = new Word(Videos.z96, R.string.z96,R.string.musculo_6,Gifs.z96, R.string.Desc_z96,
                "D7_M6_Notas_46", "D7_M6_Reps_46", "D7_M6_Series_46", "D7_M6_Peso_46");
        wordsList.add(alert);

        alert = new Word(Videos.z97, R.string.z97,R.string.musculo_6,Gifs.z97, R.string.Desc_z97,
                "D7_M6_Notas_47", "D7_M6_Reps_47", "D7_M6_Series_47", "D7_M6_Peso_47");
        wordsList.add(alert);

        alert = new Word(Videos.z98, R.string.z98,R.string.musculo_6,Gifs.z98, R.string.Desc_z98,
                "D7_M6_Notas_48", "D7_M6_Reps_48", "D7_M6_Series_48", "D7_M6_Peso_48");
        wordsList.add(alert);

        alert = new Word(Videos.z99, R.string.z99,R.string.musculo_6,Gifs.z99, R.string.Desc_z99,
                "D7_M6_Notas_49", "D7_M6_Reps_49", "D7_M6_Series_49", "D7_M6_Peso_49");
        wordsList.add(alert);

        // z100 is at index 35, with suffix _50.
        alert = new Word(Videos.z100, R.string.z100,R.string.musculo_6,Gifs.z100, R.string.Desc_z100,
                "D7_M6_Notas_50", "D7_M6_Reps_50", "D7_M6_Series_50", "D7_M6_Peso_50");
        wordsList.add(alert);

        alert = new Word(Videos.z101, R.string.z101,R.string.musculo_6,Gifs.z101, R.string.Desc_z101,
                "D7_M6_Notas_51", "D7_M6_Reps_51", "D7_M6_Series_51", "D7_M6_Peso_51");
        wordsList.add(alert);

        alert = new Word(Videos.z102, R.string.z102,R.string.musculo_6,Gifs.z102, R.string.Desc_z102,
                "D7_M6_Notas_52", "D7_M6_Reps_52", "D7_M6_Series_52", "D7_M6_Peso_52");
        wordsList.add(alert);

        alert = new Word(Videos.z103, R.string.z103,R.string.musculo_6,Gifs.z103, R.string.Desc_z103,
                "D7_M6_Notas_53", "D7_M6_Reps_53", "D7_M6_Series_53", "D7_M6_Peso_53");
        wordsList.add(alert);

        alert = new Word(Videos.z104, R.string.z104,R.string.musculo_6,Gifs.z104, R.string.Desc_z104,
                "D7_M6_Notas_54", "D7_M6_Reps_54", "D7_M6_Series_54", "D7_M6_Peso_54");
        wordsList.add(alert);

        alert = new Word(Videos.z105, R.string.z105,R.string.musculo_6,Gifs.z105, R.string.Desc_z105,
                "D7_M6_Notas_55", "D7_M6_Reps_55", "D7_M6_Series_55", "D7_M6_Peso_55");
        wordsList.add(alert);

        // Last entry: index 41 with suffix _56, so the list holds 42 exercises with suffixes _15
        // to _56 and no gaps.
        alert = new Word(Videos.z106, R.string.z106,R.string.musculo_6,Gifs.z106, R.string.Desc_z106,
                "D7_M6_Notas_56", "D7_M6_Reps_56", "D7_M6_Series_56", "D7_M6_Peso_56");
        wordsList.add(alert);

    }

    /**
     * The || chain short-circuits. Preferences are read in the order monthly, biyearly, yearly,
     * pro, and reading stops at the first true flag.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))
        {
            // subscribed or pro users see no ads
        } else {
            // A null reference means no ad loaded, a failed load, or an ad already shown. In those
            // cases nothing is shown and no new load starts, so after a failure no later tap
            // requests an ad until onCreateView runs again.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after showing, so a second tap before the reload finishes does not
                // show the same ad again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload callback has no failure override, so a failed reload
                            // leaves mInterstitialAd null and the next tap shows nothing.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Stores the fresh ad for the next non-subscriber tap.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
