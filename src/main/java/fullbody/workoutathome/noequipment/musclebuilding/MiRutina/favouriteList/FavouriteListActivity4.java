/*
 * Lists the saved items of routine day 4, read from DBSQLiteHandler4, in a one-column
 * RecyclerView, and keeps an editable day title in the "datoTitulo4" preferences. A tap on an item
 * copies its fields into the shared "spWords" store, opens WordActivity and may show an
 * interstitial ad. The ad field mInterstitialAd is shared by the load callbacks and
 * mostrarAnuncioInt. It is filled by an asynchronous load started in onCreate, and emptied and
 * reloaded after each show. Users with any stored subscription or purchase flag never see the ad,
 * and the FAB swaps this screen for MiRutinaActivity4.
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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia4.MiRutinaActivity4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter.RecyclerAdapterFavourite4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.List;

public class FavouriteListActivity4 extends AppCompatActivity implements RecyclerAdapterFavourite4.ClickListener, View.OnClickListener {

    /**
     * Holds the next interstitial ready to show. It is null until a load succeeds, after a failed
     * load, and right after each show, so mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    SharedPreferences.Editor mEditor;
    /**
     * Items are read once from DBSQLiteHandler4 in onCreate. Positions passed to itemClicked index
     * into this same list, and onRestart reuses it without reading the database again.
     */
    public List<Word> wordsListFavourite;
    /**
     * The "spWords" store that itemClicked overwrites with the tapped item's fields on every tap.
     */
    SharedPreferences mSharedPreferences;
    RecyclerView mRecyclerView;
    RecyclerAdapterFavourite4 mRecyclerAdapter;
    DBSQLiteHandler4 dbHandler;
    private Button mFAB;
    EditText EditTitulo;

    /**
     * All purchase and subscription flags live in the "MyPrf2023_1" store; mode 0 is the same
     * value as MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject(){
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key was never written, so a device with no stored flags counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key,false);
    }
    /**
     * Reads the same store with the same default as the subscription check; the two methods differ
     * only in name.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Inicializar el SDK de anuncios de AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // Left empty, so nothing waits for SDK initialization and the ad load below starts
            // right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Crear una solicitud de anuncio intersticial
        AdRequest adRequest = new AdRequest.Builder().build();

        // Cargar el anuncio intersticial
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The load result arrives later on this callback, so mInterstitialAd stays null
                // until then and a tap made earlier shows no ad.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the field on failure means mostrarAnuncioInt simply skips the ad.
                mInterstitialAd = null;
            }
        });

        EditTitulo = (EditText)findViewById(R.id.titulo);
        SharedPreferences pref = getSharedPreferences("datoTitulo4", Context.MODE_PRIVATE);
        // Restores the title that guardarDatos stored under "datoTitulo4"; before the first save
        // the field starts empty.
        EditTitulo.setText(pref.getString("datoTitulo4", ""));
        TextView tituloDia =(TextView)findViewById(R.id.textDia);
        tituloDia.setText(R.string.dia4);

        ImageView imgBanDia =(ImageView)findViewById(R.id.ImgDia);
        imgBanDia.setImageResource(R.drawable.dia4);

        // close the Activity
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // guardar datos en mis rutinas
        ((LinearLayout) findViewById(R.id.buttonSave)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The toast is queued before the write in guardarDatos, which then runs
                // synchronously on the UI thread.
                Toast.makeText(getApplicationContext(), R.string.Datosguardados,Toast.LENGTH_SHORT).show();
                guardarDatos();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.url_App));
                // The chooser lets the user pick which app receives the plain-text app link.
                startActivity(Intent.createChooser(intent, "Share with"));
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(FavouriteListActivity4.this);
            }
        });
        mSharedPreferences = getSharedPreferences("spWords", MODE_PRIVATE);
        // Read the favourite words from DB
        dbHandler = new DBSQLiteHandler4(getApplicationContext());
        // The result may be null; the recycler, its adapter and the item listener are only set up
        // when it is not.
        wordsListFavourite = dbHandler.getWords();
        //FAB
        mFAB = (Button) findViewById(R.id.fab);
        mFAB.setOnClickListener(this);
        if(wordsListFavourite != null){
            mRecyclerView = findViewById(R.id.reciclador);
            // Show the favourite items
            if (wordsListFavourite != null) {
                mRecyclerAdapter = new RecyclerAdapterFavourite4(getApplicationContext(), wordsListFavourite);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                // A grid with span 1 lays the items out as a single vertical column.
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                mRecyclerView.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.notifyDataSetChanged();
                // Set the listener with which we will capture the action in every item
                mRecyclerAdapter.setListener(this);
            }
        }
    }


    /**
     * Each time the activity returns from the stopped state, for example coming back from
     * WordActivity, a fresh adapter is built over the list loaded in onCreate and this activity is
     * attached again as the item listener.
     */
    @Override
    public void onRestart(){
        super.onRestart();
        // Recreate the list
        mRecyclerAdapter = new RecyclerAdapterFavourite4(getApplicationContext(), wordsListFavourite);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);
    }
    /**
     * Stores the current title text under "datoTitulo4". commit blocks until the value is written,
     * so it is on disk before the method returns. An empty field is stored as an empty string.
     */
    public void guardarDatos() {

        String textoIntroducido = EditTitulo.getText().toString();

        SharedPreferences preferencias = getSharedPreferences("datoTitulo4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString("datoTitulo4", textoIntroducido);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        int viewedID = v.getId();
        // Only the FAB is registered with this listener; clicks from any other id do nothing.
        if (viewedID == R.id.fab) {
            // finish only marks the activity to close, so the startActivity below still runs and
            // MiRutinaActivity4 replaces this screen instead of stacking on top of it.
            finish();
            startActivity(new Intent(this, MiRutinaActivity4.class));
        }
    }

    /**
     * Copies the tapped item's nine fields into spWords under fixed keys such as "word", "pos" and
     * "reps", replacing whatever the previous tap stored. It then opens WordActivity and may show
     * an interstitial over it.
     */
    @Override
    public void itemClicked(View view, int position) {
        // Get the data from the item
        Word currentWord = wordsListFavourite.get(position);
        int wordN = currentWord.getWord();
        int wordPOS = currentWord.getPartOfSpeech();
        String wordGif = currentWord.getGif();
        int wordTexto = currentWord.getTexto();
        String wordNotas = currentWord.getNotas();
        String wordVideo = currentWord.getVideo();
        String wordReps = currentWord.getReps();
        String wordSeries = currentWord.getSeries();
        String wordPeso = currentWord.getPeso();
        // Save into SharedPreferences
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", wordN);
        mEditor.putInt("pos", wordPOS);
        mEditor.putString("gif", wordGif);
        mEditor.putInt("texto",wordTexto);
        mEditor.putString("notas",wordNotas);
        mEditor.putString("video",wordVideo);
        mEditor.putString("reps",wordReps);
        mEditor.putString("series",wordSeries);
        mEditor.putString("peso",wordPeso);
        // commit rather than apply makes sure the values are written before WordActivity is
        // started on the next line.
        mEditor.commit();
        // Go to the WordActivity
        startActivity(new Intent(getApplication(), WordActivity.class));
        // The ad is requested after startActivity, so it appears on top of the newly opened
        // screen.
        mostrarAnuncioInt();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of running the default back handling.
        finish();
    }

    /**
     * Shows the waiting interstitial only when all four stored flags are false. For example, with
     * the monthly flag true the first test fails and no ad shows. After a show the field is
     * cleared and a new ad is requested. That request only fills the field on success, so after a
     * failed reload later taps show no ad.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId))
        {
            if (mInterstitialAd != null)
            {
                mInterstitialAd.show(this);
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
