/*
 * Shows a fixed single-column list of stretching exercises and, on a tap, writes the tapped
 * entry's fields to the "spWords" preferences, opens WordActivity and may show an interstitial ad.
 * onCreateView builds the list and starts the first ad load. itemClicked saves the entry and then
 * calls mostrarAnuncioInt, which shows the ad only if none of four stored subscription or purchase
 * flags is true. The ad load callbacks and mostrarAnuncioInt share the mInterstitialAd field, and
 * it is null whenever no ad is ready.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * setListener(this) registers this fragment on the adapter, which is how taps reach itemClicked
 * with a position into wordsList.
 */
public class MiRutina1Frag2Est extends Fragment implements RecyclerAdapter2.ClickListener {

    /**
     * Holds the "spWords" file, which is assigned in onCreateView; itemClicked writes through it,
     * so it must be set before any tap is handled.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * A new editor is taken on every tap; nothing reuses it between taps.
     */
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;

    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * Filled only by prepareWordsList, and its add order is the position order that itemClicked
     * indexes.
     */
    private List<Word> wordsList;

    /**
     * Null until a load succeeds, and null again right after a show, so null means there is no ad
     * to show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrf2023_1" file with mode 0, which equals MODE_PRIVATE. It is a different file
     * from "spWords", so the ad flags and the exercise data never share keys.
     */
    private SharedPreferences getPreferenceObject() { return getActivity().getSharedPreferences("MyPrf2023_1", 0); }

    /**
     * A missing key reads as false, so a device with no stored flag is treated as not subscribed
     * and gets ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same read as the subscription lookup and the same file; the separate method only gives
     * purchase keys their own call site.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, parent, false);

        // CARGA LOS ANUNCIOS INTERSTITIAL

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, so nothing waits for initialization; the load just
            // below is started right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // This request is used only for the first load; later loads in mostrarAnuncioInt build
        // their own.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading runs in the background. Until onAdLoaded fires, mInterstitialAd stays null, so a
        // tap that comes early just opens the exercise with no ad. The ad is loaded once per view
        // creation and again after each show.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Runs later on success; from then on the next qualifying tap can show this ad.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed first load leaves no ad for this view, and no retry happens until a
                // later show, which cannot occur while the field is null.
                mInterstitialAd = null;
            }
        });

        // AQUÍ TERMINAN LOS ANUNCIOS INTERSTITIAL

        mSharedPreferences = getActivity().getSharedPreferences("spWords", MODE_PRIVATE);

        // A fresh list on every view creation keeps the 32 entries from being added twice when the
        // view is rebuilt.
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);

        // Tells the RecyclerView that adapter content changes do not change its own size, so it
        // can skip a re-layout of itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a grid with one column, so each exercise takes a full row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after the adapter is attached and fills the list that was just created empty.
        prepareWordsList();
        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The position indexes wordsList directly; a position outside 0 to 31 would throw
        // IndexOutOfBoundsException.
        Word word = wordsList.get(position);
        int wordToSend = word.getWord();
        int posToSend = word.getPartOfSpeech();
        String gifToSend = word.getGif();
        int textoToSend = word.getTexto();
        String notasToSend = word.getNotas();
        String videoToSend = word.getVideo();
        String repsToSend = word.getReps();
        String seriesToSend = word.getSeries();
        String pesoToSend = word.getPeso();

        // Every tap writes the same nine keys, so the file only ever holds the most recently
        // tapped exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordToSend);
        mEditor.putInt("pos", posToSend);
        mEditor.putString("gif", gifToSend);
        mEditor.putInt("texto", textoToSend);
        mEditor.putString("notas", notasToSend);
        mEditor.putString("video", videoToSend);
        mEditor.putString("reps", repsToSend);
        mEditor.putString("series", seriesToSend);
        mEditor.putString("peso", pesoToSend);

        // commit writes synchronously and returns only after the write, so the values are stored
        // before WordActivity is started on the next line.
        mEditor.commit();

        // The exercise screen is launched first, so it opens whether or not an ad is shown
        // afterwards.
        startActivity(new Intent(getContext(), WordActivity.class));

        // The ad check runs after the launch on every tap, so a subscriber still gets the exercise
        // screen and simply sees no ad.
        mostrarAnuncioInt();

    }

    /**
     * Adds 32 entries in a fixed order, all with R.string.musculo_2 as the third argument and four
     * string arguments built as "D6_M2_Est_2_" plus a field word plus the same two-digit number as
     * the exercise. For example, position 0 is est_03 with keys ending in "_03", and position 31
     * is est_78.
     */
    private void prepareWordsList() {
        // The same Word variable is reassigned for each entry; every add stores a new object, so
        // earlier entries are not overwritten.
        Word word = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, Gifs.est_03, R.string.Desc_est_03, "D6_M2_Est_2_Notas_03", "D6_M2_Est_2_Reps_03", "D6_M2_Est_2_Series_03", "D6_M2_Est_2_Peso_03");
        wordsList.add(word);
        
        word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, Gifs.est_04, R.string.Desc_est_04, "D6_M2_Est_2_Notas_04", "D6_M2_Est_2_Reps_04", "D6_M2_Est_2_Series_04", "D6_M2_Est_2_Peso_04");
        wordsList.add(word);
        
        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, Gifs.est_05, R.string.Desc_est_05, "D6_M2_Est_2_Notas_05", "D6_M2_Est_2_Reps_05", "D6_M2_Est_2_Series_05", "D6_M2_Est_2_Peso_05");
        wordsList.add(word);
        
        word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, Gifs.est_07, R.string.Desc_est_07, "D6_M2_Est_2_Notas_07", "D6_M2_Est_2_Reps_07", "D6_M2_Est_2_Series_07", "D6_M2_Est_2_Peso_07");
        wordsList.add(word);
        
        word = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, Gifs.est_14, R.string.Desc_est_14, "D6_M2_Est_2_Notas_14", "D6_M2_Est_2_Reps_14", "D6_M2_Est_2_Series_14", "D6_M2_Est_2_Peso_14");
        wordsList.add(word);
        
        word = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, Gifs.est_28, R.string.Desc_est_28, "D6_M2_Est_2_Notas_28", "D6_M2_Est_2_Reps_28", "D6_M2_Est_2_Series_28", "D6_M2_Est_2_Peso_28");
        wordsList.add(word);
        
        word = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, Gifs.est_29, R.string.Desc_est_29, "D6_M2_Est_2_Notas_29", "D6_M2_Est_2_Reps_29", "D6_M2_Est_2_Series_29", "D6_M2_Est_2_Peso_29");
        wordsList.add(word);
        
        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, Gifs.est_30, R.string.Desc_est_30, "D6_M2_Est_2_Notas_30", "D6_M2_Est_2_Reps_30", "D6_M2_Est_2_Series_30", "D6_M2_Est_2_Peso_30");
        wordsList.add(word);
        
        word = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, Gifs.est_33, R.string.Desc_est_33, "D6_M2_Est_2_Notas_33", "D6_M2_Est_2_Reps_33", "D6_M2_Est_2_Series_33", "D6_M2_Est_2_Peso_33");
        wordsList.add(word);
        
        word = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, Gifs.est_34, R.string.Desc_est_34, "D6_M2_Est_2_Notas_34", "D6_M2_Est_2_Reps_34", "D6_M2_Est_2_Series_34", "D6_M2_Est_2_Peso_34");
        wordsList.add(word);
        
        word = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, Gifs.est_35, R.string.Desc_est_35, "D6_M2_Est_2_Notas_35", "D6_M2_Est_2_Reps_35", "D6_M2_Est_2_Series_35", "D6_M2_Est_2_Peso_35");
        wordsList.add(word);
        
        word = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, Gifs.est_36, R.string.Desc_est_36, "D6_M2_Est_2_Notas_36", "D6_M2_Est_2_Reps_36", "D6_M2_Est_2_Series_36", "D6_M2_Est_2_Peso_36");
        wordsList.add(word);
        
        word = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, Gifs.est_37, R.string.Desc_est_37, "D6_M2_Est_2_Notas_37", "D6_M2_Est_2_Reps_37", "D6_M2_Est_2_Series_37", "D6_M2_Est_2_Peso_37");
        wordsList.add(word);
        
        word = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, Gifs.est_38, R.string.Desc_est_38, "D6_M2_Est_2_Notas_38", "D6_M2_Est_2_Reps_38", "D6_M2_Est_2_Series_38", "D6_M2_Est_2_Peso_38");
        wordsList.add(word);
        
        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, Gifs.est_40, R.string.Desc_est_40, "D6_M2_Est_2_Notas_40", "D6_M2_Est_2_Reps_40", "D6_M2_Est_2_Series_40", "D6_M2_Est_2_Peso_40");
        wordsList.add(word);
        
        word = new Word(Videos.est_45, R.string.est_45, R.string.musculo_2, Gifs.est_45, R.string.Desc_est_45, "D6_M2_Est_2_Notas_45", "D6_M2_Est_2_Reps_45", "D6_M2_Est_2_Series_45", "D6_M2_Est_2_Peso_45");
        wordsList.add(word);
        
        word = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, Gifs.est_46, R.string.Desc_est_46, "D6_M2_Est_2_Notas_46", "D6_M2_Est_2_Reps_46", "D6_M2_Est_2_Series_46", "D6_M2_Est_2_Peso_46");
        wordsList.add(word);
        
        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, Gifs.est_48, R.string.Desc_est_48, "D6_M2_Est_2_Notas_48", "D6_M2_Est_2_Reps_48", "D6_M2_Est_2_Series_48", "D6_M2_Est_2_Peso_48");
        wordsList.add(word);
        
        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, Gifs.est_52, R.string.Desc_est_52, "D6_M2_Est_2_Notas_52", "D6_M2_Est_2_Reps_52", "D6_M2_Est_2_Series_52", "D6_M2_Est_2_Peso_52");
        wordsList.add(word);
        // Follows the same pattern as the rest; counting adds, est_55 ends up at position 19.
        word = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, Gifs.est_55, R.string.Desc_est_55, "D6_M2_Est_2_Notas_55", "D6_M2_Est_2_Reps_55", "D6_M2_Est_2_Series_55", "D6_M2_Est_2_Peso_55");
        wordsList.add(word);
        
        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, Gifs.est_58, R.string.Desc_est_58, "D6_M2_Est_2_Notas_58", "D6_M2_Est_2_Reps_58", "D6_M2_Est_2_Series_58", "D6_M2_Est_2_Peso_58");
        wordsList.add(word);
        
        word = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, Gifs.est_63, R.string.Desc_est_63, "D6_M2_Est_2_Notas_63", "D6_M2_Est_2_Reps_63", "D6_M2_Est_2_Series_63", "D6_M2_Est_2_Peso_63");
        wordsList.add(word);
        
        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, Gifs.est_64, R.string.Desc_est_64, "D6_M2_Est_2_Notas_64", "D6_M2_Est_2_Reps_64", "D6_M2_Est_2_Series_64", "D6_M2_Est_2_Peso_64");
        wordsList.add(word);
        
        word = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, Gifs.est_70, R.string.Desc_est_70, "D6_M2_Est_2_Notas_70", "D6_M2_Est_2_Reps_70", "D6_M2_Est_2_Series_70", "D6_M2_Est_2_Peso_70");
        wordsList.add(word);
        
        word = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, Gifs.est_71, R.string.Desc_est_71, "D6_M2_Est_2_Notas_71", "D6_M2_Est_2_Reps_71", "D6_M2_Est_2_Series_71", "D6_M2_Est_2_Peso_71");
        wordsList.add(word);
        
        word = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, Gifs.est_72, R.string.Desc_est_72, "D6_M2_Est_2_Notas_72", "D6_M2_Est_2_Reps_72", "D6_M2_Est_2_Series_72", "D6_M2_Est_2_Peso_72");
        wordsList.add(word);
        
        word = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, Gifs.est_73, R.string.Desc_est_73, "D6_M2_Est_2_Notas_73", "D6_M2_Est_2_Reps_73", "D6_M2_Est_2_Series_73", "D6_M2_Est_2_Peso_73");
        wordsList.add(word);
        
        word = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, Gifs.est_74, R.string.Desc_est_74, "D6_M2_Est_2_Notas_74", "D6_M2_Est_2_Reps_74", "D6_M2_Est_2_Series_74", "D6_M2_Est_2_Peso_74");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, Gifs.est_75, R.string.Desc_est_75, "D6_M2_Est_2_Notas_75", "D6_M2_Est_2_Reps_75", "D6_M2_Est_2_Series_75", "D6_M2_Est_2_Peso_75");
        wordsList.add(word);
        
        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, Gifs.est_76, R.string.Desc_est_76, "D6_M2_Est_2_Notas_76", "D6_M2_Est_2_Reps_76", "D6_M2_Est_2_Series_76", "D6_M2_Est_2_Peso_76");
        wordsList.add(word);
        
        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, Gifs.est_77, R.string.Desc_est_77, "D6_M2_Est_2_Notas_77", "D6_M2_Est_2_Reps_77", "D6_M2_Est_2_Series_77", "D6_M2_Est_2_Peso_77");
        wordsList.add(word);
        
        // Last entry, at position 31, which is the highest position itemClicked can be given.
        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, Gifs.est_78, R.string.Desc_est_78, "D6_M2_Est_2_Notas_78", "D6_M2_Est_2_Reps_78", "D6_M2_Est_2_Series_78", "D6_M2_Est_2_Peso_78");
        wordsList.add(word);

    }
    /**
     * Shows the loaded interstitial only to users with no stored subscription or purchase flag,
     * then starts loading the next one.
     */
    private void mostrarAnuncioInt() {
        // Any single true flag skips the whole block. For example, monthly false, biyearly false,
        // yearly true gives false for the condition, so no ad is shown and no reload starts.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // A shown interstitial is cleared and reloaded here, so later taps in this same view
            // do not reuse the same object.
            if (mInterstitialAd != null) {
                // The ad is shown over the activity that hosts this fragment.
                mInterstitialAd.show(getActivity());
                // Cleared at once, so if the reload below fails the field stays null and later
                // taps show nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here; on failure the field keeps the null
                            // set just above.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Stores the new ad for the next qualifying tap in this view.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
