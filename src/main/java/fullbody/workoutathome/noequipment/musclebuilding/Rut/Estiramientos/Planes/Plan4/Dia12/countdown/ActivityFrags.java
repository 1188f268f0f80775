/*
 * Runs the screen for the day-12 stretching routine. It locks the screen to portrait, shows the
 * day's background image and puts the first exercise fragment into content_main. Later exercise
 * fragments take that same container through replace transactions. The info button opens a bottom
 * dialog listing all fifteen exercises with their gifs and the shared duration. The close button
 * and the back key both open an exit dialog, which either just closes or finishes this screen and
 * opens Dia12. Every text, gif and image shown comes from static fields on Dia12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the exercise screen is built for
        // portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must provide content_main as the fragment container, plus the image,
        // buttonInfoClases and buttonClose views looked up below.
        setContentView(R.layout.activity_clase_ejercicio);
        // The first exercise fragment is attached only on a fresh create, so after recreation the
        // restored screen is kept instead of starting over with a new ExerciseTimerFragment.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView image = findViewById(R.id.image);
        // The background is read from a static on Dia12, so it reflects whatever value that field
        // holds when this screen is created.
        image.setImageResource(Dia12.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building the object is the whole action: the constructor creates and shows the
                // dialog, and no reference is kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same exit path as the back key, so both ways of leaving ask for
                // confirmation first.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * The fragment replaces whatever is in content_main, so only one exercise fragment sits there
     * at a time. It is not added to the back stack, so back never returns to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // super is not called, so the back key never finishes the activity directly. Leaving only
        // happens through the dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static so its button handlers can call this activity's finish and startActivity. The
     * constructor builds, wires and shows the dialog in one step.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title must be removed before setContentView, because Android rejects window
            // features requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shapes and corners show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The width is set after setContentView, so the full width is not reset by inflating
            // the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity, full width and the animation style make the dialog slide up like a
            // bottom sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonC = dialog.findViewById(R.id.buttonCerrar);
            Button buttonS = dialog.findViewById(R.id.buttonSalir);
            Button buttonCo = dialog.findViewById(R.id.buttonContinuar);

            buttonC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon only dismisses. A Dialog does not pause the activity, so the
                    // exercise countdown keeps running while it is open.
                    dialog.dismiss();
                }
            });

            buttonS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before finish so its window is not left attached to
                    // a finishing activity.
                    dialog.dismiss();
                    finish();

                    // Dia12 is started after finish was called on this activity, so the routine
                    // screen leaves the task and Dia12 takes its place.
                    startActivity(new Intent(getApplicationContext(), Dia12.class));
                }
            });

            buttonCo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continuing is the same as closing: the dialog goes away and the routine
                    // state is left untouched.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static and public with its own Context parameter, so it can be shown from any context and
     * does not depend on this activity.
     */
    public static class DialogEnt {

        public DialogEnt(Context context2) {
            // Built the same way as the exit dialog: no title, a transparent background, full
            // width and bottom gravity.
            final Dialog dialog = new Dialog(context2);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView t01 = dialog.findViewById(R.id.text01);
            // Rows 01 to 15 map one to one to Dia12.ejercicio01 to ejercicio15. The layout must
            // contain all fifteen text ids.
            t01.setText(Dia12.ejercicio01);

            TextView t02 = dialog.findViewById(R.id.text02);
            t02.setText(Dia12.ejercicio02);

            TextView t03 = dialog.findViewById(R.id.text03);
            t03.setText(Dia12.ejercicio03);

            TextView t04 = dialog.findViewById(R.id.text04);
            t04.setText(Dia12.ejercicio04);

            TextView t05 = dialog.findViewById(R.id.text05);
            t05.setText(Dia12.ejercicio05);

            TextView t06 = dialog.findViewById(R.id.text06);
            t06.setText(Dia12.ejercicio06);

            TextView t07 = dialog.findViewById(R.id.text07);
            t07.setText(Dia12.ejercicio07);

            TextView t08 = dialog.findViewById(R.id.text08);
            t08.setText(Dia12.ejercicio08);

            TextView t09 = dialog.findViewById(R.id.text09);
            t09.setText(Dia12.ejercicio09);

            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(Dia12.ejercicio10);

            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(Dia12.ejercicio11);

            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(Dia12.ejercicio12);

            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(Dia12.ejercicio13);

            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(Dia12.ejercicio14);

            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(Dia12.ejercicio15);


            GifImageView imageView01 = dialog.findViewById(R.id.gif01);
            // Glide loads each gif into its GifImageView, with the request tied to the context
            // passed in.
            Glide.with(context2).load(Dia12.gif01).into(imageView01);

            GifImageView imageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context2).load(Dia12.gif02).into(imageView02);

            GifImageView imageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context2).load(Dia12.gif03).into(imageView03);

            GifImageView imageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context2).load(Dia12.gif04).into(imageView04);

            GifImageView imageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context2).load(Dia12.gif05).into(imageView05);

            GifImageView imageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context2).load(Dia12.gif06).into(imageView06);

            GifImageView imageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context2).load(Dia12.gif07).into(imageView07);

            GifImageView imageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context2).load(Dia12.gif08).into(imageView08);

            GifImageView imageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context2).load(Dia12.gif09).into(imageView09);

            GifImageView imageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context2).load(Dia12.gif10).into(imageView10);

            GifImageView imageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context2).load(Dia12.gif11).into(imageView11);

            GifImageView imageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context2).load(Dia12.gif12).into(imageView12);

            GifImageView imageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context2).load(Dia12.gif13).into(imageView13);

            GifImageView imageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context2).load(Dia12.gif14).into(imageView14);

            GifImageView imageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context2).load(Dia12.gif15).into(imageView15);

            TextView sec01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia12.timeSerie, because all exercises share one duration.
            // The fragment parses that same string as seconds.
            sec01.setText(Dia12.timeSerie);

            TextView sec02 = dialog.findViewById(R.id.secs02);
            sec02.setText(Dia12.timeSerie);

            TextView sec03 = dialog.findViewById(R.id.secs03);
            sec03.setText(Dia12.timeSerie);

            TextView sec04 = dialog.findViewById(R.id.secs04);
            sec04.setText(Dia12.timeSerie);

            TextView sec05 = dialog.findViewById(R.id.secs05);
            sec05.setText(Dia12.timeSerie);

            TextView sec06 = dialog.findViewById(R.id.secs06);
            sec06.setText(Dia12.timeSerie);

            TextView sec07 = dialog.findViewById(R.id.secs07);
            sec07.setText(Dia12.timeSerie);

            TextView sec08 = dialog.findViewById(R.id.secs08);
            sec08.setText(Dia12.timeSerie);

            TextView sec09 = dialog.findViewById(R.id.secs09);
            sec09.setText(Dia12.timeSerie);

            TextView sec10 = dialog.findViewById(R.id.secs10);
            sec10.setText(Dia12.timeSerie);

            TextView sec11 = dialog.findViewById(R.id.secs11);
            sec11.setText(Dia12.timeSerie);

            TextView sec12 = dialog.findViewById(R.id.secs12);
            sec12.setText(Dia12.timeSerie);

            TextView sec13 = dialog.findViewById(R.id.secs13);
            sec13.setText(Dia12.timeSerie);

            TextView sec14 = dialog.findViewById(R.id.secs14);
            sec14.setText(Dia12.timeSerie);

            TextView sec15 = dialog.findViewById(R.id.secs15);
            sec15.setText(Dia12.timeSerie);

            // show comes last, after every row has been filled.
            dialog.show();
        }
    }

}
