/*
 * Runs a workout screen locked to portrait, with a single container (content_main) that holds one
 * exercise fragment at a time. On first creation it places M1 there, and later steps swap
 * fragments into the same container through loadFragment. The background image and all dialog
 * content come from static fields on Ent05Act, so those must be set before this activity starts.
 * The info button opens a bottom sheet-style dialog listing fifteen exercises. The close button
 * and the system back button both open a confirmation dialog instead of leaving at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only on a fresh start. After recreation the FragmentManager restores the fragment that
        // was showing, so adding M1 again would send the user back to the first step.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        // The drawable resource id is read from a static field on Ent05Act, not from the intent,
        // so Ent05Act must have set it beforehand.
        ImageView image = findViewById(R.id.image);
        image.setImageResource(Ent05Act.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        // Both dialog classes build and show themselves in their constructors, so creating an
        // instance is enough and no reference is kept.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever fragment is in content_main. The transaction is not added to the back
     * stack, so back never returns to an earlier step; back is routed to the quit dialog anyway.
     * commit() is applied asynchronously, after the current click or callback returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Overridden without calling super, so the default back handling that would finish the
     * activity never runs; the user must confirm in the dialog.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(this);
    }

    /**
     * Non-static inner class because its exit button calls finish() and startActivity() on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            Dialog dialog = new Dialog(context);
            // requestWindowFeature must come before setContentView, or Android throws; the dialog
            // has no title bar.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets the rounded or shaped background defined in the
            // layout show instead of the default dialog frame.
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);

            dialog.setContentView(R.layout.dialog_cerrar_rutina);

            // Window size is set after setContentView so the layout params apply to the inflated
            // content: full screen width, height fitted to the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Animation style plus bottom gravity make the dialog slide in from the bottom edge.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss. Any paused countdown in
            // the current fragment stays paused until its own play button is pressed.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Exit dismisses first so the dialog window is not left attached to a finishing
            // activity, then finishes this screen and starts Ent05Act, so this screen is not left
            // below it.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Ent05Act.class));
                }
            });

            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static nested class: it needs only a Context, never the enclosing activity, so any screen
     * with a Context can create it.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);

            // The layout must contain text01..text15, gif01..gif15, secs01..secs15 and
            // buttonCerrar. A missing id makes findViewById return null, and the following call
            // then throws.
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Rows 1 to 15 each take the matching ejercicio01..ejercicio15 name from Ent05Act.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Ent05Act.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Ent05Act.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Ent05Act.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Ent05Act.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Ent05Act.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Ent05Act.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Ent05Act.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Ent05Act.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Ent05Act.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Ent05Act.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Ent05Act.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Ent05Act.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Ent05Act.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Ent05Act.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Ent05Act.ejercicio15);

            // Glide loads each gif source from Ent05Act asynchronously into its view. The images
            // may appear after the dialog is already showing.
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Ent05Act.gif01).into(gifImageView);
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Ent05Act.gif02).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Ent05Act.gif03).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Ent05Act.gif04).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Ent05Act.gif05).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Ent05Act.gif06).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Ent05Act.gif07).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Ent05Act.gif08).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Ent05Act.gif09).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Ent05Act.gif10).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Ent05Act.gif11).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Ent05Act.gif12).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Ent05Act.gif13).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Ent05Act.gif14).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Ent05Act.gif15).into(gifImageView14);

            // All fifteen rows show the same Ent05Act.timeSerie value, because every exercise in
            // this routine shares one work duration.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Ent05Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent05Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent05Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent05Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent05Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent05Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent05Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent05Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent05Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent05Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent05Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent05Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent05Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent05Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent05Act.timeSerie);

            // Shown only after every row is filled, so the dialog never appears half populated.
            dialog.show();
        }
    }
}
