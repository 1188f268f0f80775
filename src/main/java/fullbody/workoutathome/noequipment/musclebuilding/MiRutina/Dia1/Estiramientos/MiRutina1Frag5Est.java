/*
 * Same flow as its day-1 sibling, with a ten-entry list. onCreateView inflates the layout, starts
 * an interstitial load and fills wordsList. The list is shown in one column, with this fragment as
 * the adapter's click listener. A tap copies the chosen Word's fields into the "spWords"
 * preferences and starts WordActivity. It then calls mostrarAnuncioInt, which shows an ad only
 * when none of the four "MyPrf2023_1" purchase flags is true and an ad has already loaded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Estiramientos;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the adapter through setListener in onCreateView, so taps arrive at itemClicked
 * with a row index into wordsList.
 */
public class MiRutina1Frag5Est extends Fragment implements RecyclerAdapter5.ClickListener{

    /**
     * Set by the load callbacks and cleared right after a show, so a non-null value always means
     * an ad that has not been shown yet.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Built from empty in each onCreateView. The index of an entry is the position itemClicked
     * uses to find it.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;

    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private RecyclerView mRecyclerView;

    /**
     * Requires an attached fragment, since getActivity() is dereferenced directly.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Activity.MODE_PRIVATE);
    }

    //obtener valor de la suscripcion de la preferencia
    public boolean getSubscribeItemValueFromPref(String itemName) {
        // The false default makes an absent flag count as not bought, so ads appear until one of
        // the four keys is stored as true.
        boolean isBought = false;
        isBought = getPreferenceObject().getBoolean(itemName, false);
        return isBought;
    }

    //obtener valor de la compra de un item particular de las preferencias
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Inicializar anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing happens on completion; the load below does not depend on this callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Anuncios intersticiales
        AdRequest mInterstitialAd1Request = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), mInterstitialAd1Request,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failure leaves no ad, and mostrarAnuncioInt only reloads after a show,
                        // so no ad appears until the view is created again.
                        mInterstitialAd = null;
                    }
                });

        // Holds the last tapped entry; each tap writes the same keys, so earlier selections are
        // overwritten.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Activity.MODE_PRIVATE);

        // A fresh list each time the view is created keeps the ten entries from being appended
        // again.
        wordsList = new ArrayList<>();

        // ref the RecyclerView
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);

        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // One span gives one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return rootView;
    }

    // ver cada item de la lista
    @Override
    public void itemClicked(View view, int position) {
        // An out-of-range position throws IndexOutOfBoundsException; position 0 maps to the est_06
        // entry added first.
        Word selectedWord = wordsList.get(position);
        int word = selectedWord.getWord();
        int pos = selectedWord.getPartOfSpeech();
        String gif = selectedWord.getGif();
        int texto = selectedWord.getTexto();

        String notas = selectedWord.getNotas();
        String video = selectedWord.getVideo();
        //Para los details
        String reps = selectedWord.getReps();
        String series = selectedWord.getSeries();
        String peso = selectedWord.getPeso();

        // For row 1, the keys receive the est_26 entry's values, including its
        // "D1_M5_Est_6_..._26" strings.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        //Para los details
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit is synchronous, so the values are written before WordActivity is started on the
        // next lines.
        mEditor.commit();

        Intent wordDetailIntent = new Intent(getContext(), WordActivity.class);
        startActivity(wordDetailIntent);

        // Called after startActivity, so the detail screen opens whether or not an ad is shown.
        mostrarAnuncioInt();
    }

    /**
     * Ten entries, each with R.string.musculo_7 and four "D1_M5_Est_6_<kind>_NN" strings whose NN
     * matches the est_NN constants in that call. Add order gives positions, from est_06 at 0 to
     * est_64 at 9.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, Gifs.est_06, R.string.Desc_est_06, "D1_M5_Est_6_Notas_06", "D1_M5_Est_6_Reps_06", "D1_M5_Est_6_Series_06", "D1_M5_Est_6_Peso_06");
        wordsList.add(word);

        word = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, Gifs.est_26, R.string.Desc_est_26, "D1_M5_Est_6_Notas_26", "D1_M5_Est_6_Reps_26", "D1_M5_Est_6_Series_26", "D1_M5_Est_6_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, Gifs.est_27, R.string.Desc_est_27, "D1_M5_Est_6_Notas_27", "D1_M5_Est_6_Reps_27", "D1_M5_Est_6_Series_27", "D1_M5_Est_6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, Gifs.est_31, R.string.Desc_est_31, "D1_M5_Est_6_Notas_31", "D1_M5_Est_6_Reps_31", "D1_M5_Est_6_Series_31", "D1_M5_Est_6_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, Gifs.est_32, R.string.Desc_est_32, "D1_M5_Est_6_Notas_32", "D1_M5_Est_6_Reps_32", "D1_M5_Est_6_Series_32", "D1_M5_Est_6_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, Gifs.est_39, R.string.Desc_est_39, "D1_M5_Est_6_Notas_39", "D1_M5_Est_6_Reps_39", "D1_M5_Est_6_Series_39", "D1_M5_Est_6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, Gifs.est_45, R.string.Desc_est_45, "D1_M5_Est_6_Notas_45", "D1_M5_Est_6_Reps_45", "D1_M5_Est_6_Series_45", "D1_M5_Est_6_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, Gifs.est_46, R.string.Desc_est_46, "D1_M5_Est_6_Notas_46", "D1_M5_Est_6_Reps_46", "D1_M5_Est_6_Series_46", "D1_M5_Est_6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, Gifs.est_58, R.string.Desc_est_58, "D1_M5_Est_6_Notas_58", "D1_M5_Est_6_Reps_58", "D1_M5_Est_6_Series_58", "D1_M5_Est_6_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, Gifs.est_64, R.string.Desc_est_64, "D1_M5_Est_6_Notas_64", "D1_M5_Est_6_Reps_64", "D1_M5_Est_6_Series_64", "D1_M5_Est_6_Peso_64");
        wordsList.add(word);
    }

    /**
     * Any single true flag among the four skips the ad; all four must read false for a show to be
     * attempted.
     */
    private void mostrarAnuncioInt() {
        //Si el usuario no tiene un plan recurrente activo ni ha comprado la version pro le aparecen los anuncios
        if(!( getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))){
            // Null before the first load completes, after a failed load, or while the replacement
            // for a shown ad is loading; the tap then shows no ad.
            if (mInterstitialAd != null){
                // The field is cleared right after show so the same ad object is never shown
                // twice.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // There is no failure handler, so a failed reload leaves the field
                                // null.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
