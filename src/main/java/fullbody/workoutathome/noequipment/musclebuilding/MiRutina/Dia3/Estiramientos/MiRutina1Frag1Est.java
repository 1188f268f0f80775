/*
 * Shows one stretching routine as a single-column list, and opens a detail screen for the tapped
 * exercise with an interstitial ad in between. onCreateView starts the ads library, requests an
 * interstitial, binds the RecyclerView to an adapter over wordsList, and then fills that list. A
 * tap comes back through the adapter's ClickListener and copies the chosen Word's fields into the
 * "spWords" preferences. It then starts WordActivity and calls mostrarAnuncioInt, which shows the
 * ready ad only when no subscription or purchase flag is set in "MyPrf2023_1", and afterwards
 * loads a replacement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the adapter's ClickListener routes each row tap to itemClicked with the row
 * position, which indexes wordsList directly.
 */
public class MiRutina1Frag1Est extends Fragment implements RecyclerAdapter1.ClickListener {

    /**
     * Last loaded interstitial, or null while none is ready; the load callbacks set it, and it is
     * cleared after showing so the same ad is never shown twice.
     */
    private InterstitialAd mInterstitialAd;

    // SharedPref for Subs
    private SharedPreferences getPreferenceObject() { return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE); }
    /**
     * Both lookups read the same file with default false, so a key that was never stored counts as
     * not owned; getActivity() means the fragment must be attached.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) { return getPreferenceObject().getBoolean(itemId, false); }
    public boolean getPurchaseItemValueFromPref(String itemId) { return getPreferenceObject().getBoolean(itemId, false); }

    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View v= inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty and the ad load below is issued right away without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // A failed load leaves the field null, so mostrarAnuncioInt skips showing anything until a
        // later load succeeds.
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


        mSharedPreferences= getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager;
        mRecyclerView = v.findViewById(R.id.reciclador);
        // A span count of 1 lays the items out in one column.
        mLayoutManager = new GridLayoutManager(getContext(), 1);

        mRecyclerAdapter=new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator( new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        // The list is filled after the adapter is attached; the order of the adds here is the
        // order of positions that itemClicked receives.
        prepareWordsList();

        return v;
    }


    @Override
    public void itemClicked(View view, int position) {



        // Assumes the adapter reports positions inside wordsList, which holds the seven entries
        // added in prepareWordsList.
        Word mWord = wordsList.get(position);
        int word= mWord.getWord();
        int pos= mWord.getPartOfSpeech();
        String gif= mWord.getGif();
        int txto= mWord.getTexto();
        String notas= mWord.getNotas();
        String video= mWord.getVideo();
        String reps= mWord.getReps();
        String series= mWord.getSeries();
        String peso= mWord.getPeso();


        // Every tap writes the same keys, so the file only ever holds the most recently tapped
        // exercise.
        mEditor= mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",txto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);

        // commit writes synchronously, so the values are stored before WordActivity is launched on
        // the next line.
        mEditor.commit();

        Intent send= new Intent(getContext(), WordActivity.class);
        startActivity(send);

        // The ad check runs after the launch request, so the detail screen is started whether or
        // not an ad is shown.
        mostrarAnuncioInt();

    }



    private void prepareWordsList(){

        // Every entry pairs its resources with four strings whose suffix repeats the exercise
        // number, e.g. est_04 with "D3_M1_Est_1_Notas_04"; all seven use R.string.musculo_1.
        Word D3_M1_Est_1_WordModel= new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, Gifs.est_04, R.string.Desc_est_04, "D3_M1_Est_1_Notas_04", "D3_M1_Est_1_Reps_04", "D3_M1_Est_1_Series_04", "D3_M1_Est_1_Peso_04");
        wordsList.add(D3_M1_Est_1_WordModel);

        Word D3_M1_Est_1_WordModel_1= new Word(Videos.est_05, R.string.est_05, R.string.musculo_1, Gifs.est_05, R.string.Desc_est_05, "D3_M1_Est_1_Notas_05", "D3_M1_Est_1_Reps_05", "D3_M1_Est_1_Series_05", "D3_M1_Est_1_Peso_05");
        wordsList.add(D3_M1_Est_1_WordModel_1);

        Word D3_M1_Est_1_WordModel_2= new Word(Videos.est_30, R.string.est_30, R.string.musculo_1, Gifs.est_30, R.string.Desc_est_30, "D3_M1_Est_1_Notas_30", "D3_M1_Est_1_Reps_30", "D3_M1_Est_1_Series_30", "D3_M1_Est_1_Peso_30");
        wordsList.add(D3_M1_Est_1_WordModel_2);

        Word D3_M1_Est_1_WordModel_3= new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, Gifs.est_39, R.string.Desc_est_39, "D3_M1_Est_1_Notas_39", "D3_M1_Est_1_Reps_39", "D3_M1_Est_1_Series_39", "D3_M1_Est_1_Peso_39");
        wordsList.add(D3_M1_Est_1_WordModel_3);

        Word D3_M1_Est_1_WordModel_4= new Word(Videos.est_40, R.string.est_40, R.string.musculo_1, Gifs.est_40, R.string.Desc_est_40, "D3_M1_Est_1_Notas_40", "D3_M1_Est_1_Reps_40", "D3_M1_Est_1_Series_40", "D3_M1_Est_1_Peso_40");
        wordsList.add(D3_M1_Est_1_WordModel_4);

        Word D3_M1_Est_1_WordModel_5= new Word(Videos.est_50, R.string.est_50, R.string.musculo_1, Gifs.est_50, R.string.Desc_est_50, "D3_M1_Est_1_Notas_50", "D3_M1_Est_1_Reps_50", "D3_M1_Est_1_Series_50", "D3_M1_Est_1_Peso_50");
        wordsList.add(D3_M1_Est_1_WordModel_5);

        Word D3_M1_Est_1_WordModel_6= new Word(Videos.est_51, R.string.est_51, R.string.musculo_1, Gifs.est_51, R.string.Desc_est_51, "D3_M1_Est_1_Notas_51", "D3_M1_Est_1_Reps_51", "D3_M1_Est_1_Series_51", "D3_M1_Est_1_Peso_51");
        wordsList.add(D3_M1_Est_1_WordModel_6);


    }

    //Anuncio
    private void mostrarAnuncioInt(){
        // The ad is shown only when the monthly, biyearly and yearly flags and the pro purchase
        // flag are all false or absent; any single true flag skips the ad entirely.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null when nothing has loaded yet, or when the last ad was shown and its replacement
            // has not arrived; in that case no ad appears for this tap.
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
