/*
 * Hosts one stretching day's exercise flow in portrait. On first creation it places
 * ExerciseTimerFragment in the content_main container and shows a background image taken from
 * Dia28. It also wires an info button and a close button. The info button opens DialogEnt, a
 * bottom dialog listing fifteen exercises from Dia28's static fields, each with its GIF and the
 * shared series time. Closing, by button or by back press, goes through DialogCerrarRutina. That
 * dialog either dismisses itself, or finishes this activity and opens Dia28. Fragments that
 * replace the timer later use the same content_main container through this activity's fragment
 * manager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;

public class ActivityFrags extends AppCompatActivity {


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Orientation is fixed before the layout is set, so the exercise screens are only ever
        // laid out in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Inicializar con el primer ejercicio
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment it already holds, so adding
            // one only when there is no saved state avoids stacking a second timer fragment over
            // the restored one.
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView iv = findViewById(R.id.image);
        // The background comes from a static field on Dia28, so every screen of this day shows the
        // same image.
        iv.setImageResource(Dia28.imagenFondo);

        //INFO
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog object builds and shows itself in its constructor; no reference is
                // kept, and the Dialog lives on through its own window until dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });


        //CERRAR
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation as the back button, so both exits ask before leaving the
                // routine.
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever sits in content_main rather than adding to it, and the transaction is not
     * put on the back stack, so back never returns to an earlier exercise fragment.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // Back is fully taken over: the activity is not finished here, only the confirmation
        // dialog is shown.
        new DialogCerrarRutina(this);
    }

    //CERRAR RUTINA
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);


            // Android requires window features to be requested before content is set, so this call
            // must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            dialog.setCancelable(true);


            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);


            // Width and height are applied after setContentView so the dialog spans the screen
            // width and is as tall as its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity together with the animation style makes the dialog appear from the
            // bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Leaving dismisses the dialog first, then finishes this activity and opens the Dia28
            // screen, so the exercise screen is removed rather than left under Dia28.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia28.class));
                }
            });

            // Continuing and the close icon both only dismiss the dialog, and the exercise screen
            // stays as it was.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();

        }

    }



//INFO CLASES


    public static class DialogEnt {


        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);


            // Same window setup order as the close dialog: the feature request comes before
            // setContentView, and layout, animation and gravity come after it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


            dialog.setCancelable(true);


            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);


            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);


            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Fills the fifteen title rows in order, so text01 through text15 show
            // Dia28.ejercicio01 through ejercicio15. The layout must contain all of these ids.
            TextView res = dialog.findViewById(R.id.text01);
            res.setText(Dia28.ejercicio01);
            res = dialog.findViewById(R.id.text02);
            res.setText(Dia28.ejercicio02);
            res = dialog.findViewById(R.id.text03);
            res.setText(Dia28.ejercicio03);
            res = dialog.findViewById(R.id.text04);
            res.setText(Dia28.ejercicio04);
            res = dialog.findViewById(R.id.text05);
            res.setText(Dia28.ejercicio05);
            res = dialog.findViewById(R.id.text06);
            res.setText(Dia28.ejercicio06);
            res = dialog.findViewById(R.id.text07);
            res.setText(Dia28.ejercicio07);
            res = dialog.findViewById(R.id.text08);
            res.setText(Dia28.ejercicio08);
            res = dialog.findViewById(R.id.text09);
            res.setText(Dia28.ejercicio09);
            res = dialog.findViewById(R.id.text10);
            res.setText(Dia28.ejercicio10);
            res = dialog.findViewById(R.id.text11);
            res.setText(Dia28.ejercicio11);
            res = dialog.findViewById(R.id.text12);
            res.setText(Dia28.ejercicio12);
            res = dialog.findViewById(R.id.text13);
            res.setText(Dia28.ejercicio13);
            res = dialog.findViewById(R.id.text14);
            res.setText(Dia28.ejercicio14);
            res = dialog.findViewById(R.id.text15);
            res.setText(Dia28.ejercicio15);

            GifImageView gif01View = dialog.findViewById(R.id.gif01);
            // Glide is tied to the passed context's lifecycle and loads each Dia28.gifNN value
            // into the matching gifNN view, one row per exercise.
            Glide.with(context)
                    .load(Dia28.gif01)
                    .into(gif01View);
            GifImageView gif02View = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia28.gif02)
                    .into(gif02View);
            GifImageView gif03View = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia28.gif03)
                    .into(gif03View);
            GifImageView gif04View = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia28.gif04)
                    .into(gif04View);
            GifImageView gif05View = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia28.gif05)
                    .into(gif05View);
            GifImageView gif06View = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia28.gif06)
                    .into(gif06View);
            GifImageView gif07View = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia28.gif07)
                    .into(gif07View);
            GifImageView gif08View = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia28.gif08)
                    .into(gif08View);
            GifImageView gif09View = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia28.gif09)
                    .into(gif09View);
            GifImageView gif10View = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia28.gif10)
                    .into(gif10View);
            GifImageView gif11View = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia28.gif11)
                    .into(gif11View);
            GifImageView gif12View = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia28.gif12)
                    .into(gif12View);
            GifImageView gif13View = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia28.gif13)
                    .into(gif13View);
            GifImageView gif14View = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia28.gif14)
                    .into(gif14View);
            GifImageView gif15View = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia28.gif15)
                    .into(gif15View);

            // Every row shows the same Dia28.timeSerie value, because each exercise in this day
            // runs for the same series length.
            TextView secs = dialog.findViewById(R.id.secs01);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs02);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs03);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs04);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs05);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs06);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs07);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs08);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs09);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs10);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs11);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs12);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs13);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs14);
            secs.setText(Dia28.timeSerie);
            secs = dialog.findViewById(R.id.secs15);
            secs.setText(Dia28.timeSerie);


            // Shown only after all rows are filled. The GIF loads continue asynchronously while
            // the dialog is open.
            dialog.show();
        }
    }


}
