/*
 * Lists the Word records returned by DBSQLiteHandler7 in a one-column RecyclerView under a day-7
 * header. It keeps an editable title in the "datoTitulo7" preferences and shows an interstitial ad
 * to users without any subscription or purchase flag. A row tap arrives in itemClicked, which
 * copies the tapped Word's fields into the "spWords" preferences, starts WordActivity and then
 * calls mostrarAnuncioInt. onCreate reads the list once; onRestart and itemClicked reuse it and so
 * need onCreate to have received a non-null list. mInterstitialAd is set by asynchronous load
 * callbacks and cleared whenever an ad is shown.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia7.MiRutinaActivity7;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter.RecyclerAdapterFavourite7;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler7;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.List;

/**
 * Acts as the adapter's ClickListener for row taps and as the OnClickListener for the fab button;
 * the remaining header buttons use anonymous listeners.
 */
public class FavouriteListActivity7 extends AppCompatActivity implements RecyclerAdapterFavourite7.ClickListener, View.OnClickListener {

    RecyclerAdapterFavourite7 mRecyclerAdapter;
    /**
     * Opened and committed only in itemClicked.
     */
    SharedPreferences.Editor mEditor;
    /**
     * Points at "spWords", the same file and keys FavouriteListActivity6 writes, so the file holds
     * whichever row was tapped last in either activity.
     */
    SharedPreferences mSharedPreferences;
    RecyclerView mRecyclerView;

    private Button mFAB;

    /**
     * Loaded once in onCreate; a null result leaves the RecyclerView and adapter fields unset.
     */
    public List<Word> wordsListFavourite;

    DBSQLiteHandler7 dbHandler;

    EditText EditTitulo;

    /**
     * Null before a successful load, after a failed load, and right after an ad is shown;
     * mostrarAnuncioInt only shows a non-null ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Preferences file holding the subscription and purchase flags read by the two getters below.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both getters read the same file identically; an absent key reads as false, so a user with no
     * stored flags is treated as not subscribed and sees ads.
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

        // The initialization result is ignored, and the ad load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the first ad asynchronously; a tap before onAdLoaded fires finds mInterstitialAd
        // null and shows nothing.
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
        // File name and key are both "datoTitulo7", matching what guardarDatos writes; before any
        // save the field starts empty.
        SharedPreferences misPreferencias1 = getSharedPreferences("datoTitulo7", Context.MODE_PRIVATE);
        EditTitulo.setText(misPreferencias1.getString("datoTitulo7",""));

        TextView name = (TextView) findViewById(R.id.textDia);
        name.setText(R.string.dia7);

        ImageView tacticoImagen = (ImageView) findViewById(R.id.ImgDia);
        tacticoImagen.setImageResource(R.drawable.dia7);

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
                // The toast is shown before the write, and the write's result is not checked.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();
                guardarDatos();
            }
        });

        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only the app link text from R.string.url_App, via the system chooser.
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
                new DialogMenu(FavouriteListActivity7.this);
            }

        });


        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        dbHandler = new DBSQLiteHandler7(getApplicationContext());

        // get all words and store them in wordsListFavourite
        // this is passed to the recycler view
        wordsListFavourite = dbHandler.getWords();

        mFAB = (Button) findViewById(R.id.fab);
        mFAB.setOnClickListener(this);

        if (wordsListFavourite != null) {
            wordsListFavourite.size();

            mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);
        }

        // With a null list onCreate ends here, so mRecyclerView and mRecyclerAdapter stay null and
        // no row listener is registered.
        if (wordsListFavourite == null) {
            return;
        } else {
            mRecyclerAdapter = new RecyclerAdapterFavourite7(getApplicationContext(), wordsListFavourite);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // Span count 1 gives a single column of rows.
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

        // Builds a new adapter on the list kept from onCreate; the database is not read again, so
        // the rows stay as loaded at creation.
        mRecyclerAdapter = new RecyclerAdapterFavourite7(getApplicationContext(), wordsListFavourite);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);
    }

    public void guardarDatos(){
        String titulo=EditTitulo.getText().toString();
        SharedPreferences misPreferencias1 = getSharedPreferences("datoTitulo7", Context.MODE_PRIVATE);
        SharedPreferences.Editor miEditor1 = misPreferencias1.edit();
        miEditor1.putString("datoTitulo7", titulo);
        // commit writes synchronously on the UI thread, and its boolean result is ignored.
        miEditor1.commit();

    }

    public void onClick(View v) {
        switch (v.getId()) {
            // when the user clicks the Fab Button, we should finish the activity and open the day's routine
            case R.id.fab:
                // finish only marks the activity to close, so the following startActivity still
                // runs, and this list is not left on the back stack beneath MiRutinaActivity7.
                finish();
                Intent addIntent = new Intent(this, MiRutinaActivity7.class);
                startActivity(addIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void itemClicked(View view, int position) {

        // position is used as a direct index into wordsListFavourite and must lie between 0 and
        // size minus 1 of the list the adapter was given.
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


        // The selection travels through preferences under fixed keys instead of Intent extras, and
        // the Intent below carries no data; commit, unlike apply, completes the write before
        // startActivity.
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
        // Called on every row tap; an ad appears only if the four flags allow it and one has
        // loaded.
        mostrarAnuncioInt();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without calling the superclass method.
        finish();
    }

    private void mostrarAnuncioInt(){
        // Every one of the four flags must be false; a single subscription or the pro purchase
        // suppresses the ad. Example: yearlyId stored as true fails the third test, so no ad is
        // shown and no reload starts.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                // Clearing the field keeps the same ad object from being shown a second time.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so if this reload fails
                            // mInterstitialAd stays null and no further ad is shown for the rest
                            // of this activity's life.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
