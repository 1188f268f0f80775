/*
 * Shows a single-column list of fixed stretching exercises and, on a tap, stores the chosen
 * exercise's fields in the "spWords" preferences before opening WordActivity. An interstitial ad
 * is requested when the view is created and kept in mInterstitialAd by asynchronous callbacks.
 * After each tap the ad is shown only when none of the subscription or purchase flags in
 * "MyPrf2023_1" is true, and a new one is then requested. The list filled by prepareWordsList is
 * the one the adapter displays and the one itemClicked indexes, so adapter positions match
 * insertion order.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's click listener in onCreateView, so RecyclerAdapter2 calls
 * itemClicked with the tapped row's position.
 */
public class MiRutina1Frag2Est extends Fragment implements RecyclerAdapter2.ClickListener{

    /**
     * The same list object is handed to the adapter and read by itemClicked; it is rebuilt as a
     * new list each time the view is created, so a recreated view does not get duplicate entries.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * The "spWords" preferences file; each tap overwrites the nine keys written in itemClicked.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, after a failed first load, and right after an ad is shown, so
     * mostrarAnuncioInt skips showing in those windows.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is the same value as Context.MODE_PRIVATE; getActivity() is used, so callers must run
     * while the fragment is attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false for a key that was never stored, so an id with no saved entry counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item_id) {
        return getPreferenceObject().getBoolean(item_id, false);
    }
    /**
     * Reads the same file and uses the same false default as the subscription check; only the id
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String item_id) {
        return getPreferenceObject().getBoolean(item_id, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        // 1.- INTERSTITIAL
        // Crear nueva petición
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so a tap that comes before onAdLoaded finds mInterstitialAd
        // still null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The loaded ad is kept until a tap shows it; it is cleared and replaced
                        // after showing, so the same object is not shown again on a later tap.
                        mInterstitialAd = interstitialAd;
                        }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure keeps mostrarAnuncioInt from trying to
                        // show a stale or missing ad.
                        mInterstitialAd = null;
                        }
                });

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();

        mRecyclerView = (RecyclerView) root.findViewById(R.id.reciclador);
        // The adapter is built while the list is still empty; prepareWordsList fills it before the
        // view is returned.
        mRecyclerAdapter = new RecyclerAdapter2(this.getContext(), wordsList);

        // A span count of 1 gives one exercise per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this.getContext(), 1);
        mRecyclerView.setHasFixedSize(true);

        // Without this registration taps on rows would never reach itemClicked.
        mRecyclerAdapter.setListener(MiRutina1Frag2Est.this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Must run after wordsList is created above; the entries it appends are the rows the
        // adapter shows.
        prepareWordsList();

        return root;
    }

    /**
     * The position indexes wordsList directly, so position 0 is the est_03 entry and position 31
     * is the est_78 entry; a position outside 0 to 31 throws IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked(View view, int position) {

         Word lesson = wordsList.get(position);

         int leccion = lesson.getWord();
         int pos = lesson.getPartOfSpeech();
         String gif = lesson.getGif();
         int texto = lesson.getTexto();
         String notas = lesson.getNotas();
         String video = lesson.getVideo();
         String reps = lesson.getReps();
         String series = lesson.getSeries();
         String peso = lesson.getPeso();

        // A new editor is taken for each tap, and every key is written each time, so no field from
        // an earlier selection is left behind.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", leccion);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit() writes synchronously, so the values are already stored when the next line
        // starts the activity.
        mEditor.commit();

        // The activity is started first and the interstitial afterwards, so the ad appears over
        // the newly opened screen.
        startActivity(new Intent(getContext(), WordActivity.class));
        mostrarAnuncioInt();
    }

    /**
     * Appends 32 entries in a fixed order that sets their row positions. Each uses the same
     * R.string.musculo_2 resource, and its four text keys follow the pattern
     * "D3_M2_Est_2_<Field>_<NN>", where NN matches the est number of the video, gif, name and
     * description.
     */
    private void prepareWordsList() {

        // First row, position 0; its keys end in _03 to match est_03.
        Word elejercicio = new Word(Videos.est_03, R.string.est_03,R.string.musculo_2, Gifs.est_03, R.string.Desc_est_03,
                "D3_M2_Est_2_Notas_03", "D3_M2_Est_2_Reps_03", "D3_M2_Est_2_Series_03", "D3_M2_Est_2_Peso_03");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_04, R.string.est_04,R.string.musculo_2, Gifs.est_04, R.string.Desc_est_04,
                "D3_M2_Est_2_Notas_04", "D3_M2_Est_2_Reps_04", "D3_M2_Est_2_Series_04", "D3_M2_Est_2_Peso_04");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_05, R.string.est_05,R.string.musculo_2, Gifs.est_05, R.string.Desc_est_05,
                "D3_M2_Est_2_Notas_05", "D3_M2_Est_2_Reps_05", "D3_M2_Est_2_Series_05", "D3_M2_Est_2_Peso_05");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_07, R.string.est_07,R.string.musculo_2, Gifs.est_07, R.string.Desc_est_07,
                "D3_M2_Est_2_Notas_07", "D3_M2_Est_2_Reps_07", "D3_M2_Est_2_Series_07", "D3_M2_Est_2_Peso_07");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_14, R.string.est_14,R.string.musculo_2, Gifs.est_14, R.string.Desc_est_14,
                "D3_M2_Est_2_Notas_14", "D3_M2_Est_2_Reps_14", "D3_M2_Est_2_Series_14", "D3_M2_Est_2_Peso_14");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_28, R.string.est_28,R.string.musculo_2, Gifs.est_28, R.string.Desc_est_28,
                "D3_M2_Est_2_Notas_28", "D3_M2_Est_2_Reps_28", "D3_M2_Est_2_Series_28", "D3_M2_Est_2_Peso_28");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_29, R.string.est_29,R.string.musculo_2, Gifs.est_29, R.string.Desc_est_29,
                "D3_M2_Est_2_Notas_29", "D3_M2_Est_2_Reps_29", "D3_M2_Est_2_Series_29", "D3_M2_Est_2_Peso_29");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_30, R.string.est_30,R.string.musculo_2, Gifs.est_30, R.string.Desc_est_30,
                "D3_M2_Est_2_Notas_30", "D3_M2_Est_2_Reps_30", "D3_M2_Est_2_Series_30", "D3_M2_Est_2_Peso_30");
        wordsList.add(elejercicio);

        // Position 8; numbering in the keys skips values, so the key suffix is not the row
        // position.
        elejercicio = new Word(Videos.est_33, R.string.est_33,R.string.musculo_2, Gifs.est_33, R.string.Desc_est_33,
                "D3_M2_Est_2_Notas_33", "D3_M2_Est_2_Reps_33", "D3_M2_Est_2_Series_33", "D3_M2_Est_2_Peso_33");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_34, R.string.est_34,R.string.musculo_2, Gifs.est_34, R.string.Desc_est_34,
                "D3_M2_Est_2_Notas_34", "D3_M2_Est_2_Reps_34", "D3_M2_Est_2_Series_34", "D3_M2_Est_2_Peso_34");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_35, R.string.est_35,R.string.musculo_2, Gifs.est_35, R.string.Desc_est_35,
                "D3_M2_Est_2_Notas_35", "D3_M2_Est_2_Reps_35", "D3_M2_Est_2_Series_35", "D3_M2_Est_2_Peso_35");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_36, R.string.est_36,R.string.musculo_2, Gifs.est_36, R.string.Desc_est_36,
                "D3_M2_Est_2_Notas_36", "D3_M2_Est_2_Reps_36", "D3_M2_Est_2_Series_36", "D3_M2_Est_2_Peso_36");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_37, R.string.est_37,R.string.musculo_2, Gifs.est_37, R.string.Desc_est_37,
                "D3_M2_Est_2_Notas_37", "D3_M2_Est_2_Reps_37", "D3_M2_Est_2_Series_37", "D3_M2_Est_2_Peso_37");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_38, R.string.est_38,R.string.musculo_2, Gifs.est_38, R.string.Desc_est_38,
                "D3_M2_Est_2_Notas_38", "D3_M2_Est_2_Reps_38", "D3_M2_Est_2_Series_38", "D3_M2_Est_2_Peso_38");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_40, R.string.est_40,R.string.musculo_2, Gifs.est_40, R.string.Desc_est_40,
                "D3_M2_Est_2_Notas_40", "D3_M2_Est_2_Reps_40", "D3_M2_Est_2_Series_40", "D3_M2_Est_2_Peso_40");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_45, R.string.est_45,R.string.musculo_2, Gifs.est_45, R.string.Desc_est_45,
                "D3_M2_Est_2_Notas_45", "D3_M2_Est_2_Reps_45", "D3_M2_Est_2_Series_45", "D3_M2_Est_2_Peso_45");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_46, R.string.est_46,R.string.musculo_2, Gifs.est_46, R.string.Desc_est_46,
                "D3_M2_Est_2_Notas_46", "D3_M2_Est_2_Reps_46", "D3_M2_Est_2_Series_46", "D3_M2_Est_2_Peso_46");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_48, R.string.est_48,R.string.musculo_2, Gifs.est_48, R.string.Desc_est_48,
                "D3_M2_Est_2_Notas_48", "D3_M2_Est_2_Reps_48", "D3_M2_Est_2_Series_48", "D3_M2_Est_2_Peso_48");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_52, R.string.est_52,R.string.musculo_2, Gifs.est_52, R.string.Desc_est_52,
                "D3_M2_Est_2_Notas_52", "D3_M2_Est_2_Reps_52", "D3_M2_Est_2_Series_52", "D3_M2_Est_2_Peso_52");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_55, R.string.est_55,R.string.musculo_2, Gifs.est_55, R.string.Desc_est_55,
                "D3_M2_Est_2_Notas_55", "D3_M2_Est_2_Reps_55", "D3_M2_Est_2_Series_55", "D3_M2_Est_2_Peso_55");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_58, R.string.est_58,R.string.musculo_2, Gifs.est_58, R.string.Desc_est_58,
                "D3_M2_Est_2_Notas_58", "D3_M2_Est_2_Reps_58", "D3_M2_Est_2_Series_58", "D3_M2_Est_2_Peso_58");
        wordsList.add(elejercicio);

        // The missing space after the first key string does not change the arguments; the pattern
        // is the same as in the other entries.
        elejercicio = new Word(Videos.est_63, R.string.est_63,R.string.musculo_2, Gifs.est_63, R.string.Desc_est_63,
                "D3_M2_Est_2_Notas_63","D3_M2_Est_2_Reps_63", "D3_M2_Est_2_Series_63", "D3_M2_Est_2_Peso_63");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_64, R.string.est_64,R.string.musculo_2, Gifs.est_64, R.string.Desc_est_64,
                "D3_M2_Est_2_Notas_64","D3_M2_Est_2_Reps_64", "D3_M2_Est_2_Series_64", "D3_M2_Est_2_Peso_64");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_70, R.string.est_70,R.string.musculo_2, Gifs.est_70, R.string.Desc_est_70,
                "D3_M2_Est_2_Notas_70", "D3_M2_Est_2_Reps_70", "D3_M2_Est_2_Series_70", "D3_M2_Est_2_Peso_70");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_71, R.string.est_71,R.string.musculo_2, Gifs.est_71, R.string.Desc_est_71,
                "D3_M2_Est_2_Notas_71","D3_M2_Est_2_Reps_71", "D3_M2_Est_2_Series_71", "D3_M2_Est_2_Peso_71");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_72, R.string.est_72,R.string.musculo_2, Gifs.est_72, R.string.Desc_est_72,
                "D3_M2_Est_2_Notas_72", "D3_M2_Est_2_Reps_72", "D3_M2_Est_2_Series_72", "D3_M2_Est_2_Peso_72");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_73, R.string.est_73,R.string.musculo_2, Gifs.est_73, R.string.Desc_est_73,
                "D3_M2_Est_2_Notas_73", "D3_M2_Est_2_Reps_73", "D3_M2_Est_2_Series_73", "D3_M2_Est_2_Peso_73");
        wordsList.add(elejercicio);

        // Position 27; the entries from est_70 to est_78 use consecutive suffixes except for those
        // not listed.
        elejercicio = new Word(Videos.est_74, R.string.est_74,R.string.musculo_2, Gifs.est_74, R.string.Desc_est_74,
                "D3_M2_Est_2_Notas_74", "D3_M2_Est_2_Reps_74", "D3_M2_Est_2_Series_74", "D3_M2_Est_2_Peso_74");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_75, R.string.est_75,R.string.musculo_2, Gifs.est_75, R.string.Desc_est_75,
                "D3_M2_Est_2_Notas_75","D3_M2_Est_2_Reps_75", "D3_M2_Est_2_Series_75", "D3_M2_Est_2_Peso_75");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_76, R.string.est_76,R.string.musculo_2, Gifs.est_76, R.string.Desc_est_76,
                "D3_M2_Est_2_Notas_76","D3_M2_Est_2_Reps_76", "D3_M2_Est_2_Series_76", "D3_M2_Est_2_Peso_76");
        wordsList.add(elejercicio);

        elejercicio = new Word(Videos.est_77, R.string.est_77,R.string.musculo_2, Gifs.est_77, R.string.Desc_est_77,
                "D3_M2_Est_2_Notas_77","D3_M2_Est_2_Reps_77", "D3_M2_Est_2_Series_77", "D3_M2_Est_2_Peso_77");
        wordsList.add(elejercicio);

        // Last row, position 31; adding an entry after it gives the new one position 32 without
        // moving the others.
        elejercicio = new Word(Videos.est_78, R.string.est_78,R.string.musculo_2, Gifs.est_78, R.string.Desc_est_78,
                "D3_M2_Est_2_Notas_78", "D3_M2_Est_2_Reps_78", "D3_M2_Est_2_Series_78", "D3_M2_Est_2_Peso_78");
        wordsList.add(elejercicio);

    }

    /**
     * All four flags must be false for an ad to be shown; for example, if the monthly id is stored
     * as true the first test fails and nothing is shown or reloaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
        // When no ad has loaded yet, or the last load failed, the tap shows nothing and no new
        // request is made here.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(getActivity());
            // Cleared before the reload finishes, so a second tap during loading shows nothing
            // instead of reusing the ad that was just shown.
            mInterstitialAd = null;
            // An interstitial shows only once, so the next one is loaded for the next tap.
            InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        // This callback has no failure handler, so a failed reload leaves the
                        // field null until onCreateView runs again and makes a new request.
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            mInterstitialAd = ad;
                        }
                    });
        }
        }
    }
}
