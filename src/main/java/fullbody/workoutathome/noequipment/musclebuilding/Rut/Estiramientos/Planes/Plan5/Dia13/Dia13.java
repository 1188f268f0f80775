/*
 * Shows day 13 of a stretching plan and runs a short countdown that then opens the routine itself.
 * onCreate writes the day's texts, fifteen exercise names, descriptions, gif and video references
 * into public static fields, puts them into the layout, and makes each exercise row open
 * DetailActCls with that slot's four values. The start button calls start(), which runs a
 * 10-second countdown that updates two text views and a progress bar; at the end it can whistle
 * and speak, then opens ActivityFrags and closes this task. Pausing, tapping a row, the settings
 * or info buttons, back, and onStop set isPaused or isCanceled, and the next tick cancels the
 * timer. onStop and onStart use resumeOnStart to restart a countdown that leaving the screen
 * interrupted.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Static fields are class-wide, so their values outlive any one instance and hold whatever the
 * latest onCreate wrote; the inner DialogInfo reads them directly.
 */
public class Dia13 extends AppCompatActivity {

    //Nombre del dia de la rutina
    public static String nDia;

    /**
     * String resource id, not text; the day label in the layout is filled from nDia instead.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;

    //Nombre del ejercicio
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12,
            ejercicio13, ejercicio14, ejercicio15;

    //Tiempo de las series
    public static String timeSerie, timePause;

    //Texto descripcion general del ejercicio
    public static int textPlanes, textCoach;

    /**
     * Drawable resource id for the header image, set in onCreate before it is shown.
     */
    public static int imagenFondo;

    // Descripciones
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    // Gifs
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    // Videos
    public static String video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * textView shows whole seconds left, and textView2 shows the start prompt until the first live
     * tick clears it.
     */
    private TextView textView, textView2;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreate; start(), onFinish and the pause button queue speech on
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * Read on every tick: once true, the next tick cancels the timer instead of updating the
     * views; start() resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Same effect on ticks as isPaused, but set by row taps and back; onStop also checks it to
     * decide whether to resume later.
     */
    private boolean isCanceled = false;
    /**
     * Null until start() first runs, which is why onStop checks it before cancelling or arming
     * resumeOnStart.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was actually running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, updated on every live tick, so a paused countdown restarts from where it
     * stopped; e.g. paused at 6,400 ms, the next start() builds a 6,400 ms timer. onFinish does
     * not reset it.
     */
    private long timeRemaining = 10000; // 10 seconds
    /**
     * Assigned later in onCreate; it is read only from click handlers and start(), which run after
     * onCreate has finished.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Force Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before any findViewById below, which would otherwise find no views and return
        // null.
        setContentView(R.layout.activity_clase_est_planes);

        // Textos Descripcion
        nDia = "13";

        // Only resource ids are stored here; they become text when passed to setText, in this
        // layout or in DialogInfo.
        textDia = R.string.dia13;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;

        //ENTERNAMIENTO

        imagenFondo = R.drawable.est_plans_05;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        //Duracion Series & Pausas
        timeSerie = "20";
        // Only displayed, in DialogInfo as the rest time; neither this value nor timeSerie sets
        // the countdown length, which comes from timeRemaining.
        timePause = "15";

        // Nombre ejercicios
        ejercicio01 = getResources().getString(R.string.est_69);
        // Slot N of the name, description, gif and video lists must all refer to the same
        // exercise, because row N passes all four together.
        ejercicio02 = getResources().getString(R.string.est_63);
        ejercicio03 = getResources().getString(R.string.est_75);
        ejercicio04 = getResources().getString(R.string.est_76);
        ejercicio05 = getResources().getString(R.string.est_19);
        ejercicio06 = getResources().getString(R.string.est_20);
        ejercicio07 = getResources().getString(R.string.est_10);
        ejercicio08 = getResources().getString(R.string.est_11);
        ejercicio09 = getResources().getString(R.string.est_26);
        ejercicio10 = getResources().getString(R.string.est_27);
        ejercicio11 = getResources().getString(R.string.est_02);
        // Slots 12 and 13 repeat the exercises of slots 9 and 10, and slot 15 repeats slot 1, so
        // editing one of those resources changes both rows.
        ejercicio12 = getResources().getString(R.string.est_26);
        ejercicio13 = getResources().getString(R.string.est_27);
        ejercicio14 = getResources().getString(R.string.est_14);
        ejercicio15 = getResources().getString(R.string.est_69);

        // Descripcion ejercicios
        desc01 = getResources().getString(R.string.Desc_est_69);
        // Same resource order as the names above, prefixed Desc_, to keep each row's description
        // aligned with its title.
        desc02 = getResources().getString(R.string.Desc_est_63);
        desc03 = getResources().getString(R.string.Desc_est_75);
        desc04 = getResources().getString(R.string.Desc_est_76);
        desc05 = getResources().getString(R.string.Desc_est_19);
        desc06 = getResources().getString(R.string.Desc_est_20);
        desc07 = getResources().getString(R.string.Desc_est_10);
        desc08 = getResources().getString(R.string.Desc_est_11);
        desc09 = getResources().getString(R.string.Desc_est_26);
        desc10 = getResources().getString(R.string.Desc_est_27);
        desc11 = getResources().getString(R.string.Desc_est_02);
        desc12 = getResources().getString(R.string.Desc_est_26);
        desc13 = getResources().getString(R.string.Desc_est_27);
        desc14 = getResources().getString(R.string.Desc_est_14);
        desc15 = getResources().getString(R.string.Desc_est_69);

        // Gifs ejercicios
        gif01 = Gifs.est_69;
        // Gif references come from the Gifs holder; each is loaded by Glide into the matching view
        // further down.
        gif02 = Gifs.est_63;
        gif03 = Gifs.est_75;
        gif04 = Gifs.est_76;
        gif05 = Gifs.est_19;
        gif06 = Gifs.est_20;
        gif07 = Gifs.est_10;
        gif08 = Gifs.est_11;
        gif09 = Gifs.est_26;
        gif10 = Gifs.est_27;
        gif11 = Gifs.est_02;
        gif12 = Gifs.est_26;
        gif13 = Gifs.est_27;
        gif14 = Gifs.est_14;
        gif15 = Gifs.est_69;

        // Videos ejercicios
        video01 = Videos.est_69;
        // Video references from the Videos holder, passed only as the "video" extra of the detail
        // screen.
        video02 = Videos.est_63;
        video03 = Videos.est_75;
        video04 = Videos.est_76;
        video05 = Videos.est_19;
        video06 = Videos.est_20;
        video07 = Videos.est_10;
        video08 = Videos.est_11;
        video09 = Videos.est_26;
        video10 = Videos.est_27;
        video11 = Videos.est_02;
        video12 = Videos.est_26;
        video13 = Videos.est_27;
        video14 = Videos.est_14;
        video15 = Videos.est_69;

        // Muestra Nombre ejercicios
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

        // Muestra Gifs ejercicios
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads asynchronously and ties the request to this activity's lifecycle, so loading
        // stops if the activity is destroyed.
        Glide.with(Dia13.this).load(gif01).into(gifImageView01);

        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(Dia13.this).load(gif02).into(gifImageView02);

        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(Dia13.this).load(gif03).into(gifImageView03);

        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(Dia13.this).load(gif04).into(gifImageView04);

        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(Dia13.this).load(gif05).into(gifImageView05);

        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(Dia13.this).load(gif06).into(gifImageView06);

        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(Dia13.this).load(gif07).into(gifImageView07);

        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(Dia13.this).load(gif08).into(gifImageView08);

        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(Dia13.this).load(gif09).into(gifImageView09);

        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(Dia13.this).load(gif10).into(gifImageView10);

        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(Dia13.this).load(gif11).into(gifImageView11);

        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(Dia13.this).load(gif12).into(gifImageView12);

        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(Dia13.this).load(gif13).into(gifImageView13);

        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(Dia13.this).load(gif14).into(gifImageView14);

        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(Dia13.this).load(gif15).into(gifImageView15);

        //Muestra Tiempo series ejercicios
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
        // Top Layout general
        LinearLayout lay01 = findViewById(R.id.layoutEjer01);
        // Each id must exist in activity_clase_est_planes; a missing one makes findViewById return
        // null and the setOnClickListener call below throw.
        LinearLayout lay02 = findViewById(R.id.layoutEjer02);
        LinearLayout lay03 = findViewById(R.id.layoutEjer03);
        LinearLayout lay04 = findViewById(R.id.layoutEjer04);
        LinearLayout lay05 = findViewById(R.id.layoutEjer05);
        LinearLayout lay06 = findViewById(R.id.layoutEjer06);
        LinearLayout lay07 = findViewById(R.id.layoutEjer07);
        LinearLayout lay08 = findViewById(R.id.layoutEjer08);
        LinearLayout lay09 = findViewById(R.id.layoutEjer09);
        LinearLayout lay10 = findViewById(R.id.layoutEjer10);
        LinearLayout lay11 = findViewById(R.id.layoutEjer11);
        LinearLayout lay12 = findViewById(R.id.layoutEjer12);
        LinearLayout lay13 = findViewById(R.id.layoutEjer13);
        LinearLayout lay14 = findViewById(R.id.layoutEjer14);
        LinearLayout lay15 = findViewById(R.id.layoutEjer15);
        // Listener

        lay01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes a running countdown cancel itself on its next tick,
                // within about 100 ms. Because isPaused is then true, onStop will not arm
                // resumeOnStart, so after returning the user must press start again, resuming from
                // timeRemaining.
                isPaused = true;
                isCanceled = true;
                // Every row sends the same four keys, titulo, desc, gif and video; only the slot
                // number of the static values changes between rows.
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        lay02.setOnClickListener(new View.OnClickListener() {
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

        lay03.setOnClickListener(new View.OnClickListener() {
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

        lay04.setOnClickListener(new View.OnClickListener() {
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

        lay05.setOnClickListener(new View.OnClickListener() {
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

        lay06.setOnClickListener(new View.OnClickListener() {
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

        lay07.setOnClickListener(new View.OnClickListener() {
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

        lay08.setOnClickListener(new View.OnClickListener() {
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

        lay09.setOnClickListener(new View.OnClickListener() {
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

        lay10.setOnClickListener(new View.OnClickListener() {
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

        lay11.setOnClickListener(new View.OnClickListener() {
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

        lay12.setOnClickListener(new View.OnClickListener() {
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

        lay13.setOnClickListener(new View.OnClickListener() {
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

        lay14.setOnClickListener(new View.OnClickListener() {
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

        // Last row: slot 15 opens the same content as slot 1, since both were filled from est_69.
        lay15.setOnClickListener(new View.OnClickListener() {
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

        // Animación
        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it drains toward the opposite end; onTick sets
        // progress from about 100 down to 0 over the 10 seconds.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);

        // The prompt stays until the first tick that passes the flag check clears this view.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised once per onCreate; later speech goes through initQueue.
        ttsManager.init(this);

        //BUTTONS
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so closing also cancels the countdown and reopens
                // Plan5Est.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and edit buttons, opening the menu does not set isPaused, so a
                // running countdown keeps going under it.
                new DialogMenu(Dia13.this);
            }
        });

        final ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only isPaused: the timer stops on its next tick, and since isPaused is
                // true, onStop leaves resumeOnStart false.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default preferences; the "voz" (voice) and "pito" (whistle) keys are read with a default
        // of true, so both are on until set otherwise.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        final ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before showing the dialog; dismissing it does not resume, the start
                // button must be pressed again.
                isPaused = true;
                new DialogInfo(Dia13.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining, so pressing after a pause
                // continues the remaining time.
                start();
            }
        });

        final ImageView pausar = findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //VOICE
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when voice is enabled, or when the "voz" key has never been
                    // saved.
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }

                // The timer stops at its next tick rather than right away; timeRemaining keeps the
                // last ticked value.
                isPaused = true;
            }
        });
        // This class does not override onNewIntent, so the launch intent goes to the inherited
        // handler.
        onNewIntent(getIntent());

    }

    //COUNTDOWNCLASS

    private void start() {
        // Both flags must be cleared first, or the new timer's first tick would cancel it straight
        // away.
        isPaused = false;
        isCanceled = false;
        // Starts from the stored remaining time: 10,000 ms on first use, or whatever the last live
        // tick saved.
        long time2 = timeRemaining;
        // Ticks every 100 ms, so a pause or cancel takes effect within one interval.
        countDownTimer = new CountDownTimer(time2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works by cancelling from inside the tick: when either flag is set, the
                // timer stops itself and the views keep their last values.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates; e.g. 6,400 ms shows 6, and the last second
                    // before finish shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms; 6,400 ms gives 64, and a full 10-second run
                    // starts at about 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every live tick so that start() after a pause resumes from here
                    // instead of 10 seconds.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                //Whistle
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle plays only when "pito" is enabled or unset.
                    SoundPool.playWhistle(getApplicationContext());
                }
                //VOICE
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise's name as the routine begins.
                    String speech = ejercicio01;
                    ttsManager.initQueue(speech);
                }

                // Cleared so the bar does not show a leftover value.
                progressBar.setProgress(0);

                // Opens the routine without a transition, then finishAffinity finishes this
                // activity and those below it with the same affinity, so back from the routine
                // does not return here.
                Intent intent = new Intent(Dia13.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        //VOICE
        if (sharedPref.getBoolean("voz", true)) {
            // Queued after the timer has started, so the first ticks run while the prompt is
            // spoken.
            String s = getResources().getString(R.string.start2);
            ttsManager.initQueue(s);
        }
    }

    @Override
    protected void onStart() {
        // Runs after onCreate as well as when coming back, but resumeOnStart is false on the first
        // start.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so one return resumes the countdown once.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        // Also runs when a row, settings or the detail screen covers this one; those set isPaused
        // first, so they do not arm a resume.
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Armed only when a timer exists and neither flag is set, which means a countdown was
            // actually running.
            resumeOnStart = true;
        }
        // Pausing and cancelling right away stops ticks and keeps onFinish from opening the
        // routine while the screen is hidden; timeRemaining keeps the last ticked value.
        isPaused = true;
        if (countDownTimer != null) {
            // A fresh timer is built by start() on resume, so this one is not reused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Makes any running timer stop at its next tick and keeps onStop from arming a resume.
        isCanceled = true;
        // Replaces the default back behaviour: this screen closes and the plan screen opens
        // instead.
        finish();
        startActivity(new Intent(this, Plan5Est.class));
    }

    /**
     * Everything happens in the constructor, which builds, fills and shows the dialog; being an
     * inner class, it reads this activity's static fields directly.
     */
    public class DialogInfo {
        DialogInfo(Context viewDialog) {
            final Dialog dialog = new Dialog(viewDialog);
            // Window features must be requested before setContentView, or the dialog throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Set after setContentView so the dialog spans the full width and wraps its content
            // height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the dialog to the bottom of the screen, where the animation style brings it
            // in.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);

            // OK only dismisses; it neither resumes nor restarts the countdown that the info
            // button paused.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Shown last, after all texts and the listener are in place.
            dialog.show();
        }
    }
}
