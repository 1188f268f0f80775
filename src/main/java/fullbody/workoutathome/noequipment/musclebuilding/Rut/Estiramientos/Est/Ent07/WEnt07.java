/*
 * Shows one fixed stretching routine as fifteen exercise rows and runs a start countdown. When the
 * countdown reaches zero it opens ActivityFrags and finishes the task's activities. onCreate fills
 * the public static routine fields first, then binds them to the list, the row tap handlers and
 * the info dialog, so each of those reads values set earlier in the same call. The countdown's
 * state is held in timeRemaining, isPaused and isCanceled: the play button builds a fresh timer
 * from timeRemaining, and pause, row taps, settings, info, back and onStop raise flags that make
 * the running timer cancel itself on its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Only the play button, or onStart after a stop that marked it for resume, starts the countdown;
 * onCreate only prepares the screen.
 */
public class WEnt07 extends AppCompatActivity {
    /**
     * The bar, the seconds label and the prompt label are assigned in onCreate and updated by the
     * timer's tick and finish callbacks.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Read for the "voz" (speech) and "pito" (whistle) switches; getBoolean is called with a
     * default of true, so each switch counts as on until it is stored as false.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any listener can queue speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, settings, info and row buttons and by onStop, and cleared only in
     * start(); the timer checks it on each tick and cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised by row taps and back and cleared in start(); it also keeps onStop from marking the
     * countdown for resume.
     */
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(); each start() replaces it with a new timer, and onStop
     * cancels whichever one is current.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was running, and consumed and cleared by the next
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10,000 (10 s); each tick overwrites it, so a later start()
     * continues from the last tick instead of from 10 s.
     */
    private long timeRemaining = 10000;
    /**
     * Resource ids for the header, set in onCreate; they are static, so DialogInfo and any later
     * instance see the values from the latest onCreate.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Seconds as text, shown in the row labels and the info dialog; the countdown itself runs from
     * timeRemaining and does not read these.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Each numbered group of title, description, gif and video describes one list slot; onCreate
     * fills all fifteen, and the row handlers pass them on. ejercicio01 is also spoken when the
     * countdown ends.
     */
    public static String ejercicio01;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Locked to portrait, so a rotation does not recreate the activity and reset the countdown
        // fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The header values are assigned before the views below and before DialogInfo, which reads
        // the same static fields.
        imagenFondo = R.drawable.est_warm_07;
        textTitulo = R.string.est_warm_07;
        textDesc = R.string.Desc_estiramientoa;
        textCoach=R.string.est_plans_03_coach;
        ImageView imageViewImagen = findViewById(R.id.image);
        imageViewImagen.setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        timeSerie="30";
        timePause="15";
        // Slots 01 to 07 hold seven different exercises; slots 08 to 14 repeat them in the same
        // order, and slot 15 repeats slot 01, so editing one slot leaves its repeat unchanged.
        ejercicio01 = getResources().getString(R.string.est_49);
        desc01 = getResources().getString(R.string.Desc_est_49);
        gif01 = Gifs.est_49;
        video01 = Videos.est_49;
        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = Gifs.est_61;
        video02 = Videos.est_61;
        ejercicio03 = getResources().getString(R.string.est_59);
        desc03 = getResources().getString(R.string.Desc_est_59);
        gif03 = Gifs.est_59;
        video03 = Videos.est_59;
        ejercicio04 = getResources().getString(R.string.est_60);
        desc04 = getResources().getString(R.string.Desc_est_60);
        gif04 = Gifs.est_60;
        video04 = Videos.est_60;
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        ejercicio06 = getResources().getString(R.string.est_12);
        desc06 = getResources().getString(R.string.Desc_est_12);
        gif06 = Gifs.est_12;
        video06 = Videos.est_12;
        ejercicio07 = getResources().getString(R.string.est_13);
        desc07 = getResources().getString(R.string.Desc_est_13);
        gif07 = Gifs.est_13;
        video07 = Videos.est_13;
        // Slot 08 starts the second pass through the seven exercises; for example, slot 08 uses
        // the same four values as slot 01.
        ejercicio08 = getResources().getString(R.string.est_49);
        desc08 = getResources().getString(R.string.Desc_est_49);
        gif08 = Gifs.est_49;
        video08 = Videos.est_49;
        ejercicio09 = getResources().getString(R.string.est_61);
        desc09 = getResources().getString(R.string.Desc_est_61);
        gif09 = Gifs.est_61;
        video09 = Videos.est_61;
        ejercicio10 = getResources().getString(R.string.est_59);
        desc10 = getResources().getString(R.string.Desc_est_59);
        gif10 = Gifs.est_59;
        video10 = Videos.est_59;
        ejercicio11 = getResources().getString(R.string.est_60);
        desc11 = getResources().getString(R.string.Desc_est_60);
        gif11 = Gifs.est_60;
        video11 = Videos.est_60;
        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;
        ejercicio13 = getResources().getString(R.string.est_12);
        desc13 = getResources().getString(R.string.Desc_est_12);
        gif13 = Gifs.est_12;
        video13 = Videos.est_12;
        ejercicio14 = getResources().getString(R.string.est_13);
        desc14 = getResources().getString(R.string.Desc_est_13);
        gif14 = Gifs.est_13;
        video14 = Videos.est_13;
        // Slot 15 is a third copy of slot 01's exercise.
        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = Gifs.est_49;
        video15 = Videos.est_49;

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

        // Glide loads each slot's gif string into the matching view; with(this) ties each load to
        // this activity's lifecycle.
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

        // Each row layout is looked up once so that a tap handler can be attached to it.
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

        // A row tap raises both flags, so a running countdown cancels at its next tick and onStop
        // does not mark it for resume. The details screen gets the slot's strings under "titulo",
        // "desc", "gif" and "video". On return the countdown stays stopped with timeRemaining
        // kept, and play continues from there.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // The same handler as slot 01, reading slot 02's fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        // Slot 08 sends the same values as slot 01, so both rows open identical details.
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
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
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Slot 15 also opens slot 01's exercise details.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotated 180 degrees, so the bar is drawn mirrored as the ticks lower its progress.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays visible until the first tick clears it.
        textView2.setText(R.string.start);

        // Speech is set up here, before the pause button, start() or onFinish can queue text
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView Close = findViewById(R.id.buttonClose);
        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also cancels the countdown and opens
                // MainActivity.
                onBackPressed();
            }
        });

        ImageView Menu = findViewById(R.id.buttonMenu);
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu does not touch the flags, so a running countdown keeps going
                // behind it.
                new DialogMenu(WEnt07.this);
            }
        });
        ImageView Edi = findViewById(R.id.buttonEditar);
        Edi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is raised, and it is set before onStop runs, so coming back from
                // settings leaves the countdown stopped until play is tapped.
                isPaused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Must be assigned before start() or the pause handler can run; both read it, and neither
        // can fire until onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView Info = findViewById(R.id.buttonInfo);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown, then shows the info dialog, whose constructor builds and
                // shows it by itself.
                isPaused=true;
                DialogInfo ent = new DialogInfo(WEnt07.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap runs start(), which builds a new timer from the current timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken unless "voz" is stored as false. The flag only stops
                // the timer at its next tick, within one 100 ms interval, and timeRemaining keeps
                // the last tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused=true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Clears both flags before the timer exists, so its first tick does not cancel it. It then
     * starts a timer for the saved timeRemaining and queues the start phrase.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Ticks every 100 ms, which matches the scale of the progress value below: 10,000 ms gives
        // a progress of 100.
        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick; a cancelled tick skips the save below, so
                // timeRemaining keeps the value from the previous tick.
                if (isPaused ||isCanceled) {
                    cancel();


                } else {

                    // Integer division drops the fraction: 9,450 ms shows "9", and anything under
                    // 1,000 ms shows "0".
                    Long timeLeft = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeLeft));
                    textView2.setText("");

                    // For example, 9,450 ms gives progress 94, and 450 ms gives 4.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saving the remaining time is what lets a pause followed by play, or onStop
                    // followed by onStart, continue rather than restart.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first slot's exercise name when speech is on.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Set to zero here because the last tick can leave the bar slightly above empty.
                progressBar.setProgress(0);

                // Opens the next screen with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task, so back from ActivityFrags does
                // not return here.
                Intent intent = new Intent(WEnt07.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        };
        timer.start();

        // The start phrase is queued after the timer has started, and only when "voz" is not
        // stored as false.
        if (sharedPref.getBoolean("voz", true)) {
            String text =getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart without a new stop does not
            // start a second timer.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            // Only a countdown that is running marks itself for resume. Row taps, settings and
            // info raise a flag before the screen stops, so coming back from them does not restart
            // the timer.
            resumeOnStart = true;
        }
        // Raised even when no timer exists yet; start() clears it again.
        isPaused = true;
        if (timer != null) {
            // Cancelled directly here instead of waiting for the next tick's flag check.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Raises isCanceled, finishes this screen and opens MainActivity; the superclass's back
        // handling is not called, so back always leads to MainActivity.
        isCanceled=true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }
    /**
     * Constructing a DialogInfo builds and shows the dialog at once; the instance is not needed
     * afterwards.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes the dialog as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout draw its own shape; the window spans
            // the full width, wraps its height and sits at the bottom with a custom animation.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the dialog; the countdown stays paused because opening the dialog
            // already raised isPaused.
            Button Close = dialog.findViewById(R.id.buttonOk);
            Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Shown from the constructor after every field has been filled in from the static
            // routine values.
            dialog.show();
        }
    }
}
