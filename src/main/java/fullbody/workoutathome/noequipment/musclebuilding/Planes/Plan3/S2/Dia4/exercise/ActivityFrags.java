/*
 * Runs one workout session screen. It locks the screen to portrait and puts the first exercise
 * fragment, M1, into content_main. It shows a background image and a list of exercises, all read
 * from static fields of Dia04ActTime, so those fields must be set before this activity starts. The
 * info button opens a bottom sheet that lists fifteen exercises, each with its gif and duration.
 * The close button and the back key both open an exit sheet, and the only way out is that sheet's
 * exit button, which finishes this screen and opens Dia04ActTime again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ActivityFrags extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_ejercicio);
        // M1 is added only on a fresh start. After a rotation or process restore, the
        // FragmentManager brings back whichever exercise fragment was showing. Adding M1 again
        // would restart the routine at the first exercise.
        if (savedInstanceState == null) {
            loadFragment(new M1());
        }

        ImageView imageView = findViewById(R.id.image);
        // imagenFondo is used as a drawable resource id, so it must hold a valid R.drawable value.
        imageView.setImageResource(Dia04ActTime.imagenFondo);

        ImageView imgBienvenida = findViewById(R.id.buttonInfoClases);
        imgBienvenida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The dialog classes build and show themselves inside their constructors, so the
               // new instance is not stored.
               new ActivityFrags.DialogEnt(ActivityFrags.this);
            }
        });

        ImageView imgCerrarRutina = findViewById(R.id.buttonClose);
        imgCerrarRutina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogCerrarRutina(ActivityFrags.this);
            }
        });
    }

    /**
     * replace removes whatever fragment is in content_main, so only one exercise screen is ever
     * attached. The transaction goes on no back stack, and its commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the activity directly.
        // It only opens the exit sheet.
        new DialogCerrarRutina(ActivityFrags.this);
    }


    /**
     * This is a non-static inner class because its exit handler calls this activity's finish and
     * startActivity.
     */
    private class DialogCerrarRutina {

        private DialogCerrarRutina(Context context) {

            final Dialog dialog = new Dialog(context);
            // requestWindowFeature must be called before setContentView, or the Android window
            // throws. Keep this order if you add features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Tapping outside the sheet or pressing back while it is open only dismisses it. This
            // is the same as the close and continue buttons; neither ends the workout.
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show. Full width, content
            // height and bottom gravity make the dialog sit as a bottom sheet that animates with
            // DialogAnimation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_cerrar_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // These ids must exist in dialog_cerrar_rutina. If one is missing, findViewById
            // returns null and the setOnClickListener call below crashes.
            ImageView btnClose = dialog.findViewById(R.id.buttonCerrar);
            Button btnAtrasDialog = dialog.findViewById(R.id.buttonSalir);
            Button btnOkDialog = dialog.findViewById(R.id.buttonContinuar);

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btnAtrasDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish runs first so this screen is dropped from the task, and going back
                    // from Dia04ActTime does not land here. The intent is built from the
                    // application context but started by this activity, so no new-task flag is
                    // needed.
                    dialog.dismiss();
                    finish();
                    Intent activityChangeIntent = new Intent(getApplicationContext(), Dia04ActTime.class);
                    startActivity(activityChangeIntent);
                }
            });

            btnOkDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * This class is static and depends only on the Context passed in, so any screen with a Context
     * can open the exercise list. It fills a fixed set of fifteen rows.
     */
    public static class DialogEnt {
        public DialogEnt(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_clases_no_equip);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ImageView btnClose = dialog.findViewById(R.id.buttonCerrar);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //TITULO
            TextView title01 = dialog.findViewById(R.id.text01);
            // The row ids text01 to text15 must all exist in dialog_clases_no_equip. A missing id
            // gives null, and the setText below throws.
            TextView title02 = dialog.findViewById(R.id.text02);
            TextView title03 = dialog.findViewById(R.id.text03);
            TextView title04 = dialog.findViewById(R.id.text04);
            TextView title05 = dialog.findViewById(R.id.text05);
            TextView title06 = dialog.findViewById(R.id.text06);
            TextView title07 = dialog.findViewById(R.id.text07);
            TextView title08 = dialog.findViewById(R.id.text08);
            TextView title09 = dialog.findViewById(R.id.text09);
            TextView title10 = dialog.findViewById(R.id.text10);
            TextView title11 = dialog.findViewById(R.id.text11);
            TextView title12 = dialog.findViewById(R.id.text12);
            TextView title13 = dialog.findViewById(R.id.text13);
            TextView title14 = dialog.findViewById(R.id.text14);
            TextView title15 = dialog.findViewById(R.id.text15);

            // Row n shows ejercicioNN. Adding or removing an exercise means editing the layout
            // ids, these lookups and these assignments together.
            title01.setText(Dia04ActTime.ejercicio01);
            title02.setText(Dia04ActTime.ejercicio02);
            title03.setText(Dia04ActTime.ejercicio03);
            title04.setText(Dia04ActTime.ejercicio04);
            title05.setText(Dia04ActTime.ejercicio05);
            title06.setText(Dia04ActTime.ejercicio06);
            title07.setText(Dia04ActTime.ejercicio07);
            title08.setText(Dia04ActTime.ejercicio08);
            title09.setText(Dia04ActTime.ejercicio09);
            title10.setText(Dia04ActTime.ejercicio10);
            title11.setText(Dia04ActTime.ejercicio11);
            title12.setText(Dia04ActTime.ejercicio12);
            title13.setText(Dia04ActTime.ejercicio13);
            title14.setText(Dia04ActTime.ejercicio14);
            title15.setText(Dia04ActTime.ejercicio15);

            //IMAGEN
            GifImageView gif01 = dialog.findViewById(R.id.gif01);
            // Glide ties each load to the lifecycle of the given context and decodes whatever
            // model Dia04ActTime.gifNN holds into the GifImageView.
            Glide.with(context).load(Dia04ActTime.gif01).into(gif01);

            GifImageView gif02 = dialog.findViewById(R.id.gif02);
            Glide.with(context).load(Dia04ActTime.gif02).into(gif02);

            GifImageView gif03 = dialog.findViewById(R.id.gif03);
            Glide.with(context).load(Dia04ActTime.gif03).into(gif03);

            GifImageView gif04 = dialog.findViewById(R.id.gif04);
            Glide.with(context).load(Dia04ActTime.gif04).into(gif04);

            GifImageView gif05 = dialog.findViewById(R.id.gif05);
            Glide.with(context).load(Dia04ActTime.gif05).into(gif05);

            GifImageView gif06 = dialog.findViewById(R.id.gif06);
            Glide.with(context).load(Dia04ActTime.gif06).into(gif06);

            GifImageView gif07 = dialog.findViewById(R.id.gif07);
            Glide.with(context).load(Dia04ActTime.gif07).into(gif07);

            GifImageView gif08 = dialog.findViewById(R.id.gif08);
            Glide.with(context).load(Dia04ActTime.gif08).into(gif08);

            GifImageView gif09 = dialog.findViewById(R.id.gif09);
            Glide.with(context).load(Dia04ActTime.gif09).into(gif09);

            GifImageView gif10 = dialog.findViewById(R.id.gif10);
            Glide.with(context).load(Dia04ActTime.gif10).into(gif10);

            GifImageView gif11 = dialog.findViewById(R.id.gif11);
            Glide.with(context).load(Dia04ActTime.gif11).into(gif11);

            GifImageView gif12 = dialog.findViewById(R.id.gif12);
            Glide.with(context).load(Dia04ActTime.gif12).into(gif12);

            GifImageView gif13 = dialog.findViewById(R.id.gif13);
            Glide.with(context).load(Dia04ActTime.gif13).into(gif13);

            GifImageView gif14 = dialog.findViewById(R.id.gif14);
            Glide.with(context).load(Dia04ActTime.gif14).into(gif14);

            GifImageView gif15 = dialog.findViewById(R.id.gif15);
            Glide.with(context).load(Dia04ActTime.gif15).into(gif15);

            //TIEMPOO
            TextView sec01 = dialog.findViewById(R.id.secs01);
            TextView sec02 = dialog.findViewById(R.id.secs02);
            TextView sec03 = dialog.findViewById(R.id.secs03);
            TextView sec04 = dialog.findViewById(R.id.secs04);
            TextView sec05 = dialog.findViewById(R.id.secs05);
            TextView sec06 = dialog.findViewById(R.id.secs06);
            TextView sec07 = dialog.findViewById(R.id.secs07);
            TextView sec08 = dialog.findViewById(R.id.secs08);
            TextView sec09 = dialog.findViewById(R.id.secs09);
            TextView sec10 = dialog.findViewById(R.id.secs10);
            TextView sec11 = dialog.findViewById(R.id.secs11);
            TextView sec12 = dialog.findViewById(R.id.secs12);
            TextView sec13 = dialog.findViewById(R.id.secs13);
            TextView sec14 = dialog.findViewById(R.id.secs14);
            TextView sec15 = dialog.findViewById(R.id.secs15);

            // Every row shows the same timeSerie value, because one duration is shared by all
            // exercises. It is passed as a String; M1 parses the same field as whole seconds.
            sec01.setText(Dia04ActTime.timeSerie);
            sec02.setText(Dia04ActTime.timeSerie);
            sec03.setText(Dia04ActTime.timeSerie);
            sec04.setText(Dia04ActTime.timeSerie);
            sec05.setText(Dia04ActTime.timeSerie);
            sec06.setText(Dia04ActTime.timeSerie);
            sec07.setText(Dia04ActTime.timeSerie);
            sec08.setText(Dia04ActTime.timeSerie);
            sec09.setText(Dia04ActTime.timeSerie);
            sec10.setText(Dia04ActTime.timeSerie);
            sec11.setText(Dia04ActTime.timeSerie);
            sec12.setText(Dia04ActTime.timeSerie);
            sec13.setText(Dia04ActTime.timeSerie);
            sec14.setText(Dia04ActTime.timeSerie);
            sec15.setText(Dia04ActTime.timeSerie);

            // show comes last, after every row is filled, so the sheet never appears half
            // populated.
            dialog.show();
        }
    }
}
