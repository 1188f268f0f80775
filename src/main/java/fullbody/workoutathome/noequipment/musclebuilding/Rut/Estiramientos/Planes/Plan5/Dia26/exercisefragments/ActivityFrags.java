/*
 * Hosts one timed session of the Dia26 routine. On a fresh start it puts an ExerciseFragment into
 * the content_main container, and the fragments then swap themselves through that same container
 * as the session moves on. The background image comes from Dia26, and two dialogs anchored to the
 * bottom of the screen hang off its buttons. DialogEnt lists all fifteen exercises of the day with
 * their animations and the shared set time, and DialogCerrarRutina asks before leaving. The close
 * button and the back key both go through DialogCerrarRutina, so in the code shown the activity
 * only ends through that dialog's exit button, which opens Dia26.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // After a configuration change the fragment manager restores the previous fragment by
        // itself; loading a new one here would replace the restored fragment and restart the
        // session at its first exercise, so a fragment is added only when there is no saved state.
        if (savedInstanceState == null) {
            loadFragment(new ExerciseFragment());
        }

        ((ImageView) findViewById(R.id.image)).setImageResource(Dia26.imagenFondo);

        ((ImageView) findViewById(R.id.buttonInfoClases)).setOnClickListener(new View.OnClickListener() {
            // DialogEnt shows itself from its constructor and the instance is not kept, so each
            // tap opens a fresh overview dialog.
            public void onClick(View v) {
                new DialogEnt(ActivityFrags.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close icon does not finish the activity directly; it only opens the exit
                // confirmation.
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Replaces whatever content_main holds with the given fragment. The commit is scheduled by the
     * fragment manager rather than run at once, so the old fragment is still attached when this
     * method returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * super is never called, so the back key never pops or finishes the activity by itself; it
     * only opens the same exit confirmation as the close button.
     */
    @Override
    public void onBackPressed() {
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Non-static because its exit button calls finish and startActivity on the enclosing activity.
     * The constructor builds and shows the dialog, and nothing keeps a reference to it afterwards.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(final Context context) {

            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView or Android throws.
            // Window size, animation and gravity are set after the content so they apply to the
            // inflated layout.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame. Together with full width, WRAP_CONTENT height and bottom
            // gravity, this makes the dialog sit like a sheet along the bottom edge of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnClose = dialog.findViewById(R.id.buttonCerrar);
            Button btnExit = dialog.findViewById(R.id.buttonSalir);
            Button button01 = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss the dialog, so the session
            // carries on as it was.
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing before finish keeps the dialog window from outliving the activity
                    // it belongs to. The activity is then followed by a new Dia26 screen.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia26.class));
                }
            });

            button01.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Static and fed only by its Context argument and Dia26's static fields, so it can be opened
     * from any context, not just this activity. Like the exit dialog, it shows itself from its
     * constructor.
     */
    public static class DialogEnt {

        public DialogEnt(final Context context) {

            // Same bottom-sheet window setup as the exit dialog. The layout must contain text01 to
            // text15, gif01 to gif15 and secs01 to secs15, or the lookups below return null and
            // the casts and setters fail.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView imageView = dialog.findViewById(R.id.buttonCerrar);

            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ((TextView) dialog.findViewById(R.id.text01)).setText(Dia26.ejercicio01);
            ((TextView) dialog.findViewById(R.id.text02)).setText(Dia26.ejercicio02);
            ((TextView) dialog.findViewById(R.id.text03)).setText(Dia26.ejercicio03);
            ((TextView) dialog.findViewById(R.id.text04)).setText(Dia26.ejercicio04);
            ((TextView) dialog.findViewById(R.id.text05)).setText(Dia26.ejercicio05);
            ((TextView) dialog.findViewById(R.id.text06)).setText(Dia26.ejercicio06);
            ((TextView) dialog.findViewById(R.id.text07)).setText(Dia26.ejercicio07);
            ((TextView) dialog.findViewById(R.id.text08)).setText(Dia26.ejercicio08);
            ((TextView) dialog.findViewById(R.id.text09)).setText(Dia26.ejercicio09);
            ((TextView) dialog.findViewById(R.id.text10)).setText(Dia26.ejercicio10);
            ((TextView) dialog.findViewById(R.id.text11)).setText(Dia26.ejercicio11);
            ((TextView) dialog.findViewById(R.id.text12)).setText(Dia26.ejercicio12);
            ((TextView) dialog.findViewById(R.id.text13)).setText(Dia26.ejercicio13);
            ((TextView) dialog.findViewById(R.id.text14)).setText(Dia26.ejercicio14);
            ((TextView) dialog.findViewById(R.id.text15)).setText(Dia26.ejercicio15);

            // Glide loads each animation into its matching view, bound to the passed context, and
            // the loads finish asynchronously, possibly after the dialog is already visible.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            Glide.with(context).load(Dia26.gif01).into(gifImageView1);

            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia26.gif02).into(gifImageView2);

            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia26.gif03).into(gifImageView3);

            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia26.gif04).into(gifImageView4);

            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia26.gif05).into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia26.gif06).into(gifImageView6);

            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia26.gif07).into(gifImageView7);

            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia26.gif08).into(gifImageView8);

            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia26.gif09).into(gifImageView9);

            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia26.gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia26.gif11).into(gifImageView11);

            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia26.gif12).into(gifImageView12);

            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia26.gif13).into(gifImageView13);

            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia26.gif14).into(gifImageView14);

            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia26.gif15).into(gifImageView15);

            ((TextView) dialog.findViewById(R.id.secs01)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs02)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs03)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs04)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs05)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs06)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs07)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs08)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs09)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs10)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs11)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs12)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs13)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs14)).setText(Dia26.timeSerie);
            ((TextView) dialog.findViewById(R.id.secs15)).setText(Dia26.timeSerie);

            // All fifteen secs rows get the same timeSerie text, because the day uses one set
            // length for every exercise.
            dialog.show();
        }
    }
}
