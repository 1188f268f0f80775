/*
 * Shows a single-column RecyclerView of fourteen stretching entries and, on a tap, saves the
 * chosen entry's fields in the "spWords" preferences before opening WordActivity. onCreateView
 * starts an interstitial ad load, builds wordsList and registers this fragment as the adapter's
 * click listener, so itemClicked receives an index into wordsList. After each launch,
 * mostrarAnuncioInt shows the loaded interstitial unless a subscription or pro flag is set in
 * "MyPrf2023_1", then begins loading the next one. The fragment must be attached to an activity,
 * because every preference lookup goes through getActivity().
 */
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own RecyclerAdapter4 click listener, so the position it receives has to be a valid
 * index into wordsList.
 */
public class MiRutina1Frag4Est extends Fragment implements RecyclerAdapter4.ClickListener{
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * Filled only by prepareWordsList; a tap at position p reads entry p, so the on-screen order
     * is the order of the add calls.
     */
    private List<Word> wordsList;
    /**
     * Holds a loaded ad that has not been shown yet; it is null while a load is pending, after a
     * failed first load, and right after show.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; the purchase flags live in this file, separate from the
        // "spWords" file that itemClicked writes.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        // A missing key reads as false, so a user with no stored flag counts as unsubscribed and
        // sees ads.
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        // Reads the same file with the same default as the subscription check; the two methods
        // differ only in name.
        return getPreferenceObject().getBoolean(key, false);
    }


    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback is empty, so the load below does not wait for initialization to
        // finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading when the view is created means an ad is usually ready by the first tap; a failed
        // load leaves the field null, and that tap then shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;}
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;}});

        // Opened once per view and reused by every click through mEditor.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs on every onCreateView, but wordsList is recreated just above, so returning to the
        // fragment does not duplicate entries.
        prepareWordsList();

        return view;
    }

    /**
     * Copies all nine fields of the tapped entry into "spWords", replacing the previous selection,
     * then opens WordActivity and may show an ad.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word clickedWord = wordsList.get(position);

        int word = clickedWord.getWord();
        int pos = clickedWord.getPartOfSpeech();
        String gif = clickedWord.getGif();
        int texto = clickedWord.getTexto();
        String notas = clickedWord.getNotas();
        String video = clickedWord.getVideo();
        String reps = clickedWord.getReps();
        String series = clickedWord.getSeries();
        String peso = clickedWord.getPeso();

        mEditor = mSharedPreferences.edit();
        // Each field goes under a fixed name, so only the most recent tap's values remain stored.
        mEditor.putInt("word", word).putInt("pos", pos).putString("gif", gif).putInt("texto", texto).putString("notas", notas).putString("video", video);
        mEditor.putString("reps", reps).putString("series", series).putString("peso", peso);
        // commit writes synchronously, so the values are stored before startActivity runs.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));
        // Called after startActivity, so the activity is requested whether or not an ad is shown.
        mostrarAnuncioInt();
    }

    private void prepareWordsList() {
        // Each entry combines a Videos and a Gifs constant with the string resources est_NN,
        // musculo_6 and Desc_est_NN. It also takes four names built from the prefix D2_M4_Est_5_,
        // a field word and the exercise number; for est_07 these run from "D2_M4_Est_5_Notas_07"
        // to "D2_M4_Est_5_Peso_07".
        Word callBackDate = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, Gifs.est_07, R.string.Desc_est_07, "D2_M4_Est_5_Notas_07", "D2_M4_Est_5_Reps_07", "D2_M4_Est_5_Series_07", "D2_M4_Est_5_Peso_07");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, Gifs.est_28, R.string.Desc_est_28, "D2_M4_Est_5_Notas_28", "D2_M4_Est_5_Reps_28", "D2_M4_Est_5_Series_28", "D2_M4_Est_5_Peso_28");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, Gifs.est_29, R.string.Desc_est_29, "D2_M4_Est_5_Notas_29", "D2_M4_Est_5_Reps_29", "D2_M4_Est_5_Series_29", "D2_M4_Est_5_Peso_29");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, Gifs.est_33, R.string.Desc_est_33, "D2_M4_Est_5_Notas_33", "D2_M4_Est_5_Reps_33", "D2_M4_Est_5_Series_33", "D2_M4_Est_5_Peso_33");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, Gifs.est_34, R.string.Desc_est_34, "D2_M4_Est_5_Notas_34", "D2_M4_Est_5_Reps_34", "D2_M4_Est_5_Series_34", "D2_M4_Est_5_Peso_34");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, Gifs.est_35, R.string.Desc_est_35, "D2_M4_Est_5_Notas_35", "D2_M4_Est_5_Reps_35", "D2_M4_Est_5_Series_35", "D2_M4_Est_5_Peso_35");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, Gifs.est_36, R.string.Desc_est_36, "D2_M4_Est_5_Notas_36", "D2_M4_Est_5_Reps_36", "D2_M4_Est_5_Series_36", "D2_M4_Est_5_Peso_36");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, Gifs.est_37, R.string.Desc_est_37, "D2_M4_Est_5_Notas_37", "D2_M4_Est_5_Reps_37", "D2_M4_Est_5_Series_37", "D2_M4_Est_5_Peso_37");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, Gifs.est_38, R.string.Desc_est_38, "D2_M4_Est_5_Notas_38", "D2_M4_Est_5_Reps_38", "D2_M4_Est_5_Series_38", "D2_M4_Est_5_Peso_38");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, Gifs.est_43, R.string.Desc_est_43, "D2_M4_Est_5_Notas_43", "D2_M4_Est_5_Reps_43", "D2_M4_Est_5_Series_43", "D2_M4_Est_5_Peso_43");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, Gifs.est_44, R.string.Desc_est_44, "D2_M4_Est_5_Notas_44", "D2_M4_Est_5_Reps_44", "D2_M4_Est_5_Series_44", "D2_M4_Est_5_Peso_44");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, Gifs.est_56, R.string.Desc_est_56, "D2_M4_Est_5_Notas_56", "D2_M4_Est_5_Reps_56", "D2_M4_Est_5_Series_56", "D2_M4_Est_5_Peso_56");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, Gifs.est_57, R.string.Desc_est_57, "D2_M4_Est_5_Notas_57", "D2_M4_Est_5_Reps_57", "D2_M4_Est_5_Series_57", "D2_M4_Est_5_Peso_57");
        wordsList.add(callBackDate);

        callBackDate = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, Gifs.est_63, R.string.Desc_est_63, "D2_M4_Est_5_Notas_63", "D2_M4_Est_5_Reps_63", "D2_M4_Est_5_Series_63", "D2_M4_Est_5_Peso_63");
        // Fourteen entries in all, so valid tap positions are 0 to 13.
        wordsList.add(callBackDate);
    }

    /**
     * Does nothing when the monthly, biyearly or yearly subscription flag or the pro purchase flag
     * is true; otherwise it shows a ready ad at most once per load.
     */
    private void mostrarAnuncioInt() {
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)==true || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==true
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)==true || getPurchaseItemValueFromPref(SubsActivity.proId)==true){ }
        else {
            // A tap before the load finishes, or after a failed load, skips the ad and also starts
            // no new load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared before the reload so that a second tap during the reload finds null and
                // shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Only success is handled; if the reload fails the field stays
                                // null, and no further ad shows or loads here until onCreateView
                                // runs again.
                                mInterstitialAd = ad;
                            }
                        });
            }}
    }
}
