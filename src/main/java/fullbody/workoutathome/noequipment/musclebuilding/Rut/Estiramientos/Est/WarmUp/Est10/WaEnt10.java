/*
 * Shows a warm-up routine of fifteen exercise rows and runs a ten-second countdown that, when it
 * reaches zero, opens ActivityFrags and closes this activity together with those beneath it in the
 * task. onCreate fills public static fields with the routine's title, timings and each exercise's
 * name, description, gif and video, then binds them to the layout and wires the buttons. start()
 * builds a fresh timer from timeRemaining. Pausing works through the isPaused and isCanceled
 * flags: the timer checks them on each tick and cancels itself, and the last remaining time it saw
 * is kept so the next start() resumes from there. onStop and onStart pause a running countdown and
 * resume it later, and the "voz" and "pito" preferences switch the spoken cues and the whistle on
 * or off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The routine data lives in public static fields, so every instance shares one copy and the most
 * recent onCreate overwrites whatever an earlier instance stored.
 */
public class WaEnt10 extends AppCompatActivity {

    // ..........Titulo / descripción / coach ........
    public static int imagenFondo;
    /**
     * textTitulo, textDesc and textCoach hold string resource ids, not text. onCreate sets them,
     * and both the header and DialogInfo read them.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;

    // ..........Tiempo reps / pausa ....................
    public static String timeSerie;
    /**
     * timeSerie and timePause are only shown as text, in each row and in the info dialog. The
     * countdown in this class runs from timeRemaining instead.
     */
    public static String timePause;

    // .......... DATOS EJERCICIOS .....................
    public static String ejercicio01;
    /**
     * Each numbered group of four (name, description, gif, video) describes one row. onCreate
     * fills every group before any row can be tapped, and the row's click listener sends the group
     * to DetailActCls.
     */
    public static String desc01;
    public static String gif01;
    public static String video01;

    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;

    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;

    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;

    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;

    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;

    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;

    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;

    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;

    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;

    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;

    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;

    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;

    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;

    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;

    // ......................................................................

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left. textView2 shows the start label until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * ttsManager is created and initialised in onCreate, and every spoken cue in this class goes
     * through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by the pause, settings and info buttons, by row taps and by onStop. Only
     * start() clears it. While it is true, the next tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * isCanceled is set by row taps and by back navigation, and only start() clears it. Like
     * isPaused, it makes the next tick cancel the timer, and it also keeps onStop from scheduling
     * a resume.
     */
    private boolean isCanceled = false;
    /**
     * countDownTimer is null until the first start(), and each later start() replaces it with a
     * new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * resumeOnStart is true only between an onStop that interrupted a running countdown and the
     * next onStart, which consumes it.
     */
    private boolean resumeOnStart = false;
    /**
     * timeRemaining starts at 10000 ms (ten seconds) and is overwritten on every live tick.
     * Nothing here resets it to 10000, so each start() continues from the last tick rather than
     * restarting the count.
     */
    private long timeRemaining = 10000;
    /**
     * sharedPref is read for the "voz" and "pito" switches. Both default to true when the user has
     * never set them.
     */
    private SharedPreferences sharedPref;

    /**
     * onCreate loads the routine data into the static fields, binds every row's name, gif and
     * seconds label, then wires the row, toolbar, pause and continue listeners. The countdown does
     * not start here; it waits for the continue button.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is locked to portrait, which also prevents rotation from recreating the
        // activity in the middle of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // ... carga datos
        imagenFondo = R.drawable.efective_10;
        // These ids are stored in the static fields so that DialogInfo can later show the same
        // title, description and coach text as the header.
        textTitulo = R.string.est_preWorkout_10;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        // set background
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        // set text Titulo
        TextView textTitulo1 = findViewById(R.id.titulo);
        textTitulo1.setText(textTitulo);

        // set text Desc
        TextView textDesc1 = findViewById(R.id.desc);
        textDesc1.setText(textDesc);

        // tiempo
        timeSerie = "30";
        // The values are kept as strings because they go straight into TextViews. "30" appears in
        // all fifteen secs labels, and both "30" and "15" appear in the info dialog.
        timePause = "15";

        // .......... EJERCICIO 01 ....................
        ejercicio01 = getResources().getString(R.string.est_12);
        // Rows 1 to 6 use six different exercises, rows 7 to 12 repeat them in the same order, and
        // rows 13 to 15 repeat the first three. Changing one exercise can therefore mean editing
        // up to three blocks.
        desc01 = getResources().getString(R.string.Desc_est_12);
        gif01 = Gifs.est_12;
        video01 = Videos.est_12;

        // .......... EJERCICIO 02 ....................
        ejercicio02 = getResources().getString(R.string.est_13);
        desc02 = getResources().getString(R.string.Desc_est_13);
        gif02 = Gifs.est_13;
        video02 = Videos.est_13;

        // .......... EJERCICIO 03 ....................
        ejercicio03 = getResources().getString(R.string.est_47);
        desc03 = getResources().getString(R.string.Desc_est_47);
        gif03 = Gifs.est_47;
        video03 = Videos.est_47;

        // .......... EJERCICIO 04 ....................
        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = Gifs.est_49;
        video04 = Videos.est_49;

        // .......... EJERCICIO 05 ....................
        ejercicio05 = getResources().getString(R.string.est_59);
        desc05 = getResources().getString(R.string.Desc_est_59);
        gif05 = Gifs.est_59;
        video05 = Videos.est_59;

        // .......... EJERCICIO 06 ....................
        ejercicio06 = getResources().getString(R.string.est_61);
        desc06 = getResources().getString(R.string.Desc_est_61);
        gif06 = Gifs.est_61;
        video06 = Videos.est_61;

        // .......... EJERCICIO 07 ....................
        ejercicio07 = getResources().getString(R.string.est_12);
        // Row 7 uses the same name, description, gif and video as row 1, which starts the second
        // pass through the six exercises.
        desc07 = getResources().getString(R.string.Desc_est_12);
        gif07 = Gifs.est_12;
        video07 = Videos.est_12;

        // .......... EJERCICIO 08 ....................
        ejercicio08 = getResources().getString(R.string.est_13);
        desc08 = getResources().getString(R.string.Desc_est_13);
        gif08 = Gifs.est_13;
        video08 = Videos.est_13;

        // .......... EJERCICIO 09 ....................
        ejercicio09 = getResources().getString(R.string.est_47);
        desc09 = getResources().getString(R.string.Desc_est_47);
        gif09 = Gifs.est_47;
        video09 = Videos.est_47;

        // .......... EJERCICIO 10 ....................
        ejercicio10 = getResources().getString(R.string.est_49);
        desc10 = getResources().getString(R.string.Desc_est_49);
        gif10 = Gifs.est_49;
        video10 = Videos.est_49;

        // .......... EJERCICIO 11 ....................
        ejercicio11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = Gifs.est_59;
        video11 = Videos.est_59;

        // .......... EJERCICIO 12 ....................
        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = Gifs.est_61;
        video12 = Videos.est_61;

        // .......... EJERCICIO 13 ....................
        ejercicio13 = getResources().getString(R.string.est_12);
        // Row 13 starts a third pass, which stops after row 15 repeats the third exercise.
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = Gifs.est_12;
        video13 = Videos.est_12;

        // .......... EJERCICIO 14 ....................
        ejercicio14 = getResources().getString(R.string.est_13);
        desc14 = getResources().getString(R.string.Desc_est_13);
        gif14 = Gifs.est_13;
        video14 = Videos.est_13;

        // .......... EJERCICIO 15 ....................
        ejercicio15 = getResources().getString(R.string.est_47);
        desc15 = getResources().getString(R.string.Desc_est_47);
        gif15 = Gifs.est_47;
        video15 = Videos.est_47;

        // set nombre ejercicio
        TextView text01 = findViewById(R.id.text01);
        // Each text id from text01 to text15 matches the ejercicio field with the same number, so
        // a row's label and its click target describe the same exercise.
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

        // set GIF ejercicio
        GifImageView gif01 = findViewById(R.id.gif01);
        // The local GifImageView is also named gif01, so the class qualifier is required to pass
        // the static string to Glide. Without it, the local view would be passed as the model
        // instead.
        Glide.with(this).load(WaEnt10.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(WaEnt10.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(WaEnt10.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(WaEnt10.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(WaEnt10.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(WaEnt10.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(WaEnt10.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(WaEnt10.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(WaEnt10.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(WaEnt10.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(WaEnt10.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(WaEnt10.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(WaEnt10.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(WaEnt10.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(WaEnt10.gif15).into(gif15);

        // set SECS
        TextView text20 = findViewById(R.id.secs01);
        // All fifteen secs labels show the same timeSerie value, so no row can have its own
        // duration on this screen.
        text20.setText(timeSerie);
        TextView text21 = findViewById(R.id.secs02);
        text21.setText(timeSerie);
        TextView text22 = findViewById(R.id.secs03);
        text22.setText(timeSerie);
        TextView text23 = findViewById(R.id.secs04);
        text23.setText(timeSerie);
        TextView text24 = findViewById(R.id.secs05);
        text24.setText(timeSerie);
        TextView text25 = findViewById(R.id.secs06);
        text25.setText(timeSerie);
        TextView text26 = findViewById(R.id.secs07);
        text26.setText(timeSerie);
        TextView text27 = findViewById(R.id.secs08);
        text27.setText(timeSerie);
        TextView text28 = findViewById(R.id.secs09);
        text28.setText(timeSerie);
        TextView text29 = findViewById(R.id.secs10);
        text29.setText(timeSerie);
        TextView text2a = findViewById(R.id.secs11);
        text2a.setText(timeSerie);
        TextView text2b = findViewById(R.id.secs12);
        text2b.setText(timeSerie);
        TextView text2c = findViewById(R.id.secs13);
        text2c.setText(timeSerie);
        TextView text2d = findViewById(R.id.secs14);
        text2d.setText(timeSerie);
        TextView text2e = findViewById(R.id.secs15);
        text2e.setText(timeSerie);

        // ... Obtiene ejercicios, para entrar al detalle
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);


        // Setting both flags makes the next tick cancel any running countdown. Because isCanceled
        // is also set, onStop will not schedule a resume, so after returning from the detail
        // screen the user must press continue again.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // WaEnt10.gif01 is qualified because the local view gif01 is in scope here too.
                // Without the qualifier, the view rather than the gif string would be captured.
                intent.putExtra("gif", WaEnt10.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat row 1's handler, each with the fields of its own number and the same
        // extra keys: titulo, desc, gif and video.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", WaEnt10.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", WaEnt10.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", WaEnt10.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", WaEnt10.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", WaEnt10.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", WaEnt10.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", WaEnt10.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", WaEnt10.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", WaEnt10.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", WaEnt10.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", WaEnt10.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        // Row 13 sends the same extras as row 1, because its fields were loaded from the same
        // resources.
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", WaEnt10.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", WaEnt10.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", WaEnt10.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // .......... prepara el CONTADOR ....................
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite side, so as progress
        // drops from 100 toward 0 the bar drains in the mirrored direction.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // The start label stays visible until the first live tick, which replaces it with an empty
        // string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The TTS manager is initialised before any button can call initQueue, because a press on
        // pause or continue can only come after onCreate returns.
        ttsManager.init(this);


        // ...........Opción CERRAR
        ImageView buttonClos = findViewById(R.id.buttonClose);
        buttonClos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close button reuses onBackPressed, so it also cancels the countdown and
                // opens WarmUpAct.
                onBackPressed();
            }
        });

        // ...........Opción MENU
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog menu receives this activity as its context. Nothing here pauses the
                // countdown, so it keeps running while the menu is open.
                new DialogMenu(WaEnt10.this);
            }
        });

        // ..............OPCIONES
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is set. Because onStop requires !isPaused before scheduling a
                // resume, the countdown stays stopped after the settings screen closes until
                // continue is pressed.
                isPaused = true;
                Intent settings = new Intent(WaEnt10.this.getApplication(), UserSettingsActivity.class);
                startActivity(settings);
            }
        });

        // The listeners above read sharedPref only when they fire, and that happens after onCreate
        // returns, so assigning it here is early enough for the pause button and for start().
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // ...............INFORMACION
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens over this activity, so onStop does not run. The flag alone
                // stops the timer within one 100 ms tick, and the user resumes it with continue.
                isPaused = true;
                DialogInfo vDialog = new DialogInfo(WaEnt10.this);
            }
        });

        // ................ CONTINUAR (inicia el contador)
        ImageView skipRest = findViewById(R.id.continuar);
        skipRest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue both starts the first countdown and resumes a paused one, because
                // start() always begins from timeRemaining.
                start();
            }
        });

        // ....... PAUSA ...............
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The pause announcement is spoken only when the "voz" preference is on, or has
                // never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    // ................TTS
                    String TTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TTS);
                }

                // The timer is not cancelled directly. It stops itself on its next tick, at most
                // 100 ms later, and keeps the timeRemaining stored by the tick before.
                isPaused = true;
            }
        });

        // The launching intent is passed to onNewIntent, so any handling attached to it also runs
        // on first creation and not only when the intent is redelivered.
        onNewIntent(getIntent());
    }

    /**
     * start() clears both stop flags and then builds a new timer that lasts timeRemaining and
     * ticks every 100 ms. For example, after a pause at 6300 ms, the new timer runs 6300 ms and
     * the display resumes at "6".
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long countDownTime = timeRemaining;
        // A new timer is created on every call, because a timer that has cancelled itself is not
        // restarted. The countDownTimer field always points at the newest one, and onStop cancels
        // that one.
        countDownTimer = new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick. This is the only place where a pause, a
                // row tap or back navigation actually halts the countdown.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates the remaining time to whole seconds. For example,
                    // 2500 ms shows "2", and anything below 1000 ms shows "0" until the timer
                    // finishes.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    textView2.setText("");

                    // Progress is measured in tenths of a second. A full 10000 ms gives 100, 2500
                    // ms gives 25, and each 100 ms tick lowers it by about one.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // The remaining time is saved only on live ticks, so a cancelled tick leaves
                    // the previous value as the resume point.
                    timeRemaining = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {

                // ....... PITO
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference has been turned off, and it
                    // plays before the voice cue is queued.
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // ................TTS
                    String TTS = ejercicio01;
                    ttsManager.initQueue(TTS);
                }

                // The bar is cleared because the last tick may leave a small value above zero
                // before the timer finishes.
                progressBar.setProgress(0);

                Intent intent = new Intent(WaEnt10.this, ActivityFrags.class);
                startActivity(intent);
                // Both transition animations are set to none, so ActivityFrags replaces this
                // screen without a visible slide or fade.
                overridePendingTransition(0, 0);

                // finishAffinity removes this activity and those below it in the task that share
                // its affinity, so pressing back from ActivityFrags does not return to this
                // countdown.
                finishAffinity();
            }
        };

        // The timer starts before the spoken cue is queued, so the countdown does not wait for
        // speech to finish.
        countDownTimer.start();

        // ... inicia TTS
        if (sharedPref.getBoolean("voz", true)) {
            // ................TTS
            String TTS = getResources().getString(R.string.start2);
            ttsManager.initQueue(TTS);
        }
    }

    // ....... VUELVE AL CALENTAMIENTO
    @Override
    protected void onStart() {
        // super.onStart runs first, and only then may a pending resume restart the timer.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() continues from the timeRemaining saved by the last live tick before onStop.
            start();
        }
    }

    /**
     * onStop records whether a countdown was genuinely running, then stops it both by flag and by
     * direct cancel, so no tick can reach onFinish while the screen is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused is set after the resume check, because setting it first would always make the
        // check above fail.
        isPaused = true;
        if (countDownTimer != null) {
            // The timer is cancelled directly as well as by flag, because ticks may not be handled
            // while the activity is stopped, and the flag check alone would leave onFinish able to
            // fire.
            countDownTimer.cancel();
        }
    }

    /**
     * Back navigation replaces the default behaviour: it stops the countdown, closes this screen
     * and always opens WarmUpAct, whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        // A live timer sees isCanceled on its next tick and cancels itself, so it cannot open
        // ActivityFrags after the user has left.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, WarmUpAct.class);
        startActivity(intent);
    }


    /**
     * DialogInfo is an inner class whose constructor builds and shows the routine-info sheet at
     * once. Creating an instance is all that is needed to display it.
     */
    @SuppressLint("SetTextI18n")
    // ............... METODO INFORMACIÓN
    public class DialogInfo {
        /**
         * The constructor reads the enclosing activity's static title, description, timing and
         * coach fields, so it must run after onCreate has filled them.
         */
        DialogInfo(Context context) {

            Dialog vDialog;

            vDialog = new Dialog(context);
            // The title bar is removed and the window background is made transparent so that only
            // the dialog_info layout is drawn. The dialog can be cancelled by back or by an
            // outside tap.
            vDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            vDialog.setCancelable(true);
            vDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            vDialog.setContentView(R.layout.dialog_info);

            // The dialog window spans the full width, takes the height of its content, sits at the
            // bottom of the screen and uses DialogAnimation for showing and hiding.
            vDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            vDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            vDialog.getWindow().setGravity(Gravity.BOTTOM);

            // ..... OBTIENE DATOS PARA EL DIALOGO

            // ...........Nombre Rutina
            TextView textTitulo01 = (TextView) vDialog.findViewById(R.id.textRutina);
            // textTitulo is a resource id, so setText resolves it to the localized routine name.
            textTitulo01.setText(textTitulo);

            // ................descripcion
            TextView textDesc01 = (TextView) vDialog.findViewById(R.id.textDesc);
            textDesc01.setText(textDesc);

            // ................. time esercicio
            TextView textTime = (TextView) vDialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times come from the same timeSerie and timePause strings shown
            // elsewhere on the screen.
            textTime.setText(timeSerie);

            // ................. Time Reposo
            TextView textRest = (TextView) vDialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);

            // ..............TEXT COACH
            TextView textCoach01 = vDialog.findViewById(R.id.textCoach);
            textCoach01.setText(textCoach);

            Button buttonOk = (Button) vDialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Dismissing the dialog does not restart the countdown. The info button set
                    // isPaused, and only continue clears it.
                    vDialog.dismiss();
                }
            });

            // show() is called only after every view and listener has been set, so the dialog
            // never appears half filled.
            vDialog.show();
        }
    }

}
