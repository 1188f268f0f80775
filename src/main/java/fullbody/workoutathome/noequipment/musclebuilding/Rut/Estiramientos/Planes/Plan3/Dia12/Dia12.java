/*
 * Builds the day-12 screen of stretching plan 3, which lists fifteen timed exercises, each with
 * its name, an animated GIF and a seconds label, and runs a ten-second countdown before the
 * routine starts. onCreate fills public static fields with the day's data, binds them into the
 * layout, and wires tap handlers that open an exercise detail screen, the menu, settings, an info
 * dialog, and start and pause controls. start() builds a CountDownTimer whose ticks update a text
 * label and a progress bar and store the remaining time, so a later start() resumes from there.
 * Pausing and cancelling never stop the timer directly: handlers only set isPaused or isCanceled,
 * and the next tick cancels itself. When the countdown ends it can play a whistle and speak the
 * first exercise name, then opens ActivityFrags and closes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia12 extends AppCompatActivity {

    // nDía, título, descripción, 1, 2, 3, 4, 5 (1, 2 ,3 ,4 5 ejercicio)
    @SuppressLint("StaticFieldLeak")
    public static String nDia, timeSerie, timePause,gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10;
    /**
     * These day fields are public static, so any class can read them without a reference to this
     * activity; each onCreate overwrites them, so they hold whichever day screen was created most
     * recently.
     */
    public static String gif11, gif12,gif13, gif14, gif15, gif01, ejercicio01, desc01, ejercicio02, desc02, desc03, desc04;
    public static String desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, video01;
    public static String video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    public static String video02, video03, video04, ejercicio03, ejercicio06, ejercicio10, ejercicio11;
    /**
     * String and drawable resource ids, set in onCreate and read again by DialogInfo, which
     * reaches them from the inner class.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    public static String ejercicio04, ejercicio05, ejercicio07, ejercicio08, ejercicio09, ejercicio12, ejercicio13;
    /**
     * View references looked up once in onCreate and updated on every countdown tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private SharedPreferences sharedPref;
    // TTS object
    private TTSManager ttsManager = null;

    /**
     * Set by pause, detail, edit, info and lifecycle paths; a running timer checks it on each tick
     * and cancels itself, so the flag only takes effect on the next tick, within 100 ms.
     */
    private boolean isPaused =false;
    /**
     * Set on back navigation and when an exercise is opened; it stops the timer like isPaused, and
     * onStop also checks it to decide whether returning should resume.
     */
    private boolean isCanceled = false;
    /**
     * Holds only the most recent timer started by start(); onStop cancels it through this
     * reference.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a countdown was running while the screen left view, and cleared by
     * onStart after restarting it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds passed to each new timer. It starts at 10000 (10 s) and is overwritten on every
     * unpaused tick, so pausing at 6.3 s leaves about 6300 and the next start() counts down from
     * there instead of from 10 s.
     */
    private long timeRemaining = 10000;
    public static String ejercicio14, ejercicio15;


    /**
     * Sets up all views and handlers. Static data must be assigned before the views read it, and
     * progressBar, textView, textView2, sharedPref and ttsManager must all be set before start()
     * can run, which is why the start button is wired only after them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces portrait orientation, so turning the device does not recreate the activity while
        // it is on screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // ponemos números
        nDia = "12";
        // Day number shown on screen and in the info dialog; nDia is a String, so setText shows it
        // as literal text, not a resource lookup.
        textDia = R.string.dia12;

        // Resource ids of the routine title, coach text, description, plan name and header image,
        // shared with DialogInfo.
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;
        //set image y título rutina
        ImageView imagen = findViewById( R.id.image );
        // Binds the header image and title from the resource ids just set.
        imagen.setImageResource(imagenFondo);
        TextView nombre = findViewById( R.id.titulo );
        nombre.setText(textRutina);
        // set descripción de la rutina
        TextView desc = findViewById( R.id.desc );
        desc.setText(textDesc);
        //Coloca día
        TextView dia = findViewById( R.id.textDia );
        // nDia is shown as plain text, so "12" appears as is.
        dia.setText(nDia);

        // ponemos segundos y descanso
        timeSerie = "30";
        // These two strings are only shown, in each row's seconds label and in the info dialog;
        // the countdown here uses timeRemaining, not timeSerie.
        timePause = "15";

        // añadimos lo relativo al 1º ejercicio
        ejercicio01 = getResources().getString(R.string.z02);
        // The fifteen slots cycle through four exercises: slots 1, 5, 9 and 13 use z02, slots 2,
        // 6, 10 and 14 use z03, slots 3, 7, 11 and 15 use z04, and slots 4, 8 and 12 use z40. Each
        // slot's name and description come from string resources, and its GIF and video from the
        // matching Gifs and Videos fields, so changing a slot means changing all four lines of its
        // block together.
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

        ejercicio04 = getResources().getString(R.string.z40);
        desc04 = getResources().getString(R.string.Desc_z40);
        gif04 = Gifs.z40;
        video04 = Videos.z40;

        ejercicio05 = getResources().getString(R.string.z02);
        desc05 = getResources().getString(R.string.Desc_z02);
        gif05 = Gifs.z02;
        video05 = Videos.z02;

        ejercicio06 = getResources().getString(R.string.z03);
        desc06 = getResources().getString(R.string.Desc_z03);
        gif06 = Gifs.z03;
        video06 = Videos.z03;

        ejercicio07 = getResources().getString(R.string.z04);
        desc07 = getResources().getString(R.string.Desc_z04);
        gif07 = Gifs.z04;
        video07 = Videos.z04;

        ejercicio08 = getResources().getString(R.string.z40);
        desc08 = getResources().getString(R.string.Desc_z40);
        gif08 = Gifs.z40;
        video08 = Videos.z40;

        ejercicio09 = getResources().getString(R.string.z02);
        desc09 = getResources().getString(R.string.Desc_z02);
        gif09 = Gifs.z02;
        video09 = Videos.z02;

        ejercicio10 = getResources().getString(R.string.z03);
        desc10 = getResources().getString(R.string.Desc_z03);
        gif10 = Gifs.z03;
        video10 = Videos.z03;

        ejercicio11 = getResources().getString(R.string.z04);
        desc11 = getResources().getString(R.string.Desc_z04);
        gif11 = Gifs.z04;
        video11 = Videos.z04;

        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;

        ejercicio13 = getResources().getString(R.string.z02);
        desc13 = getResources().getString(R.string.Desc_z02);
        gif13 = Gifs.z02;
        video13 = Videos.z02;

        ejercicio14 = getResources().getString(R.string.z03);
        desc14 = getResources().getString(R.string.Desc_z03);
        gif14 = Gifs.z03;
        video14= Videos.z03;

        ejercicio15 = getResources().getString(R.string.z04);
        desc15 = getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;

        // ponemos texto ejercicios
        TextView text01 = findViewById( R.id.text01 );
        // Each row's name label shows the exercise name of the same slot; text ids 01 to 15 match
        // ejercicio01 to ejercicio15.
        text01.setText( ejercicio01 );
        TextView text02 = findViewById( R.id.text02 );
        text02.setText( ejercicio02 );
        TextView text03 = findViewById( R.id.text03 );
        text03.setText( ejercicio03 );
        TextView text04 = findViewById( R.id.text04 );
        text04.setText( ejercicio04 );
        TextView text05 = findViewById( R.id.text05 );
        text05.setText( ejercicio05 );
        TextView text06 = findViewById( R.id.text06 );
        text06.setText( ejercicio06 );
        TextView text07 = findViewById( R.id.text07 );
        text07.setText( ejercicio07 );
        TextView text08 = findViewById( R.id.text08 );
        text08.setText( ejercicio08 );
        TextView text09 = findViewById( R.id.text09 );
        text09.setText( ejercicio09 );
        TextView text10 = findViewById( R.id.text10 );
        text10.setText( ejercicio10 );
        TextView text11 = findViewById( R.id.text11 );
        text11.setText( ejercicio11 );
        TextView text12 = findViewById( R.id.text12 );
        text12.setText( ejercicio12 );
        TextView text13 = findViewById( R.id.text13 );
        text13.setText( ejercicio13 );
        TextView text14 = findViewById( R.id.text14 );
        text14.setText(ejercicio14);
        TextView text15 = findViewById( R.id.text15 );
        text15.setText(ejercicio15);

        // ponemos gifs
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so pending loads stop when
        // the activity is destroyed; each GIF view gets the model string from the slot with the
        // same number.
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

        // ponemos segs. a los ejercicios
        TextView secs01 = findViewById( R.id.secs01 );
        // All fifteen rows show the same 30-second value from timeSerie.
        secs01.setText( timeSerie );
        TextView secs02 = findViewById( R.id.secs02 );
        secs02.setText( timeSerie );
        TextView secs03 = findViewById( R.id.secs03 );
        secs03.setText( timeSerie );
        TextView secs04 = findViewById( R.id.secs04 );
        secs04.setText( timeSerie );
        TextView secs05 = findViewById( R.id.secs05 );
        secs05.setText( timeSerie );
        TextView secs06 = findViewById( R.id.secs06 );
        secs06.setText( timeSerie );
        TextView secs07 = findViewById( R.id.secs07 );
        secs07.setText( timeSerie );
        TextView secs08 = findViewById( R.id.secs08 );
        secs08.setText( timeSerie );
        TextView secs09 = findViewById( R.id.secs09 );
        secs09.setText( timeSerie );
        TextView secs10 = findViewById( R.id.secs10 );
        secs10.setText( timeSerie );
        TextView secs11 = findViewById( R.id.secs11 );
        secs11.setText( timeSerie );
        TextView secs12 = findViewById( R.id.secs12 );
        secs12.setText( timeSerie );
        TextView secs13 = findViewById( R.id.secs13 );
        secs13.setText( timeSerie );
        TextView secs14 = findViewById( R.id.secs14 );
        secs14.setText( timeSerie );
        TextView secs15 = findViewById( R.id.secs15 );
        secs15.setText( timeSerie );


        // intent objetos
        final LinearLayout layoutEjer01 = (LinearLayout) findViewById( R.id.layoutEjer01 );
        // Row layouts made final so the anonymous click listeners below can capture them.
        final LinearLayout layoutEjer02 = (LinearLayout) findViewById( R.id.layoutEjer02 );
        final LinearLayout layoutEjer03 = (LinearLayout) findViewById( R.id.layoutEjer03 );
        final LinearLayout layoutEjer04 = (LinearLayout) findViewById( R.id.layoutEjer04 );
        final LinearLayout layoutEjer05 = (LinearLayout) findViewById( R.id.layoutEjer05 );
        final LinearLayout layoutEjer06 = (LinearLayout) findViewById( R.id.layoutEjer06 );
        final LinearLayout layoutEjer07 = (LinearLayout) findViewById( R.id.layoutEjer07 );
        final LinearLayout layoutEjer08 = (LinearLayout) findViewById( R.id.layoutEjer08 );
        final LinearLayout layoutEjer09 = (LinearLayout) findViewById( R.id.layoutEjer09 );
        final LinearLayout layoutEjer10 = (LinearLayout) findViewById( R.id.layoutEjer10 );
        final LinearLayout layoutEjer11 = (LinearLayout) findViewById( R.id.layoutEjer11 );
        final LinearLayout layoutEjer12 = (LinearLayout) findViewById( R.id.layoutEjer12 );
        final LinearLayout layoutEjer13 = (LinearLayout) findViewById( R.id.layoutEjer13 );
        final LinearLayout layoutEjer14 = (LinearLayout) findViewById( R.id.layoutEjer14 );
        final LinearLayout layoutEjer15 = (LinearLayout) findViewById( R.id.layoutEjer15 );

        // pasar texto gif video con intent
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                // Setting both flags stops a running countdown on its next tick, and because
                // isCanceled is true, onStop will not set resumeOnStart, so coming back from the
                // detail screen leaves the countdown stopped until Continue is tapped.
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                // The keys "titulo", "desc", "gif" and "video" are the names the receiving screen
                // must look up, so renaming one here breaks that lookup for this row.
                cambiaractividad.putExtra("titulo", ejercicio01);
                cambiaractividad.putExtra("desc", desc01);
                cambiaractividad.putExtra("gif", gif01);
                cambiaractividad.putExtra("video", video01);
                startActivity(cambiaractividad);
            }
        });
        // Rows 2 to 15 repeat row 1's handler, differing only in which slot's name, description,
        // GIF and video they send.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio02);
                cambiaractividad.putExtra("desc", desc02);
                cambiaractividad.putExtra("gif", gif02);
                cambiaractividad.putExtra("video", video02);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio03);
                cambiaractividad.putExtra("desc", desc03);
                cambiaractividad.putExtra("gif", gif03);
                cambiaractividad.putExtra("video", video03);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio04);
                cambiaractividad.putExtra("desc", desc04);
                cambiaractividad.putExtra("gif", gif04);
                cambiaractividad.putExtra("video", video04);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio05);
                cambiaractividad.putExtra("desc", desc05);
                cambiaractividad.putExtra("gif", gif05);
                cambiaractividad.putExtra("video", video05);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio06);
                cambiaractividad.putExtra("desc", desc06);
                cambiaractividad.putExtra("gif", gif06);
                cambiaractividad.putExtra("video", video06);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio07);
                cambiaractividad.putExtra("desc", desc07);
                cambiaractividad.putExtra("gif", gif07);
                cambiaractividad.putExtra("video", video07);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio08);
                cambiaractividad.putExtra("desc", desc08);
                cambiaractividad.putExtra("gif", gif08);
                cambiaractividad.putExtra("video", video08);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio09);
                cambiaractividad.putExtra("desc", desc09);
                cambiaractividad.putExtra("gif", gif09);
                cambiaractividad.putExtra("video", video09);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio10);
                cambiaractividad.putExtra("desc", desc10);
                cambiaractividad.putExtra("gif", gif10);
                cambiaractividad.putExtra("video", video10);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio11);
                cambiaractividad.putExtra("desc", desc11);
                cambiaractividad.putExtra("gif", gif11);
                cambiaractividad.putExtra("video", video11);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio12);
                cambiaractividad.putExtra("desc", desc12);
                cambiaractividad.putExtra("gif", gif12);
                cambiaractividad.putExtra("video", video12);
                startActivity(cambiaractividad);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio13);
                cambiaractividad.putExtra("desc", desc13);
                cambiaractividad.putExtra("gif", gif13);
                cambiaractividad.putExtra("video", video13);
                startActivity(cambiaractividad);
            }
        });layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio14);
                cambiaractividad.putExtra("desc", desc14);
                cambiaractividad.putExtra("gif", gif14);
                cambiaractividad.putExtra("video", video14);
                startActivity(cambiaractividad);
            }
        });layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausar actividad
                isPaused = true;
                isCanceled = true;
                Intent cambiaractividad = new Intent(getApplicationContext(), DetailActCls.class);
                cambiaractividad.putExtra("titulo", ejercicio15);
                cambiaractividad.putExtra("desc", desc15);
                cambiaractividad.putExtra("gif", gif15);
                cambiaractividad.putExtra("video", video15);
                startActivity(cambiaractividad);
            }
        });

        /*
         * Progress bar
         */
        progressBar = (ProgressBar)findViewById( R.id.progressBar );
        // Rotating the bar 180 degrees flips the side it fills from, so as progress drops with
        // each tick the bar shrinks toward the opposite end.
        progressBar.setRotation(180.0f);
        /*
         * text view that show countdown timer
         */
        textView = (TextView)findViewById( R.id.timer );
        /*
         * text view 2 that show TextToSpeech words
         */
        textView2 = (TextView)findViewById( R.id.timer2 );
        // Shows the start prompt until the first tick clears this label.
        textView2.setText(R.string.start);
        /*
         * Text To Speech (TTS) object
         */
        ttsManager = new TTSManager();
        // The speech helper is created and initialised once here and reused by the pause button,
        // start() and onFinish.
        ttsManager.init(this);

        //Botón cerrar
        ImageView close = findViewById(R.id.buttonClose);
        // Close routes through onBackPressed, so it also cancels the countdown and returns to the
        // plan screen.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //Botón menu
        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu object is built with this activity and not stored; creating it is the
                // whole action.
                DialogMenu dialogMenu = new DialogMenu(Dia12.this);
            }
        });
        //Botón Editar
        ImageView edit = findViewById(R.id.buttonEditar);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // stop timer

                isPaused = true;
                // Sets only isPaused, so a running countdown stops at its next tick; isCanceled
                // stays false, but onStop sees isPaused and does not set resumeOnStart.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }

        });
        //Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        //Botón información
        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before showing the dialog; dismissing the dialog does not
                // resume it, so the user taps Continue.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia12.this);

            }
        });

        // Continue
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap calls start(), which builds a new timer from timeRemaining.
                start();
            }
        });

        // Pause
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // say PAUSE
                if (sharedPref.getBoolean("voz", true) == true) {
                    // Speaks the pause word only when the "voz" preference is on; the preference
                    // defaults to true when it has never been set.
                    String words = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(words);
                }

                // The timer is not cancelled here; its next onTick sees the flag and cancels
                // itself, leaving timeRemaining at its last stored value.
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class does not override it.
        onNewIntent(getIntent());
    }

    /**
     * Set count down timer
     * ie. millisInFuture = 10000 ==> duration = 10 seconds
     * countDownInterval = 100 ==> timer countdown each 100 milliseconds
     */
    private void start()
    {
        // creamos para que se pueda abandonar el pause
        isPaused = false;
        // Both flags must be cleared before the timer starts, or its first tick would see a stale
        // flag from an earlier pause or detail visit and cancel at once.
        isCanceled = false;
        // Counts down from timeRemaining with a tick every 100 ms. After a pause at 4500 ms the
        // new timer runs 4.5 s, not the full ten.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            /**
             * Callback fired on regular interval.
             * @param millisUntilFinished The amount of time until finished.
             */
            @Override
            public void onTick(long millisUntilFinished) {
                // This is where every pause and cancel request actually takes effect; the
                // cancelled timer makes no more UI updates.
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    // Integer division drops the fraction, so 9950 ms shows "9" and 999 ms shows
                    // "0".
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // binding progress bar value to number
                    int progress = (int) (millisUntilFinished / 100);
                    // Progress is remaining time in tenths of a second: 10000 ms gives 100 and
                    // 4500 ms gives 45.
                    progressBar.setProgress( progress );

                    // Stored only on unpaused ticks, so a resumed countdown continues from the
                    // last value that was shown.
                    timeRemaining = millisUntilFinished;
                }


            }
            /**
             * Callback fired when the time is up.
             */
            @Override
            public void onFinish() {

                // Fires whistle!!
                if (sharedPref.getBoolean("pito", true) == true) {
                    // The whistle plays only when the "pito" preference is on, and it defaults to
                    // true; the application context is passed, not this activity.
                    SoundPool.playWhistle(Dia12.this.getApplicationContext());
                }
                // say text
                if (sharedPref.getBoolean("voz", true) == true) {

                    // The spoken text is always slot 1's name, not a per-slot value.
                    String words = ejercicio01;
                    ttsManager.initQueue(words);
                }

                // Resets the bar before leaving, since the last tick may have left it slightly
                // above zero.
                progressBar.setProgress( 0 );
                // Launched from onFinish, so it opens only when the full countdown runs out
                // without being cancelled.
                Intent cambiaractividad = new Intent(Dia12.this, ActivityFrags.class);
                startActivity(cambiaractividad);
                // Zero for both animations makes the switch to the next screen instant.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity, so back from the next screen does not return here.
                finishAffinity();

            }
        }.start();

        //Speak start

        if (sharedPref.getBoolean("voz", true) == true) {
            // Speaks the start phrase right after the timer begins, when voice is enabled, on
            // every start, including resumes.
            String words = getResources().getString(R.string.start2);
            ttsManager.initQueue(words);
        }


    }

    /**
     * Pairs with onStop: a countdown that onStop interrupted while running restarts from
     * timeRemaining when the screen becomes visible again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later onStart without a matching interruption does not
            // restart the timer again.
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
            // Resume is armed only if a timer exists and neither flag is set, meaning it was
            // counting when the screen left view; a paused, cancelled or never-started countdown
            // stays stopped on return.
            resumeOnStart = true;
        }
        // Forcing isPaused and cancelling the timer directly ensures it cannot reach onFinish and
        // open the next screen while this one is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels any countdown and always goes to the plan screen, whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {

        // Stops a running timer at its next tick; the timer is not cancelled directly here.
        isCanceled=true;
        finish();
        // finish runs first, so this screen is removed and the plan screen opens in its place.
        startActivity(new Intent(this, Plan3Est.class));

    }

    /**
     * Inner class so it can read the outer activity's day fields; its constructor builds and shows
     * the dialog, so creating an instance is all a caller does.
     */
    public class DialogInfo {
        DialogInfo (Context context){
            // final so the OK listener below can capture the dialog and dismiss it.
            final Dialog dialog= new Dialog(context);
            //Titulo
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // With setCancelable(true) the back key also closes the dialog, not only the OK
            // button.
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own drawn background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            //Poner layout de ancho
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //Animaciones
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            //layout gravity
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            //Asignar la info a los textos
            TextView dia = dialog.findViewById( R.id.textDia );
            // Day, plan, routine, description, coach and times come from the static fields and
            // resource ids set in onCreate, so the dialog reflects the most recently created day
            // screen.
            dia.setText(nDia);
            TextView planes = dialog.findViewById( R.id.textPlanes );
            planes.setText(textPlanes);
            TextView rutina = dialog.findViewById( R.id.textRutina );
            rutina.setText(textRutina);
            TextView descRut = dialog.findViewById( R.id.textDesc );
            descRut.setText(textDesc);
            TextView timeEx = dialog.findViewById( R.id.textTimeEx );
            // Shows the per-exercise and rest seconds as strings, "30" and "15" for this day.
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById( R.id.textTimeRest );
            timeRest.setText(timePause);
            TextView coach = dialog.findViewById( R.id.textCoach );
            coach.setText(textCoach);
            //Botón ok
            Button ok = (Button)dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; it does not resume the countdown that the
                    // info button paused.
                    dialog.dismiss();
                }
            });
            // The dialog is shown at the end, after its size, animation, gravity and texts are all
            // set.
            dialog.show();
        }
    }



}
