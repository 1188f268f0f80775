/*
 * Shows one day of a stretching plan and runs a 10-second start countdown that opens the routine
 * screen. onCreate writes the day's labels, fixed times and fifteen exercise entries (five
 * exercises, listed three times) into public static fields, puts them into the list rows, and
 * wires each row to a detail screen. The play button calls start(), whose timer updates the
 * countdown text and progress bar and stores the time left in timeRemaining. Every tick checks the
 * shared isPaused and isCanceled flags, which clicks, back and onStop set. onStop and onStart
 * pause the countdown when the screen is left and resume it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.activity.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * A single screen whose static fields are overwritten each time onCreate runs, so they hold the
 * values of the most recently created instance.
 */
public class Dia24 extends AppCompatActivity {

    /**
     * Day number as text, shown in the header and in the info dialog.
     */
    public static String nDia;
    /**
     * Exercise and rest times as text; in this class they are only displayed, while the countdown
     * itself runs from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Fifteen groups of four fields follow, one per row: display name, description, gif source and
     * video source, filled in onCreate and sent to the detail screen when row N is tapped.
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
     * String resource ids set in onCreate; textPlanes, textRutina, textDesc and textCoach are read
     * back by DialogInfo.
     */
    public static int textDia;
    private ProgressBar progressBar;
    public static int textCoach;
    public static int textPlanes;
    public static int textRutina;
    public static int imagenFondo;
    private TextView textView;
    private TextView textView2;
    public static int textDesc;

    /**
     * Created and initialised in onCreate before any button can queue speech through it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by row taps, the edit, info and pause buttons, and onStop. Once it is true, the next
     * tick cancels the timer, so timeRemaining keeps the value from the last tick that ran.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back. It stops the timer the same way as isPaused, and it also keeps
     * onStop from marking the countdown for resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until play is first pressed; each start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only between an onStop that interrupted a running countdown and the following onStart.
     */
    private boolean resumeOnStart = false;

    private SharedPreferences sharedPref;

    /**
     * Milliseconds left in the countdown, starting at 10000. Each tick overwrites it, so start()
     * continues from the pause point. For example, a stop at 6400 restarts at 6400, showing 6 and
     * progress 64.
     */
    private long timeRemaining = 10000;

    /**
     * Fills the static fields, binds them to the layout, wires every button and row, and prepares
     * the text-to-speech, timer views and preferences that start() and the click handlers use
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen portrait whatever the device orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Header values for this day; textCoach and textPlanes are only shown later in the info
        // dialog.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;

        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Both values are plain text. timeSerie labels each of the fifteen rows, and both are
        // shown in the info dialog.
        timeSerie = "30";
        timePause = "15";

        // First round: five exercises in a fixed order, each with its name and description from
        // resources and its gif and video sources from the Gifs and Videos constants.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;
        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03 = Videos.z04;
        ejercicio04 = getResources().getString(R.string.est_49);
        desc04 = getResources().getString(R.string.Desc_est_49);
        gif04 = Gifs.est_49;
        video04 = Videos.est_49;
        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;

        // Second round, entries 06–10, using exactly the same five resources in the same order as
        // entries 01–05.
        ejercicio06 = getResources().getString(R.string.z02);
        desc06 = getResources().getString(R.string.Desc_z02);
        gif06 = Gifs.z02;
        video06 = Videos.z02;
        ejercicio07 = getResources().getString(R.string.z03);
        desc07 = getResources().getString(R.string.Desc_z03);
        gif07 = Gifs.z03;
        video07 = Videos.z03;
        ejercicio08 = getResources().getString(R.string.z04);
        desc08 = getResources().getString(R.string.Desc_z04);
        gif08 = Gifs.z04;
        video08 = Videos.z04;
        ejercicio09 = getResources().getString(R.string.est_49);
        desc09 = getResources().getString(R.string.Desc_est_49);
        gif09 = Gifs.est_49;
        video09 = Videos.est_49;
        ejercicio10 = getResources().getString(R.string.est_61);
        desc10 = getResources().getString(R.string.Desc_est_61);
        gif10 = Gifs.est_61;
        video10 = Videos.est_61;

        // Third round, entries 11–15, again the same five exercises.
        ejercicio11 = getResources().getString(R.string.z02);
        desc11 = getResources().getString(R.string.Desc_z02);
        gif11 = Gifs.z02;
        video11 = Videos.z02;
        ejercicio12 = getResources().getString(R.string.z03);
        desc12 = getResources().getString(R.string.Desc_z03);
        gif12 = Gifs.z03;
        video12 = Videos.z03;
        ejercicio13 = getResources().getString(R.string.z04);
        desc13 = getResources().getString(R.string.Desc_z04);
        gif13 = Gifs.z04;
        video13 = Videos.z04;
        ejercicio14 = getResources().getString(R.string.est_49);
        desc14 = getResources().getString(R.string.Desc_est_49);
        gif14 = Gifs.est_49;
        video14 = Videos.est_49;
        ejercicio15 = getResources().getString(R.string.est_61);
        desc15 = getResources().getString(R.string.Desc_est_61);
        gif15 = Gifs.est_61;
        video15 = Videos.est_61;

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

        // Glide loads each gif source into its row's image view, tied to this activity's
        // lifecycle; the fifteen views map one-to-one to gif01–gif15.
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

        // The clickable container of each row; row N opens the detail screen for entry N.
        LinearLayout exerciseLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout exerciseLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout exerciseLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout exerciseLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout exerciseLayout05 = findViewById(R.id.layoutEjer05);

        LinearLayout exerciseLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout exerciseLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout exerciseLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout exerciseLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout exerciseLayout10 = findViewById(R.id.layoutEjer10);

        LinearLayout exerciseLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout exerciseLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout exerciseLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout exerciseLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout exerciseLayout15 = findViewById(R.id.layoutEjer15);

        // Setting both flags first makes a running countdown cancel on its next tick. Because
        // isCanceled is set, onStop will not mark it for resume, so returning needs another press
        // of play. The intent carries the entry's name, description, gif and video under the keys
        // "titulo", "desc", "gif" and "video".
        exerciseLayout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same handler as row 01, for entry 02; the rows below differ only in the index they send.
        exerciseLayout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        exerciseLayout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        exerciseLayout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        exerciseLayout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        exerciseLayout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        exerciseLayout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        exerciseLayout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        exerciseLayout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        exerciseLayout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        exerciseLayout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        exerciseLayout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        exerciseLayout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        exerciseLayout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        exerciseLayout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Dia24.this.isPaused = true;
                Dia24.this.isCanceled = true;

                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotating the bar 180 degrees flips it, so its filled part grows from the opposite edge
        // as the countdown sets lower values.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the menu without touching the pause flags, so a running countdown keeps
                // going behind it.
                new DialogMenu(Dia24.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            // Only isPaused is set, which still stops the countdown and leaves resumeOnStart false
            // in onStop, so coming back from settings does not restart it.
            public void onClick(View v) {
                Dia24.this.isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default preferences hold the "voz" (speech) and "pito" (whistle) switches, both treated
        // as on when missing. The handlers only read this after onCreate returns, so assigning it
        // here is early enough.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia24.this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            // The dialog does not clear isPaused when dismissed, so the countdown stays stopped
            // until play is pressed.
            public void onClick(View v) {
                Dia24.this.isPaused = true;
                new DialogInfo(Dia24.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press runs start(), which builds a new timer from timeRemaining.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The spoken "pause" cue is queued before the flag is set. The timer itself stops
                // on its next tick, not immediately.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }

                Dia24.this.isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds a timer from the current timeRemaining with 100 as the tick
     * argument. It starts the timer and then queues the spoken start cue if "voz" is on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(final long millisUntilFinished) {
                // Cancelling happens here, inside the tick, so a pause takes effect at the first
                // tick after the flag is set and the displayed time stays at the last value
                // written.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9999 ms shows 9, and 10000 shows 10.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Hundredths of the remaining time, so 10000 ms gives 100 and 9950 gives 99.
                    final int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved so a later start() resumes from here instead of the initial 10000.
                    timeRemaining = millisUntilFinished;
                }
            }

            // When the countdown ends, this plays the whistle if "pito" is on and speaks the first
            // exercise's name if "voz" is on. It then opens the routine screen with no transition
            // animation and uses finishAffinity to close this screen and the activities beneath it
            // that share its affinity in the task.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text01 = ejercicio01;
                    ttsManager.initQueue(text01);
                }

                // Empties the bar before leaving, since the last tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);

                Intent intent = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        if (sharedPref.getBoolean("voz", true)) {
            String textStart = getResources().getString(R.string.start2);
            ttsManager.initQueue(textStart);
        }
    }

    /**
     * Counterpart of onStop: it restarts only a countdown that onStop found running, and clears
     * the flag first so a repeat onStart does not start it twice.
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

    /**
     * Runs whenever the screen stops being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set unconditionally, and the timer is cancelled directly, so no tick or finish can run
        // while the screen is stopped, even before the next tick would have noticed the flag.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back behaviour: it marks the countdown cancelled, closes this screen
     * and opens the Plan3Est screen.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));

    }

    /**
     * Builds and shows a new bottom-sheet dialog each time it is constructed, filled from the
     * outer class's static fields.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, so only what the layout draws is visible around its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Applied after setContentView so the window spans the full width and takes the height
            // of its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // The class name is needed because the local TextView variables shadow the static
            // fields of the same name.
            textPlanes.setText(Dia24.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia24.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia24.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia24.textCoach);

            // The OK button only dismisses the dialog; setCancelable(true) also lets back or an
            // outside tap close it.
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
