/*
 * Shows one tab of exercises as a single-column list and hands the tapped exercise to WordActivity
 * through shared preferences. onCreateView starts the ad SDK, loads an interstitial into
 * mInterstitialAd, wires the RecyclerView to RecyclerAdapter1 with this fragment as its click
 * listener, and fills wordsList. itemClicked writes the tapped Word's nine fields to the "spWords"
 * file, starts WordActivity, then calls mostrarAnuncioInt. That method shows the loaded
 * interstitial unless a subscription or purchase flag is set, and then starts loading the next
 * one. wordsList and mInterstitialAd are the state these methods share.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * setListener(this) in onCreateView routes row taps from RecyclerAdapter1 to itemClicked.
 */
public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener{

    /**
     * Row data in display order; itemClicked reads it by the position the adapter reports, so the
     * rows and this list must stay aligned.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * A separate file from "spWords" that holds the subscription and purchase flags read below;
     * mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both readers query the same file the same way; a key never saved reads as false, so a user
     * with no stored flags sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);
        // The listener ignores the result, so the load below can start before initialization
        // finishes.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously; a tap before onAdLoaded fires finds mInterstitialAd null and shows
        // no ad.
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
        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);
        wordsList= new ArrayList<>();
        mRecyclerView=view.findViewById(R.id.reciclador);
        // The adapter gets wordsList while it is still empty; prepareWordsList fills it as the
        // last step of onCreateView.
        mRecyclerAdapter= new RecyclerAdapter1(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        prepareWordsList();


        return view;
    }
    @Override
    public void itemClicked(View view, int postion) {
        // postion must lie within 0 to wordsList.size() - 1, or get throws
        // IndexOutOfBoundsException.
        Word word = wordsList.get(postion);
        int wordt = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas=word.getNotas();
        String video=word.getVideo();
        String reps=word.getReps();
        String series=word.getSeries();
        String peso=word.getPeso();
        // Each tap overwrites the same nine keys, so only the last tapped exercise is kept; commit
        // writes synchronously, so the values are stored before startActivity runs.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordt);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        mEditor.commit();
        startActivity(new Intent(getContext(), WordActivity.class));
        // Runs after startActivity, so the ad check happens on every tap whether or not an ad is
        // then shown.
        mostrarAnuncioInt();
    }
    private void prepareWordsList() {
        // Each Word is built from a Videos entry, a name string, the muscle label musculo_1, a
        // Gifs entry, a description string, and four strings named D2_M1_Notas, Reps, Series and
        // Peso with a running suffix. The D2_M1 prefix keeps them apart from the D2_M2 strings in
        // MiRutina1Frag2. Rows appear in the order they are added.
        Word word = new Word(Videos.z11, R.string.z11, R.string.musculo_1,Gifs.z11,R.string.Desc_z11,"D2_M1_Notas_25","D2_M1_Reps_25","D2_M1_Series_25","D2_M1_Peso_25");
        wordsList.add(word);
        Word newWord = new Word(Videos.z15, R.string.z15, R.string.musculo_1,Gifs.z15,R.string.Desc_z15,"D2_M1_Notas_26","D2_M1_Reps_26","D2_M1_Series_26","D2_M1_Peso_26");
        wordsList.add(newWord);
        Word newWord1 = new Word(Videos.z17, R.string.z17, R.string.musculo_1,Gifs.z17,R.string.Desc_z17,"D2_M1_Notas_27","D2_M1_Reps_27","D2_M1_Series_27","D2_M1_Peso_27");
        wordsList.add(newWord1);
        Word newWord2 = new Word(Videos.z18, R.string.z18, R.string.musculo_1, Gifs.z18, R.string.Desc_z18,"D2_M1_Notas_28","D2_M1_Reps_28","D2_M1_Series_28","D2_M1_Peso_28");
        wordsList.add(newWord2);
        Word newWord3 = new Word(Videos.z21, R.string.z21, R.string.musculo_1, Gifs.z21, R.string.Desc_z21,"D2_M1_Notas_29","D2_M1_Reps_29","D2_M1_Series_29","D2_M1_Peso_29");
        wordsList.add(newWord3);
        Word newWord4 = new Word(Videos.z23, R.string.z23, R.string.musculo_1, Gifs.z23, R.string.Desc_z23,"D2_M1_Notas_30","D2_M1_Reps_30","D2_M1_Series_30","D2_M1_Peso_30");
        wordsList.add(newWord4);
        Word newWord5 = new Word(Videos.z34, R.string.z34, R.string.musculo_1, Gifs.z34, R.string.Desc_z34,"D2_M1_Notas_31","D2_M1_Reps_31","D2_M1_Series_31","D2_M1_Peso_31");
        wordsList.add(newWord5);
        Word newWord6 = new Word(Videos.z37, R.string.z37, R.string.musculo_1, Gifs.z37, R.string.Desc_z37,"D2_M1_Notas_32","D2_M1_Reps_32","D2_M1_Series_32","D2_M1_Peso_32");
        wordsList.add(newWord6);
        Word newWord7 = new Word(Videos.z40, R.string.z40, R.string.musculo_1, Gifs.z40, R.string.Desc_z40,"D2_M1_Notas_33","D2_M1_Reps_33","D2_M1_Series_33","D2_M1_Peso_33");
        wordsList.add(newWord7);
        Word newWord8 = new Word(Videos.z50, R.string.z50, R.string.musculo_1, Gifs.z50, R.string.Desc_z50,"D2_M1_Notas_34","D2_M1_Reps_34","D2_M1_Series_34","D2_M1_Peso_34");
        wordsList.add(newWord8);
        Word newWord9 = new Word(Videos.z55, R.string.z55, R.string.musculo_1, Gifs.z55, R.string.Desc_z55,"D2_M1_Notas_35","D2_M1_Reps_35","D2_M1_Series_35","D2_M1_Peso_35");
        wordsList.add(newWord9);
        Word newWord10 = new Word(Videos.z56, R.string.z56, R.string.musculo_1, Gifs.z56, R.string.Desc_z56,"D2_M1_Notas_36","D2_M1_Reps_36","D2_M1_Series_36","D2_M1_Peso_36");
        wordsList.add(newWord10);
        Word newWord11 = new Word(Videos.z59, R.string.z59, R.string.musculo_1, Gifs.z59, R.string.Desc_z59,"D2_M1_Notas_37","D2_M1_Reps_37","D2_M1_Series_37","D2_M1_Peso_37");
        wordsList.add(newWord11);
        Word newWord12 = new Word(Videos.z75, R.string.z75, R.string.musculo_1, Gifs.z75, R.string.Desc_z75,"D2_M1_Notas_38","D2_M1_Reps_38","D2_M1_Series_38","D2_M1_Peso_38");
        wordsList.add(newWord12);
        Word newWord13 = new Word(Videos.z80, R.string.z80, R.string.musculo_1, Gifs.z80, R.string.Desc_z80,"D2_M1_Notas_39","D2_M1_Reps_39","D2_M1_Series_39","D2_M1_Peso_39");
        wordsList.add(newWord13);
        Word newWord15 = new Word(Videos.z88, R.string.z88, R.string.musculo_1, Gifs.z88, R.string.Desc_z88,"D2_M1_Notas_42","D2_M1_Reps_42","D2_M1_Series_42","D2_M1_Peso_42");
        wordsList.add(newWord15);
        Word newWord16 = new Word(Videos.z89, R.string.z89, R.string.musculo_1, Gifs.z89, R.string.Desc_z89,"D2_M1_Notas_43","D2_M1_Reps_43","D2_M1_Series_43","D2_M1_Peso_43");
        wordsList.add(newWord16);
        Word newWord17 = new Word(Videos.z91, R.string.z91, R.string.musculo_1, Gifs.z91, R.string.Desc_z91,"D2_M1_Notas_44","D2_M1_Reps_44","D2_M1_Series_44","D2_M1_Peso_44");
        wordsList.add(newWord17);
        Word newWord18 = new Word(Videos.z105, R.string.z105, R.string.musculo_1, Gifs.z105, R.string.Desc_z105,"D2_M1_Notas_45","D2_M1_Reps_45","D2_M1_Series_45","D2_M1_Peso_46");
        wordsList.add(newWord18);
    }

    /**
     * Shows an interstitial only when all four flags are false; for example, a user with only
     * yearlyId saved as true hits the empty branch and sees nothing. With no flags and no loaded
     * ad, the method also does nothing and starts no new load.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        }else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared before the reload so that a second tap before the new ad arrives cannot
                // show this one again.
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
