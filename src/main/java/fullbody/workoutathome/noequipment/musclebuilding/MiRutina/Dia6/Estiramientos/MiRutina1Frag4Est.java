/*
 * Shows one day's stretching list of fourteen exercises as a single-column RecyclerView and opens
 * a detail screen for the one tapped. onCreateView starts loading an interstitial ad, builds the
 * list in prepareWordsList and registers the fragment as the adapter's click listener. itemClicked
 * then copies the chosen Word's fields into the "spWords" preferences, starts WordActivity and
 * calls mostrarAnuncioInt. mInterstitialAd is shared between the load callbacks and
 * mostrarAnuncioInt, which shows it only when none of the four purchase flags in "MyPrf2023_1" is
 * set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Estiramientos;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerAdapter4.ClickListener so that taps on rows come back to itemClicked with the
 * row position.
 */
public class MiRutina1Frag4Est extends Fragment implements RecyclerAdapter4.ClickListener {

    RecyclerAdapter4 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Backing list for the adapter; its order is the order of prepareWordsList, so a row position
     * is a direct index into it.
     */
    private List<Word> wordsList;

    /**
     * Holds a loaded interstitial or null; null means nothing is ready to show, either because
     * loading failed or has not finished, or because the last ad was already shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both purchase lookups read this preferences file; a missing key reads as false, so a user
     * with no stored flag is treated as not subscribed.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String subscribeName) {

        return getPreferenceObject().getBoolean(subscribeName, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchaseName) {
        return getPreferenceObject().getBoolean(purchaseName, false);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);


        // The initialization callback is empty, so nothing waits for it and the load below starts
        // right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: mInterstitialAd stays null until onAdLoaded runs, so a tap
        // before then shows no ad.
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
                });


        // A separate preferences file from the purchase flags; itemClicked overwrites the same
        // nine keys here on every tap, so it only ever holds the last selection.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Activity.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true); // Says that the size of the RecyclerView will not change
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);


        // The list is filled after the adapter is set but before the view is returned.
        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // Position indexes wordsList directly; for example, position 2 gives the third entry, the
        // est_29 Word.
        Word word = wordsList.get(position);

        int cdTitle = word.getWord();
        int cdPartOfSpeech = word.getPartOfSpeech();
        String gifview = word.getGif();
        int descripcion = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each tap overwrites the previous selection's values under the same keys.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", cdTitle);
        mEditor.putInt("pos", cdPartOfSpeech);
        mEditor.putString("gif", gifview);
        mEditor.putInt("texto", descripcion);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously rather than in the background, so the values are stored
        // before WordActivity is started on the next line.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));
        // Runs after startActivity, so the detail screen is opened whether or not an ad is shown.
        mostrarAnuncioInt();

    }





    /**
     * Builds fourteen Words, all tagged with R.string.musculo_6; the last four arguments of each
     * are strings made from the prefix D6_M4_Est_5 plus a field name and the exercise number, so
     * every entry gets its own set.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6,Gifs.est_07, R.string.Desc_est_07, "D6_M4_Est_5_Notas_07", "D6_M4_Est_5_Reps_07", "D6_M4_Est_5_Series_07", "D6_M4_Est_5_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6,Gifs.est_28, R.string.Desc_est_28, "D6_M4_Est_5_Notas_28", "D6_M4_Est_5_Reps_28", "D6_M4_Est_5_Series_28", "D6_M4_Est_5_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6,Gifs.est_29, R.string.Desc_est_29, "D6_M4_Est_5_Notas_29", "D6_M4_Est_5_Reps_29", "D6_M4_Est_5_Series_29", "D6_M4_Est_5_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6,Gifs.est_33, R.string.Desc_est_33, "D6_M4_Est_5_Notas_33", "D6_M4_Est_5_Reps_33", "D6_M4_Est_5_Series_33", "D6_M4_Est_5_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6,Gifs.est_34, R.string.Desc_est_34, "D6_M4_Est_5_Notas_34", "D6_M4_Est_5_Reps_34", "D6_M4_Est_5_Series_34", "D6_M4_Est_5_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6,Gifs.est_35, R.string.Desc_est_35, "D6_M4_Est_5_Notas_35", "D6_M4_Est_5_Reps_35", "D6_M4_Est_5_Series_35", "D6_M4_Est_5_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6,Gifs.est_36, R.string.Desc_est_36, "D6_M4_Est_5_Notas_36", "D6_M4_Est_5_Reps_36", "D6_M4_Est_5_Series_36", "D6_M4_Est_5_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6,Gifs.est_37, R.string.Desc_est_37, "D6_M4_Est_5_Notas_37", "D6_M4_Est_5_Reps_37", "D6_M4_Est_5_Series_37", "D6_M4_Est_5_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6,Gifs.est_38, R.string.Desc_est_38, "D6_M4_Est_5_Notas_38", "D6_M4_Est_5_Reps_38", "D6_M4_Est_5_Series_38", "D6_M4_Est_5_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6,Gifs.est_43, R.string.Desc_est_43, "D6_M4_Est_5_Notas_43", "D6_M4_Est_5_Reps_43", "D6_M4_Est_5_Series_43", "D6_M4_Est_5_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6,Gifs.est_44, R.string.Desc_est_44, "D6_M4_Est_5_Notas_44", "D6_M4_Est_5_Reps_44", "D6_M4_Est_5_Series_44", "D6_M4_Est_5_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6,Gifs.est_56, R.string.Desc_est_56, "D6_M4_Est_5_Notas_56", "D6_M4_Est_5_Reps_56", "D6_M4_Est_5_Series_56", "D6_M4_Est_5_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6,Gifs.est_57, R.string.Desc_est_57, "D6_M4_Est_5_Notas_57", "D6_M4_Est_5_Reps_57", "D6_M4_Est_5_Series_57", "D6_M4_Est_5_Peso_57");
        wordsList.add(word);

        // The order of these entries is the row order on screen; inserting one shifts every later
        // position that itemClicked looks up.
        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6,Gifs.est_63, R.string.Desc_est_63, "D6_M4_Est_5_Notas_63", "D6_M4_Est_5_Reps_63", "D6_M4_Est_5_Series_63", "D6_M4_Est_5_Peso_63");
        wordsList.add(word);

    }


    /**
     * Shows a ready interstitial at most once per load and then starts loading its replacement.
     */
    private void mostrarAnuncioInt() {
        // If any one of the three subscription flags or the pro purchase flag is true, the ad is
        // skipped entirely and no new ad is loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so a second tap cannot show the same ad object again;
                // it stays null until the new load finishes.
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
