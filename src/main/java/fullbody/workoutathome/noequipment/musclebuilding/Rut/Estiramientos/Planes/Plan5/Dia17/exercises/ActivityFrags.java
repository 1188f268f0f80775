/*
 * Hosts one day's exercise session. The activity locks portrait, shows the background image held
 * in Dia17's static fields, and puts ExerciseFragment into the content_main container. Two dialogs
 * that rise from the bottom of the screen sit on top of it. DialogEnt lists fifteen exercises with
 * their names, GIFs and the shared series time, all read from Dia17 statics. DialogCerrarRutina
 * asks whether to leave the routine, and both the close button and the back key open it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17.*;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;

public class ActivityFrags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated, so the content is laid out for that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // The fragment is added only on a fresh start. After a rotation or process restore the
        // FragmentManager brings back the existing fragment, and replacing it would restart the
        // exercise timer.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);

        ImageView buttonInfoClases = (ImageView) findViewById(R.id.buttonInfoClases);
        // The info button builds a new DialogEnt on each tap, and the constructor shows it right
        // away. Repeated taps therefore stack separate dialogs.
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        // The close button does the same as the back key and only asks for confirmation. It does
        // not end the activity itself.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Swaps whatever is in content_main for the given fragment. The commit is asynchronous, so the
     * new fragment's views exist only after the transaction runs.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
    /**
     * Inner (non-static) class, so its button handlers can call finish() and startActivity() on
     * the enclosing activity. The constructor does all the work and ends by showing the dialog.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView; Android rejects window
            // features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so only the layout's own drawn shape is
            // visible around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, height fitted to the content, and anchored to the bottom edge together
            // give a sheet that slides up with the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button btnSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button btnContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The X icon and the continue button both just dismiss, leaving the session and its
            // timer as they were.
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before finish() so its window is not still attached
                    // when the activity goes away.
                    dialog.dismiss();
                    finish();
                    // Leaving starts a fresh Dia17 screen rather than relying on the back stack.
                    // The finished session activity is not kept behind it.
                    startActivity(new Intent(getApplicationContext(),Dia17.class));
                }
            });

            btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * super is not called, so back never closes the session directly. The exit button in
     * DialogCerrarRutina is the only exit path here.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }
    /**
     * Static and given any Context, so it can be opened without an ActivityFrags instance. It uses
     * the same bottom-sheet window setup as DialogCerrarRutina, with the exercise-list layout.
     */
    public static class DialogEnt {
        public DialogEnt(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //TEXT CLASES
            TextView textEjer = (TextView) dialog.findViewById(R.id.text01);
            // The fifteen text slots text01 to text15 are paired in order with the statics
            // ejercicio01 to ejercicio15. Adding or removing an exercise means changing both the
            // layout ids and these lines.
            textEjer.setText(ejercicio01);
            TextView textEjer2 = (TextView) dialog.findViewById(R.id.text02);
            textEjer2.setText(ejercicio02);
            TextView textEjer3 = (TextView) dialog.findViewById(R.id.text03);
            textEjer3.setText(ejercicio03);
            TextView textEjer4 = (TextView) dialog.findViewById(R.id.text04);
            textEjer4.setText(ejercicio04);
            TextView textEjer5 = (TextView) dialog.findViewById(R.id.text05);
            textEjer5.setText(ejercicio05);
            TextView textEjer6 = (TextView) dialog.findViewById(R.id.text06);
            textEjer6.setText(ejercicio06);
            TextView textEjer7 = (TextView) dialog.findViewById(R.id.text07);
            textEjer7.setText(ejercicio07);
            TextView textEjer8 = (TextView) dialog.findViewById(R.id.text08);
            textEjer8.setText(ejercicio08);
            TextView textEjer9 = (TextView) dialog.findViewById(R.id.text09);
            textEjer9.setText(ejercicio09);
            TextView textEjer10 = (TextView) dialog.findViewById(R.id.text10);
            textEjer10.setText(ejercicio10);
            TextView textEjer11 = (TextView) dialog.findViewById(R.id.text11);
            textEjer11.setText(ejercicio11);
            TextView textEjer12 = (TextView) dialog.findViewById(R.id.text12);
            textEjer12.setText(ejercicio12);
            TextView textEjer13 = (TextView) dialog.findViewById(R.id.text13);
            textEjer13.setText(ejercicio13);
            TextView textEjer14 = (TextView) dialog.findViewById(R.id.text14);
            textEjer14.setText(ejercicio14);
            TextView textEjer15 = (TextView) dialog.findViewById(R.id.text15);
            textEjer15.setText(ejercicio15);

            //GIF Clases

            GifImageView gifClases01 = (GifImageView) dialog.findViewById(R.id.gif01);
            // Glide loads each GIF asynchronously into its view. Binding to the dialog's Context
            // ties the requests to that context's lifecycle.
            Glide.with(context).load(gif01).into(gifClases01);
            GifImageView gifClases02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context).load(gif02).into(gifClases02);
            GifImageView gifClases03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context).load(gif03).into(gifClases03);
            GifImageView gifClases04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context).load(gif04).into(gifClases04);
            GifImageView gifClases05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context).load(gif05).into(gifClases05);
            GifImageView gifClases06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context).load(gif06).into(gifClases06);
            GifImageView gifClases07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context).load(gif07).into(gifClases07);
            GifImageView gifClases08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context).load(gif08).into(gifClases08);
            GifImageView gifClases09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context).load(gif09).into(gifClases09);
            GifImageView gifClases10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context).load(gif10).into(gifClases10);
            GifImageView gifClases11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context).load(gif11).into(gifClases11);
            GifImageView gifClases12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context).load(gif12).into(gifClases12);
            GifImageView gifClases13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context).load(gif13).into(gifClases13);
            GifImageView gifClases14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context).load(gif14).into(gifClases14);
            GifImageView gifClases15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context).load(gif15).into(gifClases15);

            //SECS Clases
            TextView secClases01 = (TextView)dialog.findViewById(R.id.secs01);
            // Every row shows the same timeSerie value. The list has no per-exercise duration,
            // matching the single duration the fragment parses from the same field.
            secClases01.setText(timeSerie);
            TextView secClases02 = (TextView)dialog.findViewById(R.id.secs02);
            secClases02.setText(timeSerie);
            TextView secClases03 = (TextView)dialog.findViewById(R.id.secs03);
            secClases03.setText(timeSerie);
            TextView secClases04 = (TextView)dialog.findViewById(R.id.secs04);
            secClases04.setText(timeSerie);
            TextView secClases05 = (TextView)dialog.findViewById(R.id.secs05);
            secClases05.setText(timeSerie);
            TextView secClases06 = (TextView)dialog.findViewById(R.id.secs06);
            secClases06.setText(timeSerie);
            TextView secClases07 = (TextView)dialog.findViewById(R.id.secs07);
            secClases07.setText(timeSerie);
            TextView secClases08 = (TextView)dialog.findViewById(R.id.secs08);
            secClases08.setText(timeSerie);
            TextView secClases09 = (TextView)dialog.findViewById(R.id.secs09);
            secClases09.setText(timeSerie);
            TextView secClases10 = (TextView)dialog.findViewById(R.id.secs10);
            secClases10.setText(timeSerie);
            TextView secClases11 = (TextView)dialog.findViewById(R.id.secs11);
            secClases11.setText(timeSerie);
            TextView secClases12 = (TextView)dialog.findViewById(R.id.secs12);
            secClases12.setText(timeSerie);
            TextView secClases13 = (TextView)dialog.findViewById(R.id.secs13);
            secClases13.setText(timeSerie);
            TextView secClases14 = (TextView)dialog.findViewById(R.id.secs14);
            secClases14.setText(timeSerie);
            TextView secClases15 = (TextView)dialog.findViewById(R.id.secs15);
            secClases15.setText(timeSerie);
            // Shown only after every view is filled, so the dialog never appears with empty rows.
            dialog.show();
        }
    }
}
