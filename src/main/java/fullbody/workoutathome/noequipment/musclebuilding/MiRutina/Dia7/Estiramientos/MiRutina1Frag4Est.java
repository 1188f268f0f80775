/*
 * Shows a single-column list of fourteen stretching exercises. A tap stores the chosen exercise's
 * fields in shared preferences, opens WordActivity and may show an interstitial ad. onCreateView
 * starts the ad load, wires the RecyclerView with this fragment as click listener, then fills
 * wordsList. itemClicked indexes that same list by adapter position, so list order must match the
 * displayed order. mInterstitialAd carries the ad from its asynchronous load callback to
 * mostrarAnuncioInt, which shows it only when none of the four purchase flags in the MyPrf2023_1
 * preferences is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Taps arrive through RecyclerAdapter4.ClickListener, and the position handed to itemClicked is
 * used directly as an index into wordsList.
 */
public class MiRutina1Frag4Est extends Fragment implements RecyclerAdapter4.ClickListener  {

    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * Rebuilt on every onCreateView and passed to the adapter; its indexes are the positions
     * itemClicked receives.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    /**
     * Opened on the spWords file; every tap overwrites the same nine keys, so it holds only the
     * last exercise chosen.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Stays null until the load callback succeeds, after a failed load, and right after a show;
     * mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    private static final String PrfItem = "MyPrf2023_1";
    /**
     * Mode 0 is the value of Context.MODE_PRIVATE; the fragment must be attached, since the lookup
     * goes through getActivity().
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences(PrfItem, 0);
    }
    /**
     * A key never written reads as false, so an unknown flag counts as not subscribed and leaves
     * ads enabled.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref, used for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key1) {
        return getPreferenceObject().getBoolean(key1, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment host adds the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //**** AD ****
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The SDK initialization above is started but not awaited, so this request is built and
        // loaded straight after it.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loaded on each view creation and again after each show; the ad object is kept in
        // mInterstitialAd until it is shown or the next load replaces it.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
        //**** AD FIN ****

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = root.findViewById(R.id.reciclador);
        // The adapter receives the same list object that prepareWordsList fills a few lines below.
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment so that row taps reach itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with span count 1 places every item in one column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Adds the fourteen entries in a fixed order, which fixes the position each exercise has
        // in itemClicked.
        prepareWordsList();

        return root;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position is not range-checked, so it must come from the adapter built on this list.
        Word word = wordsList.get(position);
        int word1 = word.getWord();
        int partOfSpeech1 = word.getPartOfSpeech();
        String gif1 = word.getGif();
        int texto1 = word.getTexto();
        String notas1 = word.getNotas();
        String video1 = word.getVideo();
        String reps1 = word.getReps();
        String series1 = word.getSeries();
        String peso1 = word.getPeso();

        // A fresh editor per tap; the keys are the same ones MiRutina1Frag5Est writes, so either
        // fragment replaces the other's last choice.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word1);
        mEditor.putInt("pos", partOfSpeech1);
        mEditor.putString("gif", gif1);
        mEditor.putInt("texto", texto1);
        mEditor.putString("notas", notas1);
        mEditor.putString("video", video1);
        mEditor.putString("reps", reps1);
        mEditor.putString("series", series1);
        mEditor.putString("peso", peso1);
        // commit() writes synchronously, so all nine values are stored before WordActivity is
        // started; apply() would write in the background.
        mEditor.commit();

        Intent execute = new Intent(getContext(), WordActivity.class);
        startActivity(execute);
        // Runs after startActivity on every tap, whether or not an ad is ready.
        mostrarAnuncioInt();
    }

    /**
     * Each Word takes the Videos, R.string, Gifs and Desc entries with the same number, the shared
     * musculo_6 string, and four tags built from the prefix D7_M4_Est_5_, one of Notas, Reps,
     * Series or Peso, and the number. For exercise 07 the Reps tag is D7_M4_Est_5_Reps_07.
     */
    private void prepareWordsList() {

        //Eje 7
        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, Gifs.est_07, R.string.Desc_est_07, "D7_M4_Est_5_Notas_07", "D7_M4_Est_5_Reps_07", "D7_M4_Est_5_Series_07", "D7_M4_Est_5_Peso_07");
        // Add order is display order: exercise 07 is position 0 and exercise 63 is position 13.
        wordsList.add(word);

        //Eje 28
        Word word2 = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, Gifs.est_28, R.string.Desc_est_28, "D7_M4_Est_5_Notas_28", "D7_M4_Est_5_Reps_28", "D7_M4_Est_5_Series_28", "D7_M4_Est_5_Peso_28");
        wordsList.add(word2);

        //Eje 29
        Word word3 = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, Gifs.est_29, R.string.Desc_est_29, "D7_M4_Est_5_Notas_29", "D7_M4_Est_5_Reps_29", "D7_M4_Est_5_Series_29", "D7_M4_Est_5_Peso_29");
        wordsList.add(word3);

        //Eje 33
        Word word4 = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, Gifs.est_33, R.string.Desc_est_33, "D7_M4_Est_5_Notas_33", "D7_M4_Est_5_Reps_33", "D7_M4_Est_5_Series_33", "D7_M4_Est_5_Peso_33");
        wordsList.add(word4);

        //Eje 34
        Word word5 = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, Gifs.est_34, R.string.Desc_est_34, "D7_M4_Est_5_Notas_34", "D7_M4_Est_5_Reps_34", "D7_M4_Est_5_Series_34", "D7_M4_Est_5_Peso_34");
        wordsList.add(word5);

        //Eje 35
        Word word6 = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, Gifs.est_35, R.string.Desc_est_35, "D7_M4_Est_5_Notas_35", "D7_M4_Est_5_Reps_35", "D7_M4_Est_5_Series_35", "D7_M4_Est_5_Peso_35");
        wordsList.add(word6);

        //Eje 36
        Word word7 = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, Gifs.est_36, R.string.Desc_est_36, "D7_M4_Est_5_Notas_36", "D7_M4_Est_5_Reps_36", "D7_M4_Est_5_Series_36", "D7_M4_Est_5_Peso_36");
        wordsList.add(word7);

        //Eje 37
        Word word8 = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, Gifs.est_37, R.string.Desc_est_37, "D7_M4_Est_5_Notas_37", "D7_M4_Est_5_Reps_37", "D7_M4_Est_5_Series_37", "D7_M4_Est_5_Peso_37");
        wordsList.add(word8);

        //Eje 38
        Word word9 = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, Gifs.est_38, R.string.Desc_est_38, "D7_M4_Est_5_Notas_38", "D7_M4_Est_5_Reps_38", "D7_M4_Est_5_Series_38", "D7_M4_Est_5_Peso_38");
        wordsList.add(word9);

        //Eje 43
        Word word10 = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, Gifs.est_43, R.string.Desc_est_43, "D7_M4_Est_5_Notas_43", "D7_M4_Est_5_Reps_43", "D7_M4_Est_5_Series_43", "D7_M4_Est_5_Peso_43");
        wordsList.add(word10);

        //Eje 44
        Word word11 = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, Gifs.est_44, R.string.Desc_est_44, "D7_M4_Est_5_Notas_44", "D7_M4_Est_5_Reps_44", "D7_M4_Est_5_Series_44", "D7_M4_Est_5_Peso_44");
        wordsList.add(word11);

        //Eje 56
        Word word12 = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, Gifs.est_56, R.string.Desc_est_56, "D7_M4_Est_5_Notas_56", "D7_M4_Est_5_Reps_56", "D7_M4_Est_5_Series_56", "D7_M4_Est_5_Peso_56");
        wordsList.add(word12);

        //Eje 57
        Word word13 = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, Gifs.est_57, R.string.Desc_est_57, "D7_M4_Est_5_Notas_57", "D7_M4_Est_5_Reps_57", "D7_M4_Est_5_Series_57", "D7_M4_Est_5_Peso_57");
        wordsList.add(word13);

        //Eje 63
        Word word14 = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, Gifs.est_63, R.string.Desc_est_63, "D7_M4_Est_5_Notas_63", "D7_M4_Est_5_Reps_63", "D7_M4_Est_5_Series_63", "D7_M4_Est_5_Peso_63");
        wordsList.add(word14);

    }


    // **** AD FULL ****
    private void mostrarAnuncioInt() {
        //Mostramos el anuncio solo si no hay suscripción activa ni compra de 'Quitar anuncios' hecha
        if (
                (!getSubscribeItemValueFromPref(SubsActivity.monthlyId))
                        && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId))
                        && (!getSubscribeItemValueFromPref(SubsActivity.yearlyId))
                        && (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            // If the load has not finished or has failed, nothing is shown and no new load starts
            // here; the next chance comes from the next onCreateView.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared at once, so a second tap before the reload completes finds null and
                // shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Only success is handled; on failure the field keeps the null set
                                // above.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
    // **** AD FULL FIN ****
}
