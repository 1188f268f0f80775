/*
 * Runs one workout day's exercise screen in portrait, placing ExerciseTimerFragment in
 * content_main on a fresh start and drawing the background from Dia25.imagenFondo. Two
 * bottom-anchored dialogs hang off the screen's controls. The info button opens DialogEnt, which
 * lists fifteen exercises from Dia25 with their gifs and the shared timeSerie. The close button
 * and the back key both open DialogCerrarRutina, whose exit choice finishes this activity and
 * starts Dia25, while its other buttons just dismiss. Fragments move through loadFragment here and
 * through the timer fragment's own copy, which swaps itself for P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated, so rotation never recreates the screen
        // while a countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The timer fragment is added only on a fresh onCreate, so a recreated screen keeps its
        // restored fragment instead of starting again with the first exercise.
        ExerciseTimerFragment exerciseTimerFragment = new ExerciseTimerFragment();
        if (savedInstanceState == null) {
            loadFragment(exerciseTimerFragment);
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia25.imagenFondo is a static drawable resource id, so every launch of this day shows
        // the same background.
        imageView.setImageResource(Dia25.imagenFondo);

        // This ImageView is named intent but only acts as the info button.
        ImageView intent = findViewById(R.id.buttonInfoClases);
        intent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows its dialog itself, so no reference
                // needs to be kept here.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Uses replace rather than add, so whatever sits in content_main is removed. The commit is
     * asynchronous, so the new fragment appears on a later frame.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * This is a non-static inner class because its exit button calls finish and startActivity on
     * the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context activity) {
            final Dialog dialog = new Dialog(activity);
            // The title feature has to be requested before setContentView, or Android throws once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and content height, together with the bottom gravity below, make the
            // dialog sit like a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Changing the attributes object in place applies DialogAnimation to the window's
            // enter and exit transitions.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // if button is clicked, close the custom dialog
            buttonCerrar.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // finish removes this screen from the back stack, so pressing back on the
                    // Dia25 screen started next does not return to an abandoned countdown.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia25.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * super is never called, so the back key never leaves the workout directly. The user always
     * goes through the same confirmation as the close button.
     */
    @Override
    public void onBackPressed() {
        // salir entreno y ventana modal
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This class is static and takes only a Context, so it needs no enclosing instance. The same
     * context is handed to Glide for loading the fifteen gifs.
     */
    public static class DialogEnt {

        public DialogEnt(final Context activity) {

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // The close icon is the only dismiss control in this dialog. Tapping outside also
            // dismisses it because the dialog is cancelable.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            // if button is clicked, close the custom dialog
            buttonCerrar.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView)dialog.findViewById(R.id.text01)).setText(Dia25.ejercicio01);((TextView)dialog.findViewById(R.id.text02)).setText(Dia25.ejercicio02);((TextView)dialog.findViewById(R.id.text03)).setText(Dia25.ejercicio03);((TextView)dialog.findViewById(R.id.text04)).setText(Dia25.ejercicio04);((TextView)dialog.findViewById(R.id.text05)).setText(Dia25.ejercicio05);((TextView)dialog.findViewById(R.id.text06)).setText(Dia25.ejercicio06);((TextView)dialog.findViewById(R.id.text07)).setText(Dia25.ejercicio07);((TextView)dialog.findViewById(R.id.text08)).setText(Dia25.ejercicio08);((TextView)dialog.findViewById(R.id.text09)).setText(Dia25.ejercicio09);((TextView)dialog.findViewById(R.id.text10)).setText(Dia25.ejercicio10);((TextView)dialog.findViewById(R.id.text11)).setText(Dia25.ejercicio11);((TextView)dialog.findViewById(R.id.text12)).setText(Dia25.ejercicio12);((TextView)dialog.findViewById(R.id.text13)).setText(Dia25.ejercicio13);((TextView)dialog.findViewById(R.id.text14)).setText(Dia25.ejercicio14);((TextView)dialog.findViewById(R.id.text15)).setText(Dia25.ejercicio15);GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);Glide.with(activity).load(Dia25.gif01).into(gifImageView01);GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);Glide.with(activity).load(Dia25.gif02).into(gifImageView02);GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);Glide.with(activity).load(Dia25.gif03).into(gifImageView03);GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);Glide.with(activity).load(Dia25.gif04).into(gifImageView04);GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);Glide.with(activity).load(Dia25.gif05).into(gifImageView05);GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);Glide.with(activity).load(Dia25.gif06).into(gifImageView06);GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);Glide.with(activity).load(Dia25.gif07).into(gifImageView07);GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);Glide.with(activity).load(Dia25.gif08).into(gifImageView08);GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);Glide.with(activity).load(Dia25.gif09).into(gifImageView09);GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);Glide.with(activity).load(Dia25.gif10).into(gifImageView10);GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);Glide.with(activity).load(Dia25.gif11).into(gifImageView11);GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);Glide.with(activity).load(Dia25.gif12).into(gifImageView12);GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);Glide.with(activity).load(Dia25.gif13).into(gifImageView13);GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);Glide.with(activity).load(Dia25.gif14).into(gifImageView14);GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);Glide.with(activity).load(Dia25.gif15).into(gifImageView15);((TextView) dialog.findViewById(R.id.secs01)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs02)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs03)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs04)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs05)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs06)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs07)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs08)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs09)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs10)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs11)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs12)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs13)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs14)).setText(Dia25.timeSerie);((TextView) dialog.findViewById(R.id.secs15)).setText(Dia25.timeSerie);
            // By this point rows 01 to 15 hold Dia25's exercise names and gifs. Every secs row
            // shows the same Dia25.timeSerie, because all exercises of the day share one duration.
            dialog.show();

        }
    }

}
