/*
 * Presents a single-column list of twenty-five exercise entries and forwards the tapped one to
 * WordActivity through shared preferences. Building the view starts an interstitial load and
 * registers this fragment as the adapter's click listener. A tap writes the chosen Word's fields
 * under fixed keys in "spWords", launches WordActivity and then runs the ad gate. The gate shows
 * the cached interstitial only if no subscription or purchase flag in "MyPrf2023_1" is true, and
 * after a show it fetches a replacement. The ad field is written both by the load callbacks and by
 * that gate, all on the same fragment instance.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is set up in the constructor; every field is first assigned in onCreateView, so tap
 * handling assumes the view already exists.
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {
    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The list order defines the adapter positions that itemClicked receives.
     */
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned on each tap; only the editor from the latest click is kept.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, and null again right after a show until the follow-up load
     * succeeds.
     */
    private InterstitialAd mInterstitialAd;

    public MiRutina1Frag6() {
        // Required empty public constructor
    }

    /**
     * Requires an attached fragment, since getActivity() returns null once it is detached; all
     * four ad-gate lookups read this one file.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored yields false, so by default the user counts as not subscribed
     * and ads are allowed.
     */
    public boolean getSubscribeItemValueFromPref(String productId){
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(productId, false);
    }

    /**
     * Behaves identically to getSubscribeItemValueFromPref; the two differ only in the kind of
     * product id their caller passes.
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
            // The completion callback is empty and nothing waits for it; the interstitial load
            // below is issued straight away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading finishes later on a callback, so taps that arrive before onAdLoaded find no ad
        // and skip showing one.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // After a failed initial load no retry is made here; a retry happens only
                        // inside mostrarAnuncioInt after a successful show.
                        mInterstitialAd = null;
                    }
                });

        // Shared with the other screens' taps through fixed key names, so each write replaces the
        // previous selection.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", getActivity().MODE_PRIVATE);

        wordsList = new ArrayList<Word>();

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);

        // The RecyclerView's own size does not change with the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment so that the adapter's clicks reach itemClicked below.
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // With one span, each row takes the full width, just as in a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Adds entries to wordsList, the very list object given to the adapter constructor, only
        // after setAdapter.
        prepareWordsList();

        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // Looks up the entry by position; for example, position 3 is z11 and position 24 is z105,
        // following the insertion order in prepareWordsList.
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

        // A fresh editor is taken on each tap, and all nine values are written in a single commit.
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
        // The synchronous commit stores the values before WordActivity is launched on the next
        // lines; a false return is ignored.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad gate runs after every tap, once the activity launch has been requested.
        mostrarAnuncioInt();
    }

    private void prepareWordsList() {
        // All twenty-five entries share the musculo_13 label; their four string labels run from 14
        // to 38 in step with list position, so position 0 uses 14 and position 24 uses 38.
        Word z02 = new Word(Videos.z02,  R.string.z02,R.string.musculo_13, Gifs.z02, R.string.Desc_z02,"D3_M9_Notas_14","D3_M9_Reps_14","D3_M9_Series_14","D3_M9_Peso_14");
        wordsList.add(z02);
        Word z03 = new Word(Videos.z03,  R.string.z03,R.string.musculo_13, Gifs.z03, R.string.Desc_z03,"D3_M9_Notas_15","D3_M9_Reps_15","D3_M9_Series_15","D3_M9_Peso_15");
        wordsList.add(z03);
        Word z08 = new Word(Videos.z08,  R.string.z08,R.string.musculo_13, Gifs.z08, R.string.Desc_z08,"D3_M9_Notas_16","D3_M9_Reps_16","D3_M9_Series_16","D3_M9_Peso_16");
        wordsList.add(z08);
        Word z11 = new Word(Videos.z11,  R.string.z11,R.string.musculo_13, Gifs.z11, R.string.Desc_z11,"D3_M9_Notas_17","D3_M9_Reps_17","D3_M9_Series_17","D3_M9_Peso_17");
        wordsList.add(z11);
        Word z15 = new Word(Videos.z15,  R.string.z15,R.string.musculo_13, Gifs.z15, R.string.Desc_z15,"D3_M9_Notas_18","D3_M9_Reps_18","D3_M9_Series_18","D3_M9_Peso_18");
        wordsList.add(z15);
        Word z18 = new Word(Videos.z18,  R.string.z18,R.string.musculo_13, Gifs.z18, R.string.Desc_z18,"D3_M9_Notas_19","D3_M9_Reps_19","D3_M9_Series_19","D3_M9_Peso_19");
        wordsList.add(z18);
        Word z22 = new Word(Videos.z22,  R.string.z22,R.string.musculo_13, Gifs.z22, R.string.Desc_z22,"D3_M9_Notas_20","D3_M9_Reps_20","D3_M9_Series_20","D3_M9_Peso_20");
        wordsList.add(z22);
        Word z23 = new Word(Videos.z23,  R.string.z23,R.string.musculo_13, Gifs.z23, R.string.Desc_z23,"D3_M9_Notas_21","D3_M9_Reps_21","D3_M9_Series_21","D3_M9_Peso_21");
        wordsList.add(z23);
        // Entries are not in strict numeric order of their z constants across the whole list; the
        // displayed order is exactly the order of these add calls.
        Word z28 = new Word(Videos.z28,  R.string.z28,R.string.musculo_13, Gifs.z28, R.string.Desc_z28,"D3_M9_Notas_22","D3_M9_Reps_22","D3_M9_Series_22","D3_M9_Peso_22");
        wordsList.add(z28);
        Word z34 = new Word(Videos.z34,  R.string.z34,R.string.musculo_13, Gifs.z34, R.string.Desc_z34,"D3_M9_Notas_23","D3_M9_Reps_23","D3_M9_Series_23","D3_M9_Peso_23");
        wordsList.add(z34);
        Word z37 = new Word(Videos.z37,  R.string.z37,R.string.musculo_13, Gifs.z37, R.string.Desc_z37,"D3_M9_Notas_24","D3_M9_Reps_24","D3_M9_Series_24","D3_M9_Peso_24");
        wordsList.add(z37);
        Word z40 = new Word(Videos.z40,  R.string.z40,R.string.musculo_13, Gifs.z40, R.string.Desc_z40,"D3_M9_Notas_25","D3_M9_Reps_25","D3_M9_Series_25","D3_M9_Peso_25");
        wordsList.add(z40);
        Word z49 = new Word(Videos.z49,  R.string.z49,R.string.musculo_13, Gifs.z49, R.string.Desc_z49,"D3_M9_Notas_26","D3_M9_Reps_26","D3_M9_Series_26","D3_M9_Peso_26");
        wordsList.add(z49);
        Word z50 = new Word(Videos.z50,  R.string.z50,R.string.musculo_13, Gifs.z50, R.string.Desc_z50,"D3_M9_Notas_27","D3_M9_Reps_27","D3_M9_Series_27","D3_M9_Peso_27");
        wordsList.add(z50);
        Word z54 = new Word(Videos.z54,  R.string.z54,R.string.musculo_13, Gifs.z54, R.string.Desc_z54,"D3_M9_Notas_28","D3_M9_Reps_28","D3_M9_Series_28","D3_M9_Peso_28");
        wordsList.add(z54);
        Word z55 = new Word(Videos.z55,  R.string.z55,R.string.musculo_13, Gifs.z55, R.string.Desc_z55,"D3_M9_Notas_29","D3_M9_Reps_29","D3_M9_Series_29","D3_M9_Peso_29");
        wordsList.add(z55);
        Word z56 = new Word(Videos.z56,  R.string.z56,R.string.musculo_13, Gifs.z56, R.string.Desc_z56,"D3_M9_Notas_30","D3_M9_Reps_30","D3_M9_Series_30","D3_M9_Peso_30");
        wordsList.add(z56);
        Word z59 = new Word(Videos.z59,  R.string.z59,R.string.musculo_13, Gifs.z59, R.string.Desc_z59,"D3_M9_Notas_31","D3_M9_Reps_31","D3_M9_Series_31","D3_M9_Peso_31");
        wordsList.add(z59);
        Word z75 = new Word(Videos.z75,  R.string.z75,R.string.musculo_13, Gifs.z75, R.string.Desc_z75,"D3_M9_Notas_32","D3_M9_Reps_32","D3_M9_Series_32","D3_M9_Peso_32");
        wordsList.add(z75);
        Word z80 = new Word(Videos.z80,  R.string.z80,R.string.musculo_13, Gifs.z80, R.string.Desc_z80,"D3_M9_Notas_33","D3_M9_Reps_33","D3_M9_Series_33","D3_M9_Peso_33");
        wordsList.add(z80);
        Word z88 = new Word(Videos.z88,  R.string.z88,R.string.musculo_13, Gifs.z88, R.string.Desc_z88,"D3_M9_Notas_34","D3_M9_Reps_34","D3_M9_Series_34","D3_M9_Peso_34");
        wordsList.add(z88);
        Word z89 = new Word(Videos.z89,  R.string.z89,R.string.musculo_13, Gifs.z89, R.string.Desc_z89,"D3_M9_Notas_35","D3_M9_Reps_35","D3_M9_Series_35","D3_M9_Peso_35");
        wordsList.add(z89);
        Word z91 = new Word(Videos.z91,  R.string.z91,R.string.musculo_13, Gifs.z91, R.string.Desc_z91,"D3_M9_Notas_36","D3_M9_Reps_36","D3_M9_Series_36","D3_M9_Peso_36");
        wordsList.add(z91);
        Word z101 = new Word(Videos.z101,  R.string.z101,R.string.musculo_13, Gifs.z101, R.string.Desc_z101,"D3_M9_Notas_37","D3_M9_Reps_37","D3_M9_Series_37","D3_M9_Peso_37");
        wordsList.add(z101);
        // The last entry, z105, sits at position 24.
        Word z105 = new Word(Videos.z105,  R.string.z105,R.string.musculo_13, Gifs.z105, R.string.Desc_z105,"D3_M9_Notas_38","D3_M9_Reps_38","D3_M9_Series_38","D3_M9_Peso_38");
        wordsList.add(z105);
    }

    private void mostrarAnuncioInt(){
        // Any one true flag, whether monthly, biyearly, yearly or the pro purchase, skips the ad
        // entirely and keeps the cached ad for a later tap.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null){
                // An interstitial instance is single-use, so it is shown at most once before being
                // dropped.
                mInterstitialAd.show(getActivity());
                // Nulled before the reload starts, so taps in the meantime see no ad instead of
                // showing the spent one.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // There is no failure override, so a failed reload leaves the field
                            // null and ads stop until onCreateView loads again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
