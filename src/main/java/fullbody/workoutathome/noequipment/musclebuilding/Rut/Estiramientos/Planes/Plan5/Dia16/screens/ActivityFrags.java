/*
 * Runs one day's workout in a portrait screen whose content_main container first gets
 * ExerciseTimerFragment; that fragment later swaps in the next step through its own loadFragment,
 * using this activity's fragment manager. The background image and every text, gif and time in the
 * info sheet come from static fields of Dia16. Two bottom-anchored dialogs are built and shown
 * inside their constructors: an info sheet listing fifteen exercises, and an exit sheet opened
 * from the close icon or the back key, whose exit button finishes this screen and opens Dia16.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bloquea la orientación
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Infla el diseño
        setContentView(R.layout.activity_clase_ejercicio);

        // Carga el fragmento inicial
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the current fragment by itself, so
            // loading here again would throw the user back to the first exercise and start a
            // second timer.
            loadFragment(new ExerciseTimerFragment());
        }

        // Cambia el fondo
        ImageView image = findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id, so it must point to an image resource and
        // not to a file path or URL.
        image.setImageResource(Dia16.imagenFondo);

        // Abre el dialog info al hacer clic en el botón
        ImageView buttonInfoExer = findViewById(R.id.buttonInfoClases);
        buttonInfoExer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The constructor builds and shows the dialog, so the instance is not kept. Each
                // click opens a fresh sheet.
                new DialogEnt(ActivityFrags.this);
            }
        });

        // Abre el dialog al hacer clic en la imagen
        ImageView imageView = findViewById(R.id.buttonClose);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    // Carga el fragmento correspondiente
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transaction uses replace without addToBackStack, so the back key never goes back to
        // an earlier exercise. Back is handled by onBackPressed below instead.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, so the new fragment is attached on a later frame, not before
        // this method returns.
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly. Leaving only
        // happens through the exit button of DialogCerrarRutina.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is a non-static inner class because its exit button calls the enclosing activity's
     * finish, getApplicationContext and startActivity. The context argument is only used to build
     * the Dialog.
     */
    private class DialogCerrarRutina  {

        private DialogCerrarRutina(final Context context) {

            // Crea el diseño
            final Dialog dialog = new Dialog(context);
            // The framework only accepts a window feature request before content is set, so this
            // call must stay ahead of setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Que se pueda cerrar y dar estilo
            dialog.setCancelable(true);
            // The transparent window background lets the rounded shape drawn in
            // dialog_cerrar_rutina show through instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width, wrap-content height plus bottom gravity make the dialog sit like a sheet
            // along the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // This sets the window animation style before show, so it also applies to the opening
            // transition.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Botón logo cerrar
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            // The layout must define buttonCerrar, buttonSalir and buttonContinuar, otherwise
            // findViewById returns null and the listener setup below throws.
            Button salirButton = dialog.findViewById(R.id.buttonSalir);
            Button continuarButton = dialog.findViewById(R.id.buttonContinuar);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            salirButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish so its window is not left attached to
                    // an activity that is being destroyed.
                    dialog.dismiss();

                    // finish only schedules destruction, so the startActivity call below still
                    // runs from this activity.
                    finish();

                    // This opens Dia16 as a new activity instead of going back in the task, so the
                    // day screen is rebuilt with fresh state.
                    Intent intent = new Intent(getApplicationContext(), Dia16.class);
                    startActivity(intent);
                }
            });

            continuarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuar only closes the sheet. A timer already stopped by the fragment's
                    // own pause logic stays stopped until its continue button is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * DialogEnt is static and public, so any code holding a Context can open it. That context must
     * be able to host a window (an activity) for show to work, and it also scopes the Glide loads
     * below.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            // Crea el diseño
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Que se pueda cerrar y dar estilo
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // dialog_clases_no_equip has fifteen fixed rows (text01–15, gif01–15, secs01–15). The
            // layout ids and the Dia16 fields must stay in step. A missing id gives a null view
            // and a NullPointerException.
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Botón logo cerrar
            ImageView closeButton = dialog.findViewById(R.id.buttonCerrar);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Nombre de ejercicios
            TextView textView = dialog.findViewById(R.id.text01);
            // Rows map one to one: textN shows Dia16.ejercicioN, gifN loads Dia16.gifN, so row 3
            // shows ejercicio03 with gif03.
            textView.setText(Dia16.ejercicio01);

            TextView textView2 = dialog.findViewById(R.id.text02);
            textView2.setText(Dia16.ejercicio02);

            TextView textView3 = dialog.findViewById(R.id.text03);
            textView3.setText(Dia16.ejercicio03);

            TextView textView4 = dialog.findViewById(R.id.text04);
            textView4.setText(Dia16.ejercicio04);

            TextView textView5 = dialog.findViewById(R.id.text05);
            textView5.setText(Dia16.ejercicio05);

            TextView textView6 = dialog.findViewById(R.id.text06);
            textView6.setText(Dia16.ejercicio06);

            TextView textView7 = dialog.findViewById(R.id.text07);
            textView7.setText(Dia16.ejercicio07);

            TextView textView8 = dialog.findViewById(R.id.text08);
            textView8.setText(Dia16.ejercicio08);

            TextView textView9 = dialog.findViewById(R.id.text09);
            textView9.setText(Dia16.ejercicio09);

            TextView textView10 = dialog.findViewById(R.id.text10);
            textView10.setText(Dia16.ejercicio10);

            TextView textView11 = dialog.findViewById(R.id.text11);
            textView11.setText(Dia16.ejercicio11);

            TextView textView12 = dialog.findViewById(R.id.text12);
            textView12.setText(Dia16.ejercicio12);

            TextView textView13 = dialog.findViewById(R.id.text13);
            textView13.setText(Dia16.ejercicio13);

            TextView textView14 = dialog.findViewById(R.id.text14);
            textView14.setText(Dia16.ejercicio14);

            TextView textView15 = dialog.findViewById(R.id.text15);
            textView15.setText(Dia16.ejercicio15);

            // Gifs
            GifImageView gifImageView = dialog.findViewById(R.id.gif01);
            // Glide.with(context) ties each load to the context's lifecycle, so pending gif loads
            // are dropped when that activity is destroyed.
            Glide.with(context).load(Dia16.gif01).into(gifImageView);

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia16.gif02).into(gifImageView2);

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia16.gif03).into(gifImageView3);

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia16.gif04).into(gifImageView4);

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia16.gif05).into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia16.gif06).into(gifImageView6);

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia16.gif07).into(gifImageView7);

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia16.gif08).into(gifImageView8);

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia16.gif09).into(gifImageView9);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia16.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia16.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia16.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia16.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia16.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia16.gif15).into(gifImageView15);

            // Series
            TextView textView01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same Dia16.timeSerie. ExerciseTimerFragment parses that string
            // as whole seconds, so all exercises of the day share one duration.
            textView01.setText(Dia16.timeSerie);

            TextView textView02 = dialog.findViewById(R.id.secs02);
            textView02.setText(Dia16.timeSerie);

            TextView textView03 = dialog.findViewById(R.id.secs03);
            textView03.setText(Dia16.timeSerie);

            TextView textView04 = dialog.findViewById(R.id.secs04);
            textView04.setText(Dia16.timeSerie);

            TextView textView05 = dialog.findViewById(R.id.secs05);
            textView05.setText(Dia16.timeSerie);

            TextView textView06 = dialog.findViewById(R.id.secs06);
            textView06.setText(Dia16.timeSerie);

            TextView textView07 = dialog.findViewById(R.id.secs07);
            textView07.setText(Dia16.timeSerie);

            TextView textView08 = dialog.findViewById(R.id.secs08);
            textView08.setText(Dia16.timeSerie);

            TextView textView09 = dialog.findViewById(R.id.secs09);
            textView09.setText(Dia16.timeSerie);

            TextView secsView10 = dialog.findViewById(R.id.secs10);
            secsView10.setText(Dia16.timeSerie);

            TextView secsView11 = dialog.findViewById(R.id.secs11);
            secsView11.setText(Dia16.timeSerie);

            TextView secsView12 = dialog.findViewById(R.id.secs12);
            secsView12.setText(Dia16.timeSerie);

            TextView secsView13 = dialog.findViewById(R.id.secs13);
            secsView13.setText(Dia16.timeSerie);

            TextView secsView14 = dialog.findViewById(R.id.secs14);
            secsView14.setText(Dia16.timeSerie);

            TextView secsView15 = dialog.findViewById(R.id.secs15);
            secsView15.setText(Dia16.timeSerie);

            // show runs only after all forty-five views are filled, so the sheet never appears
            // half-populated. Back or an outside tap cancels it because setCancelable is true.
            dialog.show();
        }
    }
}
