/*
 * Hosts one timed stretching session. The activity locks to portrait, shows a header image and
 * puts the first exercise fragment into R.id.content_main, and each exercise fragment then swaps
 * in the next through that same container. Two bottom-sheet style dialogs open from the header
 * buttons. DialogEnt lists all fifteen exercises with their names, animated previews and shared
 * time, all read from Dia15's static fields. DialogCerrarRutina asks whether to leave, and the
 * back key opens it too, so in this code the only way out of the session is that dialog's exit
 * button, which returns to the Dia15 screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a fixed portrait orientation, turning the device does not recreate the activity, so
        // the running exercise fragment and its countdown are not rebuilt.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise fragment is loaded only on a fresh create, so a recreated activity
        // keeps the restored exercise instead of starting the day again.
        if (savedInstanceState == null) {
            loadFragment(new Dia15ExerciseFragment1());
        }

        ImageView img = findViewById(R.id.image);
        // The header image is the day's background resource, kept as a static int on Dia15.
        img.setImageResource(Dia15.imagenFondo);
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so the object it
                // returns is not needed after this call.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving goes through a confirmation dialog instead of closing at once; the back
                // key below opens the same dialog.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }


    /**
     * replace removes whatever fragment is in R.id.content_main before adding the new one. Nothing
     * is added to the back stack, so the back key cannot step to an earlier exercise. The commit
     * is scheduled rather than run at once, so the new fragment appears on a later pass of the
     * main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is an inner, non-static class so its button handlers can call finish() and
     * startActivity() on the enclosing activity. Creating an instance builds and shows the dialog.
     * A plain Dialog does not pause the activity, so the exercise fragment's countdown keeps
     * running behind it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, tapping outside it or pressing back closes it with
            // the same effect as the continue button, which only dismisses it.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Full width, content height and bottom gravity make the dialog sit along the bottom
            // edge, and its window animation comes from R.style.DialogAnimation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //########## VARIABLES ############
            final ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            //###### Boton Salir de rutina ##############

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() removes this session from the stack before the Intent opens the
                    // Dia15 screen, so pressing back there does not return to the unfinished
                    // workout.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia15.class));
                }
            });

            // Continue only dismisses the dialog; it does not touch the fragment's countdown
            // state.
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
     * This class is static and uses only the Context passed in and Dia15's static fields, so any
     * context can show it. The constructor alone builds, fills and shows the exercise list.
     */
    public static class DialogEnt {
        public DialogEnt(Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Only the close icon dismisses the dialog explicitly; back or an outside tap also
            // cancels it because the dialog is cancelable.
            final ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Rows 01 to 15 take Dia15.ejercicio01 to ejercicio15 in order. If the layout lacks
            // one of these ids, findViewById returns null and the setText call throws a
            // NullPointerException.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Dia15.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia15.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia15.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia15.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia15.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia15.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia15.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia15.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia15.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia15.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia15.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia15.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia15.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia15.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia15.ejercicio15);
            // Each preview is loaded with Glide into the matching GifImageView, and Glide.with(c)
            // ties these loads to the lifecycle of the given context.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(c).load(Dia15.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(c).load(Dia15.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(c).load(Dia15.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(c).load(Dia15.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(c).load(Dia15.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(c).load(Dia15.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(c).load(Dia15.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(c).load(Dia15.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(c).load(Dia15.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(c).load(Dia15.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(c).load(Dia15.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(c).load(Dia15.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(c).load(Dia15.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(c).load(Dia15.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(c).load(Dia15.gif15).into(gif15);
            // Every row shows the same Dia15.timeSerie value, the same string
            // Dia15ExerciseFragment1 parses into its countdown length.
            final TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia15.timeSerie);
            final TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia15.timeSerie);
            final TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia15.timeSerie);
            final TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia15.timeSerie);
            final TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia15.timeSerie);
            final TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia15.timeSerie);
            final TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia15.timeSerie);
            final TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia15.timeSerie);
            final TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia15.timeSerie);
            final TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia15.timeSerie);
            final TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia15.timeSerie);
            final TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia15.timeSerie);
            final TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia15.timeSerie);
            final TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia15.timeSerie);
            final TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia15.timeSerie);

            // The dialog is shown only after every view has been filled, so it appears complete.
            dialog.show();
        }
    }
}
