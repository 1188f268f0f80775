/*
 * Runs the countdown screen for one timed routine of fifteen exercises. onCreate fills public
 * static fields with the routine's texts, gif and video references and level-dependent durations,
 * binds them to the list rows and wires the buttons. Pressing continue calls start(), which runs a
 * CountDownTimer from timeRemaining, updates a number and a progress bar every 100 ms, and on
 * finishing opens ActivityFrags and finishes the task's activities. The flags isPaused and
 * isCanceled are shared by the click handlers, the lifecycle callbacks and the timer, and either
 * one stops ticking. onStop and onStart use resumeOnStart to halt a running countdown and later
 * restart it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03;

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
import android.widget.ActionMenuView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Countdown state lives in instance fields, while routine data lives in public static fields that
 * each onCreate rewrites and that DialogInfo reads back.
 */
public class Time03Act extends AppCompatActivity {

    /**
     * Set on every tick to the remaining time in tenths of a second, after onCreate turns it 180
     * degrees.
     */
    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left; textView2 holds the start label until the first tick
     * clears it.
     */
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; start(), onFinish and the pause button queue speech on
     * it when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * Either flag makes the next onTick cancel the timer instead of updating the screen. isPaused
     * is set by pause, info, edit, the exercise rows and onStop; isCanceled is set by the exercise
     * rows and back. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until the first start(), so onStop checks it before recording a resume or cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running at that moment, and consumed once by onStart
     * to call start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, ten seconds before the first run. Each tick stores its
     * value here, so a later start() resumes from the last tick rather than from the beginning.
     */
    private long timeRemaining = 10000;

    /**
     * Resource ids for the header and for DialogInfo, assigned in onCreate.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int imagenFondo;
    /**
     * Exercise and rest seconds as text, chosen from the saved level. If no level flag is set,
     * they keep whatever value they last held, which is null if nothing has assigned them yet.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * One group per exercise, 01 to 15 in list order: a localised name, a localised description,
     * and gif and video references from Gifs and Videos. The row handlers forward all four to
     * DetailActCls, and onFinish speaks ejercicio01.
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

    /**
     * Default preferences, read for the "voz" speech and "pito" whistle switches, both of which
     * count as on when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Workout" preferences that hold the level1 to level3 flags.
     */
    SharedPreferences sp;

    /**
     * Builds the whole screen, so every static field is set before any click handler or DialogInfo
     * can read it. No countdown starts here; only a press on continue begins one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The header image, title and description ids are kept statically, so DialogInfo later
        // shows the same title and description.
        imagenFondo = R.drawable.workoutstime_03;
        textTitulo = R.string.workoutstime_03;
        textDesc = R.string.Desc_WorkoutsTime3;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        sp = getSharedPreferences("Workout",MODE_PRIVATE);
        // Each level flag defaults to false, so an install with no saved level has none of them
        // set.
        boolean[] beginnerLevel = {sp.getBoolean("level1",false)};
        boolean[] intermediateLevel = {sp.getBoolean("level2",false)};
        boolean[] advancedLevel = {sp.getBoolean("level3",false)};

        // Checked in the order beginner, intermediate, advanced, so the first true flag wins. For
        // example, level1 false and level2 true gives 35 seconds of work and 45 of rest. With all
        // three false, neither string is assigned.
        if (beginnerLevel[0]){
            timeSerie = "30";
            timePause = "50";
        }else if (intermediateLevel[0]){
            timeSerie = "35";
            timePause = "45";
        }else if (advancedLevel[0]){
            timeSerie = "40";
            timePause = "40";
        }

        // The fifteen exercises load in a fixed order that is also the order of the rows. The
        // string and gif keys do not run in numeric sequence, so moving an exercise means changing
        // all four assignments of its slot together.
        ejercicio01 = (getResources().getString(R.string.z34));
        desc01 = (getResources().getString(R.string.Desc_z34));
        gif01 = Gifs.z34;
        video01 = Videos.z34;

        ejercicio02 = (getResources().getString(R.string.z56));
        desc02 = (getResources().getString(R.string.Desc_z56));
        gif02 = Gifs.z56;
        video02 = Videos.z56;

        ejercicio03 = (getResources().getString(R.string.z59));
        desc03 = (getResources().getString(R.string.Desc_z59));
        gif03 = Gifs.z59;
        video03 = Videos.z59;

        ejercicio04 = (getResources().getString(R.string.z86));
        desc04 = (getResources().getString(R.string.Desc_z86));
        gif04 = Gifs.z86;
        video04 = Videos.z86;

        ejercicio05 = (getResources().getString(R.string.z102));
        desc05 = (getResources().getString(R.string.Desc_z102));
        gif05 = Gifs.z102;
        video05 = Videos.z102;

        ejercicio06 = (getResources().getString(R.string.z103));
        desc06 = (getResources().getString(R.string.Desc_z103));
        gif06 = Gifs.z103;
        video06 = Videos.z103;

        ejercicio07 = (getResources().getString(R.string.z104));
        desc07 = (getResources().getString(R.string.Desc_z104));
        gif07 = Gifs.z104;
        video07 = Videos.z104;

        ejercicio08 = (getResources().getString(R.string.z105));
        desc08 = (getResources().getString(R.string.Desc_z105));
        gif08 = Gifs.z105;
        video08 = Videos.z105;

        ejercicio09 = (getResources().getString(R.string.z106));
        desc09 = (getResources().getString(R.string.Desc_z106));
        gif09 = Gifs.z106;
        video09 = Videos.z106;

        ejercicio10 = (getResources().getString(R.string.z75));
        desc10 = (getResources().getString(R.string.Desc_z75));
        gif10 = Gifs.z75;
        video10 = Videos.z75;

        ejercicio11 = (getResources().getString(R.string.z88));
        desc11 = (getResources().getString(R.string.Desc_z88));
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = (getResources().getString(R.string.z89));
        desc12 = (getResources().getString(R.string.Desc_z89));
        gif12 = Gifs.z89;
        video12 = Videos.z89;

        ejercicio13 = (getResources().getString(R.string.z91));
        desc13 = (getResources().getString(R.string.Desc_z91));
        gif13 = Gifs.z91;
        video13 = Videos.z91;

        ejercicio14 = (getResources().getString(R.string.z33));
        desc14 = (getResources().getString(R.string.Desc_z33));
        gif14 = Gifs.z33;
        video14 = Videos.z33;

        ejercicio15 = (getResources().getString(R.string.z90));
        desc15 = (getResources().getString(R.string.Desc_z90));
        gif15 = Gifs.z90;
        video15 = Videos.z90;

        // Each row shows its exercise name, matched by the view ids text01 to text15.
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

        // Glide loads each gif reference into the matching view asynchronously, with requests
        // bound to this activity's lifecycle.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        // Every row shows the same work duration; a null timeSerie leaves these labels empty.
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

        // The fifteen row handlers differ only in the slot they send. Each one marks the countdown
        // paused and canceled, so a running timer stops on its next tick. Because onStop then sees
        // isPaused, returning from the detail screen does not restart the countdown, and the user
        // must press continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras keys "titulo", "desc", "gif" and "video" carry the tapped exercise to
                // the detail screen.
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio01);
                toHiIntent.putExtra("desc", desc01);
                toHiIntent.putExtra("gif", gif01);
                toHiIntent.putExtra("video", video01);
                startActivity(toHiIntent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio02);
                toHiIntent.putExtra("desc", desc02);
                toHiIntent.putExtra("gif", gif02);
                toHiIntent.putExtra("video", video02);
                startActivity(toHiIntent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio03);
                toHiIntent.putExtra("desc", desc03);
                toHiIntent.putExtra("gif", gif03);
                toHiIntent.putExtra("video", video03);
                startActivity(toHiIntent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio04);
                toHiIntent.putExtra("desc", desc04);
                toHiIntent.putExtra("gif", gif04);
                toHiIntent.putExtra("video", video04);
                startActivity(toHiIntent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio05);
                toHiIntent.putExtra("desc", desc05);
                toHiIntent.putExtra("gif", gif05);
                toHiIntent.putExtra("video", video05);
                startActivity(toHiIntent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio06);
                toHiIntent.putExtra("desc", desc06);
                toHiIntent.putExtra("gif", gif06);
                toHiIntent.putExtra("video", video06);
                startActivity(toHiIntent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio07);
                toHiIntent.putExtra("desc", desc07);
                toHiIntent.putExtra("gif", gif07);
                toHiIntent.putExtra("video", video07);
                startActivity(toHiIntent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio08);
                toHiIntent.putExtra("desc", desc08);
                toHiIntent.putExtra("gif", gif08);
                toHiIntent.putExtra("video", video08);
                startActivity(toHiIntent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio09);
                toHiIntent.putExtra("desc", desc09);
                toHiIntent.putExtra("gif", gif09);
                toHiIntent.putExtra("video", video09);
                startActivity(toHiIntent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio10);
                toHiIntent.putExtra("desc", desc10);
                toHiIntent.putExtra("gif", gif10);
                toHiIntent.putExtra("video", video10);
                startActivity(toHiIntent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio11);
                toHiIntent.putExtra("desc", desc11);
                toHiIntent.putExtra("gif", gif11);
                toHiIntent.putExtra("video", video11);
                startActivity(toHiIntent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio12);
                toHiIntent.putExtra("desc", desc12);
                toHiIntent.putExtra("gif", gif12);
                toHiIntent.putExtra("video", video12);
                startActivity(toHiIntent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio13);
                toHiIntent.putExtra("desc", desc13);
                toHiIntent.putExtra("gif", gif13);
                toHiIntent.putExtra("video", video13);
                startActivity(toHiIntent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio14);
                toHiIntent.putExtra("desc", desc14);
                toHiIntent.putExtra("gif", gif14);
                toHiIntent.putExtra("video", video14);
                startActivity(toHiIntent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent toHiIntent = new Intent(Time03Act.this, DetailActCls.class);
                toHiIntent.putExtra("titulo", ejercicio15);
                toHiIntent.putExtra("desc", desc15);
                toHiIntent.putExtra("gif", gif15);
                toHiIntent.putExtra("video", video15);
                startActivity(toHiIntent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is turned before any progress is set, and onTick then lowers its value as time
        // runs down.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Speech is initialised here, before start() or the pause button can queue any text.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        //Close
        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and returns to
        // MainActivity the same way the back key does.
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Opens DialogMenu without touching the countdown flags, so a running timer keeps going
        // behind it.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {new DialogMenu(Time03Act.this);}
        });

        //Edit
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before opening settings means onStop records no resume. After returning,
                // the countdown waits for continue, with the remaining time kept.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        // Assigned after the handlers that read it are created, but before any of them can run,
        // since clicks arrive only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Dialogo Info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown at its next tick; DialogInfo builds and shows the dialog in
                // its constructor.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(Time03Act.this);
            }
        });

        // Continuar
        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue runs start() from the stored timeRemaining, so the same button both
                // begins the countdown and resumes it after a pause.
                start();
            }
        });

        // Pause
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue is queued before the flag is set. The timer itself stops at
                // its next tick, within one 100 ms interval.
                if (sharedPref.getBoolean("voz", true)){
                    String paused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paused);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown. Both flags must be cleared first, because a tick that saw
     * either one set would cancel the new timer at once.
     */
    @SuppressLint("SetTextI18n")
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The duration comes from the last recorded tick. For example, a pause with about 6.35 s
        // left leaves roughly 6400 ms stored, and the resumed run counts down from there.
        long duration = timeRemaining;

        // Ticks every 100 ms; the anonymous timer reads and writes the activity's fields directly.
        countDownTimer = new CountDownTimer(duration, 100) {
            // Countdown is counting down...
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // Ticks check the flags because most handlers only set flags and never cancel the
                // timer themselves.
                if (!isPaused && !isCanceled) {
                    // With 9850 ms left, seconds is 9 and hundredMillis is 98, so the label shows
                    // 9 and the bar is set to 98.
                    long seconds = millisUntilFinished / 1000;
                    int hundredMillis = (int) (millisUntilFinished / 100);
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");
                    progressBar.setProgress(hundredMillis);
                    // Stored only on ticks that ran, so a paused timer keeps the last shown value
                    // for the next start().
                    timeRemaining = millisUntilFinished;
                } else {
                    // Ends this timer from inside its own tick once either flag is set.
                    cancel();
                }
            }
            // Counting down finished
            public void onFinish() {
                // The whistle plays first, then the first exercise's name is spoken as the one
                // coming next; each happens only when its preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String proxEx = ejercicio01;
                    ttsManager.initQueue(proxEx);
                }

                // Clears the bar, opens ActivityFrags with no transition animation, and finishes
                // this activity together with the activities below it in the task that share its
                // affinity.
                progressBar.setProgress(0);
                Intent i = new Intent(Time03Act.this, ActivityFrags.class);
                startActivity(i);
                Time03Act.this.overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is queued right after the timer starts, so speech and countdown begin
        // together.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    /**
     * resumeOnStart is cleared before start() runs, so each stop leads to at most one automatic
     * resume.
     */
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
        // Set only after the running check above, which would otherwise never be true. The timer
        // is also cancelled directly rather than waiting for its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back does not call the superclass. It cancels the countdown, finishes this screen and opens
     * MainActivity.
     */
    @Override
    public void onBackPressed() {
        // Makes a running timer stop on its next tick instead of counting on after the screen
        // closes.
        isCanceled = true;
        finish();
        Intent intent = new Intent(Time03Act.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * A bottom-anchored dialog that summarises the routine and shows itself on construction. It
     * reads the static title, description and duration fields that onCreate sets.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, so only the dialog layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Spans the full width, fits its height to the content, sits at the bottom edge and
            // uses the DialogAnimation style.
            dialog.getWindow().setLayout(ActionMenuView.LayoutParams.MATCH_PARENT, ActionMenuView.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView nombre = dialog.findViewById(R.id.textRutina);
            nombre.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView time = dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest seconds chosen from the level; null values display as empty
            // text.
            time.setText(timeSerie);
            TextView time2 = dialog.findViewById(R.id.textTimeRest);
            time2.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            // The coach field gets the espacio string rather than routine data.
            coach.setText(R.string.espacio);

            // The back key can dismiss the dialog through setCancelable(true), and the OK button
            // dismisses it explicitly. Neither resumes the countdown, which stays paused until
            // continue is pressed.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
