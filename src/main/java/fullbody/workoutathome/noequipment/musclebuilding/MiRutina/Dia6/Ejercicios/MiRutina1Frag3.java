/*
 * Shows a fixed list of 41 exercise entries in a single-column RecyclerView and reacts when the
 * user taps one. A tap copies the tapped entry's fields into the "spWords" preferences, opens
 * WordActivity, and may then show an interstitial ad. The ad is shown only if none of the four
 * subscription or purchase flags in "MyPrf2023_1" is set. wordsList is shared by prepareWordsList,
 * which fills it, and itemClicked, which reads it by position. mInterstitialAd is shared by the
 * asynchronous load callbacks and mostrarAnuncioInt, which shows the ad and then starts loading a
 * replacement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on the adapter as its ClickListener, so taps on list rows arrive in itemClicked
 * with the row position.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Package-private, unlike the other fields, and created again on every onCreateView together
     * with a new wordsList.
     */
    RecyclerAdapter3 mRecyclerAdapter;
    /**
     * Store in "spWords" that holds the fields of the last tapped entry; each tap overwrites the
     * same nine keys.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on every tap; it is kept only until commit() runs.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Passed to the adapter before it is filled. itemClicked looks entries up by position, so
     * position p is the p-th Word added in prepareWordsList.
     */
    private List<Word> wordsList;
    /**
     * Stays null until a load succeeds, and goes back to null after a failed load or after the ad
     * is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is the value of Context.MODE_PRIVATE. getActivity() is null while the fragment is
     * detached, so callers must only run while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {

        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never stored reads as false, so an unknown product counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        boolean defaultValue = false;
        return getPreferenceObject().getBoolean(key, defaultValue);
    }

    /**
     * Reads the same file, in the same way, as getSubscribeItemValueFromPref; the two names only
     * separate purchase flags from subscription flags at the call site.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        boolean defaultValue = false;
        return getPreferenceObject().getBoolean(key, defaultValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //********************ADMOB********************
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequestInt = new AdRequest.Builder().build();

        // Loads asynchronously, so a tap that comes before onAdLoaded finds mInterstitialAd still
        // null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        // Opened through the Activity, so getActivity() must be non-null here as well.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", getActivity().MODE_PRIVATE);

        wordsList = new ArrayList<Word>();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);

        // Tells the RecyclerView that content changes do not change its own size, which lets it
        // skip some layout passes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as one column, like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after a new empty list is created above, so a recreated view does not get duplicate
        // entries, even though prepareWordsList only appends.
        prepareWordsList();

        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {

        // Valid positions are 0 to 40; any other index makes get() throw
        // IndexOutOfBoundsException.
        Word currentWord = wordsList.get(position);
        int currentColor = currentWord.getWord();
        int pos = currentWord.getPartOfSpeech();
        String gif = currentWord.getGif();
        int texto = currentWord.getTexto();
        String notas = currentWord.getNotas();
        String video = currentWord.getVideo();
        String reps = currentWord.getReps();
        String series = currentWord.getSeries();
        String peso = currentWord.getPeso();

        // Each getter value is stored under a fixed key: getWord as "word", getPartOfSpeech as
        // "pos", and the rest under the names of their getters.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", currentColor);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit() writes synchronously, so all nine values are stored before WordActivity is
        // started on the next line.
        mEditor.commit();
         // The Intent carries no extras; the tapped entry's data is passed only through the
         // "spWords" values committed above.
         mShowCtWordActivity();
        // Called after startActivity, so the interstitial is shown using this fragment's host
        // activity, not the one just started.
        mostrarAnuncioInt();

    }

    // Fills the list with the exercises of this routine
    private void prepareWordsList() {


        // Each Word takes a Videos value, a name string resource, the shared musculo_12 string, a
        // Gifs value, a description resource, and four preference key strings. The keys follow
        // D6_M3_<field>_<n>, where n runs from 30 to 70 in list order, so position p uses suffix
        // 30+p. For example, position 10 is the z16 entry, whose keys end in _40.
        Word word = new Word(Videos.z04, R.string.z04, R.string.musculo_12, Gifs.z04, R.string.Desc_z04, "D6_M3_Notas_30", "D6_M3_Reps_30", "D6_M3_Series_30", "D6_M3_Peso_30");
        // The order of these add calls sets the row order and the positions that itemClicked
        // receives.
        wordsList.add(word);
        word = new Word(Videos.z05, R.string.z05, R.string.musculo_12, Gifs.z05, R.string.Desc_z05, "D6_M3_Notas_31", "D6_M3_Reps_31", "D6_M3_Series_31", "D6_M3_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z06, R.string.z06, R.string.musculo_12, Gifs.z06, R.string.Desc_z06, "D6_M3_Notas_32", "D6_M3_Reps_32", "D6_M3_Series_32", "D6_M3_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_12, Gifs.z08, R.string.Desc_z08, "D6_M3_Notas_33", "D6_M3_Reps_33", "D6_M3_Series_33", "D6_M3_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z09, R.string.z09, R.string.musculo_12, Gifs.z09, R.string.Desc_z09, "D6_M3_Notas_34", "D6_M3_Reps_34", "D6_M3_Series_34", "D6_M3_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z10, R.string.z10, R.string.musculo_12, Gifs.z10, R.string.Desc_z10, "D6_M3_Notas_35", "D6_M3_Reps_35", "D6_M3_Series_35", "D6_M3_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z12, R.string.z12, R.string.musculo_12, Gifs.z12, R.string.Desc_z12, "D6_M3_Notas_36", "D6_M3_Reps_36", "D6_M3_Series_36", "D6_M3_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z13, R.string.z13, R.string.musculo_12, Gifs.z13, R.string.Desc_z13, "D6_M3_Notas_37", "D6_M3_Reps_37", "D6_M3_Series_37", "D6_M3_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z14, R.string.z14, R.string.musculo_12, Gifs.z14, R.string.Desc_z14, "D6_M3_Notas_38", "D6_M3_Reps_38", "D6_M3_Series_38", "D6_M3_Peso_38");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_12, Gifs.z15, R.string.Desc_z15, "D6_M3_Notas_39", "D6_M3_Reps_39", "D6_M3_Series_39", "D6_M3_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.z16, R.string.z16, R.string.musculo_12, Gifs.z16, R.string.Desc_z16, "D6_M3_Notas_40", "D6_M3_Reps_40", "D6_M3_Series_40", "D6_M3_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.z20, R.string.z20, R.string.musculo_12, Gifs.z20, R.string.Desc_z20, "D6_M3_Notas_41", "D6_M3_Reps_41", "D6_M3_Series_41", "D6_M3_Peso_41");
        wordsList.add(word);
        word = new Word(Videos.z33, R.string.z33, R.string.musculo_12, Gifs.z33, R.string.Desc_z33, "D6_M3_Notas_42", "D6_M3_Reps_42", "D6_M3_Series_42", "D6_M3_Peso_42");
        wordsList.add(word);
        word = new Word(Videos.z39, R.string.z39, R.string.musculo_12, Gifs.z39, R.string.Desc_z39, "D6_M3_Notas_43", "D6_M3_Reps_43", "D6_M3_Series_43", "D6_M3_Peso_43");
        wordsList.add(word);
        word = new Word(Videos.z45, R.string.z45, R.string.musculo_12, Gifs.z45, R.string.Desc_z45, "D6_M3_Notas_44", "D6_M3_Reps_44", "D6_M3_Series_44", "D6_M3_Peso_44");
        wordsList.add(word);
        word = new Word(Videos.z46, R.string.z46, R.string.musculo_12, Gifs.z46, R.string.Desc_z46, "D6_M3_Notas_45", "D6_M3_Reps_45", "D6_M3_Series_45", "D6_M3_Peso_45");
        wordsList.add(word);
        word = new Word(Videos.z47, R.string.z47, R.string.musculo_12, Gifs.z47, R.string.Desc_z47, "D6_M3_Notas_46", "D6_M3_Reps_46", "D6_M3_Series_46", "D6_M3_Peso_46");
        wordsList.add(word);
        word = new Word(Videos.z48, R.string.z48, R.string.musculo_12, Gifs.z48, R.string.Desc_z48, "D6_M3_Notas_47", "D6_M3_Reps_47", "D6_M3_Series_47", "D6_M3_Peso_47");
        wordsList.add(word);
        word = new Word(Videos.z49, R.string.z49, R.string.musculo_12, Gifs.z49, R.string.Desc_z49, "D6_M3_Notas_48", "D6_M3_Reps_48", "D6_M3_Series_48", "D6_M3_Peso_48");
        wordsList.add(word);
        word = new Word(Videos.z50, R.string.z50, R.string.musculo_12, Gifs.z50, R.string.Desc_z50, "D6_M3_Notas_49", "D6_M3_Reps_49", "D6_M3_Series_49", "D6_M3_Peso_49");
        wordsList.add(word);
        word = new Word(Videos.z51, R.string.z51, R.string.musculo_12, Gifs.z51, R.string.Desc_z51, "D6_M3_Notas_50", "D6_M3_Reps_50", "D6_M3_Series_50", "D6_M3_Peso_50");
        wordsList.add(word);
        word = new Word(Videos.z53, R.string.z53, R.string.musculo_12, Gifs.z53, R.string.Desc_z53, "D6_M3_Notas_51", "D6_M3_Reps_51", "D6_M3_Series_51", "D6_M3_Peso_51");
        wordsList.add(word);
        word = new Word(Videos.z62, R.string.z62, R.string.musculo_12, Gifs.z62, R.string.Desc_z62, "D6_M3_Notas_52", "D6_M3_Reps_52", "D6_M3_Series_52", "D6_M3_Peso_52");
        wordsList.add(word);
        word = new Word(Videos.z65, R.string.z65, R.string.musculo_12, Gifs.z65, R.string.Desc_z65, "D6_M3_Notas_53", "D6_M3_Reps_53", "D6_M3_Series_53", "D6_M3_Peso_53");
        wordsList.add(word);
        word = new Word(Videos.z66, R.string.z66, R.string.musculo_12, Gifs.z66, R.string.Desc_z66, "D6_M3_Notas_54", "D6_M3_Reps_54", "D6_M3_Series_54", "D6_M3_Peso_54");
        wordsList.add(word);
        word = new Word(Videos.z67, R.string.z67, R.string.musculo_12, Gifs.z67, R.string.Desc_z67, "D6_M3_Notas_55", "D6_M3_Reps_55", "D6_M3_Series_55", "D6_M3_Peso_55");
        wordsList.add(word);
        word = new Word(Videos.z68, R.string.z68, R.string.musculo_12, Gifs.z68, R.string.Desc_z68, "D6_M3_Notas_56", "D6_M3_Reps_56", "D6_M3_Series_56", "D6_M3_Peso_56");
        wordsList.add(word);
        word = new Word(Videos.z69, R.string.z69, R.string.musculo_12, Gifs.z69, R.string.Desc_z69, "D6_M3_Notas_57", "D6_M3_Reps_57", "D6_M3_Series_57", "D6_M3_Peso_57");
        wordsList.add(word);
        word = new Word(Videos.z70, R.string.z70, R.string.musculo_12, Gifs.z70, R.string.Desc_z70, "D6_M3_Notas_58", "D6_M3_Reps_58", "D6_M3_Series_58", "D6_M3_Peso_58");
        wordsList.add(word);
        word = new Word(Videos.z71, R.string.z71, R.string.musculo_12, Gifs.z71, R.string.Desc_z71, "D6_M3_Notas_59", "D6_M3_Reps_59", "D6_M3_Series_59", "D6_M3_Peso_59");
        wordsList.add(word);
        word = new Word(Videos.z72, R.string.z72, R.string.musculo_12, Gifs.z72, R.string.Desc_z72, "D6_M3_Notas_60", "D6_M3_Reps_60", "D6_M3_Series_60", "D6_M3_Peso_60");
        wordsList.add(word);
        word = new Word(Videos.z74, R.string.z74, R.string.musculo_12, Gifs.z74, R.string.Desc_z74, "D6_M3_Notas_61", "D6_M3_Reps_61", "D6_M3_Series_61", "D6_M3_Peso_61");
        wordsList.add(word);
        word = new Word(Videos.z76, R.string.z76, R.string.musculo_12, Gifs.z76, R.string.Desc_z76, "D6_M3_Notas_62", "D6_M3_Reps_62", "D6_M3_Series_62", "D6_M3_Peso_62");
        wordsList.add(word);
        word = new Word(Videos.z77, R.string.z77, R.string.musculo_12, Gifs.z77, R.string.Desc_z77, "D6_M3_Notas_63", "D6_M3_Reps_63", "D6_M3_Series_63", "D6_M3_Peso_63");
        wordsList.add(word);
        word = new Word(Videos.z78, R.string.z78, R.string.musculo_12, Gifs.z78, R.string.Desc_z78, "D6_M3_Notas_64", "D6_M3_Reps_64", "D6_M3_Series_64", "D6_M3_Peso_64");
        wordsList.add(word);
        word = new Word(Videos.z79, R.string.z79, R.string.musculo_12, Gifs.z79, R.string.Desc_z79, "D6_M3_Notas_65", "D6_M3_Reps_65", "D6_M3_Series_65", "D6_M3_Peso_65");
        wordsList.add(word);
        word = new Word(Videos.z82, R.string.z82, R.string.musculo_12, Gifs.z82, R.string.Desc_z82, "D6_M3_Notas_66", "D6_M3_Reps_66", "D6_M3_Series_66", "D6_M3_Peso_66");
        wordsList.add(word);
        word = new Word(Videos.z84, R.string.z84, R.string.musculo_12, Gifs.z84, R.string.Desc_z84, "D6_M3_Notas_67", "D6_M3_Reps_67", "D6_M3_Series_67", "D6_M3_Peso_67");
        wordsList.add(word);
        word = new Word(Videos.z85, R.string.z85, R.string.musculo_12, Gifs.z85, R.string.Desc_z85, "D6_M3_Notas_68", "D6_M3_Reps_68", "D6_M3_Series_68", "D6_M3_Peso_68");
        wordsList.add(word);
        word = new Word(Videos.z87, R.string.z87, R.string.musculo_12, Gifs.z87, R.string.Desc_z87, "D6_M3_Notas_69", "D6_M3_Reps_69", "D6_M3_Series_69", "D6_M3_Peso_69");
        wordsList.add(word);
        // Last entry, at position 40 with suffix 70; any entry appended after it must use suffix
        // 71 to keep the pattern.
        word = new Word(Videos.z90, R.string.z90, R.string.musculo_12, Gifs.z90, R.string.Desc_z90, "D6_M3_Notas_70", "D6_M3_Reps_70", "D6_M3_Series_70", "D6_M3_Peso_70");
        wordsList.add(word);

    }

    /**
     * Muestra al usuario WordActivity
     */
    private void mShowCtWordActivity() {
        // Started from getContext(), which is non-null only while the fragment is attached.
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

    }

    /**
     * The then-branch is empty, so a user with any flag set returns without an ad and without
     * triggering a new load.
     */
    private void mostrarAnuncioInt() {
        // The four checks are ORed and evaluated left to right, and each one reads "MyPrf2023_1"
        // again; the first true flag skips the rest.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {

            // If no ad is ready, because it is still loading, its load failed, or a replacement is
            // pending, this tap shows nothing and starts no new load.
            if (mInterstitialAd != null) {
                // The loaded ad is cleared and reloaded after it is shown, so later taps in this
                // fragment do not reuse the same InterstitialAd object.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Runs asynchronously; the ad is stored for the next call to
                                // mostrarAnuncioInt.
                                mInterstitialAd = ad;
                            }
                        });
            }

        }
    }

}
