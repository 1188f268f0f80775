/*
 * Hosts one day's stretching routine: the activity locks portrait, shows the day's background, and
 * swaps exercise step fragments into R.id.content_main through loadFragment, starting with
 * ExerciseStepOneFragment. The day's data (names, gifs, series time and background) comes from
 * static fields of Dia14, which the step fragments also read. The info button opens DialogEnt, a
 * bottom dialog listing fifteen exercises with their gifs and times. The close button and the back
 * key open DialogCerrarRutina, whose exit button finishes this activity and starts Dia14. Both
 * dialog classes build, wire and show their Dialog inside their constructors, so creating an
 * instance is all a caller does.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;

/**
 * Screen that holds the current exercise step; the step fragments use the same R.id.content_main
 * container to hand over to the next step.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //set portrait only
        // setContentView must come before loadFragment and every findViewById below, because they
        // all rely on views in this layout, including the R.id.content_main container that the
        // fragments replace.
        setContentView(R.layout.activity_clase_ejercicio);

        // The flow starts at the first exercise step. This runs only on a fresh onCreate, so a
        // recreated activity keeps the restored step instead of beginning the routine again.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseStepOneFragment());
        }

        ImageView imagenFondo = (ImageView) findViewById(R.id.image);
        // Dia14.imagenFondo is read when onCreate runs, so the background matches whatever
        // resource id Dia14 holds at that moment.
        imagenFondo.setImageResource(Dia14.imagenFondo);

        ImageView button = (ImageView) findViewById(R.id.buttonInfoClases);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself, so no reference to the
                // instance is needed afterwards.
                new DialogEnt(ActivityFrags.this);


            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creating the object is enough to show the dialog; the same happens on the back
                // key.
                DialogCerrarRutina dialogCerrarRutina=new DialogCerrarRutina(ActivityFrags.this);

            }
        });


    }

    /**
     * Replaces whatever fragment occupies R.id.content_main. The transaction is not added to the
     * back stack, so the back key cannot return to an earlier step. Leaving the routine therefore
     * depends on onBackPressed below. commit() only schedules the change, so the new fragment is
     * attached after the current callback returns.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * This is an inner, non-static class so its listeners can call finish, startActivity and
     * getApplicationContext on the enclosing activity. DialogEnt is static and uses only the
     * Context it is given.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context contex) {

            final Dialog dialog = new Dialog(contex);
            // requestWindowFeature has to run before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing is visible, not
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The window spans the full width with a height that fits its content; together with
            // bottom gravity, this makes the dialog rise from the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it is used
            // when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These views are looked up on the dialog rather than the activity, because they
            // belong to dialog_cerrar_rutina. An id missing from that layout yields null, and
            // setting its listener would then throw.
            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);


            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // The dialog is dismissed before finish(), so no window is still showing when
                    // the activity is destroyed. Dia14 is then started as a new screen while this
                    // one leaves the stack.
                    finish();

                    Intent intent = new Intent(getApplicationContext(), Dia14.class);
                    startActivity(intent);
                }
            });

            // Continuing only closes the dialog; the step fragment underneath is left exactly as
            // it was.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // show() runs after every listener is bound, so no button is ever visible without its
            // handler.
            dialog.show();

        }
    }

    // dialog listing the day's exercises with their gifs and times
    public static class DialogEnt {

        /**
         * This takes any Context. Glide.with(contex) ties the image loads to that context's
         * lifecycle when it is an activity.
         */
        public DialogEnt(final Context contex) {

            // The window setup repeats the steps of DialogCerrarRutina in the same order, with the
            // dialog_clases_no_equip layout.
            final Dialog dialog = new Dialog(contex);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonClose = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // Rows are paired by number: text01 to text15 show Dia14.ejercicio01 to ejercicio15.
            // The layout must define all fifteen ids.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Dia14.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia14.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia14.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia14.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia14.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia14.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia14.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia14.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia14.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia14.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia14.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia14.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia14.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia14.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia14.ejercicio15);

            // Glide loads Dia14.gif01 to gif15, the same values the step fragments show, and fills
            // each view asynchronously. The dialog can therefore appear before its images do.
            GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide
                    .with(contex)
                    .load(Dia14.gif01)
                    .into(gifImageView);

            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide
                    .with(contex)
                    .load(Dia14.gif02)
                    .into(gifImageView2);

            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide
                    .with(contex)
                    .load(Dia14.gif03)
                    .into(gifImageView3);

            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide
                    .with(contex)
                    .load(Dia14.gif04)
                    .into(gifImageView4);

            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide
                    .with(contex)
                    .load(Dia14.gif05)
                    .into(gifImageView5);

            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide
                    .with(contex)
                    .load(Dia14.gif06)
                    .into(gifImageView6);

            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide
                    .with(contex)
                    .load(Dia14.gif07)
                    .into(gifImageView7);

            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide
                    .with(contex)
                    .load(Dia14.gif08)
                    .into(gifImageView8);

            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide
                    .with(contex)
                    .load(Dia14.gif09)
                    .into(gifImageView9);

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide
                    .with(contex)
                    .load(Dia14.gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide
                    .with(contex)
                    .load(Dia14.gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide
                    .with(contex)
                    .load(Dia14.gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide
                    .with(contex)
                    .load(Dia14.gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide
                    .with(contex)
                    .load(Dia14.gif14)
                    .into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide
                    .with(contex)
                    .load(Dia14.gif15)
                    .into(gifImageView15);

            // Every row shows the same Dia14.timeSerie, the string each step fragment parses as
            // its countdown seconds. For example, "30" appears in all fifteen rows and gives a
            // 30000 ms countdown.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia14.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia14.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia14.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia14.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia14.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia14.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia14.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia14.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia14.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia14.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia14.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia14.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia14.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia14.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia14.timeSerie);


            // The dialog is shown only after all text, images and listeners are set.
            dialog.show();

        }
    }

    /**
     * super.onBackPressed is never called, so the back key never finishes the activity directly;
     * the only way out shown here is the exit button.
     */
    @Override
    // back asks whether to leave the routine
    public void onBackPressed() {
        // Each back press builds and shows a new confirmation dialog.
        DialogCerrarRutina dialogCerrarRutina=new DialogCerrarRutina(ActivityFrags.this);

    }
}
