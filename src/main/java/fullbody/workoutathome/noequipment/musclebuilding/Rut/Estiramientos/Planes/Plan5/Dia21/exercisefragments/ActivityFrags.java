/*
 * Hosts the day-21 exercise sequence in a portrait screen: it shows the first exercise fragment in
 * the content_main container and gives fragments a loadFragment method for replacing it. It also
 * draws the day's background image from Dia21. Two bottom-anchored dialogs read shared static data
 * from Dia21. One lists the day's fifteen exercises with their GIFs and durations. The other asks
 * whether to leave the routine, and both its close button and the back key open it. Fragments such
 * as M1 move the routine forward by replacing themselves in the same container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;

/**
 * Activity that owns the content_main container; every exercise fragment is swapped into it, so
 * fragments hosted here need an activity with that view id.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity while the
        // exercise timer runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // On recreation the fragment manager restores whichever exercise fragment was showing, so
        // M1 is loaded only on a fresh start; otherwise the routine would jump back to the first
        // exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageimage = findViewById(R.id.image);
        // The background image is a static resource id chosen by Dia21, shared by every fragment
        // of this day.
        imageimage.setImageResource(Dia21.imagenFondo);

        //Dialog
        ImageView clases = findViewById(R.id.buttonInfoClases);
        clases.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Constructing the dialog object builds and shows the dialog at once; no reference
                // is kept because the dialog's own listeners dismiss it.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //Dialog Cerrar
        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Opens the same leave-routine confirmation that the back key shows.
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses replace instead of add, so only one exercise fragment sits in content_main at a time.
     * Nothing is put on the back stack, so the back key cannot step to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Inner (non-static) class so its listeners can call the activity's finish() and
     * startActivity(); it can only be built from this activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, because window
            // features cannot change once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout runs after setContentView; full width, content height, the slide animation
            // style and bottom gravity together make the dialog appear as a panel along the bottom
            // edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the dialog, so the routine
            // carries on where it was.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses before finishing so the dialog is not left attached to a finishing
                    // activity, then returns to the Dia21 screen as a new activity.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia21.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Static class: it uses only the passed Context and the static fields of Dia21, so it can be
     * opened from any context, not only this activity.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // Same window setup as the leave dialog: title removed before content is set, then
            // transparent, full-width and bottom-anchored.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // Fills fifteen fixed rows; the layout must contain text01–text15, gif01–gif15 and
            // secs01–secs15, or findViewById returns null and setText fails.
            TextView aboutText0 = dialog.findViewById(R.id.text01);
            aboutText0.setText(Dia21.ejercicio01);
            TextView aboutText1 = dialog.findViewById(R.id.text02);
            aboutText1.setText(Dia21.ejercicio02);
            TextView aboutText2 = dialog.findViewById(R.id.text03);
            aboutText2.setText(Dia21.ejercicio03);
            TextView aboutText3 = dialog.findViewById(R.id.text04);
            aboutText3.setText(Dia21.ejercicio04);
            TextView aboutText4 = dialog.findViewById(R.id.text05);
            aboutText4.setText(Dia21.ejercicio05);
            TextView aboutText5 = dialog.findViewById(R.id.text06);
            aboutText5.setText(Dia21.ejercicio06);
            TextView aboutText6 = dialog.findViewById(R.id.text07);
            aboutText6.setText(Dia21.ejercicio07);
            TextView aboutText7 = dialog.findViewById(R.id.text08);
            aboutText7.setText(Dia21.ejercicio08);
            TextView aboutText8 = dialog.findViewById(R.id.text09);
            aboutText8.setText(Dia21.ejercicio09);
            TextView aboutText9 = dialog.findViewById(R.id.text10);
            aboutText9.setText(Dia21.ejercicio10);
            TextView aboutText10 = dialog.findViewById(R.id.text11);
            aboutText10.setText(Dia21.ejercicio11);
            TextView aboutText11 = dialog.findViewById(R.id.text12);
            aboutText11.setText(Dia21.ejercicio12);
            TextView aboutText12 = dialog.findViewById(R.id.text13);
            aboutText12.setText(Dia21.ejercicio13);
            TextView aboutText13 = dialog.findViewById(R.id.text14);
            aboutText13.setText(Dia21.ejercicio14);
            TextView aboutText14 = dialog.findViewById(R.id.text15);
            aboutText14.setText(Dia21.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Each Glide request is tied to the given context, so the GIFs load asynchronously and
            // are cleared along with that context.
            Glide.with(context).load(Dia21.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia21.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia21.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia21.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia21.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia21.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia21.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia21.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia21.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia21.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia21.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia21.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia21.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia21.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia21.gif15).into(gif15);


            // Every row shows the same Dia21.timeSerie value, because all exercises of this day
            // share one duration.
            TextView cty01 = dialog.findViewById(R.id.secs01);
            cty01.setText(Dia21.timeSerie);
            TextView cty02 = dialog.findViewById(R.id.secs02);
            cty02.setText(Dia21.timeSerie);
            TextView cty03 = dialog.findViewById(R.id.secs03);
            cty03.setText(Dia21.timeSerie);
            TextView cty04 = dialog.findViewById(R.id.secs04);
            cty04.setText(Dia21.timeSerie);
            TextView cty05 = dialog.findViewById(R.id.secs05);
            cty05.setText(Dia21.timeSerie);
            TextView cty06 = dialog.findViewById(R.id.secs06);
            cty06.setText(Dia21.timeSerie);
            TextView cty07 = dialog.findViewById(R.id.secs07);
            cty07.setText(Dia21.timeSerie);
            TextView cty08 = dialog.findViewById(R.id.secs08);
            cty08.setText(Dia21.timeSerie);
            TextView cty09 = dialog.findViewById(R.id.secs09);
            cty09.setText(Dia21.timeSerie);
            TextView cty10 = dialog.findViewById(R.id.secs10);
            cty10.setText(Dia21.timeSerie);
            TextView cty11 = dialog.findViewById(R.id.secs11);
            cty11.setText(Dia21.timeSerie);
            TextView cty12 = dialog.findViewById(R.id.secs12);
            cty12.setText(Dia21.timeSerie);
            TextView cty13 = dialog.findViewById(R.id.secs13);
            cty13.setText(Dia21.timeSerie);
            TextView cty14 = dialog.findViewById(R.id.secs14);
            cty14.setText(Dia21.timeSerie);
            TextView cty15 = dialog.findViewById(R.id.secs15);
            cty15.setText(Dia21.timeSerie);

            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
}
