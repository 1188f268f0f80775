/*
 * Runs one exercise routine in a portrait screen whose steps are fragments swapped into the
 * content_main container, starting with M1 on a fresh create. M1 moves the routine forward by
 * replacing that same container through its own loadFragment. The info button opens a dialog that
 * lists fifteen exercises with their animations and one shared series time, all read from static
 * fields of Dia25. The close button and the back key both open a confirm dialog. Leaving through
 * that dialog finishes this activity and starts Dia25, while continuing only dismisses the dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locking to portrait before the layout is set means turning the device does not recreate
        // the activity and its step fragment.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        // The layout must be set before loadFragment and the findViewById calls below, because the
        // replace targets R.id.content_main and each lookup needs a view from this layout.
        setContentView(R.layout.activity_clase_ejercicio);
        // Starts at M1 on a fresh create. When the activity is recreated from saved state, the
        // restored fragment is kept, so the routine does not restart from the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia25.imagenFondo is used as a drawable resource id, so it must be a valid resource.
        imageView.setImageResource(Dia25.imagenFondo);

        ImageView buttonInfoClases = findViewById( R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself, so no reference to it is
                // kept here.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById( R.id.buttonClose);
        buttonClose.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This opens the same confirm dialog that onBackPressed shows.
                new DialogCerrarRutina(ActivityFrags.this);

            }
        });

    }

    /**
     * Replaces whatever fragment is in content_main with the given one, without adding to the back
     * stack. commit() schedules the change rather than running it at once, and it throws
     * IllegalStateException if the activity's state has already been saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * super is never called, so the back key cannot close the activity directly; only the exit
     * button of DialogCerrarRutina leaves the screen.
     */
    @Override
    public void onBackPressed(){

        new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Because the class is static, it holds no reference to the activity and builds everything
     * from the passed context. That context has to be one that can host a dialog window, such as
     * the calling activity.
     */
    public static class DialogEnt{
        public DialogEnt(Context context ) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, otherwise Android throws
            // because the content has already been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own shape show. The settings
            // after setContentView make the dialog full width, as tall as its content and anchored
            // to the bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Every lookup goes through the dialog after setContentView. Each id must exist in
            // dialog_clases_no_equip, or the call on the returned view fails with a
            // NullPointerException.
            ImageView closeDialog= (ImageView) dialog.findViewById(R.id.buttonCerrar);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view15) {
                    dialog.dismiss();
                }
            });

            // Slots 01 to 15 map one-to-one to Dia25.ejercicio01 to ejercicio15. Changing the
            // number of exercises means editing both the layout ids and these pairs.
            TextView txt01= (TextView) dialog.findViewById(R.id.text01);
            txt01.setText(Dia25.ejercicio01);

            TextView txt02= (TextView) dialog.findViewById(R.id.text02);
            txt02.setText(Dia25.ejercicio02);

            TextView txt03= (TextView) dialog.findViewById(R.id.text03);
            txt03.setText(Dia25.ejercicio03);

            TextView txt04= (TextView) dialog.findViewById(R.id.text04);
            txt04.setText(Dia25.ejercicio04);

            TextView txt05= (TextView) dialog.findViewById(R.id.text05);
            txt05.setText(Dia25.ejercicio05);

            TextView txt06= (TextView) dialog.findViewById(R.id.text06);
            txt06.setText(Dia25.ejercicio06);

            TextView txt07= (TextView) dialog.findViewById(R.id.text07);
            txt07.setText(Dia25.ejercicio07);

            TextView txt08= (TextView) dialog.findViewById(R.id.text08);
            txt08.setText(Dia25.ejercicio08);

            TextView txt09= (TextView) dialog.findViewById(R.id.text09);
            txt09.setText(Dia25.ejercicio09);

            TextView txt10= (TextView) dialog.findViewById(R.id.text10);
            txt10.setText(Dia25.ejercicio10);

            TextView txt11= (TextView) dialog.findViewById(R.id.text11);
            txt11.setText(Dia25.ejercicio11);

            TextView txt12= (TextView) dialog.findViewById(R.id.text12);
            txt12.setText(Dia25.ejercicio12);

            TextView txt13= (TextView) dialog.findViewById(R.id.text13);
            txt13.setText(Dia25.ejercicio13);

            TextView txt14= (TextView) dialog.findViewById(R.id.text14);
            txt14.setText(Dia25.ejercicio14);

            TextView txt15= (TextView) dialog.findViewById(R.id.text15);
            txt15.setText(Dia25.ejercicio15);

            // Glide loads each gif field into its matching slot, and the load is tied to the
            // lifecycle of the given context.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia25.gif01).into(gifImageView01);

            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia25.gif02).into(gifImageView02);

            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia25.gif03).into(gifImageView03);

            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia25.gif04).into(gifImageView04);

            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia25.gif05).into(gifImageView05);

            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia25.gif06).into(gifImageView06);

            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia25.gif07).into(gifImageView07);

            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia25.gif08).into(gifImageView08);

            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia25.gif09).into(gifImageView09);

            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia25.gif10).into(gifImageView10);

            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia25.gif11).into(gifImageView11);

            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia25.gif12).into(gifImageView12);

            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia25.gif13).into(gifImageView13);

            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia25.gif14).into(gifImageView14);

            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia25.gif15).into(gifImageView15);

            // Every row shows the same Dia25.timeSerie string. M1 parses that same value as the
            // countdown length in seconds.
            TextView secs01= (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia25.timeSerie);

            TextView secs02= (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia25.timeSerie);

            TextView secs03= (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia25.timeSerie);

            TextView secs04= (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia25.timeSerie);

            TextView secs05= (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia25.timeSerie);

            TextView secs06= (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia25.timeSerie);

            TextView secs07= (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia25.timeSerie);

            TextView secs08= (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia25.timeSerie);

            TextView secs09= (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia25.timeSerie);

            TextView secs10= (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia25.timeSerie);

            TextView secs11= (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia25.timeSerie);

            TextView secs12= (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia25.timeSerie);

            TextView secs13= (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia25.timeSerie);

            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia25.timeSerie);

            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia25.timeSerie);

            // The dialog is shown only after all text and images are bound.
            dialog.show();
        }
    }

    /**
     * This class is a non-static inner class so its listeners can call the enclosing activity's
     * finish, startActivity and getApplicationContext.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, the back key or a tap outside dismisses it, which
            // acts the same as the continue button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView closeDialog= (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is dismissed first so its window is gone before the activity finishes.
            // finish() does not end this method, so startActivity still runs, and since it is the
            // activity's own method no new-task flag is needed.
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    Intent intent2 = new Intent(getApplicationContext(), Dia25.class);
                    startActivity(intent2);
                }
            });

            // Showing this dialog does not pause the hosting fragment, so M1's countdown keeps
            // running behind it, and continuing just removes the dialog.
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
