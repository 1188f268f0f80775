/*
 * Runs a portrait-only exercise screen whose content area swaps fragments, starting with M1, and
 * offers two dialogs that slide up from the bottom. onCreate loads M1 only on a fresh start, takes
 * the background image from a static field of Dia02ActTime, and wires the info button to DialogEnt
 * and the close button to DialogCerrarRutina. The back key opens the same close dialog instead of
 * leaving. DialogEnt fills fifteen rows with exercise names, GIFs and durations, all read from
 * static fields of Dia02ActTime. Only the exit button of the close dialog leaves: it finishes this
 * activity and starts Dia02ActTime.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Only hosts fragments and dialogs; the countdown, pausing and the move to the next fragment are
 * done inside M1 itself.
 */
public class ActivityFrags extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FORZAR MANTENER LA ORIENTACIÓN VERTICAL DE LA ACTIVIDAD
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or those lookups return null and
        // the setOnClickListener calls throw.
        setContentView(R.layout.activity_clase_ejercicio);

        // para ejecutar múltiples fragmentos
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores whichever fragment was showing, so
            // loading M1 again here would jump back to the first exercise.
            loadFragment(new M1());
        }

        // IMAGEN DE FONDO
        ImageView imagefondo = (ImageView) findViewById(R.id.image);
        // Reads the static field at creation time, so whatever resource id Dia02ActTime holds at
        // that moment is used.
        imagefondo.setImageResource(Dia02ActTime.imagenFondo);

        // BOTÓN PARA ABRIR UN DIÁLOGO
        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself; the returned object is not
                // kept.
                new DialogEnt(ActivityFrags.this);

            }
        });

        // BOTÓN DE CERRAR
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as the back key, so both ways out go through one confirmation.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    } // CIERRE DEL ONCREATE


    // ACA SE MANEJAN LOS FRAGMENTOS
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous; the swap in R.id.content_main happens later on the main
        // thread. M1 has its own copy of this method that replaces the same container through the
        // activity's manager.
        fragmentTransaction.commit(); // save the changes

    }


    // FUNCIÓN JAVA PARA EL BOTÓN ATRÁS
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key never closes the activity directly.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    // CREAR DIALOG PARA CERRAR LA CLASE
    private class DialogCerrarRutina {
        /**
         * Non-static inner class so its listeners can call finish() and startActivity() on the
         * enclosing activity.
         */
        private DialogCerrarRutina(Context context) {
            // definimos el dialogo y agregamos algunas configuraciones
            final Dialog dialog = new Dialog(context);
            // Must run before setContentView; Android rejects window features requested after
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Called after setContentView so the full width and content height apply to the
            // inflated layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set before show() so the enter animation uses this style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina; a missing one gives null and the
            // setOnClickListener below throws.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            //Asignarle al botón cerrar la opción de ocultar el diálogo
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only hides the dialog; the activity and its running fragment are left as
                    // they were.
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish() keeps the dialog window from outliving its
                    // activity.
                    dialog.dismiss();
                    // startActivity still works after finish() because the activity is not
                    // destroyed until this click handler returns; the call goes through the
                    // activity, so no new-task flag is needed.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia02ActTime.class));
                }
            });


            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Showing a Dialog does not pause the activity, so M1's countdown keeps
                    // running while this dialog is open, and this button only hides it.
                    dialog.dismiss();
                }
            });



            //MOSTRAR DIALOGO
            dialog.show();
        }
    }

    // DIÁLOGO PARA ENTENDER LOS EJERCICIOS MEDIANTE GIF
    public static class DialogEnt{
        /**
         * Static, so any class can open it with just a Context; Glide.with(context) ties the GIF
         * loads to that context's lifecycle when it is an activity.
         */
        public DialogEnt(Context context){
            // definimos el dialogo y agregamos algunas configuraciones
            final Dialog dialog = new Dialog(context);
            // Same window setup as the close dialog, applied to a different layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // BOTÓN CERRAR
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // NOMBRE EJERCICIO
            TextView titulo1 = dialog.findViewById(R.id.text01);
            // Each TextView id is paired with the static field of the same number, so row n always
            // shows exercise n of Dia02ActTime.
            titulo1.setText(Dia02ActTime.ejercicio01);
            TextView titulo2 = dialog.findViewById(R.id.text02);
            titulo2.setText(Dia02ActTime.ejercicio02);
            TextView titulo3 = dialog.findViewById(R.id.text03);
            titulo3.setText(Dia02ActTime.ejercicio03);
            TextView titulo4 = dialog.findViewById(R.id.text04);
            titulo4.setText(Dia02ActTime.ejercicio04);
            TextView titulo5 = dialog.findViewById(R.id.text05);
            titulo5.setText(Dia02ActTime.ejercicio05);
            TextView titulo6 = dialog.findViewById(R.id.text06);
            titulo6.setText(Dia02ActTime.ejercicio06);
            TextView titulo7 = dialog.findViewById(R.id.text07);
            titulo7.setText(Dia02ActTime.ejercicio07);
            TextView titulo8 = dialog.findViewById(R.id.text08);
            titulo8.setText(Dia02ActTime.ejercicio08);
            TextView titulo9 = dialog.findViewById(R.id.text09);
            titulo9.setText(Dia02ActTime.ejercicio09);
            TextView titulo10 = dialog.findViewById(R.id.text10);
            titulo10.setText(Dia02ActTime.ejercicio10);
            TextView titulo11 = dialog.findViewById(R.id.text11);
            titulo11.setText(Dia02ActTime.ejercicio11);
            TextView titulo12 = dialog.findViewById(R.id.text12);
            titulo12.setText(Dia02ActTime.ejercicio12);
            TextView titulo13 = dialog.findViewById(R.id.text13);
            titulo13.setText(Dia02ActTime.ejercicio13);
            TextView titulo14 = dialog.findViewById(R.id.text14);
            titulo14.setText(Dia02ActTime.ejercicio14);
            TextView titulo15 = dialog.findViewById(R.id.text15);
            titulo15.setText(Dia02ActTime.ejercicio15);



            // DECLARAR GIF TEXT1
            GifImageView gifImageGIF01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide loads whatever Dia02ActTime.gif01 holds into the view; the fourteen blocks
            // below repeat this for gif02 to gif15.
            Glide.with(context).load(Dia02ActTime.gif01).into(gifImageGIF01);

            // DECLARAR GIF TEXT2
            GifImageView gifImageGIF02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia02ActTime.gif02).into(gifImageGIF02);

            // DECLARAR GIF TEXT3
            GifImageView gifImageGIF03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia02ActTime.gif03).into(gifImageGIF03);

            // DECLARAR GIF TEXT4
            GifImageView gifImageGIF04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia02ActTime.gif04).into(gifImageGIF04);

            // DECLARAR GIF TEXT5
            GifImageView gifImageGIF05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia02ActTime.gif05).into(gifImageGIF05);

            // DECLARAR GIF TEXT6
            GifImageView gifImageGIF06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia02ActTime.gif06).into(gifImageGIF06);

            // DECLARAR GIF TEXT7
            GifImageView gifImageGIF07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia02ActTime.gif07).into(gifImageGIF07);

            // DECLARAR GIF TEXT8
            GifImageView gifImageGIF08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia02ActTime.gif08).into(gifImageGIF08);

            // DECLARAR GIF TEXT9
            GifImageView gifImageGIF09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia02ActTime.gif09).into(gifImageGIF09);

            // DECLARAR GIF TEXT10
            GifImageView gifImageGIF10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia02ActTime.gif10).into(gifImageGIF10);

            // DECLARAR GIF TEXT11
            GifImageView gifImageGIF11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia02ActTime.gif11).into(gifImageGIF11);

            // DECLARAR GIF TEXT12
            GifImageView gifImageGIF12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia02ActTime.gif12).into(gifImageGIF12);

            // DECLARAR GIF TEXT13
            GifImageView gifImageGIF13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia02ActTime.gif13).into(gifImageGIF13);

            // DECLARAR GIF TEXT14
            GifImageView gifImageGIF14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia02ActTime.gif14).into(gifImageGIF14);

            // DECLARAR GIF TEXT15
            GifImageView gifImageGIF15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia02ActTime.gif15).into(gifImageGIF15);



            // IMPORTAR TIEMPO EN SEGUNDOS
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie string. M1 parses it with Integer.parseInt as
            // seconds, so "30" gives a 30000 ms countdown, and M1's progress of
            // millis/(duration*10) runs from 100 to 0; with 15000 ms left it is 15000/300 = 50.
            secs01.setText(Dia02ActTime.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia02ActTime.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia02ActTime.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia02ActTime.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia02ActTime.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia02ActTime.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia02ActTime.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia02ActTime.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia02ActTime.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia02ActTime.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia02ActTime.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia02ActTime.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia02ActTime.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia02ActTime.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia02ActTime.timeSerie);


            // MOSTRAR DIÁLOGO
            dialog.show();

        }
    }
}
