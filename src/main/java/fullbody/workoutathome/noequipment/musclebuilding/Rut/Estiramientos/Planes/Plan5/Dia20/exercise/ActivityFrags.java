/*
 * Hosts one exercise screen of the routine: on first creation it puts an ExerciseFragment into the
 * content_main container, and that fragment later replaces itself in the same container. The
 * background image comes from the statically imported imagenFondo value. The info icon opens a
 * bottom sheet listing fifteen exercises, each with its name, animated GIF and duration, all read
 * from the same static imports. The close icon and the system back key both open a confirmation
 * dialog instead of leaving, and its exit button finishes this activity and opens the Dia20
 * screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20.*;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes this activity to portrait regardless of how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Only on first creation: after a recreation the FragmentManager restores whichever
        // fragment was showing, and loading another here would replace it and restart from the
        // first exercise.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        // IMAGEN DE FONDO
        ImageView imageFondo = findViewById(R.id.image);
        // imagenFondo is a drawable resource id taken from Dia20's statics.
        imageFondo.setImageResource(imagenFondo);

        final ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DialogEnt builds and shows its dialog inside the constructor, so the new
                    // object does not need to be kept.
                    new DialogEnt(ActivityFrags.this);
                }
            }
        );

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing is never immediate; the user must confirm in the dialog.
                        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
                    }
                }
        );
    }

    /**
     * Replaces whatever currently sits in content_main. commit only schedules the transaction, and
     * calling it after the activity's state has been saved throws IllegalStateException.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager= getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed(){
        // The back key is intercepted and super is not called, so back alone never finishes the
        // activity; it only opens the confirmation dialog.
        new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static inner class because its buttons call finish, startActivity and
     * getApplicationContext on the enclosing activity. The constructor builds and shows the
     * dialog, so creating an instance is the whole call.
     */
    private class DialogCerrarRutina{

        private DialogCerrarRutina(Context context){
            final Dialog dialog=new Dialog(context);
            // Must come before setContentView; Android throws if a window feature is requested
            // after content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a touch outside dismisses the dialog, with the same
            // effect as the continue button.
            dialog.setCancelable(true);
            // A transparent window background leaves the layout's own background as the only
            // visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Set after setContentView so the dialog spans the full screen width while its height
            // follows the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Together with the bottom gravity below, this makes the dialog enter and leave with
            // the DialogAnimation style from the bottom edge.
            dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imgCrt=dialog.findViewById(R.id.buttonCerrar);
            Button salir=dialog.findViewById(R.id.buttonSalir);
            Button continuar=dialog.findViewById(R.id.buttonContinuar);

            imgCrt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first keeps the dialog's window from outliving the finishing
                    // activity; finish then removes this activity from the back stack before Dia20
                    // is started.
                    dialog.dismiss();
                    finish();
                    Intent MainActivity = new Intent(getApplicationContext(), Dia20.class);
                    startActivity(MainActivity);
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
     * Static, so it needs only a Context and holds no reference to an ActivityFrags instance. The
     * layout dialog_clases_no_equip must contain views text01 to text15, gif01 to gif15 and secs01
     * to secs15; if any is missing, findViewById returns null and the following setText or into
     * call throws.
     */
    public static class DialogEnt{

        public DialogEnt(final Context context){

            final Dialog dialog=new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations=R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imgCrt=dialog.findViewById(R.id.buttonCerrar);

            imgCrt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // EJERCICIOS
            TextView text01=(TextView) dialog.findViewById(R.id.text01);
            // ejercicio01 to ejercicio15 are the exercise names from Dia20's statics, in routine
            // order.
            text01.setText(ejercicio01);

            TextView text02=(TextView) dialog.findViewById(R.id.text02);
            text02.setText(ejercicio02);

            TextView text03=(TextView) dialog.findViewById(R.id.text03);
            text03.setText(ejercicio03);

            TextView text04=(TextView) dialog.findViewById(R.id.text04);
            text04.setText(ejercicio04);

            TextView text05=(TextView) dialog.findViewById(R.id.text05);
            text05.setText(ejercicio05);

            TextView text06=(TextView) dialog.findViewById(R.id.text06);
            text06.setText(ejercicio06);

            TextView text07=(TextView) dialog.findViewById(R.id.text07);
            text07.setText(ejercicio07);

            TextView text08=(TextView) dialog.findViewById(R.id.text08);
            text08.setText(ejercicio08);

            TextView text09=(TextView) dialog.findViewById(R.id.text09);
            text09.setText(ejercicio09);

            TextView text10=(TextView) dialog.findViewById(R.id.text10);
            text10.setText(ejercicio10);

            TextView text11=(TextView) dialog.findViewById(R.id.text11);
            text11.setText(ejercicio11);

            TextView text12=(TextView) dialog.findViewById(R.id.text12);
            text12.setText(ejercicio12);

            TextView text13=(TextView) dialog.findViewById(R.id.text13);
            text13.setText(ejercicio13);

            TextView text14=(TextView) dialog.findViewById(R.id.text14);
            text14.setText(ejercicio14);

            TextView text15=(TextView) dialog.findViewById(R.id.text15);
            text15.setText(ejercicio15);


            // GIF
            GifImageView  DialogGifImageView01=(GifImageView) dialog.findViewById(R.id.gif01);
            // Glide loads each gif value into its GifImageView, with the request tied to the
            // lifecycle of the context passed in.
            Glide.with(context).load(gif01).into(DialogGifImageView01);

            GifImageView  DialogGifImageView02=(GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(DialogGifImageView02);

            GifImageView  DialogGifImageView03=(GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(DialogGifImageView03);

            GifImageView  DialogGifImageView04=(GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(DialogGifImageView04);

            GifImageView  DialogGifImageView05=(GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(DialogGifImageView05);

            GifImageView  DialogGifImageView06=(GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(DialogGifImageView06);

            GifImageView  DialogGifImageView07=(GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(DialogGifImageView07);

            GifImageView  DialogGifImageView08=(GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(DialogGifImageView08);

            GifImageView  DialogGifImageView09=(GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(DialogGifImageView09);

            GifImageView  DialogGifImageView10=(GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(DialogGifImageView10);

            GifImageView  DialogGifImageView11=(GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(DialogGifImageView11);

            GifImageView  DialogGifImageView12=(GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(DialogGifImageView12);

            GifImageView  DialogGifImageView13=(GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(DialogGifImageView13);

            GifImageView  DialogGifImageView14=(GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(DialogGifImageView14);

            GifImageView  DialogGifImageView15=(GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(DialogGifImageView15);


            // SEGUNDOS
            TextView secs01=(TextView) dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie text, the same value ExerciseFragment parses as
            // the exercise length in seconds.
            secs01.setText(timeSerie);

            TextView secs02=(TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(timeSerie);

            TextView secs03=(TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(timeSerie);

            TextView secs04=(TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(timeSerie);

            TextView secs05=(TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(timeSerie);

            TextView secs06=(TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(timeSerie);

            TextView secs07=(TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(timeSerie);

            TextView secs08=(TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(timeSerie);

            TextView secs09=(TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(timeSerie);

            TextView secs10=(TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(timeSerie);

            TextView secs11=(TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(timeSerie);

            TextView secs12=(TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(timeSerie);

            TextView secs13=(TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(timeSerie);

            TextView secs14=(TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(timeSerie);

            TextView secs15=(TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(timeSerie);

            // Shown only after all forty-five views are filled.
            dialog.show();
        }
    }



}
