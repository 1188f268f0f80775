/*
 * Hosts the exercise screens of one workout day in portrait mode. On first creation it puts the
 * first exercise fragment, M1, into the content_main container, and the fragments then replace one
 * another in that same container. The header shows a background image taken from Dia24. An info
 * button opens a bottom sheet listing fifteen exercises with their gifs and series time. The close
 * button and the back key both open a confirmation dialog rather than leaving at once, and leaving
 * through that dialog finishes this activity and starts the Dia24 screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced so that turning the device does not recreate the activity, which
        // would rebuild the current fragment's view and start its countdown again from the full
        // duration.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Runs only on first creation. After a recreation the fragment manager restores whatever
        // fragment was already in content_main, and adding M1 again would send the workout back to
        // the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView fondo = findViewById(R.id.image);
        // Dia24.imagenFondo is read as a static drawable resource id, so it must be set before
        // this activity is created.
        fondo.setImageResource(Dia24.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogEnt builds and shows its dialog inside its constructor, so the new object
                // does not need to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon asks for confirmation through the same dialog as the back key.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps the fragment in content_main without adding to the back stack, so the back key never
     * steps back to an earlier exercise and is handled only by onBackPressed. The commit is
     * asynchronous and is applied on a later pass of the main thread.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Back does not call super, so the activity is never finished directly. The user must choose
     * to leave in the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is an inner, non-static class so that its listeners can call this activity's finish and
     * startActivity. The dialog is built and shown entirely in the constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The dialog has no title and a transparent window background, is stretched to full
            // width and anchored to the bottom, and slides in using DialogAnimation. Because it is
            // cancelable, back or a touch outside it also dismisses it, just like the close and
            // continue buttons.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The dialog does not pause anything in the fragment, so the exercise countdown keeps
            // running while the dialog is open.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first so that its window is not left attached to an
                    // activity that is finishing. The intent is built with the application
                    // context, but the activity's own startActivity launches it, so no new-task
                    // flag is needed.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia24.class));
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
     * This is a static nested class, so any Context can host it. It is not tied to this activity.
     * The layout must contain every id from text01 to text15, gif01 to gif15 and secs01 to secs15;
     * any id that is missing gives a null view and a NullPointerException on the setText or Glide
     * call.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //text
            TextView ejercicio01 = dialog.findViewById(R.id.text01);
            // Row N shows Dia24.ejercicioNN, in the same order in which the fragments run the
            // exercises.
            ejercicio01.setText(Dia24.ejercicio01);
            TextView ejercicio02 = dialog.findViewById(R.id.text02);
            ejercicio02.setText(Dia24.ejercicio02);
            TextView ejercicio03 = dialog.findViewById(R.id.text03);
            ejercicio03.setText(Dia24.ejercicio03);
            TextView ejercicio04 = dialog.findViewById(R.id.text04);
            ejercicio04.setText(Dia24.ejercicio04);
            TextView ejercicio05 = dialog.findViewById(R.id.text05);
            ejercicio05.setText(Dia24.ejercicio05);
            TextView ejercicio06 = dialog.findViewById(R.id.text06);
            ejercicio06.setText(Dia24.ejercicio06);
            TextView ejercicio07 = dialog.findViewById(R.id.text07);
            ejercicio07.setText(Dia24.ejercicio07);
            TextView ejercicio08 = dialog.findViewById(R.id.text08);
            ejercicio08.setText(Dia24.ejercicio08);
            TextView ejercicio09 = dialog.findViewById(R.id.text09);
            ejercicio09.setText(Dia24.ejercicio09);
            TextView ejercicio10 = dialog.findViewById(R.id.text10);
            ejercicio10.setText(Dia24.ejercicio10);
            TextView ejercicio11 = dialog.findViewById(R.id.text11);
            ejercicio11.setText(Dia24.ejercicio11);
            TextView ejercicio12 = dialog.findViewById(R.id.text12);
            ejercicio12.setText(Dia24.ejercicio12);
            TextView ejercicio13 = dialog.findViewById(R.id.text13);
            ejercicio13.setText(Dia24.ejercicio13);
            TextView ejercicio14 = dialog.findViewById(R.id.text14);
            ejercicio14.setText(Dia24.ejercicio14);
            TextView ejercicio15 = dialog.findViewById(R.id.text15);
            ejercicio15.setText(Dia24.ejercicio15);

            //gif
            GifImageView ejercicio01Img = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide.with(context) binds each load to the lifecycle of the given context, so a load
            // is dropped if that activity is destroyed.
            Glide.with(context).load(Dia24.gif01).into(ejercicio01Img);
            GifImageView ejercicio02Img = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia24.gif02).into(ejercicio02Img);
            GifImageView ejercicio03Img = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia24.gif03).into(ejercicio03Img);
            GifImageView ejercicio04Img = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia24.gif04).into(ejercicio04Img);
            GifImageView ejercicio05Img = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia24.gif05).into(ejercicio05Img);
            GifImageView ejercicio06Img = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia24.gif06).into(ejercicio06Img);
            GifImageView ejercicio07Img = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia24.gif07).into(ejercicio07Img);
            GifImageView ejercicio08Img = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia24.gif08).into(ejercicio08Img);
            GifImageView ejercicio09Img = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia24.gif09).into(ejercicio09Img);
            GifImageView ejercicio10Img = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia24.gif10).into(ejercicio10Img);
            GifImageView ejercicio11Img = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia24.gif11).into(ejercicio11Img);
            GifImageView ejercicio12Img = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia24.gif12).into(ejercicio12Img);
            GifImageView ejercicio13Img = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia24.gif13).into(ejercicio13Img);
            GifImageView ejercicio14Img = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia24.gif14).into(ejercicio14Img);
            GifImageView ejercicio15Img = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia24.gif15).into(ejercicio15Img);

            //secs
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia24.timeSerie string. This is the value that M1 parses as
            // the number of seconds each exercise lasts.
            secs01.setText(Dia24.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia24.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia24.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia24.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia24.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia24.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia24.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia24.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia24.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia24.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia24.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia24.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia24.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia24.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia24.timeSerie);

            // The dialog is shown only after all forty-five views have been filled.
            dialog.show();
        }
    }
}
