/*
 * Shows a two-column grid of 106 exercise entries and, when one is tapped, hands that entry's data
 * to WordActivity through shared preferences, then may show a full-screen ad. onCreateView
 * inflates the layout, starts ad initialization and an interstitial load, wires a RecyclerView to
 * a RecyclerAdapter over wordsList with this fragment as the click listener, and fills the list
 * through prepareWordsList. itemClicked reads the tapped Word, writes its nine values into the
 * "spWords" preferences file under fixed keys, commits, starts WordActivity and then calls
 * mostrarAnuncioInt. That method checks four flags in a second preferences file and shows the
 * loaded interstitial only when none is set. mInterstitialAd is the state shared between the ad
 * load callbacks and the tap path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.All;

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

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.adapter.RecyclerAdapter;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own RecyclerAdapter.ClickListener, so a tap on any grid cell comes back into
 * itemClicked here with the cell's position.
 */
public class AllSinEquip extends Fragment implements RecyclerAdapter.ClickListener {

    /**
     * Package-private, unlike the other fields; it is created once per onCreateView and given
     * wordsList and this fragment as listener.
     */
    RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing list for the grid, and the only source itemClicked reads from; a new empty list is
     * made on each onCreateView before prepareWordsList fills it.
     */
    private List<Word> wordsList;
    /**
     * Handle on the "spWords" file, which carries the tapped item's values to the next screen; it
     * is distinct from the "MyPrf2023_1" file used for the ad check.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on every tap, so no uncommitted edits carry over between taps.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Holds the one interstitial ready to show; null means none is ready, either because a load
     * has not finished, a load failed, or the last one was just shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE, so this opens the app-private "MyPrf2023_1" file; it needs
     * an attached fragment because it goes through getContext().
     */
    private SharedPreferences getPreferenceObject() {
        return getContext().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key is absent, so a flag that was never written counts as not
     * subscribed and leaves ads enabled.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item, false);
    }

    /**
     * Same body as getSubscribeItemValueFromPref: both read a boolean from the same file with a
     * false default; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item, false);
    }

    /**
     * Builds the grid on each view creation; the list, adapter and ad load are all redone, so
     * recreating the view does not duplicate items.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_ejercicios, container, false);

        // The completion callback is empty, so nothing waits for initialization; the load below is
        // issued right away in the same call.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // A default request with no extra targeting; the same kind of request is built again when
        // reloading in mostrarAnuncioInt.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from the string resources; the result arrives asynchronously in one
        // of the two callbacks below, possibly after the user has already tapped an item.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                // Stores the ad so the next qualifying tap can show it; until this runs, taps
                // simply skip the ad.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                // Keeps the field null on failure so mostrarAnuncioInt's null check skips showing
                // instead of calling show on nothing.
                mInterstitialAd = null;
            }
        });



        // Opened once per view; itemClicked writes into this file on each tap.
        mSharedPreferences = getContext().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        // The grid view is looked up in the freshly inflated layout, not in the activity, so it
        // belongs to this fragment's view.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recicladort);

        // The adapter is handed the same list object that prepareWordsList fills further down,
        // after setAdapter.
        mRecyclerAdapter = new RecyclerAdapter(getContext(), wordsList);

        // Tells RecyclerView that changes in adapter content do not change its own size, letting
        // it skip a relayout of itself on item changes.
        mRecyclerView.setHasFixedSize(true);

        // Without this, taps on cells would never reach itemClicked.
        mRecyclerAdapter.setListener( this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // With 2 columns the 106 items fill 53 full rows: index 0 is top-left, index 1 top-right,
        // index 104 and 105 share the last row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2)); //2 cols


        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list is filled after setAdapter but before the view is returned, so all 106 items
        // are in place before the grid is first laid out.
        prepareWordsList();

        return v;
    }

    /**
     * Runs on each tap; the order is read item, save to prefs, commit, start WordActivity, then
     * maybe show an ad.
     */
    @Override
    public void itemClicked(View view, int position) {
        // Position is used directly as an index into wordsList, so it must match the order of
        // additions: position 0 is item 1 (z01 values), position 3 is item 4 (z04 values).
        Word w = wordsList.get(position);

        // The nine values read here are all that WordActivity gets from this screen; nothing is
        // put into the Intent.
        int word = w.getWord();
        int pos = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto = w.getTexto();
        String video = w.getVideo();
        String notas = w.getNotas();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();

        // Each tap writes the same nine keys, so values from an earlier tap are overwritten rather
        // than accumulated.
        mEditor = mSharedPreferences.edit();

        // Stored as ints, unlike the string fields below; a reader of this file must use the
        // matching getInt or getString for each key.
        mEditor.putInt("word", word);

        mEditor.putInt("pos", pos);

        // The gif and video values are written as given; if a Word returns null for one of them,
        // putString stores that null.
        mEditor.putString("gif", gif);

        mEditor.putInt("texto", texto);

        mEditor.putString("video", video);

        mEditor.putString("notas", notas);

        mEditor.putString("reps", reps);

        mEditor.putString("series", series);

        mEditor.putString("peso", peso);

        // commit() writes synchronously and returns only after the write is done, so the nine
        // values are stored before startActivity below is called.
        mEditor.commit();

        // Only the class is passed; the new screen has to find the tapped item through the
        // "spWords" keys written above.
        startActivity(new Intent(getContext(), WordActivity.class));

        // The ad step comes last, after the data is committed and the activity launch is
        // requested, so the ad decision cannot hold back the tapped item's data.
        mostrarAnuncioInt();

    }

    /**
     * Adds exactly 106 entries, item n using the suffix zNN (z01 to z106) for its video, title
     * resource, gif, description resource and four strings; local wN holds item N+1. It only
     * appends, so calling it twice on one list would duplicate every item.
     */
    private void prepareWordsList(){

        ////////////ITEM 1/////////////////////


        Word w = new Word(Videos.z01,R.string.z01,  R.string.espacio, Gifs.z01, R.string.Desc_z01, "Ejer_All_Notas_z01", "Ejer_All_Reps_z01", "Ejer_All_Series_z01", "Ejer_All_Peso_z01");

        // Item 1 lands at index 0, the top-left cell; every item uses R.string.espacio as its
        // third argument.
        wordsList.add(w);

        ////////////ITEM 2/////////////////////


        Word w1 = new Word(Videos.z02,R.string.z02,  R.string.espacio, Gifs.z02, R.string.Desc_z02, "Ejer_All_Notas_z02", "Ejer_All_Reps_z02", "Ejer_All_Series_z02", "Ejer_All_Peso_z02");

        // Item 2 is index 1, the top-right cell of the first row.
        wordsList.add(w1);

        ////////////ITEM 3/////////////////////


        Word w2 = new Word(Videos.z03,R.string.z03,  R.string.espacio, Gifs.z03, R.string.Desc_z03, "Ejer_All_Notas_z03", "Ejer_All_Reps_z03", "Ejer_All_Series_z03", "Ejer_All_Peso_z03");

        wordsList.add(w2);

        ////////////ITEM 4/////////////////////


        Word w3 = new Word(Videos.z04,R.string.z04,  R.string.espacio, Gifs.z04, R.string.Desc_z04, "Ejer_All_Notas_z04", "Ejer_All_Reps_z04", "Ejer_All_Series_z04", "Ejer_All_Peso_z04");

        wordsList.add(w3);

        ////////////ITEM 5/////////////////////


        Word w4 = new Word(Videos.z05,R.string.z05,  R.string.espacio, Gifs.z05, R.string.Desc_z05, "Ejer_All_Notas_z05", "Ejer_All_Reps_z05", "Ejer_All_Series_z05", "Ejer_All_Peso_z05");

        wordsList.add(w4);

        ////////////ITEM 6/////////////////////


        Word w5 = new Word(Videos.z06,R.string.z06,  R.string.espacio, Gifs.z06, R.string.Desc_z06, "Ejer_All_Notas_z06", "Ejer_All_Reps_z06", "Ejer_All_Series_z06", "Ejer_All_Peso_z06");

        wordsList.add(w5);

        ////////////ITEM 7/////////////////////


        Word w6 = new Word(Videos.z07,R.string.z07,  R.string.espacio, Gifs.z07, R.string.Desc_z07, "Ejer_All_Notas_z07", "Ejer_All_Reps_z07", "Ejer_All_Series_z07", "Ejer_All_Peso_z07");

        wordsList.add(w6);

        ////////////ITEM 8/////////////////////


        Word w7 = new Word(Videos.z08,R.string.z08,  R.string.espacio, Gifs.z08, R.string.Desc_z08, "Ejer_All_Notas_z08", "Ejer_All_Reps_z08", "Ejer_All_Series_z08", "Ejer_All_Peso_z08");

        wordsList.add(w7);

        ////////////ITEM 9/////////////////////


        Word w8 = new Word(Videos.z09,R.string.z09,  R.string.espacio, Gifs.z09, R.string.Desc_z09, "Ejer_All_Notas_z09", "Ejer_All_Reps_z09", "Ejer_All_Series_z09", "Ejer_All_Peso_z09");

        wordsList.add(w8);

        ////////////ITEM 10/////////////////////


        Word w9 = new Word(Videos.z10,R.string.z10,  R.string.espacio, Gifs.z10, R.string.Desc_z10, "Ejer_All_Notas_z10", "Ejer_All_Reps_z10", "Ejer_All_Series_z10", "Ejer_All_Peso_z10");

        // Item 10 is the first two-digit suffix, z10; items 1 to 9 use a leading zero such as z09.
        wordsList.add(w9);

        ////////////ITEM 11/////////////////////


        Word w10 = new Word(Videos.z11,R.string.z11,  R.string.espacio, Gifs.z11, R.string.Desc_z11, "Ejer_All_Notas_z11", "Ejer_All_Reps_z11", "Ejer_All_Series_z11", "Ejer_All_Peso_z11");

        wordsList.add(w10);

        ////////////ITEM 12/////////////////////


        Word w11 = new Word(Videos.z12,R.string.z12,  R.string.espacio, Gifs.z12, R.string.Desc_z12, "Ejer_All_Notas_z12", "Ejer_All_Reps_z12", "Ejer_All_Series_z12", "Ejer_All_Peso_z12");

        wordsList.add(w11);

        ////////////ITEM 13/////////////////////


        Word w12 = new Word(Videos.z13,R.string.z13,  R.string.espacio, Gifs.z13, R.string.Desc_z13, "Ejer_All_Notas_z13", "Ejer_All_Reps_z13", "Ejer_All_Series_z13", "Ejer_All_Peso_z13");

        wordsList.add(w12);

        ////////////ITEM 14/////////////////////


        Word w13 = new Word(Videos.z14,R.string.z14,  R.string.espacio, Gifs.z14, R.string.Desc_z14, "Ejer_All_Notas_z14", "Ejer_All_Reps_z14", "Ejer_All_Series_z14", "Ejer_All_Peso_z14");

        wordsList.add(w13);

        ////////////ITEM 15/////////////////////


        Word w14 = new Word(Videos.z15,R.string.z15,  R.string.espacio, Gifs.z15, R.string.Desc_z15, "Ejer_All_Notas_z15", "Ejer_All_Reps_z15", "Ejer_All_Series_z15", "Ejer_All_Peso_z15");

        wordsList.add(w14);

        ////////////ITEM 16/////////////////////


        Word w15 = new Word(Videos.z16,R.string.z16,  R.string.espacio, Gifs.z16, R.string.Desc_z16, "Ejer_All_Notas_z16", "Ejer_All_Reps_z16", "Ejer_All_Series_z16", "Ejer_All_Peso_z16");

        wordsList.add(w15);

        ////////////ITEM 17/////////////////////


        Word w16 = new Word(Videos.z17,R.string.z17,  R.string.espacio, Gifs.z17, R.string.Desc_z17, "Ejer_All_Notas_z17", "Ejer_All_Reps_z17", "Ejer_All_Series_z17", "Ejer_All_Peso_z17");

        wordsList.add(w16);

        ////////////ITEM 18/////////////////////


        Word w17 = new Word(Videos.z18,R.string.z18,  R.string.espacio, Gifs.z18, R.string.Desc_z18, "Ejer_All_Notas_z18", "Ejer_All_Reps_z18", "Ejer_All_Series_z18", "Ejer_All_Peso_z18");

        wordsList.add(w17);

        ////////////ITEM 19/////////////////////


        Word w18 = new Word(Videos.z19,R.string.z19,  R.string.espacio, Gifs.z19, R.string.Desc_z19, "Ejer_All_Notas_z19", "Ejer_All_Reps_z19", "Ejer_All_Series_z19", "Ejer_All_Peso_z19");

        wordsList.add(w18);

        ////////////ITEM 20/////////////////////


        Word w19 = new Word(Videos.z20,R.string.z20,  R.string.espacio, Gifs.z20, R.string.Desc_z20, "Ejer_All_Notas_z20", "Ejer_All_Reps_z20", "Ejer_All_Series_z20", "Ejer_All_Peso_z20");

        // Item 20 is index 19, the right cell of row 10 (19 / 2 = 9, counting rows from 0).
        wordsList.add(w19);

        ////////////ITEM 21/////////////////////


        Word w20 = new Word(Videos.z21,R.string.z21,  R.string.espacio, Gifs.z21, R.string.Desc_z21, "Ejer_All_Notas_z21", "Ejer_All_Reps_z21", "Ejer_All_Series_z21", "Ejer_All_Peso_z21");

        wordsList.add(w20);

        ////////////ITEM 22/////////////////////


        Word w21 = new Word(Videos.z22,R.string.z22,  R.string.espacio, Gifs.z22, R.string.Desc_z22, "Ejer_All_Notas_z22", "Ejer_All_Reps_z22", "Ejer_All_Series_z22", "Ejer_All_Peso_z22");

        wordsList.add(w21);

        ////////////ITEM 23/////////////////////


        Word w22 = new Word(Videos.z23,R.string.z23,  R.string.espacio, Gifs.z23, R.string.Desc_z23, "Ejer_All_Notas_z23", "Ejer_All_Reps_z23", "Ejer_All_Series_z23", "Ejer_All_Peso_z23");

        wordsList.add(w22);

        ////////////ITEM 24/////////////////////


        Word w23 = new Word(Videos.z24,R.string.z24,  R.string.espacio, Gifs.z24, R.string.Desc_z24, "Ejer_All_Notas_z24", "Ejer_All_Reps_z24", "Ejer_All_Series_z24", "Ejer_All_Peso_z24");

        wordsList.add(w23);

        ////////////ITEM 25/////////////////////


        Word w24 = new Word(Videos.z25,R.string.z25,  R.string.espacio, Gifs.z25, R.string.Desc_z25, "Ejer_All_Notas_z25", "Ejer_All_Reps_z25", "Ejer_All_Series_z25", "Ejer_All_Peso_z25");

        wordsList.add(w24);

        ////////////ITEM 26/////////////////////


        Word w25 = new Word(Videos.z26,R.string.z26,  R.string.espacio, Gifs.z26, R.string.Desc_z26, "Ejer_All_Notas_z26", "Ejer_All_Reps_z26", "Ejer_All_Series_z26", "Ejer_All_Peso_z26");

        wordsList.add(w25);

        ////////////ITEM 27/////////////////////


        Word w26 = new Word(Videos.z27,R.string.z27,  R.string.espacio, Gifs.z27, R.string.Desc_z27, "Ejer_All_Notas_z27", "Ejer_All_Reps_z27", "Ejer_All_Series_z27", "Ejer_All_Peso_z27");

        wordsList.add(w26);

        ////////////ITEM 28/////////////////////


        Word w27 = new Word(Videos.z28,R.string.z28,  R.string.espacio, Gifs.z28, R.string.Desc_z28, "Ejer_All_Notas_z28", "Ejer_All_Reps_z28", "Ejer_All_Series_z28", "Ejer_All_Peso_z28");

        wordsList.add(w27);

        ////////////ITEM 29/////////////////////


        Word w28 = new Word(Videos.z29,R.string.z29,  R.string.espacio, Gifs.z29, R.string.Desc_z29, "Ejer_All_Notas_z29", "Ejer_All_Reps_z29", "Ejer_All_Series_z29", "Ejer_All_Peso_z29");

        wordsList.add(w28);

        ////////////ITEM 30/////////////////////


        Word w29 = new Word(Videos.z30,R.string.z30,  R.string.espacio, Gifs.z30, R.string.Desc_z30, "Ejer_All_Notas_z30", "Ejer_All_Reps_z30", "Ejer_All_Series_z30", "Ejer_All_Peso_z30");

        wordsList.add(w29);

        ////////////ITEM 31/////////////////////


        Word w30 = new Word(Videos.z31,R.string.z31,  R.string.espacio, Gifs.z31, R.string.Desc_z31, "Ejer_All_Notas_z31", "Ejer_All_Reps_z31", "Ejer_All_Series_z31", "Ejer_All_Peso_z31");

        wordsList.add(w30);

        ////////////ITEM 32/////////////////////


        Word w31 = new Word(Videos.z32,R.string.z32,  R.string.espacio, Gifs.z32, R.string.Desc_z32, "Ejer_All_Notas_z32", "Ejer_All_Reps_z32", "Ejer_All_Series_z32", "Ejer_All_Peso_z32");

        wordsList.add(w31);

        ////////////ITEM 33/////////////////////


        Word w32 = new Word(Videos.z33,R.string.z33,  R.string.espacio, Gifs.z33, R.string.Desc_z33, "Ejer_All_Notas_z33", "Ejer_All_Reps_z33", "Ejer_All_Series_z33", "Ejer_All_Peso_z33");

        wordsList.add(w32);

        ////////////ITEM 34/////////////////////


        Word w33 = new Word(Videos.z34,R.string.z34,  R.string.espacio, Gifs.z34, R.string.Desc_z34, "Ejer_All_Notas_z34", "Ejer_All_Reps_z34", "Ejer_All_Series_z34", "Ejer_All_Peso_z34");

        wordsList.add(w33);

        ////////////ITEM 35/////////////////////


        Word w34 = new Word(Videos.z35,R.string.z35,  R.string.espacio, Gifs.z35, R.string.Desc_z35, "Ejer_All_Notas_z35", "Ejer_All_Reps_z35", "Ejer_All_Series_z35", "Ejer_All_Peso_z35");

        wordsList.add(w34);

        ////////////ITEM 36/////////////////////


        Word w35 = new Word(Videos.z36,R.string.z36,  R.string.espacio, Gifs.z36, R.string.Desc_z36, "Ejer_All_Notas_z36", "Ejer_All_Reps_z36", "Ejer_All_Series_z36", "Ejer_All_Peso_z36");

        wordsList.add(w35);

        ////////////ITEM 37/////////////////////


        Word w36 = new Word(Videos.z37,R.string.z37,  R.string.espacio, Gifs.z37, R.string.Desc_z37, "Ejer_All_Notas_z37", "Ejer_All_Reps_z37", "Ejer_All_Series_z37", "Ejer_All_Peso_z37");

        wordsList.add(w36);

        ////////////ITEM 38/////////////////////


        Word w37 = new Word(Videos.z38,R.string.z38,  R.string.espacio, Gifs.z38, R.string.Desc_z38, "Ejer_All_Notas_z38", "Ejer_All_Reps_z38", "Ejer_All_Series_z38", "Ejer_All_Peso_z38");

        wordsList.add(w37);

        ////////////ITEM 39/////////////////////


        Word w38 = new Word(Videos.z39,R.string.z39,  R.string.espacio, Gifs.z39, R.string.Desc_z39, "Ejer_All_Notas_z39", "Ejer_All_Reps_z39", "Ejer_All_Series_z39", "Ejer_All_Peso_z39");

        wordsList.add(w38);

        ////////////ITEM 40/////////////////////


        Word w39 = new Word(Videos.z40,R.string.z40,  R.string.espacio, Gifs.z40, R.string.Desc_z40, "Ejer_All_Notas_z40", "Ejer_All_Reps_z40", "Ejer_All_Series_z40", "Ejer_All_Peso_z40");

        // Item 40 is index 39, right cell of row 20; the four trailing strings always follow the
        // pattern Ejer_All_Notas/Reps/Series/Peso plus the same suffix.
        wordsList.add(w39);

        ////////////ITEM 41/////////////////////


        Word w40 = new Word(Videos.z41,R.string.z41,  R.string.espacio, Gifs.z41, R.string.Desc_z41, "Ejer_All_Notas_z41", "Ejer_All_Reps_z41", "Ejer_All_Series_z41", "Ejer_All_Peso_z41");

        wordsList.add(w40);

        ////////////ITEM 42/////////////////////


        Word w41 = new Word(Videos.z42,R.string.z42,  R.string.espacio, Gifs.z42, R.string.Desc_z42, "Ejer_All_Notas_z42", "Ejer_All_Reps_z42", "Ejer_All_Series_z42", "Ejer_All_Peso_z42");

        wordsList.add(w41);

        ////////////ITEM 43/////////////////////


        Word w42 = new Word(Videos.z43,R.string.z43,  R.string.espacio, Gifs.z43, R.string.Desc_z43, "Ejer_All_Notas_z43", "Ejer_All_Reps_z43", "Ejer_All_Series_z43", "Ejer_All_Peso_z43");

        wordsList.add(w42);

        ////////////ITEM 44/////////////////////


        Word w43 = new Word(Videos.z44,R.string.z44,  R.string.espacio, Gifs.z44, R.string.Desc_z44, "Ejer_All_Notas_z44", "Ejer_All_Reps_z44", "Ejer_All_Series_z44", "Ejer_All_Peso_z44");

        wordsList.add(w43);

        ////////////ITEM 45/////////////////////


        Word w44 = new Word(Videos.z45,R.string.z45,  R.string.espacio, Gifs.z45, R.string.Desc_z45, "Ejer_All_Notas_z45", "Ejer_All_Reps_z45", "Ejer_All_Series_z45", "Ejer_All_Peso_z45");

        wordsList.add(w44);

        ////////////ITEM 46/////////////////////


        Word w45 = new Word(Videos.z46,R.string.z46,  R.string.espacio, Gifs.z46, R.string.Desc_z46, "Ejer_All_Notas_z46", "Ejer_All_Reps_z46", "Ejer_All_Series_z46", "Ejer_All_Peso_z46");

        wordsList.add(w45);

        ////////////ITEM 47/////////////////////


        Word w46 = new Word(Videos.z47,R.string.z47,  R.string.espacio, Gifs.z47, R.string.Desc_z47, "Ejer_All_Notas_z47", "Ejer_All_Reps_z47", "Ejer_All_Series_z47", "Ejer_All_Peso_z47");

        wordsList.add(w46);

        ////////////ITEM 48/////////////////////


        Word w47 = new Word(Videos.z48,R.string.z48,  R.string.espacio, Gifs.z48, R.string.Desc_z48, "Ejer_All_Notas_z48", "Ejer_All_Reps_z48", "Ejer_All_Series_z48", "Ejer_All_Peso_z48");

        wordsList.add(w47);

        ////////////ITEM 49/////////////////////


        Word w48 = new Word(Videos.z49,R.string.z49,  R.string.espacio, Gifs.z49, R.string.Desc_z49, "Ejer_All_Notas_z49", "Ejer_All_Reps_z49", "Ejer_All_Series_z49", "Ejer_All_Peso_z49");

        wordsList.add(w48);

        ////////////ITEM 50/////////////////////


        Word w49 = new Word(Videos.z50,R.string.z50,  R.string.espacio, Gifs.z50, R.string.Desc_z50, "Ejer_All_Notas_z50", "Ejer_All_Reps_z50", "Ejer_All_Series_z50", "Ejer_All_Peso_z50");

        wordsList.add(w49);

        ////////////ITEM 51/////////////////////


        Word w50 = new Word(Videos.z51,R.string.z51,  R.string.espacio, Gifs.z51, R.string.Desc_z51, "Ejer_All_Notas_z51", "Ejer_All_Reps_z51", "Ejer_All_Series_z51", "Ejer_All_Peso_z51");

        wordsList.add(w50);

        ////////////ITEM 52/////////////////////


        Word w51 = new Word(Videos.z52,R.string.z52,  R.string.espacio, Gifs.z52, R.string.Desc_z52, "Ejer_All_Notas_z52", "Ejer_All_Reps_z52", "Ejer_All_Series_z52", "Ejer_All_Peso_z52");

        wordsList.add(w51);

        ////////////ITEM 53/////////////////////


        Word w52 = new Word(Videos.z53,R.string.z53,  R.string.espacio, Gifs.z53, R.string.Desc_z53, "Ejer_All_Notas_z53", "Ejer_All_Reps_z53", "Ejer_All_Series_z53", "Ejer_All_Peso_z53");

        wordsList.add(w52);

        ////////////ITEM 54/////////////////////


        Word w53 = new Word(Videos.z54,R.string.z54,  R.string.espacio, Gifs.z54, R.string.Desc_z54, "Ejer_All_Notas_z54", "Ejer_All_Reps_z54", "Ejer_All_Series_z54", "Ejer_All_Peso_z54");

        wordsList.add(w53);

        ////////////ITEM 55/////////////////////


        Word w54 = new Word(Videos.z55,R.string.z55,  R.string.espacio, Gifs.z55, R.string.Desc_z55, "Ejer_All_Notas_z55", "Ejer_All_Reps_z55", "Ejer_All_Series_z55", "Ejer_All_Peso_z55");

        wordsList.add(w54);

        ////////////ITEM 56/////////////////////


        Word w55 = new Word(Videos.z56,R.string.z56,  R.string.espacio, Gifs.z56, R.string.Desc_z56, "Ejer_All_Notas_z56", "Ejer_All_Reps_z56", "Ejer_All_Series_z56", "Ejer_All_Peso_z56");

        wordsList.add(w55);

        ////////////ITEM 57/////////////////////


        Word w56 = new Word(Videos.z57,R.string.z57,  R.string.espacio, Gifs.z57, R.string.Desc_z57, "Ejer_All_Notas_z57", "Ejer_All_Reps_z57", "Ejer_All_Series_z57", "Ejer_All_Peso_z57");

        wordsList.add(w56);

        ////////////ITEM 58/////////////////////


        Word w57 = new Word(Videos.z58,R.string.z58,  R.string.espacio, Gifs.z58, R.string.Desc_z58, "Ejer_All_Notas_z58", "Ejer_All_Reps_z58", "Ejer_All_Series_z58", "Ejer_All_Peso_z58");

        wordsList.add(w57);

        ////////////ITEM 59/////////////////////


        Word w58 = new Word(Videos.z59,R.string.z59,  R.string.espacio, Gifs.z59, R.string.Desc_z59, "Ejer_All_Notas_z59", "Ejer_All_Reps_z59", "Ejer_All_Series_z59", "Ejer_All_Peso_z59");

        wordsList.add(w58);

        ////////////ITEM 60/////////////////////


        Word w59 = new Word(Videos.z60,R.string.z60,  R.string.espacio, Gifs.z60, R.string.Desc_z60, "Ejer_All_Notas_z60", "Ejer_All_Reps_z60", "Ejer_All_Series_z60", "Ejer_All_Peso_z60");

        // Item 60 is index 59, right cell of row 30.
        wordsList.add(w59);

        ////////////ITEM 61/////////////////////


        Word w60 = new Word(Videos.z61,R.string.z61,  R.string.espacio, Gifs.z61, R.string.Desc_z61, "Ejer_All_Notas_z61", "Ejer_All_Reps_z61", "Ejer_All_Series_z61", "Ejer_All_Peso_z61");

        wordsList.add(w60);

        ////////////ITEM 62/////////////////////


        Word w61 = new Word(Videos.z62,R.string.z62,  R.string.espacio, Gifs.z62, R.string.Desc_z62, "Ejer_All_Notas_z62", "Ejer_All_Reps_z62", "Ejer_All_Series_z62", "Ejer_All_Peso_z62");

        wordsList.add(w61);

        ////////////ITEM 63/////////////////////


        Word w62 = new Word(Videos.z63,R.string.z63,  R.string.espacio, Gifs.z63, R.string.Desc_z63, "Ejer_All_Notas_z63", "Ejer_All_Reps_z63", "Ejer_All_Series_z63", "Ejer_All_Peso_z63");

        wordsList.add(w62);

        ////////////ITEM 64/////////////////////


        Word w63 = new Word(Videos.z64,R.string.z64,  R.string.espacio, Gifs.z64, R.string.Desc_z64, "Ejer_All_Notas_z64", "Ejer_All_Reps_z64", "Ejer_All_Series_z64", "Ejer_All_Peso_z64");

        wordsList.add(w63);

        ////////////ITEM 65/////////////////////


        Word w64 = new Word(Videos.z65,R.string.z65,  R.string.espacio, Gifs.z65, R.string.Desc_z65, "Ejer_All_Notas_z65", "Ejer_All_Reps_z65", "Ejer_All_Series_z65", "Ejer_All_Peso_z65");

        wordsList.add(w64);

        ////////////ITEM 66/////////////////////


        Word w65 = new Word(Videos.z66,R.string.z66,  R.string.espacio, Gifs.z66, R.string.Desc_z66, "Ejer_All_Notas_z66", "Ejer_All_Reps_z66", "Ejer_All_Series_z66", "Ejer_All_Peso_z66");

        wordsList.add(w65);

        ////////////ITEM 67/////////////////////


        Word w66 = new Word(Videos.z67,R.string.z67,  R.string.espacio, Gifs.z67, R.string.Desc_z67, "Ejer_All_Notas_z67", "Ejer_All_Reps_z67", "Ejer_All_Series_z67", "Ejer_All_Peso_z67");

        wordsList.add(w66);

        ////////////ITEM 68/////////////////////


        Word w67 = new Word(Videos.z68,R.string.z68,  R.string.espacio, Gifs.z68, R.string.Desc_z68, "Ejer_All_Notas_z68", "Ejer_All_Reps_z68", "Ejer_All_Series_z68", "Ejer_All_Peso_z68");

        wordsList.add(w67);

        ////////////ITEM 69/////////////////////


        Word w68 = new Word(Videos.z69,R.string.z69,  R.string.espacio, Gifs.z69, R.string.Desc_z69, "Ejer_All_Notas_z69", "Ejer_All_Reps_z69", "Ejer_All_Series_z69", "Ejer_All_Peso_z69");

        wordsList.add(w68);

        ////////////ITEM 70/////////////////////


        Word w69 = new Word(Videos.z70,R.string.z70,  R.string.espacio, Gifs.z70, R.string.Desc_z70, "Ejer_All_Notas_z70", "Ejer_All_Reps_z70", "Ejer_All_Series_z70", "Ejer_All_Peso_z70");

        wordsList.add(w69);

        ////////////ITEM 71/////////////////////


        Word w70 = new Word(Videos.z71,R.string.z71,  R.string.espacio, Gifs.z71, R.string.Desc_z71, "Ejer_All_Notas_z71", "Ejer_All_Reps_z71", "Ejer_All_Series_z71", "Ejer_All_Peso_z71");

        wordsList.add(w70);

        ////////////ITEM 72/////////////////////


        Word w71 = new Word(Videos.z72,R.string.z72,  R.string.espacio, Gifs.z72, R.string.Desc_z72, "Ejer_All_Notas_z72", "Ejer_All_Reps_z72", "Ejer_All_Series_z72", "Ejer_All_Peso_z72");

        wordsList.add(w71);

        ////////////ITEM 73/////////////////////


        Word w72 = new Word(Videos.z73,R.string.z73,  R.string.espacio, Gifs.z73, R.string.Desc_z73, "Ejer_All_Notas_z73", "Ejer_All_Reps_z73", "Ejer_All_Series_z73", "Ejer_All_Peso_z73");

        wordsList.add(w72);

        ////////////ITEM 74/////////////////////


        Word w73 = new Word(Videos.z74,R.string.z74,  R.string.espacio, Gifs.z74, R.string.Desc_z74, "Ejer_All_Notas_z74", "Ejer_All_Reps_z74", "Ejer_All_Series_z74", "Ejer_All_Peso_z74");

        wordsList.add(w73);

        ////////////ITEM 75/////////////////////


        Word w74 = new Word(Videos.z75,R.string.z75,  R.string.espacio, Gifs.z75, R.string.Desc_z75, "Ejer_All_Notas_z75", "Ejer_All_Reps_z75", "Ejer_All_Series_z75", "Ejer_All_Peso_z75");

        wordsList.add(w74);

        ////////////ITEM 76/////////////////////


        Word w75 = new Word(Videos.z76,R.string.z76,  R.string.espacio, Gifs.z76, R.string.Desc_z76, "Ejer_All_Notas_z76", "Ejer_All_Reps_z76", "Ejer_All_Series_z76", "Ejer_All_Peso_z76");

        wordsList.add(w75);

        ////////////ITEM 77/////////////////////


        Word w76 = new Word(Videos.z77,R.string.z77,  R.string.espacio, Gifs.z77, R.string.Desc_z77, "Ejer_All_Notas_z77", "Ejer_All_Reps_z77", "Ejer_All_Series_z77", "Ejer_All_Peso_z77");

        wordsList.add(w76);

        ////////////ITEM 78/////////////////////


        Word w77 = new Word(Videos.z78,R.string.z78,  R.string.espacio, Gifs.z78, R.string.Desc_z78, "Ejer_All_Notas_z78", "Ejer_All_Reps_z78", "Ejer_All_Series_z78", "Ejer_All_Peso_z78");

        wordsList.add(w77);

        ////////////ITEM 79/////////////////////


        Word w78 = new Word(Videos.z79,R.string.z79,  R.string.espacio, Gifs.z79, R.string.Desc_z79, "Ejer_All_Notas_z79", "Ejer_All_Reps_z79", "Ejer_All_Series_z79", "Ejer_All_Peso_z79");

        wordsList.add(w78);

        ////////////ITEM 80/////////////////////


        Word w79 = new Word(Videos.z80,R.string.z80,  R.string.espacio, Gifs.z80, R.string.Desc_z80, "Ejer_All_Notas_z80", "Ejer_All_Reps_z80", "Ejer_All_Series_z80", "Ejer_All_Peso_z80");

        // Item 80 is index 79, right cell of row 40.
        wordsList.add(w79);

        ////////////ITEM 81/////////////////////


        Word w80 = new Word(Videos.z81,R.string.z81,  R.string.espacio, Gifs.z81, R.string.Desc_z81, "Ejer_All_Notas_z81", "Ejer_All_Reps_z81", "Ejer_All_Series_z81", "Ejer_All_Peso_z81");

        wordsList.add(w80);

        ////////////ITEM 82/////////////////////


        Word w81 = new Word(Videos.z82,R.string.z82,  R.string.espacio, Gifs.z82, R.string.Desc_z82, "Ejer_All_Notas_z82", "Ejer_All_Reps_z82", "Ejer_All_Series_z82", "Ejer_All_Peso_z82");

        wordsList.add(w81);

        ////////////ITEM 83/////////////////////


        Word w82 = new Word(Videos.z83,R.string.z83,  R.string.espacio, Gifs.z83, R.string.Desc_z83, "Ejer_All_Notas_z83", "Ejer_All_Reps_z83", "Ejer_All_Series_z83", "Ejer_All_Peso_z83");

        wordsList.add(w82);

        ////////////ITEM 84/////////////////////


        Word w83 = new Word(Videos.z84,R.string.z84,  R.string.espacio, Gifs.z84, R.string.Desc_z84, "Ejer_All_Notas_z84", "Ejer_All_Reps_z84", "Ejer_All_Series_z84", "Ejer_All_Peso_z84");

        wordsList.add(w83);

        ////////////ITEM 85/////////////////////


        Word w84 = new Word(Videos.z85,R.string.z85,  R.string.espacio, Gifs.z85, R.string.Desc_z85, "Ejer_All_Notas_z85", "Ejer_All_Reps_z85", "Ejer_All_Series_z85", "Ejer_All_Peso_z85");

        wordsList.add(w84);

        ////////////ITEM 86/////////////////////


        Word w85 = new Word(Videos.z86,R.string.z86,  R.string.espacio, Gifs.z86, R.string.Desc_z86, "Ejer_All_Notas_z86", "Ejer_All_Reps_z86", "Ejer_All_Series_z86", "Ejer_All_Peso_z86");

        wordsList.add(w85);

        ////////////ITEM 87/////////////////////


        Word w86 = new Word(Videos.z87,R.string.z87,  R.string.espacio, Gifs.z87, R.string.Desc_z87, "Ejer_All_Notas_z87", "Ejer_All_Reps_z87", "Ejer_All_Series_z87", "Ejer_All_Peso_z87");

        wordsList.add(w86);

        ////////////ITEM 88/////////////////////


        Word w87 = new Word(Videos.z88,R.string.z88,  R.string.espacio, Gifs.z88, R.string.Desc_z88, "Ejer_All_Notas_z88", "Ejer_All_Reps_z88", "Ejer_All_Series_z88", "Ejer_All_Peso_z88");

        wordsList.add(w87);

        ////////////ITEM 89/////////////////////


        Word w88 = new Word(Videos.z89,R.string.z89,  R.string.espacio, Gifs.z89, R.string.Desc_z89, "Ejer_All_Notas_z89", "Ejer_All_Reps_z89", "Ejer_All_Series_z89", "Ejer_All_Peso_z89");

        wordsList.add(w88);

        ////////////ITEM 90/////////////////////


        Word w89 = new Word(Videos.z90,R.string.z90,  R.string.espacio, Gifs.z90, R.string.Desc_z90, "Ejer_All_Notas_z90", "Ejer_All_Reps_z90", "Ejer_All_Series_z90", "Ejer_All_Peso_z90");

        wordsList.add(w89);

        ////////////ITEM 91/////////////////////


        Word w90 = new Word(Videos.z91,R.string.z91,  R.string.espacio, Gifs.z91, R.string.Desc_z91, "Ejer_All_Notas_z91", "Ejer_All_Reps_z91", "Ejer_All_Series_z91", "Ejer_All_Peso_z91");

        wordsList.add(w90);

        ////////////ITEM 92/////////////////////


        Word w91 = new Word(Videos.z92,R.string.z92,  R.string.espacio, Gifs.z92, R.string.Desc_z92, "Ejer_All_Notas_z92", "Ejer_All_Reps_z92", "Ejer_All_Series_z92", "Ejer_All_Peso_z92");

        wordsList.add(w91);

        ////////////ITEM 93/////////////////////


        Word w92 = new Word(Videos.z93,R.string.z93,  R.string.espacio, Gifs.z93, R.string.Desc_z93, "Ejer_All_Notas_z93", "Ejer_All_Reps_z93", "Ejer_All_Series_z93", "Ejer_All_Peso_z93");

        wordsList.add(w92);

        ////////////ITEM 94/////////////////////


        Word w93 = new Word(Videos.z94,R.string.z94,  R.string.espacio, Gifs.z94, R.string.Desc_z94, "Ejer_All_Notas_z94", "Ejer_All_Reps_z94", "Ejer_All_Series_z94", "Ejer_All_Peso_z94");

        wordsList.add(w93);

        ////////////ITEM 95/////////////////////


        Word w94 = new Word(Videos.z95,R.string.z95,  R.string.espacio, Gifs.z95, R.string.Desc_z95, "Ejer_All_Notas_z95", "Ejer_All_Reps_z95", "Ejer_All_Series_z95", "Ejer_All_Peso_z95");

        wordsList.add(w94);

        ////////////ITEM 96/////////////////////


        Word w95 = new Word(Videos.z96,R.string.z96,  R.string.espacio, Gifs.z96, R.string.Desc_z96, "Ejer_All_Notas_z96", "Ejer_All_Reps_z96", "Ejer_All_Series_z96", "Ejer_All_Peso_z96");

        wordsList.add(w95);

        ////////////ITEM 97/////////////////////


        Word w96 = new Word(Videos.z97,R.string.z97,  R.string.espacio, Gifs.z97, R.string.Desc_z97, "Ejer_All_Notas_z97", "Ejer_All_Reps_z97", "Ejer_All_Series_z97", "Ejer_All_Peso_z97");

        wordsList.add(w96);

        ////////////ITEM 98/////////////////////


        Word w97 = new Word(Videos.z98,R.string.z98,  R.string.espacio, Gifs.z98, R.string.Desc_z98, "Ejer_All_Notas_z98", "Ejer_All_Reps_z98", "Ejer_All_Series_z98", "Ejer_All_Peso_z98");

        wordsList.add(w97);

        ////////////ITEM 99/////////////////////


        Word w98 = new Word(Videos.z99,R.string.z99,  R.string.espacio, Gifs.z99, R.string.Desc_z99, "Ejer_All_Notas_z99", "Ejer_All_Reps_z99", "Ejer_All_Series_z99", "Ejer_All_Peso_z99");

        wordsList.add(w98);

        ////////////ITEM 100/////////////////////


        Word w99 = new Word(Videos.z100,R.string.z100,  R.string.espacio, Gifs.z100, R.string.Desc_z100, "Ejer_All_Notas_z100", "Ejer_All_Reps_z100", "Ejer_All_Series_z100", "Ejer_All_Peso_z100");

        // Item 100 switches to a three-digit suffix with no padding, z100, after z99.
        wordsList.add(w99);

        ////////////ITEM 101/////////////////////


        Word w100 = new Word(Videos.z101,R.string.z101,  R.string.espacio, Gifs.z101, R.string.Desc_z101, "Ejer_All_Notas_z101", "Ejer_All_Reps_z101", "Ejer_All_Series_z101", "Ejer_All_Peso_z101");

        wordsList.add(w100);

        ////////////ITEM 102/////////////////////


        Word w101 = new Word(Videos.z102,R.string.z102,  R.string.espacio, Gifs.z102, R.string.Desc_z102, "Ejer_All_Notas_z102", "Ejer_All_Reps_z102", "Ejer_All_Series_z102", "Ejer_All_Peso_z102");

        wordsList.add(w101);

        ////////////ITEM 103/////////////////////


        Word w102 = new Word(Videos.z103,R.string.z103,  R.string.espacio, Gifs.z103, R.string.Desc_z103, "Ejer_All_Notas_z103", "Ejer_All_Reps_z103", "Ejer_All_Series_z103", "Ejer_All_Peso_z103");

        wordsList.add(w102);

        ////////////ITEM 104/////////////////////


        Word w103 = new Word(Videos.z104,R.string.z104,  R.string.espacio, Gifs.z104, R.string.Desc_z104, "Ejer_All_Notas_z104", "Ejer_All_Reps_z104", "Ejer_All_Series_z104", "Ejer_All_Peso_z104");

        wordsList.add(w103);

        ////////////ITEM 105/////////////////////


        Word w104 = new Word(Videos.z105,R.string.z105,  R.string.espacio, Gifs.z105, R.string.Desc_z105, "Ejer_All_Notas_z105", "Ejer_All_Reps_z105", "Ejer_All_Series_z105", "Ejer_All_Peso_z105");

        wordsList.add(w104);

        ////////////ITEM 106/////////////////////


        Word w105 = new Word(Videos.z106,R.string.z106,  R.string.espacio, Gifs.z106, R.string.Desc_z106, "Ejer_All_Notas_z106", "Ejer_All_Reps_z106", "Ejer_All_Series_z106", "Ejer_All_Peso_z106");

        // Last add: item 106 with suffix z106 is index 105, the right cell of row 53, so a new
        // item added after it would start row 54 on the left.
        wordsList.add(w105);
    }

    // Shows the interstitial only when no subscription or purchase is active
    private void mostrarAnuncioInt() {
        // The ad is shown only when all four flags are false; for example monthly false, biyearly
        // false, yearly true skips the ad entirely, and a missing key counts as false through the
        // getters' default.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) &&
                (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) && (!getPurchaseItemValueFromPref(SubsActivity.proId)) ) {
        // The null case is silent: if the first load failed or is still running, the tap goes
        // through with no ad and no new load is started here.
        if (mInterstitialAd != null) {
            // The field is cleared after the ad is shown, and a new load is requested right
            // below for the next tap.
            mInterstitialAd.show(getActivity());
            mInterstitialAd = null;
            // An interstitial shows only once, so the next one is loaded for the next tap.
            InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            // Refills the field for the next qualifying tap; if the user taps
                            // again before this runs, the null check above skips the ad.
                            mInterstitialAd = ad;
                        }
                    });
        }
        }
    }
}
