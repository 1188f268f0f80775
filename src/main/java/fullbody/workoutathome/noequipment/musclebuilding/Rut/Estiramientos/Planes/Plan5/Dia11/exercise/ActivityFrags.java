/*
 * Runs one timed exercise screen for this day's routine and offers two bottom-sheet style dialogs
 * over it. The activity locks itself to portrait and places an ExerciseFragment into the
 * content_main container. A header button opens DialogEnt, which lists the day's fifteen exercises
 * with their animations and series time. The close button and the back key both open
 * DialogCerrarRutina, which can leave the routine. All displayed data is read from static members
 * of Dia11, so those must be set before this screen starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;

public class ActivityFrags extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the first layout pass already uses
        // the locked orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the FragmentManager restores the fragment it already holds. Adding a new
        // one here only when there is no saved state avoids a second exercise fragment and a
        // second countdown.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }


        //ImageView image
        ImageView imageView = findViewById(R.id.image);
        // Dia11.imagenFondo is used as a drawable resource id for the header background.
        imageView.setImageResource(Dia11.imagenFondo);

        //buttons
        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        // Building a DialogEnt shows the dialog at once; the object is not kept.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });


        ImageView buttonSalir = findViewById(R.id.buttonClose);
        // The close button behaves the same as the back key and asks before leaving.
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps whatever fragment sits in content_main for the given one. ExerciseFragment has its own
     * copy of this logic for moving to the pause screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() runs later on the main thread, not right away, so the new fragment is not in
        // place when this method returns.
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; leaving goes only
        // through the dialog's exit button.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    //===========================================================================================================================================================================

    //Dialog Leave Rutine

    private class DialogCerrarRutina {


        /**
         * All the work is in the constructor: it builds, wires and shows the dialog. It is a
         * non-static inner class so the exit button can call finish() and startActivity() on the
         * enclosing activity.
         */
        private DialogCerrarRutina(final Context context) {
            //Alert-Dialog
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, otherwise it
            // throws; keep this call first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or shaped background of the dialog
            // layout show instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The layout is applied after setContentView so the window spans the full width and
            // wraps its height; together with BOTTOM gravity the dialog sits like a sheet at the
            // screen's lower edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //findViewById
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            //ClickListener
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so it is not still attached to a
                    // destroyed activity, which would leak its window.
                    dialog.dismiss();
                    finish();

                    // After this activity finishes, the day screen Dia11 is started explicitly.
                    Intent intent = new Intent(getApplicationContext(), Dia11.class);
                    startActivity(intent);
                }
            });


            // Continuing only dismisses the dialog. It does not touch the fragment's countdown, so
            // whatever state the timer was in remains.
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
     * Static, so it holds no reference to the activity and can be shown from any Context.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable: back or an outside tap closes the dialog just like the close icon.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog_clases_no_equip layout must contain every id looked up below; a missing
            // id makes findViewById return null and the setText or Glide call throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //findViewById
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            //Dialog find elements
            TextView text01 = dialog.findViewById(R.id.text01);
            // Rows 01 to 15 map one-to-one to Dia11.ejercicio01 to ejercicio15, so the list has
            // exactly fifteen entries.
            text01.setText(Dia11.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia11.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia11.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia11.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia11.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia11.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia11.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia11.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia11.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia11.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia11.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia11.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia11.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia11.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia11.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide loads each Dia11 gif value into its view asynchronously, tied to the given
            // context's lifecycle.
            Glide.with(context).load(Dia11.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia11.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia11.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia11.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia11.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia11.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia11.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia11.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia11.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia11.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia11.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia11.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia11.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia11.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia11.gif15).into(gif15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia11.timeSerie value, so all fifteen exercises display one
            // shared series time.
            secs01.setText(Dia11.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia11.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia11.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia11.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia11.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia11.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia11.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia11.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia11.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia11.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia11.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia11.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia11.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia11.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia11.timeSerie);

            // show() comes last so the dialog is fully filled before it appears.
            dialog.show();
        }
    }
}
