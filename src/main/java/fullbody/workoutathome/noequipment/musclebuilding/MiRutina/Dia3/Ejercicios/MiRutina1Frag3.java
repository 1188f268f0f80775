/*
 * Shows a fixed, single-column list of exercises and remembers which one the user taps, with an
 * interstitial ad shown after the tap for users without a subscription or purchase. onCreateView
 * starts an ad load, builds the list and attaches it to the RecyclerView through RecyclerAdapter3,
 * with this fragment as the click listener. On a tap, itemClicked writes that item's fields into
 * the "spWords" preferences, commits them, starts WordActivity and then calls mostrarAnuncioInt.
 * That method reads the subscription and purchase flags from a second preferences file and uses
 * the ad held in mInterstitialAd, which the load callbacks fill.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Ejercicios;

import static android.content.Context.MODE_PRIVATE;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's ClickListener, so the adapter calls itemClicked with a position that
 * is used directly as an index into wordsList.
 */
public class MiRutina1Frag3 extends Fragment implements RecyclerAdapter3.ClickListener {

    /**
     * Holds the exercises in display order; prepareWordsList fills it after it has been handed to
     * the adapter, and itemClicked indexes it by the tapped position.
     */
    private List<Word> wordsList;
    RecyclerAdapter3 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Opened on the "spWords" file in onCreateView; itemClicked overwrites the same fixed keys on
     * every tap, so it only ever holds the most recently tapped exercise.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on each click instead of being kept from onCreateView.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Mode 0 is the same value as MODE_PRIVATE; this file holds the subscription and purchase
     * flags, separate from "spWords".
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Same lookup as getPurchaseItemValueFromPref; the default of false means a key that was never
     * written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId){
        return getPreferenceObject().getBoolean(itemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId){
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Non-null only while a loaded ad is waiting to be shown; set by the load callbacks and
     * cleared after a failed load or right after show.
     */
    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container,false);

        //ADS
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: the field is filled only when onAdLoaded runs, so a tap that
        // comes earlier shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the field makes mostrarAnuncioInt skip showing; nothing here retries
                // the load.
                mInterstitialAd = null;
            }
        });

        mSharedPreferences = getActivity().getSharedPreferences("spWords",MODE_PRIVATE);
        // A new list is made each time the view is created, so prepareWordsList never appends onto
        // entries from an earlier view and the list cannot hold duplicates.
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter3(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true); //Para optimizar
        mRecyclerAdapter.setListener(this); //(ClickListener) cuando seleccionemos un item del RecyclerView
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays the items out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //M3

        prepareWordsList();

        return view;
    }



    /**
     * Copies all nine fields of the tapped Word into "spWords" under fixed keys, commits them, and
     * only then opens WordActivity; the ad is attempted last, after the activity has been started.
     */
    @Override
    public void itemClicked(View view, int position) {

        // position must lie between 0 and wordsList.size() - 1; the list itself does no range
        // check, so anything else throws.
        Word word = wordsList.get(position);
        int num = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Every key is written on each tap, so no field from an earlier selection is left behind.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", num);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit writes synchronously and returns only when done, so the values are stored before
        // startActivity runs on the next lines.
        mEditor.commit();

        // Ir a WordActivity
        Intent wordActivity = new Intent(getContext(), WordActivity.class);
        startActivity(wordActivity);

        //ADS
        mostrarAnuncioInt();

    }

    /**
     * Appends 41 exercises in a fixed order, which is also their position in the list. All of them
     * share R.string.musculo_12, and their four key strings carry suffixes 30 to 70 in order, so
     * position p gets suffix 30 + p: position 0 (z04) uses "_30" and position 5 (z10) uses "_35".
     * Inserting or removing an entry in the middle moves the suffixes of all later entries.
     */
    private void prepareWordsList() {
        // Each Word takes a video, a title resource, the muscle resource, a gif, a description
        // resource and four key strings, in that argument order.
        Word word = new Word(Videos.z04,R.string.z04,R.string.musculo_12,Gifs.z04,R.string.Desc_z04,"D3_M3_Notas_30","D3_M3_Reps_30","D3_M3_Series_30","D3_M3_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z05,R.string.z05,R.string.musculo_12,Gifs.z05,R.string.Desc_z05,"D3_M3_Notas_31","D3_M3_Reps_31","D3_M3_Series_31","D3_M3_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z06,R.string.z06,R.string.musculo_12,Gifs.z06,R.string.Desc_z06,"D3_M3_Notas_32","D3_M3_Reps_32","D3_M3_Series_32","D3_M3_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z08,R.string.z08,R.string.musculo_12,Gifs.z08,R.string.Desc_z08,"D3_M3_Notas_33","D3_M3_Reps_33","D3_M3_Series_33","D3_M3_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z09,R.string.z09,R.string.musculo_12,Gifs.z09,R.string.Desc_z09,"D3_M3_Notas_34","D3_M3_Reps_34","D3_M3_Series_34","D3_M3_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z10,R.string.z10,R.string.musculo_12,Gifs.z10,R.string.Desc_z10,"D3_M3_Notas_35","D3_M3_Reps_35","D3_M3_Series_35","D3_M3_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z12,R.string.z12,R.string.musculo_12,Gifs.z12,R.string.Desc_z12,"D3_M3_Notas_36","D3_M3_Reps_36","D3_M3_Series_36","D3_M3_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z13,R.string.z13,R.string.musculo_12,Gifs.z13,R.string.Desc_z13,"D3_M3_Notas_37","D3_M3_Reps_37","D3_M3_Series_37","D3_M3_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z14,R.string.z14,R.string.musculo_12,Gifs.z14,R.string.Desc_z14,"D3_M3_Notas_38","D3_M3_Reps_38","D3_M3_Series_38","D3_M3_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z15,R.string.z15,R.string.musculo_12,Gifs.z15,R.string.Desc_z15,"D3_M3_Notas_39","D3_M3_Reps_39","D3_M3_Series_39","D3_M3_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z16,R.string.z16,R.string.musculo_12,Gifs.z16,R.string.Desc_z16,"D3_M3_Notas_40","D3_M3_Reps_40","D3_M3_Series_40","D3_M3_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z20,R.string.z20,R.string.musculo_12,Gifs.z20,R.string.Desc_z20,"D3_M3_Notas_41","D3_M3_Reps_41","D3_M3_Series_41","D3_M3_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z33,R.string.z33,R.string.musculo_12,Gifs.z33,R.string.Desc_z33,"D3_M3_Notas_42","D3_M3_Reps_42","D3_M3_Series_42","D3_M3_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z39,R.string.z39,R.string.musculo_12,Gifs.z39,R.string.Desc_z39,"D3_M3_Notas_43","D3_M3_Reps_43","D3_M3_Series_43","D3_M3_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z45,R.string.z45,R.string.musculo_12,Gifs.z45,R.string.Desc_z45,"D3_M3_Notas_44","D3_M3_Reps_44","D3_M3_Series_44","D3_M3_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z46,R.string.z46,R.string.musculo_12,Gifs.z46,R.string.Desc_z46,"D3_M3_Notas_45","D3_M3_Reps_45","D3_M3_Series_45","D3_M3_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z47,R.string.z47,R.string.musculo_12,Gifs.z47,R.string.Desc_z47,"D3_M3_Notas_46","D3_M3_Reps_46","D3_M3_Series_46","D3_M3_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z48,R.string.z48,R.string.musculo_12,Gifs.z48,R.string.Desc_z48,"D3_M3_Notas_47","D3_M3_Reps_47","D3_M3_Series_47","D3_M3_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z49,R.string.z49,R.string.musculo_12,Gifs.z49,R.string.Desc_z49,"D3_M3_Notas_48","D3_M3_Reps_48","D3_M3_Series_48","D3_M3_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z50,R.string.z50,R.string.musculo_12,Gifs.z50,R.string.Desc_z50,"D3_M3_Notas_49","D3_M3_Reps_49","D3_M3_Series_49","D3_M3_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z51,R.string.z51,R.string.musculo_12,Gifs.z51,R.string.Desc_z51,"D3_M3_Notas_50","D3_M3_Reps_50","D3_M3_Series_50","D3_M3_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z53,R.string.z53,R.string.musculo_12,Gifs.z53,R.string.Desc_z53,"D3_M3_Notas_51","D3_M3_Reps_51","D3_M3_Series_51","D3_M3_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z62,R.string.z62,R.string.musculo_12,Gifs.z62,R.string.Desc_z62,"D3_M3_Notas_52","D3_M3_Reps_52","D3_M3_Series_52","D3_M3_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z65,R.string.z65,R.string.musculo_12,Gifs.z65,R.string.Desc_z65,"D3_M3_Notas_53","D3_M3_Reps_53","D3_M3_Series_53","D3_M3_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z66,R.string.z66,R.string.musculo_12,Gifs.z66,R.string.Desc_z66,"D3_M3_Notas_54","D3_M3_Reps_54","D3_M3_Series_54","D3_M3_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z67,R.string.z67,R.string.musculo_12,Gifs.z67,R.string.Desc_z67,"D3_M3_Notas_55","D3_M3_Reps_55","D3_M3_Series_55","D3_M3_Peso_55");
        wordsList.add(word);

        word = new Word(Videos.z68,R.string.z68,R.string.musculo_12,Gifs.z68,R.string.Desc_z68,"D3_M3_Notas_56","D3_M3_Reps_56","D3_M3_Series_56","D3_M3_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.z69,R.string.z69,R.string.musculo_12,Gifs.z69,R.string.Desc_z69,"D3_M3_Notas_57","D3_M3_Reps_57","D3_M3_Series_57","D3_M3_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.z70,R.string.z70,R.string.musculo_12,Gifs.z70,R.string.Desc_z70,"D3_M3_Notas_58","D3_M3_Reps_58","D3_M3_Series_58","D3_M3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.z71,R.string.z71,R.string.musculo_12,Gifs.z71,R.string.Desc_z71,"D3_M3_Notas_59","D3_M3_Reps_59","D3_M3_Series_59","D3_M3_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.z72,R.string.z72,R.string.musculo_12,Gifs.z72,R.string.Desc_z72,"D3_M3_Notas_60","D3_M3_Reps_60","D3_M3_Series_60","D3_M3_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.z74,R.string.z74,R.string.musculo_12,Gifs.z74,R.string.Desc_z74,"D3_M3_Notas_61","D3_M3_Reps_61","D3_M3_Series_61","D3_M3_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.z76,R.string.z76,R.string.musculo_12,Gifs.z76,R.string.Desc_z76,"D3_M3_Notas_62","D3_M3_Reps_62","D3_M3_Series_62","D3_M3_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.z77,R.string.z77,R.string.musculo_12,Gifs.z77,R.string.Desc_z77,"D3_M3_Notas_63","D3_M3_Reps_63","D3_M3_Series_63","D3_M3_Peso_63");
        wordsList.add(word);

        word = new Word(Videos.z78,R.string.z78,R.string.musculo_12,Gifs.z78,R.string.Desc_z78,"D3_M3_Notas_64","D3_M3_Reps_64","D3_M3_Series_64","D3_M3_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.z79,R.string.z79,R.string.musculo_12,Gifs.z79,R.string.Desc_z79,"D3_M3_Notas_65","D3_M3_Reps_65","D3_M3_Series_65","D3_M3_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.z82,R.string.z82,R.string.musculo_12,Gifs.z82,R.string.Desc_z82,"D3_M3_Notas_66","D3_M3_Reps_66","D3_M3_Series_66","D3_M3_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.z84,R.string.z84,R.string.musculo_12,Gifs.z84,R.string.Desc_z84,"D3_M3_Notas_67","D3_M3_Reps_67","D3_M3_Series_67","D3_M3_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.z85,R.string.z85,R.string.musculo_12,Gifs.z85,R.string.Desc_z85,"D3_M3_Notas_68","D3_M3_Reps_68","D3_M3_Series_68","D3_M3_Peso_68");
        wordsList.add(word);

        word = new Word(Videos.z87,R.string.z87,R.string.musculo_12,Gifs.z87,R.string.Desc_z87,"D3_M3_Notas_69","D3_M3_Reps_69","D3_M3_Series_69","D3_M3_Peso_69");
        wordsList.add(word);

        word = new Word(Videos.z90,R.string.z90,R.string.musculo_12,Gifs.z90,R.string.Desc_z90,"D3_M3_Notas_70","D3_M3_Reps_70","D3_M3_Series_70","D3_M3_Peso_70");
        // Last entry, at position 40, so its suffix is 30 + 40 = 70.
        wordsList.add(word);

    }

    /**
     * Shows the ad only when all four flags are false: any one active subscription (monthly,
     * biyearly or yearly) or the pro purchase skips the ad entirely and issues no reload.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // When no ad is ready, nothing is shown and no new load is started here, so
            // mInterstitialAd stays null until a load already in flight completes.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so that a second tap before the reload arrives does not
                // show the same ad again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
