/*
 * Runs a portrait-locked exercise session screen that loads the M1 fragment into the content_main
 * container and shows the Dia09 background image. Two bottom-anchored dialogs hang off it: one
 * lists fifteen exercises from Dia09's static fields, and one asks for confirmation before
 * leaving. The hosted fragments move through the session by replacing themselves in the same
 * container, using their own loadFragment. The back key and the close button both open the
 * confirmation dialog. Its exit button finishes this activity and starts Dia09 again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking to portrait stops rotation from recreating the activity partway through a
        // running exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // After recreation the fragment manager restores whichever fragment was showing. Loading
        // M1 only when there is no saved state keeps the session from jumping back to the first
        // exercise or stacking a second fragment.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView img =(ImageView) findViewById(R.id.image);
        // The image comes from a static field on Dia09, so it shows whatever Dia09 holds at the
        // moment the activity is created.
        img.setImageResource(Dia09.imagenFondo);

        findViewById(R.id.buttonInfoClases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the returned object is
                // not needed afterwards.
                ActivityFrags.DialogEnt ent = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the same confirmation dialog that onBackPressed opens.
                ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }
    /**
     * The transaction uses replace, so the container holds only one fragment at a time. Nothing is
     * added to the back stack, so there is no earlier exercise to return to. commit only schedules
     * the transaction, and the new fragment appears once the fragment manager runs it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * This is an inner, non-static class because the exit button has to finish and restart from
     * the enclosing activity. It offers three choices: close, exit and continue.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets only the layout's own drawing show. The
            // window is then stretched to full width, given the DialogAnimation style and pinned
            // to the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These lookups run against the dialog's content after setContentView. A layout
            // without one of these ids returns null, and the following setOnClickListener call
            // then throws.
            final ImageView buttoncerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button buttonsalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button buttoncontinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            buttoncerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // finish only schedules teardown, so the startActivity call on the next line still
            // runs. The application context only names the target class. The activity itself
            // performs the launch.
            buttonsalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia09.class));
                }
            });
            // A plain Dialog does not pause the activity, so the fragment's countdown keeps
            // running while this dialog is open. Continue simply closes it.
            buttoncontinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * This class is static because it needs only a Context. It fills fifteen rows, each with a
     * name, an animated preview and a duration. Every row shows the same Dia09.timeSerie value
     * rather than a per-exercise time.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // This layout must contain the ids text01 to text15, gif01 to gif15 and secs01 to
            // secs15, because each lookup below is cast and used without a null check.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttoncerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttoncerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) { dialog.dismiss(); } });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia09.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia09.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia09.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia09.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia09.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia09.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia09.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia09.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia09.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia09.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia09.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia09.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia09.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia09.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia09.ejercicio15);

            // cargamos los gif
            GifImageView gifview01 = dialog.findViewById(R.id.gif01);
            // Glide loads each image asynchronously into its view, so the dialog can be shown
            // before the previews finish loading.
            Glide.with(context).load(Dia09.gif01).into(gifview01);
            GifImageView gifview02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia09.gif02).into(gifview02);
            GifImageView gifview03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia09.gif03).into(gifview03);
            GifImageView gifview04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia09.gif04).into(gifview04);
            GifImageView gifview05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia09.gif05).into(gifview05);
            GifImageView gifview06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia09.gif06).into(gifview06);
            GifImageView gifview07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia09.gif07).into(gifview07);
            GifImageView gifview08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia09.gif08).into(gifview08);
            GifImageView gifview09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia09.gif09).into(gifview09);
            GifImageView gifview10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia09.gif10).into(gifview10);
            GifImageView gifview11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia09.gif11).into(gifview11);
            GifImageView gifview12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia09.gif12).into(gifview12);
            GifImageView gifview13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia09.gif13).into(gifview13);
            GifImageView gifview14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia09.gif14).into(gifview14);
            GifImageView gifview15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia09.gif15).into(gifview15);
            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia09.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia09.timeSerie);

            // The dialog is shown only after every text and image request has been set up.
            dialog.show();
        }
    }


    /**
     * super is not called, so back never leaves the screen directly. The user must confirm through
     * the exit button of the dialog.
     */
    @Override
    public void onBackPressed() {
        ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }


}
