/*
 * Hosts one workout day's exercise sequence: a portrait activity whose content_main container
 * holds the current exercise fragment, starting with M1, under a header with a background image
 * and two buttons. Exercise names, GIFs and the series time come from static fields on
 * Dia06ActTime rather than from the intent, so those fields must be filled before this activity or
 * its dialogs run. The info button opens DialogEnt, a bottom sheet listing fifteen exercises. The
 * close button and the back key both open DialogCerrarRutina, which on confirmation finishes this
 * activity and starts Dia06ActTime.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait avoids the rotation-driven recreation that would rebuild the
        // fragment view and start its countdown over.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the FragmentManager restores the fragment it already holds, so loading M1
        // again would replace it and restart the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id, so it must hold an R.drawable value.
        image.setImageResource(Dia06ActTime.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builds and shows itself inside its constructor, so no reference is
                // kept here.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFrags activity = ActivityFrags.this;
                // Tapping close asks for confirmation instead of finishing directly; the dialog
                // decides whether to leave.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps whatever fragment sits in content_main for the given one; replace removes the old
     * fragment, so only one exercise view is live at a time. The commit is queued rather than run
     * at once, and FragmentTransaction.commit throws if called after the activity state has been
     * saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Non-static because its Salir button calls finish() and startActivity() on the enclosing
     * activity; shown from both the close button and onBackPressed.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this must
            // stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Setting the layout after setContentView makes the sheet span the full width and only
            // as tall as its content; with Gravity.BOTTOM below it sits at the screen's bottom
            // edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The animation style must be on the window attributes before show() so it applies to
            // the entrance.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView buttonCloseDialog = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCloseDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first keeps the dialog window from staying attached to an
                    // activity that is finishing.
                    dialog.dismiss();
                    finish();
                    // Returns to the day screen by starting it anew; this activity is already
                    // finishing, so it is not left on the back stack.
                    startActivity(new Intent(getApplicationContext(), Dia06ActTime.class));
                }
            });
            // Continuar only closes the sheet; the paused exercise is resumed from the fragment's
            // own controls.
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
     * Static and built from any Context, so it needs no enclosing activity; it shows a read-only
     * bottom sheet describing every exercise of the day.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //CLASES
            TextView rut01 = dialog.findViewById(R.id.text01);
            // Each row n pairs the view ids textNN, gifNN and secsNN with the fields ejercicioNN
            // and gifNN; adding or removing an exercise needs matching changes in the
            // dialog_clases_no_equip layout and here.
            rut01.setText(Dia06ActTime.ejercicio01);
            TextView rut02 = dialog.findViewById(R.id.text02);
            rut02.setText(Dia06ActTime.ejercicio02);
            TextView rut03 = dialog.findViewById(R.id.text03);
            rut03.setText(Dia06ActTime.ejercicio03);
            TextView rut04 = dialog.findViewById(R.id.text04);
            rut04.setText(Dia06ActTime.ejercicio04);
            TextView rut05 = dialog.findViewById(R.id.text05);
            rut05.setText(Dia06ActTime.ejercicio05);
            TextView rut06 = dialog.findViewById(R.id.text06);
            rut06.setText(Dia06ActTime.ejercicio06);
            TextView rut07 = dialog.findViewById(R.id.text07);
            rut07.setText(Dia06ActTime.ejercicio07);
            TextView rut08 = dialog.findViewById(R.id.text08);
            rut08.setText(Dia06ActTime.ejercicio08);
            TextView rut09 = dialog.findViewById(R.id.text09);
            rut09.setText(Dia06ActTime.ejercicio09);
            TextView rut10 = dialog.findViewById(R.id.text10);
            rut10.setText(Dia06ActTime.ejercicio10);
            TextView rut11 = dialog.findViewById(R.id.text11);
            rut11.setText(Dia06ActTime.ejercicio11);
            TextView rut12 = dialog.findViewById(R.id.text12);
            rut12.setText(Dia06ActTime.ejercicio12);
            TextView rut13 = dialog.findViewById(R.id.text13);
            rut13.setText(Dia06ActTime.ejercicio13);
            TextView rut14 = dialog.findViewById(R.id.text14);
            rut14.setText(Dia06ActTime.ejercicio14);
            TextView rut15 = dialog.findViewById(R.id.text15);
            rut15.setText(Dia06ActTime.ejercicio15);
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to that context's lifecycle, so the GIF requests
            // are dropped when it is destroyed.
            Glide.with(context).load(Dia06ActTime.gif01).into(gif01);
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia06ActTime.gif02).into(gif02);
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia06ActTime.gif03).into(gif03);
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia06ActTime.gif04).into(gif04);
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia06ActTime.gif05).into(gif05);
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia06ActTime.gif06).into(gif06);
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia06ActTime.gif07).into(gif07);
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia06ActTime.gif08).into(gif08);
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia06ActTime.gif09).into(gif09);
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia06ActTime.gif10).into(gif10);
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia06ActTime.gif11).into(gif11);
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia06ActTime.gif12).into(gif12);
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia06ActTime.gif13).into(gif13);
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia06ActTime.gif14).into(gif14);
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia06ActTime.gif15).into(gif15);
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie text, because all exercises of the day share one
            // series duration.
            secs01.setText(Dia06ActTime.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia06ActTime.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia06ActTime.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia06ActTime.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia06ActTime.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia06ActTime.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia06ActTime.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia06ActTime.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia06ActTime.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia06ActTime.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia06ActTime.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia06ActTime.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia06ActTime.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia06ActTime.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia06ActTime.timeSerie);
            // show() is called only after every view is filled, so the sheet never appears
            // half-populated.
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the confirmation sheet and super is not called, so the back key alone
        // never closes the activity.
        new DialogCerrarRutina(ActivityFrags.this);
    }
}
