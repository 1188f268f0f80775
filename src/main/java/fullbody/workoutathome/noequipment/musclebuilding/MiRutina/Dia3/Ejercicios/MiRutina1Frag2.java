/*
 * Shows a fixed list of seven exercises for one routine day in a single-column list, and hands the
 * tapped exercise to WordActivity through shared preferences. When the view is created it adds the
 * exercises to wordsList, attaches an adapter to the RecyclerView and starts loading one
 * interstitial ad into mInterstitialAd. A tap writes the chosen Word's fields to the "spWords"
 * preference file, starts WordActivity and then calls mostrarAnuncioInt. That method reads
 * subscription flags from a second preference file and only shows the ad when none is set,
 * requesting a new ad each time one is shown.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the adapter, and the adapter's position indexes
 * wordsList directly, so the order of the entries added decides what each row opens.
 */
public class MiRutina1Frag2 extends Fragment implements RecyclerAdapter2.ClickListener {
    RecyclerAdapter2 recyclerAdapter;
    private List<Word> wordsList;
    private RecyclerView recyclerView;

    private InterstitialAd mInterstitialAd;

    /**
     * shared points at "spWords", the hand-off file for the tapped exercise, and editor is
     * replaced on every tap.
     */
    SharedPreferences shared;
    SharedPreferences.Editor editor;

    /**
     * Subscription and purchase flags live in a separate file, "MyPrf2023_1", and mode 0 is
     * MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both lookups read the same file and default to false, so a key that was never written counts
     * as not subscribed or not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);}
    public boolean getPurchaseItemValueFromPref(String item) { return getPreferenceObject().getBoolean(item, false);}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Load Ad On Start.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so a tap that comes before onAdLoaded finds mInterstitialAd
        // still null and no ad is shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Only one loaded ad is kept; after it is shown, a new load is requested,
                        // so later taps show nothing until that load finishes.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No retry is requested here, so after a failure no further load starts
                        // until the view is created again.
                        mInterstitialAd = null;
                    }
                });

        shared =getActivity().getSharedPreferences("spWords", MODE_PRIVATE);
        wordsList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.reciclador);
        recyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        recyclerView.setHasFixedSize(true);
        recyclerAdapter.setListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as one column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(recyclerAdapter);

        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position is used unchecked, so it must be a valid index into wordsList.
        final Word word = wordsList.get(position);
        int w = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Every field goes under a fixed key, so each tap overwrites the previous exercise.
        // commit() writes synchronously, so the values are stored before startActivity runs.
        editor = shared.edit();
        editor.putInt("word", w);
        editor.putInt("pos", pos);
        editor.putString("gif", gif);
        editor.putInt("texto", texto);
        editor.putString("notas", notas);
        editor.putString("video", video);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);
        editor.commit();

        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);
        // The ad is requested after the activity start, so it appears over the newly opened
        // exercise screen.
        mostrarAnuncioInt();
    }

    private void prepareWordsList() {

        // Each entry carries four preference key strings for notes, reps, series and weight,
        // numbered 32 to 38 for this day. These key names, not their stored values, are what a tap
        // saves, so each exercise's own data can be looked up by them.
        Word word = new Word(Videos.z18,R.string.z18,R.string.musculo_2,Gifs.z18,R.string.Desc_z18,"D3_M2_Notas_32","D3_M2_Reps_32","D3_M2_Series_32","D3_M2_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z34,R.string.z34,R.string.musculo_2,Gifs.z34,R.string.Desc_z34,"D3_M2_Notas_33","D3_M2_Reps_33","D3_M2_Series_33","D3_M2_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z56,R.string.z56,R.string.musculo_2,Gifs.z56,R.string.Desc_z56,"D3_M2_Notas_34","D3_M2_Reps_34","D3_M2_Series_34","D3_M2_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z59,R.string.z59,R.string.musculo_2,Gifs.z59,R.string.Desc_z59,"D3_M2_Notas_35","D3_M2_Reps_35","D3_M2_Series_35","D3_M2_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z86,R.string.z86,R.string.musculo_2,Gifs.z86,R.string.Desc_z86,"D3_M2_Notas_36","D3_M2_Reps_36","D3_M2_Series_36","D3_M2_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z100,R.string.z100,R.string.musculo_2,Gifs.z100,R.string.Desc_z100,"D3_M2_Notas_37","D3_M2_Reps_37","D3_M2_Series_37","D3_M2_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z101,R.string.z101,R.string.musculo_2,Gifs.z101,R.string.Desc_z101,"D3_M2_Notas_38","D3_M2_Reps_38","D3_M2_Series_38","D3_M2_Peso_38");
        wordsList.add(word);
    }
    //metodo comun a llamar en cada itemclicked para mostrar un anuncio intersticial.
    private void mostrarAnuncioInt(){
        //No mostrar anuncios a personas suscritas o que han comprado la version pro
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&& !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // Mostrar el anuncio intersticial si está disponible.
            if (mInterstitialAd != null) {
                // The ad is shown only if none of the monthly, biyearly or yearly subscriptions
                // and no pro purchase is recorded. If any one of those flags is true, this is
                // skipped.
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show, so a second tap before the reload
                // finishes cannot show the same ad object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This reload handles only success. On failure the field stays
                                // null, and because reloads start only after an ad is shown, no
                                // later ad loads until the view is recreated.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
