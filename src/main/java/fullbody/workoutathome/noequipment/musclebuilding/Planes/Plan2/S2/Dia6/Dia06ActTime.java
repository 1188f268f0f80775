/*
 * Shows day 6 of the second plan: a cover, fifteen exercise rows and a ten-second countdown that
 * opens ActivityFrags when it runs out and then closes this task's activities. onCreate fills the
 * public static fields (day texts, series and rest times, and a name, description, GIF and video
 * for each exercise), fills the views from them and wires the buttons. The level flags in the
 * "Plan2" preferences choose the series and rest times. start() runs the countdown, which cancels
 * itself on the next tick once isPaused or isCanceled is set. It keeps the time left in
 * timeRemaining, so the next start() continues from there, and onStop/onStart pause and resume it
 * around leaving the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity whose shared data lives in static fields, so every instance and DialogInfo read the
 * values the latest onCreate wrote. The countdown state (flags, timer, remaining time) is per
 * instance.
 */
public class Dia06ActTime extends AppCompatActivity {

    /**
     * The bar and timer are updated on every tick. timer2 shows the start label until the first
     * tick clears it.
     */
    private ProgressBar progressBar;       //Objetos de la activity
    private TextView textView;
    private TextView textView2;

    /**
     * Default preferences, read for the "voz" (spoken cues) and "pito" (whistle) switches. Both
     * default to true when the key is absent.
     */
    private SharedPreferences sharedPref;                       //coger datos del setting
    /**
     * Created and initialised once in onCreate. Each initQueue call passes it one text to speak.
     */
    private TTSManager ttsManager = null;                       //gestor de la clase con audio de texto a voz
    /**
     * The next onTick cancels the timer when either flag is true. Pause, info, edit and exercise
     * taps set isPaused, and onStop sets it too. Exercise taps and back set isCanceled. start()
     * clears both.
     */
    private boolean isPaused = false;                           //variables de control
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was still running, and consumed by onStart, which
     * restarts it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000 ms and is overwritten on every tick, so a new timer continues where the last
     * one stopped. For example, pausing at 6300 ms left makes the next start() run a 6300 ms
     * timer.
     */
    private long timeRemaining = 10 * 1000;                     //guardar tiempo para mantenerlo entre las pausas

    /**
     * Static, so each onCreate overwrites the values for all instances. The dialog and the info
     * labels read them from here.
     */
    public static String nDia;                                  //Introduccion de quest actual de la act
    public static int textDia;
    public static int textPlanes;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;
    /**
     * Preferences file "Plan2", read for the level1/level2/level3 flags in onCreate and again in
     * onBackPressed.
     */
    SharedPreferences sp;

    /**
     * Seconds as text, chosen by level in onCreate, shown beside each exercise and in the info
     * dialog.
     */
    public static String timeSerie;                             //Introduccion de lista de ejercicios
    public static String timePause;

    /**
     * Each exercise N (01 to 15) has four strings: name, description, GIF source and video source.
     * The same N is used by the textN, gifN and secsN views and by the layoutEjerN click listener.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String gif01;
    public static String video01;
    public static String ejercicio02;
    public static String desc02;
    public static String gif02;
    public static String video02;
    public static String ejercicio03;
    public static String desc03;
    public static String gif03;
    public static String video03;
    public static String ejercicio04;
    public static String desc04;
    public static String gif04;
    public static String video04;
    public static String ejercicio05;
    public static String desc05;
    public static String gif05;
    public static String video05;
    public static String ejercicio06;
    public static String desc06;
    public static String gif06;
    public static String video06;
    public static String ejercicio07;
    public static String desc07;
    public static String gif07;
    public static String video07;
    public static String ejercicio08;
    public static String desc08;
    public static String gif08;
    public static String video08;
    public static String ejercicio09;
    public static String desc09;
    public static String gif09;
    public static String video09;
    public static String ejercicio10;
    public static String desc10;
    public static String gif10;
    public static String video10;
    public static String ejercicio11;
    public static String desc11;
    public static String gif11;
    public static String video11;
    public static String ejercicio12;
    public static String desc12;
    public static String gif12;
    public static String video12;
    public static String ejercicio13;
    public static String desc13;
    public static String gif13;
    public static String video13;
    public static String ejercicio14;
    public static String desc14;
    public static String gif14;
    public static String video14;
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;



    /**
     * Sets every static field first, because the views, listeners and dialog read the statics
     * rather than locals. Then it wires the views and buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Fijar pontrait
        setContentView(R.layout.activity_clase_planes);                     //Activity clas

        // nDia is a String because it is shown directly as text. The other values are resource ids
        // that setText and setImageResource resolve.
        nDia = "6";                                                         //Iniciar variables
        textDia = R.string.dia6;
        textRutina= R.string.Lower_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.hiit_08;

        ImageView image = findViewById(R.id.image);                         //Cargar portada con la imagen correspondiente
        image.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);           //Cargar titulo de la rutina
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);           //Cargar descripcion de la rutina
        desc.setText(textDesc);

        // This local TextView hides the static int of the same name inside onCreate. The label
        // therefore gets the string "6", not the resource id.
        TextView textDia = findViewById(R.id.textDia);           //Cargar numero del dia
        textDia.setText(nDia);

        // Mode 0 is Context.MODE_PRIVATE.
        sp = getSharedPreferences("Plan2", 0 /* mode */);       //Si es principiante, intermedio o experto pone el tiempo los ejercicios
        boolean[] nivel1 = {sp.getBoolean("level1", true)};
        boolean[] nivel2 = {sp.getBoolean("level2", false)};
        boolean[] nivel3 = {sp.getBoolean("level3", false)};
        // Checks the flags in order, so the first true one wins: level1 gives 40/80, level2 gives
        // 50/70, level3 gives 60/60. level1 defaults to true, so a missing key picks 40/80. If all
        // three flags are false, timeSerie and timePause keep whatever an earlier run left in
        // them.
        if (nivel1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (nivel2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (nivel3[0]) {
            timeSerie = "60";
            timePause = "60";
        }


        // Names and descriptions come from string resources, so they follow the device language.
        // GIF and video values are taken from the Gifs and Videos holders.
        ejercicio01 = getResources().getString(R.string.z46);       // Informacion de los ejercicios
        desc01 = getResources().getString(R.string.Desc_z46);
        gif01 = Gifs.z46;
        video01 = Videos.z46;
        ejercicio02 = getResources().getString(R.string.z47);
        desc02 = getResources().getString(R.string.Desc_z47);
        gif02 = Gifs.z47;
        video02 = Videos.z47;
        ejercicio03 = getResources().getString(R.string.z48);
        desc03 = getResources().getString(R.string.Desc_z48);
        gif03 = Gifs.z48;
        video03 = Videos.z48;
        ejercicio04 = getResources().getString(R.string.z49);
        desc04 = getResources().getString(R.string.Desc_z49);
        gif04 = Gifs.z49;
        video04 = Videos.z49;
        ejercicio05 = getResources().getString(R.string.z50);
        desc05 = getResources().getString(R.string.Desc_z50);
        gif05 = Gifs.z50;
        video05 = Videos.z50;
        ejercicio06 = getResources().getString(R.string.z51);
        desc06 = getResources().getString(R.string.Desc_z51);
        gif06 = Gifs.z51;
        video06 = Videos.z51;
        ejercicio07 = getResources().getString(R.string.z53);
        desc07 = getResources().getString(R.string.Desc_z53);
        gif07 = Gifs.z53;
        video07 = Videos.z53;
        ejercicio08 = getResources().getString(R.string.z62);
        desc08 = getResources().getString(R.string.Desc_z62);
        gif08 = Gifs.z62;
        video08 = Videos.z62;
        ejercicio09 = getResources().getString(R.string.z76);
        desc09 = getResources().getString(R.string.Desc_z76);
        gif09 = Gifs.z76;
        video09 = Videos.z76;
        ejercicio10 = getResources().getString(R.string.z77);
        desc10 = getResources().getString(R.string.Desc_z77);
        gif10 = Gifs.z77;
        video10 = Videos.z77;
        ejercicio11 = getResources().getString(R.string.z78);
        desc11 = getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11 = Videos.z78;
        ejercicio12 = getResources().getString(R.string.z79);
        desc12 = getResources().getString(R.string.Desc_z79);
        gif12 = Gifs.z79;
        video12 = Videos.z79;
        ejercicio13 = getResources().getString(R.string.z84);
        desc13 = getResources().getString(R.string.Desc_z84);
        gif13 = Gifs.z84;
        video13 = Videos.z84;
        ejercicio14 = getResources().getString(R.string.z85);
        desc14 = getResources().getString(R.string.Desc_z85);
        gif14 = Gifs.z85;
        video14 = Videos.z85;
        ejercicio15 = getResources().getString(R.string.z87);
        desc15 = getResources().getString(R.string.Desc_z87);
        gif15 = Gifs.z87;
        video15 = Videos.z87;


        TextView text01 = findViewById(R.id.text01);                        // Cargar texto y gif de los ejericios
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

        // Glide loads each GIF source string into its GifImageView asynchronously, bound to this
        // activity's lifecycle.
        GifImageView gifView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // All fifteen rows show the same series time, since the level sets one value for the whole
        // routine.
        TextView secs01 = findViewById(R.id.secs01);                        // Tiempo de los ejericios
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

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);             //Layout ejercicios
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

        // Each row tap opens the detail screen with the extras "titulo", "desc", "gif" and
        // "video". It sets both flags first, so a running countdown stops at its next tick.
        // Because isCanceled is true, onStop does not mark the countdown for resuming, and after
        // coming back the user must tap continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {        //Listener ejercicios
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia06ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The bar is rotated 180 degrees, so it shrinks in the opposite direction as progress
        // falls from 100 toward 0.
        progressBar = findViewById(R.id.progressBar);               // Progress bar y recuadros con tiempo
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // init needs this Context. TTS must exist before any button can call initQueue.
        ttsManager = new TTSManager();                                  //Iniciar audio de voz
        ttsManager.init(this);

        // Close goes through onBackPressed, so it also cancels the countdown and opens the plan
        // screen for the level.
        ImageView buttonClose = findViewById(R.id.buttonClose);         //Listener de botones
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu constructor is called only for its effect. The instance is not
                // kept.
                new DialogMenu(Dia06ActTime.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets only isPaused, so the countdown stops at its next tick. onStop then sees
                // isPaused and does not set resumeOnStart.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned here, before any listener can run, because the pause, start and finish code
        // reads it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not stop this activity, so onStop is not involved. The countdown
                // stays paused until continue is tapped.
                isPaused = true;
                new DialogInfo(Dia06ActTime.this);
            }
        });

        // Continue starts a new timer from timeRemaining. The first tap starts the full ten
        // seconds.
        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause cue before setting the flag. The timer itself stops at its next
                // tick, up to 100 ms later.
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        // This class does not override onNewIntent, so the launching intent goes to the inherited
        // implementation.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a new timer from timeRemaining with 100 ms ticks. It then
     * queues the spoken start cue when "voz" is on. Earlier timers are not kept: pausing only
     * makes them cancel themselves.
     */
    private void start () {
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {        //Progress bar

            public void onTick(long millisUntilFinished) {

                // Checking the flags here is the only way a pause or back press stops this timer.
                // The timer then cancels itself instead of updating views.
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division truncates. For example, 9950 ms left shows "9", and
                    // anything under 1000 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");

                    // Progress is measured in tenths of a second: 10000 ms gives 100 and 4520 ms
                    // gives 45. The bar reaches 0 only in onFinish.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);

                    // Saved on every tick, so a pause keeps the last value seen, at most one tick
                    // older than the real time left.
                    timeRemaining = millisUntilFinished;
                }

            }

            // Runs when the time reaches zero without a cancel. It plays the cues, empties the bar
            // and hands over to the exercise screen.
            public void onFinish() {

                // The whistle uses the application context, so it does not depend on this activity
                // staying alive after finishAffinity.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getApplicationContext());  //pitido
                }
                if (sharedPref.getBoolean("voz",true)) {
                    // Announces the first exercise by name, since the next screen starts with it.
                    String grhit = ejercicio01;
                    ttsManager.initQueue(grhit);       // Nombre del ejercicio
                }

                progressBar.setProgress(0);

                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then closes this activity and the ones below it in the task with the same
                // affinity, so back from the exercises does not return here.
                Intent intent = new Intent(Dia06ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer starts, so speech and countdown begin together.
        if (sharedPref.getBoolean("voz",true)) {        //Voz para empezar el temporizador
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }

    }

    /**
     * Restarts from timeRemaining only when onStop marked the countdown as running. Returning from
     * a pause or an exercise tap does not resume it.
     */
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
        // Sets the flag and cancels directly, so the timer stops now rather than at its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Sets isCanceled so the timer stops. finish() ends this screen, then the level flags pick
     * which plan screen to open.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();

        // Reads the flags again, because the settings screen may have changed them since onCreate.
        sp = getSharedPreferences("Plan2", 0 /* mode */);
        boolean[] nivel1 = {sp.getBoolean("level1", true)};
        boolean[] nivel2 = {sp.getBoolean("level2", false)};
        boolean[] nivel3 = {sp.getBoolean("level3", false)};
        // Same order as in onCreate: level1 opens Plan2Act, level2 opens Plan5Act and level3 opens
        // Plan8Act. If all three are false, no activity is opened and the user just leaves this
        // screen.
        if (nivel1[0]) {
            startActivity(new Intent(this, Plan2Act.class));
        } else if (nivel2[0]) {
            startActivity(new Intent(this, Plan5Act.class));
        } else if (nivel3[0]) {
            startActivity(new Intent(this, Plan8Act.class));
        }

    }

    // Cuadro de informacion
    public class DialogInfo {

        /**
         * Builds and shows the dialog in the constructor, so creating an instance is enough to
         * display it. Nothing keeps a reference.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // With a transparent window background, only the layout's own drawing is visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // setLayout and setGravity run after setContentView: full width, wrap-content height,
            // anchored to the bottom with the DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(nDia);
            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Qualified with the class name because the local TextView named timePause hides the
            // static field from here on.
            timeEx.setText(Dia06ActTime.timeSerie);
            TextView timePause = dialog.findViewById(R.id.textTimeRest);
            timePause.setText(Dia06ActTime.timePause);

            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Cancelable, so back or tapping outside also closes it. OK dismisses it explicitly.
            // Closing does not resume the countdown.
            dialog.show();

        }

    }

}
