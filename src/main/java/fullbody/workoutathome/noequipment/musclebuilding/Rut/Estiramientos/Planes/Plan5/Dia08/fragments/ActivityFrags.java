/*
 * Hosts one day's exercise sequence on a portrait-only screen: on a fresh start it places
 * ExerciseFragment in the content_main container and shows a background image taken from Dia08.
 * The info button opens DialogEnt, a list of the day's fifteen exercises with their names,
 * animations and the shared series time, all read from static fields of Dia08. The close button
 * and the back key both open DialogCerrarRutina, which either keeps the user on this screen or
 * finishes this activity and starts Dia08. loadFragment replaces whatever fragment currently
 * occupies content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.fragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is set, so the exercise layout is only shown in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, and loading a new ExerciseFragment here would replace it and restart the
        // exercise from its first countdown.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        ImageView image = findViewById(R.id.image);
        // The background is whatever resource Dia08.imagenFondo holds at the moment this screen is
        // created.
        image.setImageResource(Dia08.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself in its constructor; the returned object is
                // not kept, because the dialog lives on through the window it added.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog as the back key, so both ways out ask before leaving the routine.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replace removes the current fragment in content_main, and commit only schedules the change,
     * so it takes effect after the current call returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never finishes the activity directly; leaving happens
        // only through the dialog's Salir button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static inner class so its handlers can call finish and startActivity on the enclosing
     * activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, or Android throws
            // when the feature is requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawing show, without the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout after setContentView stretches the dialog to full screen width while its
            // height follows the content; with bottom gravity and the animation style it opens
            // from the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Each id must exist in dialog_cerrar_rutina, otherwise findViewById returns null and
            // the setOnClickListener calls below throw.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon and Continuar only dismiss, so the exercise and its timer
                    // keep running underneath.
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish keeps the dialog window from outliving the
                    // activity; finish followed by startActivity opens Dia08 as a new activity
                    // rather than returning to whatever lies below in the back stack.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia08.class));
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
     * Static because it needs nothing from the activity except the Context passed in, which both
     * the Dialog and Glide use.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            Dialog dialog = new Dialog(context);
            // Same window setup as DialogCerrarRutina, but with the dialog_clases_no_equip layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Rows 01 to 15 map one to one onto Dia08.ejercicio01 to ejercicio15; the layout must
            // define text, gif and secs views for all fifteen, or a lookup returns null and the
            // next call on it throws.
            final TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia08.ejercicio01);
            final TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia08.ejercicio02);
            final TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia08.ejercicio03);
            final TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia08.ejercicio04);
            final TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia08.ejercicio05);


            final TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia08.ejercicio06);
            final TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia08.ejercicio07);
            final TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia08.ejercicio08);
            final TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia08.ejercicio09);
            final TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia08.ejercicio10);


            final TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia08.ejercicio11);
            final TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia08.ejercicio12);
            final TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia08.ejercicio13);
            final TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia08.ejercicio14);
            final TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia08.ejercicio15);


            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide loads each animation into its view asynchronously, so the dialog can appear
            // before the images are ready.
            Glide.with(context).load(Dia08.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia08.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia08.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia08.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia08.gif05).into(gif05);


            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia08.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia08.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia08.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia08.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia08.gif10).into(gif10);


            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia08.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia08.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia08.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia08.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia08.gif15).into(gif15);


            final TextView time01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia08.timeSerie string, for example "30" in all fifteen
            // secs views.
            time01.setText(Dia08.timeSerie);
            final TextView time02 = dialog.findViewById(R.id.secs02);
            time02.setText(Dia08.timeSerie);
            final TextView time03 = dialog.findViewById(R.id.secs03);
            time03.setText(Dia08.timeSerie);
            final TextView time04 = dialog.findViewById(R.id.secs04);
            time04.setText(Dia08.timeSerie);
            final TextView time05 = dialog.findViewById(R.id.secs05);
            time05.setText(Dia08.timeSerie);


            final TextView time06 = dialog.findViewById(R.id.secs06);
            time06.setText(Dia08.timeSerie);
            final TextView time07 = dialog.findViewById(R.id.secs07);
            time07.setText(Dia08.timeSerie);
            final TextView time08 = dialog.findViewById(R.id.secs08);
            time08.setText(Dia08.timeSerie);
            final TextView time09 = dialog.findViewById(R.id.secs09);
            time09.setText(Dia08.timeSerie);
            final TextView time10 = dialog.findViewById(R.id.secs10);
            time10.setText(Dia08.timeSerie);


            final TextView time11 = dialog.findViewById(R.id.secs11);
            time11.setText(Dia08.timeSerie);
            final TextView time12 = dialog.findViewById(R.id.secs12);
            time12.setText(Dia08.timeSerie);
            final TextView time13 = dialog.findViewById(R.id.secs13);
            time13.setText(Dia08.timeSerie);
            final TextView time14 = dialog.findViewById(R.id.secs14);
            time14.setText(Dia08.timeSerie);
            final TextView time15 = dialog.findViewById(R.id.secs15);
            time15.setText(Dia08.timeSerie);

            // show comes last, so the dialog appears with every field already filled.
            dialog.show();
        }
    }
}
