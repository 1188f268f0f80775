/*
 * Hosts a portrait-only screen whose container R.id.content_main holds one fragment at a time,
 * starting with M1. Fragments are swapped through loadFragment, and P9 replaces into the same
 * container id through the host's fragment manager. The background image, and the help dialog's
 * fifteen exercise names, fifteen GIF sources and one shared time text, are read from static
 * fields of Ent09Act when each view is built. Leaving, whether by the close icon or the back key,
 * goes through a bottom confirmation dialog whose exit button finishes this activity and starts
 * Ent09Act.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, so the exercise screen is set up
        // for that orientation from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Runs only on a fresh onCreate; a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            // M1 is the first fragment placed in content_main; each later fragment replaces it
            // under the same container id.
            loadFragment(new M1());
        }

        ImageView imagen = findViewById(R.id.image);
        // The background comes from a static field of Ent09Act rather than from the launching
        // Intent, so it shows whatever value that class holds at this moment.
        imagen.setImageResource(Ent09Act.imagenFondo);

        ImageView imageViewAyuda = findViewById(R.id.buttonInfoClases);
        imageViewAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's constructor builds and shows it; no reference is kept, so the
                // dialog is reached afterwards only through its own listeners.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView imageViewBack = findViewById(R.id.buttonClose);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon and the back key lead to the same confirmation dialog, so the
                // activity is never closed without it.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces whatever fragment sits in content_main without adding the transaction to the back
     * stack, so the back key never steps back through earlier fragments and instead reaches
     * onBackPressed. commit() runs asynchronously, and calling it after the activity has saved its
     * state throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Capturar la pulsación del botón de retroceso: muestra el diálogo de cerrar rutina
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the key alone never finishes the activity; only
        // the dialog's exit button does.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    //...............     DIALOG CERRAR Y CONTINUAR RUTINA     ............................
    private class DialogCerrarRutina {
        /**
         * A non-static inner class, so its exit listener can call the enclosing activity's finish,
         * startActivity and getApplicationContext. It builds a title-less dialog with a
         * transparent background, stretched to full width and pinned to the bottom using the
         * DialogAnimation style.
         */
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView; calling it afterwards throws
            // AndroidRuntimeException.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // MATCH_PARENT width with WRAP_CONTENT height, together with the bottom gravity below,
            // makes the dialog span the screen's width and sit on its lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina; otherwise findViewById returns null
            // and the setOnClickListener calls below throw NullPointerException.
            ImageView imageCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            imageCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the dialog window from staying attached to a
                    // finishing activity. The Intent takes only its target component from the
                    // application context, while the start itself goes through this activity.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Ent09Act.class));
                }
            });

            // Continue and the close icon both just dismiss, leaving the current fragment in
            // content_main untouched.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    //----------------------------     DIALOG ayuda ejercicios      -------------------------------------
    public static class DialogEnt {

        /**
         * Static, so it holds no reference to the activity and needs only the Context passed in.
         * It fills a help sheet with the routine's exercise names, GIFs and times, all read from
         * Ent09Act's static fields at the moment the sheet opens.
         */
        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each textNN, gifNN and secsNN id from 01 to 15 must exist in dialog_clases_no_equip,
            // or the matching setText or into call throws NullPointerException.
            TextView nombre01 = dialog.findViewById(R.id.text01);
            nombre01.setText(Ent09Act.ejercicio01);
            TextView nombre02 = dialog.findViewById(R.id.text02);
            nombre02.setText(Ent09Act.ejercicio02);
            TextView nombre03 = dialog.findViewById(R.id.text03);
            nombre03.setText(Ent09Act.ejercicio03);
            TextView nombre04 = dialog.findViewById(R.id.text04);
            nombre04.setText(Ent09Act.ejercicio04);
            TextView nombre05 = dialog.findViewById(R.id.text05);
            nombre05.setText(Ent09Act.ejercicio05);
            TextView nombre06 = dialog.findViewById(R.id.text06);
            nombre06.setText(Ent09Act.ejercicio06);
            TextView nombre07 = dialog.findViewById(R.id.text07);
            nombre07.setText(Ent09Act.ejercicio07);
            TextView nombre08 = dialog.findViewById(R.id.text08);
            nombre08.setText(Ent09Act.ejercicio08);
            TextView nombre09 = dialog.findViewById(R.id.text09);
            nombre09.setText(Ent09Act.ejercicio09);
            TextView nombre10 = dialog.findViewById(R.id.text10);
            nombre10.setText(Ent09Act.ejercicio10);
            TextView nombre11 = dialog.findViewById(R.id.text11);
            nombre11.setText(Ent09Act.ejercicio11);
            TextView nombre12 = dialog.findViewById(R.id.text12);
            nombre12.setText(Ent09Act.ejercicio12);
            TextView nombre13 = dialog.findViewById(R.id.text13);
            nombre13.setText(Ent09Act.ejercicio13);
            TextView nombre14 = dialog.findViewById(R.id.text14);
            nombre14.setText(Ent09Act.ejercicio14);
            TextView nombre15 = dialog.findViewById(R.id.text15);
            nombre15.setText(Ent09Act.ejercicio15);

            GifImageView image01 = dialog.findViewById(R.id.gif01);
            // Glide loads each GIF source asynchronously into its view and ties the request to the
            // given Context's lifecycle; the fifteen blocks differ only in their index.
            Glide.with(context)
                    .load(Ent09Act.gif01)
                    .into(image01);
            GifImageView image02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Ent09Act.gif02)
                    .into(image02);
            GifImageView image03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Ent09Act.gif03)
                    .into(image03);
            GifImageView image04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Ent09Act.gif04)
                    .into(image04);
            GifImageView image05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Ent09Act.gif05)
                    .into(image05);
            GifImageView image06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Ent09Act.gif06)
                    .into(image06);
            GifImageView image07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Ent09Act.gif07)
                    .into(image07);
            GifImageView image08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Ent09Act.gif08)
                    .into(image08);
            GifImageView image09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Ent09Act.gif09)
                    .into(image09);
            GifImageView image10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Ent09Act.gif10)
                    .into(image10);
            GifImageView image11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Ent09Act.gif11)
                    .into(image11);
            GifImageView image12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Ent09Act.gif12)
                    .into(image12);
            GifImageView image13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Ent09Act.gif13)
                    .into(image13);
            GifImageView image14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Ent09Act.gif14)
                    .into(image14);
            GifImageView image15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Ent09Act.gif15)
                    .into(image15);

            // All fifteen time rows show the one shared timeSerie text.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Ent09Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent09Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent09Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent09Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent09Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent09Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent09Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent09Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent09Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent09Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent09Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent09Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent09Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent09Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent09Act.timeSerie);

            // show() runs only after every view is filled, so the sheet appears already complete.
            dialog.show();
        }

    }

}
