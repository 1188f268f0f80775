/*
 * Lists seven exercises in a single-column RecyclerView and, when one is tapped, writes that
 * entry's fields into the "spWords" preferences and opens WordActivity. The values reach the next
 * screen through those preferences rather than through intent extras. An interstitial ad starts
 * loading when the view is created. After a tap it is shown only if none of the stored
 * subscription or pro flags is true, and then a replacement is loaded for the next tap.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls itemClicked on this fragment through the ClickListener interface once
 * setListener(this) has run.
 */
public class MiRutina1Frag1Est extends Fragment implements RecyclerAdapter1.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private List<Word> wordsList;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Stays null until a load succeeds, after a failed first load, and right after an ad is shown,
     * so a null value means there is nothing to show yet.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Purchase and subscription flags are read from this preferences file, which is a different
     * file from the "spWords" file that carries exercise data.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored reads as false, so a user with no stored record counts as not
     * subscribed and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String keyValue) {
        return getPreferenceObject().getBoolean(keyValue, false);
    }
    public boolean getPurchaseItemValueFromPref(String keyValue) {
        return getPreferenceObject().getBoolean(keyValue, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);

        //Inicializa los anuncios y carga un anuncio intersticial
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading runs asynchronously, so a tap that comes before onAdLoaded finds mInterstitialAd
        // null and no ad is shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback(){
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList= new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter= new RecyclerAdapter1(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays the items out as a single column.
        RecyclerView.LayoutManager mLayoutManager= new GridLayoutManager(getContext(),1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        // The list is filled only after the adapter has been built and attached; prepareWordsList
        // must run exactly once per view, or the entries appear twice.
        prepareWordsList();

        return view;
    }
    @Override
    public void itemClicked(View v, int position) {
        // The adapter position is used directly as an index into wordsList, so the adapter's item
        // order must match this list.
        Word w= wordsList.get(position);
        int word = w.getWord();
        int pos = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto = w.getTexto();
        String notas = w.getNotas();
        String video = w.getVideo();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();
        // Every tap overwrites the same keys, so the preferences only ever hold the most recently
        // tapped exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);
        // commit writes synchronously and returns before startActivity, so the values are stored
        // before the next screen is launched.
        mEditor.commit();
        startActivity(new Intent(getContext(), WordActivity.class));
        // The ad check runs after the launch request, so whether an ad shows has no effect on the
        // navigation.
        mostrarAnuncioInt();
    }
    //Agrega los ejercicios a la lista
    private void prepareWordsList() {
        // The four trailing string arguments follow the pattern prefix, field and then the
        // exercise's own two-digit suffix, so est_04 is paired with "D5_M1_Est_1_Notas_04" and so
        // on; the distinct suffixes give every entry its own set of keys.
        Word w = new Word(Videos.est_04 ,R.string.est_04,R.string.musculo_1, Gifs.est_04,
                R.string.Desc_est_04,"D5_M1_Est_1_Notas_04","D5_M1_Est_1_Reps_04","D5_M1_Est_1_Series_04",
                "D5_M1_Est_1_Peso_04");
        // The order in which entries are added is the display order and the order that itemClicked
        // indexes.
        wordsList.add(w);

        Word x = new Word(Videos.est_05 ,R.string.est_05,R.string.musculo_1, Gifs.est_05,
                R.string.Desc_est_05,"D5_M1_Est_1_Notas_05","D5_M1_Est_1_Reps_05","D5_M1_Est_1_Series_05",
                "D5_M1_Est_1_Peso_05");
        wordsList.add(x);

        Word y = new Word(Videos.est_30 ,R.string.est_30,R.string.musculo_1, Gifs.est_30,
                R.string.Desc_est_30,"D5_M1_Est_1_Notas_30","D5_M1_Est_1_Reps_30","D5_M1_Est_1_Series_30",
                "D5_M1_Est_1_Peso_30");
        wordsList.add(y);

        Word i = new Word(Videos.est_39 ,R.string.est_39,R.string.musculo_1, Gifs.est_39,
                R.string.Desc_est_39,"D5_M1_Est_1_Notas_39","D5_M1_Est_1_Reps_39","D5_M1_Est_1_Series_39",
                "D5_M1_Est_1_Peso_39");
        wordsList.add(i);

        Word r = new Word(Videos.est_40 ,R.string.est_40,R.string.musculo_1, Gifs.est_40,
                R.string.Desc_est_40,"D5_M1_Est_1_Notas_40","D5_M1_Est_1_Reps_40","D5_M1_Est_1_Series_40",
                "D5_M1_Est_1_Peso_40");
        wordsList.add(r);

        Word u = new Word(Videos.est_50 ,R.string.est_50,R.string.musculo_1, Gifs.est_50,
                R.string.Desc_est_50,"D5_M1_Est_1_Notas_50","D5_M1_Est_1_Reps_50","D5_M1_Est_1_Series_50",
                "D5_M1_Est_1_Peso_50");
        wordsList.add(u);

        Word o = new Word(Videos.est_51 ,R.string.est_51,R.string.musculo_1, Gifs.est_51,
                R.string.Desc_est_51,"D5_M1_Est_1_Notas_51","D5_M1_Est_1_Reps_51","D5_M1_Est_1_Series_51",
                "D5_M1_Est_1_Peso_51");
        wordsList.add(o);

    }
    private void mostrarAnuncioInt() {
        //Si NO esta en el plan Pro ni suscrito muestra el anuncio intersticial
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the reference keeps the ad that was just shown from being shown again
                // on the next tap.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload handles only success, so if it fails the field stays
                            // null and no further ad shows until onCreateView loads one again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });}}
    }
}
