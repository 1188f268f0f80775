/*
 * Shows a fixed, single-column list of seven exercises and, on a tap, hands the chosen exercise to
 * WordActivity through the "spWords" preferences. onCreateView builds the list, attaches this
 * fragment as the adapter's click listener and starts loading an interstitial ad into
 * mInterstitialAd. itemClicked saves the tapped Word's fields, starts WordActivity, then calls
 * mostrarAnuncioInt, which shows the ad only when none of four subscription or purchase flags is
 * set. After an ad is shown the field is cleared and a new load begins for the next tap.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {

    /**
     * Receives the same list instance as wordsList, so adapter positions and list indexes stay
     * aligned as long as the list is not reordered.
     */
    RecyclerAdapter2 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Row order here decides which Word a click position maps to in itemClicked.
     */
    private List<Word> wordsList;

    private SharedPreferences mSharedPreferences;
    /**
     * Created anew on each click; only used inside itemClicked.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Holds a ready ad or null; null means not loaded yet, failed to load, or already shown.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Mode 0 is MODE_PRIVATE; the fragment must be attached, since the file is opened through
     * getActivity().
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file and default as the subscription check; only the key differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public MiRutina1Frag2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina,
                container, false);

        // The completion listener does nothing, and the ad load below is started without waiting
        // for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; a tap
        // before then shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Keeping null here makes mostrarAnuncioInt skip showing.
                        mInterstitialAd = null;
                    }
                });

        // Shared preference file that passes the selected exercise to WordActivity
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // Create an Arraylist of words
        wordsList = new ArrayList<>();

        // Find the {@link RecyclerView} layout
        mRecyclerView = rootView.findViewById(R.id.reciclador);
        // The list is still empty at this point; prepareWordsList fills this same list after the
        // adapter is set.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);

        // To enhance RecyclerView performance
        mRecyclerView.setHasFixedSize(true);

        // Register this fragment as the adapter's click listener
        mRecyclerAdapter.setListener(this);

        // Use the default item animations
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Single-column grid layout
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Prepare the input words
        prepareWordsList();

        // The view is returned only after the list holds all seven entries.
        return rootView;

    }


    @Override
    public void itemClicked(View view, int position) {

        // The position comes from the adapter and indexes wordsList directly, so it must lie
        // within the list's seven entries.
        Word word = wordsList.get(position);
        int positionId = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int defaultWord = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // All nine values go under fixed keys that WordActivity is started after; commit writes
        // synchronously, so they are stored before startActivity runs.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", positionId);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", defaultWord);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        mEditor.commit();

        // The ad check runs after this activity start, so the ad request follows opening the
        // exercise screen.
        Intent wordActivity = new Intent(getContext(), WordActivity.class);
        startActivity(wordActivity);
        mostrarAnuncioInt();

    }

    /**
     * Each entry pairs an exercise's resources with string keys whose suffix rises from 32 to 38
     * in list order; inserting or reordering entries shifts which row maps to which keys.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.z18, R.string.z18, R.string.musculo_2, Gifs.z18, R.string.Desc_z18,
                "D7_M2_Notas_32", "D7_M2_Reps_32", "D7_M2_Series_32", "D7_M2_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_2, Gifs.z34, R.string.Desc_z34,
                "D7_M2_Notas_33", "D7_M2_Reps_33", "D7_M2_Series_33", "D7_M2_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_2, Gifs.z56, R.string.Desc_z56,
                "D7_M2_Notas_34", "D7_M2_Reps_34", "D7_M2_Series_34", "D7_M2_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_2, Gifs.z59, R.string.Desc_z59,
                "D7_M2_Notas_35", "D7_M2_Reps_35", "D7_M2_Series_35", "D7_M2_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z86, R.string.z86, R.string.musculo_2, Gifs.z86, R.string.Desc_z86,
                "D7_M2_Notas_36", "D7_M2_Reps_36", "D7_M2_Series_36", "D7_M2_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z100, R.string.z100, R.string.musculo_2, Gifs.z100, R.string.Desc_z100,
                "D7_M2_Notas_37", "D7_M2_Reps_37", "D7_M2_Series_37", "D7_M2_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_2, Gifs.z101, R.string.Desc_z101,
                "D7_M2_Notas_38", "D7_M2_Reps_38", "D7_M2_Series_38", "D7_M2_Peso_38");
        wordsList.add(word);

    }


    private void mostrarAnuncioInt() {
        // Any single true flag suppresses the ad; for example, a stored monthly flag alone skips
        // showing even when the other three read false.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId) ) {
            // With no ready ad the tap passes silently and no new load is started here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing first means a second tap before the reload finishes shows nothing
                // instead of reusing the spent ad.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled, so a failed reload leaves the field null
                            // and later taps show no ad until the fragment's view is created
                            // again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
