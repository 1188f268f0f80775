/*
 * Shows one day of a stretching plan: onCreate fills public static fields with fifteen exercises'
 * names, descriptions, GIF and video references plus timing strings, binds them to the list rows
 * and wires every button. Tapping a row halts the countdown and opens DetailActCls with that
 * exercise's extras. The Continue button runs start(), a countdown whose remaining time lives in
 * timeRemaining, so pausing and continuing pick up where it stopped; when it ends it opens
 * ActivityFrags and closes this task's activities. isPaused, isCanceled and resumeOnStart are
 * shared by the click handlers, the timer callbacks and the onStop/onStart pair, which pause on
 * leaving and resume on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.exerciseScreens.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia27 extends AppCompatActivity {

    /**
     * Shows the remaining countdown as millisUntilFinished / 100, so a full 10000 ms reads 100 and
     * 4350 ms reads 43.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left while the countdown runs.
     */
    private TextView textView;
    /**
     * Holds the Start label until the first unpaused tick clears it.
     */
    private TextView textView2;
    /**
     * Created in onCreate before any listener or timer callback can speak; used only when the
     * "voz" preference is true, which is its default.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, settings and info buttons, by row taps and by onStop; cleared only in
     * start(). A tick that finds it true cancels the timer without touching timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed, cleared only in start(); it halts ticks like isPaused and
     * also keeps onStop from scheduling a resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(), so leaving the screen before Continue was ever tapped skips
     * both the cancel and the resume scheduling in onStop.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set in onStop only when a timer was running unpaused, and consumed once by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds (10 s). Each unpaused tick overwrites it, so the next
     * start() continues from the last value: pausing at 6400 ms builds a new 6400 ms timer.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences, read at each use instead of cached, so "voz" and "pito" changes made in
     * UserSettingsActivity apply the next time speech or the whistle would play.
     */
    private SharedPreferences sharedPref;

    /**
     * Seconds as display text; timeSerie goes into every row's seconds label and both appear in
     * the info dialog, while the countdown itself runs from timeRemaining, not from these.
     */
    public static String timeSerie, timePause;
    /**
     * One group per exercise in list order: slot N feeds row N's name, GIF and seconds and row N's
     * click extras. Being static, they keep whatever the latest onCreate wrote.
     */
    public static String desc01, video01, gif01, ejercicio01;
    public static String desc02, video02, gif02, ejercicio02;
    public static String desc03, video03, gif03, ejercicio03;
    public static String desc04, video04, gif04, ejercicio04;
    public static String desc05, video05, gif05, ejercicio05;
    public static String desc06, video06, gif06, ejercicio06;
    public static String desc07, video07, gif07, ejercicio07;
    public static String desc08, video08, gif08, ejercicio08;
    public static String desc09, video09, gif09, ejercicio09;
    public static String desc10, video10, gif10, ejercicio10;
    public static String desc11, video11, gif11, ejercicio11;
    public static String desc12, video12, gif12, ejercicio12;
    public static String desc13, video13, gif13, ejercicio13;
    public static String desc14, video14, gif14, ejercicio14;
    public static String desc15, video15, gif15, ejercicio15;

    /**
     * Android resource IDs, not text; setText(int) and setImageResource resolve them when shown.
     */
    public static int textDia, textRutina, textDesc, imagenFondo, textCoach, textPlanes;
    /**
     * Day number as plain text, shown on the screen and in the info dialog.
     */
    public static String nDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is fixed to portrait. A rotation would recreate the activity and lose the
        // running countdown, since the timer is only kept in a field of this instance.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_est_planes);

        // Day metadata is written before the views below read it back through the static fields.
        nDia = "27";
        textDia = R.string.dia27;
        textRutina = R.string.musculo_6;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo =  R.drawable.est_plans_01;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(Dia27.textRutina);
        ((TextView) findViewById(R.id.desc)).setText(Dia27.textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(Dia27.nDia);

        // Values are strings so they can go straight into TextView.setText.
        timeSerie = "30";
        timePause = "15";

        // Names and descriptions come from string resources, GIF and video references from the
        // Gifs and Videos constants, one slot at a time in list order.
        ejercicio01 = getResources().getString(R.string.est_07);
        desc01 = getResources().getString(R.string.Desc_est_07);
        gif01 = Gifs.est_07;
        video01 = Videos.est_07;

        ejercicio02 = getResources().getString(R.string.est_28);
        desc02 = getResources().getString(R.string.Desc_est_28);
        gif02 = Gifs.est_28;
        video02 = Videos.est_28;

        ejercicio03 = getResources().getString(R.string.est_29);
        desc03 = getResources().getString(R.string.Desc_est_29);
        gif03 = Gifs.est_29;
        video03 = Videos.est_29;

        ejercicio04 = getResources().getString(R.string.est_33);
        desc04 = getResources().getString(R.string.Desc_est_33);
        gif04 = Gifs.est_33;
        video04 = Videos.est_33;

        ejercicio05 = getResources().getString(R.string.est_34);
        desc05 = getResources().getString(R.string.Desc_est_34);
        gif05 = Gifs.est_34;
        video05 = Videos.est_34;

        ejercicio06 = getResources().getString(R.string.est_35);
        desc06 = getResources().getString(R.string.Desc_est_35);
        gif06 = Gifs.est_35;
        video06 = Videos.est_35;

        ejercicio07 = getResources().getString(R.string.est_36);
        desc07 = getResources().getString(R.string.Desc_est_36);
        gif07 = Gifs.est_36;
        video07 = Videos.est_36;

        ejercicio08 = getResources().getString(R.string.est_37);
        desc08 = getResources().getString(R.string.Desc_est_37);
        gif08 = Gifs.est_37;
        video08 = Videos.est_37;

        ejercicio09 = getResources().getString(R.string.est_38);
        desc09 = getResources().getString(R.string.Desc_est_38);
        gif09 = Gifs.est_38;
        video09 = Videos.est_38;

        ejercicio10 = getResources().getString(R.string.est_43);
        desc10 = getResources().getString(R.string.Desc_est_43);
        gif10 = Gifs.est_43;
        video10 = Videos.est_43;

        ejercicio11 = getResources().getString(R.string.est_44);
        desc11 = getResources().getString(R.string.Desc_est_44);
        gif11 = Gifs.est_44;
        video11 = Videos.est_44;

        ejercicio12 = getResources().getString(R.string.est_56);
        desc12 = getResources().getString(R.string.Desc_est_56);
        gif12 = Gifs.est_56;
        video12 = Videos.est_56;

        ejercicio13 = getResources().getString(R.string.est_57);
        desc13 = getResources().getString(R.string.Desc_est_57);
        gif13 = Gifs.est_57;
        video13 = Videos.est_57;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;

        // Slot 15 takes the same resources as slot 1, so row 15 shows and opens the same exercise
        // as row 1.
        ejercicio15 = getResources().getString(R.string.est_07);
        desc15 = getResources().getString(R.string.Desc_est_07);
        gif15 = Gifs.est_07;
        video15 = Videos.est_07;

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

        // Glide.with(this) ties each GIF load to this activity's lifecycle, so pending loads stop
        // when the activity is destroyed.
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

        ((TextView) findViewById(R.id.secs01)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs02)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs03)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs04)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs05)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs06)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs07)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs08)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs09)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs10)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs11)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs12)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs13)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs14)).setText(Dia27.timeSerie);
        ((TextView) findViewById(R.id.secs15)).setText(Dia27.timeSerie);

        // Rows layoutEjer01 to layoutEjer15 correspond to slots 01 to 15.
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

        // Each row handler sets both flags before leaving, so a running timer cancels on its next
        // tick and onStop, seeing isPaused, leaves resumeOnStart false; returning from the detail
        // screen therefore leaves the countdown stopped until Continue is tapped.
        layout01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The extras travel under the keys "titulo", "desc", "gif" and "video"; the other
                // fourteen handlers use the same keys with their own slot's values.
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        // Same flow as row 1, using slot 02.
        layout02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(getApplicationContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // Progress values come from onTick as millisUntilFinished / 100, so this bar counts down
        // from 100 toward 0.
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so its filled part shrinks from the opposite end.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Cleared by the first unpaused tick, so the label stays visible until the countdown has
        // actually started.
        textView2.setText(R.string.start);

        // Built before the listeners below so the pause button and the timer callbacks find it
        // ready.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built with this activity as its context; the reference is not kept.
                new DialogMenu(Dia27.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before the settings screen stops this activity means onStop will not
                // schedule a resume; the countdown stays halted until Continue restarts it from
                // timeRemaining.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after some listeners that read it are registered, but those only run on clicks,
        // which come after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog does not stop the activity, so only this flag halts the timer, and it
                // stays halted after the dialog is dismissed until Continue is tapped.
                isPaused = true;
                new Dia27.DialogInfo(Dia27.this);
            }
        });
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh timer from the current timeRemaining.
                start();
            }
        });
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause phrase only when voice is on; the key defaults to true when
                // unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not cancelled here; its next tick, within 100 ms, sees the flag and
                // cancels, and timeRemaining keeps the value from the last unpaused tick.
                isPaused = true;
            }
        });

        // Hands the launch intent to onNewIntent, which this class does not override, so the
        // superclass handles it.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, starts a new timer over timeRemaining with 100 ms ticks, then queues the
     * spoken start phrase. Reached from the Continue button and from onStart when resumeOnStart
     * was set.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // A 100 ms interval matches the /100 progress scale, so each tick moves the bar by about
        // one unit.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 4350 ms shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // millisUntilFinished never exceeds the 10000 ms the timer began with, so the
                    // quotient is at most 100 and fits the int cast.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Stored only on unpaused ticks, which is what lets a later start() resume
                    // from the point of pausing.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Stops this timer instance from inside its own callback; a later start()
                    // builds a new one.
                    cancel();
                }

            }

            // Runs when the countdown reaches zero: optional whistle, spoken name of the first
            // exercise, bar reset, then the routine screen opens.
            public void onFinish() {

                // Whistle preference key "pito" defaults to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 1, the first one the routine screen opens on.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                Intent i2 = new Intent(Dia27.this, ActivityFrags.class);
                startActivity(i2);
                // Passing 0, 0 suppresses the transition animation between the two screens.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from ActivityFrags does not return here.
                finishAffinity();

            }

        }.start();

        // Queued after the timer starts, so a resume triggered from onStart also speaks the start
        // phrase again.
        if (sharedPref.getBoolean("voz", true)) {
            String text = (getResources().getString(R.string.start2));
            ttsManager.initQueue(text);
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
        // Set unconditionally and the timer cancelled directly as well, so no tick updates the
        // screen while it is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan1Est.class));
    }

    /**
     * Inner class so it can read this activity's state; its constructor builds and shows the
     * dialog at once, so creating an instance is all a caller does and the instance is not kept.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // Untitled, transparent-backed, full width and anchored to the bottom with the
            // DialogAnimation style, so it appears as a bottom panel rather than a centered box.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(Dia27.nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(Dia27.textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(Dia27.textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(Dia27.textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(Dia27.timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(Dia27.timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(Dia27.textCoach);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown remains paused because the
                    // info button set isPaused.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
