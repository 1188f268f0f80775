/*
 * Hosts a routine's exercise fragments on one portrait screen, starting with M1 in the
 * content_main container, and shows two bottom dialogs over them. The info dialog lists fifteen
 * exercise names, their animated images and the shared series time, all read from static fields of
 * Ent10Act. The close button and the back key both open a confirmation dialog; its exit button
 * finishes this activity and starts Ent10Act again. Fragments change through loadFragment, and the
 * fragments use the same container id in their own loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen in portrait whatever the device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // Carga el fragmento del ejercicio 1 solo cuando se crea la actividad sin estado guardado
        if (savedInstanceState == null) {
            // On recreation the fragment manager brings back whichever exercise fragment was
            // showing, so replacing it here would send the user back to the first exercise.
            loadFragment(new M1());
        }

        ImageView backgroundImage = findViewById(R.id.image);
        // The background drawable comes from a static field of Ent10Act and is read once, when the
        // activity is created.
        backgroundImage.setImageResource(Ent10Act.imagenFondo);

        ImageView ejer_info = findViewById(R.id.buttonInfoClases);
        ejer_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so creating the object is
                // all that is needed and the reference is not kept.
                DialogEnt infoDialog = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cancel = findViewById(R.id.buttonClose);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the same confirmation dialog as the back key; see onBackPressed.
                DialogCerrarRutina cancelDialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    //Dialog Menu Info
    public static class DialogEnt {

        /**
         * Builds the dialog, fills its fifteen rows and shows it, all inside the constructor. The
         * class is static because it needs only the passed context, not this activity. That
         * context must be able to host a window, such as an activity.
         */
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background let the layout's own shape show.
            // Cancelable means the back key dismisses it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, content height and bottom gravity, with the DialogAnimation style, place
            // it as a sheet along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar_c = dialog.findViewById(R.id.buttonCerrar);
            cerrar_c.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Closing only dismisses; nothing in the activity or the fragment changes.
                    dialog.dismiss();
                }
            });

            // Row N takes its text from field ejercicioNN of Ent10Act. text01 to text15 must all
            // exist in dialog_clases_no_equip, or findViewById returns null and setText throws.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Ent10Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Ent10Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Ent10Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Ent10Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Ent10Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Ent10Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Ent10Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Ent10Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Ent10Act.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Ent10Act.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Ent10Act.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Ent10Act.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Ent10Act.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Ent10Act.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Ent10Act.ejercicio15);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to that context's lifecycle. The sources are the
            // gif01 to gif15 fields of Ent10Act, in the same order as the names above.
            Glide.with(context).load(Ent10Act.gif01).into(gifImageView01);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent10Act.gif02).into(gifImageView02);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent10Act.gif03).into(gifImageView03);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent10Act.gif04).into(gifImageView04);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent10Act.gif05).into(gifImageView05);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent10Act.gif06).into(gifImageView06);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent10Act.gif07).into(gifImageView07);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent10Act.gif08).into(gifImageView08);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent10Act.gif09).into(gifImageView09);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent10Act.gif10).into(gifImageView10);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent10Act.gif11).into(gifImageView11);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent10Act.gif12).into(gifImageView12);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent10Act.gif13).into(gifImageView13);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent10Act.gif14).into(gifImageView14);

            // Obtén una referencia al GifImageView en el diseño
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent10Act.gif15).into(gifImageView15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value; there is no per-exercise time here.
            secs01.setText(Ent10Act.timeSerie);
            TextView secs02  = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent10Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent10Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent10Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent10Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent10Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent10Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent10Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent10Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent10Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent10Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent10Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent10Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent10Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent10Act.timeSerie);

            // Shown only after every row is filled, so the sheet never appears half populated.
            dialog.show();
        }
    }

    /**
     * Replaces whatever sits in content_main with the given fragment. No back stack entry is
     * added, so nothing can pop back to the previous exercise. commit runs asynchronously on the
     * main thread and must happen before the activity saves its state, or it throws
     * IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never leaves the routine directly; it
        // only opens the confirmation dialog.
        DialogCerrarRutina cancelDialog = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Inner, not static, because its exit button needs ActivityFrags.this to finish the activity
     * and start Ent10Act.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three views must be present in dialog_cerrar_rutina, since each gets a listener
            // right away.
            ImageView cerrar_c = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar_c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the activity finishes, so its window is not
                    // left attached to a finishing activity. The intent is built with the
                    // application context but launched through this activity's startActivity.
                    dialog.dismiss();

                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Ent10Act.class));
                }
            });

            // Continuing, like the close icon, only dismisses the dialog and leaves the current
            // exercise fragment as it was.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
