/*
 * Lists the favourite exercises read from DBSQLiteHandler in a one-column RecyclerView and reloads
 * that list each time the activity restarts. When an item is tapped, its Word fields are copied
 * into the "spWords" preferences and committed, and then WordActivity is started to read them from
 * there. An interstitial ad is preloaded in onCreate and shown after a tap unless a subscription
 * or pro flag is stored as true. Each ad that is shown is replaced by a fresh load. Three toolbar
 * icons close the screen, share the app link text through a chooser, or open DialogMenu.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.favouriteList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.adapter.RecyclerAdapterFavourite;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.model.Word;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.sqlite.DBSQLiteHandler;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.List;

/**
 * Shows the favourite exercises as a one-column list read from DBSQLiteHandler, and opens an
 * exercise's page when one is tapped.
 */
public class FavouriteListActivity extends AppCompatActivity implements RecyclerAdapterFavourite.ClickListener {

    /**
     * Replaced with a new instance on every restart, together with wordsListFavourite, so the two
     * always describe the same list.
     */
    RecyclerAdapterFavourite mRecyclerAdapter;
    /**
     * Created anew from mSharedPreferences inside each itemClicked call and used only there.
     */
    SharedPreferences.Editor mEditor;
    SharedPreferences mSharedPreferences;
    RecyclerView mRecyclerView;

    /**
     * Kept as a field so itemClicked can index it by adapter position. It is the same list object
     * handed to the adapter.
     */
    public List<Word> wordsListFavourite;

    /**
     * Created once in onCreate and reused by onRestart, which therefore depends on onCreate having
     * run first.
     */
    DBSQLiteHandler dbHandler;

    /**
     * Null means no ad is ready to show. The load callbacks set it, and mostrarAnuncioInt clears
     * it once the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Purchase and subscription flags are read from the "MyPrf2023_1" file; a key that was never
     * written reads as false, so ads show until a flag is stored as true.
     */
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is the value of Context.MODE_PRIVATE.
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Reads the same file and default as getPurchaseItemValueFromPref; the two methods differ only
     * in their names.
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
        setContentView(R.layout.activity_favword_list);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The completion callback is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; an item
        // tapped before then shows no ad.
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


        // Bound to the close icon; tapping it only finishes this activity.
        ImageView btnSettings = (ImageView) findViewById(R.id.buttonClose);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        ImageView buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the url_App string resource as plain text through the system chooser.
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
                // The dialog is constructed with this activity, and the instance is not kept.
                new DialogMenu(FavouriteListActivity.this);
            }

        });


        // "spWords" is the file WordActivity is handed the tapped exercise through, the same one
        // the catalogue lists write.
        mSharedPreferences = getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // Built from the application context rather than the activity.
        dbHandler = new DBSQLiteHandler(getApplicationContext());

        // get all words and store them in wordsListFavourite
        // this is passed to the recycler view
        wordsListFavourite = dbHandler.getWords();

        mRecyclerView = (RecyclerView) findViewById(R.id.reciclador);

        mRecyclerAdapter = new RecyclerAdapterFavourite(getApplicationContext(), wordsListFavourite);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with one span lays the items out as a single column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        // The listener is attached after the adapter, so taps route to itemClicked only once
        // this line has run.
        mRecyclerAdapter.setListener(this);
    }

    @Override
    public void onRestart() // After the activity was stopped
    {
        super.onRestart();

        // Reads the database again and rebuilds the adapter from it, so rows changed while
        // stopped are shown.
        wordsListFavourite = dbHandler.getWords();
        // A new adapter is built instead of updating the old one, so the listener has to be
        // attached again below.
        mRecyclerAdapter = new RecyclerAdapterFavourite(getApplicationContext(), wordsListFavourite);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerAdapter.setListener(this);
    }

    @Override
    public void itemClicked(View view, int position) {

        // The position indexes wordsListFavourite directly, so the adapter must show this same
        // list in the same order.
        final Word singleWordObject = wordsListFavourite.get(position);

        // Each getter is stored under its own key below; getWord, getPartOfSpeech and getTexto go
        // in as ints, and the rest as strings.
        final int wordID = singleWordObject.getWord();
        final int partOfSpeech = singleWordObject.getPartOfSpeech();
        final String definition = singleWordObject.getGif();
        final int example = singleWordObject.getTexto();
        final String notes = singleWordObject.getNotas();
        final String sonido = singleWordObject.getVideo();
        final String unidad = singleWordObject.getReps();
        final String ejercicios = singleWordObject.getSeries();
        final String ejercicios2 = singleWordObject.getPeso();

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
        // All nine fields are committed synchronously before WordActivity starts, so it reads this
        // item, not the previous one.
        mEditor.commit();

        // The intent carries no extras, because everything WordActivity needs travels through
        // "spWords".
        Intent inWord = new Intent(getApplication(), WordActivity.class);
        startActivity(inWord);
        // The ad is shown after WordActivity has been started, so it appears over the new screen.
        mostrarAnuncioInt();
    }
    @Override
    public void onBackPressed() {
        // Behaves the same as the close icon: the activity simply finishes.
        finish();
    }
    private void mostrarAnuncioInt(){
        // An ad is shown only when none of the three subscriptions and not the pro purchase is
        // recorded; any one of them set to true suppresses it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                // Cleared before the reload, so a second tap before the new ad arrives shows
                // nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden here, so if this reload fails,
                            // mInterstitialAd stays null for the rest of the activity.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
