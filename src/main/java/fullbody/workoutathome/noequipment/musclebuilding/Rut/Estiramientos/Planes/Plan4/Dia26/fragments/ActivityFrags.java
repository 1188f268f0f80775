/*
 * Runs one stretching session screen. It locks the screen to portrait, shows the day's background
 * image and puts the first exercise fragment, M1, into the content_main container. M1 then
 * replaces itself with the next fragment in that same container. Two dialogs anchored to the
 * bottom of the screen hang off the header buttons: one lists all fifteen exercises of Dia26 with
 * their animation and series time, and the other asks whether to leave the routine. The back
 * button opens that exit dialog instead of closing the activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only on first creation. After recreation the fragment manager restores the fragment it
        // already holds, and replacing it with a fresh M1 would restart the first exercise and its
        // countdown.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia26.imagenFondo is read as a drawable resource id from static state shared with the
        // Dia26 screen.
        imageView.setImageResource(Dia26.imagenFondo);

        ImageView button = (ImageView) findViewById(R.id.buttonInfoClases);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor itself builds, wires and shows the dialog, so the returned
                // reference is never needed.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses replace, so whatever fragment sits in content_main is removed. No back-stack entry is
     * recorded, so the system back button cannot step back to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {

        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);

    }


    /**
     * A non-static inner class because its exit button calls finish and startActivity on the
     * enclosing activity. DialogEnt needs no such access and is static.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);

            // Must come before setContentView; requesting a window feature after content is added
            // makes the framework throw.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);

            // A transparent window background means only the layout's own background is drawn, not
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Applied after setContentView: the dialog spans the full width, is as tall as its
            // content and is pinned to the bottom with the DialogAnimation enter and exit style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonExit = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            // The order matters: the session activity is finished first, so it leaves the stack,
            // and then the Dia26 activity is opened fresh in its place.
            buttonExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    finish();

                    // The intent is built from the application context, but startActivity runs on
                    // the activity, so no new-task flag is required.
                    startActivity(new Intent(getApplicationContext(), Dia26.class));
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


    /**
     * Static because it touches only the passed context and the static fields of Dia26. The layout
     * it inflates must contain every id looked up below. Otherwise findViewById returns null and
     * the following call throws.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // Rows are paired by index: textNN shows Dia26.ejercicioNN for NN from 01 to 15.
            // Adding or removing an exercise means changing both the layout ids and these lines.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia26.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia26.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia26.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia26.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia26.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia26.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia26.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia26.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia26.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia26.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia26.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia26.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia26.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia26.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia26.ejercicio15);


            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide is bound to the given context, so these loads are tied to that context's
            // lifecycle. Each Dia26.gifNN is the same kind of value M1 stores in a String field.
            Glide.with(context).load(Dia26.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia26.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia26.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia26.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia26.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia26.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia26.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia26.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia26.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia26.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia26.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia26.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia26.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia26.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia26.gif15).into(gif15);



            // Every row shows the same Dia26.timeSerie, a single series length shared by all
            // fifteen exercises, in the string form M1 parses as seconds.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia26.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia26.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia26.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia26.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia26.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia26.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia26.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia26.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia26.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia26.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia26.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia26.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia26.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia26.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia26.timeSerie);

            // Shown only after every view is filled, so the sheet never appears half populated.
            dialog.show();
        }


    }
}
