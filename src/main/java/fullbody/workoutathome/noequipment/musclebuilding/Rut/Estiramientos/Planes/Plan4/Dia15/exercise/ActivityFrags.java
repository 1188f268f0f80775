/*
 * Hosts the timed-exercise screen for one day's routine. It locks the screen to portrait, shows
 * the day's background image and puts the first exercise fragment into the content_main container,
 * which later fragments replace in turn. Two icons open bottom-sheet dialogs: one lists all
 * fifteen exercises with their GIFs and the shared series time, and the other asks whether to
 * leave the routine. Back presses go to that same leave dialog, so within this class the activity
 * is finished only from that dialog's exit button. All exercise data is read from static members
 * of Dia15, which must be filled before this screen is created.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // Runs only on a fresh start. After a recreation the fragment manager restores the
        // fragment already in content_main, and adding another here would replace it and restart
        // its countdown from the beginning.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseTimerFragment());
        }

        ImageView image=findViewById(R.id.image);
        // Dia15.imagenFondo is passed as a drawable resource id, so it must name an existing
        // drawable.
        image.setImageResource(Dia15.imagenFondo);

        ImageView buttonInfoClases=findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so the created object
                // does not need to be kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose=findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps whatever fragment is in content_main for the given one without a back-stack entry, so
     * Back never steps to an earlier exercise. commit() is carried out on a later main-thread
     * pass, and calling it after the activity has saved its state throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default of finishing the activity is skipped; Back only
        // opens the leave-routine dialog.
        new DialogCerrarRutina(this);
    }

    /**
     * Non-static so its exit button can reach the enclosing activity and finish it. Constructing
     * it builds and immediately shows a confirmation dialog anchored to the bottom of the screen.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context contexto){
            final Dialog dialog = new Dialog(contexto);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing shows around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The dialog takes the full width and only the height its content needs; with the
            // bottom gravity set below, it appears as a sheet along the screen's bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The close icon and the continue button both only dismiss the dialog, leaving the
            // exercise fragment and its timer state untouched.
            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir =dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar =dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes this screen first, then opens the Dia15 day screen as a new
                    // activity, so the user lands on a fresh Dia15 screen.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(getApplicationContext(),Dia15.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so it needs no enclosing activity and accepts any Context. Like the leave dialog, it
     * builds and shows itself in the constructor, here filling fifteen fixed rows, each with a
     * name, an animated GIF and a duration.
     */
    public static class DialogEnt {
        public DialogEnt(Context contexto) {
            final Dialog dialog = new Dialog(contexto);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar= dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Rows 01 to 15 map one to one onto Dia15.ejercicio01 through ejercicio15. The layout
            // must contain every text, gif and secs id used here, or findViewById returns null and
            // the following call throws.
            TextView text01= dialog.findViewById(R.id.text01);
            text01.setText(Dia15.ejercicio01);

            TextView text02= dialog.findViewById(R.id.text02);
            text02.setText(Dia15.ejercicio02);

            TextView text03= dialog.findViewById(R.id.text03);
            text03.setText(Dia15.ejercicio03);

            TextView text04= dialog.findViewById(R.id.text04);
            text04.setText(Dia15.ejercicio04);

            TextView text05= dialog.findViewById(R.id.text05);
            text05.setText(Dia15.ejercicio05);

            TextView text06= dialog.findViewById(R.id.text06);
            text06.setText(Dia15.ejercicio06);

            TextView text07= dialog.findViewById(R.id.text07);
            text07.setText(Dia15.ejercicio07);

            TextView text08= dialog.findViewById(R.id.text08);
            text08.setText(Dia15.ejercicio08);

            TextView text09= dialog.findViewById(R.id.text09);
            text09.setText(Dia15.ejercicio09);

            TextView text10= dialog.findViewById(R.id.text10);
            text10.setText(Dia15.ejercicio10);

            TextView text11= dialog.findViewById(R.id.text11);
            text11.setText(Dia15.ejercicio11);

            TextView text12= dialog.findViewById(R.id.text12);
            text12.setText(Dia15.ejercicio12);

            TextView text13= dialog.findViewById(R.id.text13);
            text13.setText(Dia15.ejercicio13);

            TextView text14= dialog.findViewById(R.id.text14);
            text14.setText(Dia15.ejercicio14);

            TextView text15= dialog.findViewById(R.id.text15);
            text15.setText(Dia15.ejercicio15);

            //GIF
            GifImageView gifImageView01= dialog.findViewById(R.id.gif01);
            // Glide decodes and displays each GIF asynchronously, so the dialog can appear before
            // its animations do.
            Glide.with(contexto).load(Dia15.gif01).into(gifImageView01);

            GifImageView gifImageView02= dialog.findViewById(R.id.gif02);
            Glide.with(contexto).load(Dia15.gif02).into(gifImageView02);

            GifImageView gifImageView03= dialog.findViewById(R.id.gif03);
            Glide.with(contexto).load(Dia15.gif03).into(gifImageView03);

            GifImageView gifImageView04= dialog.findViewById(R.id.gif04);
            Glide.with(contexto).load(Dia15.gif04).into(gifImageView04);

            GifImageView gifImageView05= dialog.findViewById(R.id.gif05);
            Glide.with(contexto).load(Dia15.gif05).into(gifImageView05);

            GifImageView gifImageView06= dialog.findViewById(R.id.gif06);
            Glide.with(contexto).load(Dia15.gif06).into(gifImageView06);

            GifImageView gifImageView07= dialog.findViewById(R.id.gif07);
            Glide.with(contexto).load(Dia15.gif07).into(gifImageView07);

            GifImageView gifImageView08= dialog.findViewById(R.id.gif08);
            Glide.with(contexto).load(Dia15.gif08).into(gifImageView08);

            GifImageView gifImageView09= dialog.findViewById(R.id.gif09);
            Glide.with(contexto).load(Dia15.gif09).into(gifImageView09);

            GifImageView gifImageView10= dialog.findViewById(R.id.gif10);
            Glide.with(contexto).load(Dia15.gif10).into(gifImageView10);

            GifImageView gifImageView11= dialog.findViewById(R.id.gif11);
            Glide.with(contexto).load(Dia15.gif11).into(gifImageView11);

            GifImageView gifImageView12= dialog.findViewById(R.id.gif12);
            Glide.with(contexto).load(Dia15.gif12).into(gifImageView12);

            GifImageView gifImageView13= dialog.findViewById(R.id.gif13);
            Glide.with(contexto).load(Dia15.gif13).into(gifImageView13);

            GifImageView gifImageView14= dialog.findViewById(R.id.gif14);
            Glide.with(contexto).load(Dia15.gif14).into(gifImageView14);

            GifImageView gifImageView15= dialog.findViewById(R.id.gif15);
            Glide.with(contexto).load(Dia15.gif15).into(gifImageView15);

            //SERIES
            TextView secs01= dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia15.timeSerie value, which is the string the timer
            // fragment parses as its duration in seconds.
            secs01.setText(Dia15.timeSerie);

            TextView secs02= dialog.findViewById(R.id.secs02);
            secs02.setText(Dia15.timeSerie);

            TextView secs03= dialog.findViewById(R.id.secs03);
            secs03.setText(Dia15.timeSerie);

            TextView secs04= dialog.findViewById(R.id.secs04);
            secs04.setText(Dia15.timeSerie);

            TextView secs05= dialog.findViewById(R.id.secs05);
            secs05.setText(Dia15.timeSerie);

            TextView secs06= dialog.findViewById(R.id.secs06);
            secs06.setText(Dia15.timeSerie);

            TextView secs07= dialog.findViewById(R.id.secs07);
            secs07.setText(Dia15.timeSerie);

            TextView secs08= dialog.findViewById(R.id.secs08);
            secs08.setText(Dia15.timeSerie);

            TextView secs09= dialog.findViewById(R.id.secs09);
            secs09.setText(Dia15.timeSerie);

            TextView secs10= dialog.findViewById(R.id.secs10);
            secs10.setText(Dia15.timeSerie);

            TextView secs11= dialog.findViewById(R.id.secs11);
            secs11.setText(Dia15.timeSerie);

            TextView secs12= dialog.findViewById(R.id.secs12);
            secs12.setText(Dia15.timeSerie);

            TextView secs13= dialog.findViewById(R.id.secs13);
            secs13.setText(Dia15.timeSerie);

            TextView secs14= dialog.findViewById(R.id.secs14);
            secs14.setText(Dia15.timeSerie);

            TextView secs15= dialog.findViewById(R.id.secs15);
            secs15.setText(Dia15.timeSerie);
            // Shown last, after every view is bound; all forty-five lookups and bindings run again
            // on each tap of the info icon.
            dialog.show();
        }
    }
}
