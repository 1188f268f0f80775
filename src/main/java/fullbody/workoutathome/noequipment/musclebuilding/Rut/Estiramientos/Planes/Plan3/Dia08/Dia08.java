/*
 * Shows one fixed day of a stretching plan as fifteen exercise rows and runs a short countdown
 * before the routine itself begins. onCreate fills public static fields with each exercise's name,
 * description, gif and video, plus the day's display resources and timings, then binds them to the
 * rows and wires the buttons. Tapping a row opens a detail screen for that exercise. The play
 * button calls start(), which counts down from timeRemaining and, when it finishes, opens
 * ActivityFrags and finishes this screen. The click handlers, the timer callbacks and
 * onStart/onStop share isPaused, isCanceled and resumeOnStart to stop, keep and resume the
 * countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * One day screen. Its static fields are written in onCreate, so they hold this day's values only
 * after an instance has been created, and they keep them while the class stays loaded.
 */
public class Dia08 extends AppCompatActivity {
    /**
     * Fifteen exercise slots. Each has a name and a description read from string resources, plus
     * gif and video references taken from Gifs and Videos. Slot N feeds row text N, gif N and
     * layoutEjer N, and the extras sent to the detail screen.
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
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;
    /**
     * Resource ids, not text. setText and setImageResource resolve them, both here and in
     * DialogInfo.
     */
    public static int imagenFondo, textDia, textRutina, textCoach;
    /**
     * Plain strings shown as they are. timeSerie fills every row's seconds label, timePause
     * appears only in the info dialog, and nDia is the day number shown in the header and in the
     * dialog.
     */
    public static String timeSerie, timePause, nDia;
    public static int textDesc, textPlanes;
    /**
     * Created and initialised near the end of onCreate. The speech calls in start, onFinish and
     * the pause button run only when the "voz" preference is true, which is its default.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Set by pause, by leaving for the detail, settings or info screens, and by onStop. A running
     * timer sees it on its next tick and cancels itself. start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when a row is tapped or the screen is left with Back. It also makes the next tick cancel
     * the timer, and it keeps onStop from scheduling an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(). Each start() replaces it with a new timer, and onStop cancels
     * the current one.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that found the countdown running and the next onStart, which
     * clears it and restarts.
     */
    private boolean resumeOnStart = false;
    /**
     * Only onTick lowers this and nothing resets it, so a paused countdown resumes where it
     * stopped. For example, pausing at 6400 ms makes the next start() count from 6400 ms rather
     * than 10000.
     */
    private long timeRemaining = 10000; // 10 segundos en milisegundos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //bloquea orientacion vertical
        setContentView(R.layout.activity_clase_est_planes);

        // nDia is a String, so setText shows "8" directly. Passing an int here would be taken as a
        // resource id instead.
        nDia = "8";
        textDia = R.string.dia8;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);


        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Both are whole seconds kept as strings for display only. The countdown itself runs from
        // timeRemaining, not from these.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from matching string resources and its media
        // from the Gifs and Videos constants of the same name. A slot stays consistent only if all
        // four use one key.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;


        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = Gifs.z33;
        video06 = Videos.z33;


        // Slots 7 to 12 repeat slots 1 to 6 in the same order, so rows 1 and 7 both show the z02
        // exercise.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = Gifs.z02;
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08 = Videos.z03;


        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = Gifs.z04;
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z33);
        desc12 = getResources().getString(R.string.Desc_z33);
        gif12 = Gifs.z33;
        video12 = Videos.z33;


        // Slots 13 to 15 repeat z78, z15 and z33 once more. Each of those therefore appears three
        // times in the day, while z02, z03 and z04 appear twice.
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z15);
        desc14 = getResources().getString(R.string.Desc_z15);
        gif14 = Gifs.z15;
        video14 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = Gifs.z33;
        video15 = Videos.z33;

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

        // Glide loads each gif reference into its row's GifImageView asynchronously and ties the
        // request to this activity, so a row can appear before its animation does.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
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

        // Each row layout opens the detail screen for its own slot. The fifteen listeners differ
        // only in which slot's four fields they send.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving. The countdown then stops on its next tick,
                // and because isCanceled is set, onStop does not mark it for resume. Coming back
                // from the detail screen therefore leaves the countdown stopped until play is
                // pressed.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Extras are keyed titulo, desc, gif and video, and every row uses the same four
                // keys.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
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

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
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

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar runs from the opposite end. onTick lowers its value from
        // about 100 toward 0, and onFinish sets it to 0.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // textView2 shows the start prompt until the first running tick clears it.
        textView2.setText(R.string.start);
        // Created before any button can be pressed, because the pause handler, start() and
        // onFinish call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it also cancels the countdown and opens
                // Plan3Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only constructs DialogMenu with this activity. Unlike the info button, it does
                // not set isPaused, so a running countdown keeps going.
                DialogMenu dialog = new DialogMenu(Dia08.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening settings stops the countdown on its next tick. Because
                // isPaused is already true when onStop runs, coming back does not resume it
                // automatically.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before onCreate returns, so it is set before any click or timer callback reads
        // it. The keys used are "voz" for speech and "pito" for the whistle, and both default to
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Dialog
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                // The constructor builds and shows the dialog itself, so the object is not used
                // afterwards. isPaused is set first so the countdown stops while the dialog is
                // open.
                DialogInfo dialog = new DialogInfo(Dia08.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Play, which also resumes after a pause because start() continues from timeRemaining.
            @Override
            public void onClick(View view) { start(); }});

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech is optional, but the pause flag below is set either way.
                if(sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // This does not cancel the timer directly. The next onTick sees the flag and
                // cancels it, leaving timeRemaining at the last displayed value.
                isPaused = true;
            }
        });


        // Passes the launching intent to onNewIntent. This class does not override that method, so
        // the inherited handler receives it.
        onNewIntent(getIntent());

    }


    /**
     * Starts or resumes the countdown from timeRemaining with 100 ms ticks. Both stop flags are
     * cleared first so the first tick is not cancelled. Called by the play button and by onStart
     * after a stop.
     */
    private void start() {
        // Reinicia el temporizador y lo inicia nuevamente
        isPaused = false;
        isCanceled = false;
        long timeInMilliseconds = timeRemaining;

        // Crea un nuevo CountDownTimer con el tiempo preconfigurado en timeRemaining
        countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {

            // Each tick either updates the display or, once pause, a row tap, another screen or
            // onStop has raised a flag, cancels this timer. A cancelling tick leaves timeRemaining
            // at the value from the tick before it.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9 and the final second shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");


                    // Calcula el progreso en porcentaje equivalente al tiempo
                    int progress = (int) (millisUntilFinished / 100);
                    // progress is in tenths of a second, so the full 10000 ms gives 100 and 4350
                    // ms gives 43.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el temporizador
                    cancel();
                }
            }

            // Runs when the countdown reaches zero. It plays the whistle if "pito" is on, says the
            // name of slot 1 if "voz" is on, clears the bar, then switches to ActivityFrags.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 1, the first exercise in the list.
                    String msg = ejercicio01;
                    ttsManager.initQueue(msg);
                }
                progressBar.setProgress(0);
                // Launched with this activity as context and no extras. The zero-animation
                // override makes the switch immediate.
                Intent intent = new Intent(Dia08.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); // Desactiva la animación de la actividad
                // Finishes this activity and those below it in the task with the same affinity, so
                // Back from the next screen does not return here.
                finishAffinity();
            }
        }.start();

        // Spoken after the timer is created, on every start, resumes included.
        if(sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.start2);
            ttsManager.initQueue(msg);
        }


    }



    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart restarts only if another onStop again
            // finds the countdown running.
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
        // Pauses unconditionally and cancels any timer object, even one its own tick already
        // stopped. start() clears isPaused again on resume.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marking the countdown as canceled first means a pending tick stops it and onStop
        // schedules no resume for this finishing screen. Plan3Est is started after finish().
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

    /**
     * Inner class so it can read this day's fields. Creating one builds, fills and shows the
     * dialog, and no reference to it is kept.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so Back also closes it in addition to the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //REMOVE WHITE CORNERS
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Window settings are applied after setContentView: full width, height wrapped to
            // content, the DialogAnimation style, and gravity at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            // Shown only after every text view is filled and the OK listener is attached.
            dialog.show();

        }
    }

}
