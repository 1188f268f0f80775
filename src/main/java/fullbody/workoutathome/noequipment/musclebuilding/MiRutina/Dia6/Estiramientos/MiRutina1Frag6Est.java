/*
 * Shows a single-column list of nine stretching exercises and, when a row is tapped, copies that
 * exercise's fields into the "spWords" shared preferences and opens WordActivity. onCreateView
 * starts loading an interstitial ad, wires RecyclerAdapter6 to the list and registers this
 * fragment as its click listener. It then fills wordsList, which the adapter holds by reference.
 * After each tap, mostrarAnuncioInt shows the loaded interstitial unless a subscription or pro
 * flag in the "MyPrf2023_1" preferences is true, and then starts loading another.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerAdapter6.ClickListener so row taps from the adapter arrive in itemClicked
 * with the tapped row's position.
 */
public class MiRutina1Frag6Est extends Fragment implements RecyclerAdapter6.ClickListener {

    RecyclerAdapter6 mRecyclerAdapter;
    /**
     * Opened on the "spWords" file in onCreateView; itemClicked writes the tapped exercise into
     * it.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Filled once by prepareWordsList and handed to the adapter as the same list, so an index here
     * is also an adapter position.
     */
    private List<Word> wordsList;

    /**
     * Null until a load succeeds, and null again after each show or a failed first load;
     * mostrarAnuncioInt only shows it when non-null.
     */
    private InterstitialAd mInterstitialAd;

    private RecyclerView mRecyclerView;

    /**
     * Opens "MyPrf2023_1", the file holding the purchase flags; getActivity() must be non-null
     * here, so call only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {

        return getPreferenceObject().getBoolean(item, false);

    }

    /**
     * Same lookup and default as getSubscribeItemValueFromPref, used for the pro purchase id.
     */
    public boolean getPurchaseItemValueFromPref(String item) {

        return getPreferenceObject().getBoolean(item, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // The completion listener does nothing, and the ad load below is issued without waiting
        // for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The first interstitial is requested while the view is built, so one can be ready by the
        // first tap.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });

        // A different file from the purchase flags; it carries the tapped exercise over to
        // WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        //init recycler view
        mRecyclerView = view.findViewById(R.id.reciclador);

        //call constructor to initialize the adapter and at the same time to create our new list
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        // Tells RecyclerView its own size does not depend on the adapter contents, so item changes
        // need not trigger a re-measure.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(MiRutina1Frag6Est.this);

        //set the item animator of our Recyclerview
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //vertical list
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        //add list items
        prepareWordsList();

        return view;
    }

    //send data to new word activity to obtain the selected item clicked
    @Override
    public void itemClicked(View view, int position) {
        // position must be a valid index into wordsList; a value such as -1 throws
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        // getWord, getPartOfSpeech and getTexto return ints and the rest return Strings, matching
        // the putInt and putString calls below.
        int sendWord = word.getWord();
        int sendPOS = word.getPartOfSpeech();
        String sendGif = word.getGif();
        int sendTexto = word.getTexto();
        String sendNotas = word.getNotas();
        String sendVideo = word.getVideo();
        String sendReps = word.getReps();
        String sendSeries = word.getSeries();
        String sendPeso = word.getPeso();

        // to pass data or variable to WordActivity.java
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", sendWord);
        mEditor.putInt("pos", sendPOS);
        mEditor.putString("gif", sendGif);
        mEditor.putInt("texto", sendTexto);
        mEditor.putString("notas", sendNotas);
        mEditor.putString("video", sendVideo);
        mEditor.putString("reps", sendReps);
        mEditor.putString("series", sendSeries);
        mEditor.putString("peso", sendPeso);

        // commit writes synchronously, so the values are stored before WordActivity is started;
        // each tap overwrites the previous exercise's keys.
        mEditor.commit();

        final Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        mostrarAnuncioInt();
    }

    //prepare our data list
    private void prepareWordsList() {
        // Each Word takes entries from Videos, string resources, Gifs and a description resource,
        // plus four strings ending in the exercise number, e.g. 10 for est_10. Add order fixes row
        // order: est_10 is position 0 and est_68 is position 8.
        Word word = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, Gifs.est_10, R.string.Desc_est_10,
                "D6_M6_Est_7_Notas_10", "D6_M6_Est_7_Reps_10", "D6_M6_Est_7_Series_10", "D6_M6_Est_7_Peso_10");
        wordsList.add(word);

        word = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, Gifs.est_11, R.string.Desc_est_11,
                "D6_M6_Est_7_Notas_11", "D6_M6_Est_7_Reps_11", "D6_M6_Est_7_Series_11", "D6_M6_Est_7_Peso_11");
        wordsList.add(word);

        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, Gifs.est_19, R.string.Desc_est_19,
                "D6_M6_Est_7_Notas_19", "D6_M6_Est_7_Reps_19", "D6_M6_Est_7_Series_19", "D6_M6_Est_7_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, Gifs.est_20, R.string.Desc_est_20,
                "D6_M6_Est_7_Notas_20", "D6_M6_Est_7_Reps_20", "D6_M6_Est_7_Series_20", "D6_M6_Est_7_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, Gifs.est_30, R.string.Desc_est_30,
                "D6_M6_Est_7_Notas_30", "D6_M6_Est_7_Reps_30", "D6_M6_Est_7_Series_30", "D6_M6_Est_7_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, Gifs.est_39, R.string.Desc_est_39,
                "D6_M6_Est_7_Notas_39", "D6_M6_Est_7_Reps_39", "D6_M6_Est_7_Series_39", "D6_M6_Est_7_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, Gifs.est_40, R.string.Desc_est_40,
                "D6_M6_Est_7_Notas_40", "D6_M6_Est_7_Reps_40", "D6_M6_Est_7_Series_40", "D6_M6_Est_7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, Gifs.est_67, R.string.Desc_est_67,
                "D6_M6_Est_7_Notas_67", "D6_M6_Est_7_Reps_67", "D6_M6_Est_7_Series_67", "D6_M6_Est_7_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, Gifs.est_68, R.string.Desc_est_68,
                "D6_M6_Est_7_Notas_68", "D6_M6_Est_7_Reps_68", "D6_M6_Est_7_Series_68", "D6_M6_Est_7_Peso_68");
        wordsList.add(word);

    }

    private void mostrarAnuncioInt() {
        // All four flags must be false to reach the ad; any one stored as true skips it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // If no ad is loaded yet or the first load failed, the tap shows nothing and no new
            // load is started from here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so the same ad object is never shown a second time.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success sets the field; on a failed reload it stays null and
                            // the next tap skips the ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
