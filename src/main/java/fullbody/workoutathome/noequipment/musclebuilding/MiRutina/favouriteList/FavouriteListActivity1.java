/*
 * Shows the day-1 routine: the Word entries stored through DBSQLiteHandler fill a one-column list
 * driven by RecyclerAdapterFavourite1, under an editable title kept in the "datoTitulo1"
 * preferences. The close, save, back and FAB actions and row taps all save the title first with
 * guardarDatos. A row tap writes that entry's fields into the "spWords" preferences and opens
 * WordActivity. It then shows a preloaded interstitial ad to users with no subscription or
 * purchase flag set. The ad is loaded once in onCreate and reloaded after each show.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList;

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
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.MiRutinaActivity1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.adapter.RecyclerAdapterFavourite1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.List;

public class FavouriteListActivity1 extends AppCompatActivity implements RecyclerAdapterFavourite1.ClickListener, View.OnClickListener {
    RecyclerView mRecyclerView;
    RecyclerAdapterFavourite1 mRecyclerAdapter;
    /**
     * The same list object goes to the adapter in onCreate and in onRestart, and itemClicked
     * indexes into it by adapter position, so it must stay aligned with the rows the adapter
     * shows.
     */
    public List<Word> wordsListFavourite;

    private Button mFAB;
    DBSQLiteHandler dbHandler;

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    EditText EditTitulo;


    // Shared preference getter
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE; the subscription and purchase flags checked by mostrarAnuncioInt
        // are read from this file.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    // get subscribed data
    public boolean getSubscribeItemValueFromPref(final String key) {
        SharedPreferences settings_hit = getPreferenceObject();
        // A missing key reads as false, so a user with nothing stored counts as not subscribed and
        // sees ads.
        return settings_hit.getBoolean(key, false);
    }


    //     get purchased data
    public boolean getPurchaseItemValueFromPref(final String key) {
        SharedPreferences settings_hit = getPreferenceObject();
        // Same file and default as getSubscribeItemValueFromPref; the two differ only in which
        // keys callers pass.
        return settings_hit.getBoolean(key, false);
    }

    /**
     * Null until a load succeeds and again right after each show; mostrarAnuncioInt only shows it
     * when it is non-null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favword_list_mirutina);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // admob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }

        });

        // Loading starts at creation so an ad can be ready by the first row tap; if it fails the
        // field stays null and that tap shows no ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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



        EditTitulo = findViewById(R.id.titulo);
        // The title uses a preferences file and key both named "datoTitulo1", separate from
        // "spWords"; an empty string is shown when nothing has been saved yet.
        SharedPreferences preferences = getSharedPreferences("datoTitulo1", MODE_PRIVATE);
        EditTitulo.setText(preferences.getString("datoTitulo1", ""));

        TextView textDia = findViewById(R.id.textDia);
        textDia.setText(R.string.dia1);
        ImageView ImgDia = findViewById(R.id.ImgDia);
        ImgDia.setImageResource(R.drawable.dia1);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before finish keeps edits to the title when the screen is closed this
                // way.
                FavouriteListActivity1.this.guardarDatos();
                finish();
            }
        });

        LinearLayout buttonSave = findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), R.string.Datosguardados, Toast.LENGTH_SHORT).show();
                FavouriteListActivity1.this.guardarDatos();
            }
        });

        ImageView buttonShare = findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //starts the intent
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,  getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                // The chooser lets the user pick which app receives the url_App string as plain
                // text.
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(FavouriteListActivity1.this);
            }
        });

        // "spWords" is the file RecyclerAdapterFavourite7 reads series and reps from, and the file
        // itemClicked writes the tapped entry into.
        mSharedPreferences = getSharedPreferences("spWords", MODE_PRIVATE);
        dbHandler = new DBSQLiteHandler(getApplicationContext());
        // The database is read for the list only here; onRestart reuses this list instead of
        // querying again.
        wordsListFavourite = dbHandler.getWords();

        mFAB = (Button) findViewById(R.id.fab);
        mFAB.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapterFavourite1(getApplicationContext(), wordsListFavourite );
        // Fixed size tells RecyclerView that changes to the adapter's contents do not change the
        // view's own size, so it can skip a full relayout on item changes.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);
    }


    /**
     * commit writes synchronously, so the title is stored before any finish or activity start that
     * follows a call.
     */
    public void guardarDatos(){
        String titulo = EditTitulo.getText().toString();
        SharedPreferences.Editor editor = getSharedPreferences("datoTitulo1", MODE_PRIVATE).edit();
        editor.putString("datoTitulo1", titulo);
        editor.commit();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            FavouriteListActivity1.this.guardarDatos();
            // Finishing before starting MiRutinaActivity1 takes this screen off the back stack, so
            // going back from there does not return here.
            finish();
            Intent intent = new Intent(FavouriteListActivity1.this, MiRutinaActivity1.class);
            startActivity(intent);
        }
    }



    @Override
    public void itemClicked(View v, int position) {

        FavouriteListActivity1.this.guardarDatos();

        Word favWordClicked = wordsListFavourite.get(position);

        int word = favWordClicked.getWord();
        int pos = favWordClicked.getPartOfSpeech();
        String gif = favWordClicked.getGif();
        int texto = favWordClicked.getTexto();
        String notas = favWordClicked.getNotas();
        String video = favWordClicked.getVideo();
        String reps = favWordClicked.getReps();
        String series = favWordClicked.getSeries();
        String peso = favWordClicked.getPeso();


        // The tapped entry is handed over by writing each field under a fixed key in "spWords",
        // not through intent extras. commit runs synchronously, before WordActivity starts. Each
        // tap overwrites the previous one, so "reps" always holds the last tapped entry's reps
        // string.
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



        // The ad is attempted only after WordActivity has been started.
        mostrarAnuncioInt();
    }

    @Override
    public void onBackPressed() {
        // Back saves the title and finishes directly, without calling the superclass.
        FavouriteListActivity1.this.guardarDatos();
        finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Each return from the stopped state builds a new adapter over the list kept from
        // onCreate, so every row is rebound and rechecked. Entries added to the database since
        // onCreate still do not appear.
        mRecyclerAdapter = new RecyclerAdapterFavourite1(getApplicationContext(), wordsListFavourite );
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);


    }


    // Shows the interstitial ad only to users without a subscription or purchase
    private void mostrarAnuncioInt() {

        // Any one of the three subscription flags or the pro purchase flag being true skips the ad
        // entirely.
        if(!(getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                ||getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                ||getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                ||getPurchaseItemValueFromPref(SubsActivity.proId))
            ){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(FavouriteListActivity1.this);
                // Clearing the field at once means a second tap before the reload completes shows
                // no ad.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled, so a failed reload leaves mInterstitialAd
                            // null and no further ad shows for the rest of this activity instance.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
