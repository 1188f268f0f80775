/*
 * Shows one fixed routine of fifteen exercises as a checklist screen. It picks a per-exercise
 * count and a rest value from three level flags in the "Workout" preferences. It fills fifteen
 * rows with name, GIF and count. Tapping a row opens a detail screen, and ticking all fifteen
 * circle checkboxes opens a bottom completion dialog with confetti. Static fields hold the
 * routine's texts and times, and both inner dialog classes read them. onCreate must run first,
 * because it sets those fields and binds the checkboxes that validar, doItAgain and the dialogs
 * rely on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Each exercise has one numbered slot from 01 to 15, and that number is shared by its strings, its
 * layout ids, its checkbox and its click listener. Adding or removing an exercise means touching
 * every one of those groups plus the condition in validar and the resets in doItAgain.
 */
public class Ent04ActivityReps extends AppCompatActivity {

    /**
     * Both fields start null and are set only inside the DialogFinal constructor; rain() reads
     * them, so it may only run after a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Bound in onCreate after the listeners' target views exist; validar and doItAgain dereference
     * all fifteen without null checks, so both require onCreate to have finished.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11,
            checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Static, so the values outlive a single instance and are overwritten each time onCreate runs;
     * slot N here pairs with descN, videoN and gifN below.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11,
            ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09, desc10, desc11,
            desc12, desc13, desc14, desc15;

    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09, video10, video11,
            video12, video13, video14, video15;

    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;

    /**
     * These hold resource ids, not text; the dialogs pass them straight to setText(int), which
     * resolves them as string resources.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    SharedPreferences sp;

    /**
     * Strings rather than numbers because they go straight into TextView.setText; they are only
     * assigned when one of the three level flags is true, otherwise they keep the value from an
     * earlier run, or null on first use.
     */
    public static String timeSerie, timePause;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait regardless of device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Must be assigned before DialogInfo or DialogFinal is created, since both read these
        // static ids instead of receiving them as arguments.
        imagenFondo = R.drawable.clases_04;
        textTitulo = R.string.clases_04;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView imagenFond = findViewById(R.id.image);
        imagenFond.setImageResource(imagenFondo);

        TextView textViewTitulo = findViewById(R.id.titulo);
        textViewTitulo.setText(textTitulo);

        TextView textViewDesc = findViewById(R.id.desc);
        textViewDesc.setText(textDesc);

        //Detecta el nivel de intensidad y se setea el tiempo de cada excersice

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag is wrapped in a one-element array and only index 0 is read, so the arrays
        // behave exactly like plain booleans here.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};


        // Flags are tested in order 1, 2, 3 and the first true one wins; for example with level1
        // false and level2 true the counts become "20" and rest "60", and level3 is never
        // consulted even if it is also true.
        if (level1[0]) {

            timeSerie = "15";
            timePause = "65";
        } else if (level2[0]) {

            timeSerie = "20";
            timePause = "60";
        } else if (level3[0]) {

            timeSerie = "25";
            timePause = "50";
        }

        //Nombre de los ejercicios

        ejercicio01 = getResources().getString(R.string.z61);
        // Each slot takes its name and description from string resources and its GIF and video
        // from the Gifs and Videos constants under the same key, keeping the four values in step.
        desc01 = getResources().getString(R.string.Desc_z61);
        gif01 = Gifs.z61;
        video01 = Videos.z61;

        ejercicio02 = getResources().getString(R.string.z63);
        desc02 = getResources().getString(R.string.Desc_z63);
        gif02 = Gifs.z63;
        video02 = Videos.z63;

        ejercicio03 = getResources().getString(R.string.z64);
        desc03 = getResources().getString(R.string.Desc_z64);
        gif03 = Gifs.z64;
        video03 = Videos.z64;

        ejercicio04 = getResources().getString(R.string.z73);
        desc04 = getResources().getString(R.string.Desc_z73);
        gif04 = Gifs.z73;
        video04 = Videos.z73;

        ejercicio05 = getResources().getString(R.string.z75);
        desc05 = getResources().getString(R.string.Desc_z75);
        gif05 = Gifs.z75;
        video05 = Videos.z75;

        ejercicio06 = getResources().getString(R.string.z79);
        desc06 = getResources().getString(R.string.Desc_z79);
        gif06 = Gifs.z79;
        video06 = Videos.z79;

        ejercicio07 = getResources().getString(R.string.z83);
        desc07 = getResources().getString(R.string.Desc_z83);
        gif07 = Gifs.z83;
        video07 = Videos.z83;

        ejercicio08 = getResources().getString(R.string.z92);
        desc08 = getResources().getString(R.string.Desc_z92);
        gif08 = Gifs.z92;
        video08 = Videos.z92;

        // Slot order follows the order of these assignment blocks, not the key numbers, so slot 09
        // shows the z01 exercise after z92 in slot 08.
        ejercicio09 = getResources().getString(R.string.z01);
        desc09 = getResources().getString(R.string.Desc_z01);
        gif09 = Gifs.z01;
        video09 = Videos.z01;

        ejercicio10 = getResources().getString(R.string.z07);
        desc10 = getResources().getString(R.string.Desc_z07);
        gif10 = Gifs.z07;
        video10 = Videos.z07;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z19);
        desc12 = getResources().getString(R.string.Desc_z19);
        gif12 = Gifs.z19;
        video12 = Videos.z19;

        ejercicio13 = getResources().getString(R.string.z22);
        desc13 = getResources().getString(R.string.Desc_z22);
        gif13 = Gifs.z22;
        video13 = Videos.z22;

        ejercicio14 = getResources().getString(R.string.z32);
        desc14 = getResources().getString(R.string.Desc_z32);
        gif14 = Gifs.z32;
        video14 = Videos.z32;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;

        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);

        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);

        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);


        //SE LOADEAN LAS URIS DE LOS GIF DE LOS EJERCICIOS

        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties the load to this activity's lifecycle, so requests stop when the
        // activity is destroyed; gif01 is handed over as-is as the load model.
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        //SE MUESTRAN EN LA PANTALLA LOS TIEMPOS DE CADA EJERCICIO

        TextView textTimerWork1 = findViewById(R.id.reps01);
        // All fifteen count labels show the same level-derived timeSerie value, so changing one
        // exercise's count requires a separate value rather than editing this one.
        textTimerWork1.setText(timeSerie);

        TextView textTimerWork2 = findViewById(R.id.reps02);
        textTimerWork2.setText(timeSerie);

        TextView textTimerWork3 = findViewById(R.id.reps03);
        textTimerWork3.setText(timeSerie);

        TextView textTimerWork4 = findViewById(R.id.reps04);
        textTimerWork4.setText(timeSerie);

        TextView textTimerWork5 = findViewById(R.id.reps05);
        textTimerWork5.setText(timeSerie);

        TextView textTimerWork6 = findViewById(R.id.reps06);
        textTimerWork6.setText(timeSerie);

        TextView textTimerWork7 = findViewById(R.id.reps07);
        textTimerWork7.setText(timeSerie);

        TextView textTimerWork8 = findViewById(R.id.reps08);
        textTimerWork8.setText(timeSerie);

        TextView textTimerWork9 = findViewById(R.id.reps09);
        textTimerWork9.setText(timeSerie);

        TextView textTimerWork10 = findViewById(R.id.reps10);
        textTimerWork10.setText(timeSerie);

        TextView textTimerWork11 = findViewById(R.id.reps11);
        textTimerWork11.setText(timeSerie);

        TextView textTimerWork12 = findViewById(R.id.reps12);
        textTimerWork12.setText(timeSerie);

        TextView textTimerWork13 = findViewById(R.id.reps13);
        textTimerWork13.setText(timeSerie);

        TextView textTimerWork14 = findViewById(R.id.reps14);
        textTimerWork14.setText(timeSerie);

        TextView textTimerWork15 = findViewById(R.id.reps15);
        textTimerWork15.setText(timeSerie);

        //SE SETEAN LOS ONCLICK PARA IR A DETAILS DE ACUERDO AL EJERCICIO Y REPS

        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Each row opens DetailActCls and passes that slot's four values under the keys "titulo",
        // "desc", "gif" and "video"; the receiving screen must use these exact key strings.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01); //<-- nombre del ejercicio
                intent.putExtra("desc", desc01);//<-- descripcion del ejercicio
                intent.putExtra("gif", gif01);//<-- gif del ejercicio
                intent.putExtra("video", video01);//<-- video del ejercicio
                startActivity(intent);
            }
        });

        // Same pattern as slot 01 for the remaining rows; the slot suffix in each listener must
        // match its layout id, or tapping a row opens a different exercise.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Ent04ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // The close icon goes through the overridden onBackPressed, so it also finishes this
        // screen and starts WokoutsActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new DialogMenu(Ent04ActivityReps.this);

            }
        });

        //BUTTON INFO

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The constructor builds and shows the dialog by itself; no reference is kept, so
                // each tap creates a fresh dialog.
                new Ent04ActivityReps.DialogInfo(Ent04ActivityReps.this);
            }
        });

        onNewIntent(getIntent());

        //CLICKS PARA DAR POR HECHO TODOS LOS EJERCICIOS

        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);


        // The isChecked argument is ignored; every change, check or uncheck, triggers a full
        // re-check of all fifteen boxes in validar.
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

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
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


    //METODOS PARA VALIDAR QUE TODAS LAS CHECKBOXES SEAN TRUE PARA LANZAR EL DIALOG

    public void validar() {

        // The && chain short-circuits at the first unchecked box. Whenever a change leaves all
        // fifteen checked, a new DialogFinal opens, so unchecking and rechecking one box after
        // completion shows the dialog again.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            new Ent04ActivityReps.DialogFinal(Ent04ActivityReps.this);
        }
    }

    /**
     * Unchecks every box so the routine can be repeated from the start. If these calls fire the
     * change listeners, validar runs each time and finds at least one box unchecked, so no dialog
     * opens.
     */
    public void doItAgain() {

        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);

    }

    @Override
    public void onBackPressed() {

        // Finishes this screen before starting WokoutsActivity, so back leads to a new instance of
        // that screen instead of the previous back-stack entry, and this screen does not stay on
        // the stack.
        finish();
        startActivity(new Intent(Ent04ActivityReps.this, WokoutsActivity.class));
    }


    /**
     * Inner, non-static class so that its buttons can call the enclosing activity's doItAgain()
     * and rain() and assign its confetti fields; all the work happens in the constructor, which
     * ends by showing the dialog.
     */
    public class DialogFinal {

        DialogFinal(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The window background is made transparent so that only the inflated layout's own
            // drawing shows, and the default title bar is removed before the content is set.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full screen width, height fitted to content, anchored to the bottom edge and using
            // the DialogAnimation style for enter and exit.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = dialog.findViewById(R.id.tTittle);
            // The outer class name is required here because the local TextView variables named
            // textTitulo and textDesc shadow the static int fields of the same names.
            textTitulo.setText(Ent04ActivityReps.textTitulo);

            TextView textDesc = dialog.findViewById(R.id.tDesc);
            textDesc.setText(Ent04ActivityReps.textDesc);

            ImageView imageEntre = dialog.findViewById(R.id.trofeo);
            // Starts the breath animation on the trophy image as soon as the dialog is built, so
            // it is already running when the dialog appears.
            final Animation dgiro = AnimationUtils.loadAnimation(context, R.anim.breath);
            imageEntre.startAnimation(dgiro);

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the checkboxes stay checked, so changing any one of
                    // them can open the dialog again.
                    dialog.dismiss();

                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct without dismissing the dialog or finishing this activity,
                    // so both are still there when the user returns.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button doItAgain = dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets the checkboxes before dismissing, so the list is already cleared when
                    // the dialog closes.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Shares the url_App string as plain text through the system chooser titled
                    // "Share with", leaving the user to pick the target app.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");

                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));

                }
            });

            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Assigned here and read both by the tap burst below and by rain(), so the logo
            // appears among the particles in both effects.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // This emitter runs for 5 seconds at 50 particles per second, about 250 particles in
            // total, each living 2000 ms.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)

                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, Double.valueOf(0), 1.0, Double.valueOf(0))
                    .build();
            // Every tap on the confetti view starts another burst with the same prebuilt Party, so
            // repeated taps stack bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Must come after konfettiView and drawableShape are assigned above, since rain()
            // reads both fields; the rain starts before show() makes the dialog visible.
            rain();
            dialog.show();
        }
    }

    /**
     * Inner class whose constructor builds and shows a bottom info dialog listing the routine
     * title, description, per-exercise count and rest value.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tNameRut = dialog.findViewById(R.id.textRutina);
            tNameRut.setText(Ent04ActivityReps.textTitulo);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Ent04ActivityReps.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the same level-derived values as the list, so the info dialog always matches
            // the counts shown on the rows.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            TextView textTime = dialog.findViewById(R.id.tittle_time_reps);
            // Overrides the time heading with the reps hint and sets the reps coach image, so the
            // shared dialog_info layout reads as a reps routine.
            textTime.setText(R.string.hint_reps);

            ImageView imageCoach = dialog.findViewById(R.id.ImgCoach);
            imageCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**
     * Emits a full-width rain of confetti from the top of the confetti view; it depends on
     * konfettiView and drawableShape already set by the DialogFinal constructor.
     */
    public void rain() {

        // 5 seconds at 100 particles per second gives about 500 particles, twice the rate of the
        // tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Runs on the confetti view inside the current completion dialog, because konfettiView was
        // reassigned when that dialog was built.
        konfettiView.start(party);
    }
}
