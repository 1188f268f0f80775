/*
 * Shows a fixed list of nine stretching exercises in a single-column RecyclerView. When a row is
 * tapped, it stores that exercise's fields in the "spWords" preferences and opens WordActivity.
 * onCreateView starts the Mobile Ads SDK, requests an interstitial, wires the adapter with this
 * fragment as its click listener, and only then fills wordsList; itemClicked later reads from that
 * same list by position. After each tap an interstitial is shown unless one of four flags in
 * "MyPrf2023_1" is set, and a fresh one is requested.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag6Est extends Fragment implements RecyclerAdapter6.ClickListener{

    /**
     * Created afresh from mSharedPreferences on every tap, so it is only usable after onCreateView
     * has set mSharedPreferences.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;
    /**
     * Passed to the adapter; positions reported back to itemClicked index into it, so its
     * insertion order is the order the rows are listed in.
     */
    private List<Word> wordsList;
    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Null until a load succeeds and again right after an ad is shown, so a tap made before
     * loading finishes shows no ad.
     */
    private InterstitialAd mInterstitialAd; //interstitial Ad

    /**
     * Mode 0 is Context.MODE_PRIVATE; getActivity() must be non-null, so these lookups only work
     * while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject(){ //subscribed
        return  getActivity().getSharedPreferences("MyPrf2023_1",0);
    }
    /**
     * Returns false for a key that was never stored, so a user with no saved flags counts as not
     * subscribed.
     */
    public  boolean getSubscribeItemValueFromPref(String value){
        return getPreferenceObject().getBoolean(value,false);
    }
    /**
     * Reads the same file with the same default as getSubscribeItemValueFromPref; the two differ
     * only in name.
     */
    public  boolean getPurchaseItemValueFromPref(String value){
        return getPreferenceObject().getBoolean(value,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);

        //interstitialAd
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The first interstitial is requested right away, without waiting for the initialization
        // callback, which is left empty.
        AdRequest adRequest1 = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field makes mostrarAnuncioInt skip showing until a later
                        // load succeeds.
                        mInterstitialAd = null;
                    }
                });

        // A separate file from "MyPrf2023_1"; here it holds the fields of the exercise last chosen
        // in itemClicked.
        mSharedPreferences = getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView)view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true); //no varia el tamaño

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the rows out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after setAdapter with no notify call, before the view is returned and laid out.
        prepareWordsList();
        return view;

    }

    @Override
    public void itemClicked(View view, int position) {
        // position is used as given, so it must be a valid index into wordsList.
        Word currentWords = wordsList.get(position);

        int teWord = currentWords.getWord();
        int so = currentWords.getPartOfSpeech();
        String ch = currentWords.getGif();
        int texto = currentWords.getTexto();
        String men = currentWords.getNotas();
        String cuplogo = currentWords.getVideo();
        String reps = currentWords.getReps();
        String series = currentWords.getSeries();
        String peso = currentWords.getPeso();

        // All nine keys are overwritten on each tap, so the file holds only the most recently
        // tapped exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word",teWord);
        mEditor.putInt("pos",so);
        mEditor.putString("gif",ch);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",men);
        mEditor.putString("video",cuplogo);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit() writes synchronously, so the values are stored before WordActivity is started
        // on the next lines.
        mEditor.commit();
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Called after startActivity; it does nothing for users with a stored flag or when no ad
        // has loaded yet.
        mostrarAnuncioInt(); //intertitial
    }

    /**
     * Adds nine exercises in display order, each with its own preference keys that share the
     * "D4_M6_Est_7_" prefix and end in the exercise number; for example, entry 19 uses
     * "D4_M6_Est_7_Reps_19".
     */
    private void prepareWordsList() { //añadir los ejercicios correspondientes
        Word word1 = new Word(Videos.est_10,R.string.est_10,R.string.musculo_13,Gifs.est_10,R.string.Desc_est_10,"D4_M6_Est_7_Notas_10","D4_M6_Est_7_Reps_10","D4_M6_Est_7_Series_10","D4_M6_Est_7_Peso_10");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_11,R.string.est_11,R.string.musculo_13,Gifs.est_11,R.string.Desc_est_11,"D4_M6_Est_7_Notas_11","D4_M6_Est_7_Reps_11","D4_M6_Est_7_Series_11","D4_M6_Est_7_Peso_11");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_19,R.string.est_19,R.string.musculo_13,Gifs.est_19,R.string.Desc_est_19,"D4_M6_Est_7_Notas_19","D4_M6_Est_7_Reps_19","D4_M6_Est_7_Series_19","D4_M6_Est_7_Peso_19");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_20,R.string.est_20,R.string.musculo_13,Gifs.est_20,R.string.Desc_est_20,"D4_M6_Est_7_Notas_20","D4_M6_Est_7_Reps_20","D4_M6_Est_7_Series_20","D4_M6_Est_7_Peso_20");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_30,R.string.est_30,R.string.musculo_13,Gifs.est_30,R.string.Desc_est_30,"D4_M6_Est_7_Notas_30","D4_M6_Est_7_Reps_30","D4_M6_Est_7_Series_30","D4_M6_Est_7_Peso_30");
        wordsList.add(word5);

        // The variable names skip word6 to word8, but the list has no gap, so word9 sits at
        // position 5 after the five entries at 0 to 4.
        Word word9 = new Word(Videos.est_39,R.string.est_39,R.string.musculo_13,Gifs.est_39,R.string.Desc_est_39,"D4_M6_Est_7_Notas_39","D4_M6_Est_7_Reps_39","D4_M6_Est_7_Series_39","D4_M6_Est_7_Peso_39");
        wordsList.add(word9);

        Word word10 = new Word(Videos.est_40,R.string.est_40,R.string.musculo_13,Gifs.est_40,R.string.Desc_est_40,"D4_M6_Est_7_Notas_40","D4_M6_Est_7_Reps_40","D4_M6_Est_7_Series_40","D4_M6_Est_7_Peso_40");
        wordsList.add(word10);

        Word word11 = new Word(Videos.est_67,R.string.est_67,R.string.musculo_13,Gifs.est_67,R.string.Desc_est_67,"D4_M6_Est_7_Notas_67","D4_M6_Est_7_Reps_67","D4_M6_Est_7_Series_67","D4_M6_Est_7_Peso_67");
        wordsList.add(word11);

        Word word12 = new Word(Videos.est_68,R.string.est_68,R.string.musculo_13,Gifs.est_68,R.string.Desc_est_68,"D4_M6_Est_7_Notas_68","D4_M6_Est_7_Reps_68","D4_M6_Est_7_Series_68","D4_M6_Est_7_Peso_68");
        wordsList.add(word12);
    }
    /**
     * Shows an ad only when all four reads return false, meaning none of the four SubsActivity
     * keys is stored as true in "MyPrf2023_1".
     */
    private void mostrarAnuncioInt(){
        if( !getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId) ){
            if (mInterstitialAd != null){
                mInterstitialAd.show(getActivity());//interAd
                // Cleared right after show so the same ad is not shown twice; the field stays null
                // until the reload below succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled, so if this reload fails mInterstitialAd
                            // stays null and later taps show no ad until the view is created
                            // again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
