/*
 * Runs the screen for one workout session. It locks the screen to portrait, shows a background
 * image from Dia12 and swaps exercise fragments inside the R.id.content_main container, starting
 * with M1. The info icon opens DialogEnt, a bottom sheet that lists fifteen exercises with their
 * names, animated previews and the shared Dia12.timeSerie duration. The close icon and the back
 * key both open DialogCerrarRutina. In that dialog, Salir ends this activity and opens Dia12, and
 * the other two buttons only dismiss it. Fragments such as M1 replace one another in the same
 * container through their own loadFragment, so the activity itself holds no workout state.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;

/**
 * Keeps no fields: the timer state lives in the shown fragment, and the text and images come from
 * static Dia12 values.
 */
public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the screen is only built for that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // The session begins with M1. The load is skipped when savedInstanceState is non-null, so
        // a recreation keeps whatever fragment was showing.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ((ImageView) findViewById(R.id.image)).setImageResource(Dia12.imagenFondo);
        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogEnt builds and shows itself in its constructor, so the new object does not
                // need to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = ActivityFrags.this;
                // Same confirmation as the back key, so both ways out of the session go through
                // one dialog.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    // Loading Fragment
    public void loadFragment(Fragment fragment) {
        // A replace without addToBackStack drops the previous fragment for good, so there is no
        // back-stack entry to return to it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() only schedules the change, and calling it after the activity has saved its
        // state throws IllegalStateException.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly; the session ends
        // only through Salir.
        new DialogCerrarRutina(this);
    }

    // Dialog Alert Users Abort Workout
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, or Android throws
            // when the content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own drawable set the dialog's
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, content height and bottom gravity, together with DialogAnimation, make
            // the dialog slide in as a bottom sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // dialog_cerrar_rutina has to contain all three ids; a missing one makes findViewById
            // return null and the setOnClickListener call below throw.
            ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // finish() only marks the activity for closing, so the startActivity call
                    // below still runs on a live instance, and Dia12 replaces this screen rather
                    // than stacking on it.
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Dia12.class));
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continuar only dismisses, like the close icon, and nothing here touches the
                    // fragment's timer, which keeps whatever state it had.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    // Exercise info
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((ImageView) dialog.findViewById(R.id.buttonCerrar)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Rows text01 to text15 map one-to-one to Dia12.ejercicio01 to ejercicio15, so adding
            // an exercise needs both a layout id and a Dia12 field.
            final TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Dia12.ejercicio01);
            final TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Dia12.ejercicio02);
            final TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Dia12.ejercicio03);
            final TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Dia12.ejercicio04);
            final TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Dia12.ejercicio05);
            final TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Dia12.ejercicio06);
            final TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Dia12.ejercicio07);
            final TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Dia12.ejercicio08);
            final TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Dia12.ejercicio09);
            final TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Dia12.ejercicio10);
            final TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Dia12.ejercicio11);
            final TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Dia12.ejercicio12);
            final TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Dia12.ejercicio13);
            final TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Dia12.ejercicio14);
            final TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Dia12.ejercicio15);

            {
                final GifImageView gif01 =(GifImageView) dialog.findViewById(R.id.gif01);
                // Glide loads each preview in the background into its GifImageView, so the dialog
                // can appear before the animations arrive.
                Glide.with(context).load(Dia12.gif01).into(gif01);
                final GifImageView gif02 =(GifImageView) dialog.findViewById(R.id.gif02);
                Glide.with(context).load(Dia12.gif02).into(gif02);
                final GifImageView gif03 =(GifImageView) dialog.findViewById(R.id.gif03);
                Glide.with(context).load(Dia12.gif03).into(gif03);
                final GifImageView gif04 =(GifImageView) dialog.findViewById(R.id.gif04);
                Glide.with(context).load(Dia12.gif04).into(gif04);
                final GifImageView gif05 =(GifImageView) dialog.findViewById(R.id.gif05);
                Glide.with(context).load(Dia12.gif05).into(gif05);
                final GifImageView gif06 =(GifImageView) dialog.findViewById(R.id.gif06);
                Glide.with(context).load(Dia12.gif06).into(gif06);
                final GifImageView gif07 =(GifImageView) dialog.findViewById(R.id.gif07);
                Glide.with(context).load(Dia12.gif07).into(gif07);
                final GifImageView gif08 =(GifImageView) dialog.findViewById(R.id.gif08);
                Glide.with(context).load(Dia12.gif08).into(gif08);
                final GifImageView gif09 =(GifImageView) dialog.findViewById(R.id.gif09);
                Glide.with(context).load(Dia12.gif09).into(gif09);
                final GifImageView gif10 =(GifImageView) dialog.findViewById(R.id.gif10);
                Glide.with(context).load(Dia12.gif10).into(gif10);
                final GifImageView gif11 =(GifImageView) dialog.findViewById(R.id.gif11);
                Glide.with(context).load(Dia12.gif11).into(gif11);
                final GifImageView gif12 =(GifImageView) dialog.findViewById(R.id.gif12);
                Glide.with(context).load(Dia12.gif12).into(gif12);
                final GifImageView gif13 =(GifImageView) dialog.findViewById(R.id.gif13);
                Glide.with(context).load(Dia12.gif13).into(gif13);
                final GifImageView gif14 =(GifImageView) dialog.findViewById(R.id.gif14);
                Glide.with(context).load(Dia12.gif14).into(gif14);
                final GifImageView gif15 =(GifImageView) dialog.findViewById(R.id.gif15);
                Glide.with(context).load(Dia12.gif15).into(gif15);
                // All fifteen rows show the same Dia12.timeSerie text, so every exercise is listed
                // with one duration, the value M1 parses as whole seconds.
                final TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
                secs01.setText(Dia12.timeSerie);
                final TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
                secs02.setText(Dia12.timeSerie);
                final TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
                secs03.setText(Dia12.timeSerie);
                final TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
                secs04.setText(Dia12.timeSerie);
                final TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
                secs05.setText(Dia12.timeSerie);
                final TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
                secs06.setText(Dia12.timeSerie);
                final TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
                secs07.setText(Dia12.timeSerie);
                final TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
                secs08.setText(Dia12.timeSerie);
                final TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
                secs09.setText(Dia12.timeSerie);
                final TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
                secs10.setText(Dia12.timeSerie);
                final TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
                secs11.setText(Dia12.timeSerie);
                final TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
                secs12.setText(Dia12.timeSerie);
                final TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
                secs13.setText(Dia12.timeSerie);
                final TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
                secs14.setText(Dia12.timeSerie);
                final TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
                secs15.setText(Dia12.timeSerie);
            }
            // Shown only after every row is filled, so the user never sees empty labels.
            dialog.show();
        }
    }
}
