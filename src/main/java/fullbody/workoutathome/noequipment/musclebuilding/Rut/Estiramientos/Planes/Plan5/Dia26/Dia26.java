/*
 * Shows day 26 of a stretching plan as a list of fifteen exercises and runs a short countdown
 * before the routine begins. onCreate fills public static fields with the day's texts, exercise
 * names, descriptions and media keys, writes them into the layout, and wires each row to open a
 * detail screen with that exercise's four values as extras. start() drives the countdown by
 * building a new timer from timeRemaining. The pause, edit, info, detail and back actions stop it
 * by setting isPaused or isCanceled, which the next tick checks, and onStop and onStart together
 * pause and resume a running countdown across leaving the screen. When the countdown finishes it
 * can whistle and queue the first exercise's name, then opens ActivityFrags and closes this
 * activity with those below it that share its affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields, while the day's data lives in static fields that each
 * onCreate overwrites; DialogInfo is an inner class, so it reads those fields directly.
 */
public class Dia26 extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate and, on every accepted tick, set to the remaining time in
     * tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * Resource ids set in onCreate and later passed to setText or setImageResource; textPlanes and
     * textCoach appear only in DialogInfo.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    private TextView textView, textView2;
    /**
     * Day number as text, shown both in the header and in DialogInfo.
     */
    public static String nDia;
    /**
     * Created and initialised in onCreate, before any listener or timer callback can queue speech
     * through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and detail actions and by onStop. Any tick that sees it true
     * cancels the timer, and only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by onBackPressed. It stops ticks just as isPaused does, and
     * either flag being true keeps onStop from arming resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new timer, which is why onStop
     * checks for null before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Armed by onStop only when a countdown was running, and consumed once by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Assigned in onCreate but read only from listeners and timer callbacks, which fire after
     * onCreate returns, so it is already set when used; the voz and pito keys both default to true
     * when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Static, so the values can be read through the class without an instance. Each exercise keeps
     * four parallel values (name, description, gif key, video key) under one two-digit suffix, and
     * its row, gif view, seconds label and detail extras are matched by that same suffix.
     */
    public static String timePause, timeSerie, ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;
    /**
     * Milliseconds left in the countdown, starting at 10000 so a fresh screen counts ten seconds.
     * Each accepted tick stores the latest value, so a restarted timer continues where the paused
     * one stopped: paused after a tick at 6400 ms, the next start() runs a 6400 ms timer.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The day-level statics are set before the header views below and before DialogInfo, both
        // of which read them.
        nDia = "26";
        textDia = R.string.dia26;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        // The header image, title, description and day label are filled straight from the statics
        // just set.
        imagenFondo = R.drawable.est_plans_05;
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina); //título del día.
        ((TextView)findViewById(R.id.desc)).setText(textDesc); //descripción del día.
        ((TextView)findViewById(R.id.textDia)).setText(nDia); //número del día.

        // Kept as strings because they go straight into setText; the countdown does not read them
        // and runs from timeRemaining instead.
        timeSerie = "20";
        timePause = "15";

        //Información sobre el ejercicio 01
        ejercicio01 = getResources().getString(R.string.est_70);
        // Name and description come from localised string resources, while the gif and video keys
        // are copied from the static fields of Gifs and Videos; every block below follows this
        // pattern with its own suffix, in the order the rows appear on screen.
        desc01 = getResources().getString(R.string.Desc_est_70);
        gif01 = Gifs.est_70;
        video01 = Videos.est_70;

        //Información sobre el ejercicio 02
        ejercicio02 = getResources().getString(R.string.est_71);
        desc02 = getResources().getString(R.string.Desc_est_71);
        gif02 = Gifs.est_71;
        video02 = Videos.est_71;

        //Información sobre el ejercicio 03
        ejercicio03 = getResources().getString(R.string.est_72);
        desc03 = getResources().getString(R.string.Desc_est_72);
        gif03 = Gifs.est_72;
        video03 = Videos.est_72;

        //Información sobre el ejercicio 04
        ejercicio04 = getResources().getString(R.string.est_73);
        desc04 = getResources().getString(R.string.Desc_est_73);
        gif04 = Gifs.est_73;
        video04 = Videos.est_73;

        //Información sobre el ejercicio 05
        ejercicio05 = getResources().getString(R.string.est_74);
        desc05 = getResources().getString(R.string.Desc_est_74);
        gif05 = Gifs.est_74;
        video05 = Videos.est_74;

        //Información sobre el ejercicio 06
        ejercicio06 = getResources().getString(R.string.est_45);
        desc06 = getResources().getString(R.string.Desc_est_45);
        gif06 = Gifs.est_45;
        video06 = Videos.est_45;

        //Información sobre el ejercicio 07
        ejercicio07 = getResources().getString(R.string.est_46);
        desc07 = getResources().getString(R.string.Desc_est_46);
        gif07 = Gifs.est_46;
        video07 = Videos.est_46;

        //Información sobre el ejercicio 08
        ejercicio08 = getResources().getString(R.string.est_40);
        desc08 = getResources().getString(R.string.Desc_est_40);
        gif08 = Gifs.est_40;
        video08 = Videos.est_40;

        //Información sobre el ejercicio 09
        ejercicio09 = getResources().getString(R.string.est_32);
        desc09 = getResources().getString(R.string.Desc_est_32);
        gif09 = Gifs.est_32;
        video09 = Videos.est_32;

        //Información sobre el ejercicio 10
        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        //Información sobre el ejercicio 11
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;

        //Información sobre el ejercicio 12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;

        //Información sobre el ejercicio 13
        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        //Información sobre el ejercicio 14
        ejercicio14 = getResources().getString(R.string.est_19);
        desc14 = getResources().getString(R.string.Desc_est_19);
        gif14 = Gifs.est_19;
        video14 = Videos.est_19;

        //Información sobre el ejercicio 15
        ejercicio15 = getResources().getString(R.string.est_06);
        // This last block supplies exercise 15, matching the fifteen rows, gif views and labels
        // wired below.
        desc15 = getResources().getString(R.string.Desc_est_06);
        gif15 = Gifs.est_06;
        video15 = Videos.est_06;

        ((TextView)findViewById(R.id.text01)).setText(ejercicio01); //nombre del ejercicio
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02); //nombre del ejercicio
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03); //nombre del ejercicio
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04); //nombre del ejercicio
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05); //nombre del ejercicio
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06); //nombre del ejercicio
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07); //nombre del ejercicio
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08); //nombre del ejercicio
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09); //nombre del ejercicio
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10); //nombre del ejercicio
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11); //nombre del ejercicio
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12); //nombre del ejercicio
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13); //nombre del ejercicio
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14); //nombre del ejercicio
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15); //nombre del ejercicio

        // Glide loads each gif key into its view and ties the request to this activity's
        // lifecycle; the fifteen pairs below differ only by suffix.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifImageView);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView9);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);

        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);

        // The rows are kept as locals because each listener needs only its own exercise's statics,
        // not the view.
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

        // Tapping a row sets both flags, so a running countdown cancels on its next tick, then
        // opens DetailActCls with the row's values under the keys titulo, desc, gif and video.
        // Because both flags are true when onStop runs, resumeOnStart stays false and the
        // countdown does not restart on return; the user must press continuar.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                // The application context only names the target class; the launch itself goes
                // through this activity's startActivity.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        // Same pattern as the first row with the 02 values. Each listener below repeats it with
        // its own suffix, so adding a row means adding its four statics, its views and a listener
        // like this one.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        // Last row; none of these listeners touches timeRemaining, so the saved countdown time
        // survives the visit to the detail screen.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Flipped so the bar drains from the end opposite its default direction.
        progressBar.setRotation(180);
        textView = (TextView)findViewById(R.id.timer);
        textView2 = (TextView)findViewById(R.id.timer2);
        // Shows the start label until the first accepted tick clears it.
        textView2.setText(R.string.start);
        // Inicialización de TTSManager
        ttsManager = new TTSManager();
        // init has to run before any initQueue call, and every such call comes from listeners or
        // timer callbacks that can only fire after onCreate.
        ttsManager.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the close icon through onBackPressed, so it cancels the countdown and
                // returns to Plan5Est just like the back key.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the menu changes no flag, so a running countdown keeps going behind it.
                new DialogMenu(Dia26.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // Only isPaused is set, which stops ticks. When onStop follows, its guard sees isPaused
        // and does not arm a resume, so the countdown stays paused on return.
        isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        isPaused = true;
                // isPaused stops the countdown at its next tick while the dialog is open. The
                // constructor builds and shows the dialog, and nothing restarts the timer when it
                // closes.
                DialogInfo dialog = new DialogInfo(Dia26.this);
            }
        });

        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starts the countdown for the first time, or resumes it from the saved
                        // timeRemaining.
                        start();
                    }
                }
        );

        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The announcement plays unless the voz preference was stored as false.
                        if (sharedPref.getBoolean("voz", true)) {
                            String query = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(query);
                        }
                        // The timer is not cancelled here; it cancels itself at its next tick, and
                        // timeRemaining keeps the value from the last accepted tick.
                        isPaused = true;
                    }
                }
        );

        // Hands the launch intent to onNewIntent; this class does not override it, so the
        // inherited handling applies.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, starts a new timer for timeRemaining with 100 as the tick interval
     * argument, then queues the start phrase if voz allows. A call after a pause therefore resumes
     * from the saved time.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        timer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick for a paused or cancelled run cancels the timer and leaves the views and
                // timeRemaining untouched.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates to whole seconds, so 7350 ms shows as 7.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // Progress is in tenths of a second: 7350 ms gives 73, and no tick of a fresh
                    // ten-second run goes above 100.
                    int progress = (int)(millisUntilFinished / 100);

                    progressBar.setProgress(progress);
                    // Saved on every accepted tick, so start() can resume from the last value
                    // shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle is gated by the pito preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Queues the first exercise's name as the announcement.
                    String query = ejercicio01;
                    ttsManager.initQueue(query);
                }
                // Empties the bar, since the last accepted tick may have left it above zero.
                progressBar.setProgress(0);
                // The intent carries no extras, and the next screen opens with no transition
                // animation.
                Intent intent = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so going back from the routine does not return here.
                finishAffinity();
            }
        };
        timer.start();
        // The start phrase is queued after the timer starts, on every call, including resumes.
        if (sharedPref.getBoolean("voz", true)) {
            String query = getResources().getString(R.string.start2);
            ttsManager.initQueue(query);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart without a new onStop does not resume
            // a second time.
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
            // Armed only for a countdown that was actually running; a user pause or a detail visit
            // leaves it false.
            resumeOnStart = true;
        }
        // Set even when no timer exists, so the state always reads as paused after any stop.
        isPaused = true;
        if (timer != null) {
            // Cancelled directly here instead of waiting for the next tick's flag check.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the run as cancelled, so a running countdown stops at its next tick and onStop
        // does not arm a resume. finish() removes this screen before Plan5Est is opened in its
        // place.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Builds and shows the day's info sheet from its constructor; the instance itself holds no
     * state.
     */
    public class DialogInfo{

        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // Removes the title bar. The transparent background lets the layout's own shape show,
            // and full width with bottom gravity places it as a sheet along the bottom of the
            // screen.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The animation style is set on the window attributes before show(), so it applies
            // when the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView)dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView)dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView)dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView)dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView)dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses the dialog; because the dialog is cancelable, the back key closes
            // it too.
            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Shown last, after every view has been filled.
            dialog.show();

        }
    }

}
