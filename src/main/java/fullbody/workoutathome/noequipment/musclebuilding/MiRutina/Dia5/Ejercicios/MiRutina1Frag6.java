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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter6;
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
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener{

    private InterstitialAd mInterstitialAd;
    RecyclerAdapter6 mRecyclerAdapter;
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
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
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
     * Each of the 25 exercises carries its own four storage keys in the "D5_M9_*_N" form, with N
     * running from 14 to 38 and one number per item. Reordering the items or reusing a number
     * would mix up saved notes, reps, series and weight between exercises. Several exercises also
     * appear in MiRutina1Frag5, but under "D5_M7" keys, so the two lists keep separate saved
     * values for the same exercise.
     */
    private void prepareWordsList(){
        // Create a Word object and insert into the list.
        Word word = new Word(Videos.z02,R.string.z02, R.string.musculo_13, Gifs.z02,R.string.Desc_z02,"D5_M9_Notas_14","D5_M9_Reps_14","D5_M9_Series_14","D5_M9_Peso_14");
        wordsList.add(word);

        // Create a Word object and insert into the list.
        Word word1 = new Word(Videos.z03,R.string.z03, R.string.musculo_13, Gifs.z03,R.string.Desc_z03,"D5_M9_Notas_15","D5_M9_Reps_15","D5_M9_Series_15","D5_M9_Peso_15");
        wordsList.add(word1);

        // Create a Word object and insert into the list.
        Word word2 = new Word(Videos.z08,R.string.z08, R.string.musculo_13, Gifs.z08,R.string.Desc_z08,"D5_M9_Notas_16","D5_M9_Reps_16","D5_M9_Series_16","D5_M9_Peso_16");
        wordsList.add(word2);

        // Create a Word object and insert into the list.
        Word word3 = new Word(Videos.z11,R.string.z11, R.string.musculo_13, Gifs.z11,R.string.Desc_z11,"D5_M9_Notas_17","D5_M9_Reps_17","D5_M9_Series_17","D5_M9_Peso_17");
        wordsList.add(word3);

        // Create a Word object and insert into the list.
        Word word4 = new Word(Videos.z15,R.string.z15, R.string.musculo_13, Gifs.z15,R.string.Desc_z15,"D5_M9_Notas_18","D5_M9_Reps_18","D5_M9_Series_18","D5_M9_Peso_18");
        wordsList.add(word4);

        // Create a Word object and insert into the list.
        Word word5 = new Word(Videos.z18,R.string.z18, R.string.musculo_13, Gifs.z18,R.string.Desc_z18,"D5_M9_Notas_19","D5_M9_Reps_19","D5_M9_Series_19","D5_M9_Peso_19");
        wordsList.add(word5);

        // Create a Word object and insert into the list.
        Word word6 = new Word(Videos.z22,R.string.z22, R.string.musculo_13, Gifs.z22,R.string.Desc_z22,"D5_M9_Notas_20","D5_M9_Reps_20","D5_M9_Series_20","D5_M9_Peso_20");
        wordsList.add(word6);

        // Create a Word object and insert into the list.
        Word word7 = new Word(Videos.z23,R.string.z23, R.string.musculo_13, Gifs.z23,R.string.Desc_z23,"D5_M9_Notas_21","D5_M9_Reps_21","D5_M9_Series_21","D5_M9_Peso_21");
        wordsList.add(word7);

        // Create a Word object and insert into the list.
        Word word8 = new Word(Videos.z28,R.string.z28, R.string.musculo_13, Gifs.z28,R.string.Desc_z28,"D5_M9_Notas_22","D5_M9_Reps_22","D5_M9_Series_22","D5_M9_Peso_22");
        wordsList.add(word8);

        // Create a Word object and insert into the list.
        Word word9 = new Word(Videos.z34,R.string.z34, R.string.musculo_13, Gifs.z34,R.string.Desc_z34,"D5_M9_Notas_23","D5_M9_Reps_23","D5_M9_Series_23","D5_M9_Peso_23");
        wordsList.add(word9);

        // Create a Word object and insert into the list.
        Word word10 = new Word(Videos.z37,R.string.z37, R.string.musculo_13, Gifs.z37,R.string.Desc_z37,"D5_M9_Notas_24","D5_M9_Reps_24","D5_M9_Series_24","D5_M9_Peso_24");
        wordsList.add(word10);

        // Create a Word object and insert into the list.
        Word word11 = new Word(Videos.z40,R.string.z40, R.string.musculo_13, Gifs.z40,R.string.Desc_z40,"D5_M9_Notas_25","D5_M9_Reps_25","D5_M9_Series_25","D5_M9_Peso_25");
        wordsList.add(word11);

        // Create a Word object and insert into the list.
        Word word12 = new Word(Videos.z49,R.string.z49, R.string.musculo_13, Gifs.z49,R.string.Desc_z49,"D5_M9_Notas_26","D5_M9_Reps_26","D5_M9_Series_26","D5_M9_Peso_26");
        wordsList.add(word12);

        // Create a Word object and insert into the list.
        Word word13 = new Word(Videos.z50,R.string.z50, R.string.musculo_13, Gifs.z50,R.string.Desc_z50,"D5_M9_Notas_27","D5_M9_Reps_27","D5_M9_Series_27","D5_M9_Peso_27");
        wordsList.add(word13);

        // Create a Word object and insert into the list.
        Word word14 = new Word(Videos.z54,R.string.z54, R.string.musculo_13, Gifs.z54,R.string.Desc_z54,"D5_M9_Notas_28","D5_M9_Reps_28","D5_M9_Series_28","D5_M9_Peso_28");
        wordsList.add(word14);

        // Create a Word object and insert into the list.
        Word word15 = new Word(Videos.z55,R.string.z55, R.string.musculo_13, Gifs.z55,R.string.Desc_z55,"D5_M9_Notas_29","D5_M9_Reps_29","D5_M9_Series_29","D5_M9_Peso_29");
        wordsList.add(word15);

        // Create a Word object and insert into the list.
        Word word16 = new Word(Videos.z56,R.string.z56, R.string.musculo_13, Gifs.z56,R.string.Desc_z56,"D5_M9_Notas_30","D5_M9_Reps_30","D5_M9_Series_30","D5_M9_Peso_30");
        wordsList.add(word16);

        // Create a Word object and insert into the list.
        Word word17 = new Word(Videos.z59,R.string.z59, R.string.musculo_13, Gifs.z59,R.string.Desc_z59,"D5_M9_Notas_31","D5_M9_Reps_31","D5_M9_Series_31","D5_M9_Peso_31");
        wordsList.add(word17);

        // Create a Word object and insert into the list.
        Word word18 = new Word(Videos.z75,R.string.z75, R.string.musculo_13, Gifs.z75,R.string.Desc_z75,"D5_M9_Notas_32","D5_M9_Reps_32","D5_M9_Series_32","D5_M9_Peso_32");
        wordsList.add(word18);

        // Create a Word object and insert into the list.
        Word word19 = new Word(Videos.z80,R.string.z80, R.string.musculo_13, Gifs.z80,R.string.Desc_z80,"D5_M9_Notas_33","D5_M9_Reps_33","D5_M9_Series_33","D5_M9_Peso_33");
        wordsList.add(word19);

        // Create a Word object and insert into the list.
        Word word20 = new Word(Videos.z88,R.string.z88, R.string.musculo_13, Gifs.z88,R.string.Desc_z88,"D5_M9_Notas_34","D5_M9_Reps_34","D5_M9_Series_34","D5_M9_Peso_34");
        wordsList.add(word20);

        // Create a Word object and insert into the list.
        Word word21 = new Word(Videos.z89,R.string.z89, R.string.musculo_13, Gifs.z89,R.string.Desc_z89,"D5_M9_Notas_35","D5_M9_Reps_35","D5_M9_Series_35","D5_M9_Peso_35");
        wordsList.add(word21);

        // Create a Word object and insert into the list.
        Word word22 = new Word(Videos.z91,R.string.z91, R.string.musculo_13, Gifs.z91,R.string.Desc_z91,"D5_M9_Notas_36","D5_M9_Reps_36","D5_M9_Series_36","D5_M9_Peso_36");
        wordsList.add(word22);

        // Create a Word object and insert into the list.
        Word word23 = new Word(Videos.z101,R.string.z101, R.string.musculo_13, Gifs.z101,R.string.Desc_z101,"D5_M9_Notas_37","D5_M9_Reps_37","D5_M9_Series_37","D5_M9_Peso_37");
        wordsList.add(word23);

        // Create a Word object and insert into the list.
        Word word24 = new Word(Videos.z105,R.string.z105, R.string.musculo_13, Gifs.z105,R.string.Desc_z105,"D5_M9_Notas_38","D5_M9_Reps_38","D5_M9_Series_38","D5_M9_Peso_38");
        wordsList.add(word24);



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
