/*
 * Shows day 12 of a stretching plan as a list of fifteen exercises, plus a short countdown that
 * opens the guided routine screen when it runs out. onCreate fills static fields with the day's
 * texts and each exercise's name, description, GIF key and video key, writes them into the layout
 * and wires every button. Tapping a row opens a detail screen for that exercise. The countdown
 * state is held in timeRemaining, isPaused, isCanceled and resumeOnStart, which start(), the
 * button handlers, onStop and onStart share: handlers only raise flags, and the running timer sees
 * them on its next tick and cancels itself. Voice prompts and the whistle depend on the "voz" and
 * "pito" preferences, and each counts as on when it was never set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Portrait screen for one plan day. The countdown waits for the continue button, because onCreate
 * never calls start() and resumeOnStart begins false.
 */
public class Dia12 extends AppCompatActivity {

    /**
     * Default preferences, read for "voz" and "pito" before speaking or whistling.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView timerText;
    private TextView timerHint;
    /**
     * Speech helper. onCreate initialises it before the pause button or start() can queue text on
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, edit and row handlers and by onStop, and cleared only by start().
     * While it is set, the next tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by row taps and by the back action, and cleared only by start(). While it is set,
     * onStop leaves resumeOnStart unarmed.
     */
    private boolean isCanceled = false;
    /**
     * The latest timer made by start(). It stays null until the first start, which is why onStop
     * checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop arms it only when a timer was running with neither flag set, and onStart consumes it
     * to restart the countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown. It is 10 seconds before the first start and is
     * overwritten on every tick, so a later start() resumes from the last shown value.
     */
    private long timeRemaining = 10000;

    /**
     * These statics are shared by every instance and overwritten by each onCreate. onFinish reads
     * ejercicio01 through the class, and DialogInfo reads the day fields the same way.
     */
    public static int textDia;
    public static int textCoach;
    public static int imagenFondo;
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    /**
     * Day number as text, shown in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * Work seconds per exercise as text, written into every row and the info dialog. It does not
     * drive the countdown, which runs from timeRemaining.
     */
    public static String timeSerie;
    /**
     * Rest seconds as text. In this screen it only appears in the info dialog.
     */
    public static String timePause;
    /**
     * The two-digit suffix ties each exercise's name, description, GIF key and video key across
     * these four groups. It also matches that row's view ids, such as text01, gif01, secs01 and
     * layoutEjer01.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The header fields store resource ids, not text, so setText and setImageResource resolve
        // them against the current configuration.
        nDia = "12";
        textDia = R.string.dia12;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;

        //datos internos desplegable
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        //detalles actividades
        timeSerie = "30";
        // Rest time is set here but is only displayed in DialogInfo.
        timePause = "15";

        // Each block resolves the localized name and description now and takes the GIF and video
        // keys from Gifs and Videos. The blocks run in display order, and the first name is the
        // one spoken when the countdown ends.
        ejercicio01 = getResources().getString(R.string.est_50);
        desc01 = getResources().getString(R.string.Desc_est_50);
        gif01 = Gifs.est_50;
        video01 = Videos.est_50;

        ejercicio02 = getResources().getString(R.string.est_51);
        desc02 = getResources().getString(R.string.Desc_est_51);
        gif02 = Gifs.est_51;
        video02 = Videos.est_51;

        ejercicio03 = getResources().getString(R.string.est_37);
        desc03 = getResources().getString(R.string.Desc_est_37);
        gif03 = Gifs.est_37;
        video03 = Videos.est_37;

        ejercicio04 = getResources().getString(R.string.est_38);
        desc04 = getResources().getString(R.string.Desc_est_38);
        gif04 = Gifs.est_38;
        video04 = Videos.est_38;

        ejercicio05 = getResources().getString(R.string.est_75);
        desc05 = getResources().getString(R.string.Desc_est_75);
        gif05 = Gifs.est_75;
        video05 = Videos.est_75;

        ejercicio06 = getResources().getString(R.string.est_76);
        desc06 = getResources().getString(R.string.Desc_est_76);
        gif06 = Gifs.est_76;
        video06 = Videos.est_76;

        ejercicio07 = getResources().getString(R.string.est_06);
        desc07 = getResources().getString(R.string.Desc_est_06);
        gif07 = Gifs.est_06;
        video07 = Videos.est_06;

        ejercicio08 = getResources().getString(R.string.est_07);
        desc08 = getResources().getString(R.string.Desc_est_07);
        gif08 = Gifs.est_07;
        video08 = Videos.est_07;

        ejercicio09 = getResources().getString(R.string.est_35);
        desc09 = getResources().getString(R.string.Desc_est_35);
        gif09 = Gifs.est_35;
        video09 = Videos.est_35;

        ejercicio10 = getResources().getString(R.string.est_36);
        desc10 = getResources().getString(R.string.Desc_est_36);
        gif10 = Gifs.est_36;
        video10 = Videos.est_36;

        ejercicio11 = getResources().getString(R.string.est_40);
        desc11 = getResources().getString(R.string.Desc_est_40);
        gif11 = Gifs.est_40;
        video11 = Videos.est_40;

        ejercicio12 = getResources().getString(R.string.est_63);
        desc12 = getResources().getString(R.string.Desc_est_63);
        gif12 = Gifs.est_63;
        video12 = Videos.est_63;

        ejercicio13 = getResources().getString(R.string.est_39);
        desc13 = getResources().getString(R.string.Desc_est_39);
        gif13 = Gifs.est_39;
        video13 = Videos.est_39;

        ejercicio14 = getResources().getString(R.string.est_14);
        desc14 = getResources().getString(R.string.Desc_est_14);
        gif14 = Gifs.est_14;
        video14 = Videos.est_14;

        ejercicio15 = getResources().getString(R.string.est_30);
        desc15 = getResources().getString(R.string.Desc_est_30);
        gif15 = Gifs.est_30;
        video15 = Videos.est_30;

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

        // Glide loads each GIF key into the GifImageView with the same suffix. With this activity
        // as the lifecycle owner, the loads stop when the screen is destroyed.
        GifImageView gifView01= (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02= (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03= (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04= (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05= (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06= (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07= (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08= (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09= (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10= (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11= (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12= (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13= (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14= (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15= (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        //asignacion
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

        // The whole row is the tap target that opens the exercise's detail screen.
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

        // Every row listener raises both flags before opening the detail screen. onStop then finds
        // isPaused set and leaves resumeOnStart false, so after coming back the countdown stays
        // stopped until continue is pressed. The detail screen receives four extras keyed titulo,
        // desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Row 15 follows the same pattern; only the suffix of the four values passed changes.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Find Circular ProgressBar view by id
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // Turns the circular bar half a turn, so its fill is drawn from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        // text views for the progress bar
        timerText = (TextView) findViewById(R.id.timer);
        // The hint shows the start prompt until the first running tick clears it.
        timerHint = (TextView) findViewById(R.id.timer2);
        timerHint.setText(R.string.start);
        // Speech is set up once here, and start(), onFinish and the pause button queue text on it
        // later.
        ttsManager = new TTSManager();
        ttsManager.init(this);
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Close does the same as the back action: it cancels the countdown and opens the plan
            // screen.
            public void onClick(View v) { onBackPressed(); }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { new DialogMenu(Dia12.this); }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing before leaving means onStop does not arm resumeOnStart, so the countdown
                // stays stopped after the settings screen closes.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned while onCreate runs, before any click can arrive, so start() and the pause
        // listener always find it set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The dialog's OK button only dismisses it. The paused countdown resumes only
                // through the continue button.
                new DialogInfo(Dia12.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Starts the countdown, or resumes it from timeRemaining after a pause.
            public void onClick(View v) { start(); }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            // Speaks the pause prompt when voice is on, then raises isPaused. The timer stops on
            // its next tick and keeps timeRemaining for the next start().
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)==true) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, so whatever handling it does also runs on
        // the first launch.
        onNewIntent(getIntent());
    }

    /**
     * Builds a fresh timer from whatever is left in timeRemaining. A pause with 6300 ms left
     * restarts from 6300 ms, not from 10000.
     */
    private void start() {
        isPaused = false;
        // Both flags must be cleared before the timer starts, or its first tick would see a
        // leftover flag and cancel it at once.
        isCanceled = false;

        // Counts down from timeRemaining with 100 as the tick argument. The progress value below
        // uses the same 100 ms steps.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                // Apart from onStop, this is the only way the countdown stops early. Any handler
                // that sets isPaused or isCanceled stops it within one tick. Because timeRemaining
                // is left as it is, the next start() resumes from that point.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Display Seconds
                    timerText.setText(String.valueOf( millisUntilFinished / 1000));
                    // Clears the start prompt once the seconds are showing.
                    timerHint.setText("");
                    //progress bar ticks according to the ms passed
                    int i = (int) (millisUntilFinished / 100);
                    // Progress counts in 100 ms steps. With 7450 ms left, the label reads 7
                    // (7450/1000) and progress is 74; the full 10000 ms gives 100.
                    progressBar.setProgress(i);
                    // Saved after the display update, so a cancel on a later tick leaves the value
                    // from the last shown tick for the next start().
                    timeRemaining = millisUntilFinished;

                }

            }
            // Runs when the count reaches zero: the whistle and the first exercise's name as the
            // preferences allow, then the hand-off to the routine screen.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)==true) { SoundPool.playWhistle(getApplicationContext()); } // pitido comienzo
                if(sharedPref.getBoolean("voz",true)==true) {
                    String ejercicio01 = Dia12.ejercicio01;
                    ttsManager.initQueue(ejercicio01);
                }
                // Reset so the bar reads empty as the screen is left.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia12.this, ActivityFrags.class);
                // Opens the routine without a transition animation. finishAffinity then closes
                // this screen and those below it in the task with the same affinity, so going back
                // from the routine does not return here.
                startActivity(intent); overridePendingTransition(0, 0); finishAffinity();
            }
        }.start();
        // The start prompt is queued just after the timer starts, so it is spoken as counting
        // begins.
        if(sharedPref.getBoolean("voz",true)==true) {
            String empezar = getResources().getString(R.string.start2);
            ttsManager.initQueue(empezar);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start(), so a later onStart restarts nothing unless onStop arms the
            // flag again.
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
        // Raised even when no timer is running, and the null check covers a screen left before
        // continue was ever pressed.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The flag stops a running timer on its next tick. The plan screen then opens in place of
        // this one.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    //dialog info
    public class DialogInfo {
        /**
         * Builds and shows a full-width dialog, anchored at the bottom, with the day's details
         * read from the static fields. A new dialog is built on each tap.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be removed before setContentView, which comes two calls
            // later.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the inflated layout is drawn, without the
            // default dialog background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Size is set after the content: full screen width, and height wrapping the layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Animation style used when the dialog appears and disappears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only closes the dialog; the countdown flags are left as they are.
                    dialog.dismiss();
                }
            });
            // Shown straight from the constructor, so creating a DialogInfo is all a caller needs
            // to do.
            dialog.show();
        }
    }

}
