/*
 * Runs one day's workout in a portrait-only screen. A single exercise fragment lives in the
 * `content_main` container, swapped in with `loadFragment`. The header shows a background image
 * and two icons, each of which opens a bottom-anchored dialog. The info icon lists the whole
 * routine from the static fields of `Dia05`. The close icon, and the back key, ask before leaving,
 * and leaving returns to the `Dia05` screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locking to portrait before `setContentView` means the activity is not recreated by
        // rotation, so the fragment's running countdown is not rebuilt on turning the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // This runs only on a fresh onCreate, so a recreation keeps whichever fragment was on
        // screen before rather than showing the first exercise again.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }
        ImageView img = (ImageView) findViewById(R.id.image);
        // The background comes from a static resource id on `Dia05`, so every fragment shown in
        // this activity shares the same backdrop.
        img.setImageResource(Dia05.imagenFondo);

        ImageView infoClases = findViewById(R.id.buttonInfoClases);
        infoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The constructor builds and shows the dialog itself; the created object is not
                // kept, and nothing else refers to it.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening either dialog does not pause the activity, so the exercise countdown in
                // the fragment behind it keeps running while the dialog is up.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Uses `replace` without `addToBackStack`, so only one fragment sits in the container at a
     * time and there is no earlier exercise to pop back to. The fragments keep their own copy of
     * this method, which does the same on their host activity.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // `super.onBackPressed()` is never called, so the back key can only leave through the
        // "exit" button of the confirmation dialog.
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Kept as an inner, non-static class because its exit button calls `finish()` and
     * `startActivity` on the enclosing activity. The constructor shows the dialog as a side
     * effect.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            // `requestWindowFeature` has to come before `setContentView`; the window refuses
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Full width with wrap-content height and bottom gravity makes the dialog sit as a
            // sheet along the bottom edge. The animation style is applied to the same window
            // attributes.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The three views are looked up in the dialog's layout, not the activity's, so the ids
            // must exist in `dialog_cerrar_rutina`.
            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button crtSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button crtContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            crtSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Dismissing before `finish()` closes the dialog window while its activity is
                    // still alive. `Dia05` is then started as a new activity rather than reached
                    // by going back.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia05.class));
                }
            });

            crtContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // "Continue" only closes the dialog and does the same as the close icon; no
                    // countdown state is touched, since the timer never stopped.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    /**
     * Static because it needs nothing from the activity but the `Context` it is given, so any
     * screen with a context can show this routine summary.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 are filled in order from `Dia05.ejercicio01` to `ejercicio15`; the
            // layout ids and the static field names must stay paired one to one.
            TextView textView01 = (TextView) dialog.findViewById(R.id.text01);
            textView01.setText(Dia05.ejercicio01);

            TextView textView02 = (TextView) dialog.findViewById(R.id.text02);
            textView02.setText(Dia05.ejercicio02);

            TextView textView03 = (TextView) dialog.findViewById(R.id.text03);
            textView03.setText(Dia05.ejercicio03);

            TextView textView04 = (TextView) dialog.findViewById(R.id.text04);
            textView04.setText(Dia05.ejercicio04);

            TextView textView05 = (TextView) dialog.findViewById(R.id.text05);
            textView05.setText(Dia05.ejercicio05);

            TextView textView06 = (TextView) dialog.findViewById(R.id.text06);
            textView06.setText(Dia05.ejercicio06);

            TextView textView07 = (TextView) dialog.findViewById(R.id.text07);
            textView07.setText(Dia05.ejercicio07);

            TextView textView08 = (TextView) dialog.findViewById(R.id.text08);
            textView08.setText(Dia05.ejercicio08);

            TextView textView09 = (TextView) dialog.findViewById(R.id.text09);
            textView09.setText(Dia05.ejercicio09);

            TextView textView10 = (TextView) dialog.findViewById(R.id.text10);
            textView10.setText(Dia05.ejercicio10);

            TextView textView11 = (TextView) dialog.findViewById(R.id.text11);
            textView11.setText(Dia05.ejercicio11);

            TextView textView12 = (TextView) dialog.findViewById(R.id.text12);
            textView12.setText(Dia05.ejercicio12);

            TextView textView13 = (TextView) dialog.findViewById(R.id.text13);
            textView13.setText(Dia05.ejercicio13);

            TextView textView14 = (TextView) dialog.findViewById(R.id.text14);
            textView14.setText(Dia05.ejercicio14);

            TextView textView15 = (TextView) dialog.findViewById(R.id.text15);
            textView15.setText(Dia05.ejercicio15);

            // Glide loads each exercise's `gif` source into its row. Tying the request to
            // `context` ties the loads to that context's lifecycle.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia05.gif01).into(gifImageView01);

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia05.gif02).into(gifImageView02);

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia05.gif03).into(gifImageView03);

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia05.gif04).into(gifImageView04);

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia05.gif05).into(gifImageView05);

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia05.gif06).into(gifImageView06);

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia05.gif07).into(gifImageView07);

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia05.gif08).into(gifImageView08);

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia05.gif09).into(gifImageView09);

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia05.gif10).into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia05.gif11).into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia05.gif12).into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia05.gif13).into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia05.gif14).into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia05.gif15).into(gifImageView15);

            // Every row shows the same `Dia05.timeSerie`, the one value that `ExerciseFragment`
            // parses as the per-exercise duration in seconds.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia05.timeSerie);

            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia05.timeSerie);

            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia05.timeSerie);

            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia05.timeSerie);

            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia05.timeSerie);

            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia05.timeSerie);

            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia05.timeSerie);

            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia05.timeSerie);

            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia05.timeSerie);

            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia05.timeSerie);

            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia05.timeSerie);

            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia05.timeSerie);

            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia05.timeSerie);

            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia05.timeSerie);

            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia05.timeSerie);

            // Shown only after every row is filled, so the dialog never appears half populated.
            dialog.show();
        }

    }
}
