package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Screen that runs one exercise of the Dia17 routine: hosts the exercise fragment in
 * R.id.content_main, offers an info sheet and an exit sheet, and may show an interstitial ad on
 * exit unless a premium flag is stored.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Stays null until the load callback delivers an ad, and is set back to null if loading fails,
     * so every use must check for null first.
     */
    private InterstitialAd mInterstitialAd;

    //INI SUBS
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. The file name must match the one the purchase flow writes, or
        // every premium check here reads false.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never written reads as false, so a missing entry counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String skuValue) {
        return getPreferenceObject().getBoolean(skuValue, false);
    }
    /**
     * Reads the same preference file as the subscription check; only the key differs.
     */
    public boolean getPurchaseItemValueFromPref(String skuValue) {
        return getPreferenceObject().getBoolean(skuValue, false);
    }
    //FIN SUBS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, so rotation never recreates the activity while the
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment goes in right after the layout is set, because R.id.content_main exists
        // only once the layout is inflated.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imgFondo = findViewById(R.id.image);
        // The background comes from a static field on Dia17, so that field must hold a valid
        // drawable id before this screen opens.
        imgFondo.setImageResource(Dia17.imagenFondo);

        //INI BTN INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);

        // Agrega un OnClickListener al botón
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Se llama a la función para mostrar el cuadro de diálogo
                new DialogEnt(ActivityFrags.this);
            }
        });
        //FIN BTN INFO

        //INI BTN EXIT
        ImageView buttonExit = findViewById(R.id.buttonClose);

        // Agrega un OnClickListener al botón
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Se llama a la función para mostrar el cuadro de diálogo
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
        //FIN BTN EXIT

        //INI ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        //Prepare the interstitial ad
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        //FIN ADS
    }

    /**
     * Replaces whatever fragment is in R.id.content_main. commit() is asynchronous, so the new
     * fragment is not attached when this method returns.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }

    /**
     * Back does not close the screen directly. It opens the same confirmation sheet as the close
     * button, and leaving happens only through its exit button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Shows the loaded interstitial only when none of the three subscription flags and the
     * one-time purchase flag is true. If any of them is set, no ad is shown.
     */
    private void mostrarAnuncioInt(){
        //INI COMPROVAR PREMIUM
        Boolean premium = false;
        // The order of these checks does not matter; any single true flag makes the user premium.
        if (getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) {
            premium = true;
        } else if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)) {
            premium = true;
        } else if (getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            premium = true;
        } else if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
            premium = true;
        } else {
            premium = false;
        }
        //FIN COMPROVAR PREMIUM
        if (premium){

        } else {
            // The ad may still be loading or may have failed to load; in that case the exit goes
            // ahead without an ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }

    //INI CUADRO DIALOGO BTN EXIT
    private class DialogCerrarRutina{
        /**
         * Bottom sheet that asks whether to leave the routine. Building the object shows the
         * dialog at once; the object itself is not kept.
         */
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own rounded shape show, instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Width must be set after setContentView, or the window keeps the default dialog
            // width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These casts assume dialog_cerrar_rutina contains these three ids; a missing id gives
            // a NullPointerException when the listener is set.
            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters: the sheet is dismissed first, this screen finishes, Dia17
                    // is started as a new activity, and only then is the ad shown over it.
                    dialog.dismiss();
                    // Salir de la pantalla actual y regresar a la anterior
                    finish();
                    // Volver a la pantalla anterior
                    startActivity(new Intent(getApplicationContext(), Dia17.class));
                    // This still works after finish() because the activity is not destroyed until
                    // after this click handler returns.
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
    //FIN CUADRO DIALOGO BTN EXIT

    //INI CUADRO DIALOGO BTN INFO
    public static class DialogEnt {
        /**
         * Info sheet listing all fifteen exercises of Dia17 with name, animation and time. It is
         * static, so it uses only the context it is given and Dia17's static fields.
         */
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must contain text01–text15, gif01–gif15 and secs01–secs15, or
            // the lookups below return null and crash.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //INI EJER NAME
            TextView title01 = (TextView) dialog.findViewById(R.id.text01);
            title01.setText(Dia17.ejercicio01);

            TextView title02 = (TextView) dialog.findViewById(R.id.text02);
            title02.setText(Dia17.ejercicio02);

            TextView title03 = (TextView) dialog.findViewById(R.id.text03);
            title03.setText(Dia17.ejercicio03);

            TextView title04 = (TextView) dialog.findViewById(R.id.text04);
            title04.setText(Dia17.ejercicio04);

            TextView title05 = (TextView) dialog.findViewById(R.id.text05);
            title05.setText(Dia17.ejercicio05);

            TextView title06 = (TextView) dialog.findViewById(R.id.text06);
            title06.setText(Dia17.ejercicio06);

            TextView title07 = (TextView) dialog.findViewById(R.id.text07);
            title07.setText(Dia17.ejercicio07);

            TextView title08 = (TextView) dialog.findViewById(R.id.text08);
            title08.setText(Dia17.ejercicio08);

            TextView title09 = (TextView) dialog.findViewById(R.id.text09);
            title09.setText(Dia17.ejercicio09);

            TextView title10 = (TextView) dialog.findViewById(R.id.text10);
            title10.setText(Dia17.ejercicio10);

            TextView title11 = (TextView) dialog.findViewById(R.id.text11);
            title11.setText(Dia17.ejercicio11);

            TextView title12 = (TextView) dialog.findViewById(R.id.text12);
            title12.setText(Dia17.ejercicio12);

            TextView title13 = (TextView) dialog.findViewById(R.id.text13);
            title13.setText(Dia17.ejercicio13);

            TextView title14 = (TextView) dialog.findViewById(R.id.text14);
            title14.setText(Dia17.ejercicio14);

            TextView title15 = (TextView) dialog.findViewById(R.id.text15);
            title15.setText(Dia17.ejercicio15);

            //FIN EJER NAME

            //INI EJER GIF
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide is tied to the dialog's context, so loads stop when that activity is
            // destroyed.
            Glide.with(context).load(Dia17.gif01).into(gif01);

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia17.gif02).into(gif02);

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia17.gif03).into(gif03);

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia17.gif04).into(gif04);

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia17.gif05).into(gif05);

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia17.gif06).into(gif06);

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia17.gif07).into(gif07);

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia17.gif08).into(gif08);

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia17.gif09).into(gif09);

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia17.gif10).into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia17.gif11).into(gif11);

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia17.gif12).into(gif12);

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia17.gif13).into(gif13);

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia17.gif14).into(gif14);

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia17.gif15).into(gif15);

            //FIN EJER GIF

            //INI EJER TIME
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value, so all fifteen exercises are listed with
            // one shared duration.
            secs01.setText(Dia17.timeSerie);

            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia17.timeSerie);

            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia17.timeSerie);

            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia17.timeSerie);

            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia17.timeSerie);

            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia17.timeSerie);

            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia17.timeSerie);

            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia17.timeSerie);

            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia17.timeSerie);

            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia17.timeSerie);

            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia17.timeSerie);

            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia17.timeSerie);

            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia17.timeSerie);

            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia17.timeSerie);

            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia17.timeSerie);

            //FIN EJER TIME

            dialog.show();
        }
    }
    //FIN CUADRO DIALOGO BTN INFO
}
