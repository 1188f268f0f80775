/*
 * Hosts the routine's exercise and rest fragments in a portrait-only screen, starting with M1 on a
 * fresh launch. Every fragment change goes through loadFragment, which swaps the content_main
 * container. The info button opens a bottom sheet dialog listing fifteen exercise names, their
 * GIFs and the same series time, all read from static fields of Ent01Act. Both the close button
 * and the back key open a confirmation dialog instead of leaving. Its exit button finishes this
 * activity and starts Ent01Act. Each dialog class builds and shows its dialog inside its
 * constructor, so callers only create the object.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.timer;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Crear una instancia del primer fragmento
        M1 firstFragment = new M1();

        // Agregar el primer fragmento al contenedor
        if (savedInstanceState == null) {
            loadFragment(firstFragment);
        }

        ImageView imageView = findViewById(R.id.image);
        // The background image is a resource id held statically by Ent01Act.
        imageView.setImageResource(Ent01Act.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating the object is enough; the constructor shows the dialog, so the
                // reference is not used.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView salir = findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * As a static nested class it needs no activity instance; the field initializers copy
     * Ent01Act's static values each time a dialog is created, so each dialog shows the current
     * values.
     */
    @SuppressLint("StaticFieldLeak")
    public static class DialogEnt {
        String ejercicio01 = Ent01Act.ejercicio01;
        String ejercicio02 = Ent01Act.ejercicio02;
        String ejercicio03 = Ent01Act.ejercicio03;
        String ejercicio04 = Ent01Act.ejercicio04;
        String ejercicio05 = Ent01Act.ejercicio05;
        String ejercicio06 = Ent01Act.ejercicio06;
        String ejercicio07 = Ent01Act.ejercicio07;
        String ejercicio08 = Ent01Act.ejercicio08;
        String ejercicio09 = Ent01Act.ejercicio09;
        String ejercicio10 = Ent01Act.ejercicio10;
        String ejercicio11 = Ent01Act.ejercicio11;
        String ejercicio12 = Ent01Act.ejercicio12;
        String ejercicio13 = Ent01Act.ejercicio13;
        String ejercicio14 = Ent01Act.ejercicio14;
        String ejercicio15 = Ent01Act.ejercicio15;

        String gif01 = Ent01Act.gif01;
        String gif02 = Ent01Act.gif02;
        String gif03 = Ent01Act.gif03;
        String gif04 = Ent01Act.gif04;
        String gif05 = Ent01Act.gif05;
        String gif06 = Ent01Act.gif06;
        String gif07 = Ent01Act.gif07;
        String gif08 = Ent01Act.gif08;
        String gif09 = Ent01Act.gif09;
        String gif10 = Ent01Act.gif10;
        String gif11 = Ent01Act.gif11;
        String gif12 = Ent01Act.gif12;
        String gif13 = Ent01Act.gif13;
        String gif14 = Ent01Act.gif14;
        String gif15 = Ent01Act.gif15;

        /**
         * One series time is shared by every row; there is no separate time for each exercise.
         */
        String timeSerie = Ent01Act.timeSerie;

        @SuppressLint({"ResourceType", "MissingInflatedId"})
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, because Android
            // rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show through
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // The width and height are set after the content view, so the dialog spans the screen
            // width and sits at the bottom with the custom slide style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(view -> dialog.dismiss());

            // Each text01 to text15 id must exist in dialog_clases_no_equip, since a missing view
            // makes setText fail with a NullPointerException.
            TextView mensaje;
            mensaje = dialog.findViewById(R.id.text01);
            mensaje.setText(ejercicio01);
            mensaje = dialog.findViewById(R.id.text02);
            mensaje.setText(ejercicio02);
            mensaje = dialog.findViewById(R.id.text03);
            mensaje.setText(ejercicio03);
            mensaje = dialog.findViewById(R.id.text04);
            mensaje.setText(ejercicio04);
            mensaje = dialog.findViewById(R.id.text05);
            mensaje.setText(ejercicio05);
            mensaje = dialog.findViewById(R.id.text06);
            mensaje.setText(ejercicio06);
            mensaje = dialog.findViewById(R.id.text07);
            mensaje.setText(ejercicio07);
            mensaje = dialog.findViewById(R.id.text08);
            mensaje.setText(ejercicio08);
            mensaje = dialog.findViewById(R.id.text09);
            mensaje.setText(ejercicio09);
            mensaje = dialog.findViewById(R.id.text10);
            mensaje.setText(ejercicio10);
            mensaje = dialog.findViewById(R.id.text11);
            mensaje.setText(ejercicio11);
            mensaje = dialog.findViewById(R.id.text12);
            mensaje.setText(ejercicio12);
            mensaje = dialog.findViewById(R.id.text13);
            mensaje.setText(ejercicio13);
            mensaje = dialog.findViewById(R.id.text14);
            mensaje.setText(ejercicio14);
            mensaje = dialog.findViewById(R.id.text15);
            mensaje.setText(ejercicio15);

            // Glide loads each GIF source into its matching view, gif01 to gif15, using the
            // dialog's context.
            GifImageView gifImageView;
            gifImageView = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(gif01)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(gif02)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(gif03)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(gif04)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(gif05)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(gif06)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(gif07)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(gif08)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(gif09)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(gif10)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(gif11)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(gif12)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(gif13)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(gif14)
                    .into(gifImageView);
            gifImageView = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(gif15)
                    .into(gifImageView);

            // The same timeSerie text goes into all fifteen secs rows.
            TextView rep;
            rep = dialog.findViewById(R.id.secs01);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs02);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs03);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs04);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs05);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs06);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs07);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs08);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs09);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs10);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs11);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs12);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs13);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs14);
            rep.setText(timeSerie);
            rep = dialog.findViewById(R.id.secs15);
            rep.setText(timeSerie);

            dialog.show();
        }
    }

    /**
     * Declared as an inner (non-static) class so its listeners can call finish, startActivity and
     * getApplicationContext on the enclosing activity.
     */
    public class DialogCerrarRutina {

        @SuppressLint("ResourceType")
        public DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog can be dismissed by tapping outside or pressing back, which leaves the
            // routine running.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button exit = dialog.findViewById(R.id.buttonSalir);
            Button weiter = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            exit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Finishing first removes this workout screen from the back stack, so
                    // returning from Ent01Act does not land back in the routine.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Ent01Act.class));
                }
            });

            // Continue only closes the dialog, the same as the close icon, so the current fragment
            // keeps its state.
            weiter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    // Method to load the next fragment
    public void loadFragment(Fragment fragment) {
        // Replacing, rather than adding, keeps only one fragment in content_main. The transaction
        // is not added to the back stack.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key always goes through the exit
        // confirmation instead of closing the activity.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }
}
