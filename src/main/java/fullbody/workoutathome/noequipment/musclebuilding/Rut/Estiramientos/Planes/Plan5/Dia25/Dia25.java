/*
 * Shows day 25 of a stretching plan. onCreate fills public static fields with the day's labels and
 * fifteen exercises (name, description, gif, video), then binds them into fifteen numbered rows;
 * tapping a row opens DetailActCls with that exercise's four values. The start button runs a
 * countdown that begins at 10 seconds and ticks every 100 ms, and timeRemaining keeps its last
 * value so pause and resume continue from there. Stopping works through the isPaused and
 * isCanceled flags, which the next tick checks before cancelling the timer, and onStop and onStart
 * pause and restart a running countdown when the screen leaves and returns. When the countdown
 * ends, an optional whistle and spoken cue play, ActivityFrags opens, and finishAffinity closes
 * this screen; pressing back opens Plan5Est instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown, its two stop flags and the TTS helper belong to each instance, while the exercise
 * data lives in static fields.
 */
public class Dia25 extends AppCompatActivity {

    /**
     * Default preferences, read for the "voz" speech and "pito" whistle switches; both default to
     * true when the key is absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Each live tick sets its progress to the remaining tenths of a second.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, updated on each live tick.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first live tick blanks it.
     */
    private TextView textView2;
    /**
     * Created and initialised in onCreate, then used for the start, pause and finish
     * announcements.
     */
    private TTSManager ttsManager = null;

    /**
     * Public static, so these hold whatever the latest onCreate of this class wrote, and any code
     * in the process can read them. Slot NN keeps one exercise's name, description, gif and video
     * together. timeSerie and timePause are display strings only: the rows and the info dialog
     * show them, but the countdown never reads them.
     */
    public static String nDia, ejercicio01, desc01, gif01, ejercicio02, desc02, gif02, ejercicio03, desc03, gif03, ejercicio04, desc04, gif04, ejercicio05, desc05, gif05, ejercicio06, desc06, gif06, ejercicio07, desc07, gif07, ejercicio08, desc08, gif08, ejercicio09, desc09, gif09, ejercicio10, desc10, gif10, ejercicio11, desc11, gif11, ejercicio12, desc12, gif12, ejercicio13, desc13, gif13, ejercicio14, desc14, gif14, ejercicio15, desc15, gif15, timeSerie, timePause;
    /**
     * Resource ids for the header image and labels, read again by DialogInfo.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Either flag makes the next onTick cancel the timer, and start() clears both. isPaused is
     * raised by pause, info, settings and onStop.
     */
    private boolean isPaused = false;
    /**
     * Raised by a row click and by back; onTick treats it the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * The timer from the latest start(). It is null until start first runs, which is why onStop
     * checks it before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was running, so onStart restarts just that case. A
     * countdown already stopped by a button stays stopped after returning.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000; each live tick updates it and the next timer uses it
     * as its length. Example: pausing with about 6.3 s left leaves roughly 6300 here, the value
     * from the last live tick up to 100 ms earlier, and the next start() counts down from 6300.
     */
    private long timeRemaining = 10000;

    /**
     * The order matters here. The static fields are filled before the views and listeners that
     * read them, and sharedPref and ttsManager are set before any click or onStart can reach
     * start().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // Day number as text, shown in the header and again in DialogInfo.
        nDia = "25";
        textDia = R.string.dia25;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        // Drawable for the header image, which is applied just below.
        imagenFondo = R.drawable.est_plans_05;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        // Seconds per exercise and per rest as strings; they are only written into TextViews.
        timeSerie = "20";
        timePause = "15";

        // Slot 01. Each block reads the name and description from resources in the current locale
        // and takes the gif and video from the Gifs and Videos constants. Slot order, not resource
        // numbering, sets the row order: slot 15 uses est_69 after est_72 in slot 14.
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;

        ejercicio02 = getResources().getString(R.string.est_07);
        desc02 = getResources().getString(R.string.Desc_est_07);
        gif02 = Gifs.est_07;
        video02 = Videos.est_07;

        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;

        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;

        ejercicio05 = getResources().getString(R.string.est_10);
        desc05 = getResources().getString(R.string.Desc_est_10);
        gif05 = Gifs.est_10;
        video05 = Videos.est_10;

        ejercicio06 = getResources().getString(R.string.est_11);
        desc06 = getResources().getString(R.string.Desc_est_11);
        gif06 = Gifs.est_11;
        video06 = Videos.est_11;

        ejercicio07 = getResources().getString(R.string.est_26);
        desc07 = getResources().getString(R.string.Desc_est_26);
        gif07 = Gifs.est_26;
        video07 = Videos.est_26;

        ejercicio08 = getResources().getString(R.string.est_27);
        desc08 = getResources().getString(R.string.Desc_est_27);
        gif08 = Gifs.est_27;
        video08 = Videos.est_27;

        ejercicio09 = getResources().getString(R.string.est_30);
        desc09 = getResources().getString(R.string.Desc_est_30);
        gif09 = Gifs.est_30;
        video09 = Videos.est_30;

        ejercicio10 = getResources().getString(R.string.est_31);
        desc10 = getResources().getString(R.string.Desc_est_31);
        gif10 = Gifs.est_31;
        video10 = Videos.est_31;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_70);
        desc12 = getResources().getString(R.string.Desc_est_70);
        gif12 = Gifs.est_70;
        video12 = Videos.est_70;

        ejercicio13 = getResources().getString(R.string.est_71);
        desc13 = getResources().getString(R.string.Desc_est_71);
        gif13 = Gifs.est_71;
        video13 = Videos.est_71;

        ejercicio14 = getResources().getString(R.string.est_72);
        desc14 = getResources().getString(R.string.Desc_est_72);
        gif14 = Gifs.est_72;
        video14 = Videos.est_72;

        ejercicio15 = getResources().getString(R.string.est_69);
        desc15 = getResources().getString(R.string.Desc_est_69);
        gif15 = Gifs.est_69;
        video15 = Videos.est_69;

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

        // Glide.with(this) ties each load to this activity's lifecycle. The gif string of each
        // slot is the load source for its numbered GifImageView.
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

        // Each layoutEjerNN row is the tap target for slot NN; its listener below must use that
        // same NN for all four extras.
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

        // Raising both flags stops a running countdown on its next tick. Because onStop then sees
        // it stopped, resumeOnStart stays false and the countdown does not restart on return;
        // pressing start resumes from timeRemaining.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                // The other fourteen rows repeat this with their own slot.
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Iniciar una nueva actividad
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the direction in which it visually fills.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Start prompt shown before the countdown begins; onTick blanks it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised here so it exists before the start button, the pause button or onFinish
        // queue any speech.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the close icon through onBackPressed, so it also cancels the countdown
                // and opens Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens DialogMenu with this activity as its context.
                new DialogMenu(Dia25.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is raised, so the countdown stops on its next tick. After
                // returning from settings it stays stopped, because onStop saw it paused.
                isPaused = true;
                // Iniciar una nueva actividad
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners are attached, but before any click or onStart can run
        // start(), which reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info sheet stops the countdown, and dismissing the sheet does not resume it.
                isPaused = true;
                new DialogInfo(Dia25.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        // Each press builds a new timer from timeRemaining, so the same button handles both the
        // first start and a resume after pause.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iniciar el temporizador
                    start();
                }
        });

        // Pausar el temporizador
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the pause prompt unless "voz" is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes here. The timer is cancelled on its next tick, about 100
                // ms later at most, and timeRemaining keeps the value from the last live tick.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override it, so the
        // inherited AppCompatActivity handling applies.
        onNewIntent(getIntent());

    }

    /**
     * Clears both flags, builds and starts a fresh countdown of timeRemaining milliseconds that
     * ticks every 100 ms, and then announces the start if speech is on. The start button and
     * onStart both call it.
     */
    private void start() {

        isPaused = false;

        isCanceled = false;

        long timeLeft = timeRemaining;

        // Crear un nuevo temporizador con el tiempo restante como tiempo inicial
        timer = new CountDownTimer(timeLeft, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While both flags are down, the tick shows whole seconds by integer division
                // (9950 ms shows 9, 950 ms shows 0) and saves the remaining time. If either flag
                // is raised, the tick calls this timer's own cancel() instead, so the display and
                // timeRemaining keep the last live values.
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / 100);
                    // Remaining tenths of a second: 9950 ms gives 99 and 6300 gives 63.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en caso de pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se ha pausado o cancelado
                    cancel();
                }
            }
            // Runs when the countdown reaches zero; neither flag is checked here.
            @Override
            public void onFinish() {


                // The whistle plays unless "pito" is explicitly false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido de pitido
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (Dia25.this.sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name, taken from the static field that
                    // onCreate filled.
                    String text = Dia25.ejercicio01;
                    ttsManager.initQueue(text);
                }


                // Cuando el temporizador finaliza
                progressBar.setProgress(0);
                // Crear un intent para abrir la nueva actividad
                Intent intent = new Intent(Dia25.this, ActivityFrags.class);
                // Iniciar la nueva actividad
                startActivity(intent);
                // Cerrar la actividad actual
                overridePendingTransition(0, 0);
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then ends this activity and those below it in the task that share its affinity,
                // so going back from ActivityFrags does not return here.
                finishAffinity();

            }
        };

        // Iniciar el temporizador
        timer.start();

        // Queued right after timer.start(), so the spoken start and the countdown begin together.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            // resumeOnStart is cleared before this call so a later onStart does not restart again;
            // the new timer continues from the timeRemaining that the cancelled one left.
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (timer != null && !isPaused && !isCanceled) {
            // Only a live countdown, one that was started with neither flag raised, is marked for
            // resume.
            resumeOnStart = true;
        }
        // Raised even when no timer exists; start() clears it again if onStart resumes.
        isPaused = true;
        if (timer != null) {
            // Cancels the timer at once rather than waiting for a tick to see the flag.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Because isCanceled is raised first, the onStop that follows finish() does not mark the
        // countdown for resume.
        isCanceled = true;

        finish();
        // Volver a la pantalla del plan
        Intent intent = new Intent(this, Plan5Est.class);
        // Plan5Est is opened as the screen to return to, after this activity has been asked to
        // finish.
        startActivity(intent);
    }

    /**
     * A non-static inner class, so it reads the outer fields directly. Each construction builds
     * and shows a new dialog, and no reference to it is kept.
     */
    public class DialogInfo {

        // Constructor de la clase
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes it as well as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width with height fitted to the content; it is set after setContentView, on the
            // window that now holds the inflated layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; // Set the animation style
            // Anchored to the bottom edge. The fields below take the day, the labels and both time
            // strings from the outer class.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the sheet; a countdown stopped by the info button stays stopped
                    // until start is pressed.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }
}
