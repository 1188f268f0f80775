/*
 * Runs one exercise session screen for the Dia18 routine, locked to portrait, with its exercise
 * fragment hosted in the content_main container. onCreate inflates the layout, places an
 * ExerciseFragment through loadFragment on a fresh start, shows the Dia18 background image and
 * wires two header buttons. The info button opens DialogEnt, a bottom dialog listing fifteen Dia18
 * exercises with their names, GIFs and the shared time per set. The close button and the system
 * back action both open DialogCerrarRutina, which either just dismisses itself or leaves for the
 * Dia18 screen. Each dialog class does all its work in its constructor, so creating one is enough
 * to show it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;

public class ActivityFrags extends AppCompatActivity {
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // A fresh ExerciseFragment is added only on a fresh onCreate, so the exercise starts at
        // its first entry with a full countdown. On recreation, the restored fragment is kept.
        Fragment exerciseFragment = new ExerciseFragment();
        if (savedInstanceState == null) {
            loadFragment(exerciseFragment);
        }

        ImageView ejImage = findViewById(R.id.image);
        // Dia18.imagenFondo is used as a drawable resource id. It is set on every onCreate, unlike
        // the fragment, because setContentView rebuilds the view hierarchy each time.
        ejImage.setImageResource(Dia18.imagenFondo);

        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt object is not kept. Its constructor builds and shows the dialog,
                // which then lives in its own window until it is dismissed.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrarButton = findViewById(R.id.buttonClose);
        cerrarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the close icon asks for confirmation instead of leaving at once, in the
                // same way as the back action below.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Non-static inner class because the Salir handler calls finish() and startActivity() on the
     * enclosing ActivityFrags. Both callers pass the activity itself as the context.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, since Android rejects feature
            // requests once content is added. Removing the title leaves only the inflated layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // The transparent window background lets the layout's own background and shape show in
            // place of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // The dialog is stretched to full width, anchored to the bottom of the screen, and
            // uses DialogAnimation for its enter and exit transitions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            Button salirButton = dialog.findViewById(R.id.buttonSalir);
            Button continuarButton = dialog.findViewById(R.id.buttonContinuar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Salir dismisses the dialog before finishing, so the dialog does not outlive its
            // activity. It then finishes this session and opens the Dia18 screen.
            salirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();

                    // startActivity is the activity's own method here; the application context
                    // only fills the Intent.
                    startActivity(new Intent(getApplicationContext(), Dia18.class));
                }
            });
            // Continuar and the close icon only dismiss. Any countdown state in the fragment is
            // left as it was.
            continuarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static, so it can be built from any Context. It shows the routine list read-only and does
     * not touch the running countdown.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The layout must contain views text01–text15, gif01–gif15 and secs01–secs15.
            // findViewById returns null for a missing id, and the setText or into call that
            // follows would then throw NullPointerException.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Each textNN view is paired with Dia18.ejercicioNN by matching number, from 01 to 15.
            TextView editTextNombre = dialog.findViewById(R.id.text01);
            editTextNombre.setText(Dia18.ejercicio01);
            TextView editTextNombre2 = dialog.findViewById(R.id.text02);
            editTextNombre2.setText(Dia18.ejercicio02);
            TextView editTextNombre3 = dialog.findViewById(R.id.text03);
            editTextNombre3.setText(Dia18.ejercicio03);
            TextView editTextNombre4 = dialog.findViewById(R.id.text04);
            editTextNombre4.setText(Dia18.ejercicio04);
            TextView editTextNombre5 = dialog.findViewById(R.id.text05);
            editTextNombre5.setText(Dia18.ejercicio05);
            TextView editTextNombre6 = dialog.findViewById(R.id.text06);
            editTextNombre6.setText(Dia18.ejercicio06);
            TextView editTextNombre7 = dialog.findViewById(R.id.text07);
            editTextNombre7.setText(Dia18.ejercicio07);
            TextView editTextNombre8 = dialog.findViewById(R.id.text08);
            editTextNombre8.setText(Dia18.ejercicio08);
            TextView editTextNombre9 = dialog.findViewById(R.id.text09);
            editTextNombre9.setText(Dia18.ejercicio09);
            TextView editTextNombre10 = dialog.findViewById(R.id.text10);
            editTextNombre10.setText(Dia18.ejercicio10);
            TextView editTextNombre11 = dialog.findViewById(R.id.text11);
            editTextNombre11.setText(Dia18.ejercicio11);
            TextView editTextNombre12 = dialog.findViewById(R.id.text12);
            editTextNombre12.setText(Dia18.ejercicio12);
            TextView editTextNombre13 = dialog.findViewById(R.id.text13);
            editTextNombre13.setText(Dia18.ejercicio13);
            TextView editTextNombre14 = dialog.findViewById(R.id.text14);
            editTextNombre14.setText(Dia18.ejercicio14);
            TextView editTextNombre15 = dialog.findViewById(R.id.text15);
            editTextNombre15.setText(Dia18.ejercicio15);

            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each GIF load to the activity's lifecycle.
            Glide.with(context).load(Dia18.gif01).into(gifImageView);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia18.gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia18.gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia18.gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia18.gif05).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia18.gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia18.gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia18.gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia18.gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia18.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia18.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia18.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia18.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia18.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia18.gif15).into(gifImageView15);

            // Every row shows the same Dia18.timeSerie. ExerciseFragment parses that same value as
            // the countdown length in seconds, so the list and the timer agree.
            TextView timeText = dialog.findViewById(R.id.secs01);
            timeText.setText(Dia18.timeSerie);
            TextView timeText2 = dialog.findViewById(R.id.secs02);
            timeText2.setText(Dia18.timeSerie);
            TextView timeText3 = dialog.findViewById(R.id.secs03);
            timeText3.setText(Dia18.timeSerie);
            TextView timeText4 = dialog.findViewById(R.id.secs04);
            timeText4.setText(Dia18.timeSerie);
            TextView timeText5 = dialog.findViewById(R.id.secs05);
            timeText5.setText(Dia18.timeSerie);
            TextView timeText6 = dialog.findViewById(R.id.secs06);
            timeText6.setText(Dia18.timeSerie);
            TextView timeText7 = dialog.findViewById(R.id.secs07);
            timeText7.setText(Dia18.timeSerie);
            TextView timeText8 = dialog.findViewById(R.id.secs08);
            timeText8.setText(Dia18.timeSerie);
            TextView timeText9 = dialog.findViewById(R.id.secs09);
            timeText9.setText(Dia18.timeSerie);
            TextView timeText10 = dialog.findViewById(R.id.secs10);
            timeText10.setText(Dia18.timeSerie);
            TextView timeText11 = dialog.findViewById(R.id.secs11);
            timeText11.setText(Dia18.timeSerie);
            TextView timeText12 = dialog.findViewById(R.id.secs12);
            timeText12.setText(Dia18.timeSerie);
            TextView timeText13 = dialog.findViewById(R.id.secs13);
            timeText13.setText(Dia18.timeSerie);
            TextView timeText14 = dialog.findViewById(R.id.secs14);
            timeText14.setText(Dia18.timeSerie);
            TextView timeText15 = dialog.findViewById(R.id.secs15);
            timeText15.setText(Dia18.timeSerie);

            // The dialog is shown only after all forty-five views are filled, so it appears
            // complete.
            dialog.show();
        }
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. commit() is asynchronous,
     * so the new fragment is attached on a later main-thread pass, not before this method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager f = getSupportFragmentManager();
        FragmentTransaction ft = f.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * super is not called, so back never closes the screen directly. The session ends only through
     * the dialog's Salir button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }
}
