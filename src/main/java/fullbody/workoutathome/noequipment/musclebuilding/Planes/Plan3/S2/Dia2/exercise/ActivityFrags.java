/*
 * Runs one workout session screen, fixed to portrait, with the first exercise fragment M1 placed
 * in the content_main container and a background image taken from Dia02ActTime. M1 then replaces
 * itself with the next fragment in the same container, through the fragment manager of the
 * activity that hosts it. Two bottom-anchored dialogs hang off this screen. One lists fifteen
 * exercise names and GIFs, each shown with the shared timeSerie value, all read from
 * Dia02ActTime's static fields. The other asks before leaving; both the close button and the back
 * key open it, and its exit button finishes this activity and starts Dia02ActTime.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise;

import static fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime.*;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Hosts the session fragments in R.id.content_main and keeps the user from leaving without
 * confirming.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so the session layout is
        // only ever built upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment is only added on a fresh start. After recreation the fragment manager
        // restores whichever fragment was showing, such as P2. Loading M1 again would restart the
        // session at the first exercise.
        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is a drawable resource id held as a static field of Dia02ActTime.
        imageView.setImageResource(Dia02ActTime.imagenFondo);


        ImageView btnInfoClases = findViewById(R.id.buttonInfoClases);

        btnInfoClases.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The DialogEnt constructor builds and shows the dialog itself, so the instance
                // does not need to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });


        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Closing always goes through the confirmation dialog rather than finishing at
                // once.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps any fragment into content_main without adding it to the back stack, so earlier
     * fragments are not kept for back navigation. commit() is scheduled rather than run at once,
     * and throws IllegalStateException if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }



    /**
     * Replaces the default back behaviour, so the back key never pops a fragment or finishes the
     * activity without the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static inner class, because the exit handler calls finish() and startActivity() on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, or the dialog throws when the
            // title feature is requested after content exists.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing is visible
            // around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            Window window = dialog.getWindow();
            // Full width, content height, anchored to the bottom and given DialogAnimation, so the
            // dialog appears as a bottom sheet.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button botonSalir = dialog.findViewById(R.id.buttonSalir);
            Button botonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            botonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so its window is not left attached
                    // to an activity that is going away. The activity then reopens Dia02ActTime.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia02ActTime.class));
                }
            });

            botonContinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static, so it needs only a Context plus the static exercise data imported from Dia02ActTime.
     * It can be opened from any context, not just this activity.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            // Within dialog_clases_no_equip, buttonCerrar is only a close control; it dismisses
            // the dialog without any other effect.
            ImageView OK = dialog.findViewById(R.id.buttonCerrar);
            OK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // Rows 01 to 15 pair the ids text01..text15 with ejercicio01..ejercicio15. Each id
            // must exist in the layout, because the lookup result is used without a null check.
            TextView textoDialog1 = dialog.findViewById(R.id.text01);
            textoDialog1.setText(ejercicio01);

            TextView textoDialog2 = dialog.findViewById(R.id.text02);
            textoDialog2.setText(ejercicio02);

            TextView textoDialog3 = dialog.findViewById(R.id.text03);
            textoDialog3.setText(ejercicio03);

            TextView textoDialog4 = dialog.findViewById(R.id.text04);
            textoDialog4.setText(ejercicio04);

            TextView textoDialog5 = dialog.findViewById(R.id.text05);
            textoDialog5.setText(ejercicio05);

            TextView textoDialog6 = dialog.findViewById(R.id.text06);
            textoDialog6.setText(ejercicio06);

            TextView textoDialog7 = dialog.findViewById(R.id.text07);
            textoDialog7.setText(ejercicio07);

            TextView textoDialog8 = dialog.findViewById(R.id.text08);
            textoDialog8.setText(ejercicio08);

            TextView textoDialog9 = dialog.findViewById(R.id.text09);
            textoDialog9.setText(ejercicio09);

            TextView textoDialog10 = dialog.findViewById(R.id.text10);
            textoDialog10.setText(ejercicio10);

            TextView textoDialog11 = dialog.findViewById(R.id.text11);
            textoDialog11.setText(ejercicio11);

            TextView textoDialog12 = dialog.findViewById(R.id.text12);
            textoDialog12.setText(ejercicio12);

            TextView textoDialog13 = dialog.findViewById(R.id.text13);
            textoDialog13.setText(ejercicio13);

            TextView textoDialog14 = dialog.findViewById(R.id.text14);
            textoDialog14.setText(ejercicio14);

            TextView textoDialog15 = dialog.findViewById(R.id.text15);
            textoDialog15.setText(ejercicio15);


            // Glide loads each gif value into its matching gif01..gif15 view. The requests are
            // tied to the lifecycle of the context passed in, so they stop when that context goes
            // away.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(gif01).into(gifImageView1);

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(gifImageView2);

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(gifImageView3);

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(gifImageView4);

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(gifImageView6);

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(gifImageView7);

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(gifImageView8);

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(gifImageView9);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(gifImageView15);


            // All fifteen duration labels show the same timeSerie value. M1 parses that value as a
            // whole number of seconds.
            TextView textoDialog20 = dialog.findViewById(R.id.secs01);
            textoDialog20.setText(timeSerie);

            TextView textoDialog21 = dialog.findViewById(R.id.secs02);
            textoDialog21.setText(timeSerie);

            TextView textoDialog22 = dialog.findViewById(R.id.secs03);
            textoDialog22.setText(timeSerie);

            TextView textoDialog23 = dialog.findViewById(R.id.secs04);
            textoDialog23.setText(timeSerie);

            TextView textoDialog24 = dialog.findViewById(R.id.secs05);
            textoDialog24.setText(timeSerie);

            TextView textoDialog25 = dialog.findViewById(R.id.secs06);
            textoDialog25.setText(timeSerie);

            TextView textoDialog26 = dialog.findViewById(R.id.secs07);
            textoDialog26.setText(timeSerie);

            TextView textoDialog27 = dialog.findViewById(R.id.secs08);
            textoDialog27.setText(timeSerie);

            TextView textoDialog28 = dialog.findViewById(R.id.secs09);
            textoDialog28.setText(timeSerie);

            TextView textoDialog29 = dialog.findViewById(R.id.secs10);
            textoDialog29.setText(timeSerie);

            TextView textoDialog30 = dialog.findViewById(R.id.secs11);
            textoDialog30.setText(timeSerie);

            TextView textoDialog31 = dialog.findViewById(R.id.secs12);
            textoDialog31.setText(timeSerie);

            TextView textoDialog32 = dialog.findViewById(R.id.secs13);
            textoDialog32.setText(timeSerie);

            TextView textoDialog33 = dialog.findViewById(R.id.secs14);
            textoDialog33.setText(timeSerie);

            TextView textoDialog34 = dialog.findViewById(R.id.secs15);
            textoDialog34.setText(timeSerie);


            // Shown only after every text and image has been bound, so the dialog never appears
            // with empty rows.
            dialog.show();
        }
    }
}
