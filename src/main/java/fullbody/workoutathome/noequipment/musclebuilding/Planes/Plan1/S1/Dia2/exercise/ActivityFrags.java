/*
 * Hosts one day's workout screen. It locks portrait, shows a background image taken from
 * Dia02ActTime, places ExerciseFragment into the content_main container, and preloads an
 * interstitial ad. Two bottom dialogs hang off it: DialogEnt lists the day's fifteen exercises
 * with their GIFs and series time, and DialogCerrarRutina asks whether to leave the routine. Both
 * the close icon and the back key open that leave dialog. Its exit path finishes this activity,
 * opens Dia02ActTime and then calls mostrarAnuncioInt, which shows the preloaded ad only when none
 * of the subscription or purchase flags in preferences is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the preloaded interstitial. It stays null until onAdLoaded runs and goes back to null
     * when loading fails, so mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the preferences file that stores the subscription and purchase flags; mode 0 is
     * Context.MODE_PRIVATE.
     */
    private android.content.SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads one subscription flag by its id. An id that was never stored reads as false, so a user
     * with no saved state counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    /**
     * Same lookup as the subscription getter, on the same file and with the same false default,
     * used here for the purchase id.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Carga el fragmento de ExerciseFragment
        if (savedInstanceState == null) {
            // Runs only on a fresh start. After recreation the fragment manager restores the
            // existing fragment, and replacing it here would start a new ExerciseFragment with its
            // countdown from the beginning.
            loadFragment(new ExerciseFragment());
        }

        ImageView imageView = findViewById(R.id.image);
        // The background is a drawable resource id read from a static field on Dia02ActTime, so
        // that field must hold a valid drawable id when this activity is created.
        imageView.setImageResource(Dia02ActTime.imagenFondo);

        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so the returned
                // object is not needed afterwards.
                ActivityFrags.DialogEnt dialog = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same leave prompt as the back key, so both ways out ask before
                // leaving.
                ActivityFrags.DialogCerrarRutina dialog1 = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The initialisation result is ignored, and the load below is issued right after without
        // waiting for this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the ad in the background when the screen starts, so it can be ready by the time
        // the user leaves; the unit id comes from string resources.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one. ExerciseFragment has its
     * own copy of this for moving to the next step.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; the user has to
        // choose Salir in the dialog.
        ActivityFrags.DialogCerrarRutina dialog = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only to users with no subscription or purchase: if any of the four
     * flags is true, the empty branch is taken. For example, monthly false, biyearly false and
     * yearly true skips the ad, while all four false shows it, provided the load succeeded.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref (SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref (SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref (SubsActivity.proId)) {
        } else {
            if (mInterstitialAd != null) {mInterstitialAd.show(this);}
        }
    }

//   CUSTOM DIALOG  CERRAR RUTINA
    private class DialogCerrarRutina {
        /**
         * This is an inner class because its buttons call finish, startActivity and
         * mostrarAnuncioInt on the enclosing activity. The constructor builds, wires and shows a
         * title-less dialog, pinned to the bottom at full width.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Removes the default window background so that only the dialog_cerrar_rutina layout
            // draws.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Sets full width and content height; the lines that follow add the DialogAnimation
            // style and bottom gravity.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before finish so its window is gone before the
                    // activity tears down. The next screen is started and the ad is shown
                    // afterwards, which works because finish only schedules the teardown.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia02ActTime.class));
                    // Runs last, so the ad decision is made after the move to Dia02ActTime is
                    // already under way.
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continuar and the close icon only dismiss the dialog, and the exercise
                    // underneath keeps its state.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

//   CUSTOM DIALOG EJERCICIOS
    public static class DialogEnt {
        /**
         * A static nested class: it needs only a Context and reads everything else from static
         * fields on Dia02ActTime. Each of the fifteen rows takes its title from ejercicioNN, its
         * animation from gifNN and the shared timeSerie value as its time.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // None of these lookups is null-checked, so dialog_clases_no_equip must contain all
            // fifteen text, gif and secs ids.
            TextView title01 = (TextView) dialog.findViewById(R.id.text01);
            title01.setText(Dia02ActTime.ejercicio01);
            TextView title02 = (TextView) dialog.findViewById(R.id.text02);
            title02.setText(Dia02ActTime.ejercicio02);
            TextView title03 = (TextView) dialog.findViewById(R.id.text03);
            title03.setText(Dia02ActTime.ejercicio03);
            TextView title04 = (TextView) dialog.findViewById(R.id.text04);
            title04.setText(Dia02ActTime.ejercicio04);
            TextView title05 = (TextView) dialog.findViewById(R.id.text05);
            title05.setText(Dia02ActTime.ejercicio05);
            TextView title06 = (TextView) dialog.findViewById(R.id.text06);
            title06.setText(Dia02ActTime.ejercicio06);
            TextView title07 = (TextView) dialog.findViewById(R.id.text07);
            title07.setText(Dia02ActTime.ejercicio07);
            TextView title08 = (TextView) dialog.findViewById(R.id.text08);
            title08.setText(Dia02ActTime.ejercicio08);
            TextView title09 = (TextView) dialog.findViewById(R.id.text09);
            title09.setText(Dia02ActTime.ejercicio09);
            TextView title10 = (TextView) dialog.findViewById(R.id.text10);
            title10.setText(Dia02ActTime.ejercicio10);
            TextView title11 = (TextView) dialog.findViewById(R.id.text11);
            title11.setText(Dia02ActTime.ejercicio11);
            TextView title12 = (TextView) dialog.findViewById(R.id.text12);
            title12.setText(Dia02ActTime.ejercicio12);
            TextView title13 = (TextView) dialog.findViewById(R.id.text13);
            title13.setText(Dia02ActTime.ejercicio13);
            TextView title14 = (TextView) dialog.findViewById(R.id.text14);
            title14.setText(Dia02ActTime.ejercicio14);
            TextView title15 = (TextView) dialog.findViewById(R.id.text15);
            title15.setText(Dia02ActTime.ejercicio15);

            GifImageView imageGif1 = dialog.findViewById(R.id.gif01);
            // Glide is bound to the context passed in, so these loads follow that context's
            // lifecycle.
            Glide.with(context).load(Dia02ActTime.gif01).into(imageGif1);
            GifImageView imageGif2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia02ActTime.gif02).into(imageGif2);
            GifImageView imageGif3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia02ActTime.gif03).into(imageGif3);
            GifImageView imageGif4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia02ActTime.gif04).into(imageGif4);
            GifImageView imageGif5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia02ActTime.gif05).into(imageGif5);
            GifImageView imageGif6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia02ActTime.gif06).into(imageGif6);
            GifImageView imageGif7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia02ActTime.gif07).into(imageGif7);
            GifImageView imageGif8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia02ActTime.gif08).into(imageGif8);
            GifImageView imageGif9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia02ActTime.gif09).into(imageGif9);
            GifImageView imageGif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia02ActTime.gif10).into(imageGif10);
            GifImageView imageGif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia02ActTime.gif11).into(imageGif11);
            GifImageView imageGif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia02ActTime.gif12).into(imageGif12);
            GifImageView imageGif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia02ActTime.gif13).into(imageGif13);
            GifImageView imageGif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia02ActTime.gif14).into(imageGif14);
            GifImageView imageGif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia02ActTime.gif15).into(imageGif15);

            TextView text01 = (TextView) dialog.findViewById(R.id.secs01);
            // All fifteen rows show the same per-series time string; no per-exercise time is read.
            text01.setText(Dia02ActTime.timeSerie);
            TextView text02 = (TextView) dialog.findViewById(R.id.secs02);
            text02.setText(Dia02ActTime.timeSerie);
            TextView text03 = (TextView) dialog.findViewById(R.id.secs03);
            text03.setText(Dia02ActTime.timeSerie);
            TextView text04 = (TextView) dialog.findViewById(R.id.secs04);
            text04.setText(Dia02ActTime.timeSerie);
            TextView text05 = (TextView) dialog.findViewById(R.id.secs05);
            text05.setText(Dia02ActTime.timeSerie);
            TextView text06 = (TextView) dialog.findViewById(R.id.secs06);
            text06.setText(Dia02ActTime.timeSerie);
            TextView text07 = (TextView) dialog.findViewById(R.id.secs07);
            text07.setText(Dia02ActTime.timeSerie);
            TextView text08 = (TextView) dialog.findViewById(R.id.secs08);
            text08.setText(Dia02ActTime.timeSerie);
            TextView text09 = (TextView) dialog.findViewById(R.id.secs09);
            text09.setText(Dia02ActTime.timeSerie);
            TextView text110 = (TextView) dialog.findViewById(R.id.secs10);
            text110.setText(Dia02ActTime.timeSerie);
            TextView text11 = (TextView) dialog.findViewById(R.id.secs11);
            text11.setText(Dia02ActTime.timeSerie);
            TextView text12 = (TextView) dialog.findViewById(R.id.secs12);
            text12.setText(Dia02ActTime.timeSerie);
            TextView text13 = (TextView) dialog.findViewById(R.id.secs13);
            text13.setText(Dia02ActTime.timeSerie);
            TextView text14 = (TextView) dialog.findViewById(R.id.secs14);
            text14.setText(Dia02ActTime.timeSerie);
            TextView text15 = (TextView) dialog.findViewById(R.id.secs15);
            text15.setText(Dia02ActTime.timeSerie);
            // Shown only after every view is filled, so the dialog appears complete.
            dialog.show();
        }
    }
}
