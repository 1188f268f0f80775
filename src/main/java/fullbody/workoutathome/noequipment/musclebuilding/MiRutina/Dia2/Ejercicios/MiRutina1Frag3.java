/*
 * Shows a fixed list of exercises in a single-column RecyclerView and handles taps on its rows.
 * onCreateView starts an interstitial ad load, builds the adapter over wordsList and then fills
 * that list. A tap writes the chosen entry's fields to the "spWords" preferences, starts
 * WordActivity with a bare Intent, and then may show the loaded interstitial. Whether the ad shows
 * depends on boolean flags read from a second preferences file, "MyPrf2023_1". mInterstitialAd is
 * shared between the asynchronous load callbacks and the tap path; it is set when a load succeeds
 * and cleared when an ad is shown. onCreateView must run before any tap, because it creates the
 * preferences handle and the list that itemClicked reads.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's ClickListener so that the adapter, after setListener(this), can pass
 * the tapped row position back to itemClicked.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {

    //ADS
    private InterstitialAd mInterstitialAd;
    //ADS

    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Points to the view inside the current inflated layout and is replaced each time onCreateView
     * runs.
     */
    private RecyclerView mRecyclerView;
    /**
     * Holds the "spWords" store that itemClicked writes into, which is separate from the
     * "MyPrf2023_1" store used for the ad check.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * The same list object is given to the adapter and read by itemClicked, so a tapped adapter
     * position is used directly as an index into it.
     */
    private List<Word> wordsList;
    /**
     * A fresh editor is taken on every tap; the field keeps no state between taps that anything
     * else reads.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Opens "MyPrf2023_1" with mode 0, which is Context.MODE_PRIVATE, through getActivity(), so it
     * can only run while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never written reads as false, so with no stored flags the ad check treats the
     * user as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    /**
     * Reads the same store with the same false default as the subscription lookup; the two differ
     * only in the keys their callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //ADS
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The callback is empty, so nothing waits for initialization; the ad load below is
            // started right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // This request is used only for the first load; the reload after a show builds a new
        // request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load finishes asynchronously, so mInterstitialAd stays null until onAdLoaded runs,
        // and any tap before then shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // If this first load fails, nothing else requests a new ad until
                        // onCreateView runs again, because the only other load follows a
                        // successful show.
                        mInterstitialAd = null;
                    }
                });
        //ADS

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list is made on each onCreateView, so a recreated view is filled from empty
        // instead of gaining a second copy of every entry.
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        // Declares that changes to the item contents do not change the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);
        // The listener is set before the view is returned, so any tap already reaches itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as one column, which makes it an ordinary vertical
        // list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The list is filled after the adapter is created and attached but before the view is
        // returned, so it is complete before any tap can happen.
        prepareWordsList();
        return view;

    }

    @Override
    public void itemClicked(View view, int position) {
        // position comes from the adapter and must be between 0 and the list size minus one; any
        // other value makes get throw IndexOutOfBoundsException.
        Word word = wordsList.get(position);

        int wordId = word.getWord();
        int partSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();
        // Guarda el ejercicio elegido para que WordActivity lo lea
        mEditor = mSharedPreferences.edit();
        // "word", "pos" and "texto" are stored as ints and the rest as strings, so a reader must
        // use getInt or getString to match, or SharedPreferences throws ClassCastException. "pos"
        // holds the part-of-speech value.
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", partSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously on the calling thread, so the values are stored before the
        // next activity is started.
        mEditor.commit();

        // The Intent has no extras; the selected exercise reaches the next screen only through the
        // "spWords" values committed above.
        startActivity(new Intent(getContext(), WordActivity.class));

        // The interstitial is shown after the next activity is started, so it goes on top of that
        // screen. A new ad is loaded after each show, so later taps do not reuse a shown one.
        mostrarAnuncioInt();
    }

    /**
     * Each entry uses one suffix across Videos, R.string, Gifs and R.string.Desc_, all share
     * R.string.musculo_12, and each gets four strings with a running number. The add order sets
     * the list order: position p gets the number p + 30. For example, position 0 is z04 with the
     * _30 strings and position 40 is z90 with the _70 strings, for 41 entries.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.z04, R.string.z04, R.string.musculo_12, Gifs.z04,
                R.string.Desc_z04, "D2_M3_Notas_30", "D2_M3_Reps_30", "D2_M3_Series_30", "D2_M3_Peso_30");
        // Added first, so this is position 0 in the list and the first row shown.
        wordsList.add(word);
        word = new Word(Videos.z05, R.string.z05, R.string.musculo_12, Gifs.z05,
                R.string.Desc_z05, "D2_M3_Notas_31", "D2_M3_Reps_31", "D2_M3_Series_31", "D2_M3_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z06, R.string.z06, R.string.musculo_12, Gifs.z06,
                R.string.Desc_z06, "D2_M3_Notas_32", "D2_M3_Reps_32", "D2_M3_Series_32", "D2_M3_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_12, Gifs.z08,
                R.string.Desc_z08, "D2_M3_Notas_33", "D2_M3_Reps_33", "D2_M3_Series_33", "D2_M3_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z09, R.string.z09, R.string.musculo_12, Gifs.z09,
                R.string.Desc_z09, "D2_M3_Notas_34", "D2_M3_Reps_34", "D2_M3_Series_34", "D2_M3_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z10, R.string.z10, R.string.musculo_12, Gifs.z10,
                R.string.Desc_z10, "D2_M3_Notas_35", "D2_M3_Reps_35", "D2_M3_Series_35", "D2_M3_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z12, R.string.z12, R.string.musculo_12, Gifs.z12,
                R.string.Desc_z12, "D2_M3_Notas_36", "D2_M3_Reps_36", "D2_M3_Series_36", "D2_M3_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z13, R.string.z13, R.string.musculo_12, Gifs.z13,
                R.string.Desc_z13, "D2_M3_Notas_37", "D2_M3_Reps_37", "D2_M3_Series_37", "D2_M3_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z14, R.string.z14, R.string.musculo_12, Gifs.z14,
                R.string.Desc_z14, "D2_M3_Notas_38", "D2_M3_Reps_38", "D2_M3_Series_38", "D2_M3_Peso_38");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_12, Gifs.z15,
                R.string.Desc_z15, "D2_M3_Notas_39", "D2_M3_Reps_39", "D2_M3_Series_39", "D2_M3_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z16, R.string.z16, R.string.musculo_12, Gifs.z16,
                R.string.Desc_z16, "D2_M3_Notas_40", "D2_M3_Reps_40", "D2_M3_Series_40", "D2_M3_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.z20, R.string.z20, R.string.musculo_12, Gifs.z20,
                R.string.Desc_z20, "D2_M3_Notas_41", "D2_M3_Reps_41", "D2_M3_Series_41", "D2_M3_Peso_41");
        wordsList.add(word);
        word = new Word(Videos.z33, R.string.z33, R.string.musculo_12, Gifs.z33,
                R.string.Desc_z33, "D2_M3_Notas_42", "D2_M3_Reps_42", "D2_M3_Series_42", "D2_M3_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z39, R.string.z39, R.string.musculo_12, Gifs.z39,
                R.string.Desc_z39, "D2_M3_Notas_43", "D2_M3_Reps_43", "D2_M3_Series_43", "D2_M3_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z45, R.string.z45, R.string.musculo_12, Gifs.z45,
                R.string.Desc_z45, "D2_M3_Notas_44", "D2_M3_Reps_44", "D2_M3_Series_44", "D2_M3_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z46, R.string.z46, R.string.musculo_12, Gifs.z46,
                R.string.Desc_z46, "D2_M3_Notas_45", "D2_M3_Reps_45", "D2_M3_Series_45", "D2_M3_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.z47, R.string.z47, R.string.musculo_12, Gifs.z47,
                R.string.Desc_z47, "D2_M3_Notas_46", "D2_M3_Reps_46", "D2_M3_Series_46", "D2_M3_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.z48, R.string.z48, R.string.musculo_12, Gifs.z48,
                R.string.Desc_z48, "D2_M3_Notas_47", "D2_M3_Reps_47", "D2_M3_Series_47", "D2_M3_Peso_47");
        wordsList.add(word);
        word = new Word(Videos.z49, R.string.z49, R.string.musculo_12, Gifs.z49,
                R.string.Desc_z49, "D2_M3_Notas_48", "D2_M3_Reps_48", "D2_M3_Series_48", "D2_M3_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.z50, R.string.z50, R.string.musculo_12, Gifs.z50,
                R.string.Desc_z50, "D2_M3_Notas_49", "D2_M3_Reps_49", "D2_M3_Series_49", "D2_M3_Peso_49");
        wordsList.add(word);
        word = new Word(Videos.z51, R.string.z51, R.string.musculo_12, Gifs.z51,
                R.string.Desc_z51, "D2_M3_Notas_50", "D2_M3_Reps_50", "D2_M3_Series_50", "D2_M3_Peso_50");
        wordsList.add(word);
        word = new Word(Videos.z53, R.string.z53, R.string.musculo_12, Gifs.z53,
                R.string.Desc_z53, "D2_M3_Notas_51", "D2_M3_Reps_51", "D2_M3_Series_51", "D2_M3_Peso_51");
        wordsList.add(word);
        word = new Word(Videos.z62, R.string.z62, R.string.musculo_12, Gifs.z62,
                R.string.Desc_z62, "D2_M3_Notas_52", "D2_M3_Reps_52", "D2_M3_Series_52", "D2_M3_Peso_52");
        wordsList.add(word);
        word = new Word(Videos.z65, R.string.z65, R.string.musculo_12, Gifs.z65,
                R.string.Desc_z65, "D2_M3_Notas_53", "D2_M3_Reps_53", "D2_M3_Series_53", "D2_M3_Peso_53");
        wordsList.add(word);
        word = new Word(Videos.z66, R.string.z66, R.string.musculo_12, Gifs.z66,
                R.string.Desc_z66, "D2_M3_Notas_54", "D2_M3_Reps_54", "D2_M3_Series_54", "D2_M3_Peso_54");
        wordsList.add(word);
        word = new Word(Videos.z67, R.string.z67, R.string.musculo_12, Gifs.z67,
                R.string.Desc_z67, "D2_M3_Notas_55", "D2_M3_Reps_55", "D2_M3_Series_55", "D2_M3_Peso_55");
        wordsList.add(word);
        word = new Word(Videos.z68, R.string.z68, R.string.musculo_12, Gifs.z68,
                R.string.Desc_z68, "D2_M3_Notas_56", "D2_M3_Reps_56", "D2_M3_Series_56", "D2_M3_Peso_56");
        wordsList.add(word);
        word = new Word(Videos.z69, R.string.z69, R.string.musculo_12, Gifs.z69,
                R.string.Desc_z69, "D2_M3_Notas_57", "D2_M3_Reps_57", "D2_M3_Series_57", "D2_M3_Peso_57");
        wordsList.add(word);
        word = new Word(Videos.z70, R.string.z70, R.string.musculo_12, Gifs.z70,
                R.string.Desc_z70, "D2_M3_Notas_58", "D2_M3_Reps_58", "D2_M3_Series_58", "D2_M3_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.z71, R.string.z71, R.string.musculo_12, Gifs.z71,
                R.string.Desc_z71, "D2_M3_Notas_59", "D2_M3_Reps_59", "D2_M3_Series_59", "D2_M3_Peso_59");
        wordsList.add(word);
        word = new Word(Videos.z72, R.string.z72, R.string.musculo_12, Gifs.z72,
                R.string.Desc_z72, "D2_M3_Notas_60", "D2_M3_Reps_60", "D2_M3_Series_60", "D2_M3_Peso_60");
        wordsList.add(word);
        word = new Word(Videos.z74, R.string.z74, R.string.musculo_12, Gifs.z74,
                R.string.Desc_z74, "D2_M3_Notas_61", "D2_M3_Reps_61", "D2_M3_Series_61", "D2_M3_Peso_61");
        wordsList.add(word);
        word = new Word(Videos.z76, R.string.z76, R.string.musculo_12, Gifs.z76,
                R.string.Desc_z76, "D2_M3_Notas_62", "D2_M3_Reps_62", "D2_M3_Series_62", "D2_M3_Peso_62");
        wordsList.add(word);
        word = new Word(Videos.z77, R.string.z77, R.string.musculo_12, Gifs.z77,
                R.string.Desc_z77, "D2_M3_Notas_63", "D2_M3_Reps_63", "D2_M3_Series_63", "D2_M3_Peso_63");
        wordsList.add(word);
        word = new Word(Videos.z78, R.string.z78, R.string.musculo_12, Gifs.z78,
                R.string.Desc_z78, "D2_M3_Notas_64", "D2_M3_Reps_64", "D2_M3_Series_64", "D2_M3_Peso_64");
        wordsList.add(word);
        word = new Word(Videos.z79, R.string.z79, R.string.musculo_12, Gifs.z79,
                R.string.Desc_z79, "D2_M3_Notas_65", "D2_M3_Reps_65", "D2_M3_Series_65", "D2_M3_Peso_65");
        wordsList.add(word);
        word = new Word(Videos.z82, R.string.z82, R.string.musculo_12, Gifs.z82,
                R.string.Desc_z82, "D2_M3_Notas_66", "D2_M3_Reps_66", "D2_M3_Series_66", "D2_M3_Peso_66");
        wordsList.add(word);
        word = new Word(Videos.z84, R.string.z84, R.string.musculo_12, Gifs.z84,
                R.string.Desc_z84, "D2_M3_Notas_67", "D2_M3_Reps_67", "D2_M3_Series_67", "D2_M3_Peso_67");
        wordsList.add(word);
        word = new Word(Videos.z85, R.string.z85, R.string.musculo_12, Gifs.z85,
                R.string.Desc_z85, "D2_M3_Notas_68", "D2_M3_Reps_68", "D2_M3_Series_68", "D2_M3_Peso_68");
        wordsList.add(word);
        word = new Word(Videos.z87, R.string.z87, R.string.musculo_12, Gifs.z87,
                R.string.Desc_z87, "D2_M3_Notas_69", "D2_M3_Reps_69", "D2_M3_Series_69", "D2_M3_Peso_69");
        wordsList.add(word);
        word = new Word(Videos.z90, R.string.z90, R.string.musculo_12, Gifs.z90,
                R.string.Desc_z90, "D2_M3_Notas_70", "D2_M3_Reps_70", "D2_M3_Series_70", "D2_M3_Peso_70");
        // Last of the 41 adds, at position 40. Each number from 30 to 70 is used exactly once
        // across the four string families.
        wordsList.add(word);
    }

    //ADS
    private void mostrarAnuncioInt(){
        // Muestro el anuncio solo si no hay suscripción ni compra
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is null while a load is still running, after a failed load, or right after
            // a show, and in each of these cases the tap proceeds with no ad.
            if (mInterstitialAd != null) {
                // show needs an Activity, and getActivity() is used here after startActivity has
                // already been called.
                mInterstitialAd.show(getActivity());
                // Cleared before the reload, so a tap made while the new ad is loading finds null
                // and skips the ad instead of showing the one already used.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so a failed reload leaves the field
                            // null and the following taps show no ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Runs asynchronously and may finish after several more taps;
                                // until it does, those taps show nothing.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
    //ADS
}
