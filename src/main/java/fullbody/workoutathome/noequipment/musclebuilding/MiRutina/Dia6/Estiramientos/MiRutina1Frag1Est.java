package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * One stretching tab: lists fixed exercises and, on tap, hands the chosen one to WordActivity
 * through shared preferences, then may show an interstitial ad.
 */
public class MiRutina1Frag1Est extends Fragment implements RecyclerAdapter1.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private List<Word> wordsList;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    private InterstitialAd mInterstitialAd;

    /**
     * Purchase and subscription flags are read from this file; a key that was never written reads
     * as false, so ads show.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest interstitialAdRequest = new AdRequest.Builder().build();

        // The ad loads in the background; until onAdLoaded runs, or after a failed load,
        // mInterstitialAd stays null and no ad is shown on tap.
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                interstitialAdRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // WordActivity gets the selected exercise from this file instead of from Intent extras, so
        // the key names written in itemClicked must match what it reads.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        // Runs after the adapter is attached and after notifyDataSetChanged, so the adapter is not
        // told about the seven added items.
        prepareWordsList();

        return v;

    }

    @Override
    public void itemClicked(View view, int position) {

        Word w = wordsList.get(position);
        int word = w.getWord();
        int pos = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto = w.getTexto();
        String notas = w.getNotas();
        String video = w.getVideo();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();

        // commit writes synchronously, so the values are stored before WordActivity starts and
        // reads them; apply would not guarantee that.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad is shown after starting WordActivity, so it appears over the new screen.
        mostrarAnuncioInt();
    }

    /**
     * Each Word takes a video, a name string, a muscle group string, a gif, a description string
     * and four key strings; the keys carry the D6_M1_Est_1 prefix plus the exercise number, such
     * as "D6_M1_Est_1_Notas_04" for est_04, and list order sets the on-screen order.
     */
    private void prepareWordsList() {

        //button1
        Word word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, Gifs.est_04, R.string.Desc_est_04, "D6_M1_Est_1_Notas_04", "D6_M1_Est_1_Reps_04", "D6_M1_Est_1_Series_04", "D6_M1_Est_1_Peso_04");
        wordsList.add(word);

        //button2
        Word word1 = new Word(Videos.est_05, R.string.est_05, R.string.musculo_1, Gifs.est_05, R.string.Desc_est_05, "D6_M1_Est_1_Notas_05", "D6_M1_Est_1_Reps_05", "D6_M1_Est_1_Series_05", "D6_M1_Est_1_Peso_05");
        wordsList.add(word1);

        //button3
        Word word2 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_1, Gifs.est_30, R.string.Desc_est_30, "D6_M1_Est_1_Notas_30", "D6_M1_Est_1_Reps_30", "D6_M1_Est_1_Series_30", "D6_M1_Est_1_Peso_30");
        wordsList.add(word2);

        //button4
        Word word3 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, Gifs.est_39, R.string.Desc_est_39, "D6_M1_Est_1_Notas_39", "D6_M1_Est_1_Reps_39", "D6_M1_Est_1_Series_39", "D6_M1_Est_1_Peso_39");
        wordsList.add(word3);

        //button5
        Word word4 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_1, Gifs.est_40, R.string.Desc_est_40, "D6_M1_Est_1_Notas_40", "D6_M1_Est_1_Reps_40", "D6_M1_Est_1_Series_40", "D6_M1_Est_1_Peso_40");
        wordsList.add(word4);

        //button6
        Word word5 = new Word(Videos.est_50, R.string.est_50, R.string.musculo_1, Gifs.est_50, R.string.Desc_est_50, "D6_M1_Est_1_Notas_50", "D6_M1_Est_1_Reps_50", "D6_M1_Est_1_Series_50", "D6_M1_Est_1_Peso_50");
        wordsList.add(word5);

        //button7
        Word word6 = new Word(Videos.est_51, R.string.est_51, R.string.musculo_1, Gifs.est_51, R.string.Desc_est_51, "D6_M1_Est_1_Notas_51", "D6_M1_Est_1_Reps_51", "D6_M1_Est_1_Series_51", "D6_M1_Est_1_Peso_51");
        wordsList.add(word6);

    }

    private void mostrarAnuncioInt() {
        // Any active monthly, biyearly or yearly subscription, or the pro purchase, skips the ad.
        if ((getSubscribeItemValueFromPref(SubsActivity.monthlyId)) || (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) || (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) || (getPurchaseItemValueFromPref(SubsActivity.proId))) {
        } else {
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
