/*
 * A fixed list of twelve exercise entries is shown in a one-column RecyclerView. A tapped entry is
 * handed to WordActivity by writing its fields into the "spWords" preferences file, not into the
 * Intent. onCreateView starts an interstitial load, opens that file, wires the adapter and click
 * listener, and then fills the list. After each tap, mostrarAnuncioInt decides whether to show the
 * preloaded ad. mInterstitialAd is the state shared by the load callbacks and the show path: the
 * callbacks fill it, and showing empties it.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener{

    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * The adapter and itemClicked both read this list, so the order in prepareWordsList decides
     * which entry each row position refers to.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Assigned in onCreateView, so itemClicked relies on the view having been created first.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null means no ad is ready to show, either because a load is still pending, a load failed, or
     * the ad was just shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Mode 0 is MODE_PRIVATE; getActivity() makes this usable only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);

    }

    /**
     * A key that was never written reads as false, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {

        return getPreferenceObject().getBoolean(key, false);

    }
    /**
     * Reads the same file and default as getSubscribeItemValueFromPref, so the two differ only in
     * the key the caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String key) {

        return getPreferenceObject().getBoolean(key, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the load below is issued right away without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The result arrives asynchronously, so a tap before onAdLoaded fires finds
        // mInterstitialAd null and shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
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


        wordsList = new ArrayList<>();

        // The layout must contain a view with id reciclador, or the calls below fail on a null
        // RecyclerView.
        mRecyclerView = rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(),wordsList);


        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(MiRutina1Frag5.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column, one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached and fills the same list object that was passed to the
        // adapter's constructor.
        prepareWordsList();



        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The adapter position indexes wordsList directly, with no range check.
        Word word2 = wordsList.get(position);
        int word = word2.getWord();
        int partOfSpeech = word2.getPartOfSpeech();
        String gif = word2.getGif();
        int texto = word2.getTexto();
        String notas = word2.getNotas();
        String video = word2.getVideo();
        String reps = word2.getReps();
        String series = word2.getSeries();
        String peso = word2.getPeso();

        // Each tap overwrites the same nine keys, so the file only ever holds the most recently
        // tapped entry.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word",word);
        mEditor.putInt("pos",partOfSpeech);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit() writes synchronously, so the values are stored before WordActivity is started
        // on the next line.
        mEditor.commit();
        Intent wordIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordIntent);
        // Called only after startActivity, so the ad decision has no effect on whether
        // WordActivity opens.
        mostrarAnuncioInt();
    }
    private void prepareWordsList(){
        // Each entry passes four string keys of the form D2_M7_<field>_<n>, with n running 39 to
        // 50 in list order; n is unique per entry within this file.
        Word word = new Word(Videos.z02,R.string.z02, R.string.musculo_7,Gifs.z02,R.string.Desc_z02,"D2_M7_Notas_39","D2_M7_Reps_39", "D2_M7_Series_39", "D2_M7_Peso_39");
        wordsList.add(word);

        Word word1 = new Word(Videos.z03,R.string.z03, R.string.musculo_7,Gifs.z03,R.string.Desc_z03,"D2_M7_Notas_40","D2_M7_Reps_40", "D2_M7_Series_40", "D2_M7_Peso_40");
        wordsList.add(word1);

        Word word2 = new Word(Videos.z08,R.string.z08, R.string.musculo_7,Gifs.z08,R.string.Desc_z08,"D2_M7_Notas_41","D2_M7_Reps_41", "D2_M7_Series_41", "D2_M7_Peso_41");
        wordsList.add(word2);

        Word word3 = new Word(Videos.z15,R.string.z15, R.string.musculo_7,Gifs.z15,R.string.Desc_z15,"D2_M7_Notas_42","D2_M7_Reps_42", "D2_M7_Series_42", "D2_M7_Peso_42");
        wordsList.add(word3);

        Word word4 = new Word(Videos.z22,R.string.z22, R.string.musculo_7,Gifs.z22,R.string.Desc_z22,"D2_M7_Notas_43","D2_M7_Reps_43", "D2_M7_Series_43", "D2_M7_Peso_43");
        wordsList.add(word4);

        Word word5 = new Word(Videos.z34,R.string.z34, R.string.musculo_7,Gifs.z34,R.string.Desc_z34,"D2_M7_Notas_44","D2_M7_Reps_44", "D2_M7_Series_44", "D2_M7_Peso_44");
        wordsList.add(word5);

        Word word6 = new Word(Videos.z88,R.string.z88, R.string.musculo_7,Gifs.z88,R.string.Desc_z88,"D2_M7_Notas_45","D2_M7_Reps_45", "D2_M7_Series_45", "D2_M7_Peso_45");
        wordsList.add(word6);

        Word word7 = new Word(Videos.z89,R.string.z89, R.string.musculo_7,Gifs.z89,R.string.Desc_z89,"D2_M7_Notas_46","D2_M7_Reps_46", "D2_M7_Series_46", "D2_M7_Peso_46");
        wordsList.add(word7);

        Word word8 = new Word(Videos.z91,R.string.z91, R.string.musculo_7,Gifs.z91,R.string.Desc_z91,"D2_M7_Notas_47","D2_M7_Reps_47", "D2_M7_Series_47", "D2_M7_Peso_47");
        wordsList.add(word8);

        Word word9 = new Word(Videos.z93,R.string.z93, R.string.musculo_7,Gifs.z93,R.string.Desc_z93,"D2_M7_Notas_48","D2_M7_Reps_48", "D2_M7_Series_48", "D2_M7_Peso_48");
        wordsList.add(word9);

        Word word10 = new Word(Videos.z101,R.string.z101,R.string.musculo_7,Gifs.z101,R.string.Desc_z101,"D2_M7_Notas_49","D2_M7_Reps_49", "D2_M7_Series_49", "D2_M7_Peso_49");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z105,R.string.z105, R.string.musculo_7,Gifs.z105,R.string.Desc_z105,"D2_M7_Notas_50","D2_M7_Reps_50", "D2_M7_Series_50", "D2_M7_Peso_50");
        wordsList.add(word11);


    }
    /**
     * If any one of the four flags is true, the method does nothing; otherwise it shows an ad only
     * when one has loaded.
     */
    private void mostrarAnuncioInt() {

        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)
        )
        {
        }
        else {
            // After a failed load no new load is started here, so ads stay off until onCreateView
            // runs again.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field before the reload means the null check above skips showing
                // until the new ad arrives.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled, so if this load fails the field stays null.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }

}
