/*
 * An Android screen that previews a fixed stretching routine of fifteen exercises and runs a
 * countdown before the routine starts. onCreate fills public static fields with each exercise's
 * name, description, GIF and video entries, and binds each row so that tapping it opens a detail
 * screen. start() runs a resumable countdown that stops through the isPaused and isCanceled flags
 * and keeps its progress in timeRemaining. When the countdown finishes, the timer can whistle and
 * speak, then opens ActivityFrags and closes this task's stack. onStop and onStart together pause
 * a running countdown while the screen is hidden and resume it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.PainAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Each onCreate overwrites every static field below, so they always describe this routine after
 * this activity has been created.
 */
public class PainEnt01 extends AppCompatActivity {

    /**
     * Built and initialised in onCreate before any listener can speak through it; every spoken cue
     * goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Assigned in onCreate, before any click or timer callback can read it; the keys read here are
     * "voz" and "pito", each defaulting to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Resource ids, not text: the header image, the title and description strings, and the coach
     * string that only the info dialog shows.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * The durations are kept as strings because they are only displayed, in each row and in the
     * info dialog, and never parsed into timer values.
     */
    public static String timeSerie, timePause, ejercicio01, desc01, gif01, video01;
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

    /**
     * Rotated in onCreate and driven from onTick with values of remaining milliseconds divided by
     * 100.
     */
    private ProgressBar progressBar;
    /**
     * textView shows the whole seconds left; textView2 shows the start label until the first tick
     * clears it.
     */
    private TextView textView, textView2;
    /**
     * The countdown is stopped by flags; the kept timer reference is only used by onStop. onTick
     * checks both flags and cancels itself on the next tick, which is at most about 100 ms later.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Replaced with a new instance on each start(); an older instance stops itself on its next
     * tick once a flag is set.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * The countdown length for each new activity instance, 10 s. Each tick overwrites it, so a
     * later start() resumes from the last ticked value and does not begin again at 10 s.
     */
    private long timeRemaining = 10000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The header image, title and description are set once here; textCoach is only stored for
        // DialogInfo.
        imagenFondo = R.drawable.est_pain_01;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        textTitulo = R.string.est_pain_01;
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        textDesc = R.string.Desc_estiramientoa;
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        textCoach = R.string.est_reliefPain;

        // Seconds shown for every exercise row and for the rest time in the info dialog.
        timeSerie = "30";
        timePause = "15";
        // Each of the fifteen slots gets four values: the localised name and description, plus the
        // GIF and video entries taken from the Gifs and Videos holders.
        ejercicio01 = getResources().getString(R.string.est_37);
        desc01 = getResources().getString(R.string.Desc_est_37);
        gif01 = Gifs.est_37;
        video01 = Videos.est_37;
        ejercicio02 = getResources().getString(R.string.est_38);
        desc02 = getResources().getString(R.string.Desc_est_38);
        gif02 = Gifs.est_38;
        video02 = Videos.est_38;
        ejercicio03 = getResources().getString(R.string.est_40);
        desc03 = getResources().getString(R.string.Desc_est_40);
        gif03 = Gifs.est_40;
        video03 = Videos.est_40;
        ejercicio04 = getResources().getString(R.string.est_14);
        desc04 = getResources().getString(R.string.Desc_est_14);
        gif04 = Gifs.est_14;
        video04 = Videos.est_14;
        ejercicio05 = getResources().getString(R.string.est_58);
        desc05 = getResources().getString(R.string.Desc_est_58);
        gif05 = Gifs.est_58;
        video05 = Videos.est_58;
        ejercicio06 = getResources().getString(R.string.est_75);
        desc06 = getResources().getString(R.string.Desc_est_75);
        gif06 = Gifs.est_75;
        video06 = Videos.est_75;
        ejercicio07 = getResources().getString(R.string.est_03);
        desc07 = getResources().getString(R.string.Desc_est_03);
        gif07 = Gifs.est_03;
        video07 = Videos.est_03;
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = Gifs.est_04;
        video08 = Videos.est_04;
        ejercicio09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = Gifs.est_05;
        video09 = Videos.est_05;
        ejercicio10 = getResources().getString(R.string.est_77);
        desc10 = getResources().getString(R.string.Desc_est_77);
        gif10 = Gifs.est_77;
        video10 = Videos.est_77;
        ejercicio11 = getResources().getString(R.string.est_78);
        desc11 = getResources().getString(R.string.Desc_est_78);
        gif11 = Gifs.est_78;
        video11 = Videos.est_78;
        ejercicio12 = getResources().getString(R.string.est_39);
        desc12 = getResources().getString(R.string.Desc_est_39);
        gif12 = Gifs.est_39;
        video12 = Videos.est_39;
        // Slot 13 takes the same string, GIF and video entries as slot 03, so both rows show and
        // open the same exercise.
        ejercicio13 = getResources().getString(R.string.est_40);
        desc13 = getResources().getString(R.string.Desc_est_40);
        gif13 = Gifs.est_40;
        video13 = Videos.est_40;
        ejercicio14 = getResources().getString(R.string.est_02);
        desc14 = getResources().getString(R.string.Desc_est_02);
        gif14 = Gifs.est_02;
        video14 = Videos.est_02;
        ejercicio15 = getResources().getString(R.string.est_76);
        desc15 = getResources().getString(R.string.Desc_est_76);
        gif15 = Gifs.est_76;
        video15 = Videos.est_76;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each slot's Gifs entry into its GifImageView and ties the request to this
        // activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(PainEnt01.this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(PainEnt01.this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(PainEnt01.this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(PainEnt01.this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(PainEnt01.this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(PainEnt01.this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(PainEnt01.this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(PainEnt01.this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(PainEnt01.this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(PainEnt01.this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(PainEnt01.this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(PainEnt01.this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(PainEnt01.this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(PainEnt01.this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(PainEnt01.this).load(gif15).into(gifView15);

        ((TextView) findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(timeSerie);

        // The row containers, looked up once so each can get its own click listener below.
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);
        // Opening a row sets both flags. A running countdown then stops on its next tick, and when
        // onStop runs afterwards it sees the flags already set and leaves resumeOnStart false.
        // After returning from DetailActCls, the user has to press continue to resume. The screen
        // is handed the four values under the keys "titulo", "desc", "gif" and "video".
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // The same pattern as row 01, with slot 02's values; rows 03 to 15 repeat it with their
        // own slot numbers.
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The 180-degree rotation draws the bar mirrored, so as the progress values fall from 100
        // toward 0 it drains from the other side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Replaced by an empty string on the first tick, so the label stays visible only until the
        // countdown runs.
        textView2.setText(R.string.start);

        // Initialised with this activity before start() or the pause button can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing takes the same path as the back key, which cancels the countdown and
                // opens PainAct.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu opens without touching the flags, so a running countdown keeps going
                // behind it.
                new DialogMenu(PainEnt01.this);
            }
        });
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so onStop will not arm resumeOnStart, and the countdown
                // stays paused after returning from settings until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Looked up here, so the pause listener and the timer callbacks can read it; none of them
        // can run before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(PainEnt01.this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Showing the info dialog pauses the countdown. Dismissing it does not resume it;
                // continue does that.
                new DialogInfo(PainEnt01.this);
            }
        });
        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes from timeRemaining: for example, pausing at 6 200 ms left makes the next
                // countdown run for 6 200 ms.
                start();
            }
        });
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue is skipped only when "voz" is stored as false; the pause
                // flag is set either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPause);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags and starts a fresh timer for timeRemaining. Pausing does not cancel the
     * timer directly: it sets a flag, the next onTick cancels the timer, and the value from the
     * last tick stays in timeRemaining for the next call here.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;
        // The 100 ms interval matches the progress scale: each tick's remaining milliseconds
        // divided by 100 give the bar's value.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // cancel() is called from inside onTick for pause and cancel; only onStop cancels
                // this timer through its field.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates. For example, 4 550 ms left shows "4" and sets
                    // the progress to 45; 10 000 ms would show "10" with progress 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that were not stopped, so the resume point is the last
                    // value actually shown.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only when the timer reaches zero without a tick cancelling it first. The
            // whistle and the voice are each gated by their own preference.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken cue is the first exercise's name, which announces what comes
                    // first.
                    String vozText = ejercicio01;
                    ttsManager.initQueue(vozText);
                }
                // Clearing the bar before leaving means it never stays on its last partial value.
                progressBar.setProgress(0);
                Intent intent = new Intent(PainEnt01.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation into ActivityFrags.
                overridePendingTransition(0, 0);
                // Closes this activity together with the activities below it that share its
                // affinity, so going back from the routine does not return to this preview.
                finishAffinity();
            }
        }.start();
        // Queued right after the timer starts, on every start(), including resumes from onStart or
        // from the continue button.
        if (sharedPref.getBoolean("voz", true)) {
            String initTxt = getResources().getString(R.string.start2);
            ttsManager.initQueue(initTxt);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart does not restart the countdown a
            // second time.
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
            // Only a countdown that is running arms the automatic resume; one paused by a button,
            // a row or the info dialog stays paused.
            resumeOnStart = true;
        }
        // Setting the flag as well as cancelling keeps any timer instance still ticking from
        // updating the views or advancing timeRemaining.
        isPaused = true;
        // Null until start() first runs, so the check covers leaving the screen before any
        // countdown began.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops a running timer on its next tick, so onFinish cannot open the routine
        // after this screen has closed.
        isCanceled = true;
        finish();
        // Opens PainAct directly rather than falling back to whatever screen lay below in the
        // task.
        startActivity(new Intent(PainEnt01.this, PainAct.class));
    }

    /**
     * An inner class whose constructor builds and shows the dialog at once; creating an instance
     * is the only thing callers do with it. It reads the outer class's static fields, so it shows
     * whatever onCreate last stored there.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the shape drawn by the dialog_info layout
            // show, not the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The layout has to be set after setContentView; the dialog then spans the full width,
            // is only as tall as its content and sits at the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // Tapping OK only dismisses the dialog; setCancelable(true) lets back or an outside
            // tap do the same. Neither action resumes the countdown.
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
