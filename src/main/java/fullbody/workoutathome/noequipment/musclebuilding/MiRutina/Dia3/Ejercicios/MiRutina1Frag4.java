/*
 * Shows one fixed, single-column list of exercises in a fragment and opens a detail screen when
 * one is tapped. onCreateView builds the RecyclerView, registers this fragment as the click
 * listener of RecyclerAdapter4 and fills wordsList with 42 Word entries. On a tap, itemClicked
 * copies the chosen Word's fields into the "spWords" preferences under fixed keys and starts
 * WordActivity. It then calls mostrarAnuncioInt, which shows a preloaded interstitial unless a
 * subscription or purchase flag is set. mInterstitialAd is shared by the two load callbacks and
 * the show step.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerAdapter4.ClickListener so the adapter reports taps to itemClicked with the
 * row position.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener{
    /**
     * Reads a subscription flag from the "MyPrf2023_1" file. A key that was never written returns
     * the default false, so a user without stored flags is treated as having no subscription and
     * can see ads.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    /**
     * Reads from the same preferences file with the same false default as
     * getSubscribeItemValueFromPref. The two methods differ only in name, so callers choose one to
     * show which kind of flag they mean.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    /**
     * Mode 0 equals Context.MODE_PRIVATE. getActivity() is called on every read, so these helpers
     * are only meant for while the fragment is attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    private RecyclerView mRecyclerView;
    /**
     * Package-private so other code in this package can reach the adapter; it is rebuilt on each
     * onCreateView.
     */
    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * The data behind the list: row position n in the adapter is read back as wordsList.get(n) in
     * itemClicked.
     */
    private List<Word> wordsList;
    /**
     * Holds a loaded interstitial, or null when none is ready. Set by the load callbacks, read and
     * cleared by mostrarAnuncioInt.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The "spWords" file that itemClicked writes the tapped exercise into.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on every tap; it carries no state between taps.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Inflates the layout, starts ad setup, wires the list and fills it. Each call builds a new
     * wordsList, so recreating the view does not add the 42 entries twice.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the interstitial load below starts without waiting
        // for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // INIT ADS INTERSTITIAL
        AdRequest adRequestInt = new AdRequest.Builder().build();
        // Loading is asynchronous; the result arrives in the callback below and only sets
        // mInterstitialAd, so a tap before it completes shows no ad. A new ad object is loaded
        // for later taps each time one has been shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequestInt, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stores the ready ad so the next tap can show it.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure the field is cleared, so mostrarAnuncioInt skips showing
                        // until a later load succeeds.
                        mInterstitialAd = null;
                    }
                });
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new, empty list on every view creation, so prepareWordsList starts from zero entries.
        wordsList = new ArrayList<Word>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        // The adapter receives wordsList before any entries are added; prepareWordsList fills it
        // at the end of this method.
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip a layout pass of itself.
        mRecyclerView.setHasFixedSize(true);
        // Must run so taps reach itemClicked; without it the list would show rows but do nothing
        // on tap.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached. Entries are appended in block order, so position 0
        // is the first block in prepareWordsList.
        prepareWordsList();
        return rootView;
    }
    /**
     * Handles a tap at position, which must lie within 0 to wordsList.size() - 1, or get throws
     * IndexOutOfBoundsException. The tapped exercise is passed on through preferences, not through
     * Intent extras.
     */
    @Override
    public void itemClicked(View view, int position) {

        // Position 0 gives the first Word added in prepareWordsList.
        Word fragDetails = wordsList.get(position);

        // The nine getter results keep their types: four are ints and five are Strings, matching
        // the putInt and putString calls below.
        int wordNo = fragDetails.getWord();
        int pos = fragDetails.getPartOfSpeech();
        String gif = fragDetails.getGif();
        int texto = fragDetails.getTexto();
        String notas = fragDetails.getNotas();
        String video = fragDetails.getVideo();
        String reps = fragDetails.getReps();
        String series = fragDetails.getSeries();
        String peso = fragDetails.getPeso();


        // The same nine keys are overwritten on every tap, so the file only ever holds the last
        // exercise tapped.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordNo);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously and returns only after the values are stored, so they are in
        // place before startActivity runs below.
        mEditor.commit();


        // The Intent carries no extras; the exercise data sits only in "spWords".
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Runs after startActivity, so any interstitial is shown on top of the activity just
        // launched.
        mostrarAnuncioInt();
    }

    /**
     * Appends 42 Words, one per brace block. Each block has its own scope so the name fragdetails
     * can be reused. Every entry uses R.string.musculo_6, and its four trailing strings share one
     * numeric suffix that rises by one per block, from 15 to 56.
     */
    private void prepareWordsList() {
        {
            // First entry, list position 0, with suffix 15. Its four strings follow the
            // D3_M6_<field>_<n> form: Notas, Reps, Series, Peso.
            Word fragdetails = new Word(Videos.z01, R.string.z01, R.string.musculo_6,
                    Gifs.z01,
                    R.string.Desc_z01,
                    "D3_M6_Notas_15","D3_M6_Reps_15","D3_M6_Series_15",
                    "D3_M6_Peso_15");
            wordsList.add(fragdetails);
        }
        {
            // Position 1 with suffix 16. The position is always the suffix minus 15, for example
            // 16 - 15 = 1.
            Word fragdetails = new Word(Videos.z07, R.string.z07, R.string.musculo_6,
                    Gifs.z07,
                    R.string.Desc_z07,
                    "D3_M6_Notas_16","D3_M6_Reps_16","D3_M6_Series_16",
                    "D3_M6_Peso_16");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z15, R.string.z15, R.string.musculo_6,
                    Gifs.z15,
                    R.string.Desc_z15,
                    "D3_M6_Notas_17","D3_M6_Reps_17","D3_M6_Series_17",
                    "D3_M6_Peso_17");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z19, R.string.z19, R.string.musculo_6,
                    Gifs.z19,
                    R.string.Desc_z19,
                    "D3_M6_Notas_18","D3_M6_Reps_18","D3_M6_Series_18",
                    "D3_M6_Peso_18");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z22, R.string.z22, R.string.musculo_6,
                    Gifs.z22,
                    R.string.Desc_z22,
                    "D3_M6_Notas_19","D3_M6_Reps_19","D3_M6_Series_19",
                    "D3_M6_Peso_19");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z32, R.string.z32, R.string.musculo_6,
                    Gifs.z32,
                    R.string.Desc_z32,
                    "D3_M6_Notas_20","D3_M6_Reps_20","D3_M6_Series_20",
                    "D3_M6_Peso_20");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z34, R.string.z34, R.string.musculo_6,
                    Gifs.z34,
                    R.string.Desc_z34,
                    "D3_M6_Notas_21","D3_M6_Reps_21","D3_M6_Series_21",
                    "D3_M6_Peso_21");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z41, R.string.z41, R.string.musculo_6,
                    Gifs.z41,
                    R.string.Desc_z41,
                    "D3_M6_Notas_22","D3_M6_Reps_22","D3_M6_Series_22",
                    "D3_M6_Peso_22");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z42, R.string.z42, R.string.musculo_6,
                    Gifs.z42,
                    R.string.Desc_z42,
                    "D3_M6_Notas_23","D3_M6_Reps_23","D3_M6_Series_23",
                    "D3_M6_Peso_23");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z43, R.string.z43, R.string.musculo_6,
                    Gifs.z43,
                    R.string.Desc_z43,
                    "D3_M6_Notas_24","D3_M6_Reps_24","D3_M6_Series_24",
                    "D3_M6_Peso_24");
            wordsList.add(fragdetails);
        }
        {
            // Position 10 with suffix 25, found as 25 - 15 = 10.
            Word fragdetails = new Word(Videos.z44, R.string.z44, R.string.musculo_6,
                    Gifs.z44,
                    R.string.Desc_z44,
                    "D3_M6_Notas_25","D3_M6_Reps_25","D3_M6_Series_25",
                    "D3_M6_Peso_25");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z48, R.string.z48, R.string.musculo_6,
                    Gifs.z48,
                    R.string.Desc_z48,
                    "D3_M6_Notas_26","D3_M6_Reps_26","D3_M6_Series_26",
                    "D3_M6_Peso_26");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z49, R.string.z49, R.string.musculo_6,
                    Gifs.z49,
                    R.string.Desc_z49,
                    "D3_M6_Notas_27","D3_M6_Reps_27","D3_M6_Series_27",
                    "D3_M6_Peso_27");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z52, R.string.z52, R.string.musculo_6,
                    Gifs.z52,
                    R.string.Desc_z52,
                    "D3_M6_Notas_28","D3_M6_Reps_28","D3_M6_Series_28",
                    "D3_M6_Peso_28");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z53, R.string.z53, R.string.musculo_6,
                    Gifs.z53,
                    R.string.Desc_z53,
                    "D3_M6_Notas_29","D3_M6_Reps_29","D3_M6_Series_29",
                    "D3_M6_Peso_29");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z54, R.string.z54, R.string.musculo_6,
                    Gifs.z54,
                    R.string.Desc_z54,
                    "D3_M6_Notas_30","D3_M6_Reps_30","D3_M6_Series_30",
                    "D3_M6_Peso_30");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z56, R.string.z56, R.string.musculo_6,
                    Gifs.z56,
                    R.string.Desc_z56,
                    "D3_M6_Notas_31","D3_M6_Reps_31","D3_M6_Series_31",
                    "D3_M6_Peso_31");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z57, R.string.z57, R.string.musculo_6,
                    Gifs.z57,
                    R.string.Desc_z57,
                    "D3_M6_Notas_32","D3_M6_Reps_32","D3_M6_Series_32",
                    "D3_M6_Peso_32");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z59, R.string.z59, R.string.musculo_6,
                    Gifs.z59,
                    R.string.Desc_z59,
                    "D3_M6_Notas_33","D3_M6_Reps_33","D3_M6_Series_33",
                    "D3_M6_Peso_33");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z60, R.string.z60, R.string.musculo_6,
                    Gifs.z60,
                    R.string.Desc_z60,
                    "D3_M6_Notas_34","D3_M6_Reps_34","D3_M6_Series_34",
                    "D3_M6_Peso_34");
            wordsList.add(fragdetails);
        }
        {
            // Position 20 with suffix 35.
            Word fragdetails = new Word(Videos.z61, R.string.z61, R.string.musculo_6,
                    Gifs.z61,
                    R.string.Desc_z61,
                    "D3_M6_Notas_35","D3_M6_Reps_35","D3_M6_Series_35",
                    "D3_M6_Peso_35");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z63, R.string.z63, R.string.musculo_6,
                    Gifs.z63,
                    R.string.Desc_z63,
                    "D3_M6_Notas_36","D3_M6_Reps_36","D3_M6_Series_36",
                    "D3_M6_Peso_36");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z64, R.string.z64, R.string.musculo_6,
                    Gifs.z64,
                    R.string.Desc_z64,
                    "D3_M6_Notas_37","D3_M6_Reps_37","D3_M6_Series_37",
                    "D3_M6_Peso_37");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z73, R.string.z73, R.string.musculo_6,
                    Gifs.z73,
                    R.string.Desc_z73,
                    "D3_M6_Notas_38","D3_M6_Reps_38","D3_M6_Series_38",
                    "D3_M6_Peso_38");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z75, R.string.z75, R.string.musculo_6,
                    Gifs.z75,
                    R.string.Desc_z75,
                    "D3_M6_Notas_39","D3_M6_Reps_39","D3_M6_Series_39",
                    "D3_M6_Peso_39");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z79, R.string.z79, R.string.musculo_6,
                    Gifs.z79,
                    R.string.Desc_z79,
                    "D3_M6_Notas_40","D3_M6_Reps_40","D3_M6_Series_40",
                    "D3_M6_Peso_40");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z83, R.string.z83, R.string.musculo_6,
                    Gifs.z83,
                    R.string.Desc_z83,
                    "D3_M6_Notas_41","D3_M6_Reps_41","D3_M6_Series_41",
                    "D3_M6_Peso_41");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z92, R.string.z92, R.string.musculo_6,
                    Gifs.z92,
                    R.string.Desc_z92,
                    "D3_M6_Notas_42","D3_M6_Reps_42","D3_M6_Series_42",
                    "D3_M6_Peso_42");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z93, R.string.z93, R.string.musculo_6,
                    Gifs.z93,
                    R.string.Desc_z93,
                    "D3_M6_Notas_43","D3_M6_Reps_43","D3_M6_Series_43",
                    "D3_M6_Peso_43");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z94, R.string.z94, R.string.musculo_6,
                    Gifs.z94,
                    R.string.Desc_z94,
                    "D3_M6_Notas_44","D3_M6_Reps_44","D3_M6_Series_44",
                    "D3_M6_Peso_44");
            wordsList.add(fragdetails);
        }
        {
            // Position 30 with suffix 45.
            Word fragdetails = new Word(Videos.z95, R.string.z95, R.string.musculo_6,
                    Gifs.z95,
                    R.string.Desc_z95,
                    "D3_M6_Notas_45","D3_M6_Reps_45","D3_M6_Series_45",
                    "D3_M6_Peso_45");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z96, R.string.z96, R.string.musculo_6,
                    Gifs.z96,
                    R.string.Desc_z96,
                    "D3_M6_Notas_46","D3_M6_Reps_46","D3_M6_Series_46",
                    "D3_M6_Peso_46");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z97, R.string.z97, R.string.musculo_6,
                    Gifs.z97,
                    R.string.Desc_z97,
                    "D3_M6_Notas_47","D3_M6_Reps_47","D3_M6_Series_47",
                    "D3_M6_Peso_47");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z98, R.string.z98, R.string.musculo_6,
                    Gifs.z98,
                    R.string.Desc_z98,
                    "D3_M6_Notas_48","D3_M6_Reps_48","D3_M6_Series_48",
                    "D3_M6_Peso_48");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z99, R.string.z99, R.string.musculo_6,
                    Gifs.z99,
                    R.string.Desc_z99,
                    "D3_M6_Notas_49","D3_M6_Reps_49","D3_M6_Series_49",
                    "D3_M6_Peso_49");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z100, R.string.z100, R.string.musculo_6,
                    Gifs.z100,
                    R.string.Desc_z100,
                    "D3_M6_Notas_50","D3_M6_Reps_50","D3_M6_Series_50",
                    "D3_M6_Peso_50");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z101, R.string.z101, R.string.musculo_6,
                    Gifs.z101,
                    R.string.Desc_z101,
                    "D3_M6_Notas_51","D3_M6_Reps_51","D3_M6_Series_51",
                    "D3_M6_Peso_51");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z102, R.string.z102, R.string.musculo_6,
                    Gifs.z102,
                    R.string.Desc_z102,
                    "D3_M6_Notas_52","D3_M6_Reps_52","D3_M6_Series_52",
                    "D3_M6_Peso_52");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z103, R.string.z103, R.string.musculo_6,
                    Gifs.z103,
                    R.string.Desc_z103,
                    "D3_M6_Notas_53","D3_M6_Reps_53","D3_M6_Series_53",
                    "D3_M6_Peso_53");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z104, R.string.z104, R.string.musculo_6,
                    Gifs.z104,
                    R.string.Desc_z104,
                    "D3_M6_Notas_54","D3_M6_Reps_54","D3_M6_Series_54",
                    "D3_M6_Peso_54");
            wordsList.add(fragdetails);
        }
        {
            Word fragdetails = new Word(Videos.z105, R.string.z105, R.string.musculo_6,
                    Gifs.z105,
                    R.string.Desc_z105,
                    "D3_M6_Notas_55","D3_M6_Reps_55","D3_M6_Series_55",
                    "D3_M6_Peso_55");
            wordsList.add(fragdetails);
        }
        {
            // Last entry, position 41 with suffix 56, giving 42 entries in all. A new entry added
            // after it becomes position 42.
            Word fragdetails = new Word(Videos.z106, R.string.z106, R.string.musculo_6,
                    Gifs.z106,
                    R.string.Desc_z106,
                    "D3_M6_Notas_56","D3_M6_Reps_56","D3_M6_Series_56",
                    "D3_M6_Peso_56");
            wordsList.add(fragdetails);
        }
    }
    //SUBS - NO ADS
    private  void mostrarAnuncioInt() {
        // Skips every ad when any one of the four flags is true: three subscription ids or one
        // purchase id, all read from "MyPrf2023_1". An empty branch means no ad for paying users.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // HIDE ADS OPTIONS
        } else {
            // With no ad loaded, either because the first load has not finished or because it
            // failed, the tap shows nothing and no new load starts here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared before the reload so the same ad object is never shown twice. Until the
                // new load calls back, the field stays null and taps show nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden here, so a failed reload leaves
                            // mInterstitialAd null.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Replaces the null from before, so a later tap can show this ad.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
