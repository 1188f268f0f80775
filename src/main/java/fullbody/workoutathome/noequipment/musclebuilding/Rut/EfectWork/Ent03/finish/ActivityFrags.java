/*
 * Runs one routine's exercise session on a portrait screen whose content_main container shows one
 * fragment at a time, starting with M1, with loadFragment swapping fragments in that container.
 * The background image and all dialog text and GIFs come from static fields of Ent03Act. Two
 * bottom dialogs build and show themselves in their constructors. DialogEnt lists the routine's
 * fifteen exercises with their GIFs and series time. DialogCerrarRutina asks before leaving and is
 * opened by both the close button and the back key; confirming finishes this activity and starts
 * Ent03Act.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Carga el layout de la actividad que contiene el fragmento inicial
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Cargar el primer fragmento
        if (savedInstanceState == null) {
            // Only on first creation: after a recreation the fragment manager restores the
            // fragment that was showing, so loading M1 again would replace it and restart the
            // routine at the first exercise.
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        // Ent03Act.imagenFondo is used as a drawable resource id, so it must hold a valid one by
        // the time this screen is created.
        image.setImageResource(Ent03Act.imagenFondo);
        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself; the object is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks for confirmation instead of finishing directly.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // Replace, not add, so the container holds one fragment at a time; nothing is added to the
        // back stack, so earlier fragments cannot be reached with the back key.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() runs the transaction asynchronously and throws IllegalStateException if called
        // after the activity's state has been saved.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the back key never closes the screen directly;
        // only the dialog's exit button does.
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * Non-static because its exit button calls finish() and startActivity() on this activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own drawing shows around its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The size is set after setContentView: full screen width, with the height of the
            // content.
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The window is anchored to the bottom and uses the DialogAnimation style for entering
            // and leaving.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button ok = dialog.findViewById(R.id.buttonSalir);
            Button cancel = dialog.findViewById(R.id.buttonContinuar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before finish() so its window is not left attached
                    // to a finishing activity. Ent03Act is then started as a new screen, using the
                    // application context for the intent.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Ent03Act.class));
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }

            });

            dialog.show();
        }
    }

    /**
     * Static and public so it can be shown with any Context, not only this activity. It uses the
     * same bottom-sheet window setup as DialogCerrarRutina, but with the exercise list layout.
     */
    public static class DialogEnt {
        public DialogEnt(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView exit = dialog.findViewById(R.id.buttonCerrar);
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {dialog.dismiss();}
            });

            // Rows 01 to 15 are filled from Ent03Act's ejercicio01 to ejercicio15 by matching
            // number. The layout must contain every id text01–text15, gif01–gif15 and
            // secs01–secs15, or findViewById returns null and the following call throws.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Ent03Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Ent03Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Ent03Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Ent03Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Ent03Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Ent03Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Ent03Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Ent03Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Ent03Act.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Ent03Act.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Ent03Act.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Ent03Act.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Ent03Act.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Ent03Act.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Ent03Act.ejercicio15);

            GifImageView g01 = dialog.findViewById(R.id.gif01);
            // Glide loads each GIF source into its view, with the request tied to mContext.
            Glide.with(mContext).load(Ent03Act.gif01).into(g01);
            GifImageView g02 = dialog.findViewById(R.id.gif02);
            Glide.with(mContext).load(Ent03Act.gif02).into(g02);
            GifImageView g03 = dialog.findViewById(R.id.gif03);
            Glide.with(mContext).load(Ent03Act.gif03).into(g03);
            GifImageView g04 = dialog.findViewById(R.id.gif04);
            Glide.with(mContext).load(Ent03Act.gif04).into(g04);
            GifImageView g05 = dialog.findViewById(R.id.gif05);
            Glide.with(mContext).load(Ent03Act.gif05).into(g05);
            GifImageView g06 = dialog.findViewById(R.id.gif06);
            Glide.with(mContext).load(Ent03Act.gif06).into(g06);
            GifImageView g07 = dialog.findViewById(R.id.gif07);
            Glide.with(mContext).load(Ent03Act.gif07).into(g07);
            GifImageView g08 = dialog.findViewById(R.id.gif08);
            Glide.with(mContext).load(Ent03Act.gif08).into(g08);
            GifImageView g09 = dialog.findViewById(R.id.gif09);
            Glide.with(mContext).load(Ent03Act.gif09).into(g09);
            GifImageView g10 = dialog.findViewById(R.id.gif10);
            Glide.with(mContext).load(Ent03Act.gif10).into(g10);
            GifImageView g11 = dialog.findViewById(R.id.gif11);
            Glide.with(mContext).load(Ent03Act.gif11).into(g11);
            GifImageView g12 = dialog.findViewById(R.id.gif12);
            Glide.with(mContext).load(Ent03Act.gif12).into(g12);
            GifImageView g13 = dialog.findViewById(R.id.gif13);
            Glide.with(mContext).load(Ent03Act.gif13).into(g13);
            GifImageView g14 = dialog.findViewById(R.id.gif14);
            Glide.with(mContext).load(Ent03Act.gif14).into(g14);
            GifImageView g15 = dialog.findViewById(R.id.gif15);
            Glide.with(mContext).load(Ent03Act.gif15).into(g15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row gets the same Ent03Act.timeSerie text; there is no per-exercise time here.
            secs01.setText(Ent03Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent03Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent03Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent03Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent03Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent03Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent03Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent03Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent03Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent03Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent03Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent03Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent03Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent03Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent03Act.timeSerie);

            // Shown only after all fifteen rows are filled.
            dialog.show();
        }
    }

}
