package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * First stretching tab: lists the exercises in one column, saves the tapped one to preferences and
 * opens WordActivity.
 */
public class MiRutina1Frag1Est extends Fragment implements RecyclerAdapter1.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private InterstitialAd mInterstitialAd;

    //shared prf
    private SharedPreferences getPreferenceObject() {
        // Read only for the subscription and purchase flags, which decide whether an interstitial
        // is shown.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String suscSkuID) {
        // A missing key counts as not subscribed.
        return getPreferenceObject().getBoolean(suscSkuID, false);
    }
    public boolean getPurchaseItemValueFromPref(String purchSkuId) {
        return getPreferenceObject().getBoolean(purchSkuId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_ejercicio_mirutina, container, false);

        /*************ads *******************/
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }});

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads in the background; until onAdLoaded runs, or if loading fails,
        // mInterstitialAd stays null and no ad is shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd; }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null; }});

        // "spWords" hands the chosen exercise to WordActivity, which is started right after the
        // write.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        //RecyclerView
        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter holds this same list, so the items added later in prepareWordsList appear
        // without passing a new list.
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //columnas grid
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        //lista
        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // The position is used straight as an index into wordsList, so the adapter's order must
        // match the list's order.
        Word word = wordsList.get(position);
        int w = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", w);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously, so the values are already stored when WordActivity starts
        // and reads them.
        mEditor.commit();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // The ad is shown after the new activity is started, so it appears over it.
        mostrarAnuncioInt();
    }


    /**
     * Each Word carries preference key names such as "D2_M1_Est_1_Reps_04", built from day 2, tab
     * 1 and the exercise number; these keys must be unique across screens or saved values would
     * mix.
     */
    private void prepareWordsList() {

        //lista
        Word lista = new Word(Videos.est_04,R.string.est_04,R.string.musculo_1, Gifs.est_04,R.string.Desc_est_04,"D2_M1_Est_1_Notas_04",
                "D2_M1_Est_1_Reps_04", "D2_M1_Est_1_Series_04", "D2_M1_Est_1_Peso_04");
        wordsList.add(lista);

        Word lista2 = new Word(Videos.est_05,R.string.est_05,R.string.musculo_1, Gifs.est_05,R.string.Desc_est_05,"D2_M1_Est_1_Notas_05",
                "D2_M1_Est_1_Reps_05", "D2_M1_Est_1_Series_05", "D2_M1_Est_1_Peso_05");
        wordsList.add(lista2);

        Word lista4 = new Word(Videos.est_30,R.string.est_30,R.string.musculo_1, Gifs.est_30,R.string.Desc_est_30,"D2_M1_Est_1_Notas_30",
                "D2_M1_Est_1_Reps_30", "D2_M1_Est_1_Series_30", "D2_M1_Est_1_Peso_30");
        wordsList.add(lista4);

        Word lista6 = new Word(Videos.est_39,R.string.est_39,R.string.musculo_1, Gifs.est_39,R.string.Desc_est_39,"D2_M1_Est_1_Notas_39",
                "D2_M1_Est_1_Reps_39", "D2_M1_Est_1_Series_39", "D2_M1_Est_1_Peso_39");
        wordsList.add(lista6);

        Word lista7 = new Word(Videos.est_40,R.string.est_40,R.string.musculo_1, Gifs.est_40,R.string.Desc_est_40,"D2_M1_Est_1_Notas_40",
                "D2_M1_Est_1_Reps_40", "D2_M1_Est_1_Series_40", "D2_M1_Est_1_Peso_40");
        wordsList.add(lista7);

        Word lista20 = new Word(Videos.est_50,R.string.est_50,R.string.musculo_1, Gifs.est_50,R.string.Desc_est_50,"D2_M1_Est_1_Notas_50",
                "D2_M1_Est_1_Reps_50", "D2_M1_Est_1_Series_50", "D2_M1_Est_1_Peso_50");
        wordsList.add(lista20);

        Word lista21 = new Word(Videos.est_51,R.string.est_51,R.string.musculo_1, Gifs.est_51,R.string.Desc_est_51,"D2_M1_Est_1_Notas_51",
                "D2_M1_Est_1_Reps_51", "D2_M1_Est_1_Series_51", "D2_M1_Est_1_Peso_51");
        wordsList.add(lista21);

    }

    private void mostrarAnuncioInt() {
        // Only users with none of the three subscriptions and no pro purchase see the ad.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A tap made before the ad has loaded just skips the ad.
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
