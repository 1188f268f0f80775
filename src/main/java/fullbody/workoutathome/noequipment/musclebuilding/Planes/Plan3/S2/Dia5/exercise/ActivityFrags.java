/*
 * Runs the workout screen for one day of exercises. On first creation it puts fragment M1 into
 * content_main and sets the background picture. The info button opens DialogEnt, a bottom sheet
 * listing fifteen exercises with their animations and the one shared timeSerie duration, all read
 * from static fields of Dia05ActTime. The close button and the back key both open
 * DialogCerrarRutina, whose exit button ends this screen and returns to Dia05ActTime. Fragments
 * move on by replacing content_main, either here or from their own loadFragment, so only one
 * exercise fragment is shown at a time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import static fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime.*;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a fixed portrait orientation, so the exercise layout is always shown upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // After recreation the fragment manager restores whatever fragment was in content_main, so
        // loading a new M1 again would throw away the current step and restart at the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView fondo = findViewById(R.id.image);
        // imagenFondo is a drawable resource id from the static import of Dia05ActTime.
        fondo.setImageResource(imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the new instance is not
                // kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog the back key opens, so both ways out go through the same
                // confirmation.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * replace() removes the fragment already in content_main, so at most one exercise fragment
     * lives there. Nothing is added to the back stack, so back never returns to an earlier
     * fragment; the overridden back key shows the exit dialog instead. commit() schedules the
     * change, and it is applied shortly after rather than at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * super is never called, so the back key alone cannot close this screen; leaving it needs the
     * exit button in the dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static so its exit button can reach ActivityFrags.this to finish it and start the next
     * screen. All the work is done in the constructor, which ends by showing the dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // Must run before setContentView, because window features can no longer be requested
            // once content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show.
            // Together with full width, wrapped height and bottom gravity, this makes the dialog
            // look like a sheet attached to the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Set on the window attributes before show() so the animation applies when the dialog
            // opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The activity is finished before Dia05ActTime is started, so the exercise screen is
            // not left behind it in the task.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia05ActTime.class));
                }
            });

            // Continuing only dismisses the dialog and changes no state, so the current fragment
            // carries on as it was.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // With setCancelable(true), the back key or a tap outside also closes the dialog, just
            // like the close and continue buttons.
            dialog.show();

        }
    }

    /**
     * Static, and it reads only static fields, so any Context can open it. It expects
     * dialog_clases_no_equip to contain every id text01 to text15, gif01 to gif15 and secs01 to
     * secs15; if one is missing, findViewById returns null and the next call on it throws.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // before
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView textViewTitulo01 = dialog.findViewById(R.id.text01);
            // Rows are filled in order, with ejercicioNN going into textNN, so row position
            // matches the exercise order that the fragments follow.
            textViewTitulo01.setText(ejercicio01);

            TextView textViewTitulo02 = dialog.findViewById(R.id.text02);
            textViewTitulo02.setText(ejercicio02);

            TextView textViewTitulo03 = dialog.findViewById(R.id.text03);
            textViewTitulo03.setText(ejercicio03);

            TextView textViewTitulo04 = dialog.findViewById(R.id.text04);
            textViewTitulo04.setText(ejercicio04);

            TextView textViewTitulo05 = dialog.findViewById(R.id.text05);
            textViewTitulo05.setText(ejercicio05);

            TextView textViewTitulo06 = dialog.findViewById(R.id.text06);
            textViewTitulo06.setText(ejercicio06);

            TextView textViewTitulo07 = dialog.findViewById(R.id.text07);
            textViewTitulo07.setText(ejercicio07);

            TextView textViewTitulo08 = dialog.findViewById(R.id.text08);
            textViewTitulo08.setText(ejercicio08);

            TextView textViewTitulo09 = dialog.findViewById(R.id.text09);
            textViewTitulo09.setText(ejercicio09);

            TextView textViewTitulo10 = dialog.findViewById(R.id.text10);
            textViewTitulo10.setText(ejercicio10);

            TextView textViewTitulo11 = dialog.findViewById(R.id.text11);
            textViewTitulo11.setText(ejercicio11);

            TextView textViewTitulo12 = dialog.findViewById(R.id.text12);
            textViewTitulo12.setText(ejercicio12);

            TextView textViewTitulo13 = dialog.findViewById(R.id.text13);
            textViewTitulo13.setText(ejercicio13);

            TextView textViewTitulo14 = dialog.findViewById(R.id.text14);
            textViewTitulo14.setText(ejercicio14);

            TextView textViewTitulo15 = dialog.findViewById(R.id.text15);
            textViewTitulo15.setText(ejercicio15);


            //para cargar gif01

            GifImageView gifView01 = dialog.findViewById(R.id.gif01);
            // Glide loads each animation in the background and binds it to the given view, so the
            // dialog can be shown before the animations have finished loading.
            Glide.with(context).load(gif01).into(gifView01);

            GifImageView gifView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(gifView02);

            GifImageView gifView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(gifView03);

            GifImageView gifView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(gifView04);

            GifImageView gifView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(gifView05);

            GifImageView gifView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(gifView06);

            GifImageView gifView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(gifView07);

            GifImageView gifView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(gifView08);

            GifImageView gifView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(gifView09);

            GifImageView gifView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(gifView10);

            GifImageView gifView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(gifView11);

            GifImageView gifView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(gifView12);

            GifImageView gifView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(gifView13);

            GifImageView gifView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(gifView14);

            GifImageView gifView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(gifView15);

            TextView titleTime01 = dialog.findViewById(R.id.secs01);
            // Every row gets the same timeSerie text, because all fifteen exercises share one
            // duration.
            titleTime01.setText(timeSerie);

            TextView titleTime02 = dialog.findViewById(R.id.secs02);
            titleTime02.setText(timeSerie);

            TextView titleTime03 = dialog.findViewById(R.id.secs03);
            titleTime03.setText(timeSerie);

            TextView titleTime04 = dialog.findViewById(R.id.secs04);
            titleTime04.setText(timeSerie);

            TextView titleTime05 = dialog.findViewById(R.id.secs05);
            titleTime05.setText(timeSerie);

            TextView titleTime06 = dialog.findViewById(R.id.secs06);
            titleTime06.setText(timeSerie);

            TextView titleTime07 = dialog.findViewById(R.id.secs07);
            titleTime07.setText(timeSerie);

            TextView titleTime08 = dialog.findViewById(R.id.secs08);
            titleTime08.setText(timeSerie);

            TextView titleTime09 = dialog.findViewById(R.id.secs09);
            titleTime09.setText(timeSerie);

            TextView titleTime10 = dialog.findViewById(R.id.secs10);
            titleTime10.setText(timeSerie);

            TextView titleTime11 = dialog.findViewById(R.id.secs11);
            titleTime11.setText(timeSerie);

            TextView titleTime12 = dialog.findViewById(R.id.secs12);
            titleTime12.setText(timeSerie);

            TextView titleTime13 = dialog.findViewById(R.id.secs13);
            titleTime13.setText(timeSerie);

            TextView titleTime14 = dialog.findViewById(R.id.secs14);
            titleTime14.setText(timeSerie);

            TextView titleTime15 = dialog.findViewById(R.id.secs15);
            titleTime15.setText(timeSerie);

            // Shown only after all rows are bound, so the sheet opens already filled in.
            dialog.show();
        }
    }
}
