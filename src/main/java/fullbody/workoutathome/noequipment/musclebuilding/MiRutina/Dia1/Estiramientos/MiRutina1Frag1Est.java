package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * One stretching page: lists seven exercises, saves the tapped one to preferences for WordActivity
 * and may show an interstitial ad.
 */
public class MiRutina1Frag1Est extends Fragment implements RecyclerAdapter1.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private List<Word> wordsList;
    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Load the interstitial ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load finishes asynchronously; until onAdLoaded runs, mInterstitialAd stays null and
        // a tap shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Cleared so mostrarAnuncioInt skips showing when no ad is available.
                        mInterstitialAd = null;

                    }
                });

        // WordActivity is opened with no extras; the tapped exercise reaches it only through this
        // "spWords" file.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        // Runs after the adapter is set, so the list the adapter shares gets its items after the
        // initial notifyDataSetChanged and relies on the first layout pass to show them.
        prepareWordsList();

        return view;
    }


   /**
    * The subscription and purchase flags are read from "MyPrf2023_1"; a missing key counts as
    * false, so the ad is shown.
    */
   private SharedPreferences getPreferenceObject() {
       return getActivity().getSharedPreferences("MyPrf2023_1", 0);
        }

     public boolean getSubscribeItemValueFromPref(String key) {
         return getPreferenceObject().getBoolean(key, false);
      }

   public boolean getPurchaseItemValueFromPref(String key) {
      return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public void itemClicked(View view, int position) {

        // The position is used straight against wordsList, so the adapter's order must match the
        // order items are added in prepareWordsList.
        Word word = wordsList.get(position);
        int wordEnt = word.getWord();
        int wordPart = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series= word.getSeries();
        String peso= word.getPeso();

        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordEnt);
        mEditor.putInt("pos", wordPart);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously, so the values are stored before WordActivity starts and
        // reads them.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad is shown after the activity start is requested, so it appears over the exercise
        // screen.
        mostrarAnuncioInt();

    }

    /**
     * The string keys are distinct per exercise, for example "D1_M1_Est_1_Reps_04", so reps,
     * series, weight and notes are stored separately for each stretch on this day and page;
     * reusing a key would share values between exercises.
     */
    private void prepareWordsList() {

        //Estiramientos
        Word word6= new Word(Videos.est_04,R.string.est_04,R.string.musculo_1, Gifs.est_04,R.string.Desc_est_04,
                "D1_M1_Est_1_Notas_04", "D1_M1_Est_1_Reps_04", "D1_M1_Est_1_Series_04", "D1_M1_Est_1_Peso_04");
        wordsList.add(word6);

        Word word7= new Word(Videos.est_05,R.string.est_05,R.string.musculo_1, Gifs.est_05,R.string.Desc_est_05,
                "D1_M1_Est_1_Notas_05", "D1_M1_Est_1_Reps_05", "D1_M1_Est_1_Series_05", "D1_M1_Est_1_Peso_05");
        wordsList.add(word7);

        Word word35= new Word(Videos.est_30,R.string.est_30,R.string.musculo_1,Gifs.est_30,R.string.Desc_est_30,
                "D1_M1_Est_1_Notas_30", "D1_M1_Est_1_Reps_30", "D1_M1_Est_1_Series_30", "D1_M1_Est_1_Peso_30");
        wordsList.add(word35);

        Word word42= new Word(Videos.est_39,R.string.est_39,R.string.musculo_1,Gifs.est_39,R.string.Desc_est_39,
                "D1_M1_Est_1_Notas_39", "D1_M1_Est_1_Reps_39", "D1_M1_Est_1_Series_39", "D1_M1_Est_1_Peso_39");
        wordsList.add(word42);

        Word word43= new Word(Videos.est_40,R.string.est_40,R.string.musculo_1,Gifs.est_40,R.string.Desc_est_40,
                "D1_M1_Est_1_Notas_40", "D1_M1_Est_1_Reps_40", "D1_M1_Est_1_Series_40", "D1_M1_Est_1_Peso_40");
        wordsList.add(word43);

        Word word53= new Word(Videos.est_50,R.string.est_50,R.string.musculo_1,Gifs.est_50,R.string.Desc_est_50,
                "D1_M1_Est_1_Notas_50", "D1_M1_Est_1_Reps_50", "D1_M1_Est_1_Series_50", "D1_M1_Est_1_Peso_50");
        wordsList.add(word53);

        Word word54= new Word(Videos.est_51,R.string.est_51,R.string.musculo_1,Gifs.est_51,R.string.Desc_est_51,
                "D1_M1_Est_1_Notas_51", "D1_M1_Est_1_Reps_51", "D1_M1_Est_1_Series_51", "D1_M1_Est_1_Peso_51");
        wordsList.add(word54);

    }

    private void mostrarAnuncioInt() {

        // Any one active subscription or the pro purchase is enough to skip the ad.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {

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

    }//fin mostrar interstitial
}
