/*
 * Shows a fixed list of nine stretching entries in a RecyclerView and, when one is tapped, opens
 * WordActivity for it, showing an interstitial ad to users with no stored subscription or purchase
 * flag. onCreateView starts loading the ad, wires the adapter to wordsList and then fills that
 * list through prepareWordsList. itemClicked reads the tapped Word by position, writes its fields
 * into the "spWords" preferences file under fixed keys, starts WordActivity and then calls
 * mostrarAnuncioInt. mostrarAnuncioInt reads the flags from a second preferences file,
 * "MyPrf2023_1", and after each show it clears the stored ad and loads a new one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag6Est extends Fragment implements RecyclerAdapter6.ClickListener {

    /**
     * Single-column list of the stretching entries; it is filled from wordsList through
     * mRecyclerAdapter.
     */
    private RecyclerView mRecyclerView;
    RecyclerAdapter6 mRecyclerAdapter;

    /**
     * Holds the items in the same order the adapter shows them, so a position passed to
     * itemClicked is an index into this list.
     */
    private List<Word> wordsList;

    /**
     * Opened on the "spWords" file in onCreateView and written on each tap, so it must be set
     * before any click arrives.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Null until the first load completes, again after each show, and whenever a load fails. A tap
     * in those windows shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * The mode value 0 is Context.MODE_PRIVATE, and both flag getters below read this same file,
     * so they differ only in the key passed.
     */
    private SharedPreferences getPreferenceObject() {

        return getActivity().getSharedPreferences("MyPrf2023_1", 0);

    }

    //Retrieving the value using its keys the file name
    //must be same in both saving and retrieving the data
    public boolean getSubscribeItemValueFromPref(String key) {

        // Get Pref Object
        SharedPreferences preferences = getPreferenceObject();

        //Return the preferences value
        return preferences.getBoolean(key, false);

    }

    //Retrieving the value using its keys the file name
    //must be same in both saving and retrieving the data
    public boolean getPurchaseItemValueFromPref(String key) {

        // Get Pref Object
        SharedPreferences preferences = getPreferenceObject();

        //Return the preferences value
        return preferences.getBoolean(key, false);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,container, false);

        // The listener is empty, and the load below is not made to wait for initialization to
        // finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The same ad unit id is read again in mostrarAnuncioInt, so the first load and every
        // reload request the same unit.
        String mInterstitialAdUnit = getResources().getString(R.string.interstitial_ad_unit_id);

        InterstitialAd.load(getContext(),mInterstitialAdUnit, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        // The loaded ad is kept on the fragment field so mostrarAnuncioInt can
                        // find it on a later tap.
                        MiRutina1Frag6Est.this.mInterstitialAd = interstitialAd;

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        MiRutina1Frag6Est.this.mInterstitialAd = null;

                    }
                });

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = view.findViewById(R.id.reciclador);

        // The adapter receives wordsList itself, which is still empty at this point.
        // prepareWordsList fills it afterwards, before the view is returned.
        mRecyclerAdapter =  new RecyclerAdapter6(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid lay items out as a plain vertical list, one per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // Position indexes the list in prepareWordsList order. For example, position 0 is the
        // est_10 entry and position 8 is est_68.
        Word word = wordsList.get(position);

        int wordR = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String videoId = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        //storing values using shared preferences
        mEditor = mSharedPreferences.edit();
        // The keys are fixed, so each tap overwrites the previous tap's values, and only the most
        // recently tapped item is ever stored.
        mEditor.putInt("word", wordR);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", videoId);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        //committing or saving the data
        mEditor.commit();

        // commit() above writes synchronously, so the stored values are on disk before
        // WordActivity is started.
        startActivity(new Intent(getContext(),WordActivity.class));

        // The ad check runs after startActivity, so any interstitial is shown from this fragment's
        // activity while the detail screen is opening.
        mostrarAnuncioInt();

    }

    /**
     * Adds nine entries, all sharing R.string.musculo_13. The four trailing strings follow the
     * pattern D1_M6_Est_7_<field>_<n>, where n matches the exercise number, so est_19 gets
     * "D1_M6_Est_7_Notas_19" and so on. Reordering these calls changes which item each list
     * position opens.
     */
    private void prepareWordsList() {

        Word word = new Word(Videos.est_10,R.string.est_10,R.string.musculo_13,Gifs.est_10,R.string.Desc_est_10,
                "D1_M6_Est_7_Notas_10","D1_M6_Est_7_Reps_10","D1_M6_Est_7_Series_10","D1_M6_Est_7_Peso_10");
        wordsList.add(word);

        word = new Word(Videos.est_11,R.string.est_11,R.string.musculo_13,Gifs.est_11,R.string.Desc_est_11
                ,"D1_M6_Est_7_Notas_11","D1_M6_Est_7_Reps_11","D1_M6_Est_7_Series_11","D1_M6_Est_7_Peso_11");
        wordsList.add(word);

        word = new Word(Videos.est_19,R.string.est_19,R.string.musculo_13,Gifs.est_19,R.string.Desc_est_19
                ,"D1_M6_Est_7_Notas_19","D1_M6_Est_7_Reps_19","D1_M6_Est_7_Series_19","D1_M6_Est_7_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20,R.string.est_20,R.string.musculo_13,Gifs.est_20,R.string.Desc_est_20
                ,"D1_M6_Est_7_Notas_20","D1_M6_Est_7_Reps_20","D1_M6_Est_7_Series_20","D1_M6_Est_7_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_30,R.string.est_30,R.string.musculo_13,Gifs.est_30,R.string.Desc_est_30,
                "D1_M6_Est_7_Notas_30","D1_M6_Est_7_Reps_30","D1_M6_Est_7_Series_30","D1_M6_Est_7_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39,R.string.est_39,R.string.musculo_13,Gifs.est_39,R.string.Desc_est_39,
                "D1_M6_Est_7_Notas_39","D1_M6_Est_7_Reps_39","D1_M6_Est_7_Series_39","D1_M6_Est_7_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_40,R.string.est_40,R.string.musculo_13,Gifs.est_40,R.string.Desc_est_40,
                "D1_M6_Est_7_Notas_40","D1_M6_Est_7_Reps_40","D1_M6_Est_7_Series_40","D1_M6_Est_7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_67,R.string.est_67,R.string.musculo_13,Gifs.est_67,R.string.Desc_est_67,
                "D1_M6_Est_7_Notas_67","D1_M6_Est_7_Reps_67","D1_M6_Est_7_Series_67","D1_M6_Est_7_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.est_68,R.string.est_68,R.string.musculo_13,Gifs.est_68,R.string.Desc_est_68,
                "D1_M6_Est_7_Notas_68","D1_M6_Est_7_Reps_68","D1_M6_Est_7_Series_68","D1_M6_Est_7_Peso_68");
        wordsList.add(word);

    }

    //Funcion que llama a anuncio int si no es premium

    private void mostrarAnuncioInt(){

        //Si no es premium
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId)){

        }else{

            //Si existe el anuncio intersiticial cargado
            if (mInterstitialAd != null) {

                // show is followed by clearing and reloading mInterstitialAd, so later taps
                // get a new object.
                mInterstitialAd.show(getActivity());
                // Clearing the field makes the null check above fail until the reload below
                // succeeds, so one ad object is never shown twice.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This callback has no failure override. If the reload fails, the
                                // field stays null, and no further load is started until another
                                // ad has been shown.
                                mInterstitialAd = ad;
                            }
                        });

            }
        }
    }
}
