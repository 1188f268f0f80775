/*
 * Shows a fixed list of nine stretching exercises in a one-column RecyclerView through
 * RecyclerAdapter6. When a row is tapped, that row's fields are written under fixed keys to the
 * "spWords" preferences and WordActivity is started. An interstitial ad starts loading when the
 * view is created. It is shown after a tap unless a subscription or purchase flag in the
 * "MyPrf2023_1" preferences is true. Showing the ad clears the held reference and starts loading
 * the next one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's click listener, so the position passed to itemClicked indexes
 * this fragment's own wordsList.
 */
public class MiRutina1Frag6Est extends Fragment implements RecyclerAdapter6.ClickListener {

    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Null until a load succeeds, after a failed load and right after an ad is shown;
     * mostrarAnuncioInt shows an ad only while this is non-null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opened in onCreateView and written on every row tap; the editor below is recreated for each
     * tap.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Uses getActivity(), so it must only be called while the fragment is attached; every call
     * looks the preferences file up again.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Both lookups default to false, so a key that was never stored counts as not subscribed or
     * not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * The same list object is handed to the adapter, so what prepareWordsList adds is what the
     * rows display, in insertion order.
     */
    private List<Word> wordsList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);

        // Init Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The callback does nothing, so the ad load below starts without waiting for
            // initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so a tap that comes before onAdLoaded finds mInterstitialAd
        // null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the reference on failure makes the later null check skip showing.
                mInterstitialAd = null;
            }
        });

        // Shared Preferences
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        //Crear ArrayList
        wordsList = new ArrayList<>();

        //Init RecyclerView
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        // The adapter gets the list while it is still empty; it is filled at the prepareWordsList
        // call before the view is returned, so all nine items are present at the first layout.
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid lay out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        prepareWordsList();


        return v;


    }

    /**
     * position must be a valid index into wordsList; it is used directly with get.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word word = wordsList.get(position);
        int wordId = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Every field of the tapped Word is stored, so each tap overwrites all of the previous
        // tap's values under the same keys.
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously, so the values are already stored when WordActivity starts
        // on the next line.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));

        // The ad is requested after the activity launch, so any ad that appears is shown on this
        // fragment's host activity.
        mostrarAnuncioInt();
    }

    /**
     * The order of these nine adds is the display order and the position order used by
     * itemClicked. Each entry uses R.string.musculo_13. Its four string keys follow the pattern
     * D5_M6_Est_7_<Field>_<n>, where n is the same number as its Videos, Gifs and string
     * constants; for example, est_19 gets "D5_M6_Est_7_Reps_19".
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, Gifs.est_10, R.string.Desc_est_10, "D5_M6_Est_7_Notas_10", "D5_M6_Est_7_Reps_10", "D5_M6_Est_7_Series_10", "D5_M6_Est_7_Peso_10");
        wordsList.add(word);

        word = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, Gifs.est_11, R.string.Desc_est_11, "D5_M6_Est_7_Notas_11", "D5_M6_Est_7_Reps_11", "D5_M6_Est_7_Series_11", "D5_M6_Est_7_Peso_11");
        wordsList.add(word);

        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, Gifs.est_19, R.string.Desc_est_19, "D5_M6_Est_7_Notas_19", "D5_M6_Est_7_Reps_19", "D5_M6_Est_7_Series_19", "D5_M6_Est_7_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, Gifs.est_20, R.string.Desc_est_20, "D5_M6_Est_7_Notas_20", "D5_M6_Est_7_Reps_20", "D5_M6_Est_7_Series_20", "D5_M6_Est_7_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, Gifs.est_30, R.string.Desc_est_30, "D5_M6_Est_7_Notas_30", "D5_M6_Est_7_Reps_30", "D5_M6_Est_7_Series_30", "D5_M6_Est_7_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, Gifs.est_39, R.string.Desc_est_39, "D5_M6_Est_7_Notas_39", "D5_M6_Est_7_Reps_39", "D5_M6_Est_7_Series_39", "D5_M6_Est_7_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, Gifs.est_40, R.string.Desc_est_40, "D5_M6_Est_7_Notas_40", "D5_M6_Est_7_Reps_40", "D5_M6_Est_7_Series_40", "D5_M6_Est_7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, Gifs.est_67, R.string.Desc_est_67, "D5_M6_Est_7_Notas_67", "D5_M6_Est_7_Reps_67", "D5_M6_Est_7_Series_67", "D5_M6_Est_7_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, Gifs.est_68, R.string.Desc_est_68, "D5_M6_Est_7_Notas_68", "D5_M6_Est_7_Reps_68", "D5_M6_Est_7_Series_68", "D5_M6_Est_7_Peso_68");
        wordsList.add(word);

    }

    /**
     * Any single true flag skips the ad. For example, monthly false, biyearly false and yearly
     * true leaves the condition false, and nothing is shown.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The shown ad is dropped before the reload, so a second tap before the new ad
                // arrives finds null and shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This callback handles only success; if the reload fails, the
                                // field stays null until a later load succeeds.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
