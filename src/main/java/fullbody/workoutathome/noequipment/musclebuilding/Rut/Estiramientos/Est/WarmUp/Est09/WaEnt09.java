/*
 * Builds the preview screen of a fixed fifteen-exercise stretching warm-up. onCreate fills static
 * fields with each exercise's name, description, animation and video references, shows them in
 * numbered rows, and lets each row open DetailActCls with that exercise's data. A countdown,
 * started from the continue button, runs on a timer whose ticks read the shared isPaused and
 * isCanceled flags. Either flag makes the next tick cancel the timer, while timeRemaining keeps
 * the milliseconds left so start() can build a fresh timer from there; onStop and onStart hand off
 * through resumeOnStart so a countdown that was running when the screen was left starts again on
 * return. When the countdown ends, a whistle and a spoken announcement play if the stored
 * preferences allow, ActivityFrags opens and the activity's affinity is finished.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.WarmUpAct;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity that owns the warm-up preview; its countdown state lives in instance fields, while the
 * routine's text and media references live in static fields.
 */
public class WaEnt09 extends AppCompatActivity {

    /**
     * Per-exercise name, description, animation and video strings for slots 01 to 15, plus the
     * work and rest times as display text; static, so they hold whatever the latest onCreate
     * assigned and stay set after this activity is gone.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, gif01, gif02, gif03, gif04,
            gif05, desc01, desc02, desc03, desc04, desc05, video01, video02, video03, video04, video05, ejercicio06,
            gif06, desc06, video06, ejercicio07, gif07, desc07, video07, ejercicio08, gif08, desc08, video08, ejercicio09, gif09,
            desc09, video09, ejercicio10, gif10, desc10, video10, ejercicio11, gif11, desc11, video11, ejercicio12, gif12,
            desc12, video12, ejercicio13, gif13, desc13, video13, ejercicio14, gif14, desc14, video14, ejercicio15, gif15,
            desc15, video15, timeSerie, timePause;

    /**
     * Resource ids, not text, for the header image, title, description and coach line; DialogInfo
     * reads them back through setText(int).
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Text-to-speech helper created and initialised in onCreate; start(), the pause button and
     * onFinish queue speech on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, settings, info and row buttons and by onStop; a running timer checks it on
     * each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when a row opens exercise details or the user goes back; like isPaused it stops the
     * timer on its next tick, and it keeps onStop from arming resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Latest timer built by start(); null until the countdown has been started once, which onStop
     * checks before cancelling.
     */
    private CountDownTimer timer;
    /**
     * Set by onStop only when a countdown was running, and cleared by onStart before it calls
     * start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Each active tick overwrites this, so a restart continues from where the countdown stopped
     * rather than from the full length.
     */
    private long timeRemaining = 10000; // 10 seconds in milliseconds
    /**
     * Default preferences, read for the "voz" voice and "pito" whistle switches, each treated as
     * on when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set Portrait
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Header resources for this routine, kept in the static fields so DialogInfo can show the
        // same title, description and coach text.
        imagenFondo = R.drawable.clases_08;
        textTitulo = R.string.est_preWorkout_09;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_03_coach;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Work and rest seconds as display strings; they change only what is shown, while the
        // countdown length comes from timeRemaining.
        timeSerie = "30";
        timePause = "15";

        // Each slot takes its name and description from string resources and its animation and
        // video from the Gifs and Videos constants with the same suffix; the slot number decides
        // which row it fills.
        ejercicio01 = getResources().getString(R.string.est_49);
        desc01 = getResources().getString(R.string.Desc_est_49);
        gif01 = Gifs.est_49;
        video01 = Videos.est_49;

        ejercicio02 = getResources().getString(R.string.est_59);
        desc02 = getResources().getString(R.string.Desc_est_59);
        gif02 = Gifs.est_59;
        video02 = Videos.est_59;

        ejercicio03 = getResources().getString(R.string.est_19);
        desc03 = getResources().getString(R.string.Desc_est_19);
        gif03 = Gifs.est_19;
        video03 = Videos.est_19;

        ejercicio04 = getResources().getString(R.string.est_20);
        desc04 = getResources().getString(R.string.Desc_est_20);
        gif04 = Gifs.est_20;
        video04 = Videos.est_20;

        ejercicio05 = getResources().getString(R.string.est_61);
        desc05 = getResources().getString(R.string.Desc_est_61);
        gif05 = Gifs.est_61;
        video05 = Videos.est_61;

        ejercicio06 = getResources().getString(R.string.est_60);
        desc06 = getResources().getString(R.string.Desc_est_60);
        gif06 = Gifs.est_60;
        video06 = Videos.est_60;

        ejercicio07 = getResources().getString(R.string.est_48);
        desc07 = getResources().getString(R.string.Desc_est_48);
        gif07 = Gifs.est_48;
        video07 = Videos.est_48;

        ejercicio08 = getResources().getString(R.string.est_22);
        desc08 = getResources().getString(R.string.Desc_est_22);
        gif08 = Gifs.est_22;
        video08 = Videos.est_22;

        ejercicio09 = getResources().getString(R.string.est_04);
        desc09 = getResources().getString(R.string.Desc_est_04);
        gif09 = Gifs.est_04;
        video09 = Videos.est_04;

        // Slot 10 repeats slot 01's exercise, so both rows show and open the same data.
        ejercicio10 = getResources().getString(R.string.est_49);
        desc10 = getResources().getString(R.string.Desc_est_49);
        gif10 = Gifs.est_49;
        video10 = Videos.est_49;

        ejercicio11 = getResources().getString(R.string.est_63);
        desc11 = getResources().getString(R.string.Desc_est_63);
        gif11 = Gifs.est_63;
        video11 = Videos.est_63;

        ejercicio12 = getResources().getString(R.string.est_75);
        desc12 = getResources().getString(R.string.Desc_est_75);
        gif12 = Gifs.est_75;
        video12 = Videos.est_75;

        ejercicio13 = getResources().getString(R.string.est_76);
        desc13 = getResources().getString(R.string.Desc_est_76);
        gif13 = Gifs.est_76;
        video13 = Videos.est_76;

        // Slots 14 and 15 repeat the exercises of slots 05 and 06.
        ejercicio14 = getResources().getString(R.string.est_61);
        desc14 = getResources().getString(R.string.Desc_est_61);
        gif14 = Gifs.est_61;
        video14 = Videos.est_61;

        ejercicio15 = getResources().getString(R.string.est_60);
        desc15 = getResources().getString(R.string.Desc_est_60);
        gif15 = Gifs.est_60;
        video15 = Videos.est_60;

        // Writes each slot's name into its row; the view id number matches the slot number.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's animation reference into the matching GifImageView, with the
        // request tied to this activity's lifecycle.
        GifImageView gifFondo01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifFondo01);
        GifImageView gifFondo02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifFondo02);
        GifImageView gifFondo3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifFondo3);
        GifImageView gifFondo04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifFondo04);
        GifImageView gifFondo05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifFondo05);
        GifImageView gifFondo06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifFondo06);
        GifImageView gifFondo07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifFondo07);
        GifImageView gifFondo08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifFondo08);
        GifImageView gifFondo09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifFondo09);
        GifImageView gifFondo10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifFondo10);
        GifImageView gifFondo11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifFondo11);
        GifImageView gifFondo12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifFondo12);
        GifImageView gifFondo13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifFondo13);
        GifImageView gifFondo14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifFondo14);
        GifImageView gifFondo15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifFondo15);

        // Every row shows the same work time, because timeSerie is one value for the whole
        // routine.
        TextView texto01 = findViewById(R.id.secs01);
        texto01.setText(timeSerie);
        TextView texto02 = findViewById(R.id.secs02);
        texto02.setText(timeSerie);
        TextView texto03 = findViewById(R.id.secs03);
        texto03.setText(timeSerie);
        TextView texto04 = findViewById(R.id.secs04);
        texto04.setText(timeSerie);
        TextView texto05 = findViewById(R.id.secs05);
        texto05.setText(timeSerie);
        TextView texto06 = findViewById(R.id.secs06);
        texto06.setText(timeSerie);
        TextView texto07 = findViewById(R.id.secs07);
        texto07.setText(timeSerie);
        TextView texto08 = findViewById(R.id.secs08);
        texto08.setText(timeSerie);
        TextView texto09 = findViewById(R.id.secs09);
        texto09.setText(timeSerie);
        TextView texto10 = findViewById(R.id.secs10);
        texto10.setText(timeSerie);
        TextView texto11 = findViewById(R.id.secs11);
        texto11.setText(timeSerie);
        TextView texto12 = findViewById(R.id.secs12);
        texto12.setText(timeSerie);
        TextView texto13 = findViewById(R.id.secs13);
        texto13.setText(timeSerie);
        TextView texto14 = findViewById(R.id.secs14);
        texto14.setText(timeSerie);
        TextView texto15 = findViewById(R.id.secs15);
        texto15.setText(timeSerie);

        // Whole-row containers used as tap targets for opening exercise details.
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

        // Row 01 handler; rows 02 to 15 repeat it with their own slot's fields.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running countdown cancels on its next
                // tick and onStop sees it as stopped and does not arm an automatic restart on
                // return.
                isPaused = true;

                isCanceled = true;

                // The extras keyed "titulo", "desc", "gif" and "video" carry this slot's data to
                // DetailActCls.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Barra de progreso
        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end, so the shrinking
        // progress value drains from that side.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Before the first tick the second timer label shows the start prompt; the first active
        // tick clears it.
        textView2.setText(R.string.start);

        // init gets this activity as its context before any speech is queued.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Vuelve atrás
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it cancels the countdown and returns to
        // WarmUpAct the same way the back key does.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Abre el menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        // Opens DialogMenu for this activity without touching the countdown flags, so a running
        // countdown keeps going.
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(WaEnt09.this);
            }
        });

        // Abre los ajustes
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so the countdown stops on its next tick; because the flag
                // is already true when onStop runs, no restart is armed and the countdown waits
                // for the continue button after coming back.
                isPaused = true;

                startActivity(new Intent(WaEnt09.this.getApplication(), UserSettingsActivity.class));
            }
        });

        // Loaded inside onCreate, before any of the listeners above can be clicked, since they
        // read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while the info sheet is open; dismissing the sheet does not
                // resume it.
                isPaused = true;

                WaEnt09 ent = WaEnt09.this;
                new DialogInfo(ent);
            }
        });

        // Continue builds a new timer from timeRemaining, so after a pause it picks up at the last
        // recorded tick.
        ImageView actButton = findViewById(R.id.continuar);
        actButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer here.
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the "voz" preference is on, which it is by default.
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The timer is not cancelled here; its next tick sees the flag and cancels it.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, so whatever handling that method has also
        // runs on first creation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and builds a new timer for the remaining time with a 100 ms tick;
     * called by the continue button and by onStart when resumeOnStart was set.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        timer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // When either flag is set the tick updates nothing and cancels this timer, leaving
                // timeRemaining at the last value shown.
                if (!isPaused && !isCanceled) {

                    // Cuenta atrás
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Clears the start prompt once the countdown is visibly running.
                    textView2.setText("");
                    // Barra de progreso
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress counts tenths of a second; for example 7450 ms left gives the label
                    // "7" from the division by 1000 and progress 74 from the division by 100, and
                    // the full 10000 ms starts at 100.
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // This is the timer's own cancel, called from inside its tick callback.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only if "pito" is on, default on.
                if (sharedPref.getBoolean("pito", true)) {
                    // SIRVE PARA REPRODUCIR UN SONIDO
                    SoundPool.playWhistle(getApplicationContext());
                }

                // Llama al TTS para que diga el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is always slot 01's exercise, the first of the routine,
                    // spoken as the next screen opens.
                    String text4 = ejercicio01;
                    ttsManager.initQueue(text4);
                }

                // Set the progress bar to 0
                progressBar.setProgress(0);

                // Abre otra actividad
                Intent intent = new Intent(WaEnt09.this, ActivityFrags.class);
                // ActivityFrags takes over the routine; finishAffinity afterwards closes this
                // activity and those below it in the task with the same affinity, so they are not
                // left under the new screen.
                startActivity(intent);
                // Zero for both animation resources makes the switch to ActivityFrags happen
                // without a transition.
                overridePendingTransition(0, 0);

                // Finaliza la actividad actual
                finishAffinity();
            }
        };
        // The timer starts before the start announcement is queued, so speech and countdown begin
        // together.
        timer.start();

        // Llama al TTS para anunciar el inicio
        if (sharedPref.getBoolean("voz", true)) {
            // Gated by the same "voz" preference as the other announcements.
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before restarting, so a later onStart with no onStop in between does not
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
        if (timer != null && !isPaused && !isCanceled) {
            // Armed only for a countdown that is actually running; a paused or cancelled one stays
            // stopped on return.
            resumeOnStart = true;
        }
        // The timer is flagged and also cancelled directly, so stopping it here does not depend on
        // another tick arriving.
        isPaused = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Flags the countdown as cancelled so its next tick stops it and onStop does not arm a
        // restart.
        isCanceled = true;

        // finish followed by starting WarmUpAct replaces this screen with the warm-up list instead
        // of leaving it on the back stack.
        finish();
        startActivity(new Intent(this, WarmUpAct.class));
    }

    // Mostrar información dialog
    public class DialogInfo {
        /**
         * The constructor does all the work, building, filling and showing the routine's info
         * dialog; the instance itself holds no state.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background only the layout's own drawing shows, and full
            // width, wrapped height, bottom gravity and the DialogAnimation style make it appear
            // as a sheet at the lower edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dialogTitle = dialog.findViewById(R.id.textRutina);
            // Title, description and coach are resource ids and go through setText(int), while the
            // work and rest times are plain strings.
            dialogTitle.setText(textTitulo);
            TextView dialogDesc = dialog.findViewById(R.id.textDesc);
            dialogDesc.setText(textDesc);
            TextView dialogTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest seconds, "30" and "15"; this dialog is the only place
            // timePause is displayed.
            dialogTimeEx.setText(timeSerie);
            TextView dialogTimeRest = dialog.findViewById(R.id.textTimeRest);
            dialogTimeRest.setText(timePause);
            TextView textCoacha = dialog.findViewById(R.id.textCoach);
            textCoacha.setText(textCoach);

            // OK dismisses the dialog; setCancelable(true) above also lets the back key close it.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown straight from the constructor, so creating a DialogInfo is enough to display
            // it.
            dialog.show();
        }
    }
}
