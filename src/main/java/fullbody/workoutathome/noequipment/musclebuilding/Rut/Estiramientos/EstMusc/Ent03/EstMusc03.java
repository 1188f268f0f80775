/*
 * Builds a stretching routine screen: a header image with title and description, fifteen exercise
 * rows each showing a name, an animated image and a duration label, and a short countdown that
 * launches the guided session. onCreate fills the public static exercise fields from string
 * resources and the Gifs and Videos holders, binds them to the views, and wires the row, menu,
 * edit, info, pause and continue clicks. start() builds a fresh timer from timeRemaining, and the
 * isPaused and isCanceled flags, set by the click handlers and lifecycle callbacks, make that
 * timer cancel itself on its next tick. When the count reaches zero the activity opens
 * ActivityFrags and calls finishAffinity, while close and back open MainActivity instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * State is split in two: per-instance countdown fields, and public static routine data that
 * onCreate overwrites each time an instance is created.
 */
public class EstMusc03 extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Created and initialised in onCreate; the pause button, start() and onFinish all queue speech
     * through it, each only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused is set by pause, info, edit, the row clicks and onStop, and isCanceled by the row
     * clicks and back; either one makes the running timer cancel itself at its next tick, and
     * start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last timer built by start(); it is null until the first start, which is why onStop
     * checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop, when a timer was actually counting, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;

    /**
     * Milliseconds still to count, starting at 10000 (ten seconds); each tick overwrites it, so a
     * later start() resumes where the count stopped, e.g. pausing at 6300 ms restarts a 6.3 s
     * countdown. Nothing in this class resets it to 10000.
     */
    private long timeRemaining = 10000;

    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (whistle) switches, both
     * treated as on when unset; it is assigned in onCreate, before any click or timer callback can
     * read it.
     */
    private SharedPreferences sharedPref;

    //----VARIABLES
    public static String ejercicio01;
    /**
     * Each numbered group of four (name, description, animation source, video source) describes
     * one exercise row. Being public and static, they are readable through the class name without
     * an instance, and they hold whatever the most recently created instance wrote.
     */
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
     * Shown as text in each row's duration label and in the info dialog; the countdown in start()
     * uses timeRemaining, not these.
     */
    public static String timeSerie, timePause;
    /**
     * These hold resource ids, not text, so readers pass them to setText(int), which resolves the
     * string for the current locale.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before every findViewById below; activity_clase has to contain each id looked
        // up here, or the casts and setText calls fail with a null view.
        setContentView(R.layout.activity_clase);

        //-----IMG-FONDO i TITULO
        imagenFondo = R.drawable.est_musc_03;
        // DialogInfo reads these statics, so it shows this routine's text only after this block
        // has run.
        textTitulo = R.string.est_musc_03;
        textDesc = R.string.est_musc_02;
        textCoach = R.string.est_plans_01_coach;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = (TextView) findViewById(R.id.desc);
        desc.setText(textDesc);

        //----TIEMPO-EJERCICIOS y REPOSO
        timeSerie = "30";
        // Kept as strings so they can go straight into TextViews without conversion.
        timePause = "15";

        //-----DATOS-EJERCICIOS
        ejercicio01 = getResources().getString(R.string.est_47);
        // Names and descriptions come from localized string resources, while the animation and
        // video sources come from static fields of Gifs and Videos keyed by the same stretch
        // identifier; group order here is the on-screen order of rows 01 to 15.
        desc01 = getResources().getString(R.string.Desc_est_47);
        gif01 = Gifs.est_47;
        video01 = Videos.est_47;

        ejercicio02 = getResources().getString(R.string.est_48);
        desc02 = getResources().getString(R.string.Desc_est_48);
        gif02 = Gifs.est_48;
        video02 = Videos.est_48;

        ejercicio03 = getResources().getString(R.string.est_12);
        desc03 = getResources().getString(R.string.Desc_est_12);
        gif03 = Gifs.est_12;
        video03 = Videos.est_12;

        ejercicio04 = getResources().getString(R.string.est_13);
        desc04 = getResources().getString(R.string.Desc_est_13);
        gif04 = Gifs.est_13;
        video04 = Videos.est_13;

        ejercicio05 = getResources().getString(R.string.est_17);
        desc05 = getResources().getString(R.string.Desc_est_17);
        gif05 = Gifs.est_17;
        video05 = Videos.est_17;

        ejercicio06 = getResources().getString(R.string.est_18);
        desc06 = getResources().getString(R.string.Desc_est_18);
        gif06 = Gifs.est_18;
        video06 = Videos.est_18;

        ejercicio07 = getResources().getString(R.string.est_52);
        desc07 = getResources().getString(R.string.Desc_est_52);
        gif07 = Gifs.est_52;
        video07 = Videos.est_52;

        ejercicio08 = getResources().getString(R.string.est_53);
        desc08 = getResources().getString(R.string.Desc_est_53);
        gif08 = Gifs.est_53;
        video08 = Videos.est_53;

        ejercicio09 = getResources().getString(R.string.est_54);
        desc09 = getResources().getString(R.string.Desc_est_54);
        gif09 = Gifs.est_54;
        video09 = Videos.est_54;

        ejercicio10 = getResources().getString(R.string.est_65);
        desc10 = getResources().getString(R.string.Desc_est_65);
        gif10 = Gifs.est_65;
        video10 = Videos.est_65;

        ejercicio11 = getResources().getString(R.string.est_66);
        desc11 = getResources().getString(R.string.Desc_est_66);
        gif11 = Gifs.est_66;
        video11 = Videos.est_66;

        ejercicio12 = getResources().getString(R.string.est_15);
        desc12 = getResources().getString(R.string.Desc_est_15);
        gif12 = Gifs.est_15;
        video12 = Videos.est_15;

        ejercicio13 = getResources().getString(R.string.est_16);
        desc13 = getResources().getString(R.string.Desc_est_16);
        gif13 = Gifs.est_16;
        video13 = Videos.est_16;

        ejercicio14 = getResources().getString(R.string.est_77);
        desc14 = getResources().getString(R.string.Desc_est_77);
        gif14 = Gifs.est_77;
        video14 = Videos.est_77;

        ejercicio15 = getResources().getString(R.string.est_78);
        desc15 = getResources().getString(R.string.Desc_est_78);
        gif15 = Gifs.est_78;
        video15 = Videos.est_78;

        //----SERIES O EJERCICCIOS
        TextView txtejer01 = (TextView) findViewById(R.id.text01);
        // Each textNN view gets ejercicioNN; views and fields are paired by the same two-digit
        // suffix.
        txtejer01.setText(ejercicio01);
        TextView txtejer02 = (TextView) findViewById(R.id.text02);
        txtejer02.setText(ejercicio02);
        TextView txtejer03 = (TextView) findViewById(R.id.text03);
        txtejer03.setText(ejercicio03);
        TextView txtejer04 = (TextView) findViewById(R.id.text04);
        txtejer04.setText(ejercicio04);
        TextView txtejer05 = (TextView) findViewById(R.id.text05);
        txtejer05.setText(ejercicio05);
        TextView txtejer06 = (TextView) findViewById(R.id.text06);
        txtejer06.setText(ejercicio06);
        TextView txtejer07 = (TextView) findViewById(R.id.text07);
        txtejer07.setText(ejercicio07);
        TextView txtejer08 = (TextView) findViewById(R.id.text08);
        txtejer08.setText(ejercicio08);
        TextView txtejer09 = (TextView) findViewById(R.id.text09);
        txtejer09.setText(ejercicio09);
        TextView txtejer10 = (TextView) findViewById(R.id.text10);
        txtejer10.setText(ejercicio10);
        TextView txtejer11 = (TextView) findViewById(R.id.text11);
        txtejer11.setText(ejercicio11);
        TextView txtejer12 = (TextView) findViewById(R.id.text12);
        txtejer12.setText(ejercicio12);
        TextView txtejer13 = (TextView) findViewById(R.id.text13);
        txtejer13.setText(ejercicio13);
        TextView txtejer14 = (TextView) findViewById(R.id.text14);
        txtejer14.setText(ejercicio14);
        TextView txtejer15 = (TextView) findViewById(R.id.text15);
        txtejer15.setText(ejercicio15);


        //-----GIFS SERIES O EJERCICIOS
        final GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each animation asynchronously, and with(this) ties the request to this
        // activity's lifecycle, so loads stop when it is destroyed.
        Glide.with(this).load(gif01).into(gifImageView01);
        final GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        final GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        final GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        final GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        final GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        final GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        final GifImageView gifImageView08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        final GifImageView gifImageView09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        final GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        final GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        final GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        final GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        final GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        final GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        //---TIEMPO EJERCICION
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


        // The row containers are the click targets; layoutEjerNN opens the detail screen for
        // exercise NN.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);


        // All fifteen row listeners follow this pattern and differ only in which numbered fields
        // they send.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags stops a running countdown at its next tick; because
                // isCanceled is set, onStop does not mark resumeOnStart, so returning from the
                // detail screen leaves the countdown stopped until continue is pressed.
                isPaused = true;
                isCanceled = true;
                // The exercise travels as four string extras, "titulo", "desc", "gif" and "video";
                // these keys must match what DetailActCls reads.
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio01);
                myIntent.putExtra("desc", desc01);
                myIntent.putExtra("gif", gif01);
                myIntent.putExtra("video", video01);
                startActivity(myIntent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio02);
                myIntent.putExtra("desc", desc02);
                myIntent.putExtra("gif", gif02);
                myIntent.putExtra("video", video02);
                startActivity(myIntent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio03);
                myIntent.putExtra("desc", desc03);
                myIntent.putExtra("gif", gif03);
                myIntent.putExtra("video", video03);
                startActivity(myIntent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio04);
                myIntent.putExtra("desc", desc04);
                myIntent.putExtra("gif", gif04);
                myIntent.putExtra("video", video04);
                startActivity(myIntent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio05);
                myIntent.putExtra("desc", desc05);
                myIntent.putExtra("gif", gif05);
                myIntent.putExtra("video", video05);
                startActivity(myIntent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio06);
                myIntent.putExtra("desc", desc06);
                myIntent.putExtra("gif", gif06);
                myIntent.putExtra("video", video06);
                startActivity(myIntent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio07);
                myIntent.putExtra("desc", desc07);
                myIntent.putExtra("gif", gif07);
                myIntent.putExtra("video", video07);
                startActivity(myIntent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio08);
                myIntent.putExtra("desc", desc08);
                myIntent.putExtra("gif", gif08);
                myIntent.putExtra("video", video08);
                startActivity(myIntent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio09);
                myIntent.putExtra("desc", desc09);
                myIntent.putExtra("gif", gif09);
                myIntent.putExtra("video", video09);
                startActivity(myIntent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio10);
                myIntent.putExtra("desc", desc10);
                myIntent.putExtra("gif", gif10);
                myIntent.putExtra("video", video10);
                startActivity(myIntent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio11);
                myIntent.putExtra("desc", desc11);
                myIntent.putExtra("gif", gif11);
                myIntent.putExtra("video", video11);
                startActivity(myIntent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio12);
                myIntent.putExtra("desc", desc12);
                myIntent.putExtra("gif", gif12);
                myIntent.putExtra("video", video12);
                startActivity(myIntent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio13);
                myIntent.putExtra("desc", desc13);
                myIntent.putExtra("gif", gif13);
                myIntent.putExtra("video", video13);
                startActivity(myIntent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio14);
                myIntent.putExtra("desc", desc14);
                myIntent.putExtra("gif", gif14);
                myIntent.putExtra("video", video14);
                startActivity(myIntent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                Intent myIntent = new Intent(getApplicationContext(), DetailActCls.class);
                myIntent.putExtra("titulo", ejercicio15);
                myIntent.putExtra("desc", desc15);
                myIntent.putExtra("gif", gif15);
                myIntent.putExtra("video", video15);
                startActivity(myIntent);
            }
        });


        //--COUNTDOWN TIME
        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it drains from the opposite end; onTick sets it in 100
        // ms units, so 10000 ms maps to 100.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // textView2 shows the start prompt until the first tick blanks it.
        textView2.setText(R.string.start);

        // Initialised here, before any click or timer callback can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);


        //-----BOTON-CERRAR
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close reuses the back handling, so it also cancels the countdown and opens
                // MainActivity.
                onBackPressed();
            }
        });

        //-----BOTON-MENU
        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogMenu receives this activity as its context; no flag changes here, so a
                // running countdown keeps going while the menu is open.
                new DialogMenu(EstMusc03.this);
            }
        });

        //-----------EDITAR
        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only pauses; with isPaused set, onStop does not mark resumeOnStart, so returning
                // from settings leaves the countdown stopped, and changed preferences apply on
                // their next read because sharedPref is queried at each use.
                isPaused = true;
                Intent appInfo = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(appInfo);
            }
        });

        //-------PREFERENCIAS SETTINGS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        //-------BUTTON INFO
        final ImageView buttoninfo = (ImageView) findViewById(R.id.buttonInfo);
        buttoninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before showing the dialog; its OK button only dismisses, so the user
                // resumes with continue.
                isPaused = true;
                new DialogInfo(EstMusc03.this);
            }
        });


        //------BUTTON-CONTINUAR
        ImageView buttonCont = (ImageView) findViewById(R.id.continuar);
        buttonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press builds a new timer from timeRemaining rather than resuming an
                // existing object.
                start();
            }
        });


        //-------BUTTON-PAUSA
        ImageView buttonpause = (ImageView) findViewById(R.id.pausa);
        buttonpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on, which it is by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // The timer sees this flag within one 100 ms interval, cancels itself, and leaves
                // timeRemaining at the last tick's value.
                isPaused = true;
            }
        });


        // Runs after the layout and all listeners exist, handing the launching intent to
        // onNewIntent.
        onNewIntent(getIntent());

    }


    //------DIALOGO INFO
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog in one step, so creating a DialogInfo is all
         * a caller does; as an inner class it reads the outer statics directly.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Width and height are set after setContentView, giving a full-width sheet whose
            // height follows its content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Together with DialogAnimation, this anchors the dialog to the bottom of the screen.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo is a resource id, so setText(int) resolves the routine title string.
            textRutina.setText(textTitulo);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            // The local TextViews named textDesc and textCoach shadow the static int fields, so
            // the class name is needed to reach the resource ids.
            textDesc.setText(EstMusc03.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Time strings are shown as stored, e.g. "30" and "15".
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = (TextView) dialog.findViewById(R.id.textCoach);
            textCoach.setText(EstMusc03.textCoach);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not clear isPaused; the countdown stays stopped until
                    // continue.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    //------FUNCION START
    private void start() {
        // Both flags are cleared before the timer exists, so a stale pause or cancel cannot stop
        // the new timer at its first tick.
        isPaused = false;
        isCanceled = false;

        // On the first press this is 10000; after a pause at 4200 ms it is 4200, so the new timer
        // counts only the rest.
        long timeLeftInMillis = timeRemaining;
        // Ticks every 100 ms and is started immediately by the chained start() call.
        countDownTimer = new CountDownTimer(timeLeftInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Handlers only flip flags and the timer stops itself here, within one interval;
                // returning before the updates keeps timeRemaining at the previous tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division floors, so 9950 ms shows "9" and 999 ms shows "0".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                textView2.setText("");
                // Progress counts 100 ms steps: 7350 ms gives 73.
                int progress = (int) (millisUntilFinished / 100);
                progressBar.setProgress(progress);
                // Saved on every tick so a later start() can resume from here.
                timeRemaining = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on, which is its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                // When "voz" is on, speaks the name of exercise 01 as the countdown ends.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio01;
                    ttsManager.initQueue(voz);
                }

                // The bar is emptied, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                // ActivityFrags is opened with transitions disabled by the following call, so the
                // switch shows no animation.
                Intent t = new Intent(EstMusc03.this, ActivityFrags.class);
                EstMusc03.this.startActivity(t);
                EstMusc03.this.overridePendingTransition(0, 0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so back from ActivityFrags does not return to this screen.
                EstMusc03.this.finishAffinity();

            }
        }.start();

        // The start prompt is queued each time start() runs, including the automatic restart from
        // onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.start2);
            ttsManager.initQueue(voz);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before starting, so a later onStart without a new onStop does
            // not start a second timer.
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
            // Recorded only when a timer exists and neither flag is set, i.e. it was counting; a
            // countdown the user paused stays paused on return.
            resumeOnStart = true;
        }
        // The pause flag is set before cancelling, so a tick already queued sees it and returns
        // without updating views.
        isPaused = true;
        if (countDownTimer != null) {
            // After cancel, timeRemaining keeps the last tick's value, which onStart's start()
            // resumes from.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finishing, so a running timer cancels itself at its next tick, and onStop
        // will not mark resumeOnStart.
        isCanceled = true;
        finish();
        // MainActivity is opened explicitly after finish, so leaving here lands on the main screen
        // rather than whatever was below in the back stack.
        final Intent openMain = new Intent(EstMusc03.this, MainActivity.class);
        startActivity(openMain);
    }


}
