/*
 * Shows a single-column list of twelve exercise entries; tapping one saves its fields to the
 * "spWords" preferences, opens WordActivity and may show an interstitial ad. onCreateView starts
 * an ad load, builds the list and registers this fragment as the adapter's click listener.
 * itemClicked reads the entry at the tapped position, commits its values, launches the activity
 * and then calls mostrarAnuncioInt. That method checks the entitlement flags in "MyPrf2023_1"
 * before showing anything. mInterstitialAd is the state shared between the asynchronous load
 * callbacks and the click path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Row taps reach itemClicked only after setListener(this) has been called in onCreateView.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener{
    /**
     * Created empty in onCreateView and filled by prepareWordsList; itemClicked uses the adapter
     * position directly as an index into it.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter5 mRecyclerAdapter;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    /**
     * Flags live in "MyPrf2023_1", opened with mode 0 (Context.MODE_PRIVATE); getActivity() must
     * return a host here, so these lookups work only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both lookups read the same file the same way and return false for a key that was never
     * written, so a missing flag counts as not entitled.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Null until a load succeeds, and null again after a failed load or a show; mostrarAnuncioInt
     * treats null as no ad ready.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The ad load is asynchronous, so this returns the view before mInterstitialAd is set.
     * wordsList must exist before the adapter is built with it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View VBWFRag = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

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
                // Handle the error
                mInterstitialAd = null;
            }
        });

        // Opened once per view and reused by every tap for the values handed to WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) VBWFRag.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter; position p in itemClicked refers to the p-th Word added here,
        // counting from 0.
        prepareWordsList();

        return VBWFRag;
    }

    /**
     * Each tap overwrites the previous tap's values, so only the latest selection is kept. A
     * position outside 0..size-1 throws from wordsList.get.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word clickedWord = wordsList.get(position);
        int desc = clickedWord.getWord();
        int musculo = clickedWord.getPartOfSpeech();
        String gif = clickedWord.getGif();
        int texto = clickedWord.getTexto();
        String notas = clickedWord.getNotas();
        String video = clickedWord.getVideo();
        String reps = clickedWord.getReps();
        String series = clickedWord.getSeries();
        String peso = clickedWord.getPeso();


        // Key "pos" holds the getPartOfSpeech value, not the list position; "word", "pos" and
        // "texto" are stored as ints and the other six as strings.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", desc);
        mEditor.putInt("pos", musculo);

        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit() writes synchronously, so the values are stored before the activity below is
        // started.
        mEditor.commit();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);
        // Called after startActivity, so the exercise screen opens whether or not an ad is shown.
        mostrarAnuncioInt();
    }

    /**
     * Adds twelve entries in display order, all with R.string.musculo_7. The last four arguments
     * follow D7_M7_<kind>_<n>, with n running from 39 to 50. Position 0 is the z02 entry with
     * suffix 39, and position 11 is the z105 entry with suffix 50.
     */
    private void prepareWordsList() {
        Word ej = new Word(Videos.z02, R.string.z02, R.string.musculo_7, Gifs.z02, R.string.Desc_z02, "D7_M7_Notas_39", "D7_M7_Reps_39", "D7_M7_Series_39", "D7_M7_Peso_39");
        wordsList.add(ej);

        ej = new Word(Videos.z03, R.string.z03, R.string.musculo_7, Gifs.z03, R.string.Desc_z03, "D7_M7_Notas_40", "D7_M7_Reps_40", "D7_M7_Series_40", "D7_M7_Peso_40");
        wordsList.add(ej);

        ej = new Word(Videos.z08, R.string.z08, R.string.musculo_7, Gifs.z08, R.string.Desc_z08, "D7_M7_Notas_41", "D7_M7_Reps_41", "D7_M7_Series_41", "D7_M7_Peso_41");
        wordsList.add(ej);

        ej = new Word(Videos.z15, R.string.z15, R.string.musculo_7, Gifs.z15, R.string.Desc_z15, "D7_M7_Notas_42", "D7_M7_Reps_42", "D7_M7_Series_42", "D7_M7_Peso_42");
        wordsList.add(ej);

        ej = new Word(Videos.z22, R.string.z22, R.string.musculo_7, Gifs.z22, R.string.Desc_z22, "D7_M7_Notas_43", "D7_M7_Reps_43", "D7_M7_Series_43", "D7_M7_Peso_43");
        wordsList.add(ej);

        ej = new Word(Videos.z34, R.string.z34, R.string.musculo_7, Gifs.z34, R.string.Desc_z34, "D7_M7_Notas_44", "D7_M7_Reps_44", "D7_M7_Series_44", "D7_M7_Peso_44");
        wordsList.add(ej);

        ej = new Word(Videos.z88, R.string.z88, R.string.musculo_7, Gifs.z88, R.string.Desc_z88, "D7_M7_Notas_45", "D7_M7_Reps_45", "D7_M7_Series_45", "D7_M7_Peso_45");
        wordsList.add(ej);

        ej = new Word(Videos.z89, R.string.z89, R.string.musculo_7, Gifs.z89, R.string.Desc_z89, "D7_M7_Notas_46", "D7_M7_Reps_46", "D7_M7_Series_46", "D7_M7_Peso_46");
        wordsList.add(ej);

        ej = new Word(Videos.z91, R.string.z91, R.string.musculo_7, Gifs.z91, R.string.Desc_z91, "D7_M7_Notas_47", "D7_M7_Reps_47", "D7_M7_Series_47", "D7_M7_Peso_47");
        wordsList.add(ej);

        ej = new Word(Videos.z93, R.string.z93, R.string.musculo_7, Gifs.z93, R.string.Desc_z93, "D7_M7_Notas_48", "D7_M7_Reps_48", "D7_M7_Series_48", "D7_M7_Peso_48");
        wordsList.add(ej);

        ej = new Word(Videos.z101, R.string.z101, R.string.musculo_7, Gifs.z101, R.string.Desc_z101, "D7_M7_Notas_49", "D7_M7_Reps_49", "D7_M7_Series_49", "D7_M7_Peso_49");
        wordsList.add(ej);

        ej = new Word(Videos.z105, R.string.z105, R.string.musculo_7, Gifs.z105, R.string.Desc_z105, "D7_M7_Notas_50", "D7_M7_Reps_50", "D7_M7_Series_50", "D7_M7_Peso_50");
        wordsList.add(ej);

    }

    /**
     * Any one of the four flags being true skips the ad. Otherwise an ad is shown only if a load
     * has finished, so a tap before that or after a failed load shows nothing.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)){
            // Subscribers and pro buyers see no ads
        }
        else if (mInterstitialAd != null) {
            mInterstitialAd.show(getActivity());
            mInterstitialAd = null;
            // An interstitial shows only once, so the next one is loaded for the next tap.
            InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            // The reload handles only success, so if it fails the field stays null
                            // and no ad shows until the view is created again.
                            mInterstitialAd = ad;
                        }
                    });
        }
    }

}
