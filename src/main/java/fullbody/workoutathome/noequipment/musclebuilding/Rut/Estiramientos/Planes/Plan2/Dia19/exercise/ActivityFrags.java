/*
 * Runs one stretching session for the Dia19 day. The activity is locked to portrait and shows the
 * day's background image. It starts with ExerciseFragment and swaps exercise and break fragments
 * into R.id.content_main through loadFragment. Two bottom-sheet dialogs open from the toolbar
 * icons: DialogEnt lists the fifteen exercises with their GIFs and the shared series time, and
 * DialogCerrarRutina asks before leaving. An interstitial ad is requested in onCreate and kept in
 * mInterstitialAd. It is shown only when the user leaves through the exit dialog and none of the
 * subscription or purchase flags in the preference file is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the loaded interstitial. It is null until the load callback succeeds and is set back
     * to null after a failed load; mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the app-private preference file (mode 0 is MODE_PRIVATE), where subscription and
     * purchase flags are stored as booleans keyed by product id.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns whether the given subscription id is flagged as active. A missing key reads as
     * false, so a fresh install counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(itemId, false);
    }

    /**
     * Reads a one-time purchase flag from the same file with the same default of false, so
     * purchase ids and subscription ids share one key space.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Runs only on a first launch. When the activity is recreated, the FragmentManager
        // restores the previous fragment, and replacing it here would restart the exercise
        // countdown.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // Dia19.imagenFondo is a static drawable resource id.
        imageView.setImageResource(Dia19.imagenFondo);
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself in its constructor, so the instance is not
                // kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same confirmation as the back button, so both ways out go through one
                // dialog.
                new DialogCerrarRutina(ActivityFrags.this);
            }

        });
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and leaving
        // the session shows no ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaving the field null makes mostrarAnuncioInt skip the show.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment and commits without adding
     * to the back stack, so the back key never pops to an earlier exercise. Back is handled by
     * onBackPressed instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly. It opens the exit confirmation, and the
        // activity closes only from that dialog's Salir button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Shows the interstitial only when the user has none of the monthly, biyearly or yearly
     * subscriptions and no pro purchase, and only if an ad has finished loading; in any other case
     * it does nothing.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Inner (non-static) class because its exit button calls finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. The constructor builds, wires and shows the
     * dialog in one pass.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context entren) {
            //CLASS DIALOG CERRAR RUTINA
            final Dialog dialog = new Dialog(entren);
            // Must come before setContentView, because window features cannot be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, content height, anchored at the bottom with the DialogAnimation style,
            // which gives the dialog a bottom-sheet look.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina, or the listener setup below throws
            // NullPointerException.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar only dismiss the dialog and leave the running exercise
            // fragment untouched.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exit order: dismiss the dialog, finish this activity, reopen the Dia19 day
                    // screen, then try the interstitial with this activity as host.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia19.class);
                    startActivity(intent);
                    mostrarAnuncioInt();
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static because it needs only a Context. The activity passes itself, and that same context
     * scopes the Glide loads.
     */
    public static class DialogEnt {
        public DialogEnt(Context entren) {
            final Dialog dialogEntren = new Dialog(entren);
            dialogEntren.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogEntren.setCancelable(true);
            dialogEntren.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogEntren.setContentView(R.layout.dialog_clases_no_equip);
            dialogEntren.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialogEntren.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialogEntren.getWindow().setGravity(Gravity.BOTTOM);
            ImageView closeButton = dialogEntren.findViewById(R.id.buttonCerrar);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogEntren.dismiss();
                }
            });

            // Rows 01 to 15 map one-to-one onto Dia19.ejercicio01 to ejercicio15. The layout must
            // define text01 to text15, or setText throws.
            final TextView nombreEjercicio_01 = (TextView) dialogEntren.findViewById(R.id.text01);
            nombreEjercicio_01.setText(Dia19.ejercicio01);
            final TextView nombreEjercicio_02 = (TextView) dialogEntren.findViewById(R.id.text02);
            nombreEjercicio_02.setText(Dia19.ejercicio02);
            final TextView nombreEjercicio_03 = (TextView) dialogEntren.findViewById(R.id.text03);
            nombreEjercicio_03.setText(Dia19.ejercicio03);
            final TextView nombreEjercicio_04 = (TextView) dialogEntren.findViewById(R.id.text04);
            nombreEjercicio_04.setText(Dia19.ejercicio04);
            final TextView nombreEjercicio_05 = (TextView) dialogEntren.findViewById(R.id.text05);
            nombreEjercicio_05.setText(Dia19.ejercicio05);
            final TextView nombreEjercicio_06 = (TextView) dialogEntren.findViewById(R.id.text06);
            nombreEjercicio_06.setText(Dia19.ejercicio06);
            final TextView nombreEjercicio_07 = (TextView) dialogEntren.findViewById(R.id.text07);
            nombreEjercicio_07.setText(Dia19.ejercicio07);
            final TextView nombreEjercicio_08 = (TextView) dialogEntren.findViewById(R.id.text08);
            nombreEjercicio_08.setText(Dia19.ejercicio08);
            final TextView nombreEjercicio_09 = (TextView) dialogEntren.findViewById(R.id.text09);
            nombreEjercicio_09.setText(Dia19.ejercicio09);
            final TextView nombreEjercicio_10 = (TextView) dialogEntren.findViewById(R.id.text10);
            nombreEjercicio_10.setText(Dia19.ejercicio10);
            final TextView nombreEjercicio_11 = (TextView) dialogEntren.findViewById(R.id.text11);
            nombreEjercicio_11.setText(Dia19.ejercicio11);
            final TextView nombreEjercicio_12 = (TextView) dialogEntren.findViewById(R.id.text12);
            nombreEjercicio_12.setText(Dia19.ejercicio12);
            final TextView nombreEjercicio_13 = (TextView) dialogEntren.findViewById(R.id.text13);
            nombreEjercicio_13.setText(Dia19.ejercicio13);
            final TextView nombreEjercicio_14 = (TextView) dialogEntren.findViewById(R.id.text14);
            nombreEjercicio_14.setText(Dia19.ejercicio14);
            final TextView nombreEjercicio_15 = (TextView) dialogEntren.findViewById(R.id.text15);
            nombreEjercicio_15.setText(Dia19.ejercicio15);

            // Glide loads each GIF asynchronously from the matching Dia19 gif field into its slot,
            // so the dialog can appear before the images finish.
            GifImageView imagenEjercicio01 = (GifImageView) dialogEntren.findViewById(R.id.gif01);
            Glide.with(entren).load(Dia19.gif01).into(imagenEjercicio01);

            GifImageView imagenEjercicio02 = (GifImageView) dialogEntren.findViewById(R.id.gif02);
            Glide.with(entren).load(Dia19.gif02).into(imagenEjercicio02);

            GifImageView imagenEjercicio03 = (GifImageView) dialogEntren.findViewById(R.id.gif03);
            Glide.with(entren).load(Dia19.gif03).into(imagenEjercicio03);

            GifImageView imagenEjercicio04 = (GifImageView) dialogEntren.findViewById(R.id.gif04);
            Glide.with(entren).load(Dia19.gif04).into(imagenEjercicio04);

            GifImageView imagenEjercicio05 = (GifImageView) dialogEntren.findViewById(R.id.gif05);
            Glide.with(entren).load(Dia19.gif05).into(imagenEjercicio05);

            GifImageView imagenEjercicio06 = (GifImageView) dialogEntren.findViewById(R.id.gif06);
            Glide.with(entren).load(Dia19.gif06).into(imagenEjercicio06);

            GifImageView imagenEjercicio07 = (GifImageView) dialogEntren.findViewById(R.id.gif07);
            Glide.with(entren).load(Dia19.gif07).into(imagenEjercicio07);

            GifImageView imagenEjercicio08 = (GifImageView) dialogEntren.findViewById(R.id.gif08);
            Glide.with(entren).load(Dia19.gif08).into(imagenEjercicio08);

            GifImageView imagenEjercicio09 = (GifImageView) dialogEntren.findViewById(R.id.gif09);
            Glide.with(entren).load(Dia19.gif09).into(imagenEjercicio09);

            GifImageView imagenEjercicio10 = (GifImageView) dialogEntren.findViewById(R.id.gif10);
            Glide.with(entren).load(Dia19.gif10).into(imagenEjercicio10);

            GifImageView imagenEjercicio11 = (GifImageView) dialogEntren.findViewById(R.id.gif11);
            Glide.with(entren).load(Dia19.gif11).into(imagenEjercicio11);

            GifImageView imagenEjercicio12 = (GifImageView) dialogEntren.findViewById(R.id.gif12);
            Glide.with(entren).load(Dia19.gif12).into(imagenEjercicio12);

            GifImageView imagenEjercicio13 = (GifImageView) dialogEntren.findViewById(R.id.gif13);
            Glide.with(entren).load(Dia19.gif13).into(imagenEjercicio13);

            GifImageView imagenEjercicio14 = (GifImageView) dialogEntren.findViewById(R.id.gif14);
            Glide.with(entren).load(Dia19.gif14).into(imagenEjercicio14);

            GifImageView imagenEjercicio15 = (GifImageView) dialogEntren.findViewById(R.id.gif15);
            Glide.with(entren).load(Dia19.gif15).into(imagenEjercicio15);

            // Every row gets the same Dia19.timeSerie, the single per-exercise length in seconds
            // that ExerciseFragment also parses for its countdown.
            final TextView tiempoEjercicio_01 = (TextView) dialogEntren.findViewById(R.id.secs01);
            tiempoEjercicio_01.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_02 = (TextView) dialogEntren.findViewById(R.id.secs02);
            tiempoEjercicio_02.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_03 = (TextView) dialogEntren.findViewById(R.id.secs03);
            tiempoEjercicio_03.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_04 = (TextView) dialogEntren.findViewById(R.id.secs04);
            tiempoEjercicio_04.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_05 = (TextView) dialogEntren.findViewById(R.id.secs05);
            tiempoEjercicio_05.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_06 = (TextView) dialogEntren.findViewById(R.id.secs06);
            tiempoEjercicio_06.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_07 = (TextView) dialogEntren.findViewById(R.id.secs07);
            tiempoEjercicio_07.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_08 = (TextView) dialogEntren.findViewById(R.id.secs08);
            tiempoEjercicio_08.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_09 = (TextView) dialogEntren.findViewById(R.id.secs09);
            tiempoEjercicio_09.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_10 = (TextView) dialogEntren.findViewById(R.id.secs10);
            tiempoEjercicio_10.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_11 = (TextView) dialogEntren.findViewById(R.id.secs11);
            tiempoEjercicio_11.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_12 = (TextView) dialogEntren.findViewById(R.id.secs12);
            tiempoEjercicio_12.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_13 = (TextView) dialogEntren.findViewById(R.id.secs13);
            tiempoEjercicio_13.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_14 = (TextView) dialogEntren.findViewById(R.id.secs14);
            tiempoEjercicio_14.setText(Dia19.timeSerie);
            final TextView tiempoEjercicio_15 = (TextView) dialogEntren.findViewById(R.id.secs15);
            tiempoEjercicio_15.setText(Dia19.timeSerie);

            // Shown only after every row is filled, so the sheet opens complete except for GIFs
            // still loading.
            dialogEntren.show();
        }
    }
}
