package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Plan5Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for day 19 of the stretching plan. It lists 15 timed exercises and runs a countdown. When
 * the countdown ends, the exercise sequence starts.
 */
public class Dia19 extends AppCompatActivity {

    //*************************** Declarar strings, gifs, videos y título ************************
    public static String nDia, timeSerie, timePause, ejercicio01, desc01, gif01, video01, ejercicio02, desc02, gif02, video02, ejercicio03,
            desc03, gif03, video03, ejercicio04, desc04, gif04, video04, ejercicio05, desc05, gif05, video05, ejercicio06, desc06, gif06, video06, ejercicio07,
            desc07, gif07, video07, ejercicio08, desc08, gif08, video08, ejercicio09, desc09, gif09, video09, ejercicio10, desc10, gif10, video10, ejercicio11,
            desc11, gif11, video11, ejercicio12, desc12, gif12, video12, ejercicio13, desc13, gif13, video13, ejercicio14, desc14, gif14, video14, ejercicio15,
            desc15, gif15, video15;
    /**
     * These are static, so they hold the values of the most recently created instance. Every
     * onCreate overwrites them with this day's resources.
     */
    public static int  textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    private boolean resumeOnStart = false;
    /**
     * Countdown length in milliseconds before the exercises begin. It is reduced as the timer
     * ticks and kept across pauses.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation cannot recreate the activity while a countdown is
        // running.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        // *************************** Asignar título ************************
        nDia = "19";  // Day 19
        textDia = R.string.dia19;
        textRutina = R.string.est_warm_09;
        textCoach = R.string.est_plans_05_desc;
        textDesc = R.string.Desc_estiramientob;
        textPlanes = R.string.est_plans_05;
        imagenFondo = R.drawable.est_plans_05;

        //************************** Título inicio ************************
        // Poner imagen en el título del Activity
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
        //************************** Título fin  ************************

        timeSerie="20";
        // timePause is not shown in the list. It appears only in the info dialog, as the rest
        // time.
        timePause="15";

        //************************** Poner textos según idioma ************************
        ejercicio01 = getResources().getString(R.string.est_06);
        desc01 = getResources().getString(R.string.Desc_est_06);
        // Exercise N uses the fields ending in N for its name, description, gif and video. The row
        // views text01 to text15, gif01 to gif15 and layoutEjer01 to layoutEjer15 follow the same
        // order.
        gif01 = Gifs.est_06;
        video01 = Videos.est_06;
        ejercicio02 = getResources().getString(R.string.est_72);
        desc02 = getResources().getString(R.string.Desc_est_72);
        gif02 = Gifs.est_72;
        video02 = Videos.est_72;
        ejercicio03 = getResources().getString(R.string.est_71);
        desc03 = getResources().getString(R.string.Desc_est_71);
        gif03 = Gifs.est_71;
        video03 = Videos.est_71;
        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = Gifs.est_70;
        video04 = Videos.est_70;
        ejercicio05 = getResources().getString(R.string.est_63);
        desc05 = getResources().getString(R.string.Desc_est_63);
        gif05 = Gifs.est_63;
        video05 = Videos.est_63;
        ejercicio06 = getResources().getString(R.string.est_52);
        desc06 = getResources().getString(R.string.Desc_est_52);
        gif06 = Gifs.est_52;
        video06 = Videos.est_52;
        ejercicio07 = getResources().getString(R.string.est_32);
        desc07 = getResources().getString(R.string.Desc_est_32);
        gif07 = Gifs.est_32;
        video07 = Videos.est_32;
        ejercicio08 = getResources().getString(R.string.est_30);
        desc08 = getResources().getString(R.string.Desc_est_30);
        gif08 = Gifs.est_30;
        video08 = Videos.est_30;
        ejercicio09 = getResources().getString(R.string.est_29);
        desc09 = getResources().getString(R.string.Desc_est_29);
        gif09 = Gifs.est_29;
        video09 = Videos.est_29;
        ejercicio10 = getResources().getString(R.string.est_28);
        desc10 = getResources().getString(R.string.Desc_est_28);
        gif10 = Gifs.est_28;
        video10 = Videos.est_28;
        ejercicio11 = getResources().getString(R.string.est_27);
        desc11 = getResources().getString(R.string.Desc_est_27);
        gif11 = Gifs.est_27;
        video11 = Videos.est_27;
        ejercicio12 = getResources().getString(R.string.est_26);
        desc12 = getResources().getString(R.string.Desc_est_26);
        gif12 = Gifs.est_26;
        video12 = Videos.est_26;
        ejercicio13 = getResources().getString(R.string.est_22);
        desc13 = getResources().getString(R.string.Desc_est_22);
        gif13 = Gifs.est_22;
        video13 = Videos.est_22;
        ejercicio14 = getResources().getString(R.string.est_09);
        desc14 = getResources().getString(R.string.Desc_est_09);
        gif14 = Gifs.est_09;
        video14 = Videos.est_09;
        ejercicio15 = getResources().getString(R.string.est_08);
        desc15 = getResources().getString(R.string.Desc_est_08);
        gif15 = Gifs.est_08;
        video15 = Videos.est_08;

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


        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        // The gif value comes from the Gifs class and is handed to Glide to load into the matching
        // row.
        Glide.with(this).load(gif01).into(gifView01); // Load a gif image
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02); // Load a gif image
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03); // Load a gif image
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04); // Load a gif image
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05); // Load a gif image
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06); // Load a gif image
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07); // Load a gif image
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08); // Load a gif image
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09); // Load a gif image
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10); // Load a gif image
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11); // Load a gif image
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12); // Load a gif image
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13); // Load a gif image
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14); // Load a gif image
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15); // Load a gif image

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

        // Each row opens the detail screen for its own exercise.
        LinearLayout layout01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row stops the countdown before the detail screen opens. When the user
                // returns, the play button resumes it from the remaining time.
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // The detail screen reads these four keys: titulo, desc, gif and video. The key
                // names must stay the same on both sides.
                intent.putExtra("titulo",ejercicio01); // añade el título del ejercicio
                intent.putExtra("desc",desc01); // añade descripción
                intent.putExtra("gif",gif01); // añade gif
                intent.putExtra("video",video01); // añade videourl
                startActivity(intent);
            } });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio02); // añade el título del ejercicio
                intent.putExtra("desc",desc02); // añade descripción
                intent.putExtra("gif",gif02); // añade gif
                intent.putExtra("video",video02); // añade video
                startActivity(intent);
            } });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio03); // añade el título del ejercicio
                intent.putExtra("desc",desc03); // añade descripción
                intent.putExtra("gif",gif03); // añade gif
                intent.putExtra("video",video03); // añade video
                startActivity(intent);
            } });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio04); // añade el título del ejercicio
                intent.putExtra("desc",desc04); // añade descripción
                intent.putExtra("gif",gif04); // añade gif
                intent.putExtra("video",video04); // añade video
                startActivity(intent);
            } });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio05); // añade el título del ejercicio
                intent.putExtra("desc",desc05); // añade descripción
                intent.putExtra("gif",gif05); // añade gif
                intent.putExtra("video",video05); // añade video
                startActivity(intent);
            } });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio06); // añade el título del ejercicio
                intent.putExtra("desc",desc06); // añade descripción
                intent.putExtra("gif",gif06); // añade gif
                intent.putExtra("video",video06); // añade video
                startActivity(intent);
            } });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio07); // añade el título del ejercicio
                intent.putExtra("desc",desc07); // añade descripción
                intent.putExtra("gif",gif07); // añade gif
                intent.putExtra("video",video07); // añade video
                startActivity(intent);
            } });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio08); // añade el título del ejercicio
                intent.putExtra("desc",desc08); // añade descripción
                intent.putExtra("gif",gif08); // añade gif
                intent.putExtra("video",video08); // añade video
                startActivity(intent);
            } });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio09); // añade el título del ejercicio
                intent.putExtra("desc",desc09); // añade descripción
                intent.putExtra("gif",gif09); // añade gif
                intent.putExtra("video",video09); // añade video
                startActivity(intent);
            } });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio10); // añade el título del ejercicio
                intent.putExtra("desc",desc10); // añade descripción
                intent.putExtra("gif",gif10); // añade gif
                intent.putExtra("video",video10); // añade video
                startActivity(intent);
            } });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio11); // añade el título del ejercicio
                intent.putExtra("desc",desc11); // añade descripción
                intent.putExtra("gif",gif11); // añade gif
                intent.putExtra("video",video11); // añade video
                startActivity(intent);
            } });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio12); // añade el título del ejercicio
                intent.putExtra("desc",desc12); // añade descripción
                intent.putExtra("gif",gif12); // añade gif
                intent.putExtra("video",video12); // añade video
                startActivity(intent);
            } });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio13); // añade el título del ejercicio
                intent.putExtra("desc",desc13); // añade descripción
                intent.putExtra("gif",gif13); // añade gif
                intent.putExtra("video",video13); // añade video
                startActivity(intent);
            } });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio14); // añade el título del ejercicio
                intent.putExtra("desc",desc14); // añade descripción
                intent.putExtra("gif",gif14); // añade gif
                intent.putExtra("video",video14); // añade video
                startActivity(intent);
            } });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                isCanceled = true;
                // Abrir el activity de descripción   y añadir qué ejercicio ha de abrir
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicio15); // añade el título del ejercicio
                intent.putExtra("desc",desc15); // añade descripción
                intent.putExtra("gif",gif15); // añade gif
                intent.putExtra("video",video15); // añade video
                startActivity(intent);
            } });

        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it shrinks in the opposite direction as progress
        // drops toward zero.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);  // Poner texto del botón PLAY
        // The speech engine is created once per activity. Each voice prompt below is queued
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // boton cerrar, llamar botón Atrás
        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed(); //llamar botón Atrás
            }
        });

        // boton menú, ir a menú para cambiar rutina
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Dia19.this);
            }
        });

        // boton editar, ir a settings
        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                // Only isPaused is set here, so the countdown stops but is not marked as canceled.
                // Play resumes it after returning from settings.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // Parar el contador
                new DialogInfo(Dia19.this);
            }
        });

        // botón PLAY
        ImageView buttonPlay = findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                start(); // continuar

            } });

        // botón PAUSA
        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The voice prompt for pausing is queued before the flag is set. The timer then
                // stops on its next tick.
                if (sharedPref.getBoolean("voz", true)) {   // comprobar si la voz está activada
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;    // Parar el contador
            } });


        // The launching intent is passed through onNewIntent at the end of setup, after all views
        // and listeners exist.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining. Because timeRemaining is only written
     * while ticking, a pause keeps the last value and the next press continues from there instead
     * of restarting at 10 seconds.
     */
    private void start() {

        // Both flags must be cleared before the timer is created. If either one stays set, the
        // first tick would cancel the new timer at once.
        isPaused = false;
        isCanceled = false;
        // Crear un nuevo CountDownTimer que comienza desde el tiempo restante
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // isPaused and isCanceled are only ever checked here, on a tick. Setting either
                // one stops the timer on its next tick, within 100 ms, rather than at the moment
                // it is set.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The progress bar uses tenths of a second. For example, 7450 ms left gives
                    // progress 74 and the label shows "7". The starting 10000 ms gives 100.
                    int progress = (int) (millisUntilFinished / 100);
                    // timeRemaining is updated only on ticks that run while not paused, so it
                    // always matches the last shown value.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping here leaves timeRemaining at the value of the last shown tick, so
                    // pressing play again resumes from that point.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle and voice settings both default to on when the preference has never
                // been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {   // comprobar si la voz está activada
                    // Announces the first exercise by name, because the screen that opens next
                    // starts with exercise 01.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);
                // The exercise screen gets no extras here. The day data it uses is held in the
                // static fields set in onCreate.
                final Intent intent = new Intent(Dia19.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0); // hacer que no haya transición
                // finishAffinity closes this activity and the others below it in the task. Back
                // from the exercise screen therefore does not return to this list.
                finishAffinity(); // cerrar activity

            }
        }.start();

        // This is spoken right after the timer is created, so the start prompt overlaps the first
        // ticks rather than delaying them.
        if (sharedPref.getBoolean("voz", true)) {   // comprobar si la voz está activada
            String texto = getResources().getString(R.string.start2);
            ttsManager.initQueue(texto);
        }
    }

    /**
     * Builds and shows the plan information sheet as soon as it is constructed. It uses this
     * activity's static day fields, so it must be created after onCreate has set them.
     */
    public class DialogInfo {
        DialogInfo(final Context context){
            final Dialog dialog = new Dialog(context); // Context, this, etc.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so tapping outside the sheet or pressing back closes it. The OK button
            // closes it too. Closing it does not resume the countdown.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width and only as tall as its content. Together with bottom gravity, this shows
            // it as a sheet anchored to the bottom of the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            //*************************** Poner datos en el Dialog ************************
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
                    dialog.dismiss(); // Cerrar el cuadro do diálogo
                } });
            dialog.show();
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
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag makes any running timer stop on its next tick, so it never reaches
        // onFinish and opens the exercise screen after leaving.
        isCanceled = true;
        finish();
        // Back always goes to the plan 5 overview, whichever screen opened this day.
        startActivity(new Intent(this, Plan5Est.class));
    }
}
