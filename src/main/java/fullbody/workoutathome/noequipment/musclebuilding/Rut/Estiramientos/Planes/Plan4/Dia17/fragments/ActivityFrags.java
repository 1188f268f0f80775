/*
 * Hosts one workout session screen, locked to portrait. On a fresh start it puts the first
 * exercise fragment, M1, into the content_main container, and M1 later replaces itself with the
 * next fragment in that same container. The header shows Dia17's background image and an info
 * button that opens a bottom sheet listing the day's fifteen exercises. A close button, like the
 * back key, asks before leaving. Everything shown comes from static fields of Dia17, and nothing
 * is read from the intent or saved state.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;

public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is locked before the layout is inflated, so the session screen keeps one
        // orientation throughout.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_clase_ejercicio);

        // M1 is added only on a first launch. After recreation the fragment manager restores
        // whichever fragment was showing, and replacing it here would restart the session from the
        // first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id, so it must hold an R.drawable value.
        imageView.setImageResource(Dia17.imagenFondo);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Constructing DialogEnt builds and shows the dialog at once, and the instance
                // itself is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });


        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the same confirmation as the back key, so both ways out go through one
                // dialog.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });



    }


    /**
     * Replaces rather than adds, so the new fragment takes the place of the current one in
     * content_main. The commit is asynchronous, so the swap happens after the current main-thread
     * work finishes.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



    /**
     * Inner (non-static) so its buttons can call finish and startActivity on the enclosing
     * activity. All the work happens in the constructor, which shows the dialog before returning.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The window is
            // then stretched to full width, sized to its content height, pinned to the bottom and
            // given the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);


            // The close icon and the continue button both only dismiss, leaving the session as it
            // was.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the dialog, ends this session activity and starts Dia17 as a new
                    // activity; no session progress is stored on this path.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia17.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Showing this dialog does not set the fragment's pause flag, so the countdown
                    // behind it keeps running and continuing just hides the sheet.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }



    /**
     * super is not called, so back never leaves directly; the only exit is the dialog's exit
     * button.
     */
    @Override public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);

    }

    /**
     * Static because it needs only the Context passed in. It fills a fixed layout of fifteen rows,
     * each with a name, an animated image and the series time.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //dialog text
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            // Rows text01 to text15 map one to one onto ejercicio01 to ejercicio15, so changing
            // the number of exercises means changing the layout ids and these lines together.
            text01.setText(Dia17.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia17.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia17.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia17.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia17.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia17.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia17.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia17.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia17.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia17.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia17.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia17.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia17.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia17.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia17.ejercicio15);

            //gifs
            GifImageView gifImageView1 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Each gif reference goes to its own row. Glide loads asynchronously, so images may
            // appear after the sheet is already open.
            Glide.with(context).load(Dia17.gif01).into(gifImageView1);
            GifImageView gifImageView2 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia17.gif02).into(gifImageView2);
            GifImageView gifImageView3 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia17.gif03).into(gifImageView3);
            GifImageView gifImageView4 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia17.gif04).into(gifImageView4);
            GifImageView gifImageView5 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia17.gif05).into(gifImageView5);
            GifImageView gifImageView6 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia17.gif06).into(gifImageView6);
            GifImageView gifImageView7 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia17.gif07).into(gifImageView7);
            GifImageView gifImageView8 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia17.gif08).into(gifImageView8);
            GifImageView gifImageView9 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia17.gif09).into(gifImageView9);
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia17.gif10).into(gifImageView10);
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia17.gif11).into(gifImageView11);
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia17.gif12).into(gifImageView12);
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia17.gif13).into(gifImageView13);
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia17.gif14).into(gifImageView14);
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia17.gif15).into(gifImageView15);

            //timeSerie
            TextView timeSerie01 = (TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie string, because all exercises of this day share
            // one series duration.
            timeSerie01.setText(Dia17.timeSerie);
            TextView timeSerie02 = (TextView) dialog.findViewById(R.id.secs02);
            timeSerie02.setText(Dia17.timeSerie);
            TextView timeSerie03 = (TextView) dialog.findViewById(R.id.secs03);
            timeSerie03.setText(Dia17.timeSerie);
            TextView timeSerie04 = (TextView) dialog.findViewById(R.id.secs04);
            timeSerie04.setText(Dia17.timeSerie);
            TextView timeSerie05 = (TextView) dialog.findViewById(R.id.secs05);
            timeSerie05.setText(Dia17.timeSerie);
            TextView timeSerie06= (TextView) dialog.findViewById(R.id.secs06);
            timeSerie06 .setText(Dia17.timeSerie);
            TextView timeSerie07 = (TextView) dialog.findViewById(R.id.secs07);
            timeSerie07.setText(Dia17.timeSerie);
            TextView timeSerie08 = (TextView) dialog.findViewById(R.id.secs08);
            timeSerie08.setText(Dia17.timeSerie);
            TextView timeSerie09 = (TextView) dialog.findViewById(R.id.secs09);
            timeSerie09.setText(Dia17.timeSerie);
            TextView timeSerie10 = (TextView) dialog.findViewById(R.id.secs10);
            timeSerie10.setText(Dia17.timeSerie);
            TextView timeSerie11 = (TextView) dialog.findViewById(R.id.secs11);
            timeSerie11.setText(Dia17.timeSerie);
            TextView timeSerie12 = (TextView) dialog.findViewById(R.id.secs12);
            timeSerie12.setText(Dia17.timeSerie);
            TextView timeSerie13 = (TextView) dialog.findViewById(R.id.secs13);
            timeSerie13.setText(Dia17.timeSerie);
            TextView timeSerie14 = (TextView) dialog.findViewById(R.id.secs14);
            timeSerie14.setText(Dia17.timeSerie);
            TextView timeSerie15 = (TextView) dialog.findViewById(R.id.secs15);
            timeSerie15.setText(Dia17.timeSerie);



            // Shown only after all rows are filled, so the sheet opens with its text in place.
            dialog.show();

        }
    }


}
