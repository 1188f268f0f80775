/*
 * Runs one exercise session screen for the day's routine. On first creation it puts M1 into the
 * content_main container, and later screens are swapped into that same container through
 * loadFragment, which M1 mirrors. The background image and all list data come from static fields
 * on Dia27, which the fragments also read. Two bottom-sheet dialogs hang off the header buttons:
 * DialogEnt lists the day's fifteen exercises, and DialogCerrarRutina asks before leaving, which
 * the back key also opens. Each dialog class does all its work in its constructor, so creating one
 * shows it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait means rotating the device does not change the configuration, so the
        // screen is not recreated in the middle of an exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Carga el fragmento inicial
        if (savedInstanceState == null) {
            // This runs only on a fresh start, because after recreation the fragment manager
            // restores the fragment that was showing. Loading M1 again here would reset the
            // session to the first exercise.
            loadFragment(new M1());
        }

        ImageView imagenfondo = (ImageView) findViewById(R.id.image);
        // The background comes from the static resource id on Dia27, not from the intent.
        imagenfondo.setImageResource(Dia27.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instance is discarded on purpose, because the DialogEnt constructor itself
                // builds and shows the dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog, so the local variable is never used
                // afterwards.
                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever is in content_main. commit() schedules the swap rather than running it at
     * once. Nothing is added to the back stack, so back never steps through earlier fragments, and
     * onBackPressed below handles back instead.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the activity directly. It only opens
        // the confirmation dialog.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Bottom confirmation sheet for leaving the routine. It is a non-static inner class because
     * its exit button calls the activity's finish, getApplicationContext and startActivity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, back or a touch outside dismisses it, which has
            // the same effect as Continue: only the dialog closes.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            Window window = dialog.getWindow();
            // The window is full width and as tall as its content, pinned to the bottom, and opens
            // with the DialogAnimation style.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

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
                    // The dialog is dismissed before finish so its window does not outlive the
                    // activity. finish then removes this session screen, and a new Dia27 activity
                    // is started, so the user lands on the day screen.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Dia27.class);
                    startActivity(intent);
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue only closes the dialog, and nothing in it touches the running
                    // exercise.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static because it needs only the passed Context. Everything else it shows is read from
     * static Dia27 fields.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The layout must hold buttonCerrar plus rows text01..text15, gif01..gif15 and
            // secs01..secs15. findViewById returns null for a missing id, and the call made on
            // that view below would then fail.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            Window window = dialog.getWindow();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(width, height);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each of the fifteen rows takes its name from the matching Dia27.ejercicioNN field.
            // The numbering of view ids and field names must stay aligned.
            TextView text01, text02, text03, text04, text05, text06, text07, text08, text09, text10;
            text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia27.ejercicio01);
            text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia27.ejercicio02);
            text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia27.ejercicio03);
            text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia27.ejercicio04);
            text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia27.ejercicio05);
            text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia27.ejercicio06);
            text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia27.ejercicio07);
            text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia27.ejercicio08);
            text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia27.ejercicio09);
            text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia27.ejercicio10);

            TextView text11, text12, text13, text14, text15;
            text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia27.ejercicio11);
            text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia27.ejercicio12);
            text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia27.ejercicio13);
            text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia27.ejercicio14);
            text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia27.ejercicio15);


            // Glide loads each Dia27.gifNN string into its row, tied to the given context's
            // lifecycle. Loading is asynchronous, so the dialog can appear before the images do.
            GifImageView gif01;
            gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia27.gif01).into(gif01);

            GifImageView gif02;
            gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia27.gif02).into(gif02);

            GifImageView gif03;
            gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia27.gif03).into(gif03);

            GifImageView gif04;
            gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia27.gif04).into(gif04);

            GifImageView gif05;
            gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia27.gif05).into(gif05);

            GifImageView gif06;
            gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia27.gif06).into(gif06);

            GifImageView gif07;
            gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia27.gif07).into(gif07);

            GifImageView gif08;
            gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia27.gif08).into(gif08);

            GifImageView gif09;
            gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia27.gif09).into(gif09);

            GifImageView gif10;
            gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia27.gif10).into(gif10);

            GifImageView gif11;
            gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia27.gif11).into(gif11);

            GifImageView gif12;
            gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia27.gif12).into(gif12);

            GifImageView gif13;
            gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia27.gif13).into(gif13);

            GifImageView gif14;
            gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia27.gif14).into(gif14);

            GifImageView gif15;
            gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia27.gif15).into(gif15);

            // Every row shows the same Dia27.timeSerie text, the value M1 parses as the duration
            // of each exercise in seconds.
            TextView secs1 = dialog.findViewById(R.id.secs01);
            secs1.setText(Dia27.timeSerie);
            TextView secs2 = dialog.findViewById(R.id.secs02);
            secs2.setText(Dia27.timeSerie);
            TextView secs3 = dialog.findViewById(R.id.secs03);
            secs3.setText(Dia27.timeSerie);
            TextView secs4 = dialog.findViewById(R.id.secs04);
            secs4.setText(Dia27.timeSerie);
            TextView secs5 = dialog.findViewById(R.id.secs05);
            secs5.setText(Dia27.timeSerie);
            TextView secs6 = dialog.findViewById(R.id.secs06);
            secs6.setText(Dia27.timeSerie);
            TextView secs7 = dialog.findViewById(R.id.secs07);
            secs7.setText(Dia27.timeSerie);
            TextView secs8 = dialog.findViewById(R.id.secs08);
            secs8.setText(Dia27.timeSerie);
            TextView secs9 = dialog.findViewById(R.id.secs09);
            secs9.setText(Dia27.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia27.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia27.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia27.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia27.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia27.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia27.timeSerie);

            // The dialog is shown only after every view has been filled.
            dialog.show();
        }
    }
}
