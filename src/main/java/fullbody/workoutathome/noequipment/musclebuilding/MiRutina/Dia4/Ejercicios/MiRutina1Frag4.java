/*
 * Shows a one-column list of exercises and, when one is tapped, saves its details and opens a
 * detail screen, sometimes followed by a full-screen ad. onCreateView sets up the list and
 * preference store, fills wordsList through prepareWordsList, and starts loading an interstitial
 * ad into mInterstitialAd. A tap arrives in itemClicked, which copies that entry's fields into the
 * "spWords" preferences, starts WordActivity, then calls mostrarAnuncioInt. That method shows the
 * ad only when none of the four purchase or subscription flags in "MyPrf2023_1" is true, then
 * clears the ad and requests another. itemClicked depends on onCreateView having run first,
 * because it uses wordsList and mSharedPreferences, which are only set there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Ejercicios;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps from RecyclerAdapter4 through its ClickListener interface, which is why
 * itemClicked is public and takes an adapter position.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {

    /**
     * Holds the exercises in display order, so an adapter position passed to itemClicked indexes
     * straight into it. This same list object is given to the adapter before it is filled.
     */
    private List<Word> wordsList;
    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * Opened on the "spWords" file, and used only to hand the tapped exercise's fields to the next
     * screen.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on each tap, so no edits carry over from an earlier one.
     */
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    /**
     * Null until a load succeeds, after a load fails, and right after an ad is shown.
     * mostrarAnuncioInt checks for null before using it.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens "MyPrf2023_1" with mode 0, the value of Context.MODE_PRIVATE. getActivity() is
     * dereferenced directly, so this works only while the fragment is attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never stored reads as false, so a user with no saved flag is treated as not
     * subscribed and can be shown ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Does the same lookup in the same file as getSubscribeItemValueFromPref. The two names only
     * separate purchase keys from subscription keys at the call site.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Builds the view each time the fragment's view is created. Each run makes a new list and a
     * new adapter, so entries from an earlier view are not kept.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The empty completion listener means nothing waits for initialization, and the ad load
        // below is requested straight away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs. Any tap
        // before then shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Reset on failure so mostrarAnuncioInt skips showing. This first load
                        // requests no other ad after a failure; a new request is made only after
                        // an ad has been shown.
                        mInterstitialAd = null;
                    }
                });

        // MODE_PRIVATE keeps the file readable only by this app, and WordActivity is started right
        // after values are written here.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty, and prepareWordsList fills it
        // further down.
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        // Routes the adapter's row clicks to itemClicked on this fragment.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single vertical column, one exercise per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter, and no notify call is made on the adapter after the list is
        // filled.
        prepareWordsList();

        return v;
    }

    @Override
    public void itemClicked(View view, int position) {

        Word datos = wordsList.get(position);

        final int word = datos.getWord();
        final int pos = datos.getPartOfSpeech();
        final String gif = datos.getGif();
        final int textoId = datos.getTexto();
        final String notas = datos.getNotas();
        final String video = datos.getVideo();
        final String reps = datos.getReps();
        final String series = datos.getSeries();
        final String peso = datos.getPeso();
        // Every key is rewritten on each tap, so the file holds only the most recently tapped
        // exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", textoId);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);

        // commit writes synchronously, so the values are stored before startActivity is called on
        // the next line.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));

        // The ad check runs after the detail screen has been launched, so any ad appears over that
        // new screen.
        mostrarAnuncioInt();

    }

    /**
     * Adds 42 entries with musculo_6 as the muscle group. Their key strings use the D4_M6 prefix
     * with suffixes 15 through 56, increasing by one per entry in list order. The list is not
     * cleared first, so calling this twice on the same list would add every entry again.
     */
    private void prepareWordsList() {

        // Example of the pattern that each later line repeats: this first entry gets suffix _15 on
        // all four of its key strings. The entry at position 41 gets _56.
        Word word = new Word(Videos.z01, R.string.z01, R.string.musculo_6, Gifs.z01, R.string.Desc_z01, "D4_M6_Notas_15", "D4_M6_Reps_15", "D4_M6_Series_15", "D4_M6_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.z07, R.string.z07, R.string.musculo_6, Gifs.z07, R.string.Desc_z07, "D4_M6_Notas_16", "D4_M6_Reps_16", "D4_M6_Series_16", "D4_M6_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_6, Gifs.z15, R.string.Desc_z15, "D4_M6_Notas_17", "D4_M6_Reps_17", "D4_M6_Series_17", "D4_M6_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.z19, R.string.z19, R.string.musculo_6, Gifs.z19, R.string.Desc_z19, "D4_M6_Notas_18", "D4_M6_Reps_18", "D4_M6_Series_18", "D4_M6_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.z22, R.string.z22, R.string.musculo_6, Gifs.z22, R.string.Desc_z22, "D4_M6_Notas_19", "D4_M6_Reps_19", "D4_M6_Series_19", "D4_M6_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.z32, R.string.z32, R.string.musculo_6, Gifs.z32, R.string.Desc_z32, "D4_M6_Notas_20", "D4_M6_Reps_20", "D4_M6_Series_20", "D4_M6_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_6, Gifs.z34, R.string.Desc_z34, "D4_M6_Notas_21", "D4_M6_Reps_21", "D4_M6_Series_21", "D4_M6_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.z41, R.string.z41, R.string.musculo_6, Gifs.z41, R.string.Desc_z41, "D4_M6_Notas_22", "D4_M6_Reps_22", "D4_M6_Series_22", "D4_M6_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.z42, R.string.z42, R.string.musculo_6, Gifs.z42, R.string.Desc_z42, "D4_M6_Notas_23", "D4_M6_Reps_23", "D4_M6_Series_23", "D4_M6_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.z43, R.string.z43, R.string.musculo_6, Gifs.z43, R.string.Desc_z43, "D4_M6_Notas_24", "D4_M6_Reps_24", "D4_M6_Series_24", "D4_M6_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.z44, R.string.z44, R.string.musculo_6, Gifs.z44, R.string.Desc_z44, "D4_M6_Notas_25", "D4_M6_Reps_25", "D4_M6_Series_25", "D4_M6_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z48, R.string.z48, R.string.musculo_6, Gifs.z48, R.string.Desc_z48, "D4_M6_Notas_26", "D4_M6_Reps_26", "D4_M6_Series_26", "D4_M6_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z49, R.string.z49, R.string.musculo_6, Gifs.z49, R.string.Desc_z49, "D4_M6_Notas_27", "D4_M6_Reps_27", "D4_M6_Series_27", "D4_M6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z52, R.string.z52, R.string.musculo_6, Gifs.z52, R.string.Desc_z52, "D4_M6_Notas_28", "D4_M6_Reps_28", "D4_M6_Series_28", "D4_M6_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z53, R.string.z53, R.string.musculo_6, Gifs.z53, R.string.Desc_z53, "D4_M6_Notas_29", "D4_M6_Reps_29", "D4_M6_Series_29", "D4_M6_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z54, R.string.z54, R.string.musculo_6, Gifs.z54, R.string.Desc_z54, "D4_M6_Notas_30", "D4_M6_Reps_30", "D4_M6_Series_30", "D4_M6_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_6, Gifs.z56, R.string.Desc_z56, "D4_M6_Notas_31", "D4_M6_Reps_31", "D4_M6_Series_31", "D4_M6_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z57, R.string.z57, R.string.musculo_6, Gifs.z57, R.string.Desc_z57, "D4_M6_Notas_32", "D4_M6_Reps_32", "D4_M6_Series_32", "D4_M6_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_6, Gifs.z59, R.string.Desc_z59, "D4_M6_Notas_33", "D4_M6_Reps_33", "D4_M6_Series_33", "D4_M6_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z60, R.string.z60, R.string.musculo_6, Gifs.z60, R.string.Desc_z60, "D4_M6_Notas_34", "D4_M6_Reps_34", "D4_M6_Series_34", "D4_M6_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z61, R.string.z61, R.string.musculo_6, Gifs.z61, R.string.Desc_z61, "D4_M6_Notas_35", "D4_M6_Reps_35", "D4_M6_Series_35", "D4_M6_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z63, R.string.z63, R.string.musculo_6, Gifs.z63, R.string.Desc_z63, "D4_M6_Notas_36", "D4_M6_Reps_36", "D4_M6_Series_36", "D4_M6_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z64, R.string.z64, R.string.musculo_6, Gifs.z64, R.string.Desc_z64, "D4_M6_Notas_37", "D4_M6_Reps_37", "D4_M6_Series_37", "D4_M6_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z73, R.string.z73, R.string.musculo_6, Gifs.z73, R.string.Desc_z73, "D4_M6_Notas_38", "D4_M6_Reps_38", "D4_M6_Series_38", "D4_M6_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_6, Gifs.z75, R.string.Desc_z75, "D4_M6_Notas_39", "D4_M6_Reps_39", "D4_M6_Series_39", "D4_M6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z79, R.string.z79, R.string.musculo_6, Gifs.z79, R.string.Desc_z79, "D4_M6_Notas_40", "D4_M6_Reps_40", "D4_M6_Series_40", "D4_M6_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z83, R.string.z83, R.string.musculo_6, Gifs.z83, R.string.Desc_z83, "D4_M6_Notas_41", "D4_M6_Reps_41", "D4_M6_Series_41", "D4_M6_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z92, R.string.z92, R.string.musculo_6, Gifs.z92, R.string.Desc_z92, "D4_M6_Notas_42", "D4_M6_Reps_42", "D4_M6_Series_42", "D4_M6_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z93, R.string.z93, R.string.musculo_6, Gifs.z93, R.string.Desc_z93, "D4_M6_Notas_43", "D4_M6_Reps_43", "D4_M6_Series_43", "D4_M6_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z94, R.string.z94, R.string.musculo_6, Gifs.z94, R.string.Desc_z94, "D4_M6_Notas_44", "D4_M6_Reps_44", "D4_M6_Series_44", "D4_M6_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z95, R.string.z95, R.string.musculo_6, Gifs.z95, R.string.Desc_z95, "D4_M6_Notas_45", "D4_M6_Reps_45", "D4_M6_Series_45", "D4_M6_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z96, R.string.z96, R.string.musculo_6, Gifs.z96, R.string.Desc_z96, "D4_M6_Notas_46", "D4_M6_Reps_46", "D4_M6_Series_46", "D4_M6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z97, R.string.z97, R.string.musculo_6, Gifs.z97, R.string.Desc_z97, "D4_M6_Notas_47", "D4_M6_Reps_47", "D4_M6_Series_47", "D4_M6_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z98, R.string.z98, R.string.musculo_6, Gifs.z98, R.string.Desc_z98, "D4_M6_Notas_48", "D4_M6_Reps_48", "D4_M6_Series_48", "D4_M6_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z99, R.string.z99, R.string.musculo_6, Gifs.z99, R.string.Desc_z99, "D4_M6_Notas_49", "D4_M6_Reps_49", "D4_M6_Series_49", "D4_M6_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z100, R.string.z100, R.string.musculo_6, Gifs.z100, R.string.Desc_z100, "D4_M6_Notas_50", "D4_M6_Reps_50", "D4_M6_Series_50", "D4_M6_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z101, R.string.z101, R.string.musculo_6, Gifs.z101, R.string.Desc_z101, "D4_M6_Notas_51", "D4_M6_Reps_51", "D4_M6_Series_51", "D4_M6_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z102, R.string.z102, R.string.musculo_6, Gifs.z102, R.string.Desc_z102, "D4_M6_Notas_52", "D4_M6_Reps_52", "D4_M6_Series_52", "D4_M6_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z103, R.string.z103, R.string.musculo_6, Gifs.z103, R.string.Desc_z103, "D4_M6_Notas_53", "D4_M6_Reps_53", "D4_M6_Series_53", "D4_M6_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z104, R.string.z104, R.string.musculo_6, Gifs.z104, R.string.Desc_z104, "D4_M6_Notas_54", "D4_M6_Reps_54", "D4_M6_Series_54", "D4_M6_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_6, Gifs.z105, R.string.Desc_z105, "D4_M6_Notas_55", "D4_M6_Reps_55", "D4_M6_Series_55", "D4_M6_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.z106, R.string.z106, R.string.musculo_6, Gifs.z106, R.string.Desc_z106, "D4_M6_Notas_56", "D4_M6_Reps_56", "D4_M6_Series_56", "D4_M6_Peso_56");
        wordsList.add(word);

    }

    /**
     * Needs all four checks to be false before anything is shown. If any one subscription or
     * purchase flag is true, no ad is shown and no new load is requested.
     */
    private void mostrarAnuncioInt() {

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                // The loaded ad is cleared after being shown and a new one is requested here, so
                // later taps get a new instance.
                mInterstitialAd.show(getActivity());
                // Cleared right after show so a second tap cannot show the same ad object again
                // before the new load finishes.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // Replaces the field from the load callback, so the next
                                // qualifying tap in mostrarAnuncioInt shows this newly loaded ad.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }
}
