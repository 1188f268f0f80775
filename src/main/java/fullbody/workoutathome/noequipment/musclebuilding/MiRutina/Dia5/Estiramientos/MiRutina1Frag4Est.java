/*
 * Shows a one-column list of fourteen stretching exercises. Tapping one stores that exercise's
 * fields in the "spWords" preferences and starts WordActivity. onCreateView builds the list,
 * registers this fragment as the adapter's click listener and starts loading an interstitial ad.
 * prepareWordsList fills the list in a fixed order, so the position of a tapped row is also the
 * index of its entry. itemClicked copies the entry, launches the activity, then calls
 * mostrarAnuncioInt, which shows the loaded ad only when no subscription or purchase flag in
 * "MyPrf2023_1" is true, and then loads the next one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag4Est extends Fragment implements RecyclerAdapter4.ClickListener {

    /**
     * Entries in display order; itemClicked uses the position the adapter reports as a direct
     * index into this list, so an out-of-range position would throw.
     */
    private List<Word> wordsList;
    RecyclerAdapter4 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Holds a ready interstitial, or null while none has loaded, after a failed first load, or
     * right after one was shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Calls getActivity() without a check, so this method and both flag readers below need the
     * fragment attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", getActivity().MODE_PRIVATE);

    }
    /**
     * A key that was never stored reads as false, so with an empty "MyPrf2023_1" file every check
     * treats the user as not subscribed and ads are shown.
     */
    public boolean getSubscribeItemValueFromPref(String key){ return getPreferenceObject().getBoolean(key, false);}
    /**
     * Same lookup against the same file as the subscription reader; only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String key){ return getPreferenceObject().getBoolean(key, false);}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
     
        // The completion callback does nothing, and the ad load below is issued straight away
        // rather than from inside it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; until onAdLoaded runs, a tap finds mInterstitialAd null and no
        // ad is shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
        });

        // This file receives the fields of the tapped exercise; it is separate from "MyPrf2023_1",
        // which holds the purchase flags.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(MiRutina1Frag4Est.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 lays the grid out as a single column, one exercise per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);


        // Fills the same list object that was handed to the adapter above, before the view is
        // returned.
        prepareWordsList();

        return v;
    }


    @Override
    public void itemClicked(View view, int position) {
        //Mostrar la descripcion del musculo
        Word clickedWord = wordsList.get(position);
        // Word, part of speech and texto are ints, which prepareWordsList sets from resource ids;
        // the other six values are strings.
        int clickedWord2 = clickedWord.getWord();
        int partOfS = clickedWord.getPartOfSpeech();
        String pesoo = clickedWord.getGif();
        int pesooo = clickedWord.getTexto();
        String pesooo2 = clickedWord.getNotas();
        String pesooo5 = clickedWord.getVideo();
        String pesooo3 = clickedWord.getReps();
        String pesooo4 = clickedWord.getSeries();
        String pesooo6 = clickedWord.getPeso();

        // Every tap overwrites the same nine keys, so only the most recently tapped exercise is
        // kept.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", clickedWord2);
        mEditor.putInt("pos", partOfS);
        mEditor.putString("gif", pesoo);
        mEditor.putInt("texto", pesooo);
        mEditor.putString("notas", pesooo2);
        mEditor.putString("video", pesooo5);
        mEditor.putString("reps", pesooo3);
        mEditor.putString("series", pesooo4);
        mEditor.putString("peso", pesooo6);
        // commit writes synchronously, so the values are saved before WordActivity is started on
        // the next line.
        mEditor.commit();

        Intent myIntent = new Intent(getContext(), WordActivity.class);
        startActivity(myIntent);

        // Runs after startActivity, so any interstitial appears over the newly launched screen.
        mostrarAnuncioInt();
    }
    private void prepareWordsList() {

        // Each entry repeats one exercise number across its Videos, Gifs and string constants and
        // ends its four string keys with it, while musculo_6 is shared by all fourteen. Example:
        // the first entry uses est_07 and keys ending in _07.
        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, Gifs.est_07, R.string.Desc_est_07, "D5_M4_Est_5_Notas_07", "D5_M4_Est_5_Reps_07", "D5_M4_Est_5_Series_07", "D5_M4_Est_5_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, Gifs.est_28, R.string.Desc_est_28, "D5_M4_Est_5_Notas_28", "D5_M4_Est_5_Reps_28", "D5_M4_Est_5_Series_28", "D5_M4_Est_5_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, Gifs.est_29, R.string.Desc_est_29, "D5_M4_Est_5_Notas_29", "D5_M4_Est_5_Reps_29", "D5_M4_Est_5_Series_29", "D5_M4_Est_5_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, Gifs.est_33, R.string.Desc_est_33, "D5_M4_Est_5_Notas_33", "D5_M4_Est_5_Reps_33", "D5_M4_Est_5_Series_33", "D5_M4_Est_5_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, Gifs.est_34, R.string.Desc_est_34, "D5_M4_Est_5_Notas_34", "D5_M4_Est_5_Reps_34", "D5_M4_Est_5_Series_34", "D5_M4_Est_5_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, Gifs.est_35, R.string.Desc_est_35, "D5_M4_Est_5_Notas_35", "D5_M4_Est_5_Reps_35", "D5_M4_Est_5_Series_35", "D5_M4_Est_5_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, Gifs.est_36, R.string.Desc_est_36, "D5_M4_Est_5_Notas_36", "D5_M4_Est_5_Reps_36", "D5_M4_Est_5_Series_36", "D5_M4_Est_5_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, Gifs.est_37, R.string.Desc_est_37, "D5_M4_Est_5_Notas_37", "D5_M4_Est_5_Reps_37", "D5_M4_Est_5_Series_37", "D5_M4_Est_5_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, Gifs.est_38, R.string.Desc_est_38, "D5_M4_Est_5_Notas_38", "D5_M4_Est_5_Reps_38", "D5_M4_Est_5_Series_38", "D5_M4_Est_5_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, Gifs.est_43, R.string.Desc_est_43, "D5_M4_Est_5_Notas_43", "D5_M4_Est_5_Reps_43", "D5_M4_Est_5_Series_43", "D5_M4_Est_5_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, Gifs.est_44, R.string.Desc_est_44, "D5_M4_Est_5_Notas_44", "D5_M4_Est_5_Reps_44", "D5_M4_Est_5_Series_44", "D5_M4_Est_5_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, Gifs.est_56, R.string.Desc_est_56, "D5_M4_Est_5_Notas_56", "D5_M4_Est_5_Reps_56", "D5_M4_Est_5_Series_56", "D5_M4_Est_5_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, Gifs.est_57, R.string.Desc_est_57, "D5_M4_Est_5_Notas_57", "D5_M4_Est_5_Reps_57", "D5_M4_Est_5_Series_57", "D5_M4_Est_5_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, Gifs.est_63, R.string.Desc_est_63, "D5_M4_Est_5_Notas_63", "D5_M4_Est_5_Reps_63", "D5_M4_Est_5_Series_63", "D5_M4_Est_5_Peso_63");
        wordsList.add(word);

    }

    private void mostrarAnuncioInt(){

        // An ad is shown only when all four flags read false, meaning none of them is stored as
        // true.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // When no ad is ready, the tap does nothing more and no new load is started, so only
            // an earlier load can supply an ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared straight after showing so the same ad object is never shown twice.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure override; if it fails, mInterstitialAd
                            // stays null and no ad appears until onCreateView runs again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
