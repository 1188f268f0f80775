/*
 * Shows the day 4 exercise list with a short countdown before the workout, then hands over to the
 * exercise screen. onCreate fills the public static fields with the day's labels, the work and
 * rest seconds for the saved level, and the names, descriptions, GIF and video references of
 * fifteen exercises, and binds them to the layout. The start button runs start(), whose timer
 * ticks every 100 ms from timeRemaining; when it finishes it plays the cues and opens
 * ActivityFrags while clearing the task. The isPaused and isCanceled flags are shared by the click
 * handlers, the lifecycle callbacks and the timer: setting either one stops the timer on its next
 * tick, and timeRemaining keeps the last tick's value so a later start() continues from there.
 * onStop and onStart use resumeOnStart to pause a countdown that was running when the screen left
 * view and to restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4;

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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04ActTime extends AppCompatActivity {

    /**
     * Default app preferences, read for the "voz" flag that gates spoken cues and the "pito" flag
     * that gates the whistle. It is assigned in onCreate before any listener that reads it can
     * fire.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Plan3" preferences file, read for the three level flags in onCreate and again in
     * onBackPressed.
     */
    SharedPreferences sp;
    /**
     * Countdown bar; only start() and its onFinish set its progress, in tenths of a second
     * remaining.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start prompt until the first
     * running tick clears it.
     */
    private TextView textView, textView2;
    /**
     * Day number and per-set work and rest seconds, kept as strings because they go straight into
     * TextViews. Being static, they outlive this instance and each onCreate overwrites them; if no
     * level flag is true, timeSerie and timePause keep whatever they already held.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Text-to-speech helper, created and initialised in onCreate before any listener that speaks
     * can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, settings, info, exercise taps and onStop; a running timer checks it on every
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and back; on a tick it acts like isPaused, and it also keeps onStop
     * from marking the countdown for resumption.
     */
    private boolean isCanceled = false;
    /**
     * Most recent timer built by start(); it stays null until start is first pressed, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was actually running, so onStart restarts
     * it once and clears the flag.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000, a ten-second countdown; each running tick overwrites it, so it is also the
     * resume point after a pause.
     */
    private long timeRemaining = 10000; // Time remaining in milliseconds

    /**
     * Resource ids for the header and the info dialog, written in onCreate and read again by
     * DialogInfo.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;

    /**
     * Exercise names for the fifteen rows, resolved from string resources in onCreate; ejercicio01
     * is also the name onFinish speaks.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions for each row, passed as the "desc" extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * GIF references from Gifs, loaded by Glide into the row images and passed as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Video references from Videos, used here only as the "video" extra for the detail screen.
     */
    public static String video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Builds the whole screen in one pass: header, level timing, exercise data, row bindings,
     * timer views and toolbar buttons. The countdown does not start here; it waits for the start
     * button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // These statics feed both the header below and DialogInfo, so they must be set before
        // either one reads them.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Hamstrings_Glutes;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.planes_01;

        // Header image and texts come from the statics assigned just above.
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);
        TextView textDesc2 = findViewById(R.id.desc);
        textDesc2.setText(textDesc);

        // nDia is passed as a String; an int here would be treated as a resource id by setText.
        TextView textSerie = findViewById(R.id.textDia);
        textSerie.setText(nDia);

        // Level flags live in the "Plan3" file; level1 defaults to true, so with nothing saved the
        // first level is used.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);

        boolean[] level_1 = {sp.getBoolean("level1", true)};
        boolean[] level_2 = {sp.getBoolean("level2", false)};
        boolean[] level_3 = {sp.getBoolean("level3", false)};

        // The first true flag wins, checked from level 1 to level 3: for example level1 false and
        // level2 true gives 50 s of work and 70 s of rest. Each level's pair adds up to 120 s.
        if (level_1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level_2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level_3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // The fifteen rows are filled in order, but the resource suffixes skip some numbers, so
        // row position and suffix do not match (row 4 uses the z08 entries).
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z05);
        desc02 = getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;

        ejercicio03 = getResources().getString(R.string.z06);
        desc03 = getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;

        ejercicio04 = getResources().getString(R.string.z08);
        desc04 = getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;

        ejercicio05 = getResources().getString(R.string.z09);
        desc05 = getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;

        ejercicio06 = getResources().getString(R.string.z10);
        desc06 = getResources().getString(R.string.Desc_z10);
        gif06 = Gifs.z10;
        video06 = Videos.z10;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z13);
        desc08 = getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;

        ejercicio09 = getResources().getString(R.string.z14);
        desc09 = getResources().getString(R.string.Desc_z14);
        gif09 = Gifs.z14;
        video09 = Videos.z14;

        ejercicio10 = getResources().getString(R.string.z16);
        desc10 = getResources().getString(R.string.Desc_z16);
        gif10 = Gifs.z16;
        video10 = Videos.z16;

        ejercicio11 = getResources().getString(R.string.z20);
        desc11 = getResources().getString(R.string.Desc_z20);
        gif11 = Gifs.z20;
        video11 = Videos.z20;

        ejercicio12 = getResources().getString(R.string.z24);
        desc12 = getResources().getString(R.string.Desc_z24);
        gif12 = Gifs.z24;
        video12 = Videos.z24;

        ejercicio13 = getResources().getString(R.string.z25);
        desc13 = getResources().getString(R.string.Desc_z25);
        gif13 = Gifs.z25;
        video13 = Videos.z25;

        ejercicio14 = getResources().getString(R.string.z26);
        desc14 = getResources().getString(R.string.Desc_z26);
        gif14 = Gifs.z26;
        video14 = Videos.z26;

        ejercicio15 = getResources().getString(R.string.z27);
        desc15 = getResources().getString(R.string.Desc_z27);
        gif15 = Gifs.z27;
        video15 = Videos.z27;

        // Each name goes into its matching row text.
        TextView textView01 = findViewById(R.id.text01);
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        // Glide loads each GIF reference into its row asynchronously, and Glide.with(this) ties
        // each load to this activity's lifecycle.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same work time, because the level sets one duration for the whole
        // day.
        TextView textTimeSerie01 = findViewById(R.id.secs01);
        textTimeSerie01.setText(timeSerie);
        TextView textTimeSerie02 = findViewById(R.id.secs02);
        textTimeSerie02.setText(timeSerie);
        TextView textTimeSerie03 = findViewById(R.id.secs03);
        textTimeSerie03.setText(timeSerie);
        TextView textTimeSerie04 = findViewById(R.id.secs04);
        textTimeSerie04.setText(timeSerie);
        TextView textTimeSerie05 = findViewById(R.id.secs05);
        textTimeSerie05.setText(timeSerie);
        TextView textTimeSerie06 = findViewById(R.id.secs06);
        textTimeSerie06.setText(timeSerie);
        TextView textTimeSerie07 = findViewById(R.id.secs07);
        textTimeSerie07.setText(timeSerie);
        TextView textTimeSerie08 = findViewById(R.id.secs08);
        textTimeSerie08.setText(timeSerie);
        TextView textTimeSerie09 =findViewById(R.id.secs09);
        textTimeSerie09.setText(timeSerie);
        TextView textTimeSerie10 = findViewById(R.id.secs10);
        textTimeSerie10.setText(timeSerie);
        TextView textTimeSerie11 = findViewById(R.id.secs11);
        textTimeSerie11.setText(timeSerie);
        TextView textTimeSerie12 = findViewById(R.id.secs12);
        textTimeSerie12.setText(timeSerie);
        TextView textTimeSerie13 = findViewById(R.id.secs13);
        textTimeSerie13.setText(timeSerie);
        TextView textTimeSerie14 = findViewById(R.id.secs14);
        textTimeSerie14.setText(timeSerie);
        TextView textTimeSerie15 = findViewById(R.id.secs15);
        textTimeSerie15.setText(timeSerie);

        LinearLayout layoutEjercicio01, layoutEjercicio02, layoutEjercicio03, layoutEjercicio04, layoutEjercicio05,
                layoutEjercicio06, layoutEjercicio07, layoutEjercicio08, layoutEjercicio09, layoutEjercicio10,
                layoutEjercicio11, layoutEjercicio12, layoutEjercicio13, layoutEjercicio14, layoutEjercicio15;

        // Each row layout is the tap target that opens that exercise's detail screen.
        layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        layoutEjercicio10 = findViewById(R.id.layoutEjer10);
        layoutEjercicio11 = findViewById(R.id.layoutEjer11);
        layoutEjercicio12 = findViewById(R.id.layoutEjer12);
        layoutEjercicio13 = findViewById(R.id.layoutEjer13);
        layoutEjercicio14 = findViewById(R.id.layoutEjer14);
        layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        // A row tap stops any running countdown: with both flags set, the next tick cancels the
        // timer and onStop will not queue a resume. On return the user must tap start again, and
        // because timeRemaining still holds the last tick, the count continues where it stopped.
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern as the first row, with the second exercise's values.
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        // Same pattern; note the fourth row carries the z08 data.
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjercicio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjercicio11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjercicio12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjercicio13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjercicio14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row; like the others it cancels the countdown before leaving.
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia04ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        /// esto es para que la barra empiece arriba
        progressBar.setRotation(180);
        // Stays empty until the first running tick writes the seconds.
        textView = findViewById(R.id.timer);

        // Prompt shown before the countdown; the first running tick replaces it with an empty
        // string.
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // TTS is initialised once here; the pause button, start() and onFinish queue their cues
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(Dia04ActTime.this);

        // Close uses the same path as the system back key, so both return to the plan list for the
        // saved level.
        ImageView exit = findViewById(R.id.buttonClose);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The menu dialog does not touch the pause flags, so a running countdown keeps going
        // behind it.
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia04ActTime.this);
            }
        });

        ImageView ajustes = findViewById(R.id.buttonEditar);
        ajustes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings sets only isPaused: the countdown stops on its next tick, and since it
                // is then paused, onStop does not schedule a resume; the user restarts it with the
                // start button.
                isPaused = true;
                // The application context only supplies the package for the explicit component;
                // the launch still goes through this activity's startActivity.
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are created but before any of them can fire, since clicks
        // arrive only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, and closing it does not restart
                // it.
                isPaused = true;
                new DialogInfo(Dia04ActTime.this);
            }
        });

        // Each tap builds a new timer from timeRemaining, so after a pause this resumes the count
        // rather than restarting at ten seconds.
        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting voice pause
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The timer is not cancelled here; the next tick, at most 100 ms later, sees the
                // flag and cancels it, and timeRemaining keeps the value from the last running
                // tick.
                isPaused = true;
            }
        });

        // This class has no override of onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, runs a new timer from timeRemaining with a 100 ms tick, and queues the
     * spoken start cue after launching it.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // Counts down from timeRemaining rather than a fixed length, which lets pause and resume
        // continue the same ten seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags on each tick is how every pause path stops the timer; only
                // onStop also cancels it directly.
                if (!isPaused && !isCanceled) {

                    // Integer division truncates: with 9950 ms left the text shows 9, and during
                    // the final second it shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress is in tenths of a second: 10000 ms gives 100 and 9950 ms gives 99,
                    // so the default ten seconds maps onto 100 down to 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every running tick, so a later start() resumes from the last shown
                    // value.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Stops this timer from inside its own tick and leaves the saved timeRemaining
                    // untouched.
                    this.cancel();
                }
            }

            // Ends the countdown: plays the whistle, announces the first exercise, then opens the
            // exercise flow.
            @Override
            public void onFinish() {
                // Both cues default to on when the preference has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicio01, the first row of the list.
                    String desc = ejercicio01;
                    ttsManager.initQueue(desc);
                }
                // Resets the bar before leaving the screen.
                progressBar.setProgress(0);

                // Started without extras; the day's data stays in this class's public static
                // fields.
                Intent intent = new Intent(Dia04ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // Disables the transition animation for this switch.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so back from the workout does not return here.
                finishAffinity();

            }
        }.start();

        // The start cue is queued after the timer starts, and because each resume goes through
        // start(), it is spoken again after every pause.
        if (sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }



    /**
     * Runs on first show and on every return; resumeOnStart is false on first show, so only an
     * interrupted countdown restarts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so the resume happens once per interruption.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Decides whether to resume before it forces the pause, because that check needs the flags as
     * they were while the screen was visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a timer that was running gets resumed; one the user paused or cancelled stays
            // stopped.
            resumeOnStart = true;
        }
        // Set even when no countdown ran; start() clears it again.
        isPaused = true;
        // Cancels at once instead of relying on the next tick's flag check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces back handling entirely without calling the superclass: it finishes this screen and
     * opens the plan list for the saved level (Plan3Act, Plan6Act or Plan9Act). If no level flag
     * is true, it only finishes.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;

        // finish() only schedules the close, so the lines after it still run and can start the
        // next activity.
        finish();
        // Uses the same keys, defaults and order as onCreate, so the chosen plan always matches
        // the timing shown on this screen.
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean[] level_1 = {sp.getBoolean("level1",true)};
        boolean[] level_2 = {sp.getBoolean("level2",false)};
        boolean[] level_3 = {sp.getBoolean("level3",false)};

        // As in onCreate, level1 is checked first, so it wins if more than one flag is true.
        if (level_1[0]) {
            startActivity(new Intent(this, Plan3Act.class));
        } else if (level_2[0]) {
            startActivity(new Intent(this, Plan6Act.class));
        } else if (level_3[0]) {
            startActivity(new Intent(this, Plan9Act.class));
        }

    }

    /**
     * Inner class whose constructor builds, fills and shows a dialog at the bottom of the screen
     * with the day's plan, routine, description and times; callers only create it and keep no
     * reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            // The dialog is final so that the OK listener can dismiss it.
            final Dialog dialog = new Dialog(context);
            // The title feature has to be dropped before setContentView, which is why this comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background removes the default dialog frame, so only the
            // layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView so it overrides the default dialog size: full width, with
            // height wrapping the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Entry and exit animation style, applied through the window attributes.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            ///Este estilo es para que se ubique en la parte de abajo de la pantalla
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Filled from the same statics as the screen header, so the dialog shows the values
            // from the latest onCreate.
            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes2 = dialog.findViewById(R.id.textPlanes);
            // textPlanes is a resource id, so setText(int) looks up its string.
            textPlanes2.setText(textPlanes);
            TextView textRutina2 = dialog.findViewById(R.id.textRutina);
            textRutina2.setText(textRutina);
            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(textDesc);

            // Work and rest seconds for the current level, as computed in onCreate.
            TextView textTime1 = dialog.findViewById(R.id.textTimeEx);
            textTime1.setText(timeSerie);
            TextView textTime2 = dialog.findViewById(R.id.textTimeRest);
            textTime2.setText(timePause);

            // Tapping OK only dismisses the dialog; it does not restart the paused countdown.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown immediately; setCancelable(true) above also lets the back key close it.
            dialog.show();
        }
    }
}
