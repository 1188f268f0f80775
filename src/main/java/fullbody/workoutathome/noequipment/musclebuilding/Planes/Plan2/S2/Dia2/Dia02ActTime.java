/*
 * Shows one day's routine of fifteen timed exercises and runs a ten-second countdown before the
 * workout begins. onCreate fills public static fields with the day's labels, the exercise names,
 * descriptions, gif and video keys, and the work and rest seconds chosen by the level flags in the
 * "Plan2" preferences, then binds them to the layout. start() builds a countdown whose ticks
 * update the screen and remaining time until isPaused or isCanceled is set. Its finish opens
 * ActivityFrags. onStop, onStart and the pause, detail and back handlers share those two flags
 * with the countdown, so they decide whether it stops, resumes or never reaches its finish.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.exercise.ActivityFrags;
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
 * Screen for day 2. Most of its state is public static, so the values set here outlive the
 * activity and each new onCreate overwrites them.
 */
public class Dia02ActTime extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and detail handlers and by onStop. The countdown checks it on
     * each tick and cancels itself when it is true; start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the detail rows and back press. It stops the countdown the same way isPaused does,
     * and start() also clears it.
     */
    private boolean isCanceled = false;
    private CountDownTimer timer;
    /**
     * Set only by onStop when it interrupts a countdown that was still running, and consumed once
     * by onStart, so a countdown the user paused stays paused after the screen returns.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown. It starts at 10000 (ten seconds) and is updated on every
     * live tick, so a new start() resumes from the last shown value instead of from ten seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Default app preferences. The "voz" flag gates spoken prompts and "pito" gates the whistle;
     * both default to true when unset.
     */
    private SharedPreferences sharedPref;
    
    /**
     * Fifteen slots, one per row of the layout. Each holds a display name, a description, a gif
     * key and a video key, and the row's click handler copies all four into the detail screen.
     */
    public static String ejercicio01, desc01, gif01; public static String video01;
    public static String ejercicio02, desc02, gif02; public static String video02;
    public static String ejercicio03, desc03, gif03; public static String video03;
    public static String ejercicio04, desc04, gif04; public static String video04;
    public static String ejercicio05, desc05, gif05; public static String video05;
    public static String ejercicio06, desc06, gif06; public static String video06;
    public static String ejercicio07, desc07, gif07; public static String video07;
    public static String ejercicio08, desc08, gif08; public static String video08;
    public static String ejercicio09, desc09, gif09; public static String video09;
    public static String ejercicio10, desc10, gif10; public static String video10;
    public static String ejercicio11, desc11, gif11; public static String video11;
    public static String ejercicio12, desc12, gif12; public static String video12;
    public static String ejercicio13, desc13, gif13; public static String video13;
    public static String ejercicio14, desc14, gif14; public static String video14;
    public static String ejercicio15, desc15, gif15; public static String video15;

    /**
     * These hold resource ids, not text, which is why they are passed to setText(int) and
     * setImageResource. DialogInfo reads them again through the class name.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    public static String nDia;

    /**
     * Work and rest seconds kept as strings, because they are only put straight into TextViews.
     * They are not used by the countdown.
     */
    public static String timeSerie; public static String timePause;

    /**
     * Per-plan preferences. Only level1..level3 are read here. onBackPressed reads them again to
     * choose the screen it returns to.
     */
    SharedPreferences planPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated, so the layout is only ever
        // built for one orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // The day number is shown as a plain string, while the other labels are resource ids that
        // the views resolve themselves.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.Quads;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.clases_16;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView texto = findViewById(R.id.titulo);
        texto.setText(textRutina);
        TextView texto2 = findViewById(R.id.desc);
        texto2.setText(textDesc);
        TextView textoDia = findViewById(R.id.textDia);
        textoDia.setText(nDia);

        //Tiempos de ejercicios y pausas >> segun nivel
        planPrefs = getSharedPreferences("Plan2", MODE_PRIVATE);

        // Each flag is read into a one-element array and only its element 0 is tested. level1
        // defaults to true, so a plan with no stored level is treated as level 1.
        boolean[] el_1 = {planPrefs.getBoolean("level1", true)};
        boolean[] el_2 = {planPrefs.getBoolean("level2", false)};
        boolean[] el_3 = {planPrefs.getBoolean("level3", false)};

        // The first true flag wins, in the order 1, 2, 3. Level 1 gives 40 s of work and 80 s of
        // rest, level 2 gives 50/70 and level 3 gives 60/60, so each pair adds up to 120 s. If no
        // flag is true, neither field is assigned here and both keep whatever an earlier run of
        // this class stored.
        if (el_1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (el_2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (el_3[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // Exercise 1 is the z78 entry. Its name and description come from string resources, and
        // its gif and video keys come from the Gifs and Videos constants of the same name.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;

        ejercicio02 = getResources().getString(R.string.z90);
        desc02 = getResources().getString(R.string.Desc_z90);
        gif02 = Gifs.z90;
        video02 = Videos.z90;
        
        ejercicio03 = getResources().getString(R.string.z39);
        desc03 = getResources().getString(R.string.Desc_z39);
        gif03 = Gifs.z39;
        video03 = Videos.z39;
        
        ejercicio04 = getResources().getString(R.string.z51);
        desc04 = getResources().getString(R.string.Desc_z51);
        gif04 = Gifs.z51;
        video04 = Videos.z51;
        
        ejercicio05 = getResources().getString(R.string.z62);
        desc05 = getResources().getString(R.string.Desc_z62);
        gif05 = Gifs.z62;
        video05 = Videos.z62;
        
        ejercicio06 = getResources().getString(R.string.z74);
        desc06 = getResources().getString(R.string.Desc_z74);
        gif06 = Gifs.z74;
        video06 = Videos.z74;
        
        ejercicio07 = getResources().getString(R.string.z76);
        desc07 = getResources().getString(R.string.Desc_z76);
        gif07 = Gifs.z76;
        video07 = Videos.z76;
        
        ejercicio08 = getResources().getString(R.string.z77);
        desc08 = getResources().getString(R.string.Desc_z77);
        gif08 = Gifs.z77;
        video08 = Videos.z77;

        // Slots 9 to 15 reuse the entries of slots 1 and 3 to 8 in the same order (z78, z39, z51,
        // z62, z74, z76, z77). Only z90, in slot 2, appears once in the fifteen rows.
        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;
        
        ejercicio10 = getResources().getString(R.string.z39);
        desc10 = getResources().getString(R.string.Desc_z39);
        gif10 = Gifs.z39;
        video10 = Videos.z39;
        
        ejercicio11 = getResources().getString(R.string.z51);
        desc11 = getResources().getString(R.string.Desc_z51);
        gif11 = Gifs.z51;
        video11 = Videos.z51;
        
        ejercicio12 = getResources().getString(R.string.z62);
        desc12 = getResources().getString(R.string.Desc_z62);
        gif12 = Gifs.z62;
        video12 = Videos.z62;
        
        ejercicio13 = getResources().getString(R.string.z74);
        desc13 = getResources().getString(R.string.Desc_z74);
        gif13 = Gifs.z74;
        video13 = Videos.z74;
        
        ejercicio14 = getResources().getString(R.string.z76);
        desc14 = getResources().getString(R.string.Desc_z76);
        gif14 = Gifs.z76;
        video14 = Videos.z76;
        
        ejercicio15 = getResources().getString(R.string.z77);
        desc15 = getResources().getString(R.string.Desc_z77);
        gif15 = Gifs.z77;
        video15 = Videos.z77;

        // Each text01..text15 view shows the name of the matching slot. Changing a slot above
        // changes what its row shows.
        TextView txtEjer01 = findViewById(R.id.text01);
        txtEjer01.setText(ejercicio01);
        TextView txtEjer02 = findViewById(R.id.text02);
        txtEjer02.setText(ejercicio02);
        TextView txtEjer03 = findViewById(R.id.text03);
        txtEjer03.setText(ejercicio03);
        TextView txtEjer04 = findViewById(R.id.text04);
        txtEjer04.setText(ejercicio04);
        TextView txtEjer05 = findViewById(R.id.text05);
        txtEjer05.setText(ejercicio05);
        TextView txtEjer06 = findViewById(R.id.text06);
        txtEjer06.setText(ejercicio06);
        TextView txtEjer07 = findViewById(R.id.text07);
        txtEjer07.setText(ejercicio07);
        TextView txtEjer08 = findViewById(R.id.text08);
        txtEjer08.setText(ejercicio08);
        TextView txtEjer09 = findViewById(R.id.text09);
        txtEjer09.setText(ejercicio09);
        TextView txtEjer10 = findViewById(R.id.text10);
        txtEjer10.setText(ejercicio10);
        TextView txtEjer11 = findViewById(R.id.text11);
        txtEjer11.setText(ejercicio11);
        TextView txtEjer12 = findViewById(R.id.text12);
        txtEjer12.setText(ejercicio12);
        TextView txtEjer13 = findViewById(R.id.text13);
        txtEjer13.setText(ejercicio13);
        TextView txtEjer14 = findViewById(R.id.text14);
        txtEjer14.setText(ejercicio14);
        TextView txtEjer15 = findViewById(R.id.text15);
        txtEjer15.setText(ejercicio15);

        // Glide loads each gif key into the row's image view. The value passed is the string from
        // Gifs, so whatever that string points to is what Glide fetches.
        GifImageView imagen1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imagen1);
        GifImageView imagen2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imagen2);
        GifImageView imagen3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imagen3);
        GifImageView imagen4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imagen4);
        GifImageView imagen5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imagen5);
        GifImageView imagen6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imagen6);
        GifImageView imagen7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imagen7);
        GifImageView imagen8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imagen8);
        GifImageView imagen9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imagen9);
        GifImageView imagen10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imagen10);
        GifImageView imagen11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imagen11);
        GifImageView imagen12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imagen12);
        GifImageView imagen13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imagen13);
        GifImageView imagen14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imagen14);
        GifImageView imagen15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imagen15);

        // Every row shows the same work time, timeSerie, because the level picks one duration for
        // the whole day.
        TextView txtSecsEjer01 = findViewById(R.id.secs01);
        txtSecsEjer01.setText(timeSerie);
        TextView txtSecsEjer02 = findViewById(R.id.secs02);
        txtSecsEjer02.setText(timeSerie);
        TextView txtSecsEjer03 = findViewById(R.id.secs03);
        txtSecsEjer03.setText(timeSerie);
        TextView txtSecsEjer04 = findViewById(R.id.secs04);
        txtSecsEjer04.setText(timeSerie);
        TextView txtSecsEjer05 = findViewById(R.id.secs05);
        txtSecsEjer05.setText(timeSerie);
        TextView txtSecsEjer06 = findViewById(R.id.secs06);
        txtSecsEjer06.setText(timeSerie);
        TextView txtSecsEjer07 = findViewById(R.id.secs07);
        txtSecsEjer07.setText(timeSerie);
        TextView txtSecsEjer08 = findViewById(R.id.secs08);
        txtSecsEjer08.setText(timeSerie);
        TextView txtSecsEjer09 = findViewById(R.id.secs09);
        txtSecsEjer09.setText(timeSerie);
        TextView txtSecsEjer10 = findViewById(R.id.secs10);
        txtSecsEjer10.setText(timeSerie);
        TextView txtSecsEjer11 = findViewById(R.id.secs11);
        txtSecsEjer11.setText(timeSerie);
        TextView txtSecsEjer12 = findViewById(R.id.secs12);
        txtSecsEjer12.setText(timeSerie);
        TextView txtSecsEjer13 = findViewById(R.id.secs13);
        txtSecsEjer13.setText(timeSerie);
        TextView txtSecsEjer14 = findViewById(R.id.secs14);
        txtSecsEjer14.setText(timeSerie);
        TextView txtSecsEjer15 = findViewById(R.id.secs15);
        txtSecsEjer15.setText(timeSerie);

        // Each row layout is tied to the slot with the same number by the click handler attached
        // below.
        LinearLayout linearEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout linearEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout linearEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout linearEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout linearEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout linearEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout linearEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout linearEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout linearEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout linearEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout linearEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout linearEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout linearEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout linearEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout linearEjer15 = findViewById(R.id.layoutEjer15);

        // Opening an exercise's details sets both flags, so a running countdown cancels itself on
        // its next tick. Because isPaused is already true when onStop runs, resumeOnStart is not
        // set, and on return the user must press continue.
        linearEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags must be set before startActivity, because onStop checks them as this
                // screen goes to the background.
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        linearEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        linearEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        linearEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        linearEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        linearEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        linearEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        linearEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        linearEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        linearEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        linearEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        linearEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        linearEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        linearEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        linearEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // inicializar el ProgressBar y el TextView
        progressBar = findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it shrinks from the other end as the progress value
        // falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);

        textView2 = findViewById(R.id.timer2);
        // Shows the start hint until the first live tick clears this view.
        textView2.setText(R.string.start);

        // The speech helper is set up once here and is used later by the pause button, start() and
        // onFinish.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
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
                // The object is not kept. Building the DialogMenu with this activity as its
                // context is the whole action.
                DialogMenu dialogMenu = new DialogMenu(Dia02ActTime.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set before the settings screen opens. As with the detail rows,
                // onStop then sees a paused countdown, so it will not resume by itself when the
                // user comes back.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // This must be assigned before any button that reads it can be tapped. The pause button
        // and start() both read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Building DialogInfo shows the dialog at once. Pausing first stops the countdown
                // on its next tick, and dismissing the dialog does not restart it.
                Dia02ActTime.DialogInfo dialogInfo = new Dia02ActTime.DialogInfo(Dia02ActTime.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue always goes through start(), which resumes from timeRemaining. After a
                // pause at 6400 ms, the new countdown runs 6400 ms rather than ten seconds.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is spoken only when the "voz" flag is on or unset. The flag is
                // then set, and the countdown stops at its next tick, within about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    String utextPausa = Dia02ActTime.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utextPausa);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());

    }

    //Iniciando el temporizador
    private void start() {
        // Both flags are cleared first, or the new countdown would cancel itself on its first
        // tick.
        isPaused = false;
        isCanceled = false;
        // Resuming uses the last remaining time recorded by a live tick. The first call uses the
        // initial 10000 ms.
        long startTime = timeRemaining;

        // A tick interval of 100 ms keeps the countdown in step with the progress scale of one
        // unit per 100 ms, and bounds how long a pause or cancel takes to take effect.
        timer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick. When either is set, the timer is cancelled
                // and timeRemaining is left unchanged, so its last live value is what a later
                // start() uses.
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds: 9950 ms shows 9, and anything under
                    // 1000 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Converts to tenths of a second, so 10000 ms gives 100 and 4300 ms gives 43.
                    // This matches a bar that runs from 100 down to 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Storing the value only on live ticks means a cancelled tick never moves the
                    // resume point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // This calls the timer's own cancel(), so onFinish does not run for a
                    // countdown stopped by the flags.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is on or unset. It uses the application context,
                // because this activity finishes a few lines later.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // The prompt at the end names the first exercise, slot 1, which is the one the
                    // workout opens with.
                    String utext = ejercicio01;
                    ttsManager.initQueue(utext);
                }

                progressBar.setProgress(0);

                // Opens the exercise flow with no transition animation.
                Intent intent = new Intent(Dia02ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so Back from the workout does not return to this countdown.
                finishAffinity();

            }
        }.start();
        // The start announcement is queued after the countdown begins, so speech does not delay
        // the first tick.
        if (sharedPref.getBoolean("voz", true)) {
            String utext = Dia02ActTime.this.getResources().getString(R.string.start2);
            ttsManager.initQueue(utext);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() runs, so the resume happens once per stop and
            // start of the screen.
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
            resumeOnStart = true;
        }
        // isPaused is set even when no countdown has run, so a countdown is only restarted through
        // start().
        isPaused = true;
        if (timer != null) {
            // Cancelling here stops the countdown without waiting for a tick.
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();

        // Reloads the plan preferences, so the level used to choose the return screen is the one
        // stored now, not the one read in onCreate.
        planPrefs = getSharedPreferences("Plan2", MODE_PRIVATE);

        boolean[] el_1 = {planPrefs.getBoolean("level1", true)};
        boolean[] el_2 = {planPrefs.getBoolean("level2", false)};
        boolean[] el_3 = {planPrefs.getBoolean("level3", false)};

        // Levels 1, 2 and 3 return to Plan2Act, Plan5Act and Plan8Act. If no level flag is true,
        // the screen only finishes and opens nothing.
        if (el_1[0]) {
            startActivity(new Intent(Dia02ActTime.this, Plan2Act.class));
        } else if (el_2[0]) {
            startActivity(new Intent(Dia02ActTime.this, Plan5Act.class));
        } else if (el_3[0]) {
            startActivity(new Intent(Dia02ActTime.this, Plan8Act.class));
        }

    }

    //Clase dialog informativo
    @SuppressLint("SetTextI18n")
    public class DialogInfo {

        /**
         * Building this object shows the dialog. It lists the day, the plan, the routine and the
         * description, with the level's work and rest seconds.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own shape and corners show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // The dialog spans the full width, hugs its content in height and sits at the bottom
            // of the screen, using the DialogAnimation style for its entrance.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDia = dialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            // The class name is needed here because the local TextView variables shadow the static
            // fields with the same names.
            textPlanes.setText(Dia02ActTime.textPlanes);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(Dia02ActTime.textRutina);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia02ActTime.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // These are the strings chosen by the level in onCreate. Like the rows, they show
            // whatever values that selection left.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The dialog can be closed with OK or, because it is cancelable, with Back or a tap
            // outside. Neither path restarts the countdown that the info button paused.
            dialog.show();
        }
    }

}
