/*
 * Shows a workout routine's intro screen and starts it after a short countdown. onCreate fills the
 * public static fields with fifteen exercises' names, descriptions, gif and video references, and
 * with series and rest seconds chosen from level flags in the "Workout" preferences. It then binds
 * those values to the rows, where each row opens DetailActCls for its exercise. The start button
 * calls start(), which counts down timeRemaining and, on finishing, opens ActivityFrags and closes
 * this task's activities. The fields isPaused, isCanceled, resumeOnStart and timeRemaining are
 * shared by the click handlers, the tick handler and onStop/onStart to pause, cancel and resume
 * that countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The screen keeps no list or adapter: every exercise has its own numbered static fields, row
 * views and click listener, so adding or reordering an exercise means touching each numbered group
 * in onCreate.
 */
public class Ent17Activity extends AppCompatActivity {

    /**
     * Private "Workout" preferences; only the three level flags are read from it, once, in
     * onCreate.
     */
    SharedPreferences sp;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken cue (start, pause, first exercise name) is
     * queued through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Default preferences whose "voz" (speech) and "pito" (whistle) flags both default to true
     * when unset; assigned in onCreate before any listener that reads it can run.
     */
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info and settings buttons, the exercise rows and onStop;
     * cleared only by start(). The running timer checks it on every tick and cancels itself when
     * it is set.
     */
    private boolean isPaused = false;
    /**
     * Set by the exercise rows and by back; like isPaused it makes the next tick cancel the timer,
     * and it keeps onStop from scheduling a resume.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was really running at that moment, and consumed by the
     * next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10000 before the first start. Each live tick stores its
     * value here, so start() after a pause continues from it: paused at 6300 ms, the next timer is
     * built from 6300, not 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Index n of gif, desc, ejercicio and video describe the same exercise; they are public
     * static, so they remain readable by other classes after this activity finishes.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * Seconds as strings. With no level flag set, neither is assigned here and both keep their
     * earlier value, which is null if nothing assigned them before in the process.
     */
    public static String timePause,timeSerie;
    /**
     * These hold resource ids, not text; DialogInfo reads textTitulo and textDesc again when it is
     * opened.
     */
    public static int imagenFondo,textTitulo,textDesc,textCoach;
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so a rotation never recreates the activity and rebuilds the timer
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);


        // Stored in statics before use so the info dialog shows the same title and description as
        // the header.
        imagenFondo = R.drawable.clases_17;
        textTitulo = R.string.clases_17;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Read once on each creation; changes to the level flags only show after the screen is
        // opened again.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean level1 ;
        level1 = sp.getBoolean("level1", false);
        boolean level2 ;
        level2 = sp.getBoolean("level2", false);
        boolean level3 ;
        level3 = sp.getBoolean("level3", false);

        // The flags are tested in order, so the first true one wins: with level1 and level3 both
        // set, the result is 35 s work and 65 s rest. Each level sums to 100 s per round (35+65,
        // 40+60, 50+50).
        if (level1) {
            timeSerie = "35";
            timePause = "65";
        }
        else if (level2) {
            timeSerie = "40";
            timePause = "60";
        }
        else if (level3) {
            timeSerie = "50";
            timePause = "50";
        }

        // Slot numbers give the order shown on screen, not the order of the resource names, so the
        // fifteen blocks below must keep each slot's four values together.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z43);
        desc05 = getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z52);
        desc07 = getResources().getString(R.string.Desc_z52);
        gif07 = Gifs.z52;
        video07 = Videos.z52;

        ejercicio08 = getResources().getString(R.string.z86);
        desc08 = getResources().getString(R.string.Desc_z86);
        gif08 = Gifs.z86;
        video08 = Videos.z86;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 = getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z64);
        desc10 = getResources().getString(R.string.Desc_z64);
        gif10 = Gifs.z64;
        video10 = Videos.z64;

        ejercicio11 = getResources().getString(R.string.z32);
        desc11 = getResources().getString(R.string.Desc_z32);
        gif11 = Gifs.z32;
        video11 = Videos.z32;

        ejercicio12 = getResources().getString(R.string.z17);
        desc12 = getResources().getString(R.string.Desc_z17);
        gif12 = Gifs.z17;
        video12 = Videos.z17;

        ejercicio13 = getResources().getString(R.string.z23);
        desc13 = getResources().getString(R.string.Desc_z23);
        gif13 = Gifs.z23;
        video13 = Videos.z23;

        ejercicio14 = getResources().getString(R.string.z20);
        desc14 = getResources().getString(R.string.Desc_z20);
        gif14 = Gifs.z20;
        video14 = Videos.z20;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        // Each row shows the name from the matching slot; the view ids follow the same 01 to 15
        // numbering.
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

        // Glide loads each gif reference asynchronously into its view, so onCreate does not wait
        // for the images.
        GifImageView imageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imageView01);

        GifImageView imageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imageView02);

        GifImageView imageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imageView03);

        GifImageView imageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imageView04);

        GifImageView imageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imageView05);

        GifImageView imageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imageView06);

        GifImageView imageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imageView07);

        GifImageView imageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imageView08);

        GifImageView imageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imageView09);

        GifImageView imageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imageView10);

        GifImageView imageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imageView11);

        GifImageView imageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imageView12);

        GifImageView imageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imageView13);

        GifImageView imageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imageView14);

        GifImageView imageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imageView15);

        // Every row shows the same series time, since this routine uses one duration per level for
        // all exercises.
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

        // Row containers whose clicks open the exercise detail.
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

        // Setting both flags makes any running countdown cancel on its next tick, and because
        // isPaused is then true, onStop does not arm resumeOnStart; on returning from the detail
        // screen the user must tap start again. The four extras use the keys "titulo", "desc",
        // "gif" and "video", the same in every row below.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio01);
                i.putExtra("desc",desc01);
                i.putExtra("gif",gif01);
                i.putExtra("video",video01);
                startActivity(i);
            }
        });

        // Same pattern as the first row, with the second slot's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio02);
                i.putExtra("desc",desc02);
                i.putExtra("gif",gif02);
                i.putExtra("video",video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio03);
                i.putExtra("desc",desc03);
                i.putExtra("gif",gif03);
                i.putExtra("video",video03);
                startActivity(i);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio04);
                i.putExtra("desc",desc04);
                i.putExtra("gif",gif04);
                i.putExtra("video",video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio05);
                i.putExtra("desc",desc05);
                i.putExtra("gif",gif05);
                i.putExtra("video",video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio06);
                i.putExtra("desc",desc06);
                i.putExtra("gif",gif06);
                i.putExtra("video",video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio07);
                i.putExtra("desc",desc07);
                i.putExtra("gif",gif07);
                i.putExtra("video",video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio08);
                i.putExtra("desc",desc08);
                i.putExtra("gif",gif08);
                i.putExtra("video",video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio09);
                i.putExtra("desc",desc09);
                i.putExtra("gif",gif09);
                i.putExtra("video",video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio10);
                i.putExtra("desc",desc10);
                i.putExtra("gif",gif10);
                i.putExtra("video",video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio11);
                i.putExtra("desc",desc11);
                i.putExtra("gif",gif11);
                i.putExtra("video",video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio12);
                i.putExtra("desc",desc12);
                i.putExtra("gif",gif12);
                i.putExtra("video",video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio13);
                i.putExtra("desc",desc13);
                i.putExtra("gif",gif13);
                i.putExtra("video",video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio14);
                i.putExtra("desc",desc14);
                i.putExtra("gif",gif14);
                i.putExtra("video",video14);
                startActivity(i);
            }
        });
        // The last row; like the others it carries its own slot's values and stops the countdown
        // before leaving.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent17Activity.this, DetailActCls.class);
                i.putExtra("titulo",ejercicio15);
                i.putExtra("desc",desc15);
                i.putExtra("gif",gif15);
                i.putExtra("video",video15);
                startActivity(i);
            }
        });

        // Rotated by 180 degrees so the bar drains in the other direction; its progress is set
        // from milliseconds divided by 100, so 7300 ms gives 73.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first live tick clears it.
        textView2.setText(R.string.start);

        // The speech engine is set up here, ahead of any cue that start() or the pause button
        // queues.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed so both ways out cancel the countdown and
                // return to the workouts list.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog does not touch isPaused, so a running countdown keeps going
                // behind it.
                new DialogMenu(Ent17Activity.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses a running countdown; dismissing the dialog does not resume it, and the
                // user restarts with the start button.
                isPaused = true;
                new DialogInfo(Ent17Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so onStop treats the countdown as already paused and does not
                // resume it on return.
                isPaused = true;
                Intent settings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(settings);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Each tap calls start(), which clears both flags and builds a new timer from the current
        // timeRemaining.
        ImageView buttonlisto = findViewById(R.id.continuar);
        buttonlisto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        // When speech is on, the pause cue is spoken first; the timer itself stops on its next
        // tick once it sees isPaused.
        ImageView buttonpausa = findViewById(R.id.pausa);
        buttonpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String sitio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sitio);
                    }
                isPaused = true;
                }
        });

        onNewIntent(getIntent());

    }

    /**
     * Clears both stop flags before the new timer exists, so its first tick counts instead of
     * cancelling. The start cue is queued after the timer has started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Starts from timeRemaining, so a resumed countdown continues where the last live tick
        // left it rather than restarting at ten seconds.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {

                // Integer division shows whole seconds, so 6999 ms displays 6 and sets progress to
                // 69. Storing millisUntilFinished only on live ticks keeps the value from the last
                // counted tick for a later resume.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausing and cancelling stop the timer here, from inside the tick, rather
                    // than in the click handlers.
                    cancel();
                }
            }

            // The whistle and the spoken first exercise name are each gated by their preference
            // and default to on when unset.
            public void onFinish() {

                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String sitio = ejercicio01;
                    ttsManager.initQueue(sitio);
                }

                // Resets the bar, opens ActivityFrags with no transition animation, and
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so back does not lead here again.
                progressBar.setProgress(0);
                Intent intent = new Intent(Ent17Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // Spoken once for each call to start(), including a resume from onStart.
        if (sharedPref.getBoolean("voz",true)){
            String sitio = getResources().getString(R.string.start2);
            ttsManager.initQueue(sitio);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before restarting so a later onStart does not start a second countdown on
            // its own.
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
        // Marked paused whether or not a countdown was running, so a tick that still arrives
        // cancels instead of counting.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelled directly so no tick can reach onFinish while the screen is hidden;
            // timeRemaining keeps the last counted value for onStart to resume from.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled before finish() means onStop does not arm resumeOnStart, and a
        // running timer cancels on its next tick.
        isCanceled = true;
        finish();
        // Opens the workouts list explicitly instead of calling the superclass, so back always
        // lands there rather than on whatever screen was below.
        Intent intent = new Intent(Ent17Activity.this, WokoutsActivity.class);
        startActivity(intent);
    }

    /**
     * All work happens in the constructor: creating an instance builds, fills and shows the
     * dialog, and callers never keep the object.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background shape show
            // instead of the default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and only as tall as its content, slid in by the animation style and
            // pinned to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView)dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = (TextView)dialog.findViewById(R.id.textDesc);
            // The local textDesc shadows the static field of the same name, so the field has to be
            // reached through the class name.
            textDesc.setText(Ent17Activity.textDesc);
            TextView textTimeEx = (TextView)dialog.findViewById(R.id.textTimeEx);
            // Shows the level's series and rest seconds; they are unset if no level flag was set
            // when the screen was created.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView)dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button buttonOk = (Button)dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; isPaused stays set, so a countdown paused
                    // by the info button stays stopped.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
