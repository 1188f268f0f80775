/*
 * Shows one day of a stretching plan. It fills static fields with the day's labels and fifteen
 * exercises, then binds them to the list rows as names, animated images and a shared time text. It
 * also runs a 10-second countdown before the routine. Tapping a row stops the countdown and opens
 * a detail screen for that exercise, passing its title, description, image and video as Intent
 * extras. The countdown is driven by the flags isPaused and isCanceled, which each tick checks:
 * the pause, info, settings, row, close and back actions and onStop set them, and start() clears
 * them and resumes from timeRemaining. When the countdown ends, it whistles and speaks the first
 * exercise according to the user's preferences, opens ActivityFrags and finishes this activity and
 * those below it in the task.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26;

import android.app.ActionBar;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Plan4Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The countdown's runtime state lives in the private instance fields below. All the static fields
 * are rewritten by onCreate each time an instance is created.
 */
public class Dia26 extends AppCompatActivity {

    //1.Declarar variables
    public static String nDia;
    /**
     * These hold resource ids (R.string or R.drawable), not text. They are resolved by setText or
     * setImageResource where used, and DialogInfo reads them back through the class name.
     */
    public static int textDia;
    public static int textRutina;
    public static int textCoach;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;

    /**
     * These are fifteen numbered groups of name, description, animated-image source and video
     * source. Group N feeds the views ending in N and the Intent built when row N is tapped; being
     * static, every new instance overwrites them.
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
     * Both are Strings because they go straight into TextViews: timeSerie is shown on every row
     * and in the info dialog, timePause only in the dialog. Neither drives the countdown, which
     * runs on timeRemaining.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * These views are updated on each running tick: progressBar gets tenths of a second left, and
     * textView gets whole seconds. textView2 keeps the start prompt until the first running tick
     * blanks it.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * The speech helper is created in onCreate. Every spoken message goes through initQueue, and
     * only when the "voz" preference is true, which is also the default when the key is unset.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * isPaused halts the countdown but keeps timeRemaining for a later start(), while isCanceled
     * marks it abandoned when the user leaves for another screen or goes back. The tick callback
     * treats both alike and cancels the timer, and onStop arms a resume only when neither is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This stays null until the first start(), so onStop checks for null before cancelling. Each
     * start() replaces the reference with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * onStop sets this only when a countdown was really running, and onStart clears it before
     * restarting, so one stop leads to at most one automatic restart.
     */
    private boolean resumeOnStart = false;
    /**
     * This is the time the next start() counts from. It begins at 10 seconds and is overwritten on
     * every running tick, so pausing at 6.4 s and pressing continue starts a new timer from 6400.
     */
    private long timeRemaining = 10000; // En milisegundos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With portrait locked, turning the device does not recreate the activity, which would set
        // timeRemaining back to its initial 10000.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Vertical
        setContentView(R.layout.activity_clase_est_planes);

        //2.INICIALIZAR VARIABLE INFO SOBRE RUTINA.
        nDia = "26";
        // These header ids are reused by DialogInfo, so changing one here changes both the screen
        // header and the info dialog.
        textDia = R.string.dia26;
        textRutina = R.string.est_warm_02;
        textCoach = R.string.est_plans_04_desc;
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_04;
        imagenFondo = R.drawable.est_plans_04;

        // Cargar imagen de fondo
        ImageView backgroundImageView = findViewById(R.id.image);
        backgroundImageView.setImageResource(imagenFondo);
        TextView textTituloRutina = findViewById(R.id.titulo);
        // setText with an int looks up a string resource, whereas nDia is passed as literal text.
        textTituloRutina.setText(textRutina);
        TextView textDescRutina = findViewById(R.id.desc);
        textDescRutina.setText(textDesc);
        TextView textNdia = findViewById(R.id.textDia);
        textNdia.setText(nDia);

        //3.INICIALIZAR VARIABLES CON LOS EJERCICIOS CORRESPONDIENTES.
        timeSerie = "30";
        // Changing these alters only the displayed text, not the length of the countdown.
        timePause = "15";

        // Slots 01 to 15 are filled from the est_NN / Desc_est_NN resources and the matching Gifs
        // and Videos entries. Slot numbers and resource numbers differ (slot 03 takes est_08, slot
        // 15 takes est_23), so this block sets the list order. Strings resolve in the device's
        // current locale.
        ejercicio01 = getResources().getString(R.string.est_01);
        desc01 = getResources().getString(R.string.Desc_est_01);
        gif01 = Gifs.est_01;
        video01 = Videos.est_01;
        ejercicio02 = getResources().getString(R.string.est_02);
        desc02 = getResources().getString(R.string.Desc_est_02);
        gif02 = Gifs.est_02;
        video02 = Videos.est_02;
        ejercicio03 = getResources().getString(R.string.est_08);
        desc03 = getResources().getString(R.string.Desc_est_08);
        gif03 = Gifs.est_08;
        video03 = Videos.est_08;
        ejercicio04 = getResources().getString(R.string.est_09);
        desc04 = getResources().getString(R.string.Desc_est_09);
        gif04 = Gifs.est_09;
        video04 = Videos.est_09;
        ejercicio05 = getResources().getString(R.string.est_12);
        desc05 = getResources().getString(R.string.Desc_est_12);
        gif05 = Gifs.est_12;
        video05 = Videos.est_12;
        ejercicio06 = getResources().getString(R.string.est_13);
        desc06 = getResources().getString(R.string.Desc_est_13);
        gif06 = Gifs.est_13;
        video06 = Videos.est_13;
        ejercicio07 = getResources().getString(R.string.est_15);
        desc07 = getResources().getString(R.string.Desc_est_15);
        gif07 = Gifs.est_15;
        video07 = Videos.est_15;
        ejercicio08 = getResources().getString(R.string.est_16);
        desc08 = getResources().getString(R.string.Desc_est_16);
        gif08 = Gifs.est_16;
        video08 = Videos.est_16;
        ejercicio09 = getResources().getString(R.string.est_17);
        desc09 = getResources().getString(R.string.Desc_est_17);
        gif09 = Gifs.est_17;
        video09 = Videos.est_17;
        ejercicio10 = getResources().getString(R.string.est_18);
        desc10 = getResources().getString(R.string.Desc_est_18);
        gif10 = Gifs.est_18;
        video10 = Videos.est_18;
        ejercicio11 = getResources().getString(R.string.est_19);
        desc11 = getResources().getString(R.string.Desc_est_19);
        gif11 = Gifs.est_19;
        video11 = Videos.est_19;
        ejercicio12 = getResources().getString(R.string.est_20);
        desc12 = getResources().getString(R.string.Desc_est_20);
        gif12 = Gifs.est_20;
        video12 = Videos.est_20;
        ejercicio13 = getResources().getString(R.string.est_21);
        desc13 = getResources().getString(R.string.Desc_est_21);
        gif13 = Gifs.est_21;
        video13 = Videos.est_21;
        ejercicio14 = getResources().getString(R.string.est_22);
        desc14 = getResources().getString(R.string.Desc_est_22);
        gif14 = Gifs.est_22;
        video14 = Videos.est_22;
        ejercicio15 = getResources().getString(R.string.est_23);
        desc15 = getResources().getString(R.string.Desc_est_23);
        gif15 = Gifs.est_23;
        video15 = Videos.est_23;

        //4.MOSTRAR LOS NOMBRES DE EJERCICIOS.
        TextView textView01 = findViewById(R.id.text01);
        // Row N's label gets ejercicioN. The ids text01 to text15 must exist in
        // activity_clase_est_planes, or findViewById returns null and setText throws.
        textView01.setText(ejercicio01);
        TextView textView02 = findViewById(R.id.text02);
        textView02.setText(ejercicio02);
        TextView textView03 = findViewById(R.id.text03);
        textView03.setText(ejercicio03);
        TextView textView04 = findViewById(R.id.text04);
        textView04.setText(ejercicio04);
        TextView textView05 = findViewById(R.id.text05);
        textView05.setText(ejercicio05);
        TextView textView06 = findViewById(R.id.text06);
        textView06.setText(ejercicio06);
        TextView textView07 = findViewById(R.id.text07);
        textView07.setText(ejercicio07);
        TextView textView08 = findViewById(R.id.text08);
        textView08.setText(ejercicio08);
        TextView textView09 = findViewById(R.id.text09);
        textView09.setText(ejercicio09);
        TextView textView10 = findViewById(R.id.text10);
        textView10.setText(ejercicio10);
        TextView textView11 = findViewById(R.id.text11);
        textView11.setText(ejercicio11);
        TextView textView12 = findViewById(R.id.text12);
        textView12.setText(ejercicio12);
        TextView textView13 = findViewById(R.id.text13);
        textView13.setText(ejercicio13);
        TextView textView14 = findViewById(R.id.text14);
        textView14.setText(ejercicio14);
        TextView textView15 = findViewById(R.id.text15);
        textView15.setText(ejercicio15);

        //5.MOSTRAR LOS GIFS.
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads each source asynchronously and ties the request to this activity's
        // lifecycle, so pending loads are dropped when the activity is destroyed.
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

        //6.MOSTRAR EL TIEMPO DE CADA EJERCICIO.
        TextView textTime01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie text, since this day uses one time value for all
        // fifteen exercises.
        textTime01.setText(timeSerie);
        TextView textTime02 = findViewById(R.id.secs02);
        textTime02.setText(timeSerie);
        TextView textTime03 = findViewById(R.id.secs03);
        textTime03.setText(timeSerie);
        TextView textTime04 = findViewById(R.id.secs04);
        textTime04.setText(timeSerie);
        TextView textTime05 = findViewById(R.id.secs05);
        textTime05.setText(timeSerie);
        TextView textTime06 = findViewById(R.id.secs06);
        textTime06.setText(timeSerie);
        TextView textTime07 = findViewById(R.id.secs07);
        textTime07.setText(timeSerie);
        TextView textTime08 = findViewById(R.id.secs08);
        textTime08.setText(timeSerie);
        TextView textTime09 = findViewById(R.id.secs09);
        textTime09.setText(timeSerie);
        TextView textTime10 = findViewById(R.id.secs10);
        textTime10.setText(timeSerie);
        TextView textTime11 = findViewById(R.id.secs11);
        textTime11.setText(timeSerie);
        TextView textTime12 = findViewById(R.id.secs12);
        textTime12.setText(timeSerie);
        TextView textTime13 = findViewById(R.id.secs13);
        textTime13.setText(timeSerie);
        TextView textTime14 = findViewById(R.id.secs14);
        textTime14.setText(timeSerie);
        TextView textTime15 = findViewById(R.id.secs15);
        textTime15.setText(timeSerie);

        //7.INICIALIZAR LOS LAYOUT PARA IR A EJERCICIOS.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        //8.PROGRAMAR TODOS LOS BOTONES DE IR A LOS EJERCICIOS.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so a running countdown cancels itself on its
                // next tick. Because isPaused is already true when onStop runs, resumeOnStart
                // stays false and the countdown does not restart on return from the detail screen.
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                // The detail screen gets the exercise only through these four extras, so the key
                // strings must match the ones it reads.
                activity.putExtra("titulo", ejercicio01);
                activity.putExtra("desc", desc01);
                activity.putExtra("gif", gif01);
                activity.putExtra("video", video01);
                startActivity(activity);
            }
        });

        // Rows 02 to 15 repeat row 01's handler with their own slot. Adding a row needs a new slot
        // of four fields, its views in the layout and another copy of this handler.
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio02);
                activity.putExtra("desc", desc02);
                activity.putExtra("gif", gif02);
                activity.putExtra("video", video02);
                startActivity(activity);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio03);
                activity.putExtra("desc", desc03);
                activity.putExtra("gif", gif03);
                activity.putExtra("video", video03);
                startActivity(activity);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio04);
                activity.putExtra("desc", desc04);
                activity.putExtra("gif", gif04);
                activity.putExtra("video", video04);
                startActivity(activity);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio05);
                activity.putExtra("desc", desc05);
                activity.putExtra("gif", gif05);
                activity.putExtra("video", video05);
                startActivity(activity);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio06);
                activity.putExtra("desc", desc06);
                activity.putExtra("gif", gif06);
                activity.putExtra("video", video06);
                startActivity(activity);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio07);
                activity.putExtra("desc", desc07);
                activity.putExtra("gif", gif07);
                activity.putExtra("video", video07);
                startActivity(activity);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio08);
                activity.putExtra("desc", desc08);
                activity.putExtra("gif", gif08);
                activity.putExtra("video", video08);
                startActivity(activity);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio09);
                activity.putExtra("desc", desc09);
                activity.putExtra("gif", gif09);
                activity.putExtra("video", video09);
                startActivity(activity);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio10);
                activity.putExtra("desc", desc10);
                activity.putExtra("gif", gif10);
                activity.putExtra("video", video10);
                startActivity(activity);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio11);
                activity.putExtra("desc", desc11);
                activity.putExtra("gif", gif11);
                activity.putExtra("video", video11);
                startActivity(activity);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio12);
                activity.putExtra("desc", desc12);
                activity.putExtra("gif", gif12);
                activity.putExtra("video", video12);
                startActivity(activity);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio13);
                activity.putExtra("desc", desc13);
                activity.putExtra("gif", gif13);
                activity.putExtra("video", video13);
                startActivity(activity);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio14);
                activity.putExtra("desc", desc14);
                activity.putExtra("gif", gif14);
                activity.putExtra("video", video14);
                startActivity(activity);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent activity = new Intent(getApplicationContext(), DetailActCls.class);
                activity.putExtra("titulo", ejercicio15);
                activity.putExtra("desc", desc15);
                activity.putExtra("gif", gif15);
                activity.putExtra("video", video15);
                startActivity(activity);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it is drawn reversed. Each tick sets it to the tenths
        // of a second left, a value that shrinks as time passes.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt is shown before any countdown has ticked; the first running tick replaces it
        // with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // init gets this activity as its context. Speech is queued later through initQueue in
        // start(), the pause button and onFinish.
        ttsManager.init(this);

        ImageView mButtonExit = findViewById(R.id.buttonClose);
        mButtonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed, so it also cancels the countdown and opens
                // Plan4Est.
                onBackPressed();
            }
        });

        ImageView mButtonMenu = findViewById(R.id.buttonMenu);
        mButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the info and settings handlers, this one leaves isPaused alone, so a
                // running countdown keeps going while the menu is up.
                new DialogMenu(Dia26.this);
            }
        });

        ImageView mButtonSettings = findViewById(R.id.buttonEditar);
        mButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before startActivity matters: onStop then sees isPaused and does not arm
                // resumeOnStart, so the countdown stays paused after returning from settings until
                // continue is pressed. isCanceled is left false here.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" and "pito" switches read by the timer and pause
        // code. They are assigned in onCreate, before any click or onStart can reach start().
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing resumes the countdown when the dialog is dismissed; the user must press
                // continue.
                isPaused = true;
                new DialogInfo(Dia26.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from the current timeRemaining and clears both
                // flags.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause message is spoken whenever voice is on, even if no countdown is
                // running. isPaused then makes a running timer cancel on its next tick, within
                // about 100 ms.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown from timeRemaining with a 100 ms tick. Both flags must be
     * cleared first, because the tick callback cancels the timer whenever either is set. A flag
     * left over from a pause, a row tap or back would otherwise stop the new timer on its first
     * tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // Worked example: counting from 10000 ms, a tick at 7350 ms shows "7" and sets progress
        // 73, and a tick at 950 ms shows "0" and progress 9, since both use integer division.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Only running ticks store the remaining time, so the next start() after a
                    // pause resumes from the last value shown, not from the tick that noticed the
                    // pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick, so stopping here is lazy;
                    // onStop cancels it directly instead.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when the "pito" preference is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // When voice is enabled, this announces slot 01's name, the first entry of
                    // this day's list.
                    String msg = ejercicio01;
                    ttsManager.initQueue(msg);
                }
                // The bar is emptied before the screen changes.
                progressBar.setProgress(0);

                // ActivityFrags opens with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task with the same affinity, so pressing
                // back on the new screen does not return to this list.
                Intent intent = new Intent(Dia26.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // The start message is queued right after the timer starts, so it is spoken on every
        // start(), including automatic restarts from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.start2);
            ttsManager.initQueue(msg);
        }
    }

    //Recopilar en onBackPressed las instrucciones para cuando el usuario desea salir para volver atras.
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a later onStart without a new onStop cannot
            // restart the countdown a second time.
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
            // Only a countdown that was running when the screen was hidden is resumed later. One
            // already paused or cancelled by a button stays stopped.
            resumeOnStart = true;
        }
        // isPaused is forced true even when no timer exists. The timer is cancelled directly
        // rather than waiting for its next tick to notice the flag.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled stops a running countdown at its next tick and keeps onStop from
        // arming a resume.
        isCanceled = true;
        finish();
        // Back always opens Plan4Est rather than returning to whatever screen lay beneath, and
        // this activity is finished so it does not stay on the stack.
        startActivity(new Intent(this, Plan4Est.class));
    }

    //18.Crear clase Dialog para ver detalles.
    public class DialogInfo {
        /**
         * Builds a full-width dialog anchored to the bottom of the screen and describing this day;
         * creating the object is enough, because the constructor calls show() itself. It reads the
         * outer class's static fields, so it must be created after onCreate has set them.
         */
        DialogInfo(Context context) {
            final Dialog myDialog = new Dialog(context);
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            myDialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. setLayout runs
            // after setContentView, making the dialog span the screen width with a height that
            // follows its content.
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            myDialog.setContentView(R.layout.dialog_info_planes_rutina);
            myDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams wmlp = myDialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.DialogAnimation;
            myDialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textDia = myDialog.findViewById(R.id.textDia);
            textDia.setText(nDia);
            TextView textPlanes = myDialog.findViewById(R.id.textPlanes);
            // The Dia26 prefix is needed because local TextViews with the same names shadow the
            // static fields. textDia and textTitulo have different names, so they read nDia and
            // textRutina directly.
            textPlanes.setText(Dia26.textPlanes);
            TextView textTitulo = myDialog.findViewById(R.id.textRutina);
            textTitulo.setText(textRutina);
            TextView textDesc = myDialog.findViewById(R.id.textDesc);
            textDesc.setText(Dia26.textDesc);
            TextView textTimeEx = myDialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are plain text, so they appear exactly as set in onCreate,
            // "30" and "15".
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = myDialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textCoach = myDialog.findViewById(R.id.textCoach);
            textCoach.setText(Dia26.textCoach);
            Button okayBtn = myDialog.findViewById(R.id.buttonOk);
            okayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        }
    }
}
