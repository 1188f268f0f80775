/*
 * Runs one exercise screen locked to portrait. On first creation it puts an ExerciseFragment into
 * the content_main container and sets a background image taken from Dia22. The info icon opens a
 * bottom dialog that lists fifteen exercises from Dia22, each with its name, GIF and the shared
 * series time. The close icon and the back button both open a confirm dialog, and its exit button
 * finishes this activity and starts Dia22. The fragments shown here replace each other in the same
 * content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Only on first creation: after recreation the fragment manager restores the fragment
        // already in content_main, and replacing it would build a new ExerciseFragment whose timer
        // starts again from the full duration.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imageFondo = findViewById(R.id.image);
        // Dia22.imagenFondo is a static drawable resource id, so Dia22 decides which background
        // every exercise screen of this day shows.
        imageFondo.setImageResource(Dia22.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog by itself, so the instance
                // is never kept or used afterwards.
                DialogEnt dial = new DialogEnt(ActivityFrags.this);
            }

        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the info button: the constructor shows the confirm dialog, and
                // the reference is discarded.
                DialogCerrarRutina dialof = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Kept as a non-static inner class because the exit button calls finish, startActivity and
     * getApplicationContext on the enclosing activity.
     */
    private class DialogCerrarRutina{

        private DialogCerrarRutina(Context context){

            //INICIO DEL DIALOG
            final Dialog dialog = new Dialog(context);
            //seleccionamos el layout al dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //sin el titulo de la tool bar ("activity")
            // Cancelable, so back or a touch outside dismisses the dialog without leaving, the
            // same as choosing continue.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  //fondo transparente
            // Must follow requestWindowFeature, because Android rejects window feature requests
            // once content has been added.
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and wrapped height, together with the bottom gravity below, anchor the
            // dialog as a sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            //animacion al abrir y cerrar dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM); //queda abajo

            // objetos de la pantalla
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            //OBJETOS DE LA PANTALLA
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Exit path: dismissing before finish keeps the dialog from outliving its window.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();   //finaliza el activity
                    // No intent flags are set, so this launches a new Dia22 activity rather than
                    // bringing an existing one forward.
                    startActivity(new Intent(getApplicationContext(), Dia22.class));
                }
            });

            // Continue only dismisses; nothing in this dialog pauses the fragment, so its
            // countdown keeps running underneath the whole time.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    //inicio del DialogEnt para este activity
    public static class DialogEnt {
        /**
         * Static and takes any Context, which is also the context Glide uses. The layout must
         * contain text01 to text15, gif01 to gif15 and secs01 to secs15; a missing id gives null
         * from findViewById and a NullPointerException on the next call.
         */
        public DialogEnt(Context context) {
            //INICIO DEL DIALOG
            final Dialog dialog = new Dialog(context);
            //seleccionamos el layout al dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //sin el titulo de la tool bar ("activity")
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));  //fondo transparente
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
            //animacion al abrir y cerrar dialog
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM); //queda abajo

            // objetos de la pantalla
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            //OBJETOS DE LA PANTALLA
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //infomacion de la clase
            TextView text01 = dialog.findViewById(R.id.text01);
            // Row n shows Dia22.ejercicio n, the same static names that ExerciseFragment reads for
            // the current and next exercise.
            text01.setText(Dia22.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia22.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia22.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia22.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia22.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia22.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia22.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia22.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia22.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia22.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia22.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia22.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia22.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia22.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia22.ejercicio15);

            //gifs
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide loads the Dia22 gif value into the view asynchronously; Glide.with(context)
            // ties the request to the lifecycle of that context.
            Glide.with(context).load(Dia22.gif01).into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia22.gif02).into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia22.gif03).into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia22.gif04).into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia22.gif05).into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia22.gif06).into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia22.gif07).into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia22.gif08).into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia22.gif09).into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia22.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia22.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia22.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia22.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia22.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia22.gif15).into(gifImageView15);

            //secs
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia22.timeSerie, the string that ExerciseFragment parses as
            // the exercise length in seconds.
            secs01.setText(Dia22.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia22.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia22.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia22.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia22.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia22.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia22.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia22.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia22.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia22.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia22.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia22.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia22.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia22.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia22.timeSerie);

            dialog.show();
        }
    }

    /**
     * replace removes whatever fragment is in content_main, and the transaction is not added to
     * the back stack, so back never returns to the previous fragment. commit runs later on the
     * main thread and throws if the activity state has already been saved.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {

        // super is not called, so back never closes the activity directly; the user must confirm
        // through the exit button.
        DialogCerrarRutina dialog1 = new DialogCerrarRutina(ActivityFrags.this);
    }
}
