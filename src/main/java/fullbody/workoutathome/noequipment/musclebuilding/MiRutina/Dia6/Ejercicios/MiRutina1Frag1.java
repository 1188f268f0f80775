package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Ejercicios;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of the exercises tab. It lists this day's exercises, saves the tapped one to
 * preferences for WordActivity, and may show an interstitial ad to users who have no subscription
 * or purchase.
 */
public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    private InterstitialAd mInterstitialAd;

    RecyclerAdapter1 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private List<Word> wordsList;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    //- - - - - - - - - - - - - - - - Shared preferences- - - - - - - - - - - - - - -
    //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    private SharedPreferences getPreferenceObject() {
        // Subscription and purchase flags are read from the "MyPrf2023_1" file with mode 0
        // (private). A missing key counts as not owned.
        return getActivity().getSharedPreferences(
                "MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - - - - - - - anuncio - - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. Until onAdLoaded runs, or if loading fails, mInterstitialAd
        // stays null and no ad is shown on tap.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - - Reciclador - - - - - - - - - - - - - - - - - - -
        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

        // shared preferences de la palabra seleccionada
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The list is created empty and shared by reference with the adapter. Items added later by
        // prepareWordsList show up because of the earlier notify and the first layout pass.
        wordsList = new ArrayList<>();
        // identificar recycler
        mRecyclerView = rootView.findViewById(R.id.reciclador);
        // unir recycler y adaptador
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        // métodos de reciclador
        mRecyclerView.setHasFixedSize(true);
        // The adapter reports taps back to itemClicked, which relies on the position indexing
        // wordsList.
        mRecyclerAdapter.setListener(MiRutina1Frag1.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid behave as a single column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        // configurar adaptador del reciclador
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();

        // poblar el reciclador
        prepareWordsList();

        return rootView;
    } // on create

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - Reciclador - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    // -- - - - - - clase para mostrar activity de detalle - - - - - - - - -
    @Override
    public void itemClicked(View view, int position) {
        // acciones al hacer clic
        Word w = wordsList.get(position);
        // obtener datos de la lista de palabras
        int word = w.getWord();
        // Title, muscle label and description are string resource ids, so they are stored as ints,
        // not text.
        int partOfSpeech = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto  = w.getTexto();
        String notas = w.getNotas();
        String video = w.getVideo();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();
        // guardar palabra, declarada arriba de la clase
        mEditor = mSharedPreferences.edit();
        // All fields go into the "spWords" file under fixed keys that WordActivity reads. Each tap
        // overwrites the previous exercise.
        mEditor.putInt("word", word);
        // guardar parte del discurso, declarada arriba de la clase
        mEditor.putInt("pos", partOfSpeech);
        // guardar gif, declarada arriba de la clase
        mEditor.putString("gif", gif);
        // guardar texto, declarada arriba de la clase
        mEditor.putInt("texto", texto);
        // guardar notas
        mEditor.putString("notas", notas);
        // guardar video
        mEditor.putString("video", video);
        // guardar reps
        mEditor.putString("reps", reps);
        // guardar series
        mEditor.putString("series", series);
        // guardar peso
        mEditor.putString("peso", peso);
        // guardar
        mEditor.commit();

        // ir a activity de palabra
        Intent intent = new Intent(getContext(), WordActivity.class);
        // commit() writes synchronously, so the values are on disk before WordActivity starts and
        // reads them.
        startActivity(intent);

        // anuncio intersticial
        mostrarAnuncioInt();

    } // cerrar onClick

    // - - - - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - metodo para gregar elementos de lista - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - -- - - - - - - - - - - - - - -

    private void prepareWordsList() {

        // Arguments in order: video, name resource, muscle label, gif, description resource, then
        // the preference keys for notes, reps, series and weight. The keys prefixed D6_M1 keep
        // this day's and muscle group's user values separate from other screens.
        Word word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, Gifs.z11, R.string.Desc_z11, "D6_M1_Notas_25", "D6_M1_Reps_25", "D6_M1_Series_25", "D6_M1_Peso_25");
        // añadir palabra a la lista
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_1, Gifs.z15, R.string.Desc_z15, "D6_M1_Notas_26", "D6_M1_Reps_26", "D6_M1_Series_26", "D6_M1_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z17, R.string.z17, R.string.musculo_1, Gifs.z17, R.string.Desc_z17, "D6_M1_Notas_27", "D6_M1_Reps_27", "D6_M1_Series_27", "D6_M1_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_1, Gifs.z18, R.string.Desc_z18, "D6_M1_Notas_28", "D6_M1_Reps_28", "D6_M1_Series_28", "D6_M1_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z21, R.string.z21, R.string.musculo_1, Gifs.z21, R.string.Desc_z21, "D6_M1_Notas_29", "D6_M1_Reps_29", "D6_M1_Series_29", "D6_M1_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_1, Gifs.z23, R.string.Desc_z23, "D6_M1_Notas_30", "D6_M1_Reps_30", "D6_M1_Series_30", "D6_M1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_1, Gifs.z34, R.string.Desc_z34, "D6_M1_Notas_31", "D6_M1_Reps_31", "D6_M1_Series_31", "D6_M1_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_1, Gifs.z37, R.string.Desc_z37, "D6_M1_Notas_32", "D6_M1_Reps_32", "D6_M1_Series_32", "D6_M1_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_1, Gifs.z40, R.string.Desc_z40, "D6_M1_Notas_33", "D6_M1_Reps_33", "D6_M1_Series_33", "D6_M1_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_1, Gifs.z50, R.string.Desc_z50, "D6_M1_Notas_34", "D6_M1_Reps_34", "D6_M1_Series_34", "D6_M1_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_1, Gifs.z55, R.string.Desc_z55, "D6_M1_Notas_35", "D6_M1_Reps_35", "D6_M1_Series_35", "D6_M1_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_1, Gifs.z56, R.string.Desc_z56, "D6_M1_Notas_36", "D6_M1_Reps_36", "D6_M1_Series_36", "D6_M1_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_1, Gifs.z59, R.string.Desc_z59, "D6_M1_Notas_37", "D6_M1_Reps_37", "D6_M1_Series_37", "D6_M1_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_1, Gifs.z75, R.string.Desc_z75, "D6_M1_Notas_38", "D6_M1_Reps_38", "D6_M1_Series_38", "D6_M1_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_1, Gifs.z80, R.string.Desc_z80, "D6_M1_Notas_39", "D6_M1_Reps_39", "D6_M1_Series_39", "D6_M1_Peso_39");
        wordsList.add(word);

        // The key suffixes skip 40 and 41 here. The keys are only names, so the gap has no effect
        // on lookups.
        word = new Word(Videos.z88, R.string.z88, R.string.musculo_1, Gifs.z88, R.string.Desc_z88, "D6_M1_Notas_42", "D6_M1_Reps_42", "D6_M1_Series_42", "D6_M1_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_1, Gifs.z89, R.string.Desc_z89, "D6_M1_Notas_43", "D6_M1_Reps_43", "D6_M1_Series_43", "D6_M1_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_1, Gifs.z91, R.string.Desc_z91, "D6_M1_Notas_44", "D6_M1_Reps_44", "D6_M1_Series_44", "D6_M1_Peso_44");
        wordsList.add(word);

        // This item's weight key ends in _46 while its other keys end in _45.
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_1, Gifs.z105, R.string.Desc_z105, "D6_M1_Notas_45", "D6_M1_Reps_45", "D6_M1_Series_45","D6_M1_Peso_46");
        wordsList.add(word);

    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // - - - - - - - - - - - anuncio - - - - - - - - - - - - - -
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    private void mostrarAnuncioInt() {
        // An ad is shown only when none of the monthly, biyearly or yearly subscriptions and no
        // pro purchase is recorded as true.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){

            // A null ad, meaning not yet loaded or failed, is skipped silently. The loaded ad is
            // cleared after showing and a new one is loaded.
            if (mInterstitialAd != null) {
                // mostrar
                mInterstitialAd.show(getActivity());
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

} // fin clase principal
