/*
 * Runs one workout routine screen: it locks the screen to portrait, puts the M1 fragment into the
 * content area, and sets the background from the routine's static data in WEnt07. An interstitial
 * ad starts loading as soon as the screen is created, and the result is kept in mInterstitialAd
 * for later. The info button opens DialogEnt, which lists the routine's fifteen exercises. Both
 * the close button and the back key open DialogCerrarRutina. That dialog's exit path goes back to
 * WEnt07 and shows the ad, but only to users with no subscription or purchase flag in preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07.*;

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
import android.widget.LinearLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Holds the loaded interstitial, or null before loading ends or after it fails;
     * mostrarAnuncioInt reads it and skips the ad while it is null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Both preference getters read the same private file, so subscription and purchase flags share
     * one key space.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }
    /**
     * Returns false for any id that was never written, so a user counts as unsubscribed until a
     * true value is stored under that id.
     */
    public boolean getSubscribeItemValueFromPref(String id) {
        return getPreferenceObject().getBoolean(id, false);
    }
    /**
     * Reads the same file with the same false default as the subscription getter; the two differ
     * only in the id the caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String id) {
        return getPreferenceObject().getBoolean(id, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment object is built on every creation but used only on a first start.
        M1 ExercisesFragment = new M1();
        // On recreation, for example after a configuration change, the fragment manager restores
        // the fragment it already had, so replacing it again here would throw away its restored
        // state.
        if (savedInstanceState == null) {
            loadFragment(ExercisesFragment);
        }

        ImageView fondo = findViewById(R.id.image);
        // imagenFondo comes from the static import of WEnt07, so this screen shows whatever
        // background that class currently holds.
        fondo.setImageResource(imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself, so the returned object is
                // not needed and is not kept.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrrar = findViewById(R.id.buttonClose);
        cerrrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The empty listener means nothing here waits for initialization to finish before the ad
        // load below is started.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading starts when the screen is created so that an ad may be ready by the time the
        // user leaves the routine; the unit id comes from string resources.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Stored only; the ad is shown later, and only through mostrarAnuncioInt.
                        mInterstitialAd = interstitialAd;

                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // Clearing the field makes a later exit skip the ad rather than use a
                        // failed result.
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * replace removes any fragment already in content_main before adding the new one, so the
     * container holds one fragment at a time.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The back key never closes the screen directly; it routes through the same confirmation
        // dialog as the close button.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Builds and shows its dialog entirely in the constructor. It is an inner class, not a static
     * one, so its buttons can call the activity's finish, startActivity and mostrarAnuncioInt.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Together with the next steps, this turns the plain Dialog into a full-width,
            // content-height panel pinned to the bottom, with a transparent background and the
            // DialogAnimation style for enter and exit.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The buttons are found on the dialog, not the activity, because they live in the
            // dialog_cerrar_rutina layout.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The top close icon only dismisses the dialog, exactly like Continuar, and
                    // leaves the routine running.
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish so that it is not left attached to a
                    // finishing activity.
                    dialog.dismiss();
                    finish();
                    // Opens WEnt07 from the application context; the current screen has already
                    // been asked to finish, so going back does not return here.
                    startActivity(new Intent(getApplicationContext(), WEnt07.class));

                    // Called last, after navigation has been requested, and it passes this
                    // finishing activity as the ad's host.
                    mostrarAnuncioInt();
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the user in the routine; nothing else changes.
                    dialog.dismiss();
                }
            });

            // The dialog is shown only after every listener is attached.
            dialog.show();
        }
    }

    /**
     * Decides whether the interstitial may be shown, from four preference flags plus whether an ad
     * has loaded.
     */
    private void mostrarAnuncioInt() {
        boolean isMonthlySubs =  getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isBiYearlySubs =  getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isYearlySubs =  getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isProVersionPurchased = getPurchaseItemValueFromPref(SubsActivity.proId);

        // Any single true flag suppresses the ad. For example, monthly false, bi-yearly false,
        // yearly true and pro false gives an OR of true, the negation is false, and no ad is
        // shown.
        if (!(isMonthlySubs || isBiYearlySubs || isYearlySubs || isProVersionPurchased)){
            // Also covers the cases where loading has not finished yet or failed, because both
            // leave the field null.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

    // Clase interna para mostrar información de los ejercicios en un Dialog
    public static class DialogEnt {
        /**
         * Being static, it needs only a Context and reads all of its content from WEnt07's static
         * fields. It uses the same bottom-panel window setup as the close dialog, fills fifteen
         * rows with names, animations and durations, and shows itself at the end.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The row count is fixed at fifteen: each textNN view gets the matching ejercicioNN
            // value, so the layout and WEnt07 must both provide all fifteen.
            TextView ejer01 = dialog.findViewById(R.id.text01);
            ejer01.setText(ejercicio01);
            TextView ejer02 = dialog.findViewById(R.id.text02);
            ejer02.setText(ejercicio02);
            TextView ejer03 = dialog.findViewById(R.id.text03);
            ejer03.setText(ejercicio03);
            TextView ejer04 = dialog.findViewById(R.id.text04);
            ejer04.setText(ejercicio04);
            TextView ejer05 = dialog.findViewById(R.id.text05);
            ejer05.setText(ejercicio05);
            TextView ejer06 = dialog.findViewById(R.id.text06);
            ejer06.setText(ejercicio06);
            TextView ejer07 = dialog.findViewById(R.id.text07);
            ejer07.setText(ejercicio07);
            TextView ejer08 = dialog.findViewById(R.id.text08);
            ejer08.setText(ejercicio08);
            TextView ejer09 = dialog.findViewById(R.id.text09);
            ejer09.setText(ejercicio09);
            TextView ejer10 = dialog.findViewById(R.id.text10);
            ejer10.setText(ejercicio10);
            TextView ejer11 = dialog.findViewById(R.id.text11);
            ejer11.setText(ejercicio11);
            TextView ejer12 = dialog.findViewById(R.id.text12);
            ejer12.setText(ejercicio12);
            TextView ejer13 = dialog.findViewById(R.id.text13);
            ejer13.setText(ejercicio13);
            TextView ejer14 = dialog.findViewById(R.id.text14);
            ejer14.setText(ejercicio14);
            TextView ejer15 = dialog.findViewById(R.id.text15);
            ejer15.setText(ejercicio15);
            // Each gifNN value is handed to Glide with this dialog's context, and Glide loads it
            // into the view with the same number.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(gif01).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(gifImageView15);
            // Every row shows the same timeSerie value, so all fifteen exercises display one
            // shared duration.
            TextView text1 = dialog.findViewById(R.id.secs01);
            text1.setText(timeSerie);
            TextView text2 = dialog.findViewById(R.id.secs02);
            text2.setText(timeSerie);
            TextView text3 = dialog.findViewById(R.id.secs03);
            text3.setText(timeSerie);
            TextView text4 = dialog.findViewById(R.id.secs04);
            text4.setText(timeSerie);
            TextView text5 = dialog.findViewById(R.id.secs05);
            text5.setText(timeSerie);
            TextView text6 = dialog.findViewById(R.id.secs06);
            text6.setText(timeSerie);
            TextView text7 = dialog.findViewById(R.id.secs07);
            text7.setText(timeSerie);
            TextView text8 = dialog.findViewById(R.id.secs08);
            text8.setText(timeSerie);
            TextView text9 = dialog.findViewById(R.id.secs09);
            text9.setText(timeSerie);
            TextView text10 = dialog.findViewById(R.id.secs10);
            text10.setText(timeSerie);
            TextView text11 = dialog.findViewById(R.id.secs11);
            text11.setText(timeSerie);
            TextView text12 = dialog.findViewById(R.id.secs12);
            text12.setText(timeSerie);
            TextView text13 = dialog.findViewById(R.id.secs13);
            text13.setText(timeSerie);
            TextView text14 = dialog.findViewById(R.id.secs14);
            text14.setText(timeSerie);
            TextView text15 = dialog.findViewById(R.id.secs15);
            text15.setText(timeSerie);
            // Shown only after all text and image loads have been started; the Glide loads may
            // finish after the dialog is already visible.
            dialog.show();
        }
    }

}
