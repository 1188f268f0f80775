/*
 * Shows a warm-up routine of fifteen timed exercises and runs a ten-second countdown that hands
 * over to the exercise player when it ends. onCreate fills public static fields with each
 * exercise's name, description, gif and video, draws them into the list rows, and wires each row
 * to a detail screen. start() builds a fresh countdown from timeRemaining. Pause, row clicks,
 * edit, info and back only set isPaused or isCanceled, and the tick callback cancels itself when
 * it sees either flag. onStop and onStart use resumeOnStart to pick up a countdown that was
 * running when the screen was left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import java.util.Objects;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one warm-up routine: its static fields hold the routine's data and its instance
 * fields hold the countdown state of the current screen.
 */
public class WaEnt02 extends AppCompatActivity {

    /**
     * Resource ids, not text: a drawable for the header image and string ids for title,
     * description and coach, which DialogInfo also reads. Being static, they keep whatever the
     * latest onCreate of this class set.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Exercise names in routine order, slot 01 first; slot 01 is also the name spoken when the
     * countdown ends.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions, one per exercise slot, sent as the desc extra to the detail screen.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Video references from Videos, one per slot; this class only passes them on as the video
     * extra.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Gif sources from Gifs, each loaded by Glide into its row image and passed as the gif extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Durations in seconds kept as text because they go straight into TextViews: timeSerie on
     * every row and in the info dialog, timePause only in the info dialog.
     */
    public static String timeSerie, timePause;

    /**
     * Speech helper created and initialised in onCreate; every spoken line goes through its
     * initQueue and is gated by the voz preference.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, edit, info, row clicks and onStop; the running timer reads it on each tick and
     * cancels itself, so setting it is how these paths stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set by row clicks and onBackPressed; it stops the countdown the same way isPaused does, and
     * start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * The latest countdown built by start(); null until the first start, which onStop checks
     * before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Carries across onStop and onStart the fact that a countdown was running when the screen was
     * left.
     */
    private boolean resumeOnStart = false;
    /**
     * textView shows whole seconds left; textView2 shows the start prompt until the first running
     * tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Milliseconds left in the countdown, starting at 10000, ten seconds. Each running tick stores
     * the latest value, so a new start() after a pause continues from the last tick rather than
     * from ten seconds; nothing in this class puts it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Default shared preferences, read for the voz and pito flags; assigned in onCreate before any
     * listener that reads it can fire.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait, so a rotation does not recreate the activity and start instance fields
        // such as timeRemaining over.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must provide every id used below, fifteen each of text, gif, secs and
        // layoutEjer views; findViewById returns null for a missing id and the call made on it
        // would throw.
        setContentView(R.layout.activity_clase);

        // Routine settings: header image, title, description and coach text, then 30 seconds per
        // exercise and 15 of rest, which are only displayed, never used to time anything here.
        imagenFondo= R.drawable.hiit_03;
        textTitulo = R.string.est_preWorkout_02;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;
        timeSerie="30";
        timePause="15";

        // Each block fills one slot with a name and description from string resources and a gif
        // and video from Gifs and Videos, all four from the same key so the detail screen shows
        // matching data.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01= Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02= Videos.z03;

        ejercicio03 = getResources().getString(R.string.z04);
        desc03 = getResources().getString(R.string.Desc_z04);
        gif03 = Gifs.z04;
        video03= Videos.z04;

        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = Gifs.z05;
        video04= Videos.z05;

        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = Gifs.z06;
        video05= Videos.z06;

        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06= Videos.z78;

        // Slots 07 and 08 repeat the exercises of 01 and 02, and slots 10 to 12 repeat 04 to 06,
        // so that sequence runs twice with a different exercise in slot 09.
        ejercicio07 = getResources().getString(R.string.z02);
        desc07 = getResources().getString(R.string.Desc_z02);
        gif07 = Gifs.z02;
        video07= Videos.z02;

        ejercicio08 = getResources().getString(R.string.z03);
        desc08 = getResources().getString(R.string.Desc_z03);
        gif08 = Gifs.z03;
        video08= Videos.z03;

        ejercicio09 = getResources().getString(R.string.z11);
        desc09 = getResources().getString(R.string.Desc_z11);
        gif09 = Gifs.z11;
        video09= Videos.z11;

        ejercicio10 = getResources().getString(R.string.z05);
        desc10 = getResources().getString(R.string.Desc_z05);
        gif10 = Gifs.z05;
        video10= Videos.z05;

        ejercicio11 = getResources().getString(R.string.z06);
        desc11 = getResources().getString(R.string.Desc_z06);
        gif11 = Gifs.z06;
        video11= Videos.z06;

        ejercicio12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = Gifs.z78;
        video12= Videos.z78;

        // The last three slots draw from a separate set of keys and each appears only once in the
        // routine.
        ejercicio13 = getResources().getString(R.string.est_06);
        desc13 = getResources().getString(R.string.Desc_est_06);
        gif13 = Gifs.est_06;
        video13 = Videos.est_06;

        ejercicio14 = getResources().getString(R.string.est_63);
        desc14 = getResources().getString(R.string.Desc_est_63);
        gif14 = Gifs.est_63;
        video14 = Videos.est_63;

        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = Gifs.est_49;
        video15 = Videos.est_49;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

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

        // Glide loads each gif into its row image; with the activity passed to with(), the load
        // follows this activity's lifecycle.
        GifImageView gifTitulo;
        gifTitulo = findViewById(R.id.gif01);

        Glide.with(this)
                .load(gif01)
                .into(gifTitulo);

        GifImageView gifTitulo2;
        gifTitulo2 = findViewById(R.id.gif02);

        Glide.with(this)
                .load(gif02)
                .into(gifTitulo2);

        GifImageView gifTitulo3;
        gifTitulo3 = findViewById(R.id.gif03);

        Glide.with(this)
                .load(gif03)
                .into(gifTitulo3);

        GifImageView gifTitulo4;
        gifTitulo4 = findViewById(R.id.gif04);

        Glide.with(this)
                .load(gif04)
                .into(gifTitulo4);

        GifImageView gifTitulo5;
        gifTitulo5 = findViewById(R.id.gif05);

        Glide.with(this)
                .load(gif05)
                .into(gifTitulo5);

        GifImageView gifTitulo6;
        gifTitulo6 = findViewById(R.id.gif06);

        Glide.with(this)
                .load(gif06)
                .into(gifTitulo6);

        GifImageView gifTitulo7;
        gifTitulo7 = findViewById(R.id.gif07);

        Glide.with(this)
                .load(gif07)
                .into(gifTitulo7);

        GifImageView gifTitulo8;
        gifTitulo8 = findViewById(R.id.gif08);

        Glide.with(this)
                .load(gif08)
                .into(gifTitulo8);

        GifImageView gifTitulo9;
        gifTitulo9 = findViewById(R.id.gif09);

        Glide.with(this)
                .load(gif09)
                .into(gifTitulo9);

        GifImageView gifTitulo10;
        gifTitulo10 = findViewById(R.id.gif10);

        Glide.with(this)
                .load(gif10)
                .into(gifTitulo10);

        GifImageView gifTitulo11;
        gifTitulo11 = findViewById(R.id.gif11);

        Glide.with(this)
                .load(gif11)
                .into(gifTitulo11);

        GifImageView gifTitulo12;
        gifTitulo12 = findViewById(R.id.gif12);

        Glide.with(this)
                .load(gif12)
                .into(gifTitulo12);

        GifImageView gifTitulo13;
        gifTitulo13 = findViewById(R.id.gif13);

        Glide.with(this)
                .load(gif13)
                .into(gifTitulo13);

        GifImageView gifTitulo14;
        gifTitulo14 = findViewById(R.id.gif14);

        Glide.with(this)
                .load(gif14)
                .into(gifTitulo14);

        GifImageView gifTitulo15;
        gifTitulo15 = findViewById(R.id.gif15);

        Glide.with(this)
                .load(gif15)
                .into(gifTitulo15);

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

        // Each row opens the detail screen for its slot. The click sets both flags first, so the
        // countdown stops on its next tick and onStop then finds isPaused already set and leaves
        // resumeOnStart false; after coming back the user must press continue.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                // The detail screen receives its data as four string extras keyed titulo, desc,
                // gif and video; renaming a key here means the receiving activity must read the
                // new name.
                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio01);
                explicitIntent.putExtra("desc",desc01);
                explicitIntent.putExtra("gif",gif01);
                explicitIntent.putExtra("video",video01);
                startActivity(explicitIntent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio02);
                explicitIntent.putExtra("desc",desc02);
                explicitIntent.putExtra("gif",gif02);
                explicitIntent.putExtra("video",video02);
                startActivity(explicitIntent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio03);
                explicitIntent.putExtra("desc",desc03);
                explicitIntent.putExtra("gif",gif03);
                explicitIntent.putExtra("video",video03);
                startActivity(explicitIntent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio04);
                explicitIntent.putExtra("desc",desc04);
                explicitIntent.putExtra("gif",gif04);
                explicitIntent.putExtra("video",video04);
                startActivity(explicitIntent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio05);
                explicitIntent.putExtra("desc",desc05);
                explicitIntent.putExtra("gif",gif05);
                explicitIntent.putExtra("video",video05);
                startActivity(explicitIntent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio06);
                explicitIntent.putExtra("desc",desc06);
                explicitIntent.putExtra("gif",gif06);
                explicitIntent.putExtra("video",video06);
                startActivity(explicitIntent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio07);
                explicitIntent.putExtra("desc",desc07);
                explicitIntent.putExtra("gif",gif07);
                explicitIntent.putExtra("video",video07);
                startActivity(explicitIntent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio08);
                explicitIntent.putExtra("desc",desc08);
                explicitIntent.putExtra("gif",gif08);
                explicitIntent.putExtra("video",video08);
                startActivity(explicitIntent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio09);
                explicitIntent.putExtra("desc",desc09);
                explicitIntent.putExtra("gif",gif09);
                explicitIntent.putExtra("video",video09);
                startActivity(explicitIntent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio10);
                explicitIntent.putExtra("desc",desc10);
                explicitIntent.putExtra("gif",gif10);
                explicitIntent.putExtra("video",video10);
                startActivity(explicitIntent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio11);
                explicitIntent.putExtra("desc",desc11);
                explicitIntent.putExtra("gif",gif11);
                explicitIntent.putExtra("video",video11);
                startActivity(explicitIntent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio12);
                explicitIntent.putExtra("desc",desc12);
                explicitIntent.putExtra("gif",gif12);
                explicitIntent.putExtra("video",video12);
                startActivity(explicitIntent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio13);
                explicitIntent.putExtra("desc",desc13);
                explicitIntent.putExtra("gif",gif13);
                explicitIntent.putExtra("video",video13);
                startActivity(explicitIntent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio14);
                explicitIntent.putExtra("desc",desc14);
                explicitIntent.putExtra("gif",gif14);
                explicitIntent.putExtra("video",video14);
                startActivity(explicitIntent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                Intent explicitIntent = new Intent(getApplicationContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo",ejercicio15);
                explicitIntent.putExtra("desc",desc15);
                explicitIntent.putExtra("gif",gif15);
                explicitIntent.putExtra("video",video15);
                startActivity(explicitIntent);
            }
        });

        // Rotated 180 degrees so the bar fills from the opposite end; each tick sets progress to
        // the tenths of a second left, 100 at the ten-second start and 50 at five seconds.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised with this activity before any button can ask it to speak.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // The close button takes the same path as the system back key: cancel the countdown and go
        // to the warm-up list.
        ImageView dialog = findViewById(R.id.buttonClose);
        dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the shared menu dialog without touching the stop flags, so a running countdown
        // keeps going behind it.
        ImageView dialogMenu = findViewById(R.id.buttonMenu);
        dialogMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(WaEnt02.this);
            }
        });

        // Pauses before opening settings; isPaused is already true when onStop runs, so the
        // countdown is not resumed on return and waits for continue.
        ImageView dialog2 = findViewById(R.id.buttonEditar);
        dialog2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=true;

                Intent explicitIntent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(explicitIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Pauses and opens the info sheet; dismissing the sheet does not restart the countdown.
        ImageView dialog3 = findViewById(R.id.buttonInfo);
        dialog3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused=true;

                new DialogInfo(WaEnt02.this);
            }
        });

        // Continue starts or resumes the countdown from timeRemaining through start().
        ImageView btnContinuar = findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });


        // Pause announces itself by voice when voz is on, then sets isPaused; the timer stops at
        // its next tick, within about 100 ms, and that tick leaves timeRemaining as it was.
        ImageView btnPausa = findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String Spause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Spause);
                }
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent as if it had just been delivered; this class
        // adds no override of that method.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, builds a new countdown over timeRemaining with a 100 ms tick and
     * stores it in countDownTimer, then queues the go prompt by voice.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        // The value is in milliseconds: 10000 on the first start, or 6400 when resuming after a
        // pause at 6.4 seconds.
        long secondsRemaining = timeRemaining;

        countDownTimer = new CountDownTimer(secondsRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags on every tick lets pause, back and navigation stop the
                // countdown without holding a reference to the timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors, so 9950 ms shows 9 and 950 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second left: 6400 ms gives 64.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved so a later start() resumes from here; it changes only while the
                    // countdown is running.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle when pito is on, which it is by default.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getApplicationContext());
                }

                // Speaks the name in slot 01, the first exercise of the routine, when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String Sejercicio01 = ejercicio01;
                    ttsManager.initQueue(Sejercicio01);
                }
                progressBar.setProgress(0);

                // Opens the exercise player with no transition animation; finishAffinity then
                // closes this activity together with those below it in the same task, so back from
                // the player does not return to this list.
                Intent intent = new Intent(WaEnt02.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();

            }
        }.start();

        // Queued right after the timer is created, so the go prompt is spoken on every start and
        // every resume, including the one triggered from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String Sgo = getResources().getString(R.string.start2);
            ttsManager.initQueue(Sgo);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart does not restart the countdown unless
            // another onStop found it running.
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
            // Only a timer that exists and was not stopped by a flag counts as running; a
            // countdown the user had paused stays paused on return.
            resumeOnStart = true;
        }
        // Setting the flag and cancelling directly also covers the time before the next tick, so
        // onFinish cannot fire while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Sets isCanceled so the timer stops, finishes this screen and opens WarmUpAct as a new
     * activity instead of returning to whatever was below.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, WarmUpAct.class));
    }

    /**
     * Bottom-aligned dialog with the routine summary; constructing it shows it at once, and
     * callers keep no reference to it.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title bar is removed before setContentView, because Android requires window
            // features to be requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // Transparent window background so the layout's own shape shows; the window then takes
            // full width and wrapped height, slides in with DialogAnimation and sits at the
            // bottom.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            Objects.requireNonNull(dialog.getWindow()).setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses; it does not resume the countdown, which the user restarts with
            // continue.
            Button btn_ok = dialog.findViewById(R.id.buttonOk);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
