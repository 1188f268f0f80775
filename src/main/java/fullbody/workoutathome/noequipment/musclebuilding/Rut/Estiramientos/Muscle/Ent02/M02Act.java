/*
 * Shows a stretching routine of fifteen exercises and runs a short countdown before handing over
 * to the exercise player. onCreate fills the public static title, description, GIF and video
 * fields from resources and the Gifs and Videos holders, then writes them into fixed numbered
 * views. Each row opens DetailActCls with that exercise's extras. The play button calls start(),
 * which builds a timer from timeRemaining. Pause, leaving the screen or opening a row set the
 * isPaused or isCanceled flags, and the next tick reads them and cancels the timer; when the
 * countdown ends, optional whistle and voice cues play, ActivityFrags opens and finishAffinity
 * closes this activity and those beneath it with the same affinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * One activity holds the routine list, the start countdown and the info dialog. Its timer state is
 * kept in instance fields that survive pausing and resuming within the same instance.
 */
public class M02Act extends AppCompatActivity {

    /**
     * Large countdown number; the tick writes whole seconds left into it.
     */
    private TextView textView;
    /**
     * Secondary timer label; it shows the start prompt until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Progress bar that the tick sets to the milliseconds left divided by 100.
     */
    private ProgressBar progressBar;
    /**
     * Speech helper, created once in onCreate and reused for every spoken cue on this screen.
     */
    private TTSManager ttsManager = null;
    /**
     * When true, the next tick cancels the timer instead of updating it. The pause, info and
     * settings buttons, each row click and onStop set it, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and the back button, and cleared by start(). Apart from having the same
     * effect as isPaused on the tick, it keeps onStop from marking the countdown for resume.
     */
    private boolean isCanceled = false;
    /**
     * Latest timer built by start(). It stays null until play is first pressed, which onStop
     * checks before touching it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and consumed by onStart to restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, starting at 10000 for a ten-second countdown. Each tick
     * overwrites it, so a new start() continues from the last value reached. For example, pausing
     * at 6400 makes the next countdown run 6.4 seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Exercise and rest lengths in seconds, kept as text because they are only ever shown in
     * views. The info dialog also reads them.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * textTitulo, textDesc and textCoach hold string resource ids, not text, so setText picks the
     * int overload and resolves them.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Default preferences, read for the voz and pito flags. Both default to true, so voice and
     * whistle stay on unless a saved value turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Drawable resource id for the header image, assigned in onCreate.
     */
    public static int imagenFondo;

    /**
     * Fifteen groups of name, description, GIF and video, numbered in list order. They are public
     * static, so they are shared by every instance and visible to other classes, and in this file
     * they are filled only in onCreate.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase);

        // These header ids are stored in static fields before use because DialogInfo reads the
        // same fields later to fill its texts.
        imagenFondo = R.drawable.hiit_04;
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_01_coach;

        // The layout must provide every id looked up here. findViewById returns null for a missing
        // id, and the following setter call would then throw.
        ImageView imagen = (ImageView) findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        // Both values are fixed here rather than read from preferences. timeSerie is shown beside
        // every exercise, and both appear in the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources and its GIF and video
        // from the Gifs and Videos holders under the same exercise key. Slot numbers follow list
        // order, not the key numbers: slot 04, for example, takes the est_07 entries.
        ejercicio01 = getResources().getString(R.string.est_03);
        desc01 = getResources().getString(R.string.Desc_est_03);
        gif01 = Gifs.est_03;
        video01 = Videos.est_03;

        ejercicio02 = getResources().getString(R.string.est_04);
        desc02 = getResources().getString(R.string.Desc_est_04);
        gif02 = Gifs.est_04;
        video02 = Videos.est_04;

        ejercicio03 = getResources().getString(R.string.est_05);
        desc03 = getResources().getString(R.string.Desc_est_05);
        gif03 = Gifs.est_05;
        video03 = Videos.est_05;

        ejercicio04 = getResources().getString(R.string.est_07);
        desc04 = getResources().getString(R.string.Desc_est_07);
        gif04 = Gifs.est_07;
        video04 = Videos.est_07;

        ejercicio05 = getResources().getString(R.string.est_14);
        desc05 = getResources().getString(R.string.Desc_est_14);
        gif05 = Gifs.est_14;
        video05 = Videos.est_14;

        ejercicio06 = getResources().getString(R.string.est_28);
        desc06 = getResources().getString(R.string.Desc_est_28);
        gif06 = Gifs.est_28;
        video06 = Videos.est_28;

        ejercicio07 = getResources().getString(R.string.est_29);
        desc07 = getResources().getString(R.string.Desc_est_29);
        gif07 = Gifs.est_29;
        video07 = Videos.est_29;

        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;

        ejercicio09 = getResources().getString(R.string.est_33);
        desc09 = getResources().getString(R.string.Desc_est_33);
        gif09 = Gifs.est_33;
        video09 = Videos.est_33;

        ejercicio10 = getResources().getString(R.string.est_34);
        desc10 = getResources().getString(R.string.Desc_est_34);
        gif10 = Gifs.est_34;
        video10 = Videos.est_34;

        ejercicio11 = getResources().getString(R.string.est_35);
        desc11 = getResources().getString(R.string.Desc_est_35);
        gif11 = Gifs.est_35;
        video11 = Videos.est_35;

        ejercicio12 = getResources().getString(R.string.est_36);
        desc12 = getResources().getString(R.string.Desc_est_36);
        gif12 = Gifs.est_36;
        video12 = Videos.est_36;

        ejercicio13 = getResources().getString(R.string.est_37);
        desc13 = getResources().getString(R.string.Desc_est_37);
        gif13 = Gifs.est_37;
        video13 = Videos.est_37;

        ejercicio14 = getResources().getString(R.string.est_38);
        desc14 = getResources().getString(R.string.Desc_est_38);
        gif14 = Gifs.est_38;
        video14 = Videos.est_38;

        ejercicio15 = getResources().getString(R.string.est_40);
        desc15 = getResources().getString(R.string.Desc_est_40);
        gif15 = Gifs.est_40;
        video15 = Videos.est_40;

        // Writes each exercise name into its numbered label; textNN must match ejercicioNN.
        TextView text01 = (TextView) findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = (TextView) findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = (TextView) findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = (TextView) findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = (TextView) findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = (TextView) findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = (TextView) findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = (TextView) findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = (TextView) findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = (TextView) findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = (TextView) findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = (TextView) findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = (TextView) findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = (TextView) findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = (TextView) findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads the GIF value for each slot into its GifImageView. Glide.with(this) ties
        // each request to this activity's lifecycle.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);

        // Every row shows the same duration, timeSerie, because this routine uses one length for
        // all exercises.
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each row layout is the tap target for one exercise; changing the order here must keep
        // the ids and the numbered fields in step.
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

        // Each listener has the same shape and differs only in which numbered fields it sends.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops a running countdown on its next tick. Because
                // isCanceled is true, onStop will not mark the countdown for resume, so coming
                // back from the detail screen leaves it stopped until play is pressed.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the exercise through the titulo, desc, gif and video
                // extras; those keys must match what that activity reads.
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        // The bar is turned 180 degrees so that it visually empties in the opposite direction as
        // the progress value drops each tick.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // The timer number stays blank from code until the first tick writes to it.
        textView = findViewById(R.id.timer);

        // Shows the start prompt from resources until the countdown begins. The first tick
        // replaces it with an empty string.
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Initialised before any button can speak. Both the pause button and start() call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close routes through onBackPressed, so it also cancels the countdown and returns to
        // MainActivity.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The menu dialog is created with this activity as its context and is not stored.
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(M02Act.this);
            }
        });

        // Setting only isPaused stops the timer on the next tick while leaving isCanceled false.
        // onStop then sees isPaused and does not mark the countdown for resume.
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses the countdown before leaving for settings.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Read here, after the views are set up but before any button can be pressed, because the
        // pause handler and start() both use it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(M02Act.this);

        // Opening the dialog pauses the countdown. Dismissing the dialog does not resume it; the
        // user must press play again.
        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                DialogInfo myDialog = new DialogInfo(M02Act.this);
            }
        });

        // Each press calls start(), which builds a fresh timer from timeRemaining.
        ImageView buttonPlay = (ImageView) findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // Pausing only sets the flag, so the timer actually stops on its next tick, up to about
        // 100 ms later. That last tick is skipped, so timeRemaining keeps the previous tick's
        // value.
        ImageView buttonPause = (ImageView) findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause cue is spoken only when the voz preference is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = M02Act.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then starts a new timer from timeRemaining with a 100 ms tick. Speaking
     * the start cue comes after starting the timer, so the countdown does not wait on speech.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The timer is the project's CountDownTimer helper. The first argument is the time left
        // and the second is the tick interval in milliseconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // Reads the flags on every tick. This is how pausing works: the buttons and lifecycle
            // methods set the flags, and the running timer stops itself here.
            public void onTick(long millisUntilFinished) {
                // Comprobar si está pausado, si es así, dejar de actualizar el temporizador
                if (isPaused || isCanceled) {
                    // cancel() stops this timer instance; a later start() replaces it with a new
                    // one.
                    cancel();
                } else {
                    // Actualizar el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt. Integer division on the line above drops the
                    // fraction, so 9950 ms shows as 9 and anything under 1000 ms shows as 0.
                    textView2.setText("");
                    // Actualizar el progreso
                    int progress = (int) (millisUntilFinished / 100);
                    // For example, 10000 ms left gives 100 and 4350 ms gives 43. The value is
                    // saved to timeRemaining on the next line so a later start() resumes from
                    // here.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs once the countdown reaches its end. It plays the cues, resets the bar and
            // replaces this screen with the exercise player.
            public void onFinish() {
                // The whistle plays through the application context, unless the pito preference is
                // false.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is always the first exercise's name, because the player
                    // begins with slot 01.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick may have left a small non-zero value.
                progressBar.setProgress(0);
                // ActivityFrags gets no extras here, so any exercise data it needs must come from
                // elsewhere.
                Intent intent = new Intent(M02Act.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations makes the switch to the player instant.
                overridePendingTransition(0, 0);
                // finishAffinity removes this activity and those below it in the task that share
                // its affinity. Pressing back from the player therefore does not return here.
                M02Act.this.finishAffinity();
            }
        }.start();
        // This start cue is queued on every start(), including a resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * An inner, non-static class, so it can read the static routine fields directly. All of its
     * work happens in the constructor, which builds and shows the dialog immediately.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            // The dialog is final so the OK listener below can dismiss it.
            final Dialog dialog = new Dialog(context);
            // Removing the title must come before setContentView, because Android rejects window
            // feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the rounded or shaped background of the
            // dialog_info layout show without a default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Full width, content height and bottom gravity make the dialog sit as a sheet along
            // the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            // The DialogAnimation style supplies the enter and exit animations. It is set on the
            // window attributes before show() so the first appearance uses it.
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textview_rutina = dialog.findViewById(R.id.textRutina);
            // textTitulo, textDesc and textCoach are resource ids and resolve through
            // setText(int). timeSerie and timePause are plain strings.
            textview_rutina.setText(textTitulo);

            TextView textview_desc = dialog.findViewById(R.id.textDesc);
            textview_desc.setText(textDesc);

            TextView textview_text_ex = dialog.findViewById(R.id.textTimeEx);
            // The exercise and rest times come from the fields set in onCreate, so the dialog
            // matches the 30 and 15 shown on screen.
            textview_text_ex.setText(timeSerie);

            TextView textview_text_rest = dialog.findViewById(R.id.textTimeRest);
            textview_text_rest.setText(timePause);

            TextView textview_text_coach = dialog.findViewById(R.id.textCoach);
            textview_text_coach.setText(textCoach);

            // Besides this button, setCancelable(true) also lets the back key or a touch outside
            // close the dialog.
            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown once the content and window settings are applied; the dialog is not kept after
            // this.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so the countdown resumes only once per stop.
            resumeOnStart = false;
            // Resumes from timeRemaining, which onStop left at the last tick's value.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // A countdown counts as running only if a timer exists and neither flag is set. A
            // paused or cancelled countdown is therefore not restarted on return.
            resumeOnStart = true;
        }
        // Setting isPaused after the resume check matters: setting it first would make that check
        // always fail.
        isPaused = true;
        // Cancels directly as well as setting the flag, so the timer stops at once instead of on
        // its next tick.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes the next tick cancel the timer; onStop also cancels it as the
        // activity leaves.
        isCanceled = true;
        // finish() is called in place of the inherited back handling. MainActivity is then started
        // explicitly, so back always lands on the main screen whatever opened this one.
        M02Act.this.finish();
        Intent intent = new Intent(M02Act.this, MainActivity.class);
        startActivity(intent);
    }
}
