package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Ejercicios;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that lists one fixed set of exercises and, on a tap, hands the chosen one to
 * WordActivity through the "spWords" preferences file.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener{

    private InterstitialAd mInterstitialAd;
    RecyclerAdapter5 mRecyclerAdapter;
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Entitlement flags are read from "MyPrf2023_1", a different file from "spWords";
     * getActivity() must be non-null, so call this only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads a subscription flag; a key that was never stored counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref (String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, kept apart for the one-time purchase key; a
     * missing key also gives false.
     */
    public boolean getPurchaseItemValueFromPref (String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    // Override onCreateView method to show the exercise list in this fragment.
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Create view object with xml file fragment_ejercicio_mirutina.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Runs each time the view is created; the empty listener means nothing here waits for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs, and a tap
        // before that shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    // Clearing the field keeps mostrarAnuncioInt from showing an ad that failed to
                    // load.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;

                    }
                });
        // Create a sharedpreference object with file name.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // Create an arraylist to store the exercises.
        wordsList = new ArrayList<>();
        // The list is bound while still empty; prepareWordsList fills it afterwards, before the
        // view is returned and laid out, so the adapter sees every item on its first pass.
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);
        // Fixed size is allowed because the list never changes after prepareWordsList.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single-column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);


        // Call method prepareWordsList() to add exercises into the list.
        prepareWordsList();

        // Return view.
        return view;



    }
    @Override
    public void itemClicked(View view,int position) {

        // The position comes from the adapter, which holds this same list, so it indexes wordsList
        // directly.
        Word currentWord = wordsList.get(position);
        int word = currentWord.getWord();
        int pos = currentWord.getPartOfSpeech();
        String gif = currentWord.getGif();
        int texto = currentWord.getTexto();
        String notas = currentWord.getNotas();
        String video = currentWord.getVideo();
        String reps = currentWord.getReps();
        String series = currentWord.getSeries();
        String peso = currentWord.getPeso();

        // The keys written here are what WordActivity reads back; changing a key name on one side
        // only breaks that link.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos",pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit() writes synchronously, so the values are on disk before WordActivity starts and
        // reads them.
        mEditor.commit();


        Intent i =  new Intent(getContext(), WordActivity.class);
        startActivity(i);
        // The ad is shown after the exercise screen is launched, so it appears over that screen.
        mostrarAnuncioInt();

    }
    /**
     * Each exercise carries its own four storage keys in the "D5_M7_*_N" form with N from 39 to
     * 50, one per item; reordering or reusing a number would mix up saved notes, reps, series and
     * weight between exercises.
     */
    private void prepareWordsList(){
        // Create a Word object and insert into the list.
        Word word = new Word(Videos.z02,R.string.z02, R.string.musculo_7, Gifs.z02,R.string.Desc_z02,"D5_M7_Notas_39","D5_M7_Reps_39","D5_M7_Series_39","D5_M7_Peso_39");
        wordsList.add(word);

        // Create a Word object and insert into the list.
        Word word1 = new Word(Videos.z03,R.string.z03, R.string.musculo_7, Gifs.z03,R.string.Desc_z03,"D5_M7_Notas_40","D5_M7_Reps_40","D5_M7_Series_40","D5_M7_Peso_40");
        wordsList.add(word1);

        // Create a Word object and insert into the list.
        Word word2 = new Word(Videos.z08,R.string.z08, R.string.musculo_7, Gifs.z08,R.string.Desc_z08,"D5_M7_Notas_41","D5_M7_Reps_41","D5_M7_Series_41","D5_M7_Peso_41");
        wordsList.add(word2);

        // Create a Word object and insert into the list.
        Word word3 = new Word(Videos.z15,R.string.z15, R.string.musculo_7, Gifs.z15,R.string.Desc_z15,"D5_M7_Notas_42","D5_M7_Reps_42","D5_M7_Series_42","D5_M7_Peso_42");
        wordsList.add(word3);

        // Create a Word object and insert into the list.
        Word word4 = new Word(Videos.z22,R.string.z22, R.string.musculo_7, Gifs.z22,R.string.Desc_z22,"D5_M7_Notas_43","D5_M7_Reps_43","D5_M7_Series_43","D5_M7_Peso_43");
        wordsList.add(word4);

        // Create a Word object and insert into the list.
        Word word5 = new Word(Videos.z34,R.string.z34, R.string.musculo_7, Gifs.z34,R.string.Desc_z34,"D5_M7_Notas_44","D5_M7_Reps_44","D5_M7_Series_44","D5_M7_Peso_44");
        wordsList.add(word5);

        // Create a Word object and insert into the list.
        Word word6 = new Word(Videos.z88,R.string.z88, R.string.musculo_7, Gifs.z88,R.string.Desc_z88,"D5_M7_Notas_45","D5_M7_Reps_45","D5_M7_Series_45","D5_M7_Peso_45");
        wordsList.add(word6);

        // Create a Word object and insert into the list.
        Word word7 = new Word(Videos.z89,R.string.z89, R.string.musculo_7, Gifs.z89,R.string.Desc_z89,"D5_M7_Notas_46","D5_M7_Reps_46","D5_M7_Series_46","D5_M7_Peso_46");
        wordsList.add(word7);

        // Create a Word object and insert into the list.
        Word word8 = new Word(Videos.z91,R.string.z91, R.string.musculo_7, Gifs.z91,R.string.Desc_z91,"D5_M7_Notas_47","D5_M7_Reps_47","D5_M7_Series_47","D5_M7_Peso_47");
        wordsList.add(word8);

        // Create a Word object and insert into the list.
        Word word9 = new Word(Videos.z93,R.string.z93, R.string.musculo_7, Gifs.z93,R.string.Desc_z93,"D5_M7_Notas_48","D5_M7_Reps_48","D5_M7_Series_48","D5_M7_Peso_48");
        wordsList.add(word9);

        // Create a Word object and insert into the list.
        Word word10 = new Word(Videos.z101,R.string.z101, R.string.musculo_7, Gifs.z101,R.string.Desc_z101,"D5_M7_Notas_49","D5_M7_Reps_49","D5_M7_Series_49","D5_M7_Peso_49");
        wordsList.add(word10);

        // Create a Word object and insert into the list.
        Word word11 = new Word(Videos.z105,R.string.z105, R.string.musculo_7, Gifs.z105,R.string.Desc_z105,"D5_M7_Notas_50","D5_M7_Reps_50","D5_M7_Series_50","D5_M7_Peso_50");
        wordsList.add(word11);



    }
    /**
     * Shows the interstitial only to users with none of the four entitlement flags set, and only
     * if an ad has already loaded.
     */
    private void mostrarAnuncioInt() {

        // Show the interstitial only when no subscription or pro purchase is active.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // A null ad means the load failed or is still pending; nothing is shown then.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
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
