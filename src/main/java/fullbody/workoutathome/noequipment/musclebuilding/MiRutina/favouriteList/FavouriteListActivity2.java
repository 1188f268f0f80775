/*
 * Lists the saved exercise entries for routine day two in a single-column RecyclerView and lets
 * the user edit and save a title for that day. Rows come once from DBSQLiteHandler2 in onCreate,
 * and onRestart binds the same in-memory list to a new adapter. Tapping a row writes its fields
 * into the "spWords" preferences file and then opens WordActivity, so the entry travels through
 * that file rather than through the Intent. After the tap an interstitial is shown, unless one of
 * four purchase flags in "MyPrf2023_1" is true. The fab button closes this screen and opens
 * MiRutinaActivity2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia2.MiRutinaActivity2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter.RecyclerAdapterFavourite2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.List;

/**
 * The activity is both the adapter's row-tap listener and the fab's click listener, so onClick
 * must check the view id.
 */
public class FavouriteListActivity2 extends AppCompatActivity implements RecyclerAdapterFavourite2.ClickListener, View.OnClickListener {

    EditText EditTitulo;
    /**
     * Holds a ready ad or null; written by the load callbacks and cleared right after a show so
     * one ad instance is never shown twice.
     */
    private InterstitialAd mInterstitialAd;


    RecyclerView mRecyclerView;
    RecyclerAdapterFavourite2 mRecyclerAdapter;
    SharedPreferences mSharedPreferences;
    /**
     * Same list object given to the adapter; itemClicked indexes it by adapter position, so its
     * order must match what the adapter displays.
     */
    public List<Word> wordsListFavourite;
    DBSQLiteHandler2 dbHandler;
    SharedPreferences.Editor mEditor;
    private Button mFAB;

    /**
     * All purchase flags live in the private file "MyPrf2023_1"; a key never written reads as
     * false, so a fresh install counts as not subscribed.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref; the two exist only so callers can name which
     * kind of flag they read.
     */
    public boolean getPurchaseItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // The completion listener does nothing, so the ad load below starts without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // First interstitial load; on failure the field stays null and mostrarAnuncioInt then
        // shows nothing, and it starts no new load in that case.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        EditTitulo = (EditText) findViewById(R.id.titulo);

        // Obtengo los datos guardados en el SharedPreferences
        SharedPreferences prefs = getSharedPreferences("datoTitulo2", Context.MODE_PRIVATE);
        // Restores the day-two title from its own file and key, falling back to an empty field
        // when nothing was saved yet.
        EditTitulo.setText(prefs.getString("datoTitulo2", ""));




        TextView textDia = (TextView) findViewById(R.id.textDia);
        // The layout is shared with other routine days, so the day label and image are set here in
        // code.
        textDia.setText(R.string.dia2);

        ImageView ImgDia = (ImageView) findViewById(R.id.ImgDia);
        ImgDia.setImageResource(R.drawable.dia2);


        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });
        LinearLayout buttonSave = (LinearLayout)findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The toast appears before the write, but guardarDatos uses commit, which finishes
                // the write before the click handler returns.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();


                guardarDatos();



            }
        });

        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                // Sends the app link string as plain text through the system chooser with the
                // title "Share with".
                startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogMenu dialog = new DialogMenu(FavouriteListActivity2.this);

            }
        });



        // File "spWords" carries the tapped entry to WordActivity; itemClicked writes into it.
        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);


        dbHandler = new DBSQLiteHandler2(getApplicationContext());
        wordsListFavourite = dbHandler.getWords();

        mFAB = (Button) findViewById(R.id.fab);
        mFAB.setOnClickListener(this);


        // The recycler is only set up when the database returned a list; otherwise mRecyclerView
        // and mRecyclerAdapter stay null.
        if (wordsListFavourite != null) {
            wordsListFavourite.size();


            mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);


            if (wordsListFavourite != null) {

                mRecyclerAdapter = new RecyclerAdapterFavourite2(getApplicationContext(), wordsListFavourite);



                mRecyclerView.setHasFixedSize(true);

                mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                // A span count of 1 gives one full-width column, so the grid behaves like a
                // vertical list.
                final GridLayoutManager gridManager = new GridLayoutManager(this, 1);

                mRecyclerView.setLayoutManager(gridManager);

                mRecyclerView.setAdapter(mRecyclerAdapter);

                mRecyclerAdapter.notifyDataSetChanged();
                // Registering the activity lets the adapter report taps to itemClicked with the
                // row position.
                mRecyclerAdapter.setListener(this);


            }
        }




    }


    /**
     * Saves the current EditText text under "datoTitulo2" in file "datoTitulo2", the same file and
     * key that onCreate reads back; commit writes synchronously.
     */
    public void guardarDatos() {


        String valorTitulo = EditTitulo.getText().toString();



        SharedPreferences pref = getSharedPreferences("datoTitulo2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("datoTitulo2", valorTitulo);
        editor.commit();


    }




    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // finish runs before startActivity, so this screen is not left behind
            // MiRutinaActivity2 on the back stack.
            finish();

            Intent intent = new Intent(FavouriteListActivity2.this, MiRutinaActivity2.class);
            startActivity(intent);
        }

    }

    @Override
    public void itemClicked(View view, int position) {
        // Position comes from the adapter, so tapping the first row gives position 0 and the first
        // Word returned by getWords.
        Word w = wordsListFavourite.get(position);



        int word = w.getWord();
        int pos = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto = w.getTexto();
        String notas = w.getNotas();
        String video = w.getVideo();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();



        // Each tap overwrites all nine keys, so "spWords" only ever holds the most recently tapped
        // entry, and commit stores it before WordActivity starts.
        mEditor = mSharedPreferences.edit();

        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        mEditor.commit();

        Intent intent = new Intent(getApplication(), WordActivity.class);
        startActivity(intent);



        // Runs after WordActivity is started, so the interstitial opens over the new screen.
        mostrarAnuncioInt();

    }


    @Override
    public void onBackPressed() {
        // Only finishes this activity; it doesn't call the superclass handler.
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();


        // Reuses the list loaded in onCreate; dbHandler is not queried again here.
        mRecyclerAdapter = new RecyclerAdapterFavourite2(getApplicationContext(), wordsListFavourite);



        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        final GridLayoutManager gridManager = new GridLayoutManager(this, 1);

        mRecyclerView.setLayoutManager(gridManager);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);



    }




    /**
     * Shows the interstitial only when none of the four flags is set: with monthly false and
     * yearly true the first branch is taken and nothing happens.
     */
    private void mostrarAnuncioInt() {



        Boolean getMain = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        Boolean getCardio = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        Boolean getAbs = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        Boolean getPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if(getMain || getCardio || getAbs || getPro)
        {

            // Subscribers and buyers see no ads

        }

        else
        {

            // Null until the load callback delivers an ad, or after a failed load; a new
            // instance is loaded after every show.
            if (mInterstitialAd != null) {
                // Clearing the field right after show keeps a second tap from showing the same ad
                // before the reload below delivers a new one.
                mInterstitialAd.show(FavouriteListActivity2.this);
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }    }




    }

}
