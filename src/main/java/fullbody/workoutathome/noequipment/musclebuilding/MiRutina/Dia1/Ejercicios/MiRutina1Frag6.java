/*
 * Shows a single-column list of twenty-five fixed entries and, when one is tapped, saves that
 * entry's values to the "spWords" preferences file and opens WordActivity. The fragment is
 * RecyclerAdapter6's click listener, so a tap reaches itemClicked with a position that is looked
 * up in wordsList. An interstitial ad is loaded when the view is created and kept in
 * mInterstitialAd. After each tap, mostrarAnuncioInt shows that ad unless a subscription or
 * purchase flag is set, then clears the field and starts the next load. The preferences file read
 * for those flags is not the one the tap writes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {

    /**
     * This list is filled only by prepareWordsList and read by itemClicked, so a position from the
     * adapter maps directly to an index here.
     */
    private List<Word> wordsList;
    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;

    private SharedPreferences mSharedPreferences;
    /**
     * A new editor is taken on every tap and stored in this field. It is not reused between taps.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Holds at most one loaded ad. It is null until a load succeeds and again right after each
     * show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opened with mode 0, the same value as Context.MODE_PRIVATE used for the "spWords" file
     * below.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }
    /**
     * This lookup and the next one share one file and both default to false, so a flag that was
     * never saved counts as not owned.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }


    /**
     * Android re-creates fragments through a public no-argument constructor, so this one has to
     * stay.
     */
    public MiRutina1Frag6() {
    }

    /**
     * The steps run in order: inflate, start the ad load, open the selection file, attach the
     * adapter and listener, then fill the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);


        //ANUNCIO
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The empty callback means nothing waits on SDK initialization. The load that follows
            // is sent at once.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The callback may arrive at any later time. Until it does,
                        // mostrarAnuncioInt sees null and shows nothing.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        // itemClicked writes into this file, and it is opened here before any tap can arrive.
        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        wordsList = new ArrayList<Word>();
        mRecyclerView =(RecyclerView) rootview.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty; prepareWordsList adds the entries
        // a few lines later.
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with one span behaves like a vertical list, one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Filled after the adapter, RecyclerView and listener are wired, and before the view is
        // returned.
        prepareWordsList();

        return rootview;
    }

    @Override
    public void itemClicked(View view, int position) {
        // For example, position 0 returns the z02 entry with keys ending in _14, and position 24
        // returns the z105 entry with keys ending in _38.
        Word clickedItem = wordsList.get(position);

        // getWord, getPartOfSpeech and getTexto return ints, which are stored with putInt below.
        // The other six values are strings.
        final int word=clickedItem.getWord();
        final int partOfSpeech=clickedItem.getPartOfSpeech();
        final String gif=clickedItem.getGif();
        final int texto=clickedItem.getTexto();
        final String notas=clickedItem.getNotas();
        final String video=clickedItem.getVideo();
        final String reps=clickedItem.getReps();
        final String series=clickedItem.getSeries();
        final String peso=clickedItem.getPeso();

        mEditor=mSharedPreferences.edit();
        mEditor.putInt("word", word);
        // The partOfSpeech value is saved under the key "pos".
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit blocks until the write finishes, so all nine values are in the file before
        // WordActivity starts.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));

        //ANUNCIO
        mostrarAnuncioInt();
    }

    /**
     * Adds twenty-five entries, all using R.string.musculo_13. Their preference keys share the
     * D1_M9 prefix and run from 14 to 38, so entry n, counted from 0, ends in 14 + n.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.z02, R.string.z02, R.string.musculo_13, Gifs.z02,R.string.Desc_z02, "D1_M9_Notas_14", "D1_M9_Reps_14", "D1_M9_Series_14", "D1_M9_Peso_14");
        wordsList.add(word);

        word = new Word(Videos.z03, R.string.z03, R.string.musculo_13, Gifs.z03,R.string.Desc_z03, "D1_M9_Notas_15", "D1_M9_Reps_15", "D1_M9_Series_15", "D1_M9_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.z08, R.string.z08, R.string.musculo_13, Gifs.z08,R.string.Desc_z08, "D1_M9_Notas_16", "D1_M9_Reps_16", "D1_M9_Series_16", "D1_M9_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.z11, R.string.z11, R.string.musculo_13, Gifs.z11,R.string.Desc_z11, "D1_M9_Notas_17", "D1_M9_Reps_17", "D1_M9_Series_17", "D1_M9_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_13, Gifs.z15,R.string.Desc_z15, "D1_M9_Notas_18", "D1_M9_Reps_18", "D1_M9_Series_18", "D1_M9_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_13, Gifs.z18,R.string.Desc_z18, "D1_M9_Notas_19", "D1_M9_Reps_19", "D1_M9_Series_19", "D1_M9_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_13, Gifs.z22,R.string.Desc_z22, "D1_M9_Notas_20", "D1_M9_Reps_20", "D1_M9_Series_20", "D1_M9_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_13, Gifs.z23,R.string.Desc_z23, "D1_M9_Notas_21", "D1_M9_Reps_21", "D1_M9_Series_21", "D1_M9_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.z28, R.string.z28, R.string.musculo_13, Gifs.z28,R.string.Desc_z28, "D1_M9_Notas_22", "D1_M9_Reps_22", "D1_M9_Series_22", "D1_M9_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_13, Gifs.z34,R.string.Desc_z34, "D1_M9_Notas_23", "D1_M9_Reps_23", "D1_M9_Series_23", "D1_M9_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_13, Gifs.z37,R.string.Desc_z37, "D1_M9_Notas_24", "D1_M9_Reps_24", "D1_M9_Series_24", "D1_M9_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_13, Gifs.z40,R.string.Desc_z40, "D1_M9_Notas_25", "D1_M9_Reps_25", "D1_M9_Series_25", "D1_M9_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z49, R.string.z49, R.string.musculo_13, Gifs.z49,R.string.Desc_z49, "D1_M9_Notas_26", "D1_M9_Reps_26", "D1_M9_Series_26", "D1_M9_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_13, Gifs.z50,R.string.Desc_z50, "D1_M9_Notas_27", "D1_M9_Reps_27", "D1_M9_Series_27", "D1_M9_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z54, R.string.z54, R.string.musculo_13, Gifs.z54,R.string.Desc_z54, "D1_M9_Notas_28", "D1_M9_Reps_28", "D1_M9_Series_28", "D1_M9_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_13, Gifs.z55,R.string.Desc_z55, "D1_M9_Notas_29", "D1_M9_Reps_29", "D1_M9_Series_29", "D1_M9_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_13, Gifs.z56,R.string.Desc_z56, "D1_M9_Notas_30", "D1_M9_Reps_30", "D1_M9_Series_30", "D1_M9_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_13, Gifs.z59,R.string.Desc_z59, "D1_M9_Notas_31", "D1_M9_Reps_31", "D1_M9_Series_31", "D1_M9_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_13, Gifs.z75,R.string.Desc_z75, "D1_M9_Notas_32", "D1_M9_Reps_32", "D1_M9_Series_32", "D1_M9_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_13, Gifs.z80,R.string.Desc_z80, "D1_M9_Notas_33", "D1_M9_Reps_33", "D1_M9_Series_33", "D1_M9_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_13, Gifs.z88,R.string.Desc_z88, "D1_M9_Notas_34", "D1_M9_Reps_34", "D1_M9_Series_34", "D1_M9_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_13, Gifs.z89,R.string.Desc_z89, "D1_M9_Notas_35", "D1_M9_Reps_35", "D1_M9_Series_35", "D1_M9_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_13, Gifs.z91,R.string.Desc_z91, "D1_M9_Notas_36", "D1_M9_Reps_36", "D1_M9_Series_36", "D1_M9_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_13, Gifs.z101,R.string.Desc_z101, "D1_M9_Notas_37", "D1_M9_Reps_37", "D1_M9_Series_37", "D1_M9_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_13, Gifs.z105,R.string.Desc_z105, "D1_M9_Notas_38", "D1_M9_Reps_38", "D1_M9_Series_38", "D1_M9_Peso_38");
        wordsList.add(word);

    }

    ///ANUNCIOS
    private void mostrarAnuncioInt() {
        // All four flags must read false for an ad to appear. Both helper methods read the same
        // file, so the purchase flag is checked exactly like the three subscription flags.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A null field, because no load has succeeded yet or the last ad was already shown,
            // skips both the show and the reload.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared before the new load starts, so a tap that comes before that
                // load finishes finds null and shows no ad.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // There is no failure override, so a failed reload leaves the field
                            // null.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
