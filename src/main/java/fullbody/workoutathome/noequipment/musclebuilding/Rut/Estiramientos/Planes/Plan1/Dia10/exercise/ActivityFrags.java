package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen that hosts one exercise fragment at a time in R.id.content_main, starting with M1, and
 * offers an info dialog and a close-routine dialog.
 */
public class ActivityFrags extends AppCompatActivity {
    /**
     * Stays null until the interstitial finishes loading, and is set back to null if loading
     * fails, so every use must check for null first.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never stored reads as false, so a user with no saved record counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * This reads the same preference file and the same default as the subscription lookup; only
     * the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //set vertical
        setContentView(R.layout.activity_clase_ejercicio);

        // The first exercise is placed before the rest of the UI is wired up, so the container
        // must exist in activity_clase_ejercicio.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);

        image.setImageResource(Dia10.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The empty listener means nothing waits on initialization; the interstitial load below is
        // requested straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();


        // Loading is asynchronous, so if the user leaves before onAdLoaded runs, mostrarAnuncioInt
        // simply shows nothing.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,  new InterstitialAdLoadCallback() {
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
     * This uses replace rather than add, so any fragment already in the container is removed.
     * Nothing is put on the back stack, which leaves Back to the activity's own handler.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Bottom-anchored confirmation sheet that asks whether to leave the routine. As an inner class
     * it can call finish() and mostrarAnuncioInt() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so the layout's own shape shows, rather
            // than the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout is called after setContentView, so the full-width size applies to the
            // inflated content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order matters: the dialog is dismissed before finish() so its window is
                    // not left attached to a finishing activity. The ad is requested last, on top
                    // of the newly started Dia10 screen.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia10.class));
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
     * Back never closes the screen directly; it always goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(this);

    }

    /**
     * Static dialog listing all fifteen exercises of the day. It depends only on the Context
     * passed in and on Dia10's static fields.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout must contain text01..text15, gif01..gif15 and secs01..secs15, because
            // every lookup below is dereferenced without a null check.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnCerrar = dialog.findViewById(R.id.buttonCerrar);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia10.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia10.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia10.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia10.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia10.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia10.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia10.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia10.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia10.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia10.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia10.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia10.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia10.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia10.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia10.ejercicio15);


            GifImageView gif01View = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia10.gif01).into(gif01View);
            GifImageView gif02View = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia10.gif02).into(gif02View);
            GifImageView gif03View = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia10.gif03).into(gif03View);
            GifImageView gif04View = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia10.gif04).into(gif04View);
            GifImageView gif05View = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia10.gif05).into(gif05View);
            GifImageView gif06View = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia10.gif06).into(gif06View);
            GifImageView gif07View = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia10.gif07).into(gif07View);
            GifImageView gif08View = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia10.gif08).into(gif08View);
            GifImageView gif09View = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia10.gif09).into(gif09View);
            GifImageView gif10View = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia10.gif10).into(gif10View);
            GifImageView gif11View = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia10.gif11).into(gif11View);
            GifImageView gif12View = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia10.gif12).into(gif12View);
            GifImageView gif13View = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia10.gif13).into(gif13View);
            GifImageView gif14View = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia10.gif14).into(gif14View);
            GifImageView gif15View = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia10.gif15).into(gif15View);

            // Every row shows the same Dia10.timeSerie, since all exercises share one series
            // length.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia10.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia10.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia10.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia10.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia10.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia10.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia10.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia10.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia10.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia10.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia10.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia10.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia10.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia10.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia10.timeSerie);

            dialog.show();
        }

    }

    /**
     * The interstitial is shown only when the monthly, biyearly and yearly subscriptions and the
     * pro purchase are all absent from preferences, and only if an ad has actually loaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }



}
