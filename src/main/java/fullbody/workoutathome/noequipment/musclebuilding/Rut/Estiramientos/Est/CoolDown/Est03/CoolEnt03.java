/*
 * Shows the intro screen of a routine of fifteen exercises: onCreate fills static fields with each
 * exercise's name, description, GIF and video reference, lists them with a seconds label each, and
 * makes each row open a detail screen. The play button starts a countdown of 10 seconds that
 * drives a rotated progress bar; when it runs out, it optionally whistles and speaks the first
 * exercise, opens ActivityFrags and calls finishAffinity. Nothing cancels the timer directly from
 * the buttons: pause, info, edit, row taps and back set isPaused or isCanceled, and the timer's
 * next tick cancels it while timeRemaining keeps the last value shown. onStop and onStart are
 * paired through resumeOnStart, so a countdown that was running when the screen was hidden starts
 * again when the screen returns.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Keeps the routine data in public static fields and the countdown state in instance fields; the
 * inner DialogInfo reads the static ones, and the timer and lifecycle methods share the instance
 * ones.
 */
public class CoolEnt03 extends AppCompatActivity {

    /**
     * These hold resource IDs, not text: imagenFondo is a drawable ID and the next three are
     * string IDs. They are set at the start of onCreate, passed to setImageResource and setText,
     * and read again whenever DialogInfo opens.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    /**
     * Seconds are kept as strings because they only go into setText. timeSerie fills every row's
     * secs label and the info dialog; timePause is shown only in the dialog. Neither one feeds the
     * countdown, which runs from timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * There are four fields per exercise, numbered 01 to 15 in list order: the localized name, its
     * description, and the Gifs and Videos references passed to Glide and to the detail screen.
     * Because they are static, they hold the values from the most recent onCreate and can be read
     * from other classes without an instance.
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
     * The countdown widgets are looked up in onCreate. start() and the timer callbacks use them
     * without null checks, so start() must not run before onCreate has set them.
     */
    private ProgressBar progressBar;
    /**
     * The manager is created and initialized in onCreate. initQueue is called on it by the pause
     * button, by start() and by onFinish, each time only when the "voz" preference is on.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private TextView textView2;
    /**
     * onTick cancels the timer when either flag is true, so setting one stops the countdown at its
     * next tick. onStop reads both flags to tell whether a countdown was running. Only start()
     * sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stays null until the first start(), and each start() replaces it with a new timer. onStop
     * checks it for null before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets this only when it interrupts a running countdown, and onStart consumes it once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, 10 seconds at first. onTick copies each remaining value here, so a later
     * start() builds a new timer from where the last one stopped: pausing after a tick at 6420 ms
     * makes the next timer run from 6420 ms. It is written only in onTick.
     */
    private long timeRemaining = 10000;
    /**
     * The default preferences, assigned in onCreate after some listeners are registered but before
     * any of them can run. They are read for the "voz" and "pito" switches, and both switches
     * count as on when the key is absent.
     */
    private SharedPreferences sharedPref;

    /**
     * onCreate builds the whole screen in one pass: it sets the static data, fills the views,
     * registers the listeners and creates the TTS manager. It does not start the countdown; that
     * waits for the play button, or for onStart after an interrupted run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixes the screen in portrait before the layout is inflated, so turning the device does
        // not switch orientation on this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);


        // These IDs must be set before the view setters below, and before DialogInfo opens,
        // because the dialog reads the same fields again.
        imagenFondo = R.drawable.est_warm_02;
        textTitulo = R.string.est_posWorkout_03;
        textDesc = R.string.Desc_estiramientoa;
        textCoach = R.string.est_plans_04_coach;



        // Cambiar imagen de fondo
        ImageView imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        // Cambiar el título
        TextView textViewRutina = (TextView) findViewById(R.id.titulo);
        textViewRutina.setText(textTitulo);

        // Cambiar el texto descripción
        TextView textViewDesc = (TextView) findViewById(R.id.desc);
        textViewDesc.setText(textDesc);


        // Segundos de los ejercicios y pausa //////////////////////////////////////////////////////////////////////////////////////////
        timeSerie = "30";
        // These values are only display text. Changing them alters the labels and the info dialog,
        // not the 10-second countdown run by this screen.
        timePause = "15";

        // The name and description of each exercise come from string resources, and the GIF and
        // video come from static fields of Gifs and Videos. The order of these blocks is the list
        // order, and ejercicio01 is also the name onFinish speaks.
        ejercicio01 = getResources().getString(R.string.est_10);
        desc01 = getResources().getString(R.string.Desc_est_10);
        gif01 = Gifs.est_10;
        video01 = Videos.est_10;

        ejercicio02 = getResources().getString(R.string.est_11);
        desc02 = getResources().getString(R.string.Desc_est_11);
        gif02 = Gifs.est_11;
        video02 = Videos.est_11;


        ejercicio03 = getResources().getString(R.string.est_06);
        desc03 = getResources().getString(R.string.Desc_est_06);
        gif03 = Gifs.est_06;
        video03 = Videos.est_06;

        ejercicio04 = getResources().getString(R.string.est_04);
        desc04 = getResources().getString(R.string.Desc_est_04);
        gif04 = Gifs.est_04;
        video04 = Videos.est_04;

        ejercicio05 = getResources().getString(R.string.est_23);
        desc05 = getResources().getString(R.string.Desc_est_23);
        gif05 = Gifs.est_23;
        video05 = Videos.est_23;

        ejercicio06 = getResources().getString(R.string.est_37);
        desc06 = getResources().getString(R.string.Desc_est_37);
        gif06 = Gifs.est_37;
        video06 = Videos.est_37;

        ejercicio07 = getResources().getString(R.string.est_38);
        desc07 = getResources().getString(R.string.Desc_est_38);
        gif07 = Gifs.est_38;
        video07 = Videos.est_38;

        ejercicio08 = getResources().getString(R.string.est_67);
        desc08 = getResources().getString(R.string.Desc_est_67);
        gif08 = Gifs.est_67;
        video08 = Videos.est_67;

        ejercicio09 = getResources().getString(R.string.est_68);
        desc09 = getResources().getString(R.string.Desc_est_68);
        gif09 = Gifs.est_68;
        video09 = Videos.est_68;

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

        ejercicio14 = getResources().getString(R.string.est_17);
        desc14 = getResources().getString(R.string.Desc_est_17);
        gif14 = Gifs.est_17;
        video14 = Videos.est_17;

        ejercicio15 = getResources().getString(R.string.est_18);
        desc15 = getResources().getString(R.string.Desc_est_18);
        gif15 = Gifs.est_18;
        video15 = Videos.est_18;



        // text list item
        TextView txt01 = (TextView) findViewById(R.id.text01);
        // Each text view ID matches the field number, text01 for ejercicio01 through text15 for
        // ejercicio15. Rows show only names; descriptions travel to the detail screen.
        txt01.setText(ejercicio01);
        TextView txt02 = (TextView) findViewById(R.id.text02);
        txt02.setText(ejercicio02);
        TextView txt03 = (TextView) findViewById(R.id.text03);
        txt03.setText(ejercicio03);
        TextView txt04 = (TextView) findViewById(R.id.text04);
        txt04.setText(ejercicio04);
        TextView txt05 = (TextView) findViewById(R.id.text05);
        txt05.setText(ejercicio05);
        TextView txt06 = (TextView) findViewById(R.id.text06);
        txt06.setText(ejercicio06);
        TextView txt07 = (TextView) findViewById(R.id.text07);
        txt07.setText(ejercicio07);
        TextView txt08= (TextView) findViewById(R.id.text08);
        txt08.setText(ejercicio08);
        TextView txt09 = (TextView) findViewById(R.id.text09);
        txt09.setText(ejercicio09);
        TextView txt010 = (TextView) findViewById(R.id.text10);
        txt010.setText(ejercicio10);
        TextView txt011= (TextView) findViewById(R.id.text11);
        txt011.setText(ejercicio11);
        TextView txt012= (TextView) findViewById(R.id.text12);
        txt012.setText(ejercicio12);
        TextView txt013 = (TextView) findViewById(R.id.text13);
        txt013.setText(ejercicio13);
        TextView txt014 = (TextView) findViewById(R.id.text14);
        txt014.setText(ejercicio14);
        TextView txt015 = (TextView) findViewById(R.id.text15);
        txt015.setText(ejercicio15);


        // Gif ejercicios
        GifImageView gifImageView = (GifImageView) findViewById(R.id.gif01);
        // Glide loads each exercise's Gifs reference into the GifImageView of the same number.
        // Glide.with(this) ties the loads to this activity's lifecycle.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView);
        GifImageView gifImageView2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView2);
        GifImageView gifImageView3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView3);
        GifImageView gifImageView4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView4);
        GifImageView gifImageView5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView5);
        GifImageView gifImageView6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView6);
        GifImageView gifImageView7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView7);
        GifImageView gifImageView8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView8);
        GifImageView gifImageView9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView9);
        GifImageView gifImageView10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifImageView10);
        GifImageView gifImageView11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifImageView11);
        GifImageView gifImageView12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifImageView12);
        GifImageView gifImageView13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifImageView13);
        GifImageView gifImageView14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifImageView14);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


        // Segundos de los ejercicios
        TextView secs01 = (TextView) findViewById(R.id.secs01);
        // Every row gets the same timeSerie value, so all fifteen labels read 30. There is no
        // per-exercise duration.
        secs01.setText(timeSerie);
        TextView secs02 = (TextView) findViewById(R.id.secs02);
        secs02.setText(timeSerie);
        TextView secs03 = (TextView) findViewById(R.id.secs03);
        secs03.setText(timeSerie);
        TextView secs04 = (TextView) findViewById(R.id.secs04);
        secs04.setText(timeSerie);
        TextView secs05 = (TextView) findViewById(R.id.secs05);
        secs05.setText(timeSerie);
        TextView secs06 = (TextView) findViewById(R.id.secs06);
        secs06.setText(timeSerie);
        TextView secs07 = (TextView) findViewById(R.id.secs07);
        secs07.setText(timeSerie);
        TextView secs08 = (TextView) findViewById(R.id.secs08);
        secs08.setText(timeSerie);
        TextView secs09 = (TextView) findViewById(R.id.secs09);
        secs09.setText(timeSerie);
        TextView secs10 = (TextView) findViewById(R.id.secs10);
        secs10.setText(timeSerie);
        TextView secs11 = (TextView) findViewById(R.id.secs11);
        secs11.setText(timeSerie);
        TextView secs12 = (TextView) findViewById(R.id.secs12);
        secs12.setText(timeSerie);
        TextView secs13 = (TextView) findViewById(R.id.secs13);
        secs13.setText(timeSerie);
        TextView secs14 = (TextView) findViewById(R.id.secs14);
        secs14.setText(timeSerie);
        TextView secs15 = (TextView) findViewById(R.id.secs15);
        secs15.setText(timeSerie);



        // LLamar actividad detalle ejercicios al pulsar en ellos
        LinearLayout txtria01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        // Each whole row layout is the tap target, with layoutEjer01 to layoutEjer15 matching the
        // exercise numbers used in the listeners below.
        LinearLayout txtria02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout txtria03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout txtria04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout txtria05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout txtria06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout txtria07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout txtria08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout txtria09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout txtria010 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout txtria011 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout txtria012 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout txtria013 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout txtria014 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout txtria015 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // A row tap sets both flags first, so a running countdown cancels at its next tick, and
        // then opens DetailActCls with the row's four values under the keys titulo, desc, gif and
        // video. Because the flags are already set when onStop runs, resumeOnStart stays false, so
        // the countdown stays stopped on return until play is pressed, and then it resumes from
        // timeRemaining.
        txtria01.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // The listeners for exercises 02 to 15 follow the same pattern as the first row and differ
        // only in the field number they send. Any change to the extras' keys has to be made in all
        // fifteen.
        txtria02.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        txtria03.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        txtria04.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        txtria05.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        txtria06.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        txtria07.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        txtria08.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        // Exercise 09. As in every row, the detail screen receives the values that are in the
        // static fields at the moment of the tap.
        txtria09.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        txtria010.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        txtria011.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        txtria012.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        txtria013.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        txtria014.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The last row, exercise 15, which closes the same set of fifteen listeners.
        txtria015.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Inicia la segunda actividad al presionar el ejercicio
                Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
                // Transporta información del ejercicio y GIF
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Contador /////////////////////////////////////////////////////////////////////////////////////////////////////
        progressBar = findViewById(R.id.progressBar);
        // The progress value falls as time runs out (10000 ms gives 100), and the rotation flips
        // which end of the bar it drains toward.
        progressBar.setRotation(180);  // ROTAR LA BARRA HACIA LA DCHA

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // textView2 shows the start prompt until the first tick of a running countdown clears it.
        // textView keeps its layout text until that tick too.
        textView2.setText(R.string.start);

        // Iniciar TTSManager ///////////////////////////////////////////////////////
        ttsManager = new TTSManager();
        // init receives this activity as its context. The manager has to exist before any speaking
        // path can run, the earliest being a press of the pause button.
        ttsManager.init(this);

        // Botón cerrar /////////////////////
        ImageView closeButton = findViewById(R.id.buttonClose);
        // The close icon goes through onBackPressed, so it also cancels the countdown and opens
        // CoolDownAct instead of just finishing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cerrar la actividad si se pulsa el icono cerrar
                onBackPressed();
            }
        });

        // Botón menú ajustes /////////////////////
        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu instance is not kept; constructing it is the whole action. Unlike
                // the other buttons, this one does not touch isPaused, so a running countdown
                // keeps going while the menu is open.
                DialogMenu dialogMenu = new DialogMenu(CoolEnt03.this);
            }
        });

        // Botón de editar /////////////////////
        ImageView ediButton = findViewById(R.id.buttonEditar);
        ediButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // This sets only isPaused; isCanceled stays false. onStop then sees isPaused as
                // true and leaves resumeOnStart false, so after the settings screen the countdown
                // stays paused until play is pressed.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Botón Informarción.
        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first, so the countdown stops at its next tick while the dialog is up.
                // Dismissing the dialog does not restart it.
                isPaused = true;
                new DialogInfo(CoolEnt03.this);

            }
        });

        // Botón Play/Stop
        ImageView playButton = findViewById(R.id.continuar);
        playButton.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press calls start(), which clears both flags and builds a new timer from
                // the current timeRemaining.
                start();
            }
        });
        ImageView stopButton = findViewById(R.id.pausa);
        stopButton.setOnClickListener(new AdapterView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lee el mensaje leer sn al pulsar el botón ipausa
                // Si el usuario ha elegido el check box de "voz", en el menú ajustes
                    if (sharedPref.getBoolean("voz", true)) {
                        // The pause announcement is queued before the flag is set. It is spoken
                        // whether or not a countdown is actually running.
                        String snText = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(snText);
                    }
                // Pausing only sets the flag. The timer cancels itself on its next tick, and
                // timeRemaining keeps the last shown value for the next play press.
                isPaused = true;
            }
        });


        onNewIntent(getIntent());
    }


    /**
     * Clears both flags, then starts a fresh timer from timeRemaining with 100 ms ticks. The flags
     * must be cleared before the timer exists; if they were still set, its first tick would cancel
     * it at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // This is the app's own helper CountDownTimer, constructed with the remaining time and a
        // 100 ms tick interval.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                // Pause and cancel are checked on every tick, so whatever sets a flag never needs
                // a reference to the timer.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 7450 ms shows "7", and anything under 1000 ms
                    // shows "0" before onFinish runs.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // The progress is tenths of a second left: 10000 ms gives 100 and 7450 ms
                    // gives 74.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // The value is saved only on ticks that update the screen, so a resumed timer
                    // restarts from the last displayed tick, not from the moment the pause was
                    // pressed.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Inside this anonymous subclass, cancel() is the timer's own method, so the
                    // countdown stops itself here.
                    cancel();
                }
            }

            // onFinish runs when the time is used up without a cancel. Both preferences are read
            // at that moment, so changes made in settings during the countdown take effect.
            public void onFinish() {

                // Si el usuario ha elegido el check box de "pitido", en el menú ajustes
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                // Si el usuario ha elegido el check box de "voz", en el menú ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first exercise in this list as the run hands over to
                    // the next screen.
                    String ejercicioPrimero = ejercicio01;
                    ttsManager.initQueue(ejercicioPrimero);
                }

                // The bar is emptied explicitly, because the last tick may have left a small value
                // such as 1.
                progressBar.setProgress(0);
                Intent intent = new Intent(CoolEnt03.this, ActivityFrags.class);
                startActivity(intent);
                // overridePendingTransition(0, 0) removes the switch animation. finishAffinity
                // then finishes this activity and the ones below it in the task that share its
                // affinity, so back from ActivityFrags does not return to this screen.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Si el usuario ha elegido el check box de "voz", en el menú ajustes
        if (sharedPref.getBoolean("voz", true)) {
            // The start prompt is queued after the timer is already running, on every start(),
            // including the automatic restart from onStart.
            String startText = getResources().getString(R.string.start2);
            ttsManager.initQueue(startText);
        }
    }

    /**
     * onStart also runs right after onCreate, when resumeOnStart is still false, so the first
     * launch never starts the countdown by itself.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart without a new onStop does not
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
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling here as well as setting the flag stops the timer without waiting for its
            // next tick.
            countDownTimer.cancel();
        }
    }

    /**
     * This replaces the default back behaviour, and super is not called. isCanceled makes any
     * running timer cancel at its next tick, finish() closes this screen, and CoolDownAct is
     * started in its place.
     */
    @Override
    public void onBackPressed() {

        isCanceled = true;
        finish();
        startActivity(new Intent(CoolEnt03.this, CoolDownAct.class));

    }

    // Clase DialogInfo /////////////////////////////////////////////////////////////////////////////////////////////////////////
    public class DialogInfo {
        /**
         * The constructor builds and shows the dialog itself, so callers just use new and drop the
         * reference. It reads the outer class's static title, description and coach IDs and
         * timeSerie and timePause, so onCreate must have set them first.
         */
        DialogInfo(Context context) {
            final Dialog dialogInfo = new Dialog(context);
            // The no-title feature has to be requested before setContentView is called on the
            // dialog.
            dialogInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInfo.setCancelable(true);
            // A transparent window background leaves the dialog_info layout as the only thing that
            // draws the dialog's background.
            dialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogInfo.setContentView(R.layout.dialog_info);

            // The window size is set after the content view: full screen width, with the height
            // fitted to the content.
            dialogInfo.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            dialogInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity anchors the dialog to the lower edge of the screen, and its window
            // animations come from the DialogAnimation style.
            dialogInfo.getWindow().setGravity(Gravity.BOTTOM);

            // Cambiar el título
            TextView textViewTitulo = (TextView) dialogInfo.findViewById(R.id.textRutina);
            textViewTitulo.setText(textTitulo);
            // Cambiar el texto descripción
            TextView textViewDesc = (TextView) dialogInfo.findViewById(R.id.textDesc);
            textViewDesc.setText(textDesc);

            TextView textViewTimeEx = (TextView) dialogInfo.findViewById(R.id.textTimeEx);
            // The times are shown as the raw strings "30" and "15"; no units are added here.
            textViewTimeEx.setText(timeSerie);

            TextView textViewTimeRest = (TextView) dialogInfo.findViewById(R.id.textTimeRest);
            textViewTimeRest.setText(timePause);

            TextView textViewCoach = (TextView) dialogInfo.findViewById(R.id.textCoach);
            // The coach text is a string resource ID, set at the start of onCreate like the title
            // and description.
            textViewCoach.setText(textCoach);

            Button OkButton = (Button) dialogInfo.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog. Because the dialog is cancelable, back also closes it,
            // and neither path restarts the countdown that opening the dialog paused.
            OkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialogInfo.dismiss();
                }
            });

            // show() is the last step, after every text and the OK listener are in place.
            dialogInfo.show();
        }
    }
}
