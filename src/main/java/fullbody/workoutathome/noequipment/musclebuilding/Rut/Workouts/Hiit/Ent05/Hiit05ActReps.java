/*
 * Builds a screen listing a fixed HIIT routine of ten exercises. Each row shows an exercise's
 * name, its animated image and a work time in seconds, which is picked from level flags in the
 * "Workout" SharedPreferences. Tapping a row opens DetailActCls with that exercise's data as
 * extras. Each of the ten circle checkboxes calls validar, and once every box is ticked a victory
 * dialog appears with confetti, share, cool-down and repeat buttons; the repeat button clears the
 * boxes through doItAgain. Static fields set in onCreate carry the routine's texts and times to
 * the inner dialogs, so onCreate must run before either dialog is built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class Hiit05ActReps extends AppCompatActivity {

    /**
     * Resource ids for the header image and texts, assigned in onCreate. They are static so that
     * DialogInfo and DialogFinal can read them without being handed the values.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Work and rest times as strings of seconds, set in onCreate from the level flags. Being
     * static, they keep the last assigned values for as long as the process lives; if no level
     * flag is true on the first creation, they stay null.
     */
    public static String timeSerie, timePause;

    /**
     * One slot per exercise: display name, description, gif source and video source. The tenth
     * slot uses the suffix 15 to match view ids such as R.id.text15 and circle_check_box15.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Assigned in onCreate and read by validar and doItAgain, so neither method can run before
     * onCreate has looked these views up.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09, checkBox15;

    SharedPreferences sp;


    //  ESPECIFICOS DEL CONFETTI
    KonfettiView konfettiView = null;
    /**
     * Both stay null until a DialogFinal is built. That dialog sets konfettiView from its own
     * layout and sets drawableShape from the logo drawable, and rain() reads both fields.
     */
    Shape.DrawableShape drawableShape = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait before the layout is inflated, so the activity only
        // ever shows the portrait layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_hiit);

        // Stored in the static fields first, so the header views below and the info and final
        // dialogs all show the same image, title and description.
        imagenFondo = R.drawable.hiit_05;
        textTitulo = R.string.hiit_05;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView imgFondo = findViewById(R.id.image);
        TextView tTitulo = findViewById(R.id.titulo);
        TextView tDesc = findViewById(R.id.desc);

        imgFondo.setImageResource(imagenFondo);
        tTitulo.setText(textTitulo);
        tDesc.setText(textDesc);

        //LEVELS  Y EL TIEMPO DE TRABAJO / PAUSA
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // The flags are tested in a fixed priority order, so a set level1 wins over the other two.
        // For example, with level1 false and level2 true the times become "25" work and "40" rest.
        final boolean[] beginnerLevel = {sp.getBoolean("level1", false)};
        final boolean[] intermediateLevel = {sp.getBoolean("level2", false)};
        final boolean[] makespaceLevel = {sp.getBoolean("level3", false)};

        // If none of the three flags is true, no branch runs and timeSerie and timePause keep
        // whatever they held before.
        if (beginnerLevel[0]) {
            timeSerie = "20"; //segundos
            timePause = "50"; //segundos
        } else if (intermediateLevel[0]) {
            timeSerie = "25";
            timePause = "40";
        } else if (makespaceLevel[0]) {
            timeSerie = "30";
            timePause = "30";
        }

        //  EJERCICIOS DEL PROGRAMA
        ejercicio01 = getResources().getString(R.string.z32);
        // Each slot takes its name and description from string resources and its gif and video
        // values from the Gifs and Videos constants. The same four values are later sent as extras
        // when the row is tapped.
        desc01 = getResources().getString(R.string.Desc_z32);
        gif01 = Gifs.z32;
        video01 = Videos.z32;

        ejercicio02 = getResources().getString(R.string.z52);
        desc02 = getResources().getString(R.string.Desc_z52);
        gif02 = Gifs.z52;
        video02 = Videos.z52;

        ejercicio03 = getResources().getString(R.string.z73);
        desc03 = getResources().getString(R.string.Desc_z73);
        gif03 = Gifs.z73;
        video03 = Videos.z73;

        ejercicio04 = getResources().getString(R.string.z95);
        desc04 = getResources().getString(R.string.Desc_z95);
        gif04 = Gifs.z95;
        video04 = Videos.z95;

        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01;
        video05 = Videos.z01;

        ejercicio06 = getResources().getString(R.string.z54);
        desc06 = getResources().getString(R.string.Desc_z54);
        gif06 = Gifs.z54;
        video06 = Videos.z54;

        ejercicio07 = getResources().getString(R.string.z60);
        desc07 = getResources().getString(R.string.Desc_z60);
        gif07 = Gifs.z60;
        video07 = Videos.z60;

        ejercicio08 = getResources().getString(R.string.z61);
        desc08 = getResources().getString(R.string.Desc_z61);
        gif08 = Gifs.z61;
        video08 = Videos.z61;

        ejercicio09 = getResources().getString(R.string.z63);
        desc09 = getResources().getString(R.string.Desc_z63);
        gif09 = Gifs.z63;
        video09 = Videos.z63;

        ejercicio15 = getResources().getString(R.string.z98);
        desc15 = getResources().getString(R.string.Desc_z98);
        gif15 = Gifs.z98;
        video15 = Videos.z98;

        TextView text01 = findViewById(R.id.text01);
        TextView text02 = findViewById(R.id.text02);
        TextView text03 = findViewById(R.id.text03);
        TextView text04 = findViewById(R.id.text04);
        TextView text05 = findViewById(R.id.text05);
        TextView text06 = findViewById(R.id.text06);
        TextView text07 = findViewById(R.id.text07);
        TextView text08 = findViewById(R.id.text08);
        TextView text09 = findViewById(R.id.text09);
        TextView text15 = findViewById(R.id.text15);

        text01.setText(ejercicio01);
        text02.setText(ejercicio02);
        text03.setText(ejercicio03);
        text04.setText(ejercicio04);
        text05.setText(ejercicio05);
        text06.setText(ejercicio06);
        text07.setText(ejercicio07);
        text08.setText(ejercicio08);
        text09.setText(ejercicio09);
        text15.setText(ejercicio15);

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide is tied to this activity's lifecycle and loads each slot's gif value into its
        // matching GifImageView; the same pattern repeats for all ten slots.
        Glide.with(this).load(gif01).into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        TextView reps01 = findViewById(R.id.reps01);
        TextView reps02 = findViewById(R.id.reps02);
        TextView reps03 = findViewById(R.id.reps03);
        TextView reps04 = findViewById(R.id.reps04);
        TextView reps05 = findViewById(R.id.reps05);
        TextView reps06 = findViewById(R.id.reps06);
        TextView reps07 = findViewById(R.id.reps07);
        TextView reps08 = findViewById(R.id.reps08);
        TextView reps09 = findViewById(R.id.reps09);
        TextView reps15 = findViewById(R.id.reps15);

        // Every row shows the same value, the level's work time in seconds (20, 25 or 30), because
        // this routine uses one time for all ten exercises.
        reps01.setText(timeSerie);
        reps02.setText(timeSerie);
        reps03.setText(timeSerie);
        reps04.setText(timeSerie);
        reps05.setText(timeSerie);
        reps06.setText(timeSerie);
        reps07.setText(timeSerie);
        reps08.setText(timeSerie);
        reps09.setText(timeSerie);
        reps15.setText(timeSerie);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        //IR A CADA EJERCICIO DETALLADO
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            // Opens the detail screen for the first exercise. DetailActCls must read the keys
            // "titulo", "desc", "gif" and "video", so renaming a key here breaks the detail screen
            // for every row.
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01); //los extra para pasar datos
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Hiit05ActReps.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button goes through onBackPressed, so closing also relaunches
                // HiitActivity instead of just popping this screen.
                onBackPressed();
            }
        });

        //Boton MENU AND INFO
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog gets this activity as its context; no reference to it is kept
                // here.
                new DialogMenu(Hiit05ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // DialogInfo shows itself inside its constructor, so creating it is enough, and
                // each tap opens a fresh dialog.
                new DialogInfo(Hiit05ActReps.this);
            }
        });


        //ESPECIFICOS PARA EL BOTON DE POP UPDIALOGOFICATION O NEWINTENT
        onNewIntent(getIntent());

        // The checkboxes are stored in fields rather than locals because validar and doItAgain
        // need them after onCreate returns.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Every box ignores isChecked and calls validar, which re-checks all ten boxes. A change
        // on any one box can therefore complete the set.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    // VALIDAR PARA MOSTRAR EL DIALOG FINAL
    public void validar() {
        // True only when all ten boxes are ticked at once. Unticking any box makes it false until
        // that box is ticked again.
        if (checkBox01.isChecked() && checkBox02.isChecked() &&checkBox03.isChecked() &&checkBox04.isChecked()
                &&checkBox05.isChecked() &&checkBox06.isChecked() && checkBox07.isChecked()
                && checkBox08.isChecked() &&checkBox09.isChecked() && checkBox15.isChecked()) {
            // The constructor builds and shows the dialog, so the object is not kept. Each time
            // the condition becomes true again, for example after unticking and re-ticking one
            // box, another dialog is shown.
            DialogFinal dialogFinal = new DialogFinal(Hiit05ActReps.this);
        }
    }


    //  VOLVER A HACERLA
    public void doItAgain() {

        // Clears every box so that validar's all-ticked condition fails until the user ticks all
        // ten again. It is called from the final dialog's repeat button.
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox15.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // Finishes this screen first and then starts HiitActivity, so going back always lands on a
        // new HiitActivity instead of the previous back-stack entry.
        finish();
        startActivity(new Intent(Hiit05ActReps.this, HiitActivity.class));
    }


    // DIALOG INFO
    public class DialogInfo {
        /**
         * Builds and shows the routine's info popup in one step. It reads the static title,
         * description and time fields filled in by onCreate.
         */
        DialogInfo(Context context) {
            Dialog popDialog = new Dialog(context);
            popDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popDialog.setCancelable(true);
            // requireNonNull throws at once if the dialog has no window. The unguarded getWindow
            // calls below rely on that check having passed.
            Objects.requireNonNull(popDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popDialog.setContentView(R.layout.dialog_info);

            // The window spans the full screen width, sizes its height to the content and is
            // pinned to the bottom with the DialogAnimation style.
            Objects.requireNonNull(popDialog.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            popDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            popDialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTittle = popDialog.findViewById(R.id.textRutina);
            TextView textDesc = popDialog.findViewById(R.id.textDesc);
            TextView timeExer = popDialog.findViewById(R.id.textTimeEx);
            TextView timeRest = popDialog.findViewById(R.id.textTimeRest);
            TextView timeReps = popDialog.findViewById(R.id.tittle_time_reps);
            ImageView imgCoach = popDialog.findViewById(R.id.ImgCoach);

            textTittle.setText(textTitulo);
            // The qualified name is needed here because the local TextView textDesc hides the
            // static field of the same name inside this constructor.
            textDesc.setText(Hiit05ActReps.textDesc);
            // Shows the level's work and rest seconds as they stood when onCreate ran, for example
            // "30" and "30" for level3.
            timeExer.setText(timeSerie);
            timeRest.setText(timePause);
            timeReps.setText(R.string.hint_reps); //texto repeticion
            imgCoach.setImageResource(R.drawable.ic_coach_reps); //imagen coach

            Button buttonOk = popDialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();
                }
            });
            // The dialog is shown only after every view and listener has been wired, so the OK
            // button already works when it appears.
            popDialog.show();

        }
    }


    // VENTANA VICTORIA
    public class DialogFinal {

        /**
         * Victory popup built when validar finds all boxes ticked. Besides its own views, it sets
         * the outer konfettiView and drawableShape fields that rain() depends on.
         */
        DialogFinal(Context context) {
            Dialog popDialog = new Dialog(context);
            popDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popDialog.setCancelable(true);
            Objects.requireNonNull(popDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popDialog.setContentView(R.layout.dialog_final);

            Objects.requireNonNull(popDialog.getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            popDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            popDialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = popDialog.findViewById(R.id.tTittle);
            TextView tDesc = popDialog.findViewById(R.id.tDesc);
            tTittle.setText(textTitulo);
            tDesc.setText(textDesc);

            // ANIMACION
            ImageView imgInfo = popDialog.findViewById(R.id.trofeo);
            // Starts the breath animation on the trophy image as soon as the dialog is built.
            Animation animBreath = AnimationUtils.loadAnimation(context, R.anim.breath);
            imgInfo.startAnimation(animBreath);

            //BOTON DISMISS
            Button buttonSalir = popDialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popDialog.dismiss();

                }
            });

            Button buttonStretching = popDialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the cool-down screen without dismissing this dialog, so the dialog is
                    // still there when the user returns.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            //BOTON DOIT AGAIN
            Button doItAgain = popDialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the checkboxes before dismissing. This leaves the list ready for
                    // another round, and the dialog only returns when all ten are ticked again.
                    doItAgain();
                    popDialog.dismiss();

                }
            });


            //COMPARTIR
            ImageButton buttonShare = popDialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    // Shares the R.string.url_App text as plain text through the system chooser
                    // titled "Share with".
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));

                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // FORMA DE PARTICULA CON EL LOGO
            Drawable customImage = ContextCompat.getDrawable(context, R.drawable.logo);
            assert customImage != null;
            // This must be assigned before rain() runs below, because both the tap burst and the
            // opening rain use this shape.
            drawableShape = new Shape.DrawableShape(customImage, true);

            //ESPECIFICO DE KONFETTI
            konfettiView = popDialog.findViewById(R.id.konfettiView);
            // The emitter runs for 5 seconds at 50 particles per second, which gives 5 × 50 = 250
            // particles per burst.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Particles start anywhere along the top edge, from relative x 0.0 to 1.0 at y 0.0.
            // They leave at angle 270 with a 90-degree spread, so each direction falls between 225
            // and 315. Each particle lives 2000 ms.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape) //el segundo parametro la forma de particulas
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // The party is built once and reused, so each tap on the confetti view starts another
            // 250-particle burst.
            konfettiView.setOnClickListener(v -> konfettiView.start(party));

            // Called only after konfettiView and drawableShape are assigned above, because rain()
            // reads both fields.
            rain();

            popDialog.show();

        }
    }


    //    TORMENTA CONFETI.
    public void rain() {
        // Runs for 5 seconds at 100 particles per second, giving 5 × 100 = 500 particles. With
        // angle 90 and a 360-degree spread, each particle can leave in any direction, at a speed
        // between 0 and 15.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Uses whatever konfettiView currently holds, so it needs a DialogFinal to have been built
        // first. Particles spawn along the whole top edge, from relative (0.0, 0.0) to (1.0, 0.0).
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }


}
