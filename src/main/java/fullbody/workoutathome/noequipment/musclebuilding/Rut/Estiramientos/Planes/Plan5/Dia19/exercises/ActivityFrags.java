/*
 * Hosts a workout session screen. It locks the screen to portrait, shows the background image from
 * Dia19.imagenFondo and puts the first exercise step, M1, into the content_main container.
 * Exercise steps swap through loadFragment, which the fragments also reach through their own copy
 * of the same replace call. The info icon opens DialogEnt, a bottom sheet listing fifteen
 * exercises with their GIFs and the shared series time. The close icon and the back key both open
 * DialogCerrarRutina, which either just dismisses itself or ends this screen and opens Dia19.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;

public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only on first creation, because after a configuration change the fragment manager
        // restores the fragment already in content_main by itself. Replacing it with a new M1 then
        // would restart the session from the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView image = (ImageView) findViewById(R.id.image);
        // The background comes from a static field on Dia19, so whatever value that field holds
        // when this screen is created is what shows.
        image.setImageResource(Dia19.imagenFondo);


        //Metodo para mostrar detalle clase activity
        ImageView infoIcon = findViewById(R.id.buttonInfoClases);
        // A new dialog object is built on every tap. Its constructor does all the work and shows
        // the dialog, so nothing is kept here.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });


        //Cerrar la rutina
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Closing always asks for confirmation first. The actual exit happens only in the dialog's
        // Salir button.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrags rDia1 = ActivityFrags.this;
                new DialogCerrarRutina(rDia1);
            }
        });
    }

    /**
     * replace removes whatever fragment currently sits in content_main before adding the new one,
     * so only one step is shown at a time. commit schedules the change rather than applying it at
     * once, and it throws IllegalStateException if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity directly. It only opens
        // the same confirmation dialog as the close icon.
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * A non-static inner class so its button listeners can call this activity's finish and
     * startActivity. The instance itself is discarded once the constructor returns, and the shown
     * dialog lives on through its window.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            //Abrir dialogo dialog_cerrar_rutina.xml
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, otherwise the
            // platform throws an AndroidRuntimeException.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background shape show
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and content height. This is applied after setContentView so the layout
            // params it sets are the ones used.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //inferior del dialogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with the animation style, gravity BOTTOM makes the dialog appear as a sheet
            // anchored to the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            // Both the close icon and Continuar only dismiss the dialog, leaving the current
            // exercise step as it was.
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
                    // finish only marks the activity to finish, so the following startActivity
                    // still runs from it and Dia19 is opened by a fresh start request.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia19.class));
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }


    /**
     * Static, so it needs only a Context and no enclosing activity instance. All of its content is
     * read from static fields on Dia19 each time it is built.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            //Abrir dialogo dialog_clases_no_equip.xml
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //inferior del dialogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows text01 to text15 receive Dia19.ejercicio01 to ejercicio15 in order. Each id
            // must exist in dialog_clases_no_equip, because findViewById returns null otherwise
            // and setText would throw a NullPointerException.
            TextView title01c = (TextView) dialog.findViewById(R.id.text01);
            title01c.setText(Dia19.ejercicio01);
            TextView title02 = (TextView) dialog.findViewById(R.id.text02);
            title02.setText(Dia19.ejercicio02);
            TextView title03 = (TextView) dialog.findViewById(R.id.text03);
            title03.setText(Dia19.ejercicio03);
            TextView title04 = (TextView) dialog.findViewById(R.id.text04);
            title04.setText(Dia19.ejercicio04);
            TextView title05 = (TextView) dialog.findViewById(R.id.text05);
            title05.setText(Dia19.ejercicio05);
            TextView title06 = (TextView) dialog.findViewById(R.id.text06);
            title06.setText(Dia19.ejercicio06);
            TextView title07 = (TextView) dialog.findViewById(R.id.text07);
            title07.setText(Dia19.ejercicio07);
            TextView title08 = (TextView) dialog.findViewById(R.id.text08);
            title08.setText(Dia19.ejercicio08);
            TextView title09 = (TextView) dialog.findViewById(R.id.text09);
            title09.setText(Dia19.ejercicio09);
            TextView title10 = (TextView) dialog.findViewById(R.id.text10);
            title10.setText(Dia19.ejercicio10);
            TextView title11 = (TextView) dialog.findViewById(R.id.text11);
            title11.setText(Dia19.ejercicio11);
            TextView title12 = (TextView) dialog.findViewById(R.id.text12);
            title12.setText(Dia19.ejercicio12);
            TextView title13 = (TextView) dialog.findViewById(R.id.text13);
            title13.setText(Dia19.ejercicio13);
            TextView title14 = (TextView) dialog.findViewById(R.id.text14);
            title14.setText(Dia19.ejercicio14);
            TextView title15 = (TextView) dialog.findViewById(R.id.text15);
            title15.setText(Dia19.ejercicio15);

            //Seteamos los gifs con glide
            GifImageView gif01c = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to that context's lifecycle. Each load runs
            // asynchronously, so the dialog can appear before the animations arrive.
            Glide.with(context)
                    .load(Dia19.gif01)
                    .into(gif01c);

            GifImageView gif02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia19.gif02)
                    .into(gif02);

            GifImageView gif03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia19.gif03)
                    .into(gif03);

            GifImageView gif04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia19.gif04)
                    .into(gif04);

            GifImageView gif05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia19.gif05)
                    .into(gif05);

            GifImageView gif06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia19.gif06)
                    .into(gif06);

            GifImageView gif07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia19.gif07)
                    .into(gif07);

            GifImageView gif08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia19.gif08)
                    .into(gif08);

            GifImageView gif09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia19.gif09)
                    .into(gif09);

            GifImageView gif10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia19.gif10)
                    .into(gif10);

            GifImageView gif11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia19.gif11)
                    .into(gif11);

            GifImageView gif12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia19.gif12)
                    .into(gif12);

            GifImageView gif13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia19.gif13)
                    .into(gif13);

            GifImageView gif14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia19.gif14)
                    .into(gif14);

            GifImageView gif15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia19.gif15)
                    .into(gif15);


            // Every row gets the same Dia19.timeSerie, so all fifteen exercises show one shared
            // series time rather than per-exercise values.
            TextView titleSecs01 = (TextView) dialog.findViewById(R.id.secs01);
            titleSecs01.setText(Dia19.timeSerie);
            TextView titleSecs02 = (TextView) dialog.findViewById(R.id.secs02);
            titleSecs02.setText(Dia19.timeSerie);
            TextView titleSecs03 = (TextView) dialog.findViewById(R.id.secs03);
            titleSecs03.setText(Dia19.timeSerie);
            TextView titleSecs04 = (TextView) dialog.findViewById(R.id.secs04);
            titleSecs04.setText(Dia19.timeSerie);
            TextView titleSecs05 = (TextView) dialog.findViewById(R.id.secs05);
            titleSecs05.setText(Dia19.timeSerie);
            TextView titleSecs06 = (TextView) dialog.findViewById(R.id.secs06);
            titleSecs06.setText(Dia19.timeSerie);
            TextView titleSecs07 = (TextView) dialog.findViewById(R.id.secs07);
            titleSecs07.setText(Dia19.timeSerie);
            TextView titleSecs08 = (TextView) dialog.findViewById(R.id.secs08);
            titleSecs08.setText(Dia19.timeSerie);
            TextView titleSecs09 = (TextView) dialog.findViewById(R.id.secs09);
            titleSecs09.setText(Dia19.timeSerie);
            TextView titleSecs10 = (TextView) dialog.findViewById(R.id.secs10);
            titleSecs10.setText(Dia19.timeSerie);
            TextView titleSecs11 = (TextView) dialog.findViewById(R.id.secs11);
            titleSecs11.setText(Dia19.timeSerie);
            TextView titleSecs12 = (TextView) dialog.findViewById(R.id.secs12);
            titleSecs12.setText(Dia19.timeSerie);
            TextView titleSecs13 = (TextView) dialog.findViewById(R.id.secs13);
            titleSecs13.setText(Dia19.timeSerie);
            TextView titleSecs14 = (TextView) dialog.findViewById(R.id.secs14);
            titleSecs14.setText(Dia19.timeSerie);
            TextView titleSecs15 = (TextView) dialog.findViewById(R.id.secs15);
            titleSecs15.setText(Dia19.timeSerie);

            // Shown last, so the sheet appears with all text already filled in. Only the GIFs may
            // still be loading at that point.
            dialog.show();
        }
    }
}
