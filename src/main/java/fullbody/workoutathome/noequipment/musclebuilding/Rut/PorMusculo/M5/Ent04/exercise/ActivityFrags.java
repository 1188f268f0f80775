package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise;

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
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one routine's exercise fragments in R.id.content_main, starting with M1, and owns the
 * shared close dialog and the interstitial shown on leaving.
 */
public class ActivityFrags extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags are read from this named file, not the default preferences
     * that the fragments use for sound settings.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    // Get data from shared preference
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences getPref = getPreferenceObject();
        return getPref.getBoolean(key, false);
    }

    // Get data from shared preference
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences getPref = getPreferenceObject();
        return getPref.getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(M5_4Activity.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear un diálogo personalizado con un diseño personalizado
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear un diálogo personalizado con un diseño personalizado
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        //Anuncios

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });


        // anuncios interstitial
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loaded once per activity instance; a shown ad is not reloaded here, so each run of the
        // routine offers at most one interstitial.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            // Clearing the reference makes mostrarAnuncioInt skip the ad instead of showing a
            // stale one.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;

            }


        });


    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back does not leave directly; it opens the same confirmation as the close button, so leaving
     * is possible only through "Salir".
     */
    @Override
    public void onBackPressed() {

        // Crear un diálogo personalizado con un diseño personalizado
        new DialogCerrarRutina(this);


    }

    /**
     * Inner, non-static class because "Salir" calls finish(), startActivity() and
     * mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            // Crear un diálogo personalizado con un diseño personalizado
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show, and together with
            // MATCH_PARENT width and BOTTOM gravity it makes the dialog a full-width bottom sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // Set before show(), so the entry and exit animation comes from
            // R.style.DialogAnimation.
            layoutParams.windowAnimations = R.style.DialogAnimation; // Establece la animación
            dialog.getWindow().setGravity(Gravity.BOTTOM); // Establece la posición en la parte inferior de la pantalla

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Order matters: finish() and startActivity() only queue their effects, so the ad
            // shown afterwards still has this activity as its host and appears over the routine
            // list that was just started.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acciones a realizar cuando se hace clic en el botón Salir
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), M5_4Activity.class));
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acciones a realizar cuando se hace clic en el botón Continuar
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }

    /**
     * Static overview of the routine: it lists all fifteen exercises with their names and GIFs,
     * all with the same set time, read from M5_4Activity statics, so the layout must hold ids
     * text01..15, gif01..15 and secs01..15.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // Crear un diálogo personalizado con un diseño personalizado
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.windowAnimations = R.style.DialogAnimation; // Establece la animación
            dialog.getWindow().setGravity(Gravity.BOTTOM); // Establece la posición en la parte inferior de la pantalla

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text1 = dialog.findViewById(R.id.text01);
            text1.setText(M5_4Activity.ejercicio01);

            TextView text2 = dialog.findViewById(R.id.text02);
            text2.setText(M5_4Activity.ejercicio02);

            TextView text3 = dialog.findViewById(R.id.text03);
            text3.setText(M5_4Activity.ejercicio03);

            TextView text4 = dialog.findViewById(R.id.text04);
            text4.setText(M5_4Activity.ejercicio04);

            TextView text5 = dialog.findViewById(R.id.text05);
            text5.setText(M5_4Activity.ejercicio05);

            TextView text6 = dialog.findViewById(R.id.text06);
            text6.setText(M5_4Activity.ejercicio06);

            TextView text7 = dialog.findViewById(R.id.text07);
            text7.setText(M5_4Activity.ejercicio07);

            TextView text8 = dialog.findViewById(R.id.text08);
            text8.setText(M5_4Activity.ejercicio08);

            TextView text9 = dialog.findViewById(R.id.text09);
            text9.setText(M5_4Activity.ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(M5_4Activity.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(M5_4Activity.ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(M5_4Activity.ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(M5_4Activity.ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(M5_4Activity.ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(M5_4Activity.ejercicio15);

            //------------------------ GIF'S --------------------------------

            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide is tied to the passed context, so requests stop when that activity is
            // destroyed.
            Glide.with(context)
                    .load(M5_4Activity.gif01)
                    .into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(M5_4Activity.gif02)
                    .into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(M5_4Activity.gif03)
                    .into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(M5_4Activity.gif04)
                    .into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(M5_4Activity.gif05)
                    .into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(M5_4Activity.gif06)
                    .into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(M5_4Activity.gif07)
                    .into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(M5_4Activity.gif08)
                    .into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(M5_4Activity.gif09)
                    .into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(M5_4Activity.gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(M5_4Activity.gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(M5_4Activity.gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(M5_4Activity.gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(M5_4Activity.gif14)
                    .into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(M5_4Activity.gif15)
                    .into(gifImageView15);

            //-------------- TIEMPOS -----------------
            TextView secs1 = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value; the routine has no per-exercise durations.
            secs1.setText(M5_4Activity.timeSerie);

            TextView secs2 = dialog.findViewById(R.id.secs02);
            secs2.setText(M5_4Activity.timeSerie);

            TextView secs3 = dialog.findViewById(R.id.secs03);
            secs3.setText(M5_4Activity.timeSerie);

            TextView secs4 = dialog.findViewById(R.id.secs04);
            secs4.setText(M5_4Activity.timeSerie);

            TextView secs5 = dialog.findViewById(R.id.secs05);
            secs5.setText(M5_4Activity.timeSerie);

            TextView secs6 = dialog.findViewById(R.id.secs06);
            secs6.setText(M5_4Activity.timeSerie);

            TextView secs7 = dialog.findViewById(R.id.secs07);
            secs7.setText(M5_4Activity.timeSerie);

            TextView secs8 = dialog.findViewById(R.id.secs08);
            secs8.setText(M5_4Activity.timeSerie);

            TextView secs9 = dialog.findViewById(R.id.secs09);
            secs9.setText(M5_4Activity.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M5_4Activity.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M5_4Activity.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M5_4Activity.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M5_4Activity.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M5_4Activity.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M5_4Activity.timeSerie);

            dialog.show();
        }
    }

    /**
     * Shows the interstitial only when none of the three subscription flags nor the pro purchase
     * flag is true in "MyPrf2023_1"; a missing key reads as false, so a fresh install counts as
     * not subscribed.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
        !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
        !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
        !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // The ad loads asynchronously in onCreate, so leaving before onAdLoaded, or after a
            // failed load, skips the ad rather than waiting for it.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }

        }
    }

}
