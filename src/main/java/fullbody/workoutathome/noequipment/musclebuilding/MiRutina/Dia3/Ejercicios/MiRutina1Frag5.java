/*
 * Shows a fixed, single-column list of twelve exercise entries and passes the tapped entry on to
 * WordActivity. onCreateView starts an interstitial ad load, builds the list and registers this
 * fragment as the adapter's click listener. itemClicked copies the tapped Word's fields into the
 * "spWords" preferences, starts WordActivity and then calls mostrarAnuncioInt. That method reads
 * four flags from the "MyPrf2023_1" preferences and shows the cached interstitial only when none
 * of them is set, then requests a replacement. mInterstitialAd is shared between the asynchronous
 * load callbacks and that show path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Ejercicios;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter, list, preferences and ad fields are all set in onCreateView, so itemClicked and
 * mostrarAnuncioInt depend on the view having been created first.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {
    RecyclerAdapter5 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Holds a loaded interstitial, or null while none is ready; the asynchronous load callbacks
     * write it, and it is cleared after each show.
     */
    private InterstitialAd mInterstitialAd;

    public MiRutina1Frag5() {
        // Required empty public constructor
    }

    /**
     * Requires the fragment to be attached, because getActivity() returns null otherwise; every
     * flag lookup below reads this same file.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key has never been written, so a user with no stored flag is treated
     * as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productId){
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(productId, false);
    }

    /**
     * Reads exactly like getSubscribeItemValueFromPref; only the caller tells a one-time purchase
     * id apart from a subscription id.
     */
    public boolean getPurchaseItemValueFromPref(String productId){
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(productId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous: mInterstitialAd stays null until onAdLoaded runs, so a tap
        // before then shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed first load leaves no ad cached, and mostrarAnuncioInt only
                        // reloads after a successful show, so no ad appears while this view lives.
                        mInterstitialAd = null;
                    }
                });

        // Every tap overwrites the same keys in this file, so it only ever holds the most recent
        // selection.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", getActivity().MODE_PRIVATE);

        wordsList = new ArrayList<Word>();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 makes the grid lay out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills wordsList, the same list object passed to the adapter constructor, after the
        // adapter has been attached.
        prepareWordsList();

        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // position indexes wordsList in the order prepareWordsList added the entries; for example,
        // position 0 is z02 and position 11 is z105.
        Word word = wordsList.get(position);
        int id = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int desc = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", id);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", desc);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously, so the values are stored before WordActivity is started
        // below; its boolean result is not checked.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad check runs on every tap, after the launch of WordActivity has been requested.
        mostrarAnuncioInt();
    }

    private void prepareWordsList() {
        // Every entry shares the musculo_7 label and carries four string labels that end in the
        // same running number, 39 through 50 across the twelve entries; the order here is the
        // on-screen order.
        Word z02 = new Word(Videos.z02,  R.string.z02,R.string.musculo_7, Gifs.z02, R.string.Desc_z02,"D3_M7_Notas_39","D3_M7_Reps_39","D3_M7_Series_39","D3_M7_Peso_39");
        wordsList.add(z02);
        Word z03 = new Word(Videos.z03,  R.string.z03,R.string.musculo_7, Gifs.z03, R.string.Desc_z03,"D3_M7_Notas_40","D3_M7_Reps_40","D3_M7_Series_40","D3_M7_Peso_40");
        wordsList.add(z03);
        Word z08 = new Word(Videos.z08,  R.string.z08,R.string.musculo_7, Gifs.z08, R.string.Desc_z08,"D3_M7_Notas_41","D3_M7_Reps_41","D3_M7_Series_41","D3_M7_Peso_41");
        wordsList.add(z08);
        Word z15 = new Word(Videos.z15,  R.string.z15,R.string.musculo_7, Gifs.z15, R.string.Desc_z15,"D3_M7_Notas_42","D3_M7_Reps_42","D3_M7_Series_42","D3_M7_Peso_42");
        wordsList.add(z15);
        Word z22 = new Word(Videos.z22,  R.string.z22,R.string.musculo_7, Gifs.z22, R.string.Desc_z22,"D3_M7_Notas_43","D3_M7_Reps_43","D3_M7_Series_43","D3_M7_Peso_43");
        wordsList.add(z22);
        Word z34 = new Word(Videos.z34,  R.string.z34,R.string.musculo_7, Gifs.z34, R.string.Desc_z34,"D3_M7_Notas_44","D3_M7_Reps_44","D3_M7_Series_44","D3_M7_Peso_44");
        wordsList.add(z34);
        Word z88 = new Word(Videos.z88,  R.string.z88,R.string.musculo_7, Gifs.z88, R.string.Desc_z88,"D3_M7_Notas_45","D3_M7_Reps_45","D3_M7_Series_45","D3_M7_Peso_45");
        wordsList.add(z88);
        Word z89 = new Word(Videos.z89,  R.string.z89,R.string.musculo_7, Gifs.z89, R.string.Desc_z89,"D3_M7_Notas_46","D3_M7_Reps_46","D3_M7_Series_46","D3_M7_Peso_46");
        wordsList.add(z89);
        Word z91 = new Word(Videos.z91,  R.string.z91,R.string.musculo_7, Gifs.z91, R.string.Desc_z91,"D3_M7_Notas_47","D3_M7_Reps_47","D3_M7_Series_47","D3_M7_Peso_47");
        wordsList.add(z91);
        Word z93 = new Word(Videos.z93,  R.string.z93,R.string.musculo_7, Gifs.z93, R.string.Desc_z93,"D3_M7_Notas_48","D3_M7_Reps_48","D3_M7_Series_48","D3_M7_Peso_48");
        wordsList.add(z93);
        Word z101 = new Word(Videos.z101,  R.string.z101,R.string.musculo_7, Gifs.z101, R.string.Desc_z101,"D3_M7_Notas_49","D3_M7_Reps_49","D3_M7_Series_49","D3_M7_Peso_49");
        wordsList.add(z101);
        Word z105 = new Word(Videos.z105,  R.string.z105,R.string.musculo_7, Gifs.z105, R.string.Desc_z105,"D3_M7_Notas_50","D3_M7_Reps_50","D3_M7_Series_50","D3_M7_Peso_50");
        wordsList.add(z105);
    }

    private void mostrarAnuncioInt(){
        // An ad shows only when all four flags are false; a single true flag, such as yearlyId,
        // suppresses it and leaves the cached ad unused.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
                // Cleared before the reload, so a second tap while it is still loading finds null
                // and shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This callback has no failure override, so a failed reload leaves
                            // mInterstitialAd null until onCreateView runs again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
