/*
 * Hosts one day's stretching routine. The activity locks to portrait, shows a background image
 * from Dia13 and puts TimerFragment into the content_main container; later steps swap themselves
 * in through that same container. Two bottom-anchored dialogs hang off the header: one lists every
 * exercise of the day with its animation and time, and the other asks whether to leave the
 * routine. Both dialogs read their data from static fields of Dia13, so those fields must be
 * filled before this screen opens. The back key is sent to the leave dialog instead of closing the
 * activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Only on a fresh start: after a configuration change the fragment manager restores
        // whichever step was showing. Loading here again would put the routine back at its first
        // exercise and start a second timer.
        if (savedInstanceState == null) {
            loadFragment(new TimerFragment());
        }
        ImageView imageView = (ImageView) findViewById(R.id.image);
        // The background is an image resource id read from a static field of Dia13.
        imageView.setImageResource(Dia13.imagenFondo);

        ImageView infoButton = (ImageView) findViewById(R.id.buttonInfoClases);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so the reference is
                // not needed afterwards.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView ibtnClose = (ImageView) findViewById(R.id.buttonClose);
        // Same dialog as the back key, so every way out of the routine asks for confirmation
        // first.
        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Uses replace rather than add, so whatever fragment sits in content_main is removed;
     * TimerFragment calls an equivalent method on the same container to move to the next step.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * super is not called, so the back key never closes the screen directly; the user leaves only
     * through the Salir button of the dialog.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Not static, because its Salir button calls finish() and startActivity() on the enclosing
     * activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, otherwise Android
            // throws when the feature is requested after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);


            // Applied after setContentView: full screen width, height of its content, anchored to
            // the bottom edge and animated with R.style.DialogAnimation.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView ibtnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button bSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button bContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // Dismissing does not touch the countdown. Showing a Dialog does not pause the
            // activity, so the timer keeps running while this dialog is open.
            ibtnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            bSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // finish() removes this screen, so going back from the Dia13 screen does not
                    // reopen the routine. The fragment's onPause sets its pause flag, which stops
                    // the running timer.
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia13.class));
                }
            });
            bContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so it depends only on the Context passed in, not on the enclosing activity.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);


            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView ibtnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            // Closing is the only action in this dialog; it changes nothing in the routine.
            ibtnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Fifteen fixed rows: the layout must contain text01 to text15, gif01 to gif15 and
            // secs01 to secs15, and Dia13 must supply the matching fields. A missing view id makes
            // findViewById return null, and the setText or into call then fails.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Dia13.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia13.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia13.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia13.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia13.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia13.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia13.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia13.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia13.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia13.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia13.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia13.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia13.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia13.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia13.ejercicio15);

            // Glide loads each gif value into its GifImageView, with the request tied to the given
            // context.
            GifImageView gifImage01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia13.gif01).into(gifImage01);
            GifImageView gifImage02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia13.gif02).into(gifImage02);
            GifImageView gifImage03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia13.gif03).into(gifImage03);
            GifImageView gifImage04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia13.gif04).into(gifImage04);
            GifImageView gifImage05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia13.gif05).into(gifImage05);
            GifImageView gifImage06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia13.gif06).into(gifImage06);
            GifImageView gifImage07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia13.gif07).into(gifImage07);
            GifImageView gifImage08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia13.gif08).into(gifImage08);
            GifImageView gifImage09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia13.gif09).into(gifImage09);
            GifImageView gifImage10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia13.gif10).into(gifImage10);
            GifImageView gifImage11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia13.gif11).into(gifImage11);
            GifImageView gifImage12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia13.gif12).into(gifImage12);
            GifImageView gifImage13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia13.gif13).into(gifImage13);
            GifImageView gifImage14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia13.gif14).into(gifImage14);
            GifImageView gifImage15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia13.gif15).into(gifImage15);

            // Every row shows the same Dia13.timeSerie, so all fifteen exercises display one
            // duration. TimerFragment parses this same string as the countdown length in seconds.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Dia13.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Dia13.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Dia13.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Dia13.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Dia13.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Dia13.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Dia13.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Dia13.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Dia13.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Dia13.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Dia13.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Dia13.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Dia13.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Dia13.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Dia13.timeSerie);

            // The texts are filled before the dialog shows. The animations may appear a little
            // later, because Glide loads them asynchronously.
            dialog.show();
        }
    }
}
