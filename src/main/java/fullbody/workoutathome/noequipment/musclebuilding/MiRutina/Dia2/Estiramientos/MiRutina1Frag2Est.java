/*
 * Shows a fixed list of 32 Word entries in a one-column RecyclerView and turns a tap on one entry
 * into a stored selection plus a new WordActivity. onCreateView starts the ad SDK, begins loading
 * one interstitial, attaches the adapter over wordsList and then fills that list with
 * prepareWordsList. itemClicked reads the Word at the tapped position, writes its nine values into
 * the "spWords" preferences, starts WordActivity and then calls mostrarAnuncioInt. That method
 * reads four boolean flags from a second preferences file, "MyPrf2023_1", and shows the held ad
 * only when all four are false. mInterstitialAd is the state shared between the load callbacks and
 * the tap path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with RecyclerAdapter2 as the click listener, so the adapter calls itemClicked
 * with the tapped position.
 */
public class MiRutina1Frag2Est extends Fragment implements RecyclerAdapter2.ClickListener {

    /**
     * Set in onCreateView and used by itemClicked to get an editor for the selected entry.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a new editor on every tap, so it carries nothing from one tap to the next.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, after a failed first load, and right after an ad is shown;
     * mostrarAnuncioInt shows an ad only while this is non-null.
     */
    private InterstitialAd mInterstitialAd;

    RecyclerAdapter2 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * itemClicked indexes this list directly, so the order of the adds in prepareWordsList decides
     * which entry each position maps to.
     */
    private List<Word> wordsList;

    /**
     * Returns false when the key was never written, so with no stored flags the user counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key,false);
    }
    /**
     * Same lookup as the subscription check, used for the purchase flag; it also defaults to
     * false.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseKey){
        return getPreferenceObject().getBoolean(purchaseKey,false);
    }
    /**
     * Mode 0 is Context.MODE_PRIVATE. This calls getActivity on every use, so the fragment must be
     * attached.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The listener does nothing, and the load below starts at once without waiting for
        // initialization to complete.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from string resources. The result arrives later in a callback, so a
        // tap soon after the view opens may find no ad yet.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A loaded ad is kept for the next tap; it is loaded on view creation and
                        // again after each show, so a later tap gets a fresh object.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A null field makes mostrarAnuncioInt skip the ad. The only other load
                        // runs after an ad is shown, so after this failure no ad appears until
                        // onCreateView runs again.
                        mInterstitialAd = null;
                    }
                });

        // Holds a single selection: the same nine keys are overwritten on every tap, so only the
        // last tapped entry is kept.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        //------------------- Inicio - RecyclerView -----------------------//

        wordsList = new ArrayList<>();

        mRecyclerView = rootView.findViewById(R.id.reciclador);
        // The adapter gets the list while it is still empty; prepareWordsList fills it at the end
        // of this method.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        // Tells RecyclerView that changes in adapter content do not change its own size, so it can
        // skip some layout passes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays out the items in a single column, one entry per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after setAdapter in the same call, before the view is returned.
        prepareWordsList();

        //-------------------- Final - Recyclerview -----------------------//

        return rootView;
    }

    /**
     * The position indexes wordsList. With 32 entries the valid positions are 0 to 31: position 0
     * is the est_03 entry and position 31 is the est_78 entry.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word word = wordsList.get(position);

        // Three getters return ints and six return Strings, which matches the putInt and putString
        // calls below.
        int wordSelected = word.getWord();
        int posSelected = word.getPartOfSpeech();
        String gifSelected = word.getGif();
        int txtSelected = word.getTexto();
        String notasSelected = word.getNotas();
        String videoSelected = word.getVideo();
        String repsSelected = word.getReps();
        String seriesSelected = word.getSeries();
        String pesoSelected = word.getPeso();

        // Store the selected exercise for WordActivity
        mEditor = mSharedPreferences.edit();

        // putString with a null value removes that key, so a Word with a null String field leaves
        // no entry for that key.
        mEditor.putInt("word", wordSelected);
        mEditor.putInt("pos", posSelected);
        mEditor.putString("gif", gifSelected);
        mEditor.putInt("texto", txtSelected);
        mEditor.putString("notas", notasSelected);
        mEditor.putString("video", videoSelected);
        mEditor.putString("reps", repsSelected);
        mEditor.putString("series", seriesSelected);
        mEditor.putString("peso", pesoSelected);
        // commit writes synchronously and stores the values before startActivity runs. Its boolean
        // result is ignored.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        // The activity is started first and the interstitial is requested only afterwards.
        startActivity(intent);

        mostrarAnuncioInt();
    }

    private void prepareWordsList() {

        // Each entry passes a Videos field, three string resources, a Gifs field and four strings
        // that share one exercise number, for example 03 throughout, giving
        // "D2_M2_Est_2_Notas_03". R.string.musculo_2 is the same in every entry.
        Word word = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, Gifs.est_03, R.string.Desc_est_03, "D2_M2_Est_2_Notas_03", "D2_M2_Est_2_Reps_03", "D2_M2_Est_2_Series_03", "D2_M2_Est_2_Peso_03");
        wordsList.add(word);

        word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, Gifs.est_04, R.string.Desc_est_04, "D2_M2_Est_2_Notas_04", "D2_M2_Est_2_Reps_04", "D2_M2_Est_2_Series_04", "D2_M2_Est_2_Peso_04");
        wordsList.add(word);

        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, Gifs.est_05, R.string.Desc_est_05, "D2_M2_Est_2_Notas_05", "D2_M2_Est_2_Reps_05", "D2_M2_Est_2_Series_05", "D2_M2_Est_2_Peso_05");
        wordsList.add(word);

        word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, Gifs.est_07, R.string.Desc_est_07, "D2_M2_Est_2_Notas_07", "D2_M2_Est_2_Reps_07", "D2_M2_Est_2_Series_07", "D2_M2_Est_2_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, Gifs.est_14, R.string.Desc_est_14, "D2_M2_Est_2_Notas_14", "D2_M2_Est_2_Reps_14", "D2_M2_Est_2_Series_14", "D2_M2_Est_2_Peso_14");
        wordsList.add(word);

        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, Gifs.est_28, R.string.Desc_est_28, "D2_M2_Est_2_Notas_28", "D2_M2_Est_2_Reps_28", "D2_M2_Est_2_Series_28", "D2_M2_Est_2_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, Gifs.est_29, R.string.Desc_est_29, "D2_M2_Est_2_Notas_29", "D2_M2_Est_2_Reps_29", "D2_M2_Est_2_Series_29", "D2_M2_Est_2_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, Gifs.est_30, R.string.Desc_est_30, "D2_M2_Est_2_Notas_30", "D2_M2_Est_2_Reps_30", "D2_M2_Est_2_Series_30", "D2_M2_Est_2_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, Gifs.est_33, R.string.Desc_est_33, "D2_M2_Est_2_Notas_33", "D2_M2_Est_2_Reps_33", "D2_M2_Est_2_Series_33", "D2_M2_Est_2_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, Gifs.est_34, R.string.Desc_est_34, "D2_M2_Est_2_Notas_34", "D2_M2_Est_2_Reps_34", "D2_M2_Est_2_Series_34", "D2_M2_Est_2_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, Gifs.est_35, R.string.Desc_est_35, "D2_M2_Est_2_Notas_35", "D2_M2_Est_2_Reps_35", "D2_M2_Est_2_Series_35", "D2_M2_Est_2_Peso_35");
        wordsList.add(word);

        // The numbers skip values, for example 05 then 07, so an entry's index differs from its
        // number: est_36 sits at index 11.
        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, Gifs.est_36, R.string.Desc_est_36, "D2_M2_Est_2_Notas_36", "D2_M2_Est_2_Reps_36", "D2_M2_Est_2_Series_36", "D2_M2_Est_2_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, Gifs.est_37, R.string.Desc_est_37, "D2_M2_Est_2_Notas_37", "D2_M2_Est_2_Reps_37", "D2_M2_Est_2_Series_37", "D2_M2_Est_2_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, Gifs.est_38, R.string.Desc_est_38, "D2_M2_Est_2_Notas_38", "D2_M2_Est_2_Reps_38", "D2_M2_Est_2_Series_38", "D2_M2_Est_2_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, Gifs.est_40, R.string.Desc_est_40, "D2_M2_Est_2_Notas_40", "D2_M2_Est_2_Reps_40", "D2_M2_Est_2_Series_40", "D2_M2_Est_2_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_2, Gifs.est_45, R.string.Desc_est_45, "D2_M2_Est_2_Notas_45", "D2_M2_Est_2_Reps_45", "D2_M2_Est_2_Series_45", "D2_M2_Est_2_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, Gifs.est_46, R.string.Desc_est_46, "D2_M2_Est_2_Notas_46", "D2_M2_Est_2_Reps_46", "D2_M2_Est_2_Series_46", "D2_M2_Est_2_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, Gifs.est_48, R.string.Desc_est_48, "D2_M2_Est_2_Notas_48", "D2_M2_Est_2_Reps_48", "D2_M2_Est_2_Series_48", "D2_M2_Est_2_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, Gifs.est_52, R.string.Desc_est_52, "D2_M2_Est_2_Notas_52", "D2_M2_Est_2_Reps_52", "D2_M2_Est_2_Series_52", "D2_M2_Est_2_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, Gifs.est_55, R.string.Desc_est_55, "D2_M2_Est_2_Notas_55", "D2_M2_Est_2_Reps_55", "D2_M2_Est_2_Series_55", "D2_M2_Est_2_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, Gifs.est_58, R.string.Desc_est_58, "D2_M2_Est_2_Notas_58", "D2_M2_Est_2_Reps_58", "D2_M2_Est_2_Series_58", "D2_M2_Est_2_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, Gifs.est_63, R.string.Desc_est_63, "D2_M2_Est_2_Notas_63", "D2_M2_Est_2_Reps_63", "D2_M2_Est_2_Series_63", "D2_M2_Est_2_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, Gifs.est_64, R.string.Desc_est_64, "D2_M2_Est_2_Notas_64", "D2_M2_Est_2_Reps_64", "D2_M2_Est_2_Series_64", "D2_M2_Est_2_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, Gifs.est_70, R.string.Desc_est_70, "D2_M2_Est_2_Notas_70", "D2_M2_Est_2_Reps_70", "D2_M2_Est_2_Series_70", "D2_M2_Est_2_Peso_70");
        wordsList.add(word);

        word = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, Gifs.est_71, R.string.Desc_est_71, "D2_M2_Est_2_Notas_71", "D2_M2_Est_2_Reps_71", "D2_M2_Est_2_Series_71", "D2_M2_Est_2_Peso_71");
        wordsList.add(word);

        word = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, Gifs.est_72, R.string.Desc_est_72, "D2_M2_Est_2_Notas_72", "D2_M2_Est_2_Reps_72", "D2_M2_Est_2_Series_72", "D2_M2_Est_2_Peso_72");
        wordsList.add(word);

        word = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, Gifs.est_73, R.string.Desc_est_73, "D2_M2_Est_2_Notas_73", "D2_M2_Est_2_Reps_73", "D2_M2_Est_2_Series_73", "D2_M2_Est_2_Peso_73");
        wordsList.add(word);

        word = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, Gifs.est_74, R.string.Desc_est_74, "D2_M2_Est_2_Notas_74", "D2_M2_Est_2_Reps_74", "D2_M2_Est_2_Series_74", "D2_M2_Est_2_Peso_74");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, Gifs.est_75, R.string.Desc_est_75, "D2_M2_Est_2_Notas_75", "D2_M2_Est_2_Reps_75", "D2_M2_Est_2_Series_75", "D2_M2_Est_2_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, Gifs.est_76, R.string.Desc_est_76, "D2_M2_Est_2_Notas_76", "D2_M2_Est_2_Reps_76", "D2_M2_Est_2_Series_76", "D2_M2_Est_2_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, Gifs.est_77, R.string.Desc_est_77, "D2_M2_Est_2_Notas_77", "D2_M2_Est_2_Reps_77", "D2_M2_Est_2_Series_77", "D2_M2_Est_2_Peso_77");
        wordsList.add(word);

        // Last entry, at index 31. Inserting or removing an entry above it shifts the position
        // that every later entry gets in itemClicked.
        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, Gifs.est_78, R.string.Desc_est_78, "D2_M2_Est_2_Notas_78", "D2_M2_Est_2_Reps_78", "D2_M2_Est_2_Series_78", "D2_M2_Est_2_Peso_78");
        wordsList.add(word);
    }


    // Shows the interstitial only when no subscription or purchase is owned
    private void mostrarAnuncioInt() {
        // The flags are checked in order: monthly, biyearly, yearly, then pro. The first true flag
        // ends the chain in an empty branch, so owning any one of them suppresses the ad.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
        } else if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            // Mostrar Anuncio Interstitial
            if (mInterstitialAd != null) {
                // show takes the Activity from getActivity. The field is cleared right after, so
                // the same ad object cannot be shown again.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This callback has no failure override. A failed reload therefore
                            // leaves the field null, and later taps show no ad and start no new
                            // load.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
