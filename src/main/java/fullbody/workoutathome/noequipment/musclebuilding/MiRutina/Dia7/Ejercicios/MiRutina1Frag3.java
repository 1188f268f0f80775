/*
 * Shows a single-column list of exercises built in code and, on a tap, copies that exercise's
 * fields into the "spWords" preferences file and opens WordActivity. An interstitial ad is loaded
 * when the view is created. It is shown after each tap only when none of the subscription or
 * purchase flags in the "MyPrf2023_1" preferences file is set, and is then reloaded. The list, the
 * ad and the editor are fields shared between view creation, the adapter's click callback and the
 * ad callbacks. The ad field is null whenever no loaded ad is waiting.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's click listener in onCreateView, so every tap on a row arrives
 * in itemClicked with that row's position.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {
    RecyclerView mRecyclerView;
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Row positions reported by the adapter index straight into this list, so the order in which
     * prepareWordsList adds entries is the order itemClicked reads them back.
     */
    private List<Word> wordsList;
    /**
     * Set only by the load callbacks. It is null before the first load finishes, after a failed
     * first load, and right after an ad is shown, so a tap in any of those states shows no ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the fields of the most recently tapped exercise; it is opened in onCreateView and
     * edited in itemClicked.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Reads a preferences file separate from "spWords". getActivity() is used directly, so this
     * must only run while the fragment is attached, or it throws a NullPointerException.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * A missing key reads as false, so a device with no recorded subscription is treated as not
     * subscribed and gets ads.
     */
    public boolean getSubscribeItemValueFromPref(String id){
        return getPreferenceObject().getBoolean(id, false);
    }
    /**
     * Reads the same kind of boolean flag from the same file as the subscription check; the two
     * differ only in which ids the callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String id){
        return getPreferenceObject().getBoolean(id, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous: this method returns before either callback runs, and the field
        // is filled in later on the main thread.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure keeps mostrarAnuncioInt from showing
                        // anything; no retry is started here.
                        mInterstitialAd = null;
                    }
                });

        // Opened once per view creation and kept in a field so itemClicked can write without
        // looking the file up again.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty; prepareWordsList fills it before
        // the view is returned, so before the first layout pass.
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(MiRutina1Frag3.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // An out-of-range position would throw IndexOutOfBoundsException. Positions come from the
        // adapter built on this same list.
        Word word = wordsList.get(position);

        // The int values are passed on unchanged as ints and the String values as Strings,
        // matching the put calls below.
        int identifier = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String picture = word.getGif();
        int explicacion = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();

        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each tap writes the same nine keys, so the file only ever holds the last exercise tapped
        // and earlier values are overwritten.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", identifier);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", picture);
        mEditor.putInt("texto", explicacion);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);

        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously, so the values are stored before WordActivity is started on
        // the next lines. Its boolean success result is ignored.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Called after startActivity, so the new activity is launched whether or not an ad is
        // shown.
        mostrarAnuncioInt();
    }


    /**
     * Adds 41 exercises in a fixed order, all tagged with R.string.musculo_12. The trailing number
     * in each key string rises by one per entry, from 30 to 70, while the exercise suffixes skip
     * values. For example, z04 gets _30, z05 gets _31 and z08 gets _33, because z06 took _32.
     */
    private void prepareWordsList() {
        // Position 0 in the list and in the adapter. Its key strings end in _30.
        Word word = new Word(Videos.z04, R.string.z04, R.string.musculo_12, Gifs.z04, R.string.Desc_z04,
                "D7_M3_Notas_30", "D7_M3_Reps_30", "D7_M3_Series_30", "D7_M3_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z05, R.string.z05, R.string.musculo_12, Gifs.z05, R.string.Desc_z05,
                "D7_M3_Notas_31", "D7_M3_Reps_31", "D7_M3_Series_31", "D7_M3_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z06, R.string.z06, R.string.musculo_12, Gifs.z06, R.string.Desc_z06,
                "D7_M3_Notas_32", "D7_M3_Reps_32", "D7_M3_Series_32", "D7_M3_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_12, Gifs.z08, R.string.Desc_z08,
                "D7_M3_Notas_33", "D7_M3_Reps_33", "D7_M3_Series_33", "D7_M3_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z09, R.string.z09, R.string.musculo_12, Gifs.z09, R.string.Desc_z09,
                "D7_M3_Notas_34", "D7_M3_Reps_34", "D7_M3_Series_34", "D7_M3_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z10, R.string.z10, R.string.musculo_12, Gifs.z10, R.string.Desc_z10,
                "D7_M3_Notas_35", "D7_M3_Reps_35", "D7_M3_Series_35", "D7_M3_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z12, R.string.z12, R.string.musculo_12, Gifs.z12, R.string.Desc_z12,
                "D7_M3_Notas_36", "D7_M3_Reps_36", "D7_M3_Series_36", "D7_M3_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z13, R.string.z13, R.string.musculo_12, Gifs.z13, R.string.Desc_z13,
                "D7_M3_Notas_37", "D7_M3_Reps_37", "D7_M3_Series_37", "D7_M3_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z14, R.string.z14, R.string.musculo_12, Gifs.z14, R.string.Desc_z14,
                "D7_M3_Notas_38", "D7_M3_Reps_38", "D7_M3_Series_38", "D7_M3_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_12, Gifs.z15, R.string.Desc_z15,
                "D7_M3_Notas_39", "D7_M3_Reps_39", "D7_M3_Series_39", "D7_M3_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z16, R.string.z16, R.string.musculo_12, Gifs.z16, R.string.Desc_z16,
                "D7_M3_Notas_40", "D7_M3_Reps_40", "D7_M3_Series_40", "D7_M3_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z20, R.string.z20, R.string.musculo_12, Gifs.z20, R.string.Desc_z20,
                "D7_M3_Notas_41", "D7_M3_Reps_41", "D7_M3_Series_41", "D7_M3_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z33, R.string.z33, R.string.musculo_12, Gifs.z33, R.string.Desc_z33,
                "D7_M3_Notas_42", "D7_M3_Reps_42", "D7_M3_Series_42", "D7_M3_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z39, R.string.z39, R.string.musculo_12, Gifs.z39, R.string.Desc_z39,
                "D7_M3_Notas_43", "D7_M3_Reps_43", "D7_M3_Series_43", "D7_M3_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z45, R.string.z45, R.string.musculo_12, Gifs.z45, R.string.Desc_z45,
                "D7_M3_Notas_44", "D7_M3_Reps_44", "D7_M3_Series_44", "D7_M3_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z46, R.string.z46, R.string.musculo_12, Gifs.z46, R.string.Desc_z46,
                "D7_M3_Notas_45", "D7_M3_Reps_45", "D7_M3_Series_45", "D7_M3_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z47, R.string.z47, R.string.musculo_12, Gifs.z47, R.string.Desc_z47,
                "D7_M3_Notas_46", "D7_M3_Reps_46", "D7_M3_Series_46", "D7_M3_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z48, R.string.z48, R.string.musculo_12, Gifs.z48, R.string.Desc_z48,
                "D7_M3_Notas_47", "D7_M3_Reps_47", "D7_M3_Series_47", "D7_M3_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z49, R.string.z49, R.string.musculo_12, Gifs.z49, R.string.Desc_z49,
                "D7_M3_Notas_48", "D7_M3_Reps_48", "D7_M3_Series_48", "D7_M3_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_12, Gifs.z50, R.string.Desc_z50,
                "D7_M3_Notas_49", "D7_M3_Reps_49", "D7_M3_Series_49", "D7_M3_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z51, R.string.z51, R.string.musculo_12, Gifs.z51, R.string.Desc_z51,
                "D7_M3_Notas_50", "D7_M3_Reps_50", "D7_M3_Series_50", "D7_M3_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z53, R.string.z53, R.string.musculo_12, Gifs.z53, R.string.Desc_z53,
                "D7_M3_Notas_51", "D7_M3_Reps_51", "D7_M3_Series_51", "D7_M3_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z62, R.string.z62, R.string.musculo_12, Gifs.z62, R.string.Desc_z62,
                "D7_M3_Notas_52", "D7_M3_Reps_52", "D7_M3_Series_52", "D7_M3_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z65, R.string.z65, R.string.musculo_12, Gifs.z65, R.string.Desc_z65,
                "D7_M3_Notas_53", "D7_M3_Reps_53", "D7_M3_Series_53", "D7_M3_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z66, R.string.z66, R.string.musculo_12, Gifs.z66, R.string.Desc_z66,
                "D7_M3_Notas_54", "D7_M3_Reps_54", "D7_M3_Series_54", "D7_M3_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z67, R.string.z67, R.string.musculo_12, Gifs.z67, R.string.Desc_z67,
                "D7_M3_Notas_55", "D7_M3_Reps_55", "D7_M3_Series_55", "D7_M3_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.z68, R.string.z68, R.string.musculo_12, Gifs.z68, R.string.Desc_z68,
                "D7_M3_Notas_56", "D7_M3_Reps_56", "D7_M3_Series_56", "D7_M3_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.z69, R.string.z69, R.string.musculo_12, Gifs.z69, R.string.Desc_z69,
                "D7_M3_Notas_57", "D7_M3_Reps_57", "D7_M3_Series_57", "D7_M3_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.z70, R.string.z70, R.string.musculo_12, Gifs.z70, R.string.Desc_z70,
                "D7_M3_Notas_58", "D7_M3_Reps_58", "D7_M3_Series_58", "D7_M3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.z71, R.string.z71, R.string.musculo_12, Gifs.z71, R.string.Desc_z71,
                "D7_M3_Notas_59", "D7_M3_Reps_59", "D7_M3_Series_59", "D7_M3_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.z72, R.string.z72, R.string.musculo_12, Gifs.z72, R.string.Desc_z72,
                "D7_M3_Notas_60", "D7_M3_Reps_60", "D7_M3_Series_60", "D7_M3_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.z74, R.string.z74, R.string.musculo_12, Gifs.z74, R.string.Desc_z74,
                "D7_M3_Notas_61", "D7_M3_Reps_61", "D7_M3_Series_61", "D7_M3_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.z76, R.string.z76, R.string.musculo_12, Gifs.z76, R.string.Desc_z76,
                "D7_M3_Notas_62", "D7_M3_Reps_62", "D7_M3_Series_62", "D7_M3_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.z77, R.string.z77, R.string.musculo_12, Gifs.z77, R.string.Desc_z77,
                "D7_M3_Notas_63", "D7_M3_Reps_63", "D7_M3_Series_63", "D7_M3_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.z78, R.string.z78, R.string.musculo_12, Gifs.z78, R.string.Desc_z78,
                "D7_M3_Notas_64", "D7_M3_Reps_64", "D7_M3_Series_64", "D7_M3_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.z79, R.string.z79, R.string.musculo_12, Gifs.z79, R.string.Desc_z79,
                "D7_M3_Notas_65", "D7_M3_Reps_65", "D7_M3_Series_65", "D7_M3_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.z82, R.string.z82, R.string.musculo_12, Gifs.z82, R.string.Desc_z82,
                "D7_M3_Notas_66", "D7_M3_Reps_66", "D7_M3_Series_66", "D7_M3_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.z84, R.string.z84, R.string.musculo_12, Gifs.z84, R.string.Desc_z84,
                "D7_M3_Notas_67", "D7_M3_Reps_67", "D7_M3_Series_67", "D7_M3_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.z85, R.string.z85, R.string.musculo_12, Gifs.z85, R.string.Desc_z85,
                "D7_M3_Notas_68", "D7_M3_Reps_68", "D7_M3_Series_68", "D7_M3_Peso_68");
        wordsList.add(word);

        word = new Word(Videos.z87, R.string.z87, R.string.musculo_12, Gifs.z87, R.string.Desc_z87,
                "D7_M3_Notas_69", "D7_M3_Reps_69", "D7_M3_Series_69", "D7_M3_Peso_69");
        wordsList.add(word);

        // Last entry, at position 40, with key strings ending in _70. A new entry appended after
        // it would continue at _71 and position 41.
        word = new Word(Videos.z90, R.string.z90, R.string.musculo_12, Gifs.z90, R.string.Desc_z90,
                "D7_M3_Notas_70", "D7_M3_Reps_70", "D7_M3_Series_70", "D7_M3_Peso_70");
        wordsList.add(word);

    }
    /**
     * Decides after each tap whether to show the waiting interstitial and, when it does, starts
     * loading the next one.
     */
    private void mostrarAnuncioInt(){
        // The negated OR means an ad appears only when all four flags read false. Any single true
        // flag, for example the yearly id, suppresses both the show and the reload.
        if(!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId))){
            if(mInterstitialAd != null) {
                // Shows the ad over the fragment's host activity, which must still be attached at
                // this point.
                mInterstitialAd.show(getActivity());
                // Clearing the field before the reload finishes stops a quick second tap from
                // trying to show the same ad object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure override, so a failed load leaves the
                            // field null. No further ad appears until a new view creation runs the
                            // first load again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
