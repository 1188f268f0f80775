/*
 * Shows a fixed, single-column list of exercise entries and hands the tapped entry to WordActivity
 * through shared preferences, with an interstitial ad after the tap for users without a paid flag.
 * onCreateView must run first: it opens the "spWords" preferences, builds wordsList, hands that
 * same list to the adapter and requests the first ad. Each tap then goes through itemClicked,
 * which copies the entry's fields into preferences, starts WordActivity and calls
 * mostrarAnuncioInt. The ad callbacks and mostrarAnuncioInt share mInterstitialAd, which holds at
 * most one ready ad or null.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back into this fragment through itemClicked, passing the adapter position of
 * the tapped row.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {

    /**
     * Created empty in onCreateView and filled by prepareWordsList; the adapter holds this same
     * instance, so an adapter position is also an index into this list.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * Null until onCreateView runs, so itemClicked relies on onCreateView having run first.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null both before the first load finishes and after a load fails, and reset to null once an
     * ad has been shown; mostrarAnuncioInt shows an ad only when this is non-null.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Holds the subscription and purchase flags in a file separate from "spWords"; mode 0 is the
     * value of Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String storeSubsId) {
        return getPreferenceObject().getBoolean(storeSubsId, false);
    }

    /**
     * Reads the same file the same way as getSubscribeItemValueFromPref; only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String storePurchaseId) {
        return getPreferenceObject().getBoolean(storePurchaseId, false);
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so it must stay even
     * though it is empty.
     */
    public MiRutina1Frag4() {
        // Required empty public constructor

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Inicializamos el SDK:
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing happens on completion, and the ad load below is not made to wait for this
            // callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //ANUNCIO INTERSTICIAL:
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so a tap that comes before onAdLoaded finds
        // mInterstitialAd still null and no ad is shown for that tap.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.

                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // No retry is started here, and mostrarAnuncioInt reloads only after showing an
                // ad, so after a failed load no ad appears until onCreateView runs again.
                mInterstitialAd = null;
            }
        });


        // WordActivity is started with no extras, so this file is where itemClicked leaves the
        // selected entry's values for it.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        // The adapter gets the reference to the still-empty list; prepareWordsList fills that same
        // object later, before the view is returned.
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip a full relayout when items change.
        mRecyclerView.setHasFixedSize(true);
        // Without this listener, taps on rows would never reach itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 puts each entry in its own full-width row, so the grid behaves like a
        // vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list is filled after setAdapter but before the view is returned and laid out, so the
        // first layout already shows every entry without a notify call.
        prepareWordsList();

        return v;
    }

    @Override
    public void itemClicked(View v, int position) {
        // Indexing is valid only because the adapter was built on this same wordsList; an
        // out-of-range position would throw here.
        Word model = wordsList.get(position);
        int word = model.getWord();
        int pos = model.getPartOfSpeech();
        String gif = model.getGif();
        int texto = model.getTexto();
        String notas = model.getNotas();
        String video = model.getVideo();
        String reps= model.getReps();
        String series = model.getSeries();
        String peso = model.getPeso();


        // A fresh editor per tap; each key below overwrites the value left by the previous tap.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously before startActivity, so the values are already saved when
        // WordActivity starts; its boolean result is ignored.
        mEditor.commit();

        // The activity starts before the ad is shown, so the interstitial from mostrarAnuncioInt
        // appears on top of it.
        startActivity(new Intent(getContext(), WordActivity.class));

        mostrarAnuncioInt();
    }


    /**
     * Adds 42 entries in a fixed order. All use R.string.musculo_6, and the four string arguments
     * of each share one numeric suffix that runs from 15 to 56 in list order, so the entry at
     * position p uses suffix p + 15.
     */
    private void prepareWordsList() {

        // Position 0 gets suffix 15: 0 + 15 = 15.
        Word model01 = new Word(Videos.z01, R.string.z01, R.string.musculo_6, Gifs.z01, R.string.Desc_z01, "D5_M6_Notas_15", "D5_M6_Reps_15", "D5_M6_Series_15","D5_M6_Peso_15");
        wordsList.add(model01);
        Word model07 = new Word(Videos.z07, R.string.z07, R.string.musculo_6, Gifs.z07, R.string.Desc_z07, "D5_M6_Notas_16", "D5_M6_Reps_16", "D5_M6_Series_16", "D5_M6_Peso_16");
        wordsList.add(model07);
        Word model15 = new Word(Videos.z15, R.string.z15, R.string.musculo_6, Gifs.z15, R.string.Desc_z15, "D5_M6_Notas_17", "D5_M6_Reps_17", "D5_M6_Series_17", "D5_M6_Peso_17");
        wordsList.add(model15);
        Word model19 = new Word(Videos.z19, R.string.z19, R.string.musculo_6, Gifs.z19, R.string.Desc_z19, "D5_M6_Notas_18", "D5_M6_Reps_18", "D5_M6_Series_18", "D5_M6_Peso_18");
        wordsList.add(model19);
        Word model22 = new Word(Videos.z22, R.string.z22, R.string.musculo_6, Gifs.z22, R.string.Desc_z22, "D5_M6_Notas_19", "D5_M6_Reps_19", "D5_M6_Series_19", "D5_M6_Peso_19");
        wordsList.add(model22);
        Word model32 = new Word(Videos.z32, R.string.z32, R.string.musculo_6, Gifs.z32, R.string.Desc_z32, "D5_M6_Notas_20", "D5_M6_Reps_20", "D5_M6_Series_20", "D5_M6_Peso_20");
        wordsList.add(model32);
        Word model34 = new Word(Videos.z34, R.string.z34, R.string.musculo_6, Gifs.z34, R.string.Desc_z34, "D5_M6_Notas_21", "D5_M6_Reps_21", "D5_M6_Series_21", "D5_M6_Peso_21");
        wordsList.add(model34);
        // Position 7 gets suffix 22, following the same p + 15 rule as the rest of the list.
        Word model41 = new Word(Videos.z41, R.string.z41, R.string.musculo_6, Gifs.z41, R.string.Desc_z41, "D5_M6_Notas_22", "D5_M6_Reps_22", "D5_M6_Series_22", "D5_M6_Peso_22");
        wordsList.add(model41);
        Word model42 = new Word(Videos.z42, R.string.z42, R.string.musculo_6, Gifs.z42, R.string.Desc_z42, "D5_M6_Notas_23", "D5_M6_Reps_23", "D5_M6_Series_23", "D5_M6_Peso_23");
        wordsList.add(model42);
        Word model43 = new Word(Videos.z43, R.string.z43, R.string.musculo_6, Gifs.z43, R.string.Desc_z43, "D5_M6_Notas_24", "D5_M6_Reps_24", "D5_M6_Series_24", "D5_M6_Peso_24");
        wordsList.add(model43);
        Word model44 = new Word(Videos.z44, R.string.z44, R.string.musculo_6, Gifs.z44, R.string.Desc_z44, "D5_M6_Notas_25", "D5_M6_Reps_25", "D5_M6_Series_25", "D5_M6_Peso_25");
        wordsList.add(model44);
        Word model48 = new Word(Videos.z48, R.string.z48, R.string.musculo_6, Gifs.z48, R.string.Desc_z48, "D5_M6_Notas_26", "D5_M6_Reps_26", "D5_M6_Series_26", "D5_M6_Peso_26");
        wordsList.add(model48);
        Word model49 = new Word(Videos.z49, R.string.z49, R.string.musculo_6, Gifs.z49, R.string.Desc_z49, "D5_M6_Notas_27", "D5_M6_Reps_27", "D5_M6_Series_27", "D5_M6_Peso_27");
        wordsList.add(model49);
        Word model52 = new Word(Videos.z52, R.string.z52, R.string.musculo_6, Gifs.z52, R.string.Desc_z52, "D5_M6_Notas_28", "D5_M6_Reps_28", "D5_M6_Series_28", "D5_M6_Peso_28");
        wordsList.add(model52);
        Word model53 = new Word(Videos.z53, R.string.z53, R.string.musculo_6, Gifs.z53, R.string.Desc_z53, "D5_M6_Notas_29", "D5_M6_Reps_29", "D5_M6_Series_29", "D5_M6_Peso_29");
        wordsList.add(model53);
        Word model54 = new Word(Videos.z54, R.string.z54, R.string.musculo_6, Gifs.z54, R.string.Desc_z54, "D5_M6_Notas_30", "D5_M6_Reps_30", "D5_M6_Series_30", "D5_M6_Peso_30");
        wordsList.add(model54);
        Word model56 = new Word(Videos.z56, R.string.z56, R.string.musculo_6, Gifs.z56, R.string.Desc_z56, "D5_M6_Notas_31", "D5_M6_Reps_31", "D5_M6_Series_31", "D5_M6_Peso_31");
        wordsList.add(model56);
        Word model57 = new Word(Videos.z57, R.string.z57, R.string.musculo_6, Gifs.z57, R.string.Desc_z57, "D5_M6_Notas_32", "D5_M6_Reps_32", "D5_M6_Series_32", "D5_M6_Peso_32");
        wordsList.add(model57);
        Word model59 = new Word(Videos.z59, R.string.z59, R.string.musculo_6, Gifs.z59, R.string.Desc_z59, "D5_M6_Notas_33", "D5_M6_Reps_33", "D5_M6_Series_33", "D5_M6_Peso_33");
        wordsList.add(model59);
        Word model60 = new Word(Videos.z60, R.string.z60, R.string.musculo_6, Gifs.z60, R.string.Desc_z60, "D5_M6_Notas_34", "D5_M6_Reps_34", "D5_M6_Series_34", "D5_M6_Peso_34");
        wordsList.add(model60);
        Word model61 = new Word(Videos.z61, R.string.z61, R.string.musculo_6, Gifs.z61, R.string.Desc_z61, "D5_M6_Notas_35", "D5_M6_Reps_35", "D5_M6_Series_35", "D5_M6_Peso_35");
        wordsList.add(model61);
        Word model63 = new Word(Videos.z63, R.string.z63, R.string.musculo_6, Gifs.z63, R.string.Desc_z63, "D5_M6_Notas_36", "D5_M6_Reps_36", "D5_M6_Series_36", "D5_M6_Peso_36");
        wordsList.add(model63);
        Word model64 = new Word(Videos.z64, R.string.z64, R.string.musculo_6, Gifs.z64, R.string.Desc_z64, "D5_M6_Notas_37", "D5_M6_Reps_37", "D5_M6_Series_37","D5_M6_Peso_37");
        wordsList.add(model64);
        Word model73 = new Word(Videos.z73, R.string.z73, R.string.musculo_6, Gifs.z73, R.string.Desc_z73, "D5_M6_Notas_38", "D5_M6_Reps_38", "D5_M6_Series_38","D5_M6_Peso_38");
        wordsList.add(model73);
        Word model75 = new Word(Videos.z75, R.string.z75, R.string.musculo_6, Gifs.z75, R.string.Desc_z75, "D5_M6_Notas_39", "D5_M6_Reps_39", "D5_M6_Series_39","D5_M6_Peso_39");
        wordsList.add(model75);
        Word model79 = new Word(Videos.z79, R.string.z79, R.string.musculo_6, Gifs.z79, R.string.Desc_z79, "D5_M6_Notas_40", "D5_M6_Reps_40", "D5_M6_Series_40","D5_M6_Peso_40");
        wordsList.add(model79);
        Word model83 = new Word(Videos.z83, R.string.z83, R.string.musculo_6, Gifs.z83, R.string.Desc_z83, "D5_M6_Notas_41", "D5_M6_Reps_41", "D5_M6_Series_41","D5_M6_Peso_41");
        wordsList.add(model83);
        Word model92 = new Word(Videos.z92, R.string.z92, R.string.musculo_6, Gifs.z92, R.string.Desc_z92, "D5_M6_Notas_42", "D5_M6_Reps_42", "D5_M6_Series_42","D5_M6_Peso_42");
        wordsList.add(model92);
        Word model93 = new Word(Videos.z93, R.string.z93, R.string.musculo_6, Gifs.z93, R.string.Desc_z93, "D5_M6_Notas_43", "D5_M6_Reps_43", "D5_M6_Series_43","D5_M6_Peso_43");
        wordsList.add(model93);
        Word model94 = new Word(Videos.z94, R.string.z94, R.string.musculo_6, Gifs.z94, R.string.Desc_z94, "D5_M6_Notas_44", "D5_M6_Reps_44", "D5_M6_Series_44","D5_M6_Peso_44");
        wordsList.add(model94);
        Word model95 = new Word(Videos.z95, R.string.z95, R.string.musculo_6, Gifs.z95, R.string.Desc_z95, "D5_M6_Notas_45", "D5_M6_Reps_45", "D5_M6_Series_45","D5_M6_Peso_45");
        wordsList.add(model95);
        Word model96 = new Word(Videos.z96, R.string.z96, R.string.musculo_6, Gifs.z96, R.string.Desc_z96, "D5_M6_Notas_46", "D5_M6_Reps_46", "D5_M6_Series_46","D5_M6_Peso_46");
        wordsList.add(model96);
        Word model97 = new Word(Videos.z97, R.string.z97, R.string.musculo_6, Gifs.z97, R.string.Desc_z97, "D5_M6_Notas_47", "D5_M6_Reps_47", "D5_M6_Series_47","D5_M6_Peso_47");
        wordsList.add(model97);
        Word model98 = new Word(Videos.z98, R.string.z98, R.string.musculo_6, Gifs.z98, R.string.Desc_z98, "D5_M6_Notas_48", "D5_M6_Reps_48", "D5_M6_Series_48","D5_M6_Peso_48");
        wordsList.add(model98);
        Word model99 = new Word(Videos.z99, R.string.z99, R.string.musculo_6, Gifs.z99, R.string.Desc_z99, "D5_M6_Notas_49", "D5_M6_Reps_49", "D5_M6_Series_49","D5_M6_Peso_49");
        wordsList.add(model99);
        Word model100 = new Word(Videos.z100, R.string.z100, R.string.musculo_6, Gifs.z100, R.string.Desc_z100, "D5_M6_Notas_50", "D5_M6_Reps_50", "D5_M6_Series_50","D5_M6_Peso_50");
        wordsList.add(model100);
        Word model101 = new Word(Videos.z101, R.string.z101, R.string.musculo_6, Gifs.z101, R.string.Desc_z101, "D5_M6_Notas_51", "D5_M6_Reps_51", "D5_M6_Series_51","D5_M6_Peso_51");
        wordsList.add(model101);
        Word model102 = new Word(Videos.z102, R.string.z102, R.string.musculo_6, Gifs.z102, R.string.Desc_z102, "D5_M6_Notas_52", "D5_M6_Reps_52", "D5_M6_Series_52","D5_M6_Peso_52");
        wordsList.add(model102);
        Word model103 = new Word(Videos.z103, R.string.z103, R.string.musculo_6, Gifs.z103, R.string.Desc_z103, "D5_M6_Notas_53", "D5_M6_Reps_53", "D5_M6_Series_53","D5_M6_Peso_53");
        wordsList.add(model103);
        Word model104 = new Word(Videos.z104, R.string.z104, R.string.musculo_6, Gifs.z104, R.string.Desc_z104, "D5_M6_Notas_54", "D5_M6_Reps_54", "D5_M6_Series_54","D5_M6_Peso_54");
        wordsList.add(model104);
        Word model105 = new Word(Videos.z105, R.string.z105, R.string.musculo_6, Gifs.z105, R.string.Desc_z105, "D5_M6_Notas_55", "D5_M6_Reps_55", "D5_M6_Series_55","D5_M6_Peso_55");
        wordsList.add(model105);
        // The last entry, at position 41, gets suffix 56: 41 + 15 = 56. An entry added after it
        // would be at position 42 and use suffix 57.
        Word model106 = new Word(Videos.z106, R.string.z106, R.string.musculo_6, Gifs.z106, R.string.Desc_z106, "D5_M6_Notas_56", "D5_M6_Reps_56", "D5_M6_Series_56","D5_M6_Peso_56");
        wordsList.add(model106);
    }
    //Funcion para mostrar anuncio intersticial
    private void mostrarAnuncioInt(){
        // An ad is considered only when all four flags are false; any one stored as true skips the
        // whole block, including the reload.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            // Null here means no ad has loaded yet, the last load failed, or a reload is still in
            // progress; the tap then passes with no ad and no new load request.
            if (mInterstitialAd != null) {
                // The loaded ad is shown, then cleared and reloaded here. Further taps in the
                // same view use the newly loaded ad.
                mInterstitialAd.show(getActivity());
                // Because the reference is cleared before the reload returns, a quick second tap
                // finds null and shows nothing instead of showing the used ad again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so if this reload fails
                            // mInterstitialAd stays null and this method makes no further load
                            // attempts.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This assignment runs asynchronously; it replaces the null left
                                // after the previous ad was shown.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
