/*
 * Hosts one day's workout screen. It locks portrait, inflates a layout whose fragment container is
 * content_main, and on a fresh launch puts an ExerciseFragment there. Two dialogs that slide up
 * from the bottom are built only when asked for. DialogCerrarRutina asks whether to leave the
 * routine and is opened by both the close icon and the Back key. DialogEnt lists the fifteen
 * exercises of the day, each with its name, an animated image and the shared series time, all read
 * from static fields of Dia06. Leaving through the dialog finishes this activity and starts Dia06.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;

/**
 * Activity whose one fragment slot is R.id.content_main; both this class and ExerciseFragment
 * replace fragments in that same container.
 */
public class ActivityFrags extends AppCompatActivity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
//***************************************************************************************************
//FORZAR EL MODO VERTICAL DE LA ACTIVIDAD
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

//***************************************************************************************************

        setContentView(R.layout.activity_clase_ejercicio);

//***************************************************************************************************

        if (savedInstanceState == null) {
            // Runs only on a first creation; after recreation the fragment manager restores the
            // fragment already in content_main, and this check keeps a fresh instance from
            // replacing it.
            loadFragment(new ExerciseFragment());
        }

//***************************************************************************************************
//LO LLAMAMOS AL HACER CLICK EN EL BOTON DE INFO, MUESTRA EL DIALOG DE ENTRENAMIENTO
        ((ImageView) (findViewById(R.id.buttonInfoClases))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // The dialog shows itself from its constructor, so the object is built only
                    // for that effect and is not kept.
                    new DialogEnt(ActivityFrags.this);
                }
            }
        });

//***************************************************************************************************

        ((ImageView) findViewById(R.id.image)).setImageResource(Dia06.imagenFondo);

//***************************************************************************************************
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same exit confirmation as the Back key; the screen stays open until the
                // user picks the leave button in the dialog.
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

//***************************************************************************************************


    public void loadFragment(Fragment fragment) {

        // Replaces whatever is in content_main. The transaction is committed without
        // addBackToStack, so Back never returns to an earlier fragment and is left to
        // onBackPressed.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

//******  INTERFAZ DE USUARIO  **************************************************************************************************

    @Override
    public void onBackPressed()
    {
        // Back does not call super, so the activity never closes straight away; it only opens the
        // confirmation dialog.
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Builds and shows the exit confirmation inside its constructor and keeps no state. As an
     * inner class it can call finish and startActivity on the enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
           final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show through. With
            // full width, wrapped height and bottom gravity, the dialog appears as a sheet along
            // the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The entrance and exit animation come from the DialogAnimation style, set on the
            // window attributes before show.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

//////////////////ES EL ACTION BTN CERRAR/////////////////////////////////////////////////////
           ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            // These casts need dialog_cerrar_rutina to contain these ids with these view types; a
            // missing id returns null and the setOnClickListener calls below throw.
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
           Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar only dismiss the dialog, leaving the activity and its
            // fragment as they were.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed first, then the activity finishes, then Dia06
                    // starts. The intent is built with the application context but launched
                    // through this activity's startActivity, so no new-task flag is needed.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia06.class));


                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            // Nothing is visible until this call, after every view and listener has been wired.
            dialog.show();
        }
    }

//////////////////  DIALOG ENTRENAMIENTO ///////////////////////////////////////////////

    public static class DialogEnt {
        /**
         * The class is static, so it holds no reference to the activity and works with any
         * Context; the constructor builds and shows the dialog. For each row NN from 01 to 15,
         * textNN gets Dia06.ejercicioNN, gifNN gets Dia06.gifNN loaded by Glide, and secsNN gets
         * the single Dia06.timeSerie value, so every row shows the same duration.
         */
        public DialogEnt(final Context context) {
           final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip must hold buttonCerrar, text01 to text15, gif01 to gif15 and
            // secs01 to secs15; each lookup below is cast and used without a null check.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

//////////////////ES EL ACTION BTN CERRAR/////////////////////////////////////////////////////
            ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //*********************************************************************************
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // Rows are filled by hand in index order. Adding a sixteenth exercise needs a new id
            // in the layout and a matching line in each of the three groups.
            text01.setText(Dia06.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia06.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia06.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia06.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia06.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia06.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia06.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia06.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia06.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia06.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia06.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia06.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia06.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia06.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia06.ejercicio15);
            //************************************************************************************
            GifImageView gif01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // The String in Dia06.gifNN is passed to Glide as a model and resolved as a URI, path
            // or URL. Glide.with(context) ties each load to that context's lifecycle.
            Glide.with(context)
                    .load(Dia06.gif01)
                    .into(gif01);
            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia06.gif02)
                    .into(gif02);
            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia06.gif03)
                    .into(gif03);
            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia06.gif04)
                    .into(gif04);
            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia06.gif05)
                    .into(gif05);
            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia06.gif06)
                    .into(gif06);
            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia06.gif07)
                    .into(gif07);
            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia06.gif08)
                    .into(gif08);
            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia06.gif09)
                    .into(gif09);
            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia06.gif10)
                    .into(gif10);
            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia06.gif11)
                    .into(gif11);
            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia06.gif12)
                    .into(gif12);
            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia06.gif13)
                    .into(gif13);
            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia06.gif14)
                    .into(gif14);
            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia06.gif15)
                    .into(gif15);
            //************************************************************************************
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie text; ExerciseFragment parses that same field as
            // whole seconds for its countdown.
            secs01.setText(Dia06.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia06.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia06.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia06.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia06.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia06.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia06.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia06.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia06.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia06.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia06.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia06.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia06.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia06.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia06.timeSerie);
//***************************************************************************************

            dialog.show();
        }
    }

}
