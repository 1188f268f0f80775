/*
 * Lists the Word records returned by DBSQLiteHandler6 in a one-column RecyclerView under a day-6
 * header. It keeps an editable title in the "datoTitulo6" preferences and shows an interstitial ad
 * to users who have no subscription or purchase flag set. A row tap arrives in itemClicked, which
 * copies that Word's fields into the "spWords" preferences, starts WordActivity and then calls
 * mostrarAnuncioInt. The list is read once in onCreate and reused by onRestart and itemClicked, so
 * both depend on onCreate having got a non-null list. mInterstitialAd is filled by asynchronous
 * load callbacks and emptied each time an ad is shown.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia6.MiRutinaActivity6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter.RecyclerAdapterFavourite6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.List;

/**
 * Serves as the adapter's ClickListener for row taps and as the OnClickListener for the fab
 * button; the other header buttons get their own anonymous listeners.
 */
public class FavouriteListActivity6 extends AppCompatActivity implements RecyclerAdapterFavourite6.ClickListener, View.OnClickListener {

    RecyclerAdapterFavourite6 mRecyclerAdapter;
    /**
     * Only itemClicked opens and commits this editor.
     */
    SharedPreferences.Editor mEditor;
    /**
     * Points at the "spWords" file, which FavouriteListActivity7 writes with the same keys, so the
     * row tapped last in either activity is what the file holds.
     */
    SharedPreferences mSharedPreferences;
    RecyclerView mRecyclerView;

    private Button mFAB;

    /**
     * Loaded once in onCreate; null leaves the RecyclerView and adapter fields unset.
     */
    public List<Word> wordsListFavourite;

    DBSQLiteHandler6 dbHandler;

    EditText EditTitulo;

    /**
     * Null until a load succeeds, after a failed load, and right after an ad is shown;
     * mostrarAnuncioInt shows only a non-null ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Preferences file holding the subscription and purchase flags read by the two getters below.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both getters read the same file the same way; a key that was never written reads as false,
     * meaning not subscribed, so ads stay on by default.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The initialization result is ignored, and the interstitial load below starts without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts the first ad load asynchronously; a row tapped before onAdLoaded fires finds
        // mInterstitialAd null and shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        mInterstitialAd = null;
                    }
                });


        EditTitulo= (EditText)findViewById(R.id.titulo);
        // The file name and the key are both "datoTitulo6", the same pair guardarDatos writes;
        // with nothing saved yet the field starts empty.
        SharedPreferences misPreferencias1 = getSharedPreferences("datoTitulo6", Context.MODE_PRIVATE);
        EditTitulo.setText(misPreferencias1.getString("datoTitulo6",""));

        TextView name = (TextView) findViewById(R.id.textDia);
        name.setText(R.string.dia6);

        ImageView tacticoImagen = (ImageView) findViewById(R.id.ImgDia);
        tacticoImagen.setImageResource(R.drawable.dia6);

        ImageView btnSettings = (ImageView) findViewById(R.id.buttonClose);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });


        LinearLayout rateBtn = findViewById(R.id.buttonSave);
        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears before the write happens, and the result of the write is not
                // checked.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();
                guardarDatos();
            }
        });

        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only the app link text from R.string.url_App, through the system chooser.
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareSubText = getResources().getString(R.string.url_App);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareSubText);
                startActivity(Intent.createChooser(shareIntent, "Share with"));

            }

        });

        ImageView btnmMenu = (ImageView) findViewById(R.id.buttonMenu);
        btnmMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(FavouriteListActivity6.this);
            }

        });


        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        dbHandler = new DBSQLiteHandler6(getApplicationContext());

        // get all words and store them in wordsListFavourite
        // this is passed to the recycler view
        wordsListFavourite = dbHandler.getWords();

        mFAB = (Button) findViewById(R.id.fab);
        mFAB.setOnClickListener(this);

        if (wordsListFavourite != null) {
            wordsListFavourite.size();

            mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);
        }

        // On a null list onCreate stops here, leaving mRecyclerView and mRecyclerAdapter null and
        // no row listener registered.
        if (wordsListFavourite == null) {
            return;
        } else {
            mRecyclerAdapter = new RecyclerAdapterFavourite6(getApplicationContext(), wordsListFavourite);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // A span count of 1 lays the rows out as a single column.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerAdapter.notifyDataSetChanged();
            // Registers this activity so row taps reach itemClicked with the adapter position.
            mRecyclerAdapter.setListener(this);
        }
    }

    @Override
    public void onRestart() // After the activity was stopped
    {
        super.onRestart();

        // Rebuilds the adapter on the list kept from onCreate; the database is not queried again,
        // so the rows are those loaded when the activity was created.
        mRecyclerAdapter = new RecyclerAdapterFavourite6(getApplicationContext(), wordsListFavourite);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);
    }
    public void guardarDatos(){
        String titulo=EditTitulo.getText().toString();
        SharedPreferences misPreferencias1 = getSharedPreferences("datoTitulo6", Context.MODE_PRIVATE);
        SharedPreferences.Editor miEditor1 = misPreferencias1.edit();
        miEditor1.putString("datoTitulo6", titulo);
        // commit writes synchronously on the UI thread; the boolean it returns is ignored.
        miEditor1.commit();
    }
    public void onClick(View v) {
        switch (v.getId()) {
            // when the user clicks the Fab Button, we should finish the activity and open the day's routine
            case R.id.fab:
                // finish only marks the activity to close, so the startActivity call below still
                // runs; this list is then not left on the back stack beneath MiRutinaActivity6.
                finish();
                Intent addIntent = new Intent(this, MiRutinaActivity6.class);
                startActivity(addIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void itemClicked(View view, int position) {

        // position indexes wordsListFavourite directly, so it must lie between 0 and size minus 1
        // of the list given to the adapter.
        final Word singleWordObject = wordsListFavourite.get(position);

        final int wordID = singleWordObject.getWord();
        final int partOfSpeech = singleWordObject.getPartOfSpeech();
        final String definition = singleWordObject.getGif();
        final int example = singleWordObject.getTexto();
        final String notes = singleWordObject.getNotas();
        final String sonido = singleWordObject.getVideo();
        final String unidad = singleWordObject.getReps();
        final String ejercicios = singleWordObject.getSeries();
        final String ejercicios2 = singleWordObject.getPeso();

        // The Word is handed over through preferences under fixed keys rather than Intent extras,
        // and the Intent below carries no data; commit, unlike apply, finishes the write before
        // startActivity runs.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordID);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", definition);
        mEditor.putInt("texto", example);
        mEditor.putString("notas", notes);
        mEditor.putString("video", sonido);
        mEditor.putString("reps", unidad);
        mEditor.putString("series", ejercicios);
        mEditor.putString("peso", ejercicios2);
        mEditor.commit();

        Intent inWord = new Intent(getApplication(), WordActivity.class);
        startActivity(inWord);
        // Runs on every row tap; whether an ad appears depends on the four flags and on whether an
        // ad has loaded.
        mostrarAnuncioInt();
    }
    @Override
    public void onBackPressed() {
        // Closes the screen without calling the superclass method.
        finish();
    }
    private void mostrarAnuncioInt(){
        // All four flags must be false; any one subscription or the pro purchase suppresses the
        // ad. Example: monthlyId stored as true fails the first test, so nothing is shown and no
        // reload starts.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                // Clearing the field keeps the same ad object from being shown twice.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden here, so a failed reload leaves
                            // mInterstitialAd null and later taps show no ad for the rest of this
                            // activity's life.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
