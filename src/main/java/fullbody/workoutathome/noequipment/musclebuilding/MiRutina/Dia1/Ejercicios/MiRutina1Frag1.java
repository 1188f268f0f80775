package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * One exercise tab of routine day 1: lists its exercises and opens a detail screen when one is
 * tapped.
 */
public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    RecyclerAdapter1 mRecyclerAdapter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() is null once detached, and this would then
     * throw.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Missing keys read as false, so a user with no stored purchase record is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback is empty; the ad load below does not wait for initialization to
        // finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads one interstitial per view creation; after it is shown, mostrarAnuncioInt clears it
        // and loads the next one.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the reference makes mostrarAnuncioInt skip showing rather than
                        // use a stale ad.
                        mInterstitialAd = null;
                    }
                });

        // This file is the hand-off channel to WordActivity; the keys written in itemClicked must
        // match what that screen reads.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter holds this same list, so words added later by prepareWordsList appear
        // without a new adapter.
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        // Fixed size lets RecyclerView skip re-measuring itself when item contents change.
        mRecyclerView.setHasFixedSize(true);


        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        // Runs after setAdapter and notifyDataSetChanged; it works only because the first layout
        // pass happens later and reads the list then.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // position comes from the holder and can be -1 during layout changes, which would throw
        // here.
        Word getWord = wordsList.get(position);

        int getPosition = getWord.getWord();
        int getPartOfSpeech = getWord.getPartOfSpeech();
        String getGif = getWord.getGif();
        int getTexto = getWord.getTexto();
        String getNotas = getWord.getNotas();
        String getVideo = getWord.getVideo();
        String getReps = getWord.getReps();
        String getSeries = getWord.getSeries();
        String getPeso = getWord.getPeso();

        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", getPosition);
        mEditor.putInt("pos", getPartOfSpeech);
        mEditor.putString("gif", getGif);
        mEditor.putInt("texto", getTexto);
        mEditor.putString("notas", getNotas);
        mEditor.putString("video", getVideo);
        mEditor.putString("reps", getReps);
        mEditor.putString("series", getSeries);
        mEditor.putString("peso", getPeso);
        // commit() writes synchronously so the values are on disk before WordActivity starts and
        // reads them.
        mEditor.commit();

        Intent intent =  new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // The ad is shown after startActivity, so it appears over the newly opened detail screen.
        mostrarAnuncioInt();

    }

    private void prepareWordsList() {

        // Arguments in order: video, title string id, muscle group string id, gif, description
        // string id, then four preference keys for notes, reps, series and weight.
        Word word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, Gifs.z11, R.string.Desc_z11, "D1_M1_Notas_25",
                "D1_M1_Reps_25",
                "D1_M1_Series_25",
                "D1_M1_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_1, Gifs.z15, R.string.Desc_z15, "D1_M1_Notas_26",
                "D1_M1_Reps_26",
                "D1_M1_Series_26",
                "D1_M1_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z17, R.string.z17, R.string.musculo_1, Gifs.z17, R.string.Desc_z17, "D1_M1_Notas_27",
                "D1_M1_Reps_27",
                "D1_M1_Series_27",
                "D1_M1_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_1, Gifs.z18, R.string.Desc_z18, "D1_M1_Notas_28",
                "D1_M1_Reps_28",
                "D1_M1_Series_28",
                "D1_M1_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z21, R.string.z21, R.string.musculo_1, Gifs.z21, R.string.Desc_z21, "D1_M1_Notas_29",
                "D1_M1_Reps_29",
                "D1_M1_Series_29",
                "D1_M1_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_1, Gifs.z23, R.string.Desc_z23, "D1_M1_Notas_30",
                "D1_M1_Reps_30",
                "D1_M1_Series_30",
                "D1_M1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_1, Gifs.z34, R.string.Desc_z34, "D1_M1_Notas_31",
                "D1_M1_Reps_31",
                "D1_M1_Series_31",
                "D1_M1_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_1, Gifs.z37, R.string.Desc_z37, "D1_M1_Notas_32",
                "D1_M1_Reps_32",
                "D1_M1_Series_32",
                "D1_M1_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_1, Gifs.z40, R.string.Desc_z40, "D1_M1_Notas_33",
                "D1_M1_Reps_33",
                "D1_M1_Series_33",
                "D1_M1_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_1, Gifs.z50, R.string.Desc_z50, "D1_M1_Notas_34",
                "D1_M1_Reps_34",
                "D1_M1_Series_34",
                "D1_M1_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_1, Gifs.z55, R.string.Desc_z55, "D1_M1_Notas_35",
                "D1_M1_Reps_35",
                "D1_M1_Series_35",
                "D1_M1_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_1, Gifs.z56, R.string.Desc_z56, "D1_M1_Notas_36",
                "D1_M1_Reps_36",
                "D1_M1_Series_36",
                "D1_M1_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_1, Gifs.z59, R.string.Desc_z59, "D1_M1_Notas_37",
                "D1_M1_Reps_37",
                "D1_M1_Series_37",
                "D1_M1_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_1, Gifs.z75, R.string.Desc_z75, "D1_M1_Notas_38",
                "D1_M1_Reps_38",
                "D1_M1_Series_38",
                "D1_M1_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_1, Gifs.z80, R.string.Desc_z80, "D1_M1_Notas_39",
                "D1_M1_Reps_39",
                "D1_M1_Series_39",
                "D1_M1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_1, Gifs.z88, R.string.Desc_z88, "D1_M1_Notas_42",
                "D1_M1_Reps_42",
                "D1_M1_Series_42",
                "D1_M1_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_1, Gifs.z89, R.string.Desc_z89, "D1_M1_Notas_43",
                "D1_M1_Reps_43",
                "D1_M1_Series_43",
                "D1_M1_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_1, Gifs.z91, R.string.Desc_z91, "D1_M1_Notas_44",
                "D1_M1_Reps_44",
                "D1_M1_Series_44",
                "D1_M1_Peso_44");
        wordsList.add(word);

        // The weight key ends in 46 while the other three end in 45, so this exercise shares no
        // numbering with its own notes key.
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_1, Gifs.z105, R.string.Desc_z105, "D1_M1_Notas_45",
                "D1_M1_Reps_45",
                "D1_M1_Series_45",
                "D1_M1_Peso_46");
        wordsList.add(word);

    }

    private void mostrarAnuncioInt(){
        // Any one of the three subscription flags or the one-time purchase flag set to true
        // suppresses the ad.
        if ((getSubscribeItemValueFromPref(SubsActivity.monthlyId)) || (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) ||
                (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) || (getPurchaseItemValueFromPref(SubsActivity.proId))
        ){
            // Subscribers and buyers get no ads.
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }

        }
    }
}
