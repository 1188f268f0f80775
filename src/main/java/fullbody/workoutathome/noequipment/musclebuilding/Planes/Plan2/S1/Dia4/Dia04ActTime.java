/*
 * Shows one workout day as a list of fifteen timed exercises and runs a ten-second countdown
 * before opening the workout screen. onCreate fills static fields with each exercise's name,
 * description, GIF and video reference, picks work and rest seconds from level flags in the
 * "Plan2" preferences, and binds all of it to the layout rows. Tapping a row opens DetailActCls
 * with that exercise's data, while the play and pause buttons drive start() and the isPaused flag.
 * The running timer polls isPaused and isCanceled on each tick, and onStop and onStart pause and
 * resume it through resumeOnStart. When the countdown ends it opens ActivityFrags and calls
 * finishAffinity, and back or close instead opens the plan screen chosen by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04ActTime extends AppCompatActivity {

    /**
     * Names of the fifteen exercises in display order, loaded from string resources in onCreate.
     * Suffix NN matches the layout ids textNN, gifNN, secsNN and layoutEjerNN, and the same suffix
     * on the gif, video and desc fields below. These are static, so they keep the values of the
     * last instance that ran onCreate.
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
     * GIF references for each exercise, taken from Gifs and loaded into the matching GifImageView
     * with Glide. They are also passed as the "gif" extra to DetailActCls.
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
     * Video references from Videos. They are shown nowhere on this screen and are only forwarded
     * as the "video" extra when a row is tapped.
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
     * Exercise descriptions from the Desc_ string resources, forwarded as the "desc" extra to
     * DetailActCls.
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
     * Day number as display text, plus resource ids for the plan, routine, description, coach and
     * background. DialogInfo reads these through the class name, so they must be set by onCreate
     * before the dialog is built.
     */
    public static String nDia;
    public static int textPlanes;
    /**
     * Work and rest seconds as display strings, chosen from the level in onCreate and shown in the
     * secsNN views and the info dialog.
     */
    public static String timeSerie;
    public static String timePause;

    public static int imagenFondo;
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;

    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches. These are
     * separate from sp, which holds only the "Plan2" level flags.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are the only way to stop the running timer other than onStop. Each
     * is set by a different UI path, and start() clears both.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when the countdown was actually running, so onStart knows whether to
     * restart it.
     */
    private boolean resumeOnStart = false;
    SharedPreferences sp;
    /**
     * Milliseconds left in the pre-workout countdown. It starts at 10000 and is updated on every
     * uncancelled tick, so a later start() resumes from the last value shown rather than from ten
     * seconds.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so rotation never recreates the activity while the
        // countdown runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Day-specific values for this screen. Everything below that reads them, including
        // DialogInfo, depends on them being set first.
        nDia = "4";
        textDia = R.string.dia4;
        textRutina = R.string.Hamstrings_Glutes;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_15;

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);
        TextView textTitulo = findViewById(R.id.titulo);
        textTitulo.setText(textRutina);
        TextView textDesc = findViewById(R.id.desc);
        // The local textDesc hides the static field of the same name, so the static one is reached
        // through the class name here.
        textDesc.setText(Dia04ActTime.textDesc);
        TextView textDia2 = findViewById(R.id.textDia);
        textDia2.setText(nDia);

        // Level flags come from the "Plan2" file, not from the default preferences used for the
        // sound switches.
        sp = getSharedPreferences("Plan2",MODE_PRIVATE);

        // level1 defaults to true, so with no saved choice the first branch runs and gives 40/80.
        // The branches are checked in order, so if several flags are true the lowest level wins.
        // Every pair adds up to 120 seconds: 40+80, 50+70, 60+60. If all three flags are false, no
        // branch runs and the static times keep whatever value they held before.
        boolean principiante = sp.getBoolean("level1", true);
        boolean avanzado = sp.getBoolean("level2", false);
        boolean advance = sp.getBoolean("level3", false);

        if (principiante == true){
            timeSerie = "40";
            timePause = "80";

        }else if (avanzado == true){
            timeSerie = "50";
            timePause = "70";

        }else if (advance == true){
            timeSerie = "60";
            timePause = "60";
        }

        // The assignment order sets the on-screen order, and onFinish announces ejercicio01 as the
        // first exercise. Reordering these blocks therefore also changes what is spoken at the end
        // of the countdown.
        ejercicio01 = getResources().getString(R.string.z05);
        desc01 = getResources().getString(R.string.Desc_z05);
        gif01 = Gifs.z05;
        video01 = Videos.z05;

        ejercicio02 = getResources().getString(R.string.z06);
        desc02 = getResources().getString(R.string.Desc_z06);
        gif02 = Gifs.z06;
        video02 = Videos.z06;

        ejercicio03 = getResources().getString(R.string.z12);
        desc03 = getResources().getString(R.string.Desc_z12);
        gif03 = Gifs.z12;
        video03 = Videos.z12;

        ejercicio04 = getResources().getString(R.string.z13);
        desc04 = getResources().getString(R.string.Desc_z13);
        gif04 = Gifs.z13;
        video04 = Videos.z13;

        ejercicio05 = getResources().getString(R.string.z14);
        desc05 = getResources().getString(R.string.Desc_z14);
        gif05 = Gifs.z14;
        video05 = Videos.z14;

        ejercicio06 = getResources().getString(R.string.z20);
        desc06 = getResources().getString(R.string.Desc_z20);
        gif06 = Gifs.z20;
        video06 = Videos.z20;

        ejercicio07 = getResources().getString(R.string.z45);
        desc07 = getResources().getString(R.string.Desc_z45);
        gif07 = Gifs.z45;
        video07 = Videos.z45;

        ejercicio08 = getResources().getString(R.string.z76);
        desc08 = getResources().getString(R.string.Desc_z76);
        gif08 = Gifs.z76;
        video08 = Videos.z76;

        ejercicio09 = getResources().getString(R.string.z77);
        desc09 = getResources().getString(R.string.Desc_z77);
        gif09 = Gifs.z77;
        video09 = Videos.z77;

        ejercicio10 = getResources().getString(R.string.z84);
        desc10 = getResources().getString(R.string.Desc_z84);
        gif10 = Gifs.z84;
        video10 = Videos.z84;

        ejercicio11 = getResources().getString(R.string.z24);
        desc11 = getResources().getString(R.string.Desc_z24);
        gif11 = Gifs.z24;
        video11 = Videos.z24;

        ejercicio12 = getResources().getString(R.string.z25);
        desc12 = getResources().getString(R.string.Desc_z25);
        gif12 = Gifs.z25;
        video12 = Videos.z25;

        ejercicio13 = getResources().getString(R.string.z26);
        desc13 = getResources().getString(R.string.Desc_z26);
        gif13 = Gifs.z26;
        video13 = Videos.z26;

        ejercicio14 = getResources().getString(R.string.z27);
        desc14 = getResources().getString(R.string.Desc_z27);
        gif14 = Gifs.z27;
        video14 = Videos.z27;

        ejercicio15 = getResources().getString(R.string.z39);
        desc15 = getResources().getString(R.string.Desc_z39);
        gif15 = Gifs.z39;
        video15 = Videos.z39;

        // Puts each exercise name into its row. Ids and fields share the same two-digit index, so
        // the two lists must stay aligned.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03= findViewById(R.id.text03);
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

        // Each local GifImageView hides the static gif field of the same name, which is why the
        // source is qualified with the class name.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Dia04ActTime.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Dia04ActTime.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Dia04ActTime.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Dia04ActTime.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Dia04ActTime.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Dia04ActTime.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Dia04ActTime.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Dia04ActTime.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Dia04ActTime.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Dia04ActTime.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Dia04ActTime.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Dia04ActTime.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Dia04ActTime.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Dia04ActTime.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Dia04ActTime.gif15).into(gif15);

        // Every row shows the same work time, because the level sets one duration for all fifteen
        // exercises.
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

        // Each row click sets both flags before leaving. A running countdown then cancels on its
        // next tick, and onStop sees it as already stopped, so it does not set resumeOnStart. On
        // return the countdown waits for the play button instead of restarting on its own.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                // The four extras sent to DetailActCls use the keys "titulo", "desc", "gif" and
                // "video". Each row sends its own indexed fields.
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", Dia04ActTime.gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }

        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", Dia04ActTime.gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }

        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", Dia04ActTime.gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }

        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", Dia04ActTime.gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }

        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", Dia04ActTime.gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }

        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", Dia04ActTime.gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }

        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", Dia04ActTime.gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }

        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", Dia04ActTime.gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }

        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", Dia04ActTime.gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }

        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", Dia04ActTime.gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }

        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", Dia04ActTime.gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }

        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", Dia04ActTime.gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }

        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", Dia04ActTime.gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }

        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", Dia04ActTime.gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }

        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                Intent i = new Intent(Dia04ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", Dia04ActTime.gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }

        });

        // Bound once here and updated on each timer tick. start() must not run before these views
        // are found.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so it shrinks from that
        // side as progress falls.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it.
        textView2.setText(R.string.start);

        // The TTS manager is created before any button can be pressed, because start(), onFinish
        // and the pause button all queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(Dia04ActTime.this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close goes through onBackPressed, so it cancels the countdown and opens the
                // level's plan screen just as the back key does.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the info and edit buttons, this does not set isPaused, so a countdown
                // keeps running while the menu is open.
                new DialogMenu(Dia04ActTime.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before leaving keeps resumeOnStart false in onStop. After returning from
                // settings, the countdown waits for the play button.
                isPaused=true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not stop the activity, so onStop never runs here; setting
                // isPaused is what halts the timer while the info is shown.
                isPaused=true;
                new DialogInfo(Dia04ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press calls start(), which builds a new timer from the current
                // timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is on by default when "voz" has never been saved. The flag alone stops
                // the timer on its next tick, and timeRemaining keeps its last value for resuming.
                if (sharedPref.getBoolean("voz", true)){
                    String textP = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textP);
                }
                isPaused=true;
            }
        });

        // Passes the launching intent to onNewIntent as the last step of setup.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and then starts a fresh countdown from timeRemaining, ticking every
     * 100 ms. Example: after a pause at 6300 ms, the new timer runs from 6300. The spoken start
     * phrase is queued after the timer has begun.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;


        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Stopping happens by polling the flags; only onStop cancels the timer through its
                // field. That is why every other pause path only has to set a boolean.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows "9" and 999 ms shows "0".
                    // Progress is tenths of a second, so 9950 ms sets 99 and the starting 10000 ms
                    // sets 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));

                    // This is saved only on ticks that were not cancelled, so the resume point is
                    // the last value displayed.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both sound switches default to on. The whistle plays first, then the first
                // exercise's name is queued for speech.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicios01 = ejercicio01;
                    ttsManager.initQueue(ejercicios01);
                }

                progressBar.setProgress(0);

                // The workout runs in ActivityFrags. Passing 0,0 to overridePendingTransition
                // removes the transition animation. finishAffinity then closes this activity and
                // those below it in the task that share its affinity, so back from the workout
                // does not return here.
                Intent intent = new Intent(Dia04ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                finishAffinity();
            }
        }.start();

        if (sharedPref.getBoolean("voz", true)){
            String garranca = getResources().getString(R.string.start2);
            ttsManager.initQueue(garranca);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every return to the foreground, but restarts the countdown only when onStop
        // recorded that it was running. The flag is cleared first, so one stop produces at most
        // one resume.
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
        // Both the flag and a direct cancel are applied, so the countdown stops at once instead of
        // waiting for the next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();

        // The level is read again when leaving, and the next screen is picked in the same order as
        // in onCreate: level1 goes to Plan2Act, level2 to Plan5Act and level3 to Plan8Act. If no
        // flag is true, the activity just finishes and nothing new is opened.
        sp = getSharedPreferences("Plan2",MODE_PRIVATE);

        boolean principiante = sp.getBoolean("level1", true);
        boolean avanzado = sp.getBoolean("level2", false);
        boolean advance = sp.getBoolean("level3", false);

        if (principiante == true){
            startActivity(new Intent(this, Plan2Act.class));

        }else if (avanzado == true){
            startActivity(new Intent(this, Plan5Act.class));

        }else if (advance == true){
            startActivity(new Intent(this, Plan8Act.class));
        }
    }

    /**
     * Inner class whose constructor builds and shows a bottom sheet-style dialog with the day,
     * plan, routine, description and the work and rest times. It reads the static fields set in
     * onCreate, so it shows the values of the last instance that ran onCreate.
     */
    public class DialogInfo  {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside or pressing back dismisses the dialog as the OK
            // button does. The transparent background lets the layout's own shape show through.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Setting full width, wrap-content height and bottom gravity after setContentView
            // makes the dialog sit along the bottom edge of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView nDia = dialog.findViewById(R.id.textDia);
            nDia.setText(Dia04ActTime.nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            textPlanes.setText(Dia04ActTime.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia04ActTime.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia04ActTime.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // The times are strings, so the String overload of setText is used here. The other
            // texts use the resource-id overload.
            textTimeEx.setText(Dia04ActTime.timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Dia04ActTime.timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
