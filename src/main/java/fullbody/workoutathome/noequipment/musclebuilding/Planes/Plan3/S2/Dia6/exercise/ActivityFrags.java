/*
 * Runs one workout step screen in portrait. It puts fragment M1 into the content_main container
 * and shows Dia06ActTime.imagenFondo as the background. It wires an info button and a close button
 * to two bottom-anchored dialogs. Fragments take turns in that single container through replace,
 * so only one step is visible at a time. All exercise data comes from static fields of
 * Dia06ActTime, which this code reads but never writes. The back key opens the same leave dialog
 * as the close button, and leaving goes back to Dia06ActTime.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a fixed portrait orientation, rotating the device does not recreate the activity,
        // so the fragment's countdown keeps running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to supply the ids looked up here (image, buttonInfoClases, buttonClose)
        // and the content_main container that loadFragment uses.
        setContentView(R.layout.activity_clase_ejercicio);
        // A fresh M1 is added only on a fresh onCreate. On recreation from saved state, the
        // restored fragment is kept, so the step does not start over at the first exercise.
        M1 m1  = new M1();
        if (savedInstanceState == null) {
            loadFragment(m1);
        }


        ImageView imageView = (ImageView)findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id, so it must name a valid resource, or
        // setImageResource fails.
        imageView.setImageResource(Dia06ActTime.imagenFondo);

        ((ImageView)findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The constructor builds and shows the dialog itself, so no reference is kept.
                new DialogEnt(ActivityFrags.this);
            }
        });



        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // This is the same confirmation that onBackPressed opens.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }


    /**
     * replace removes whatever fragment sits in content_main and adds the given one. No back-stack
     * entry is made, so an earlier step cannot be restored with back. commit only schedules the
     * change, and it has to run before the activity saves its state.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

    /**
     * This is an inner, non-static class so its exit handler can call finish and startActivity on
     * the enclosing activity. All work happens in the constructor, which ends by showing the
     * dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Because the dialog is cancelable, back or a touch outside dismisses it just like the
            // continue button.
            dialog.setCancelable(true);
            // A transparent window background removes the default dialog backdrop so only the
            // inflated layout is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // The dialog fills the screen width but is only as tall as its content.
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT
                    , ConstraintLayout.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

            // The animation is set on the window's attribute object before show(), so it applies
            // when the dialog first appears.
            wmlp.windowAnimations = R.style.DialogAnimation;
            // Combined with full width and wrap-content height, bottom gravity docks the dialog to
            // the lower edge of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            // The layout must contain these three ids. The close icon and the continue button only
            // dismiss; the exit button leaves the workout.
            ImageView cerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button salir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button button = (Button) dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The dialog is dismissed before finish so its window does not outlive the
                    // finishing activity. Then Dia06ActTime is opened in place of this screen.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia06ActTime.class));

                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue only closes the dialog. It does not touch M1's pause flags, so a
                    // countdown that was paused stays paused.
                    dialog.dismiss();
                }
            });



            dialog.show();
        }
    }

    /**
     * This class is static and public and needs only a Context, so any screen holding a Context
     * can open this exercise list. Like the other dialog, it shows itself from its constructor.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // This layout must provide buttonCerrar plus text01 to text15, gif01 to gif15 and
            // secs01 to secs15, because every id is cast and used without a null check.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT
                    , ConstraintLayout.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ((TextView)dialog.findViewById(R.id.text01)).setText(Dia06ActTime.ejercicio01);
            ((TextView)dialog.findViewById(R.id.text02)).setText(Dia06ActTime.ejercicio02);
            ((TextView)dialog.findViewById(R.id.text03)).setText(Dia06ActTime.ejercicio03);
            ((TextView)dialog.findViewById(R.id.text04)).setText(Dia06ActTime.ejercicio04);
            ((TextView)dialog.findViewById(R.id.text05)).setText(Dia06ActTime.ejercicio05);
            ((TextView)dialog.findViewById(R.id.text06)).setText(Dia06ActTime.ejercicio06);
            ((TextView)dialog.findViewById(R.id.text07)).setText(Dia06ActTime.ejercicio07);
            ((TextView)dialog.findViewById(R.id.text08)).setText(Dia06ActTime.ejercicio08);
            ((TextView)dialog.findViewById(R.id.text09)).setText(Dia06ActTime.ejercicio09);
            ((TextView)dialog.findViewById(R.id.text10)).setText(Dia06ActTime.ejercicio10);
            ((TextView)dialog.findViewById(R.id.text11)).setText(Dia06ActTime.ejercicio11);
            ((TextView)dialog.findViewById(R.id.text12)).setText(Dia06ActTime.ejercicio12);
            ((TextView)dialog.findViewById(R.id.text13)).setText(Dia06ActTime.ejercicio13);
            ((TextView)dialog.findViewById(R.id.text14)).setText(Dia06ActTime.ejercicio14);
            ((TextView)dialog.findViewById(R.id.text15)).setText(Dia06ActTime.ejercicio15);

            // Each of the fifteen animations is loaded by Glide with the given context. Loading is
            // asynchronous, so a view can stay empty until its image arrives.
            GifImageView gifImageView01= (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia06ActTime.gif01).into(gifImageView01);

            GifImageView gifImageView02= (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia06ActTime.gif02).into(gifImageView02);

            GifImageView gifImageView03= (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia06ActTime.gif03).into(gifImageView03);

            GifImageView gifImageView04= (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia06ActTime.gif04).into(gifImageView04);

            GifImageView gifImageView05= (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia06ActTime.gif05).into(gifImageView05);

            GifImageView gifImageView06= (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia06ActTime.gif06).into(gifImageView06);

            GifImageView gifImageView07= (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia06ActTime.gif07).into(gifImageView07);

            GifImageView gifImageView08= (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia06ActTime.gif08).into(gifImageView08);

            GifImageView gifImageView09= (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia06ActTime.gif09).into(gifImageView09);

            GifImageView gifImageView10= (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia06ActTime.gif10).into(gifImageView10);

            GifImageView gifImageView11= (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia06ActTime.gif11).into(gifImageView11);

            GifImageView gifImageView12= (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia06ActTime.gif12).into(gifImageView12);

            GifImageView gifImageView13= (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia06ActTime.gif13).into(gifImageView13);

            GifImageView gifImageView14= (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia06ActTime.gif14).into(gifImageView14);

            GifImageView gifImageView15= (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia06ActTime.gif15).into(gifImageView15);

            ((TextView)dialog.findViewById(R.id.secs01)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs02)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs03)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs04)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs05)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs06)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs07)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs08)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs09)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs10)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs11)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs12)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs13)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs14)).setText(Dia06ActTime.timeSerie);
            ((TextView)dialog.findViewById(R.id.secs15)).setText(Dia06ActTime.timeSerie);

            // Every secs row receives the same timeSerie text, because the day uses one series
            // length for all exercises. show() runs last, once all rows are bound.
            dialog.show();

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly; leaving
        // happens only through the dialog's exit button.
        new DialogCerrarRutina(this);
    }
}
