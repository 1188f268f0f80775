/*
 * Shows one day's stretching list as a single-column RecyclerView of 32 fixed Word entries. A tap
 * copies the chosen entry's fields into the "spWords" preferences, opens WordActivity, and may
 * then show an interstitial ad. The ad is skipped when any of four flags in the "MyPrf2023_1"
 * preferences is true. mInterstitialAd is shared between the asynchronous load callbacks, which
 * fill it, and the show step, which clears it and starts the next load. The list is filled only
 * after it has been handed to the adapter, and no change notification follows.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag2Est extends Fragment implements RecyclerAdapter2.ClickListener {

    /**
     * Package-private, unlike the other fields; it is created once per view in onCreateView and
     * told to report taps back to this fragment.
     */
    RecyclerAdapter2 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Used only as a hand-off store: itemClicked writes the tapped entry into it just before
     * launching WordActivity.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on every tap instead of being reused from an earlier one.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Insertion order in prepareWordsList defines the positions the adapter reports, and
     * itemClicked reads this list by those positions.
     */
    private List<Word> wordsList;
    /**
     * Null until a load succeeds, after a failed first load, and right after an ad is shown;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Reads the "MyPrf2023_1" store, which is separate from the "spWords" store used for the
     * selected exercise.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as false, so a user with no stored flag counts as not subscribed and gets
     * ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref; the two names only separate subscription
     * checks from the one-time purchase check in mostrarAnuncioInt.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // ANUNCIOS
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, and the load below runs at once without waiting
            // for initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A plain request with no extra targeting; a new one is built for every later reload.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Asynchronous: this returns at once, and the ad arrives later through one of the two
        // callbacks, so a tap made before then finds no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Keeps the loaded ad until the next tap shows it.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clears the field so mostrarAnuncioInt skips showing; this first load is
                        // not retried here.
                        mInterstitialAd = null;
                    }
                });

        // Opened on every view creation; itemClicked writes into this store.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // create word list
        wordsList = new ArrayList<>();

        // find recycler view
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);

        // create recycler view adapter
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);

        // setup recycler view with layout manager and adapter
        mRecyclerView.setHasFixedSize(true);
        // Without this the adapter has no ClickListener, and itemClicked would never run.
        mRecyclerAdapter.setListener(MiRutina1Frag2Est.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one full-width entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // prepare word list
        prepareWordsList();
        // The inflated view is returned with the list already filled by prepareWordsList.
        return v;
    }

    @Override
    public void itemClicked(View view, int position) {

        // The position comes straight from the adapter and indexes wordsList, so positions must
        // match list order: position 0 is the est_03 entry and position 31 the est_78 entry.
        Word word = wordsList.get(position);

        // save values in shared preferences and switch to new activity
        int word2 = word.getWord();
        // The part-of-speech value is stored under the key "pos", which is a field of the Word and
        // not the list position.
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each tap overwrites the same nine keys, so the store holds only the latest selection and
        // no history of earlier taps.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word2);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit finishes writing before it returns, unlike apply, so the values are stored before
        // the activity is launched on the next line.
        mEditor.commit();

        // The activity is started before the ad is shown, so any interstitial appears over the
        // newly opened screen.
        startActivity(new Intent(getContext(), WordActivity.class));
        // Mostrar anuncio
        mostrarAnuncioInt();
    }

    /**
     * Adds 32 entries in a fixed order. Each one passes a video, a name string, the shared
     * musculo_2 string, a gif, a description string, and four literal strings. Their suffix
     * repeats the exercise number, so est_07 gets "D7_M2_Est_2_Notas_07" and the matching Reps,
     * Series and Peso strings.
     */
    private void prepareWordsList() {

        Word word;

        // Exercise numbers are not contiguous (03, 04, 05, 07, 14, ...), so an entry's list
        // position is not derived from its number.
        word = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, Gifs.est_03, R.string.Desc_est_03,
                "D7_M2_Est_2_Notas_03", "D7_M2_Est_2_Reps_03", "D7_M2_Est_2_Series_03", "D7_M2_Est_2_Peso_03");
        // Appending order sets the on-screen order; inserting an entry anywhere but the end shifts
        // every later position.
        wordsList.add(word);

        word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, Gifs.est_04, R.string.Desc_est_04,
                "D7_M2_Est_2_Notas_04", "D7_M2_Est_2_Reps_04", "D7_M2_Est_2_Series_04", "D7_M2_Est_2_Peso_04");
        wordsList.add(word);

        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, Gifs.est_05, R.string.Desc_est_05,
                "D7_M2_Est_2_Notas_05", "D7_M2_Est_2_Reps_05", "D7_M2_Est_2_Series_05", "D7_M2_Est_2_Peso_05");
        wordsList.add(word);

        word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, Gifs.est_07, R.string.Desc_est_07,
                "D7_M2_Est_2_Notas_07", "D7_M2_Est_2_Reps_07", "D7_M2_Est_2_Series_07", "D7_M2_Est_2_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, Gifs.est_14, R.string.Desc_est_14,
                "D7_M2_Est_2_Notas_14", "D7_M2_Est_2_Reps_14", "D7_M2_Est_2_Series_14", "D7_M2_Est_2_Peso_14");
        wordsList.add(word);

        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, Gifs.est_28, R.string.Desc_est_28,
                "D7_M2_Est_2_Notas_28", "D7_M2_Est_2_Reps_28", "D7_M2_Est_2_Series_28", "D7_M2_Est_2_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, Gifs.est_29, R.string.Desc_est_29,
                "D7_M2_Est_2_Notas_29", "D7_M2_Est_2_Reps_29", "D7_M2_Est_2_Series_29", "D7_M2_Est_2_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, Gifs.est_30, R.string.Desc_est_30,
                "D7_M2_Est_2_Notas_30", "D7_M2_Est_2_Reps_30", "D7_M2_Est_2_Series_30", "D7_M2_Est_2_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, Gifs.est_33, R.string.Desc_est_33,
                "D7_M2_Est_2_Notas_33", "D7_M2_Est_2_Reps_33", "D7_M2_Est_2_Series_33", "D7_M2_Est_2_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, Gifs.est_34, R.string.Desc_est_34,
                "D7_M2_Est_2_Notas_34", "D7_M2_Est_2_Reps_34", "D7_M2_Est_2_Series_34", "D7_M2_Est_2_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, Gifs.est_35, R.string.Desc_est_35,
                "D7_M2_Est_2_Notas_35", "D7_M2_Est_2_Reps_35", "D7_M2_Est_2_Series_35", "D7_M2_Est_2_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, Gifs.est_36, R.string.Desc_est_36,
                "D7_M2_Est_2_Notas_36", "D7_M2_Est_2_Reps_36", "D7_M2_Est_2_Series_36", "D7_M2_Est_2_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, Gifs.est_37, R.string.Desc_est_37,
                "D7_M2_Est_2_Notas_37", "D7_M2_Est_2_Reps_37", "D7_M2_Est_2_Series_37", "D7_M2_Est_2_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, Gifs.est_38, R.string.Desc_est_38,
                "D7_M2_Est_2_Notas_38", "D7_M2_Est_2_Reps_38", "D7_M2_Est_2_Series_38", "D7_M2_Est_2_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, Gifs.est_40, R.string.Desc_est_40,
                "D7_M2_Est_2_Notas_40", "D7_M2_Est_2_Reps_40", "D7_M2_Est_2_Series_40", "D7_M2_Est_2_Peso_40");
        wordsList.add(word);

        // Same pattern as the others; only the spacing between arguments differs.
        word = new Word(Videos.est_45, R.string.est_45,  R.string.musculo_2, Gifs.est_45, R.string.Desc_est_45,
                "D7_M2_Est_2_Notas_45", "D7_M2_Est_2_Reps_45", "D7_M2_Est_2_Series_45", "D7_M2_Est_2_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, Gifs.est_46, R.string.Desc_est_46,
                "D7_M2_Est_2_Notas_46", "D7_M2_Est_2_Reps_46", "D7_M2_Est_2_Series_46", "D7_M2_Est_2_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, Gifs.est_48, R.string.Desc_est_48,
                "D7_M2_Est_2_Notas_48", "D7_M2_Est_2_Reps_48", "D7_M2_Est_2_Series_48", "D7_M2_Est_2_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, Gifs.est_52, R.string.Desc_est_52,
                "D7_M2_Est_2_Notas_52", "D7_M2_Est_2_Reps_52", "D7_M2_Est_2_Series_52", "D7_M2_Est_2_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, Gifs.est_55, R.string.Desc_est_55,
                "D7_M2_Est_2_Notas_55", "D7_M2_Est_2_Reps_55", "D7_M2_Est_2_Series_55", "D7_M2_Est_2_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, Gifs.est_58, R.string.Desc_est_58,
                "D7_M2_Est_2_Notas_58", "D7_M2_Est_2_Reps_58", "D7_M2_Est_2_Series_58", "D7_M2_Est_2_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, Gifs.est_63, R.string.Desc_est_63,
                "D7_M2_Est_2_Notas_63", "D7_M2_Est_2_Reps_63", "D7_M2_Est_2_Series_63", "D7_M2_Est_2_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, Gifs.est_64, R.string.Desc_est_64,
                "D7_M2_Est_2_Notas_64", "D7_M2_Est_2_Reps_64", "D7_M2_Est_2_Series_64", "D7_M2_Est_2_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, Gifs.est_70, R.string.Desc_est_70,
                "D7_M2_Est_2_Notas_70", "D7_M2_Est_2_Reps_70", "D7_M2_Est_2_Series_70", "D7_M2_Est_2_Peso_70");
        wordsList.add(word);

        word = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, Gifs.est_71, R.string.Desc_est_71,
                "D7_M2_Est_2_Notas_71", "D7_M2_Est_2_Reps_71", "D7_M2_Est_2_Series_71", "D7_M2_Est_2_Peso_71");
        wordsList.add(word);

        word = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, Gifs.est_72, R.string.Desc_est_72,
                "D7_M2_Est_2_Notas_72", "D7_M2_Est_2_Reps_72", "D7_M2_Est_2_Series_72", "D7_M2_Est_2_Peso_72");
        wordsList.add(word);

        word = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, Gifs.est_73, R.string.Desc_est_73,
                "D7_M2_Est_2_Notas_73", "D7_M2_Est_2_Reps_73", "D7_M2_Est_2_Series_73", "D7_M2_Est_2_Peso_73");
        wordsList.add(word);

        word = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, Gifs.est_74, R.string.Desc_est_74,
                "D7_M2_Est_2_Notas_74", "D7_M2_Est_2_Reps_74", "D7_M2_Est_2_Series_74", "D7_M2_Est_2_Peso_74");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, Gifs.est_75, R.string.Desc_est_75,
                "D7_M2_Est_2_Notas_75", "D7_M2_Est_2_Reps_75", "D7_M2_Est_2_Series_75", "D7_M2_Est_2_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, Gifs.est_76, R.string.Desc_est_76,
                "D7_M2_Est_2_Notas_76", "D7_M2_Est_2_Reps_76", "D7_M2_Est_2_Series_76", "D7_M2_Est_2_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, Gifs.est_77, R.string.Desc_est_77,
                "D7_M2_Est_2_Notas_77", "D7_M2_Est_2_Reps_77", "D7_M2_Est_2_Series_77", "D7_M2_Est_2_Peso_77");
        wordsList.add(word);

        // Last entry, so its position 31 is the highest index itemClicked can receive.
        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, Gifs.est_78, R.string.Desc_est_78,
                "D7_M2_Est_2_Notas_78", "D7_M2_Est_2_Reps_78", "D7_M2_Est_2_Series_78", "D7_M2_Est_2_Peso_78");
        wordsList.add(word);

    }
    // MOSTRAR ANUNCIO
    private void mostrarAnuncioInt() {
        // Any one true flag among the three subscription IDs and the pro purchase ID is enough to
        // skip the ad. The flags are read fresh on every tap, so a change in preferences applies
        // to the next tap.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))
        {
            // Subscribers and buyers see no ads
        } else
        {
            // Null means no ad is ready: the first load has not finished or has failed, or a
            // reload after the last show is still pending, and the tap then shows nothing.
            if (mInterstitialAd != null) {
                // Shown against the hosting activity, which by now has just started WordActivity.
                mInterstitialAd.show(getActivity());
                // Cleared right after showing, so a second tap cannot show the same ad object
                // again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only the success callback is overridden, so a failed reload leaves
                            // the field null and later taps show no ad until a new view creation
                            // loads one.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Because it is set asynchronously, this ad is shown only on a
                                // later tap, never on the tap that started the load.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
