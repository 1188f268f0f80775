/*
 * Hosts one day's exercise session screen. It locks the screen to portrait, puts the first
 * exercise fragment into the content_main container and shows a background image taken from Dia04.
 * Fragments swap each other through loadFragment, which replaces whatever occupies content_main.
 * Two bottom-sheet style dialogs hang off the header: DialogEnt lists all fifteen exercises with
 * their animations and the shared series time, and DialogCerrarRutina asks before leaving. The
 * back key and the close button both open that confirmation dialog instead of finishing directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bloquear la orientación de la pantalla en modo portrait (vertical)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be set before the findViewById calls below and before loadFragment,
        // since the content_main container lives in it.
        setContentView(R.layout.activity_clase_ejercicio);

        // Cargar el fragmento del primer ejercicio
        if (savedInstanceState == null) {
            // This runs only on a fresh start. After recreation the fragment manager restores the
            // fragment that was showing, and loading M1 again would reset the session to the first
            // exercise.
            loadFragment(new M1());
        }

        ImageView image=findViewById(R.id.image);
        // Dia04.imagenFondo is used as a drawable resource id, shared with the day screen.
        image.setImageResource(Dia04.imagenFondo);

        ImageView buttonInfoClases = findViewById(R.id.buttonInfoClases);
        buttonInfoClases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog builds and shows itself inside its constructor, so creating the
                // object is all that is needed, and no reference is kept.
                new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same confirmation dialog as the back key, so both ways out behave
                // alike.
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces rather than adds, so content_main holds one exercise or rest fragment at a time.
     * commit() is asynchronous and throws if called after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour entirely. The activity is not finished here; leaving
        // happens only through the dialog's Salir button.
        new DialogCerrarRutina(this);
    }

    /**
     * Static so it can be created from any Context; it needs nothing from the activity instance.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView, or the platform throws. The
            // untitled window with a transparent background lets the layout's own shape show as a
            // sheet.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width, content height, animated with DialogAnimation and anchored to the bottom
            // edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Each lookup here assumes the id exists in dialog_clases_no_equip. A missing id
            // returns null and the next call throws NullPointerException.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            //CLASES: EJERCICIO
            TextView text01 = dialog.findViewById(R.id.text01);
            // Rows 01 to 15 map one to one onto Dia04.ejercicio01 to ejercicio15. Adding an
            // exercise needs a new view id in the layout and a new pair of lines here.
            text01.setText(Dia04.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia04.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia04.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia04.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia04.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia04.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia04.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia04.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia04.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia04.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia04.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia04.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia04.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia04.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia04.ejercicio15);



            //CLASES: IMAGEN
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide loads each animation asynchronously and ties the request to the given context,
            // so the dialog can appear before the images arrive.
            Glide.with(context).load(Dia04.gif01).into(gif01);
            //CLASES: IMAGEN
            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia04.gif02).into(gif02);
            //CLASES: IMAGEN
            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia04.gif03).into(gif03);
            //CLASES: IMAGEN
            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia04.gif04).into(gif04);
            //CLASES: IMAGEN
            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia04.gif05).into(gif05);
            //CLASES: IMAGEN
            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia04.gif06).into(gif06);
            //CLASES: IMAGEN
            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia04.gif07).into(gif07);
            //CLASES: IMAGEN
            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia04.gif08).into(gif08);
            //CLASES: IMAGEN
            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia04.gif09).into(gif09);
            //CLASES: IMAGEN
            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia04.gif10).into(gif10);
            //CLASES: IMAGEN
            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia04.gif11).into(gif11);
            //CLASES: IMAGEN
            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia04.gif12).into(gif12);
            //CLASES: IMAGEN
            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia04.gif13).into(gif13);
            //CLASES: IMAGEN
            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia04.gif14).into(gif14);
            //CLASES: IMAGEN
            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia04.gif15).into(gif15);

            //SERIES
            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia04.timeSerie string, which M1 also parses as the series
            // length in seconds.
            secs01.setText(Dia04.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia04.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia04.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia04.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia04.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia04.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia04.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia04.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia04.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia04.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia04.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia04.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia04.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia04.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia04.timeSerie);


            // Shown only once all fifteen rows are filled.
            dialog.show();
        }
    }

    /**
     * A non-static inner class, so its listeners can call finish() and startActivity() on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it just like Continuar, leaving the
            // session as it was.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss first so the dialog window does not outlive the finished activity,
                    // then open the Dia04 day screen as a new activity.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia04.class));
                }
            });

            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continuar only closes the dialog; resuming the countdown is done inside the
                    // fragment.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
