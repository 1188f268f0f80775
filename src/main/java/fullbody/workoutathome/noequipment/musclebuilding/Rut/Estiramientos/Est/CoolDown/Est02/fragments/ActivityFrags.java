/*
 * Hosts a cool-down stretching routine screen: it locks portrait, shows a background image from
 * CoolEnt02, puts ExerciseFragment into the content_main container on first creation, and preloads
 * an interstitial ad. The info button opens DialogEnt, a bottom sheet listing fifteen exercises
 * with their names, GIFs and one shared duration, all read from static fields of CoolEnt02. The
 * close button and the back key both open DialogCerrarRutina. Only that dialog's exit button
 * finishes this activity, starts CoolEnt02 and then calls mostrarAnuncioInt. That method shows the
 * ad held in mInterstitialAd only when an ad has loaded and none of the subscription or purchase
 * flags in the MyPrf2023_1 preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Set asynchronously by the load callback in onCreate. It is null until an ad arrives and
     * after a failed load, so its one reader, mostrarAnuncioInt, checks for null before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is MODE_PRIVATE. Both lookup methods below read this same file, so a key is found
     * whichever of them is used.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never stored, so a user with no saved state counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Reads the same file with the same false default as getSubscribeItemValueFromPref; the two
     * methods differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait for the whole routine.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must supply content_main, image, buttonInfoClases and buttonClose. If any id
        // is missing, findViewById returns null and the next call on that view throws.
        setContentView(R.layout.activity_clase_ejercicio);
        // Carga el ExerciseFragment al iniciar la actividad
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment already in content_main.
            // Adding a fresh one only on first launch keeps a new ExerciseFragment from replacing
            // it and restarting from the first exercise.
            loadFragment(new ExerciseFragment());
        }
        // Mostrar imagen de fondo
        ImageView imageView = findViewById(R.id.image);
        // CoolEnt02.imagenFondo is used as a drawable resource id.
        imageView.setImageResource(CoolEnt02.imagenFondo);

        // Mostrar la lista de ejercicios
        ImageView btnInfo = findViewById(R.id.buttonInfoClases);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog by itself, so the returned object is
                // not kept.
                ActivityFrags.DialogEnt dialogEnt = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        // Mostrar anuncio al salir
        ImageView btnClose = findViewById(R.id.buttonClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as the back key, so both ways of leaving ask for confirmation first.
                ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(
                        ActivityFrags.this);
            }
        });

        //anuncios
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Ad SDK initialization is started just above with an empty completion callback; the load
        // below does not wait for it.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. If the user leaves before onAdLoaded runs, mInterstitialAd is
        // still null and no ad is shown.
        InterstitialAd.load(this,getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Leaves the field null so mostrarAnuncioInt skips showing.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Replaces whatever fragment is in content_main without adding to the back stack; the commit
     * is applied asynchronously by the fragment manager. ExerciseFragment swaps itself out through
     * the same container id.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen directly. It only
        // opens the exit confirmation.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(
                this);
    }

    /**
     * Inner (non-static) class, so its click handlers can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. All of its work happens in the constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            // Especificar el diseño del diálogo
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so Back dismisses the dialog just as the close and continue buttons do,
            // leaving the routine running.
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is seen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, height of its content, pinned to the bottom with DialogAnimation, so the
            // dialog appears as a bottom sheet. These window settings are applied after
            // setContentView.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Referenciar las vistas del diálogo
            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // Aplicar Eventos
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish keeps the dialog's window from outliving the
                    // destroyed activity. CoolEnt02 is then started, and the ad is attempted last.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), CoolEnt02.class));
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
     * Shows the interstitial only to users with no stored entitlement. For example, with monthlyId
     * stored as true, the first test fails and nothing shows. With all four flags false or missing
     * and an ad loaded, show is called with this activity. If no ad loaded, the method silently
     * does nothing.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it can be built from any Context. It reads only the static exercise data in
     * CoolEnt02.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // Especificar el diseño del diálogo
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must hold buttonCerrar plus text01 to text15, gif01 to gif15
            // and secs01 to secs15. Any missing id gives a null view and the matching call below
            // throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Referenciar las vistas del diálogo
            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            // Aplicar Eventos
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //EJERCICIOS
            TextView ejer01 = dialog.findViewById(R.id.text01);
            TextView ejer02 = dialog.findViewById(R.id.text02);
            TextView ejer03 = dialog.findViewById(R.id.text03);
            TextView ejer04 = dialog.findViewById(R.id.text04);
            TextView ejer05 = dialog.findViewById(R.id.text05);
            TextView ejer06 = dialog.findViewById(R.id.text06);
            TextView ejer07 = dialog.findViewById(R.id.text07);
            TextView ejer08 = dialog.findViewById(R.id.text08);
            TextView ejer09 = dialog.findViewById(R.id.text09);
            TextView ejer10 = dialog.findViewById(R.id.text10);
            TextView ejer11 = dialog.findViewById(R.id.text11);
            TextView ejer12 = dialog.findViewById(R.id.text12);
            TextView ejer13 = dialog.findViewById(R.id.text13);
            TextView ejer14 = dialog.findViewById(R.id.text14);
            TextView ejer15 = dialog.findViewById(R.id.text15);
            // Row NN shows CoolEnt02.ejercicioNN, one-to-one from 01 to 15.
            ejer01.setText(CoolEnt02.ejercicio01);
            ejer02.setText(CoolEnt02.ejercicio02);
            ejer03.setText(CoolEnt02.ejercicio03);
            ejer04.setText(CoolEnt02.ejercicio04);
            ejer05.setText(CoolEnt02.ejercicio05);
            ejer06.setText(CoolEnt02.ejercicio06);
            ejer07.setText(CoolEnt02.ejercicio07);
            ejer08.setText(CoolEnt02.ejercicio08);
            ejer09.setText(CoolEnt02.ejercicio09);
            ejer10.setText(CoolEnt02.ejercicio10);
            ejer11.setText(CoolEnt02.ejercicio11);
            ejer12.setText(CoolEnt02.ejercicio12);
            ejer13.setText(CoolEnt02.ejercicio13);
            ejer14.setText(CoolEnt02.ejercicio14);
            ejer15.setText(CoolEnt02.ejercicio15);

            //GIF
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            // Glide loads each CoolEnt02.gifNN source asynchronously into its GifImageView, tied
            // to the lifecycle of the given context.
            Glide.with(context)
                    .load(CoolEnt02.gif01)
                    .into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(CoolEnt02.gif02)
                    .into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(CoolEnt02.gif03)
                    .into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(CoolEnt02.gif04)
                    .into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(CoolEnt02.gif05)
                    .into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(CoolEnt02.gif06)
                    .into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(CoolEnt02.gif07)
                    .into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(CoolEnt02.gif08)
                    .into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(CoolEnt02.gif09)
                    .into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(CoolEnt02.gif10)
                    .into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(CoolEnt02.gif11)
                    .into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(CoolEnt02.gif12)
                    .into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(CoolEnt02.gif13)
                    .into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(CoolEnt02.gif14)
                    .into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(CoolEnt02.gif15)
                    .into(gifImageView15);

            //TIEMPO
            TextView tiempo01 = dialog.findViewById(R.id.secs01);
            TextView tiempo02 = dialog.findViewById(R.id.secs02);
            TextView tiempo03 = dialog.findViewById(R.id.secs03);
            TextView tiempo04 = dialog.findViewById(R.id.secs04);
            TextView tiempo05 = dialog.findViewById(R.id.secs05);
            TextView tiempo06 = dialog.findViewById(R.id.secs06);
            TextView tiempo07 = dialog.findViewById(R.id.secs07);
            TextView tiempo08 = dialog.findViewById(R.id.secs08);
            TextView tiempo09 = dialog.findViewById(R.id.secs09);
            TextView tiempo10 = dialog.findViewById(R.id.secs10);
            TextView tiempo11 = dialog.findViewById(R.id.secs11);
            TextView tiempo12 = dialog.findViewById(R.id.secs12);
            TextView tiempo13 = dialog.findViewById(R.id.secs13);
            TextView tiempo14 = dialog.findViewById(R.id.secs14);
            TextView tiempo15 = dialog.findViewById(R.id.secs15);
            // All fifteen rows show the same CoolEnt02.timeSerie string; there is no per-exercise
            // time.
            tiempo01.setText(CoolEnt02.timeSerie);
            tiempo02.setText(CoolEnt02.timeSerie);
            tiempo03.setText(CoolEnt02.timeSerie);
            tiempo04.setText(CoolEnt02.timeSerie);
            tiempo05.setText(CoolEnt02.timeSerie);
            tiempo06.setText(CoolEnt02.timeSerie);
            tiempo07.setText(CoolEnt02.timeSerie);
            tiempo08.setText(CoolEnt02.timeSerie);
            tiempo09.setText(CoolEnt02.timeSerie);
            tiempo10.setText(CoolEnt02.timeSerie);
            tiempo11.setText(CoolEnt02.timeSerie);
            tiempo12.setText(CoolEnt02.timeSerie);
            tiempo13.setText(CoolEnt02.timeSerie);
            tiempo14.setText(CoolEnt02.timeSerie);
            tiempo15.setText(CoolEnt02.timeSerie);

            // Shown only after every view is filled, so the sheet opens complete, although Glide
            // images may still arrive afterwards.
            dialog.show();

        }
    }
}
