/*
 * Shows a fixed list of stretching exercises in a single-column RecyclerView. When the user taps
 * an item, the fragment copies that item's fields into the "spWords" preferences, opens
 * WordActivity, and then may show an interstitial ad. onCreateView must run before any tap,
 * because it creates the list, the "spWords" handle and the first ad load that itemClicked and
 * mostrarAnuncioInt rely on. The ad field is shared between the asynchronous load callbacks and
 * the tap path: it is filled when a load finishes, cleared when the ad is shown, and refilled by a
 * new load. Whether any ad is shown depends on four boolean flags kept in the "MyPrf2023_1"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.Estiramientos;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerAdapter3 reports taps through itemClicked with a position, and that position is used as
 * an index into wordsList, so the list order defines what each row opens.
 */
public class MiRutina1Frag3Est extends Fragment implements RecyclerAdapter3.ClickListener  {

    /**
     * Null until a load succeeds, after a failed first load, and right after an ad is shown;
     * mostrarAnuncioInt treats null as "nothing to show".
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Created fresh in every onCreateView, so recreating the view does not add a second copy of
     * the entries; it is handed to the adapter before prepareWordsList fills it.
     */
    private List<Word> wordsList;
    RecyclerAdapter3 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The "spWords" store used to hand the tapped exercise to WordActivity; each tap overwrites
     * the same keys.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned on every tap from mSharedPreferences.edit(), so no edit carries over between
     * taps.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() returns null once the fragment is detached, so
     * calling this after detach throws.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads a subscription flag stored as a boolean under the product id, and returns false when
     * the key was never written, so a fresh install counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(productId, false);
    }

    /**
     * Works exactly like getSubscribeItemValueFromPref, on the same store and with the same false
     * default; it is used for the one-time purchase id.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(productId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Left empty, so nothing waits for initialization; the ad load below starts
            // immediately.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so onCreateView returns before either callback runs, and a tap
        // can arrive while mInterstitialAd is still null.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new
                InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        mInterstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Keeping the field null on failure makes mostrarAnuncioInt skip showing,
                        // and in that branch it starts no new load either.
                        mInterstitialAd = null;
                    }

                });

        // Private mode keeps the keys written in itemClicked inside the app's own storage.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) v.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        // Declares that adapter changes do not change the RecyclerView's own size, so the layout
        // can skip measuring it again.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays out one item per row, the same as a
        // vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Filled after setAdapter but still inside onCreateView, before the view is first laid
        // out, which is why no notify call follows.
        prepareWordsList();

        return v;

    }

    @Override
    public void itemClicked(View view, int position) {
        // The position indexes straight into wordsList; for example, position 0 is the est_01
        // entry and position 17 is the est_41 entry, because the numbering skips from 25 to 41.
        Word word = wordsList.get(position);
        int word_world = word.getWord();
        int word_pos = word.getPartOfSpeech();
        String word_gif = word.getGif();
        int word_definition = word.getTexto();
        String word_notas = word.getNotas();
        String word_video = word.getVideo();
        String word_reps = word.getReps();
        String word_series = word.getSeries();
        String word_peso = word.getPeso();

        // Three values are stored with putInt (word, pos, texto) and the rest with putString; the
        // reading side must use the matching getter types for each key.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word_world);
        mEditor.putInt("pos", word_pos);
        mEditor.putString("gif", word_gif);
        mEditor.putInt("texto", word_definition);
        mEditor.putString("notas", word_notas);
        mEditor.putString("video", word_video);
        mEditor.putString("reps", word_reps);
        mEditor.putString("series", word_series);
        mEditor.putString("peso", word_peso);
        // commit writes synchronously, so every key is stored before WordActivity is started and
        // reads it.
        mEditor.commit();
        // The activity is started first and the ad check runs after it, so subscribers still
        // navigate even though they never see an ad.
        startActivity(new Intent(getContext(), WordActivity.class));

        mostrarAnuncioInt();

    }

    /**
     * Adds 41 Word entries in a fixed order. Each entry takes the video, title, GIF and
     * description that share its two-digit exercise number, plus the common R.string.musculo_12,
     * plus four string keys built as "D5_M3_Est_3_<field>_<nn>" with that same number. Because the
     * numbers skip (03 to 07, 10, 11, 14, 26 to 40 and others are absent), a list position does
     * not equal the exercise number. The method is called only from onCreateView, right after the
     * list is created, so it always fills an empty list.
     */
    private void prepareWordsList() {
        //*****************************************************Estiramientos******************************************

        Word word = new Word(Videos.est_01, R.string.est_01, R.string.musculo_12, Gifs.est_01, R.string.Desc_est_01, "D5_M3_Est_3_Notas_01", "D5_M3_Est_3_Reps_01", "D5_M3_Est_3_Series_01", "D5_M3_Est_3_Peso_01");
        // First entry, index 0 of wordsList, which is the row a position-0 tap opens.
        wordsList.add(word);
        Word word1 = new Word(Videos.est_02, R.string.est_02, R.string.musculo_12, Gifs.est_02, R.string.Desc_est_02, "D5_M3_Est_3_Notas_02", "D5_M3_Est_3_Reps_02", "D5_M3_Est_3_Series_02", "D5_M3_Est_3_Peso_02");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_08, R.string.est_08, R.string.musculo_12, Gifs.est_08, R.string.Desc_est_08, "D5_M3_Est_3_Notas_08", "D5_M3_Est_3_Reps_08", "D5_M3_Est_3_Series_08", "D5_M3_Est_3_Peso_08");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_09, R.string.est_09, R.string.musculo_12, Gifs.est_09, R.string.Desc_est_09, "D5_M3_Est_3_Notas_09", "D5_M3_Est_3_Reps_09", "D5_M3_Est_3_Series_09", "D5_M3_Est_3_Peso_09");
        wordsList.add(word3);
        // From here on the exercise numbers leave gaps (09 is followed by 12), so the key suffixes
        // no longer run in sequence.
        Word word4 = new Word(Videos.est_12, R.string.est_12, R.string.musculo_12, Gifs.est_12, R.string.Desc_est_12, "D5_M3_Est_3_Notas_12", "D5_M3_Est_3_Reps_12", "D5_M3_Est_3_Series_12", "D5_M3_Est_3_Peso_12");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_13, R.string.est_13, R.string.musculo_12, Gifs.est_13, R.string.Desc_est_13, "D5_M3_Est_3_Notas_13", "D5_M3_Est_3_Reps_13", "D5_M3_Est_3_Series_13", "D5_M3_Est_3_Peso_13");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_15, R.string.est_15, R.string.musculo_12, Gifs.est_15, R.string.Desc_est_15, "D5_M3_Est_3_Notas_15", "D5_M3_Est_3_Reps_15", "D5_M3_Est_3_Series_15", "D5_M3_Est_3_Peso_15");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_16, R.string.est_16, R.string.musculo_12, Gifs.est_16, R.string.Desc_est_16, "D5_M3_Est_3_Notas_16", "D5_M3_Est_3_Reps_16", "D5_M3_Est_3_Series_16", "D5_M3_Est_3_Peso_16");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_17, R.string.est_17, R.string.musculo_12, Gifs.est_17, R.string.Desc_est_17, "D5_M3_Est_3_Notas_17", "D5_M3_Est_3_Reps_17", "D5_M3_Est_3_Series_17", "D5_M3_Est_3_Peso_17");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_18, R.string.est_18, R.string.musculo_12, Gifs.est_18, R.string.Desc_est_18, "D5_M3_Est_3_Notas_18", "D5_M3_Est_3_Reps_18", "D5_M3_Est_3_Series_18", "D5_M3_Est_3_Peso_18");
        wordsList.add(word9);
        Word word10 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_12, Gifs.est_19, R.string.Desc_est_19, "D5_M3_Est_3_Notas_19", "D5_M3_Est_3_Reps_19", "D5_M3_Est_3_Series_19", "D5_M3_Est_3_Peso_19");
        wordsList.add(word10);
        Word word11 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_12, Gifs.est_20, R.string.Desc_est_20, "D5_M3_Est_3_Notas_20", "D5_M3_Est_3_Reps_20", "D5_M3_Est_3_Series_20", "D5_M3_Est_3_Peso_20");
        wordsList.add(word11);
        Word word12 = new Word(Videos.est_21, R.string.est_21, R.string.musculo_12, Gifs.est_21, R.string.Desc_est_21, "D5_M3_Est_3_Notas_21", "D5_M3_Est_3_Reps_21", "D5_M3_Est_3_Series_21", "D5_M3_Est_3_Peso_21");
        wordsList.add(word12);
        Word word13 = new Word(Videos.est_22, R.string.est_22, R.string.musculo_12, Gifs.est_22, R.string.Desc_est_22, "D5_M3_Est_3_Notas_22", "D5_M3_Est_3_Reps_22", "D5_M3_Est_3_Series_22", "D5_M3_Est_3_Peso_22");
        wordsList.add(word13);
        Word word14 = new Word(Videos.est_23, R.string.est_23, R.string.musculo_12, Gifs.est_23, R.string.Desc_est_23, "D5_M3_Est_3_Notas_23", "D5_M3_Est_3_Reps_23", "D5_M3_Est_3_Series_23", "D5_M3_Est_3_Peso_23");
        wordsList.add(word14);
        Word word15 = new Word(Videos.est_24, R.string.est_24, R.string.musculo_12, Gifs.est_24, R.string.Desc_est_24, "D5_M3_Est_3_Notas_24", "D5_M3_Est_3_Reps_24", "D5_M3_Est_3_Series_24", "D5_M3_Est_3_Peso_24");
        wordsList.add(word15);
        Word word16 = new Word(Videos.est_25, R.string.est_25, R.string.musculo_12, Gifs.est_25, R.string.Desc_est_25, "D5_M3_Est_3_Notas_25", "D5_M3_Est_3_Reps_25", "D5_M3_Est_3_Series_25", "D5_M3_Est_3_Peso_25");
        wordsList.add(word16);
        // The numbering jumps from 25 to 41 here, so this entry sits at position 17 while its keys
        // end in _41.
        Word word17 = new Word(Videos.est_41, R.string.est_41, R.string.musculo_12, Gifs.est_41, R.string.Desc_est_41, "D5_M3_Est_3_Notas_41", "D5_M3_Est_3_Reps_41", "D5_M3_Est_3_Series_41", "D5_M3_Est_3_Peso_41");
        wordsList.add(word17);
        Word word18 = new Word(Videos.est_42, R.string.est_42, R.string.musculo_12, Gifs.est_42, R.string.Desc_est_42, "D5_M3_Est_3_Notas_42", "D5_M3_Est_3_Reps_42", "D5_M3_Est_3_Series_42", "D5_M3_Est_3_Peso_42");
        wordsList.add(word18);
        Word word19 = new Word(Videos.est_43, R.string.est_43, R.string.musculo_12, Gifs.est_43, R.string.Desc_est_43, "D5_M3_Est_3_Notas_43", "D5_M3_Est_3_Reps_43", "D5_M3_Est_3_Series_43", "D5_M3_Est_3_Peso_43");
        wordsList.add(word19);
        Word word20 = new Word(Videos.est_44, R.string.est_44, R.string.musculo_12, Gifs.est_44, R.string.Desc_est_44, "D5_M3_Est_3_Notas_44", "D5_M3_Est_3_Reps_44", "D5_M3_Est_3_Series_44", "D5_M3_Est_3_Peso_44");
        wordsList.add(word20);
        Word word21 = new Word(Videos.est_47, R.string.est_47, R.string.musculo_12, Gifs.est_47, R.string.Desc_est_47, "D5_M3_Est_3_Notas_47", "D5_M3_Est_3_Reps_47", "D5_M3_Est_3_Series_47", "D5_M3_Est_3_Peso_47");
        wordsList.add(word21);
        Word word22 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_12, Gifs.est_48, R.string.Desc_est_48, "D5_M3_Est_3_Notas_48", "D5_M3_Est_3_Reps_48", "D5_M3_Est_3_Series_48", "D5_M3_Est_3_Peso_48");
        wordsList.add(word22);
        Word word23 = new Word(Videos.est_49, R.string.est_49, R.string.musculo_12, Gifs.est_49, R.string.Desc_est_49, "D5_M3_Est_3_Notas_49", "D5_M3_Est_3_Reps_49", "D5_M3_Est_3_Series_49", "D5_M3_Est_3_Peso_49");
        wordsList.add(word23);
        // Another gap (49 to 52); the keys for this entry end in _52 although it is at position
        // 24.
        Word word24 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_12, Gifs.est_52, R.string.Desc_est_52, "D5_M3_Est_3_Notas_52", "D5_M3_Est_3_Reps_52", "D5_M3_Est_3_Series_52", "D5_M3_Est_3_Peso_52");
        wordsList.add(word24);
        Word word25 = new Word(Videos.est_53, R.string.est_53, R.string.musculo_12, Gifs.est_53, R.string.Desc_est_53, "D5_M3_Est_3_Notas_53", "D5_M3_Est_3_Reps_53", "D5_M3_Est_3_Series_53", "D5_M3_Est_3_Peso_53");
        wordsList.add(word25);
        Word word26 = new Word(Videos.est_54, R.string.est_54, R.string.musculo_12, Gifs.est_54, R.string.Desc_est_54, "D5_M3_Est_3_Notas_54", "D5_M3_Est_3_Reps_54", "D5_M3_Est_3_Series_54", "D5_M3_Est_3_Peso_54");
        wordsList.add(word26);
        Word word27 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_12, Gifs.est_58, R.string.Desc_est_58, "D5_M3_Est_3_Notas_58", "D5_M3_Est_3_Reps_58", "D5_M3_Est_3_Series_58", "D5_M3_Est_3_Peso_58");
        wordsList.add(word27);
        Word word28 = new Word(Videos.est_59, R.string.est_59, R.string.musculo_12, Gifs.est_59, R.string.Desc_est_59, "D5_M3_Est_3_Notas_59", "D5_M3_Est_3_Reps_59", "D5_M3_Est_3_Series_59", "D5_M3_Est_3_Peso_59");
        wordsList.add(word28);
        Word word29 = new Word(Videos.est_60, R.string.est_60, R.string.musculo_12, Gifs.est_60, R.string.Desc_est_60, "D5_M3_Est_3_Notas_60", "D5_M3_Est_3_Reps_60", "D5_M3_Est_3_Series_60", "D5_M3_Est_3_Peso_60");
        wordsList.add(word29);
        Word word30 = new Word(Videos.est_61, R.string.est_61, R.string.musculo_12, Gifs.est_61, R.string.Desc_est_61, "D5_M3_Est_3_Notas_61", "D5_M3_Est_3_Reps_61", "D5_M3_Est_3_Series_61", "D5_M3_Est_3_Peso_61");
        wordsList.add(word30);
        Word word31 = new Word(Videos.est_62, R.string.est_62, R.string.musculo_12, Gifs.est_62, R.string.Desc_est_62, "D5_M3_Est_3_Notas_62", "D5_M3_Est_3_Reps_62", "D5_M3_Est_3_Series_62", "D5_M3_Est_3_Peso_62");
        wordsList.add(word31);
        Word word32 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_12, Gifs.est_64, R.string.Desc_est_64, "D5_M3_Est_3_Notas_64", "D5_M3_Est_3_Reps_64", "D5_M3_Est_3_Series_64", "D5_M3_Est_3_Peso_64");
        wordsList.add(word32);
        Word word33 = new Word(Videos.est_65, R.string.est_65, R.string.musculo_12, Gifs.est_65, R.string.Desc_est_65, "D5_M3_Est_3_Notas_65", "D5_M3_Est_3_Reps_65", "D5_M3_Est_3_Series_65", "D5_M3_Est_3_Peso_65");
        wordsList.add(word33);
        Word word34 = new Word(Videos.est_66, R.string.est_66, R.string.musculo_12, Gifs.est_66, R.string.Desc_est_66, "D5_M3_Est_3_Notas_66", "D5_M3_Est_3_Reps_66", "D5_M3_Est_3_Series_66", "D5_M3_Est_3_Peso_66");
        wordsList.add(word34);
        Word word35 = new Word(Videos.est_69, R.string.est_69, R.string.musculo_12, Gifs.est_69, R.string.Desc_est_69, "D5_M3_Est_3_Notas_69", "D5_M3_Est_3_Reps_69", "D5_M3_Est_3_Series_69", "D5_M3_Est_3_Peso_69");
        wordsList.add(word35);
        // Jumps from 69 to 75; the key suffix and the resource numbers must still match, so an
        // entry added here needs all of them set together.
        Word word36 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_12, Gifs.est_75, R.string.Desc_est_75, "D5_M3_Est_3_Notas_75", "D5_M3_Est_3_Reps_75", "D5_M3_Est_3_Series_75", "D5_M3_Est_3_Peso_75");
        wordsList.add(word36);
        Word word37 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_12, Gifs.est_76, R.string.Desc_est_76, "D5_M3_Est_3_Notas_76", "D5_M3_Est_3_Reps_76", "D5_M3_Est_3_Series_76", "D5_M3_Est_3_Peso_76");
        wordsList.add(word37);
        Word word38 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_12, Gifs.est_77, R.string.Desc_est_77, "D5_M3_Est_3_Notas_77", "D5_M3_Est_3_Reps_77", "D5_M3_Est_3_Series_77", "D5_M3_Est_3_Peso_77");
        wordsList.add(word38);
        Word word39 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_12, Gifs.est_78, R.string.Desc_est_78, "D5_M3_Est_3_Notas_78", "D5_M3_Est_3_Reps_78", "D5_M3_Est_3_Series_78", "D5_M3_Est_3_Peso_78");
        wordsList.add(word39);
        // Last entry, index 40, which makes the list size 41 and valid positions 0 to 40.
        Word word40 = new Word(Videos.est_79, R.string.est_79, R.string.musculo_12, Gifs.est_79, R.string.Desc_est_79, "D5_M3_Est_3_Notas_79", "D5_M3_Est_3_Reps_79", "D5_M3_Est_3_Series_79", "D5_M3_Est_3_Peso_79");
        wordsList.add(word40);
//*****************************************************Estiramientos******************************************




    }

    /**
     * Decides whether to show an interstitial after a tap. An ad is shown only when all four flags
     * read false, meaning none of the monthly, biyearly or yearly subscriptions and no pro
     * purchase is recorded.
     */
    private void mostrarAnuncioInt() {
        // If any one flag is true, the whole block is skipped, so no ad is shown and no new load
        // is started for that tap.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The ad loads asynchronously in onCreateView, so a tap before loading finishes, or
            // after a failed load, finds null here and shows nothing. The field is cleared and
            // reloaded after showing, so later taps do not call show again on the same object.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show keeps a quick second tap from reaching show
                // on an ad that has already been used.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled in this reload. If it fails, the field stays
                            // null, and later taps show nothing until onCreateView runs again and
                            // starts a new load.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }

}
