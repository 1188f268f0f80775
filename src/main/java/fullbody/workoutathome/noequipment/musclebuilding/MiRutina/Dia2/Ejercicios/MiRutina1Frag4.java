/*
 * Shows a one-column list of 42 fixed exercise entries and hands the tapped entry to WordActivity,
 * with an optional interstitial ad after the tap. onCreateView starts an ad load, wires the
 * RecyclerView to this fragment as its click listener, then fills wordsList. itemClicked copies
 * the entry's fields into the "spWords" preferences file, starts WordActivity, then calls
 * mostrarAnuncioInt. The ad field mInterstitialAd is shared by the load callbacks and the click
 * path. An ad is shown only when four purchase flags in a second preferences file, "MyPrf2023_1",
 * are all false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives item taps from RecyclerAdapter4 through its ClickListener callback, which passes the
 * tapped view and its adapter position.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener{

    private RecyclerView mRecyclerView;
    /**
     * Built over wordsList, so the positions it reports in itemClicked are indexes into that same
     * list.
     */
    RecyclerAdapter4 mRecyclerAdapter;

    /**
     * Order matters: itemClicked reads the entry at the tapped position, so this list must keep
     * the order in which the rows are shown. A new list is made on each onCreateView, so the
     * entries are not added twice.
     */
    private List<Word> wordsList;

    /**
     * Holds the "spWords" file, which differs from "MyPrf2023_1" read by getPreferenceObject; the
     * two files keep separate keys.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned on every tap from mSharedPreferences.edit().
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Null means no ad is ready. Set by the load callbacks, and cleared right after an ad is
     * shown.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Dereferences getActivity(), so it may only be called while the fragment is attached to an
     * activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never written reads as false, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String skuId) {
        return getPreferenceObject().getBoolean(skuId, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, with the same file and the same false default;
     * only the name differs.
     */
    public boolean getPurchaseItemValueFromPref(String skuId) {
        return getPreferenceObject().getBoolean(skuId, false);
    }

    /**
     * Order here: start the ad load, bind the list views, then fill the data. The ad load does not
     * wait for MobileAds initialization to finish.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);



        // The completion listener is empty, so nothing here depends on when or whether
        // initialization succeeds.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest =new AdRequest.Builder().build();
        // The load is asynchronous. mInterstitialAd stays null until onAdLoaded runs, so a click
        // that comes early shows no ad. Loading happens once per view creation, and again after
        // each ad has been shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                 // This load path has no retry. After a failure the field stays null until the
                 // view is created again, because mostrarAnuncioInt reloads only after it has
                 // shown an ad.
                 mInterstitialAd = null;
            }
        });


        // Carries the tapped entry to WordActivity through the keys written in itemClicked.
        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);
        wordsList=new ArrayList<>();
        mRecyclerView=view.findViewById(R.id.reciclador);
        mRecyclerAdapter =new RecyclerAdapter4(getContext(),wordsList);
        // Tells RecyclerView that adapter content changes do not alter its own size, which saves a
        // layout pass.
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment so adapter taps arrive in itemClicked.
        mRecyclerAdapter.setListener((RecyclerAdapter4.ClickListener) MiRutina1Frag4.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);



        // Runs after the adapter is attached and fills the same list instance the adapter was
        // given.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view,int position) {

        // The position comes from the adapter. A position outside 0..41 would throw
        // IndexOutOfBoundsException from List.get.
        Word w = wordsList.get(position);
        int word = w.getWord();
        int pos = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto = w.getTexto();
        String notas=w.getNotas();
        String video = w.getVideo();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();

        // Every tap overwrites the same nine keys, so "spWords" holds only the most recent
        // selection. For example, tapping row 1 then row 3 leaves row 3's values.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps", reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);

        // commit writes synchronously, so the values are stored before startActivity runs on the
        // next line.
        mEditor.commit();
        startActivity(new Intent(getContext(), WordActivity.class));

        //Anuncios

        mostrarAnuncioInt();
    }



    /**
     * Appends 42 entries in display order. Each one takes matching Videos, R.string, Gifs and
     * Desc_ constants with the same z-suffix, plus a shared R.string.musculo_6. The last four
     * arguments are strings of the form D2_M6_<Notas|Reps|Series|Peso>_N, where N = 15 + list
     * index. For example, index 0 uses 15 and index 41 (word41) uses 56.
     */
    private void prepareWordsList() {

        // Index 0, key suffix 15. Adding an entry anywhere but the end shifts every later row's
        // position.
        Word word = new Word(Videos.z01,R.string.z01,R.string.musculo_6,Gifs.z01, R.string.Desc_z01, "D2_M6_Notas_15","D2_M6_Reps_15","D2_M6_Series_15","D2_M6_Peso_15");
        wordsList.add(word);

        Word word1 = new Word(Videos.z07,R.string.z07,R.string.musculo_6,Gifs.z07, R.string.Desc_z07, "D2_M6_Notas_16","D2_M6_Reps_16","D2_M6_Series_16","D2_M6_Peso_16");
        wordsList.add(word1);

        Word word2 = new Word(Videos.z15,R.string.z15,R.string.musculo_6,Gifs.z15, R.string.Desc_z15, "D2_M6_Notas_17","D2_M6_Reps_17","D2_M6_Series_17","D2_M6_Peso_17");
        wordsList.add(word2);

        Word word3 = new Word(Videos.z19,R.string.z19,R.string.musculo_6,Gifs.z19, R.string.Desc_z19, "D2_M6_Notas_18","D2_M6_Reps_18","D2_M6_Series_18","D2_M6_Peso_18");
        wordsList.add(word3);

        Word word4 = new Word(Videos.z22,R.string.z22,R.string.musculo_6,Gifs.z22, R.string.Desc_z22, "D2_M6_Notas_19","D2_M6_Reps_19","D2_M6_Series_19","D2_M6_Peso_19");
        wordsList.add(word4);

        Word word5 = new Word(Videos.z32,R.string.z32,R.string.musculo_6,Gifs.z32, R.string.Desc_z32, "D2_M6_Notas_20","D2_M6_Reps_20","D2_M6_Series_20","D2_M6_Peso_20");
        wordsList.add(word5);

        Word word6 = new Word(Videos.z34,R.string.z34,R.string.musculo_6,Gifs.z34, R.string.Desc_z34, "D2_M6_Notas_21","D2_M6_Reps_21","D2_M6_Series_21","D2_M6_Peso_21");
        wordsList.add(word6);

        Word word7 = new Word(Videos.z41,R.string.z41,R.string.musculo_6,Gifs.z41, R.string.Desc_z41, "D2_M6_Notas_22","D2_M6_Reps_22","D2_M6_Series_22","D2_M6_Peso_22");
        wordsList.add(word7);

        Word word8 = new Word(Videos.z42,R.string.z42,R.string.musculo_6,Gifs.z42, R.string.Desc_z42, "D2_M6_Notas_23","D2_M6_Reps_23","D2_M6_Series_23","D2_M6_Peso_23");
        wordsList.add(word8);

        Word word9 = new Word(Videos.z43,R.string.z43,R.string.musculo_6,Gifs.z43, R.string.Desc_z43, "D2_M6_Notas_24","D2_M6_Reps_24","D2_M6_Series_24","D2_M6_Peso_24");
        wordsList.add(word9);

        Word word10 = new Word(Videos.z44,R.string.z44,R.string.musculo_6,Gifs.z44, R.string.Desc_z44, "D2_M6_Notas_25","D2_M6_Reps_25","D2_M6_Series_25","D2_M6_Peso_25");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z48,R.string.z48,R.string.musculo_6,Gifs.z48, R.string.Desc_z48, "D2_M6_Notas_26","D2_M6_Reps_26","D2_M6_Series_26","D2_M6_Peso_26");
        wordsList.add(word11);

        Word word12 = new Word(Videos.z49,R.string.z49,R.string.musculo_6,Gifs.z49, R.string.Desc_z49, "D2_M6_Notas_27","D2_M6_Reps_27","D2_M6_Series_27","D2_M6_Peso_27");
        wordsList.add(word12);

        Word word13 = new Word(Videos.z52,R.string.z52,R.string.musculo_6,Gifs.z52, R.string.Desc_z52, "D2_M6_Notas_28","D2_M6_Reps_28","D2_M6_Series_28","D2_M6_Peso_28");
        wordsList.add(word13);

        Word word14 = new Word(Videos.z53,R.string.z53,R.string.musculo_6,Gifs.z53, R.string.Desc_z53, "D2_M6_Notas_29","D2_M6_Reps_29","D2_M6_Series_29","D2_M6_Peso_29");
        wordsList.add(word14);

        Word word15 = new Word(Videos.z54,R.string.z54,R.string.musculo_6,Gifs.z54, R.string.Desc_z54, "D2_M6_Notas_30","D2_M6_Reps_30","D2_M6_Series_30","D2_M6_Peso_30");
        wordsList.add(word15);

        Word word16 = new Word(Videos.z56,R.string.z56,R.string.musculo_6,Gifs.z56, R.string.Desc_z56, "D2_M6_Notas_31","D2_M6_Reps_31","D2_M6_Series_31","D2_M6_Peso_31");
        wordsList.add(word16);

        Word word17 = new Word(Videos.z57,R.string.z57,R.string.musculo_6,Gifs.z57, R.string.Desc_z57, "D2_M6_Notas_32","D2_M6_Reps_32","D2_M6_Series_32","D2_M6_Peso_32");
        wordsList.add(word17);

        Word word18 = new Word(Videos.z59,R.string.z59,R.string.musculo_6,Gifs.z59, R.string.Desc_z59, "D2_M6_Notas_33","D2_M6_Reps_33","D2_M6_Series_33","D2_M6_Peso_33");
        wordsList.add(word18);

        Word word19 = new Word(Videos.z60,R.string.z60,R.string.musculo_6,Gifs.z60, R.string.Desc_z60, "D2_M6_Notas_34","D2_M6_Reps_34","D2_M6_Series_34","D2_M6_Peso_34");
        wordsList.add(word19);

        Word word20 = new Word(Videos.z61,R.string.z61,R.string.musculo_6,Gifs.z61, R.string.Desc_z61, "D2_M6_Notas_35","D2_M6_Reps_35","D2_M6_Series_35","D2_M6_Peso_35");
        wordsList.add(word20);

        // Index 21, key suffix 36; the z-suffixes are not consecutive, as this entry uses z63
        // after z61.
        Word word21 = new Word(Videos.z63,R.string.z63,R.string.musculo_6,Gifs.z63, R.string.Desc_z63, "D2_M6_Notas_36","D2_M6_Reps_36","D2_M6_Series_36","D2_M6_Peso_36");
        wordsList.add(word21);

        Word word22 = new Word(Videos.z64,R.string.z64,R.string.musculo_6,Gifs.z64, R.string.Desc_z64, "D2_M6_Notas_37","D2_M6_Reps_37","D2_M6_Series_37","D2_M6_Peso_37");
        wordsList.add(word22);

        Word word23 = new Word(Videos.z73,R.string.z73,R.string.musculo_6,Gifs.z73, R.string.Desc_z73, "D2_M6_Notas_38","D2_M6_Reps_38","D2_M6_Series_38","D2_M6_Peso_38");
        wordsList.add(word23);

        Word word24 = new Word(Videos.z75,R.string.z75,R.string.musculo_6,Gifs.z75, R.string.Desc_z75, "D2_M6_Notas_39","D2_M6_Reps_39","D2_M6_Series_39","D2_M6_Peso_39");
        wordsList.add(word24);

        Word word25 = new Word(Videos.z79,R.string.z79,R.string.musculo_6,Gifs.z79, R.string.Desc_z79, "D2_M6_Notas_40","D2_M6_Reps_40","D2_M6_Series_40","D2_M6_Peso_40");
        wordsList.add(word25);

        Word word26 = new Word(Videos.z83,R.string.z83,R.string.musculo_6,Gifs.z83, R.string.Desc_z83, "D2_M6_Notas_41","D2_M6_Reps_41","D2_M6_Series_41","D2_M6_Peso_41");
        wordsList.add(word26);

        Word word27 = new Word(Videos.z92,R.string.z92,R.string.musculo_6,Gifs.z92, R.string.Desc_z92, "D2_M6_Notas_42","D2_M6_Reps_42","D2_M6_Series_42","D2_M6_Peso_42");
        wordsList.add(word27);

        Word word28 = new Word(Videos.z93,R.string.z93,R.string.musculo_6,Gifs.z93, R.string.Desc_z93, "D2_M6_Notas_43","D2_M6_Reps_43","D2_M6_Series_43","D2_M6_Peso_43");
        wordsList.add(word28);

        Word word29 = new Word(Videos.z94,R.string.z94,R.string.musculo_6,Gifs.z94, R.string.Desc_z94, "D2_M6_Notas_44","D2_M6_Reps_44","D2_M6_Series_44","D2_M6_Peso_44");
        wordsList.add(word29);

        Word word30 = new Word(Videos.z95,R.string.z95,R.string.musculo_6,Gifs.z95, R.string.Desc_z95, "D2_M6_Notas_45","D2_M6_Reps_45","D2_M6_Series_45","D2_M6_Peso_45");
        wordsList.add(word30);

        Word word31 = new Word(Videos.z96,R.string.z96,R.string.musculo_6,Gifs.z96, R.string.Desc_z96, "D2_M6_Notas_46","D2_M6_Reps_46","D2_M6_Series_46","D2_M6_Peso_46");
        wordsList.add(word31);

        Word word32 = new Word(Videos.z97,R.string.z97,R.string.musculo_6,Gifs.z97, R.string.Desc_z97, "D2_M6_Notas_47","D2_M6_Reps_47","D2_M6_Series_47","D2_M6_Peso_47");
        wordsList.add(word32);

        Word word33 = new Word(Videos.z98,R.string.z98,R.string.musculo_6,Gifs.z98, R.string.Desc_z98, "D2_M6_Notas_48","D2_M6_Reps_48","D2_M6_Series_48","D2_M6_Peso_48");
        wordsList.add(word33);

        Word word34 = new Word(Videos.z99,R.string.z99,R.string.musculo_6,Gifs.z99, R.string.Desc_z99, "D2_M6_Notas_49","D2_M6_Reps_49","D2_M6_Series_49","D2_M6_Peso_49");
        wordsList.add(word34);

        // Index 35, key suffix 50; from here the z-suffixes run z100 to z106 in steps of 1.
        Word word35 = new Word(Videos.z100,R.string.z100,R.string.musculo_6,Gifs.z100, R.string.Desc_z100, "D2_M6_Notas_50","D2_M6_Reps_50","D2_M6_Series_50","D2_M6_Peso_50");
        wordsList.add(word35);

        Word word36 = new Word(Videos.z101,R.string.z101,R.string.musculo_6,Gifs.z101, R.string.Desc_z101, "D2_M6_Notas_51","D2_M6_Reps_51","D2_M6_Series_51","D2_M6_Peso_51");
        wordsList.add(word36);

        Word word37 = new Word(Videos.z102,R.string.z102,R.string.musculo_6,Gifs.z102, R.string.Desc_z102, "D2_M6_Notas_52","D2_M6_Reps_52","D2_M6_Series_52","D2_M6_Peso_52");
        wordsList.add(word37);

        Word word38 = new Word(Videos.z103,R.string.z103,R.string.musculo_6,Gifs.z103, R.string.Desc_z103, "D2_M6_Notas_53","D2_M6_Reps_53","D2_M6_Series_53","D2_M6_Peso_53");
        wordsList.add(word38);

        Word word39 = new Word(Videos.z104,R.string.z104,R.string.musculo_6,Gifs.z104, R.string.Desc_z104, "D2_M6_Notas_54","D2_M6_Reps_54","D2_M6_Series_54","D2_M6_Peso_54");
        wordsList.add(word39);

        Word word40 = new Word(Videos.z105,R.string.z105,R.string.musculo_6,Gifs.z105, R.string.Desc_z105, "D2_M6_Notas_55","D2_M6_Reps_55","D2_M6_Series_55","D2_M6_Peso_55");
        wordsList.add(word40);

        // Last entry, index 41, key suffix 56; a new entry appended after it would take suffix 57
        // to keep the pattern.
        Word word41 = new Word(Videos.z106,R.string.z106,R.string.musculo_6,Gifs.z106, R.string.Desc_z106, "D2_M6_Notas_56","D2_M6_Reps_56","D2_M6_Series_56","D2_M6_Peso_56");
        wordsList.add(word41);

    }


    /**
     * Shows the loaded interstitial when the user has none of the four purchase flags and an ad is
     * ready; otherwise it does nothing.
     */
    private void mostrarAnuncioInt(){

        // All four flags must be false; any single true value from monthlyId, biyearlyId, yearlyId
        // or proId skips the ad entirely, and no reload starts.
        if((!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) && (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) && (!getPurchaseItemValueFromPref(SubsActivity.proId))){
            // No ad is shown if the load from onCreateView or the previous reload has not finished
            // yet, or has failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so a second tap before the reload finishes finds null
                // and shows nothing instead of reusing the same ad object.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here; the default onAdFailedToLoad does
                            // nothing, so on failure the field stays null and no further ads
                            // appear until onCreateView loads again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Runs asynchronously, possibly after the user has moved on. The
                                // next tap that passes the flag check will show this ad.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
