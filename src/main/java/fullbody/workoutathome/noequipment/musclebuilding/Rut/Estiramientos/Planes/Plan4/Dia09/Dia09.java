/*
 * Shows the day-nine stretching routine of plan four, and runs a short countdown that then opens
 * the routine itself. onCreate fills static fields with the day's labels, times and 15 exercises,
 * and copies them into the layout rows, GIFs and timer text. It also wires the buttons. start()
 * runs the countdown, saving the time left on each tick so a later start() resumes from there.
 * isPaused and isCanceled are shared by the click handlers, the lifecycle methods and the timer,
 * which stops itself on its next tick once either is set. onStop and onStart pause a running
 * countdown when the screen is left and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one plan day; the inner DialogInfo reads the same static fields to describe the day
 * in a bottom sheet.
 */
public class Dia09 extends AppCompatActivity {
    /**
     * Default shared preferences, assigned in onCreate before any button can be tapped; the keys
     * "voz" (speech) and "pito" (whistle) are read with a default of true, so both are on until a
     * setting turns them off.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate; every spoken cue (pause, start, first exercise) goes
     * through this instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set when the user pauses, leaves the screen, opens settings or info, or opens an exercise;
     * the running timer checks it on every tick and cancels itself, so setting it stops the
     * countdown within one tick.
     */
    private boolean isPaused =false;
    /**
     * Set when an exercise detail is opened or Back is pressed; unlike a plain pause, it also
     * keeps onStop from scheduling an automatic resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop checks it before deciding to resume or
     * cancel.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when the countdown was actually running, and consumed by onStart, so a
     * countdown that was paused or cancelled stays stopped after the user returns.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at 10000 (10 s) and overwritten on every tick,
     * so start() after a pause continues from the last tick instead of restarting at 10 s.
     */
    private long timeRemaining = 10000;

    /**
     * Static day metadata (string and drawable resource ids); onCreate reassigns them each time,
     * and DialogInfo reads them when the info sheet opens.
     */
    public static int imagenFondo, textRutina, textDia, textCoach, textDesc, textPlanes;
    /**
     * Static day content: day number, work and rest seconds as display text, and for each of the
     * 15 slots a title, description, GIF and video reference, filled in onCreate and passed to the
     * detail screen on tap.
     */
    public static String nDia, timeSerie, timePause,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    /**
     * Builds the whole screen in one pass: day metadata, then exercise data, then the views filled
     * from that data, then the click handlers and timer views. Data must be assigned before the
     * views that display it are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanteState) {
        super.onCreate(savedInstanteState);
        // Locks the screen to portrait, so rotation does not recreate the activity and reset the
        // countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // The day number is kept as text because it goes straight into TextViews here and in
        // DialogInfo.
        nDia = "9";
        textDia = R.string.dia9;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        /* TIEMPOS */
        timeSerie = "30";
        // Work and rest durations are display strings only: timeSerie fills every per-exercise
        // seconds label and the info sheet, while the countdown in start() uses timeRemaining and
        // never reads either value.
        timePause = "15";

        /* Ejercicios */
        ejercicio01 = getResources().getString(R.string.est_10);
        // Each slot takes its title and description from string resources and its GIF and video
        // from the Gifs and Videos holders, using the same exercise key for all four.
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_30);
        desc05 = getResources().getString(R.string.Desc_est_30);
        gif05 = Gifs.est_30;
        video05 = Videos.est_30;

        ejercicio06 = getResources().getString(R.string.est_39);
        desc06 = getResources().getString(R.string.Desc_est_39);
        gif06 = Gifs.est_39;
        video06 = Videos.est_39;

        ejercicio07 = getResources().getString(R.string.est_40);
        desc07 = getResources().getString(R.string.Desc_est_40);
        gif07 = Gifs.est_40;
        video07 = Videos.est_40;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

        // Slots 10 to 15 repeat the exercises of slots 1 to 6 in the same order, so the list runs
        // nine distinct stretches and then six of them again.
        ejercicio10 = getResources().getString(R.string.est_10);
        desc10 = getResources().getString(R.string.Desc_est_10);
        gif10 = Gifs.est_10;
        video10 = Videos.est_10;

        ejercicio11 = getResources().getString(R.string.est_11);
        desc11 = getResources().getString(R.string.Desc_est_11);
        gif11 = Gifs.est_11;
        video11 = Videos.est_11;

        ejercicio12 = getResources().getString(R.string.est_19);
        desc12 = getResources().getString(R.string.Desc_est_19);
        gif12 = Gifs.est_19;
        video12 = Videos.est_19;

        ejercicio13 = getResources().getString(R.string.est_20);
        desc13 = getResources().getString(R.string.Desc_est_20);
        gif13 = Gifs.est_20;
        video13 = Videos.est_20;

        ejercicio14 = getResources().getString(R.string.est_30);
        desc14 = getResources().getString(R.string.Desc_est_30);
        gif14 = Gifs.est_30;
        video14 = Videos.est_30;

        ejercicio15 = getResources().getString(R.string.est_39);
        desc15 = getResources().getString(R.string.Desc_est_39);
        gif15 = Gifs.est_39;
        video15 = Videos.est_39;



        /* EJERCICIOS */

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

        /* GIF */
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each slot's GIF reference into its GifImageView, one call per slot, with
        // this activity as the load's lifecycle owner.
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

        /* TIEMPOS DE FAJER */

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

        /*EjercicioPlanes*/
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row layout opens the detail screen for its own slot; the 15 handlers below differ
        // only in which slot's fields they send.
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

        // Every row handler follows the same pattern: stop the countdown, then open DetailActCls
        // with the slot's title, description, GIF and video under the keys "titulo", "desc", "gif"
        // and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Setting both flags stops the timer on its next tick. Because isCanceled is true,
                // onStop will not set resumeOnStart, so coming back from the detail screen leaves
                // the countdown stopped until Continue is pressed.
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                // Uses the application context because the intent only names the target class.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            } });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            } });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            } });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            } });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            } });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            } });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            } });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            } });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            } });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            } });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            } });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            } });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            } });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            } });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Dia09.this.isPaused = true;
                Dia09.this.isCanceled = true;
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            } });

        // The progress bar and the two timer TextViews are looked up here, before any handler can
        // call start(), which writes to all three on every tick.
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite end, so the bar drains from
        // that side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // textView2 shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);

        // TTS is set up once per activity; the pause, start and finish cues all queue text on this
        // manager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        /*Cerrar*/
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            // Close runs the same path as the Back key: cancel the countdown and return to the
            // plan list.
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /*MENU*/
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu dialog is created with this activity and does not touch the countdown.
                new DialogMenu(Dia09.this);
            }
        });

        /* EDITAR USUARIO*/
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only pauses, without cancelling. If the timer was still running when settings
                // open, its next tick stops it, but onStop checks the flags before that tick.
                // Since isPaused is already true, no resume is scheduled.
                isPaused =true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        /*Preferencias*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

         /*INFO*/
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses before the info sheet opens; the countdown is not restarted when the
                // sheet is dismissed.
                isPaused =true;
                // The DialogInfo constructor builds and shows the sheet itself, so the local
                // reference is never used.
                Dia09.DialogInfo dialogInfo = new Dia09.DialogInfo(Dia09.this);
            }
        });

        /*CONTINUAR*/
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continue calls start(), which resumes from the saved timeRemaining (10 s on
                // first use) and creates a new timer each time.
                start();
            }
        });

        /*PAUSA*/
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With the "voz" preference on (the default), the pause cue is spoken before the
                // flag stops the timer.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The pause takes effect when the timer's next tick sees the flag and cancels, at
                // most one 100 ms interval later.
                isPaused = true;
            }
        });



        // Passes the launching intent through onNewIntent once all views and listeners exist.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown. It clears both flags, builds a new CountDownTimer from the
     * saved remaining time with a 100 ms tick, starts it, and then queues the spoken start cue.
     * Each call creates a fresh timer rather than reusing countDownTimer.
     */
    private void start(){
        // Both flags must be cleared before the timer starts; otherwise the first tick would see a
        // stale flag and cancel at once.
        isPaused = false;
        isCanceled = false;
        // Copies the field into a local so the constructor gets the value as of this call, while
        // the ticks keep overwriting the field.
        long timeRemaining = this.timeRemaining;
        // Runs for timeRemaining ms with a tick every 100 ms, which matches the one-tenth-second
        // steps the progress bar uses.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override public void onTick(long millisUntilFinished) {
                // Pausing, cancelling and leaving the screen all stop the timer through this
                // check. A tick that sees a flag shows nothing and saves nothing, so timeRemaining
                // keeps the value from the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, rounded down: for example, 7350 ms shows "7" and 999 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress counts tenths of a second left: 7350 ms gives 73, and the initial
                    // 10000 ms gives at most 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saves the time left so a later start() resumes here; for example, a pause at
                    // 7350 ms restarts with a 7.35 s countdown.
                    Dia09.this.timeRemaining = millisUntilFinished;
                }
            }
            // At the end of the countdown the routine begins: optional whistle, the first
            // exercise's name spoken, the bar reset, then the routine screen opened and this
            // task's stack cleared.
            @Override public void onFinish() {

                // Whistle only if the "pito" preference is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 1, the first exercise the routine screen will show.
                    String referenceParametro = ejercicio01;
                    ttsManager.initQueue(referenceParametro);
                }

                // Clears the bar, since the last tick leaves it above zero.
                progressBar.setProgress(0); // Bar to 0

                // ActivityFrags is the screen for the routine itself; it receives no extras from
                // here.
                Intent intent = new Intent(Dia09.this, ActivityFrags.class);
                startActivity(intent);
                // A transition of 0, 0 switches screens without an animation.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task, so Back
                // from the routine does not return to this countdown.
                finishAffinity();
            }
        }.start();

        // TTS START
        if (sharedPref.getBoolean("voz", true)) {
            // The start cue is queued after the timer has started, so the speech overlaps the
            // first ticks and does not delay them.
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }

    /**
     * Pairs with onStop: a countdown that onStop stopped while it was running is restarted here.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so a later onStart does not restart the countdown
            // again.
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Leaving the screen always stops the timer. Only a countdown that was really running (timer
     * created and neither flag set) is marked to resume in onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // This must be decided before isPaused is set below, or every countdown would look
            // paused and none would resume.
            resumeOnStart = true;
        }
        // Setting the flag and also cancelling directly stops the timer at once, without waiting
        // for the next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Back and the Close button both end here: cancel the countdown, close this screen and open
     * the plan four list.
     */
    @Override
    public void onBackPressed() {
        // Setting isCanceled first means onStop, which runs as the activity finishes, will not
        // schedule a resume.
        isCanceled = true;
        // finish() comes before startActivity, but both happen in this call, so the plan list
        // opens as this screen closes.
        finish();
        startActivity(new Intent(this, Plan4Est.class));
    }



    /**
     * Inner class, so it can read the activity's static day fields; the constructor both builds
     * and shows the dialog, and the object has no other use.
     */
    public class DialogInfo {
        /**
         * Builds a title-less dialog with a see-through background, full width and wrap-content
         * height, anchored to the bottom of the screen with a slide animation, and cancellable by
         * tapping outside or pressing Back.
         */
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable((new ColorDrawable(Color.TRANSPARENT)));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Width and height can only be set once the content view is in place, so this comes
            // after setContentView.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Uses the DialogAnimation style; together with bottom gravity the sheet rises from
            // the bottom edge.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            /* aparecer de abajo arriba*/
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);


             /* cerrar */
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Shown only after every field is filled, so the sheet never appears empty; OK
            // dismisses it and nothing restarts the countdown.
            dialog.show();
        }
    }


}
