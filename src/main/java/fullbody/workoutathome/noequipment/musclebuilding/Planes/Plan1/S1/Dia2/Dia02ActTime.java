/*
 * Shows one training day's exercise list and runs a ten-second lead-in countdown that opens the
 * exercise sequence screen when it ends. onCreate fills public static fields with the day's texts,
 * fifteen exercises and the work and rest seconds for the stored level, then binds them to the
 * layout and wires the buttons. start builds a countdown from timeRemaining. Exercise rows, Pause,
 * Info, Edit, Close and onStop set isPaused or isCanceled, and the running timer reads those flags
 * on each tick and cancels itself. onStop and onStart pause and resume the countdown across
 * visibility changes, and the inner DialogInfo reads the same static fields to build its summary.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise.ActivityFrags;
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
 * No object holds an exercise here: each one is spread across four parallel static strings with
 * the same two-digit suffix. Adding or reordering an exercise means changing the matching
 * ejercicio, desc, gif and video fields, the text, gif and secs views, and the row listener
 * together.
 */
public class Dia02ActTime extends AppCompatActivity {


    /**
     * Day label plus resource ids for the header and the info dialog. Being static, they are
     * shared across instances and stay set after this activity finishes, which is how DialogInfo
     * reads them without arguments.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;

    /**
     * Display names of the fifteen exercises, read from string resources in onCreate; slot 01 is
     * also spoken when the countdown finishes.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions, sent only as the "desc" extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Values copied from Videos and forwarded as the "video" extra; this class does nothing else
     * with them.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13,
            video14, video15;
    /**
     * Values copied from Gifs; each is given to Glide as the load source for its row and also sent
     * as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Work and rest seconds as text, chosen in onCreate from the stored level (40/80, 50/70 or
     * 60/60); shown in every row and in DialogInfo.
     */
    public static String timeSerie, timePause;

    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 holds the start prompt until the first
     * running tick clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any button can queue speech.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, Edit, the exercise rows and onStop; only start clears it. The timer
     * checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and onBackPressed; like isPaused it makes the next tick cancel the
     * timer, and start clears it.
     */
    private boolean isCanceled = false;
    /**
     * The latest timer built by start; null until Start is first pressed, which onStop checks
     * before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was running, and consumed by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in, starting at 10000 (10 s). Every running tick updates it,
     * so start resumes from the last tick instead of starting over.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences, assigned near the end of onCreate. Key "voz" gates every spoken cue and
     * "pito" gates the whistle; both default to true. They are read at each use, so changes made
     * in the settings screen apply without a restart.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Plan1" preference file, whose level1 to level3 flags are read in onCreate and
     * onBackPressed.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);


        // These statics must be set before DialogInfo can be opened, because it reads them instead
        // of taking arguments.
        nDia = "2";
        // String resource ids, not text; the views resolve them when they are set.
        textDia = R.string.dia2;
        textRutina = R.string.Lower_Body;
        textCoach = R.string.planes_01_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01;
        imagenFondo = R.drawable.clases_08;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // The first true flag wins, checked in the order level1, level2, level3. level1 defaults
        // to true, so a fresh install gets 40 s work and 80 s rest. If all three are stored false,
        // no branch runs and timeSerie and timePause keep whatever they held before.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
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

        //  1
        ejercicio01 = getResources().getString(R.string.z46);
        // Slots 1 to 15 take the string, description, gif and video entries z46 to z51, z53, z62,
        // z76 to z79, z84, z85 and z87. Slot n feeds the views with suffix n below.
        desc01 = getResources().getString(R.string.Desc_z46);
        gif01 = Gifs.z46;
        video01 = Videos.z46;
        //  2
        ejercicio02 = getResources().getString(R.string.z47);
        desc02 = getResources().getString(R.string.Desc_z47);
        gif02 = Gifs.z47;
        video02 = Videos.z47;
        //  3
        ejercicio03 = getResources().getString(R.string.z48);
        desc03 = getResources().getString(R.string.Desc_z48);
        gif03 = Gifs.z48;
        video03 = Videos.z48;
        //  4
        ejercicio04 = getResources().getString(R.string.z49);
        desc04 = getResources().getString(R.string.Desc_z49);
        gif04 = Gifs.z49;
        video04 = Videos.z49;
        //  5
        ejercicio05 = getResources().getString(R.string.z50);
        desc05 = getResources().getString(R.string.Desc_z50);
        gif05 = Gifs.z50;
        video05 = Videos.z50;
        // 6
        ejercicio06 = getResources().getString(R.string.z51);
        desc06 = getResources().getString(R.string.Desc_z51);
        gif06 = Gifs.z51;
        video06 = Videos.z51;
        //  7
        ejercicio07 = getResources().getString(R.string.z53);
        desc07 = getResources().getString(R.string.Desc_z53);
        gif07 = Gifs.z53;
        video07 = Videos.z53;
        //  8
        ejercicio08 = getResources().getString(R.string.z62);
        desc08 = getResources().getString(R.string.Desc_z62);
        gif08 = Gifs.z62;
        video08 = Videos.z62;
        //  9
        ejercicio09 = getResources().getString(R.string.z76);
        desc09 = getResources().getString(R.string.Desc_z76);
        gif09 = Gifs.z76;
        video09 = Videos.z76;
        //  10
        ejercicio10 = getResources().getString(R.string.z77);
        desc10 = getResources().getString(R.string.Desc_z77);
        gif10 = Gifs.z77;
        video10 = Videos.z77;
        //   11
        ejercicio11 = getResources().getString(R.string.z78);
        desc11 = getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11 = Videos.z78;
        //   12
        ejercicio12 = getResources().getString(R.string.z79);
        desc12 = getResources().getString(R.string.Desc_z79);
        gif12 = Gifs.z79;
        video12 = Videos.z79;
        //   13
        ejercicio13 = getResources().getString(R.string.z84);
        desc13 = getResources().getString(R.string.Desc_z84);
        gif13 = Gifs.z84;
        video13 = Videos.z84;
        //   14
        ejercicio14 = getResources().getString(R.string.z85);
        desc14 = getResources().getString(R.string.Desc_z85);
        gif14 = Gifs.z85;
        video14 = Videos.z85;
        //   15
        ejercicio15 = getResources().getString(R.string.z87);
        desc15 = getResources().getString(R.string.Desc_z87);
        gif15 = Gifs.z87;
        video15 = Videos.z87;

        //  1
        TextView e001 = findViewById(R.id.text01);
        // Row n shows ejercicioNN, so these ids must stay paired with the fields above.
        e001.setText(ejercicio01);
        //  2
        TextView e002 = findViewById(R.id.text02);
        e002.setText(ejercicio02);
        //  3
        TextView e003 = findViewById(R.id.text03);
        e003.setText(ejercicio03);
        //  4
        TextView e004 = findViewById(R.id.text04);
        e004.setText(ejercicio04);
        //  5
        TextView e005 = findViewById(R.id.text05);
        e005.setText(ejercicio05);
        // 6
        TextView e006 = findViewById(R.id.text06);
        e006.setText(ejercicio06);
        // 7
        TextView e007 = findViewById(R.id.text07);
        e007.setText(ejercicio07);
        //  8
        TextView e008 = findViewById(R.id.text08);
        e008.setText(ejercicio08);
        //  9
        TextView e009 = findViewById(R.id.text09);
        e009.setText(ejercicio09);
        //  10
        TextView e010 = findViewById(R.id.text10);
        e010.setText(ejercicio10);
        //   11
        TextView e011 = findViewById(R.id.text11);
        e011.setText(ejercicio11);
        //   12
        TextView e012 = findViewById(R.id.text12);
        e012.setText(ejercicio12);
        //   13
        TextView e013 = findViewById(R.id.text13);
        e013.setText(ejercicio13);
        //   14
        TextView e014 = findViewById(R.id.text14);
        e014.setText(ejercicio14);
        //   15
        TextView e015 = findViewById(R.id.text15);
        e015.setText(ejercicio15);


        // Glide.with(this) ties each load to this activity's lifecycle; each row gets the gif
        // value of its own slot.
        GifImageView gif01ImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01ImageView);
        GifImageView gif02ImageView = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02ImageView);
        GifImageView gif03ImageView = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03ImageView);
        GifImageView gif04ImageView = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04ImageView);
        GifImageView gif05ImageView = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05ImageView);
        GifImageView gif06ImageView = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06ImageView);
        GifImageView gif07ImageView = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07ImageView);
        GifImageView gif08ImageView = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08ImageView);
        GifImageView gif09ImageView = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09ImageView);
        GifImageView gif10ImageView = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif10ImageView);
        GifImageView gif11ImageView = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif11ImageView);
        GifImageView gif12ImageView = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif12ImageView);
        GifImageView gif13ImageView = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif13ImageView);
        GifImageView gif14ImageView = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif14ImageView);
        GifImageView gif15ImageView = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15ImageView);


        // Every row shows the same work time, timeSerie, because the level sets one duration for
        // the whole day.
        TextView time01 = findViewById(R.id.secs01);
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);
        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);
        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);
        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);
        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);
        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);
        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);
        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);
        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);

        // Each row layout is the tap target that opens that exercise's detail screen.
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);


        // 1 Click
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops a running countdown at its next tick before the detail
                // screen opens. Because isCanceled is set, onStop does not arm resumeOnStart, so
                // returning here leaves the countdown stopped until Start is pressed.
                isPaused = true;
                isCanceled = true;
                // DetailActCls gets the exercise through the extras titulo, desc, gif and video;
                // the other fourteen listeners differ only in the suffix of the fields they send.
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // 2 Click
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //3 Click
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //4 Click
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //5 Click
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //6 Click
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //7 Click
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //8 Click
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //9 Click
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //10 Click
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //11 Click
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //12 Click
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //13 Click
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //14 Click
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        //15 Click
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the opposite end. Its progress is set by the
        // timer in tenths of a second; for example, 10000 ms left gives 100.
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shown until the first running tick, which replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised with this activity before any initQueue call from Pause, start or onFinish.
        ttsManager.init(this);

//----------------------------------
        // Pulsar boton CLOSE
        ImageView close = findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close behaves exactly like Back, including the return to the level's plan
                // screen.
                onBackPressed();
            }
        });
        //------------------------------------------------
        // Pulsar boton Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only hands this activity to DialogMenu. Unlike Info and Edit, it sets no flag,
                // so a running countdown keeps going.
                DialogMenu buttonMenu = new DialogMenu(Dia02ActTime.this);
            }
        });

        // -----------------------------------------------------------
        // Pulsar boton EDITAR
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the following onStop does not arm resumeOnStart. After
                // returning from settings the countdown stays paused until Start is pressed, and
                // it then continues from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        //-------------------------------------------------
        // PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        //---------------------------------
        // Boton INFO
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the summary pauses the countdown; closing it does not resume it.
                isPaused = true;
                DialogInfo buttoninfo = new DialogInfo(Dia02ActTime.this);
            }
        });

//---------------------------------
        // Boton START
        ImageView buttonCntiuar = findViewById(R.id.continuar);
        buttonCntiuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start both begins and resumes the lead-in, since it always builds the timer from
                // timeRemaining.
                start();
            }
        });
//-----------------------------------
        // Boton PAUSE
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is queued first. The timer does not stop here; it stops when its
                // next tick sees the flag.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoangol = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoangol);
                }
                isPaused = true;
            }
        });


        // Handle Intent
        onNewIntent(getIntent());

    }

//-----------------------------------------
// Funcion START
    private void start() {
        // Both flags are cleared first; otherwise the new timer's first tick would see a flag left
        // over from an earlier pause and cancel it at once.
        isPaused = false;
        isCanceled = false;
        // A resume starts from the value saved by the last running tick; for example, paused with
        // 6300 ms left, the new timer runs 6300 ms.
        long temporizador = timeRemaining;

        // The 100 ms interval matches the progress scale, one unit per tick.
        countDownTimer = new CountDownTimer(temporizador, 100) {
            public void onTick(long millisUntilFinished) {
                // Pausing works by this check rather than by buttons calling cancel. timeRemaining
                // is left at the previous tick's value, which is what the next start resumes from.
                if(isPaused || isCanceled)
                {
                    cancel();
                }
                else {
                    // Integer division truncates, so 9950 ms shows 9 and the final second shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // Saved only on running ticks, so a cancelled tick never overwrites the resume
                    // point.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs when the countdown reaches its end. It plays the cues, then leaves this screen
            // for the workout.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of exercise 01.
                    String finalEjercicio = ejercicio01;
                    ttsManager.initQueue(finalEjercicio);
                }
                // Clears the bar before the screen is left.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia02ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // No transition animation between this screen and ActivityFrags.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones right below it in the task with
                // the same affinity, so Back from the workout does not land here.
                finishAffinity();
            }
        }.start();
// TextToSpeak
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer starts, and again on every resume, since resuming also goes
            // through start.
            String textoangol = getResources().getString(R.string.start2);
            ttsManager.initQueue(textoangol);
        }
    }
    //-----------------
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start, so a later onStart without a new onStop does not start
            // another timer.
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
            // Only a live countdown arms the resume. One never started, paused by the user, or
            // cancelled by a row tap or Back stays stopped on return.
            resumeOnStart = true;
        }
        // The flag makes any further tick of the current timer cancel it, in addition to the
        // direct cancel below.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish runs before the level check; the plan screen is then opened as a new activity.
        finish();
        // The level flags are read again, so a level changed while this screen was open picks the
        // matching plan.
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", true)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Level 1 returns to Plan1Act, level 2 to Plan4Act and level 3 to Plan7Act. If no flag is
        // true, the activity just finishes without opening a plan.
        if (level1[0]) {
            Intent intent = new Intent(this, Plan1Act.class);
            startActivity(intent);
        } else if (level2[0]) {
            Intent intent = new Intent(this, Plan4Act.class);
            startActivity(intent);
        } else if (level3[0]) {
            Intent intent = new Intent(this, Plan7Act.class);
            startActivity(intent);
        }
    }

//--------------------------------------------
// Boton INFO -----------------
public class DialogInfo {

    /**
     * Builds and shows the day summary as soon as it is constructed, so callers need not keep the
     * reference. As an inner class it reads the outer statics directly, so onCreate must have set
     * them before Info is tapped.
     */
    DialogInfo(Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background leaves only the layout's own content visible; the
        // lines below make the dialog full width, pin it to the bottom and animate it with
        // DialogAnimation.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_info_planes_rutina);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);


        TextView dia = dialog.findViewById(R.id.textDia);
        dia.setText(nDia);
        TextView planes = dialog.findViewById(R.id.textPlanes);
        // textPlanes, textRutina and textDesc are resource ids, so setText resolves them as
        // strings; nDia, timeSerie and timePause are plain text.
        planes.setText(textPlanes);
        TextView rutina = dialog.findViewById(R.id.textRutina);
        rutina.setText(textRutina);
        TextView desc = dialog.findViewById(R.id.textDesc);
        desc.setText(textDesc);
        TextView time = dialog.findViewById(R.id.textTimeEx);
        time.setText(timeSerie);
        TextView timeR = dialog.findViewById(R.id.textTimeRest);
        timeR.setText(timePause);

        Button ok = dialog.findViewById(R.id.buttonOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing only closes the dialog; the countdown that Info paused stays paused.
                dialog.dismiss();
            }
        });
        // Shown last, after every field and the OK handler are in place.
        dialog.show();
    }
}
//--------- FIN INFO
}
