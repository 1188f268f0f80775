/*
 * Shows the pre-workout screen for day 2 of the plan and counts down before handing off to the
 * exercise sequence. onCreate picks the work and rest seconds from the level flags in the "Plan2"
 * preferences. It fills fifteen rows with exercise names, GIFs and durations, and stores the same
 * data in public static fields that the row listeners and the info dialog read. The countdown
 * starts only when the continue button calls start(). Pause, info, edit, back and row taps set
 * isPaused or isCanceled, and the next tick cancels the timer when either flag is set. onStop
 * pauses a running countdown and onStart restarts it from timeRemaining; when the countdown
 * finishes, it opens ActivityFrags and finishes this activity's affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields, while exercise data lives in static fields that every
 * onCreate overwrites, so the statics always hold the values of the most recently created
 * instance.
 */
public class Dia02ActTime extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Stays null until onCreate calls init, so nothing may queue speech before that point.
     */
    private TTSManager ttsManager = null;
    /**
     * Default preferences; only the "voz" (speech) and "pito" (whistle) keys are read, both
     * treated as true when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, edit and info buttons, by every exercise row and by onStop; cleared only
     * in start().
     */
    private boolean isPaused = false;
    /**
     * Set by every exercise row and by onBackPressed; like isPaused, it makes the next tick cancel
     * the timer and is cleared only in start().
     */
    private boolean isCanceled = false;
    /**
     * Null until start() runs once; onStop uses that to tell whether a countdown was ever started.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10 s; each tick writes it back, so pausing at 6400 ms and
     * pressing continue builds a new 6400 ms timer. Nothing in this class resets it to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * The "Plan2" preferences file that holds the level1..level3 flags.
     */
    SharedPreferences sp;
    /**
     * These hold resource ids, not text; setText(int) resolves them when they are shown.
     */
    public static int textPlanes, textRutina, textDesc, textCoach, imagenFondo, textDia;
    /**
     * Shown as plain text in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * Index-matched with the desc, gif and video fields: slot 07 of each describes the same
     * exercise.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,
            ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12,  ejercicio13, ejercicio14,  ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05,
            desc06, desc07, desc08, desc09,
            desc10, desc11, desc12,  desc13, desc14,  desc15;
    public static String gif01, gif02, gif03, gif04, gif05,
            gif06, gif07, gif08, gif09,
            gif10, gif11, gif12,  gif13, gif14,  gif15;
    public static String video01, video02, video03, video04, video05,
            video06, video07, video08, video09,
            video10, video11, video12,  video13, video14,  video15;
    /**
     * Work and rest seconds as strings, chosen by level and shown in every row and in the info
     * dialog.
     */
    public static String timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The orientation is locked before the content view is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);setContentView(R.layout.activity_clase_planes);


        // Every creation rewrites these statics with this day's values before any view or dialog
        // reads them.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.Quads;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_08;

        // SET TEXTOS
        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        //Crear un objeto SharedPreferences
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);

        //Recuperar el nivel mediante el método getBoolean() del objeto SharedPreference
        boolean[] Ejer1 = {sp.getBoolean("level1", true)};
        // level2 and level3 default to false, unlike level1.
        boolean[] Ejer2 = {sp.getBoolean("level2", false)};
        boolean[] Ejer3 = {sp.getBoolean("level3", false)};
        // The first true flag wins, and level1 defaults to true, so with nothing stored the pair
        // is 40 s work and 80 s rest. Each level pair sums to 120 s: 40+80, 50+70, 60+60.
        if ( Ejer1[0]){
            timeSerie = "40";
            timePause = "80";
        }else if (Ejer2[0]){
            timeSerie = "50";
            timePause = "70";
        }else if (Ejer3[0]){
            timeSerie = "60";
            timePause = "60";
        }

        // Each row fills four parallel statics: name and description come from string resources,
        // and the GIF and video values come from the Gifs and Videos constants with the same key.
        ejercicio01 = getResources().getString(R.string.z78); desc01 = getResources().getString(R.string.Desc_z78); gif01 = Gifs.z78; video01 = Videos.z78;
        ejercicio02 = getResources().getString(R.string.z39); desc02 = getResources().getString(R.string.Desc_z39); gif02 = Gifs.z39; video02 = Videos.z39;
        ejercicio03 = getResources().getString(R.string.z46); desc03 = getResources().getString(R.string.Desc_z46); gif03 = Gifs.z46; video03 = Videos.z46;
        ejercicio04 = getResources().getString(R.string.z47); desc04 = getResources().getString(R.string.Desc_z47); gif04 = Gifs.z47; video04 = Videos.z47;
        ejercicio05 = getResources().getString(R.string.z51); desc05 = getResources().getString(R.string.Desc_z51); gif05 = Gifs.z51; video05 = Videos.z51;
        ejercicio06 = getResources().getString(R.string.z62); desc06 = getResources().getString(R.string.Desc_z62); gif06 = Gifs.z62; video06 = Videos.z62;
        ejercicio07 = getResources().getString(R.string.z71); desc07 = getResources().getString(R.string.Desc_z71); gif07 = Gifs.z71; video07 = Videos.z71;
        ejercicio08 = getResources().getString(R.string.z72); desc08 = getResources().getString(R.string.Desc_z72); gif08 = Gifs.z72; video08 = Videos.z72;
        ejercicio09 = getResources().getString(R.string.z76); desc09 = getResources().getString(R.string.Desc_z76); gif09 = Gifs.z76; video09 = Videos.z76;
        ejercicio10 = getResources().getString(R.string.z77); desc10 = getResources().getString(R.string.Desc_z77); gif10 = Gifs.z77; video10 = Videos.z77;
        ejercicio11 = getResources().getString(R.string.z70); desc11 = getResources().getString(R.string.Desc_z70); gif11 = Gifs.z70; video11 = Videos.z70;
        ejercicio12 = getResources().getString(R.string.z04); desc12 = getResources().getString(R.string.Desc_z04); gif12 = Gifs.z04; video12 = Videos.z04;
        ejercicio13 = getResources().getString(R.string.z45); desc13 = getResources().getString(R.string.Desc_z45); gif13 = Gifs.z45; video13 = Videos.z45;
        // Row 14 repeats the z51 exercise already used in row 5.
        ejercicio14 = getResources().getString(R.string.z51); desc14 = getResources().getString(R.string.Desc_z51); gif14 = Gifs.z51; video14 = Videos.z51;
        // Row 15 repeats z78 from row 1; onFinish speaks ejercicio01, which therefore also names
        // this last exercise.
        ejercicio15 = getResources().getString(R.string.z78); desc15 = getResources().getString(R.string.Desc_z78); gif15 = Gifs.z78; video15 = Videos.z78;

        // Nombres de los ejercicios
        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);
        // Glide.with(this) ties each load to this activity's lifecycle, and each view gets the GIF
        // value of its own index.
        final GifImageView gifView01 = findViewById(R.id.gif01); Glide.with(this).load(gif01).into(gifView01);
        final GifImageView gifView02 = findViewById(R.id.gif02); Glide.with(this).load(gif02).into(gifView02);
        final GifImageView gifView03 = findViewById(R.id.gif03); Glide.with(this).load(gif03).into(gifView03);
        final GifImageView gifView04 = findViewById(R.id.gif04); Glide.with(this).load(gif04).into(gifView04);
        final GifImageView gifView05 = findViewById(R.id.gif05); Glide.with(this).load(gif05).into(gifView05);
        final GifImageView gifView06 = findViewById(R.id.gif06); Glide.with(this).load(gif06).into(gifView06);
        final GifImageView gifView07 = findViewById(R.id.gif07); Glide.with(this).load(gif07).into(gifView07);
        final GifImageView gifView08 = findViewById(R.id.gif08); Glide.with(this).load(gif08).into(gifView08);
        final GifImageView gifView09 = findViewById(R.id.gif09); Glide.with(this).load(gif09).into(gifView09);
        final GifImageView gifView10 = findViewById(R.id.gif10); Glide.with(this).load(gif10).into(gifView10);
        final GifImageView gifView11 = findViewById(R.id.gif11); Glide.with(this).load(gif11).into(gifView11);
        final GifImageView gifView12 = findViewById(R.id.gif12); Glide.with(this).load(gif12).into(gifView12);
        final GifImageView gifView13 = findViewById(R.id.gif13); Glide.with(this).load(gif13).into(gifView13);
        final GifImageView gifView14 = findViewById(R.id.gif14); Glide.with(this).load(gif14).into(gifView14);
        final GifImageView gifView15 = findViewById(R.id.gif15); Glide.with(this).load(gif15).into(gifView15);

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

        // Each row layout is the tap target that opens the detail screen for its exercise.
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

        // Both flags are set before DetailActCls opens, so a running countdown cancels at its next
        // tick. When onStop then runs, isPaused is already true, so resumeOnStart stays false; on
        // return, the countdown waits for continue and resumes from the last timeRemaining.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same pattern as row 1 with the 02 fields; every row sends the same four extra keys,
        // titulo, desc, gif and video.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Sends the same extras as row 1, because both rows hold the z78 exercise.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });





        // Rotating 180 degrees mirrors the bar, so it fills and drains from the opposite end.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // textView shows whole seconds left; textView2 holds the start label until the first tick
        // clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // Shown until the first tick of a countdown empties this view.
        textView2.setText(R.string.start);

        // Voice Iniciar
        ttsManager = new TTSManager();
        // Must run before any initQueue call; the pause button, start() and onFinish all queue
        // speech.
        ttsManager.init(this);

        // Goes through onBackPressed, so closing also cancels the countdown and opens the plan
        // screen for the stored level.
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Leaves both flags untouched, so a running countdown keeps ticking behind the menu.
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia02ActTime.this);
            }
        });

        // Sets only isPaused. If onStop runs while settings are open, it leaves resumeOnStart
        // false, so the countdown waits for continue on return.
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Iniciar Activity UserSetting
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // The values are looked up at each use and not cached, so a changed "voz" or "pito" value
        // counts from the next check.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // A Dialog stays within this activity, so no onStop or onStart fires. After dismissal
        // nothing restarts the timer, and the user must press continue.
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador
                isPaused = true;
                // Iniciar Dialog Info
                new DialogInfo(Dia02ActTime.this);
            }
        });

        // The same call serves both the first start and resuming after any pause, because start()
        // reads timeRemaining.
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // The spoken notice depends on "voz"; the flag itself takes effect at the next tick, up to
        // 100 ms later.
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice Pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String txtToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtToSpeak);
                }
                // Pausar el temporizador
                isPaused = true;
            }
        });

        // Procesar el intent con el que se inició la actividad
        onNewIntent(getIntent());

    }

    /**
     * Builds a fresh helper CountDownTimer from timeRemaining with a 100 ms interval each time, so
     * a resume continues from the last value written by a tick.
     */
    private void start(){
        // resetear las variables isPaused e isCanceled
        isPaused = false;
        // Both flags must be false before the timer starts, or its first tick would cancel it at
        // once.
        isCanceled = false;
        // iniciar contador
        countDownTimer = new CountDownTimer(timeRemaining, 100)  {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprobar que, durante la cuenta, si la actividad se Pausa, el contador tambien
                if (isPaused || isCanceled) {
                    // The cancelling tick skips the update below, so the display and timeRemaining
                    // keep the previous tick's values.
                    cancel();
                } else {
                    // Mostrar segundos restantes y asignarlos a la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start label so only the seconds count is visible.
                    textView2.setText("");
                    // Progress is the milliseconds left in tenths of a second: 10000 ms gives 100,
                    // and 7350 ms gives 73 with "7" shown as seconds.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Order on completion: optional whistle, optional speech, empty bar, then the hand-off
            // to the exercise screen.
            @Override
            public void onFinish() {
                // Pitar al finalizar
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}
                // Announces ejercicio01, the first exercise, when "voz" is true; the whistle above
                // depends on "pito", which also defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtToSpeak = ejercicio01;
                    ttsManager.initQueue(txtToSpeak);
                }
                // Empties whatever value the last tick left on the bar.
                progressBar.setProgress(0);

                // The Intent carries no extras.
                final Intent intent = new Intent(Dia02ActTime.this, ActivityFrags.class);
                // Iniciar Activity Ejercicio
                startActivity(intent);

                // Passing 0 for both animations removes the transition into the exercise screen.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task that share its affinity,
                // so back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // Voice Iniciado
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer starts, so the countdown does not wait for the announcement.
            String txtToSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(txtToSpeak);
        }
    }

    @Override
    protected void onStart() {
        // This also runs on the first display, when resumeOnStart is still false, so the countdown
        // never starts by itself.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // The flag is cleared first so a later onStart does not restart the countdown again;
            // start() then continues from timeRemaining.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was running, neither paused nor cancelled, is marked for
            // automatic resume.
            resumeOnStart = true;
        }
        // Set whatever the state, so any timer still alive cancels itself at its next tick.
        isPaused = true;
        // Also cancels directly rather than relying only on the next tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed(){
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() comes before the navigation below; super is not called, so this method handles
        // back navigation entirely.
        finish();

        //Recuperar el nivel mediante el metodo getBoolean() del objeto SharedPreference
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        // Same level order as onCreate: level1 (the default) opens Plan2Act, level2 opens Plan5Act
        // and level3 opens Plan8Act; if no flag is true, back only finishes.
        boolean[] Ejer1 = {sp.getBoolean("level1", true)};
        boolean[] Ejer2 = {sp.getBoolean("level2", false)};
        boolean[] Ejer3 = {sp.getBoolean("level3", false)};
        if ( Ejer1[0]){
            startActivity(new Intent(Dia02ActTime.this, Plan2Act.class));
        }else if ( Ejer2[0]){
            startActivity(new Intent(Dia02ActTime.this, Plan5Act.class));
        }else if ( Ejer3[0]){
            startActivity(new Intent(Dia02ActTime.this, Plan8Act.class));
        }
    }

    /**
     * An inner class whose constructor builds and shows the dialog; no reference to it is kept.
     */
    public class DialogInfo {
        DialogInfo(Context c) {
            final Dialog dialog = new Dialog(c);
            // Window features must be requested before content is set, so this precedes
            // setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layout is set before the findViewById lookups below, which search this dialog's
            // content.
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and content height; applied after the content is set.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the sheet to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the countdown paused by the info button stays
                    // paused.
                    dialog.dismiss();
                }
            });

            // Shown right away from the constructor, using the static values set by the latest
            // onCreate.
            dialog.show();
        }
    }

}
