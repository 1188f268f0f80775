/*
 * Runs a timed exercise screen. onCreate locks the screen to portrait and, on first creation only,
 * puts ExerciseFragment into R.id.content_main. It sets the background from Dia11.imagenFondo and
 * wires two header buttons. The info button opens DialogEnt, a bottom sheet listing fifteen
 * exercises with names, animated GIFs and the shared series time, all read from static Dia11
 * fields. The close button and the system back action both open DialogCerrarRutina, which either
 * dismisses itself or finishes this activity and starts Dia11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;

/**
 * Holds no fields of its own; the running state lives in the fragment placed in content_main and
 * in the static Dia11 values.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked for the whole workout, so a rotation does not recreate the activity
        // and restart the fragment's countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        ExerciseFragment fragment = new ExerciseFragment();
        // On a recreated activity the FragmentManager restores the previous fragment itself;
        // replacing it again here would discard that fragment and start a fresh countdown from
        // exercise one.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }
        ImageView background = findViewById(R.id.image);
        // Dia11.imagenFondo is used as a drawable resource id, and its value is read at this
        // moment because the field is static.
        background.setImageResource(Dia11.imagenFondo);

        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt instance is not kept; its constructor builds and shows the dialog,
                // so creating it is the whole action.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrarClases = findViewById(R.id.buttonClose);
        cerrarClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the info button: constructing DialogCerrarRutina is what shows
                // it.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replace removes whatever fragment is already in content_main, and the transaction is not
     * added to the back stack, so back never returns to an earlier fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back is handled without calling super, so leaving through back always goes through the
     * confirmation dialog instead of closing the activity directly.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Non-static inner class, so the exit button can call this activity's finish and
     * startActivity; the constructor builds, wires and shows a confirmation sheet anchored to the
     * bottom.
     */
    private class DialogCerrarRutina{
        private DialogCerrarRutina(Context c){
            Dialog DialogInfoClases = new Dialog(c);
            // The no-title feature must be requested before setContentView, because Android
            // rejects window features requested after content is set.
            DialogInfoClases.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DialogInfoClases.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible,
            // without the default dialog frame.
            DialogInfoClases.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DialogInfoClases.setContentView(R.layout.dialog_cerrar_rutina);
            // Size is set after setContentView; full width with content height plus BOTTOM gravity
            // makes the dialog sit along the bottom edge.
            DialogInfoClases.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            DialogInfoClases.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            DialogInfoClases.getWindow().setGravity(Gravity.BOTTOM);

            // These views live in the dialog's content view, so they are looked up on the dialog
            // rather than on the activity.
            ImageView cerrar = DialogInfoClases.findViewById(R.id.buttonCerrar);
            Button salir = DialogInfoClases.findViewById(R.id.buttonSalir);
            Button continuar = DialogInfoClases.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInfoClases.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInfoClases.dismiss();
                    // Finishing before starting Dia11 replaces this screen instead of stacking a
                    // new Dia11 above it; ExerciseFragment.onPause marks its countdown paused as
                    // the screen goes away.
                    finish();
                    startActivity(new Intent(getApplicationContext(), fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11.class));
                }
            });

            // Continue and the close icon only dismiss, leaving the exercise in whatever paused or
            // running state it had.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInfoClases.dismiss();
                }
            });

            DialogInfoClases.show();
        }
    }

    /**
     * Static and public, so any Context can show it; it reads only static Dia11 fields and needs
     * nothing from an ActivityFrags instance.
     */
    public static class DialogEnt {
        public DialogEnt(Context c) {
            Dialog DialogInfoClases;
            DialogInfoClases = new Dialog(c);
            DialogInfoClases.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DialogInfoClases.setCancelable(true);
            DialogInfoClases.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // The layout must define numbered ids text01 to text15, gif01 to gif15 and secs01 to
            // secs15, because every one of them is looked up below.
            DialogInfoClases.setContentView(R.layout.dialog_clases_no_equip);
            DialogInfoClases.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            DialogInfoClases.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            DialogInfoClases.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = DialogInfoClases.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInfoClases.dismiss();
                }
            });

            // Row n gets Dia11 field ejercicio with the same number; rows and exercises are
            // matched only through the number in the id.
            TextView textView01 = DialogInfoClases.findViewById(R.id.text01);
            textView01.setText(Dia11.ejercicio01);

            TextView textView02 = DialogInfoClases.findViewById(R.id.text02);
            textView02.setText(Dia11.ejercicio02);

            TextView textView03 = DialogInfoClases.findViewById(R.id.text03);
            textView03.setText(Dia11.ejercicio03);

            TextView textView04 = DialogInfoClases.findViewById(R.id.text04);
            textView04.setText(Dia11.ejercicio04);

            TextView textView05 = DialogInfoClases.findViewById(R.id.text05);
            textView05.setText(Dia11.ejercicio05);

            TextView textView06 = DialogInfoClases.findViewById(R.id.text06);
            textView06.setText(Dia11.ejercicio06);

            TextView textView07 = DialogInfoClases.findViewById(R.id.text07);
            textView07.setText(Dia11.ejercicio07);

            TextView textView08 = DialogInfoClases.findViewById(R.id.text08);
            textView08.setText(Dia11.ejercicio08);

            TextView textView09 = DialogInfoClases.findViewById(R.id.text09);
            textView09.setText(Dia11.ejercicio09);

            TextView textView10 = DialogInfoClases.findViewById(R.id.text10);
            textView10.setText(Dia11.ejercicio10);

            TextView textView11 = DialogInfoClases.findViewById(R.id.text11);
            textView11.setText(Dia11.ejercicio11);

            TextView textView12 = DialogInfoClases.findViewById(R.id.text12);
            textView12.setText(Dia11.ejercicio12);

            TextView textView13 = DialogInfoClases.findViewById(R.id.text13);
            textView13.setText(Dia11.ejercicio13);

            TextView textView14 = DialogInfoClases.findViewById(R.id.text14);
            textView14.setText(Dia11.ejercicio14);

            TextView textView15 = DialogInfoClases.findViewById(R.id.text15);
            textView15.setText(Dia11.ejercicio15);

            // Glide loads each GIF asynchronously into its view, so the sheet can appear before
            // the animations arrive.
            GifImageView gifImageView01 = DialogInfoClases.findViewById(R.id.gif01);
            Glide.with(c).load(Dia11.gif01).into(gifImageView01);

            GifImageView gifImageView02 = DialogInfoClases.findViewById(R.id.gif02);
            Glide.with(c).load(Dia11.gif02).into(gifImageView02);

            GifImageView gifImageView03 = DialogInfoClases.findViewById(R.id.gif03);
            Glide.with(c).load(Dia11.gif03).into(gifImageView03);

            GifImageView gifImageView04 = DialogInfoClases.findViewById(R.id.gif04);
            Glide.with(c).load(Dia11.gif04).into(gifImageView04);

            GifImageView gifImageView05 = DialogInfoClases.findViewById(R.id.gif05);
            Glide.with(c).load(Dia11.gif05).into(gifImageView05);

            GifImageView gifImageView06 = DialogInfoClases.findViewById(R.id.gif06);
            Glide.with(c).load(Dia11.gif06).into(gifImageView06);

            GifImageView gifImageView07 = DialogInfoClases.findViewById(R.id.gif07);
            Glide.with(c).load(Dia11.gif07).into(gifImageView07);

            GifImageView gifImageView08 = DialogInfoClases.findViewById(R.id.gif08);
            Glide.with(c).load(Dia11.gif08).into(gifImageView08);

            GifImageView gifImageView09 = DialogInfoClases.findViewById(R.id.gif09);
            Glide.with(c).load(Dia11.gif09).into(gifImageView09);

            GifImageView gifImageView10 = DialogInfoClases.findViewById(R.id.gif10);
            Glide.with(c).load(Dia11.gif10).into(gifImageView10);

            GifImageView gifImageView11 = DialogInfoClases.findViewById(R.id.gif11);
            Glide.with(c).load(Dia11.gif11).into(gifImageView11);

            GifImageView gifImageView12 = DialogInfoClases.findViewById(R.id.gif12);
            Glide.with(c).load(Dia11.gif12).into(gifImageView12);

            GifImageView gifImageView13 = DialogInfoClases.findViewById(R.id.gif13);
            Glide.with(c).load(Dia11.gif13).into(gifImageView13);

            GifImageView gifImageView14 = DialogInfoClases.findViewById(R.id.gif14);
            Glide.with(c).load(Dia11.gif14).into(gifImageView14);

            GifImageView gifImageView15 = DialogInfoClases.findViewById(R.id.gif15);
            Glide.with(c).load(Dia11.gif15).into(gifImageView15);

            // All fifteen rows show the same Dia11.timeSerie text, the value ExerciseFragment
            // parses as its countdown length in seconds.
            TextView secs1 = DialogInfoClases.findViewById(R.id.secs01);
            secs1.setText(Dia11.timeSerie);
            TextView secs2 = DialogInfoClases.findViewById(R.id.secs02);
            secs2.setText(Dia11.timeSerie);
            TextView secs3 = DialogInfoClases.findViewById(R.id.secs03);
            secs3.setText(Dia11.timeSerie);
            TextView secs4 = DialogInfoClases.findViewById(R.id.secs04);
            secs4.setText(Dia11.timeSerie);
            TextView secs5 = DialogInfoClases.findViewById(R.id.secs05);
            secs5.setText(Dia11.timeSerie);
            TextView secs6 = DialogInfoClases.findViewById(R.id.secs06);
            secs6.setText(Dia11.timeSerie);
            TextView secs7 = DialogInfoClases.findViewById(R.id.secs07);
            secs7.setText(Dia11.timeSerie);
            TextView secs8 = DialogInfoClases.findViewById(R.id.secs08);
            secs8.setText(Dia11.timeSerie);
            TextView secs9 = DialogInfoClases.findViewById(R.id.secs09);
            secs9.setText(Dia11.timeSerie);
            TextView secs10 = DialogInfoClases.findViewById(R.id.secs10);
            secs10.setText(Dia11.timeSerie);
            TextView secs11 = DialogInfoClases.findViewById(R.id.secs11);
            secs11.setText(Dia11.timeSerie);
            TextView secs12 = DialogInfoClases.findViewById(R.id.secs12);
            secs12.setText(Dia11.timeSerie);
            TextView secs13 = DialogInfoClases.findViewById(R.id.secs13);
            secs13.setText(Dia11.timeSerie);
            TextView secs14 = DialogInfoClases.findViewById(R.id.secs14);
            secs14.setText(Dia11.timeSerie);
            TextView secs15 = DialogInfoClases.findViewById(R.id.secs15);
            secs15.setText(Dia11.timeSerie);

            // Shown only after every row is filled, so the sheet opens with all its text already
            // set.
            DialogInfoClases.show();
        }
    }
}
