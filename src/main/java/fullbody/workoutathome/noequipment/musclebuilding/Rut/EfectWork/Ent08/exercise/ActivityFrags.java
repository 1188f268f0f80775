/*
 * Runs one workout routine inside a portrait-locked activity whose content_main container holds
 * the current fragment, starting with M1 on a fresh launch. Fragments move the routine forward by
 * calling loadFragment, which swaps the container's content. All routine data comes from static
 * members of Ent08Act, read at the moment each view or dialog is built. The info button opens
 * DialogEnt, which lists fifteen exercise names and GIFs with one shared series time. The close
 * button and Back both open DialogCerrarRutina, which either dismisses itself or finishes this
 * activity and starts Ent08Act.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M1;

/**
 * Holds no fields of its own, so everything shown depends on Ent08Act's static values at the time
 * of each call.
 */
public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WINDOW PORTRAIT MODE
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null, and it supplies the content_main container that loadFragment targets.
        setContentView(R.layout.activity_clase_ejercicio);

        // This replace runs only on a fresh onCreate. On recreation from saved state, the restored
        // fragment is kept and the routine does not restart at M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        //Fondo
        ImageView imagen = findViewById(R.id.image);
        // Ent08Act.imagenFondo is read once here, so changing it later does not update the
        // background of an open screen.
        imagen.setImageResource(Ent08Act.imagenFondo);

        //Button Info Clases
        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself and no reference is kept, so
                // each tap opens a fresh dialog.
                new DialogEnt(ActivityFrags.this);
            }
        });

        //Button Cerrar
        ImageView salir = findViewById(R.id.buttonClose);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityFrags frags = ActivityFrags.this;
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * replace removes whatever fragment currently sits in content_main, and the transaction is not
     * added to the back stack, so Back never returns to a previous exercise. commit() is
     * asynchronous and applies on the main thread later, and it throws IllegalStateException if
     * called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back never leaves the routine directly; only the
        // dialog's Salir button finishes the activity.
        new DialogCerrarRutina(this);
    }

    /* CERRAR RUTINA
    --------------------------------------------------------------------*/

    private class DialogCerrarRutina {

        /**
         * The private constructor builds, wires and shows the dialog in one step; callers only
         * need the new expression.
         */
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);

            // requestWindowFeature must run before setContentView, or Android throws; the window
            // calls after it shape the dialog as a full-width panel anchored to the bottom edge.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own drawable define the visible shape
            // instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Button Cerrar
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            //Button Salir
            Button salir = dialog.findViewById(R.id.buttonSalir);
            //Button Continuar
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Leaving the routine dismisses the dialog first so it is not left attached to a
            // finishing window.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // finish() only schedules the activity's end, so the startActivity on the next
                    // line still runs.
                    ActivityFrags.this.finish();
                    // startActivity resolves to the enclosing activity's method; the application
                    // context only supplies the package for the explicit Intent to Ent08Act.
                    startActivity(new Intent(getApplicationContext(), Ent08Act.class));
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /* DIALOG INFO CLASES
    --------------------------------------------------------------------*/

    public static class DialogEnt {

        /**
         * Being static, the class takes the Context explicitly and can be opened from outside this
         * activity. It fills fifteen rows by matching numbered view ids to numbered Ent08Act
         * fields, so adding a row needs a new id in dialog_clases_no_equip and a matching static
         * field.
         */
        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //Button Cerrar
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            //Cerrar
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Each textNN view gets the exercise name with the same number, for example text09
            // shows Ent08Act.ejercicio09.
            TextView nombre01 = dialog.findViewById(R.id.text01);
            nombre01.setText(Ent08Act.ejercicio01);
            TextView nombre02 = dialog.findViewById(R.id.text02);
            nombre02.setText(Ent08Act.ejercicio02);
            TextView nombre03 = dialog.findViewById(R.id.text03);
            nombre03.setText(Ent08Act.ejercicio03);
            TextView nombre04 = dialog.findViewById(R.id.text04);
            nombre04.setText(Ent08Act.ejercicio04);
            TextView nombre05 = dialog.findViewById(R.id.text05);
            nombre05.setText(Ent08Act.ejercicio05);
            TextView nombre06 = dialog.findViewById(R.id.text06);
            nombre06.setText(Ent08Act.ejercicio06);
            TextView nombre07 = dialog.findViewById(R.id.text07);
            nombre07.setText(Ent08Act.ejercicio07);
            TextView nombre08 = dialog.findViewById(R.id.text08);
            nombre08.setText(Ent08Act.ejercicio08);
            TextView nombre09 = dialog.findViewById(R.id.text09);
            nombre09.setText(Ent08Act.ejercicio09);
            TextView nombre10 = dialog.findViewById(R.id.text10);
            nombre10.setText(Ent08Act.ejercicio10);
            TextView nombre11 = dialog.findViewById(R.id.text11);
            nombre11.setText(Ent08Act.ejercicio11);
            TextView nombre12 = dialog.findViewById(R.id.text12);
            nombre12.setText(Ent08Act.ejercicio12);
            TextView nombre13 = dialog.findViewById(R.id.text13);
            nombre13.setText(Ent08Act.ejercicio13);
            TextView nombre14 = dialog.findViewById(R.id.text14);
            nombre14.setText(Ent08Act.ejercicio14);
            TextView nombre15 = dialog.findViewById(R.id.text15);
            nombre15.setText(Ent08Act.ejercicio15);

            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to the lifecycle of the given context, so the
            // fifteen loads stop with the activity that opened the dialog.
            Glide.with(context).load(Ent08Act.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent08Act.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent08Act.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent08Act.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent08Act.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent08Act.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent08Act.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent08Act.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent08Act.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent08Act.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent08Act.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent08Act.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent08Act.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent08Act.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent08Act.gif15).into(gif15);

            // All fifteen secs views show the same Ent08Act.timeSerie value; the dialog has no
            // per-exercise time.
            TextView series01 = dialog.findViewById(R.id.secs01);
            series01.setText(Ent08Act.timeSerie);
            TextView series02 = dialog.findViewById(R.id.secs02);
            series02.setText(Ent08Act.timeSerie);
            TextView series03 = dialog.findViewById(R.id.secs03);
            series03.setText(Ent08Act.timeSerie);
            TextView series04 = dialog.findViewById(R.id.secs04);
            series04.setText(Ent08Act.timeSerie);
            TextView series05 = dialog.findViewById(R.id.secs05);
            series05.setText(Ent08Act.timeSerie);
            TextView series06 = dialog.findViewById(R.id.secs06);
            series06.setText(Ent08Act.timeSerie);
            TextView series07 = dialog.findViewById(R.id.secs07);
            series07.setText(Ent08Act.timeSerie);
            TextView series08 = dialog.findViewById(R.id.secs08);
            series08.setText(Ent08Act.timeSerie);
            TextView series09 = dialog.findViewById(R.id.secs09);
            series09.setText(Ent08Act.timeSerie);
            TextView series10 = dialog.findViewById(R.id.secs10);
            series10.setText(Ent08Act.timeSerie);
            TextView series11 = dialog.findViewById(R.id.secs11);
            series11.setText(Ent08Act.timeSerie);
            TextView series12 = dialog.findViewById(R.id.secs12);
            series12.setText(Ent08Act.timeSerie);
            TextView series13 = dialog.findViewById(R.id.secs13);
            series13.setText(Ent08Act.timeSerie);
            TextView series14 = dialog.findViewById(R.id.secs14);
            series14.setText(Ent08Act.timeSerie);
            TextView series15 = dialog.findViewById(R.id.secs15);
            series15.setText(Ent08Act.timeSerie);

            // show() comes last so the dialog appears with every row already filled.
            dialog.show();
        }
    }
}
