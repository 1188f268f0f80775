/*
 * Shows day 2 of the fourth stretching plan: onCreate fills public static fields with the day
 * number, several string and drawable resource ids, and the name, description, gif and video of
 * fifteen exercises, then writes them into the layout and loads each gif with Glide. Tapping an
 * exercise row pauses the countdown and opens DetailActCls with that exercise's four values as
 * extras. The start, pause and continue controls drive one CountDownTimer, and they coordinate
 * through the isPaused and isCanceled flags and the saved timeRemaining rather than by holding the
 * timer. When the countdown finishes, the activity plays the optional whistle and voice cues,
 * opens ActivityFrags and clears its own task stack. The onStart and onStop callbacks stop a
 * running countdown while the screen is hidden and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.screens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Every listener below is an anonymous inner class that reads and writes this instance's flags, so
 * they all share one pause state with the lifecycle callbacks.
 */
public class Dia02 extends AppCompatActivity {
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left in the countdown, starting at 10000. start() builds each new timer from
     * this value, and onTick only overwrites it while the countdown is running, so a pause keeps
     * the last value that was shown and a later start() resumes from there.
     */
    private long timeRemaining = 10000;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate, so any voice cue queued before onCreate finishes would
     * hit a null manager.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by every pause source (pause button, settings, info dialog, exercise rows, onStop) and
     * cleared only by start(). The running timer polls it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Like isPaused but also set by exercise rows and back navigation. onStop checks both flags to
     * decide whether a countdown was really running.
     */
    private boolean isCanceled= false;
    /**
     * The most recent timer that start() created, or null until the first start. onStop uses the
     * null check to tell whether a countdown has ever begun.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was live at that moment, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Seconds per exercise and rest, kept as text because they go straight into TextViews. The
     * countdown itself runs on timeRemaining and never reads these values.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * The day label as text, while the int fields below hold resource ids that setText and
     * setImageResource resolve to the actual string or drawable.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textPlanes;
    public static int textDesc;
    public static int imagenFondo;
    /**
     * One group of four per exercise slot: localized name, localized description, and the gif and
     * video values copied from the Gifs and Videos holders. They are static, so they keep the last
     * values written by onCreate until another write replaces them.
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);
        // The day number is set before textDia2.setText(nDia) below reads it, and DialogInfo reads
        // it again later.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;
        // The header image, title and description come from the static ids set just above, so
        // these lines must stay after those assignments.
        ImageView fonto = findViewById(R.id.image);
        fonto.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);
        //tiempo
        timeSerie = "30";
        // Both values are strings, so the rows and the info dialog show exactly "30" and "15" with
        // no formatting.
        timePause = "15";
        //ejer1
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;
        //ejer2
        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = Gifs.est_72;
        video02 = Videos.est_72;
        //ejer3
        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = Gifs.est_71;
        video03 = Videos.est_71;
        //ejer4
        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = Gifs.est_70;
        video04 = Videos.est_70;
        //ejer5
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        //ejer6
        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = Gifs.est_52;
        video06 = Videos.est_52;
        //ejer7
        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;
        //ejer8
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        //ejer9
        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = Gifs.est_29;
        video09 = Videos.est_29;
        //ejer10
        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = Gifs.est_28;
        video10 = Videos.est_28;
        //ejer11
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;
        //ejer12
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        //ejer13
        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = Gifs.est_22;
        video13 = Videos.est_22;
        //ejer14
        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = Gifs.est_09;
        video14 = Videos.est_09;
        //ejer15
        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = Gifs.est_08;
        video15 = Videos.est_08;

        //poner los ejercicios
        TextView series01 = findViewById(R.id.text01);
        // Row n of the layout (text01 to text15) shows exercise n, so the visual order on screen
        // is the slot order 01 to 15.
        series01.setText(ejercicio01);
        TextView series02 = findViewById(R.id.text02);
        series02.setText(ejercicio02);
        TextView series03 = findViewById(R.id.text03);
        series03.setText(ejercicio03);
        TextView series04 = findViewById(R.id.text04);
        series04.setText(ejercicio04);
        TextView series05 = findViewById(R.id.text05);
        series05.setText(ejercicio05);
        TextView series06 = findViewById(R.id.text06);
        series06.setText(ejercicio06);
        TextView series07 = findViewById(R.id.text07);
        series07.setText(ejercicio07);
        TextView series08 = findViewById(R.id.text08);
        series08.setText(ejercicio08);
        TextView series09 = findViewById(R.id.text09);
        series09.setText(ejercicio09);
        TextView series10 = findViewById(R.id.text10);
        series10.setText(ejercicio10);
        TextView series11 = findViewById(R.id.text11);
        series11.setText(ejercicio11);
        TextView series12 = findViewById(R.id.text12);
        series12.setText(ejercicio12);
        TextView series13 = findViewById(R.id.text13);
        series13.setText(ejercicio13);
        TextView series14 = findViewById(R.id.text14);
        series14.setText(ejercicio14);
        TextView series15 = findViewById(R.id.text15);
        series15.setText(ejercicio15);
        //poner la imagen
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each gif value asynchronously into its GifImageView. The load is bound to
        // this activity, so Glide stops the requests when the activity is destroyed.
        Glide.with(this)
                .load(gif01)
                .into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);
        //cronometro
        TextView cron1 = findViewById(R.id.secs01);
        // Every row shows the same per-exercise duration, because all fifteen slots share the
        // single timeSerie value.
        cron1.setText(timeSerie);
        TextView cron2 = findViewById(R.id.secs02);
        cron2.setText(timeSerie);
        TextView cron3 = findViewById(R.id.secs03);
        cron3.setText(timeSerie);
        TextView cron4 = findViewById(R.id.secs04);
        cron4.setText(timeSerie);
        TextView cron5 = findViewById(R.id.secs05);
        cron5.setText(timeSerie);
        TextView cron6 = findViewById(R.id.secs06);
        cron6.setText(timeSerie);
        TextView cron7 = findViewById(R.id.secs07);
        cron7.setText(timeSerie);
        TextView cron8 = findViewById(R.id.secs08);
        cron8.setText(timeSerie);
        TextView cron9 = findViewById(R.id.secs09);
        cron9.setText(timeSerie);
        TextView cron10 = findViewById(R.id.secs10);
        cron10.setText(timeSerie);
        TextView cron11 = findViewById(R.id.secs11);
        cron11.setText(timeSerie);
        TextView cron12 = findViewById(R.id.secs12);
        cron12.setText(timeSerie);
        TextView cron13 = findViewById(R.id.secs13);
        cron13.setText(timeSerie);
        TextView cron14 = findViewById(R.id.secs14);
        cron14.setText(timeSerie);
        TextView cron15 = findViewById(R.id.secs15);
        cron15.setText(timeSerie);
        //pulsar lista de ejercicios
        LinearLayout startEjercicio01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for its slot. The listeners below must stay paired by
        // number, or a tap would open the wrong exercise's details.
        LinearLayout startEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout startEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout startEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout startEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout startEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout startEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout startEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout startEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout startEjercicio10 = findViewById(R.id.layoutEjer10);
        LinearLayout startEjercicio11 = findViewById(R.id.layoutEjer11);
        LinearLayout startEjercicio12 = findViewById(R.id.layoutEjer12);
        LinearLayout startEjercicio13 = findViewById(R.id.layoutEjer13);
        LinearLayout startEjercicio14 = findViewById(R.id.layoutEjer14);
        LinearLayout startEjercicio15 = findViewById(R.id.layoutEjer15);
        // Each listener below differs only in which slot's four fields it sends.
        startEjercicio01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the detail screen opens. The running timer then
                // cancels itself on its next tick, and because onStop then sees the countdown as
                // already stopped, it does not set resumeOnStart. The user has to press continue
                // after coming back.
                isPaused = true;
                isCanceled = true;
                // The extra keys "titulo", "desc", "gif" and "video" are what DetailActCls
                // receives. Renaming one here without changing how that activity reads it would
                // leave the field empty on the detail screen.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        startEjercicio02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        startEjercicio03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        startEjercicio04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        startEjercicio05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        startEjercicio06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        startEjercicio07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        startEjercicio08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        startEjercicio09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        startEjercicio10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10);
                intent.putExtra("desc",desc10);
                intent.putExtra("gif",gif10);
                intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        startEjercicio11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11);
                intent.putExtra("desc",desc11);
                intent.putExtra("gif",gif11);
                intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        startEjercicio12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12);
                intent.putExtra("desc",desc12);
                intent.putExtra("gif",gif12);
                intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        startEjercicio13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13);
                intent.putExtra("desc",desc13);
                intent.putExtra("gif",gif13);
                intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        startEjercicio14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14);
                intent.putExtra("desc",desc14);
                intent.putExtra("gif",gif14);
                intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        startEjercicio15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        //contador

        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as onTick lowers the progress the bar visibly empties
        // in the reverse direction.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first start the timer area shows the start prompt. onTick clears this text on
        // the first running tick.
        textView2.setText(R.string.start);

        // Voz
        ttsManager = new TTSManager();
        // The TTS engine starts here once per activity. Every cue below goes through initQueue on
        // this manager.
        ttsManager.init(this);
        //Cerrar rutina
        ImageView closerutina = findViewById(R.id.buttonClose);
        closerutina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the close button through the same path as the system back button, so both
                // set isCanceled and return to the plan screen.
                onBackPressed();
            }
        });
        // Menu
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The DialogMenu constructor receives this activity as its context and builds the
                // menu there; the result is not kept.
                new DialogMenu(Dia02.this);
            }
        });
        // Editar ajustes
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set here, not isCanceled. If onStop runs after this, it sees
                // the countdown as already stopped and does not schedule a resume on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Info de la rutina
        ImageView buttoninfo = findViewById(R.id.buttonInfo);
        // Opening the info dialog pauses the countdown. Dismissing the dialog does not resume it;
        // the continue button must be pressed.
        buttoninfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing works through the flag alone, so the live timer stops on its next tick
                // and keeps the remaining time.
                isPaused = true;
                new DialogInfo(Dia02.this);
            }
        });

        ImageView buttoncont = findViewById(R.id.continuar);
        buttoncont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts or resumes from timeRemaining. On the first press that is the full 10000
                // ms, and after a pause it is whatever the last running tick stored.
                start();
            }
        });
        ImageView buttonpause = findViewById(R.id.pausa);
        buttonpause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "voz" preference defaults to true, so the spoken pause cue plays unless the
                // user has turned voice off in settings.
                if(sharedPref.getBoolean("voz",true)) {
                    String pausatectsp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausatectsp);
                }
                // The timer sees this on its next tick and cancels itself. timeRemaining still
                // holds the value from the tick before, so continue resumes close to where the
                // countdown stopped.
                isPaused = true;
            }
        });
        // Procesar el intent recibido
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * A non-static inner class, so it can read the activity's static routine fields directly. It
     * builds, fills and shows the dialog entirely in its constructor, so creating an instance is
     * enough to display it.
     */
    public class DialogInfo  {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView. Window features have to be requested
            // before content is set, or the request fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, the rounded or styled background of the
            // inflated layout shows instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height and bottom gravity make the dialog appear as a sheet
            // along the bottom edge. The animation style is applied to its entry and exit.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //Info
            TextView vdtextDia = dialog.findViewById(R.id.textDia);
            // nDia is a String and is shown as-is. The int fields below are resource ids, which
            // the setText(int) overload resolves to localized strings.
            vdtextDia.setText(nDia);
            TextView vdtextPlanes = dialog.findViewById(R.id.textPlanes);
            vdtextPlanes.setText(textPlanes);
            TextView vdtextRutina = dialog.findViewById(R.id.textRutina);
            vdtextRutina.setText(textRutina);
            TextView vdtextDesc = dialog.findViewById(R.id.textDesc);
            vdtextDesc.setText(textDesc);
            TextView vdtextTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest times come from the static strings set in onCreate, so the dialog
            // shows "30" and "15" as plain numbers.
            vdtextTimeEx.setText(timeSerie);
            TextView vdtextTimeRest = dialog.findViewById(R.id.textTimeRest);
            vdtextTimeRest.setText(timePause);
            TextView vdTextCoach = dialog.findViewById(R.id.textCoach);
            vdTextCoach.setText(textCoach);
            //Cerrar dialog
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            // The dialog is also cancelable by back press or an outside touch. Either way only the
            // dialog closes, and the countdown stays paused until continue is pressed.
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show() runs last, after every view is filled, so the dialog never appears
            // half-populated.
            dialog.show();
        }
    }

    /**
     * Clears both flags and creates a new timer for the remaining time, with a tick interval
     * argument of 100. The new timer replaces the countDownTimer reference without cancelling the
     * previous one, so stopping an older timer relies on the flags.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // Worked example: with timeRemaining at 10000 and a tick value of l = 9950, the label
        // shows 9950 / 1000 = "9" and the progress becomes 9950 / 100 = 99.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long l) {
                // Pausing from the buttons works through these flags rather than the timer field.
                // The next tick after isPaused or isCanceled is set cancels this timer, so at most
                // one more tick of about 100 ms runs after the button is pressed.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so any value from 9000 to 9999 ms displays as
                    // "9". The label reaches "0" during the final second, before onFinish runs.
                    textView.setText(String.valueOf(l / 1000));
                    textView2.setText("");
                    // The progress is in tenths of a second. 10000 ms maps to 100, so a full
                    // countdown moves the bar from 100 down toward 0.
                    progressBar.setProgress((int) (l / 100));
                    // Saving l only while running is what lets a pause resume from the last
                    // displayed time. For example, a pause after the tick at 6400 leaves
                    // timeRemaining at 6400, and the next start() counts down from 6400.
                    timeRemaining = l;
                } else {
                    // timeRemaining is deliberately left untouched in this branch, so the tick
                    // that notices the pause does not overwrite the saved time.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The "pito" preference defaults to true, so the whistle plays at the end of the
                // countdown unless the user has disabled it.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    // The spoken cue is always the first exercise's name, announced as the routine
                    // screen opens.
                    String dorsalesp = ejercicio01;
                    ttsManager.initQueue(dorsalesp);
                }
                // The bar is set to 0 explicitly because the last tick may have left it at a small
                // value such as 1 or 2.
                progressBar.setProgress(0);
                // The intent carries no extras, so ActivityFrags gets nothing about the exercises
                // from this launch.
                Intent intent = new Intent(Dia02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // overridePendingTransition(0, 0) removes the switch animation, and finishAffinity
                // closes this activity and those below it in the task with the same affinity, so
                // back from ActivityFrags cannot return to this countdown.
                finishAffinity();
            }
        }.start();
        // Lanzar voz pero antes de empezar
        if(sharedPref.getBoolean("voz",true)) {
            String plancorta = getResources().getString(R.string.start2);
            ttsManager.initQueue(plancorta);
        }
    }

    @Override
    protected void onStart() {
        // This also runs on first launch, but resumeOnStart starts out false, so nothing starts
        // until the user presses continue.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so each time the screen is left it allows at
            // most one automatic restart.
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
            // Example: if Home is pressed while the timer is live at 6400 ms, this flag is set,
            // timeRemaining keeps 6400, and onStart later resumes from there. If the countdown was
            // already paused, the flag stays false and the user resumes by hand.
            resumeOnStart = true;
        }
        // isPaused is set after the check above, because setting it first would make every stop
        // look like an already-paused countdown.
        isPaused = true;
        // cancel() stops the current timer at once rather than waiting for a tick to notice the
        // flag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the cancel flag lets a still-running timer stop on its next tick instead of
        // reaching onFinish and launching the routine after this screen has gone.
        isCanceled = true;
        // The plan screen is started as a new activity after this one finishes, rather than by
        // returning to whatever activity was below.
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }
   }
