/*
 * Shows a single-column list of ten stretching exercises and opens WordActivity for the one the
 * user taps. A tap writes the chosen Word's fields into the "spWords" preferences with commit
 * before starting the activity, so the data reaches that screen through shared storage. An
 * interstitial ad is loaded when the view is created and kept in mInterstitialAd. After each tap
 * it is shown only when none of the monthly, biyearly, yearly or pro flags in "MyPrf2023_1" is
 * true. Showing an ad clears the field and starts loading a replacement.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag5Est extends Fragment implements RecyclerAdapter5.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * Items in display order. itemClicked indexes this list by adapter position, so both must
     * agree on order.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null means no ad is ready. It becomes non-null only in an onAdLoaded callback.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Separate from "spWords". The lookup needs getActivity(), so these methods work only while
     * the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * A missing key reads as false, which counts as not subscribed. The purchase getter below does
     * the same lookup.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequestAds = new AdRequest.Builder().build();
        // Asynchronous: until onAdLoaded fires, taps find a null field and show no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),adRequestAds, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After a failed first load, no further load starts here, because
                // mostrarAnuncioInt reloads only after a successful show.
                mInterstitialAd = null;}
        });


        // itemClicked writes the tapped exercise here under fixed keys, replacing the previous
        // one.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);


        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Called after setAdapter and before the view is returned. The order of additions is the
        // order positions map to.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // Valid positions are 0 to 9 for the ten items added below. Anything else throws
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int word_id = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // A new editor is taken on each tap. The nine puts take effect together at commit.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word_id);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // Synchronous commit, so the values are stored before WordActivity is launched.
        mEditor.commit();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // Called after startActivity, so the exercise screen opens whether or not an ad is shown.
        mostrarAnuncioInt();
    }

    /**
     * All ten items use R.string.musculo_7. In each call the same number nn appears in
     * Videos.est_nn, R.string.est_nn, Gifs.est_nn and R.string.Desc_est_nn, and in four strings
     * D3_M5_Est_6_<Notas|Reps|Series|Peso>_nn. Example: the est_39 item gets
     * "D3_M5_Est_6_Peso_39".
     */
    private void prepareWordsList(){

        Word word = new Word(  Videos.est_06, R.string.est_06, R.string.musculo_7,Gifs.est_06, R.string.Desc_est_06,"D3_M5_Est_6_Notas_06","D3_M5_Est_6_Reps_06","D3_M5_Est_6_Series_06","D3_M5_Est_6_Peso_06");
        wordsList.add(word);

        Word word1 = new Word( Videos.est_26, R.string.est_26, R.string.musculo_7, Gifs.est_26, R.string.Desc_est_26,"D3_M5_Est_6_Notas_26","D3_M5_Est_6_Reps_26","D3_M5_Est_6_Series_26","D3_M5_Est_6_Peso_26");
        wordsList.add(word1);

        Word word2 = new Word( Videos.est_27, R.string.est_27, R.string.musculo_7, Gifs.est_27, R.string.Desc_est_27,"D3_M5_Est_6_Notas_27","D3_M5_Est_6_Reps_27","D3_M5_Est_6_Series_27","D3_M5_Est_6_Peso_27");
        wordsList.add(word2);

        Word word3 = new Word( Videos.est_31, R.string.est_31, R.string.musculo_7, Gifs.est_31, R.string.Desc_est_31,"D3_M5_Est_6_Notas_31","D3_M5_Est_6_Reps_31","D3_M5_Est_6_Series_31","D3_M5_Est_6_Peso_31");
        wordsList.add(word3);

        Word word4 = new Word( Videos.est_32, R.string.est_32, R.string.musculo_7, Gifs.est_32, R.string.Desc_est_32,"D3_M5_Est_6_Notas_32","D3_M5_Est_6_Reps_32","D3_M5_Est_6_Series_32","D3_M5_Est_6_Peso_32");
        wordsList.add(word4);

        Word word5 = new Word( Videos.est_39, R.string.est_39, R.string.musculo_7, Gifs.est_39, R.string.Desc_est_39,"D3_M5_Est_6_Notas_39","D3_M5_Est_6_Reps_39","D3_M5_Est_6_Series_39","D3_M5_Est_6_Peso_39");
        wordsList.add(word5);

        Word word6 = new Word( Videos.est_45, R.string.est_45, R.string.musculo_7, Gifs.est_45, R.string.Desc_est_45,"D3_M5_Est_6_Notas_45","D3_M5_Est_6_Reps_45","D3_M5_Est_6_Series_45","D3_M5_Est_6_Peso_45");
        wordsList.add(word6);

        Word word7 = new Word( Videos.est_46, R.string.est_46, R.string.musculo_7, Gifs.est_46, R.string.Desc_est_46,"D3_M5_Est_6_Notas_46","D3_M5_Est_6_Reps_46","D3_M5_Est_6_Series_46","D3_M5_Est_6_Peso_46");
        wordsList.add(word7);

        Word word8 = new Word( Videos.est_58, R.string.est_58, R.string.musculo_7, Gifs.est_58, R.string.Desc_est_58,"D3_M5_Est_6_Notas_58","D3_M5_Est_6_Reps_58","D3_M5_Est_6_Series_58","D3_M5_Est_6_Peso_58");
        wordsList.add(word8);

        Word word9 = new Word( Videos.est_64, R.string.est_64, R.string.musculo_7, Gifs.est_64, R.string.Desc_est_64,"D3_M5_Est_6_Notas_64","D3_M5_Est_6_Reps_64","D3_M5_Est_6_Series_64","D3_M5_Est_6_Peso_64");
        wordsList.add(word9);

    }

    /**
     * The ad is shown only when all four flags are false and an ad has loaded. Example: with only
     * the pro flag true, the OR chain is true, the negation is false, and the method does nothing.
     */
    private void mostrarAnuncioInt() {

        //Si la variable vale "false", le doy una vuelta a (!) y entro en el IF para mostrar los anuncios;
        //Si la variable vale "true", le doy una vuelta a (!) y saldré del IF para NO mostrar los anuncios;

        if(!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId))){
            // Mostrar el anuncio intersticial.
            if (mInterstitialAd != null) {
                // getActivity() is the host for the full-screen ad. Each loaded instance is shown
                // once here.
                mInterstitialAd.show(getActivity());
                // Cleared before the reload, so a tap while the next ad is still loading shows
                // nothing rather than repeating this instance.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled, so a failed reload leaves the field null
                            // from the line above.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
