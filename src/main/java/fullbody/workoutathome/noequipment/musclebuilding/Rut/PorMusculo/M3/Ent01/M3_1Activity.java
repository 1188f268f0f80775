/*
 * Shows one muscle-group routine of fifteen exercises and runs a ten-second countdown that, on
 * reaching zero, opens ActivityFrags and closes this task's activities. onCreate fills the public
 * static exercise fields (name, description, gif, video) and the work/rest times, which then feed
 * the list rows, the detail-screen extras and DialogInfo. start() rebuilds the countdown from
 * timeRemaining. Buttons, row taps, back and onStop set the isPaused and isCanceled flags, and the
 * next tick then cancels the timer, leaving timeRemaining for a later resume. onStop and onStart
 * use resumeOnStart to pause a countdown that was running when the screen was left and restart it
 * on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M3_1Activity extends AppCompatActivity {

    /**
     * Seconds of work and of rest, kept as text and shown on every row and in DialogInfo. onCreate
     * sets them from the saved level. If none of the three level flags is true they are not
     * assigned, so they keep the value from an earlier onCreate, or stay null on the first one,
     * which TextView.setText shows as empty text.
     */
    public static String timePause, timeSerie;

    /**
     * Set by pause, info, edit, row taps and onStop, and cleared only by start(). A running
     * countdown checks it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Acts like isPaused for the ticking timer, but is also set by back, close and row taps.
     * onStop treats either flag as meaning no countdown is running.
     */
    private boolean isCanceled = false;
    /**
     * Timer from the latest start() call. It stays null until the first start, which is why onStop
     * checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only after onStop cancelled a countdown that was still running. onStart clears it and
     * restarts the countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000, which is ten seconds. Running ticks
     * update it, so after a pause start() continues from the last tick, not from ten seconds.
     */
    private long timeRemaining = 10000;

    private ProgressBar progressBar;
    /**
     * textView shows whole seconds left. textView2 holds the start prompt until the first running
     * tick clears it.
     */
    private TextView textView, textView2;

    /**
     * Default preferences, read when a cue is about to play. The "voz" key switches spoken cues
     * and "pito" switches the whistle, and both count as true when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised once in onCreate. Every spoken cue below goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise data, numbered 01 to 15 in list order. Being public static, each onCreate
     * overwrites the fields, and DialogInfo and the row listeners read them through the class at
     * the moment they run.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Resource ids for the header (one drawable, two strings), so they go to setImageResource and
     * setText(int) rather than being text themselves.
     */
    public static int imagenFondo, textDesc, textTitulo;
    /**
     * The "Workout" preferences file that holds the level flags.
     */
    SharedPreferences workoutPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header picture, title and description for this routine. DialogInfo reuses the same title
        // and description ids.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_20;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView textHit = findViewById(R.id.titulo);
        textHit.setText(textTitulo);
        TextView textDescription = findViewById(R.id.desc);
        textDescription.setText(textDesc);

        // Reads the three level flags, each false when missing. Each one sits in a one-element
        // array and only index 0 is read.
        workoutPref = getSharedPreferences("Workout", MODE_PRIVATE);
        boolean[] level1 = {workoutPref.getBoolean("level1", false)};
        boolean[] level2 = {workoutPref.getBoolean("level2", false)};
        boolean[] level3 = {workoutPref.getBoolean("level3", false)};

        // The first true flag wins. If level1 and level3 are both saved true, level1 applies,
        // giving 30 seconds of work and 60 of rest. From level 1 to level 3 the work time rises by
        // ten seconds per level and the rest falls by ten.
        if (level1[0]) {
            timeSerie = "30";
            timePause = "60";
        } else if (level2[0]) {
            timeSerie = "40";
            timePause = "50";
        } else if (level3[0]) {
            timeSerie = "50";
            timePause = "40";
        }

        // Each block fills one slot: name and description come from string resources, gif and
        // video from the matching Gifs and Videos members. Slot numbers set the order on screen
        // and the order of the row listeners. The resource suffixes do not follow the slots (slot
        // 04 uses z08, slot 15 uses z45), so swapping an exercise means changing all four lines of
        // its slot.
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

        ejercicio11 = getResources().getString(R.string.z76);
        desc11 = getResources().getString(R.string.Desc_z76);
        gif11 = Gifs.z76;
        video11 = Videos.z76;

        ejercicio12 = getResources().getString(R.string.z77);
        desc12 = getResources().getString(R.string.Desc_z77);
        gif12 = Gifs.z77;
        video12 = Videos.z77;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z79);
        desc14 = getResources().getString(R.string.Desc_z79);
        gif14 = Gifs.z79;
        video14 = Videos.z79;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        // Row titles. The ids text01 to text15 match the slots one to one.
        TextView texto01 = findViewById(R.id.text01);
        texto01.setText(ejercicio01);
        TextView texto02 = findViewById(R.id.text02);
        texto02.setText(ejercicio02);
        TextView texto03 = findViewById(R.id.text03);
        texto03.setText(ejercicio03);
        TextView texto04 = findViewById(R.id.text04);
        texto04.setText(ejercicio04);
        TextView texto05 = findViewById(R.id.text05);
        texto05.setText(ejercicio05);
        TextView texto06 = findViewById(R.id.text06);
        texto06.setText(ejercicio06);
        TextView texto07 = findViewById(R.id.text07);
        texto07.setText(ejercicio07);
        TextView texto08 = findViewById(R.id.text08);
        texto08.setText(ejercicio08);
        TextView texto09 = findViewById(R.id.text09);
        texto09.setText(ejercicio09);
        TextView texto10 = findViewById(R.id.text10);
        texto10.setText(ejercicio10);
        TextView texto11 = findViewById(R.id.text11);
        texto11.setText(ejercicio11);
        TextView texto12 = findViewById(R.id.text12);
        texto12.setText(ejercicio12);
        TextView texto13 = findViewById(R.id.text13);
        texto13.setText(ejercicio13);
        TextView texto14 = findViewById(R.id.text14);
        texto14.setText(ejercicio14);
        TextView texto15 = findViewById(R.id.text15);
        texto15.setText(ejercicio15);

        // Glide loads each slot's gif value into that row's GifImageView. The requests are tied to
        // this activity's lifecycle through Glide.with(this).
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

        // Every row shows the same work time, timeSerie. No per-exercise duration exists.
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

        // Each row layout is the tap target that opens that slot's detail screen.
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

        // A row tap sets both flags, so a running countdown cancels at its next tick, within 100
        // ms. Because isCanceled is set before onStop runs, the countdown is not marked for
        // resuming, and the user presses continue after coming back. The four extras carry the
        // slot's name, description, gif and video to DetailActCls.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });

        // Same as row 01 but for slot 02. All fifteen listeners differ only in the slot fields
        // they read.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });

        // Last row, slot 15, whose exercise comes from the z45 resources.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(M3_1Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Turned a half turn, so the bar is drawn from the opposite end from its default.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Start prompt shown until the first running tick blanks it.
        textView2.setText(R.string.start);


        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, which cancels the countdown and opens
                // M3HomeActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu is shown from its constructor alone. No flag is set, so a running
                // countdown keeps going behind it.
                new DialogMenu(M3_1Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses but does not cancel. isPaused is already true when onStop runs, so the
                // countdown is not marked for resuming and waits for continue on return.
                isPaused = true;
                Intent pauseMenu = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(pauseMenu);
            }
        });

        // Assigned before any click can happen. The pause listener and the timer callbacks read it
        // later.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info pauses the countdown. Dismissing the dialog does not restart it; only
                // continue does.
                isPaused = true;
                new DialogInfo(M3_1Activity.this);
            }
        });

        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts, or resumes from timeRemaining, through a new timer.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir el texto hablado de la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken before the flag is set. The countdown then stops at its next tick.
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Detener el temporizador
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent. This class does not override it, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, builds and starts a timer with a 100 ms tick from timeRemaining, and then
     * speaks the start cue if "voz" is on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // For example, a countdown paused after a tick at 6400 ms restarts here from 6400.
        long startTime = timeRemaining;
        // Each call creates a fresh timer. Apart from onStop, the pause and cancel flags are the
        // only way a running timer is told to stop.
        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // At 7350 ms left, the label shows 7 (7350 / 1000) and the progress is 73 (7350 /
                // 100). A full 10000 ms gives 100. timeRemaining is saved only on running ticks,
                // so a resume repeats at most one tick's 100 ms.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own tick. timeRemaining keeps the value
                    // from the last running tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Reproducir el sonido del pito (opcional)
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext()); // Aquí llama al método para reproducir el sonido del pito
                }

                // Reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks slot 01's name, the first exercise in list order.
                    String textToSpeak = ejercicio01;
                    ttsManager.initQueue(textToSpeak);
                }

                // Empties the bar before leaving this screen.
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task with the same affinity, so back
                // from ActivityFrags does not come here.
                Intent intent = new Intent(M3_1Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        }.start();

        // Queued after the timer has started, so the cue plays while the count is already running.
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.start2);
            ttsManager.initQueue(textToSpeak);
        }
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
        isPaused = true;
        // Cancels at once instead of waiting for a tick to see the flag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent migration = new Intent(M3_1Activity.this, M3HomeActivity.class);
        startActivity(migration);
    }

    /**
     * Builds and shows the routine info dialog from its constructor; callers only create an
     * instance. As a non-static inner class it needs an enclosing M3_1Activity. It shows the
     * static header ids and the work and rest strings as the last onCreate set them.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            // No title bar and a transparent window background, so the layout draws its own. The
            // window is full width and as tall as its content, pinned to the bottom, and uses the
            // DialogAnimation style.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside dismisses it just like OK, and none of these resumes the
            // countdown.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDescr = dialog.findViewById(R.id.textDesc);
            textDescr.setText(textDesc);
            TextView textTime = dialog.findViewById(R.id.textTimeEx);
            // Work and rest texts. If no level flag was saved they may be null and appear empty.
            textTime.setText(timeSerie);
            TextView textTimePau = dialog.findViewById(R.id.textTimeRest);
            textTimePau.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog. The countdown stays paused until continue is
                    // pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
