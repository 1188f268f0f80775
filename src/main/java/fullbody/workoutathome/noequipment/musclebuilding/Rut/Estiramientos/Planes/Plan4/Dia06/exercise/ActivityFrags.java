/*
 * Hosts a day's exercise session. It locks the screen to portrait, shows Dia06's background image
 * and puts the first exercise fragment, M1, into the content_main container, where later fragments
 * replace it through loadFragment. It builds two dialogs anchored to the bottom of the screen:
 * DialogEnt lists all fifteen Dia06 exercises with name, animation and duration text, and
 * DialogCerrarRutina asks before leaving. The back key and the close icon both open that
 * confirmation, so its exit button is the only path in this class that finishes the activity, and
 * it then opens Dia06.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the orientation fixed to portrait, rotating the device does not switch to a
        // landscape layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // A new M1 is committed only when savedInstanceState is null, so a recreated activity
        // keeps its restored fragment instead of replacing it.
        Fragment fragment = new M1();
        if (savedInstanceState == null) {
            loadFragment(fragment);
        }

        ImageView fondo = findViewById(R.id.image);
        // Dia06.imagenFondo is read as a drawable resource id, so it must name an existing
        // drawable or this call fails.
        fondo.setImageResource(Dia06.imagenFondo);

        ImageView back = findViewById(R.id.buttonInfoClases);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor builds and shows the dialog itself, so the new object needs no
                // reference.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivityFrags.DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Both this method and M1.loadFragment replace whatever sits in content_main. The transaction
     * is not added to the back stack, so earlier fragments cannot be popped back. commit() only
     * schedules the change, and calling it after the activity has saved its state throws
     * IllegalStateException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is deliberately not called, so the back key never closes the screen on its own and
        // only opens the leave confirmation.
        new ActivityFrags.DialogCerrarRutina(this);
    }

    /**
     * The class is inner rather than static so its listeners can call this activity's finish() and
     * startActivity(). All its work happens in the constructor, and the object is discarded once
     * the dialog is shown.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context activity) {
            final Dialog dialog = new Dialog(activity);
            // Window features must be requested before setContentView, or Android throws, so this
            // line has to stay first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // setLayout comes after setContentView so that full width and wrapped height apply to
            // the inflated content. The next two lines add the slide animation and pin the dialog
            // to the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);
            Button finish = dialog.findViewById(R.id.buttonSalir);
            Button cont = dialog.findViewById(R.id.buttonContinuar);

            // The close icon and the continue button both only dismiss, which leaves the session
            // running underneath.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only marks the activity for closing, so the startActivity call
                    // below still runs. The application context here only resolves the Dia06
                    // component, while the launch goes through this activity's own startActivity.
                    dialog.dismiss();
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dia06.class));
                }
            });

            cont.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * This class is static so any Context can show it, including other screens. It fills fifteen
     * fixed rows whose view ids, text01 to text15 and so on, must all exist in
     * dialog_clases_no_equip, or the matching setText or Glide call throws a NullPointerException.
     */
    public static class DialogEnt {
        public DialogEnt(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView close = dialog.findViewById(R.id.buttonCerrar);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Row N takes its name from Dia06.ejercicioNN. For example, row 3 reads ejercicio03
            // into text03.
            TextView text01 = dialog.findViewById(R.id.text01);
            text01.setText(Dia06.ejercicio01);

            TextView text02 = dialog.findViewById(R.id.text02);
            text02.setText(Dia06.ejercicio02);

            TextView text03 = dialog.findViewById(R.id.text03);
            text03.setText(Dia06.ejercicio03);

            TextView text04 = dialog.findViewById(R.id.text04);
            text04.setText(Dia06.ejercicio04);

            TextView text05 = dialog.findViewById(R.id.text05);
            text05.setText(Dia06.ejercicio05);

            TextView text06 = dialog.findViewById(R.id.text06);
            text06.setText(Dia06.ejercicio06);

            TextView text07 = dialog.findViewById(R.id.text07);
            text07.setText(Dia06.ejercicio07);

            TextView text08 = dialog.findViewById(R.id.text08);
            text08.setText(Dia06.ejercicio08);

            TextView text09 = dialog.findViewById(R.id.text09);
            text09.setText(Dia06.ejercicio09);

            TextView text10 = dialog.findViewById(R.id.text10);
            text10.setText(Dia06.ejercicio10);

            TextView text11 = dialog.findViewById(R.id.text11);
            text11.setText(Dia06.ejercicio11);

            TextView text12 = dialog.findViewById(R.id.text12);
            text12.setText(Dia06.ejercicio12);

            TextView text13 = dialog.findViewById(R.id.text13);
            text13.setText(Dia06.ejercicio13);

            TextView text14 = dialog.findViewById(R.id.text14);
            text14.setText(Dia06.ejercicio14);

            TextView text15 = dialog.findViewById(R.id.text15);
            text15.setText(Dia06.ejercicio15);

            // Glide.with(activity) ties each image load to that context's lifecycle, so loads stop
            // when the host goes away.
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            Glide.with(activity).load(Dia06.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(activity).load(Dia06.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(activity).load(Dia06.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(activity).load(Dia06.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(activity).load(Dia06.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(activity).load(Dia06.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(activity).load(Dia06.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(activity).load(Dia06.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(activity).load(Dia06.gif09).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(activity).load(Dia06.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(activity).load(Dia06.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(activity).load(Dia06.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(activity).load(Dia06.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(activity).load(Dia06.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(activity).load(Dia06.gif15).into(gif15);

            // Every row shows the same Dia06.timeSerie string, because the plan uses one duration
            // for all fifteen exercises.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Dia06.timeSerie);

            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Dia06.timeSerie);

            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Dia06.timeSerie);

            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Dia06.timeSerie);

            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Dia06.timeSerie);

            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Dia06.timeSerie);

            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Dia06.timeSerie);

            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Dia06.timeSerie);

            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Dia06.timeSerie);

            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Dia06.timeSerie);

            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Dia06.timeSerie);

            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Dia06.timeSerie);

            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Dia06.timeSerie);

            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Dia06.timeSerie);

            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Dia06.timeSerie);

            // show() comes only after every view has been filled, so the dialog never appears
            // half-populated.
            dialog.show();
        }
    }
}
