/*
 * Runs a workout session screen locked to portrait. It shows a background image from Dia28 and
 * puts the M1 exercise fragment into the content_main container, after which fragments swap one
 * another through that same container. Two bottom dialogs hang off the header icons: DialogEnt
 * lists all fifteen exercises with text, animated GIF and the shared seconds value, and
 * DialogCerrarRutina asks whether to leave. The back key opens that same leave dialog instead of
 * closing the activity, so its Salir button is the path that finishes the session and opens the
 * Dia28 screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // M1 is the first exercise, so the sequence starts there when this activity is freshly
        // created. On recreation, the restored fragment is kept.
        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView imageView = findViewById(R.id.image);
        // Dia28.imagenFondo is used as a drawable resource id, so it must name an existing
        // drawable or setImageResource fails.
        imageView.setImageResource(Dia28.imagenFondo);
        /**
         * boton info
         */
        ImageView imageView1 = findViewById(R.id.buttonInfoClases);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Constructing DialogEnt builds and shows the dialog in one step; the reference is
                // not kept because nothing is called on it afterward.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });
        /**
         * boton cerrar
         */
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like DialogEnt, all the work happens in the constructor, so creating the object
                // is what shows the leave dialog.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Static, so it needs only a Context and keeps no link to the activity. Every id it looks up
     * must exist in dialog_clases_no_equip: buttonCerrar, text01 to text15, gif01 to gif15 and
     * secs01 to secs15. A missing id makes findViewById return null and the following call throw.
     */
    public static class DialogEnt {

        public DialogEnt(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature must be requested before setContentView; Android throws if it
            // is requested after content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background hides the default dialog frame, so only the layout's
            // own shape is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            Window window = dialog.getWindow();
            // Full width and content height are applied after setContentView, so the sheet spans
            // the screen horizontally and is only as tall as its rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
            // Bottom gravity pins the dialog to the lower edge of the screen.
            window.setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

//DESCRIPCIONES
            TextView info01 = dialog.findViewById(R.id.text01);
            // Row n takes Dia28.ejercicio with the same two-digit number. Adding or removing an
            // exercise means changing the matching text, gif and secs rows together.
            info01.setText(Dia28.ejercicio01);
            TextView info02 = dialog.findViewById(R.id.text02);
            info02.setText(Dia28.ejercicio02);
            TextView info03 = dialog.findViewById(R.id.text03);
            info03.setText(Dia28.ejercicio03);
            TextView info04 = dialog.findViewById(R.id.text04);
            info04.setText(Dia28.ejercicio04);
            TextView info05 = dialog.findViewById(R.id.text05);
            info05.setText(Dia28.ejercicio05);
            TextView info06 = dialog.findViewById(R.id.text06);
            info06.setText(Dia28.ejercicio06);
            TextView info07 = dialog.findViewById(R.id.text07);
            info07.setText(Dia28.ejercicio07);
            TextView info08 = dialog.findViewById(R.id.text08);
            info08.setText(Dia28.ejercicio08);
            TextView info09 = dialog.findViewById(R.id.text09);
            info09.setText(Dia28.ejercicio09);
            TextView info10 = dialog.findViewById(R.id.text10);
            info10.setText(Dia28.ejercicio10);
            TextView info11 = dialog.findViewById(R.id.text11);
            info11.setText(Dia28.ejercicio11);
            TextView info12 = dialog.findViewById(R.id.text12);
            info12.setText(Dia28.ejercicio12);
            TextView info13 = dialog.findViewById(R.id.text13);
            info13.setText(Dia28.ejercicio13);
            TextView info14 = dialog.findViewById(R.id.text14);
            info14.setText(Dia28.ejercicio14);
            TextView info15 = dialog.findViewById(R.id.text15);
            info15.setText(Dia28.ejercicio15);

//GIFS
            GifImageView gifImage01 = dialog.findViewById(R.id.gif01);
            // Glide loads each GIF asynchronously into its view and ties the request to the given
            // context, so the rows may fill in after the dialog is already showing.
            Glide.with(context).load(Dia28.gif01).into(gifImage01);
            GifImageView gifImage02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia28.gif02).into(gifImage02);
            GifImageView gifImage03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia28.gif03).into(gifImage03);
            GifImageView gifImage04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia28.gif04).into(gifImage04);
            GifImageView gifImage05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia28.gif05).into(gifImage05);
            GifImageView gifImage06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia28.gif06).into(gifImage06);
            GifImageView gifImage07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia28.gif07).into(gifImage07);
            GifImageView gifImage08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia28.gif08).into(gifImage08);
            GifImageView gifImage09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia28.gif09).into(gifImage09);
            GifImageView gifImage10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia28.gif10).into(gifImage10);
            GifImageView gifImage11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia28.gif11).into(gifImage11);
            GifImageView gifImage12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia28.gif12).into(gifImage12);
            GifImageView gifImage13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia28.gif13).into(gifImage13);
            GifImageView gifImage14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia28.gif14).into(gifImage14);
            GifImageView gifImage15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia28.gif15).into(gifImage15);

            //TEXTVIEW SECS
            TextView secsPlus01 = dialog.findViewById(R.id.secs01);
            // Every row gets the same Dia28.timeSerie, so all fifteen exercises show one shared
            // duration. It is the same string that M1 parses as whole seconds.
            secsPlus01.setText(Dia28.timeSerie);
            TextView secsPlus02 = dialog.findViewById(R.id.secs02);
            secsPlus02.setText(Dia28.timeSerie);
            TextView secsPlus03 = dialog.findViewById(R.id.secs03);
            secsPlus03.setText(Dia28.timeSerie);
            TextView secsPlus04 = dialog.findViewById(R.id.secs04);
            secsPlus04.setText(Dia28.timeSerie);
            TextView secsPlus05 = dialog.findViewById(R.id.secs05);
            secsPlus05.setText(Dia28.timeSerie);
            TextView secsPlus06 = dialog.findViewById(R.id.secs06);
            secsPlus06.setText(Dia28.timeSerie);
            TextView secsPlus07 = dialog.findViewById(R.id.secs07);
            secsPlus07.setText(Dia28.timeSerie);
            TextView secsPlus08 = dialog.findViewById(R.id.secs08);
            secsPlus08.setText(Dia28.timeSerie);
            TextView secsPlus09 = dialog.findViewById(R.id.secs09);
            secsPlus09.setText(Dia28.timeSerie);
            TextView secsPlus10 = dialog.findViewById(R.id.secs10);
            secsPlus10.setText(Dia28.timeSerie);
            TextView secsPlus11 = dialog.findViewById(R.id.secs11);
            secsPlus11.setText(Dia28.timeSerie);
            TextView secsPlus12 = dialog.findViewById(R.id.secs12);
            secsPlus12.setText(Dia28.timeSerie);
            TextView secsPlus13 = dialog.findViewById(R.id.secs13);
            secsPlus13.setText(Dia28.timeSerie);
            TextView secsPlus14 = dialog.findViewById(R.id.secs14);
            secsPlus14.setText(Dia28.timeSerie);
            TextView secsPlus15 = dialog.findViewById(R.id.secs15);
            secsPlus15.setText(Dia28.timeSerie);


            // show() comes last, so the dialog appears only after every row has been filled.
            dialog.show();
        }
    }

    /**
     * Non-static, so the Salir handler can reach ActivityFrags.this to finish the activity and
     * start the next one.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_cerrar_rutina);


/** CUSTOM DIALOG COMING FROM BOTTOM START*/
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);
/**CUSTOM DIALOG COMING FROM BOTTOM END*/

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close icon and Continuar both only dismiss the dialog, leaving the
                    // running fragment as it was.
                    dialog.dismiss();
                }
            });
            //SALIR
            Button salir = dialog.findViewById(R.id.buttonSalir);
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing before finish() keeps the dialog from staying attached to a
                    // finishing activity. A plain Intent with no flags or extras then opens the
                    // Dia28 screen.
                    dialog.dismiss();
                    ActivityFrags.this.finish();
                    startActivity(new Intent(getApplicationContext(), Dia28.class));
                }
            });
            //CONTINUAR
            Button continuar = dialog.findViewById(R.id.buttonContinuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Replaces whatever fragment is in content_main without adding to the back stack, so the back
     * key cannot step between exercises. commit() is applied asynchronously and throws if called
     * after the activity's state has been saved.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly and always goes through
        // DialogCerrarRutina.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(this);
    }

}
