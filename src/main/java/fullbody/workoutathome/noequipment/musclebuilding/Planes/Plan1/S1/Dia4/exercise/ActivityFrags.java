package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Hosts one day's exercise flow: fragments are swapped into content_main, and closing or pressing
 * back always goes through a confirmation dialog before leaving.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback delivers an ad, and is set back to null when loading
     * fails, so every show must check for null first.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both purchase getters read this one private file, so the keys from SubsActivity must be the
     * ones written to this same file name.
     */
    private SharedPreferences getPreferenceObject() {
        return getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    // Función para obtener el valor del elemento de suscripción guardado en SharedPreferences
    public boolean getSubscribeItemValueFromPref(String KEY) {
        // A key that was never written reads as false, so a user with no saved purchase state is
        // treated as not subscribed.
        return getPreferenceObject().getBoolean(KEY, false);
    }
    /**
     * Same lookup as the subscription getter; kept apart only so callers read clearly for the
     * one-time Pro purchase.
     */
    public boolean getPurchaseItemValueFromPref(String KEY) {
        return getPreferenceObject().getBoolean(KEY, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Desactivar rotación de orientación
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before loadFragment, because the transaction targets content_main
        // inside it.
        setContentView(R.layout.activity_clase_ejercicio);
        ExerciseFragment frag = new ExerciseFragment();
        if (savedInstanceState == null) {
            loadFragment(frag);
        }

        // Foto de fondo
        ImageView foto = findViewById(R.id.image);
        // Reads a static field of Dia04ActTime, so it depends on that class having set imagenFondo
        // before this screen opens.
        foto.setImageResource(Dia04ActTime.imagenFondo);

        //Botón de info
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog by itself; no reference needs to be
                // kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //Botón de cerrar
        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation path as the back button, so both ways out lead to the same
                // choice.
                DialogCerrarRutina mensaje = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

        // The completion listener does nothing; the interstitial load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading starts in onCreate so the ad may be ready by the time the user leaves; if it is
        // not ready yet, leaving shows no ad.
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
     * Replaces whatever sits in content_main, so only one step of the routine is attached at a
     * time.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back action: the activity is not finished here, only the dialog is
        // shown.
        DialogCerrarRutina mensaje = new DialogCerrarRutina(ActivityFrags.this);
    }
    @SuppressLint("MissingInflatedId")
    private class DialogCerrarRutina {

        /**
         * Builds and shows a bottom-anchored, full-width dialog with three choices: close and
         * continue only dismiss it; exit leaves the routine.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own rounded shape show without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation must be set before show() for it to apply when the window first
            // appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first keeps the dialog from holding a window of an activity that
                    // is being finished.
                    dialog.dismiss();
                    finish();
                    // Goes back to the day overview as a new activity instead of returning through
                    // the back stack.
                    startActivity(new Intent(getApplicationContext(), Dia04ActTime.class));
                    // Called after finish(); it still uses this activity as the host for showing
                    // the ad.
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
     * Static, so it takes only a Context and reads every value from Dia04ActTime's static fields;
     * it can be opened from any activity.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The layout must contain text01..text15, gif01..gif15 and secs01..secs15, or the
            // lookups below return null and setText fails.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //Nombres de los ejercicios
            TextView t01 = dialog.findViewById(R.id.text01);
            t01.setText(Dia04ActTime.ejercicio01);

            TextView t02 = dialog.findViewById(R.id.text02);
            t02.setText(Dia04ActTime.ejercicio02);

            TextView t03 = dialog.findViewById(R.id.text03);
            t03.setText(Dia04ActTime.ejercicio03);

            TextView t04 = dialog.findViewById(R.id.text04);
            t04.setText(Dia04ActTime.ejercicio04);

            TextView t05 = dialog.findViewById(R.id.text05);
            t05.setText(Dia04ActTime.ejercicio05);

            TextView t06 = dialog.findViewById(R.id.text06);
            t06.setText(Dia04ActTime.ejercicio06);

            TextView t07 = dialog.findViewById(R.id.text07);
            t07.setText(Dia04ActTime.ejercicio07);

            TextView t08 = dialog.findViewById(R.id.text08);
            t08.setText(Dia04ActTime.ejercicio08);

            TextView t09 = dialog.findViewById(R.id.text09);
            t09.setText(Dia04ActTime.ejercicio09);

            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(Dia04ActTime.ejercicio10);

            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(Dia04ActTime.ejercicio11);

            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(Dia04ActTime.ejercicio12);

            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(Dia04ActTime.ejercicio13);

            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(Dia04ActTime.ejercicio14);

            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(Dia04ActTime.ejercicio15);

            //Loops
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia04ActTime.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia04ActTime.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia04ActTime.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia04ActTime.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia04ActTime.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia04ActTime.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia04ActTime.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia04ActTime.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia04ActTime.gif09).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia04ActTime.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia04ActTime.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia04ActTime.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia04ActTime.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia04ActTime.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia04ActTime.gif15).into(gif15);

            TextView segs01 = dialog.findViewById(R.id.secs01);
                // Every row shows the same timeSerie, because all fifteen exercises share one
                // duration.
                segs01.setText(Dia04ActTime.timeSerie);

            TextView segs02 = dialog.findViewById(R.id.secs02);
                segs02.setText(Dia04ActTime.timeSerie);

            TextView segs03 = dialog.findViewById(R.id.secs03);
                segs03.setText(Dia04ActTime.timeSerie);

            TextView segs04 = dialog.findViewById(R.id.secs04);
                segs04.setText(Dia04ActTime.timeSerie);

            TextView segs05 = dialog.findViewById(R.id.secs05);
                segs05.setText(Dia04ActTime.timeSerie);

            TextView segs06 = dialog.findViewById(R.id.secs06);
                segs06.setText(Dia04ActTime.timeSerie);

            TextView segs07 = dialog.findViewById(R.id.secs07);
                segs07.setText(Dia04ActTime.timeSerie);

            TextView segs08 = dialog.findViewById(R.id.secs08);
                segs08.setText(Dia04ActTime.timeSerie);

            TextView segs09 = dialog.findViewById(R.id.secs09);
                segs09.setText(Dia04ActTime.timeSerie);

            TextView segs10 = dialog.findViewById(R.id.secs10);
                segs10.setText(Dia04ActTime.timeSerie);

            TextView segs11 = dialog.findViewById(R.id.secs11);
                segs11.setText(Dia04ActTime.timeSerie);

            TextView segs12 = dialog.findViewById(R.id.secs12);
                segs12.setText(Dia04ActTime.timeSerie);

            TextView segs13 = dialog.findViewById(R.id.secs13);
                segs13.setText(Dia04ActTime.timeSerie);

            TextView segs14 = dialog.findViewById(R.id.secs14);
                segs14.setText(Dia04ActTime.timeSerie);

            TextView segs15 = dialog.findViewById(R.id.secs15);
                segs15.setText(Dia04ActTime.timeSerie);

            dialog.show();
        }
    }
    /**
     * Shows the interstitial only to users with none of the three subscriptions and no Pro
     * purchase; if the ad has not loaded, it silently shows nothing.
     */
    private void mostrarAnuncioInt() {

        // Comprobar si el usuario está suscrito o ha comprado la versión Pro
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            // El usuario no está suscrito ni ha comprado la versión Pro, mostrar publicidad
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }
}
