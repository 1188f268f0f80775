/*
 * Shows a fixed list of stretching exercises in a one-column RecyclerView. Tapping an exercise
 * writes its fields into the "spWords" preferences, opens WordActivity and may then show an
 * interstitial ad. onCreateView starts Mobile Ads, begins loading an interstitial, wires the
 * adapter and this fragment as its click listener, and fills wordsList. Whether the ad is shown
 * depends on four subscription and purchase flags read from the "MyPrf2023_1" preferences. The
 * interstitial field is shared by the load callbacks and the click path: a load fills it, and
 * showing the ad clears it and requests another.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

public class MiRutina1Frag2Est extends Fragment implements RecyclerAdapter2.ClickListener {

    /**
     * Adapter built over wordsList; positions it reports back through itemClicked are used as
     * indices into that list.
     */
    RecyclerAdapter2 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    /**
     * The "spWords" preferences, used to hand the tapped exercise's fields to the next screen.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every tap rather than reused.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Holds a loaded interstitial or null. It is null before the first load finishes, after a
     * failed load and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Subscription and purchase flags live in a separate preferences file from the "spWords" data
     * written on tap.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored reads as false, so a user with no stored flags counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref. The two differ only in which keys the caller
     * passes.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the ad load below is issued straight away without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously. Until one of the callbacks below runs, mInterstitialAd stays null
        // and a tap shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the field on failure keeps a stale ad from being shown later.
                mInterstitialAd = null;
            }
        });

        // Kept in a field so that itemClicked can write the selected exercise without looking the
        // file up again.
        mSharedPreferences = getActivity().getSharedPreferences("spWords",
                Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        // The list is still empty here. prepareWordsList fills it at the end of onCreateView, with
        // no notify call on the adapter.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);

        //Setear escuchador
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs once per view creation. wordsList is a new empty list each time, so entries are not
        // duplicated when the view is recreated.
        prepareWordsList();

        return view;
    }


    @Override
    public void itemClicked(View view, int position) {
        // position indexes wordsList directly. It follows the insertion order in prepareWordsList,
        // so position 0 is the est_03 entry.
        Word currentWord = wordsList.get(position);

        int word = currentWord.getWord();
        int pos = currentWord.getPartOfSpeech();
        String gif = currentWord.getGif();
        int texto = currentWord.getTexto();

        String notas = currentWord.getNotas();
        String video = currentWord.getVideo();
        String reps = currentWord.getReps();
        String series = currentWord.getSeries();
        String peso = currentWord.getPeso();

        // Every field of the tapped exercise overwrites the same keys, so only the most recent
        // selection is kept.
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
        // commit writes synchronously, so the values are stored before the activity started on the
        // next line can read them.
        mEditor.commit();

        // The activity is started before the ad check, so a tap always opens the exercise whether
        // or not an ad follows.
        startActivity(new Intent(getContext(), WordActivity.class));
        mostrarAnuncioInt();


    }


    /**
     * Builds 32 entries in display order. Each one pairs a video, name string, gif and description
     * whose suffix shares the same number, for example est_03, with the muscle string musculo_2.
     * Each also takes four strings following the pattern D1_M2_Est_2_<field>_<NN>, where NN
     * repeats that number. To add an exercise, append another Word built the same way. Its
     * position is wherever it is inserted in this sequence.
     */
    private void prepareWordsList() {

        // The exercise numbers used are not contiguous: 03, 04, 05, 07, 14 and so on, up to 78.
        Word word5 = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, Gifs.est_03, R.string.Desc_est_03,
                "D1_M2_Est_2_Notas_03", "D1_M2_Est_2_Reps_03", "D1_M2_Est_2_Series_03", "D1_M2_Est_2_Peso_03");
        wordsList.add(word5);

        Word word10 = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, Gifs.est_04, R.string.Desc_est_04,
                "D1_M2_Est_2_Notas_04", "D1_M2_Est_2_Reps_04", "D1_M2_Est_2_Series_04", "D1_M2_Est_2_Peso_04");
        wordsList.add(word10);

        Word word11 = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, Gifs.est_05, R.string.Desc_est_05,
                "D1_M2_Est_2_Notas_05", "D1_M2_Est_2_Reps_05", "D1_M2_Est_2_Series_05", "D1_M2_Est_2_Peso_05");
        wordsList.add(word11);

        Word word12 = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, Gifs.est_07, R.string.Desc_est_07,
                "D1_M2_Est_2_Notas_07", "D1_M2_Est_2_Reps_07", "D1_M2_Est_2_Series_07", "D1_M2_Est_2_Peso_07");
        wordsList.add(word12);

        Word word13 = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, Gifs.est_14, R.string.Desc_est_14,
                "D1_M2_Est_2_Notas_14", "D1_M2_Est_2_Reps_14", "D1_M2_Est_2_Series_14", "D1_M2_Est_2_Peso_14");
        wordsList.add(word13);

        Word word14 = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, Gifs.est_28, R.string.Desc_est_28,
                "D1_M2_Est_2_Notas_28", "D1_M2_Est_2_Reps_28", "D1_M2_Est_2_Series_28", "D1_M2_Est_2_Peso_28");
        wordsList.add(word14);

        Word word15 = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, Gifs.est_29, R.string.Desc_est_29,
                "D1_M2_Est_2_Notas_29", "D1_M2_Est_2_Reps_29", "D1_M2_Est_2_Series_29", "D1_M2_Est_2_Peso_29");
        wordsList.add(word15);

        Word word16 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, Gifs.est_30, R.string.Desc_est_30,
                "D1_M2_Est_2_Notas_30", "D1_M2_Est_2_Reps_30", "D1_M2_Est_2_Series_30", "D1_M2_Est_2_Peso_30");
        wordsList.add(word16);

        Word word17 = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, Gifs.est_33, R.string.Desc_est_33,
                "D1_M2_Est_2_Notas_33", "D1_M2_Est_2_Reps_33", "D1_M2_Est_2_Series_33", "D1_M2_Est_2_Peso_33");
        wordsList.add(word17);

        Word word18 = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, Gifs.est_34, R.string.Desc_est_34,
                "D1_M2_Est_2_Notas_34", "D1_M2_Est_2_Reps_34", "D1_M2_Est_2_Series_34", "D1_M2_Est_2_Peso_34");
        wordsList.add(word18);

        Word word19 = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, Gifs.est_35, R.string.Desc_est_35,
                "D1_M2_Est_2_Notas_35", "D1_M2_Est_2_Reps_35", "D1_M2_Est_2_Series_35", "D1_M2_Est_2_Peso_35");
        wordsList.add(word19);

        Word word20 = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, Gifs.est_36, R.string.Desc_est_36,
                "D1_M2_Est_2_Notas_36", "D1_M2_Est_2_Reps_36", "D1_M2_Est_2_Series_36", "D1_M2_Est_2_Peso_36");
        wordsList.add(word20);

        Word word21 = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, Gifs.est_37, R.string.Desc_est_37,
                "D1_M2_Est_2_Notas_37", "D1_M2_Est_2_Reps_37", "D1_M2_Est_2_Series_37", "D1_M2_Est_2_Peso_37");
        wordsList.add(word21);

        Word word22 = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, Gifs.est_38, R.string.Desc_est_38,
                "D1_M2_Est_2_Notas_38", "D1_M2_Est_2_Reps_38", "D1_M2_Est_2_Series_38", "D1_M2_Est_2_Peso_38");
        wordsList.add(word22);

        Word word23 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, Gifs.est_40, R.string.Desc_est_40,
                "D1_M2_Est_2_Notas_40", "D1_M2_Est_2_Reps_40", "D1_M2_Est_2_Series_40", "D1_M2_Est_2_Peso_40");
        wordsList.add(word23);

        Word word24 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_2, Gifs.est_45, R.string.Desc_est_45,
                "D1_M2_Est_2_Notas_45", "D1_M2_Est_2_Reps_45", "D1_M2_Est_2_Series_45", "D1_M2_Est_2_Peso_45");
        wordsList.add(word24);

        Word word25 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, Gifs.est_46, R.string.Desc_est_46,
                "D1_M2_Est_2_Notas_46", "D1_M2_Est_2_Reps_46", "D1_M2_Est_2_Series_46", "D1_M2_Est_2_Peso_46");
        wordsList.add(word25);

        Word word26 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, Gifs.est_48, R.string.Desc_est_48,
                "D1_M2_Est_2_Notas_48", "D1_M2_Est_2_Reps_48", "D1_M2_Est_2_Series_48", "D1_M2_Est_2_Peso_48");
        wordsList.add(word26);

        Word word27 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, Gifs.est_52, R.string.Desc_est_52,
                "D1_M2_Est_2_Notas_52", "D1_M2_Est_2_Reps_52", "D1_M2_Est_2_Series_52", "D1_M2_Est_2_Peso_52");
        wordsList.add(word27);

        Word word28 = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, Gifs.est_55, R.string.Desc_est_55,
                "D1_M2_Est_2_Notas_55", "D1_M2_Est_2_Reps_55", "D1_M2_Est_2_Series_55", "D1_M2_Est_2_Peso_55");
        wordsList.add(word28);

        Word word29 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, Gifs.est_58, R.string.Desc_est_58,
                "D1_M2_Est_2_Notas_58", "D1_M2_Est_2_Reps_58", "D1_M2_Est_2_Series_58", "D1_M2_Est_2_Peso_58");
        wordsList.add(word29);

        // From here to the end the numbers run 63, 64, then 70 to 78 in steps of one, keeping the
        // strings, gifs and videos aligned by number.
        Word word30 = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, Gifs.est_63, R.string.Desc_est_63,
                "D1_M2_Est_2_Notas_63", "D1_M2_Est_2_Reps_63", "D1_M2_Est_2_Series_63", "D1_M2_Est_2_Peso_63");
        wordsList.add(word30);

        Word word31 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, Gifs.est_64, R.string.Desc_est_64,
                "D1_M2_Est_2_Notas_64", "D1_M2_Est_2_Reps_64", "D1_M2_Est_2_Series_64", "D1_M2_Est_2_Peso_64");
        wordsList.add(word31);

        Word word32 = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, Gifs.est_70, R.string.Desc_est_70,
                "D1_M2_Est_2_Notas_70", "D1_M2_Est_2_Reps_70", "D1_M2_Est_2_Series_70", "D1_M2_Est_2_Peso_70");
        wordsList.add(word32);

        Word word33 = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, Gifs.est_71, R.string.Desc_est_71,
                "D1_M2_Est_2_Notas_71", "D1_M2_Est_2_Reps_71", "D1_M2_Est_2_Series_71", "D1_M2_Est_2_Peso_71");
        wordsList.add(word33);

        Word word34 = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, Gifs.est_72, R.string.Desc_est_72,
                "D1_M2_Est_2_Notas_72", "D1_M2_Est_2_Reps_72", "D1_M2_Est_2_Series_72", "D1_M2_Est_2_Peso_72");
        wordsList.add(word34);

        Word word35 = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, Gifs.est_73, R.string.Desc_est_73,
                "D1_M2_Est_2_Notas_73", "D1_M2_Est_2_Reps_73", "D1_M2_Est_2_Series_73", "D1_M2_Est_2_Peso_73");
        wordsList.add(word35);

        Word word36 = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, Gifs.est_74, R.string.Desc_est_74,
                "D1_M2_Est_2_Notas_74", "D1_M2_Est_2_Reps_74", "D1_M2_Est_2_Series_74", "D1_M2_Est_2_Peso_74");
        wordsList.add(word36);

        Word word37 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, Gifs.est_75, R.string.Desc_est_75,
                "D1_M2_Est_2_Notas_75", "D1_M2_Est_2_Reps_75", "D1_M2_Est_2_Series_75", "D1_M2_Est_2_Peso_75");
        wordsList.add(word37);

        Word word38 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, Gifs.est_76, R.string.Desc_est_76,
                "D1_M2_Est_2_Notas_76", "D1_M2_Est_2_Reps_76", "D1_M2_Est_2_Series_76", "D1_M2_Est_2_Peso_76");
        wordsList.add(word38);

        Word word39 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, Gifs.est_77, R.string.Desc_est_77,
                "D1_M2_Est_2_Notas_77", "D1_M2_Est_2_Reps_77", "D1_M2_Est_2_Series_77", "D1_M2_Est_2_Peso_77");
        wordsList.add(word39);

        // The last entry added, so it sits at position 31 of the list.
        Word word40 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, Gifs.est_78, R.string.Desc_est_78,
                "D1_M2_Est_2_Notas_78", "D1_M2_Est_2_Reps_78", "D1_M2_Est_2_Series_78", "D1_M2_Est_2_Peso_78");
        wordsList.add(word40);

    }

    /**
     * Called after every tap. It shows an ad only for users without any of the four paid flags,
     * and only when an ad has already finished loading.
     */
    private void mostrarAnuncioInt() {

        // All four flags must be false. For example, with the monthly flag true the whole block is
        // skipped, and no ad is shown or loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // When no ad is loaded this branch is skipped entirely, so no new load is requested
            // here either. The field then changes only when an earlier load finishes.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so the same ad object is never shown twice. Until the
                // new load completes, taps show no ad.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled. If this load fails, mInterstitialAd stays
                            // null and no further load starts from this path.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }
}
