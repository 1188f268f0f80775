/*
 * Shows day 4 of a full-body plan as a list of fifteen exercises and runs a 10-second countdown
 * before the workout screen opens. onCreate fills public static fields with the day's names,
 * descriptions, GIF and video references and the level-dependent series and rest times, writes
 * them into the layout and wires every button. The continue button calls start(), which drives the
 * progress bar, timer text and spoken cues. The shared flags isPaused and isCanceled make the
 * timer cancel itself on its next tick, and timeRemaining lets a later start() resume where it
 * stopped. When the count ends it opens ActivityFrags; back returns to the plan screen for the
 * chosen level, and DialogInfo shows the day's summary.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia04ActTime extends AppCompatActivity {
    /**
     * These public static strings are written in onCreate and read back by the row click handlers,
     * the timer's onFinish and DialogInfo. Because they are static, they keep the last values any
     * instance wrote. timeSerie and timePause hold seconds as text for display, for example "40".
     */
    public static String nDia, timeSerie, timePause,
            desc01, desc02,desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15, gif01, gif02,
            gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15,video01, video02,
            video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15,
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Resource ids chosen in onCreate. DialogInfo reads textPlanes, textRutina and textDesc from
     * here rather than from the layout.
     */
    public static int imagenFondo, textDia, textRutina, textCoach, textDesc, textPlanes;
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Holds the "Plan1" preferences whose level1, level2 and level3 flags pick both the series
     * times and the plan screen that back returns to.
     */
    SharedPreferences sp;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are both polled by the running timer on each tick, and either one
     * being true makes it cancel itself. Only start() clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so that onStart knows to restart
     * it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count. It starts at 10000 (10 s), is overwritten with each tick's
     * value, and is what start() counts down from. A stop at 6320 ms therefore resumes with a new
     * 6320 ms timer.
     */
    private long timeRemaining=10000;
    /**
     * Default shared preferences, read for the "voz" switch (spoken cues) and the "pito" switch
     * (whistle). Both default to true when absent.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // These statics describe day 4 and must be set before the views below and DialogInfo read
        // them.
        nDia="4";
        textDia=R.string.dia4;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_01_coach;
        textDesc =R.string.Desc_efective;
        textPlanes=R.string.planes_01;
        imagenFondo = R.drawable.clases_15;

        // Seteo la imagen de fondo y el titulo
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView description = findViewById(R.id.desc);
        description.setText(textDesc);
        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);


        // Read again in onBackPressed, so a level change made while this screen is open affects
        // where back leads but not the times already shown.
        sp = getSharedPreferences("Plan1",Context.MODE_PRIVATE);

        // variando el tiempo por intensidad
        final boolean[] SelectNivel1 = {sp.getBoolean("level1", true)};
        final boolean[] SelectNivel2 = {sp.getBoolean("level2", false)};
        final boolean[] SelectNivel3 = {sp.getBoolean("level3", false)};

        if (SelectNivel1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (SelectNivel2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (SelectNivel3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // Ejercicio del día
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;
        ejercicio02 = getResources().getString(R.string.z19);
        desc02 = getResources().getString(R.string.Desc_z19);
        gif02 = Gifs.z19;
        video02 = Videos.z19;
        ejercicio03 = getResources().getString(R.string.z21);
        desc03 = getResources().getString(R.string.Desc_z21);
        gif03 = Gifs.z21;
        video03 = Videos.z21;
        ejercicio04 = getResources().getString(R.string.z28);
        desc04 = getResources().getString(R.string.Desc_z28);
        gif04 = Gifs.z28;
        video04 = Videos.z28;
        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;
        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;
        ejercicio07 = getResources().getString(R.string.z44);
        desc07 = getResources().getString(R.string.Desc_z44);
        gif07 = Gifs.z44;
        video07 = Videos.z44;
        ejercicio08 = getResources().getString(R.string.z54);
        desc08 = getResources().getString(R.string.Desc_z54);
        gif08 = Gifs.z54;
        video08 = Videos.z54;
        ejercicio09 = getResources().getString(R.string.z71);
        desc09 = getResources().getString(R.string.Desc_z71);
        gif09 = Gifs.z71;
        video09 = Videos.z71;
        ejercicio10 = getResources().getString(R.string.z72);
        desc10 = getResources().getString(R.string.Desc_z72);
        gif10 = Gifs.z72;
        video10 = Videos.z72;
        ejercicio11 = getResources().getString(R.string.z75);
        desc11 = getResources().getString(R.string.Desc_z75);
        gif11 = Gifs.z75;
        video11 = Videos.z75;
        ejercicio12 = getResources().getString(R.string.z91);
        desc12 = getResources().getString(R.string.Desc_z91);
        gif12 = Gifs.z91;
        video12 = Videos.z91;
        ejercicio13 = getResources().getString(R.string.z96);
        desc13 = getResources().getString(R.string.Desc_z96);
        gif13 = Gifs.z96;
        video13 = Videos.z96;
        ejercicio14 = getResources().getString(R.string.z100);
        desc14 = getResources().getString(R.string.Desc_z100);
        gif14 = Gifs.z100;
        video14 = Videos.z100;
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;


// Seteo los nombres de cada ejercicio
        TextView txEjer01 = findViewById(R.id.text01);
        txEjer01.setText(ejercicio01);
        TextView txEjer02 = findViewById(R.id.text02);
        txEjer02.setText(ejercicio02);
        TextView txEjer03 = findViewById(R.id.text03);
        txEjer03.setText(ejercicio03);
        TextView txEjer04 = findViewById(R.id.text04);
        txEjer04.setText(ejercicio04);
        TextView txEjer05 = findViewById(R.id.text05);
        txEjer05.setText(ejercicio05);
        TextView txEjer06 = findViewById(R.id.text06);
        txEjer06.setText(ejercicio06);
        TextView txEjer07 = findViewById(R.id.text07);
        txEjer07.setText(ejercicio07);
        TextView txEjer08 = findViewById(R.id.text08);
        txEjer08.setText(ejercicio08);
        TextView txEjer09 = findViewById(R.id.text09);
        txEjer09.setText(ejercicio09);
        TextView txEjer10 = findViewById(R.id.text10);
        txEjer10.setText(ejercicio10);
        TextView txEjer11 = findViewById(R.id.text11);
        txEjer11.setText(ejercicio11);
        TextView txEjer12 = findViewById(R.id.text12);
        txEjer12.setText(ejercicio12);
        TextView txEjer13 = findViewById(R.id.text13);
        txEjer13.setText(ejercicio13);
        TextView txEjer14 = findViewById(R.id.text14);
        txEjer14.setText(ejercicio14);
        TextView txEjer15 = findViewById(R.id.text15);
        txEjer15.setText(ejercicio15);

        // Seteo los GIF de cada ejercicio

        // PARA EL GIF 01
        GifImageView gifImageView = findViewById(R.id.gif01);
        // Glide loads each reference asynchronously into its view, with the request tied to this
        // activity's lifecycle.
        Glide.with(this).load(gif01).into(gifImageView);
        // PARA EL GIF 02
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        // PARA EL GIF 03
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        // PARA EL GIF 04
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        // PARA EL GIF 05
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        // PARA EL GIF 06
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        // PARA EL GIF 07
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        // PARA EL GIF 08
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        // PARA EL GIF 09
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        // PARA EL GIF 10
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        // PARA EL GIF 11
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        // PARA EL GIF 12
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        // PARA EL GIF 13
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        // PARA EL GIF 14
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        // PARA EL GIF 15
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        // Seteo el tiempo de cada series para cada ejercicio.
        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same per-series time chosen by level above.
        secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);


        final LinearLayout Ejer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout Ejer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout Ejer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout Ejer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout Ejer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout Ejer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout Ejer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout Ejer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout Ejer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout Ejer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout Ejer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout Ejer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout Ejer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout Ejer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout Ejer15 = findViewById(R.id.layoutEjer15);

        // Each row sets both flags so that a running countdown cancels on its next tick before the
        // detail screen opens. It then passes the slot's four values under the keys "titulo",
        // "desc", "gif" and "video". Coming back does not restart the count: onStop sees the flags
        // set and leaves resumeOnStart false.
        Ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);

            }
        });
        Ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);

            }
        });
        Ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);

            }
        });
        Ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);

            }
        });
        Ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);

            }
        });
        Ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);

            }
        });
        Ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);

            }
        });
        Ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);

                startActivity(myIntent);

            }
        });
        Ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);

            }
        });
        Ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);

            }
        });
        Ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);

            }
        });
        Ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);

            }
        });
        Ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);

            }
        });
        Ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);

            }
        });
        Ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(Dia04ActTime.this, DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);

            }
        });

//El tiempo que se mostrará antes que empiece la rutina.
        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it. The countdown runs only once
        // start() is called, from the continue button or from onStart.
        textView2.setText(R.string.start);


        // Para poder notificar con voz
        ttsManager = new TTSManager();
        // One TTSManager is created here and reused for every spoken cue; initQueue is called from
        // the pause button, start() and onFinish.
        ttsManager.init(this);

        // Para Salir de el Activity
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, so it also cancels the countdown and opens
                // the level's plan screen.
                onBackPressed();

            }
        });

        // Dialog del menú
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMenu menu = new DialogMenu(Dia04ActTime.this );
            }
        });
        // Configuracion de preferencias
        ImageView buttonEdit = findViewById(R.id.buttonEditar);
        buttonEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Pausing first stops the countdown at its next tick while settings are open.
                // sharedPref is queried at each cue rather than cached.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned after the listeners are created but before any of them can run, since clicks
        // are dispatched only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //Dialog de informacion detalle de la rutina
        ImageView buttonCus = findViewById(R.id.buttonInfo);
        buttonCus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info dialog pauses the countdown; dismissing it does not resume, so the
                // continue button must be pressed.
                isPaused=true;
                new DialogInfo(Dia04ActTime.this );
            }

        });

        // Para continuar, luego de pausar
        ImageView buttonContinue = findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining; the first press counts the full 10 s.
                start();
            }
        });

        // Para pausar el tiempo
        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued before the flag is set. The timer then stops on its
                // next tick, and timeRemaining keeps the last ticked value.
                if(sharedPref.getBoolean("voz",true)){
                        String text = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text);

                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }
    //Para iniciar el progressBar.
    private void start() {

        // Both flags must be cleared before the timer is built, or its first tick would cancel it
        // at once.
        isPaused = false;
        isCanceled = false;

        long time = timeRemaining;
        // Each call builds a new timer that ticks every 100 ms. It is kept in a field so onStop can
        // stop it from outside; otherwise it only stops itself when it sees isPaused or isCanceled
        // on its next tick.
        countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated by integer division: 9950 ms shows "9", and 999 ms
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress counts tenths of a second: 10000 ms gives 100, and 4350 ms gives
                    // 43.
                    int value = (int)(millisUntilFinished/100);
                    progressBar.setProgress(value);
                    // Saved only on ticks that did not cancel, so a resume restarts from the last
                    // displayed moment.
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                // The whistle and the voice cue depend on separate switches. With voice on, the
                // first exercise's name is announced as the workout opens.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());

                }
                if(sharedPref.getBoolean("voz",true)){
                        String text = ejercicio01;
                        ttsManager.initQueue(text);

                }
                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) suppresses the switch animation. finishAffinity
                // closes this activity and those below it in the task with the same affinity, so
                // back from the workout does not land here.
                Intent i = new Intent(Dia04ActTime.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finishAffinity();



            }
        }.start();

        // Queued after the timer is started, so every resume also announces the start cue, not
        // just the first run.
        if(sharedPref.getBoolean("voz",true)){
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
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Only a countdown that was running when the screen was left is resumed; one already
            // paused by a button or row click stays paused on return.
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // super.onBackPressed is not called, so the destination is picked from the level flags
        // instead of the back stack.
        finish();
        sp = getSharedPreferences("Plan1",Context.MODE_PRIVATE);

        // volver al plan según el nivel
        final boolean[] SelectNivel1 = {sp.getBoolean("level1", true)};
        final boolean[] SelectNivel2 = {sp.getBoolean("level2", false)};
        final boolean[] SelectNivel3 = {sp.getBoolean("level3", false)};

        // Same precedence as in onCreate: level 1 opens Plan1Act, level 2 Plan4Act and level 3
        // Plan7Act. If no flag is true, the activity just finishes and nothing else is opened.
        if (SelectNivel1[0]) {
            Intent i = new Intent(Dia04ActTime.this, Plan1Act.class);
            startActivity(i);

        } else if (SelectNivel2[0]) {
            Intent i = new Intent(Dia04ActTime.this, Plan4Act.class);
            startActivity(i);
        } else if (SelectNivel3[0]) {
            Intent i = new Intent(Dia04ActTime.this, Plan7Act.class);
            startActivity(i);
        }


    }


    // Contenido del Dialog de infromación

    public class DialogInfo {
        /**
         * Builds a cancelable dialog without a title and with a transparent window background,
         * stretched to full width and anchored at the bottom with the DialogAnimation style. The
         * instance keeps no state; constructing it shows the dialog.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(colorDrawable);
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // The values come from the statics set in onCreate; timeSerie and timePause appear as
            // the exercise time and rest time for the chosen level.
            TextView tdia = dialog.findViewById(R.id.textDia);
            tdia.setText(nDia);
            TextView plan = dialog.findViewById(R.id.textPlanes);
            plan.setText(textPlanes);
            TextView trut = dialog.findViewById(R.id.textRutina);
            trut.setText(textRutina);
            TextView tdesc = dialog.findViewById(R.id.textDesc);
            tdesc.setText(textDesc);
            TextView tSerie = dialog.findViewById(R.id.textTimeEx);
            tSerie.setText(timeSerie);
            TextView tPause = dialog.findViewById(R.id.textTimeRest);
            tPause.setText(timePause);



            // Cerrar el Dialog
            Button buttonC = dialog.findViewById(R.id.buttonOk);
            buttonC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Dismissing only closes the dialog; the countdown paused when it opened stays
                    // paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
