/*
 * Shows day 6 of the second plan as a list of fifteen timed exercises, then runs a short start
 * countdown before moving on to the exercise screen. onCreate fills the public static exercise,
 * description, gif, video and timing fields, binds them to the layout and wires the buttons. It
 * reads the level flags from the "Plan2" preferences to pick the exercise and rest values. start()
 * builds a CountDownTimer from timeRemaining, and the isPaused and isCanceled flags make a running
 * timer cancel itself on its next tick. onStop and onStart carry a running countdown across
 * leaving and returning to the screen. When the countdown ends it plays the cues set in the
 * default preferences, opens ActivityFrags and closes the task's activities, while Back instead
 * returns to the plan screen that matches the level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise.ActivityFrags;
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
 * Activity for one training day. Its static fields are the state shared by onCreate, the click
 * handlers, the timer callbacks and the DialogInfo inner class.
 */
public class Dia06ActTime extends AppCompatActivity {

    /**
     * Display names of the fifteen exercises in list order, each filled from string resources in
     * onCreate. Being static, they belong to the class, so every new instance overwrites them and
     * any reader sees the values set by the latest onCreate.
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
     * Descriptions of the fifteen exercises, matched by number to the ejercicio fields and passed
     * as the "desc" extra when a row is tapped.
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
     * Gif references taken from Gifs, loaded into the row image views by Glide and passed as the
     * "gif" extra to the detail screen.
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
     * Video references taken from Videos; this class only forwards them as the "video" extra and
     * never plays them itself.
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

    /**
     * Exercise value chosen by level in onCreate, shown in every secs view and in the info dialog.
     * If none of the three level flags is set, it keeps whatever it held before.
     */
    public static String timeSerie;

    /**
     * Rest value chosen together with timeSerie; only the info dialog shows it, the list rows do
     * not.
     */
    public static String timePause;

    /**
     * Day number as text, shown in the header and in the info dialog.
     */
    public static String nDia;

    /**
     * String resource ids rather than text, so they go straight to TextView.setText(int), which
     * resolves them.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;

    public static int textPlanes;

    /**
     * Drawable resource id for the header image.
     */
    public static int imagenFondo;

    /**
     * Progress bar, timer text and caption that each timer tick updates; onCreate assigns them
     * before any button can call start().
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches, both read with
     * true as the default, so the cues play until turned off. onCreate sets this before any
     * listener that reads it can fire.
     */
    private SharedPreferences sharedPref;

    /**
     * Speech helper initialised once in onCreate; every spoken cue goes through its initQueue.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by any action that interrupts or leaves the countdown. The timer checks it on each tick
     * and cancels itself when it is set, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when an exercise row is tapped or Back is pressed. onStop treats a canceled timer like a
     * paused one and does not schedule a resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds the latest timer so onStop can cancel it; it is null until start() has run once.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets this only when a countdown was actually running, and onStart clears it before
     * restarting the timer, so one stop causes at most one resume.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10000 at first, which is ten seconds. Each tick stores
     * the new remainder, so a paused countdown restarts from where it stopped rather than from ten
     * seconds.
     */
    private long timeRemaining = 10000;

    /**
     * The "Plan2" preferences file holding the three level flags. onBackPressed reads it again to
     * pick the screen to return to.
     */
    SharedPreferences sp;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // With portrait fixed, turning the device does not recreate the activity, so instance
        // fields such as timeRemaining and the flags are not reset by a rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Day-specific values. The layout is a shared one, and these fields are what make it show
        // this day.
        nDia = "6";
        textDia = R.string.dia6;
        textRutina = R.string.Lower_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;

        imagenFondo = R.drawable.clases_09;

        ImageView imageView =  findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Level flags are read once here and checked in order, so level1 wins when several are
        // true. Level1 gives 40 and 80, level2 alone gives 50 and 70, and level3 alone gives 60
        // and 60. Since level1 defaults to true, preferences with no flags stored land on the
        // first pair.
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        if(level1[0]) {

            timeSerie = "40";
            timePause = "80";

        } else if (level2[0]) {

            timeSerie = "50";
            timePause = "70";

        } else if (level3[0]) {

            timeSerie = "60";
            timePause = "60";

        }

        // Each block fills one list slot from four parallel sources, all under the same key so the
        // four stay in step: a name and a description from string resources, and a gif and a video
        // from Gifs and Videos.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources().getString(R.string.z04);
        desc02 = getResources().getString(R.string.Desc_z04);
        gif02 = Gifs.z04;
        video02 = Videos.z04;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z45);
        desc04 = getResources().getString(R.string.Desc_z45);
        gif04 = Gifs.z45;
        video04 = Videos.z45;

        ejercicio05 = getResources().getString(R.string.z51);
        desc05 = getResources().getString(R.string.Desc_z51);
        gif05 = Gifs.z51;
        video05 = Videos.z51;

        ejercicio06 = getResources().getString(R.string.z62);
        desc06 = getResources().getString(R.string.Desc_z62);
        gif06 = Gifs.z62;
        video06 = Videos.z62;

        ejercicio07 = getResources().getString(R.string.z76);
        desc07 = getResources().getString(R.string.Desc_z76);
        gif07 = Gifs.z76;
        video07 = Videos.z76;

        ejercicio08 = getResources().getString(R.string.z77);
        desc08 = getResources().getString(R.string.Desc_z77);
        gif08 = Gifs.z77;
        video08 = Videos.z77;

        ejercicio09 = getResources().getString(R.string.z39);
        desc09 = getResources().getString(R.string.Desc_z39);
        gif09 = Gifs.z39;
        video09 = Videos.z39;

        ejercicio10 = getResources().getString(R.string.z81);
        desc10 = getResources().getString(R.string.Desc_z81);
        gif10 = Gifs.z81;
        video10 = Videos.z81;

        ejercicio11 = getResources().getString(R.string.z24);
        desc11 = getResources().getString(R.string.Desc_z24);
        gif11 = Gifs.z24;
        video11 = Videos.z24;

        ejercicio12 = getResources().getString(R.string.z25);
        desc12 = getResources().getString(R.string.Desc_z25);
        gif12 = Gifs.z25;
        video12 = Videos.z25;

        ejercicio13 = getResources().getString(R.string.z30);
        desc13 = getResources().getString(R.string.Desc_z30);
        gif13 = Gifs.z30;
        video13 = Videos.z30;

        ejercicio14 = getResources().getString(R.string.z31);
        desc14 = getResources().getString(R.string.Desc_z31);
        gif14 = Gifs.z31;
        video14 = Videos.z31;

        // Slot 15 uses the same key as slot 3, so both rows show the same exercise, description,
        // gif and video.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Binds each slot's name to its row; the view ids text01 to text15 map to the slots one to
        // one.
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

        // Glide loads each gif reference into its row view and ties the request to this activity's
        // lifecycle.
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

        // Every row shows the same exercise value, since one timeSerie applies to the whole day.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Row containers; tapping one opens the detail screen for that slot.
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

        // All fifteen row listeners follow this pattern and differ only in the slot fields they
        // pass.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before leaving. A running countdown cancels itself on its
                // next tick, and onStop does not mark it for resume, so the user taps continue
                // again, which picks up from timeRemaining.
                isPaused = true;
                isCanceled = true;

                // Passes the slot's data to the detail screen as extras under the keys titulo,
                // desc, gif and video.
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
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

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);

            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);

            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is turned upside down, so its fill is drawn from the opposite end. The tick
        // handler sets it from the time left, so it shrinks as the countdown runs.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The caption shows the start text until the first tick clears it.
        textView2.setText(R.string.start);

        // Created before any listener or timer callback can queue a phrase.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        (findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it also cancels the countdown and opens the
                // plan screen for the level.
                onBackPressed();
            }
        });

        (findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia06ActTime.this);
            }
        });

        (findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. The settings screen stops this one, so onStop finds
                // the timer paused, cancels it and leaves resumeOnStart false.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        (findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog keeps this activity in place without stopping it, so the flag
                // alone stops the timer at its next tick and the countdown waits for continue.
                isPaused = true;
                new DialogInfo(Dia06ActTime.this);
            }
        });

        (findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue starts a fresh timer from timeRemaining, so it serves both as the first
                // start and as the resume after any pause.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The pause phrase is spoken only when the voice switch is on. The timer itself
                // stops at its next tick once isPaused is set.
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }

                isPaused = true;

            }

        });

        // Hands the launch intent to onNewIntent. This class does not override it, so the
        // inherited handler receives it.
        onNewIntent (getIntent());

    }

    @Override
    protected void onStart() {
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
            resumeOnStart = true;
        }
        // Pausing here is unconditional, and the timer is also cancelled directly, so a running
        // countdown is stopped both through the flag and through cancel.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish comes before the next screen is started. The target is picked in the same level
        // order as in onCreate, so level1 wins when several flags are true. With no level flag set
        // no screen is started, and Back just closes this one.
        finish();
        sp = getSharedPreferences("Plan2", MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};
        if(level1[0]) {
            startActivity(new Intent(Dia06ActTime.this, Plan2Act.class));
        } else if (level2[0]) {
            startActivity(new Intent(Dia06ActTime.this, Plan5Act.class));
        } else if (level3[0]) {
            startActivity(new Intent(Dia06ActTime.this, Plan8Act.class));
        }
    }

    @SuppressLint("SetTextI18n")
    private void start() {

        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // The text shows whole seconds through integer division, and the progress is
                    // the remainder in tenths of a second. For example, 7450 ms left shows "7" and
                    // sets progress 74, and 10000 ms at the start gives progress 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);

                    progressBar.setProgress(progress);

                    // Saving the remainder on every tick is what lets start() continue after a
                    // pause instead of going back to ten seconds.
                    timeRemaining = millisUntilFinished;

                } else {
                    // The timer cancels itself here. Only onStop cancels it from outside, through
                    // the field that keeps it.
                    this.cancel();
                }

            }

            // Runs when the countdown reaches zero. The whistle and the first exercise's name are
            // the cues that the workout begins.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken phrase is the first slot's name, which announces the opening
                    // exercise.
                    String frase = ejercicio01;
                    ttsManager.initQueue(frase);
                }

                progressBar.setProgress(0);

                // ActivityFrags opens with no transition animation. finishAffinity then closes
                // this activity and the activities below it in the task that share its affinity,
                // so Back from the workout does not lead here.
                Intent intent = new Intent(Dia06ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }

        }.start();

        // The start phrase is queued right after the timer starts, in the same call.
        if (sharedPref.getBoolean("voz", true)) {
            String frase = getResources().getString(R.string.start2);
            ttsManager.initQueue(frase);
        }

    }


    /**
     * Builds and shows the info sheet for this day. The constructor does all the work, including
     * showing the dialog, so callers create it with new and keep no reference.
     */
    @SuppressLint("MissingInflatedId")
    public class DialogInfo {
        DialogInfo(Context context) {
            // A title-less dialog with a transparent background, stretched to full width and
            // anchored at the bottom, using the DialogAnimation style for its window animation.
            // The window settings come after setContentView.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Being cancelable, the dialog also closes on Back, not only through the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Day and time values are strings set as text, while textPlanes, textRutina and
            // textDesc are resource ids resolved by setText(int).
            TextView dia = (TextView) dialog.findViewById(R.id.textDia);
            dia.setText(nDia);

            TextView planes = (TextView) dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);

            TextView musculo = (TextView) dialog.findViewById(R.id.textRutina);
            musculo.setText(textRutina);

            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            // The exercise and rest values come from the static fields set in onCreate, so they
            // follow the level picked there.
            TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            (dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown at the end of the constructor, after every view has been filled.
            dialog.show();
        }
    }

}
