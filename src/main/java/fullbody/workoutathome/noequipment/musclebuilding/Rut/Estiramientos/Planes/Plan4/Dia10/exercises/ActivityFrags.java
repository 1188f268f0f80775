/*
 * Runs one day's guided session in portrait. The activity sets a background image from Dia10 and
 * places the first timer fragment into content_main, which later fragments also use to swap
 * themselves in. Two header buttons open bottom-anchored dialogs. DialogEnt lists the day's
 * fifteen exercises with their names, GIFs and the shared Dia10.timeSerie value.
 * DialogCerrarRutina asks whether to leave; leaving finishes this activity and opens Dia10. The
 * back key is routed to that leave dialog, so pressing back prompts instead of closing the
 * session.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the FragmentManager restores whichever step fragment was current, so
        // loading ExerciseTimerFragment again here would throw the user back to the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        // imagen fondo--------------------------------------------------------------------------------------------------------------------------------------------------------
        ImageView imageView = findViewById(R.id.image);
        // Dia10.imagenFondo is static shared state used as a drawable resource id, so every
        // activity reading it shows the same background.
        imageView.setImageResource(Dia10.imagenFondo);

        //Boton de informacion de la rutina --------------------------------------------------------------------------------------------------------------------------------------------------------
        ImageView buttonClose = findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new info dialog; DialogEnt keeps no reference, so the dialog
        // lives only until it is dismissed.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Boton de cerrar--------------------------------------------------------------------------------------------------------------------------------------------------------
        ImageView buttonCerrarClase = findViewById(R.id.buttonClose);
        // This is the same leave prompt that onBackPressed opens, so the close icon and the system
        // back key behave alike.
        buttonCerrarClase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * The class is not static, so its button handlers can call the enclosing activity's finish and
     * startActivity. The constructor does all the work and ends by showing the dialog, so creating
     * an instance is the whole call.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            // A window feature must be requested before setContentView, or Android throws at
            // runtime, so this line has to stay ahead of the layout call.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, the dialog also closes on back or an outside tap, with the same
            // effect as the close and continue buttons.
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show. Together with
            // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity below, the dialog becomes
            // a full-width panel at the bottom of the screen, animated by DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // CERRAR BUTTON==============================================================================
            ImageView buttonClose = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Salir BUTTON==============================================================================
            Button buttonSalir = (Button)dialog.findViewById(R.id.buttonSalir);
            // The dialog is dismissed before finish so its window is not still attached when the
            // activity goes away. finish then removes this session, and Dia10 is started fresh;
            // startActivity is the activity's own, and the application context only builds the
            // Intent.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    startActivity (new Intent(getApplicationContext(), Dia10.class));
                }
            });
            // continuar BUTTON==============================================================================
            Button buttonContinuarR = (Button)dialog.findViewById(R.id.buttonContinuar);
            // Continue only dismisses the dialog, so the timer fragment keeps whatever paused or
            // running state it already had.
            buttonContinuarR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    // DIALOG DE ENTRENAMIENTOS===========================================================================================================================================
    public static class DialogEnt {

        /**
         * The class is static, so it needs a Context passed in, and it builds, fills and shows the
         * dialog in one pass. The layout must contain every id text01–text15, gif01–gif15 and
         * secs01–secs15, since each lookup is used without a null check.
         */
        public DialogEnt(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // CERRAR BUTTON==============================================================================
            ImageView buttonCerrarInfo = (ImageView)dialog.findViewById(R.id.buttonCerrar);
            buttonCerrarInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // TEXTOS ==============================================================================
            TextView textGiro01 = (TextView)dialog.findViewById(R.id.text01);
            // Rows are filled by matching index: textNN shows Dia10.ejercicioNN, gifNN loads
            // Dia10.gifNN and secsNN shows the duration. Adding a sixteenth exercise therefore
            // needs a new layout row plus three new lines here.
            textGiro01.setText(Dia10.ejercicio01);
            TextView textGiro02 = (TextView)dialog.findViewById(R.id.text02);
            textGiro02.setText(Dia10.ejercicio02);
            TextView textGiro03 = (TextView)dialog.findViewById(R.id.text03);
            textGiro03.setText(Dia10.ejercicio03);
            TextView textGiro04 = (TextView)dialog.findViewById(R.id.text04);
            textGiro04.setText(Dia10.ejercicio04);
            TextView textGiro05 = (TextView)dialog.findViewById(R.id.text05);
            textGiro05.setText(Dia10.ejercicio05);
            TextView textGiro06 = (TextView)dialog.findViewById(R.id.text06);
            textGiro06.setText(Dia10.ejercicio06);
            TextView textGiro07 = (TextView)dialog.findViewById(R.id.text07);
            textGiro07.setText(Dia10.ejercicio07);
            TextView textGiro08 = (TextView)dialog.findViewById(R.id.text08);
            textGiro08.setText(Dia10.ejercicio08);
            TextView textGiro09 = (TextView)dialog.findViewById(R.id.text09);
            textGiro09.setText(Dia10.ejercicio09);
            TextView textGiro10 = (TextView)dialog.findViewById(R.id.text10);
            textGiro10.setText(Dia10.ejercicio10);
            TextView textGiro11 = (TextView)dialog.findViewById(R.id.text11);
            textGiro11.setText(Dia10.ejercicio11);
            TextView textGiro12 = (TextView)dialog.findViewById(R.id.text12);
            textGiro12.setText(Dia10.ejercicio12);
            TextView textGiro13 = (TextView)dialog.findViewById(R.id.text13);
            textGiro13.setText(Dia10.ejercicio13);
            TextView textGiro14 = (TextView)dialog.findViewById(R.id.text14);
            textGiro14.setText(Dia10.ejercicio14);
            TextView textGiro15 = (TextView)dialog.findViewById(R.id.text15);
            textGiro15.setText(Dia10.ejercicio15);

            // GIFs ==============================================================================
            GifImageView gifImg01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide is bound to the given context, so each load follows that activity's lifecycle;
            // each Dia10.gifNN value is handed to Glide as its load model.
            Glide.with(context).load(Dia10.gif01).into(gifImg01);
            GifImageView gifImg02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia10.gif02).into(gifImg02);
            GifImageView gifImg03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia10.gif03).into(gifImg03);
            GifImageView gifImg04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia10.gif04).into(gifImg04);
            GifImageView gifImg05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia10.gif05).into(gifImg05);
            GifImageView gifImg06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia10.gif06).into(gifImg06);
            GifImageView gifImg07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia10.gif07).into(gifImg07);
            GifImageView gifImg08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia10.gif08).into(gifImg08);
            GifImageView gifImg09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia10.gif09).into(gifImg09);
            GifImageView gifImg10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia10.gif10).into(gifImg10);
            GifImageView gifImg11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia10.gif11).into(gifImg11);
            GifImageView gifImg12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia10.gif12).into(gifImg12);
            GifImageView gifImg13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia10.gif13).into(gifImg13);
            GifImageView gifImg14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia10.gif14).into(gifImg14);
            GifImageView gifImg15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia10.gif15).into(gifImg15);

            // SERIES TEXTS---------------------------------
            TextView series01 = (TextView)dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia10.timeSerie, the string ExerciseTimerFragment parses as
            // the per-exercise seconds, so all fifteen exercises display one shared length.
            series01.setText(Dia10.timeSerie);
            TextView series02 = (TextView)dialog.findViewById(R.id.secs02);
            series02.setText(Dia10.timeSerie);
            TextView series03 = (TextView)dialog.findViewById(R.id.secs03);
            series03.setText(Dia10.timeSerie);
            TextView series04 = (TextView)dialog.findViewById(R.id.secs04);
            series04.setText(Dia10.timeSerie);
            TextView series05 = (TextView)dialog.findViewById(R.id.secs05);
            series05.setText(Dia10.timeSerie);
            TextView series06 = (TextView)dialog.findViewById(R.id.secs06);
            series06.setText(Dia10.timeSerie);
            TextView series07 = (TextView)dialog.findViewById(R.id.secs07);
            series07.setText(Dia10.timeSerie);
            TextView series08 = (TextView)dialog.findViewById(R.id.secs08);
            series08.setText(Dia10.timeSerie);
            TextView series09 = (TextView)dialog.findViewById(R.id.secs09);
            series09.setText(Dia10.timeSerie);
            TextView series10 = (TextView)dialog.findViewById(R.id.secs10);
            series10.setText(Dia10.timeSerie);
            TextView series11 = (TextView)dialog.findViewById(R.id.secs11);
            series11.setText(Dia10.timeSerie);
            TextView series12 = (TextView)dialog.findViewById(R.id.secs12);
            series12.setText(Dia10.timeSerie);
            TextView series13 = (TextView)dialog.findViewById(R.id.secs13);
            series13.setText(Dia10.timeSerie);
            TextView series14 = (TextView)dialog.findViewById(R.id.secs14);
            series14.setText(Dia10.timeSerie);
            TextView series15 = (TextView)dialog.findViewById(R.id.secs15);
            series15.setText(Dia10.timeSerie);

            // show comes last so the dialog first appears with every text, GIF and time already
            // set.
            dialog.show();

        }
    }
    // FIN DIALOG DE ENTRENAMIENTOS===========================================================================================================================================

    public void loadFragment(Fragment fragment) {
        // replace removes whatever fragment sits in content_main, so only one step is attached at
        // a time. The transaction is not added to the back stack, so back never steps to an
        // earlier exercise. commit is scheduled, not immediate, and committing after the activity
        // has saved its state throws IllegalStateException.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not happen; the activity stays open
        // until the dialog's leave button finishes it.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

}
