/*
 * Shows one workout day as a list of fifteen exercises and runs a short countdown that opens the
 * exercise flow when it ends. onCreate reads the level flags from the "Plan1" preferences to
 * choose the exercise and rest seconds. It then fills every row with a name, gif and duration and
 * wires the buttons. start() runs a helper CountDownTimer that redraws the timer text and progress
 * bar; on finish it opens ActivityFrags and calls finishAffinity. Stopping is cooperative: clicks
 * and lifecycle callbacks set isPaused or isCanceled, and the timer cancels itself on its next
 * tick, while timeRemaining keeps the progress so a later start() continues from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.exercise.ActivityFrags;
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
 * Day and level values live in public static fields, so DialogInfo reads what onCreate assigned.
 * They also outlive any single instance and are shared by all instances in the process.
 */
public class Dia02ActTime extends AppCompatActivity {

    /**
     * Seconds of work and of rest as display strings, chosen from the level flags in onCreate:
     * "40"/"80", "50"/"70" or "60"/"60". If no level flag is true they keep their previous value,
     * which is null until some earlier onCreate has set them.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * String and drawable resource ids for the header and the info dialog; setText and
     * setImageResource take them as ids, not as text.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int imagenFondo;
    public static int textPlanes;

    /**
     * Day number shown as text both in the header and in DialogInfo.
     */
    public static String nDia;

    /**
     * Fifteen groups of four per exercise: display name and description resolved from string
     * resources, plus the gif and video values copied from Gifs and Videos. The row click handlers
     * pass these to DetailActCls.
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

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; used for every spoken cue when the "voz" preference is
     * on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set to request a stop: the running timer checks it on each tick and cancels itself, so a
     * stop takes effect within one 100 ms tick and not at once.
     */
    private boolean isPaused = false;
    /**
     * Stronger stop flag, set when the screen is left for good or for an exercise detail. onStop
     * treats it like isPaused, so a canceled countdown is not marked for resuming.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and cleared by onStart when it
     * restarts it, so each stop leads to at most one automatic resume.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10 seconds. onTick overwrites it with the
     * latest value, so start() after a pause builds a new timer from where the old one stopped,
     * give or take one tick.
     */
    private long timeRemaining = 10000;
    /**
     * Default app preferences holding the "voz" (speech) and "pito" (whistle) switches, both
     * treated as on when missing.
     */
    private SharedPreferences sharedPref;

    /**
     * The "Plan1" preferences holding the three level flags; onBackPressed reads them again.
     */
    SharedPreferences sp;

    /**
     * Builds the whole screen in one pass: it assigns the static day and exercise values, fills
     * the views from them, attaches the click handlers and prepares the timer views and speech.
     * The static values are assigned before any view or dialog reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Day and routine resources for day 2; textCoach is assigned but not read in this class.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;

        imagenFondo = R.drawable.efective_03;
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView text1 = (TextView) findViewById(R.id.titulo);
        text1.setText(textRutina);

        TextView text2 = (TextView) findViewById(R.id.desc);
        text2.setText(textDesc);

        TextView text3 = (TextView) findViewById(R.id.textDia);
        text3.setText(nDia);

        // Level 1 defaults to true and levels 2 and 3 to false, so an empty preference file
        // behaves as level 1.
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Each flag sits in a one-element array; only element 0 is ever read.
        boolean[] zLevel1 = new boolean[1];
        zLevel1[0] = sp.getBoolean("level1", true);
        boolean[] zLevel2 = new boolean[1];
        zLevel2[0] = sp.getBoolean("level2", false);
        boolean[] zLevel3 = new boolean[1];
        zLevel3[0] = sp.getBoolean("level3", false);

        // The first true flag in the order 1, 2, 3 wins. For example, level1=false and level2=true
        // gives 50 s of work and 70 s of rest even if level3 is also true.
        if (zLevel1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else {
            if (zLevel2[0]) {
                timeSerie = "50";
                timePause = "70";
            } else {
                if (zLevel3[0]) {
                    timeSerie = "60";
                    timePause = "60";
                }
            }
        }

        // The exercise order here fixes the row order and which exercise is named when the
        // countdown ends: ejercicio01 is the one announced.
        ejercicio01 = getResources().getString(R.string.z37);
        desc01 = getResources().getString(R.string.Desc_z37);
        gif01 = Gifs.z37;
        video01 = Videos.z37;

        ejercicio02 = getResources().getString(R.string.z40);
        desc02 = getResources().getString(R.string.Desc_z40);
        gif02 = Gifs.z40;
        video02 = Videos.z40;

        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;

        ejercicio04 = getResources().getString(R.string.z50);
        desc04 = getResources().getString(R.string.Desc_z50);
        gif04 = Gifs.z50;
        video04 = Videos.z50;

        ejercicio05 = getResources().getString(R.string.z54);
        desc05 = getResources().getString(R.string.Desc_z54);
        gif05 = Gifs.z54;
        video05 = Videos.z54;

        ejercicio06 = getResources().getString(R.string.z55);
        desc06 = getResources().getString(R.string.Desc_z55);
        gif06 = Gifs.z55;
        video06 = Videos.z55;

        ejercicio07 = getResources().getString(R.string.z56);
        desc07 = getResources().getString(R.string.Desc_z56);
        gif07 = Gifs.z56;
        video07 = Videos.z56;

        ejercicio08 = getResources().getString(R.string.z59);
        desc08 = getResources().getString(R.string.Desc_z59);
        gif08 = Gifs.z59;
        video08 = Videos.z59;

        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        ejercicio10 = getResources().getString(R.string.z80);
        desc10 = getResources().getString(R.string.Desc_z80);
        gif10 = Gifs.z80;
        video10 = Videos.z80;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z89);
        desc12 = getResources().getString(R.string.Desc_z89);
        gif12 = Gifs.z89;
        video12 = Videos.z89;

        ejercicio13 = getResources().getString(R.string.z91);
        desc13 = getResources().getString(R.string.Desc_z91);
        gif13 = Gifs.z91;
        video13 = Videos.z91;

        ejercicio14 = getResources().getString(R.string.z101);
        desc14 = getResources().getString(R.string.Desc_z101);
        gif14 = Gifs.z101;
        video14 = Videos.z101;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Row n shows ejercicioNN; the view ids text01 to text15 must match the fifteen fields.
        TextView t01 = (TextView)findViewById(R.id.text01);
        t01.setText(ejercicio01);

        TextView t02 = (TextView)findViewById(R.id.text02);
        t02.setText(ejercicio02);

        TextView t03 = (TextView)findViewById(R.id.text03);
        t03.setText(ejercicio03);

        TextView t04 = (TextView)findViewById(R.id.text04);
        t04.setText(ejercicio04);

        TextView t05 = (TextView)findViewById(R.id.text05);
        t05.setText(ejercicio05);

        TextView t06 = (TextView)findViewById(R.id.text06);
        t06.setText(ejercicio06);

        TextView t07 = (TextView)findViewById(R.id.text07);
        t07.setText(ejercicio07);

        TextView t08 = (TextView)findViewById(R.id.text08);
        t08.setText(ejercicio08);

        TextView t09 = (TextView)findViewById(R.id.text09);
        t09.setText(ejercicio09);

        TextView t10 = (TextView)findViewById(R.id.text10);
        t10.setText(ejercicio10);

        TextView t11 = (TextView)findViewById(R.id.text11);
        t11.setText(ejercicio11);

        TextView t12 = (TextView)findViewById(R.id.text12);
        t12.setText(ejercicio12);

        TextView t13 = (TextView)findViewById(R.id.text13);
        t13.setText(ejercicio13);

        TextView t14 = (TextView)findViewById(R.id.text14);
        t14.setText(ejercicio14);

        TextView t15 = (TextView)findViewById(R.id.text15);
        t15.setText(ejercicio15);

        // Glide loads each gif value into its row's GifImageView, tied to this activity's
        // lifecycle through Glide.with(this).
        GifImageView gifImageView = (GifImageView)findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);
        GifImageView gifImageView1 = (GifImageView)findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView1);
        GifImageView gifImageView2 = (GifImageView)findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView2);
        GifImageView gifImageView3 = (GifImageView)findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView3);
        GifImageView gifImageView4 = (GifImageView)findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView4);
        GifImageView gifImageView5 = (GifImageView)findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView5);
        GifImageView gifImageView6 = (GifImageView)findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView6);
        GifImageView gifImageView7 = (GifImageView)findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView7);
        GifImageView gifImageView8 = (GifImageView)findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView8);
        GifImageView gifImageView9 = (GifImageView)findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView9);
        GifImageView gifImageView10 = (GifImageView)findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView)findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView)findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView12);
        GifImageView gifImageView13= (GifImageView)findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView)findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView14);

        // Every row shows the same duration, timeSerie, because the level fixes one work time for
        // all exercises.
        TextView s01 = (TextView)findViewById(R.id.secs01);
        s01.setText(timeSerie);

        TextView s02 = (TextView)findViewById(R.id.secs02);
        s02.setText(timeSerie);

        TextView s03 = (TextView)findViewById(R.id.secs03);
        s03.setText(timeSerie);

        TextView s04 = (TextView)findViewById(R.id.secs04);
        s04.setText(timeSerie);

        TextView s05 = (TextView)findViewById(R.id.secs05);
        s05.setText(timeSerie);

        TextView s06 = (TextView)findViewById(R.id.secs06);
        s06.setText(timeSerie);

        TextView s07 = (TextView)findViewById(R.id.secs07);
        s07.setText(timeSerie);

        TextView s08 = (TextView)findViewById(R.id.secs08);
        s08.setText(timeSerie);

        TextView s09 = (TextView)findViewById(R.id.secs09);
        s09.setText(timeSerie);

        TextView s10 = (TextView)findViewById(R.id.secs10);
        s10.setText(timeSerie);

        TextView s11 = (TextView)findViewById(R.id.secs11);
        s11.setText(timeSerie);

        TextView s12 = (TextView)findViewById(R.id.secs12);
        s12.setText(timeSerie);

        TextView s13 = (TextView)findViewById(R.id.secs13);
        s13.setText(timeSerie);

        TextView s14 = (TextView)findViewById(R.id.secs14);
        s14.setText(timeSerie);

        TextView s15 = (TextView)findViewById(R.id.secs15);
        s15.setText(timeSerie);

        // Each layoutEjerNN is the clickable row for exercise NN.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // A row click sets both stop flags before leaving, so a running countdown cancels itself
        // on its next tick. Because isPaused is already true when onStop runs, resumeOnStart stays
        // false and the countdown does not restart on return.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the exercise under the keys "titulo", "desc", "gif" and
                // "video"; rows 2 to 15 below repeat this with their own fields.
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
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

        // The timer views are looked up after the rows, but before any start() call can use them,
        // since start() only runs from a click or onStart.
        progressBar =(ProgressBar)findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite side as the countdown lowers
        // its progress.
        progressBar.setRotation(180);
        textView=(TextView)findViewById(R.id.timer);
        textView2=(TextView)findViewById(R.id.timer2);
        // Shows the start prompt until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // init needs this activity as its context, so it runs here and not in a field initialiser.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView mClose = (ImageView)findViewById(R.id.buttonClose);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Routes the close icon through onBackPressed, so it cancels the countdown and
               // opens the level's plan screen just like the back key.
               onBackPressed();
            }
        }
        );

        ImageView buttonMenu = (ImageView)findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu does not touch isPaused, so a running countdown keeps going while the
                // menu is open.
                DialogMenu dialogMenu = new DialogMenu(Dia02ActTime.this);
            }
        }
        );

        ImageView buttonEditar = (ImageView)findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening the settings screen makes onStop see the countdown as
                // stopped, so it stays paused on return until start is pressed.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        }
        );

        // Read lazily by the pause button, onFinish and start(), so changes made in
        // UserSettingsActivity apply on the next check.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = (ImageView)findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not stop the activity, so onStop never runs; the countdown halts
                // on its next tick and needs the start button to go on.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia02ActTime.this);
            }
        }
        );

        ImageView buttonStart = (ImageView)findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new timer from timeRemaining and clears both stop flags.
                start();
            }
        }
        );

        ImageView buttonPause = (ImageView)findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken pause cue is queued before the flag is set; the timer itself stops on
                // its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        }
        );

        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());

    }

    /**
     * Inner class whose constructor builds and shows the info sheet; nothing keeps a reference to
     * the instance. It reads the static day, routine and time values, so it must run after
     * onCreate has assigned them.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key dismisses the sheet as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // Window size, animation and gravity are set after setContentView, giving a full-width
            // sheet anchored to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView text1 = (TextView) dialog.findViewById(R.id.textDia);
            text1.setText(nDia);

            TextView text2 = (TextView) dialog.findViewById(R.id.textPlanes);
            text2.setText(textPlanes);

            TextView text3 = (TextView) dialog.findViewById(R.id.textRutina);
            text3.setText(textRutina);

            TextView text4 = (TextView) dialog.findViewById(R.id.textDesc);
            text4.setText(textDesc);

            // Exercise and rest seconds are the level-chosen strings, so the sheet matches what
            // the rows display.
            TextView text5 = (TextView) dialog.findViewById(R.id.textTimeEx);
            text5.setText(timeSerie);

            TextView text6 = (TextView) dialog.findViewById(R.id.textTimeRest);
            text6.setText(timePause);

            Button bOK = (Button) dialog.findViewById(R.id.buttonOk);
            bOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // show() is the last step, after all texts and the OK handler are in place.
            dialog.show();
        }
    }

    /**
     * Starts or resumes the countdown from timeRemaining, ticking every 100 ms. The flags are
     * cleared first so the new timer's first tick does not cancel it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The timer is an anonymous subclass of the helper CountDownTimer, not
        // android.os.CountDownTimer, and is kept so onStop can cancel it.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A set flag makes the timer cancel itself here, inside its own tick, without
                // changing the display or timeRemaining. Stops therefore take effect only at a
                // tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division: 9950 ms shows "9" and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is counted in tenths of a second: 10000 ms gives 100 and 4500 ms
                    // gives 45, so it falls toward 0 as time runs out.
                    long n = millisUntilFinished /100;
                    progressBar.setProgress((int)n);
                    // Saved only on ticks that did not cancel, so a resume restarts from the last
                    // value actually shown.
                    timeRemaining = millisUntilFinished;
                }
            }
            // Runs only if no tick cancelled the timer first. It plays the whistle and names the
            // first exercise, then hands over to the exercise flow.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Only ejercicio01 is announced, because the flow starts with the first
                    // exercise.
                    String strEjercicio = ejercicio01;
                    ttsManager.initQueue(strEjercicio);
                }
                // The bar is reset to empty because the last tick may have left a small value, for
                // example 1 for 100 ms.
                progressBar.setProgress(0);
                Intent goToNextActivity = new Intent(Dia02ActTime.this, ActivityFrags.class);
                startActivity(goToNextActivity);
                // Passing 0 and 0 turns off the transition animation for the hand-over to
                // ActivityFrags.
                overridePendingTransition( 0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so back from the exercise flow does not return here.
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer is created and started.
        if (sharedPref.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.start2);
            ttsManager.initQueue(str);
        }
    }

    /**
     * Pairs with onStop: only a countdown that was running when the screen was left is restarted,
     * and it continues from timeRemaining.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that one return restarts the countdown only once.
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
            // Records that the countdown was running, checked before isPaused is forced to true
            // below; swapping the two steps would mean it never resumes.
            resumeOnStart = true;
        }
        // Set on every stop, so a timer that is still scheduled cancels itself if it fires once
        // more.
        isPaused = true;
        // Also cancelled directly here, so the countdown does not reach onFinish and open
        // ActivityFrags while the screen is hidden.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Closes this screen and opens the plan list for the current level. super.onBackPressed() is
     * not called, so finish() below is what closes it.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();
        // The flags are read again here, so a level change made in settings picks the matching
        // plan screen.
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        boolean[] zLevel1 = new boolean[1];
        zLevel1[0] = sp.getBoolean("level1", true);
        boolean[] zLevel2 = new boolean[1];
        zLevel2[0] = sp.getBoolean("level2", false);
        boolean[] zLevel3 = new boolean[1];
        zLevel3[0] = sp.getBoolean("level3", false);


        // Level 1 goes to Plan1Act, level 2 to Plan4Act and level 3 to Plan7Act, with the first
        // true flag winning. If all three are false, no screen is opened and only finish() takes
        // effect.
        if (zLevel1[0]) {
            startActivity(new Intent(this, Plan1Act.class));
        } else {
            if (zLevel2[0]) {
                startActivity(new Intent(this, Plan4Act.class));
            } else {
                if (zLevel3[0]) {
                    startActivity(new Intent(this, Plan7Act.class));
                }
            }
        }
    }
}
