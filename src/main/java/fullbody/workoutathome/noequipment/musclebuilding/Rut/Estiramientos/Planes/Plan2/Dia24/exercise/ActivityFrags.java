/*
 * Hosts the day-24 routine. onCreate locks portrait, places the first fragment M1 in content_main,
 * sets the background from Dia24, and wires an info button and a close button. The info button
 * builds DialogEnt, a bottom panel listing fifteen exercises with names, animated images and one
 * shared duration, all read from static fields of Dia24. The close button and the back key open
 * the same exit confirmation, whose leave button finishes this activity, starts Dia24 and then
 * tries the interstitial loaded in onCreate. The ad is shown only when none of the four
 * subscription or purchase flags in shared preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Owns the content_main container. Routine fragments, starting with M1, are placed there through
 * loadFragment.
 */
public class ActivityFrags extends AppCompatActivity {

    /**
     * Filled asynchronously by the load callback in onCreate, and null before that or after a
     * failed load; mostrarAnuncioInt skips showing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    //Preferencias

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is private mode. MFinal uses the same file name, so both read the same flags.
        return getSharedPreferences("MyPrf2023_1", 0);
    }

    // Cargar preferencia
    public boolean getSubscribeItemValueFromPref(String subId){
        // A key that was never stored reads as false, so an absent flag means no subscription.
        return getPreferenceObject().getBoolean(subId, false);
    }

    /**
     * Same lookup as the subscription getter, used for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseId){
        return getPreferenceObject().getBoolean(purchaseId, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Forzar el modo de orientación a vertical (portrait)
        // The lookups below run without null checks, so this layout must contain content_main,
        // image, buttonInfoClases and buttonClose.
        setContentView(R.layout.activity_clase_ejercicio);

        // Cargar el fragmento y mostrar la vista de detalles de la rutina
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores the fragment already in content_main. M1
            // is added only on a fresh start, so a second copy is never put on top of the restored
            // one.
            loadFragment(new M1());
        }

        // Cambiamos la imagen de fondo
        ImageView imagen = findViewById(R.id.image);
        // imagenFondo is a drawable resource id held as a static field of Dia24.
        imagen.setImageResource(Dia24.imagenFondo);

        // Cambiamos el botón de Clases de ejercicios
        ImageView buttonEntrene = findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new dialog; the DialogEnt instance itself is not kept.
        buttonEntrene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crear y mostrar un diálogo emergente con fondo transparente
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Botón para cerrar la activity
        ImageView buttonX = findViewById(R.id.buttonClose);
        buttonX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crear y mostrar un diálogo emergente con fondo transparente
                DialogCerrarRutina();
            }
        });

        // Vamos a cargar los anuncios a pantalla completa

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The initialization started above is not awaited. The load is issued at once and reports
        // through exactly one of the two callbacks below.
        InterstitialAd.load(this, getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

    }
    /**
     * All the work happens in the constructor, which creates, fills and shows the dialog, so
     * callers use new DialogEnt(context) only for that effect.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            // The context must be able to host a window, such as an activity; ActivityFrags passes
            // itself.
            final android.app.Dialog dialog = new android.app.Dialog(context);
            // requestWindowFeature must run before setContentView, or the framework throws, so
            // keep this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //Quitar título
            dialog.setCancelable(true); //Permite cerrar con el botón de atrás
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // con esto hacemos que el fondo funcione

            //Asociamos el diálogo con un estilo y aseguramos que se ajusta al tamaño del contenido
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width and only as tall as its content; together with bottom gravity this gives
            // a panel anchored to the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // Establece una animación personalizada desde abajo
            dialog.getWindow().setGravity(Gravity.BOTTOM); // Establece la ubicación en la parte inferior

            //Asignamos los botones y su funcionalidad
            ImageView buttonX = dialog.findViewById(R.id.buttonCerrar);
            // The X button only dismisses; setCancelable(true) above also lets the back key close
            // the dialog.
            buttonX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Casteamos los ID de cada texto en el XML del Dialog
            TextView textView1 = dialog.findViewById(R.id.text01);
            // Rows 1 to 15 map one-to-one to ejercicio01 through ejercicio15, so the layout must
            // hold text01 to text15 for these lookups to return views.
            textView1.setText(Dia24.ejercicio01);
            TextView textView2 = dialog.findViewById(R.id.text02);
            textView2.setText(Dia24.ejercicio02);
            TextView textView3 = dialog.findViewById(R.id.text03);
            textView3.setText(Dia24.ejercicio03);
            TextView textView4 = dialog.findViewById(R.id.text04);
            textView4.setText(Dia24.ejercicio04);
            TextView textView5 = dialog.findViewById(R.id.text05);
            textView5.setText(Dia24.ejercicio05);
            TextView textView6 = dialog.findViewById(R.id.text06);
            textView6.setText(Dia24.ejercicio06);
            TextView textView7 = dialog.findViewById(R.id.text07);
            textView7.setText(Dia24.ejercicio07);
            TextView textView8 = dialog.findViewById(R.id.text08);
            textView8.setText(Dia24.ejercicio08);
            TextView textView9 = dialog.findViewById(R.id.text09);
            textView9.setText(Dia24.ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia24.ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia24.ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia24.ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia24.ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia24.ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia24.ejercicio15);

            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            // Glide loads each image asynchronously into its GifImageView, and the load is tied to
            // the lifecycle of the context passed in.
            Glide.with(context).load(Dia24.gif01).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia24.gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia24.gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia24.gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia24.gif05).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia24.gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia24.gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia24.gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia24.gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia24.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia24.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia24.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia24.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia24.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia24.gif15).into(gifImageView15);

            TextView textView1a = dialog.findViewById(R.id.secs01);
            // Every row receives the same timeSerie value, so all fifteen exercises show one
            // duration.
            textView1a.setText(Dia24.timeSerie);
            TextView textView2a = dialog.findViewById(R.id.secs02);
            textView2a.setText(Dia24.timeSerie);
            TextView textView3a = dialog.findViewById(R.id.secs03);
            textView3a.setText(Dia24.timeSerie);
            TextView textView4a = dialog.findViewById(R.id.secs04);
            textView4a.setText(Dia24.timeSerie);
            TextView textView5a = dialog.findViewById(R.id.secs05);
            textView5a.setText(Dia24.timeSerie);
            TextView textView6a = dialog.findViewById(R.id.secs06);
            textView6a.setText(Dia24.timeSerie);
            TextView textView7a = dialog.findViewById(R.id.secs07);
            textView7a.setText(Dia24.timeSerie);
            TextView textView8a = dialog.findViewById(R.id.secs08);
            textView8a.setText(Dia24.timeSerie);
            TextView textView9a = dialog.findViewById(R.id.secs09);
            textView9a.setText(Dia24.timeSerie);
            TextView textView10a = dialog.findViewById(R.id.secs10);
            textView10a.setText(Dia24.timeSerie);
            TextView textView11a = dialog.findViewById(R.id.secs11);
            textView11a.setText(Dia24.timeSerie);
            TextView textView12a = dialog.findViewById(R.id.secs12);
            textView12a.setText(Dia24.timeSerie);
            TextView textView13a = dialog.findViewById(R.id.secs13);
            textView13a.setText(Dia24.timeSerie);
            TextView textView14a = dialog.findViewById(R.id.secs14);
            textView14a.setText(Dia24.timeSerie);
            TextView textView15a = dialog.findViewById(R.id.secs15);
            textView15a.setText(Dia24.timeSerie);

            // Shown only after every row has been filled, so the panel appears complete.
            dialog.show();
        }
    }

    /**
     * replace swaps out whatever is in content_main, and no back stack entry is added. commit is
     * scheduled, so the new fragment is not attached yet when this method returns.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento en el contenedor correspondiente
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * super is not called, so back never closes the activity or pops fragments directly; it always
     * asks for confirmation first.
     */
    @Override
    public void onBackPressed() {
        // Mostrar el diálogo de confirmación cuando se presiona el botón de retroceso
        DialogCerrarRutina();
    }
    // Crear y mostrar un diálogo emergente con fondo transparente
    private void DialogCerrarRutina() {
        // Uses this activity as context. The layout set below must contain buttonCerrar,
        // buttonSalir and buttonContinuar.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitar título
        dialog.setCancelable(true); // Permite cerrar con el botón de atrás
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Hacer el fondo transparente

        // Asociar el diálogo con un estilo y asegurarse de que ocupe todo el ancho
        dialog.setContentView(R.layout.dialog_cerrar_rutina);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // Establece una animación personalizada
        dialog.getWindow().setGravity(Gravity.BOTTOM); // Establece la ubicación en la parte inferior

        // Encontrar los botones por su identificador en el layout
        ImageView buttonX = dialog.findViewById(R.id.buttonCerrar);
        Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
        Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

        // Definir las interfaces para los callbacks de los botones
        View.OnClickListener dismissAction = new View.OnClickListener() {
            // One listener serves both the X and Continuar buttons, since each only closes the
            // dialog and leaves the routine running.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        // Asignar las acciones de clic a cada botón usando las interfaces de callback
        buttonX.setOnClickListener(dismissAction); // Cerrar el diálogo al hacer clic en el botón X
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not stop this method, so the Dia24 start and the ad attempt below
                // still run after it. The dialog is dismissed first so it closes together with its
                // activity.
                dialog.dismiss();    // Ejecutar la acción de "Cancelar" y cerrar el diálogo
                //Finalizamos la rutina clickeando en salir
                finish();
                // The application context only supplies the package for this explicit Intent; the
                // start itself goes through the activity's own startActivity.
                startActivity(new Intent(getApplicationContext(), Dia24.class));
                // Llamar al método para mostrar el anuncio cuando se hace clic en salir
                mostrarAnuncioInt();
            }
        });
        buttonContinuar.setOnClickListener(dismissAction); // Cerrar el diálogo al hacer clic en el botón Continuar

        // Mostrar el diálogo
        dialog.show();
    }

    // Cargar anuncios

    private void mostrarAnuncioInt() {
        // The ad is allowed only when the monthly, biyearly and yearly subscription flags and the
        // pro purchase flag are all false. Any single true flag, for example biyearlyId alone,
        // suppresses it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Even when the ad is allowed, nothing is shown if the load started in onCreate has
            // not finished or has failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(ActivityFrags.this);
            }
        }
    }


}
