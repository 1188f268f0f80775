/*
 * Runs one workout session as a single-screen activity whose exercise and rest screens swap in and
 * out of R.id.content_main, starting with M1 on a fresh launch. onCreate sets the portrait layout
 * and background, wires the info and close buttons, and starts loading an interstitial ad into
 * mInterstitialAd. The info button opens DialogEnt, a summary of the routine built from static
 * fields of Hiit08Act. Both the close button and the system back button open DialogCerrarRutina.
 * Its exit button is the only path that leaves the session: it returns to Hiit08Act and then calls
 * mostrarAnuncioInt, which shows the preloaded ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the exercise fragments of this workout in R.id.content_main, starting with
 * M1, and preloads an interstitial ad that is shown when the user leaves the
 * routine.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the asynchronous load succeeds and is set back to null if loading fails, so
     * mostrarAnuncioInt must check it before calling show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE, and the file named here is where the subscription and
     * purchase flags are read from.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never written reads as false, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same preference file in the same way as getSubscribeItemValueFromPref and defaults
     * to false.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the FragmentManager restores the fragment that was showing, so loading M1
        // only on a fresh start keeps a restored session from jumping back to the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        image.setImageResource(Hiit08Act.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonCerrarClase = findViewById(R.id.buttonClose);
        buttonCerrarClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The initialization listener does nothing, and the ad load below is issued right away
        // without waiting for it to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs asynchronously, so the field is filled in at some later point, and an exit
        // before that point shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;

                    }

                    // Clearing the field here makes a failed load look exactly like an ad that has
                    // not arrived yet.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }

                });
    }

    /**
     * replace removes whatever fragment is in the container, and nothing is put on the back stack,
     * so the back button cannot step between exercises.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * The default behaviour is never invoked, so back never closes the activity directly and
     * always asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * The ad appears only when all four flags are false and an ad has loaded; for example, if the
     * monthly flag is true the first condition fails and nothing is shown.
     */
    private void mostrarAnuncioInt() {

        // Solo se muestra el anuncio a usuarios sin suscripción ni compra
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * This is an inner class rather than a static one because the exit button calls finish,
     * startActivity and mostrarAnuncioInt on the enclosing activity. Constructing it shows the
     * dialog, and no reference to it is kept.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable lets back or an outside tap dismiss the dialog, which has the same
            // effect as the close icon or Continuar.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // This edits the window's current attribute object directly; it comes before show so
            // the animation applies when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The layout must contain all three of these ids, or the listener calls below will
            // throw a NullPointerException.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The exit sequence dismisses the dialog, finishes this activity, opens Hiit08Act with
            // the application context, and only then tries the interstitial, passing this activity
            // to show.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Hiit08Act.class));
                    mostrarAnuncioInt();
                }
            });

            // Continuar only closes the dialog, so the current fragment and its timer state are
            // left untouched.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * This class is static because it needs only a Context. Any caller can open the routine
     * summary, which lists exercises 01 to 09 and 15, each with a name, an animated GIF and a
     * duration label.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog layout must define every text, gif and secs id used below, or the
            // matching findViewById returns null and the setText or into call throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip_hiit);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each name comes from the Hiit08Act field with the same number, so text03 shows
            // ejercicio03.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Hiit08Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Hiit08Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Hiit08Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Hiit08Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Hiit08Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Hiit08Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Hiit08Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Hiit08Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Hiit08Act.ejercicio09);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Hiit08Act.ejercicio15);

            // Glide loads each GIF asynchronously into its view using the dialog's context, so a
            // GIF can appear after the dialog is already showing.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Hiit08Act.gif01).into(gifImageView01);
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Hiit08Act.gif02).into(gifImageView02);
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Hiit08Act.gif03).into(gifImageView03);
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Hiit08Act.gif04).into(gifImageView04);
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Hiit08Act.gif05).into(gifImageView05);
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Hiit08Act.gif06).into(gifImageView06);
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Hiit08Act.gif07).into(gifImageView07);
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Hiit08Act.gif08).into(gifImageView08);
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Hiit08Act.gif09).into(gifImageView09);
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Hiit08Act.gif15).into(gifImageView15);

            // Every row shows the same Hiit08Act.timeSerie value; this dialog has no per-exercise
            // duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Hiit08Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Hiit08Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Hiit08Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Hiit08Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Hiit08Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Hiit08Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Hiit08Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Hiit08Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Hiit08Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Hiit08Act.timeSerie);

            // show comes last so the dialog first appears with all its text set and its image
            // loads already started.
            dialog.show();
        }
    }
}
