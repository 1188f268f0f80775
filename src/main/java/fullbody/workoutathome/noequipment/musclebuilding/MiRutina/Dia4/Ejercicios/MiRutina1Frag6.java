/*
 * Lists twenty-five exercise entries in a single column, and on a tap it stores the chosen entry
 * in the "spWords" preferences, launches WordActivity and may display an interstitial ad.
 * onCreateView does the setup in order: it starts the Mobile Ads SDK, asks for the first
 * interstitial, reads the preferences, attaches an adapter with this fragment as the listener,
 * then fills wordsList. itemClicked turns a row position into a Word, commits its nine fields,
 * opens the activity and then calls mostrarAnuncioInt. mInterstitialAd is the state shared by the
 * load callbacks and mostrarAnuncioInt; it holds at most one ready ad, is cleared once that ad is
 * shown and is refilled by a fresh load. Four boolean flags read from "MyPrf2023_1" decide whether
 * any ad runs at all.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with RecyclerAdapter6 through setListener, so the adapter's row taps are delivered to
 * itemClicked.
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener{

    /**
     * Found by id in the inflated view; it is set up once per onCreateView call.
     */
    private RecyclerView mRecyclerView;
    /**
     * Built over wordsList and this fragment's context in onCreateView.
     */
    RecyclerAdapter6 mRecyclerAdapter;
    /**
     * The twenty-five entries in display order; a row position is used directly as an index into
     * this list.
     */
    private List<Word> wordsList;
    /**
     * Holds the "spWords" file once onCreateView has run; itemClicked needs it to be set first.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Overwritten with a new editor on each tap and committed before the next screen opens.
     */
    private SharedPreferences.Editor mEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the view is returned and the fragment system adds it to the
        // container.
        final View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);

        // Nothing runs on completion, so the ad request below can be sent before initialization
        // finishes.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // A default request with no extra targeting, shared only by the first load below.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Asynchronous: the fragment keeps working while the ad loads, and a tap before it arrives
        // shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    // On success the ad is kept in the shared field until mostrarAnuncioInt shows
                    // it.
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    // On failure the field is set back to null, so mostrarAnuncioInt skips showing
                    // and does not reload.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        // Private to the app; every tap writes to this same file, so only the last tapped entry
        // remains there.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        // The cast expects the reciclador view in fragment_ejercicio_mirutina to be a
        // RecyclerView.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(),wordsList);
        // Rows can change without the RecyclerView itself changing size, which lets it avoid a
        // full relayout.
        mRecyclerView.setHasFixedSize(true);
        // Must be called before taps can reach itemClicked; without it, row clicks go nowhere in
        // this fragment.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays out exactly one item per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills the list after the adapter is attached; the order added here is the order
        // itemClicked assumes.
        prepareWordsList();
        return v;
    }

    @Override
    public void itemClicked(View view, int position) {

            // Valid positions are 0..24; for example, position 24 gives the twenty-fifth entry,
            // and anything beyond that throws IndexOutOfBoundsException.
            Word word = wordsList.get(position);
            // Three of the nine fields are ints (this one, getPartOfSpeech and getTexto); the
            // other six are strings.
            int wordText = word.getWord();
            int myImageView = word.getPartOfSpeech();
            String textGif = word.getGif();
            int textDesc = word.getTexto();
            String textNotas = word.getNotas();
            String textYoutube = word.getVideo();
            String textReps = word.getReps();
            String textSeries = word.getSeries();
            String textPeso = word.getPeso();

            // Each key is written fresh on every tap, so no value from an earlier entry survives
            // under these keys.
            mEditor = mSharedPreferences.edit();
            mEditor.putInt("word", wordText);
            mEditor.putInt("pos", myImageView);
            mEditor.putString("gif", textGif);
            mEditor.putInt("texto", textDesc);
            mEditor.putString("notas", textNotas);
            mEditor.putString("video", textYoutube);
            mEditor.putString("reps", textReps);
            mEditor.putString("series", textSeries);
            mEditor.putString("peso", textPeso);
            // commit blocks until the write finishes, so all nine values are stored before
            // WordActivity is started below.
            mEditor.commit();

            // No extras are attached; the only data handed on is what was just committed to
            // "spWords".
            Intent i = new Intent(getContext(), WordActivity.class);
            startActivity(i);
            // Runs after the launch request, so the ad check never delays saving the entry or
            // starting the activity.
            mostrarAnuncioInt();
    }
    /**
     * Adds twenty-five entries, all with R.string.musculo_13 as the third argument; the trailing
     * four strings end in a number that starts at 14 and rises by one per entry up to 38.
     */
    private void prepareWordsList() {

        // Index 0: a tap on the first row gives position 0 and the strings ending in 14.
        Word word1 = new Word(Videos.z02, R.string.z02, R.string.musculo_13, Gifs.z02, R.string.Desc_z02, "D4_M9_Notas_14", "D4_M9_Reps_14", "D4_M9_Series_14", "D4_M9_Peso_14");
        wordsList.add(word1);

        Word word2 = new Word(Videos.z03, R.string.z03, R.string.musculo_13, Gifs.z03, R.string.Desc_z03, "D4_M9_Notas_15", "D4_M9_Reps_15", "D4_M9_Series_15", "D4_M9_Peso_15");
        wordsList.add(word2);

        Word word3 = new Word(Videos.z08, R.string.z08, R.string.musculo_13, Gifs.z08, R.string.Desc_z08, "D4_M9_Notas_16", "D4_M9_Reps_16", "D4_M9_Series_16", "D4_M9_Peso_16");
        wordsList.add(word3);

        Word word4 = new Word(Videos.z11, R.string.z11, R.string.musculo_13, Gifs.z11, R.string.Desc_z11, "D4_M9_Notas_17", "D4_M9_Reps_17", "D4_M9_Series_17", "D4_M9_Peso_17");
        wordsList.add(word4);

        Word word5 = new Word(Videos.z15, R.string.z15, R.string.musculo_13, Gifs.z15, R.string.Desc_z15, "D4_M9_Notas_18", "D4_M9_Reps_18", "D4_M9_Series_18", "D4_M9_Peso_18");
        wordsList.add(word5);

        Word word6 = new Word(Videos.z18, R.string.z18, R.string.musculo_13, Gifs.z18, R.string.Desc_z18, "D4_M9_Notas_19", "D4_M9_Reps_19", "D4_M9_Series_19", "D4_M9_Peso_19");
        wordsList.add(word6);

        Word word7 = new Word(Videos.z22, R.string.z22, R.string.musculo_13, Gifs.z22, R.string.Desc_z22, "D4_M9_Notas_20", "D4_M9_Reps_20", "D4_M9_Series_20", "D4_M9_Peso_20");
        wordsList.add(word7);

        Word word8 = new Word(Videos.z23, R.string.z23, R.string.musculo_13, Gifs.z23, R.string.Desc_z23, "D4_M9_Notas_21", "D4_M9_Reps_21", "D4_M9_Series_21", "D4_M9_Peso_21");
        wordsList.add(word8);

        Word word9 = new Word(Videos.z28, R.string.z28, R.string.musculo_13, Gifs.z28, R.string.Desc_z28, "D4_M9_Notas_22", "D4_M9_Reps_22", "D4_M9_Series_22", "D4_M9_Peso_22");
        wordsList.add(word9);

        Word word10 = new Word(Videos.z34, R.string.z34, R.string.musculo_13, Gifs.z34, R.string.Desc_z34, "D4_M9_Notas_23", "D4_M9_Reps_23", "D4_M9_Series_23", "D4_M9_Peso_23");
        wordsList.add(word10);

        Word word11 = new Word(Videos.z37, R.string.z37, R.string.musculo_13, Gifs.z37, R.string.Desc_z37, "D4_M9_Notas_24", "D4_M9_Reps_24", "D4_M9_Series_24", "D4_M9_Peso_24");
        wordsList.add(word11);

        Word word12 = new Word(Videos.z40, R.string.z40, R.string.musculo_13, Gifs.z40, R.string.Desc_z40, "D4_M9_Notas_25", "D4_M9_Reps_25", "D4_M9_Series_25", "D4_M9_Peso_25");
        // The twelfth entry, at index 11, ends in 25, which is 14 plus 11.
        wordsList.add(word12);

        Word word13 = new Word(Videos.z49, R.string.z49, R.string.musculo_13, Gifs.z49, R.string.Desc_z49, "D4_M9_Notas_26", "D4_M9_Reps_26", "D4_M9_Series_26", "D4_M9_Peso_26");
        wordsList.add(word13);

        Word word14 = new Word(Videos.z50, R.string.z50, R.string.musculo_13, Gifs.z50, R.string.Desc_z50, "D4_M9_Notas_27", "D4_M9_Reps_27", "D4_M9_Series_27", "D4_M9_Peso_27");
        wordsList.add(word14);

        Word word15 = new Word(Videos.z54, R.string.z54, R.string.musculo_13, Gifs.z54, R.string.Desc_z54, "D4_M9_Notas_28", "D4_M9_Reps_28", "D4_M9_Series_28", "D4_M9_Peso_28");
        wordsList.add(word15);

        Word word16 = new Word(Videos.z55, R.string.z55, R.string.musculo_13, Gifs.z55, R.string.Desc_z55, "D4_M9_Notas_29", "D4_M9_Reps_29", "D4_M9_Series_29", "D4_M9_Peso_29");
        wordsList.add(word16);

        Word word17 = new Word(Videos.z56, R.string.z56, R.string.musculo_13, Gifs.z56, R.string.Desc_z56, "D4_M9_Notas_30", "D4_M9_Reps_30", "D4_M9_Series_30", "D4_M9_Peso_30");
        wordsList.add(word17);

        Word word18 = new Word(Videos.z59, R.string.z59, R.string.musculo_13, Gifs.z59, R.string.Desc_z59, "D4_M9_Notas_31", "D4_M9_Reps_31", "D4_M9_Series_31", "D4_M9_Peso_31");
        wordsList.add(word18);

        Word word19 = new Word(Videos.z75, R.string.z75, R.string.musculo_13, Gifs.z75, R.string.Desc_z75, "D4_M9_Notas_32", "D4_M9_Reps_32", "D4_M9_Series_32", "D4_M9_Peso_32");
        wordsList.add(word19);

        Word word20 = new Word(Videos.z80, R.string.z80, R.string.musculo_13, Gifs.z80, R.string.Desc_z80, "D4_M9_Notas_33", "D4_M9_Reps_33", "D4_M9_Series_33", "D4_M9_Peso_33");
        wordsList.add(word20);

        Word word21 = new Word(Videos.z88, R.string.z88, R.string.musculo_13, Gifs.z88, R.string.Desc_z88, "D4_M9_Notas_34", "D4_M9_Reps_34", "D4_M9_Series_34", "D4_M9_Peso_34");
        wordsList.add(word21);

        Word word22 = new Word(Videos.z89, R.string.z89, R.string.musculo_13, Gifs.z89, R.string.Desc_z89, "D4_M9_Notas_35", "D4_M9_Reps_35", "D4_M9_Series_35", "D4_M9_Peso_35");
        wordsList.add(word22);

        Word word23 = new Word(Videos.z91, R.string.z91, R.string.musculo_13, Gifs.z91, R.string.Desc_z91, "D4_M9_Notas_36", "D4_M9_Reps_36", "D4_M9_Series_36", "D4_M9_Peso_36");
        wordsList.add(word23);

        Word word24 = new Word(Videos.z101, R.string.z101, R.string.musculo_13, Gifs.z101, R.string.Desc_z101, "D4_M9_Notas_37", "D4_M9_Reps_37", "D4_M9_Series_37", "D4_M9_Peso_37");
        wordsList.add(word24);

        Word word25 = new Word(Videos.z105, R.string.z105, R.string.musculo_13, Gifs.z105, R.string.Desc_z105, "D4_M9_Notas_38", "D4_M9_Reps_38", "D4_M9_Series_38", "D4_M9_Peso_38");
        // The last entry, at index 24, ends in 38, which is 14 plus 24.
        wordsList.add(word25);
    }    private InterstitialAd mInterstitialAd;
    /**
     * Requires an attached fragment, because getActivity supplies the Context that opens the file.
     */
    private SharedPreferences getPreferenceObject() {
        //Nombre del archivo que almacena las preferencias es "MyPrf2023_1" en este caso
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a flag that was never saved does not suppress ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Does the same lookup as the subscription getter in the same file; only the key supplied by
     * the caller differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    private void mostrarAnuncioInt() {
        // All four keys must read false; a single true flag, such as proId alone, skips both the
        // show and the reload.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null when nothing has loaded yet, when the last load failed or just after a show; no
            // ad and no new load happen then.
            if (mInterstitialAd != null) {
                // Displayed over the activity that hosts this fragment.
                mInterstitialAd.show(getActivity());
                // Cleared at once, so a quick second tap cannot show the same ad object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only the success case sets the field; until this runs, taps find
                            // null and show nothing.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
