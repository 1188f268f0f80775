/*
 * A fixed list of twenty-five exercise entries is shown in a one-column RecyclerView. A tapped
 * entry is passed to WordActivity through the "spWords" preferences file, not through Intent
 * extras. onCreateView requests an interstitial ad, opens that file, attaches the adapter and this
 * fragment as its click listener, and fills the list. itemClicked writes the tapped entry's fields
 * with commit, starts WordActivity, then calls mostrarAnuncioInt. That method checks four boolean
 * flags in "MyPrf2023_1" and, if all are false, shows the loaded ad and loads a new one. The load
 * callbacks and the show path share the mInterstitialAd field.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener{

    RecyclerAdapter6 mRecyclerAdapter;
    /**
     * Shared by the adapter and itemClicked; a row's position is its index here, so reordering
     * prepareWordsList changes which entry a tap selects.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Set in onCreateView; itemClicked depends on it already being assigned.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null whenever no ad is ready: before the first load finishes, after a failed load, or right
     * after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Mode 0 equals MODE_PRIVATE; because it calls getActivity(), it works only while the fragment
     * is attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);

    }

    /**
     * Returns false for any key that was never stored, so an absent flag never suppresses the ad.
     */
    public boolean getSubscribeItemValueFromPref(String key) {

        return getPreferenceObject().getBoolean(key, false);

    }
    /**
     * Same file and same false default as getSubscribeItemValueFromPref; the two behave
     * identically for a given key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {

        return getPreferenceObject().getBoolean(key, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Nothing happens on completion, and the ad load below starts immediately instead of
        // waiting for initialization.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Asynchronous: until onAdLoaded runs, mInterstitialAd is null and taps show no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure the field is cleared, and nothing in this class retries until
                        // onCreateView runs again.
                        mInterstitialAd = null;
                    }
                });


        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);


        wordsList = new ArrayList<>();

        // Requires a view with id reciclador in the inflated layout; otherwise the setup calls
        // below throw.
        mRecyclerView = rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(),wordsList);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(MiRutina1Frag6.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Span count 1 gives a single column, so each entry takes a full row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter and adds the entries to the same list object the adapter was
        // constructed with.
        prepareWordsList();



        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position from the adapter is used as a list index with no bounds check; an
        // out-of-range value would throw.
        Word word2 = wordsList.get(position);
        int word = word2.getWord();
        int partOfSpeech = word2.getPartOfSpeech();
        String gif = word2.getGif();
        int texto = word2.getTexto();
        String notas = word2.getNotas();
        String video = word2.getVideo();
        String reps = word2.getReps();
        String series = word2.getSeries();
        String peso = word2.getPeso();

        // The same nine keys are overwritten on every tap, so "spWords" holds only the latest
        // selection for WordActivity to read.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word",word);
        // The value from getPartOfSpeech is stored under the key "pos".
        mEditor.putInt("pos",partOfSpeech);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit() completes the write before returning, so the values are stored before the
        // activity starts below.
        mEditor.commit();
        Intent wordIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordIntent);
        // Runs after startActivity, so whether an ad shows never changes whether WordActivity is
        // opened.
        mostrarAnuncioInt();
    }
    private void prepareWordsList(){
        // Every entry passes four string keys shaped D2_M9_<field>_<n>, with n rising from 14 here
        // to 38 for the last entry, one value per entry in list order.
        Word word = new Word(Videos.z02,R.string.z02, R.string.musculo_13,Gifs.z02,R.string.Desc_z02,"D2_M9_Notas_14","D2_M9_Reps_14", "D2_M9_Series_14", "D2_M9_Peso_14");
        wordsList.add(word);

        Word word1 = new Word(Videos.z03,R.string.z03, R.string.musculo_13,Gifs.z03,R.string.Desc_z03,"D2_M9_Notas_15","D2_M9_Reps_15", "D2_M9_Series_15", "D2_M9_Peso_15");
        wordsList.add(word1);

        Word word2 = new Word(Videos.z08,R.string.z08, R.string.musculo_13,Gifs.z08,R.string.Desc_z08,"D2_M9_Notas_16","D2_M9_Reps_16", "D2_M9_Series_16", "D2_M9_Peso_16");
        wordsList.add(word2);

        Word word3 = new Word(Videos.z11,R.string.z11, R.string.musculo_13,Gifs.z11,R.string.Desc_z11,"D2_M9_Notas_17","D2_M9_Reps_17", "D2_M9_Series_17", "D2_M9_Peso_17");
        wordsList.add(word3);

        Word word4 = new Word(Videos.z15,R.string.z15, R.string.musculo_13,Gifs.z15,R.string.Desc_z15,"D2_M9_Notas_18","D2_M9_Reps_18", "D2_M9_Series_18", "D2_M9_Peso_18");
        wordsList.add(word4);

        Word word5 = new Word(Videos.z18,R.string.z18, R.string.musculo_13,Gifs.z18,R.string.Desc_z18,"D2_M9_Notas_19","D2_M9_Reps_19", "D2_M9_Series_19", "D2_M9_Peso_19");
        wordsList.add(word5);

        Word word6 = new Word(Videos.z22,R.string.z22, R.string.musculo_13,Gifs.z22,R.string.Desc_z22,"D2_M9_Notas_20","D2_M9_Reps_20", "D2_M9_Series_20", "D2_M9_Peso_20");
        wordsList.add(word6);

        Word word7 = new Word(Videos.z23,R.string.z23, R.string.musculo_13,Gifs.z23,R.string.Desc_z23,"D2_M9_Notas_21","D2_M9_Reps_21", "D2_M9_Series_21", "D2_M9_Peso_21");
        wordsList.add(word7);

        Word word8 = new Word(Videos.z28,R.string.z28, R.string.musculo_13,Gifs.z28,R.string.Desc_z28,"D2_M9_Notas_22","D2_M9_Reps_22", "D2_M9_Series_22", "D2_M9_Peso_22");
        wordsList.add(word8);

        Word word9 = new Word(Videos.z34,R.string.z34, R.string.musculo_13,Gifs.z34,R.string.Desc_z34,"D2_M9_Notas_23","D2_M9_Reps_23", "D2_M9_Series_23", "D2_M9_Peso_23");
        wordsList.add(word9);

        // Entries are added in the order written, and that order is the row order a user taps by
        // position.
        Word word10 = new Word(Videos.z37,R.string.z37,R.string.musculo_13,Gifs.z37,R.string.Desc_z37,"D2_M9_Notas_24","D2_M9_Reps_24", "D2_M9_Series_24", "D2_M9_Peso_24");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z40,R.string.z40, R.string.musculo_13,Gifs.z40,R.string.Desc_z40,"D2_M9_Notas_25","D2_M9_Reps_25", "D2_M9_Series_25", "D2_M9_Peso_25");
        wordsList.add(word11);

        Word word12 = new Word(Videos.z49,R.string.z49, R.string.musculo_13,Gifs.z49,R.string.Desc_z49,"D2_M9_Notas_26","D2_M9_Reps_26", "D2_M9_Series_26", "D2_M9_Peso_26");
        wordsList.add(word12);

        Word word13 = new Word(Videos.z50,R.string.z50, R.string.musculo_13,Gifs.z50,R.string.Desc_z50,"D2_M9_Notas_27","D2_M9_Reps_27", "D2_M9_Series_27", "D2_M9_Peso_27");
        wordsList.add(word13);

        Word word14 = new Word(Videos.z54,R.string.z54, R.string.musculo_13,Gifs.z54,R.string.Desc_z54,"D2_M9_Notas_28","D2_M9_Reps_28", "D2_M9_Series_28", "D2_M9_Peso_28");
        wordsList.add(word14);

        Word word15 = new Word(Videos.z55,R.string.z55, R.string.musculo_13,Gifs.z55,R.string.Desc_z55,"D2_M9_Notas_29","D2_M9_Reps_29", "D2_M9_Series_29", "D2_M9_Peso_29");
        wordsList.add(word15);

        Word word16 = new Word(Videos.z56,R.string.z56, R.string.musculo_13,Gifs.z56,R.string.Desc_z56,"D2_M9_Notas_30","D2_M9_Reps_30", "D2_M9_Series_30", "D2_M9_Peso_30");
        wordsList.add(word16);

        Word word17 = new Word(Videos.z59,R.string.z59, R.string.musculo_13,Gifs.z59,R.string.Desc_z59,"D2_M9_Notas_31","D2_M9_Reps_31", "D2_M9_Series_31", "D2_M9_Peso_31");
        wordsList.add(word17);

        Word word18 = new Word(Videos.z75,R.string.z75, R.string.musculo_13,Gifs.z75,R.string.Desc_z75,"D2_M9_Notas_32","D2_M9_Reps_32", "D2_M9_Series_32", "D2_M9_Peso_32");
        wordsList.add(word18);

        Word word19 = new Word(Videos.z80,R.string.z80, R.string.musculo_13,Gifs.z80,R.string.Desc_z80,"D2_M9_Notas_33","D2_M9_Reps_33", "D2_M9_Series_33", "D2_M9_Peso_33");
        wordsList.add(word19);

        Word word20 = new Word(Videos.z88,R.string.z88, R.string.musculo_13,Gifs.z88,R.string.Desc_z88,"D2_M9_Notas_34","D2_M9_Reps_34", "D2_M9_Series_34", "D2_M9_Peso_34");
        wordsList.add(word20);

        Word word21 = new Word(Videos.z89,R.string.z89, R.string.musculo_13,Gifs.z89,R.string.Desc_z89,"D2_M9_Notas_35","D2_M9_Reps_35", "D2_M9_Series_35", "D2_M9_Peso_35");
        wordsList.add(word21);

        Word word22 = new Word(Videos.z91,R.string.z91, R.string.musculo_13,Gifs.z91,R.string.Desc_z91,"D2_M9_Notas_36","D2_M9_Reps_36", "D2_M9_Series_36", "D2_M9_Peso_36");
        wordsList.add(word22);

        Word word23 = new Word(Videos.z101,R.string.z101,R.string.musculo_13,Gifs.z101,R.string.Desc_z101,"D2_M9_Notas_37","D2_M9_Reps_37", "D2_M9_Series_37", "D2_M9_Peso_37");
        wordsList.add(word23);

        // The twenty-fifth and last entry, at index 24, uses n = 38; adding an entry after it
        // would continue with n = 39.
        Word word24 = new Word(Videos.z105,R.string.z105, R.string.musculo_13,Gifs.z105,R.string.Desc_z105,"D2_M9_Notas_38","D2_M9_Reps_38", "D2_M9_Series_38", "D2_M9_Peso_38");
        wordsList.add(word24);


    }

    /**
     * Any true flag among the four skips the ad. If all are false, an ad is shown only when
     * mInterstitialAd is non-null; otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {

        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)
        )
        {
        }
        else {
            // With no ad loaded this branch does nothing, and it starts no load of its own.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared before the new load so the null check blocks re-showing this ad while
                // the replacement loads.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here, so a failed reload leaves the field
                            // null and later taps show nothing.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }

}
