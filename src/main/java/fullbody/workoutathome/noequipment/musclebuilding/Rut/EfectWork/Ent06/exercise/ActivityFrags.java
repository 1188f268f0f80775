/*
 * Runs one workout routine screen, locked to portrait. On first creation it puts M1 into the
 * content_main container and sets the background image from Ent06Act. Its info and close buttons
 * open two bottom-anchored dialogs. loadFragment is the swap point for this container: it replaces
 * whatever fragment is there and adds no back-stack entry. The back key and the close button open
 * the same exit-confirmation dialog, and leaving through it finishes this activity and starts
 * Ent06Act. The info dialog reads fifteen exercise names, fifteen GIF sources and the shared
 * timeSerie value from static fields of Ent06Act, so those fields must be set before it opens.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // Called only on a fresh creation, so after recreation the saved fragment is restored
        // instead of restarting the routine from M1.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView image = findViewById(R.id.image);
        // Ent06Act.imagenFondo is a static drawable resource id, so Ent06Act must have set it
        // before this activity starts.
        image.setImageResource(Ent06Act.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogEnt constructor builds and shows the dialog itself, so the instance
                // does not need to be kept.
                DialogEnt dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // This opens the same confirmation dialog as onBackPressed, so the close icon and
                // the system back key behave the same way.
                DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    //Funcion loadFragments
    public void loadFragment(Fragment fragment){
        // replace removes whichever fragment currently sits in content_main, and no addToBackStack
        // call is made, so the back key never pops between exercises. commit is asynchronous, so
        // the swap happens on a later main-thread pass, and it must be called before the activity
        // has saved its state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.content_main,fragment);
        trans.commit();
    }

    //Boton atras cerrar rutina
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish never happens here; only the
        // dialog's Salir button leaves the routine.
        DialogCerrarRutina dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * This is a non-static inner class, so its click handlers can call the enclosing activity's
     * finish, startActivity and getApplicationContext. The constructor builds and shows the
     * dialog, and nothing else is kept.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {
            Dialog dialog = new Dialog(context);
            // requestWindowFeature must run before setContentView, otherwise Android throws when
            // the title feature is changed after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, only the dialog layout's own background is
            // drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // The window is sized after setContentView: it fills the width and its height wraps
            // the content. Combined with Gravity.BOTTOM below, the dialog sits as a sheet along
            // the bottom edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids are looked up in the dialog's layout, not the activity's, so they must
            // exist in dialog_cerrar_rutina or the listeners below would be set on null.
            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            final Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);
            final Button buttonContinuar = (Button) dialog.findViewById(R.id.buttonContinuar);

            // The close icon and Continuar only dismiss the dialog, which leaves the current
            // exercise fragment in content_main untouched. Because setCancelable is true, back or
            // an outside tap does the same.
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before finish keeps the dialog window from outliving the activity
                    // that owns it. A new Ent06Act is then started explicitly instead of relying
                    // on whatever is below in the task.
                    dialog.dismiss();
                    finish();
                    Intent inicio = new Intent(getApplicationContext(), Ent06Act.class);
                    startActivity(inicio);
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show is called last, after every listener is attached.
            dialog.show();
        }
    }

    /**
     * This class is static and takes any Context, so it does not depend on an ActivityFrags
     * instance. It lists the fifteen routine entries, and each row has a name, an animated GIF and
     * a duration.
     */
    public static class DialogEnt {

        /**
         * The same bottom-sheet window setup as DialogCerrarRutina applies here, with
         * dialog_clases_no_equip as the layout.
         */
        public DialogEnt(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final ImageView buttonCerrar = (ImageView) dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only dismisses the dialog and does not touch the running exercise
                    // fragment.
                    dialog.dismiss();
                }
            });

            // Row n gets Ent06Act.ejercicio0n/ejercicion. For example, text09 shows ejercicio09,
            // so the dialog order matches the numbered static fields.
            TextView text01 = (TextView) dialog.findViewById(R.id.text01);
            text01.setText(Ent06Act.ejercicio01);
            TextView text02 = (TextView) dialog.findViewById(R.id.text02);
            text02.setText(Ent06Act.ejercicio02);
            TextView text03 = (TextView) dialog.findViewById(R.id.text03);
            text03.setText(Ent06Act.ejercicio03);
            TextView text04 = (TextView) dialog.findViewById(R.id.text04);
            text04.setText(Ent06Act.ejercicio04);
            TextView text05 = (TextView) dialog.findViewById(R.id.text05);
            text05.setText(Ent06Act.ejercicio05);
            TextView text06 = (TextView) dialog.findViewById(R.id.text06);
            text06.setText(Ent06Act.ejercicio06);
            TextView text07 = (TextView) dialog.findViewById(R.id.text07);
            text07.setText(Ent06Act.ejercicio07);
            TextView text08 = (TextView) dialog.findViewById(R.id.text08);
            text08.setText(Ent06Act.ejercicio08);
            TextView text09 = (TextView) dialog.findViewById(R.id.text09);
            text09.setText(Ent06Act.ejercicio09);
            TextView text10 = (TextView) dialog.findViewById(R.id.text10);
            text10.setText(Ent06Act.ejercicio10);
            TextView text11 = (TextView) dialog.findViewById(R.id.text11);
            text11.setText(Ent06Act.ejercicio11);
            TextView text12 = (TextView) dialog.findViewById(R.id.text12);
            text12.setText(Ent06Act.ejercicio12);
            TextView text13 = (TextView) dialog.findViewById(R.id.text13);
            text13.setText(Ent06Act.ejercicio13);
            TextView text14 = (TextView) dialog.findViewById(R.id.text14);
            text14.setText(Ent06Act.ejercicio14);
            TextView text15 = (TextView) dialog.findViewById(R.id.text15);
            text15.setText(Ent06Act.ejercicio15);

            // Glide loads each GIF source into its GifImageView. Glide.with(context) ties these
            // loads to the given context's lifecycle.
            GifImageView gifImageView01 = (GifImageView) dialog.findViewById(R.id.gif01);
            Glide.with(context)
                    .load(Ent06Act.gif01)
                    .into(gifImageView01);
            GifImageView gifImageView02 = (GifImageView) dialog.findViewById(R.id.gif02);
            Glide.with(context)
                    .load(Ent06Act.gif02)
                    .into(gifImageView02);
            GifImageView gifImageView03 = (GifImageView) dialog.findViewById(R.id.gif03);
            Glide.with(context)
                    .load(Ent06Act.gif03)
                    .into(gifImageView03);
            GifImageView gifImageView04 = (GifImageView) dialog.findViewById(R.id.gif04);
            Glide.with(context)
                    .load(Ent06Act.gif04)
                    .into(gifImageView04);
            GifImageView gifImageView05 = (GifImageView) dialog.findViewById(R.id.gif05);
            Glide.with(context)
                    .load(Ent06Act.gif05)
                    .into(gifImageView05);
            GifImageView gifImageView06 = (GifImageView) dialog.findViewById(R.id.gif06);
            Glide.with(context)
                    .load(Ent06Act.gif06)
                    .into(gifImageView06);
            GifImageView gifImageView07 = (GifImageView) dialog.findViewById(R.id.gif07);
            Glide.with(context)
                    .load(Ent06Act.gif07)
                    .into(gifImageView07);
            GifImageView gifImageView08 = (GifImageView) dialog.findViewById(R.id.gif08);
            Glide.with(context)
                    .load(Ent06Act.gif08)
                    .into(gifImageView08);
            GifImageView gifImageView09 = (GifImageView) dialog.findViewById(R.id.gif09);
            Glide.with(context)
                    .load(Ent06Act.gif09)
                    .into(gifImageView09);
            GifImageView gifImageView10 = (GifImageView) dialog.findViewById(R.id.gif10);
            Glide.with(context)
                    .load(Ent06Act.gif10)
                    .into(gifImageView10);
            GifImageView gifImageView11 = (GifImageView) dialog.findViewById(R.id.gif11);
            Glide.with(context)
                    .load(Ent06Act.gif11)
                    .into(gifImageView11);
            GifImageView gifImageView12 = (GifImageView) dialog.findViewById(R.id.gif12);
            Glide.with(context)
                    .load(Ent06Act.gif12)
                    .into(gifImageView12);
            GifImageView gifImageView13 = (GifImageView) dialog.findViewById(R.id.gif13);
            Glide.with(context)
                    .load(Ent06Act.gif13)
                    .into(gifImageView13);
            GifImageView gifImageView14 = (GifImageView) dialog.findViewById(R.id.gif14);
            Glide.with(context)
                    .load(Ent06Act.gif14)
                    .into(gifImageView14);
            GifImageView gifImageView15 = (GifImageView) dialog.findViewById(R.id.gif15);
            Glide.with(context)
                    .load(Ent06Act.gif15)
                    .into(gifImageView15);

            // Every row shows the same Ent06Act.timeSerie value, so no per-exercise durations
            // appear here.
            TextView secs01 = (TextView) dialog.findViewById(R.id.secs01);
            secs01.setText(Ent06Act.timeSerie);
            TextView secs02 = (TextView) dialog.findViewById(R.id.secs02);
            secs02.setText(Ent06Act.timeSerie);
            TextView secs03 = (TextView) dialog.findViewById(R.id.secs03);
            secs03.setText(Ent06Act.timeSerie);
            TextView secs04 = (TextView) dialog.findViewById(R.id.secs04);
            secs04.setText(Ent06Act.timeSerie);
            TextView secs05 = (TextView) dialog.findViewById(R.id.secs05);
            secs05.setText(Ent06Act.timeSerie);
            TextView secs06 = (TextView) dialog.findViewById(R.id.secs06);
            secs06.setText(Ent06Act.timeSerie);
            TextView secs07 = (TextView) dialog.findViewById(R.id.secs07);
            secs07.setText(Ent06Act.timeSerie);
            TextView secs08 = (TextView) dialog.findViewById(R.id.secs08);
            secs08.setText(Ent06Act.timeSerie);
            TextView secs09 = (TextView) dialog.findViewById(R.id.secs09);
            secs09.setText(Ent06Act.timeSerie);
            TextView secs10 = (TextView) dialog.findViewById(R.id.secs10);
            secs10.setText(Ent06Act.timeSerie);
            TextView secs11 = (TextView) dialog.findViewById(R.id.secs11);
            secs11.setText(Ent06Act.timeSerie);
            TextView secs12 = (TextView) dialog.findViewById(R.id.secs12);
            secs12.setText(Ent06Act.timeSerie);
            TextView secs13 = (TextView) dialog.findViewById(R.id.secs13);
            secs13.setText(Ent06Act.timeSerie);
            TextView secs14 = (TextView) dialog.findViewById(R.id.secs14);
            secs14.setText(Ent06Act.timeSerie);
            TextView secs15 = (TextView) dialog.findViewById(R.id.secs15);
            secs15.setText(Ent06Act.timeSerie);

            // The dialog is shown only after all fifteen rows have been filled.
            dialog.show();
        }
    }
}
