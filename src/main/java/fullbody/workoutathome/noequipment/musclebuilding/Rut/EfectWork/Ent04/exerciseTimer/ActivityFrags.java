/*
 * Hosts the Ent04 routine's exercise screens as fragments inside R.id.content_main, starting with
 * M1 on a fresh launch, and offers two dialogs that slide in at the bottom over them. Everything
 * shown comes from static fields of Ent04Act: the background image, plus the fifteen exercise
 * names, GIFs and shared series time listed by the info dialog. The close button and the system
 * back button both open the same exit confirmation. Its exit button finishes this activity and
 * starts Ent04Act, while its other two buttons only dismiss it. Screen orientation is locked to
 * portrait before the layout is inflated.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M1;

/**
 * Clase actividad para el contenedor de los fragments.
 *
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fijar la orientación vertical de la pantalla.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(orientation);

        // Inflar el diseño de la actividad desde activity_clase_ejercicio.xml
        setContentView(R.layout.activity_clase_ejercicio);

        // Only on a fresh start. After recreation the FragmentManager restores whatever fragment
        // was in content_main, and loading M1 again here would replace that restored screen with
        // the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView fondo = findViewById(R.id.image);
        // Ent04Act.imagenFondo is read once at creation and used as a drawable resource id, so
        // later changes to that static field do not update this view.
        fondo.setImageResource(Ent04Act.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog by itself, so the created
                // object is not kept. Each tap opens a new dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same confirmation is also opened from onBackPressed, so both ways out of the
                // activity pass through it.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so the previous
     * fragment is dropped rather than kept for back navigation. commit() runs asynchronously and
     * throws IllegalStateException if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTranssaccion = fragmentManager.beginTransaction();
        fragmentTranssaccion.replace(R.id.content_main, fragment);
        fragmentTranssaccion.commit();

    }

    /**
     * Static nested class, so it needs only a Context. All of its work happens in the constructor,
     * which reads Ent04Act's static exercise fields into the dialog and shows it.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView. Requesting it after
            // content has been added makes the Dialog throw.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own background is drawn, not
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            // Called after setContentView so the window spans the full screen width while its
            // height follows the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // The animation style and bottom gravity are set before show(), so the entry animation
            // and the position at the foot of the screen apply the first time the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView icon = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // EJERCICIOS
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // Each textNN view is paired with Ent04Act.ejercicioNN. If the inflated layout lacks
            // one of these ids, findViewById returns null and the setText call throws.
            text01.setText(Ent04Act.ejercicio01);

            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Ent04Act.ejercicio02);

            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Ent04Act.ejercicio03);

            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Ent04Act.ejercicio04);

            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Ent04Act.ejercicio05);

            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Ent04Act.ejercicio06);

            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Ent04Act.ejercicio07);

            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Ent04Act.ejercicio08);

            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Ent04Act.ejercicio09);

            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Ent04Act.ejercicio10);

            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Ent04Act.ejercicio11);

            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Ent04Act.ejercicio12);

            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Ent04Act.ejercicio13);

            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Ent04Act.ejercicio14);

            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Ent04Act.ejercicio15);

            // GIF IMAGES
            GifImageView gif01 =  dialog.findViewById(R.id.gif01);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif01).into(gif01);

            // Glide loads each Ent04Act.gifNN value asynchronously with the caller's Context, so
            // the animations may appear after the dialog is already visible.
            GifImageView gif02 =  dialog.findViewById(R.id.gif02);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif02).into(gif02);

            GifImageView gif03 =  dialog.findViewById(R.id.gif03);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif03).into(gif03);

            GifImageView gif04 =  dialog.findViewById(R.id.gif04);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif04).into(gif04);

            GifImageView gif05 =  dialog.findViewById(R.id.gif05);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif05).into(gif05);

            GifImageView gif06 =  dialog.findViewById(R.id.gif06);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif06).into(gif06);

            GifImageView gif07 =  dialog.findViewById(R.id.gif07);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif07).into(gif07);

            GifImageView gif08 =  dialog.findViewById(R.id.gif08);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif08).into(gif08);

            GifImageView gif09 =  dialog.findViewById(R.id.gif09);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif09).into(gif09);

            GifImageView gif10 =  dialog.findViewById(R.id.gif10);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif10).into(gif10);

            GifImageView gif11 =  dialog.findViewById(R.id.gif11);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif11).into(gif11);

            GifImageView gif12 =  dialog.findViewById(R.id.gif12);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif12).into(gif12);

            GifImageView gif13 =  dialog.findViewById(R.id.gif13);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif13).into(gif13);

            GifImageView gif14 =  dialog.findViewById(R.id.gif14);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif14).into(gif14);

            GifImageView gif15 =  dialog.findViewById(R.id.gif15);
            // Cargar la imagen GIF utilizando Glide
            Glide.with(context).load(Ent04Act.gif15).into(gif15);

            // DURACION EN SERIE
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every secsNN row gets the same Ent04Act.timeSerie value, so all fifteen exercises
            // display one shared series duration.
            secs01.setText(Ent04Act.timeSerie);

            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Ent04Act.timeSerie);

            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Ent04Act.timeSerie);

            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Ent04Act.timeSerie);

            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Ent04Act.timeSerie);

            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Ent04Act.timeSerie);

            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Ent04Act.timeSerie);

            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Ent04Act.timeSerie);

            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Ent04Act.timeSerie);

            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Ent04Act.timeSerie);

            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Ent04Act.timeSerie);

            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Ent04Act.timeSerie);

            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Ent04Act.timeSerie);

            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Ent04Act.timeSerie);

            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Ent04Act.timeSerie);

            // show() comes last so the dialog appears with every label filled in and every GIF
            // load already started.
            dialog.show();

        }

    }

    /**
     * Unlike DialogEnt, this is a non-static inner class, because its exit button calls finish(),
     * getApplicationContext() and startActivity() on the enclosing ActivityFrags.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);

            // Mostrar el diálogo sin el título completo
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so pressing back while the dialog is open just dismisses it, the same as
            // the close and continue buttons. It does not reach onBackPressed again.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Configurar el tamaño del diálogo para que ocupe todo el ancho de la pantalla
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Animación al aparecer el diálogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);

            Button continua = (Button) dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing before finish() lets the dialog's window close while its activity
                    // is still alive. finish() then tears down this activity, and a new Ent04Act
                    // is started in its place.
                    dialog.dismiss();
                    // Cerrar la actividad actual
                    finish();

                    // Abrir la actividad Ent04Act
                    Intent intent = new Intent(getApplicationContext(), Ent04Act.class);
                    // finish() only schedules the teardown, so this instance can still start the
                    // next activity afterwards.
                    startActivity(intent);
                }
            });

            // Continue only closes the dialog. The fragment currently in content_main, and any
            // timer it runs, is left as it was.
            continua.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Código que se ejecuta al hacer clic en el botón
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    /**
     * super.onBackPressed() is never called, so back never leaves the activity directly. Leaving
     * always goes through the confirmation dialog and its exit button.
     */
    @Override
    public void onBackPressed() {

        // El usuario ha presionado el botón de retroceso
        new DialogCerrarRutina(ActivityFrags.this);

    }


}
