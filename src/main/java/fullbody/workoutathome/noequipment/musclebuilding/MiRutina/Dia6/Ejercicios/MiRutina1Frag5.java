/*
 * Shows one day's list of twelve exercises in a single-column RecyclerView and sends the tapped
 * exercise to WordActivity through the "spWords" preferences. onCreateView builds the list and
 * starts loading an interstitial ad. A tap calls itemClicked, which writes the chosen Word's
 * fields to preferences, starts the activity, and then calls mostrarAnuncioInt. mostrarAnuncioInt
 * shows the ad only when none of the subscription or purchase flags in "MyPrf2023_1" is set. The
 * ad field is shared between the load callbacks and the show step.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's click listener in onCreateView, so adapter taps come back through
 * itemClicked with a row index into wordsList.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {

     RecyclerAdapter5 mRecyclerAdapter;
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;

    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned on every tap; it does not keep any state between taps.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() must be non-null, so this only works while the
     * fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never written reads as false, so a user with no stored flags counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Reads the same preferences file with the same false default as the subscription check.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    /**
     * Null until a load succeeds, and set back to null after each show and on a failed first load.
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd; //variable para anuncios interstitial



    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //anuncios interstitial
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                // The mInterstitialAd reference will be null until
                // an ad is loaded.

                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After this, taps skip the ad, because the only other load runs after an ad has
                // been shown.
                mInterstitialAd = null;

            }
        });
        //cargar variables
        mSharedPreferences = getActivity().getSharedPreferences("spWords",android.content.Context.MODE_PRIVATE);


        // A new list and adapter are created each time the view is built, so rows never pile up
        // across view recreations.
        wordsList = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The list is filled after the adapter is attached and no notify call follows. The rows
        // show only if the adapter reads this list when the first layout pass runs.
        prepareWordsList();

        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // get word
        Word word = wordsList.get(position);

        int wordWord = word.getWord();
        int wordPos = word.getPartOfSpeech();
        String wordImage = word.getGif();
        int wordTexto = word.getTexto();
        String wordNotas = word.getNotas();
        String wordVideo = word.getVideo();
        String wordReps = word.getReps();
        String wordSeries = word.getSeries();
        String wordPeso = word.getPeso();

        //Agregar info al SP

            mEditor = mSharedPreferences.edit();
            // Every tap overwrites the same nine keys, so only the last tapped exercise is stored.
            mEditor.putInt("word", wordWord);
            mEditor.putInt("pos", wordPos);
            mEditor.putString("gif",wordImage);
            mEditor.putInt("texto", wordTexto);
            mEditor.putString("notas", wordNotas);
            mEditor.putString("video", wordVideo);
            mEditor.putString("reps", wordReps);
            mEditor.putString("series", wordSeries);
            mEditor.putString("peso", wordPeso);


            // commit writes the values synchronously, so they are saved before the activity below
            // is started.
            mEditor.commit();



            Intent intent = new Intent(getContext(), WordActivity.class);


            startActivity(intent);
            // The ad is requested after startActivity, so it is shown over the newly launched
            // screen.
            mostrarAnuncioInt();






    }
    private void prepareWordsList(){
        // Every entry uses the same R.string.musculo_7 value. Its four string arguments follow the
        // pattern "D6_M7_<kind>_N", with N running from 39 to 50 across the twelve entries.
        Word word = new Word(Videos.z02, R.string.z02, R.string.musculo_7, Gifs.z02, R.string.Desc_z02,"D6_M7_Notas_39","D6_M7_Reps_39", "D6_M7_Series_39","D6_M7_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z03, R.string.z03, R.string.musculo_7, Gifs.z03, R.string.Desc_z03, "D6_M7_Notas_40","D6_M7_Reps_40", "D6_M7_Series_40","D6_M7_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_7, Gifs.z08, R.string.Desc_z08, "D6_M7_Notas_41","D6_M7_Reps_41", "D6_M7_Series_41","D6_M7_Peso_41");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_7, Gifs.z15, R.string.Desc_z15, "D6_M7_Notas_42","D6_M7_Reps_42", "D6_M7_Series_42","D6_M7_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z22, R.string.z22, R.string.musculo_7, Gifs.z22, R.string.Desc_z22, "D6_M7_Notas_43","D6_M7_Reps_43", "D6_M7_Series_43","D6_M7_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_7, Gifs.z34, R.string.Desc_z34, "D6_M7_Notas_44","D6_M7_Reps_44", "D6_M7_Series_44","D6_M7_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z88, R.string.z88, R.string.musculo_7, Gifs.z88, R.string.Desc_z88, "D6_M7_Notas_45","D6_M7_Reps_45", "D6_M7_Series_45","D6_M7_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.z89, R.string.z89, R.string.musculo_7, Gifs.z89, R.string.Desc_z89, "D6_M7_Notas_46","D6_M7_Reps_46", "D6_M7_Series_46","D6_M7_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.z91, R.string.z91, R.string.musculo_7, Gifs.z91, R.string.Desc_z91, "D6_M7_Notas_47","D6_M7_Reps_47", "D6_M7_Series_47","D6_M7_Peso_47");
        wordsList.add(word);
        word = new Word(Videos.z93, R.string.z93, R.string.musculo_7, Gifs.z93, R.string.Desc_z93, "D6_M7_Notas_48","D6_M7_Reps_48", "D6_M7_Series_48","D6_M7_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.z101, R.string.z101, R.string.musculo_7, Gifs.z101, R.string.Desc_z101, "D6_M7_Notas_49","D6_M7_Reps_49", "D6_M7_Series_49","D6_M7_Peso_49");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_7, Gifs.z105, R.string.Desc_z105, "D6_M7_Notas_50","D6_M7_Reps_50", "D6_M7_Series_50","D6_M7_Peso_50");
        wordsList.add(word);

    }

    private void mostrarAnuncioInt() {


        // The ad is skipped if any one of the four flags is true. Only when all are false or
        // missing is the ad considered.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // If no ad has loaded yet, the tap shows nothing and no new load is started here.
            if (mInterstitialAd != null ) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This reload has no failure callback, so if it fails the field
                                // stays null and later taps show no ad.
                                mInterstitialAd = ad;
                            }
                        });


            }
        }
    }

}
