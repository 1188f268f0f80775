/*
 * Hosts an exercise session for Dia01. onCreate installs an M1 fragment into content_main, sets
 * the background from Dia01.imagenFondo, wires an info button and a close button, and starts an
 * interstitial load. The info button shows DialogEnt, which fills fifteen rows from Dia01's static
 * names, gifs and shared timeSerie. Close and back both open DialogCerrarRutina, whose Salir
 * button finishes this activity, starts Dia01 and then calls mostrarAnuncioInt. That gate shows
 * the interstitial only when four purchase flags in private preferences are all false and the load
 * callback has already stored an ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.countdown;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Owns the dialogs and the ad, and leaves the exercise flow to the fragment in content_main; only
 * the first fragment is chosen here.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Set by onAdLoaded and cleared by onAdFailedToLoad; it stays null until a load completes, and
     * mostrarAnuncioInt skips the ad while it is null.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE; every flag read in this class goes through this one named file,
        // not the default preferences.
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        // Returns false for any key never written, so missing data counts as not subscribed and
        // ads stay on.
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        // Identical lookup to the subscription getter; the separate names only tell the call sites
        // apart.
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is set, so a rotation does not recreate the
        // activity and its fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment is built on every create but committed only on a fresh start; after a
        // recreation the fragment manager restores the saved one and this instance is dropped.
        M1 exerciseFragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(exerciseFragment);
        }

        ImageView imageView;
        imageView = findViewById(R.id.image);

        // The drawable comes from a static field on Dia01, read when the activity is created.
        imageView.setImageResource(Dia01.imagenFondo);

        ImageView buttonInfClases = findViewById(R.id.buttonInfoClases);
        buttonInfClases.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog shows itself from its constructor, so the new object needs no
                // reference.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close opens the same confirmation dialog as back, so both exits go through one
                // path.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The initialization result is ignored, and the load below starts at once without waiting
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });



        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the ad unit id comes from string resources, and the result
        // reaches the field only through this callback.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {mInterstitialAd = interstitialAd;}

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {mInterstitialAd = null;
                    }
                });

    }

    /**
     * replace removes whatever fragment is in content_main before adding the new one, so a single
     * fragment occupies it; commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



    @Override
    public void onBackPressed() {
        // Not calling super keeps back from finishing the activity; the user has to confirm with
        // Salir.
        new DialogCerrarRutina(this);
    }


    private void mostrarAnuncioInt() {
        // All four flags must be false for an ad: the monthly, biyearly and yearly subscriptions
        // and the pro purchase. For example, a user with only yearlyId stored true fails the third
        // test and sees no ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId) ) {
            // Guards against a load that is still running or has failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Non-static so its listeners can reach finish, startActivity and mostrarAnuncioInt on the
     * outer activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            // No-title must be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and content height; together with bottom gravity this pins the dialog to
            // the bottom edge.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina, or the listener setup below throws on
            // null.
            ImageView mCerrar =  dialog.findViewById(R.id.buttonCerrar);
            Button mSalir =  dialog.findViewById(R.id.buttonSalir);
            Button mSeguir =  dialog.findViewById(R.id.buttonContinuar);

            // CERRAR DIALOG IMAGEN
            mCerrar.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View view) { dialog.dismiss(); } });

            //SALIR DE RUTINA
            mSalir.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View view) { dialog.dismiss();
                    // finish runs before the day screen starts, so this activity is gone from the
                    // back stack and back from Dia01 cannot return here.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia01.class));
                    // The ad check runs last, after the day screen has been requested.
                    mostrarAnuncioInt();
                }
            });
            //SEGUIR EN LA RUTINA
            mSeguir.setOnClickListener(new View.OnClickListener() { @Override
            public void onClick(View view) { dialog.dismiss(); }
            });
            // Showing is the final step, after all listeners are attached.
            dialog.show();
        }
    }

    /**
     * Static nested class, so it reaches only the Context it is given and Dia01's static fields.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            // The context must be an Activity for the dialog window to attach.
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must contain buttonCerrar, text01 to text15, gif01 to gif15
            // and secs01 to secs15; any missing id yields null and the matching call below throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView mCerrar =  dialog.findViewById(R.id.buttonCerrar);

            // CERRAR DIALOG IMAGEN
            mCerrar.setOnClickListener(new View.OnClickListener() { @Override
                public void onClick(View view) { dialog.dismiss(); } });

            TextView textView1;
            TextView textView2;
            TextView textView3;
            TextView textView4;
            TextView textView5;
            TextView textView6;
            TextView textView7;
            TextView textView8;
            TextView textView9;
            TextView textView10;
            TextView textView11;
            TextView textView12;
            TextView textView13;
            TextView textView14;
            TextView textView15;


            // Row N of the layout always receives Dia01's exercise N; the paired ids fix this
            // mapping.
            textView1 = dialog.findViewById(R.id.text01);
            textView2 = dialog.findViewById(R.id.text02);
            textView3 = dialog.findViewById(R.id.text03);
            textView4 = dialog.findViewById(R.id.text04);
            textView5 = dialog.findViewById(R.id.text05);
            textView6 = dialog.findViewById(R.id.text06);
            textView7 = dialog.findViewById(R.id.text07);
            textView8 = dialog.findViewById(R.id.text08);
            textView9 = dialog.findViewById(R.id.text09);
            textView10 = dialog.findViewById(R.id.text10);
            textView11 = dialog.findViewById(R.id.text11);
            textView12 = dialog.findViewById(R.id.text12);
            textView13 = dialog.findViewById(R.id.text13);
            textView14 = dialog.findViewById(R.id.text14);
            textView15 = dialog.findViewById(R.id.text15);

            textView1.setText(Dia01.ejercicio01);
            textView2.setText(Dia01.ejercicio02);
            textView3.setText(Dia01.ejercicio03);
            textView4.setText(Dia01.ejercicio04);
            textView5.setText(Dia01.ejercicio05);
            textView6.setText(Dia01.ejercicio06);
            textView7.setText(Dia01.ejercicio07);
            textView8.setText(Dia01.ejercicio08);
            textView9.setText(Dia01.ejercicio09);
            textView10.setText(Dia01.ejercicio10);
            textView11.setText(Dia01.ejercicio11);
            textView12.setText(Dia01.ejercicio12);
            textView13.setText(Dia01.ejercicio13);
            textView14.setText(Dia01.ejercicio14);
            textView15.setText(Dia01.ejercicio15);

            GifImageView gifImageView01, gifImageView02,
                    gifImageView03, gifImageView04, gifImageView05, gifImageView06, gifImageView07,
                    gifImageView08, gifImageView09, gifImageView10, gifImageView11, gifImageView12,
                    gifImageView13, gifImageView14, gifImageView15;

            // Each Glide load is asynchronous and tied to the context's lifecycle, so gifs may
            // appear after the dialog is already showing.
            gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia01.gif01).into(gifImageView01);

            gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia01.gif02).into(gifImageView02);

            gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia01.gif03).into(gifImageView03);

            gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia01.gif04).into(gifImageView04);

            gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia01.gif05).into(gifImageView05);

            gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia01.gif06).into(gifImageView06);

            gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia01.gif07).into(gifImageView07);

            gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia01.gif08).into(gifImageView08);

            gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia01.gif09).into(gifImageView09);

            gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia01.gif10).into(gifImageView10);

            gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia01.gif11).into(gifImageView11);

            gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia01.gif12).into(gifImageView12);

            gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia01.gif13).into(gifImageView13);

            gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia01.gif14).into(gifImageView14);

            gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia01.gif15).into(gifImageView15);


            TextView secs01, secs02, secs03, secs04, secs05, secs06, secs07,
                    secs08, secs09, secs10, secs11, secs12, secs13, secs14, secs15;


            // Every secs row gets the same Dia01.timeSerie, so all fifteen exercises show one
            // shared duration.
            secs01 = dialog.findViewById(R.id.secs01);
            secs02 = dialog.findViewById(R.id.secs02);
            secs03 = dialog.findViewById(R.id.secs03);
            secs04 = dialog.findViewById(R.id.secs04);
            secs05 = dialog.findViewById(R.id.secs05);
            secs06 = dialog.findViewById(R.id.secs06);
            secs07 = dialog.findViewById(R.id.secs07);
            secs08 = dialog.findViewById(R.id.secs08);
            secs09 = dialog.findViewById(R.id.secs09);
            secs10 = dialog.findViewById(R.id.secs10);
            secs11 = dialog.findViewById(R.id.secs11);
            secs12 = dialog.findViewById(R.id.secs12);
            secs13 = dialog.findViewById(R.id.secs13);
            secs14 = dialog.findViewById(R.id.secs14);
            secs15 = dialog.findViewById(R.id.secs15);

            secs01.setText(Dia01.timeSerie );
            secs02.setText(Dia01.timeSerie );
            secs03.setText(Dia01.timeSerie );
            secs04.setText(Dia01.timeSerie );
            secs05.setText(Dia01.timeSerie );
            secs06.setText(Dia01.timeSerie );
            secs07.setText(Dia01.timeSerie );
            secs08.setText(Dia01.timeSerie );
            secs09.setText(Dia01.timeSerie );
            secs10.setText(Dia01.timeSerie );
            secs11.setText(Dia01.timeSerie );
            secs12.setText(Dia01.timeSerie );
            secs13.setText(Dia01.timeSerie );
            secs14.setText(Dia01.timeSerie );
            secs15.setText(Dia01.timeSerie );



            // Shown only after every row is set; the object is not kept, and the close button and
            // back are the only ways to dismiss it.
            dialog.show();
        }
    }
}
