/*
 * Runs one workout routine's exercise screen: it locks to portrait, puts fragment M1 into
 * content_main on first creation, shows a background image taken from Ent01Activity, and wires an
 * info button and a close button to two dialogs pinned to the bottom of the screen. The info
 * dialog fills fifteen rows from Ent01Activity's static exercise names and GIFs, plus one shared
 * time string. Closing, through the close button or the back key, asks for confirmation first.
 * Leaving finishes this activity, starts Ent01Activity and may then show an interstitial ad
 * requested in onCreate, but only when none of four subscription or purchase flags in the
 * "MyPrf2023_1" preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.exercise;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M1;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Mode 0 is Context.MODE_PRIVATE; both flag getters below read this same preferences file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never stored reads as false, so a user with no saved flag is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemKey) {
        return getPreferenceObject().getBoolean(itemKey, false);
    }

    /**
     * Identical to the subscription getter; the two names only separate the callers' intent, since
     * both read the same file with the same default.
     */
    public boolean getPurchaseItemValueFromPref(String itemKey) {
        return getPreferenceObject().getBoolean(itemKey, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Fixing the orientation avoids the activity being recreated on rotation, which would
        // rebuild the dialogs' host and reload the ad.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the fragment manager restores the fragment already in content_main, so
        // adding M1 again would replace the restored one; only a fresh start loads M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = (ImageView) findViewById(R.id.image);
        // Reads a static field of Ent01Activity, so that value must already be set before this
        // activity starts.
        image.setImageResource(Ent01Activity.imagenFondo);

        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);

        info.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // The constructor builds and shows the dialog itself; the created object
                        // is not kept.
                        new DialogEnt( ActivityFrags.this);
                    }
                }
        );

        ImageView cerrar = (ImageView) findViewById(R.id.buttonClose);

        cerrar.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        DialogCerrarRutina dialogCerrar = new DialogCerrarRutina(ActivityFrags.this);
                    }
                }
        );

        // The completion listener is empty and the ad load below does not wait for it; both are
        // started one after the other.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; mInterstitialAd stays null until onAdLoaded runs, so leaving
        // the routine early shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field on failure keeps mostrarAnuncioInt from showing any
                        // earlier ad object.
                        mInterstitialAd = null;
                    }
                });


    }

    /**
     * replace removes whatever fragment currently sits in content_main; commit() is asynchronous
     * and, in AndroidX, throws if called after the activity state has been saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so the back key only opens the confirmation
        // dialog; the activity closes only through its exit button.
        DialogCerrarRutina dialogCerrar = new DialogCerrarRutina(ActivityFrags.this);
    }

//MENU DIALOG

    private class DialogCerrarRutina {
        /**
         * A non-static inner class, so its listeners can call finish, startActivity and
         * mostrarAnuncioInt on the enclosing activity.
         */
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, back or a tap outside dismisses the dialog, with the same effect
            // as the close icon or the continue button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Window attributes are changed after setContentView, so the slide animation and
            // bottom gravity apply to the dialog once it is shown.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the dialog window from staying attached to an
                    // activity that is finishing.
                    dialog.dismiss();
                    // Steps run in order: this activity is marked to finish, Ent01Activity is
                    // started, then the ad check runs with this activity as the host.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Ent01Activity.class));
                    mostrarAnuncioInt();
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Static, so it holds no reference to ActivityFrags; everything it shows comes from the passed
     * context and the static fields of Ent01Activity.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // ID EXCERCISES!

            TextView text01 = dialog.findViewById(R.id.text01);
            // Row nn always pairs textNN, gifNN and secsNN; a sixteenth exercise would need new
            // layout ids, new static fields and another block in each of the three groups.
            text01.setText(Ent01Activity.ejercicio01);

            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Ent01Activity.ejercicio02);

            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Ent01Activity.ejercicio03);

            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Ent01Activity.ejercicio04);

            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Ent01Activity.ejercicio05);

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Ent01Activity.ejercicio06);

            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Ent01Activity.ejercicio07);

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Ent01Activity.ejercicio08);

            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Ent01Activity.ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Ent01Activity.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Ent01Activity.ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Ent01Activity.ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Ent01Activity.ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Ent01Activity.ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Ent01Activity.ejercicio15);

            // Cargar la imagen GIF de "ejercicio1" en el GifImageView
            GifImageView gif01ImageView = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties the request's lifecycle to the given context, and load
            // takes whatever Ent01Activity.gif01 currently holds.
            Glide.with(context).load(Ent01Activity.gif01).into(gif01ImageView);

            GifImageView gif02ImageView = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent01Activity.gif02).into(gif02ImageView);

            GifImageView gif03ImageView = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent01Activity.gif03).into(gif03ImageView);

            GifImageView gif04ImageView = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent01Activity.gif04).into(gif04ImageView);

            GifImageView gif05ImageView = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent01Activity.gif05).into(gif05ImageView);

            GifImageView gif06ImageView = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent01Activity.gif06).into(gif06ImageView);

            GifImageView gif07ImageView = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent01Activity.gif07).into(gif07ImageView);

            GifImageView gif08ImageView = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent01Activity.gif08).into(gif08ImageView);

            GifImageView gif09ImageView = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent01Activity.gif09).into(gif09ImageView);

            GifImageView gif10ImageView = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent01Activity.gif10).into(gif10ImageView);

            GifImageView gif11ImageView = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent01Activity.gif11).into(gif11ImageView);

            GifImageView gif12ImageView = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent01Activity.gif12).into(gif12ImageView);

            GifImageView gif13ImageView = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent01Activity.gif13).into(gif13ImageView);

            GifImageView gif14ImageView = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent01Activity.gif14).into(gif14ImageView);

            GifImageView gif15ImageView = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent01Activity.gif15).into(gif15ImageView);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, so all fifteen exercises display one
            // shared duration.
            secs01.setText(Ent01Activity.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent01Activity.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent01Activity.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent01Activity.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent01Activity.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent01Activity.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent01Activity.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent01Activity.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent01Activity.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent01Activity.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent01Activity.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent01Activity.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent01Activity.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent01Activity.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent01Activity.timeSerie);

            // Showing the dialog only after all rows are filled means it never appears half
            // populated.
            dialog.show();

        }
    }

    // ----------------------------------------------------- INTERSTITIAL AD

    private InterstitialAd mInterstitialAd;

    /**
     * Called only from the exit button; it shows the interstitial, if one has loaded, to users
     * without any paid flag.
     */
    private void mostrarAnuncioInt() {
        // Any single true flag skips the ad; for example monthly false, biyearly false, yearly
        // true and pro false makes the condition false, so nothing is shown.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is null when loading failed or has not finished yet, and then the exit
            // simply proceeds without an ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }

        }
    }
}
