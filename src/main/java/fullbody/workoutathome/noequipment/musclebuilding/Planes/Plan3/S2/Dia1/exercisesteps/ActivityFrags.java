/*
 * Hosts one workout session screen in portrait. On first creation it puts M1 into the content_main
 * container, and later steps swap fragments through loadFragment. The background image and every
 * text, GIF and time shown in its dialogs are read from static fields of Dia01ActTime at the
 * moment each view or dialog is built. An info button opens DialogEnt, a bottom dialog listing
 * fifteen exercises with their GIFs and the shared series time. The close button and the back key
 * both open DialogCerrarRutina, whose exit button finishes this activity and starts Dia01ActTime,
 * while its other two buttons only dismiss it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so turning the device does not recreate the activity and rebuild the
        // step fragment, which would start its countdown again from the beginning.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The M1 instance is built on every creation but is only used on a fresh start. After
        // recreation the FragmentManager restores whatever fragment was in content_main, and
        // replacing it here would send the user back to the first exercise.
        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }
        ImageView bgrut_ac = findViewById(R.id.image);
        // Read once at creation, so a later change to Dia01ActTime.imagenFondo does not update
        // this view.
        int imagenFondo = Dia01ActTime.imagenFondo;
        bgrut_ac.setImageResource(imagenFondo);

        final ImageView info_b = (ImageView) findViewById(R.id.buttonInfoClases);
        info_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogEnt is built on every tap and is not kept; only the Dialog it shows
                // stays on screen.
                new DialogEnt(ActivityFrags.this);
            }
        });
        final ImageView close_b = (ImageView) findViewById(R.id.buttonClose);
        close_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same exit confirmation as the back key; see onBackPressed.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }
    /**
     * Uses replace rather than add, so only one step fragment sits in content_main at a time.
     * commit() runs asynchronously, and the framework throws IllegalStateException if it is called
     * after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * An inner, non-static class, so its buttons can call finish() and startActivity on the
     * enclosing activity. All the work happens in the constructor, which builds the dialog, wires
     * it and shows it.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show, instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Size, animation and gravity are set after setContentView and before show(). The
            // dialog is full width, as tall as its content, pinned to the bottom edge, and enters
            // and leaves with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // cerrar and seguir both only dismiss the dialog and leave the session running; only
            // no_salir leaves the screen.
            final ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button no_salir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button seguir = (Button) dialog.findViewById(R.id.buttonContinuar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            no_salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // finish() runs first so this session is removed from the back stack.
                    // Dia01ActTime is then started as a new activity rather than returned to, with
                    // the intent built from the application context.
                    ActivityFrags.this.finish();
                    Intent intent = new Intent(getApplicationContext(), Dia01ActTime.class);
                    startActivity(intent);
                }
            });
            seguir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * A static nested class with a public constructor, so it holds no reference to ActivityFrags
     * and can be opened from any Context. As with DialogCerrarRutina, the constructor does all the
     * work and ends with show().
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The layout must contain the ids text01–text15, gif01–gif15 and secs01–secs15 used
            // below. findViewById returns null for a missing id, and the following setText or
            // Glide call on it would then fail.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The rows are filled in a fixed order: row n gets Dia01ActTime.ejercicio n. A null
            // name passed to setText shows as empty text.
            TextView text = dialog.findViewById(R.id.text01);
            String ejercicio = Dia01ActTime.ejercicio01;
            text.setText(ejercicio);

            TextView text2 = dialog.findViewById(R.id.text02);
            String ejercicio2 = Dia01ActTime.ejercicio02;
            text2.setText(ejercicio2);

            TextView text3 = dialog.findViewById(R.id.text03);
            String ejercicio3 = Dia01ActTime.ejercicio03;
            text3.setText(ejercicio3);

            TextView text4 = dialog.findViewById(R.id.text04);
            String ejercicio4 = Dia01ActTime.ejercicio04;
            text4.setText(ejercicio4);

            TextView text5 = dialog.findViewById(R.id.text05);
            String ejercicio5 = Dia01ActTime.ejercicio05;
            text5.setText(ejercicio5);

            TextView text6 = dialog.findViewById(R.id.text06);
            String ejercicio6 = Dia01ActTime.ejercicio06;
            text6.setText(ejercicio6);

            TextView text7 = dialog.findViewById(R.id.text07);
            String ejercicio7 = Dia01ActTime.ejercicio07;
            text7.setText(ejercicio7);

            TextView text8 = dialog.findViewById(R.id.text08);
            String ejercicio8 = Dia01ActTime.ejercicio08;
            text8.setText(ejercicio8);

            TextView text9 = dialog.findViewById(R.id.text09);
            String ejercicio9 = Dia01ActTime.ejercicio09;
            text9.setText(ejercicio9);

            TextView text10 = dialog.findViewById(R.id.text10);
            String ejercicio10 = Dia01ActTime.ejercicio10;
            text10.setText(ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            String ejercicio11 = Dia01ActTime.ejercicio11;
            text11.setText(ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            String ejercicio12 = Dia01ActTime.ejercicio12;
            text12.setText(ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            String ejercicio13 = Dia01ActTime.ejercicio13;
            text13.setText(ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            String ejercicio14 = Dia01ActTime.ejercicio14;
            text14.setText(ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            String ejercicio15 = Dia01ActTime.ejercicio15;
            text15.setText(ejercicio15);

            // Each GIF string is handed to Glide, which loads it asynchronously and ties the
            // request to the lifecycle of the given context. The dialog can therefore appear
            // before its animations arrive.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            String gif = Dia01ActTime.gif01;
            Glide.with(context)
                    .load(gif)
                    .into(gifImageView);


            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            String gif2 = Dia01ActTime.gif02;
            Glide.with(context)
                    .load(gif2)
                    .into(gifImageView2);

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            String gif3 = Dia01ActTime.gif03;
            Glide.with(context)
                    .load(gif3)
                    .into(gifImageView3);

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            String gif4 = Dia01ActTime.gif04;
            Glide.with(context)
                    .load(gif4)
                    .into(gifImageView4);

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            String gif5 = Dia01ActTime.gif05;
            Glide.with(context)
                    .load(gif5)
                    .into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            String gif6 = Dia01ActTime.gif06;
            Glide.with(context)
                    .load(gif6)
                    .into(gifImageView6);

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            String gif7 = Dia01ActTime.gif07;
            Glide.with(context)
                    .load(gif7)
                    .into(gifImageView7);

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            String gif8 = Dia01ActTime.gif08;
            Glide.with(context)
                    .load(gif8)
                    .into(gifImageView8);

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            String gif9 = Dia01ActTime.gif09;
            Glide.with(context)
                    .load(gif9)
                    .into(gifImageView9);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            String gif10 = Dia01ActTime.gif10;
            Glide.with(context)
                    .load(gif10)
                    .into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            String gif11 = Dia01ActTime.gif11;
            Glide.with(context)
                    .load(gif11)
                    .into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            String gif12 = Dia01ActTime.gif12;
            Glide.with(context)
                    .load(gif12)
                    .into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            String gif13 = Dia01ActTime.gif13;
            Glide.with(context)
                    .load(gif13)
                    .into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            String gif14 = Dia01ActTime.gif14;
            Glide.with(context)
                    .load(gif14)
                    .into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            String gif15 = Dia01ActTime.gif15;
            Glide.with(context)
                    .load(gif15)
                    .into(gifImageView15);
            // Every secs row shows the same Dia01ActTime.timeSerie value, so all fifteen exercises
            // display one shared duration.
            TextView segundos = dialog.findViewById(R.id.secs01);
            String tiempo = Dia01ActTime.timeSerie;
            segundos.setText(tiempo);

            TextView segundos2 = dialog.findViewById(R.id.secs02);
            String tiempo2 = Dia01ActTime.timeSerie;
            segundos2.setText(tiempo2);

            TextView segundos3 = dialog.findViewById(R.id.secs03);
            String tiempo3 = Dia01ActTime.timeSerie;
            segundos3.setText(tiempo3);

            TextView segundos4 = dialog.findViewById(R.id.secs04);
            String tiempo4 = Dia01ActTime.timeSerie;
            segundos4.setText(tiempo4);

            TextView segundos5 = dialog.findViewById(R.id.secs05);
            String tiempo5 = Dia01ActTime.timeSerie;
            segundos5.setText(tiempo5);

            TextView segundos6 = dialog.findViewById(R.id.secs06);
            String tiempo6 = Dia01ActTime.timeSerie;
            segundos6.setText(tiempo6);

            TextView segundos7 = dialog.findViewById(R.id.secs07);
            String tiempo7 = Dia01ActTime.timeSerie;
            segundos7.setText(tiempo7);

            TextView segundos8 = dialog.findViewById(R.id.secs08);
            String tiempo8 = Dia01ActTime.timeSerie;
            segundos8.setText(tiempo8);

            TextView segundos9 = dialog.findViewById(R.id.secs09);
            String tiempo9 = Dia01ActTime.timeSerie;
            segundos9.setText(tiempo9);

            TextView segundos10 = dialog.findViewById(R.id.secs10);
            String tiempo10 = Dia01ActTime.timeSerie;
            segundos10.setText(tiempo10);

            TextView segundos11 = dialog.findViewById(R.id.secs11);
            String tiempo11 = Dia01ActTime.timeSerie;
            segundos11.setText(tiempo11);

            TextView segundos12 = dialog.findViewById(R.id.secs12);
            String tiempo12 = Dia01ActTime.timeSerie;
            segundos12.setText(tiempo12);

            TextView segundos13 = dialog.findViewById(R.id.secs13);
            String tiempo13 = Dia01ActTime.timeSerie;
            segundos13.setText(tiempo13);

            TextView segundos14 = dialog.findViewById(R.id.secs14);
            String tiempo14 = Dia01ActTime.timeSerie;
            segundos14.setText(tiempo14);

            TextView segundos15 = dialog.findViewById(R.id.secs15);
            String tiempo15 = Dia01ActTime.timeSerie;
            segundos15.setText(tiempo15);
            dialog.show();
        }
    }
    /**
     * The back key never closes the activity directly, because super.onBackPressed() is not
     * called. Leaving always goes through the exit button of DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }
}
