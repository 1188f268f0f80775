/*
 * Hosts one workout session screen: it locks portrait, shows a background image and a fragment
 * container, and on a fresh start puts an ExerciseTimerFragment into that container. Two dialogs
 * anchored to the bottom hang off the header buttons. The info button opens DialogEnt, which lists
 * fifteen exercise names, their GIFs and the shared set time, all read from static fields of
 * Dia03ActTime. The close button and the back key both open DialogCerrarRutina, whose exit button
 * ends this screen and starts Dia03ActTime, while its other two buttons only dismiss it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise;

import static fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime.*;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Orientation is fixed before the layout is set, so rotating the device does not recreate
        // the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the fragment already in content_main; loading again would replace it with a
        // fresh one and restart its countdown from the full duration.
        if (bundle == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(Dia03ActTime.imagenFondo);

        ((ImageView)findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // The dialog object builds and shows itself in its constructor, so no reference is
                // kept.
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Same dialog the back key opens.
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Swaps whatever fragment sits in content_main for the given one; commit() schedules the
     * change rather than running it at once, and it throws if called after the activity's state
     * has been saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is never called, so the back key by itself neither pops a fragment nor finishes the
     * activity; leaving goes through the exit button of DialogCerrarRutina.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Inner rather than static so its click handlers can call finish(), startActivity() and
     * getApplicationContext() on the enclosing activity; the passed context only hosts the dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, otherwise Android throws an
            // AndroidRuntimeException.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show at its edges
            // instead of the default dialog panel.
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width and wrapped height, together with the bottom gravity below, make the
            // dialog sit as a strip along the bottom edge of the screen.
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // Set before show() so the first appearance already uses this animation style.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View View) {
                            // buttonCerrar and buttonContinuar both only dismiss, leaving the
                            // session and its timer as they were.
                            dialog.dismiss();
                        }
                    });

            buttonSalir.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View View) {
                            // Dismissing first keeps the dialog window from staying attached to a
                            // finishing activity; finish() then removes this screen and
                            // Dia03ActTime is started in its place.
                            dialog.dismiss();
                            finish();
                            startActivity(new Intent(getApplicationContext(), Dia03ActTime.class));
                        }
                    });

            buttonContinuar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View View) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * Static, so it holds no reference to ActivityFrags; everything it shows comes from the
     * context argument and the statically imported Dia03ActTime fields, and each call builds a
     * fresh dialog.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Only the close icon is wired here; setCancelable(true) above also lets the back key
            // close the dialog.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View View) {
                            dialog.dismiss();
                        }
                    });

            ((TextView) dialog.findViewById(R.id.text01)).setText(ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(ejercicio15);

            // Each row's GIF is loaded by Glide into the matching gifNN view, so ids and fields
            // must pair up by number and the layout must contain every id from gif01 to gif15.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context).load(gif01).into(gifImageView01);
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(gifImageView02);
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(gifImageView03);
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(gifImageView04);
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(gifImageView05);
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(gifImageView06);
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(gifImageView07);
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(gifImageView08);
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(gifImageView09);
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(gifImageView10);
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(gifImageView11);
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(gifImageView12);
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(gifImageView13);
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(gifImageView14);
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(timeSerie);

            // Every secsNN row shows the same timeSerie value, because all fifteen exercises share
            // one set length; Glide fills the GIF views later, as each load completes.
            dialog.show();
        }
    }
}
