/*
 * Runs one workout day as an exercise screen: it locks portrait, places an M1 fragment in the
 * content_main container on first creation and shows the background image read from Dia05ActTime.
 * The info button opens a bottom dialog listing all fifteen exercises with their GIFs and the
 * shared series time, all read from Dia05ActTime's static fields. The close button and the back
 * key both open a confirmation dialog whose exit button finishes this activity and starts
 * Dia05ActTime again. Fragments hosted here swap themselves through the same content_main
 * container, so that id must stay the fragment host in the layout.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Sets up the screen; the layout must be set before any findViewById call below, or those
     * lookups return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a fixed portrait orientation, turning the device does not recreate the activity
        // while a fragment's countdown is running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the fragment manager restores the fragment that was showing, so loading a
        // fresh M1 here only on first creation keeps the user from being sent back to the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView img = findViewById(R.id.image);
        // The image resource is taken from a static field of Dia05ActTime, so it must be set there
        // before this activity starts.
        img.setImageResource(Dia05ActTime.imagenFondo);

        ImageView btn = findViewById(R.id.buttonInfoClases);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogEnt builds and shows its dialog inside its constructor, so creating the
                // object is the whole action and the instance itself is dropped.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView btnCancel = findViewById(R.id.buttonClose);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button only asks for confirmation; leaving happens in the dialog's
                // exit button.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    //Presionar el boton cerrar
    private class DialogCerrarRutina {
        /**
         * Inner, not static, so its listeners can call finish and startActivity on the enclosing
         * activity; the constructor does all the work and ends by showing the dialog.
         */
        private DialogCerrarRutina(Context c) {
            final Dialog dialog = new Dialog(c);
            // The title feature has to be requested before setContentView, which Android requires
            // for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Window size, animation and gravity are applied after the content is set, giving a
            // full-width dialog sized to its content and anchored to the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon and the continue button both just dismiss, leaving the
                    // workout as it was.
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish keeps the dialog window from outliving the activity
                    // that owns it.
                    dialog.dismiss();
                    finish();
                    // Returns the user to a new Dia05ActTime screen rather than whatever was below
                    // in the back stack.
                    startActivity(new Intent(getApplicationContext(), Dia05ActTime.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }
    }

    /*boton presionar*/

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key cannot close this screen directly;
        // it always goes through the same confirmation as the close button.
        new DialogCerrarRutina(this);
    }

    //Dialog ejercicios
    public static class DialogEnt {

        /**
         * Static and taking any Context, so it needs no enclosing activity; like the close dialog,
         * it configures itself as a full-width bottom sheet and shows itself from the constructor.
         */
        public DialogEnt(Context c) {

            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Text ejercicios
            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia05ActTime.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia05ActTime.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia05ActTime.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia05ActTime.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia05ActTime.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia05ActTime.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia05ActTime.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia05ActTime.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia05ActTime.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia05ActTime.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia05ActTime.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia05ActTime.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia05ActTime.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia05ActTime.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia05ActTime.ejercicio15);

            //  Gifs
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each GIF view n is paired with Dia05ActTime's gif n, matching text n above; Glide
            // loads the path asynchronously, so views may fill in after the dialog appears.
            Glide.with(c).load(Dia05ActTime.gif01).into(gifImageView01);
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(c).load(Dia05ActTime.gif02).into(gifImageView02);
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(c).load(Dia05ActTime.gif03).into(gifImageView03);
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(c).load(Dia05ActTime.gif04).into(gifImageView04);
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(c).load(Dia05ActTime.gif05).into(gifImageView05);
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(c).load(Dia05ActTime.gif06).into(gifImageView06);
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(c).load(Dia05ActTime.gif07).into(gifImageView07);
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(c).load(Dia05ActTime.gif08).into(gifImageView08);
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(c).load(Dia05ActTime.gif09).into(gifImageView09);
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(c).load(Dia05ActTime.gif10).into(gifImageView10);
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(c).load(Dia05ActTime.gif11).into(gifImageView11);
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(c).load(Dia05ActTime.gif12).into(gifImageView12);
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(c).load(Dia05ActTime.gif13).into(gifImageView13);
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(c).load(Dia05ActTime.gif14).into(gifImageView14);
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(c).load(Dia05ActTime.gif15).into(gifImageView15);

            //time

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia05ActTime.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia05ActTime.timeSerie);

            // Shown only after every text, GIF request and time label has been set, so the dialog
            // opens complete.
            dialog.show();
        }
    }

    /**
     * Swaps whatever fragment is in content_main for the given one; commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
