/*
 * Hosts one workout session on a portrait screen: the activity shows a fixed background, puts the
 * first exercise fragment M1 into the content area, and lets fragments swap one another into that
 * same area through loadFragment. Two bottom-sheet style dialogs hang off the toolbar icons. One
 * lists all fifteen exercises with their names, animations and series time, all read from static
 * fields of Ent02Act. The other asks whether to leave the routine and is also what the back key
 * opens, so leaving always goes through that dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M1;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking to portrait avoids the recreation that rotation would trigger, which would
        // otherwise rebuild the screen in the middle of an exercise.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);

        // On recreation the FragmentManager restores the current fragment by itself, so adding M1
        // again would throw the user back to the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView img = findViewById(R.id.image);
        // The background comes from a static field of Ent02Act, so whatever that class last stored
        // there is what appears here.
        img.setImageResource(Ent02Act.imagenFondo);

        ImageView buttonInfo = findViewById(R.id.buttonInfoClases);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogEnt constructor builds and shows the dialog itself, so the reference
                // is never needed after this line.
                DialogEnt dialogEnt;
                dialogEnt = new DialogEnt(ActivityFrags.this);
            }
        });

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog shows itself from its constructor, just like the one
                // opened by the back key below.
                DialogCerrarRutina dialogCerrarRutina;
                dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * Each call replaces whatever fragment is in content_main. No back stack entry is added, so
     * earlier exercises cannot be popped back. The commit is asynchronous and takes effect on a
     * later main-thread pass.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Static, and it needs only a Context, so any screen could open the exercise list. It reads
     * every value from Ent02Act's static fields when it is constructed.
     */
    public static class DialogEnt {
        public DialogEnt(final Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape and corners show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            // Full width with wrapped height, pinned to the bottom with a custom animation, makes
            // the dialog behave like a bottom sheet. Both layout settings have to follow
            // setContentView, because they act on the window it sized.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView buttonCerrar = dialog.findViewById(R.id.buttonCerrar);
            buttonCerrar.setOnClickListener(v -> dialog.dismiss());

            // Rows 01 to 15 are filled in order from ejercicio01 to ejercicio15. A layout missing
            // any of these ids would return null here and crash on the setText call.
            TextView title01 = dialog.findViewById(R.id.text01);
            title01.setText(Ent02Act.ejercicio01);
            TextView title02 = dialog.findViewById(R.id.text02);
            title02.setText(Ent02Act.ejercicio02);
            TextView title03 = dialog.findViewById(R.id.text03);
            title03.setText(Ent02Act.ejercicio03);
            TextView title04 = dialog.findViewById(R.id.text04);
            title04.setText(Ent02Act.ejercicio04);
            TextView title05 = dialog.findViewById(R.id.text05);
            title05.setText(Ent02Act.ejercicio05);
            TextView title06 = dialog.findViewById(R.id.text06);
            title06.setText(Ent02Act.ejercicio06);
            TextView title07 = dialog.findViewById(R.id.text07);
            title07.setText(Ent02Act.ejercicio07);
            TextView title08 = dialog.findViewById(R.id.text08);
            title08.setText(Ent02Act.ejercicio08);
            TextView title09 = dialog.findViewById(R.id.text09);
            title09.setText(Ent02Act.ejercicio09);
            TextView title10 = dialog.findViewById(R.id.text10);
            title10.setText(Ent02Act.ejercicio10);
            TextView title11 = dialog.findViewById(R.id.text11);
            title11.setText(Ent02Act.ejercicio11);
            TextView title12 = dialog.findViewById(R.id.text12);
            title12.setText(Ent02Act.ejercicio12);
            TextView title13 = dialog.findViewById(R.id.text13);
            title13.setText(Ent02Act.ejercicio13);
            TextView title14 = dialog.findViewById(R.id.text14);
            title14.setText(Ent02Act.ejercicio14);
            TextView title15 = dialog.findViewById(R.id.text15);
            title15.setText(Ent02Act.ejercicio15);

            // Glide loads each animation asynchronously into its view, tied to the lifetime of the
            // given context, so the dialog appears before the images finish loading.
            GifImageView gifImageView1 = dialog.findViewById(R.id.gif01);
            Glide.with(c).load(Ent02Act.gif01).into(gifImageView1);
            GifImageView gifImageView2 = dialog.findViewById(R.id.gif02);
            Glide.with(c).load(Ent02Act.gif02).into(gifImageView2);
            GifImageView gifImageView3 = dialog.findViewById(R.id.gif03);
            Glide.with(c).load(Ent02Act.gif03).into(gifImageView3);
            GifImageView gifImageView4 = dialog.findViewById(R.id.gif04);
            Glide.with(c).load(Ent02Act.gif04).into(gifImageView4);
            GifImageView gifImageView5 = dialog.findViewById(R.id.gif05);
            Glide.with(c).load(Ent02Act.gif05).into(gifImageView5);
            GifImageView gifImageView6 = dialog.findViewById(R.id.gif06);
            Glide.with(c).load(Ent02Act.gif06).into(gifImageView6);
            GifImageView gifImageView7 = dialog.findViewById(R.id.gif07);
            Glide.with(c).load(Ent02Act.gif07).into(gifImageView7);
            GifImageView gifImageView8 = dialog.findViewById(R.id.gif08);
            Glide.with(c).load(Ent02Act.gif08).into(gifImageView8);
            GifImageView gifImageView9 = dialog.findViewById(R.id.gif09);
            Glide.with(c).load(Ent02Act.gif09).into(gifImageView9);
            GifImageView gifImageView10 = dialog.findViewById(R.id.gif10);
            Glide.with(c).load(Ent02Act.gif10).into(gifImageView10);
            GifImageView gifImageView11 = dialog.findViewById(R.id.gif11);
            Glide.with(c).load(Ent02Act.gif11).into(gifImageView11);
            GifImageView gifImageView12 = dialog.findViewById(R.id.gif12);
            Glide.with(c).load(Ent02Act.gif12).into(gifImageView12);
            GifImageView gifImageView13 = dialog.findViewById(R.id.gif13);
            Glide.with(c).load(Ent02Act.gif13).into(gifImageView13);
            GifImageView gifImageView14 = dialog.findViewById(R.id.gif14);
            Glide.with(c).load(Ent02Act.gif14).into(gifImageView14);
            GifImageView gifImageView15 = dialog.findViewById(R.id.gif15);
            Glide.with(c).load(Ent02Act.gif15).into(gifImageView15);

            // Every row shows the same series duration, because the routine uses one shared
            // timeSerie value for all exercises.
            TextView secs01 = dialog.findViewById(R.id.secs01);
            secs01.setText(Ent02Act.timeSerie);
            TextView secs02 = dialog.findViewById(R.id.secs02);
            secs02.setText(Ent02Act.timeSerie);
            TextView secs03 = dialog.findViewById(R.id.secs03);
            secs03.setText(Ent02Act.timeSerie);
            TextView secs04 = dialog.findViewById(R.id.secs04);
            secs04.setText(Ent02Act.timeSerie);
            TextView secs05 = dialog.findViewById(R.id.secs05);
            secs05.setText(Ent02Act.timeSerie);
            TextView secs06 = dialog.findViewById(R.id.secs06);
            secs06.setText(Ent02Act.timeSerie);
            TextView secs07 = dialog.findViewById(R.id.secs07);
            secs07.setText(Ent02Act.timeSerie);
            TextView secs08 = dialog.findViewById(R.id.secs08);
            secs08.setText(Ent02Act.timeSerie);
            TextView secs09 = dialog.findViewById(R.id.secs09);
            secs09.setText(Ent02Act.timeSerie);
            TextView secs10 = dialog.findViewById(R.id.secs10);
            secs10.setText(Ent02Act.timeSerie);
            TextView secs11 = dialog.findViewById(R.id.secs11);
            secs11.setText(Ent02Act.timeSerie);
            TextView secs12 = dialog.findViewById(R.id.secs12);
            secs12.setText(Ent02Act.timeSerie);
            TextView secs13 = dialog.findViewById(R.id.secs13);
            secs13.setText(Ent02Act.timeSerie);
            TextView secs14 = dialog.findViewById(R.id.secs14);
            secs14.setText(Ent02Act.timeSerie);
            TextView secs15 = dialog.findViewById(R.id.secs15);
            secs15.setText(Ent02Act.timeSerie);

            dialog.show();
        }
    }

    /**
     * An inner class rather than static, because the exit button has to finish ActivityFrags.this
     * and start the next activity from it.
     */
    private class DialogCerrarRutina {
        private DialogCerrarRutina(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The local names do not match the view ids. The variable holding buttonSalir leaves
            // the routine, while buttonContinuar and the close icon only dismiss the dialog.
            ImageView contComp = dialog.findViewById(R.id.buttonCerrar);
            Button classes = dialog.findViewById(R.id.buttonSalir);
            Button nutritional = dialog.findViewById(R.id.buttonContinuar);
            contComp.setOnClickListener(v -> dialog.dismiss());
            classes.setOnClickListener(v -> {
                dialog.dismiss();
                // finish() only marks the activity for destruction, so startActivity still runs on
                // it. Ent02Act is opened fresh, and this session is removed from the stack.
                ActivityFrags.this.finish();
                startActivity(new Intent(ActivityFrags.this.getApplicationContext(), Ent02Act.class));
            });
            nutritional.setOnClickListener(v -> dialog.dismiss());

            dialog.show();
        }
    }

    /**
     * super is not called, so the back key never leaves the session directly. The user has to
     * confirm through the exit button in the dialog.
     */
    @Override
    public void onBackPressed() {
        DialogCerrarRutina dialogCerrarRutina;
        dialogCerrarRutina = new DialogCerrarRutina(ActivityFrags.this);
    }

}
