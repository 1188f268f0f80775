/*
 * Shows a fixed list of seven exercises in a single-column RecyclerView and handles taps on them.
 * onCreateView starts the ad SDK, begins loading an interstitial, wires the adapter to wordsList
 * and then fills that list through prepareWordsList. A tap copies the chosen Word's fields into
 * the "spWords" preferences, commits them, starts WordActivity and then calls mostrarAnuncioInt.
 * That method shows the loaded interstitial only when none of four subscription or purchase flags
 * in "MyPrf2023_1" is set, then clears it and requests another.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the adapter through setListener, so the adapter's taps arrive in
 * itemClicked with a position that indexes wordsList.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {
    RecyclerAdapter2 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown;
     * mostrarAnuncioInt checks for null before showing.
     */
    private InterstitialAd mInterstitialAd;

    //prefs de suscripcion//////////////////
    private SharedPreferences getPreferenceObject() {
        // Reads through the host activity, so the fragment must be attached when this runs; mode 0
        // is private access.
        SharedPreferences sp = getActivity().getSharedPreferences("MyPrf2023_1", 0);
        return sp;
    }
    /**
     * A key that was never stored reads as false, so a user with no saved flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscriptionId) {
        return getPreferenceObject().getBoolean(subscriptionId, false);
    }
    //Purchase
    public boolean getPurchaseItemValueFromPref(String itemSku) {
        return getPreferenceObject().getBoolean(itemSku, false);
    }

    /**
     * Builds the list before the view is returned, so the first layout pass has the entries.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        MobileAds.initialize(
                getContext(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                }
        );
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so a tap that comes before onAdLoaded finds mInterstitialAd
        // still null and shows no ad.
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
                        mInterstitialAd = null;
                    }
                });
        // The store that itemClicked writes the tapped exercise into.
        mSharedPreferences = this.getActivity().getSharedPreferences("spWords",Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Fills the same list object the adapter was built with, after the adapter is attached.
        prepareWordsList();

        return view;
    }


    @Override
    public void itemClicked(View view, int position) {
        // The position must be a valid index, 0 to 6 for the seven entries added in
        // prepareWordsList.
        Word word = wordsList.get(position);
        int id = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String imagen = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each tap overwrites the same nine keys, so only the last tapped exercise is kept; commit
        // writes synchronously, so the values are stored before WordActivity is started.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", id);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", imagen);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        mEditor.commit();
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // Runs after startActivity, so the subscription check and ad happen on top of the newly
        // launched screen.
        mostrarAnuncioInt();

    }
    private void prepareWordsList() {
        // Entries are added in display order, which fixes their tap positions. All seven use
        // R.string.musculo_2, and the four trailing keys follow the form D6_M2_<field>_NN with NN
        // running from 32 for the first entry to 38 for the seventh.
        Word word = new Word(Videos.z18, R.string.z18, R.string.musculo_2, Gifs.z18, R.string.Desc_z18, "D6_M2_Notas_32", "D6_M2_Reps_32", "D6_M2_Series_32", "D6_M2_Peso_32");
        wordsList.add(word);

        Word word2 = new Word(Videos.z34, R.string.z34, R.string.musculo_2, Gifs.z34, R.string.Desc_z34, "D6_M2_Notas_33", "D6_M2_Reps_33", "D6_M2_Series_33", "D6_M2_Peso_33");
        wordsList.add(word2);

        Word word3 = new Word(Videos.z56, R.string.z56, R.string.musculo_2, Gifs.z56, R.string.Desc_z56, "D6_M2_Notas_34", "D6_M2_Reps_34", "D6_M2_Series_34", "D6_M2_Peso_34");
        wordsList.add(word3);

        Word word4 = new Word(Videos.z59, R.string.z59, R.string.musculo_2, Gifs.z59, R.string.Desc_z59, "D6_M2_Notas_35", "D6_M2_Reps_35", "D6_M2_Series_35", "D6_M2_Peso_35");
        wordsList.add(word4);

        Word word5 = new Word(Videos.z86, R.string.z86, R.string.musculo_2, Gifs.z86, R.string.Desc_z86, "D6_M2_Notas_36", "D6_M2_Reps_36", "D6_M2_Series_36", "D6_M2_Peso_36");
        wordsList.add(word5);

        Word word6 = new Word(Videos.z100, R.string.z100, R.string.musculo_2, Gifs.z100, R.string.Desc_z100, "D6_M2_Notas_37", "D6_M2_Reps_37", "D6_M2_Series_37", "D6_M2_Peso_37");
        wordsList.add(word6);

        Word word7 = new Word(Videos.z101, R.string.z101, R.string.musculo_2, Gifs.z101, R.string.Desc_z101, "D6_M2_Notas_38", "D6_M2_Reps_38", "D6_M2_Series_38", "D6_M2_Peso_38");
        wordsList.add(word7);
    }

    private void mostrarAnuncioInt() {
        // The four flags are all read from "MyPrf2023_1"; the three subscriptions and the one-time
        // purchase use ids held by SubsActivity.
        boolean monthlySubscribe = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean biyearlySubscribe = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean yearlySubscribe = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean proSubscribe = getPurchaseItemValueFromPref(SubsActivity.proId);
        // The nesting means an ad can appear only when all four flags are false; with monthly
        // true, for example, nothing below runs.
        if (!monthlySubscribe) {
            if (!biyearlySubscribe) {
                if (!yearlySubscribe) {
                    if (!proSubscribe) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity());
                            // Cleared at once so that a second tap before the next load finishes
                            // finds null and skips the ad, rather than showing the same one again.
                            mInterstitialAd = null;
                            // An interstitial shows only once, so the next one is loaded for the next tap.
                            InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                                    new InterstitialAdLoadCallback() {
                                        // Only success is handled here, so after a failed reload
                                        // the field stays null and taps show no ad until a later
                                        // load succeeds.
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                                            mInterstitialAd = ad;
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }
}
