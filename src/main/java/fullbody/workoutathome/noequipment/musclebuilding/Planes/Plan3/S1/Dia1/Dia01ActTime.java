/*
 * Shows the pre-start screen for workout day "1" and counts down into the exercise screen. It
 * fills fifteen exercise rows with a name, an animated preview and a duration in seconds, where
 * the duration and rest are picked from the level flags kept in the "Plan3" preferences. Each
 * exercise's name, description, preview and video are published in public static fields. Tapping a
 * row stops the countdown and opens a detail screen for that exercise. The play button starts a
 * ten-second countdown; when it ends, it whistles, speaks the first exercise name and replaces the
 * task with the exercise screen. isPaused and isCanceled are checked on every tick, so any handler
 * that sets either one stops the timer, and timeRemaining carries the unfinished time into the
 * next start().
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for the day-one routine that owns both the routine listing and the countdown timer.
 * Several handlers share the fields isPaused, isCanceled and timeRemaining, so a change to one
 * handler can alter how the timer behaves for the others.
 */
public class Dia01ActTime extends AppCompatActivity {

    /**
     * Exercise names for the fifteen rows, in display order. They are static, so they outlive this
     * instance and every instance of the class shares them. A second onCreate overwrites them.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04;
    public static String ejercicio05, ejercicio06, ejercicio07, ejercicio08;
    public static String ejercicio09, ejercicio10, ejercicio11, ejercicio12;
    public static String ejercicio13, ejercicio14, ejercicio15;
    /**
     * Description text for each row, at the same index as the matching ejercicio field. Each
     * description is passed to the detail screen under the key "desc".
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08;
    public static String desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * nDia is the day label shown on screen and in the info dialog. timeSerie and timePause hold
     * the exercise and rest seconds as text for the current level.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Preview sources taken from Gifs, one for each row. Glide loads them in onCreate, and they
     * are sent to the detail screen under "gif".
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;
    /**
     * Video values taken from Videos, one for each row. They are only forwarded to the detail
     * screen under the key "video".
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08;
    public static String video09, video10, video11, video12, video13, video14, video15;
    /**
     * Android resource ids, not text. The setText and setImageResource calls that receive them
     * resolve each id to a string or drawable.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    /**
     * Set up in onCreate after the row listeners are registered. They are updated on every
     * countdown tick.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate. It is used to queue spoken prompts when the "voz"
     * preference is on.
     */
    private TTSManager ttsManager = null;
    /**
     * The app's default preferences. This is where the "voz" (speech) and "pito" (whistle)
     * switches are read.
     */
    private SharedPreferences sharedPref;
    /**
     * Preferences named "Plan3". The level flags are read from here in onCreate and again in
     * onBackPressed.
     */
    SharedPreferences planPrefs;

    /**
     * When true, the next onTick cancels the timer. start() clears it again, so the countdown can
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Set by tapping a row or going back, and cleared only by start(). It stops the timer in the
     * same way as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The timer currently running, or null if the play button has never been pressed. onStop
     * checks it for null before cancelling.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Records that onStop interrupted a countdown that was running. onStart uses it to restart
     * exactly once and then clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at the full countdown length. Each tick saves the time left here, so start() after a
     * pause resumes from that point instead of from ten seconds.
     */
    private long timeRemaining = 10 * 1000; // 10 segundos en milisegundos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the activity to portrait before the layout is inflated. This means a rotation
        // cannot recreate it in the middle of the countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        //Aqui indicamos el dia que queremos que empiece
        nDia = "1";
        textDia = R.string.dia1;
        textRutina = R.string.Chest_Shoulders;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        // Background image for the header. The header views below are filled from these ids just
        // after they are set.
        imagenFondo = R.drawable.clases_17;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Plan preferences are private to the app. A missing key falls back to the default that
        // each getBoolean call supplies below.
        planPrefs = getSharedPreferences("Plan3", MODE_PRIVATE);

        // Each flag is read once into a one-element array. level1 defaults to true, so on a fresh
        // install the first branch wins and the times are 40 and 80.
        boolean[] level1 = new boolean[]{planPrefs.getBoolean("level1", true)};
        boolean[] level2 = new boolean[]{planPrefs.getBoolean("level2", false)};
        boolean[] level3 = new boolean[]{planPrefs.getBoolean("level3", false)};
        // The first true flag decides, checked in order level1, level2, level3. Each pair adds up
        // to 120 seconds: 40+80, 50+70 and 60+60. If all three flags are false, timeSerie and
        // timePause keep whatever the static fields held before.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // Rows are built as groups of four: name and description from string resources, preview
        // and video from the matching Gifs and Videos constants under the same key.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z22);
        desc03 = getResources().getString(R.string.Desc_z22);
        gif03 = Gifs.z22;
        video03 = Videos.z22;

        ejercicio04 = getResources().getString(R.string.z34);
        desc04 = getResources().getString(R.string.Desc_z34);
        gif04 = Gifs.z34;
        video04 = Videos.z34;

        ejercicio05 = getResources().getString(R.string.z88);
        desc05 = getResources().getString(R.string.Desc_z88);
        gif05 = Gifs.z88;
        video05 = Videos.z88;

        ejercicio06 = getResources().getString(R.string.z91);
        desc06 = getResources().getString(R.string.Desc_z91);
        gif06 = Gifs.z91;
        video06 = Videos.z91;

        ejercicio07 = getResources().getString(R.string.z89);
        desc07 = getResources().getString(R.string.Desc_z89);
        gif07 = Gifs.z89;
        video07 = Videos.z89;

        ejercicio08 = getResources().getString(R.string.z105);
        desc08 = getResources().getString(R.string.Desc_z105);
        gif08 = Gifs.z105;
        video08 = Videos.z105;

        // Rows nine to thirteen repeat the exercises of rows three to seven in the same order
        // (z22, z34, z88, z91, z89), so the circuit runs that block twice.
        ejercicio09 = getResources().getString(R.string.z22);
        desc09 = getResources().getString(R.string.Desc_z22);
        gif09 = Gifs.z22;
        video09 = Videos.z22;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;

        ejercicio13 = getResources().getString(R.string.z89);
        desc13 = getResources().getString(R.string.Desc_z89);
        gif13 = Gifs.z89;
        video13 = Videos.z89;

        // Row fourteen is the only z55 exercise. Row fifteen repeats row eight's z105.
        ejercicio14 = getResources().getString(R.string.z55);
        desc14 = getResources().getString(R.string.Desc_z55);
        gif14 = Gifs.z55;
        video14 = Videos.z55;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // The local variable has the same name as the static field gif01. The static must
        // therefore be qualified with the class name, or load() would receive the view instead of
        // the preview source.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia01ActTime.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia01ActTime.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia01ActTime.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia01ActTime.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia01ActTime.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia01ActTime.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia01ActTime.gif07).into(gif07);

        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia01ActTime.gif08).into(gif08);

        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia01ActTime.gif09).into(gif09);

        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia01ActTime.gif10).into(gif10);

        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia01ActTime.gif11).into(gif11);

        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia01ActTime.gif12).into(gif12);

        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia01ActTime.gif13).into(gif13);

        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia01ActTime.gif14).into(gif14);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia01ActTime.gif15).into(gif15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // One clickable container for each row. Each gets its own listener below, wired to the
        // fields with the same row number.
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

        // Every row listener follows the same pattern with its own row's fields. It marks the
        // countdown as stopped and then opens the detail screen.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick, at
                // most 100 ms later. Without this, the countdown could finish behind the detail
                // screen and jump to the workout.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives its data as extras with the keys "titulo", "desc",
                // "gif" and "video". A new row must use the same keys.
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia01ActTime.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia01ActTime.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia01ActTime.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia01ActTime.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia01ActTime.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia01ActTime.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia01ActTime.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia01ActTime.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia01ActTime.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia01ActTime.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia01ActTime.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia01ActTime.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia01ActTime.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia01ActTime.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia01ActTime.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The countdown views are looked up after the rows. onTick writes to them, so they must be
        // assigned before start() can run.
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar is drawn mirrored. As the progress value falls on
        // each tick, the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // The speech helper is set up here, before any button can queue a prompt through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through the same path as the system back button. The
                // countdown is cancelled and the level-matching plan screen opens.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Dia01ActTime.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening settings sets only isPaused, not isCanceled. The timer still stops on
                // its next tick, and start() resumes it from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Default preferences are loaded here. The pause handler and start() read "voz" and "pito"
        // from them.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Building the inner DialogInfo is what shows the dialog, because its constructor
                // calls show(). The countdown is paused first.
                DialogInfo dlg;
                dlg = new DialogInfo(Dia01ActTime.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play button. It starts a new timer from timeRemaining, which is ten seconds the
                // first time and whatever was left after a pause.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause prompt is only queued when "voz" is on. It defaults to true
                // when the key is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String outputText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(outputText);
                }

                // The timer is not cancelled directly here. It sees this flag on its next tick and
                // cancels itself, with the time left already saved in timeRemaining.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent at the end of setup, after all views and
        // listeners exist.
        onNewIntent(getIntent());
    }

    /**
     * Non-static inner class, so it can read the activity's static labels and times directly. Its
     * only behaviour is building and showing a dialog when constructed.
     */
    public class DialogInfo {
        DialogInfo(Context ctx) {

            // The dialog is cancelable, so tapping outside it or pressing back also dismisses it,
            // in addition to the OK button.
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show through. The next
            // calls stretch it to full width and pin it to the bottom edge with the animation
            // style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            // OK only dismisses the dialog. Nothing resumes the countdown that the info button
            // paused, so the user must press play again.
            Button ok = (Button) dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Starts or resumes the countdown from timeRemaining, ticking every 100 ms. Clearing both
     * flags first matters: otherwise the new timer would cancel itself on its first tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Each start() creates a new timer object, which replaces the reference held in
        // mCountDownTimer.
        mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check runs on every tick. Any handler that sets either flag is obeyed
                // within one tick.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down by integer division. For example, 7350 ms left
                    // shows "7", and the last second shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Converts to tenths of a second. At the start, 10000 ms gives 100, and 7350
                    // ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the time left on each tick lets the next start() continue from here.
                    // After a pause at 7350 ms, the new timer runs for 7350 ms.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer object itself, from inside its own callback, leaving
                    // timeRemaining at the last value that was displayed.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name of the first exercise are separate switches,
                // "pito" and "voz". Both default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Always announces the first row, since the exercise screen opened next begins
                    // the routine.
                    String outputText = ejercicio01;
                    ttsManager.initQueue(outputText);
                }

                progressBar.setProgress(0);

                // Opens the exercise screen with no transition animation.
                Intent intent = new Intent(Dia01ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the same task that
                // share its affinity. Back from the exercise screen therefore does not return
                // here.
                finishAffinity();
            }
        };
        // The start prompt is queued after the timer begins, so speech does not delay the first
        // tick.
        mCountDownTimer.start();

        if (sharedPref.getBoolean("voz", true)) {
            String outputText = getResources().getString(R.string.start2);
            ttsManager.initQueue(outputText);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start(), so that a later onStart without a new interruption
            // does not restart the countdown a second time.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (mCountDownTimer != null && !isPaused && !isCanceled) {
            // Checked before isPaused is forced to true below. Otherwise the condition could never
            // hold, and a countdown that was running would not be resumed.
            resumeOnStart = true;
        }
        // Both a paused and a running timer are treated the same way here. The flag is set and the
        // timer is cancelled at once, instead of waiting for the next tick.
        isPaused = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() only marks this activity to close. The statements below still run and open the
        // plan screen.
        finish();

        // The preferences are read again, so any level change made while this screen was open
        // decides where back leads.
        planPrefs = getSharedPreferences("Plan3", MODE_PRIVATE);

        boolean[] level1 = new boolean[]{planPrefs.getBoolean("level1", true)};
        boolean[] level2 = new boolean[]{planPrefs.getBoolean("level2", false)};
        boolean[] level3 = new boolean[]{planPrefs.getBoolean("level3", false)};

        // Uses the same level order as onCreate: level1 opens Plan3Act, level2 opens Plan6Act, and
        // level3 opens Plan9Act. If all three flags are false, no screen opens and the activity
        // just closes.
        if (level1[0]) {
            Intent intent = new Intent(this, Plan3Act.class);
            startActivity(intent);
        } else if (level2[0]) {
            Intent intent = new Intent(this, Plan6Act.class);
            startActivity(intent);
        } else if (level3[0]) {
            Intent intent = new Intent(this, Plan9Act.class);
            startActivity(intent);
        }
    }
}
