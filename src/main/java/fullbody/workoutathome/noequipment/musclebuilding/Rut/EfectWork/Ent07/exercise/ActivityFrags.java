/*
 * Runs one workout session screen: it locks the screen to portrait, shows a background image, and
 * hosts the exercise fragments in the content_main container, starting with M1. Fragments swap
 * themselves through loadFragment, which replaces whatever is in that container. Two
 * bottom-anchored dialogs are built the same way. The info button opens the exercise overview. The
 * close button and the back key both open the quit confirmation, whose exit path finishes this
 * activity and starts Ent07Act. All the content comes from static fields on Ent07Act, so those
 * must be filled before this activity starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.exercise;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixing the orientation means a rotation never recreates the activity and its running
        // fragment timers mid-exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the fragment manager restores the fragment that was showing. Loading M1
        // again would replace it and restart the routine from the first exercise, so it is only
        // loaded on a fresh start.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        // imagenFondo is read each time the activity is created, so it must already hold a valid
        // drawable resource id.
        image.setImageResource(Ent07Act.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself. The returned object is not
                // kept, because the dialog's own listeners dismiss it.
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same quit dialog as the back key, so both ways of leaving go through one
                // confirmation.
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * replace removes the current fragment from content_main before adding the new one, so only
     * one exercise or pause screen is ever attached there.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Non-static so its listeners can call finish and startActivity on the enclosing
     * ActivityFrags; it can only be created from an instance of this activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this call
            // has to stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The layout size is set after setContentView, because setting content can reset the
            // window's layout params; full width plus bottom gravity makes the dialog sit as a
            // bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // Both the close icon and the continue button only dismiss, leaving the running
            // fragment's state untouched, so continuing is the same as cancelling the dialog.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish avoids destroying the activity while its dialog
                    // window is still attached.
                    dialog.dismiss();
                    finish();
                    // Starts Ent07Act fresh rather than returning to an older copy, so the
                    // routine's start screen is shown again after leaving.
                    startActivity(new Intent(getApplicationContext(), Ent07Act.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Listeners are all wired before show, so no tap can reach a button without a handler.
            dialog.show();
        }

    }

    /**
     * super is not called, so the back key never leaves directly; the user must confirm through
     * the quit dialog.
     */
    @Override
    public void onBackPressed() {
        new ActivityFrags.DialogCerrarRutina(this);
    }

    /**
     * Static and public so any Context can open the overview without needing an ActivityFrags
     * instance.
     */
    public static class DialogEnt {

        /**
         * Suppresses the lint warning for setting text in code; the texts are taken from Ent07Act.
         */
        @SuppressLint("SetTextI18n")
        public DialogEnt(final Context context) {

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
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Fills the fifteen fixed rows in order, pairing textNN with ejercicioNN, so the
            // layout must contain ids text01 to text15.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Ent07Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Ent07Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Ent07Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Ent07Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Ent07Act.ejercicio05);

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Ent07Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Ent07Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Ent07Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Ent07Act.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Ent07Act.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Ent07Act.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Ent07Act.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Ent07Act.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Ent07Act.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Ent07Act.ejercicio15);

            // Glide.with(context) ties each load to that context's lifecycle; the fifteen loads
            // run independently, each into the view with the matching number.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(Ent07Act.gif01)
                    .into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Ent07Act.gif02)
                    .into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Ent07Act.gif03)
                    .into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Ent07Act.gif04)
                    .into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Ent07Act.gif05)
                    .into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Ent07Act.gif06)
                    .into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Ent07Act.gif07)
                    .into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Ent07Act.gif08)
                    .into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Ent07Act.gif09)
                    .into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Ent07Act.gif10)
                    .into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Ent07Act.gif11)
                    .into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Ent07Act.gif12)
                    .into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Ent07Act.gif13)
                    .into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Ent07Act.gif14)
                    .into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Ent07Act.gif15)
                    .into(gif15);

            // Every row shows the same timeSerie value, since all exercises in this routine share
            // one work duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Ent07Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent07Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent07Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent07Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent07Act.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent07Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent07Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent07Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent07Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent07Act.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent07Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent07Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent07Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent07Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent07Act.timeSerie);

            // The dialog is shown only after all views are filled and the image loads have been
            // queued.
            dialog.show();
        }
    }

}
