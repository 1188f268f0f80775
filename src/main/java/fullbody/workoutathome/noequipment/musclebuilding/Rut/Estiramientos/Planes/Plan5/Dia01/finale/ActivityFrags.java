/*
 * Runs one day of a stretching routine in a portrait-locked screen that hosts exercise fragments
 * in R.id.content_main, starting with M1 on a fresh launch. The fragments swap one another through
 * the same container id, and loadFragment here does the same for the activity. An info icon opens
 * a bottom dialog that lists the day's 15 exercises, with names, GIFs and times read from static
 * fields on Dia01. The close icon and the system back key open a second bottom dialog instead.
 * Only that dialog's exit button leaves the routine, returning to the Dia01 screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.finale;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M1;

public class ActivityFrags extends AppCompatActivity {

    /**
     * Read-only summary of the day's exercises; creating an instance builds and shows the dialog,
     * and nothing else is kept.
     */
    public static class DialogEnt {

        /**
         * All the work happens in the constructor, so callers only need `new DialogEnt(context)`;
         * each call opens a separate dialog.
         */
        public DialogEnt (final Context context) {

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, so the no-title flag is set
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show, and the window
            // then spans the full width, wraps its height and slides in at the bottom using
            // DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                // The close icon only dismisses; the dialog can also be cancelled with back or an
                // outside tap because setCancelable is true.
                public void onClick(View v) {
                    dialog.dismiss();
                }});

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia01.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia01.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia01.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia01.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia01.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia01.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia01.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia01.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia01.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia01.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia01.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia01.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia01.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia01.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia01.ejercicio15);

            // Each of the 15 GIF slots is loaded through Glide with the dialog's context, in the
            // same order as the exercise texts, so index n here matches textNN above.
            GifImageView gif01View = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(Dia01.gif01)
                    .into(gif01View);

            GifImageView gif02View = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia01.gif02)
                    .into(gif02View);

            GifImageView gif03View = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia01.gif03)
                    .into(gif03View);

            GifImageView gif04View = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia01.gif04)
                    .into(gif04View);

            GifImageView gif05View = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia01.gif05)
                    .into(gif05View);

            GifImageView gif06View = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia01.gif06)
                    .into(gif06View);

            GifImageView gif07View = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia01.gif07)
                    .into(gif07View);

            GifImageView gif08View = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia01.gif08)
                    .into(gif08View);

            GifImageView gif09View = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia01.gif09)
                    .into(gif09View);

            GifImageView gif10View = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia01.gif10)
                    .into(gif10View);

            GifImageView gif11View = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia01.gif11)
                    .into(gif11View);

            GifImageView gif12View = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia01.gif12)
                    .into(gif12View);

            GifImageView gif13View = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia01.gif13)
                    .into(gif13View);

            GifImageView gif14View = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia01.gif14)
                    .into(gif14View);

            GifImageView gif15View = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia01.gif15)
                    .into(gif15View);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia01.timeSerie);

            // Shown only after every text, GIF request and time label is set, so no half-filled
            // rows appear.
            dialog.show();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The screen stays in portrait whatever the device rotation.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh onCreate. On recreation, the fragment manager restores its
        // fragments and they are kept.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        // Background art for the day comes from a resource id stored on Dia01.
        image.setImageResource(Dia01.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not stored because its constructor already shows the dialog;
                // each tap opens a new one.
                ActivityFrags.DialogEnt cd = new ActivityFrags.DialogEnt(ActivityFrags.this);

            }
        });

    ImageView buttonClose  = findViewById(R.id.buttonClose);
    buttonClose.setOnClickListener (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for confirmation before leaving rather than closing the activity directly.
            ActivityFrags.DialogCerrarRutina cr = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);

        }
    });

    }

    /**
     * Swaps the fragment in R.id.content_main without adding to the back stack, so the replaced
     * fragment cannot be returned to with back. The commit is scheduled asynchronously, not
     * applied at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; the exit button in
        // the confirmation dialog is the only path out here.
        ActivityFrags.DialogCerrarRutina cr = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * An inner (non-static) class, so its listeners can call finish and startActivity on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Three controls: a close icon, an exit button and a continue button; the close icon
            // and continue button both only dismiss.
            ImageView btncerrar = dialog.findViewById(R.id.buttonCerrar);
            Button bntsalir = dialog.findViewById(R.id.buttonSalir);
            Button btncontinuar = dialog.findViewById(R.id.buttonContinuar);

            btncerrar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            bntsalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Finishes this activity before starting Dia01, so the routine screen is not
                    // left underneath the day screen.
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia01.class));
                }
            });

            btncontinuar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Continue leaves the current fragment and its state as they were.
                    dialog.dismiss();
                }});

            dialog.show();

        }

    }

}
