/*
 * Hosts one portrait-only exercise session for this day: it places an ExerciseFragment in the
 * content_main container, sets a background image, and wires two header icons to bottom-anchored
 * dialogs. Every displayed value (background, exercise names, GIFs, series time) is read from
 * static fields of Dia07, pulled in by the static import. DialogEnt lists all fifteen exercises
 * with their animation and duration. DialogCerrarRutina asks before leaving; its exit button ends
 * this activity and opens Dia07. The back key opens that same dialog instead of leaving directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07.*;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity and restart the
        // fragment's countdown.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the fragment it already holds, and replacing it here would discard that one and
        // start a new countdown.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a drawable resource id taken from Dia07 through the static import.
        imageView.setImageResource( imagenFondo );


        // Boton Info
        final Context context = this;
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        // The listeners use the captured activity context because inside an anonymous listener
        // "this" is the listener, not a Context.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog by itself, so the created
                // object is not kept.
                new DialogEnt(context);
            }
        });

        // Boton Cerrar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(context);
            }
        });



    }



    /**
     * Uses replace rather than add, so any fragment already in content_main is removed; the same
     * container id is used by ExerciseFragment's own loadFragment, which swaps in the next screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



    // Modal Cerrar Ejercicios
    private class DialogCerrarRutina {
        /**
         * Non-static inner class so its listeners can reach ActivityFrags.this to finish the
         * activity.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, otherwise the window
            // refuses the request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or shaped background of the dialog
            // layout show instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Width and height are set after setContentView so they apply to the inflated layout:
            // full screen width, height fitted to content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Gravity BOTTOM together with the animation style makes the dialog appear as a sheet
            // anchored to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // The close icon and the continue button both only dismiss, leaving the session
            // running.
            final ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            final Button exitButton = dialog.findViewById(R.id.buttonSalir);
            final Button continueButton = dialog.findViewById(R.id.buttonContinuar);

// Configurar el OnClickListener para el botón de cerrar
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cerrar el diálogo aquí
                    dialog.dismiss();
                }
            });

// Configurar el OnClickListener para el botón de salir
            exitButton.setOnClickListener(new View.OnClickListener() {
                // finish() only marks the activity for closing, so the following startActivity
                // still runs and Dia07 opens in its place.
                @Override
                public void onClick(View view) {
                    // Cerrar el diálogo
                    dialog.dismiss();

                    // Cerrar también la actividad actual
                    ActivityFrags.this.finish();

                    // Abrir la actividad Dia07
                    Intent intent = new Intent(getApplicationContext(), Dia07.class);
                    // The intent is built from the application context but started from this
                    // activity, so it joins the current task.
                    startActivity(intent);

                }
            });


// Configurar el OnClickListener para el botón de continuar
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cerrar el diálogo aquí
                    dialog.dismiss();
                }
            });

            // Shown last, after all listeners are attached.
            dialog.show();
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity by itself; leaving
        // happens only through the dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);

    }

    // Modal InfoVideos
    public static class DialogEnt {
        /**
         * Static nested class: it needs only the passed context and Dia07's static fields, so
         * other screens can create it without an ActivityFrags instance.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Despite the name, this icon only dismisses the dialog.
            ImageView buttonNext = dialog.findViewById(R.id.buttonCerrar);
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The layout has fixed rows 01 to 15, each paired with ejercicio01 to ejercicio15;
            // changing the number of exercises requires editing both the layout and these lines.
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



            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide ties each load to the given context's lifecycle and loads the GIF source gif01
            // into the first row's view; the next fourteen blocks repeat this for rows 02 to 15.
            Glide.with(context)
                    .load(gif01)
                    .into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(gif02)
                    .into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(gif03)
                    .into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(gif04)
                    .into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(gif05)
                    .into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(gif06)
                    .into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(gif07)
                    .into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(gif08)
                    .into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(gif09)
                    .into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(gif14)
                    .into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(gif15)
                    .into(gifImageView15);


            // All fifteen rows receive the same timeSerie text, the same value ExerciseFragment
            // parses as its countdown length in seconds, so every exercise is listed with one
            // shared duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);



            // Displayed only after every text and image load has been started.
            dialog.show();

        }
    }

}
