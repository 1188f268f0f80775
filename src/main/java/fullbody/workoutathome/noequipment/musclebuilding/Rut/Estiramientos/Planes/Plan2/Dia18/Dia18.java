/*
 * Shows one fixed stretching day as fifteen exercise rows and runs a short countdown that opens
 * ActivityFrags when it ends. onCreate fills a set of public static fields with the day's texts,
 * gif paths, video paths and durations, binds them to the layout and wires every button. The
 * continuar button calls start(), which builds a CountDownTimer whose ticks update the timer text
 * and progress bar and save the time left. The pause, info, edit and exercise-row buttons only set
 * isPaused or isCanceled, and the next tick then cancels the timer. onStop pauses a counting timer
 * and onStart restarts it from the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.countdown.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Plan2Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for this day's screen. Its instance fields hold countdown state, while its static
 * fields hold the day's content and stay set after the activity ends.
 */
public class Dia18 extends AppCompatActivity {

    /**
     * Speech output created in onCreate. Every spoken cue goes through initQueue, and only when
     * the "voz" preference is true or unset.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    /**
     * When true, the running timer cancels itself on its next tick, and start() clears it. The
     * pause, info and edit buttons set it, and so does onStop.
     */
    private boolean isPaused = false;
    /**
     * Has the same effect on the ticks as isPaused, but is set by the exercise rows and by back
     * press. onStop checks both, so a screen left through an exercise row is not resumed on
     * return.
     */
    private boolean isCanceled = false;
    /**
     * Latest timer built by start(). It is null until continuar is first pressed, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a timer existed and neither flag was set, that is, when it was
     * counting. onStart clears it and calls start().
     */
    private boolean resumeOnStart = false;
    private ProgressBar progressBar;
    /**
     * Milliseconds left in the countdown, starting at 10000, which is ten seconds. Each live tick
     * overwrites it and nothing in this instance resets it. A start() after a pause therefore
     * resumes from the last tick: paused at 6400, the new timer runs 6400 ms instead of a fresh
     * 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Day content, public and static, so it outlives this instance and any class can read it; each
     * onCreate overwrites it. nDia is shown as plain text, while the int fields below hold
     * resource ids.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    public static String timeSerie;
    public static String timePause;
    /**
     * Exercise names for the fifteen rows, read from string resources in onCreate. onFinish speaks
     * ejercicio01.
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
    /**
     * Descriptions sent as the "desc" extra when the matching row is tapped.
     */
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
    /**
     * Gif paths that Glide loads into each row's image and that are also sent as the "gif" extra.
     */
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
    /**
     * Video values sent as the "video" extra to DetailActCls.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so turning the device does not recreate it. A new instance
        // would start again with timeRemaining at 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values, read here by the title views and later by DialogInfo.
        nDia = "18";
        textDia = R.string.dia18;
        textRutina = R.string.HeightIncrease;
        textCoach = R.string.est_plans_02_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_02;
        imagenFondo = R.drawable.est_plans_02;
        // Cambiar imagen de fondo
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView)findViewById(R.id.titulo)).setText((textRutina));
        ((TextView)findViewById(R.id.desc)).setText((textDesc));
        ((TextView)findViewById(R.id.textDia)).setText((nDia));

        // The durations are strings because they only go into TextViews. timeSerie appears on
        // every row and in the dialog; timePause appears only in the dialog.
        timeSerie = "30";
        timePause = "15";

        // Each row takes its name and description from string resources and its gif and video from
        // the Gifs and Videos constants with the same suffix, so the four values of one row must
        // stay matched.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 =  Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 =  Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 =  Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 =  Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 =  Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 =  Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 =  Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 =  Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 =  Videos.est_68;

        // Rows 10 to 15 repeat the content of rows 01 to 06 in the same order, so the list goes
        // through those six exercises twice.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 =  Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 =  Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 =  Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 =  Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 =  Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = Gifs.est_39;
        video15 =  Videos.est_39;

        ((TextView)findViewById(R.id.text01)).setText((ejercicio01));
        ((TextView)findViewById(R.id.text02)).setText((ejercicio02));
        ((TextView)findViewById(R.id.text03)).setText((ejercicio03));
        ((TextView)findViewById(R.id.text04)).setText((ejercicio04));
        ((TextView)findViewById(R.id.text05)).setText((ejercicio05));
        ((TextView)findViewById(R.id.text06)).setText((ejercicio06));
        ((TextView)findViewById(R.id.text07)).setText((ejercicio07));
        ((TextView)findViewById(R.id.text08)).setText((ejercicio08));
        ((TextView)findViewById(R.id.text09)).setText((ejercicio09));
        ((TextView)findViewById(R.id.text10)).setText((ejercicio10));
        ((TextView)findViewById(R.id.text11)).setText((ejercicio11));
        ((TextView)findViewById(R.id.text12)).setText((ejercicio12));
        ((TextView)findViewById(R.id.text13)).setText((ejercicio13));
        ((TextView)findViewById(R.id.text14)).setText((ejercicio14));
        ((TextView)findViewById(R.id.text15)).setText((ejercicio15));

        // Glide loads each gif value into its row's GifImageView asynchronously, so onCreate does
        // not wait for the images.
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

        ((TextView)findViewById(R.id.secs01)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs02)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs03)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs04)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs05)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs06)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs07)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs08)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs09)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs10)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs11)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs12)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs13)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs14)).setText((timeSerie));
        ((TextView)findViewById(R.id.secs15)).setText((timeSerie));

        // These fifteen row containers are the tap targets that open each exercise's detail
        // screen.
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

        // Every row listener follows this pattern and differs only in the numbered fields it
        // sends.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
                isPaused = true;
                // Setting both flags stops a running countdown at its next tick. Because
                // isCanceled is set before the detail screen hides this one, onStop does not
                // schedule a resume.
                isCanceled = true;

                // DetailActCls receives the row's values under the keys titulo, desc, gif and
                // video. On return the timer stays stopped until continuar is pressed, and it then
                // resumes from the saved time.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
            @Override
            public void onClick(View v) {
                // Pausar el timer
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
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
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

        // The bar is driven only from onTick and onFinish.
        progressBar = findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar drains toward the opposite side from its default as
        // the progress value falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById (R.id.timer2);
        // Before the first tick the second timer text shows the start prompt, and the first live
        // tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init gets this activity as its context. Speech is queued later by start(), the pause
        // button and onFinish.
        ttsManager.init(this);

        // Set up the click listeners
        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through onBackPressed, so it also sets isCanceled and
                // returns to Plan2Est.
                Dia18.this.onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the info and edit buttons, this one sets no flag before the menu opens.
                new DialogMenu(Dia18.this);
            }
        });

        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador
                isPaused = true;

                // Iniciar la actividad de configuración del usuario
                Intent i2 = new Intent(getApplication(), UserSettingsActivity.class);
                // isPaused is already true when the settings screen opens, so onStop does not
                // schedule a resume. After returning, the countdown waits for continuar.
                startActivity(i2);
            }
        });

        // The default preferences hold the "voz" and "pito" switches read by the timer and the
        // pause button, and both count as true when absent. They are assigned here, before any
        // click can read them.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
         ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog does not stop the activity, so this flag is what stops the
                // countdown while the dialog is open. Dismissing the dialog does not restart the
                // timer.
                isPaused = true;

                new Dia18.DialogInfo(Dia18.this);
            }
        });

        // Set up the click listener for the start button
        ((ImageView)findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new timer from the saved timeRemaining and clears both
                // flags.
                start();
            }
        });

        // Set up the click listener for the pause button
        ((ImageView)findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el timer
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken pause cue is queued first. The timer itself stops on its next
                    // tick, not at the moment of the press.
                    String TextTodo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TextTodo);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent; this class does not override that
        // method.
        onNewIntent(getIntent());
    }

    /**
     * Builds and starts a countdown from the saved time left, then queues the spoken start cue. It
     * runs on the continuar press and on a resume from onStart.
     */
    private void start() {
        // Reiniciar el temporizador
        isPaused = false;
        // Both flags must be cleared before the timer starts, or its first tick would see a stale
        // flag and cancel it at once.
        isCanceled = false;

        // Obtener el tiempo restante actualizado
        long timeRemaining = this.timeRemaining;

        // Iniciar el temporizador con el tiempo restante actualizado
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // Called with the milliseconds left. The display, the bar and the saved time change
            // only while both flags are clear.
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are checked on every tick. Apart from onStop, this is the only place
                // the timer stops early, so setting either flag is how pause and cancel work.
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 9950 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100 and 6400 ms gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante en milisegundos
                    Dia18.this.timeRemaining = millisUntilFinished;
                } else {
                    // This is the timer's own cancel. timeRemaining keeps the value from the last
                    // live tick, which is what lets start() resume.
                    cancel(); // Cancela el temporizador cuando está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first row's exercise name, read from the static field set in
                    // onCreate.
                    String TextTodo = Dia18.ejercicio01;
                    ttsManager.initQueue(TextTodo);
                }
                // Resets the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);

                // Abrir la siguiente actividad y finalizar la actual
                Intent intent = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animations switches to ActivityFrags with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so backing out of ActivityFrags does not return to this list.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, so the cue is spoken on every start(), including a
        // resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String TextTodo = getResources().getString(R.string.start2);
            ttsManager.initQueue(TextTodo);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that each stop leads to only one resume.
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
            // Only a counting timer is remembered. One already stopped by a button stays stopped
            // on return.
            resumeOnStart = true;
        }
        // Set whether or not anything was counting. On resume, start() clears it again.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer now instead of at the next tick. timeRemaining
            // keeps the last tick's value for the resume.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // isCanceled stops a running timer at its next tick, and finish() ends this screen before
        // Plan2Est is started. The base onBackPressed is not called.
        isCanceled = true;
        finish();
        // Start previous activity
        startActivity(new Intent(this, Plan2Est.class));
    }

    /**
     * Builds and shows the info dialog inside its constructor. Creating an instance is all the
     * info button does, and the object is not kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own shape. The window
            // then spans the full width and sits at the bottom with the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // After this, the int fields go through setText(int), which resolves them as string
            // resources, while nDia, timeSerie and timePause are shown as plain text.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // TextViews
            ((TextView)dialog .findViewById(R.id.textDia)).setText((nDia));
            ((TextView)dialog .findViewById(R.id.textPlanes)).setText((textPlanes));
            ((TextView)dialog .findViewById(R.id.textRutina)).setText((textRutina));
            ((TextView)dialog .findViewById(R.id.textDesc)).setText((textDesc));
            ((TextView)dialog .findViewById(R.id.textTimeEx)).setText((timeSerie));
            ((TextView)dialog .findViewById(R.id.textTimeRest)).setText((timePause));
            ((TextView)dialog .findViewById(R.id.textCoach)).setText((textCoach));

            // Buttons
            Button buttonOk = dialog.findViewById(R.id.buttonOk);

            // Click listener for the "buttonOk" button
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This button or the back key closes the dialog, because it is cancelable.
                    // Neither one restarts the countdown.
                    dialog.dismiss();
                }
            });
            // Shown last, after every view has been filled.
            dialog.show();
        }
    }
}
