/*
 * Lists seven stretching exercises for one muscle group in a single-column RecyclerView. On a tap,
 * it hands the chosen exercise to WordActivity through SharedPreferences and may then show an
 * interstitial ad. onCreateView starts an ad load, wires RecyclerAdapter1 with this fragment as
 * its click listener, and fills wordsList. itemClicked reads wordsList at the tapped position,
 * writes its fields to the "spWords" file, starts WordActivity and calls mostrarAnuncioInt.
 * mInterstitialAd is shared between the load callbacks, which set it, and mostrarAnuncioInt, which
 * shows it once and clears it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Estiramientos;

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

@SuppressWarnings("deprecation")
public class MiRutina1Frag1Est extends Fragment implements RecyclerAdapter1.ClickListener{
    private SharedPreferences mSharedPreferences;
    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private SharedPreferences.Editor mEditor;
    private List<Word> wordsList;
    /**
     * Subscription and purchase flags live in their own preferences file, separate from "spWords";
     * mode 0 is Context.MODE_PRIVATE. getActivity() must be non-null, so these helpers only work
     * while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both lookups read a boolean flag by key and return false when the key is absent, so a user
     * with no stored flags counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemName, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemName) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemName, false);
    }

    private InterstitialAd mInterstitialAd;

    public MiRutina1Frag1Est() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialization runs on each view creation with an empty completion callback, and the ad
        // load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads an ad right away so one may be ready by the first tap. If loading fails, the field
        // is cleared and mostrarAnuncioInt shows nothing.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.reciclador);

        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the items out as one column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        // wordsList is filled here, after the adapter is set up. itemClicked later treats a
        // clicked position as an index into this same list.
        prepareWordsList();

        return rootView;
    }


    @Override
    public void itemClicked(View view, int position) {
        // The position comes from RecyclerAdapter1 and is used directly as an index into
        // wordsList. A position outside the list would throw IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        int wordNumber = word.getWord();
        int wordDayPos = word.getPartOfSpeech();
        String wordGifNumber = word.getGif();
        int wordTextoNumber = word.getTexto();
        String wordNotas = word.getNotas();
        String wordVideo = word.getVideo();
        String wordReps = word.getReps();
        String wordSeries = word.getSeries();
        String wordPeso = word.getPeso();
        // Creamos las SharedPreferences con los datos pasados de Adaptador a recerlaer
        mEditor = mSharedPreferences.edit();
        // Every field of the tapped Word is written under a fixed key, overwriting the previous
        // tap's values, so only the last selection is kept.
        mEditor.putInt("word", wordNumber);
        mEditor.putInt("pos", wordDayPos);
        mEditor.putString("gif", wordGifNumber);
        mEditor.putInt("texto", wordTextoNumber);
        mEditor.putString("notas", wordNotas);
        mEditor.putString("video", wordVideo);
        mEditor.putString("reps", wordReps);
        mEditor.putString("series", wordSeries);
        mEditor.putString("peso", wordPeso);
        // commit() writes synchronously, so the values are stored before WordActivity is started
        // on the next lines.
        mEditor.commit();// COMMiT TAMBIEN PUEDES HACERLO ASI: Editor.apply();

        //Pasamos a la siguiente Activity'
        Intent intent = new Intent(getContext(),WordActivity.class);
        startActivity(intent);
        // The ad check runs on every tap, after WordActivity has been started.
        mostrarAnuncioInt();

    }


    /**
     * Each Word pairs an exercise's Videos and Gifs constants and string resources with four key
     * strings built as D4_M1_Est_1_<field>_<number>. For est_30 they are D4_M1_Est_1_Notas_30,
     * D4_M1_Est_1_Reps_30, D4_M1_Est_1_Series_30 and D4_M1_Est_1_Peso_30, so changing an entry's
     * number means changing all four keys with it.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_04,R.string.est_04, R.string.musculo_1, Gifs.est_04, R.string.Desc_est_04,"D4_M1_Est_1_Notas_04","D4_M1_Est_1_Reps_04","D4_M1_Est_1_Series_04","D4_M1_Est_1_Peso_04");
        wordsList.add(word);
        word = new Word(Videos.est_05,R.string.est_05, R.string.musculo_1, Gifs.est_05, R.string.Desc_est_05,"D4_M1_Est_1_Notas_05","D4_M1_Est_1_Reps_05","D4_M1_Est_1_Series_05","D4_M1_Est_1_Peso_05");
        wordsList.add(word);
        word = new Word(Videos.est_30,R.string.est_30, R.string.musculo_1, Gifs.est_30, R.string.Desc_est_30,"D4_M1_Est_1_Notas_30","D4_M1_Est_1_Reps_30","D4_M1_Est_1_Series_30","D4_M1_Est_1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39,R.string.est_39, R.string.musculo_1, Gifs.est_39, R.string.Desc_est_39,"D4_M1_Est_1_Notas_39","D4_M1_Est_1_Reps_39","D4_M1_Est_1_Series_39","D4_M1_Est_1_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.est_40,R.string.est_40, R.string.musculo_1, Gifs.est_40, R.string.Desc_est_40,"D4_M1_Est_1_Notas_40","D4_M1_Est_1_Reps_40","D4_M1_Est_1_Series_40","D4_M1_Est_1_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.est_50,R.string.est_50, R.string.musculo_1, Gifs.est_50, R.string.Desc_est_50,"D4_M1_Est_1_Notas_50","D4_M1_Est_1_Reps_50","D4_M1_Est_1_Series_50","D4_M1_Est_1_Peso_50");
        wordsList.add(word);
        word = new Word(Videos.est_51,R.string.est_51, R.string.musculo_1, Gifs.est_51, R.string.Desc_est_51,"D4_M1_Est_1_Notas_51","D4_M1_Est_1_Reps_51","D4_M1_Est_1_Series_51","D4_M1_Est_1_Peso_51");
        wordsList.add(word);


    }

    /**
     * The ad is shown only when all four flags are false and an ad has finished loading. All four
     * false means no monthly, biyearly or yearly subscription and no pro purchase is stored.
     * Otherwise the tap does nothing more.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field stops the same ad object from being shown twice before the
                // replacement below has loaded.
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
