/*
 * Lists the exercises for one muscle group in a single-column RecyclerView and, on a tap, hands
 * the chosen exercise to WordActivity through the "spWords" shared preferences. onCreateView also
 * starts loading an interstitial ad. After a tap, the ad is shown unless a subscription or
 * purchase flag in the "MyPrf2023_1" preferences is true, and showing one starts a load for the
 * next. The ad field is shared by the load callbacks and mostrarAnuncioInt, and null means no ad
 * is ready. The order in which prepareWordsList adds entries is the order of adapter positions,
 * and itemClicked relies on that order.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    RecyclerAdapter1 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    /**
     * Opened on the "spWords" file in onCreateView. Each tap overwrites the same keys, so only the
     * last tapped exercise is stored.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

//-----------------------------------------------------------------------------------
    //ANUNCIO

    private InterstitialAd mInterstitialAd;

//-----------------------------------------------------------------------------------
    //SUSCRIPTION SharedPreferences
    private SharedPreferences getPreferenceObject() {
        // getActivity() is dereferenced, so this must only run while the fragment is attached, or
        // it throws NullPointerException.
        return getActivity().getSharedPreferences("MyPrf2023_1", getActivity().MODE_PRIVATE);
    }

    /**
     * An absent key reads as false, so a user with no stored flag is treated as not subscribed and
     * sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Does the same lookup in the same file as the subscription check, so purchase and
     * subscription flags share one key space.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

//-----------------------------------------------------------------------------------

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

//        -----------------------------------------------------------------------------------
        //ANUNCIO INTERSTIACIAL -----------------------------

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The callback is empty, and the ad load below starts without waiting for
            // initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, and mInterstitialAd stays null until onAdLoaded runs. A tap
        // that comes before that shows no ad.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure is what makes mostrarAnuncioInt skip
                        // showing an ad.
                        mInterstitialAd = null;
                    }
                });
//        -----------------------------------------------------------------------------------

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A fresh list is made on each onCreateView, so re-creating the view does not duplicate
        // entries.
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // The fragment registers itself so that taps arrive in itemClicked with the adapter
        // position.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single-column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        // Adds the 19 exercise entries. Positions 0 to 18 follow the order of the add calls.
        prepareWordsList();


        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // The adapter position indexes wordsList directly, so it must lie between 0 and
        // wordsList.size() - 1.
        Word currentWord = wordsList.get(position);

        int wordId = currentWord.getWord();
        int wordDrawableId = currentWord.getPartOfSpeech();
        String wordgif = currentWord.getGif();
        int textoId = currentWord.getTexto();
        String wordnotas = currentWord.getNotas();
        String wordvideo = currentWord.getVideo();
        String wordReps = currentWord.getReps();
        String wordSeries = currentWord.getSeries();
        String wordPeso = currentWord.getPeso();

        mEditor = mSharedPreferences.edit();

        // The key names are fixed here and must match whatever reads the "spWords" file.
        mEditor.putInt("word",wordId);
        mEditor.putInt("pos",wordDrawableId);
        mEditor.putString("gif",wordgif);
        mEditor.putInt("texto",textoId);
        mEditor.putString("notas", wordnotas);
        mEditor.putString("video", wordvideo);
        mEditor.putString("reps", wordReps);
        mEditor.putString("series", wordSeries);
        mEditor.putString("peso", wordPeso);

        // commit() writes synchronously, so the values are already stored by the time
        // startActivity runs.
        mEditor.commit();

        // The new activity is started first, and only then is the ad shown.
        startActivity(new Intent(getContext(), WordActivity.class));

        //Anuncio al pinchar en un item----------------------

        mostrarAnuncioInt();
    }

    private void prepareWordsList() {
        // Each Word receives a video, a name string, the shared musculo_1 label, a gif and a
        // description, followed by four strings with the D7_M1 prefix. On a tap these four are
        // stored under "notas", "reps", "series" and "peso".
        Word word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, Gifs.z11, R.string.Desc_z11,"D7_M1_Notas_25","D7_M1_Reps_25","D7_M1_Series_25","D7_M1_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_1, Gifs.z15, R.string.Desc_z15,"D7_M1_Notas_26","D7_M1_Reps_26","D7_M1_Series_26","D7_M1_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z17, R.string.z17, R.string.musculo_1, Gifs.z17, R.string.Desc_z17,"D7_M1_Notas_27","D7_M1_Reps_27","D7_M1_Series_27","D7_M1_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_1, Gifs.z18, R.string.Desc_z18,"D7_M1_Notas_28","D7_M1_Reps_28","D7_M1_Series_28","D7_M1_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z21, R.string.z21, R.string.musculo_1, Gifs.z21, R.string.Desc_z21,"D7_M1_Notas_29","D7_M1_Reps_29","D7_M1_Series_29","D7_M1_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_1, Gifs.z23, R.string.Desc_z23,"D7_M1_Notas_30","D7_M1_Reps_30","D7_M1_Series_30","D7_M1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_1, Gifs.z34, R.string.Desc_z34,"D7_M1_Notas_31","D7_M1_Reps_31","D7_M1_Series_31","D7_M1_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_1, Gifs.z37, R.string.Desc_z37,"D7_M1_Notas_32","D7_M1_Reps_32","D7_M1_Series_32","D7_M1_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_1, Gifs.z40, R.string.Desc_z40,"D7_M1_Notas_33","D7_M1_Reps_33","D7_M1_Series_33","D7_M1_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_1, Gifs.z50, R.string.Desc_z50,"D7_M1_Notas_34","D7_M1_Reps_34","D7_M1_Series_34","D7_M1_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_1, Gifs.z55, R.string.Desc_z55,"D7_M1_Notas_35","D7_M1_Reps_35","D7_M1_Series_35","D7_M1_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_1, Gifs.z56, R.string.Desc_z56,"D7_M1_Notas_36","D7_M1_Reps_36","D7_M1_Series_36","D7_M1_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_1, Gifs.z59, R.string.Desc_z59,"D7_M1_Notas_37","D7_M1_Reps_37","D7_M1_Series_37","D7_M1_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_1, Gifs.z75, R.string.Desc_z75,"D7_M1_Notas_38","D7_M1_Reps_38","D7_M1_Series_38","D7_M1_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_1, Gifs.z80, R.string.Desc_z80,"D7_M1_Notas_39","D7_M1_Reps_39","D7_M1_Series_39","D7_M1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_1, Gifs.z88, R.string.Desc_z88,"D7_M1_Notas_42","D7_M1_Reps_42","D7_M1_Series_42","D7_M1_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_1, Gifs.z89, R.string.Desc_z89,"D7_M1_Notas_43","D7_M1_Reps_43","D7_M1_Series_43","D7_M1_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_1, Gifs.z91, R.string.Desc_z91,"D7_M1_Notas_44","D7_M1_Reps_44","D7_M1_Series_44","D7_M1_Peso_44");
        wordsList.add(word);

        // This is the last entry, at position 18.
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_1, Gifs.z105, R.string.Desc_z105,"D7_M1_Notas_45","D7_M1_Reps_45","D7_M1_Series_45","D7_M1_Peso_46");
        wordsList.add(word);

    }


    //Mostrar anuncio al pinchar en un item--------------------

        private void mostrarAnuncioInt() {
            // Any one of the four flags being true is enough to skip the ad. All four read false
            // when unset.
            if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                    getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                    getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                    getPurchaseItemValueFromPref(SubsActivity.proId)){
                //don't ad
            } else {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    // The field is cleared right after show so the same ad object is never shown
                    // twice. It stays null until the reload below succeeds.
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                // Only onAdLoaded is overridden here, so a failed reload leaves
                                // the field null and no ad is shown until onCreateView runs again.
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    mInterstitialAd = ad;
                                }
                            });
                }
            }
        }


}
