/*
 * Shows one fixed routine of fifteen exercises and runs a short countdown before the routine
 * starts. onCreate fills static fields with the routine's title, per-level work and rest seconds,
 * and each exercise's name, description, gif and video. It then binds those values into the list
 * rows and wires every button. start() builds a timer from timeRemaining, and each tick checks
 * isPaused and isCanceled, so pause, row taps, info and leaving the screen stop the countdown just
 * by setting a flag; the saved timeRemaining lets the next start() carry on from the same point.
 * When the countdown ends, ActivityFrags opens and this activity is finished, and DialogInfo reads
 * the same static fields to summarize the routine.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Keeps its routine data in public static fields, so the values set by the latest onCreate outlive
 * any one instance and are read by the nested DialogInfo through the class name.
 */
public class M1_1Activity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialized in onCreate; every spoken cue goes through its initQueue, and only
     * when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, row taps, the edit and info buttons and onStop. The running timer's
     * next tick sees it and cancels itself, leaving timeRemaining at the last value shown; start()
     * clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and by back; like isPaused, it makes the next tick cancel the timer, and
     * start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new timer, and onStop cancels
     * whichever one was made last.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was really running (timer exists, neither
     * flag set), and onStart uses it up to restart on its own. A stop that follows a row tap or
     * the edit button finds isPaused already true, so those returns stay paused until the continue
     * button is pressed.
     */
    private boolean resumeOnStart = false;
    /**
     * Carries the countdown across restarts: each tick stores millisUntilFinished here, so a new
     * timer begins from what is left rather than the full length. Example: paused at 6400 ms, the
     * next start() builds a timer for 6400 ms.
     */
    private long timeRemaining = 10000; // 10 segundos en milisegundos

    /**
     * Default preferences, read for the "voz" (spoken cues) and "pito" (whistle) switches; both
     * count as on when they were never written.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids for the header image, title and description, shared with DialogInfo.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;

    /**
     * Work and rest seconds as display text, chosen in onCreate from the level flags and shown in
     * every row and in the info dialog.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Per-exercise name, description, gif and video, numbered 01 to 15; the same number in each
     * group belongs to the same row and is sent together to DetailActCls when that row is tapped.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;

    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;

    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;

    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;

    /**
     * Separate "Workout" preferences file that holds the level1, level2 and level3 flags.
     */
    SharedPreferences workoutPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is inflated, so the screen is built only in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // IMAGE
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_20;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView tv_name = findViewById(R.id.titulo);
        tv_name.setText(textTitulo);

        TextView tv_desc = findViewById(R.id.desc);
        tv_desc.setText(textDesc);

        /////////////////////////////////////////////////////////////////////////////////////////////////////Rondas
        workoutPrefs = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag defaults to false when absent. The one-element arrays hold the same value as a
        // plain boolean, and only index 0 is read.
        boolean[] isLevel1Active = {workoutPrefs.getBoolean("level1", false)};
        boolean[] isLevel2Active = {workoutPrefs.getBoolean("level2", false)};
        boolean[] isLevel3Active = {workoutPrefs.getBoolean("level3", false)};

        // Levels are checked in order 1, 2, 3, so if more than one flag is true the lowest level
        // wins; for example, level1 and level3 both true gives 30 s of work and 60 s of rest. If
        // none is true, timeSerie and timePause keep their earlier values: null in a fresh
        // process, or what a previous instance set, since the fields are static.
        if (isLevel1Active[0]) {
            timeSerie = "30";
            timePause = "60";
        } else if (isLevel2Active[0]) {
            timeSerie = "40";
            timePause = "50";
        } else if (isLevel3Active[0]) {
            timeSerie = "50";
            timePause = "40";
        }

        /////////////////////////////////////////////////////////////////////////////////////////////////////EJERCICIOS
        ejercicio01 = getResources().getString(R.string.z11);
        // Each block of four lines reads one exercise: name and description from string resources,
        // gif and video from the Gifs and Videos constants with the matching key. The order of the
        // blocks fixes the row order; the eleventh row takes the z80 set and z55 comes after it as
        // the twelfth.
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 =  Gifs.z11;
        video01 =  Videos.z11;

        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 =  Gifs.z15;
        video02 =  Videos.z15;

        ejercicio03 = getResources().getString(R.string.z17);
        desc03 = getResources().getString(R.string.Desc_z17);
        gif03 =  Gifs.z17;
        video03 =  Videos.z17;

        ejercicio04 = getResources().getString(R.string.z18);
        desc04 = getResources().getString(R.string.Desc_z18);
        gif04 =  Gifs.z18;
        video04 =  Videos.z18;

        ejercicio05 = getResources().getString(R.string.z21);
        desc05 = getResources().getString(R.string.Desc_z21);
        gif05 =  Gifs.z21;
        video05 =  Videos.z21;

        ejercicio06 = getResources().getString(R.string.z23);
        desc06 = getResources().getString(R.string.Desc_z23);
        gif06 =  Gifs.z23;
        video06 =  Videos.z23;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 =  Gifs.z34;
        video07 =  Videos.z34;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 =  Gifs.z37;
        video08 =  Videos.z37;

        ejercicio09 = getResources().getString(R.string.z40);
        desc09 = getResources().getString(R.string.Desc_z40);
        gif09 =  Gifs.z40;
        video09 =  Videos.z40;

        ejercicio10 = getResources().getString(R.string.z50);
        desc10 = getResources().getString(R.string.Desc_z50);
        gif10 =  Gifs.z50;
        video10 =  Videos.z50;

        ejercicio11 = getResources().getString(R.string.z80);
        desc11 = getResources().getString(R.string.Desc_z80);
        gif11 =  Gifs.z80;
        video11 =  Videos.z80;

        ejercicio12 = getResources().getString(R.string.z55);
        desc12 = getResources().getString(R.string.Desc_z55);
        gif12 =  Gifs.z55;
        video12 =  Videos.z55;

        ejercicio13 = getResources().getString(R.string.z56);
        desc13 = getResources().getString(R.string.Desc_z56);
        gif13 =  Gifs.z56;
        video13 =  Videos.z56;

        ejercicio14 = getResources().getString(R.string.z59);
        desc14 = getResources().getString(R.string.Desc_z59);
        gif14 =  Gifs.z59;
        video14 =  Videos.z59;

        ejercicio15 = getResources().getString(R.string.z75);
        desc15 = getResources().getString(R.string.Desc_z75);
        gif15 =  Gifs.z75;
        video15 =  Videos.z75;



        /////////////////////////////////////////////////////////////////////////////////////////////////////EJERCICIOS
        TextView text01 = findViewById(R.id.text01);
        // Rows take their text from the statics just assigned, so those assignments must run
        // before this binding.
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

        //---------------------------------------------------------------------------------------------------GF
        GifImageView gif01 = findViewById(R.id.gif01);
        // The local view named gif01 shadows the static field of the same name, so the static
        // value must be qualified with the class name; an unqualified gif01 here would refer to
        // the view. Glide loads each entry into its row asynchronously and ties the request to
        // this activity's lifecycle.
        Glide.with(this)
                .load(M1_1Activity.gif01)
                .into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(M1_1Activity.gif02)
                .into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(M1_1Activity.gif03)
                .into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(M1_1Activity.gif04)
                .into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(M1_1Activity.gif05)
                .into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(M1_1Activity.gif06)
                .into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(M1_1Activity.gif07)
                .into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(M1_1Activity.gif08)
                .into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(M1_1Activity.gif09)
                .into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(M1_1Activity.gif10)
                .into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(M1_1Activity.gif11)
                .into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(M1_1Activity.gif12)
                .into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(M1_1Activity.gif13)
                .into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(M1_1Activity.gif14)
                .into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(M1_1Activity.gif15)
                .into(gif15);

        /////////////////////////////////////////////////////////////////////////////////////////////////////SECS
        TextView secs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same timeSerie value, because the routine uses one work time
        // per level.
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each row's container is the tap target that opens the detail screen for its exercise.
        LinearLayout linearLayoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearLayoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearLayoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearLayoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearLayoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearLayoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearLayoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearLayoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearLayoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearLayoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearLayoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearLayoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearLayoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearLayoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearLayoutEjer15 = findViewById(R.id.layoutEjer15);

        linearLayoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the countdown stops at its next tick.
                // onStop then finds isPaused already true and does not set resumeOnStart, so after
                // coming back the user restarts with the continue button.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the row's data under the keys titulo, desc, gif and video;
                // the other fourteen listeners do the same with their own numbered fields.
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio01);
                intent.putExtra("desc", M1_1Activity.desc01);
                intent.putExtra("gif", M1_1Activity.gif01);
                intent.putExtra("video", M1_1Activity.video01);
                startActivity(intent);
            }
        });

        linearLayoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio02);
                intent.putExtra("desc", M1_1Activity.desc02);
                intent.putExtra("gif", M1_1Activity.gif02);
                intent.putExtra("video", M1_1Activity.video02);
                startActivity(intent);
            }
        });

        linearLayoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio03);
                intent.putExtra("desc", M1_1Activity.desc03);
                intent.putExtra("gif", M1_1Activity.gif03);
                intent.putExtra("video", M1_1Activity.video03);
                startActivity(intent);
            }
        });

        linearLayoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio04);
                intent.putExtra("desc", M1_1Activity.desc04);
                intent.putExtra("gif", M1_1Activity.gif04);
                intent.putExtra("video", M1_1Activity.video04);
                startActivity(intent);
            }
        });

        linearLayoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio05);
                intent.putExtra("desc", M1_1Activity.desc05);
                intent.putExtra("gif", M1_1Activity.gif05);
                intent.putExtra("video", M1_1Activity.video05);
                startActivity(intent);
            }
        });

        linearLayoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio06);
                intent.putExtra("desc", M1_1Activity.desc06);
                intent.putExtra("gif", M1_1Activity.gif06);
                intent.putExtra("video", M1_1Activity.video06);
                startActivity(intent);
            }
        });

        linearLayoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio07);
                intent.putExtra("desc", M1_1Activity.desc07);
                intent.putExtra("gif", M1_1Activity.gif07);
                intent.putExtra("video", M1_1Activity.video07);
                startActivity(intent);
            }
        });

        linearLayoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio08);
                intent.putExtra("desc", M1_1Activity.desc08);
                intent.putExtra("gif", M1_1Activity.gif08);
                intent.putExtra("video", M1_1Activity.video08);
                startActivity(intent);
            }
        });

        linearLayoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio09);
                intent.putExtra("desc", M1_1Activity.desc09);
                intent.putExtra("gif", M1_1Activity.gif09);
                intent.putExtra("video", M1_1Activity.video09);
                startActivity(intent);
            }
        });

        linearLayoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio10);
                intent.putExtra("desc", M1_1Activity.desc10);
                intent.putExtra("gif", M1_1Activity.gif10);
                intent.putExtra("video", M1_1Activity.video10);
                startActivity(intent);
            }
        });

        linearLayoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio11);
                intent.putExtra("desc", M1_1Activity.desc11);
                intent.putExtra("gif", M1_1Activity.gif11);
                intent.putExtra("video", M1_1Activity.video11);
                startActivity(intent);
            }
        });

        linearLayoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio12);
                intent.putExtra("desc", M1_1Activity.desc12);
                intent.putExtra("gif", M1_1Activity.gif12);
                intent.putExtra("video", M1_1Activity.video12);
                startActivity(intent);
            }
        });

        linearLayoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio13);
                intent.putExtra("desc", M1_1Activity.desc13);
                intent.putExtra("gif", M1_1Activity.gif13);
                intent.putExtra("video", M1_1Activity.video13);
                startActivity(intent);
            }
        });

        linearLayoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio14);
                intent.putExtra("desc", M1_1Activity.desc14);
                intent.putExtra("gif", M1_1Activity.gif14);
                intent.putExtra("video", M1_1Activity.video14);
                startActivity(intent);
            }
        });

        linearLayoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M1_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", M1_1Activity.ejercicio15);
                intent.putExtra("desc", M1_1Activity.desc15);
                intent.putExtra("gif", M1_1Activity.gif15);
                intent.putExtra("video", M1_1Activity.video15);
                startActivity(intent);
            }
        });

        /////////////////////////////////////////////////////////////////////////////////////////////////BARRA-TIMER
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls toward
        // zero.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick, the second timer line shows the start prompt; the first tick
        // clears it.
        textView2.setText(R.string.start);
        // Initialized with this activity as context before any button or start() can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        /////////////////////////////////////////////////////////////////////////////////////////////TOP-BUTTON

        ImageView backImage = findViewById(R.id.buttonClose);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon uses the back logic: cancel the countdown, finish, and open
                // M1HomeActivity.
                onBackPressed();
            }
        });


        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog gets this activity as context; no flag is set, so a running
                // countdown keeps going behind it.
                new DialogMenu(M1_1Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; onStop then sees it already true and leaves resumeOnStart
                // false, so the countdown stays paused after returning. The level-based times
                // chosen in onCreate are not worked out again on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Must be assigned before the continue and pause listeners, or onStart, can call start(),
        // since all of them read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not stop the activity, so the pause works only through the flag:
                // the next tick cancels the timer, and closing the dialog does not resume it.
                isPaused = true;
                new DialogInfo(M1_1Activity.this);
            }
        });

        /////////////////////////////////////////////////////////////////////////////////////////////BAR-BUTTON
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the saved timeRemaining, or starts from the initial 10 seconds when
                // nothing has run yet.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el contador
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken pause cue is queued before the flag is set; the countdown itself
                    // stops at its next tick.
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }


    /**
     * Starts or resumes the countdown. Clearing both flags first matters: a tick that sees either
     * flag cancels its own timer, so a flag left set would stop the new timer on its first tick.
     * The length is the saved timeRemaining, so repeated pause and continue cycles keep counting
     * down from where they stopped.
     */
    private void start() {
        // Inicializar la bandera
        isPaused = false;
        isCanceled = false;

        // The interval of 100 matches the progress scale below, one step per 100 ms left, so a
        // full 10000 ms run starts at 100 and falls toward 0.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The buttons never cancel the timer directly; they set a flag, and the tick that
                // notices it cancels its own timer without touching the display or timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 7350 ms shows "7" and gives progress 73, and
                    // during the last second the text reads 0.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Sounds play and the bar is reset first. The routine screen then opens with no
                // transition animation, and finishAffinity finishes this activity together with
                // the ones below it in the task that share its affinity.
                playSounds();
                progressBar.setProgress(0);
                Intent intent = new Intent(M1_1Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();

        // The start cue is queued right after the timer starts, so the speech and the countdown
        // begin together.
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.start2);
            ttsManager.initQueue(txt);
        }
    }

    private void playSounds() {
        // Whistle and voice are separate switches, each counted as on when the preference was
        // never written.
        boolean sonidoHabilitado = sharedPref.getBoolean("pito", true);
        if (sonidoHabilitado) {
            SoundPool.playWhistle(getApplicationContext());
        }

        boolean enableTextToSpeech2 = sharedPref.getBoolean("voz", true);
        if (enableTextToSpeech2) {
            // The spoken text is the z11 string, the same resource used as the first exercise's
            // name.
            String txt2 = getResources().getString(R.string.z11);
            ttsManager.initQueue(txt2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // isPaused is set whether the countdown was running or not, and the timer is also
        // cancelled directly, so it does not wait for a tick to stop.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled is set before finishing, so a pending tick cancels the timer; M1HomeActivity
        // is then opened explicitly.
        isCanceled = true;
        finish();
        startActivity(new Intent(M1_1Activity.this, M1HomeActivity.class));
    }

    /**
     * Bottom dialog that sums up the routine from the static fields: title, description, and work
     * and rest seconds. It is built and shown entirely in its constructor, so creating an instance
     * is what displays it. It is an inner class, so each instance holds the enclosing activity.
     */
    public class DialogInfo {
        DialogInfo(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            // The no-title feature is requested before setContentView, which is the order the
            // window needs for it to take effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show; the full-width
            // layout is applied after the content is set.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            // The animation style and bottom gravity go into the window before show(), so the
            // dialog slides in at the bottom of the screen.
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView tv_name = dialog.findViewById(R.id.textRutina);
            tv_name.setText(M1_1Activity.textTitulo);
            TextView tv_desc = dialog.findViewById(R.id.textDesc);
            tv_desc.setText(M1_1Activity.textDesc);

            TextView tv_desc1 = dialog.findViewById(R.id.textTimeEx);
            // Shows the same plain strings as the rows, with no unit added here.
            tv_desc1.setText(M1_1Activity.timeSerie);
            TextView tv_desc2 = dialog.findViewById(R.id.textTimeRest);
            tv_desc2.setText(M1_1Activity.timePause);
            TextView tv_desc3 = dialog.findViewById(R.id.textCoach);
            tv_desc3.setText(R.string.espacio);


            // Besides this button, the dialog can also be closed by back or an outside tap, since
            // it was made cancelable.
            Button btn_done = dialog.findViewById(R.id.buttonOk);
            btn_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }

}
