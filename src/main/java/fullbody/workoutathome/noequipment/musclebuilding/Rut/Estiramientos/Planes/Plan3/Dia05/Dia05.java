/*
 * Shows day 5 of the third stretching plan before its routine begins. onCreate fills public static
 * fields with the day's labels and fifteen exercise slots, puts them into the list rows and wires
 * the buttons. A 10-second countdown, driven by start(), runs only after the Continue button is
 * pressed. When it ends it can play a whistle and speak the first exercise's name, depending on
 * default SharedPreferences, then opens ActivityFrags and finishes this activity along with those
 * beneath it that share its affinity. Pausing works through the isPaused and isCanceled flags,
 * which the timer checks on each tick, and timeRemaining carries the time left into the next
 * start().
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every static field below is reassigned in onCreate, so it holds the values of the most recently
 * created Dia05 and keeps them after that instance is gone.
 */
public class Dia05 extends AppCompatActivity {
    /**
     * nDia is passed to setText as plain text. The int fields hold resource IDs, so setText(int)
     * resolves them to strings when they are shown.
     */
    public static String nDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textDia;
    public static int imagenFondo;
    /**
     * These two strings are only displayed, in the row labels and in the info dialog. The
     * countdown's length comes from timeRemaining, not from them.
     */
    public static String timeSerie, timePause;
    public static int textCoach;

    /**
     * Each numbered group is one slot: the name, the description, a reference from Gifs and a
     * reference from Videos. Slot n feeds row n's label, its GIF and the extras of its detail
     * screen.
     */
    public static String gif01, desc01, ejercicio01, video01;
    public static String gif02, desc02, ejercicio02, video02;
    public static String gif03, desc03, ejercicio03, video03;
    public static String gif04, desc04, ejercicio04, video04;
    public static String gif05, desc05, ejercicio05, video05;
    public static String gif06, desc06, ejercicio06, video06;
    public static String gif07, desc07, ejercicio07, video07;
    public static String gif08, desc08, ejercicio08, video08;
    public static String gif09, desc09, ejercicio09, video09;
    public static String gif10, desc10, ejercicio10, video10;
    public static String gif11, desc11, ejercicio11, video11;
    public static String gif12, desc12, ejercicio12, video12;
    public static String gif13, desc13, ejercicio13, video13;
    public static String gif14, desc14, ejercicio14, video14;
    public static String gif15, desc15, ejercicio15, video15;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    //Flags
    private boolean isPaused = false;
    /**
     * Both flags make the next tick cancel the timer. They differ in onStop: a resume is scheduled
     * only when neither flag is set. The Pause button sets just isPaused, while a row click sets
     * both.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a started timer was still running, and consumed by onStart, so a
     * countdown the user paused by hand stays paused after the screen comes back.
     */
    private boolean resumeOnStart = false;

    //Timer
    private long timeRemaining = 10000;

    //SharedPreferences
    private SharedPreferences sharedPref;

    //TTSManager
    private TTSManager ttsManager = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //previene rotar la pantalla
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_clase_est_planes);

        // These labels are also read later by DialogInfo, so they must be assigned before the Info
        // button can be pressed.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView tituloRutina = (TextView) findViewById(R.id.titulo);
        tituloRutina.setText(textRutina);
        TextView descpRutina = (TextView) findViewById(R.id.desc);
        descpRutina.setText(textDesc);
        TextView textDiaa = (TextView) findViewById(R.id.textDia);
        textDiaa.setText(nDia);

        // Each row shows timeSerie as its duration. The two values are text, not numbers the timer
        // uses.
        timeSerie = "30";
        timePause = "15";

        // The slot order is the order shown on screen. Each slot takes its name and description
        // from string resources, and its GIF and video from the matching constants.
        ejercicio01 = getResources().getString(R.string.est_59);
        desc01 = getResources().getString(R.string.Desc_est_59);
        gif01 = Gifs.est_59;
        video01 = Videos.est_59;

        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = Gifs.est_61;
        video02 = Videos.est_61;

        ejercicio03 = getResources().getString(R.string.est_49);
        desc03 = getResources().getString(R.string.Desc_est_49);
        gif03 = Gifs.est_49;
        video03 = Videos.est_49;

        ejercicio04 = getResources().getString(R.string.est_06);
        desc04 = getResources().getString(R.string.Desc_est_06);
        gif04 = Gifs.est_06;
        video04 = Videos.est_06;

        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;

        // Slot 06 uses the same exercise as slot 04, so both rows show and open identical content.
        ejercicio06 = getResources().getString(R.string.est_06);
        desc06 = getResources().getString(R.string.Desc_est_06);
        gif06 = Gifs.est_06;
        video06 = Videos.est_06;

        ejercicio07 = getResources().getString(R.string.est_73);
        desc07 = getResources().getString(R.string.Desc_est_73);
        gif07 = Gifs.est_73;
        video07 = Videos.est_73;

        ejercicio08 = getResources().getString(R.string.est_74);
        desc08 = getResources().getString(R.string.Desc_est_74);
        gif08 = Gifs.est_74;
        video08 = Videos.est_74;

        ejercicio09 = getResources().getString(R.string.est_12);
        desc09 = getResources().getString(R.string.Desc_est_12);
        gif09 = Gifs.est_12;
        video09 = Videos.est_12;

        // Slot 10 repeats slot 09's exercise.
        ejercicio10 = getResources().getString(R.string.est_12);
        desc10 = getResources().getString(R.string.Desc_est_12);
        gif10 = Gifs.est_12;
        video10 = Videos.est_12;

        // Slots 11 to 15 repeat slots 01 to 05 in the same order.
        ejercicio11 = getResources().getString(R.string.est_59);
        desc11 = getResources().getString(R.string.Desc_est_59);
        gif11 = Gifs.est_59;
        video11 = Videos.est_59;

        ejercicio12 = getResources().getString(R.string.est_61);
        desc12 = getResources().getString(R.string.Desc_est_61);
        gif12 = Gifs.est_61;
        video12 = Videos.est_61;

        ejercicio13 = getResources().getString(R.string.est_49);
        desc13 = getResources().getString(R.string.Desc_est_49);
        gif13 = Gifs.est_49;
        video13 = Videos.est_49;

        ejercicio14 = getResources().getString(R.string.est_06);
        desc14 = getResources().getString(R.string.Desc_est_06);
        gif14 = Gifs.est_06;
        video14 = Videos.est_06;

        ejercicio15 = getResources().getString(R.string.est_63);
        desc15 = getResources().getString(R.string.Desc_est_63);
        gif15 = Gifs.est_63;
        video15 = Videos.est_63;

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

        // Glide loads each slot's GIF reference into its row image. Glide.with(this) ties the
        // requests to this activity's lifecycle, so loads stop when it is destroyed.
        GifImageView gifView01 = findViewById(R.id.gif01);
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
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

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

        // The row containers receive the click listeners. Row n is matched to slot n by number
        // alone.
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


        // A row click sets both flags, so a running timer cancels on its next tick and onStop will
        // not schedule a resume. The detail screen gets the slot's four values under the keys
        // titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // The last slot. Adding a sixteenth would need new static fields, a label, a GIF, a
        // duration text and a listener like these.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips the direction it fills, so it shrinks visually as
        // progress drops during the countdown.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first tick replaces it, the second timer text shows the start label and the
        // first is left as the layout defines it.
        textView2.setText(R.string.start);
        // The TTS manager is created and initialised here, before any button or timer callback can
        // queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close shares the Back path, so it also cancels the countdown and opens Plan3Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu instance is not kept, and the countdown is not paused here.
                new DialogMenu(Dia05.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPaused is set before the settings screen opens, so the onStop that follows
                // does not schedule a resume and the user must press Continue on return.
                // Preferences are read at each use, not cached, so values changed there apply to
                // the next tick or finish.
                isPaused = true;
                Intent Settings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(Settings);
            }
        });

        // sharedPref is assigned here, before any listener or timer callback that reads it can
        // run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The constructor builds and shows the dialog itself, so the reference is never
                // used. Dismissing the dialog does not resume the countdown.
                DialogInfo dialogInfo = new DialogInfo(Dia05.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue resumes from timeRemaining. The first press starts the full 10000 ms,
                // and a press after a pause picks up where the last tick left off.
                start();
            }
        });

        ImageView buttonPausar = findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The pause phrase is queued only when the voz preference is on, and voz defaults
                // to true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The timer is not cancelled here directly. Its next tick, at most about 100 ms
                // later, sees the flag and cancels, and timeRemaining keeps the last value it
                // stored.
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so this hands the launching intent to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds a new timer from timeRemaining. The flags must be cleared
     * first, or the first tick would see a stale pause and cancel straight away.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long time = timeRemaining;
        // The timer ticks every 100 ms, which is the unit the progress value below is measured in.
        countDownTimer = new CountDownTimer(time, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millis) {
                // Checked on every tick, which is how the Pause button, row clicks and Back stop
                // the countdown without holding the timer themselves.
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down, so 9999 ms shows 9 and 7350 ms shows 7.
                    long seconds = millis / 1000;
                    //Ejecucion
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10000 ms gives 100 and 7350 ms gives 73.
                    int progress = (int) (millis / 100);
                    progressBar.setProgress(progress);
                    // Stored on each shown tick so a later start() resumes from here. For example,
                    // a pause at 6420 ms restarts a 6420 ms countdown.
                    timeRemaining = millis;
                } else {
                    // Calls cancel() on this timer without updating timeRemaining, so the value
                    // from the previous tick is the one kept.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The pito preference defaults to true, so the whistle plays unless it is set to
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 01's name, the first exercise of the routine that opens next.
                    String textVoice = ejercicio01;
                    ttsManager.initQueue(textVoice);
                }
                progressBar.setProgress(0);
                // No extras are attached. The intent only opens ActivityFrags, and
                // overridePendingTransition(0, 0) below removes the switch animation.
                Intent intent = new Intent(Dia05.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those beneath it in the task with the
                // same affinity, so Back from the routine does not return to this list.
                finishAffinity();
            }
        }.start();
        // The start phrase is queued after the timer is already running, and only when voz is on.
        if (sharedPref.getBoolean("voz", true)) {
            String color = getResources().getString(R.string.start2);
            ttsManager.initQueue(color);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start() so a later onStart without a new onStop does not
            // build a second timer.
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
        // isPaused is set even when nothing was running. Only start() clears it again.
        isPaused = true;
        if (countDownTimer != null) {
            // The timer is cancelled directly here rather than on its next tick, so it cannot fire
            // while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes a still-running timer's next tick cancel it rather than finish.
        // finish() then closes this screen, and Plan3Est is started explicitly, so Back always
        // lands on the plan screen whatever the back stack holds.
        isCanceled = true;
        finish();
        Intent intent = new Intent(Dia05.this, Plan3Est.class);
        startActivity(intent);
    }

    /**
     * Builds and shows the plan info dialog entirely within its constructor and keeps no state.
     * Being an inner class, it reads Dia05's static labels, so those must have been set by
     * onCreate first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own background show, rather than
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height, combined with bottom gravity and the animation style
            // below, place the dialog along the bottom edge of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView text1 = dialog.findViewById(R.id.textDia);
            // nDia goes in as text, while textPlanes, textRutina, textDesc and textCoach are
            // resource IDs resolved by setText(int).
            text1.setText(nDia);
            TextView text2 = dialog.findViewById(R.id.textPlanes);
            text2.setText(textPlanes);
            TextView text3 = dialog.findViewById(R.id.textRutina);
            text3.setText(textRutina);
            TextView text4 = dialog.findViewById(R.id.textDesc);
            text4.setText(textDesc);
            // The exercise and rest times come from the same strings shown in the list rows.
            TextView time1 = dialog.findViewById(R.id.textTimeEx);
            time1.setText(timeSerie);
            TextView time2 = dialog.findViewById(R.id.textTimeRest);
            time2.setText(timePause);
            TextView info = dialog.findViewById(R.id.textCoach);
            info.setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog can be closed with the OK button or, because it is cancelable, with the
            // Back key. Neither path touches the countdown flags.
            dialog.show();
        }
    }

}
