/*
 * Runs one exercise session in portrait mode. On first creation it puts the first step fragment,
 * M1, into the content container and shows a background image taken from M4_3Activity. The info
 * and close buttons open bottom-aligned dialogs, and the back button opens the same close dialog
 * as the close button. An interstitial ad is requested during onCreate and kept in a field. It is
 * shown only from the exit path of the close dialog, and only when no stored subscription or
 * purchase flag is set. DialogEnt lists fifteen exercises, reading their names, animations and
 * series time from static fields of M4_3Activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback in onCreate delivers an ad, and is reset to null if
     * loading fails, so mostrarAnuncioInt must check it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is private mode, and both lookup methods below read this same preference file.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never written reads as false, which counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Behaves exactly like the subscription lookup: same file, default false.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        M1 initialFragment = new M1();
        // On recreation the fragment manager restores whichever step fragment was showing, so
        // replacing it here would throw the user back to the first step.
        if (savedInstanceState == null) {
            loadFragment(initialFragment);
        }



        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a static drawable resource id, so M4_3Activity must have set it before
        // this screen starts.
        imageView.setImageResource(M4_3Activity.imagenFondo);


        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog by itself, so the object is not used
                // after this line.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonCerrarVideo = findViewById(R.id.buttonClose);
        buttonCerrarVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion callback is empty, and the ad load below is issued straight away without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. If the user exits before onAdLoaded runs, mInterstitialAd is
        // still null and no ad is shown.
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
     * replace drops whatever is in content_main, and nothing is added to the back stack, so the
     * back button can never return to an earlier step.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes the session; the user must confirm with
        // Salir in the dialog.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * A non-static inner class, so its button handlers can call finish, startActivity and
     * mostrarAnuncioInt on the enclosing activity. The constructor builds the dialog and shows it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means tapping outside the dialog or pressing back dismisses it, with the
            // same effect as Continuar.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The window is resized after setContentView so that the dialog spans the full width
            // and sits at the bottom with its own animation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                    dialog.dismiss();
                    // finish only schedules the close, so this activity can still host the ad that
                    // mostrarAnuncioInt shows after M4_3Activity is started.
                    finish();
                    Intent intent4 = new Intent(getApplicationContext(), M4_3Activity.class);
                    startActivity(intent4);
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
     * The ad is shown only if all four flags read false and an ad has loaded. For example, if the
     * yearly flag is true, the first test fails and nothing is shown.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    /**
     * Static, so it can be built from any Context. Everything it shows comes from static fields of
     * M4_3Activity, and the constructor builds the dialog and shows it immediately.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);


            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The layout must contain text01 to text15; a missing id gives null here, and the
            // setText call would then throw.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(M4_3Activity.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(M4_3Activity.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(M4_3Activity.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(M4_3Activity.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(M4_3Activity.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(M4_3Activity.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(M4_3Activity.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(M4_3Activity.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(M4_3Activity.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(M4_3Activity.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(M4_3Activity.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(M4_3Activity.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(M4_3Activity.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(M4_3Activity.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(M4_3Activity.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide loads each static gif reference asynchronously into its row, so the dialog may
            // appear before the animations do.
            Glide.with(context).load(M4_3Activity.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(M4_3Activity.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(M4_3Activity.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(M4_3Activity.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(M4_3Activity.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(M4_3Activity.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(M4_3Activity.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(M4_3Activity.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(M4_3Activity.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(M4_3Activity.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(M4_3Activity.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(M4_3Activity.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(M4_3Activity.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(M4_3Activity.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(M4_3Activity.gif15).into(gif15);

            // Every row gets the same timeSerie value, because this routine uses one series time
            // for all of its exercises.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(M4_3Activity.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(M4_3Activity.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(M4_3Activity.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(M4_3Activity.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(M4_3Activity.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(M4_3Activity.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(M4_3Activity.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(M4_3Activity.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(M4_3Activity.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(M4_3Activity.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(M4_3Activity.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(M4_3Activity.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(M4_3Activity.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(M4_3Activity.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(M4_3Activity.timeSerie);

            dialog.show();
        }
    }

}
