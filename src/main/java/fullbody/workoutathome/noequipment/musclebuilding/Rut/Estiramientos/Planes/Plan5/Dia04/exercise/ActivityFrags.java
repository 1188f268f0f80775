/*
 * Runs one exercise screen of a workout day: it locks the screen to portrait, shows the day's
 * background image and hosts ExerciseTimerFragment in the content_main container. All exercise
 * data comes from static fields of Dia04. The info button opens a bottom sheet listing the day's
 * fifteen exercises, each with its name, animated GIF and series time. The close button and the
 * back key both open a confirmation sheet, which either returns to Dia04 or just dismisses.
 * Neither sheet touches the fragment, so the countdown keeps running while one is on screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed, rotating the device does not recreate the activity. The
        // savedInstanceState check below still covers other recreations, such as restoring after
        // the process was killed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // This runs only on a fresh onCreate, so a recreated activity keeps its restored timer
        // fragment instead of committing a fresh one over it.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia04.imagenFondo is read as a drawable resource id, so it must hold a valid R.drawable
        // value when this activity starts.
        imageView.setImageResource(Dia04.imagenFondo);


        ImageView infoBtn = findViewById(R.id.buttonInfoClases);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building a DialogEnt builds and shows the dialog inside its constructor. The
                // returned object is dropped because nothing else needs it.
                new DialogEnt(ActivityFrags.this);
            }
        });


        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the same exit confirmation as the back key, so the two ways out behave
                // identically.
                new DialogCerrarRutina(ActivityFrags.this);


            }
        });


    }


    /**
     * replace removes whatever fragment currently occupies content_main before adding the new one.
     * commit only schedules the transaction, so the swap happens on a later main-thread pass, not
     * before this method returns.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }



    /**
     * A static nested class needs nothing from the activity except the Context it is given, so any
     * screen could show this list. All its work happens in the constructor.
     */
    public static class DialogEnt  {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            // A title feature has to be requested before setContentView; Android throws if it is
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);


            // The window's default background is replaced with a transparent one, so only what the
            // layout draws itself is visible around its edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // The size is set after setContentView, so the sheet spans the full width while its
            // height follows its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Changing the attributes object before show() makes the window use DialogAnimation
            // for its enter and exit transitions.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with MATCH_PARENT width, bottom gravity makes the dialog appear as a sheet
            // anchored to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageClose = dialog.findViewById(R.id.buttonCerrar);
            imageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // There are fifteen rows, and row N takes its name from Dia04.ejercicioNN. Every id
            // from text01 to text15 must exist in dialog_clases_no_equip, or the findViewById
            // result is null and setText throws.
            TextView  text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia04.ejercicio01);
            TextView  text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia04.ejercicio02);
            TextView  text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia04.ejercicio03);
            TextView  text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia04.ejercicio04);
            TextView  text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia04.ejercicio05);
            TextView  text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia04.ejercicio06);
            TextView  text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia04.ejercicio07);
            TextView  text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia04.ejercicio08);
            TextView  text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia04.ejercicio09);
            TextView  text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia04.ejercicio10);
            TextView  text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia04.ejercicio11);
            TextView  text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia04.ejercicio12);
            TextView  text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia04.ejercicio13);
            TextView  text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia04.ejercicio14);
            TextView  text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia04.ejercicio15);

            // Glide loads each GIF URL asynchronously into its GifImageView and ties the request
            // to the given context. The cast assumes the layout declares each gifNN as a
            // GifImageView.
            GifImageView view01 = (GifImageView) dialog.findViewById(R.id.gif01);
            String url = Dia04.gif01;
            Glide.with(context).load(url).into(view01);
            GifImageView view02 = (GifImageView) dialog.findViewById(R.id.gif02);
            String url2 = Dia04.gif02;
            Glide.with(context).load(url2).into(view02);
            GifImageView view03 = (GifImageView) dialog.findViewById(R.id.gif03);
            String url3 = Dia04.gif03;
            Glide.with(context).load(url3).into(view03);
            GifImageView view04 = (GifImageView) dialog.findViewById(R.id.gif04);
            String url4 = Dia04.gif04;
            Glide.with(context).load(url4).into(view04);
            GifImageView view05 = (GifImageView) dialog.findViewById(R.id.gif05);
            String url5 = Dia04.gif05;
            Glide.with(context).load(url5).into(view05);
            GifImageView view06 = (GifImageView) dialog.findViewById(R.id.gif06);
            String url6 = Dia04.gif06;
            Glide.with(context).load(url6).into(view06);
            GifImageView view07 = (GifImageView) dialog.findViewById(R.id.gif07);
            String url7 = Dia04.gif07;
            Glide.with(context).load(url7).into(view07);
            GifImageView view08 = (GifImageView) dialog.findViewById(R.id.gif08);
            String url8 = Dia04.gif08;
            Glide.with(context).load(url8).into(view08);
            GifImageView view09 = (GifImageView) dialog.findViewById(R.id.gif09);
            String url9 = Dia04.gif09;
            Glide.with(context).load(url9).into(view09);
            GifImageView view10 = (GifImageView) dialog.findViewById(R.id.gif10);
            String url10 = Dia04.gif10;
            Glide.with(context).load(url10).into(view10);
            GifImageView view11 = (GifImageView) dialog.findViewById(R.id.gif11);
            String url11 = Dia04.gif11;
            Glide.with(context).load(url11).into(view11);
            GifImageView view12 = (GifImageView) dialog.findViewById(R.id.gif12);
            String url12 = Dia04.gif12;
            Glide.with(context).load(url12).into(view12);
            GifImageView view13 = (GifImageView) dialog.findViewById(R.id.gif13);
            String url13 = Dia04.gif13;
            Glide.with(context).load(url13).into(view13);
            GifImageView view14 = (GifImageView) dialog.findViewById(R.id.gif14);
            String url14 = Dia04.gif14;
            Glide.with(context).load(url14).into(view14);
            GifImageView view15 = (GifImageView) dialog.findViewById(R.id.gif15);
            String url15 = Dia04.gif15;
            Glide.with(context).load(url15).into(view15);




            // All fifteen rows show the same Dia04.timeSerie, because each exercise of the day
            // uses one shared series length.
            TextView  secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia04.timeSerie);
            TextView  secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia04.timeSerie);
            TextView  secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia04.timeSerie);
            TextView  secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia04.timeSerie);
            TextView  secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia04.timeSerie);
            TextView  secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia04.timeSerie);
            TextView  secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia04.timeSerie);
            TextView  secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia04.timeSerie);
            TextView  secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia04.timeSerie);
            TextView  secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia04.timeSerie);
            TextView  secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia04.timeSerie);
            TextView  secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia04.timeSerie);
            TextView  secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia04.timeSerie);
            TextView  secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia04.timeSerie);
            TextView  secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia04.timeSerie);

            // The dialog is shown only after every view is filled, so it never appears half
            // populated.
            dialog.show();

        }
    }




    /**
     * This is an inner, non-static class, so its listeners can call finish() and startActivity()
     * on the enclosing ActivityFrags.
     */
    private class DialogCerrarRutina {

        /**
         * As with DialogEnt, the constructor builds and shows the dialog. Only this activity can
         * create it, because the class and its constructor are private.
         */
        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before finish() so its window is closed before the
                    // activity goes away. Dia04 is then started as a new activity instead of
                    // relying on whatever sits below this screen in the back stack.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia04.class));

                }
            });

            // Continue only closes the sheet and changes nothing in the fragment, so the countdown
            // that kept running while the sheet was open simply carries on.
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    }

    /**
     * Overriding the back key without calling super replaces the default finish with the
     * confirmation sheet. The screen can then only be left through its Exit button.
     */
    @Override
    public void onBackPressed() {

        new DialogCerrarRutina(ActivityFrags.this);
    }



}
