/*
 * Runs one workout session screen: the activity locks itself to portrait, shows the background
 * image from Dia02, and places an M1 fragment in the content_main container. The info button opens
 * a bottom-sheet style dialog that lists all fifteen exercises of Dia02, each with its name,
 * animated gif and series time. The close button and the system back key both open a confirmation
 * dialog, whose exit choice finishes this activity and starts Dia02 again. Fragment changes here
 * and in the hosted fragments go through loadFragment, which replaces whatever is in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the orientation before the layout is set, so the screen is not rebuilt by a
        // rotation partway through a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        M1 frag = new M1();
        // On recreation the fragment manager restores the fragment it already holds, so loading
        // again would replace it and restart the exercise from the beginning; the M1 built above
        // is then left unused.
        if (savedInstanceState == null) {
            loadFragment(frag);
        }

        ImageView img = findViewById(R.id.image);
        // The background comes from a static drawable id on Dia02, so every screen of that day
        // shares the same image.
        img.setImageResource(Dia02.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // The dialog builds and shows itself inside its constructor, so the new object
                // does not need to be kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Asks for confirmation instead of leaving at once; onBackPressed opens the same
                // dialog.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces the current content of content_main without adding to the back stack, so the back
     * key never returns to an earlier fragment. The fragments shown here also call their own copy
     * of this to move on.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.content_main, fragment);
        tr.commit();
    }

    /**
     * Inner, not static, because the exit button must finish this activity and start the next one
     * from it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(@NonNull Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature has to be requested before setContentView, because Android rejects
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or shaped background of the dialog
            // layout show without the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Width and height are set after setContentView so the window fills the screen width
            // and only wraps its content in height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is put on the window attributes before show, which is when it
            // takes effect; with bottom gravity the dialog enters and leaves at the lower edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button only dismiss, and the countdown state in the
            // fragment is left as it is.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    // Dismisses before finishing so the dialog window does not outlive its
                    // activity; finish also removes this screen from the task, so back from Dia02
                    // does not come back here.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    Intent i=new Intent(getApplicationContext(), Dia02.class);
                    startActivity(i);
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static because it needs only a context; it is given the activity so that Glide ties the
     * image loads to that activity's lifecycle.
     */
    public static class DialogEnt {
        public DialogEnt(@NonNull Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View View) {
                    dialog.dismiss();
                }
            });

            // Rows one to fifteen match the fifteen static ejercicio fields of Dia02 one to one;
            // adding or removing an exercise means changing both the layout ids and this code.
            TextView all01 = dialog.findViewById(R.id.text01);
            all01.setText(Dia02.ejercicio01);

            TextView all02 = dialog.findViewById(R.id.text02);
            all02.setText(Dia02.ejercicio02);

            TextView all03 = dialog.findViewById(R.id.text03);
            all03.setText(Dia02.ejercicio03);

            TextView all04 = dialog.findViewById(R.id.text04);
            all04.setText(Dia02.ejercicio04);

            TextView all05 = dialog.findViewById(R.id.text05);
            all05.setText(Dia02.ejercicio05);

            TextView all06 = dialog.findViewById(R.id.text06);
            all06.setText(Dia02.ejercicio06);

            TextView all07 = dialog.findViewById(R.id.text07);
            all07.setText(Dia02.ejercicio07);

            TextView all08 = dialog.findViewById(R.id.text08);
            all08.setText(Dia02.ejercicio08);

            TextView all09 = dialog.findViewById(R.id.text09);
            all09.setText(Dia02.ejercicio09);

            TextView all10 = dialog.findViewById(R.id.text10);
            all10.setText(Dia02.ejercicio10);

            TextView all11 = dialog.findViewById(R.id.text11);
            all11.setText(Dia02.ejercicio11);

            TextView all12 = dialog.findViewById(R.id.text12);
            all12.setText(Dia02.ejercicio12);

            TextView all13 = dialog.findViewById(R.id.text13);
            all13.setText(Dia02.ejercicio13);

            TextView all14 = dialog.findViewById(R.id.text14);
            all14.setText(Dia02.ejercicio14);

            TextView all15 = dialog.findViewById(R.id.text15);
            all15.setText(Dia02.ejercicio15);


            // Glide decodes each gif and puts it into its own GifImageView; the loads run
            // asynchronously, so the dialog can show before all images appear.
            GifImageView img01 = dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(Dia02.gif01)
                    .into(img01);

            GifImageView img02 = dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Dia02.gif02)
                    .into(img02);

            GifImageView img03 = dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Dia02.gif03)
                    .into(img03);

            GifImageView img04 = dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Dia02.gif04)
                    .into(img04);

            GifImageView img05 = dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Dia02.gif05)
                    .into(img05);

            GifImageView img06 = dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Dia02.gif06)
                    .into(img06);

            GifImageView img07 = dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Dia02.gif07)
                    .into(img07);

            GifImageView img08 = dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Dia02.gif08)
                    .into(img08);

            GifImageView img09 = dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Dia02.gif09)
                    .into(img09);

            GifImageView img10 = dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Dia02.gif10)
                    .into(img10);

            GifImageView img11 = dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Dia02.gif11)
                    .into(img11);

            GifImageView img12 = dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Dia02.gif12)
                    .into(img12);

            GifImageView img13 = dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Dia02.gif13)
                    .into(img13);

            GifImageView img14 = dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Dia02.gif14)
                    .into(img14);

            GifImageView img15 = dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Dia02.gif15)
                    .into(img15);

            // Every row gets the same timeSerie string, since all exercises of the day share one
            // series length.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia02.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia02.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia02.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia02.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia02.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia02.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia02.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia02.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia02.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia02.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia02.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia02.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia02.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia02.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia02.timeSerie);

            // Shown only after all rows are filled, so the dialog never opens with placeholder
            // text.
            dialog.show();
        }
    }
    @Override
    public void onBackPressed() {
        // Super is not called, so the system back key never closes the activity directly; leaving
        // needs the exit choice in the confirmation dialog.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }
}
