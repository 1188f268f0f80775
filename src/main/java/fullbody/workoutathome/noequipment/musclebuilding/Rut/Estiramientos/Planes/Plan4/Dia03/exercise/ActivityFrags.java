/*
 * Runs one day's stretching routine. The screen is fixed to portrait, the exercise fragment sits
 * in the content_main container, and a background image and two buttons are shown. Everything it
 * displays is read from static fields of Dia03, so Dia03 must fill them before this activity
 * starts. The info button opens a dialog anchored to the bottom edge that lists the day's fifteen
 * exercises, each with its name, animation and the shared series time. The close button and the
 * back key both open a confirmation dialog instead of leaving directly, and only its exit button
 * ends the routine by returning to Dia03.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;

public class ActivityFrags extends AppCompatActivity {
    /**
     * Setup runs in a fixed order: setContentView must come before every findViewById, otherwise
     * each lookup returns null and the setImageResource and setOnClickListener calls throw.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment is added here only on a fresh onCreate. On recreation after process death,
        // whatever the restored state put in content_main is kept.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ImageView imageFondo = findViewById(R.id.image);
        // Dia03.imagenFondo is used as a drawable resource id, which setImageResource requires, so
        // Dia03 must set it before this activity is launched.
        int imageSelect = Dia03.imagenFondo;
        imageFondo.setImageResource(imageSelect);

        final ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogEnt builds and shows the dialog inside its constructor; the
                // object itself is never kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        final ImageView x = findViewById(R.id.buttonClose);
        x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon never finishes the activity itself; the choice is left to the
                // confirmation dialog.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever sits in content_main with the given fragment. commit() is asynchronous, so
     * the swap happens when the fragment manager runs its pending transactions, not inside this
     * call, and it throws if called after the activity's state has been saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * The back key neither pops fragments nor finishes here; it only opens the same confirmation
     * dialog as the close icon.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * A non-static inner class, so its listeners can call the enclosing activity's finish() and
     * startActivity(). The constructor builds, wires and shows the dialog in one step.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, because Dialog rejects
            // feature requests once content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout draw its own background instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Set after setContentView: the width spans the screen and the height wraps the
            // content. Combined with bottom gravity, the dialog sits as a strip along the bottom
            // edge.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // All three ids must exist in dialog_cerrar_rutina; a missing one yields null and the
            // matching setOnClickListener throws.
            final ImageView btnX = dialog.findViewById(R.id.buttonCerrar);
            final Button btnSalir = dialog.findViewById(R.id.buttonSalir);
            final Button btnContinuar = dialog.findViewById(R.id.buttonContinuar);
            // The close icon and the continue button only dismiss. Nothing in this dialog pauses
            // the exercise countdown, so it keeps running while the dialog is open.
            btnX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so its window does not outlive the
                    // activity. Then this activity is removed and Dia03 is started as a new
                    // screen.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia03.class));
                }
            });
            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static, because it uses only the passed context and Dia03's static fields and needs no
     * enclosing activity. As with the other dialog, constructing it shows it.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon is the only control. Because the dialog is cancelable, the back key
            // also dismisses it.
            final ImageView btnX = dialog.findViewById(R.id.buttonCerrar);
            btnX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows 01 to 15 all follow the same pattern, with each textNN receiving
            // Dia03.ejercicioNN. dialog_clases_no_equip must hold all fifteen ids, or setText is
            // called on null.
            TextView ejer01 = dialog.findViewById(R.id.text01);
            String ejer01Change = Dia03.ejercicio01;
            ejer01.setText(ejer01Change);

            TextView ejer02 = dialog.findViewById(R.id.text02);
            String ejer02Change = Dia03.ejercicio02;
            ejer02.setText(ejer02Change);

            TextView ejer03 = dialog.findViewById(R.id.text03);
            String ejer03Change = Dia03.ejercicio03;
            ejer03.setText(ejer03Change);

            TextView ejer04 = dialog.findViewById(R.id.text04);
            String ejer04Change = Dia03.ejercicio04;
            ejer04.setText(ejer04Change);

            TextView ejer05 = dialog.findViewById(R.id.text05);
            String ejer05Change = Dia03.ejercicio05;
            ejer05.setText(ejer05Change);

            TextView ejer06 = dialog.findViewById(R.id.text06);
            String ejer06Change = Dia03.ejercicio06;
            ejer06.setText(ejer06Change);

            TextView ejer07 = dialog.findViewById(R.id.text07);
            String ejer07Change = Dia03.ejercicio07;
            ejer07.setText(ejer07Change);

            TextView ejer08 = dialog.findViewById(R.id.text08);
            String ejer08Change = Dia03.ejercicio08;
            ejer08.setText(ejer08Change);

            TextView ejer09 = dialog.findViewById(R.id.text09);
            String ejer09Change = Dia03.ejercicio09;
            ejer09.setText(ejer09Change);

            TextView ejer10 = dialog.findViewById(R.id.text10);
            String ejer10Change = Dia03.ejercicio10;
            ejer10.setText(ejer10Change);

            TextView ejer11 = dialog.findViewById(R.id.text11);
            String ejer11Change = Dia03.ejercicio11;
            ejer11.setText(ejer11Change);

            TextView ejer12 = dialog.findViewById(R.id.text12);
            String ejer12Change = Dia03.ejercicio12;
            ejer12.setText(ejer12Change);

            TextView ejer13 = dialog.findViewById(R.id.text13);
            String ejer13Change = Dia03.ejercicio13;
            ejer13.setText(ejer13Change);

            TextView ejer14 = dialog.findViewById(R.id.text14);
            String ejer14Change = Dia03.ejercicio14;
            ejer14.setText(ejer14Change);

            TextView ejer15 = dialog.findViewById(R.id.text15);
            String ejer15Change = Dia03.ejercicio15;
            ejer15.setText(ejer15Change);

            // Glide loads each gifNN string into the matching view. The loads are asynchronous and
            // tied to the context passed in, so the dialog can appear before the animations
            // arrive.
            GifImageView gif = dialog.findViewById(R.id.gif01);
            String gifChange = Dia03.gif01;
            Glide.with(context).load(gifChange).into(gif);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            String gif02Change = Dia03.gif02;
            Glide.with(context).load(gif02Change).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            String gif03Change = Dia03.gif03;
            Glide.with(context).load(gif03Change).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            String gif04Change = Dia03.gif04;
            Glide.with(context).load(gif04Change).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            String gif05Change = Dia03.gif05;
            Glide.with(context).load(gif05Change).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            String gif06Change = Dia03.gif06;
            Glide.with(context).load(gif06Change).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            String gif07Change = Dia03.gif07;
            Glide.with(context).load(gif07Change).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            String gif08Change = Dia03.gif08;
            Glide.with(context).load(gif08Change).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            String gif09Change = Dia03.gif09;
            Glide.with(context).load(gif09Change).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            String gif10Change = Dia03.gif10;
            Glide.with(context).load(gif10Change).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            String gif11Change = Dia03.gif11;
            Glide.with(context).load(gif11Change).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            String gif12Change = Dia03.gif12;
            Glide.with(context).load(gif12Change).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            String gif13Change = Dia03.gif13;
            Glide.with(context).load(gif13Change).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            String gif14Change = Dia03.gif14;
            Glide.with(context).load(gif14Change).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            String gif15Change = Dia03.gif15;
            Glide.with(context).load(gif15Change).into(gif15);

            // Every secsNN row shows the same Dia03.timeSerie value, because all exercises of the
            // day share one series length.
            TextView timer01 = dialog.findViewById(R.id.secs01);
            timer01.setText(Dia03.timeSerie);

            TextView timer02 = dialog.findViewById(R.id.secs02);
            timer02.setText(Dia03.timeSerie);

            TextView timer03 = dialog.findViewById(R.id.secs03);
            timer03.setText(Dia03.timeSerie);

            TextView timer04 = dialog.findViewById(R.id.secs04);
            timer04.setText(Dia03.timeSerie);

            TextView timer05 = dialog.findViewById(R.id.secs05);
            timer05.setText(Dia03.timeSerie);

            TextView timer06 = dialog.findViewById(R.id.secs06);
            timer06.setText(Dia03.timeSerie);

            TextView timer07 = dialog.findViewById(R.id.secs07);
            timer07.setText(Dia03.timeSerie);

            TextView timer08 = dialog.findViewById(R.id.secs08);
            timer08.setText(Dia03.timeSerie);

            TextView timer09 = dialog.findViewById(R.id.secs09);
            timer09.setText(Dia03.timeSerie);

            TextView timer10 = dialog.findViewById(R.id.secs10);
            timer10.setText(Dia03.timeSerie);

            TextView timer11 = dialog.findViewById(R.id.secs11);
            timer11.setText(Dia03.timeSerie);

            TextView timer12 = dialog.findViewById(R.id.secs12);
            timer12.setText(Dia03.timeSerie);

            TextView timer13 = dialog.findViewById(R.id.secs13);
            timer13.setText(Dia03.timeSerie);

            TextView timer14 = dialog.findViewById(R.id.secs14);
            timer14.setText(Dia03.timeSerie);

            TextView timer15 = dialog.findViewById(R.id.secs15);
            timer15.setText(Dia03.timeSerie);

            // Shown only after every text and every Glide request has been set up.
            dialog.show();
        }
    }

}
