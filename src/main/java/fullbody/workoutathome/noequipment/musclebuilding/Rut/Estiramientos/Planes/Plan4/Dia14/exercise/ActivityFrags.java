/*
 * Runs one timed stretching day with no ads. onCreate locks the screen to portrait, inflates the
 * exercise screen, attaches the first M1 fragment on a fresh start and sets the background from
 * Dia14. The info icon opens DialogEnt, a static bottom sheet listing the day's fifteen exercises
 * from static Dia14 fields. The close icon and the back key both open DialogCerrarRutina, and only
 * its exit button finishes this activity and starts Dia14; every other button just dismisses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M1;

/**
 * Hosts one day's exercise sequence; each exercise is a fragment swapped into R.id.content_main,
 * starting with M1.
 */
public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate restores the fragment manager's saved fragments on recreation, and the
        // savedInstanceState null check below depends on that.
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation never recreates the activity and restarts the first
        // fragment's timer.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before any findViewById or fragment load, since both need content_main, image
        // and the buttons from this layout.
        setContentView(R.layout.activity_clase_ejercicio);


        // show the first exercise and the day's background image

        M1 fragment1 = new M1();
        // Runs only on a fresh onCreate, so a recreated activity restores the exercise shown
        // rather than starting again at the first one.
        if (savedInstanceState == null) {
            // The first exercise goes through the same public replace path that any later fragment
            // swap would use.
            loadFragment(fragment1);
        }
        // The image id must exist in activity_clase_ejercicio, or setImageResource below throws
        // NullPointerException.
        ImageView mImageView = (ImageView) findViewById(R.id.image);
        // Background comes from the static Dia14.imagenFondo, so it changes only if that field is
        // set before this activity starts.
        mImageView.setImageResource(Dia14.imagenFondo);


        // info and close buttons open their dialogs

        ImageView button_info = (ImageView) findViewById(R.id.buttonInfoClases);
        // Each tap builds and shows a new dialog; repeated taps stack separate dialogs.
        button_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The dialog shows itself from its constructor, so the new instance needs no
                // reference.
                new DialogEnt(ActivityFrags.this);
            }

        });
        // The close icon and the back key open the same confirmation dialog.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the activity as the Context ties the dialog window to this activity's
                // window token.
                new DialogCerrarRutina(ActivityFrags.this);
            }

        });


    }

    /**
     * Replaces whatever fragment is in content_main without adding to the back stack, so back
     * never returns to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() is asynchronous; the fragment appears on a later main-thread pass, not when
        // this returns.
        fragmentTransaction.commit();

    }

    /**
     * Back never leaves directly; the user has to confirm in DialogCerrarRutina first.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the default finish does not happen here.
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Inner, not static, because its exit button calls finish() and startActivity on the enclosing
     * activity.
     */
    private class DialogCerrarRutina {


        /**
         * Building the object shows the dialog; the constructor both configures and displays it.
         */
        private DialogCerrarRutina(Context context) {
            // Declared final so the anonymous listeners below can capture it.
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView or the window rejects it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setContentView comes after the no-title request and the background, and before the
            // window size, gravity and view lookups that need the content.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);


            //dialog configuration
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style is set before show() so it applies on the first appearance.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // With full width and content height, bottom gravity makes this a bottom sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // These ids must exist in dialog_cerrar_rutina, or the listener setup below throws on
            // null.
            final ImageView back = dialog.findViewById(R.id.buttonCerrar);
            // Both buttons are looked up in the dialog's own view tree, not the activity's, so
            // identically named ids in the activity layout are never matched.
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            // Dismisses only; the routine and its timer keep running.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Exit dismisses first so the dialog is not leaked by the finishing activity, then
            // reopens the day screen.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // finish takes effect only after this handler returns, so the startActivity
                    // below still runs from this activity.
                    ActivityFrags.this.finish();
                    // A new Dia14 instance is started instead of returning to an existing one in
                    // the task.
                    Intent i = new Intent(getApplicationContext(), Dia14.class);
                    // The intent has no flags, so whatever task or back-stack behaviour Dia14 gets
                    // comes from its manifest entry alone.
                    startActivity(i);

                }

            });


            // Continue only closes the dialog; nothing is paused or resumed.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });


            // setCancelable(true) means back or an outside tap also closes it, with the same
            // effect as continuing.
            dialog.show();

        }
    }

    /**
     * Static so it needs only a Context; it reads everything from the static fields of Dia14.
     */
    public static class DialogEnt {


        /**
         * Lists all fifteen exercises of the day; the layout must have text01–15, gif01–15 and
         * secs01–15.
         */
        public DialogEnt(Context context) {
            // Final so the close listener can capture it. The Context is used only here and for
            // Glide and is never stored.
            final Dialog dialog = new Dialog(context);
            // Same no-title, cancelable, transparent bottom-sheet setup as DialogCerrarRutina, so
            // both dialogs look and close the same way.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // setContentView has to come before any dialog.findViewById below, otherwise every
            // lookup returns null.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            //dialog configuration
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Same bottom-sheet setup as the close dialog, so both open and close the same way.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Attached before the content is filled, so the dialog can be closed even while the
            // gifs are still loading.
            ImageView button = dialog.findViewById(R.id.buttonCerrar);

            // Dismissing only closes the dialog; the activity and its current fragment are left as
            // they were.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia14.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia14.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia14.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia14.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia14.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia14.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia14.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia14.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia14.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia14.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia14.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia14.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia14.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia14.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia14.ejercicio15);

            // Glide loads asynchronously, so the dialog is shown before the gifs arrive.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // When the context is an activity, Glide.with(context) ties each load to its
            // lifecycle, so pending loads are cleared when it is destroyed.
            Glide.with(context).load(Dia14.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia14.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia14.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia14.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia14.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia14.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia14.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia14.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia14.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia14.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia14.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia14.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia14.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia14.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            // All fifteen gif loads are requested before show is called, and each one fills its
            // view whenever it completes.
            Glide.with(context).load(Dia14.gif15).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia14.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia14.timeSerie);


            // Every exercise row shows the same timeSerie value; per-exercise durations do not
            // exist here.
            dialog.show();
        }


    }
}
