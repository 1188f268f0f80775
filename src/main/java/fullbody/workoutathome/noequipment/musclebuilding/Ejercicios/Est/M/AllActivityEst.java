/*
 * Shows a two-column grid of stretching exercises and, on a tap, hands the chosen exercise to
 * WordActivity. onCreate wires the header buttons, starts an interstitial ad load and gives an
 * empty wordsList to a RecyclerAdapter; prepareWordsList then fills that list with 79 fixed
 * entries. A tap reaches itemClicked, which writes the entry's fields into the "spWords"
 * preferences before starting WordActivity, so the data travels through preferences rather than
 * Intent extras. mInterstitialAd is filled by asynchronous load callbacks and read by
 * mostrarAnuncioInt, which skips the ad whenever a subscription or purchase flag in "MyPrf2023_1"
 * is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.adapter.RecyclerAdapter;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecyclerAdapter.ClickListener so the adapter can report taps back here through
 * itemClicked, once it is registered with setListener in onCreate.
 */
public class AllActivityEst extends AppCompatActivity implements RecyclerAdapter.ClickListener {

    /**
     * Null until a load callback delivers an ad; it is set back to null after a failed first load
     * and right after each show, so a non-null value always means an ad that is ready and not yet
     * shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Package-private, unlike the other fields; it is created in onCreate with the same wordsList
     * instance that itemClicked later indexes.
     */
    RecyclerAdapter mRecyclerAdapter;
    /**
     * Created empty in onCreate and filled only by prepareWordsList; itemClicked uses the adapter
     * position directly as an index into it.
     */
    private List<Word> wordsList;
    /**
     * The "spWords" file that itemClicked writes the selected exercise into; it is opened once in
     * onCreate and reused for every tap.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Looks up "MyPrf2023_1" on each call instead of caching it; mode 0 is Context.MODE_PRIVATE,
     * so the file is private to the app.
     */
    private SharedPreferences getPreferenceObject() {
        SharedPreferences mSharedPref = getSharedPreferences("MyPrf2023_1", 0);
        return mSharedPref;
    }

    /**
     * Reads a subscription flag by key; a key that was never written yields false, so a user with
     * no stored state counts as not subscribed and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref against the same file, kept separate for the
     * one-time purchase key; it also defaults to false.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseKey){
        return getPreferenceObject().getBoolean(purchaseKey, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ejercicios);
        // Locks the screen to portrait, so the two-column grid below is laid out only for that
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ((ImageView) findViewById(R.id.muscle_image)).setImageResource(R.drawable.ic_est1);
        ((TextView)findViewById(R.id.titulo)).setText(R.string.AllStretching);

        // Static header art; this image and the title above are the only things that set the
        // shared activity_ejercicios layout apart as the stretching list.
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(R.drawable.est_warm_09);

        // Closing only finishes this activity, so the user returns to whatever screen started it.
        ImageView imageViewClose = (ImageView) findViewById(R.id.buttonClose);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // Share sends the R.string.url_App text as plain text through ACTION_SEND; createChooser
        // makes the system show an app picker on every tap instead of using a remembered default.
        ImageView imageViewShare = (ImageView)findViewById(R.id.buttonShare);
        imageViewShare.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        // The DialogMenu is built with this activity as its argument and the new instance is not
        // stored, so nothing here can dismiss or reuse it later.
        ImageView imageViewMenu = findViewById(R.id.buttonMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                new DialogMenu(AllActivityEst.this);
            }
        });

        // The completion listener is empty, so nothing waits for initialization; the interstitial
        // load below starts right away instead of inside this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request object is used for the interstitial load made in onCreate.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the result arrives in one of the two callbacks below. Another
        // ad is loaded after each one is shown.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    // Stores the loaded ad for mostrarAnuncioInt; until this runs, taps show no
                    // ad.
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                    }

                    // A failed first load leaves the field null, and this activity starts no retry
                    // here, so ads stay off until a later successful load.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;

                    }
                });

        // Opened through the application context with MODE_PRIVATE; the keys written in
        // itemClicked overwrite one another on each tap, so the file holds only the last
        // selection.
        mSharedPreferences = getApplicationContext().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The list must exist before the adapter is created, because the adapter receives this
        // reference; it is filled only after setAdapter, when prepareWordsList runs at the end of
        // onCreate.
        wordsList = new ArrayList<>();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recicladort);
        mRecyclerAdapter = new RecyclerAdapter(getApplicationContext(), wordsList);
        // Tells the RecyclerView that its own size does not depend on adapter content, so item
        // changes do not trigger a relayout of the whole view.
        mRecyclerView.setHasFixedSize(true);
        // Registers this activity as the tap receiver; without it itemClicked would never be
        // called and no exercise could be opened.
        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two spans per row: positions 0 and 1 share the first row, 2 and 3 the second, and so on,
        // so the 79 entries take 40 rows with position 78 alone in the last.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),2));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached; each onCreate starts from a new empty list, so a
        // recreated activity does not end up with duplicate entries.
        prepareWordsList();
    }

    /**
     * Called by the adapter with the tapped position; a position outside 0..78 would make
     * wordsList.get throw IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked(View view, int position) {
        // Position maps straight to the add order in prepareWordsList: position 0 is the entry
        // built from est_01 resources, position 78 the one built from est_79.
        Word word = wordsList.get(position);
        int wordResourceId = word.getWord();
        int wordPOSResourceId = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto =  word.getTexto();
        String video =  word.getVideo();
        String notas = word.getNotas();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // Each of the nine keys is written on every tap, so no value is left over from an earlier
        // selection; the notas, reps, series and peso values are the Est_All_... strings passed
        // when the entry was built.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("word",wordResourceId);
        editor.putInt("pos", wordPOSResourceId);
        editor.putString("gif", gif);
        editor.putInt("texto",texto);
        editor.putString("video", video);
        editor.putString("notas", notas);
        editor.putString("reps", reps);
        editor.putString("series", series);
        editor.putString("peso", peso);

        // commit writes synchronously and only returns once it is done, so the values are stored
        // before WordActivity is started on the next line.
        editor.commit();

        // The Intent carries no extras; WordActivity gets nothing about the selection except what
        // was just committed to "spWords".
        Intent intent = new Intent(getApplicationContext(), WordActivity.class);
        startActivity(intent);
        // The ad check runs after startActivity, on every tap, so a paying user still reaches the
        // exercise with no added delay.
        mostrarAnuncioInt();
    }

    /**
     * Entries are added in a fixed order that becomes the grid order; calling this twice on the
     * same list would append all 79 entries again as duplicates.
     */
    private void prepareWordsList() {
        // Every entry follows one pattern: Videos, R.string, Gifs and R.string.Desc resources and
        // the four Est_All_ strings all carry the same est_NN suffix, and the third argument is
        // always R.string.espacio.
        Word word = new Word(Videos.est_01,R.string.est_01,R.string.espacio, Gifs.est_01, R.string.Desc_est_01, "Est_All_Notas_est_01", "Est_All_Reps_est_01", "Est_All_Series_est_01", "Est_All_Peso_est_01");
        wordsList.add(word);
        Word word1 = new Word(Videos.est_02,R.string.est_02,R.string.espacio, Gifs.est_02, R.string.Desc_est_02, "Est_All_Notas_est_02", "Est_All_Reps_est_02", "Est_All_Series_est_02", "Est_All_Peso_est_02");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_03,R.string.est_03,R.string.espacio, Gifs.est_03, R.string.Desc_est_03, "Est_All_Notas_est_03", "Est_All_Reps_est_03", "Est_All_Series_est_03", "Est_All_Peso_est_03");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_04,R.string.est_04,R.string.espacio, Gifs.est_04, R.string.Desc_est_04, "Est_All_Notas_est_04", "Est_All_Reps_est_04", "Est_All_Series_est_04", "Est_All_Peso_est_04");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_05,R.string.est_05,R.string.espacio, Gifs.est_05, R.string.Desc_est_05, "Est_All_Notas_est_05", "Est_All_Reps_est_05", "Est_All_Series_est_05", "Est_All_Peso_est_05");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_06,R.string.est_06,R.string.espacio, Gifs.est_06, R.string.Desc_est_06, "Est_All_Notas_est_06", "Est_All_Reps_est_06", "Est_All_Series_est_06", "Est_All_Peso_est_06");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_07,R.string.est_07,R.string.espacio, Gifs.est_07, R.string.Desc_est_07, "Est_All_Notas_est_07", "Est_All_Reps_est_07", "Est_All_Series_est_07", "Est_All_Peso_est_07");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_08,R.string.est_08,R.string.espacio, Gifs.est_08, R.string.Desc_est_08, "Est_All_Notas_est_08", "Est_All_Reps_est_08", "Est_All_Series_est_08", "Est_All_Peso_est_08");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_09,R.string.est_09,R.string.espacio, Gifs.est_09, R.string.Desc_est_09, "Est_All_Notas_est_09", "Est_All_Reps_est_09", "Est_All_Series_est_09", "Est_All_Peso_est_09");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_10,R.string.est_10,R.string.espacio, Gifs.est_10, R.string.Desc_est_10, "Est_All_Notas_est_10", "Est_All_Reps_est_10", "Est_All_Series_est_10", "Est_All_Peso_est_10");
        wordsList.add(word9);
        // Local names run one behind the suffix: word10 is at index 10 and uses the est_11
        // resources, so when adding or removing an entry the suffix must match in all eight
        // places.
        Word word10 = new Word(Videos.est_11,R.string.est_11,R.string.espacio, Gifs.est_11, R.string.Desc_est_11, "Est_All_Notas_est_11", "Est_All_Reps_est_11", "Est_All_Series_est_11", "Est_All_Peso_est_11");
        wordsList.add(word10);
        Word word11 = new Word(Videos.est_12,R.string.est_12,R.string.espacio, Gifs.est_12, R.string.Desc_est_12, "Est_All_Notas_est_12", "Est_All_Reps_est_12", "Est_All_Series_est_12", "Est_All_Peso_est_12");
        wordsList.add(word11);
        Word word12 = new Word(Videos.est_13,R.string.est_13,R.string.espacio, Gifs.est_13, R.string.Desc_est_13, "Est_All_Notas_est_13", "Est_All_Reps_est_13", "Est_All_Series_est_13", "Est_All_Peso_est_13");
        wordsList.add(word12);
        Word word13 = new Word(Videos.est_14,R.string.est_14,R.string.espacio, Gifs.est_14, R.string.Desc_est_14, "Est_All_Notas_est_14", "Est_All_Reps_est_14", "Est_All_Series_est_14", "Est_All_Peso_est_14");
        wordsList.add(word13);
        Word word14 = new Word(Videos.est_15,R.string.est_15,R.string.espacio, Gifs.est_15, R.string.Desc_est_15, "Est_All_Notas_est_15", "Est_All_Reps_est_15", "Est_All_Series_est_15", "Est_All_Peso_est_15");
        wordsList.add(word14);
        Word word15 = new Word(Videos.est_16,R.string.est_16,R.string.espacio, Gifs.est_16, R.string.Desc_est_16, "Est_All_Notas_est_16", "Est_All_Reps_est_16", "Est_All_Series_est_16", "Est_All_Peso_est_16");
        wordsList.add(word15);
        Word word16 = new Word(Videos.est_17,R.string.est_17,R.string.espacio, Gifs.est_17, R.string.Desc_est_17, "Est_All_Notas_est_17", "Est_All_Reps_est_17", "Est_All_Series_est_17", "Est_All_Peso_est_17");
        wordsList.add(word16);
        Word word17 = new Word(Videos.est_18,R.string.est_18,R.string.espacio, Gifs.est_18, R.string.Desc_est_18, "Est_All_Notas_est_18", "Est_All_Reps_est_18", "Est_All_Series_est_18", "Est_All_Peso_est_18");
        wordsList.add(word17);
        Word word18 = new Word(Videos.est_19,R.string.est_19,R.string.espacio, Gifs.est_19, R.string.Desc_est_19, "Est_All_Notas_est_19", "Est_All_Reps_est_19", "Est_All_Series_est_19", "Est_All_Peso_est_19");
        wordsList.add(word18);
        Word word19 = new Word(Videos.est_20,R.string.est_20,R.string.espacio, Gifs.est_20, R.string.Desc_est_20, "Est_All_Notas_est_20", "Est_All_Reps_est_20", "Est_All_Series_est_20", "Est_All_Peso_est_20");
        wordsList.add(word19);
        Word word20 = new Word(Videos.est_21,R.string.est_21,R.string.espacio, Gifs.est_21, R.string.Desc_est_21, "Est_All_Notas_est_21", "Est_All_Reps_est_21", "Est_All_Series_est_21", "Est_All_Peso_est_21");
        wordsList.add(word20);
        Word word21 = new Word(Videos.est_22,R.string.est_22,R.string.espacio, Gifs.est_22, R.string.Desc_est_22, "Est_All_Notas_est_22", "Est_All_Reps_est_22", "Est_All_Series_est_22", "Est_All_Peso_est_22");
        wordsList.add(word21);
        Word word22 = new Word(Videos.est_23,R.string.est_23,R.string.espacio, Gifs.est_23, R.string.Desc_est_23, "Est_All_Notas_est_23", "Est_All_Reps_est_23", "Est_All_Series_est_23", "Est_All_Peso_est_23");
        wordsList.add(word22);
        Word word23 = new Word(Videos.est_24,R.string.est_24,R.string.espacio, Gifs.est_24, R.string.Desc_est_24, "Est_All_Notas_est_24", "Est_All_Reps_est_24", "Est_All_Series_est_24", "Est_All_Peso_est_24");
        wordsList.add(word23);
        Word word24 = new Word(Videos.est_25,R.string.est_25,R.string.espacio, Gifs.est_25, R.string.Desc_est_25, "Est_All_Notas_est_25", "Est_All_Reps_est_25", "Est_All_Series_est_25", "Est_All_Peso_est_25");
        wordsList.add(word24);
        Word word25 = new Word(Videos.est_26,R.string.est_26,R.string.espacio, Gifs.est_26, R.string.Desc_est_26, "Est_All_Notas_est_26", "Est_All_Reps_est_26", "Est_All_Series_est_26", "Est_All_Peso_est_26");
        wordsList.add(word25);
        Word word26 = new Word(Videos.est_27,R.string.est_27,R.string.espacio, Gifs.est_27, R.string.Desc_est_27, "Est_All_Notas_est_27", "Est_All_Reps_est_27", "Est_All_Series_est_27", "Est_All_Peso_est_27");
        wordsList.add(word26);
        Word word27 = new Word(Videos.est_28,R.string.est_28,R.string.espacio, Gifs.est_28, R.string.Desc_est_28, "Est_All_Notas_est_28", "Est_All_Reps_est_28", "Est_All_Series_est_28", "Est_All_Peso_est_28");
        wordsList.add(word27);
        Word word28 = new Word(Videos.est_29,R.string.est_29,R.string.espacio, Gifs.est_29, R.string.Desc_est_29, "Est_All_Notas_est_29", "Est_All_Reps_est_29", "Est_All_Series_est_29", "Est_All_Peso_est_29");
        wordsList.add(word28);
        Word word29 = new Word(Videos.est_30,R.string.est_30,R.string.espacio, Gifs.est_30, R.string.Desc_est_30, "Est_All_Notas_est_30", "Est_All_Reps_est_30", "Est_All_Series_est_30", "Est_All_Peso_est_30");
        wordsList.add(word29);
        // Index 30 holds est_31; the pattern stays the same all the way down, so an entry's grid
        // position is always its est_NN number minus one.
        Word word30 = new Word(Videos.est_31,R.string.est_31,R.string.espacio, Gifs.est_31, R.string.Desc_est_31, "Est_All_Notas_est_31", "Est_All_Reps_est_31", "Est_All_Series_est_31", "Est_All_Peso_est_31");
        wordsList.add(word30);
        Word word31 = new Word(Videos.est_32,R.string.est_32,R.string.espacio, Gifs.est_32, R.string.Desc_est_32, "Est_All_Notas_est_32", "Est_All_Reps_est_32", "Est_All_Series_est_32", "Est_All_Peso_est_32");
        wordsList.add(word31);
        Word word32 = new Word(Videos.est_33,R.string.est_33,R.string.espacio, Gifs.est_33, R.string.Desc_est_33, "Est_All_Notas_est_33", "Est_All_Reps_est_33", "Est_All_Series_est_33", "Est_All_Peso_est_33");
        wordsList.add(word32);
        Word word33 = new Word(Videos.est_34,R.string.est_34,R.string.espacio, Gifs.est_34, R.string.Desc_est_34, "Est_All_Notas_est_34", "Est_All_Reps_est_34", "Est_All_Series_est_34", "Est_All_Peso_est_34");
        wordsList.add(word33);
        Word word34 = new Word(Videos.est_35,R.string.est_35,R.string.espacio, Gifs.est_35, R.string.Desc_est_35, "Est_All_Notas_est_35", "Est_All_Reps_est_35", "Est_All_Series_est_35", "Est_All_Peso_est_35");
        wordsList.add(word34);
        Word word35 = new Word(Videos.est_36,R.string.est_36,R.string.espacio, Gifs.est_36, R.string.Desc_est_36, "Est_All_Notas_est_36", "Est_All_Reps_est_36", "Est_All_Series_est_36", "Est_All_Peso_est_36");
        wordsList.add(word35);
        Word word36 = new Word(Videos.est_37,R.string.est_37,R.string.espacio, Gifs.est_37, R.string.Desc_est_37, "Est_All_Notas_est_37", "Est_All_Reps_est_37", "Est_All_Series_est_37", "Est_All_Peso_est_37");
        wordsList.add(word36);
        Word word37 = new Word(Videos.est_38,R.string.est_38,R.string.espacio, Gifs.est_38, R.string.Desc_est_38, "Est_All_Notas_est_38", "Est_All_Reps_est_38", "Est_All_Series_est_38", "Est_All_Peso_est_38");
        wordsList.add(word37);
        Word word38 = new Word(Videos.est_39,R.string.est_39,R.string.espacio, Gifs.est_39, R.string.Desc_est_39, "Est_All_Notas_est_39", "Est_All_Reps_est_39", "Est_All_Series_est_39", "Est_All_Peso_est_39");
        wordsList.add(word38);
        Word word39 = new Word(Videos.est_40,R.string.est_40,R.string.espacio, Gifs.est_40, R.string.Desc_est_40, "Est_All_Notas_est_40", "Est_All_Reps_est_40", "Est_All_Series_est_40", "Est_All_Peso_est_40");
        wordsList.add(word39);
        Word word40 = new Word(Videos.est_41,R.string.est_41,R.string.espacio, Gifs.est_41, R.string.Desc_est_41, "Est_All_Notas_est_41", "Est_All_Reps_est_41", "Est_All_Series_est_41", "Est_All_Peso_est_41");
        wordsList.add(word40);
        Word word41 = new Word(Videos.est_42,R.string.est_42,R.string.espacio, Gifs.est_42, R.string.Desc_est_42, "Est_All_Notas_est_42", "Est_All_Reps_est_42", "Est_All_Series_est_42", "Est_All_Peso_est_42");
        wordsList.add(word41);
        Word word42 = new Word(Videos.est_43,R.string.est_43,R.string.espacio, Gifs.est_43, R.string.Desc_est_43, "Est_All_Notas_est_43", "Est_All_Reps_est_43", "Est_All_Series_est_43", "Est_All_Peso_est_43");
        wordsList.add(word42);
        Word word43 = new Word(Videos.est_44,R.string.est_44,R.string.espacio, Gifs.est_44, R.string.Desc_est_44, "Est_All_Notas_est_44", "Est_All_Reps_est_44", "Est_All_Series_est_44", "Est_All_Peso_est_44");
        wordsList.add(word43);
        Word word44 = new Word(Videos.est_45,R.string.est_45,R.string.espacio, Gifs.est_45, R.string.Desc_est_45, "Est_All_Notas_est_45", "Est_All_Reps_est_45", "Est_All_Series_est_45", "Est_All_Peso_est_45");
        wordsList.add(word44);
        Word word45 = new Word(Videos.est_46,R.string.est_46,R.string.espacio, Gifs.est_46, R.string.Desc_est_46, "Est_All_Notas_est_46", "Est_All_Reps_est_46", "Est_All_Series_est_46", "Est_All_Peso_est_46");
        wordsList.add(word45);
        Word word46 = new Word(Videos.est_47,R.string.est_47,R.string.espacio, Gifs.est_47, R.string.Desc_est_47, "Est_All_Notas_est_47", "Est_All_Reps_est_47", "Est_All_Series_est_47", "Est_All_Peso_est_47");
        wordsList.add(word46);
        Word word47 = new Word(Videos.est_48,R.string.est_48,R.string.espacio, Gifs.est_48, R.string.Desc_est_48, "Est_All_Notas_est_48", "Est_All_Reps_est_48", "Est_All_Series_est_48", "Est_All_Peso_est_48");
        wordsList.add(word47);
        Word word48 = new Word(Videos.est_49,R.string.est_49,R.string.espacio, Gifs.est_49, R.string.Desc_est_49, "Est_All_Notas_est_49", "Est_All_Reps_est_49", "Est_All_Series_est_49", "Est_All_Peso_est_49");
        wordsList.add(word48);
        Word word49 = new Word(Videos.est_50,R.string.est_50,R.string.espacio, Gifs.est_50, R.string.Desc_est_50, "Est_All_Notas_est_50", "Est_All_Reps_est_50", "Est_All_Series_est_50", "Est_All_Peso_est_50");
        wordsList.add(word49);
        // word50 is at index 50 and carries the Est_All_Notas_est_51 through Est_All_Peso_est_51
        // strings, which itemClicked stores under notas, reps, series and peso when this cell is
        // tapped.
        Word word50 = new Word(Videos.est_51,R.string.est_51,R.string.espacio, Gifs.est_51, R.string.Desc_est_51, "Est_All_Notas_est_51", "Est_All_Reps_est_51", "Est_All_Series_est_51", "Est_All_Peso_est_51");
        wordsList.add(word50);
        Word word51 = new Word(Videos.est_52,R.string.est_52,R.string.espacio, Gifs.est_52, R.string.Desc_est_52, "Est_All_Notas_est_52", "Est_All_Reps_est_52", "Est_All_Series_est_52", "Est_All_Peso_est_52");
        wordsList.add(word51);
        Word word52 = new Word(Videos.est_53,R.string.est_53,R.string.espacio, Gifs.est_53, R.string.Desc_est_53, "Est_All_Notas_est_53", "Est_All_Reps_est_53", "Est_All_Series_est_53", "Est_All_Peso_est_53");
        wordsList.add(word52);
        Word word53 = new Word(Videos.est_54,R.string.est_54,R.string.espacio, Gifs.est_54, R.string.Desc_est_54, "Est_All_Notas_est_54", "Est_All_Reps_est_54", "Est_All_Series_est_54", "Est_All_Peso_est_54");
        wordsList.add(word53);
        Word word54 = new Word(Videos.est_55,R.string.est_55,R.string.espacio, Gifs.est_55, R.string.Desc_est_55, "Est_All_Notas_est_55", "Est_All_Reps_est_55", "Est_All_Series_est_55", "Est_All_Peso_est_55");
        wordsList.add(word54);
        Word word55 = new Word(Videos.est_56,R.string.est_56,R.string.espacio, Gifs.est_56, R.string.Desc_est_56, "Est_All_Notas_est_56", "Est_All_Reps_est_56", "Est_All_Series_est_56", "Est_All_Peso_est_56");
        wordsList.add(word55);
        Word word56 = new Word(Videos.est_57,R.string.est_57,R.string.espacio, Gifs.est_57, R.string.Desc_est_57, "Est_All_Notas_est_57", "Est_All_Reps_est_57", "Est_All_Series_est_57", "Est_All_Peso_est_57");
        wordsList.add(word56);
        Word word57 = new Word(Videos.est_58,R.string.est_58,R.string.espacio, Gifs.est_58, R.string.Desc_est_58, "Est_All_Notas_est_58", "Est_All_Reps_est_58", "Est_All_Series_est_58", "Est_All_Peso_est_58");
        wordsList.add(word57);
        Word word58 = new Word(Videos.est_59,R.string.est_59,R.string.espacio, Gifs.est_59, R.string.Desc_est_59, "Est_All_Notas_est_59", "Est_All_Reps_est_59", "Est_All_Series_est_59", "Est_All_Peso_est_59");
        wordsList.add(word58);
        Word word59 = new Word(Videos.est_60,R.string.est_60,R.string.espacio, Gifs.est_60, R.string.Desc_est_60, "Est_All_Notas_est_60", "Est_All_Reps_est_60", "Est_All_Series_est_60", "Est_All_Peso_est_60");
        wordsList.add(word59);
        Word word60 = new Word(Videos.est_61,R.string.est_61,R.string.espacio, Gifs.est_61, R.string.Desc_est_61, "Est_All_Notas_est_61", "Est_All_Reps_est_61", "Est_All_Series_est_61", "Est_All_Peso_est_61");
        wordsList.add(word60);
        Word word61 = new Word(Videos.est_62,R.string.est_62,R.string.espacio, Gifs.est_62, R.string.Desc_est_62, "Est_All_Notas_est_62", "Est_All_Reps_est_62", "Est_All_Series_est_62", "Est_All_Peso_est_62");
        wordsList.add(word61);
        Word word62 = new Word(Videos.est_63,R.string.est_63,R.string.espacio, Gifs.est_63, R.string.Desc_est_63, "Est_All_Notas_est_63", "Est_All_Reps_est_63", "Est_All_Series_est_63", "Est_All_Peso_est_63");
        wordsList.add(word62);
        Word word63 = new Word(Videos.est_64,R.string.est_64,R.string.espacio, Gifs.est_64, R.string.Desc_est_64, "Est_All_Notas_est_64", "Est_All_Reps_est_64", "Est_All_Series_est_64", "Est_All_Peso_est_64");
        wordsList.add(word63);
        Word word64 = new Word(Videos.est_65,R.string.est_65,R.string.espacio, Gifs.est_65, R.string.Desc_est_65, "Est_All_Notas_est_65", "Est_All_Reps_est_65", "Est_All_Series_est_65", "Est_All_Peso_est_65");
        wordsList.add(word64);
        Word word65 = new Word(Videos.est_66,R.string.est_66,R.string.espacio, Gifs.est_66, R.string.Desc_est_66, "Est_All_Notas_est_66", "Est_All_Reps_est_66", "Est_All_Series_est_66", "Est_All_Peso_est_66");
        wordsList.add(word65);
        Word word66 = new Word(Videos.est_67,R.string.est_67,R.string.espacio, Gifs.est_67, R.string.Desc_est_67, "Est_All_Notas_est_67", "Est_All_Reps_est_67", "Est_All_Series_est_67", "Est_All_Peso_est_67");
        wordsList.add(word66);
        Word word67 = new Word(Videos.est_68,R.string.est_68,R.string.espacio, Gifs.est_68, R.string.Desc_est_68, "Est_All_Notas_est_68", "Est_All_Reps_est_68", "Est_All_Series_est_68", "Est_All_Peso_est_68");
        wordsList.add(word67);
        Word word68 = new Word(Videos.est_69,R.string.est_69,R.string.espacio, Gifs.est_69, R.string.Desc_est_69, "Est_All_Notas_est_69", "Est_All_Reps_est_69", "Est_All_Series_est_69", "Est_All_Peso_est_69");
        wordsList.add(word68);
        Word word69 = new Word(Videos.est_70,R.string.est_70,R.string.espacio, Gifs.est_70, R.string.Desc_est_70, "Est_All_Notas_est_70", "Est_All_Reps_est_70", "Est_All_Series_est_70", "Est_All_Peso_est_70");
        wordsList.add(word69);
        Word word70 = new Word(Videos.est_71,R.string.est_71,R.string.espacio, Gifs.est_71, R.string.Desc_est_71, "Est_All_Notas_est_71", "Est_All_Reps_est_71", "Est_All_Series_est_71", "Est_All_Peso_est_71");
        wordsList.add(word70);
        Word word71 = new Word(Videos.est_72,R.string.est_72,R.string.espacio, Gifs.est_72, R.string.Desc_est_72, "Est_All_Notas_est_72", "Est_All_Reps_est_72", "Est_All_Series_est_72", "Est_All_Peso_est_72");
        wordsList.add(word71);
        Word word72 = new Word(Videos.est_73,R.string.est_73,R.string.espacio, Gifs.est_73, R.string.Desc_est_73, "Est_All_Notas_est_73", "Est_All_Reps_est_73", "Est_All_Series_est_73", "Est_All_Peso_est_73");
        wordsList.add(word72);
        Word word73 = new Word(Videos.est_74,R.string.est_74,R.string.espacio, Gifs.est_74, R.string.Desc_est_74, "Est_All_Notas_est_74", "Est_All_Reps_est_74", "Est_All_Series_est_74", "Est_All_Peso_est_74");
        wordsList.add(word73);
        Word word74 = new Word(Videos.est_75,R.string.est_75,R.string.espacio, Gifs.est_75, R.string.Desc_est_75, "Est_All_Notas_est_75", "Est_All_Reps_est_75", "Est_All_Series_est_75", "Est_All_Peso_est_75");
        wordsList.add(word74);
        Word word75 = new Word(Videos.est_76,R.string.est_76,R.string.espacio, Gifs.est_76, R.string.Desc_est_76, "Est_All_Notas_est_76", "Est_All_Reps_est_76", "Est_All_Series_est_76", "Est_All_Peso_est_76");
        wordsList.add(word75);
        Word word76 = new Word(Videos.est_77,R.string.est_77,R.string.espacio, Gifs.est_77, R.string.Desc_est_77, "Est_All_Notas_est_77", "Est_All_Reps_est_77", "Est_All_Series_est_77", "Est_All_Peso_est_77");
        wordsList.add(word76);
        Word word77 = new Word(Videos.est_78,R.string.est_78,R.string.espacio, Gifs.est_78, R.string.Desc_est_78, "Est_All_Notas_est_78", "Est_All_Reps_est_78", "Est_All_Series_est_78", "Est_All_Peso_est_78");
        wordsList.add(word77);
        // Last entry, at index 78; with it the list holds 79 items, which is the range of
        // positions itemClicked can accept.
        Word word78 = new Word(Videos.est_79,R.string.est_79,R.string.espacio, Gifs.est_79, R.string.Desc_est_79, "Est_All_Notas_est_79", "Est_All_Reps_est_79", "Est_All_Series_est_79", "Est_All_Peso_est_79");
        wordsList.add(word78);

    }

    // Shows the interstitial only to users without an active subscription or purchase
    private void mostrarAnuncioInt(){
        // The four flags are read with short-circuit OR, checked monthly, then biyearly, then
        // yearly, then the pro purchase; for example monthly false, biyearly false and yearly true
        // stops at the third check and no ad is shown.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) ||
                (getSubscribeItemValueFromPref(SubsActivity.yearlyId))||
                (getPurchaseItemValueFromPref(SubsActivity.proId))){

        } else {
            // When the field is null, because the first load has not finished or has failed, the
            // tap shows nothing and no new load is started here.
            if (mInterstitialAd != null) {
                // The field is cleared after showing, and a new load is started for the next
                // tap.
                mInterstitialAd.show(this);
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload callback has only onAdLoaded; if the load fails, the
                            // field stays null from the assignment above and later taps show no
                            // ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Replaces the null left after the show, making the ad ready for
                                // the next non-subscriber tap.
                                mInterstitialAd = ad;
                            }
                        });
            }

        }
    }
}
