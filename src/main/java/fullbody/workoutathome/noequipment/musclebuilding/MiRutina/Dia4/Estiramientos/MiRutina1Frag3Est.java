/*
 * Shows a fixed list of stretching exercises in a single-column RecyclerView. A tap stores the
 * chosen entry's fields in the "spWords" preferences, opens WordActivity and may show an
 * interstitial ad. onCreateView starts loading an ad, wires the adapter to wordsList and fills
 * that list. itemClicked reads the entry the adapter's position points to, then calls
 * mostrarAnuncioInt. mostrarAnuncioInt checks entitlement flags kept in a separate preferences
 * file before it uses mInterstitialAd, which the load callbacks and the click path share.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter reports taps through RecyclerAdapter3.ClickListener; onCreateView registers this
 * fragment with setListener, so itemClicked only fires after that call.
 */
public class MiRutina1Frag3Est extends Fragment implements RecyclerAdapter3.ClickListener {

    /**
     * The same list instance is handed to the adapter, and positions passed to itemClicked index
     * into it. A new list is built on every onCreateView, so entries never pile up across view
     * recreations.
     */
    private List<Word> wordsList;
    RecyclerAdapter3 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Opened as "spWords" in onCreateView and written on each tap. mEditor is only created and
     * used inside itemClicked.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Non-null only between a successful load and the next show or failed load, so non-null means
     * one ad is ready to be shown once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens "MyPrf2023_1" with mode 0, the value of MODE_PRIVATE. It goes through getActivity(),
     * so it must only be called while the fragment is attached; a detached fragment gives null
     * here and the call throws NullPointerException.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads a boolean flag with default false, so a key that was never written counts as not
     * subscribed and ads stay on.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref against the same file, also defaulting to false
     * when the key is absent.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }

    /**
     * Order matters: ad setup starts first so the load can run while the list is built. Then the
     * preferences, list, adapter and RecyclerView are set up, and the list is filled before the
     * view is returned.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.fragment_ejercicio_mirutina,
                container,
                false);


        // The empty listener means nothing waits for initialization; the interstitial load just
        // below is started right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // This request is used only for the first load; mostrarAnuncioInt builds its own request
        // for later loads.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous and runs each time the view is created and after each show. A
        // tap that comes before onAdLoaded finds no ad to show.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Can arrive after the user has already tapped, in which case that tap showed
                // nothing and this ad waits for the next tap.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the field makes mostrarAnuncioInt skip showing; nothing in this
                // callback starts another load.
                mInterstitialAd = null;
            }
        });

        // The file itemClicked writes the selected exercise into before starting WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView)v.findViewById(R.id.reciclador);
        // The list is still empty here. prepareWordsList fills it after setAdapter and before the
        // view is returned, and no change notification is sent to the adapter.
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);

        // Tells the RecyclerView its own size does not depend on adapter content, letting it skip
        // relayout of itself when items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single column, so the grid lays items out like a vertical
        // list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Must run after wordsList is created; it only appends, relying on the fresh list built a
        // few lines above.
        prepareWordsList();

        return v;
    }

    /**
     * position comes from the adapter and indexes wordsList directly; a position outside 0..size-1
     * would throw IndexOutOfBoundsException. All nine fields of the entry are copied to
     * preferences before anything else happens.
     */
    @Override
    public void itemClicked(View v, int position) {
        Word _curWord = wordsList.get(position);
        int _curWordId = _curWord.getWord();
        int _curWordPos = _curWord.getPartOfSpeech();
        String _curWordGif = _curWord.getGif();
        int _curTexto = _curWord.getTexto();
        String _curNotas = _curWord.getNotas();
        String _curVideo = _curWord.getVideo();
        String _curReps = _curWord.getReps();
        String _curSeries = _curWord.getSeries();
        String _curPeso = _curWord.getPeso();

        // Each tap writes the same nine keys, so the file only ever holds the last tapped
        // exercise; earlier selections are overwritten, not kept.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", _curWordId);
        mEditor.putInt("pos", _curWordPos);
        mEditor.putString("gif", _curWordGif);
        mEditor.putInt("texto", _curTexto);
        mEditor.putString("notas", _curNotas);
        mEditor.putString("video", _curVideo);
        mEditor.putString("reps", _curReps);
        mEditor.putString("series", _curSeries);
        mEditor.putString("peso", _curPeso);
        // commit() writes synchronously before startActivity, so the values are already stored
        // when WordActivity starts. Its boolean result is not checked.
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // Called after startActivity, so any interstitial appears on top of the activity just
        // launched.
        mostrarAnuncioInt();
    }

    /**
     * Appends entries in a fixed order that becomes their list position: est_01 is position 0 and
     * est_79 is position 40, 41 entries in all. Exercise numbers skip values such as 03 to 07.
     * Every entry uses R.string.musculo_12 as its third argument. The last four strings follow
     * D4_M3_Est_3_<Field>_<NN>, with NN matching the exercise; for example est_08 gets
     * "D4_M3_Est_3_Notas_08" through "D4_M3_Est_3_Peso_08".
     */
    private void prepareWordsList() {

        Word word;

        // Position 0. The Videos, R.string and Gifs arguments all carry the same exercise number
        // as the key suffix.
        word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12,Gifs.est_01, R.string.Desc_est_01,"D4_M3_Est_3_Notas_01", "D4_M3_Est_3_Reps_01", "D4_M3_Est_3_Series_01", "D4_M3_Est_3_Peso_01");
        wordsList.add(word);

        word = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12,Gifs.est_02, R.string.Desc_est_02,"D4_M3_Est_3_Notas_02", "D4_M3_Est_3_Reps_02", "D4_M3_Est_3_Series_02", "D4_M3_Est_3_Peso_02");
        wordsList.add(word);

        word = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12,Gifs.est_08, R.string.Desc_est_08,"D4_M3_Est_3_Notas_08", "D4_M3_Est_3_Reps_08", "D4_M3_Est_3_Series_08", "D4_M3_Est_3_Peso_08");
        wordsList.add(word);

        word = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12,Gifs.est_09, R.string.Desc_est_09,"D4_M3_Est_3_Notas_09", "D4_M3_Est_3_Reps_09", "D4_M3_Est_3_Series_09", "D4_M3_Est_3_Peso_09");
        wordsList.add(word);

        word = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12,Gifs.est_12, R.string.Desc_est_12,"D4_M3_Est_3_Notas_12", "D4_M3_Est_3_Reps_12", "D4_M3_Est_3_Series_12", "D4_M3_Est_3_Peso_12");
        wordsList.add(word);

        word = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12,Gifs.est_13, R.string.Desc_est_13,"D4_M3_Est_3_Notas_13", "D4_M3_Est_3_Reps_13", "D4_M3_Est_3_Series_13", "D4_M3_Est_3_Peso_13");
        wordsList.add(word);

        word = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12,Gifs.est_15, R.string.Desc_est_15,"D4_M3_Est_3_Notas_15", "D4_M3_Est_3_Reps_15", "D4_M3_Est_3_Series_15", "D4_M3_Est_3_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12,Gifs.est_16, R.string.Desc_est_16,"D4_M3_Est_3_Notas_16", "D4_M3_Est_3_Reps_16", "D4_M3_Est_3_Series_16", "D4_M3_Est_3_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12,Gifs.est_17, R.string.Desc_est_17,"D4_M3_Est_3_Notas_17", "D4_M3_Est_3_Reps_17", "D4_M3_Est_3_Series_17", "D4_M3_Est_3_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12,Gifs.est_18, R.string.Desc_est_18, "D4_M3_Est_3_Notas_18", "D4_M3_Est_3_Reps_18", "D4_M3_Est_3_Series_18", "D4_M3_Est_3_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12,Gifs.est_19, R.string.Desc_est_19, "D4_M3_Est_3_Notas_19", "D4_M3_Est_3_Reps_19", "D4_M3_Est_3_Series_19", "D4_M3_Est_3_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12,Gifs.est_20, R.string.Desc_est_20,"D4_M3_Est_3_Notas_20", "D4_M3_Est_3_Reps_20", "D4_M3_Est_3_Series_20", "D4_M3_Est_3_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12,Gifs.est_21, R.string.Desc_est_21,"D4_M3_Est_3_Notas_21", "D4_M3_Est_3_Reps_21", "D4_M3_Est_3_Series_21", "D4_M3_Est_3_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12,Gifs.est_22, R.string.Desc_est_22,"D4_M3_Est_3_Notas_22", "D4_M3_Est_3_Reps_22", "D4_M3_Est_3_Series_22", "D4_M3_Est_3_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12,Gifs.est_23, R.string.Desc_est_23,"D4_M3_Est_3_Notas_23", "D4_M3_Est_3_Reps_23", "D4_M3_Est_3_Series_23", "D4_M3_Est_3_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12,Gifs.est_24, R.string.Desc_est_24,"D4_M3_Est_3_Notas_24", "D4_M3_Est_3_Reps_24", "D4_M3_Est_3_Series_24", "D4_M3_Est_3_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12,Gifs.est_25, R.string.Desc_est_25,"D4_M3_Est_3_Notas_25", "D4_M3_Est_3_Reps_25", "D4_M3_Est_3_Series_25", "D4_M3_Est_3_Peso_25");
        wordsList.add(word);

        // The numbering jumps from 25 to 41 here; the list position is still simply the next
        // index, 16.
        word = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12,Gifs.est_41, R.string.Desc_est_41,"D4_M3_Est_3_Notas_41", "D4_M3_Est_3_Reps_41", "D4_M3_Est_3_Series_41", "D4_M3_Est_3_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12,Gifs.est_42, R.string.Desc_est_42,"D4_M3_Est_3_Notas_42", "D4_M3_Est_3_Reps_42", "D4_M3_Est_3_Series_42", "D4_M3_Est_3_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12,Gifs.est_43, R.string.Desc_est_43,"D4_M3_Est_3_Notas_43", "D4_M3_Est_3_Reps_43", "D4_M3_Est_3_Series_43", "D4_M3_Est_3_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12,Gifs.est_44, R.string.Desc_est_44,"D4_M3_Est_3_Notas_44", "D4_M3_Est_3_Reps_44", "D4_M3_Est_3_Series_44", "D4_M3_Est_3_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12,Gifs.est_47, R.string.Desc_est_47,"D4_M3_Est_3_Notas_47", "D4_M3_Est_3_Reps_47", "D4_M3_Est_3_Series_47", "D4_M3_Est_3_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12,Gifs.est_48, R.string.Desc_est_48,"D4_M3_Est_3_Notas_48", "D4_M3_Est_3_Reps_48", "D4_M3_Est_3_Series_48", "D4_M3_Est_3_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12,Gifs.est_49, R.string.Desc_est_49,"D4_M3_Est_3_Notas_49", "D4_M3_Est_3_Reps_49", "D4_M3_Est_3_Series_49", "D4_M3_Est_3_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12,Gifs.est_52, R.string.Desc_est_52,"D4_M3_Est_3_Notas_52", "D4_M3_Est_3_Reps_52", "D4_M3_Est_3_Series_52", "D4_M3_Est_3_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12,Gifs.est_53, R.string.Desc_est_53,"D4_M3_Est_3_Notas_53", "D4_M3_Est_3_Reps_53", "D4_M3_Est_3_Series_53", "D4_M3_Est_3_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12,Gifs.est_54, R.string.Desc_est_54,"D4_M3_Est_3_Notas_54", "D4_M3_Est_3_Reps_54", "D4_M3_Est_3_Series_54", "D4_M3_Est_3_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12,Gifs.est_58, R.string.Desc_est_58,"D4_M3_Est_3_Notas_58", "D4_M3_Est_3_Reps_58", "D4_M3_Est_3_Series_58", "D4_M3_Est_3_Peso_58");
        wordsList.add(word);

        word = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12,Gifs.est_59, R.string.Desc_est_59,"D4_M3_Est_3_Notas_59", "D4_M3_Est_3_Reps_59", "D4_M3_Est_3_Series_59", "D4_M3_Est_3_Peso_59");
        wordsList.add(word);

        word = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12,Gifs.est_60, R.string.Desc_est_60,"D4_M3_Est_3_Notas_60", "D4_M3_Est_3_Reps_60", "D4_M3_Est_3_Series_60", "D4_M3_Est_3_Peso_60");
        wordsList.add(word);

        word = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12,Gifs.est_61, R.string.Desc_est_61,"D4_M3_Est_3_Notas_61", "D4_M3_Est_3_Reps_61", "D4_M3_Est_3_Series_61", "D4_M3_Est_3_Peso_61");
        wordsList.add(word);

        word = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12,Gifs.est_62, R.string.Desc_est_62,"D4_M3_Est_3_Notas_62", "D4_M3_Est_3_Reps_62", "D4_M3_Est_3_Series_62", "D4_M3_Est_3_Peso_62");
        wordsList.add(word);

        word = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12,Gifs.est_64, R.string.Desc_est_64,"D4_M3_Est_3_Notas_64", "D4_M3_Est_3_Reps_64", "D4_M3_Est_3_Series_64", "D4_M3_Est_3_Peso_64");
        wordsList.add(word);

        word = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12,Gifs.est_65, R.string.Desc_est_65,"D4_M3_Est_3_Notas_65", "D4_M3_Est_3_Reps_65", "D4_M3_Est_3_Series_65", "D4_M3_Est_3_Peso_65");
        wordsList.add(word);

        word = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12,Gifs.est_66, R.string.Desc_est_66,"D4_M3_Est_3_Notas_66", "D4_M3_Est_3_Reps_66", "D4_M3_Est_3_Series_66", "D4_M3_Est_3_Peso_66");
        wordsList.add(word);

        word = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12,Gifs.est_69, R.string.Desc_est_69,"D4_M3_Est_3_Notas_69", "D4_M3_Est_3_Reps_69", "D4_M3_Est_3_Series_69", "D4_M3_Est_3_Peso_69");
        wordsList.add(word);

        word = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12,Gifs.est_75, R.string.Desc_est_75,"D4_M3_Est_3_Notas_75", "D4_M3_Est_3_Reps_75", "D4_M3_Est_3_Series_75", "D4_M3_Est_3_Peso_75");
        wordsList.add(word);

        word = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12,Gifs.est_76, R.string.Desc_est_76,"D4_M3_Est_3_Notas_76", "D4_M3_Est_3_Reps_76", "D4_M3_Est_3_Series_76", "D4_M3_Est_3_Peso_76");
        wordsList.add(word);

        word = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12,Gifs.est_77, R.string.Desc_est_77,"D4_M3_Est_3_Notas_77", "D4_M3_Est_3_Reps_77", "D4_M3_Est_3_Series_77", "D4_M3_Est_3_Peso_77");
        wordsList.add(word);

        word = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12,Gifs.est_78, R.string.Desc_est_78,"D4_M3_Est_3_Notas_78", "D4_M3_Est_3_Reps_78", "D4_M3_Est_3_Series_78", "D4_M3_Est_3_Peso_78");
        wordsList.add(word);

        // Last entry, position 40; the adapter sees exactly the entries added above, in this
        // order.
        word = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12,Gifs.est_79, R.string.Desc_est_79,"D4_M3_Est_3_Notas_79", "D4_M3_Est_3_Reps_79", "D4_M3_Est_3_Series_79", "D4_M3_Est_3_Peso_79");
        wordsList.add(word);


    }

    /**
     * Shows an interstitial only when none of the three subscription flags nor the pro purchase
     * flag is true. The checks run in order, so any true flag stops the method before
     * mInterstitialAd is touched.
     */
    private void mostrarAnuncioInt(){

        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            // subscribers see no ads
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // pro purchase removes ads
        } else {

            // Null when the first load has not finished yet, has failed, or when the previous ad
            // was shown and its replacement is still loading; in all these cases the tap shows
            // nothing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so a quick second tap cannot show the same ad again.
                // The replacement load below only overrides onAdLoaded, so if it fails the field
                // stays null and later taps show nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
