/*
 * Runs one day's exercise session. On first creation it locks the screen to portrait, puts
 * ExerciseTimerFragment into content_main and shows Dia18.imagenFondo behind it. The info button
 * opens DialogEnt, a bottom sheet that lists the day's fifteen exercises with their names, GIFs
 * and series time, all read from static fields of Dia18. The close button and the back key both
 * open DialogCerrarRutina. In that dialog only the exit button leaves: it finishes this activity
 * and starts Dia18, while the other two buttons just dismiss.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.exercises;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the first layout pass already uses the portrait
        // configuration.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Establecer la orientación en 'retrato'
        setContentView(fullbody.workoutathome.noequipment.musclebuilding.R.layout.activity_clase_ejercicio);

        // Cargue el fragmento de temporizador
        if (savedInstanceState == null) {
            // Skipped on recreation because the fragment manager restores the fragment already in
            // content_main. Replacing it again would discard that fragment and start a fresh timer
            // from the full series time.
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView imagen = (ImageView) findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.image);
        // Reads the static Dia18.imagenFondo once, here; a later change to that field does not
        // reach this view until the activity is created again.
        imagen.setImageResource(Dia18.imagenFondo);

        ImageView info = (ImageView) findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the returned instance is
                // dropped. The Dialog stays alive through its own window.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrar = (ImageView) findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogCerrarRutina is a non-static inner class, so its button handlers call
                // finish and startActivity on this activity.
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }
    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // Used for the first fragment only; the timer fragments swap each other into the same
        // content_main container through their own transactions.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main before adding the new one, so only
        // one timer fragment is ever attached there.
        fragmentTransaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);
        // commit only schedules the transaction; it runs on a later main-thread pass. The fragment
        // library rejects a commit after the activity's state is saved, so this must be called
        // while the activity is active.
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; leaving needs the
        // exit button in the dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    // ----- DialogCerrarRutina -----//
    private class DialogCerrarRutina {
        /**
         * Builds and shows the confirm-exit sheet in one step; c is the hosting activity, which
         * also gives the Dialog a window token.
         */
        private DialogCerrarRutina(Context c) {
            final Dialog DialogCerrarRutina = new Dialog(c);

            // Must come before setContentView, since Android rejects window feature requests once
            // content is added.
            DialogCerrarRutina.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DialogCerrarRutina.setCancelable(true);
            // A transparent window background replaces the default dialog frame, so only the
            // layout's own background is drawn.
            DialogCerrarRutina.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DialogCerrarRutina.setContentView(fullbody.workoutathome.noequipment.musclebuilding.R.layout.dialog_cerrar_rutina);
            // Applied after setContentView: full screen width, height fitted to the content. With
            // the bottom gravity set below, this makes the dialog a bottom sheet.
            DialogCerrarRutina.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Set on the window attributes before show, so the enter animation already applies to
            // the first appearance.
            DialogCerrarRutina.getWindow().getAttributes().windowAnimations = fullbody.workoutathome.noequipment.musclebuilding.R.style.DialogAnimation;
            DialogCerrarRutina.getWindow().setGravity(Gravity.BOTTOM);

            // findViewById on a Dialog searches its content view, so these lookups must follow
            // setContentView. A missing id returns null and makes the setOnClickListener calls
            // below throw.
            ImageView buttonCerrar = (ImageView) DialogCerrarRutina.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.buttonCerrar);
            Button buttonSalir = (Button) DialogCerrarRutina.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.buttonSalir);
            Button buttonContinuar = (Button) DialogCerrarRutina.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.buttonContinuar);

            // ----- Boton Cerrar ----- //
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogCerrarRutina.dismiss();
                }
            });

            // ----- Boton Salir ----- //
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dismissed first so the dialog window is not left attached to an activity
                    // that is finishing.
                    DialogCerrarRutina.dismiss();
                    finish();
                    // Starts a new Dia18 screen rather than returning to an earlier one. The
                    // enclosing activity's startActivity is used, so no new-task flag is needed
                    // even with the application context in the Intent.
                    startActivity(new Intent(getApplicationContext(), Dia18.class));
                }
            });

            // ----- Boton Continuar ----- //
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogCerrarRutina.dismiss();
                }
            });

            // Shown last, after every listener is attached, so no tap can reach a button without a
            // handler.
            DialogCerrarRutina.show();
        }

    }

    // ----- DialogClasesInfo -----//
    public static class DialogEnt {

        /**
         * Static nested class: it touches only the passed Context and Dia18's static fields, never
         * the activity's members. Any Context that can host a dialog window works.
         */
        public DialogEnt(final Context c) {

            final Dialog DialogClasesInfo = new Dialog(c);

            DialogClasesInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DialogClasesInfo.setCancelable(true);
            DialogClasesInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must provide text01 to text15, gif01 to gif15 and secs01 to secs15. Each
            // lookup below is dereferenced without a null check.
            DialogClasesInfo.setContentView(fullbody.workoutathome.noequipment.musclebuilding.R.layout.dialog_clases_no_equip);
            DialogClasesInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            DialogClasesInfo.getWindow().getAttributes().windowAnimations = fullbody.workoutathome.noequipment.musclebuilding.R.style.DialogAnimation;
            DialogClasesInfo.getWindow().setGravity(Gravity.BOTTOM);

            // ----- Boton Cerrar ----- //
            ImageView buttonCerrar = (ImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogClasesInfo.dismiss();
                }
            });

            // ----- Textview ----- //
            TextView text01 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text01);
            TextView text02 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text02);
            TextView text03 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text03);
            TextView text04 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text04);
            TextView text05 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text05);
            TextView text06 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text06);
            TextView text07 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text07);
            TextView text08 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text08);
            TextView text09 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text09);
            TextView text10 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text10);
            TextView text11 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text11);
            TextView text12 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text12);
            TextView text13 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text13);
            TextView text14 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text14);
            TextView text15 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.text15);

            // Row i gets Dia18.ejercicio with the same two-digit suffix. The row count is fixed at
            // fifteen in both the layout and this code.
            text01.setText(Dia18.ejercicio01);
            text02.setText(Dia18.ejercicio02);
            text03.setText(Dia18.ejercicio03);
            text04.setText(Dia18.ejercicio04);
            text05.setText(Dia18.ejercicio05);
            text06.setText(Dia18.ejercicio06);
            text07.setText(Dia18.ejercicio07);
            text08.setText(Dia18.ejercicio08);
            text09.setText(Dia18.ejercicio09);
            text10.setText(Dia18.ejercicio10);
            text11.setText(Dia18.ejercicio11);
            text12.setText(Dia18.ejercicio12);
            text13.setText(Dia18.ejercicio13);
            text14.setText(Dia18.ejercicio14);
            text15.setText(Dia18.ejercicio15);

            // ----- Gifs ----- //

            GifImageView gifImageView1 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif01);
            // Dia18.gifNN are Strings, so Glide resolves each one as a path, URI or URL.
            // Glide.with(c) ties the request to c's lifecycle, and each load finishes
            // asynchronously, possibly after show.
            Glide.with(c).load(Dia18.gif01).into(gifImageView1);

            GifImageView gifImageView2 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif02);
            Glide.with(c).load(Dia18.gif02).into(gifImageView2);

            GifImageView gifImageView3 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif03);
            Glide.with(c).load(Dia18.gif03).into(gifImageView3);

            GifImageView gifImageView4 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif04);
            Glide.with(c).load(Dia18.gif04).into(gifImageView4);

            GifImageView gifImageView5 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif05);
            Glide.with(c).load(Dia18.gif05).into(gifImageView5);

            GifImageView gifImageView6 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif06);
            Glide.with(c).load(Dia18.gif06).into(gifImageView6);

            GifImageView gifImageView7 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif07);
            Glide.with(c).load(Dia18.gif07).into(gifImageView7);

            GifImageView gifImageView8 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif08);
            Glide.with(c).load(Dia18.gif08).into(gifImageView8);

            GifImageView gifImageView9 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif09);
            Glide.with(c).load(Dia18.gif09).into(gifImageView9);

            GifImageView gifImageView10 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif10);
            Glide.with(c).load(Dia18.gif10).into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif11);
            Glide.with(c).load(Dia18.gif11).into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif12);
            Glide.with(c).load(Dia18.gif12).into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif13);
            Glide.with(c).load(Dia18.gif13).into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif14);
            Glide.with(c).load(Dia18.gif14).into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gif15);
            Glide.with(c).load(Dia18.gif15).into(gifImageView15);


            TextView secs01 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs01);
            // Dia18.timeSerie is a String of whole seconds (ExerciseTimerFragment parses it with
            // Integer.parseInt). Every row shows the same value because all fifteen exercises
            // share one series time.
            secs01.setText(Dia18.timeSerie);

            TextView secs02 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs02);
            secs02.setText(Dia18.timeSerie);

            TextView secs03 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs03);
            secs03.setText(Dia18.timeSerie);

            TextView secs04 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs04);
            secs04.setText(Dia18.timeSerie);

            TextView secs05 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs05);
            secs05.setText(Dia18.timeSerie);

            TextView secs06 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs06);
            secs06.setText(Dia18.timeSerie);

            TextView secs07 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs07);
            secs07.setText(Dia18.timeSerie);

            TextView secs08 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs08);
            secs08.setText(Dia18.timeSerie);

            TextView secs09 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs09);
            secs09.setText(Dia18.timeSerie);

            TextView secs10 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs10);
            secs10.setText(Dia18.timeSerie);

            TextView secs11 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs11);
            secs11.setText(Dia18.timeSerie);

            TextView secs12 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs12);
            secs12.setText(Dia18.timeSerie);

            TextView secs13 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs13);
            secs13.setText(Dia18.timeSerie);

            TextView secs14 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs14);
            secs14.setText(Dia18.timeSerie);

            TextView secs15 = (TextView) DialogClasesInfo.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.secs15);
            secs15.setText(Dia18.timeSerie);

            // The texts are filled before show, while GIF frames may appear only once their Glide
            // loads finish.
            DialogClasesInfo.show();
        }

    }

}
