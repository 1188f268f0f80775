/*
 * Shows the saved exercise entries for routine day three as a one-column list backed by
 * DBSQLiteHandler3, with a title the user can edit and save for that day. The rows are read once
 * in onCreate, and onRestart rebinds that same list to a new adapter. A row tap copies the entry's
 * fields into the "spWords" preferences file, opens WordActivity and then may show an
 * interstitial, which is skipped when any of four purchase flags in "MyPrf2023_1" is true. The fab
 * button finishes this screen and starts MiRutinaActivity3.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia3.MiRutinaActivity3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter.RecyclerAdapterFavourite3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.List;

/**
 * One instance serves as the adapter's tap listener and the fab's click listener, so onClick
 * filters by view id.
 */
public class FavouriteListActivity3 extends AppCompatActivity implements RecyclerAdapterFavourite3.ClickListener, View.OnClickListener {

    EditText EditTitulo;
    /**
     * Null until a load callback delivers an ad or after a failed load; mostrarAnuncioInt clears
     * it after every show.
     */
    private InterstitialAd mInterstitialAd;


    RecyclerView mRecyclerView;
    private Button mFAB;
    RecyclerAdapterFavourite3 mRecyclerAdapter;
    SharedPreferences mSharedPreferences;
    /**
     * Passed to the adapter as is; itemClicked reads it by position, so both must keep the same
     * order.
     */
    public List<Word> wordsListFavourite;
    DBSQLiteHandler3 dbHandler;
    SharedPreferences.Editor mEditor;

    /**
     * Purchase flags are read from the private file "MyPrf2023_1"; an absent key yields false.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    /**
     * Identical lookup to getSubscribeItemValueFromPref, kept separate only for naming at the call
     * site.
     */
    public boolean getPurchaseItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The empty callback means the first ad load is not delayed until initialization
        // completes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the first interstitial; a failure leaves the field null, and mostrarAnuncioInt
        // then does nothing and starts no new load.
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
        SharedPreferences prefs = getSharedPreferences("datoTitulo3", Context.MODE_PRIVATE);
        // Title for day three comes from file and key "datoTitulo3"; an empty string is shown
        // until a title has been saved.
        EditTitulo.setText(prefs.getString("datoTitulo3", ""));

        TextView textDia = (TextView) findViewById(R.id.textDia);
        // Sets the label and picture for day three, because the layout is shared with the other
        // routine days.
        textDia.setText(R.string.dia3);

        ImageView ImgDia = (ImageView) findViewById(R.id.ImgDia);
        ImgDia.setImageResource(R.drawable.dia3);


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

                // Toast first, then a synchronous commit in guardarDatos, so the title is stored
                // by the time the handler returns.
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
                // Shares the app link string as plain text through the system chooser.
                startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is created with this activity as its context and is not kept in a
                // field.
                DialogMenu dialog = new DialogMenu(FavouriteListActivity3.this);

            }
        });



        // Holds the tapped entry for WordActivity; every tap rewrites it.
        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);


        dbHandler = new DBSQLiteHandler3(getApplicationContext());
        // The only database read for this screen; onRestart reuses the result.
        wordsListFavourite = dbHandler.getWords();

        mFAB = (Button) findViewById(R.id.fab);
        mFAB.setOnClickListener(this);


        // With a null result no recycler or adapter is set up and both fields stay null.
        if (wordsListFavourite != null) {
            wordsListFavourite.size();


            mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);


            if (wordsListFavourite != null) {

                mRecyclerAdapter = new RecyclerAdapterFavourite3(getApplicationContext(), wordsListFavourite);



                mRecyclerView.setHasFixedSize(true);

                mRecyclerView.setItemAnimator(new DefaultItemAnimator());

                // Span count 1 lays the rows out as a single column.
                final GridLayoutManager gridManager = new GridLayoutManager(this, 1);

                mRecyclerView.setLayoutManager(gridManager);

                mRecyclerView.setAdapter(mRecyclerAdapter);

                mRecyclerAdapter.notifyDataSetChanged();
                // After this, taps on rows reach itemClicked with their adapter position.
                mRecyclerAdapter.setListener(this);


            }
        }

    }


    /**
     * Writes the title under "datoTitulo3" in file "datoTitulo3", the pair onCreate reads from.
     */
    public void guardarDatos() {

        String valorTitulo = EditTitulo.getText().toString();

        SharedPreferences pref = getSharedPreferences("datoTitulo3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("datoTitulo3", valorTitulo);
        // commit blocks until stored, so a screen created right after sees the new title.
        editor.commit();


    }



    @Override
    public void onRestart() {
        // Builds a new adapter over the list from onCreate and rebinds it; the list is not
        // reloaded from dbHandler.
        super.onRestart();

        //CÓDIGO RECYCLER:

        mRecyclerAdapter = new RecyclerAdapterFavourite3(getApplicationContext(), wordsListFavourite);



        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        final GridLayoutManager gridManager = new GridLayoutManager(this, 1);

        mRecyclerView.setLayoutManager(gridManager);

        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);



    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // Finishing before starting MiRutinaActivity3 takes this screen off the back stack.
            finish();

            Intent intent = new Intent(FavouriteListActivity3.this, MiRutinaActivity3.class);
            startActivity(intent);
        }

    }


    @Override
    public void itemClicked(View view, int position) {
        // For position 2 this reads the third Word, in the order getWords returned.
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

        // All nine keys are rewritten on every tap, so "spWords" keeps only the last entry; commit
        // persists them before WordActivity opens.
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

        // Called after startActivity, so any interstitial shows on top of WordActivity.
        mostrarAnuncioInt();

    }


    @Override
    public void onBackPressed() {
        // Closes this screen without calling the superclass back handler.
        finish();
    }

    /**
     * Any one of the monthly, biyearly, yearly or pro flags being true is enough to skip the ad;
     * only when all four are false is the interstitial considered.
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

            // With no ready ad this tap shows nothing, and this method starts no new load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(FavouriteListActivity3.this);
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
