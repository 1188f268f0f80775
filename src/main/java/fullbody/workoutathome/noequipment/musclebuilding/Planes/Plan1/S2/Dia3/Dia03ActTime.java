/*
 * Shows day "3" of the routine titled by R.string.Lower_Body as a list of fifteen exercises, each
 * with a name, a GIF and a level-dependent duration, plus a ten-second countdown. When the
 * countdown runs out, it opens ActivityFrags and closes this task's activities. onCreate first
 * fills public static fields with the day's data, then binds the list, the buttons and the timer
 * views. start() builds the countdown, and isPaused and isCanceled are the shared flags that
 * pausing paths set and each tick checks, while timeRemaining keeps the time left. onStop and
 * onStart pause and resume the countdown through resumeOnStart, and onBackPressed returns to a
 * plan screen chosen by the stored level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Single screen with no intent extras read; everything it shows is fixed in onCreate except the
 * durations, which depend on the stored level, and the countdown state held in the instance fields
 * below.
 */
public class Dia03ActTime extends AppCompatActivity {

    /**
     * Name, description, GIF and video reference for each of the fifteen exercises, in list order;
     * onCreate fills them, the row listeners, onFinish and the dialog read them. Being public
     * static, they hold the last values written by any instance for as long as the process lives.
     */
    public static String ejercicio01,desc01,gif01,video01;
    public static String ejercicio02,desc02,gif02,video02;
    public static String ejercicio03,desc03,gif03,video03;
    public static String ejercicio04,desc04,gif04,video04;
    public static String ejercicio05,desc05,gif05,video05;
    public static String ejercicio06,desc06,gif06,video06;
    public static String ejercicio07,desc07,gif07,video07;
    public static String ejercicio08,desc08,gif08,video08;
    public static String ejercicio09,desc09,gif09,video09;
    public static String ejercicio10,desc10,gif10,video10;
    public static String ejercicio11,desc11,gif11,video11;
    public static String ejercicio12,desc12,gif12,video12;
    public static String ejercicio13,desc13,gif13,video13;
    public static String ejercicio14,desc14,gif14,video14;
    public static String ejercicio15,desc15,gif15,video15;

    /**
     * Exercise and rest lengths in seconds, kept as text and chosen by level in onCreate; shown in
     * every row and in DialogInfo. If no level flag is true, they keep whatever was last assigned,
     * which before any assignment is null.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * String and drawable resource ids for the day, routine, coach, description, plan and header
     * image, plus the day number as text; onCreate and DialogInfo pass the ids straight to setText
     * or setImageResource.
     */
    public static int  textDia,textRutina,textCoach,textDesc,textPlanes,imagenFondo;
    public static String nDia;
    /**
     * Opened on the "Plan1" preferences file; its level1, level2 and level3 flags pick the
     * durations in onCreate and the screen Back returns to.
     */
    SharedPreferences sp;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Queues the start, pause and first-exercise messages when the "voz" setting is on;
     * initialized once in onCreate before any button can use it.
     */
    private TTSManager ttsManager = null;
    /**
     * Default preferences, read for the "voz" switch that gates spoken messages and the "pito"
     * switch that gates the whistle; both count as on when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button and by each action here that opens another screen or dialog; a tick
     * that sees it cancels the countdown, and start clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by Back; it stops the countdown the same way as isPaused.
     * onStop records a resume only when neither flag is set.
     */
    private boolean isCanceled = false;
    /**
     * Latest countdown built by start; null until the first start, which onStop checks before
     * cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a running countdown is interrupted and cleared by the next onStart, which
     * restarts it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, updated on each active tick, so a new start continues from the last tick
     * rather than from ten seconds. A pause between ticks gives back the time since the last
     * update.
     */
    private long timeRemaining = 10 * 1000; // 10 seconds

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_planes);

        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Lower_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;

        imagenFondo = R.drawable.tabata_05;

        // Header image, title, description and day number come from the static values just set.
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);

        TextView textvv = findViewById(R.id.desc);
        textvv.setText(textDesc);

        TextView textvvDia = findViewById(R.id.textDia);
        textvvDia.setText(nDia);

        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // Each flag is read into a one-element array and tested through index 0. level1 defaults
        // to true, so an empty preferences file takes the first branch. When several are true the
        // first in order wins, e.g. level1 false with level2 and level3 true gives 50 and 70.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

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

        // Names and descriptions come from string resources, while GIF and video references come
        // from the Gifs and Videos classes under the same code, z04 here; the order set here is
        // the order of rows 1 to 15 and of the extras each row sends.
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

        ejercicio10 = getResources().getString(R.string.z15);
        desc10 = getResources().getString(R.string.Desc_z15);
        gif10 = Gifs.z15;
        video10 = Videos.z15;

        ejercicio11 = getResources().getString(R.string.z16);
        desc11 = getResources().getString(R.string.Desc_z16);
        gif11 = Gifs.z16;
        video11 = Videos.z16;

        ejercicio12 = getResources().getString(R.string.z20);
        desc12 = getResources().getString(R.string.Desc_z20);
        gif12 = Gifs.z20;
        video12 = Videos.z20;

        ejercicio13 = getResources().getString(R.string.z33);
        desc13 = getResources().getString(R.string.Desc_z33);
        gif13 = Gifs.z33;
        video13 = Videos.z33;

        ejercicio14 = getResources().getString(R.string.z39);
        desc14 = getResources().getString(R.string.Desc_z39);
        gif14 = Gifs.z39;
        video14 = Videos.z39;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        // Each row's name view is filled from the matching ejercicio field.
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

        // Glide loads each GIF reference into its row's GifImageView, tied to this activity's
        // lifecycle by Glide.with(this).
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

        // Every row shows the same exercise time, timeSerie, so all fifteen rows change together
        // with the level.
        TextView textSecs01 = findViewById(R.id.secs01);
        textSecs01.setText(timeSerie);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04= findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);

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

        // Tapping a row sets both flags, so a running countdown cancels at its next tick and
        // onStop records no resume. It then opens DetailActCls with the row's title, description,
        // GIF and video under the keys "titulo", "desc", "gif" and "video". After returning, the
        // countdown waits for the start button.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotating the bar by 180 degrees flips it, so it empties toward the opposite side as the
        // progress value falls.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start text stays until the first active tick clears it.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // The speech engine is initialized with this activity as its context before any message is
        // queued.
        ttsManager.init(this);

        // Close Activity
        ImageView closeActivity = findViewById(R.id.buttonClose);
        closeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it gets the same cancel flag and
                // plan-screen navigation as the Back key.
                onBackPressed();
            }
        });
        // Menu
        ImageView menuActivity = findViewById(R.id.buttonMenu);
        menuActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built with this activity and the instance is not kept; this handler
                // sets neither flag, so the countdown state is left as it was.
                DialogMenu dialogMenu = new DialogMenu(Dia03ActTime.this);
            }
        });
        // Edit
        ImageView editButton = findViewById(R.id.buttonEditar);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough for onStop to skip the resume, so after
                // coming back from settings the countdown waits for start.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Sound
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Modal Select Info
        ImageView modalInfo = findViewById(R.id.buttonInfo);
        modalInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before the dialog stops the countdown at its next tick; closing the
                // dialog does not restart it.
                isPaused = true;
                Dia03ActTime c = Dia03ActTime.this;
                DialogInfo sc = new DialogInfo(Dia03ActTime.this);
            }
        });

        // Start
        ImageView start = findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        // Pause
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the spoken message depends on "voz"; the pause itself always applies and
                // takes effect at the next tick, which cancels the timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String finishedMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(finishedMessage);
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a fresh countdown from timeRemaining with a 100 ms tick
     * interval, so after a pause at 6,300 ms it continues from there, not from 10,000. The spoken
     * start message is queued after the timer is started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) { // Tick every 100 milliseconds

            @Override
            public void onTick(long millisUntilFinished) {
                // Time left and views are only updated while neither flag is set; otherwise this
                // tick ends the timer.
                if (!isPaused && !isCanceled) {
                    timeRemaining = millisUntilFinished;

                    // Integer division truncates, so 9,950 ms shows 9 and anything below 1,000 ms
                    // shows 0.
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");

                    // Tenths of a second left: 10,000 ms gives 100 and 4,260 ms gives 42, so the
                    // bar falls from 100 toward 0 as the countdown runs.
                    int progress = (int) (millisUntilFinished / 100); // Calculate progress based on remaining time
                    progressBar.setProgress(progress);
                } else {
                    // Cancelling here leaves timeRemaining at its last active value, which the
                    // next start resumes from.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name of the first exercise are each gated by their
                // own switch, both on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(Dia03ActTime.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // After resetting the bar, ActivityFrags opens with no transition animation.
                // finishAffinity then finishes this activity and those below it in the task with
                // the same affinity, so Back from the workout does not return here.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia03ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Queued last, after the timer exists, under the same "voz" switch as the other messages.
        if (sharedPref.getBoolean("voz", true)) {
            String startMessage = getResources().getString(R.string.start2);
            ttsManager.initQueue(startMessage);
        }
    }


    @Override
    protected void onStart() {
        // Also runs on first display, when resumeOnStart is still false, so the countdown never
        // starts by itself at launch.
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
            // Recorded only when a countdown exists and neither flag is set, which means it was
            // running.
            resumeOnStart = true;
        }
        // Setting isPaused and cancelling directly stops the timer now rather than at the next
        // tick; timeRemaining keeps its last value, so the start from onStart continues from
        // there.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish marks this activity to close; the plan screen below is still started from it
        // afterwards.
        finish();
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        // Same level test and defaults as onCreate: level1 leads to Plan1Act, level2 to Plan4Act,
        // level3 to Plan7Act, and if all are false the activity only closes.
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        if (level1[0]) {
            startActivity(new Intent(this, Plan1Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(this, Plan4Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(this, Plan7Act.class));
        }
    }


    // Modal Info
    public class DialogInfo {
        /**
         * Building an instance opens the dialog, since all work happens in the constructor. It is
         * titleless, full width, anchored to the bottom and filled from the outer static fields.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout draw its own background; width,
            // animation style and gravity are set on the same window.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Fill in the routine info

            TextView textvvDia = dialog.findViewById(R.id.textDia);
            // textPlanes, textRutina and textDesc are resource ids, so setText resolves them to
            // strings, while nDia and the two time fields are plain text.
            textvvDia.setText(nDia);
            TextView textvvPlan = dialog.findViewById(R.id.textPlanes);
            textvvPlan.setText(textPlanes);
            TextView textvvRutina = dialog.findViewById(R.id.textRutina);
            textvvRutina.setText(textRutina);
            TextView textvvDesc = dialog.findViewById(R.id.textDesc);
            textvvDesc.setText(textDesc);
            TextView textvvTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest seconds for the level chosen in onCreate, matching the values in
            // the list rows.
            textvvTimeEx.setText(timeSerie);
            TextView textvvTimePause = dialog.findViewById(R.id.textTimeRest);
            textvvTimePause.setText(timePause);

            // Initialize  Button
            Button btclose = dialog.findViewById(R.id.buttonOk);
            btclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK dismisses the dialog; since it is cancelable, Back closes it too, and
                    // neither restarts the countdown.
                    dialog.dismiss();
                }
            });

            // Show dialog
            dialog.show();

        }
    }
}
