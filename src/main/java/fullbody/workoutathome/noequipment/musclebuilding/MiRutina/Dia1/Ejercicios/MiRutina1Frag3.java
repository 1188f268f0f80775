/*
 * Shows a one-column list of exercise entries and, when one is tapped, saves that entry's fields
 * to the "spWords" preferences file and starts WordActivity. An interstitial ad is loaded when the
 * view is created and shown after a tap, unless any of four subscription or purchase flags in
 * "MyPrf2023_1" is true. The same wordsList that is filled in prepareWordsList is indexed by click
 * position in itemClicked, so list order decides which entry a position means. onCreateView must
 * run before itemClicked, because it sets mSharedPreferences and wordsList. mInterstitialAd is
 * shared between the asynchronous load callbacks and the show path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.Adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with its adapter through setListener(this), so the adapter's click callback reaches
 * itemClicked with the tapped position.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Points to the "spWords" file, which is separate from "MyPrf2023_1". It stays null until
     * onCreateView assigns it, and itemClicked depends on it.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every tap rather than kept open between taps.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * A new list is made on each onCreateView, so rebuilding the view never adds the entries
     * twice.
     */
    private List<Word> wordsList;

    /**
     * Null means no ad is ready to show. That is its state at first, after a failed load, and
     * right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() is only non-null while the fragment is
     * attached, so callers need an attached fragment.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Missing keys read as false, so a flag never written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads from the same file and in the same way as the subscription lookup. Purchase and
     * subscription flags differ only by key name.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    /**
     * Order matters here: inflate, start the ad SDK, request an ad, open preferences, wire the
     * RecyclerView, then fill the list.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, so the ad load below is requested without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; besides the callbacks below, only mostrarAnuncioInt writes
        // mInterstitialAd.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No retry is made here, so after a failed first load the first tap shows
                        // no ad and starts no new load.
                        mInterstitialAd = null;
                    }
                });

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        // This tells the RecyclerView that changes to its items do not change its own size, so it
        // can skip some relayouts.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column of full-width items.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Filled after setAdapter and before the view is returned, so the entries are in place
        // before the first layout pass.
        prepareWordsList();


        return view;
    }

    /**
     * Position is used directly as an index into wordsList. Position 0 gives the first entry added
     * in prepareWordsList (built from z04), and a position outside 0 to 40 would throw
     * IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word selectedWord = wordsList.get(position);
        int word = selectedWord.getWord();
        int posicion = selectedWord.getPartOfSpeech();
        String gif = selectedWord.getGif();
        int texto = selectedWord.getTexto();
        String notas = selectedWord.getNotas();
        String video = selectedWord.getVideo();
        String reps = selectedWord.getReps();
        String series = selectedWord.getSeries();
        String peso = selectedWord.getPeso();

        // Each tap writes the same nine keys, so only the most recent selection is kept in
        // "spWords".
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", posicion);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously and finishes before startActivity, so the values are stored
        // by the time WordActivity is launched.
        mEditor.commit();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // Called after the activity launch, so any ad is shown on top of the flow the tap started.
        mostrarAnuncioInt();
    }

    /**
     * Adds 41 entries in a fixed order, and that order is what click positions index. Every entry
     * uses R.string.musculo_12. Its four string keys share the prefix D1_M3_ and end in a suffix
     * equal to 30 plus the entry's list index.
     */
    private void prepareWordsList() {

        Word word04 = new Word(Videos.z04, R.string.z04, R.string.musculo_12, Gifs.z04, R.string.Desc_z04, "D1_M3_Notas_30", "D1_M3_Reps_30", "D1_M3_Series_30", "D1_M3_Peso_30");
        wordsList.add(word04);

        Word word05 = new Word(Videos.z05, R.string.z05, R.string.musculo_12, Gifs.z05, R.string.Desc_z05, "D1_M3_Notas_31", "D1_M3_Reps_31", "D1_M3_Series_31", "D1_M3_Peso_31");
        wordsList.add(word05);

        Word word06 = new Word(Videos.z06, R.string.z06, R.string.musculo_12, Gifs.z06, R.string.Desc_z06, "D1_M3_Notas_32", "D1_M3_Reps_32", "D1_M3_Series_32", "D1_M3_Peso_32");
        wordsList.add(word06);

        Word word08 = new Word(Videos.z08, R.string.z08, R.string.musculo_12, Gifs.z08, R.string.Desc_z08, "D1_M3_Notas_33", "D1_M3_Reps_33", "D1_M3_Series_33", "D1_M3_Peso_33");
        wordsList.add(word08);

        Word word09 = new Word(Videos.z09, R.string.z09, R.string.musculo_12, Gifs.z09, R.string.Desc_z09, "D1_M3_Notas_34", "D1_M3_Reps_34", "D1_M3_Series_34", "D1_M3_Peso_34");
        wordsList.add(word09);

        // Worked example of the suffix rule: z10 is the sixth entry, at index 5, so its keys end
        // in 30 + 5 = 35.
        Word word10 = new Word(Videos.z10, R.string.z10, R.string.musculo_12, Gifs.z10, R.string.Desc_z10, "D1_M3_Notas_35", "D1_M3_Reps_35", "D1_M3_Series_35", "D1_M3_Peso_35");
        wordsList.add(word10);

        Word word12 = new Word(Videos.z12, R.string.z12, R.string.musculo_12, Gifs.z12, R.string.Desc_z12, "D1_M3_Notas_36", "D1_M3_Reps_36", "D1_M3_Series_36", "D1_M3_Peso_36");
        wordsList.add(word12);

        Word word13 = new Word(Videos.z13, R.string.z13, R.string.musculo_12, Gifs.z13, R.string.Desc_z13, "D1_M3_Notas_37", "D1_M3_Reps_37", "D1_M3_Series_37", "D1_M3_Peso_37");
        wordsList.add(word13);

        Word word14 = new Word(Videos.z14, R.string.z14, R.string.musculo_12, Gifs.z14, R.string.Desc_z14, "D1_M3_Notas_38", "D1_M3_Reps_38", "D1_M3_Series_38", "D1_M3_Peso_38");
        wordsList.add(word14);

        Word word15 = new Word(Videos.z15, R.string.z15, R.string.musculo_12, Gifs.z15, R.string.Desc_z15, "D1_M3_Notas_39", "D1_M3_Reps_39", "D1_M3_Series_39", "D1_M3_Peso_39");
        wordsList.add(word15);

        Word word16 = new Word(Videos.z16, R.string.z16, R.string.musculo_12, Gifs.z16, R.string.Desc_z16, "D1_M3_Notas_40", "D1_M3_Reps_40", "D1_M3_Series_40", "D1_M3_Peso_40");
        wordsList.add(word16);

        Word word20 = new Word(Videos.z20, R.string.z20, R.string.musculo_12, Gifs.z20, R.string.Desc_z20, "D1_M3_Notas_41", "D1_M3_Reps_41", "D1_M3_Series_41", "D1_M3_Peso_41");
        wordsList.add(word20);

        Word word33 = new Word(Videos.z33, R.string.z33, R.string.musculo_12, Gifs.z33, R.string.Desc_z33, "D1_M3_Notas_42", "D1_M3_Reps_42", "D1_M3_Series_42", "D1_M3_Peso_42");
        wordsList.add(word33);

        Word word39 = new Word(Videos.z39, R.string.z39, R.string.musculo_12, Gifs.z39, R.string.Desc_z39, "D1_M3_Notas_43", "D1_M3_Reps_43", "D1_M3_Series_43", "D1_M3_Peso_43");
        wordsList.add(word39);

        Word word45 = new Word(Videos.z45, R.string.z45, R.string.musculo_12, Gifs.z45, R.string.Desc_z45, "D1_M3_Notas_44", "D1_M3_Reps_44", "D1_M3_Series_44", "D1_M3_Peso_44");
        wordsList.add(word45);

        Word word46 = new Word(Videos.z46, R.string.z46, R.string.musculo_12, Gifs.z46, R.string.Desc_z46, "D1_M3_Notas_45", "D1_M3_Reps_45", "D1_M3_Series_45", "D1_M3_Peso_45");
        wordsList.add(word46);

        Word word47 = new Word(Videos.z47, R.string.z47, R.string.musculo_12, Gifs.z47, R.string.Desc_z47, "D1_M3_Notas_46", "D1_M3_Reps_46", "D1_M3_Series_46", "D1_M3_Peso_46");
        wordsList.add(word47);

        Word word48 = new Word(Videos.z48, R.string.z48, R.string.musculo_12, Gifs.z48, R.string.Desc_z48, "D1_M3_Notas_47", "D1_M3_Reps_47", "D1_M3_Series_47", "D1_M3_Peso_47");
        wordsList.add(word48);

        Word word49 = new Word(Videos.z49, R.string.z49, R.string.musculo_12, Gifs.z49, R.string.Desc_z49, "D1_M3_Notas_48", "D1_M3_Reps_48", "D1_M3_Series_48", "D1_M3_Peso_48");
        wordsList.add(word49);

        // z50 is at index 19, so its keys end in 49. Inserting or removing an entry above this
        // point would break the link between suffix and index for every entry after it.
        Word word50 = new Word(Videos.z50, R.string.z50, R.string.musculo_12, Gifs.z50, R.string.Desc_z50, "D1_M3_Notas_49", "D1_M3_Reps_49", "D1_M3_Series_49", "D1_M3_Peso_49");
        wordsList.add(word50);

        Word word51 = new Word(Videos.z51, R.string.z51, R.string.musculo_12, Gifs.z51, R.string.Desc_z51, "D1_M3_Notas_50", "D1_M3_Reps_50", "D1_M3_Series_50", "D1_M3_Peso_50");
        wordsList.add(word51);

        Word word53 = new Word(Videos.z53, R.string.z53, R.string.musculo_12, Gifs.z53, R.string.Desc_z53, "D1_M3_Notas_51", "D1_M3_Reps_51", "D1_M3_Series_51", "D1_M3_Peso_51");
        wordsList.add(word53);

        Word word62 = new Word(Videos.z62, R.string.z62, R.string.musculo_12, Gifs.z62, R.string.Desc_z62, "D1_M3_Notas_52", "D1_M3_Reps_52", "D1_M3_Series_52", "D1_M3_Peso_52");
        wordsList.add(word62);

        Word word65 = new Word(Videos.z65, R.string.z65, R.string.musculo_12, Gifs.z65, R.string.Desc_z65, "D1_M3_Notas_53", "D1_M3_Reps_53", "D1_M3_Series_53", "D1_M3_Peso_53");
        wordsList.add(word65);

        Word word66 = new Word(Videos.z66, R.string.z66, R.string.musculo_12, Gifs.z66, R.string.Desc_z66, "D1_M3_Notas_54", "D1_M3_Reps_54", "D1_M3_Series_54", "D1_M3_Peso_54");
        wordsList.add(word66);

        Word word67 = new Word(Videos.z67, R.string.z67, R.string.musculo_12, Gifs.z67, R.string.Desc_z67, "D1_M3_Notas_55", "D1_M3_Reps_55", "D1_M3_Series_55", "D1_M3_Peso_55");
        wordsList.add(word67);

        Word word68 = new Word(Videos.z68, R.string.z68, R.string.musculo_12, Gifs.z68, R.string.Desc_z68, "D1_M3_Notas_56", "D1_M3_Reps_56", "D1_M3_Series_56", "D1_M3_Peso_56");
        wordsList.add(word68);

        Word word69 = new Word(Videos.z69, R.string.z69, R.string.musculo_12, Gifs.z69, R.string.Desc_z69, "D1_M3_Notas_57", "D1_M3_Reps_57", "D1_M3_Series_57", "D1_M3_Peso_57");
        wordsList.add(word69);

        Word word70 = new Word(Videos.z70, R.string.z70, R.string.musculo_12, Gifs.z70, R.string.Desc_z70, "D1_M3_Notas_58", "D1_M3_Reps_58", "D1_M3_Series_58", "D1_M3_Peso_58");
        wordsList.add(word70);

        Word word71 = new Word(Videos.z71, R.string.z71, R.string.musculo_12, Gifs.z71, R.string.Desc_z71, "D1_M3_Notas_59", "D1_M3_Reps_59", "D1_M3_Series_59", "D1_M3_Peso_59");
        wordsList.add(word71);

        Word word72 = new Word(Videos.z72, R.string.z72, R.string.musculo_12, Gifs.z72, R.string.Desc_z72, "D1_M3_Notas_60", "D1_M3_Reps_60", "D1_M3_Series_60", "D1_M3_Peso_60");
        wordsList.add(word72);

        Word word74 = new Word(Videos.z74, R.string.z74, R.string.musculo_12, Gifs.z74, R.string.Desc_z74, "D1_M3_Notas_61", "D1_M3_Reps_61", "D1_M3_Series_61", "D1_M3_Peso_61");
        wordsList.add(word74);

        Word word76 = new Word(Videos.z76, R.string.z76, R.string.musculo_12, Gifs.z76, R.string.Desc_z76, "D1_M3_Notas_62", "D1_M3_Reps_62", "D1_M3_Series_62", "D1_M3_Peso_62");
        wordsList.add(word76);

        Word word77 = new Word(Videos.z77, R.string.z77, R.string.musculo_12, Gifs.z77, R.string.Desc_z77, "D1_M3_Notas_63", "D1_M3_Reps_63", "D1_M3_Series_63", "D1_M3_Peso_63");
        wordsList.add(word77);

        Word word78 = new Word(Videos.z78, R.string.z78, R.string.musculo_12, Gifs.z78, R.string.Desc_z78, "D1_M3_Notas_64", "D1_M3_Reps_64", "D1_M3_Series_64", "D1_M3_Peso_64");
        wordsList.add(word78);

        Word word79 = new Word(Videos.z79, R.string.z79, R.string.musculo_12, Gifs.z79, R.string.Desc_z79, "D1_M3_Notas_65", "D1_M3_Reps_65", "D1_M3_Series_65", "D1_M3_Peso_65");
        wordsList.add(word79);

        Word word82 = new Word(Videos.z82, R.string.z82, R.string.musculo_12, Gifs.z82, R.string.Desc_z82, "D1_M3_Notas_66", "D1_M3_Reps_66", "D1_M3_Series_66", "D1_M3_Peso_66");
        wordsList.add(word82);

        Word word84 = new Word(Videos.z84, R.string.z84, R.string.musculo_12, Gifs.z84, R.string.Desc_z84, "D1_M3_Notas_67", "D1_M3_Reps_67", "D1_M3_Series_67", "D1_M3_Peso_67");
        wordsList.add(word84);

        Word word85 = new Word(Videos.z85, R.string.z85, R.string.musculo_12, Gifs.z85, R.string.Desc_z85, "D1_M3_Notas_68", "D1_M3_Reps_68", "D1_M3_Series_68", "D1_M3_Peso_68");
        wordsList.add(word85);

        Word word87 = new Word(Videos.z87, R.string.z87, R.string.musculo_12, Gifs.z87, R.string.Desc_z87, "D1_M3_Notas_69", "D1_M3_Reps_69", "D1_M3_Series_69", "D1_M3_Peso_69");
        wordsList.add(word87);

        // The last entry is at index 40, so its keys end in 70.
        Word word90 = new Word(Videos.z90, R.string.z90, R.string.musculo_12, Gifs.z90, R.string.Desc_z90, "D1_M3_Notas_70", "D1_M3_Reps_70", "D1_M3_Series_70", "D1_M3_Peso_70");
        wordsList.add(word90);
    }

    /**
     * Shows an ad only when all four entitlement flags are false. If any flag is true, or no ad is
     * loaded yet, the method does nothing and starts no new load.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // The show call needs the host activity, so this runs while the fragment is still
                // attached, right after the tap.
                mInterstitialAd.show(getActivity());
                // Cleared before the reload so that a second tap during the new load does not try
                // to show the ad object that was just used.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled on this reload. If it fails, mInterstitialAd
                            // stays null and later taps show no ad and start no further loads.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
