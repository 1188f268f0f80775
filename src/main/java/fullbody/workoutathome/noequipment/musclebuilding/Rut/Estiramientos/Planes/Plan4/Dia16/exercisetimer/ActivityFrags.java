/*
 * Runs one day's stretching routine in a screen locked to portrait. On a fresh creation it puts
 * ExerciseFragment into the content_main container; that fragment later replaces itself with the
 * next step through the same container. The background image comes from Dia16.imagenFondo. Two
 * dialogs open from the bottom of the screen: DialogEnt lists the day's fifteen exercises, read
 * from static fields of Dia16, and DialogCerrarRutina asks whether to leave. The close button and
 * the back key both open the leave dialog, so its exit button is how this screen hands control
 * back to Dia16.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer;

import android.app.ActionBar;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the orientation before the layout is set means a rotation does not recreate the
        // activity. A recreation would rebuild the fragment, and its onCreateView would start a
        // fresh countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh creation, so after a recreation (for example after process death)
        // the routine keeps the restored exercise instead of restarting at the first one.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // The background is taken from a static field of Dia16, so it shows whatever that field
        // holds when this activity is created.
        imageView.setImageResource(Dia16.imagenFondo);

        findViewById(R.id.buttonInfoClases).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogEnt is static and needs only a Context, so the activity passes itself and
                // the dialog's Glide loads use this activity.
                new DialogEnt(ActivityFrags.this);
            }
        });

        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button opens the same confirmation dialog as the back key, so both
                // routes out of the routine ask the user first.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Uses replace rather than add, so whatever sits in content_main is swapped out. Nothing is
     * pushed to the back stack, so there is no earlier fragment for back to return to.
     * ExerciseFragment.loadFragment follows the same pattern in the same container.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * An inner (non-static) class, because its exit button must call finish and startActivity on
     * the enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window's own background is made transparent so that only the dialog layout's
            // drawn shape shows. The width is then set to match the screen and the gravity to the
            // bottom, so the dialog sits as a full-width panel at the foot of the screen using
            // R.style.DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView kreuz = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button weiter = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The cross and the continue button both only dismiss the dialog, so the routine stays
            // where it was. setCancelable(true) also lets the back key or an outside tap dismiss
            // it the same way.
            kreuz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the activity finishes, and Dia16 is then
                        // started as a new activity. getApplicationContext here belongs to the
                        // enclosing ActivityFrags.
                        dialog.dismiss();
                        ActivityFrags.this.finish();
                        ActivityFrags.this.startActivity(new Intent(getApplicationContext(), Dia16.class));
                    }
                });

            weiter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            dialog.show();
        }
    }

    /**
     * Static, so it keeps no reference to the activity beyond the Context passed in. Each row's
     * text, GIF and seconds come from Dia16's static fields, which must be filled before it opens.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = dialog.findViewById(R.id.buttonCerrar);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows are filled by hand, one per exercise from 01 to 15. Each id pair (textNN,
            // gifNN, secsNN) in dialog_clases_no_equip must match the Dia16 field with the same
            // number.
            TextView ejer1 = dialog.findViewById(R.id.text01);
            ejer1.setText(Dia16.ejercicio01);

            TextView ejer2 = dialog.findViewById(R.id.text02);
            ejer2.setText(Dia16.ejercicio02);

            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia16.ejercicio03);

            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia16.ejercicio04);

            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia16.ejercicio05);

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia16.ejercicio06);

            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia16.ejercicio07);

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia16.ejercicio08);

            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia16.ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia16.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia16.ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia16.ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia16.ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia16.ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia16.ejercicio15);

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Glide loads each GIF into its view. Tied to the Context passed in, the loads follow
            // that component's lifecycle.
            Glide.with(context).load(Dia16.gif01).into(gifImageView);

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia16.gif02).into(gifImageView2);

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia16.gif03).into(gifImageView3);

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia16.gif04).into(gifImageView4);

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia16.gif05).into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia16.gif06).into(gifImageView6);

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia16.gif07).into(gifImageView7);

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia16.gif08).into(gifImageView8);

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia16.gif09).into(gifImageView9);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia16.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia16.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia16.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia16.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia16.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia16.gif15).into(gifImageView15);

            // Every row shows the same Dia16.timeSerie value, because this day uses one series
            // length for all exercises.
            TextView sec01 = dialog.findViewById(R.id.secs01);
            sec01.setText(Dia16.timeSerie);

            TextView sec02 = dialog.findViewById(R.id.secs02);
            sec02.setText(Dia16.timeSerie);

            TextView sec03 = dialog.findViewById(R.id.secs03);
            sec03.setText(Dia16.timeSerie);

            TextView sec04 = dialog.findViewById(R.id.secs04);
            sec04.setText(Dia16.timeSerie);

            TextView sec05 = dialog.findViewById(R.id.secs05);
            sec05.setText(Dia16.timeSerie);

            TextView sec06 = dialog.findViewById(R.id.secs06);
            sec06.setText(Dia16.timeSerie);

            TextView sec07 = dialog.findViewById(R.id.secs07);
            sec07.setText(Dia16.timeSerie);

            TextView sec08 = dialog.findViewById(R.id.secs08);
            sec08.setText(Dia16.timeSerie);

            TextView sec09 = dialog.findViewById(R.id.secs09);
            sec09.setText(Dia16.timeSerie);

            TextView sec10 = dialog.findViewById(R.id.secs10);
            sec10.setText(Dia16.timeSerie);

            TextView sec11 = dialog.findViewById(R.id.secs11);
            sec11.setText(Dia16.timeSerie);

            TextView sec12 = dialog.findViewById(R.id.secs12);
            sec12.setText(Dia16.timeSerie);

            TextView sec13 = dialog.findViewById(R.id.secs13);
            sec13.setText(Dia16.timeSerie);

            TextView sec14 = dialog.findViewById(R.id.secs14);
            sec14.setText(Dia16.timeSerie);

            TextView sec15 = dialog.findViewById(R.id.secs15);
            sec15.setText(Dia16.timeSerie);

            // show() comes last, so the dialog appears only once all its views have been filled.
            dialog.show();
        }
    }

    /**
     * super.onBackPressed is not called, so back never closes the activity directly. It only opens
     * the leave dialog, whose exit button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }
}
