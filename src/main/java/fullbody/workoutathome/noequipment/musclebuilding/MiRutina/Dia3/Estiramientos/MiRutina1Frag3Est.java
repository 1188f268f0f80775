/*
 * Lists a fixed set of stretching exercises in a one-column RecyclerView and reacts to taps on
 * them. onCreateView must run first: it starts an interstitial ad load, opens the "spWords"
 * preferences, wires the adapter to this fragment as its click listener and fills wordsList. On a
 * tap, itemClicked copies the tapped Word's fields into "spWords", starts WordActivity with an
 * Intent that carries no extras, and then calls mostrarAnuncioInt. mostrarAnuncioInt shows the
 * loaded ad only when none of four boolean flags in "MyPrf2023_1" is true. mInterstitialAd is
 * shared by the load callbacks and the tap path: it is non-null only while an unshown ad is ready.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.adapter.RecyclerAdapter3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's ClickListener so that the adapter can report taps here after
 * setListener(this) in onCreateView.
 */
public class MiRutina1Frag3Est extends Fragment implements RecyclerAdapter3.ClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Package-private, unlike the other fields, so other classes in this package can reach it.
     */
    RecyclerAdapter3 mRecyclerAdapter;

    /**
     * Null until a load succeeds, and set back to null after a failed load or after the ad is
     * shown; mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opened in onCreateView, so itemClicked depends on onCreateView having run first.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a new editor on every tap rather than reused.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Created empty, handed to the adapter, then filled by prepareWordsList; itemClicked reads it
     * by the adapter's position, so its order must match the order on screen.
     */
    private List<Word> wordsList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment's returned view is attached to the container
        // by the fragment machinery, not by the inflater.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina,container,false);

        // The completion listener is empty, and the load below does not wait for it:
        // initialization and the first load start together.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; the field is set only when a callback fires, so a tap that
        // comes before that finds no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed first load leaves the field null, and no retry follows from this
                // callback, so no ad appears until mostrarAnuncioInt starts a new load.
                mInterstitialAd = null;
            }
        });

        // getActivity() must be non-null here, which holds while the fragment is attached during
        // onCreateView.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter3(getContext(), wordsList);
        // setHasFixedSize tells the RecyclerView that adapter content changes do not alter its own
        // size, which saves a layout pass.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // The list is filled after the adapter is set, using the same list object that was passed
        // to the adapter's constructor.
        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // position comes from the adapter; if it is outside 0 to size minus 1, get throws
        // IndexOutOfBoundsException. Example: position 2 gives word08, the third entry added in
        // prepareWordsList.
        Word clickedWord = wordsList.get(position);
        // The fields are copied out one by one so that each can be stored under its own preference
        // key below.
        int wordId = clickedWord.getWord();
        int partOfSpeech = clickedWord.getPartOfSpeech();
        String gif = clickedWord.getGif();
        int texto = clickedWord.getTexto();
        String notas = clickedWord.getNotas();
        String video = clickedWord.getVideo();
        String reps = clickedWord.getReps();
        String series = clickedWord.getSeries();
        String peso = clickedWord.getPeso();

        // The keys word, pos, gif, texto, notas, video, reps, series and peso are overwritten on
        // every tap, so only the last tapped exercise is kept.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        // The value of getPartOfSpeech is stored under the key "pos", not under a key with its own
        // name.
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps",reps);
        mEditor.putString("series",series);
        mEditor.putString("peso",peso);

        // commit writes synchronously and returns only after the write, so the values are on disk
        // before WordActivity is started on the next line.
        mEditor.commit();


        // The Intent has no extras; this fragment passes the tapped exercise only through the
        // "spWords" preferences written above.
        Intent i = new Intent(getContext(), WordActivity.class);
        startActivity(i);

        // Runs after startActivity, so the ad check and any show follow the launch of the new
        // activity.
        mostrarAnuncioInt();
    }

    /**
     * Builds 41 Word entries whose suffixes run 01, 02, 08, 09, 12 through 25, 41 through 44, and
     * so on up to 79. Each entry uses the matching Videos, R.string, Gifs and Desc constants, the
     * same R.string.musculo_12 for all, and four string keys of the form "D3_M3_Est_3_<Field>_NN".
     * Because the suffixes skip numbers, a suffix is not a list position: word41 sits at position
     * 17. Appending to an empty list makes the add order the click position order.
     */
    private void prepareWordsList() {
        Word word01 = new Word(Videos.est_01,R.string.est_01, R.string.musculo_12,Gifs.est_01,R.string.Desc_est_01,"D3_M3_Est_3_Notas_01", "D3_M3_Est_3_Reps_01", "D3_M3_Est_3_Series_01", "D3_M3_Est_3_Peso_01");
        wordsList.add(word01);
        Word word02 = new Word(Videos.est_02,R.string.est_02, R.string.musculo_12,Gifs.est_02,R.string.Desc_est_02,"D3_M3_Est_3_Notas_02", "D3_M3_Est_3_Reps_02", "D3_M3_Est_3_Series_02", "D3_M3_Est_3_Peso_02");
        wordsList.add(word02);
        Word word08 = new Word(Videos.est_08,R.string.est_08, R.string.musculo_12,Gifs.est_08,R.string.Desc_est_08,"D3_M3_Est_3_Notas_08", "D3_M3_Est_3_Reps_08", "D3_M3_Est_3_Series_08", "D3_M3_Est_3_Peso_08");
        wordsList.add(word08);
        Word word09 = new Word(Videos.est_09,R.string.est_09, R.string.musculo_12,Gifs.est_09,R.string.Desc_est_09,"D3_M3_Est_3_Notas_09", "D3_M3_Est_3_Reps_09", "D3_M3_Est_3_Series_09", "D3_M3_Est_3_Peso_09");
        wordsList.add(word09);
        Word word12 = new Word(Videos.est_12,R.string.est_12, R.string.musculo_12,Gifs.est_12,R.string.Desc_est_12,"D3_M3_Est_3_Notas_12", "D3_M3_Est_3_Reps_12", "D3_M3_Est_3_Series_12", "D3_M3_Est_3_Peso_12");
        wordsList.add(word12);
        Word word13 = new Word(Videos.est_13,R.string.est_13, R.string.musculo_12,Gifs.est_13,R.string.Desc_est_13,"D3_M3_Est_3_Notas_13", "D3_M3_Est_3_Reps_13", "D3_M3_Est_3_Series_13", "D3_M3_Est_3_Peso_13");
        wordsList.add(word13);
        Word word15 = new Word(Videos.est_15,R.string.est_15, R.string.musculo_12,Gifs.est_15,R.string.Desc_est_15,"D3_M3_Est_3_Notas_15", "D3_M3_Est_3_Reps_15", "D3_M3_Est_3_Series_15", "D3_M3_Est_3_Peso_15");
        wordsList.add(word15);
        Word word16 = new Word(Videos.est_16,R.string.est_16, R.string.musculo_12,Gifs.est_16,R.string.Desc_est_16,"D3_M3_Est_3_Notas_16", "D3_M3_Est_3_Reps_16", "D3_M3_Est_3_Series_16", "D3_M3_Est_3_Peso_16");
        wordsList.add(word16);
        Word word17 = new Word(Videos.est_17,R.string.est_17, R.string.musculo_12,Gifs.est_17,R.string.Desc_est_17,"D3_M3_Est_3_Notas_17", "D3_M3_Est_3_Reps_17", "D3_M3_Est_3_Series_17", "D3_M3_Est_3_Peso_17");
        wordsList.add(word17);
        Word word18 = new Word(Videos.est_18,R.string.est_18, R.string.musculo_12,Gifs.est_18,R.string.Desc_est_18,"D3_M3_Est_3_Notas_18", "D3_M3_Est_3_Reps_18", "D3_M3_Est_3_Series_18", "D3_M3_Est_3_Peso_18");
        wordsList.add(word18);
        Word word19 = new Word(Videos.est_19,R.string.est_19, R.string.musculo_12,Gifs.est_19,R.string.Desc_est_19,"D3_M3_Est_3_Notas_19", "D3_M3_Est_3_Reps_19", "D3_M3_Est_3_Series_19", "D3_M3_Est_3_Peso_19");
        wordsList.add(word19);
        Word word20 = new Word(Videos.est_20,R.string.est_20, R.string.musculo_12,Gifs.est_20,R.string.Desc_est_20,"D3_M3_Est_3_Notas_20", "D3_M3_Est_3_Reps_20", "D3_M3_Est_3_Series_20", "D3_M3_Est_3_Peso_20");
        wordsList.add(word20);
        Word word21 = new Word(Videos.est_21,R.string.est_21, R.string.musculo_12,Gifs.est_21,R.string.Desc_est_21,"D3_M3_Est_3_Notas_21", "D3_M3_Est_3_Reps_21", "D3_M3_Est_3_Series_21", "D3_M3_Est_3_Peso_21");
        wordsList.add(word21);
        Word word22 = new Word(Videos.est_22,R.string.est_22, R.string.musculo_12,Gifs.est_22,R.string.Desc_est_22,"D3_M3_Est_3_Notas_22", "D3_M3_Est_3_Reps_22", "D3_M3_Est_3_Series_22", "D3_M3_Est_3_Peso_22");
        wordsList.add(word22);
        Word word23 = new Word(Videos.est_23,R.string.est_23, R.string.musculo_12,Gifs.est_23,R.string.Desc_est_23,"D3_M3_Est_3_Notas_23", "D3_M3_Est_3_Reps_23", "D3_M3_Est_3_Series_23", "D3_M3_Est_3_Peso_23");
        wordsList.add(word23);
        Word word24 = new Word(Videos.est_24,R.string.est_24, R.string.musculo_12,Gifs.est_24,R.string.Desc_est_24,"D3_M3_Est_3_Notas_24", "D3_M3_Est_3_Reps_24", "D3_M3_Est_3_Series_24", "D3_M3_Est_3_Peso_24");
        wordsList.add(word24);
        Word word25 = new Word(Videos.est_25,R.string.est_25, R.string.musculo_12,Gifs.est_25,R.string.Desc_est_25,"D3_M3_Est_3_Notas_25", "D3_M3_Est_3_Reps_25", "D3_M3_Est_3_Series_25", "D3_M3_Est_3_Peso_25");
        wordsList.add(word25);
        Word word41 = new Word(Videos.est_41,R.string.est_41, R.string.musculo_12,Gifs.est_41,R.string.Desc_est_41,"D3_M3_Est_3_Notas_41", "D3_M3_Est_3_Reps_41", "D3_M3_Est_3_Series_41", "D3_M3_Est_3_Peso_41");
        wordsList.add(word41);
        Word word42 = new Word(Videos.est_42,R.string.est_42, R.string.musculo_12,Gifs.est_42,R.string.Desc_est_42,"D3_M3_Est_3_Notas_42", "D3_M3_Est_3_Reps_42", "D3_M3_Est_3_Series_42", "D3_M3_Est_3_Peso_42");
        wordsList.add(word42);
        Word word43 = new Word(Videos.est_43,R.string.est_43, R.string.musculo_12,Gifs.est_43,R.string.Desc_est_43,"D3_M3_Est_3_Notas_43", "D3_M3_Est_3_Reps_43", "D3_M3_Est_3_Series_43", "D3_M3_Est_3_Peso_43");
        wordsList.add(word43);
        Word word44 = new Word(Videos.est_44,R.string.est_44, R.string.musculo_12,Gifs.est_44,R.string.Desc_est_44,"D3_M3_Est_3_Notas_44", "D3_M3_Est_3_Reps_44", "D3_M3_Est_3_Series_44", "D3_M3_Est_3_Peso_44");
        wordsList.add(word44);
        Word word47 = new Word(Videos.est_47,R.string.est_47, R.string.musculo_12,Gifs.est_47,R.string.Desc_est_47,"D3_M3_Est_3_Notas_47", "D3_M3_Est_3_Reps_47", "D3_M3_Est_3_Series_47", "D3_M3_Est_3_Peso_47");
        wordsList.add(word47);
        Word word48 = new Word(Videos.est_48,R.string.est_48, R.string.musculo_12,Gifs.est_48,R.string.Desc_est_48,"D3_M3_Est_3_Notas_48", "D3_M3_Est_3_Reps_48", "D3_M3_Est_3_Series_48", "D3_M3_Est_3_Peso_48");
        wordsList.add(word48);
        Word word49 = new Word(Videos.est_49,R.string.est_49, R.string.musculo_12,Gifs.est_49,R.string.Desc_est_49,"D3_M3_Est_3_Notas_49", "D3_M3_Est_3_Reps_49", "D3_M3_Est_3_Series_49", "D3_M3_Est_3_Peso_49");
        wordsList.add(word49);
        Word word52 = new Word(Videos.est_52,R.string.est_52, R.string.musculo_12,Gifs.est_52,R.string.Desc_est_52,"D3_M3_Est_3_Notas_52", "D3_M3_Est_3_Reps_52", "D3_M3_Est_3_Series_52", "D3_M3_Est_3_Peso_52");
        wordsList.add(word52);
        Word word53 = new Word(Videos.est_53,R.string.est_53, R.string.musculo_12,Gifs.est_53,R.string.Desc_est_53,"D3_M3_Est_3_Notas_53", "D3_M3_Est_3_Reps_53", "D3_M3_Est_3_Series_53", "D3_M3_Est_3_Peso_53");
        wordsList.add(word53);
        Word word54 = new Word(Videos.est_54,R.string.est_54, R.string.musculo_12,Gifs.est_54,R.string.Desc_est_54,"D3_M3_Est_3_Notas_54", "D3_M3_Est_3_Reps_54", "D3_M3_Est_3_Series_54", "D3_M3_Est_3_Peso_54");
        wordsList.add(word54);
        Word word58 = new Word(Videos.est_58,R.string.est_58, R.string.musculo_12,Gifs.est_58,R.string.Desc_est_58,"D3_M3_Est_3_Notas_58", "D3_M3_Est_3_Reps_58", "D3_M3_Est_3_Series_58", "D3_M3_Est_3_Peso_58");
        wordsList.add(word58);
        Word word59 = new Word(Videos.est_59,R.string.est_59, R.string.musculo_12,Gifs.est_59,R.string.Desc_est_59,"D3_M3_Est_3_Notas_59", "D3_M3_Est_3_Reps_59", "D3_M3_Est_3_Series_59", "D3_M3_Est_3_Peso_59");
        wordsList.add(word59);
        Word word60 = new Word(Videos.est_60,R.string.est_60, R.string.musculo_12,Gifs.est_60,R.string.Desc_est_60,"D3_M3_Est_3_Notas_60", "D3_M3_Est_3_Reps_60", "D3_M3_Est_3_Series_60", "D3_M3_Est_3_Peso_60");
        wordsList.add(word60);
        Word word61 = new Word(Videos.est_61,R.string.est_61, R.string.musculo_12,Gifs.est_61,R.string.Desc_est_61,"D3_M3_Est_3_Notas_61", "D3_M3_Est_3_Reps_61", "D3_M3_Est_3_Series_61", "D3_M3_Est_3_Peso_61");
        wordsList.add(word61);
        Word word62 = new Word(Videos.est_62,R.string.est_62, R.string.musculo_12,Gifs.est_62,R.string.Desc_est_62,"D3_M3_Est_3_Notas_62", "D3_M3_Est_3_Reps_62", "D3_M3_Est_3_Series_62", "D3_M3_Est_3_Peso_62");
        wordsList.add(word62);
        Word word64 = new Word(Videos.est_64,R.string.est_64, R.string.musculo_12,Gifs.est_64,R.string.Desc_est_64,"D3_M3_Est_3_Notas_64", "D3_M3_Est_3_Reps_64", "D3_M3_Est_3_Series_64", "D3_M3_Est_3_Peso_64");
        wordsList.add(word64);
        Word word65 = new Word(Videos.est_65,R.string.est_65, R.string.musculo_12,Gifs.est_65,R.string.Desc_est_65,"D3_M3_Est_3_Notas_65", "D3_M3_Est_3_Reps_65", "D3_M3_Est_3_Series_65", "D3_M3_Est_3_Peso_65");
        wordsList.add(word65);
        Word word66 = new Word(Videos.est_66,R.string.est_66, R.string.musculo_12,Gifs.est_66,R.string.Desc_est_66,"D3_M3_Est_3_Notas_66", "D3_M3_Est_3_Reps_66", "D3_M3_Est_3_Series_66", "D3_M3_Est_3_Peso_66");
        wordsList.add(word66);
        Word word69 = new Word(Videos.est_69,R.string.est_69, R.string.musculo_12,Gifs.est_69,R.string.Desc_est_69,"D3_M3_Est_3_Notas_69", "D3_M3_Est_3_Reps_69", "D3_M3_Est_3_Series_69", "D3_M3_Est_3_Peso_69");
        wordsList.add(word69);
        Word word75 = new Word(Videos.est_75,R.string.est_75, R.string.musculo_12,Gifs.est_75,R.string.Desc_est_75,"D3_M3_Est_3_Notas_75", "D3_M3_Est_3_Reps_75", "D3_M3_Est_3_Series_75", "D3_M3_Est_3_Peso_75");
        wordsList.add(word75);
        Word word76 = new Word(Videos.est_76,R.string.est_76, R.string.musculo_12,Gifs.est_76,R.string.Desc_est_76,"D3_M3_Est_3_Notas_76", "D3_M3_Est_3_Reps_76", "D3_M3_Est_3_Series_76", "D3_M3_Est_3_Peso_76");
        wordsList.add(word76);
        Word word77 = new Word(Videos.est_77,R.string.est_77, R.string.musculo_12,Gifs.est_77,R.string.Desc_est_77,"D3_M3_Est_3_Notas_77", "D3_M3_Est_3_Reps_77", "D3_M3_Est_3_Series_77", "D3_M3_Est_3_Peso_77");
        wordsList.add(word77);
        Word word78 = new Word(Videos.est_78,R.string.est_78, R.string.musculo_12,Gifs.est_78,R.string.Desc_est_78,"D3_M3_Est_3_Notas_78", "D3_M3_Est_3_Reps_78", "D3_M3_Est_3_Series_78", "D3_M3_Est_3_Peso_78");
        wordsList.add(word78);
        Word word79 = new Word(Videos.est_79,R.string.est_79, R.string.musculo_12,Gifs.est_79,R.string.Desc_est_79,"D3_M3_Est_3_Notas_79", "D3_M3_Est_3_Reps_79", "D3_M3_Est_3_Series_79", "D3_M3_Est_3_Peso_79");
        wordsList.add(word79);

    }

    /**
     * Mode 0 is the value of Context.MODE_PRIVATE; the same "MyPrf2023_1" file is read for both
     * subscription and purchase flags.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }

    /**
     * Returns false when the key is absent, so a device with no stored flag is treated as
     * unsubscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId){
        return getPreferenceObject().getBoolean(itemId,false);
    }

    /**
     * Reads the same file in the same way as the subscription getter; only the ids passed in
     * differ.
     */
    public boolean getPurchaseItemValueFromPref(String itemId){
        return getPreferenceObject().getBoolean(itemId,false);
    }

    /**
     * Makes two gates before showing an ad: the stored flags must all be false, and an ad must
     * already be loaded.
     */
    private void mostrarAnuncioInt() {

        // If any one of the four flags (monthly, biyearly, yearly subscription or pro purchase) is
        // true, the method returns without showing or loading anything.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)  && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null if the first load has not finished, has failed, or the previous ad was already
            // shown and its replacement has not loaded yet.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show stops a quick second tap from calling show
                // on the same ad object before the new load completes.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden; if this reload fails, the field stays
                            // null and later taps show no ad, since no further load is started
                            // from here.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
