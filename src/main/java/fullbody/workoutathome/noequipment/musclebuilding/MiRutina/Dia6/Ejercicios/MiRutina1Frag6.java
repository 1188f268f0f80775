/*
 * Same flow as the twelve-item day screen, but with twenty-five exercises. onCreateView inflates
 * the shared layout, starts an interstitial load and fills wordsList. Each tap in itemClicked
 * copies the chosen Word into the "spWords" preferences before launching WordActivity, which gets
 * no Intent extras. mostrarAnuncioInt then shows an ad only to users with no subscription or
 * purchase flag in "MyPrf2023_1". The interstitial field is written by the load callbacks and
 * cleared after each show.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as RecyclerAdapter6's ClickListener. itemClicked receives the tapped row's index into
 * wordsList.
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {

     /**
      * Package-private and assigned in onCreateView. It is constructed with this fragment's
      * wordsList.
      */
     RecyclerAdapter6 mRecyclerAdapter;
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;

    /**
     * Bound to the "spWords" file in onCreateView. itemClicked needs that, so a tap before the
     * view is created would hit a null field.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * A fresh editor is taken on each tap, and nothing else reads this field.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 is Context.MODE_PRIVATE. The fragment must be attached, since getActivity() is
     * dereferenced directly.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false for any key that is absent, so a fresh install is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Identical lookup to the subscription check against the same file. Only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    /**
     * Holds at most one loaded ad. It is null before the first load finishes, after a failed first
     * load, and right after a show.
     */
    private InterstitialAd mInterstitialAd; //variable para anuncios interstitial



    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This layout is shared with the other day screens. It must contain a RecyclerView with id
        // reciclador, or findViewById returns null below.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //anuncios interstitial
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Each call of onCreateView issues a new load, so recreating the view replaces any ad
        // still held in the field.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                // The mInterstitialAd reference will be null until
                // an ad is loaded.

                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves no ad, and every later tap in this fragment view skips the
                // interstitial, since the only other load happens after an ad is shown.
                mInterstitialAd = null;

            }
        });
        //cargar variables
        mSharedPreferences = getActivity().getSharedPreferences("spWords",android.content.Context.MODE_PRIVATE);


        // Recreated per view, so the list starts empty each time before prepareWordsList adds
        // twenty-five items.
        wordsList = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        // Marks the RecyclerView's own size as not depending on the adapter's contents, so item
        // changes do not re-measure it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Span count 1 gives one exercise per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Filled after setAdapter with no notifyDataSetChanged. The rows appear only if the
        // adapter reads this list at its first layout.
        prepareWordsList();

        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // get word
        Word word = wordsList.get(position);

        // Three of these values are ints and are stored with putInt; the other six are Strings
        // stored with putString.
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
            // The nine fixed keys are overwritten on every tap. WordActivity therefore always sees
            // the most recently tapped exercise.
            mEditor.putInt("word", wordWord);
            mEditor.putInt("pos", wordPos);
            mEditor.putString("gif",wordImage);
            mEditor.putInt("texto", wordTexto);
            mEditor.putString("notas", wordNotas);
            mEditor.putString("video", wordVideo);
            mEditor.putString("reps", wordReps);
            mEditor.putString("series", wordSeries);
            mEditor.putString("peso", wordPeso);


            // commit blocks until the write is done, so the data is saved before the next line
            // starts WordActivity. apply could let the activity start before the write finishes.
            mEditor.commit();



            Intent intent = new Intent(getContext(), WordActivity.class);


            startActivity(intent);
            // Runs after startActivity, so the interstitial appears on top of the exercise screen.
            mostrarAnuncioInt();






    }
    private void prepareWordsList(){
        // All twenty-five entries share R.string.musculo_13. Their four string arguments follow
        // the pattern "D6_M9_<kind>_N", with N running from 14 through 38 in list order.
        Word word = new Word(Videos.z02, R.string.z02, R.string.musculo_13, Gifs.z02, R.string.Desc_z02,"D6_M9_Notas_14","D6_M9_Reps_14", "D6_M9_Series_14","D6_M9_Peso_14");
        wordsList.add(word);
        word = new Word(Videos.z03, R.string.z03, R.string.musculo_13, Gifs.z03, R.string.Desc_z03, "D6_M9_Notas_15","D6_M9_Reps_15", "D6_M9_Series_15","D6_M9_Peso_15");
        wordsList.add(word);
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_13, Gifs.z08, R.string.Desc_z08, "D6_M9_Notas_16","D6_M9_Reps_16", "D6_M9_Series_16","D6_M9_Peso_16");
        wordsList.add(word);
        word = new Word(Videos.z11, R.string.z11, R.string.musculo_13, Gifs.z11, R.string.Desc_z11, "D6_M9_Notas_17","D6_M9_Reps_17", "D6_M9_Series_17","D6_M9_Peso_17");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_13, Gifs.z15, R.string.Desc_z15, "D6_M9_Notas_18","D6_M9_Reps_18", "D6_M9_Series_18","D6_M9_Peso_18");
        wordsList.add(word);
        word = new Word(Videos.z18, R.string.z18, R.string.musculo_13, Gifs.z18, R.string.Desc_z18, "D6_M9_Notas_19","D6_M9_Reps_19", "D6_M9_Series_19","D6_M9_Peso_19");
        wordsList.add(word);
        word = new Word(Videos.z22, R.string.z22, R.string.musculo_13, Gifs.z22, R.string.Desc_z22, "D6_M9_Notas_20","D6_M9_Reps_20", "D6_M9_Series_20","D6_M9_Peso_20");
        wordsList.add(word);
        word = new Word(Videos.z23, R.string.z23, R.string.musculo_13, Gifs.z23, R.string.Desc_z23, "D6_M9_Notas_21","D6_M9_Reps_21", "D6_M9_Series_21","D6_M9_Peso_21");
        wordsList.add(word);
        word = new Word(Videos.z28, R.string.z28, R.string.musculo_13, Gifs.z28, R.string.Desc_z28, "D6_M9_Notas_22","D6_M9_Reps_22", "D6_M9_Series_22","D6_M9_Peso_22");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_13, Gifs.z34, R.string.Desc_z34, "D6_M9_Notas_23","D6_M9_Reps_23", "D6_M9_Series_23","D6_M9_Peso_23");
        wordsList.add(word);
        word = new Word(Videos.z37, R.string.z37, R.string.musculo_13, Gifs.z37, R.string.Desc_z37, "D6_M9_Notas_24","D6_M9_Reps_24", "D6_M9_Series_24","D6_M9_Peso_24");
        wordsList.add(word);
        word = new Word(Videos.z40, R.string.z40, R.string.musculo_13, Gifs.z40, R.string.Desc_z40, "D6_M9_Notas_25","D6_M9_Reps_25", "D6_M9_Series_25","D6_M9_Peso_25");
        wordsList.add(word);
        word = new Word(Videos.z49, R.string.z49, R.string.musculo_13, Gifs.z49, R.string.Desc_z49, "D6_M9_Notas_26","D6_M9_Reps_26", "D6_M9_Series_26","D6_M9_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.z50, R.string.z50, R.string.musculo_13, Gifs.z50, R.string.Desc_z50, "D6_M9_Notas_27","D6_M9_Reps_27", "D6_M9_Series_27","D6_M9_Peso_27");
        wordsList.add(word);
        word = new Word(Videos.z54, R.string.z54, R.string.musculo_13, Gifs.z54, R.string.Desc_z54, "D6_M9_Notas_28","D6_M9_Reps_28", "D6_M9_Series_28","D6_M9_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.z55, R.string.z55, R.string.musculo_13, Gifs.z55, R.string.Desc_z55, "D6_M9_Notas_29","D6_M9_Reps_29", "D6_M9_Series_29","D6_M9_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.z56, R.string.z56, R.string.musculo_13, Gifs.z56, R.string.Desc_z56, "D6_M9_Notas_30","D6_M9_Reps_30", "D6_M9_Series_30","D6_M9_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.z59, R.string.z59, R.string.musculo_13, Gifs.z59, R.string.Desc_z59, "D6_M9_Notas_31","D6_M9_Reps_31", "D6_M9_Series_31","D6_M9_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z75, R.string.z75, R.string.musculo_13, Gifs.z75, R.string.Desc_z75, "D6_M9_Notas_32","D6_M9_Reps_32", "D6_M9_Series_32","D6_M9_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z80, R.string.z80, R.string.musculo_13, Gifs.z80, R.string.Desc_z80, "D6_M9_Notas_33","D6_M9_Reps_33", "D6_M9_Series_33","D6_M9_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z88, R.string.z88, R.string.musculo_13, Gifs.z88, R.string.Desc_z88, "D6_M9_Notas_34","D6_M9_Reps_34", "D6_M9_Series_34","D6_M9_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z89, R.string.z89, R.string.musculo_13, Gifs.z89, R.string.Desc_z89, "D6_M9_Notas_35","D6_M9_Reps_35", "D6_M9_Series_35","D6_M9_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z91, R.string.z91, R.string.musculo_13, Gifs.z91, R.string.Desc_z91, "D6_M9_Notas_36","D6_M9_Reps_36", "D6_M9_Series_36","D6_M9_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z101, R.string.z101, R.string.musculo_13, Gifs.z101, R.string.Desc_z101, "D6_M9_Notas_37","D6_M9_Reps_37", "D6_M9_Series_37","D6_M9_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_13, Gifs.z105, R.string.Desc_z105, "D6_M9_Notas_38","D6_M9_Reps_38", "D6_M9_Series_38","D6_M9_Peso_38");
        wordsList.add(word);

    }

    private void mostrarAnuncioInt() {


        // Four flags are checked with AND, so any single true flag (monthly, biyearly, yearly or
        // pro) suppresses the ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Without a loaded ad the tap shows nothing, and no load is retried from here.
            if (mInterstitialAd != null ) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so the same ad object cannot be shown twice.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // A failed reload has no handler, so the field stays null and
                                // later taps skip the ad.
                                mInterstitialAd = ad;
                            }
                        });


            }
        }
    }

}
