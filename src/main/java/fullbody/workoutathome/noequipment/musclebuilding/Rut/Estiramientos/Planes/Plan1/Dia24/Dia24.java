/*
 * Shows day 24 of a stretching plan: a list of fifteen exercises with their animations and
 * per-exercise seconds, plus a ten-second countdown that, when it runs out, opens the
 * ActivityFrags routine screen and closes this task's stack. onCreate fills public static fields
 * with the day's texts, resource ids, gif and video keys, then binds them to the layout and wires
 * every button. The countdown is driven by start(), which builds a fresh CountDownTimer from
 * timeRemaining; pausing works by setting isPaused or isCanceled, which makes the next tick cancel
 * the timer while timeRemaining keeps the last value. onStop and onStart use resumeOnStart so that
 * leaving the screen suspends a running countdown and coming back restarts it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Plan1Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Landscape is never used: onCreate locks portrait, so the layout only needs one orientation.
 */
public class Dia24 extends AppCompatActivity {
    /**
     * Default preferences read with key "voz" for spoken cues and "pito" for the whistle; both
     * default to true when the user never set them.
     */
    private SharedPreferences sharedPref;

    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate before any button can call initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, Edit and the row taps, and by onStop; a running tick that sees it true
     * cancels the timer, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; has the same effect on a tick as isPaused, and onStop treats
     * either flag as "not running" when deciding whether to resume later.
     */
    private boolean isCanceled = false;
    /**
     * Null until Play is pressed the first time, which is why onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was actually running, so onStart restarts
     * it; a countdown the user paused on purpose stays paused after returning.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, 10 * 1000 = 10,000 at first; each tick stores the current value so a new
     * start() continues from there, e.g. pausing at 6,300 makes the next timer run 6,300 ms.
     */
    private long timeRemaining = 10 * 1000;
    /**
     * Static, so the values live on the class rather than this instance and are overwritten each
     * time onCreate runs; slot numbers 01 to 15 match the layout's text, gif, secs and layoutEjer
     * ids.
     */
    public static String nDia, timeSerie, timePause,
            video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * These hold resource ids, not text, so TextView.setText(int) resolves them to the localized
     * string when they are bound.
     */
    public static int
            textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    @SuppressLint("SuspiciousIndentation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking portrait also limits recreation on rotation, which would otherwise rebuild the
        // timer state kept in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);


        // nDia is a plain string shown as is, while the other day values below are resource ids
        // resolved later.
        nDia = "24";
        textDia = R.string.dia24;
        textRutina = R.string.musculo_1;
        textCoach = R.string.est_flexibility;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_01;
        imagenFondo = R.drawable.est_plans_01;


        (((ImageView) findViewById(R.id.image))).setImageResource(imagenFondo);

        (((TextView) findViewById(R.id.titulo))).setText(textRutina);
        (((TextView) findViewById(R.id.desc))).setText(textDesc);
        (((TextView) findViewById(R.id.textDia))).setText(nDia);

        // timeSerie is shown beside every exercise row; timePause appears only in the info dialog.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes four values from one key: the localized name and description from
        // resources, plus the matching gif and video entries from the Gifs and Videos holders.
        ejercicio01 = getResources().getString(R.string.est_04);
        desc01 = getResources().getString(R.string.Desc_est_04);
        gif01 = Gifs.est_04;
        video01 = Videos.est_04;

        ejercicio02 = getResources().getString(R.string.est_05);
        desc02 = getResources().getString(R.string.Desc_est_05);
        gif02 = Gifs.est_05;
        video02 = Videos.est_05;

        ejercicio03 = getResources().getString(R.string.est_30);
        desc03 = getResources().getString(R.string.Desc_est_30);
        gif03 = Gifs.est_30;
        video03 = Videos.est_30;

        ejercicio04 = getResources().getString(R.string.est_39);
        desc04 = getResources().getString(R.string.Desc_est_39);
        gif04 = Gifs.est_39;
        video04 = Videos.est_39;

        ejercicio05 = getResources().getString(R.string.est_40);
        desc05 = getResources().getString(R.string.Desc_est_40);
        gif05 = Gifs.est_40;
        video05 = Videos.est_40;

        ejercicio06 = getResources().getString(R.string.est_50);
        desc06 = getResources().getString(R.string.Desc_est_50);
        gif06 = Gifs.est_50;
        video06 = Videos.est_50;

        ejercicio07 = getResources().getString(R.string.est_51);
        desc07 = getResources().getString(R.string.Desc_est_51);
        gif07 = Gifs.est_51;
        video07 = Videos.est_51;

        // Slots 08 to 14 repeat the same seven stretches as slots 01 to 07 in the same order, so
        // the day runs that sequence twice.
        ejercicio08 = getResources().getString(R.string.est_04);
        desc08 = getResources().getString(R.string.Desc_est_04);
        gif08 = Gifs.est_04;
        video08 = Videos.est_04;

        ejercicio09 = getResources().getString(R.string.est_05);
        desc09 = getResources().getString(R.string.Desc_est_05);
        gif09 = Gifs.est_05;
        video09 = Videos.est_05;

        ejercicio10 = getResources().getString(R.string.est_30);
        desc10 = getResources().getString(R.string.Desc_est_30);
        gif10 = Gifs.est_30;
        video10 = Videos.est_30;

        ejercicio11 = getResources().getString(R.string.est_39);
        desc11 = getResources().getString(R.string.Desc_est_39);
        gif11 = Gifs.est_39;
        video11 = Videos.est_39;

        ejercicio12 = getResources().getString(R.string.est_40);
        desc12 = getResources().getString(R.string.Desc_est_40);
        gif12 = Gifs.est_40;
        video12 = Videos.est_40;

        ejercicio13 = getResources().getString(R.string.est_50);
        desc13 = getResources().getString(R.string.Desc_est_50);
        gif13 = Gifs.est_50;
        video13 = Videos.est_50;

        ejercicio14 = getResources().getString(R.string.est_51);
        desc14 = getResources().getString(R.string.Desc_est_51);
        gif14 = Gifs.est_51;
        video14 = Videos.est_51;

        // Slot 15 starts the sequence a third time with the same stretch as slot 01.
        ejercicio15 = getResources().getString(R.string.est_04);
        desc15 = getResources().getString(R.string.Desc_est_04);
        gif15 = Gifs.est_04;
        video15 = Videos.est_04;

        (((TextView) findViewById(R.id.text01))).setText(ejercicio01);
        (((TextView) findViewById(R.id.text02))).setText(ejercicio02);
        (((TextView) findViewById(R.id.text03))).setText(ejercicio03);
        (((TextView) findViewById(R.id.text04))).setText(ejercicio04);
        (((TextView) findViewById(R.id.text05))).setText(ejercicio05);
        (((TextView) findViewById(R.id.text06))).setText(ejercicio06);
        (((TextView) findViewById(R.id.text07))).setText(ejercicio07);
        (((TextView) findViewById(R.id.text08))).setText(ejercicio08);
        (((TextView) findViewById(R.id.text09))).setText(ejercicio09);
        (((TextView) findViewById(R.id.text10))).setText(ejercicio10);
        (((TextView) findViewById(R.id.text11))).setText(ejercicio11);
        (((TextView) findViewById(R.id.text12))).setText(ejercicio12);
        (((TextView) findViewById(R.id.text13))).setText(ejercicio13);
        (((TextView) findViewById(R.id.text14))).setText(ejercicio14);
        (((TextView) findViewById(R.id.text15))).setText(ejercicio15);

        // Glide loads each gif value into the GifImageView of the same slot number, tied to this
        // activity's lifecycle.
        Glide.with(this).load(gif01).into((GifImageView) findViewById(R.id.gif01));
        Glide.with(this).load(gif02).into((GifImageView) findViewById(R.id.gif02));
        Glide.with(this).load(gif03).into((GifImageView) findViewById(R.id.gif03));
        Glide.with(this).load(gif04).into((GifImageView) findViewById(R.id.gif04));
        Glide.with(this).load(gif05).into((GifImageView) findViewById(R.id.gif05));
        Glide.with(this).load(gif06).into((GifImageView) findViewById(R.id.gif06));
        Glide.with(this).load(gif07).into((GifImageView) findViewById(R.id.gif07));
        Glide.with(this).load(gif08).into((GifImageView) findViewById(R.id.gif08));
        Glide.with(this).load(gif09).into((GifImageView) findViewById(R.id.gif09));
        Glide.with(this).load(gif10).into((GifImageView) findViewById(R.id.gif10));
        Glide.with(this).load(gif11).into((GifImageView) findViewById(R.id.gif11));
        Glide.with(this).load(gif12).into((GifImageView) findViewById(R.id.gif12));
        Glide.with(this).load(gif13).into((GifImageView) findViewById(R.id.gif13));
        Glide.with(this).load(gif14).into((GifImageView) findViewById(R.id.gif14));
        Glide.with(this).load(gif15).into((GifImageView) findViewById(R.id.gif15));

        (((TextView) findViewById(R.id.secs01))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs02))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs03))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs04))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs05))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs06))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs07))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs08))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs09))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs10))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs11))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs12))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs13))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs14))).setText(timeSerie);
        (((TextView) findViewById(R.id.secs15))).setText(timeSerie);

        // Each row is a LinearLayout whose tap opens the detail screen for the exercise in that
        // slot.
        LinearLayout layoutEjer01 = this.findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = this.findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = this.findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = this.findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = this.findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = this.findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = this.findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = this.findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = this.findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = this.findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = this.findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = this.findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = this.findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = this.findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = this.findViewById(R.id.layoutEjer15);

        // Every row handler follows this shape and differs only in which slot's name, description,
        // gif and video it passes.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops a running countdown on its next tick, and because they
                // are already set when onStop runs, resumeOnStart stays false and the countdown
                // does not restart on return.
                isPaused = true;
                isCanceled = true;
                // DetailActCls receives the exercise through the string extras "titulo", "desc",
                // "gif" and "video"; those key names must match what it reads.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // To pass any data to next activity
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });



        //contador
        progressBar = findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain in the opposite direction as progress falls
        // from the start value toward zero.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        ((textView2 = findViewById(R.id.timer2))).setText(R.string.start);


        // init receives this activity as its context; the pause, start and finish cues all go
        // through initQueue on this same manager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The close icon shares the back handling, so both return to the plan list the same way.
        ImageView buttonClose = this.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = this.findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu builds and shows itself from its constructor; nothing is kept from
                // the created object.
                new DialogMenu(Dia24.this);
            }
        });

        ImageView editItemsWorkout = this.findViewById(R.id.buttonEditar);
        editItemsWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here, which is enough for the next tick to cancel and for
                // onStop to skip the automatic resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are attached but before any can fire, since clicks are only
        // delivered after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Botón ?
        ImageView Informacion = this.findViewById(R.id.buttonInfo);
        Informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop the activity, so onStop is not called; the countdown
                // remains paused until Play is pressed again.
                isPaused = true;
                new DialogInfo(Dia24.this);
            }
        });

        ImageView Play = this.findViewById(R.id.continuar);
        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining and clears both flags.
                start();
            }
        });

        ImageView Pausa = this.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue is queued before the flag is set; the running timer is
                // actually cancelled on its next tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = (getResources().getString(R.string.sn_pause));
                    ttsManager.initQueue(pausa);
                }
                // The tick that sees this flag cancels the timer without updating timeRemaining,
                // so the value from the previous tick is what Play resumes from.
                isPaused = true;

            }
        });
        // Hands the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    //contador
    private void start() {
        // Clearing both flags first matters: a flag still set would make the new timer cancel
        // itself on its first tick.
        isPaused = false;
        isCanceled = false;
        // A 100 ms interval gives ten ticks per second, so the progress bar moves in tenths while
        // the text changes each second.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // si el temporizador no está en pausa ni cancelado actualizar el TextView
                if (!isPaused && !isCanceled) {
                    // Integer division floors to whole seconds, e.g. 9,950 ms shows 9 and 450 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One unit per 100 ms, so a full 10,000 ms gives 100 and 5,400 ms gives 54.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    // This saved value is what onStop and the pause paths leave behind for the
                    // next start().
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick lets any pause path stop the timer without
                    // holding a reference to it, at the cost of up to one interval of delay.
                    cancel();
                }
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                // The whistle and the voice cue are each controlled by their own preference, with
                // both on by default.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {

                    // The spoken cue is the name of the first exercise, announcing what the
                    // routine begins with.
                    String Descripcion = ejercicio01;
                    ttsManager.initQueue(Descripcion);
                }
                progressBar.setProgress(0);

                // Zero transition animations make the switch to the routine screen immediate.
                Intent intent = new Intent(Dia24.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task, so back
                // from the routine does not return to this list.
                finishAffinity();


            }
        }.start();
        // The start cue is queued after the timer begins, so speech and countdown run together.
        if (sharedPref.getBoolean("voz", true)) {

            String start = (getResources().getString(R.string.start2));
            ttsManager.initQueue(start);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // start() rebuilds the timer from timeRemaining, continuing from where onStop
            // interrupted it.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Checked before the flag below is set, so only a countdown that was really running is
            // marked for resume.
            resumeOnStart = true;
        }
        // Setting the flag and cancelling directly stops the timer at once instead of waiting for
        // a tick, so it cannot reach onFinish while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown as cancelled so a tick still pending before the activity is
        // destroyed will stop the timer.
        isCanceled = true;
        finish();
        // Back always goes to the Plan1Est list instead of the previous screen in the stack.
        startActivity(new Intent(this, Plan1Est.class));

    }

    /**
     * An inner class, so its constructor can read this activity's static day fields directly;
     * creating one builds and shows a bottom sheet style dialog with the day's details.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            // A transparent window background lets the layout's own background shapes show without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width and layout must be set after setContentView so the content fills the screen
            // width and wraps its height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the countdown stays paused because the
                    // Info button already set isPaused.
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }
}
