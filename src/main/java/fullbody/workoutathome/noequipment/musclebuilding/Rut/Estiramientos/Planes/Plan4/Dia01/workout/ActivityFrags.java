/*
 * Hosts one day's routine: a portrait-locked activity whose content_main container holds the
 * current exercise fragment, starting with M1, while the fragments swap themselves in through
 * their own loadFragment calls. Its header has an info button that opens DialogEnt, a bottom sheet
 * listing the fifteen exercises of Dia01 with name, GIF and Dia01.timeSerie. It also has a close
 * button that opens DialogCerrarRutina. The back key opens that same dialog instead of leaving, so
 * the routine ends only through the dialog's exit button, which finishes this activity and starts
 * the Dia01 activity. Both dialogs are built and shown entirely inside their constructors, so
 * creating one is the whole call.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so turning the device does not rotate the routine screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // When the activity is freshly created, the routine starts at M1. Any fragment restored
        // from savedInstanceState is kept.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView aImageView = findViewById(R.id.image);
        // Dia01.imagenFondo is used as a drawable resource id, as setImageResource requires.
        aImageView.setImageResource(Dia01.imagenFondo);

        ImageView aI1 = findViewById(R.id.buttonInfoClases);
        aI1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog shows itself from its constructor, so the new object is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView aI2 = findViewById(R.id.buttonClose);
        aI2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * commit() schedules the replacement rather than running it at once. It throws
     * IllegalStateException if called after the activity's state has been saved.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * There is no super call, so the back key never closes the activity or pops fragments
     * directly. The user must confirm in DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Static, so it needs no activity instance and uses only the given Context and Dia01's static
     * fields. The context must be able to host a window, as a Dialog requires; the activity passes
     * itself.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because a window feature cannot be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background so only the layout's own background shows around the
            // sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, content height, anchored to the bottom and animated with the
            // DialogAnimation style, so the dialog appears as a bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = dialog.findViewById(R.id.buttonCerrar);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia01.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia01.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia01.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia01.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia01.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia01.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia01.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia01.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia01.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia01.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia01.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia01.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia01.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia01.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia01.ejercicio15);

            // The rows are fixed at fifteen. Each index pairs a textNN, gifNN and secsNN view in
            // dialog_clases_no_equip with Dia01's ejercicioNN and gifNN fields, and every secs row
            // shows the same Dia01.timeSerie. A different exercise count needs both the layout and
            // these lines changed.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            // Glide loads each GIF asynchronously into its view, tied to the dialog's context.
            Glide.with(context).load(Dia01.gif01).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia01.gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia01.gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia01.gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia01.gif05).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia01.gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia01.gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia01.gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia01.gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia01.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia01.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia01.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia01.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia01.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia01.gif15).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia01.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia01.timeSerie);

            // Nothing is returned or stored. Because setCancelable(true) was set, the dialog
            // closes through its close icon, an outside tap or the back key.
            dialog.show();
        }
    }

    /**
     * Non-static because its exit button calls the enclosing activity's finish() and
     * startActivity(). Both the close button and the back key create it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button only dismiss the dialog; only buttonSalir
            // leaves the routine.
            ImageView dp01 = dialog.findViewById(R.id.buttonCerrar);
            Button dp02 = dialog.findViewById(R.id.buttonSalir);
            Button dp03 = dialog.findViewById(R.id.buttonContinuar);

            dp01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dp02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    // finish() only marks the activity to close after this callback returns, so
                    // the startActivity call right after it still runs and opens the Dia01 screen
                    // in its place.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia01.class));
                }
            });
            dp03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
