/*
 * Shows one page of exercises as a single-column list and opens the detail screen WordActivity
 * when an item is tapped. prepareWordsList fills wordsList with fixed Word entries, each holding
 * video, name, muscle label, gif and description references plus four strings for notes, reps,
 * series and weight. On a tap, itemClicked copies the chosen Word's fields into the "spWords"
 * preferences and starts WordActivity with no Intent extras, so these preferences are the only
 * data passed here. An interstitial ad is loaded when the view is created. After a tap it is shown
 * only if none of the four subscription or purchase flags in "MyPrf2023_1" is set, and once shown
 * a new ad is loaded for the next tap.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter holds this fragment as its ClickListener, so itemClicked receives the adapter
 * position of each tapped row.
 */
public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {
    RecyclerAdapter1 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built on this same List object, so entries appended by prepareWordsList reach
     * it, and positions passed to itemClicked index directly into it.
     */
    private List<Word> wordsList;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    //Interstitial Ad
    private InterstitialAd mInterstitialAd;

    /**
     * All four subscription and purchase flags are read from this one private preferences file; it
     * goes through getActivity(), so these helpers work only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * getBoolean returns the default false when the key is absent, so a user with no stored flag
     * counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String valueToGet) {
        SharedPreferences pref = getPreferenceObject();
        boolean result = false;
        result = pref.getBoolean(valueToGet, false);
        return result;
    }

    /**
     * Does the same lookup as getSubscribeItemValueFromPref, used here for the one-time purchase
     * flag, and also defaults to false.
     */
    public boolean getPurchaseItemValueFromPref(String valueToGet) {
        SharedPreferences pref = getPreferenceObject();
        boolean result = false;
        result = pref.getBoolean(valueToGet, false);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Interstitial Ad
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading starts as soon as the view is created so an ad may be ready by the first tap;
        // until onAdLoaded runs, mInterstitialAd stays null and taps show no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // Clearing the reference on failure means mostrarAnuncioInt finds null and
                    // shows nothing.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        //WORD
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = v.findViewById(R.id.reciclador);
        // The adapter receives the same wordsList that prepareWordsList fills at the end of this
        // method, before the view is returned and laid out.
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays the items out as a single vertical
        // column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        prepareWordsList();
        return v;
    }

    @Override
    public void itemClicked(View view, int position) {
        // position comes straight from RecyclerAdapter1 and is used as an index into wordsList, so
        // list order and display order must match.
        Word word = wordsList.get(position);
        int word_i = word.getWord();
        int part_of_speech = word.getPartOfSpeech();
        String word_image = word.getGif();
        int word_texto = word.getTexto();
        String word_notas = word.getNotas();
        String word_video = word.getVideo();
        String word_reps = word.getReps();
        String word_series = word.getSeries();
        String word_peso = word.getPeso();

        // Every tap overwrites the same fixed keys in "spWords", so the file holds only the most
        // recently tapped exercise.
        mEditor = mSharedPreferences.edit();
        //Put the value
        mEditor.putInt("word", word_i);
        mEditor.putInt("pos", part_of_speech);
        mEditor.putString("gif", word_image);
        mEditor.putInt("texto", word_texto);
        mEditor.putString("notas", word_notas);
        mEditor.putString("video", word_video);
        mEditor.putString("reps", word_reps);
        mEditor.putString("series", word_series);
        mEditor.putString("peso", word_peso);
        //Commit Changes
        mEditor.commit();

        // commit() writes synchronously, so the values are already stored when WordActivity is
        // started here.
        startActivity(new Intent(getContext(), WordActivity.class));

        // Runs on every tap, but an ad appears only for users with no subscription or purchase
        // flag, and only when one has finished loading.
        mostrarAnuncioInt();
    }

    /**
     * Builds the exercises in display order, all sharing R.string.musculo_1 as the muscle label,
     * and gives each one its own four strings under the D4_M1 prefix, such as suffix 25 for the
     * first entry.
     */
    private void prepareWordsList() {
        // Each entry follows one pattern: the same z-number picks the video, name, gif and
        // description, so z11 gives Videos.z11, R.string.z11, Gifs.z11 and R.string.Desc_z11.
        Word word = new Word(
                Videos.z11, R.string.z11, R.string.musculo_1, Gifs.z11, R.string.Desc_z11,
                "D4_M1_Notas_25", "D4_M1_Reps_25", "D4_M1_Series_25", "D4_M1_Peso_25");
        wordsList.add(word);
        Word word1 = new Word(
                Videos.z15, R.string.z15, R.string.musculo_1, Gifs.z15, R.string.Desc_z15,
                "D4_M1_Notas_26", "D4_M1_Reps_26", "D4_M1_Series_26", "D4_M1_Peso_26");
        wordsList.add(word1);
        Word word2 = new Word(
                Videos.z17, R.string.z17, R.string.musculo_1, Gifs.z17, R.string.Desc_z17,
                "D4_M1_Notas_27", "D4_M1_Reps_27", "D4_M1_Series_27", "D4_M1_Peso_27");
        wordsList.add(word2);
        Word word3 = new Word(
                Videos.z18, R.string.z18, R.string.musculo_1, Gifs.z18, R.string.Desc_z18,
                "D4_M1_Notas_28", "D4_M1_Reps_28", "D4_M1_Series_28", "D4_M1_Peso_28");
        wordsList.add(word3);
        Word word4 = new Word(
                Videos.z21, R.string.z21, R.string.musculo_1, Gifs.z21, R.string.Desc_z21,
                "D4_M1_Notas_29", "D4_M1_Reps_29", "D4_M1_Series_29", "D4_M1_Peso_29");
        wordsList.add(word4);
        Word word5 = new Word(
                Videos.z23, R.string.z23, R.string.musculo_1, Gifs.z23, R.string.Desc_z23,
                "D4_M1_Notas_30", "D4_M1_Reps_30", "D4_M1_Series_30", "D4_M1_Peso_30");
        wordsList.add(word5);
        Word word6 = new Word(
                Videos.z34, R.string.z34, R.string.musculo_1, Gifs.z34, R.string.Desc_z34,
                "D4_M1_Notas_31", "D4_M1_Reps_31", "D4_M1_Series_31", "D4_M1_Peso_31");
        wordsList.add(word6);
        Word word7 = new Word(
                Videos.z37, R.string.z37, R.string.musculo_1, Gifs.z37, R.string.Desc_z37,
                "D4_M1_Notas_32", "D4_M1_Reps_32", "D4_M1_Series_32", "D4_M1_Peso_32");
        wordsList.add(word7);
        Word word8 = new Word(
                Videos.z40, R.string.z40, R.string.musculo_1, Gifs.z40, R.string.Desc_z40,
                "D4_M1_Notas_33", "D4_M1_Reps_33", "D4_M1_Series_33", "D4_M1_Peso_33");
        wordsList.add(word8);
        Word word9 = new Word(
                Videos.z50, R.string.z50, R.string.musculo_1, Gifs.z50, R.string.Desc_z50,
                "D4_M1_Notas_34", "D4_M1_Reps_34", "D4_M1_Series_34", "D4_M1_Peso_34");
        wordsList.add(word9);
        Word word10 = new Word(
                Videos.z55, R.string.z55, R.string.musculo_1, Gifs.z55, R.string.Desc_z55,
                "D4_M1_Notas_35", "D4_M1_Reps_35", "D4_M1_Series_35", "D4_M1_Peso_35");
        wordsList.add(word10);
        Word word11 = new Word(
                Videos.z56, R.string.z56, R.string.musculo_1, Gifs.z56, R.string.Desc_z56,
                "D4_M1_Notas_36", "D4_M1_Reps_36", "D4_M1_Series_36", "D4_M1_Peso_36");
        wordsList.add(word11);
        Word word12 = new Word(
                Videos.z59, R.string.z59, R.string.musculo_1, Gifs.z59, R.string.Desc_z59,
                "D4_M1_Notas_37", "D4_M1_Reps_37", "D4_M1_Series_37", "D4_M1_Peso_37");
        wordsList.add(word12);
        Word word13 = new Word(
                Videos.z75, R.string.z75, R.string.musculo_1, Gifs.z75, R.string.Desc_z75,
                "D4_M1_Notas_38", "D4_M1_Reps_38", "D4_M1_Series_38", "D4_M1_Peso_38");
        wordsList.add(word13);
        Word word14 = new Word(
                Videos.z80, R.string.z80, R.string.musculo_1, Gifs.z80, R.string.Desc_z80,
                "D4_M1_Notas_39", "D4_M1_Reps_39", "D4_M1_Series_39", "D4_M1_Peso_39");
        wordsList.add(word14);
        Word word17 = new Word(
                Videos.z88, R.string.z88, R.string.musculo_1, Gifs.z88, R.string.Desc_z88,
                "D4_M1_Notas_42", "D4_M1_Reps_42", "D4_M1_Series_42", "D4_M1_Peso_42");
        wordsList.add(word17);
        Word word18 = new Word(
                Videos.z89, R.string.z89, R.string.musculo_1, Gifs.z89, R.string.Desc_z89,
                "D4_M1_Notas_43", "D4_M1_Reps_43", "D4_M1_Series_43", "D4_M1_Peso_43");
        wordsList.add(word18);
        Word word19 = new Word(
                Videos.z91, R.string.z91, R.string.musculo_1, Gifs.z91, R.string.Desc_z91,
                "D4_M1_Notas_44", "D4_M1_Reps_44", "D4_M1_Series_44", "D4_M1_Peso_44");
        wordsList.add(word19);
        Word word21 = new Word(
                Videos.z105, R.string.z105, R.string.musculo_1, Gifs.z105, R.string.Desc_z105,
                "D4_M1_Notas_45", "D4_M1_Reps_45", "D4_M1_Series_45", "D4_M1_Peso_46");
        // This is the last of 19 entries, so positions run from 0 to 18; inserting an entry
        // earlier in the method shifts every later position seen by itemClicked.
        wordsList.add(word21);
    }

    /**
     * The ad is allowed only when all four flags (monthlyId, biyearlyId, yearlyId and proId) read
     * false, so any single true flag turns ads off.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The reference is cleared right after show(), so a second tap before the reload
                // finishes finds null and shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
