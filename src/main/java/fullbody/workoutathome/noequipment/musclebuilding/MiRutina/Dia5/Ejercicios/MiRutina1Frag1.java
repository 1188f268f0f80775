/*
 * Shows a one-column list of exercises and opens a detail screen for the one tapped, with an
 * interstitial ad at times. onCreateView starts an ad load, builds the list view, and fills
 * wordsList; a tap copies that entry's fields into the "spWords" preferences, starts WordActivity,
 * then shows the ad if no subscription or purchase flag is set. mInterstitialAd is shared between
 * the load callbacks and the tap handler: it holds a ready ad or null. The list position reported
 * by the adapter must index into wordsList.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    /**
     * The adapter is given wordsList before prepareWordsList fills it.
     */
    RecyclerAdapter1 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Rebuilt on every onCreateView, so entries are not duplicated when the view is recreated.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Needs an attached activity, as getActivity() is dereferenced directly.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean getSubscribeItemValueFromPref(String key) {
        // A flag that was never stored reads as false, so the user counts as not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The empty callback means the ad load below does not wait for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; a tap before onAdLoaded runs finds mInterstitialAd still null
        // and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                }

        );

        // The "spWords" file carries the tapped exercise from itemClicked to WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) root.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        // Entries are appended after the adapter is set, so the list order here is the on-screen
        // order.
        prepareWordsList();

        return root;
    }

    public void itemClicked(View view, int position) {

        // position 0 maps to the first entry added in prepareWordsList, position 18 to the last of
        // the 19.
        Word word = wordsList.get(position);
        int wordId = word.getWord();
        int wordPos = word.getPartOfSpeech();
        String wordGif = word.getGif();
        int wordTex = word.getTexto();
        String wordNot = word.getNotas();
        String wordVid = word.getVideo();
        String wordRep = word.getReps();
        String wordSer = word.getSeries();
        String wordPes = word.getPeso();

        // Every field is rewritten on each tap, so the keys always describe the most recent
        // selection.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", wordPos);
        mEditor.putString("gif", wordGif);
        mEditor.putInt("texto", wordTex);
        mEditor.putString("notas", wordNot);
        mEditor.putString("video", wordVid);
        mEditor.putString("reps", wordRep);
        mEditor.putString("series", wordSer);
        mEditor.putString("peso", wordPes);
        // commit() writes synchronously, so the values are stored before WordActivity is started
        // on the next line.
        mEditor.commit();

        // The detail screen is started first and the ad is then shown on top of it.
        startActivity(new Intent(getContext(), WordActivity.class));

        mostrarAnuncioInt();
    }

    /**
     * Appends 19 entries in display order; each takes a video, name and muscle-group string ids, a
     * gif, a description id, and four text labels for notes, reps, series and weight. Calling it
     * twice on the same list would duplicate every entry.
     */
    private void prepareWordsList(){

        Word word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, Gifs.z11, R.string.Desc_z11, "D5_M1_Notas_25", "D5_M1_Reps_25", "D5_M1_Series_25", "D5_M1_Peso_25");
        wordsList.add(word);

        Word word2 = new Word(Videos.z15, R.string.z15, R.string.musculo_1, Gifs.z15, R.string.Desc_z15, "D5_M1_Notas_26", "D5_M1_Reps_26", "D5_M1_Series_26", "D5_M1_Peso_26");
        wordsList.add(word2);

        Word word3 = new Word(Videos.z17, R.string.z17, R.string.musculo_1, Gifs.z17, R.string.Desc_z17, "D5_M1_Notas_27", "D5_M1_Reps_27", "D5_M1_Series_27", "D5_M1_Peso_27");
        wordsList.add(word3);

        Word word4 = new Word(Videos.z18, R.string.z18, R.string.musculo_1, Gifs.z18, R.string.Desc_z18, "D5_M1_Notas_28", "D5_M1_Reps_28", "D5_M1_Series_28", "D5_M1_Peso_28");
        wordsList.add(word4);

        Word word5 = new Word(Videos.z21, R.string.z21, R.string.musculo_1, Gifs.z21, R.string.Desc_z21, "D5_M1_Notas_29", "D5_M1_Reps_29", "D5_M1_Series_29", "D5_M1_Peso_29");
        wordsList.add(word5);

        Word word6 = new Word(Videos.z23, R.string.z23, R.string.musculo_1, Gifs.z23, R.string.Desc_z23, "D5_M1_Notas_30", "D5_M1_Reps_30", "D5_M1_Series_30", "D5_M1_Peso_30");
        wordsList.add(word6);

        Word word7 = new Word(Videos.z34, R.string.z34, R.string.musculo_1, Gifs.z34, R.string.Desc_z34, "D5_M1_Notas_31", "D5_M1_Reps_31", "D5_M1_Series_31", "D5_M1_Peso_31");
        wordsList.add(word7);

        Word word8 = new Word(Videos.z37, R.string.z37, R.string.musculo_1, Gifs.z37, R.string.Desc_z37, "D5_M1_Notas_32", "D5_M1_Reps_32", "D5_M1_Series_32", "D5_M1_Peso_32");
        wordsList.add(word8);

        Word word9 = new Word(Videos.z40, R.string.z40, R.string.musculo_1, Gifs.z40, R.string.Desc_z40, "D5_M1_Notas_33", "D5_M1_Reps_33", "D5_M1_Series_33", "D5_M1_Peso_33");
        wordsList.add(word9);

        Word word10 = new Word(Videos.z50, R.string.z50, R.string.musculo_1, Gifs.z50, R.string.Desc_z50, "D5_M1_Notas_34", "D5_M1_Reps_34", "D5_M1_Series_34", "D5_M1_Peso_34");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z55, R.string.z55, R.string.musculo_1, Gifs.z55, R.string.Desc_z55, "D5_M1_Notas_35", "D5_M1_Reps_35", "D5_M1_Series_35", "D5_M1_Peso_35");
        wordsList.add(word11);

        Word word12 = new Word(Videos.z56, R.string.z56, R.string.musculo_1, Gifs.z56, R.string.Desc_z56, "D5_M1_Notas_36", "D5_M1_Reps_36", "D5_M1_Series_36", "D5_M1_Peso_36");
        wordsList.add(word12);

        Word word13 = new Word(Videos.z59, R.string.z59, R.string.musculo_1, Gifs.z59, R.string.Desc_z59, "D5_M1_Notas_37", "D5_M1_Reps_37", "D5_M1_Series_37", "D5_M1_Peso_37");
        wordsList.add(word13);

        Word word14 = new Word(Videos.z75, R.string.z75, R.string.musculo_1, Gifs.z75, R.string.Desc_z75, "D5_M1_Notas_38", "D5_M1_Reps_38", "D5_M1_Series_38", "D5_M1_Peso_38");
        wordsList.add(word14);

        Word word15 = new Word(Videos.z80, R.string.z80, R.string.musculo_1, Gifs.z80, R.string.Desc_z80, "D5_M1_Notas_39", "D5_M1_Reps_39", "D5_M1_Series_39", "D5_M1_Peso_39");
        wordsList.add(word15);

        Word word17 = new Word(Videos.z88, R.string.z88, R.string.musculo_1, Gifs.z88, R.string.Desc_z88, "D5_M1_Notas_42", "D5_M1_Reps_42", "D5_M1_Series_42", "D5_M1_Peso_42");
        wordsList.add(word17);

        Word word18 = new Word(Videos.z89, R.string.z89, R.string.musculo_1, Gifs.z89, R.string.Desc_z89, "D5_M1_Notas_43", "D5_M1_Reps_43", "D5_M1_Series_43", "D5_M1_Peso_43");
        wordsList.add(word18);

        Word word19 = new Word(Videos.z91, R.string.z91, R.string.musculo_1, Gifs.z91, R.string.Desc_z91, "D5_M1_Notas_44", "D5_M1_Reps_44", "D5_M1_Series_44", "D5_M1_Peso_44");
        wordsList.add(word19);

        Word word20 = new Word(Videos.z105, R.string.z105, R.string.musculo_1, Gifs.z105, R.string.Desc_z105, "D5_M1_Notas_45", "D5_M1_Reps_45", "D5_M1_Series_45", "D5_M1_Peso_46");
        wordsList.add(word20);

    }

    // Añadir Anuncios
    private void mostrarAnuncioInt() {

        // The ad is shown only when all three subscription flags and the purchase flag read false.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field keeps the same ad from being shown twice while the next one
                // loads.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This reload has no failure callback, so if it fails
                                // mInterstitialAd stays null and later taps show no ad.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
