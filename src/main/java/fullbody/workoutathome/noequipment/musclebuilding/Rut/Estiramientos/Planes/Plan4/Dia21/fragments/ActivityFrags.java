/*
 * Runs the screen for one day's workout. The screen is locked to portrait, shows the background
 * image from Dia21 and places an ExerciseTimerFragment in the content_main container, where later
 * fragments replace it the same way. The info button opens DialogEnt, which lists the day's
 * exercises from static fields of Dia21. The close button and the back button both open
 * DialogCerrarRutina instead of leaving at once. Only that dialog's exit button finishes this
 * activity and returns to Dia21.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is requested before the layout is set. If the device is in landscape, the
        // activity can be recreated, and the saved-state check below keeps a second fragment from
        // being added.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Carga el fragment ExerciseTimerFragment al abrir la actividad
        Fragment exerciseTimerFragment = new ExerciseTimerFragment();
        // The fragment is loaded only on a fresh onCreate. On a recreation with saved state, the
        // fragment restored into content_main is kept.
        if (savedInstanceState == null) {
            loadFragment(exerciseTimerFragment);
        }
        ImageView imagen = findViewById(R.id.image);
        // setImageResource takes an int, so Dia21.imagenFondo has to hold a drawable resource id
        // that is valid for this layout.
        imagen.setImageResource(Dia21.imagenFondo);

        ImageView exInfo = findViewById(R.id.buttonInfoClases);
        exInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so no reference is
                // kept here. Each tap opens a new dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the info button, this only asks for confirmation; nothing is closed until
                // the user picks an option in the dialog.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replace removes whatever fragment is in content_main. Nothing is added to the back stack, so
     * the previous fragment can't be returned to. ExerciseTimerFragment uses the same container
     * when it hands over to P2.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly; it only opens
        // the same confirmation dialog as the close button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is an inner class rather than a static one, because the exit button calls finish() and
     * startActivity() on the enclosing activity.
     */
    private class DialogCerrarRutina {
        final Dialog dialog;

        private DialogCerrarRutina(Context context) {
            dialog = new Dialog(context);
            // Window features must be requested before content is added to the dialog, so this
            // call has to come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the shape of the layout's own background show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Size, animation and gravity are set on the window after the content is in place,
            // giving a full-width panel that enters from the bottom.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar;
            Button salir;
            Button continuar;
            // These ids must exist in dialog_cerrar_rutina; a missing one returns null, and the
            // setOnClickListener call below then throws.
            cerrar = dialog.findViewById(R.id.buttonCerrar);
            salir = dialog.findViewById(R.id.buttonSalir);
            continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first so its window isn't left attached to an
                    // activity that is finishing. finish() only marks the activity, so the
                    // startActivity call after it still runs.
                    dialog.dismiss();
                    finish();
                    // The Intent is built with the application context, but startActivity is
                    // called on this activity, so Dia21 opens from it as the caller.
                    Intent intent = new Intent(getApplicationContext(), Dia21.class);
                    startActivity(intent);

                }
            });
            // Continue does the same as the close icon: it only hides the dialog, and the workout
            // state in the fragment is left as it is.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown from within the constructor, so creating a DialogCerrarRutina is
            // all that callers need to do.
            dialog.show();
        }
    }

    /**
     * This is a static class that needs only a Context, so it does not depend on this activity. It
     * fills fifteen rows, each with a name, an animated image and a time.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar;
            cerrar = dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView text01;
            text01 = dialog.findViewById(R.id.text01);
            // Row n shows Dia21.ejercicio n, from 01 to 15. The layout must contain every id from
            // text01 to text15.
            text01.setText(Dia21.ejercicio01);

            TextView text02;
            text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia21.ejercicio02);

            TextView text03;
            text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia21.ejercicio03);

            TextView text04;
            text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia21.ejercicio04);

            TextView text05;
            text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia21.ejercicio05);

            TextView text06;
            text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia21.ejercicio06);

            TextView text07;
            text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia21.ejercicio07);

            TextView text08;
            text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia21.ejercicio08);

            TextView text09;
            text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia21.ejercicio09);

            TextView text10;
            text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia21.ejercicio10);

            TextView text11;
            text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia21.ejercicio11);

            TextView text12;
            text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia21.ejercicio12);

            TextView text13;
            text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia21.ejercicio13);

            TextView text14;
            text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia21.ejercicio14);

            TextView text15;
            text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia21.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // The gif fields are strings that Glide loads as a path or URI into each GifImageView,
            // keyed to the Glide request of the given context.
            Glide.with(context).load(Dia21.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia21.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia21.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia21.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia21.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia21.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia21.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia21.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia21.gif09).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia21.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia21.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia21.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia21.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia21.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia21.gif15).into(gif15);

            TextView secs01;
            secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same value, Dia21.timeSerie, which ExerciseTimerFragment also
            // parses as the length of each exercise in seconds.
            secs01.setText(Dia21.timeSerie);

            TextView secs02;
            secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia21.timeSerie);

            TextView secs03;
            secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia21.timeSerie);

            TextView secs04;
            secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia21.timeSerie);

            TextView secs05;
            secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia21.timeSerie);

            TextView secs06;
            secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia21.timeSerie);

            TextView secs07;
            secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia21.timeSerie);

            TextView secs08;
            secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia21.timeSerie);

            TextView secs09;
            secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia21.timeSerie);

            TextView secs10;
            secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia21.timeSerie);

            TextView secs11;
            secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia21.timeSerie);

            TextView secs12;
            secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia21.timeSerie);

            TextView secs13;
            secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia21.timeSerie);

            TextView secs14;
            secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia21.timeSerie);

            TextView secs15;
            secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia21.timeSerie);
            // show() comes after all fifteen rows are filled, so the dialog first appears fully
            // populated.
            dialog.show();
        }
    }
}
