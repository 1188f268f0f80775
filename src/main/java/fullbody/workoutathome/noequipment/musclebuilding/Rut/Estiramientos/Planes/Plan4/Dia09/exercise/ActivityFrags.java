/*
 * Runs one day's exercise sequence in portrait: it shows the Dia09 background, puts the first step
 * M1 into the content_main container, and lets the step fragments swap later steps into that same
 * container through loadFragment. Two dialogs open from the header icons and sit at the bottom of
 * the screen. DialogEnt lists all fifteen Dia09 exercises with their animations and the shared
 * timeSerie value. DialogCerrarRutina asks whether to leave. The close icon and the back key both
 * open DialogCerrarRutina, so back never simply pops the screen, and its exit button returns to
 * the Dia09 activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the orientation means turning the device does not recreate the activity, so the
        // step fragment on screen keeps running instead of being rebuilt with a fresh countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The first step is attached only on a fresh onCreate; after recreation, the fragment the
        // container already holds is kept.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView image = (ImageView)findViewById(R.id.image);
        // Dia09.imagenFondo is used as a drawable resource id shared by the whole day's screens.
        image.setImageResource(Dia09.imagenFondo);
        ImageView buttonInfoClases = (ImageView)findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogEnt builds, fills and shows the dialog in one step, so
                // nothing more is done with the reference.
                DialogEnt dialog = new DialogEnt(ActivityFrags.this);

            }
        });
        ImageView buttonClose = (ImageView)findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main with the given one, so only one step is on
     * screen at a time. M1 does the same through this activity's fragment manager. commit()
     * schedules the change instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity directly and only opens
        // the exit confirmation.
        DialogCerrarRutina dialog = new DialogCerrarRutina(ActivityFrags.this);
    }
    /**
     * Inner, non-static class because its exit button calls finish() and startActivity() on the
     * enclosing activity. The constructor builds, wires and shows the dialog.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context){
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, because the platform rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame. Full width, wrapped height and bottom gravity then make the
            // dialog sit as a sheet along the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);
            // The corner close icon and the continue button do the same thing: they dismiss the
            // dialog and leave the current step and its timer as they were.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed while its activity is still alive. finish() then
                    // closes this screen and the Dia09 activity is started in its place.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia09.class));
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
    /**
     * Static because it needs only the Context it is given. The constructor builds the dialog and
     * shows it at the end, after every row has been filled.
     */
    public static class DialogEnt {
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Row n of the layout pairs textNN, gifNN and secsNN with Dia09.ejercicioNN and
            // Dia09.gifNN, so adding or removing an exercise means changing all three blocks and
            // the layout ids together.
            TextView t1 = dialog.findViewById(R.id.text01);
            t1.setText(Dia09.ejercicio01);

            TextView t2 = dialog.findViewById(R.id.text02);
            t2.setText(Dia09.ejercicio02);

            TextView t3 = dialog.findViewById(R.id.text03);
            t3.setText(Dia09.ejercicio03);

            TextView t4 = dialog.findViewById(R.id.text04);
            t4.setText(Dia09.ejercicio04);

            TextView t5 = dialog.findViewById(R.id.text05);
            t5.setText(Dia09.ejercicio05);

            TextView t6 = dialog.findViewById(R.id.text06);
            t6.setText(Dia09.ejercicio06);

            TextView t7 = dialog.findViewById(R.id.text07);
            t7.setText(Dia09.ejercicio07);

            TextView t8 = dialog.findViewById(R.id.text08);
            t8.setText(Dia09.ejercicio08);

            TextView t9 = dialog.findViewById(R.id.text09);
            t9.setText(Dia09.ejercicio09);

            TextView t10 = dialog.findViewById(R.id.text10);
            t10.setText(Dia09.ejercicio10);

            TextView t11 = dialog.findViewById(R.id.text11);
            t11.setText(Dia09.ejercicio11);

            TextView t12 = dialog.findViewById(R.id.text12);
            t12.setText(Dia09.ejercicio12);

            TextView t13 = dialog.findViewById(R.id.text13);
            t13.setText(Dia09.ejercicio13);

            TextView t14 = dialog.findViewById(R.id.text14);
            t14.setText(Dia09.ejercicio14);

            TextView t15 = dialog.findViewById(R.id.text15);
            t15.setText(Dia09.ejercicio15);

            GifImageView gif01 =dialog.findViewById(R.id.gif01);
            // Each Glide load is tied to the Context passed in, so the animations follow that
            // screen's lifecycle.
            Glide.with(context).load(Dia09.gif01).into(gif01);

            GifImageView gif02 =dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia09.gif02).into(gif02);

            GifImageView gif03 =dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia09.gif03).into(gif03);

            GifImageView gif04 =dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia09.gif04).into(gif04);

            GifImageView gif05 =dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia09.gif05).into(gif05);

            GifImageView gif06 =dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia09.gif06).into(gif06);

            GifImageView gif07 =dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia09.gif07).into(gif07);

            GifImageView gif08 =dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia09.gif08).into(gif08);

            GifImageView gif09 =dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia09.gif09).into(gif09);

            GifImageView gif10 =dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia09.gif10).into(gif10);

            GifImageView gif11 =dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia09.gif11).into(gif11);

            GifImageView gif12 =dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia09.gif12).into(gif12);

            GifImageView gif13 =dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia09.gif13).into(gif13);

            GifImageView gif14 =dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia09.gif14).into(gif14);

            GifImageView gif15 =dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia09.gif15).into(gif15);

            TextView s1 = dialog.findViewById(R.id.secs01);
            // Every row gets the same Dia09.timeSerie text, the value M1 parses as its countdown
            // length in seconds.
            s1.setText(Dia09.timeSerie);

            TextView s2 = dialog.findViewById(R.id.secs02);
            s2.setText(Dia09.timeSerie);

            TextView s3 = dialog.findViewById(R.id.secs03);
            s3.setText(Dia09.timeSerie);

            TextView s4 = dialog.findViewById(R.id.secs04);
            s4.setText(Dia09.timeSerie);

            TextView s5 = dialog.findViewById(R.id.secs05);
            s5.setText(Dia09.timeSerie);

            TextView s6 = dialog.findViewById(R.id.secs06);
            s6.setText(Dia09.timeSerie);

            TextView s7 = dialog.findViewById(R.id.secs07);
            s7.setText(Dia09.timeSerie);

            TextView s8 = dialog.findViewById(R.id.secs08);
            s8.setText(Dia09.timeSerie);

            TextView s9 = dialog.findViewById(R.id.secs09);
            s9.setText(Dia09.timeSerie);

            TextView s10 = dialog.findViewById(R.id.secs10);
            s10.setText(Dia09.timeSerie);

            TextView s11 = dialog.findViewById(R.id.secs11);
            s11.setText(Dia09.timeSerie);

            TextView s12 = dialog.findViewById(R.id.secs12);
            s12.setText(Dia09.timeSerie);

            TextView s13 = dialog.findViewById(R.id.secs13);
            s13.setText(Dia09.timeSerie);

            TextView s14 = dialog.findViewById(R.id.secs14);
            s14.setText(Dia09.timeSerie);

            TextView s15 = dialog.findViewById(R.id.secs15);
            s15.setText(Dia09.timeSerie);

            dialog.show();
        }
    }
}
