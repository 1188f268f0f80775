/*
 * Hosts a portrait-only workout screen whose main area holds one fragment at a time in
 * content_main, starting with ExerciseFragment on a fresh launch. The background image and every
 * value the dialogs show come from static fields of Dia23. Two header buttons open dialogs
 * anchored to the bottom of the screen. One lists fifteen exercises with their names, GIFs and the
 * shared series time. The other asks whether to leave the routine, and the back key opens that
 * same dialog instead of closing. Choosing exit there finishes this activity and opens Dia23.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23.*;

public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locks the orientation before the layout is inflated, so the content view is set up in
        // portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);


        // A fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the fragment that was showing, and loading again would replace it and restart
        // at the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }


        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is read as a drawable resource id, so Dia23 must have set it to a valid
        // drawable before this activity opens.
        imageView.setImageResource(Dia23.imagenFondo);


        ImageView mButton2 = findViewById(R.id.buttonInfoClases);
        mButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds and shows a new dialog. The constructor does all the work, and
                // the created object is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView mButton3 = findViewById(R.id.buttonClose);
        mButton3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same confirmation as the back key, so both routes out of the routine go
                // through one dialog.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses replace, so content_main never holds more than one fragment. Nothing is added to the
     * back stack, so back cannot step to an earlier fragment. The commit runs asynchronously on
     * the main thread, and it throws IllegalStateException if called after the activity has saved
     * its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed is never called, so the activity stays open until the user picks
        // exit in the dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    //abrir dialog

    private class DialogCerrarRutina {
        /**
         * Builds and shows the exit confirmation entirely in the constructor. As an inner class it
         * can call the activity's finish and startActivity from its listeners.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, otherwise the platform
            // throws.
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
            dialog.setCancelable (true);
            dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
            dialog.setContentView (R.layout.dialog_cerrar_rutina);
            // Set after setContentView so the dialog spans the full width. Together with the
            // bottom gravity below, this makes it a panel along the bottom edge.
            dialog.getWindow ().setLayout (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow ().setGravity (Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById (R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById (R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById (R.id.buttonContinuar);

            buttonCerrar.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss ();
                }
            });


            buttonSalir.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first so the dialog window does not outlive the finishing
                    // activity.
                    dialog.dismiss ();
                    finish ();
                    // startActivity is the activity's own method, so no new-task flag is needed
                    // even though the intent is built with the application context. finish only
                    // marks the activity, so starting Dia23 afterwards still works.
                    startActivity (new Intent (getApplicationContext (), Dia23.class));
                }
            });


            // Continue and the close icon both just dismiss. Neither touches the fragment's timer,
            // which keeps whatever paused or running state it had.
            buttonContinuar.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss ();
                }
            });

            dialog.show ();
        }

    }

    /**
     * Static nested class with no link to the activity beyond the passed Context. Its content
     * comes only from Dia23's static fields, so any Context that can inflate the layout can use
     * it.
     */
    public static class DialogEnt{

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog (context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain text01–text15, gif01–gif15 and secs01–secs15. If an id is
            // missing, findViewById returns null and the setText or load on it throws a
            // NullPointerException.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            // The close icon only dismisses. setCancelable(true) above also lets a back press or
            // an outside tap close the dialog.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

                // Row n shows ejercicio0n/ejercicion, which come from Dia23 through the static
                // import.
                TextView text01 = dialog.findViewById(R.id.text01);
                text01.setText(ejercicio01);
                TextView text02 = dialog.findViewById(R.id.text02);
                text02.setText(ejercicio02);
                TextView text03 = dialog.findViewById(R.id.text03);
                text03.setText(ejercicio03);
                TextView text04 = dialog.findViewById(R.id.text04);
                text04.setText(ejercicio04);
                TextView text05 = dialog.findViewById(R.id.text05);
                text05.setText(ejercicio05);
                TextView text06 = dialog.findViewById(R.id.text06);
                text06.setText(ejercicio06);
                TextView text07 = dialog.findViewById(R.id.text07);
                text07.setText(ejercicio07);
                TextView text08 = dialog.findViewById(R.id.text08);
                text08.setText(ejercicio08);
                TextView text09 = dialog.findViewById(R.id.text09);
                text09.setText(ejercicio09);
                TextView text10 = dialog.findViewById(R.id.text10);
                text10.setText(ejercicio10);
                TextView text11 = dialog.findViewById(R.id.text11);
                text11.setText(ejercicio11);
                TextView text12 = dialog.findViewById(R.id.text12);
                text12.setText(ejercicio12);
                TextView text13 = dialog.findViewById(R.id.text13);
                text13.setText(ejercicio13);
                TextView text14 = dialog.findViewById(R.id.text14);
                text14.setText(ejercicio14);
                TextView text15 = dialog.findViewById(R.id.text15);
                text15.setText(ejercicio15);

            // Glide.with(context) ties each load to that context's lifecycle. When it is an
            // Activity, pending loads are cleared once the activity is destroyed.
            GifImageView bodyGif01 = dialog.findViewById(R.id.gif01);
                Glide.with(context)
                        .load(gif01)
                        .into(bodyGif01);

                GifImageView bodyGif02 = dialog.findViewById(R.id.gif02);
                Glide.with(context)
                        .load(gif02)
                        .into(bodyGif02);

                GifImageView bodyGif03 = dialog.findViewById(R.id.gif03);
                Glide.with(context)
                        .load(gif03)
                        .into(bodyGif03);

                GifImageView bodyGif04 = dialog.findViewById(R.id.gif04);
                Glide.with(context)
                        .load(gif04)
                        .into(bodyGif04);

                GifImageView bodyGif05 = dialog.findViewById(R.id.gif05);
                Glide.with(context)
                        .load(gif05)
                        .into(bodyGif05);

                GifImageView bodyGif06 = dialog.findViewById(R.id.gif06);
                Glide.with(context)
                        .load(gif06)
                        .into(bodyGif06);

                GifImageView bodyGif07 = dialog.findViewById(R.id.gif07);
                Glide.with(context)
                        .load(gif07)
                        .into(bodyGif07);

                GifImageView bodyGif08 = dialog.findViewById(R.id.gif08);
                Glide.with(context)
                        .load(gif08)
                        .into(bodyGif08);

                GifImageView bodyGif09 = dialog.findViewById(R.id.gif09);
                Glide.with(context)
                        .load(gif09)
                        .into(bodyGif09);

                GifImageView bodyGif10 = dialog.findViewById(R.id.gif10);
                Glide.with(context)
                        .load(gif10)
                        .into(bodyGif10);

                GifImageView bodyGif11 = dialog.findViewById(R.id.gif11);
                Glide.with(context)
                        .load(gif11)
                        .into(bodyGif11);

                GifImageView bodyGif12 = dialog.findViewById(R.id.gif12);
                Glide.with(context)
                        .load(gif12)
                        .into(bodyGif12);

                GifImageView bodyGif13 = dialog.findViewById(R.id.gif13);
                Glide.with(context)
                        .load(gif13)
                        .into(bodyGif13);

                GifImageView bodyGif14 = dialog.findViewById(R.id.gif14);
                Glide.with(context)
                        .load(gif14)
                        .into(bodyGif14);

                GifImageView bodyGif15 = dialog.findViewById(R.id.gif15);
                Glide.with(context)
                        .load(gif15)
                        .into(bodyGif15);


                // Every row shows the same timeSerie string, the value the exercise fragment
                // parses as seconds per exercise.
                TextView secs1 = dialog.findViewById(R.id.secs01);
                secs1.setText(timeSerie);
                TextView secs2 = dialog.findViewById(R.id.secs02);
                secs2.setText(timeSerie);
                TextView secs3 = dialog.findViewById(R.id.secs03);
                secs3.setText(timeSerie);
                TextView secs4 = dialog.findViewById(R.id.secs04);
                secs4.setText(timeSerie);
                TextView secs5 = dialog.findViewById(R.id.secs05);
                secs5.setText(timeSerie);
                TextView secs6 = dialog.findViewById(R.id.secs06);
                secs6.setText(timeSerie);
                TextView secs7 = dialog.findViewById(R.id.secs07);
                secs7.setText(timeSerie);
                TextView secs8 = dialog.findViewById(R.id.secs08);
                secs8.setText(timeSerie);
                TextView secs9 = dialog.findViewById(R.id.secs09);
                secs9.setText(timeSerie);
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





            // Shown only after every row is filled, so the dialog never appears half populated.
            dialog.show();
        }

    }
}
