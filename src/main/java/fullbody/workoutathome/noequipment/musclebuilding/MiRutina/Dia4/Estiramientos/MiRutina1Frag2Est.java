/*
 * Shows a fixed list of stretching exercises in a single-column RecyclerView and, on a tap, copies
 * the chosen exercise's fields into the "spWords" preferences, opens WordActivity and may show an
 * interstitial ad. onCreateView starts the Mobile Ads SDK, begins loading the first interstitial
 * into mInterstitialAd, wires the adapter and click listener, and then fills wordsList.
 * itemClicked reads wordsList by the tapped position, so the order entries are added in is the
 * order positions map to. Ads are shown only when none of the three subscription flags and not the
 * pro purchase flag in "MyPrf2023_1" is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the adapter's ClickListener in onCreateView, so itemClicked is the only path
 * from a tap to WordActivity.
 */
public class MiRutina1Frag2Est extends Fragment implements RecyclerAdapter2.ClickListener {
    private RecyclerView mRecyclerView;
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * Rebuilt on each onCreateView; the positions passed to itemClicked index into this list.
     */
    private List<Word> wordsList;
    /**
     * Opened on "spWords"; itemClicked overwrites the same fixed keys on every tap, so only the
     * last selection is kept.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on each click rather than reused across taps.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Holds a ready ad or null; set by the load callbacks and cleared right after a show or a
     * failed load.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Calls getActivity(), so it only works while the fragment is attached; this file holds the
     * purchase and subscription booleans read below.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed and
     * can see ads.
     */
    public boolean getSubscribeItemValueFromPref(String itemKey) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemKey, false);
    }

    /**
     * Reads the same preferences file with the same false default as the subscription check; only
     * the key differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemKeyPro) {
        SharedPreferences pref1 = getPreferenceObject();
        return pref1.getBoolean(itemKeyPro, false);
    }
    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public MiRutina1Frag2Est() {
        // Required empty public constructor
    }

    /**
     * Order matters here: the ad load starts first, the adapter is attached to the list, and the
     * list is filled last by prepareWordsList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //                  Initialize the Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The listener is empty, so the interstitial load below starts without waiting for SDK
            // initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //                 Intersticial en el fragment
        AdRequest adRequest = new AdRequest.Builder().build();
        // The loaded ad is kept in mInterstitialAd and is cleared and reloaded after being shown,
        // so each created view can offer more than one interstitial.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stored for mostrarAnuncioInt, which shows it on the next tap.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Leaving the field null makes mostrarAnuncioInt skip the ad; this first load is
                // not retried on failure.
                mInterstitialAd = null;
            }

        });


        // Destination for the selected exercise's fields written in itemClicked.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list each time the view is created, so re-creating the view does not add the 32
        // entries twice.
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        // Allowed because item changes do not change the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Adds 32 entries; tapping position 0 selects est_03 and position 31 selects est_78.
        prepareWordsList();
        // Return the View
        return view;
    }

    // When an item has been cicked, add the selected fields to Shared Preferences and start WordActivity
    @Override
    public void itemClicked(View view,int position) {

        // Relies on the adapter passing a position within wordsList, that is 0 to 31.
        Word word = wordsList.get(position);
        int w = word.getWord();
        // Despite the key name "pos" below, this is the entry's part-of-speech value, not the list
        // position.
        int pos1 = word.getPartOfSpeech();
        String g = word.getGif();
        int t = word.getTexto();
        String n = word.getNotas();
        String v = word.getVideo();
        String r = word.getReps();
        String s = word.getSeries();
        String p = word.getPeso();
        // commit() writes synchronously, so all nine values are stored before WordActivity is
        // started below.
        mEditor = mSharedPreferences.edit();
        // The int keys hold resource IDs or values from the Word, and the string keys hold the
        // entry's strings, such as its per-exercise notes key.
        mEditor.putInt("word", w);
        mEditor.putInt("pos", pos1);
        mEditor.putString("gif", g);
        mEditor.putInt("texto", t);
        mEditor.putString("notas", n);
        mEditor.putString("video", v);
        mEditor.putString("reps", r);
        mEditor.putString("series", s);
        mEditor.putString("peso", p);
        mEditor.commit();
        // WordActivity gets no extras; the selection travels only through the "spWords"
        // preferences.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad attempt comes after the activity launch, so a missing or blocked ad never stops
        // navigation.
        mostrarAnuncioInt();
    }


    // Prepare the Words List
    private void prepareWordsList() {

        // Each entry pairs the video, name, muscle, gif and description of one exercise with four
        // key strings prefixed D4_M2_Est_2_ and suffixed with the exercise number, keeping notes,
        // reps, series and weight keys distinct per exercise.
        Word word = new Word(Videos.est_03, R.string.est_03,R.string.musculo_2,Gifs.est_03,R.string.Desc_est_03, "D4_M2_Est_2_Notas_03","D4_M2_Est_2_Reps_03","D4_M2_Est_2_Series_03","D4_M2_Est_2_Peso_03");
        wordsList.add(word);

        // The single word variable is reassigned for each entry; every add stores the new Word
        // just built.
        word = new Word(Videos.est_04, R.string.est_04,R.string.musculo_2,Gifs.est_04,R.string.Desc_est_04, "D4_M2_Est_2_Notas_04","D4_M2_Est_2_Reps_04","D4_M2_Est_2_Series_04","D4_M2_Est_2_Peso_04");
        wordsList.add(word);

        word = new Word(Videos.est_05, R.string.est_05,R.string.musculo_2,Gifs.est_05,R.string.Desc_est_05, "D4_M2_Est_2_Notas_05","D4_M2_Est_2_Reps_05","D4_M2_Est_2_Series_05","D4_M2_Est_2_Peso_05");
        wordsList.add(word);

        word = new Word(Videos.est_07, R.string.est_07,R.string.musculo_2,Gifs.est_07,R.string.Desc_est_07, "D4_M2_Est_2_Notas_07","D4_M2_Est_2_Reps_07","D4_M2_Est_2_Series_07","D4_M2_Est_2_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_14, R.string.est_14,R.string.musculo_2,Gifs.est_14,R.string.Desc_est_14, "D4_M2_Est_2_Notas_14","D4_M2_Est_2_Reps_14","D4_M2_Est_2_Series_14","D4_M2_Est_2_Peso_14");
        wordsList.add(word);

        word = new Word(Videos.est_28, R.string.est_28,R.string.musculo_2,Gifs.est_28,R.string.Desc_est_28, "D4_M2_Est_2_Notas_28","D4_M2_Est_2_Reps_28","D4_M2_Est_2_Series_28","D4_M2_Est_2_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29, R.string.est_29,R.string.musculo_2,Gifs.est_29,R.string.Desc_est_29, "D4_M2_Est_2_Notas_29","D4_M2_Est_2_Reps_29","D4_M2_Est_2_Series_29","D4_M2_Est_2_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30,R.string.musculo_2,Gifs.est_30,R.string.Desc_est_30, "D4_M2_Est_2_Notas_30","D4_M2_Est_2_Reps_30","D4_M2_Est_2_Series_30","D4_M2_Est_2_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_33, R.string.est_33,R.string.musculo_2,Gifs.est_33,R.string.Desc_est_33, "D4_M2_Est_2_Notas_33","D4_M2_Est_2_Reps_33","D4_M2_Est_2_Series_33","D4_M2_Est_2_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34, R.string.est_34,R.string.musculo_2,Gifs.est_34,R.string.Desc_est_34, "D4_M2_Est_2_Notas_34","D4_M2_Est_2_Reps_34","D4_M2_Est_2_Series_34","D4_M2_Est_2_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35, R.string.est_35,R.string.musculo_2,Gifs.est_35,R.string.Desc_est_35, "D4_M2_Est_2_Notas_35","D4_M2_Est_2_Reps_35","D4_M2_Est_2_Series_35","D4_M2_Est_2_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.est_36, R.string.est_36,R.string.musculo_2,Gifs.est_36,R.string.Desc_est_36, "D4_M2_Est_2_Notas_36","D4_M2_Est_2_Reps_36","D4_M2_Est_2_Series_36","D4_M2_Est_2_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37, R.string.est_37,R.string.musculo_2,Gifs.est_37,R.string.Desc_est_37, "D4_M2_Est_2_Notas_37","D4_M2_Est_2_Reps_37","D4_M2_Est_2_Series_37","D4_M2_Est_2_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38, R.string.est_38,R.string.musculo_2,Gifs.est_38,R.string.Desc_est_38, "D4_M2_Est_2_Notas_38","D4_M2_Est_2_Reps_38","D4_M2_Est_2_Series_38","D4_M2_Est_2_Peso_38");
        wordsList.add(word);

        // All entries share R.string.musculo_2, so only the exercise number changes between them.
        word = new Word(Videos.est_40, R.string.est_40,R.string.musculo_2,Gifs.est_40,R.string.Desc_est_40, "D4_M2_Est_2_Notas_40","D4_M2_Est_2_Reps_40","D4_M2_Est_2_Series_40","D4_M2_Est_2_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_45, R.string.est_45,R.string.musculo_2,Gifs.est_45,R.string.Desc_est_45, "D4_M2_Est_2_Notas_45","D4_M2_Est_2_Reps_45","D4_M2_Est_2_Series_45","D4_M2_Est_2_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.est_46, R.string.est_46,R.string.musculo_2,Gifs.est_46,R.string.Desc_est_46, "D4_M2_Est_2_Notas_46","D4_M2_Est_2_Reps_46","D4_M2_Est_2_Series_46","D4_M2_Est_2_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_48, R.string.est_48,R.string.musculo_2,Gifs.est_48,R.string.Desc_est_48, "D4_M2_Est_2_Notas_48","D4_M2_Est_2_Reps_48","D4_M2_Est_2_Series_48","D4_M2_Est_2_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.est_52, R.string.est_52,R.string.musculo_2,Gifs.est_52,R.string.Desc_est_52, "D4_M2_Est_2_Notas_52","D4_M2_Est_2_Reps_52","D4_M2_Est_2_Series_52","D4_M2_Est_2_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.est_55, R.string.est_55,R.string.musculo_2,Gifs.est_55,R.string.Desc_est_55, "D4_M2_Est_2_Notas_55","D4_M2_Est_2_Reps_55","D4_M2_Est_2_Series_55","D4_M2_Est_2_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58,R.string.musculo_2,Gifs.est_58,R.string.Desc_est_58, "D4_M2_Est_2_Notas_58","D4_M2_Est_2_Reps_58","D4_M2_Est_2_Series_58","D4_M2_Est_2_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_63, R.string.est_63,R.string.musculo_2,Gifs.est_63,R.string.Desc_est_63, "D4_M2_Est_2_Notas_63","D4_M2_Est_2_Reps_63","D4_M2_Est_2_Series_63","D4_M2_Est_2_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64,R.string.musculo_2,Gifs.est_64,R.string.Desc_est_64, "D4_M2_Est_2_Notas_64","D4_M2_Est_2_Reps_64","D4_M2_Est_2_Series_64","D4_M2_Est_2_Peso_64");
        wordsList.add(word);

        // Numbers 70 to 78 run consecutively, while earlier entries skip numbers such as 06 and
        // 39.
        word = new Word(Videos.est_70, R.string.est_70,R.string.musculo_2,Gifs.est_70,R.string.Desc_est_70, "D4_M2_Est_2_Notas_70","D4_M2_Est_2_Reps_70","D4_M2_Est_2_Series_70","D4_M2_Est_2_Peso_70");
        wordsList.add(word);

        word = new Word(Videos.est_71, R.string.est_71,R.string.musculo_2,Gifs.est_71,R.string.Desc_est_71, "D4_M2_Est_2_Notas_71","D4_M2_Est_2_Reps_71","D4_M2_Est_2_Series_71","D4_M2_Est_2_Peso_71");
        wordsList.add(word);

        word = new Word(Videos.est_72, R.string.est_72,R.string.musculo_2,Gifs.est_72,R.string.Desc_est_72, "D4_M2_Est_2_Notas_72","D4_M2_Est_2_Reps_72","D4_M2_Est_2_Series_72","D4_M2_Est_2_Peso_72");
        wordsList.add(word);

        word = new Word(Videos.est_73, R.string.est_73,R.string.musculo_2,Gifs.est_73,R.string.Desc_est_73, "D4_M2_Est_2_Notas_73","D4_M2_Est_2_Reps_73","D4_M2_Est_2_Series_73","D4_M2_Est_2_Peso_73");
        wordsList.add(word);

        word = new Word(Videos.est_74, R.string.est_74,R.string.musculo_2,Gifs.est_74,R.string.Desc_est_74, "D4_M2_Est_2_Notas_74","D4_M2_Est_2_Reps_74","D4_M2_Est_2_Series_74","D4_M2_Est_2_Peso_74");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75,R.string.musculo_2,Gifs.est_75,R.string.Desc_est_75, "D4_M2_Est_2_Notas_75","D4_M2_Est_2_Reps_75","D4_M2_Est_2_Series_75","D4_M2_Est_2_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.est_76, R.string.est_76,R.string.musculo_2,Gifs.est_76,R.string.Desc_est_76, "D4_M2_Est_2_Notas_76","D4_M2_Est_2_Reps_76","D4_M2_Est_2_Series_76","D4_M2_Est_2_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.est_77, R.string.est_77,R.string.musculo_2,Gifs.est_77,R.string.Desc_est_77, "D4_M2_Est_2_Notas_77","D4_M2_Est_2_Reps_77","D4_M2_Est_2_Series_77","D4_M2_Est_2_Peso_77");
        wordsList.add(word);

        // Last entry, added at position 31; adding a new entry here gives it position 32 with no
        // other change needed.
        word = new Word(Videos.est_78, R.string.est_78,R.string.musculo_2,Gifs.est_78,R.string.Desc_est_78, "D4_M2_Est_2_Notas_78","D4_M2_Est_2_Reps_78","D4_M2_Est_2_Series_78","D4_M2_Est_2_Peso_78");
        wordsList.add(word);

    }
    /**
     * Shows a loaded interstitial to non-paying users and starts loading the next one. For
     * example, if only the yearly flag is true, the first condition is false and no ad is shown.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            // Checked only after all three subscription flags are false; a pro purchase alone also
            // suppresses the ad.
            if (!getPurchaseItemValueFromPref(SubsActivity.proId)) {
                // If the ad is still loading or failed to load, the tap passes silently and
                // nothing is queued for later.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    // Cleared right away so a second tap before the reload finishes cannot show
                    // the same ad object again.
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                // Only success is handled here; if this reload fails the field
                                // stays null and no ad appears until the view is created again.
                                @Override
                                public void onAdLoaded(InterstitialAd ad) {
                                    // Ready for the next tap in this fragment.
                                    mInterstitialAd = ad;
                                }
                            });
                }
            }
        }
    }
}
