/*
 * Hosts one workout session. It locks the screen to portrait, shows a background picture and
 * places the first exercise fragment, M1, into the content_main container; later fragments replace
 * one another there through loadFragment. Two bottom dialogs hang off its buttons. One lists
 * fifteen exercises, each with its GIF and the shared time per set. The other asks whether to
 * quit. The close button and the system back action both open the quit dialog, and quitting
 * finishes this activity and opens the Dia10 screen. Exercise names, GIFs, the set time and the
 * background image all come from static members of Dia10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10.*;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With orientation locked to portrait, turning the device does not change the
        // configuration, so the activity is not rebuilt mid-exercise by a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // A new M1 is loaded only when savedInstanceState is null. A recreation therefore keeps
        // the restored fragment instead of restarting the routine at exercise one.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }
        ImageView imageView;
        imageView = findViewById(R.id.image);
        // imagenFondo comes from Dia10 through the static import and is used here as a drawable
        // resource id.
        imageView.setImageResource(imagenFondo);
        ImageView infoEjercicio = findViewById(R.id.buttonInfoClases);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog builds and shows itself inside its constructor, so creating it is all
                // that is needed and the object is not kept.
                new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });

    }

    /**
     * Swaps whatever fragment occupies content_main for the given one. M1 uses its own copy of
     * this logic on the same container, so each step replaces the previous one instead of
     * stacking. No back-stack entry is added, so back never returns to an earlier exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() only schedules the change; the new fragment appears once the main thread runs
        // the pending transaction.
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced by the quit dialog, so leaving the session from
        // here goes through its Salir choice.
        new DialogCerrarRutina(ActivityFrags.this);
    }

    /**
     * Not static, because its Salir button must finish the enclosing activity. Like DialogEnt, it
     * does all its work in the constructor.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature has to be requested before setContentView, since Android
            // rejects feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, a tap outside or a back press closes the dialog, with the same
            // effect as Continuar.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            // Full width with wrapped height, together with the bottom gravity below, makes the
            // dialog sit along the bottom edge like a sheet.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btExit = dialog.findViewById(R.id.buttonCerrar);
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            Button buttonContinuar = dialog.findViewById(R.id.buttonContinuar);

            btExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Dia10 is started after finish(), so this session is removed and Dia10 is
                    // shown in its place.
                    ActivityFrags.this.finish();
                    ActivityFrags.this.startActivity(new Intent(getApplicationContext(), Dia10.class));
                }
            });
            buttonContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Static, because it needs nothing from the activity beyond the Context it receives. It fills
     * fifteen rows with a name, an animated GIF and the set time, then shows itself.
     */
    public static class DialogEnt {
        public DialogEnt(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btExit = dialog.findViewById(R.id.buttonCerrar);
            btExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Row n shows ejercicioNN from Dia10. Every id text01 to text15 must exist in
            // dialog_clases_no_equip, or findViewById returns null and setText throws.
            TextView textView1 = dialog.findViewById(R.id.text01);textView1.setText(ejercicio01);
            TextView textView2 = dialog.findViewById(R.id.text02);textView2.setText(ejercicio02);
            TextView textView3 = dialog.findViewById(R.id.text03);textView3.setText(ejercicio03);
            TextView textView4 = dialog.findViewById(R.id.text04);textView4.setText(ejercicio04);
            TextView textView5 = dialog.findViewById(R.id.text05);textView5.setText(ejercicio05);

            TextView textView6 = dialog.findViewById(R.id.text06);textView6.setText(ejercicio06);
            TextView textView7 = dialog.findViewById(R.id.text07);textView7.setText(ejercicio07);
            TextView textView8 = dialog.findViewById(R.id.text08);textView8.setText(ejercicio08);
            TextView textView9 = dialog.findViewById(R.id.text09);textView9.setText(ejercicio09);
            TextView textView10 = dialog.findViewById(R.id.text10);textView10.setText(ejercicio10);

            TextView textView11 = dialog.findViewById(R.id.text11);textView11.setText(ejercicio11);
            TextView textView12 = dialog.findViewById(R.id.text12);textView12.setText(ejercicio12);
            TextView textView13 = dialog.findViewById(R.id.text13);textView13.setText(ejercicio13);
            TextView textView14 = dialog.findViewById(R.id.text14);textView14.setText(ejercicio14);
            TextView textView15 = dialog.findViewById(R.id.text15);textView15.setText(ejercicio15);

            // Glide loads each gifNN source asynchronously into its GifImageView, tied to the
            // lifecycle of the given context.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);Glide.with(context).load(gif01).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);Glide.with(context).load(gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);Glide.with(context).load(gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);Glide.with(context).load(gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);Glide.with(context).load(gif05).into(gifImageView5);

            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);Glide.with(context).load(gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);Glide.with(context).load(gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);Glide.with(context).load(gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);Glide.with(context).load(gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);Glide.with(context).load(gif10).into(gifImageView10);

            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);Glide.with(context).load(gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);Glide.with(context).load(gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);Glide.with(context).load(gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);Glide.with(context).load(gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);Glide.with(context).load(gif15).into(gifImageView15);


            // Every row shows the same timeSerie text, because all exercises here share one set
            // length.
            TextView s1 = dialog.findViewById(R.id.secs01);s1.setText(timeSerie);
            TextView s2 = dialog.findViewById(R.id.secs02);s2.setText(timeSerie);
            TextView s3 = dialog.findViewById(R.id.secs03);s3.setText(timeSerie);
            TextView s4 = dialog.findViewById(R.id.secs04);s4.setText(timeSerie);
            TextView s5 = dialog.findViewById(R.id.secs05);s5.setText(timeSerie);

            TextView s6 = dialog.findViewById(R.id.secs06);s6.setText(timeSerie);
            TextView s7 = dialog.findViewById(R.id.secs07);s7.setText(timeSerie);
            TextView s8 = dialog.findViewById(R.id.secs08);s8.setText(timeSerie);
            TextView s9 = dialog.findViewById(R.id.secs09);s9.setText(timeSerie);
            TextView s10 = dialog.findViewById(R.id.secs10);s10.setText(timeSerie);

            TextView s11 = dialog.findViewById(R.id.secs11);s11.setText(timeSerie);
            TextView s12 = dialog.findViewById(R.id.secs12);s12.setText(timeSerie);
            TextView s13 = dialog.findViewById(R.id.secs13);s13.setText(timeSerie);
            TextView s14 = dialog.findViewById(R.id.secs14);s14.setText(timeSerie);
            TextView s15 = dialog.findViewById(R.id.secs15);s15.setText(timeSerie);

            dialog.show();
        }
    }
}
