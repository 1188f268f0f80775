/*
 * Hosts one stretching session's exercise screen: the activity locks itself to portrait, puts
 * ExerciseFragment into the content_main container and shows a background image taken from Dia07.
 * Its two dialogs share the same window setup: no title, transparent frame, full width and
 * anchored to the bottom. The info button opens DialogEnt, which lists fifteen exercises with
 * their names, animated GIFs and one shared duration, all read from static fields of Dia07. The
 * close button and the back key both open DialogCerrarRutina, where only the exit button leaves,
 * finishing this activity and starting Dia07.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.exerciseui;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;

/**
 * The activity keeps no fields of its own; session state lives in the fragments it hosts, and the
 * activity only wires buttons and dialogs.
 */
public class ActivityFrags extends AppCompatActivity {

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is first inflated with the portrait request
        // already in place.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Runs only on a fresh start. After recreation the FragmentManager restores the fragment
        // that was showing, which may be a pause screen, and loading a new ExerciseFragment here
        // would restart the first exercise and its timer.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        ImageView image = findViewById(R.id.image);
        // Dia07.imagenFondo is used as a drawable resource id.
        image.setImageResource(Dia07.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt object is created only so its constructor builds and shows the
                // dialog; no reference to it is kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation instead of leaving at once, and the back key goes
                // through the same dialog.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });


    }

    /**
     * Replaces whatever sits in content_main with the given fragment. commit() schedules the
     * change rather than applying it at once, so the new fragment's views exist only after the
     * transaction runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is never called, so the key alone does not finish the
        // activity; the session is left only through the dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Inner (non-static) class, so its listeners can call finish() and startActivity() on the
     * enclosing activity; all its work happens in the constructor.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);

            // Must come before setContentView, because Android rejects window features requested
            // after content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key dismisses the dialog without leaving the session.
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Applied after setContentView: full screen width, height taken from the content, and
            // with the bottom gravity below the dialog sits against the lower edge.
            dialog.getWindow().setLayout(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button only dismiss the dialog, leaving the session
            // underneath as it is.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first so it does not outlive the finishing
                    // activity's window; finish() and startActivity() then replace this screen
                    // with Dia07.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia07.class));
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
     * Static, so it can be shown from any Context and not only from this activity; everything it
     * displays comes from Dia07's static fields.
     */
    public static class DialogEnt {

        @SuppressLint("SetTextI18n")
        public DialogEnt(Context context) {

            // The window setup matches DialogCerrarRutina step for step, so keep the two in step
            // when changing their look.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView Cerrar = dialog.findViewById(R.id.buttonCerrar);
            Cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows are filled by fixed view ids, so the layout must define text01–text15,
            // gif01–gif15 and secs01–secs15. Otherwise findViewById returns null and the following
            // setText or into call fails.
            TextView t01 = dialog.findViewById(R.id.text01);
            t01.setText(Dia07.ejercicio01);
            TextView t02 = dialog.findViewById(R.id.text02);
            t02.setText(Dia07.ejercicio02);
            TextView t03 = dialog.findViewById(R.id.text03);
            t03.setText(Dia07.ejercicio03);
            TextView t04 = dialog.findViewById(R.id.text04);
            t04.setText(Dia07.ejercicio04);
            TextView t05 = dialog.findViewById(R.id.text05);
            t05.setText(Dia07.ejercicio05);
            TextView t06 = dialog.findViewById(R.id.text06);
            t06.setText(Dia07.ejercicio06);
            TextView t07 = dialog.findViewById(R.id.text07);
            t07.setText(Dia07.ejercicio07);
            TextView t08 = dialog.findViewById(R.id.text08);
            t08.setText(Dia07.ejercicio08);
            TextView t09 = dialog.findViewById(R.id.text09);
            t09.setText(Dia07.ejercicio09);
            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(Dia07.ejercicio10);
            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(Dia07.ejercicio11);
            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(Dia07.ejercicio12);
            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(Dia07.ejercicio13);
            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(Dia07.ejercicio14);
            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(Dia07.ejercicio15);

            GifImageView img01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // gif01 is the same source that ExerciseFragment shows for the first exercise.
            Glide.with(context).load(Dia07.gif01).into(img01);
            GifImageView img02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia07.gif02).into(img02);
            GifImageView img03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia07.gif03).into(img03);
            GifImageView img04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia07.gif04).into(img04);
            GifImageView img05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia07.gif05).into(img05);
            GifImageView img06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia07.gif06).into(img06);
            GifImageView img07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia07.gif07).into(img07);
            GifImageView img08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia07.gif08).into(img08);
            GifImageView img09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia07.gif09).into(img09);
            GifImageView img10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia07.gif10).into(img10);
            GifImageView img11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia07.gif11).into(img11);
            GifImageView img12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia07.gif12).into(img12);
            GifImageView img13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia07.gif13).into(img13);
            GifImageView img14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia07.gif14).into(img14);
            GifImageView img15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia07.gif15).into(img15);

            // Every row shows the same Dia07.timeSerie string, which is the per-exercise duration
            // in seconds that ExerciseFragment parses for its countdown.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia07.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia07.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia07.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia07.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia07.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia07.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia07.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia07.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia07.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia07.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia07.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia07.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia07.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia07.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia07.timeSerie);

            // Shown only after every view is filled, so the dialog opens complete.
            dialog.show();
        }
    }
}
