/*
 * Runs one workout session screen: it locks portrait, shows a background image and puts an
 * ExerciseFragment into the content_main container, where later fragments replace it through
 * loadFragment. Exercise names, GIF sources, the shared duration string and the background all
 * come from static fields of Dia03ActTime; the activity keeps no state of its own. An info icon
 * opens a bottom dialog listing fifteen exercises with their GIF and duration. The close icon and
 * the back key both open a confirmation dialog whose exit button finishes this activity and starts
 * Dia03ActTime.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Static so it can be built from any Context, not just this activity. Building an instance
     * creates, fills and shows the dialog; the object keeps no reference to it, so callers just
     * discard it.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // Has to run before setContentView, because Android rejects window feature requests
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The transparent window background lets the layout's own background show, and
            // MATCH_PARENT by WRAP_CONTENT stretches the dialog to full width at its content's
            // height.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            //Fill window
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Combined with the animation style, this pins the dialog to the bottom edge as a
            // sheet; setCancelable(true) above also lets back or an outside tap dismiss it.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);

            //Close
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Load data
            TextView text01 = dialog.findViewById(R.id.text01);
            // Rows 01 to 15 map one to one onto ejercicio01 to ejercicio15. Each textNN id must
            // exist in dialog_clases_no_equip, or findViewById returns null and the following
            // setText throws.
            text01.setText(Dia03ActTime.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia03ActTime.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia03ActTime.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia03ActTime.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia03ActTime.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia03ActTime.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia03ActTime.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia03ActTime.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia03ActTime.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia03ActTime.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia03ActTime.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia03ActTime.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia03ActTime.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia03ActTime.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia03ActTime.ejercicio15);

            //GIF Imagen
            GifImageView gifView1 = dialog.findViewById(R.id.gif01);
            // Glide loads each GIF asynchronously and binds the request to the given context's
            // lifecycle, so the dialog can show before the images arrive.
            Glide.with(context)
                    .load(Dia03ActTime.gif01)
                    .into(gifView1);
            GifImageView gifView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia03ActTime.gif02)
                    .into(gifView2);
            GifImageView gifView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia03ActTime.gif03)
                    .into(gifView3);
            GifImageView gifView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia03ActTime.gif04)
                    .into(gifView4);
            GifImageView gifView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia03ActTime.gif05)
                    .into(gifView5);
            GifImageView gifView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia03ActTime.gif06)
                    .into(gifView6);
            GifImageView gifView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia03ActTime.gif07)
                    .into(gifView7);
            GifImageView gifView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia03ActTime.gif08)
                    .into(gifView8);
            GifImageView gifView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia03ActTime.gif09)
                    .into(gifView9);
            GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia03ActTime.gif10)
                    .into(gifView10);
            GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia03ActTime.gif11)
                    .into(gifView11);
            GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia03ActTime.gif12)
                    .into(gifView12);
            GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia03ActTime.gif13)
                    .into(gifView13);
            GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia03ActTime.gif14)
                    .into(gifView14);
            GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia03ActTime.gif15)
                    .into(gifView15);

            // Every row gets the same timeSerie text, because all fifteen exercises share one
            // duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia03ActTime.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia03ActTime.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia03ActTime.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia03ActTime.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia03ActTime.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia03ActTime.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia03ActTime.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia03ActTime.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia03ActTime.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia03ActTime.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia03ActTime.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia03ActTime.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia03ActTime.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia03ActTime.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia03ActTime.timeSerie);

            // Shown only after every view is filled, so the dialog never appears half populated.
            dialog.show();
        }
    }

    /**
     * Carga fragmentos dentro del activity clase de ejercicio*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forced portrait also means rotation never recreates the activity, which would restart
        // the timers held by the fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        //Marcamos el frament ejercicio como primer fragment
        if (savedInstanceState == null) {
            // On recreation the FragmentManager restores the fragment it already held, so adding a
            // new one here would stack a fresh ExerciseFragment with a restarted timer on top.
            loadFragment(new ExerciseFragment());
        }

        //Seteamos imagen de fondo
        int imagenFondo = Dia03ActTime.imagenFondo;
        // imagenFondo has to be a drawable resource id, because setImageResource resolves it as
        // one.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        //Dialog info ejercicios de la rutina
        final ImageView frageButton = (ImageView) findViewById(R.id.buttonInfoClases);
        frageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created fresh on every tap; nothing tracks earlier instances.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //Dialog cerrar rutina
        final ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrags actividad = ActivityFrags.this;
                // The same confirmation that the back key opens, so both paths end in the same
                // exit choice.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Metodo para cargar un nuevo fragment en los frame_layout content_main*/
    public void loadFragment(Fragment fragment) {
        // replace removes whatever fragment is in content_main before adding the new one, so only
        // one workout step is ever shown. commit() runs later on the main thread and throws
        // IllegalStateException if the activity has already saved its state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly and always shows the
        // exit confirmation.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * An inner, non-static class, so its listeners can call finish() and startActivity on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            //Creamos el diálogo para cerrar la rutina
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap dismisses it just like the continue button and
            // the close icon.
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            //Fill window
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // buttonCerrar, buttonSalir and buttonContinuar must exist in dialog_cerrar_rutina; a
            // missing id gives null and the setOnClickListener call throws.
            ImageView buttonClose = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            //Close dialog
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //Lleva al usuario al activity Dia03ActTime
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so its window does not outlive the
                    // activity that owns it.
                    dialog.dismiss();
                    finish();
                    // Starting Dia03ActTime after finish() still works, because finish only
                    // schedules the activity's teardown. Using the application context keeps the
                    // intent free of this closing activity.
                    startActivity(new Intent(getApplicationContext(), Dia03ActTime.class));
                }
            });

            //Cierra el dialog
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the workout goes on in whatever state its timer was
                    // left.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
