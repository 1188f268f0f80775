/*
 * Runs one workout day's exercise screen, locked to portrait, with a background image read from a
 * static field of Dia03 and a content area that starts with the countdown fragment. Both dialogs
 * do all their work in their constructors: creating the object builds and shows the dialog, so
 * callers keep no reference. DialogCerrarRutina opens from the close button and from the back key,
 * and either just closes or finishes this activity and starts Dia03. DialogEnt lists fifteen
 * exercise names, their GIFs and the shared series time, all taken from Dia03's static fields, and
 * loadFragment swaps whatever fragment sits in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03.*;

public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only rotation-driven changes are ruled out here; other configuration changes can still
        // recreate the activity, which is why the next check on savedInstanceState matters.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the fragment manager restores the previous fragment on its own; replacing
        // it here would restart the countdown from the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }


        ImageView image = findViewById(R.id.image);
        // imagenFondo comes from the static import of Dia03 and must hold a drawable resource id.
        image.setImageResource(imagenFondo);



        //BUTTONS
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor shows the dialog, so the local variable is never used
                // afterwards.
                ActivityFrags.DialogEnt dialogEnt = new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        final ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }


    /**
     * replace removes any fragment already in content_main, and nothing is added to the back
     * stack, so the back key never pops fragments. commit() is asynchronous and throws
     * IllegalStateException if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }






    /**
     * super is not called, so the default finish never runs; back always routes through the exit
     * confirmation instead.
     */
    @Override
    public void onBackPressed() {
        ActivityFrags.DialogCerrarRutina dialogCerrarRutina = new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is an inner, non-static class because its exit button must finish the enclosing
     * activity and start Dia03 from it.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show. The window is sized
            // after setContentView to full width and content height, then pinned to the bottom and
            // given the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These three ids must exist in dialog_cerrar_rutina, because findViewById returns
            // null otherwise and the listener calls below would throw.
            ImageView buttonCerrara = dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonAirShot = dialog.findViewById(R.id.buttonContinuar);


            buttonCerrara.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the activity finishes so its window is not
                    // left attached to a finishing activity. startActivity here resolves to the
                    // enclosing activity, so no new-task flag is needed.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    Intent intent2 = new Intent(getApplicationContext(), Dia03.class);
                    startActivity(intent2);
                }
            });


            // The "continue" button does the same as the close icon: it only hides the dialog and
            // leaves the countdown as it is.
            buttonAirShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * This class is static and public, so any Context can open it; all its content comes from
     * Dia03's static fields, not from this activity.
     */
    public static class DialogEnt {

        /**
         * context is used both to build the Dialog and for Glide.with, so an Activity context ties
         * the GIF loads to that activity's lifecycle.
         */
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);



            ImageView buttonCerrara = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrara.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            // There are exactly fifteen fixed rows, and each textNN, gifNN and secsNN id must
            // exist in dialog_clases_no_equip. Adding an exercise means adding a view, a Dia03
            // field and another line here.
            TextView textView01 = dialog.findViewById(R.id.text01);
            textView01.setText(ejercicio01);
            TextView textView02 = dialog.findViewById(R.id.text02);
            textView02.setText(ejercicio02);
            TextView textView03 = dialog.findViewById(R.id.text03);
            textView03.setText(ejercicio03);
            TextView textView04 = dialog.findViewById(R.id.text04);
            textView04.setText(ejercicio04);
            TextView textView05 = dialog.findViewById(R.id.text05);
            textView05.setText(ejercicio05);
            TextView textView06 = dialog.findViewById(R.id.text06);
            textView06.setText(ejercicio06);
            TextView textView07 = dialog.findViewById(R.id.text07);
            textView07.setText(ejercicio07);
            TextView textView08 = dialog.findViewById(R.id.text08);
            textView08.setText(ejercicio08);
            TextView textView09 = dialog.findViewById(R.id.text09);
            textView09.setText(ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(ejercicio10);
            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(ejercicio15);

            // Glide decodes each gifNN asynchronously and loads it into its view, so the dialog
            // may appear before every animation is ready.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(gifImageView15);


            // Every row shows the same timeSerie string, which is also the value the countdown
            // fragment parses as seconds.
            TextView serie01 = dialog.findViewById(R.id.secs01);
            serie01.setText(timeSerie);
            TextView serie02 = dialog.findViewById(R.id.secs02);
            serie02.setText(timeSerie);
            TextView serie03 = dialog.findViewById(R.id.secs03);
            serie03.setText(timeSerie);
            TextView serie04 = dialog.findViewById(R.id.secs04);
            serie04.setText(timeSerie);
            TextView serie05 = dialog.findViewById(R.id.secs05);
            serie05.setText(timeSerie);
            TextView serie06 = dialog.findViewById(R.id.secs06);
            serie06.setText(timeSerie);
            TextView serie07 = dialog.findViewById(R.id.secs07);
            serie07.setText(timeSerie);
            TextView serie08 = dialog.findViewById(R.id.secs08);
            serie08.setText(timeSerie);
            TextView serie09 = dialog.findViewById(R.id.secs09);
            serie09.setText(timeSerie);
            TextView serie10 = dialog.findViewById(R.id.secs10);
            serie10.setText(timeSerie);
            TextView serie11 = dialog.findViewById(R.id.secs11);
            serie11.setText(timeSerie);
            TextView serie12 = dialog.findViewById(R.id.secs12);
            serie12.setText(timeSerie);
            TextView serie13 = dialog.findViewById(R.id.secs13);
            serie13.setText(timeSerie);
            TextView serie14 = dialog.findViewById(R.id.secs14);
            serie14.setText(timeSerie);
            TextView serie15 = dialog.findViewById(R.id.secs15);
            serie15.setText(timeSerie);

            // The dialog is shown last, after every view has been filled in.
            dialog.show();
        }
    }
}
