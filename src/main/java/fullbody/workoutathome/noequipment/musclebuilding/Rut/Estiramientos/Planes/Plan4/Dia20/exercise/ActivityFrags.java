/*
 * Runs one exercise session of the Dia20 routine. It locks the screen to portrait, shows the
 * routine's background image and puts the first exercise fragment, M1, into the content_main
 * container; later fragments replace one another in that same container. Two dialogs slide up from
 * the bottom of the screen. DialogEnt lists the fifteen exercises with their animations and the
 * shared series time. DialogCerrarRutina asks before leaving. The back key and the close icon both
 * open that confirmation, and within this class only its exit button finishes the activity, after
 * which it opens Dia20.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // Portrait is set before the layout is inflated, so the content is built in portrait from
        // the start.
        setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        setContentView ( R.layout.activity_clase_ejercicio );

        // The fragment object is created on every onCreate, but it is committed only on a fresh
        // start.
        Fragment fragment05 =  new M1 ();
        // On recreation the FragmentManager restores whichever exercise fragment was in
        // content_main. Committing M1 again would replace that fragment and restart the session
        // from the first exercise.
        if (savedInstanceState == null) {
            loadFragment (fragment05);
        }

        ImageView imageView = findViewById ( R.id.image );
        // Dia20.imagenFondo is a static drawable id, so the background is whatever Dia20 holds at
        // the moment this activity is created.
        imageView.setImageResource ( Dia20.imagenFondo );

        ImageView buttonI = findViewById ( R.id.buttonInfoClases );
        buttonI.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                // The constructor builds and shows the dialog by itself and the object is not
                // kept. Each tap opens a fresh dialog.
                DialogEnt dialog = new DialogEnt ( ActivityFrags.this );

            }
        } );

        ImageView buttonClose = findViewById ( R.id.buttonClose );
        buttonClose.setOnClickListener ( new View.OnClickListener () {
            @Override
            public void onClick (View v) {

                // This opens the same confirmation that the back key opens in onBackPressed.
                DialogCerrarRutina dialog = new DialogCerrarRutina ( ActivityFrags.this );
            }
        } );

    }

    /**
     * Replaces whatever is in content_main with the given fragment, without adding to the back
     * stack, so earlier exercise fragments are not kept for going back. commit() only schedules
     * the change, and it throws IllegalStateException if the activity has already saved its state.
     */
    public void loadFragment (Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager ();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();
        fragmentTransaction.replace ( R.id.content_main, fragment );
        fragmentTransaction.commit ();
    }

    /**
     * Static nested, so it needs only a Context, not this activity. All of its work happens in the
     * constructor, which builds, fills and shows a list of the routine's fifteen exercises.
     */
    public static class DialogEnt {

        public DialogEnt (Context context) {

            Dialog dialog = new Dialog ( context );
            // requestWindowFeature has to run before setContentView, which is why the no-title
            // request comes first.
            dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
            dialog.setCancelable ( true );
            // A transparent window background lets the layout's own shape show. Full width,
            // wrapped height and bottom gravity pin the dialog to the foot of the screen, and
            // DialogAnimation animates it in and out.
            dialog.getWindow ().setBackgroundDrawable ( new ColorDrawable ( Color.TRANSPARENT ) );
            dialog.setContentView ( R.layout.dialog_clases_no_equip );
            dialog.getWindow ().setLayout ( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
            dialog.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow ().setGravity ( Gravity.BOTTOM );

            // findViewById on the dialog works only after setContentView. Every id used below must
            // exist in dialog_clases_no_equip, or the lookup returns null and the next call
            // throws.
            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    dialog.dismiss();

                }
            });

            // Rows 01 to 15 map one to one onto Dia20.ejercicio01 to ejercicio15. Changing the
            // number of exercises means changing the layout ids, these lines, and the gif and
            // seconds blocks below together.
            TextView ejercicioText01 = dialog.findViewById ( R.id.text01 );
            ejercicioText01.setText(Dia20.ejercicio01);
            TextView ejercicioText02 = dialog.findViewById ( R.id.text02 );
            ejercicioText02.setText(Dia20.ejercicio02);
            TextView ejercicioText03 = dialog.findViewById ( R.id.text03 );
            ejercicioText03.setText(Dia20.ejercicio03);
            TextView ejercicioText04 = dialog.findViewById ( R.id.text04 );
            ejercicioText04.setText(Dia20.ejercicio04);
            TextView ejercicioText05 = dialog.findViewById ( R.id.text05 );
            ejercicioText05.setText(Dia20.ejercicio05);
            TextView ejercicioText06 = dialog.findViewById ( R.id.text06 );
            ejercicioText06.setText(Dia20.ejercicio06);
            TextView ejercicioText07 = dialog.findViewById ( R.id.text07 );
            ejercicioText07.setText(Dia20.ejercicio07);
            TextView ejercicioText08 = dialog.findViewById ( R.id.text08 );
            ejercicioText08.setText(Dia20.ejercicio08);
            TextView ejercicioText09 = dialog.findViewById ( R.id.text09 );
            ejercicioText09.setText(Dia20.ejercicio09);
            TextView ejercicioText10 = dialog.findViewById ( R.id.text10 );
            ejercicioText10.setText(Dia20.ejercicio10);
            TextView ejercicioText11 = dialog.findViewById ( R.id.text11 );
            ejercicioText11.setText(Dia20.ejercicio11);
            TextView ejercicioText12 = dialog.findViewById ( R.id.text12 );
            ejercicioText12.setText(Dia20.ejercicio12);
            TextView ejercicioText13 = dialog.findViewById ( R.id.text13 );
            ejercicioText13.setText(Dia20.ejercicio13);
            TextView ejercicioText14 = dialog.findViewById ( R.id.text14 );
            ejercicioText14.setText(Dia20.ejercicio14);
            TextView ejercicioText15 = dialog.findViewById ( R.id.text15 );
            ejercicioText15.setText(Dia20.ejercicio15);

            // Glide loads each Dia20.gif01 to gif15 asynchronously into the matching view, with
            // the request tied to the given context, so images may appear after the dialog is
            // already shown.
            GifImageView imageGif01 = dialog.findViewById ( R.id.gif01 );
            Glide.with ( context ).load ( Dia20.gif01 ).into ( imageGif01);
            GifImageView imageGif02 = dialog.findViewById ( R.id.gif02 );
            Glide.with ( context ).load ( Dia20.gif02 ).into ( imageGif02);
            GifImageView imageGif03 = dialog.findViewById ( R.id.gif03 );
            Glide.with ( context ).load ( Dia20.gif03 ).into ( imageGif03);
            GifImageView imageGif04 = dialog.findViewById ( R.id.gif04 );
            Glide.with ( context ).load ( Dia20.gif04 ).into ( imageGif04);
            GifImageView imageGif05 = dialog.findViewById ( R.id.gif05 );
            Glide.with ( context ).load ( Dia20.gif05 ).into ( imageGif05);
            GifImageView imageGif06 = dialog.findViewById ( R.id.gif06 );
            Glide.with ( context ).load ( Dia20.gif06 ).into ( imageGif06);
            GifImageView imageGif07 = dialog.findViewById ( R.id.gif07 );
            Glide.with ( context ).load ( Dia20.gif07 ).into ( imageGif07);
            GifImageView imageGif08 = dialog.findViewById ( R.id.gif08 );
            Glide.with ( context ).load ( Dia20.gif08 ).into ( imageGif08);
            GifImageView imageGif09 = dialog.findViewById ( R.id.gif09 );
            Glide.with ( context ).load ( Dia20.gif09 ).into ( imageGif09);
            GifImageView imageGif10 = dialog.findViewById ( R.id.gif10 );
            Glide.with ( context ).load ( Dia20.gif10 ).into ( imageGif10);
            GifImageView imageGif11 = dialog.findViewById ( R.id.gif11 );
            Glide.with ( context ).load ( Dia20.gif11 ).into ( imageGif11);
            GifImageView imageGif12 = dialog.findViewById ( R.id.gif12 );
            Glide.with ( context ).load ( Dia20.gif12 ).into ( imageGif12);
            GifImageView imageGif13 = dialog.findViewById ( R.id.gif13 );
            Glide.with ( context ).load ( Dia20.gif13 ).into ( imageGif13);
            GifImageView imageGif14 = dialog.findViewById ( R.id.gif14 );
            Glide.with ( context ).load ( Dia20.gif14 ).into ( imageGif14);
            GifImageView imageGif15 = dialog.findViewById ( R.id.gif15 );
            Glide.with ( context ).load ( Dia20.gif15 ).into ( imageGif15);

            // Every row shows the same Dia20.timeSerie, the single series length that M1 also
            // parses as its countdown in seconds.
            TextView secsText01 = dialog.findViewById ( R.id.secs01 );
            secsText01.setText(Dia20.timeSerie);
            TextView secsText02 = dialog.findViewById ( R.id.secs02 );
            secsText02.setText(Dia20.timeSerie);
            TextView secsText03 = dialog.findViewById ( R.id.secs03 );
            secsText03.setText(Dia20.timeSerie);
            TextView secsText04 = dialog.findViewById ( R.id.secs04 );
            secsText04.setText(Dia20.timeSerie);
            TextView secsText05 = dialog.findViewById ( R.id.secs05 );
            secsText05.setText(Dia20.timeSerie);
            TextView secsText06 = dialog.findViewById ( R.id.secs06 );
            secsText06.setText(Dia20.timeSerie);
            TextView secsText07 = dialog.findViewById ( R.id.secs07 );
            secsText07.setText(Dia20.timeSerie);
            TextView secsText08 = dialog.findViewById ( R.id.secs08 );
            secsText08.setText(Dia20.timeSerie);
            TextView secsText09 = dialog.findViewById ( R.id.secs09 );
            secsText09.setText(Dia20.timeSerie);
            TextView secsText10 = dialog.findViewById ( R.id.secs10 );
            secsText10.setText(Dia20.timeSerie);
            TextView secsText11 = dialog.findViewById ( R.id.secs11 );
            secsText11.setText(Dia20.timeSerie);
            TextView secsText12 = dialog.findViewById ( R.id.secs12 );
            secsText12.setText(Dia20.timeSerie);
            TextView secsText13 = dialog.findViewById ( R.id.secs13 );
            secsText13.setText(Dia20.timeSerie);
            TextView secsText14 = dialog.findViewById ( R.id.secs14 );
            secsText14.setText(Dia20.timeSerie);
            TextView secsText15 = dialog.findViewById ( R.id.secs15 );
            secsText15.setText(Dia20.timeSerie);

            // The dialog is shown only after every row is filled.
            dialog.show ();
        }
    }

    /**
     * An inner, non-static class, because the exit button calls finish(), startActivity() and
     * getApplicationContext() on the enclosing activity. It is built from both the close icon and
     * the back key.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina (Context context) {

            Dialog dialog = new Dialog ( context );
            dialog.requestWindowFeature ( Window.FEATURE_NO_TITLE );
            dialog.setCancelable ( true );
            dialog.getWindow ().setBackgroundDrawable ( new ColorDrawable ( Color.TRANSPARENT ) );
            dialog.setContentView ( R.layout.dialog_cerrar_rutina );
            dialog.getWindow ().setLayout ( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
            dialog.getWindow ().getAttributes ().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow ().setGravity ( Gravity.BOTTOM );

            // The X icon and the Continuar button both only dismiss, so the session underneath
            // carries on unchanged.
            ImageView buttonCerrar = dialog.findViewById ( R.id.buttonCerrar );
            buttonCerrar.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick (View v) {

                    dialog.dismiss ();
                }
            } );

            Button buttonSalir = dialog.findViewById ( R.id.buttonSalir );
            buttonSalir.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick (View v) {

                    // The dialog is dismissed before finish() so its window is not left attached
                    // to an activity that is being torn down.
                    dialog.dismiss ();
                    finish ();
                    // finish() does not destroy the activity at once, so startActivity still runs
                    // here. Dia20 is opened with a plain Intent that carries no extras.
                    startActivity ( new Intent ( getApplicationContext (), Dia20.class ) );
                }
            } );

            Button buttonContinuar = dialog.findViewById ( R.id.buttonContinuar );
            buttonContinuar.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick (View v) {

                    dialog.dismiss ();
                }
            } );

            dialog.show ();

        }
    }

    /**
     * super is not called, so the back key never closes this activity directly. It always goes
     * through the DialogCerrarRutina confirmation.
     */
    @Override
    public void onBackPressed () {
        DialogCerrarRutina dialog = new DialogCerrarRutina ( ActivityFrags.this );
    }
}
