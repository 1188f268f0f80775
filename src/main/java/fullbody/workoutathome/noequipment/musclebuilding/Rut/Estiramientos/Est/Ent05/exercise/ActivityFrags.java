/*
 * Runs one stretching routine as a portrait screen whose exercise area, content_main, is filled by
 * fragments, starting with M1 only on first creation. It sets the background from WEnt05, opens an
 * info sheet that lists the routine's fifteen exercises, and sends both the close icon and the
 * back key to the same confirm sheet. An interstitial ad is requested during onCreate and kept in
 * mInterstitialAd. Leaving through the confirm sheet finishes this screen and opens WEnt05. The ad
 * is then shown only if it has loaded and none of four preference flags, three for subscriptions
 * and one for the pro purchase, is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

@SuppressWarnings("all")
public class ActivityFrags extends AppCompatActivity {
    /**
     * Written only by the load callback below: it holds the loaded ad, or null before loading ends
     * or after a failure. mostrarAnuncioInt reads it, so a user who leaves before the load
     * completes sees no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every entitlement flag is read from the private preference file "MyPrf2023_1". A key that
     * was never written to this file reads as false.
     */
    private SharedPreferences getPreferenceObject () {
        return getSharedPreferences ( "MyPrf2023_1", Context.MODE_PRIVATE );
    }
    /**
     * Returns the stored flag for a subscription id, or false when the key is absent.
     * mostrarAnuncioInt calls it with the monthly, biyearly and yearly ids.
     */
    public boolean getSubscribeItemValueFromPref (String item) {
        return getPreferenceObject ().getBoolean ( item, false );
    }

    /**
     * Performs the same lookup on the same file with the same false default as the subscription
     * check. mostrarAnuncioInt uses it for the pro purchase id.
     */
    public boolean getPurchaseItemValueFromPref (String item) {
        return getPreferenceObject ().getBoolean ( item, false );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView(R.layout.activity_clase_ejercicio);

        // When savedInstanceState is non-null, the fragment manager restores the fragment that was
        // showing. Loading M1 again here would restart the routine at the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background is the static drawable id WEnt05.imagenFondo.
        imageView.setImageResource(WEnt05.imagenFondo);

        ImageView buttonInfoClases = findViewById ( R.id.buttonInfoClases );
        buttonInfoClases.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the sheet itself, so the created
                // object is not kept.
                new DialogEnt ( ActivityFrags.this );
            }
        } );

        ImageView buttonCerrar = findViewById ( R.id.buttonClose );
        buttonCerrar.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // The close icon and the back key (see onBackPressed) both open the same confirm
                // sheet.
                new DialogCerrarRutina ( ActivityFrags.this );
            }
        } );

        // The completion listener is empty, and the ad load below is not made to wait for
        // initialization.
        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build ();
        // The load runs asynchronously, and its result arrives later through the callback. Until
        // then mInterstitialAd stays null.
        InterstitialAd.load(ActivityFrags.this, getResources ().getString ( R.string.interstitial_ad_unit_id ), adRequest,
                new InterstitialAdLoadCallback () {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                } );
    }

    /**
     * Replaces whatever fragment is in content_main without adding to the back stack, so the back
     * key never steps back through exercises. The commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is not called, so back never closes the routine directly. Only the confirm sheet's
     * exit button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina ( this );
    }

    /**
     * This is an inner class because its exit handler calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog ( context );
            dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
            dialog.setCancelable ( true );
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
            // The sheet spans the full width and is anchored to the bottom edge.
            dialog.getWindow ().setBackgroundDrawable ( new ColorDrawable ( 0 ) );
            dialog.setContentView ( R.layout.dialog_cerrar_rutina );
            dialog.getWindow ().setLayout ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            dialog.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow ().setGravity ( Gravity.BOTTOM );

            ImageView buttonCerrar = dialog.findViewById ( R.id.buttonCerrar );
            Button salir = dialog.findViewById ( R.id.buttonSalir );
            Button continuar = dialog.findViewById ( R.id.buttonContinuar );

            // The close icon and the continue button only dismiss the sheet and leave the current
            // fragment as it is.
            buttonCerrar.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    dialog.dismiss ();
                }
            } );

            salir.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    // finish only requests that the activity close; it does not end it at once.
                    // The activity can therefore still start WEnt05 and then pass itself to the
                    // ad's show call in mostrarAnuncioInt.
                    dialog.dismiss ();
                    finish ();
                    startActivity ( new Intent ( getApplicationContext (), WEnt05.class ) );
                    mostrarAnuncioInt ();
                }
            } );

            continuar.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    dialog.dismiss ();
                }
            } );

            dialog.show ();
        }
    }

    /**
     * The ad is shown only when all four flags are false. For example, if monthly and biyearly are
     * false but yearly is true, the OR is true, its negation is false, and no ad appears. When
     * every flag is false and mInterstitialAd is non-null, the ad is shown over the screen being
     * opened.
     */
    private void mostrarAnuncioInt () {
        if (!(getSubscribeItemValueFromPref ( SubsActivity.monthlyId ) ||
                getSubscribeItemValueFromPref ( SubsActivity.biyearlyId ) ||
                getSubscribeItemValueFromPref ( SubsActivity.yearlyId ) ||
                getPurchaseItemValueFromPref ( SubsActivity.proId ))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show ( ActivityFrags.this );
            }
        }
    }

    /**
     * This class is static so it can be built from any Context. It fills rows 01 to 15 with
     * WEnt05's exercise names, GIFs and a single shared series time, then shows the sheet.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog ( context );
            dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
            dialog.setCancelable ( true );
            dialog.getWindow ().setBackgroundDrawable ( new ColorDrawable ( 0 ) );
            dialog.setContentView ( R.layout.dialog_clases_no_equip );
            dialog.getWindow ().setLayout ( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            dialog.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow ().setGravity ( Gravity.BOTTOM );

            ImageView buttonCerrar = dialog.findViewById ( R.id.buttonCerrar );

            buttonCerrar.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View view) {
                    dialog.dismiss ();
                }
            } );

            // Each textNN gets the matching ejercicioNN. Every id must exist in
            // dialog_clases_no_equip, because a null view would make setText throw before the
            // sheet is shown.
            TextView text01 = dialog.findViewById ( R.id.text01 );
            text01.setText ( WEnt05.ejercicio01 );

            TextView text02 = dialog.findViewById ( R.id.text02 );
            text02.setText ( WEnt05.ejercicio02 );

            TextView text03 = dialog.findViewById ( R.id.text03 );
            text03.setText ( WEnt05.ejercicio03 );

            TextView text04 = dialog.findViewById ( R.id.text04 );
            text04.setText ( WEnt05.ejercicio04 );

            TextView text05 = dialog.findViewById ( R.id.text05 );
            text05.setText ( WEnt05.ejercicio05 );

            TextView text06 = dialog.findViewById ( R.id.text06 );
            text06.setText ( WEnt05.ejercicio06 );

            TextView text07 = dialog.findViewById ( R.id.text07 );
            text07.setText ( WEnt05.ejercicio07 );

            TextView text08 = dialog.findViewById ( R.id.text08 );
            text08.setText ( WEnt05.ejercicio08 );

            TextView text09 = dialog.findViewById ( R.id.text09 );
            text09.setText ( WEnt05.ejercicio09 );

            TextView text10 = dialog.findViewById ( R.id.text10 );
            text10.setText ( WEnt05.ejercicio10 );

            TextView text11 = dialog.findViewById ( R.id.text11 );
            text11.setText ( WEnt05.ejercicio11 );

            TextView text12 = dialog.findViewById ( R.id.text12 );
            text12.setText ( WEnt05.ejercicio12 );

            TextView text13 = dialog.findViewById ( R.id.text13 );
            text13.setText ( WEnt05.ejercicio13 );

            TextView text14 = dialog.findViewById ( R.id.text14 );
            text14.setText ( WEnt05.ejercicio14 );

            TextView text15 = dialog.findViewById ( R.id.text15 );
            text15.setText ( WEnt05.ejercicio15 );

            GifImageView gifImageView01 = dialog.findViewById ( R.id.gif01 );
            // Glide is bound to the passed context, so these loads follow that context's
            // lifecycle. The GIF sources come from the static WEnt05.gifNN fields.
            Glide.with ( context )
                    .load ( WEnt05.gif01 )
                    .into ( gifImageView01 );

            GifImageView gifImageView02 = dialog.findViewById ( R.id.gif02 );
            Glide.with ( context )
                    .load ( WEnt05.gif02 )
                    .into ( gifImageView02 );

            GifImageView gifImageView03 = dialog.findViewById ( R.id.gif03 );
            Glide.with ( context )
                    .load ( WEnt05.gif03 )
                    .into ( gifImageView03 );

            GifImageView gifImageView04 = dialog.findViewById ( R.id.gif04 );
            Glide.with ( context )
                    .load ( WEnt05.gif04 )
                    .into ( gifImageView04 );

            GifImageView gifImageView05 = dialog.findViewById ( R.id.gif05 );
            Glide.with ( context )
                    .load ( WEnt05.gif05 )
                    .into ( gifImageView05 );

            GifImageView gifImageView06 = dialog.findViewById ( R.id.gif06 );
            Glide.with ( context )
                    .load ( WEnt05.gif06 )
                    .into ( gifImageView06 );

            GifImageView gifImageView07 = dialog.findViewById ( R.id.gif07 );
            Glide.with ( context )
                    .load ( WEnt05.gif07 )
                    .into ( gifImageView07 );

            GifImageView gifImageView08 = dialog.findViewById ( R.id.gif08 );
            Glide.with ( context )
                    .load ( WEnt05.gif08 )
                    .into ( gifImageView08 );

            GifImageView gifImageView09 = dialog.findViewById ( R.id.gif09 );
            Glide.with ( context )
                    .load ( WEnt05.gif09 )
                    .into ( gifImageView09 );

            GifImageView gifImageView10 = dialog.findViewById ( R.id.gif10 );
            Glide.with ( context )
                    .load ( WEnt05.gif10 )
                    .into ( gifImageView10 );

            GifImageView gifImageView11 = dialog.findViewById ( R.id.gif11 );
            Glide.with ( context )
                    .load ( WEnt05.gif11 )
                    .into ( gifImageView11 );

            GifImageView gifImageView12 = dialog.findViewById ( R.id.gif12 );
            Glide.with ( context )
                    .load ( WEnt05.gif12 )
                    .into ( gifImageView12 );

            GifImageView gifImageView13 = dialog.findViewById ( R.id.gif13 );
            Glide.with ( context )
                    .load ( WEnt05.gif13 )
                    .into ( gifImageView13 );

            GifImageView gifImageView14 = dialog.findViewById ( R.id.gif14 );
            Glide.with ( context )
                    .load ( WEnt05.gif14 )
                    .into ( gifImageView14 );

            GifImageView gifImageView15 = dialog.findViewById ( R.id.gif15 );
            Glide.with ( context )
                    .load ( WEnt05.gif15 )
                    .into ( gifImageView15 );


            // Every row shows the same value, WEnt05.timeSerie, which M1 parses as the length of
            // an exercise in seconds.
            TextView secs01 = dialog.findViewById ( R.id.secs01 );
            secs01.setText ( WEnt05.timeSerie );
            TextView secs02 = dialog.findViewById ( R.id.secs02 );
            secs02.setText ( WEnt05.timeSerie );
            TextView secs03 = dialog.findViewById ( R.id.secs03 );
            secs03.setText ( WEnt05.timeSerie );
            TextView secs04 = dialog.findViewById ( R.id.secs04 );
            secs04.setText ( WEnt05.timeSerie );
            TextView secs05 = dialog.findViewById ( R.id.secs05 );
            secs05.setText ( WEnt05.timeSerie );
            TextView secs06 = dialog.findViewById ( R.id.secs06 );
            secs06.setText ( WEnt05.timeSerie );
            TextView secs07 = dialog.findViewById ( R.id.secs07 );
            secs07.setText ( WEnt05.timeSerie );
            TextView secs08 = dialog.findViewById ( R.id.secs08 );
            secs08.setText ( WEnt05.timeSerie );
            TextView secs09 = dialog.findViewById ( R.id.secs09 );
            secs09.setText ( WEnt05.timeSerie );
            TextView secs10 = dialog.findViewById ( R.id.secs10 );
            secs10.setText ( WEnt05.timeSerie );
            TextView secs11 = dialog.findViewById ( R.id.secs11 );
            secs11.setText ( WEnt05.timeSerie );
            TextView secs12 = dialog.findViewById ( R.id.secs12 );
            secs12.setText ( WEnt05.timeSerie );
            TextView secs13 = dialog.findViewById ( R.id.secs13 );
            secs13.setText ( WEnt05.timeSerie );
            TextView secs14 = dialog.findViewById ( R.id.secs14 );
            secs14.setText ( WEnt05.timeSerie );
            TextView secs15 = dialog.findViewById ( R.id.secs15 );
            secs15.setText ( WEnt05.timeSerie );

            // The sheet is shown only after every text and GIF request has been set up.
            dialog.show ();
        }
    }
}
