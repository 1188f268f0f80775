/*
 * Shows a routine for day "18" as a list of fifteen exercises and runs a short countdown before
 * the routine starts. onCreate stores each exercise's name, description, GIF and video in public
 * static fields, fills the list rows from them, and wires every row to open DetailActCls with that
 * exercise's data. The countdown shares isPaused, isCanceled and timeRemaining with the row,
 * pause, edit and info buttons and with the onStop/onStart pair: setting a flag stops the timer on
 * its next tick, and start() resumes from the saved time. When the countdown ends it opens
 * ActivityFrags and finishes this task's activities, while back returns to Plan3Est.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The public static fields outlive the instance: each onCreate overwrites them, so any reader sees
 * the values of the most recently created Dia18.
 */
public class Dia18 extends AppCompatActivity {

    /**
     * Android resource ids (string and drawable), not text; they go to setText(int) and
     * setImageResource, which resolve them when shown.
     */
    public static int imagenFondo, textDesc, textCoach, textDia, textRutina, textPlanes;
    /**
     * Per-exercise data for slots 01 to 15, in on-screen order; names and descriptions are
     * resolved strings, gif and video values come from Gifs and Videos. timeSerie and timePause
     * are display text only and do not drive the countdown.
     */
    public static String nDia, timeSerie, timePause, ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15, desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Default preferences, read for the "voz" key, which gates speech, and the "pito" key, which
     * gates the whistle; both count as true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreate before any listener or the timer can queue speech
     * through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Set by the pause button and by the buttons that open other screens; the running timer checks
     * it on each tick and cancels itself, so a pause takes effect on the next tick rather than at
     * once.
     */
    private boolean isPaused = false;
    /**
     * Marks a stop that must not auto-resume; the rows and back set it, and onStop leaves
     * resumeOnStart unarmed while it or isPaused is set.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed only by onStop when a countdown was running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, 10 s at first; updated on every tick so the next start() continues where
     * the last one stopped, e.g. a pause at 6420 ms restarts from 6420 ms. Nothing here resets it.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the screen upright means a rotation does not recreate the activity in the middle
        // of a countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day label for the header and the info dialog; kept as a string because it goes to
        // setText(CharSequence).
        nDia = "18";

        // Only ids are stored here; the texts are resolved when a view or the dialog displays
        // them.
        textDia = R.string.dia18;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;

        imagenFondo = R.drawable.est_plans_03;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);

        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Seconds shown in every row's time label and in the info dialog; the countdown length
        // comes from timeRemaining instead.
        timeSerie = "30";

        timePause = "15";

        // Each block fills one slot using the same resource key for name, description, GIF and
        // video, which keeps the four matched; changing an exercise means editing all four lines.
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

        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z33);
        desc06 = getResources().getString(R.string.Desc_z33);
        gif06 = Gifs.z33;
        video06 = Videos.z33;

        // Slots 07 to 12 repeat slots 01 to 06 in the same order, forming a second round.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = Gifs.z02;
        video07 = Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08 = Videos.z03;

        ejercicio09 = getResources().getString(R.string.z04);
        desc09 = getResources().getString(R.string.Desc_z04);
        gif09 = Gifs.z04;
        video09 = Videos.z04;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z15);
        desc11 = getResources().getString(R.string.Desc_z15);
        gif11 = Gifs.z15;
        video11 = Videos.z15;

        ejercicio12 = getResources().getString(R.string.z33);
        desc12 = getResources().getString(R.string.Desc_z33);
        gif12 = Gifs.z33;
        video12 = Videos.z33;

        // Slots 13 to 15 repeat the exercises of slots 04 to 06.
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z15);
        desc14 = getResources().getString(R.string.Desc_z15);
        gif14 = Gifs.z15;
        video14 = Videos.z15;

        ejercicio15 = getResources().getString(R.string.z33);
        desc15 = getResources().getString(R.string.Desc_z33);
        gif15 = Gifs.z33;
        video15 = Videos.z33;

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

        // These local views shadow the static gif fields of the same name, so the source has to be
        // qualified as Dia18.gifNN; an unqualified gif01 here would refer to the view, not the
        // stored path.
        GifImageView gif01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(Dia18.gif01).into(gif01);
        GifImageView gif02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(Dia18.gif02).into(gif02);
        GifImageView gif03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(Dia18.gif03).into(gif03);
        GifImageView gif04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(Dia18.gif04).into(gif04);
        GifImageView gif05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(Dia18.gif05).into(gif05);
        GifImageView gif06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(Dia18.gif06).into(gif06);
        GifImageView gif07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(Dia18.gif07).into(gif07);
        GifImageView gif08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(Dia18.gif08).into(gif08);
        GifImageView gif09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(Dia18.gif09).into(gif09);
        GifImageView gif10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(Dia18.gif10).into(gif10);
        GifImageView gif11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(Dia18.gif11).into(gif11);
        GifImageView gif12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(Dia18.gif12).into(gif12);
        GifImageView gif13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(Dia18.gif13).into(gif13);
        GifImageView gif14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(Dia18.gif14).into(gif14);
        GifImageView gif15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(Dia18.gif15).into(gif15);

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

        // Each exercise row is one clickable layout; the fifteen listeners below differ only in
        // which slot's data they send.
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

        // Setting both flags stops a running countdown at its next tick and keeps onStop from
        // arming resumeOnStart, so after returning from the detail screen the countdown stays
        // stopped until continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // The extras keyed titulo, desc, gif and video carry this slot's data to
                // DetailActCls.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia18.gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia18.gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia18.gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia18.gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                // Same pattern as the first row; only the slot number changes.
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia18.gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia18.gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia18.gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia18.gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia18.gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia18.gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia18.gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia18.gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia18.gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia18.gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        // Last row; a sixteenth exercise would need its own static fields, views, resource lines
        // and a listener like this one.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia18.gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        // timer shows the whole seconds left, and timer2 holds the start prompt until the first
        // tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Initialised here, before any button or the timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing the close icon through onBackPressed means it also cancels the countdown
                // and opens Plan3Est.
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DialogMenu constructor receives this activity; the countdown is not paused
                // for it.
                new DialogMenu(Dia18.this);
            }
        });

        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing without isCanceled still stops the timer on its next tick, and onStop
                // then sees isPaused and does not arm resumeOnStart, so the countdown stays
                // stopped after returning from settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned before onCreate returns, which is before any of these listeners or the timer
        // can run and read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens inside this activity, so onStop does not run; the countdown
                // stays paused after the dialog closes until continue is pressed.
                isPaused = true;
                new DialogInfo(Dia18.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts or resumes the countdown from timeRemaining.
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String string01 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string01);
                }
                // The timer sees this on its next tick and cancels itself, leaving timeRemaining
                // at the last ticked value.
                isPaused = true;
            }
        });
        // Passes the launch intent to onNewIntent; since this class does not override it, the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags, then builds a fresh timer over timeRemaining with a tick interval of 100
     * ms.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        long duration = timeRemaining;

        countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked on every tick, so a flag set by any button or lifecycle method stops
                // this timer without needing a reference to it.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds: at 7350 ms the label reads 7, and it
                    // reads 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Tenths of a second left: 10000 ms gives 100 and 7350 ms gives 73, so a full
                    // countdown starts the bar at 100 and drains it toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only while the timer is running; start() resumes from this value.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name below are each gated by their own preference,
                // both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    // Speaks the name held in slot 01.
                    String string01 = ejercicio01;
                    ttsManager.initQueue(string01);
                }
                // The last tick can leave the bar just above zero, e.g. 1 with about 100 ms left,
                // so it is emptied explicitly.
                progressBar.setProgress(0);

                // No extras are attached, so ActivityFrags gets no data through this intent.
                Intent i = new Intent(Dia18.this, ActivityFrags.class);
                startActivity(i);
                // Passing 0 for both animations removes the transition.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task that share its affinity,
                // so back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, so every start() or automatic resume announces
        // again.
        if (sharedPref.getBoolean("voz", true)) {

            String string01 = getResources().getString(R.string.start2);
            ttsManager.initQueue(string01);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so that a later onStart with no onStop in between does not
            // start a second timer.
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
            // Only a countdown that was actually running is marked for resuming; one stopped by a
            // button stays stopped.
            resumeOnStart = true;
        }
        // Set unconditionally so that any tick still pending also cancels.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels the timer directly as well, instead of waiting for its next tick.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Makes the timer stop at its next tick and keeps onStop from arming a resume.
        isCanceled = true;
        finish();
        // finish() only schedules the close, so this intent is still started from here and the
        // plan screen opens in this activity's place.
        startActivity(new Intent(this, Plan3Est.class));
    }



    /**
     * Inner class, so its constructor can read this activity's fields; constructing it builds and
     * shows the dialog at once, and callers keep no reference.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            // Built on the passed context, which has to be an activity for a dialog window to
            // attach.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show; with full width,
            // bottom gravity and the animation style, the dialog slides up from the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Applied after setContentView: the width fills the screen and the height wraps the
            // content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
                @Override
                public void onClick(View view) {
                    // Only closes the dialog; it does not restart the countdown that opening the
                    // dialog paused.
                    dialog.dismiss();
                }
            });

            // Shown from the constructor, so new DialogInfo(...) alone opens it.
            dialog.show();
        }
    }
}
