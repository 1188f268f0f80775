/*
 * Runs one day's guided routine. On a fresh start it puts the first exercise fragment into
 * content_main, then sets the background and wires the info and close buttons. It holds no routine
 * data of its own: the background, exercise names, GIFs and series time are read from static
 * fields of Dia23 at the moment a view or dialog is filled, so both classes share that state. Back
 * and the close button both lead to DialogCerrarRutina, whose exit path finishes this activity and
 * starts Dia23. DialogEnt only displays the list and changes nothing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M1;

/**
 * loadFragment is public so code holding a reference to this activity can swap in the next
 * exercise; within this class it is called only once, from onCreate.
 */
@SuppressWarnings("ALL")
public class ActivityFrags extends AppCompatActivity {

    /**
     * setContentView runs before every findViewById below, because the views only exist once the
     * layout is inflated; if it ran later, the lookups would return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced here rather than in the layout, so rotation never recreates the
        // activity and its running fragment.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise fragment is always M1; later steps come from the fragments replacing
        // each other.
        Fragment fragment = new M1();
        // An M1 instance is built on every create but committed only when there is no saved state;
        // after recreation the fragment manager restores the fragment that was showing, and this
        // one is dropped.
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }
        ImageView fondo = findViewById(R.id.image);
        // The background comes from a static field of Dia23, so this screen shows whatever that
        // class holds when it opens.
        fondo.setImageResource(Dia23.imagenFondo);
        // The info icon is an ImageView acting as a button; only its click listener matters here.
        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds and shows a new dialog; nothing keeps a reference to it, so
                // repeated taps stack dialogs.
                new DialogEnt(ActivityFrags.this);
            }
        });
        // The close icon and the Back key go through the same confirmation, so no path out of the
        // routine skips the exit dialog.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses replace, not add, so only one fragment stays in content_main, and no back stack entry
     * is made, so Back never steps to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        // Each call opens its own transaction; replace removes any fragment already in
        // content_main before adding the new one.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit schedules the change instead of running it at once, so the new fragment is not
        // attached yet when this method returns.
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the default finish never runs; leaving happens
        // only through the dialog's Salir button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Bottom sheet style confirmation for leaving the routine. It is an inner class because the
     * exit button calls finish and startActivity on this activity.
     */
    private class DialogCerrarRutina {
        /**
         * ct is always this activity at the call sites here; the dialog's window is attached to
         * it, so the activity must still be showing when this runs.
         */
        private DialogCerrarRutina(final Context ct) {
            final Dialog dialog = new Dialog(ct);
            // The window feature must be requested before setContentView, or the dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable means Back or a tap outside simply dismisses the dialog and leaves the
            // routine where it was.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Layout, animation and gravity are set after setContentView so they apply to the
            // window already holding the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These lookups search the dialog's own content, not the activity's, so the ids must
            // exist in dialog_cerrar_rutina or the setOnClickListener calls below throw on null.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar do the same thing: they dismiss the dialog and nothing
            // else, so the current fragment keeps its state.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss comes before finish so the dialog window does not outlive its
                    // activity.
                    dialog.dismiss();
                    // finish only marks the activity to close once this handler returns, so the
                    // startActivity call below still runs from it.
                    finish();
                    // The application context is used because this activity is already finishing;
                    // Dia23 opens as a fresh screen rather than returning to an earlier one.
                    startActivity(new Intent(getApplicationContext(), Dia23.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show is the last call, after every listener is attached, so the buttons are live as
            // soon as the dialog appears.
            dialog.show();
        }
    }

    /**
     * Static and given only a Context, so any screen can show the day's exercise list. It expects
     * the layout to hold exactly fifteen rows, text01 to text15, gif01 to gif15 and secs01 to
     * secs15.
     */
    public static class DialogEnt {
        /**
         * Every call builds and fills a new dialog from the current Dia23 fields, so a value
         * changed between taps shows on the next open.
         */
        public DialogEnt(Context ct) {
            final Dialog dialog = new Dialog(ct);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Nothing below hides or removes a row; it only sets text, images and the close
            // listener, so all fifteen rows in the layout are always shown.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //TEXT
            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia23.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia23.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia23.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia23.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia23.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia23.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia23.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia23.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia23.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia23.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia23.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia23.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia23.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia23.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia23.ejercicio15);


            //GIF
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide is tied to ct, so loads stop with that context's lifecycle, not with the
            // dialog's.
            Glide.with(ct).load(Dia23.gif01).into(gifImageView01);
            // Each pair looks up gifNN and loads Dia23.gifNN into it; the numbers must match on
            // both sides or a row shows another exercise's animation.
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(ct).load(Dia23.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(ct).load(Dia23.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(ct).load(Dia23.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(ct).load(Dia23.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(ct).load(Dia23.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(ct).load(Dia23.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(ct).load(Dia23.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(ct).load(Dia23.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(ct).load(Dia23.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(ct).load(Dia23.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(ct).load(Dia23.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(ct).load(Dia23.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(ct).load(Dia23.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            // Glide loads complete asynchronously, so some GIF rows may still be blank for a
            // moment after the dialog appears.
            Glide.with(ct).load(Dia23.gif15).into(gifImageView15);


            //SECS
            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia23.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia23.timeSerie);

            // Every row shows the same timeSerie value; the day has no per-exercise duration.
            dialog.show();
        }
    }
}
