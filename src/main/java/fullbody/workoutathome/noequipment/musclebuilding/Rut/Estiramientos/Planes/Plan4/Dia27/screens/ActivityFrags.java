/*
 * Runs the screen for one workout session: it locks the screen to portrait, shows the
 * `Dia27.imagenFondo` background and hosts the exercise fragments inside `R.id.content_main`,
 * starting with `M1`. Fragments switch by calling `loadFragment`, which replaces whatever occupies
 * that container. Two bottom-sheet dialogs are built in code. `DialogCerrarRutina` asks whether to
 * leave the routine and is opened both by the close button and by the back key. `DialogEnt` lists
 * all fifteen exercises of the day from `Dia27`'s static fields. Each dialog class does all its
 * work in its constructor, so creating one is enough to show it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed to portrait, so rotation never recreates the activity and restarts the running
        // countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        //Cargar el fragmento
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment that was showing, so only a
            // fresh launch loads M1; replacing it again would restart the session from the first
            // exercise.
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(Dia27.imagenFondo);

        ImageView info = findViewById(R.id.buttonInfoClases);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor builds and shows the dialog itself; no reference is kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView cerrar = findViewById(R.id.buttonClose);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constructor shows the dialog; `ddd` is not used afterward.
                DialogCerrarRutina ddd = new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Replaces rather than adds, so only one fragment sits in `content_main`, and nothing goes on
     * the back stack. The commit is applied asynchronously by the fragment manager, not before
     * this method returns.
     */
    public void loadFragment(Fragment fragment){
        // Crear una transacción de fragmento
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced entirely (super is not called), so back never
        // closes the activity directly; leaving goes through the dialog's exit button.
        DialogCerrarRutina ddd = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static inner class so its click handlers can call `finish()` and `startActivity` on the
     * enclosing activity.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(final Context context) {
            final Dialog dialog = new Dialog(context);
            // Window features must be requested before `setContentView`, otherwise Android throws
            // when the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses the dialog, which behaves the same as "continue".
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width with wrap-content height, pinned to the bottom with a slide animation, so
            // it appears as a bottom sheet.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
            Button salir = dialog.findViewById(R.id.buttonSalir);
            Button continuar = dialog.findViewById(R.id.buttonContinuar);

            cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Exit closes this activity and opens `Dia27`; dismissing first keeps the dialog
            // window from outliving the finished activity.
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia27.class));
                }
            });

            // Both the close icon and the continue button only dismiss, leaving the session and
            // its fragment untouched.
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
     * Static, and it uses only the passed `Context` plus `Dia27`'s static fields, so it needs no
     * activity state and can be built from any context.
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
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Fifteen fixed rows: the ids `text01` to `text15` must exist in
            // `dialog_clases_no_equip`, or `findViewById` returns null and `setText` fails.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia27.ejercicio01);
            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia27.ejercicio02);
            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia27.ejercicio03);
            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia27.ejercicio04);
            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia27.ejercicio05);
            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia27.ejercicio06);
            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia27.ejercicio07);
            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia27.ejercicio08);
            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia27.ejercicio09);
            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia27.ejercicio10);
            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia27.ejercicio11);
            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia27.ejercicio12);
            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia27.ejercicio13);
            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia27.ejercicio14);
            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia27.ejercicio15);

            // Glide decodes each animated image into its `GifImageView`; the load is tied to the
            // lifecycle of `context`.
            GifImageView gifImageView01 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia27.gif01).into(gifImageView01);
            GifImageView gifImageView02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia27.gif02).into(gifImageView02);
            GifImageView gifImageView03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia27.gif03).into(gifImageView03);
            GifImageView gifImageView04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia27.gif04).into(gifImageView04);
            GifImageView gifImageView05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia27.gif05).into(gifImageView05);
            GifImageView gifImageView06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia27.gif06).into(gifImageView06);
            GifImageView gifImageView07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia27.gif07).into(gifImageView07);
            GifImageView gifImageView08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia27.gif08).into(gifImageView08);
            GifImageView gifImageView09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia27.gif09).into(gifImageView09);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia27.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia27.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia27.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia27.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia27.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia27.gif15).into(gifImageView15);

            TextView secs01 = dialog.findViewById(R.id.secs01);
            // Every row shows the same `Dia27.timeSerie`, because all exercises of the day share
            // one series length.
            secs01.setText(Dia27.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia27.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia27.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia27.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia27.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia27.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia27.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia27.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia27.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia27.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia27.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia27.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia27.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia27.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia27.timeSerie);

            // Shown only after every view has been filled, so the sheet never appears half
            // populated.
            dialog.show();

        }
    }
}
