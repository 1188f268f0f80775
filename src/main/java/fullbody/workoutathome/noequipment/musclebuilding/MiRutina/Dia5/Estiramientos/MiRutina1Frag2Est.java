/*
 * A fragment that shows a fixed, one-column list of stretching entries and, when one is tapped,
 * hands that entry's data to WordActivity through the "spWords" preferences store, then may show
 * an interstitial ad. onCreateView must run first: it starts the ad load, opens the preferences
 * store, wires the adapter to wordsList and fills that list. itemClicked then reads wordsList by
 * the tapped position, commits the fields, starts the activity and calls mostrarAnuncioInt.
 * mostrarAnuncioInt shows the ad only when every subscription and purchase flag in the separate
 * "MyPrf2023_1" store is false. mInterstitialAd is shared between the load callbacks and that
 * method, and is null whenever no unused ad is held.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia5.adapter.RecyclerAdapter2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the adapter as the click listener, so taps on list rows arrive in
 * itemClicked with the row's adapter position.
 */
public class MiRutina1Frag2Est extends Fragment implements RecyclerAdapter2.ClickListener {

    private RecyclerView mRecyclerView;
    RecyclerAdapter2 mRecyclerAdapter;
    /**
     * The same list instance is passed to the adapter, so an adapter position is also a valid
     * index here; this is what lets itemClicked look entries up by position.
     */
    private List<Word> wordsList;
    /**
     * Opened in onCreateView and null before it, so itemClicked relies on the view having been
     * created first.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Stays null until a load callback delivers an ad, and is set back to null once that ad is
     * shown, so a non-null value always means an ad that has not been shown yet.
     */
    private InterstitialAd mInterstitialAd;

    //Control de sub
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. This store is separate from "spWords", and getActivity()
        // requires the fragment to be attached when it is called.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that is missing counts as false, so a user with no stored record is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    //Consulta si la compra está guardada en SharedPreferences
    public boolean getPurchaseItemValueFromPref(String item) {
        // Reads the same store in the same way as getSubscribeItemValueFromPref; the two differ
        // only in which keys callers pass to them.
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Inicializar AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Cargar anuncio intersticial
        AdRequest adRequest1 = new AdRequest.Builder().build();

        // The load runs asynchronously. A tap that comes before onAdLoaded fires finds
        // mInterstitialAd null, and no ad is shown for that tap.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        // itemClicked writes the tapped entry into this store and commits it before it starts
        // WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter receives the list while it is still empty. prepareWordsList then fills that
        // same instance in place before the RecyclerView first lays out, so every entry shows
        // without a separate notify call.
        mRecyclerAdapter = new RecyclerAdapter2(getContext(), wordsList);
        // Allowed because the RecyclerView's size does not change with the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives a single column, which looks the same as a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Must run after setAdapter has received wordsList. Calling it a second time would append
        // all the entries again, because the method only adds and never clears.
        prepareWordsList();//Activa la lista de ejerciccio

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // The position comes from the adapter, which is built on this same list, so it lies
        // between 0 and wordsList.size() minus 1.
        Word word = wordsList.get(position);
        int wordId = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();

        // A new editor is taken on each tap. Every call overwrites the same nine keys, so only the
        // most recent selection is ever stored.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordId);
        // The partOfSpeech value is stored under the key "pos".
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit() writes synchronously and returns only after the write is done, so the values
        // are already stored when the activity is started on the next line.
        mEditor.commit();

        Intent mIntent = new Intent(getContext(), WordActivity.class);
        startActivity(mIntent);
        // Called after startActivity, so any interstitial appears over the activity that is being
        // opened.
        mostrarAnuncioInt();
    }

    /**
     * Appends 32 entries in display order, from est_03 through est_78. Every entry uses
     * R.string.musculo_2 and a matching resource set (Videos, R.string, Gifs and Desc) for its
     * exercise number. The four string arguments follow the pattern "D5_M2_Est_2_<field>_<NN>",
     * where NN is that number; for est_14 they are "D5_M2_Est_2_Notas_14", "D5_M2_Est_2_Reps_14",
     * "D5_M2_Est_2_Series_14" and "D5_M2_Est_2_Peso_14". To add a row, use a new number and keep
     * the suffixes in step with it.
     */
    private void prepareWordsList() {

        //Activar videos musculo 2
        Word word = new Word(Videos.est_03, R.string.est_03, R.string.musculo_2, Gifs.est_03, R.string.Desc_est_03,"D5_M2_Est_2_Notas_03", "D5_M2_Est_2_Reps_03","D5_M2_Est_2_Series_03","D5_M2_Est_2_Peso_03");
        wordsList.add(word);
        Word word1 = new Word(Videos.est_04, R.string.est_04, R.string.musculo_2, Gifs.est_04, R.string.Desc_est_04,"D5_M2_Est_2_Notas_04", "D5_M2_Est_2_Reps_04","D5_M2_Est_2_Series_04","D5_M2_Est_2_Peso_04");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_05, R.string.est_05, R.string.musculo_2, Gifs.est_05, R.string.Desc_est_05,"D5_M2_Est_2_Notas_05", "D5_M2_Est_2_Reps_05","D5_M2_Est_2_Series_05","D5_M2_Est_2_Peso_05");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_07, R.string.est_07, R.string.musculo_2, Gifs.est_07, R.string.Desc_est_07,"D5_M2_Est_2_Notas_07", "D5_M2_Est_2_Reps_07","D5_M2_Est_2_Series_07","D5_M2_Est_2_Peso_07");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_14, R.string.est_14, R.string.musculo_2, Gifs.est_14, R.string.Desc_est_14,"D5_M2_Est_2_Notas_14", "D5_M2_Est_2_Reps_14","D5_M2_Est_2_Series_14","D5_M2_Est_2_Peso_14");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_28, R.string.est_28, R.string.musculo_2, Gifs.est_28, R.string.Desc_est_28,"D5_M2_Est_2_Notas_28", "D5_M2_Est_2_Reps_28","D5_M2_Est_2_Series_28","D5_M2_Est_2_Peso_28");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_29, R.string.est_29, R.string.musculo_2, Gifs.est_29, R.string.Desc_est_29,"D5_M2_Est_2_Notas_29", "D5_M2_Est_2_Reps_29","D5_M2_Est_2_Series_29","D5_M2_Est_2_Peso_29");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_2, Gifs.est_30, R.string.Desc_est_30,"D5_M2_Est_2_Notas_30", "D5_M2_Est_2_Reps_30","D5_M2_Est_2_Series_30","D5_M2_Est_2_Peso_30");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_33, R.string.est_33, R.string.musculo_2, Gifs.est_33, R.string.Desc_est_33,"D5_M2_Est_2_Notas_33", "D5_M2_Est_2_Reps_33","D5_M2_Est_2_Series_33","D5_M2_Est_2_Peso_33");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_34, R.string.est_34, R.string.musculo_2, Gifs.est_34, R.string.Desc_est_34,"D5_M2_Est_2_Notas_34", "D5_M2_Est_2_Reps_34","D5_M2_Est_2_Series_34","D5_M2_Est_2_Peso_34");
        wordsList.add(word9);
        Word word10 = new Word(Videos.est_35, R.string.est_35, R.string.musculo_2, Gifs.est_35, R.string.Desc_est_35,"D5_M2_Est_2_Notas_35", "D5_M2_Est_2_Reps_35","D5_M2_Est_2_Series_35","D5_M2_Est_2_Peso_35");
        wordsList.add(word10);
        Word word11 = new Word(Videos.est_36, R.string.est_36, R.string.musculo_2, Gifs.est_36, R.string.Desc_est_36,"D5_M2_Est_2_Notas_36", "D5_M2_Est_2_Reps_36","D5_M2_Est_2_Series_36","D5_M2_Est_2_Peso_36");
        wordsList.add(word11);
        Word word12 = new Word(Videos.est_37, R.string.est_37, R.string.musculo_2, Gifs.est_37, R.string.Desc_est_37,"D5_M2_Est_2_Notas_37", "D5_M2_Est_2_Reps_37","D5_M2_Est_2_Series_37","D5_M2_Est_2_Peso_37");
        wordsList.add(word12);
        Word word13 = new Word(Videos.est_38, R.string.est_38, R.string.musculo_2, Gifs.est_38, R.string.Desc_est_38,"D5_M2_Est_2_Notas_38", "D5_M2_Est_2_Reps_38","D5_M2_Est_2_Series_38","D5_M2_Est_2_Peso_38");
        wordsList.add(word13);
        Word word14 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_2, Gifs.est_40, R.string.Desc_est_40,"D5_M2_Est_2_Notas_40", "D5_M2_Est_2_Reps_40","D5_M2_Est_2_Series_40","D5_M2_Est_2_Peso_40");
        wordsList.add(word14);
        Word word15 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_2, Gifs.est_45, R.string.Desc_est_45,"D5_M2_Est_2_Notas_45", "D5_M2_Est_2_Reps_45","D5_M2_Est_2_Series_45","D5_M2_Est_2_Peso_45");
        wordsList.add(word15);
        Word word16 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_2, Gifs.est_46, R.string.Desc_est_46,"D5_M2_Est_2_Notas_46", "D5_M2_Est_2_Reps_46","D5_M2_Est_2_Series_46","D5_M2_Est_2_Peso_46");
        wordsList.add(word16);
        Word word17 = new Word(Videos.est_48, R.string.est_48, R.string.musculo_2, Gifs.est_48, R.string.Desc_est_48,"D5_M2_Est_2_Notas_48", "D5_M2_Est_2_Reps_48","D5_M2_Est_2_Series_48","D5_M2_Est_2_Peso_48");
        wordsList.add(word17);
        Word word18 = new Word(Videos.est_52, R.string.est_52, R.string.musculo_2, Gifs.est_52, R.string.Desc_est_52,"D5_M2_Est_2_Notas_52", "D5_M2_Est_2_Reps_52","D5_M2_Est_2_Series_52","D5_M2_Est_2_Peso_52");
        wordsList.add(word18);
        Word word19 = new Word(Videos.est_55, R.string.est_55, R.string.musculo_2, Gifs.est_55, R.string.Desc_est_55,"D5_M2_Est_2_Notas_55", "D5_M2_Est_2_Reps_55","D5_M2_Est_2_Series_55","D5_M2_Est_2_Peso_55");
        wordsList.add(word19);
        Word word20 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_2, Gifs.est_58, R.string.Desc_est_58,"D5_M2_Est_2_Notas_58", "D5_M2_Est_2_Reps_58","D5_M2_Est_2_Series_58","D5_M2_Est_2_Peso_58");
        wordsList.add(word20);
        Word word21 = new Word(Videos.est_63, R.string.est_63, R.string.musculo_2, Gifs.est_63, R.string.Desc_est_63,"D5_M2_Est_2_Notas_63", "D5_M2_Est_2_Reps_63","D5_M2_Est_2_Series_63","D5_M2_Est_2_Peso_63");
        wordsList.add(word21);
        Word word22 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_2, Gifs.est_64, R.string.Desc_est_64,"D5_M2_Est_2_Notas_64", "D5_M2_Est_2_Reps_64","D5_M2_Est_2_Series_64","D5_M2_Est_2_Peso_64");
        wordsList.add(word22);
        Word word23 = new Word(Videos.est_70, R.string.est_70, R.string.musculo_2, Gifs.est_70, R.string.Desc_est_70,"D5_M2_Est_2_Notas_70", "D5_M2_Est_2_Reps_70","D5_M2_Est_2_Series_70","D5_M2_Est_2_Peso_70");
        wordsList.add(word23);
        Word word24 = new Word(Videos.est_71, R.string.est_71, R.string.musculo_2, Gifs.est_71, R.string.Desc_est_71,"D5_M2_Est_2_Notas_71", "D5_M2_Est_2_Reps_71","D5_M2_Est_2_Series_71","D5_M2_Est_2_Peso_71");
        wordsList.add(word24);
        Word word25 = new Word(Videos.est_72, R.string.est_72, R.string.musculo_2, Gifs.est_72, R.string.Desc_est_72,"D5_M2_Est_2_Notas_72", "D5_M2_Est_2_Reps_72","D5_M2_Est_2_Series_72","D5_M2_Est_2_Peso_72");
        wordsList.add(word25);
        Word word26 = new Word(Videos.est_73, R.string.est_73, R.string.musculo_2, Gifs.est_73, R.string.Desc_est_73,"D5_M2_Est_2_Notas_73", "D5_M2_Est_2_Reps_73","D5_M2_Est_2_Series_73","D5_M2_Est_2_Peso_73");
        wordsList.add(word26);
        Word word27 = new Word(Videos.est_74, R.string.est_74, R.string.musculo_2, Gifs.est_74, R.string.Desc_est_74,"D5_M2_Est_2_Notas_74", "D5_M2_Est_2_Reps_74","D5_M2_Est_2_Series_74","D5_M2_Est_2_Peso_74");
        wordsList.add(word27);
        Word word28 = new Word(Videos.est_75, R.string.est_75, R.string.musculo_2, Gifs.est_75, R.string.Desc_est_75,"D5_M2_Est_2_Notas_75", "D5_M2_Est_2_Reps_75","D5_M2_Est_2_Series_75","D5_M2_Est_2_Peso_75");
        wordsList.add(word28);
        Word word29 = new Word(Videos.est_76, R.string.est_76, R.string.musculo_2, Gifs.est_76, R.string.Desc_est_76,"D5_M2_Est_2_Notas_76", "D5_M2_Est_2_Reps_76","D5_M2_Est_2_Series_76","D5_M2_Est_2_Peso_76");
        wordsList.add(word29);
        Word word30 = new Word(Videos.est_77, R.string.est_77, R.string.musculo_2, Gifs.est_77, R.string.Desc_est_77,"D5_M2_Est_2_Notas_77", "D5_M2_Est_2_Reps_77","D5_M2_Est_2_Series_77","D5_M2_Est_2_Peso_77");
        wordsList.add(word30);
        Word word31 = new Word(Videos.est_78, R.string.est_78, R.string.musculo_2, Gifs.est_78, R.string.Desc_est_78,"D5_M2_Est_2_Notas_78", "D5_M2_Est_2_Reps_78","D5_M2_Est_2_Series_78","D5_M2_Est_2_Peso_78");
        wordsList.add(word31);

    }

    /**
     * Decides on each tap whether to show an ad. For example, if only the monthly flag is true,
     * the outer condition is false and nothing is shown. If all four flags are false but no ad has
     * loaded, nothing is shown and this method starts no new load.
     */
    private void mostrarAnuncioInt() {

        //Recorre de nuevo la preferencia suscripción
        boolean monthlyItem = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        // The flags are read fresh on each call, so a change to a subscription stored in
        // "MyPrf2023_1" takes effect from the next tap.
        boolean biyearlyItem = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean yearlyItem = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean proItem = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!monthlyItem && !biyearlyItem && !yearlyItem && !proItem) {
            //Si las subscripciones son false
            if (mInterstitialAd != null) {
                // Uses getActivity() as the host activity, so the fragment must still be attached
                // when this runs.
                mInterstitialAd.show(getActivity());
                // Cleared right after showing so that a later tap cannot show the same ad object a
                // second time.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This callback overrides only onAdLoaded. If the reload fails,
                            // mInterstitialAd stays null and later taps show no ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Stores the fresh ad so that the next qualifying tap can show it.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
