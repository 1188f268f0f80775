/*
 * Runs one timed exercise session: it locks the screen to portrait, shows a background image taken
 * from Dia19, and puts an ExerciseTimerFragment into the content_main container. Two
 * bottom-anchored dialogs are built on request. DialogEnt lists fifteen exercises, each with its
 * name, GIF and time. DialogCerrarRutina opens from both the close icon and the back key, and it
 * either leaves the session for the Dia19 screen or returns to it. Fragments placed later, such as
 * the timer's successor, reuse loadFragment so that only one screen fills the container at a time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested before the layout is set, so the first layout pass already uses
        // the portrait configuration.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment manager restores its fragments after a recreation such as a process
        // restart, so adding the timer again in that case would put a second, freshly started
        // timer on top of the restored one.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView fondo_clase = findViewById(R.id.image);
        // Dia19.imagenFondo is a static field read at creation time, so whatever Dia19 holds at
        // that moment becomes the background.
        fondo_clase.setImageResource(Dia19.imagenFondo);

        ImageView infoButton = findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built and shown inside the DialogEnt constructor, so creating the
                // object is the whole effect and the reference can be dropped.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through a confirmation instead of finishing directly; the back key
                // below uses the same path.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps whatever occupies content_main for the given fragment. commit() schedules the
     * transaction on the main thread rather than running it at once, so the new fragment's views
     * exist only after this call returns and the queue runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key never leaves on its own; only the
        // dialog's exit button finishes this activity.
        new DialogCerrarRutina(this);
    }

    /**
     * Non-static on purpose: the exit handler calls finish(), startActivity() and
     * getApplicationContext() on the enclosing activity, which DialogEnt does not need.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog_centro = new Dialog(context);
            // Android requires window features to be requested before content is added, so this
            // must stay ahead of setContentView.
            dialog_centro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_centro.setCancelable(true);
            // A transparent window background lets the shape drawn by the layout show its own
            // edges instead of the default dialog frame.
            dialog_centro.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_centro.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, content height and bottom gravity together make the dialog a sheet
            // anchored to the bottom edge, and it slides with the DialogAnimation style.
            dialog_centro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog_centro.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog_centro.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = dialog_centro.findViewById(R.id.buttonCerrar);
            Button button1 = dialog_centro.findViewById(R.id.buttonSalir);
            Button button2 = dialog_centro.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_centro.dismiss();
                }
            });
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so its window is not left attached
                    // to a finishing activity. The new Dia19 screen still starts, because finish()
                    // only marks this activity for destruction.
                    dialog_centro.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia19.class));
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuing only closes the dialog. The timer fragment's own flags decide
                    // whether the countdown is still running.
                    dialog_centro.dismiss();
                }
            });
            dialog_centro.show();
        }
    }

    /**
     * Static because it relies only on the passed context and Dia19's static fields, so a context
     * from any screen can be used to show the same exercise list.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog_centro = new Dialog(context);
            dialog_centro.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_centro.setCancelable(true);
            dialog_centro.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog_centro.setContentView(R.layout.dialog_clases_no_equip);
            dialog_centro.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog_centro.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog_centro.getWindow().setGravity(Gravity.BOTTOM);
            ImageView close = dialog_centro.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_centro.dismiss();
                }
            });

            TextView text1 = dialog_centro.findViewById(R.id.text01);
            // Rows 01 to 15 map one-to-one to Dia19.ejercicio01 to ejercicio15, so the layout must
            // contain all fifteen text01 to text15 views.
            text1.setText(Dia19.ejercicio01);

            TextView text2 = dialog_centro.findViewById(R.id.text02);
            text2.setText(Dia19.ejercicio02);

            TextView text3 = dialog_centro.findViewById(R.id.text03);
            text3.setText(Dia19.ejercicio03);

            TextView text4 = dialog_centro.findViewById(R.id.text04);
            text4.setText(Dia19.ejercicio04);

            TextView text5 = dialog_centro.findViewById(R.id.text05);
            text5.setText(Dia19.ejercicio05);

            TextView text6 = dialog_centro.findViewById(R.id.text06);
            text6.setText(Dia19.ejercicio06);

            TextView text7 = dialog_centro.findViewById(R.id.text07);
            text7.setText(Dia19.ejercicio07);

            TextView text8 = dialog_centro.findViewById(R.id.text08);
            text8.setText(Dia19.ejercicio08);

            TextView text9 = dialog_centro.findViewById(R.id.text09);
            text9.setText(Dia19.ejercicio09);

            TextView text10 = dialog_centro.findViewById(R.id.text10);
            text10.setText(Dia19.ejercicio10);

            TextView text11 = dialog_centro.findViewById(R.id.text11);
            text11.setText(Dia19.ejercicio11);

            TextView text12 = dialog_centro.findViewById(R.id.text12);
            text12.setText(Dia19.ejercicio12);

            TextView text13 = dialog_centro.findViewById(R.id.text13);
            text13.setText(Dia19.ejercicio13);

            TextView text14 = dialog_centro.findViewById(R.id.text14);
            text14.setText(Dia19.ejercicio14);

            TextView text15 = dialog_centro.findViewById(R.id.text15);
            text15.setText(Dia19.ejercicio15);

            GifImageView gif1 = dialog_centro.findViewById(R.id.gif01);
            // Glide ties each load to the given context's lifecycle, so the GIF requests follow
            // the screen that opened the dialog.
            Glide.with(context).load(Dia19.gif01).into(gif1);

            GifImageView gif2 = dialog_centro.findViewById(R.id.gif02);
            Glide.with(context).load(Dia19.gif02).into(gif2);

            GifImageView gif3 = dialog_centro.findViewById(R.id.gif03);
            Glide.with(context).load(Dia19.gif03).into(gif3);

            GifImageView gif4 = dialog_centro.findViewById(R.id.gif04);
            Glide.with(context).load(Dia19.gif04).into(gif4);

            GifImageView gif5 = dialog_centro.findViewById(R.id.gif05);
            Glide.with(context).load(Dia19.gif05).into(gif5);

            GifImageView gif6 = dialog_centro.findViewById(R.id.gif06);
            Glide.with(context).load(Dia19.gif06).into(gif6);

            GifImageView gif7 = dialog_centro.findViewById(R.id.gif07);
            Glide.with(context).load(Dia19.gif07).into(gif7);

            GifImageView gif8 = dialog_centro.findViewById(R.id.gif08);
            Glide.with(context).load(Dia19.gif08).into(gif8);

            GifImageView gif9 = dialog_centro.findViewById(R.id.gif09);
            Glide.with(context).load(Dia19.gif09).into(gif9);

            GifImageView gif10 = dialog_centro.findViewById(R.id.gif10);
            Glide.with(context).load(Dia19.gif10).into(gif10);

            GifImageView gif11 = dialog_centro.findViewById(R.id.gif11);
            Glide.with(context).load(Dia19.gif11).into(gif11);

            GifImageView gif12 = dialog_centro.findViewById(R.id.gif12);
            Glide.with(context).load(Dia19.gif12).into(gif12);

            GifImageView gif13 = dialog_centro.findViewById(R.id.gif13);
            Glide.with(context).load(Dia19.gif13).into(gif13);

            GifImageView gif14 = dialog_centro.findViewById(R.id.gif14);
            Glide.with(context).load(Dia19.gif14).into(gif14);

            GifImageView gif15 = dialog_centro.findViewById(R.id.gif15);
            Glide.with(context).load(Dia19.gif15).into(gif15);

            TextView time1 = dialog_centro.findViewById(R.id.secs01);
            // All fifteen rows show the same Dia19.timeSerie string, the one value the timer
            // fragment also parses as its duration in seconds.
            time1.setText(Dia19.timeSerie);

            TextView time2 = dialog_centro.findViewById(R.id.secs02);
            time2.setText(Dia19.timeSerie);

            TextView time3 = dialog_centro.findViewById(R.id.secs03);
            time3.setText(Dia19.timeSerie);

            TextView time4 = dialog_centro.findViewById(R.id.secs04);
            time4.setText(Dia19.timeSerie);

            TextView time5 = dialog_centro.findViewById(R.id.secs05);
            time5.setText(Dia19.timeSerie);

            TextView time6 = dialog_centro.findViewById(R.id.secs06);
            time6.setText(Dia19.timeSerie);

            TextView time7 = dialog_centro.findViewById(R.id.secs07);
            time7.setText(Dia19.timeSerie);

            TextView time8 = dialog_centro.findViewById(R.id.secs08);
            time8.setText(Dia19.timeSerie);

            TextView time9 = dialog_centro.findViewById(R.id.secs09);
            time9.setText(Dia19.timeSerie);

            TextView time10 = dialog_centro.findViewById(R.id.secs10);
            time10.setText(Dia19.timeSerie);

            TextView time11 = dialog_centro.findViewById(R.id.secs11);
            time11.setText(Dia19.timeSerie);

            TextView time12 = dialog_centro.findViewById(R.id.secs12);
            time12.setText(Dia19.timeSerie);

            TextView time13 = dialog_centro.findViewById(R.id.secs13);
            time13.setText(Dia19.timeSerie);

            TextView time14 = dialog_centro.findViewById(R.id.secs14);
            time14.setText(Dia19.timeSerie);

            TextView time15 = dialog_centro.findViewById(R.id.secs15);
            time15.setText(Dia19.timeSerie);

            // show() comes last so the dialog appears with every text and time already filled; the
            // GIFs then arrive as Glide finishes loading them.
            dialog_centro.show();
        }
    }
}
