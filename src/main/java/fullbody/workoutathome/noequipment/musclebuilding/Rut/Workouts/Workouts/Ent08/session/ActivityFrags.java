package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.session;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Host activity for the Ent09 routine's exercise and rest fragments. It starts at
 * M1 and loads an interstitial ad shown when the user leaves the routine.
 */
public class ActivityFrags extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;

    // Método para obtener el objeto SharedPreferences
    private SharedPreferences getPreferenceObject() {
        // Subscription and purchase flags are read from this file, separate from the default
        // preferences the fragments use.
        return getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // Método para obtener el valor de la suscripción desde las preferencias compartidas
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(key, false);
    }

    // Método para obtener el valor de la compra de elementos desde las preferencias compartidas
    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences preference = getPreferenceObject();
        return preference.getBoolean(key, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation never recreates the activity and restarts the first
        // fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only a fresh onCreate adds the first fragment; a recreate with saved state does not.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // IMAGEN FONDO
        ImageView image =  findViewById(R.id.image);
        image.setImageResource(Ent08Activity.imagenFondo);


        // INFO CLASES
        ImageView buttonInfoClases =  findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose =  findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


        // ANUNCIOS

        MobileAds.initialize(ActivityFrags.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loaded once per activity instance. It stays null until the load succeeds and is set back
        // to null if the load fails, so the exit path must check for null.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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


    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Inner, non-static class because its buttons call finish(), startActivity() and
     * mostrarAnuncioInt() on the enclosing activity. The constructor builds and shows the dialog
     * itself, so creating an instance is the whole call.
     */
    private class DialogCerrarRutina {
        /**
         * Shows the dialog asking whether to leave the routine.
         */
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The order is finish, then open Ent08Activity, then the ad. The ad is shown
                    // from an activity that is already finishing.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Ent08Activity.class));
                    mostrarAnuncioInt();
                }
            });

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
     * Static because it only needs the given Context and Ent08Activity's static fields. Like
     * DialogCerrarRutina, creating it shows the dialog.
     */
    public static class DialogEnt {
        /**
         * Shows a dialog listing the routine's exercises with their GIFs and times.
         */
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Fifteen fixed rows that must match the text01..text15, gif01..gif15 and
            // secs01..secs15 ids in dialog_clases_no_equip. A missing id makes findViewById return
            // null and setText throw.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Ent08Activity.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Ent08Activity.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Ent08Activity.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Ent08Activity.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Ent08Activity.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Ent08Activity.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Ent08Activity.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Ent08Activity.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Ent08Activity.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Ent08Activity.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Ent08Activity.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Ent08Activity.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Ent08Activity.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Ent08Activity.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Ent08Activity.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Ent08Activity.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent08Activity.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent08Activity.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent08Activity.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent08Activity.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent08Activity.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent08Activity.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent08Activity.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent08Activity.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent08Activity.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent08Activity.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent08Activity.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent08Activity.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent08Activity.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent08Activity.gif15).into(gif15);

            // Every row shows the same timeSerie value, since there are no times per exercise.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Ent08Activity.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent08Activity.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent08Activity.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent08Activity.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent08Activity.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent08Activity.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent08Activity.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent08Activity.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent08Activity.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent08Activity.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent08Activity.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent08Activity.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent08Activity.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent08Activity.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent08Activity.timeSerie);

            dialog.show();
        }
    }

    /**
     * Shows the interstitial only when none of the three subscriptions or the pro purchase is
     * recorded as true, and only if an ad has finished loading. Otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
            }
        }
    }

}
