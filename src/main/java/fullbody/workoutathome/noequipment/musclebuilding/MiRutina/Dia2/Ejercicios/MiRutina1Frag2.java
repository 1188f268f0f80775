/*
 * Shows a second tab of exercises, the seven rows labelled musculo_2, with the same flow as
 * MiRutina1Frag1 but through RecyclerAdapter2. onCreateView loads an interstitial, wires the list
 * with this fragment as click listener, and fills wordsList. itemClicked stores the tapped Word in
 * "spWords", opens WordActivity and calls mostrarAnuncioInt. That method shows the ad unless a
 * subscription or purchase flag in "MyPrf2023_1" is true, and then loads the next one.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * setListener(this) in onCreateView makes this fragment receive row taps through itemClicked.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener{

    /**
     * Rows in display order; itemClicked looks rows up by adapter position, so the two must stay
     * aligned.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * Null before the first load finishes, after a failed load, and right after showing; it is
     * checked before every show.
     */
    private InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        // Flag file read by the two getters below; a key never saved reads as false. Mode 0 equals
        // Context.MODE_PRIVATE.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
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
        // Initialization runs asynchronously and its result is ignored; the load below does not
        // wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Until onAdLoaded fires, taps find mInterstitialAd null and no ad appears.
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
        // Same "spWords" file and keys as MiRutina1Frag1, so a tap on either tab overwrites the
        // other tab's last selection.
        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);
        wordsList=new ArrayList<>();
        mRecyclerView=view.findViewById(R.id.reciclador);
        // The adapter receives the list empty; prepareWordsList fills it as the last step before
        // the view is returned.
        mRecyclerAdapter=new RecyclerAdapter2(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        prepareWordsList();
        return view;
    }
    @Override
    public void itemClicked(View view, int postion) {
        // Throws IndexOutOfBoundsException if postion is outside the seven rows.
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
        // commit writes synchronously, so all nine values are stored before WordActivity starts.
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
        // The ad check runs after WordActivity is started, on every tap.
        mostrarAnuncioInt();
    }
    private void prepareWordsList() {
        // Same Word layout as in MiRutina1Frag1, with the muscle label musculo_2 and D2_M2 strings
        // suffixed 32 to 38, one suffix per row.
        Word word = new Word(Videos.z18, R.string.z18, R.string.musculo_2, Gifs.z18, R.string.Desc_z18,"D2_M2_Notas_32","D2_M2_Reps_32","D2_M2_Series_32","D2_M2_Peso_32");
        wordsList.add(word);
        Word newWord = new Word(Videos.z34, R.string.z34, R.string.musculo_2, Gifs.z34, R.string.Desc_z34,"D2_M2_Notas_33","D2_M2_Reps_33","D2_M2_Series_33","D2_M2_Peso_33");
        wordsList.add(newWord);
        Word newWord2 = new Word(Videos.z56, R.string.z56, R.string.musculo_2, Gifs.z56, R.string.Desc_z56,"D2_M2_Notas_34","D2_M2_Reps_34","D2_M2_Series_34","D2_M2_Peso_34");
        wordsList.add(newWord2);
        Word newWord3 = new Word(Videos.z59, R.string.z59, R.string.musculo_2, Gifs.z59, R.string.Desc_z59,"D2_M2_Notas_35","D2_M2_Reps_35","D2_M2_Series_35","D2_M2_Peso_35");
        wordsList.add(newWord3);
        Word newWord4 = new Word(Videos.z86, R.string.z86, R.string.musculo_2, Gifs.z86, R.string.Desc_z86,"D2_M2_Notas_36","D2_M2_Reps_36","D2_M2_Series_36","D2_M2_Peso_36");
        wordsList.add(newWord4);
        Word newWord5 = new Word(Videos.z100, R.string.z100, R.string.musculo_2, Gifs.z100, R.string.Desc_z100,"D2_M2_Notas_37","D2_M2_Reps_37","D2_M2_Series_37","D2_M2_Peso_37");
        wordsList.add(newWord5);
        Word newWord6 = new Word(Videos.z101, R.string.z101, R.string.musculo_2, Gifs.z101, R.string.Desc_z101,"D2_M2_Notas_38","D2_M2_Reps_38","D2_M2_Series_38","D2_M2_Peso_38");
        wordsList.add(newWord6);
    }
    private void mostrarAnuncioInt() {
        // All four flags being false is the only path that shows an ad; any one true leaves the
        // empty branch and returns.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        }else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared before reloading so that a repeat tap cannot show the same ad twice.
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
