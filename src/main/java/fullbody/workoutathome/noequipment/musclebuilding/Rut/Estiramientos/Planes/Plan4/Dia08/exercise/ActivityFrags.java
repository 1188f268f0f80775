/*
 * Hosts one workout session of the Dia08 plan: the activity locks portrait, shows the plan's
 * background image and puts an ExerciseFragment into the content_main container, which later
 * fragments replace through that same container. Two bottom-anchored dialogs hang off the header
 * icons: DialogEnt lists the fifteen exercises of Dia08 with their names, animated GIFs and the
 * shared series time, and DialogCerrarRutina asks for confirmation before leaving. The back key
 * and the close icon both open DialogCerrarRutina, so back never ends the session directly. Both
 * dialogs do all their work in their constructors, so creating one is what shows it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;

/**
 * Fragments shown inside it are swapped by replace on R.id.content_main, both by this activity and
 * by ExerciseFragment's own loadFragment.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        //agregar fragment a la activity
        if (savedInstanceState == null) {
            // Only on a fresh start: after a recreation the fragment manager restores whatever
            // fragment was showing, and adding one here would put the session back to the first
            // exercise.
            loadFragment(new ExerciseFragment());
        }
        ImageView imagen = (ImageView) findViewById(R.id.image);
        // The background image is the resource id held in Dia08's static imagenFondo field.
        imagen.setImageResource(Dia08.imagenFondo);

        ImageView info = (ImageView) findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instance is not kept anywhere; its constructor builds and shows the dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the info icon: constructing the object is what displays the exit
                // confirmation.
                new DialogCerrarRutina(ActivityFrags.this);

            }
        });
    }

    /**
     * Replaces whatever sits in content_main and does not add to the back stack, so back can never
     * return to an earlier fragment; commit only schedules the change, which runs later on the
     * main thread.
     */
    public void loadFragment(Fragment fragment) {
        //crear Transaccion Fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        //Añadir fragment
        transaction.replace(R.id.content_main, fragment);

        //Ejecutar Transaccion
        transaction.commit();


    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back only opens the confirmation; the activity is
        // finished from the Salir button.
        new DialogCerrarRutina(ActivityFrags.this);


    }

    /**
     * Inner (non-static) class because its Salir handler calls finish and startActivity on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);

            // The title feature must be requested before setContentView, since window features are
            // fixed once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Full width and content height; with bottom gravity and DialogAnimation this makes
            // the dialog behave like a sheet rising from the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            //acá se hace el efecto bottom top
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina, otherwise findViewById returns null
            // and setting the listeners throws.
            final ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button continuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            salir.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Dismissing first removes the dialog's window before the activity that owns
                    // it is finished; then Dia08 is started as a new screen.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(getApplicationContext(), Dia08.class));

                }
            });
            // Continuar does the same as the X icon: it only dismisses, leaving the session where
            // it was.
            continuar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();


        }

    }
    /**
     * Static, so it keeps no reference to ActivityFrags and needs only a Context; that same
     * Context is passed to Glide, which ties the GIF loads to it.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it as well as the X icon.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            //acá se hace el efecto bottom top
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });

            // Rows 01 to 15 of dialog_clases_no_equip are filled from the matching ejercicioNN
            // fields of Dia08; every id must be present in the layout or setText is called on
            // null.
            TextView tv = (TextView) dialog.findViewById(R.id.text01);
            tv.setText(Dia08.ejercicio01);

            TextView tv2 = (TextView) dialog.findViewById(R.id.text02);
            tv2.setText(Dia08.ejercicio02);

            TextView tv3 = (TextView) dialog.findViewById(R.id.text03);
            tv3.setText(Dia08.ejercicio03);

            TextView tv4 = (TextView) dialog.findViewById(R.id.text04);
            tv4.setText(Dia08.ejercicio04);

            TextView tv5 = (TextView) dialog.findViewById(R.id.text05);
            tv5.setText(Dia08.ejercicio05);

            TextView tv6 = (TextView) dialog.findViewById(R.id.text06);
            tv6.setText(Dia08.ejercicio06);

            TextView tv7 = (TextView) dialog.findViewById(R.id.text07);
            tv7.setText(Dia08.ejercicio07);

            TextView tv8 = (TextView) dialog.findViewById(R.id.text08);
            tv8.setText(Dia08.ejercicio08);

            TextView tv9 = (TextView) dialog.findViewById(R.id.text09);
            tv9.setText(Dia08.ejercicio09);

            TextView tv10 = (TextView) dialog.findViewById(R.id.text10);
            tv10.setText(Dia08.ejercicio10);

            TextView tv11 = (TextView) dialog.findViewById(R.id.text11);
            tv11.setText(Dia08.ejercicio11);

            TextView tv12 = (TextView) dialog.findViewById(R.id.text12);
            tv12.setText(Dia08.ejercicio12);

            TextView tv13 = (TextView) dialog.findViewById(R.id.text13);
            tv13.setText(Dia08.ejercicio13);

            TextView tv14 = (TextView) dialog.findViewById(R.id.text14);
            tv14.setText(Dia08.ejercicio14);

            TextView tv15 = (TextView) dialog.findViewById(R.id.text15);
            tv15.setText(Dia08.ejercicio15);

            // Glide loads each gifNN value into the GifImageView with the same number, so the row
            // order here has to match the text rows above.
            GifImageView git1 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia08.gif01).into(git1);

            GifImageView git2 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia08.gif02).into(git2);

            GifImageView git3 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia08.gif03).into(git3);

            GifImageView git4 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia08.gif04).into(git4);

            GifImageView git5 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia08.gif05).into(git5);

            GifImageView git6 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia08.gif06).into(git6);

            GifImageView git7 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia08.gif07).into(git7);

            GifImageView git8 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia08.gif08).into(git8);

            GifImageView git9 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia08.gif09).into(git9);

            GifImageView git10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia08.gif10).into(git10);

            GifImageView git11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia08.gif11).into(git11);

            GifImageView git12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia08.gif12).into(git12);

            GifImageView git13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia08.gif13).into(git13);

            GifImageView git14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia08.gif14).into(git14);

            GifImageView git15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia08.gif15).into(git15);


            // All fifteen rows show the same timeSerie string as is, with no unit added;
            // ExerciseFragment parses this same string as the series length in seconds.
            TextView sec1 = (TextView) dialog.findViewById(R.id.secs01);
            sec1 .setText(Dia08.timeSerie);

            TextView sec2 = (TextView) dialog.findViewById(R.id.secs02);
            sec2.setText(Dia08.timeSerie);

            TextView sec3 = (TextView) dialog.findViewById(R.id.secs03);
            sec3.setText(Dia08.timeSerie);

            TextView sec4 = (TextView) dialog.findViewById(R.id.secs04);
            sec4 .setText(Dia08.timeSerie);

            TextView sec5 = (TextView) dialog.findViewById(R.id.secs05);
            sec5 .setText(Dia08.timeSerie);

            TextView sec6 = (TextView) dialog.findViewById(R.id.secs06);
            sec6.setText(Dia08.timeSerie);

            TextView sec7 = (TextView) dialog.findViewById(R.id.secs07);
            sec7.setText(Dia08.timeSerie);

            TextView sec8 = (TextView) dialog.findViewById(R.id.secs08);
            sec8.setText(Dia08.timeSerie);

            TextView sec9 = (TextView) dialog.findViewById(R.id.secs09);
            sec9 .setText(Dia08.timeSerie);

            TextView sec10 = (TextView) dialog.findViewById(R.id.secs10);
            sec10 .setText(Dia08.timeSerie);

            TextView sec11 = (TextView) dialog.findViewById(R.id.secs11);
            sec11 .setText(Dia08.timeSerie);

            TextView sec12 = (TextView) dialog.findViewById(R.id.secs12);
            sec12.setText(Dia08.timeSerie);

            TextView sec13 = (TextView) dialog.findViewById(R.id.secs13);
            sec13.setText(Dia08.timeSerie);

            TextView sec14 = (TextView) dialog.findViewById(R.id.secs14);
            sec14 .setText(Dia08.timeSerie);

            TextView sec15 = (TextView) dialog.findViewById(R.id.secs15);
            sec15 .setText(Dia08.timeSerie);

            // Shown only after all 45 text and GIF views are filled, so the sheet appears with its
            // content in place.
            dialog.show();


        }

    }
}
