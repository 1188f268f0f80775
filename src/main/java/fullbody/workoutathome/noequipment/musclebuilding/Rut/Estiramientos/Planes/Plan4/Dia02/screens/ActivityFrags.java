/*
 * Runs one day's exercise session screen. The activity locks to portrait and shows a background
 * image from Dia02. On first creation it fills its content_main container with
 * ExerciseTimerFragment; later fragments, loaded by the timer fragment, replace into the same
 * container. Two bottom dialogs hang off the header: DialogEnt lists the day's fifteen exercises
 * with names, animated gifs and the shared series time, and DialogCerrarRutina asks before
 * leaving. The close button and the back key both open DialogCerrarRutina, whose exit choice ends
 * this activity and goes back to the Dia02 screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.screens;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is built in portrait from the start rather than
        // being rebuilt after a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Loaded before the header views are wired. A recreation of the activity skips this, so
        // whatever fragment was showing is kept.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(Dia02.imagenFondo);

        ImageView image = findViewById(R.id.buttonInfoClases);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog classes build and show their dialog inside the constructor, so the
                // created object is simply discarded here.
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView image1 = findViewById(R.id.buttonClose);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses replace rather than add, so content_main holds one fragment at a time. The commit is
     * asynchronous and nothing goes on the back stack, so the back key cannot step back to an
     * earlier fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Non-static so its click handlers can call this activity's finish and startActivity. The
     * dialog keeps itself alive through its own listeners; no caller holds a reference to it.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // Android rejects window feature requests once content has been set, so this must come
            // before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, full-width layout and bottom gravity together let
            // the inflated layout's own shape sit along the screen's bottom edge like a sheet.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Only buttonSalir leaves the activity; cerrar and no just dismiss. Because the dialog
            // is cancelable, back or a tap outside also dismisses it without leaving.
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button si = dialog.findViewById(R.id.buttonSalir);
            Button no = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            si.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only marks this activity to close once the handler returns, so the
                    // following startActivity still runs and Dia02 becomes the visible screen.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia02.class));
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static because it needs nothing from the activity beyond the passed context and Dia02's
     * static fields. The layout must contain buttonCerrar and text, gif and secs views numbered 01
     * to 15; a missing id leaves a null view, and the cast or setText call then fails.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog;
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia02.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia02.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia02.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia02.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia02.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia02.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia02.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia02.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia02.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia02.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia02.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia02.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia02.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia02.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia02.ejercicio15);

            // View id n pairs with field Dia02.gifn. Glide loads each gif asynchronously into its
            // view, bound to the lifecycle of the context passed in.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia02.gif01).into(gifImageView01);

            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia02.gif02).into(gifImageView02);

            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia02.gif03).into(gifImageView03);

            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia02.gif04).into(gifImageView04);

            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia02.gif05).into(gifImageView05);

            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia02.gif06).into(gifImageView06);

            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia02.gif07).into(gifImageView07);

            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia02.gif08).into(gifImageView08);

            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia02.gif09).into(gifImageView09);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia02.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia02.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia02.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia02.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia02.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia02.gif15).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia02.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia02.timeSerie);

            // Shown only after every text, gif and seconds view has been filled. All fifteen
            // seconds labels carry the same Dia02.timeSerie value that ExerciseTimerFragment
            // parses as its countdown length.
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; leaving goes through
        // the dialog's exit button.
        new DialogCerrarRutina(this);
    }
}
