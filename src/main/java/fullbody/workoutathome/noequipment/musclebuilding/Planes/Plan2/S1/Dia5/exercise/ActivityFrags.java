/*
 * Runs one workout session screen: it locks the screen to portrait, shows the session's first
 * fragment inside a container, and fills the background, exercise names, GIFs and timing text from
 * static fields of Dia05ActTime. Two bottom dialogs hang off the screen: DialogEnt lists fifteen
 * exercises, and DialogCerrarRutina confirms leaving. Both the close icon and the Back key open
 * the exit dialog. An interstitial ad is requested during onCreate and kept in mInterstitialAd; it
 * appears only when the user leaves through the exit dialog and the shared preferences hold no
 * subscription or pro purchase flag. Other fragments are swapped in through the public
 * loadFragment method.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts the session's fragments in R.id.content_main and owns the ad and the exit flow; within
 * this class, finish is called only from the exit dialog's leave button.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Opens the preferences file MyPrf2023_1 in mode 0, the private mode, on every call. Both flag
     * getters read from this file, so purchase state must be written under the same file name to
     * take effect here.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns the stored boolean for the given key, or false when the key was never written, so a
     * fresh install counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeItem) {
        return getPreferenceObject().getBoolean(subscribeItem, false);
    }
    /**
     * Does the same lookup as the subscription getter, in the same file and with the same false
     * default; only the key passed in differs, for example SubsActivity.proId.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseItem) {
        return getPreferenceObject().getBoolean(purchaseItem, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fixes the activity to portrait, so the layout below is only ever shown in that
        // orientation.
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Cancelar auto giro
        setContentView(R.layout.activity_clase_ejercicio);

        // Initial fragment
        Fragment fragment;
        fragment = new M1();
        // The fragment manager restores its own fragments after a recreation, so the first
        // fragment is added only on a fresh start; replacing it again would throw the user back to
        // the first fragment.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        /// Image del fondo
        ImageView infoFondo = findViewById(R.id.image);
        // The background resource comes from a static field of Dia05ActTime, so it shows whatever
        // value that class holds when this screen is created.
        infoFondo.setImageResource(Dia05ActTime.imagenFondo);

        /// Dialog Info class
        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        // Each tap builds a new DialogEnt, whose constructor shows the dialog itself; no reference
        // to it is kept.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        /// Dialog cerrar class
        ImageView cerrarButton = findViewById(R.id.buttonClose);
            // The close icon leads to the same exit confirmation as the Back key instead of
            // leaving at once.
            cerrarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogCerrarRutina(ActivityFrags.this);
                }
            });

        // Inicializar AdMob
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialization callback is empty, and the ad load below is issued right away
            // without waiting for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Crear una solicitud de anuncio
        AdRequest adRequest = new AdRequest.Builder().build();

        // Cargar el anuncio
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The loaded ad is cached for mostrarAnuncioInt; until this callback runs the
                // field stays null, so leaving early shows no ad.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves the field null, and no other load is requested in this
                // class, so no interstitial appears for the rest of this activity instance.
                mInterstitialAd = null;
            }
        });

    }

    // For fragments
    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main with the given fragment and adds nothing to
        // the back stack, so Back cannot step to an earlier fragment through the manager.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit runs asynchronously, and calling it after the activity has saved its state
        // throws, so callers must use this only while the activity is active.
        transaction.commit();
    }

    /**
     * super is not called, so Back never closes the screen by itself; it only opens the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    // Dialog Salir de la rutina
    private class DialogCerrarRutina {
        /**
         * Inner, non-static class because the leave button needs the activity's finish,
         * startActivity and mostrarAnuncioInt. The constructor builds, wires and shows the dialog
         * in one go, so creating the object is the whole action.
         */
        private DialogCerrarRutina(Context context) {
            Dialog cerrarDialog = new Dialog(context);
            // The title feature has to be requested before setContentView, otherwise Android
            // throws when the content is added.
            cerrarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means the Back key dismisses the dialog, with the same result as the
            // cross and continue buttons.
            cerrarDialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The window is then
            // stretched to full width, given the DialogAnimation style and pinned to the bottom.
            cerrarDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            cerrarDialog.setContentView(R.layout.dialog_cerrar_rutina);
            cerrarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cerrarDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            cerrarDialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina, or setting the listeners below fails
            // on a null view.
            ImageView cerrar = cerrarDialog.findViewById(R.id.buttonCerrar);
            Button salir = cerrarDialog.findViewById(R.id.buttonSalir);
            Button continuar = cerrarDialog.findViewById(R.id.buttonContinuar);

                cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cerrarDialog.dismiss();
                    }
                });

            // The leave button dismisses first, so the dialog window is not left attached to a
            // finishing activity, and then returns to Dia05ActTime.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cerrarDialog.dismiss();
                    // finish only schedules the teardown, so the following lines still run within
                    // this click.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia05ActTime.class);
                    startActivity(intent);
                    // The ad is requested last, after the next screen has been started;
                    // mostrarAnuncioInt decides whether it appears at all.
                    mostrarAnuncioInt();
                }
            });

                // Continue does the same as the cross: it only dismisses the dialog, and the
                // session stays where it was.
                continuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cerrarDialog.dismiss();
                    }
                });

            cerrarDialog.show();
        }
    }

    // Dialog con clases info
    public static class DialogEnt {

        /**
         * Static nested class that needs only a Context, so it can be built without an
         * ActivityFrags instance; like the exit dialog, it shows itself on construction. Its
         * window setup repeats the exit dialog's: no title, transparent background, full width and
         * bottom gravity.
         */
        public DialogEnt(Context context) {

            final Dialog ejercicioDialog = new Dialog(context);
            ejercicioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ejercicioDialog.setCancelable(true);
            ejercicioDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ejercicioDialog.setContentView(R.layout.dialog_clases_no_equip);
            ejercicioDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ejercicioDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            ejercicioDialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView cerrar = ejercicioDialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ejercicioDialog.dismiss();
                }
            });

            // Rows 01 to 15 map one to one to Dia05ActTime.ejercicio01 through ejercicio15. The
            // layout must hold all fifteen text ids, and every row is filled from those fields
            // whatever they contain.
            TextView nombreEJ01 = ejercicioDialog.findViewById(R.id.text01);
                nombreEJ01.setText(Dia05ActTime.ejercicio01);

            TextView nombreEJ02 = ejercicioDialog.findViewById(R.id.text02);
                nombreEJ02.setText(Dia05ActTime.ejercicio02);

            TextView nombreEJ03 = ejercicioDialog.findViewById(R.id.text03);
                nombreEJ03.setText(Dia05ActTime.ejercicio03);

            TextView nombreEJ04 = ejercicioDialog.findViewById(R.id.text04);
                nombreEJ04.setText(Dia05ActTime.ejercicio04);

            TextView nombreEJ05 = ejercicioDialog.findViewById(R.id.text05);
                nombreEJ05.setText(Dia05ActTime.ejercicio05);

            TextView nombreEJ06 = ejercicioDialog.findViewById(R.id.text06);
                nombreEJ06.setText(Dia05ActTime.ejercicio06);

            TextView nombreEJ07 = ejercicioDialog.findViewById(R.id.text07);
                nombreEJ07.setText(Dia05ActTime.ejercicio07);

            TextView nombreEJ08 = ejercicioDialog.findViewById(R.id.text08);
                nombreEJ08.setText(Dia05ActTime.ejercicio08);

            TextView nombreEJ09 = ejercicioDialog.findViewById(R.id.text09);
                nombreEJ09.setText(Dia05ActTime.ejercicio09);

            TextView nombreEJ10 = ejercicioDialog.findViewById(R.id.text10);
                nombreEJ10.setText(Dia05ActTime.ejercicio10);

            TextView nombreEJ11 = ejercicioDialog.findViewById(R.id.text11);
                nombreEJ11.setText(Dia05ActTime.ejercicio11);

            TextView nombreEJ12 = ejercicioDialog.findViewById(R.id.text12);
                nombreEJ12.setText(Dia05ActTime.ejercicio12);

            TextView nombreEJ13 = ejercicioDialog.findViewById(R.id.text13);
                nombreEJ13.setText(Dia05ActTime.ejercicio13);

            TextView nombreEJ14 = ejercicioDialog.findViewById(R.id.text14);
                nombreEJ14.setText(Dia05ActTime.ejercicio14);

            TextView nombreEJ15 = ejercicioDialog.findViewById(R.id.text15);
                nombreEJ15.setText(Dia05ActTime.ejercicio15);

            // Glide loads each model from Dia05ActTime.gif01 through gif15 into the matching view
            // asynchronously, bound to the given context.
            GifImageView imagInfo01 = ejercicioDialog.findViewById(R.id.gif01);
                Glide.with(context).load(Dia05ActTime.gif01).into(imagInfo01);

            GifImageView imagInfo02 = ejercicioDialog.findViewById(R.id.gif02);
                Glide.with(context).load(Dia05ActTime.gif02).into(imagInfo02);

            GifImageView imagInfo03 = ejercicioDialog.findViewById(R.id.gif03);
                Glide.with(context).load(Dia05ActTime.gif03).into(imagInfo03);

            GifImageView imagInfo04 = ejercicioDialog.findViewById(R.id.gif04);
                Glide.with(context).load(Dia05ActTime.gif04).into(imagInfo04);

            GifImageView imagInfo05 = ejercicioDialog.findViewById(R.id.gif05);
                Glide.with(context).load(Dia05ActTime.gif05).into(imagInfo05);

            GifImageView imagInfo06 = ejercicioDialog.findViewById(R.id.gif06);
                Glide.with(context).load(Dia05ActTime.gif06).into(imagInfo06);

            GifImageView imagInfo07 = ejercicioDialog.findViewById(R.id.gif07);
                Glide.with(context).load(Dia05ActTime.gif07).into(imagInfo07);

            GifImageView imagInfo08 = ejercicioDialog.findViewById(R.id.gif08);
                Glide.with(context).load(Dia05ActTime.gif08).into(imagInfo08);

            GifImageView imagInfo09 = ejercicioDialog.findViewById(R.id.gif09);
                Glide.with(context).load(Dia05ActTime.gif09).into(imagInfo09);

            GifImageView imagInfo10 = ejercicioDialog.findViewById(R.id.gif10);
                Glide.with(context).load(Dia05ActTime.gif10).into(imagInfo10);

            GifImageView imagInfo11 = ejercicioDialog.findViewById(R.id.gif11);
                Glide.with(context).load(Dia05ActTime.gif11).into(imagInfo11);

            GifImageView imagInfo12 = ejercicioDialog.findViewById(R.id.gif12);
                Glide.with(context).load(Dia05ActTime.gif12).into(imagInfo12);

            GifImageView imagInfo13 = ejercicioDialog.findViewById(R.id.gif13);
                Glide.with(context).load(Dia05ActTime.gif13).into(imagInfo13);

            GifImageView imagInfo14 = ejercicioDialog.findViewById(R.id.gif14);
                Glide.with(context).load(Dia05ActTime.gif14).into(imagInfo14);

            GifImageView imagInfo15 = ejercicioDialog.findViewById(R.id.gif15);
                Glide.with(context).load(Dia05ActTime.gif15).into(imagInfo15);

            // Every row receives the same Dia05ActTime.timeSerie text, so all fifteen exercises
            // display one shared duration.
            TextView repeticiones01 = ejercicioDialog.findViewById(R.id.secs01);
                repeticiones01.setText(Dia05ActTime.timeSerie);

            TextView repeticiones02 = ejercicioDialog.findViewById(R.id.secs02);
                repeticiones02.setText(Dia05ActTime.timeSerie);

            TextView repeticiones03 = ejercicioDialog.findViewById(R.id.secs03);
                repeticiones03.setText(Dia05ActTime.timeSerie);

            TextView repeticiones04 = ejercicioDialog.findViewById(R.id.secs04);
                repeticiones04.setText(Dia05ActTime.timeSerie);

            TextView repeticiones05 = ejercicioDialog.findViewById(R.id.secs05);
                repeticiones05.setText(Dia05ActTime.timeSerie);

            TextView repeticiones06 = ejercicioDialog.findViewById(R.id.secs06);
                repeticiones06.setText(Dia05ActTime.timeSerie);

            TextView repeticiones07 = ejercicioDialog.findViewById(R.id.secs07);
                repeticiones07.setText(Dia05ActTime.timeSerie);

            TextView repeticiones08 = ejercicioDialog.findViewById(R.id.secs08);
                repeticiones08.setText(Dia05ActTime.timeSerie);

            TextView repeticiones09 = ejercicioDialog.findViewById(R.id.secs09);
                repeticiones09.setText(Dia05ActTime.timeSerie);

            TextView repeticiones10 = ejercicioDialog.findViewById(R.id.secs10);
                repeticiones10.setText(Dia05ActTime.timeSerie);

            TextView repeticiones11 = ejercicioDialog.findViewById(R.id.secs11);
                repeticiones11.setText(Dia05ActTime.timeSerie);

            TextView repeticiones12 = ejercicioDialog.findViewById(R.id.secs12);
                repeticiones12.setText(Dia05ActTime.timeSerie);

            TextView repeticiones13 = ejercicioDialog.findViewById(R.id.secs13);
                repeticiones13.setText(Dia05ActTime.timeSerie);

            TextView repeticiones14 = ejercicioDialog.findViewById(R.id.secs14);
                repeticiones14.setText(Dia05ActTime.timeSerie);

            TextView repeticiones15 = ejercicioDialog.findViewById(R.id.secs15);
                repeticiones15.setText(Dia05ActTime.timeSerie);

            // The dialog is shown after every view is filled, though the GIFs may still arrive
            // later as Glide finishes loading.
            ejercicioDialog.show();
        }
    }

    //Codigo ads
    private InterstitialAd mInterstitialAd;

    /**
     * Shows the cached interstitial only when none of the monthly, biyearly and yearly
     * subscription flags nor the pro purchase flag is true. For example, with only proId stored as
     * true, the whole condition is false and nothing shows.
     */
    private void mostrarAnuncioInt(){
        //No mostrar anuncios a los subscriptos
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Mostrar anuncio
            if (mInterstitialAd != null) {
                // Skipped when the ad never loaded or failed. The same cached ad object is used,
                // and no new one is loaded after it is shown.
                mInterstitialAd.show(ActivityFrags.this);
            }}
    }
}
