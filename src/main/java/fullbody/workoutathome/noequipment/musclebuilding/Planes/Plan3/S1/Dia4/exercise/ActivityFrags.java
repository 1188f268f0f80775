/*
 * Runs one day's guided workout on a portrait-locked screen. On a fresh start it puts the first
 * exercise fragment into the content_main container, and each fragment then swaps the next one
 * into that same container. The background image and every exercise name, GIF and time come from
 * static fields of Dia04ActTime. The info button opens a bottom sheet listing fifteen exercises.
 * The close button and the back key both open a confirmation sheet whose exit choice closes this
 * screen and returns to Dia04ActTime.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the fragment manager restores the current fragment by itself, so M1 is
        // added only when there is no saved state. Adding it again would replace the restored
        // fragment and restart at the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia04ActTime.imagenFondo);

        ImageView infoClasesbtn = findViewById(R.id.buttonInfoClases);
        infoClasesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog builds and shows itself in its constructor, so the created object is
                // never used afterwards.
                DialogEnt classesDialog = new DialogEnt(ActivityFrags.this);
            }
        });


        ImageView buttonclose = findViewById(R.id.buttonClose);
        buttonclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same confirmation sheet as the back key, so both ways out go through one
                // exit path.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main and does not add to the back stack, so back
     * never returns to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is not called, so back never leaves the screen directly; the user must confirm through
     * the same sheet as the close button.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static inner class because its exit button calls finish and startActivity on the
     * enclosing activity. Constructing it alone builds and shows the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context c) {
            // The title feature has to be removed before setContentView, since Android rejects
            // requestWindowFeature once content is set.
            final Dialog dialog = new Dialog(c);
            //setting custom layout to dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background only the inflated layout draws. The full width,
            // wrapped height, bottom gravity and DialogAnimation style set below make it appear as
            // a sheet along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView bleft = dialog.findViewById(R.id.buttonCerrar);
            Button dialogButton = dialog.findViewById(R.id.buttonSalir);
            Button dialogButton1 = dialog.findViewById(R.id.buttonContinuar);


            bleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Exit ends this activity and opens Dia04ActTime. The X icon and Continuar only
            // dismiss, leaving the current exercise fragment as it was.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia04ActTime.class));

                }
            });
            dialogButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Static, so it can be shown with any Context, and it uses the same bottom-sheet window setup
     * as the close dialog. It fills fifteen numbered rows (text01–text15, gif01–gif15,
     * secs01–secs15) from the matching Dia04ActTime fields. The layout must contain every one of
     * these ids, or the find-and-set calls throw a NullPointerException.
     */
    public static class DialogEnt{
        public DialogEnt(Context c) {
            final Dialog dialog = new Dialog(c);
            //setting custom layout to dialog
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((ImageView)dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ((TextView)dialog.findViewById(R.id.text01)).setText(Dia04ActTime.ejercicio01);
            ((TextView)dialog.findViewById(R.id.text02)).setText(Dia04ActTime.ejercicio02);
            ((TextView)dialog.findViewById(R.id.text03)).setText(Dia04ActTime.ejercicio03);
            ((TextView)dialog.findViewById(R.id.text04)).setText(Dia04ActTime.ejercicio04);
            ((TextView)dialog.findViewById(R.id.text05)).setText(Dia04ActTime.ejercicio05);
            ((TextView)dialog.findViewById(R.id.text06)).setText(Dia04ActTime.ejercicio06);
            ((TextView)dialog.findViewById(R.id.text07)).setText(Dia04ActTime.ejercicio07);
            ((TextView)dialog.findViewById(R.id.text08)).setText(Dia04ActTime.ejercicio08);
            ((TextView)dialog.findViewById(R.id.text09)).setText(Dia04ActTime.ejercicio09);
            ((TextView)dialog.findViewById(R.id.text10)).setText(Dia04ActTime.ejercicio10);
            ((TextView)dialog.findViewById(R.id.text11)).setText(Dia04ActTime.ejercicio11);
            ((TextView)dialog.findViewById(R.id.text12)).setText(Dia04ActTime.ejercicio12);
            ((TextView)dialog.findViewById(R.id.text13)).setText(Dia04ActTime.ejercicio13);
            ((TextView)dialog.findViewById(R.id.text14)).setText(Dia04ActTime.ejercicio14);
            ((TextView)dialog.findViewById(R.id.text15)).setText(Dia04ActTime.ejercicio15);

            // Each GIF load is tied to the passed Context through Glide.with(c). Every row's time
            // label below shows the same timeSerie string that M1 counts down.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(c).load(Dia04ActTime.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(c).load(Dia04ActTime.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(c).load(Dia04ActTime.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(c).load(Dia04ActTime.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(c).load(Dia04ActTime.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(c).load(Dia04ActTime.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(c).load(Dia04ActTime.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(c).load(Dia04ActTime.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(c).load(Dia04ActTime.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(c).load(Dia04ActTime.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(c).load(Dia04ActTime.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(c).load(Dia04ActTime.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(c).load(Dia04ActTime.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(c).load(Dia04ActTime.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(c).load(Dia04ActTime.gif15).into(gifImageView15);

            ((TextView)dialog.findViewById(R.id.secs01)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs02)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs03)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs04)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs05)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs06)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs07)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs08)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs09)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs10)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs11)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs12)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs13)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs14)).setText(Dia04ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs15)).setText(Dia04ActTime.timeSerie);


            // Shown last, so the sheet opens with all its texts set; Glide may still finish
            // loading the GIFs afterwards.
            dialog.show();

        }



    }

}
