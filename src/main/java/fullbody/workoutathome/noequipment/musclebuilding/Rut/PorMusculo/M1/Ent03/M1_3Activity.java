/*
 * Shows one routine's start screen: a header, fifteen exercise rows and a countdown that, when it
 * reaches zero, opens ActivityFrags and calls finishAffinity. onCreate fills static fields with
 * the level-dependent work and rest times and with each slot's name, description, gif and video,
 * then binds them to views and wires the row, button and pause handlers. Two flags, isPaused and
 * isCanceled, are set by those handlers and by the lifecycle methods; the timer's tick reads them,
 * cancels itself and leaves the milliseconds left in timeRemaining so start() can resume. onStop
 * and onStart together pause a running countdown while the screen is hidden and restart it on
 * return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Most routine data sits in static fields, so values written by one onCreate stay readable through
 * the class name after the instance is gone and are overwritten by the next onCreate.
 */
public class M1_3Activity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * The preferences file named Workout, read once in onCreate for the three level flags; it is
     * separate from sharedPref, the default preferences that hold the sound settings.
     */
    SharedPreferences workoutPrefs;
    /**
     * Created and initialised in onCreate before any handler or timer callback can queue speech;
     * every spoken prompt in this class goes through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, edit, every exercise row and onStop; only start() clears it. While true,
     * the next tick cancels the running timer.
     */
    private boolean isPaused=false;
    /**
     * Set by every exercise row and by onBackPressed, cleared only by start(); it has the same
     * effect on a tick as isPaused.
     */
    private boolean isCanceled=false;
    /**
     * Null until the first start(); each start() assigns a new timer here, and onStop cancels
     * through this field.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was actually running, and consumed by the next
     * onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the countdown still has to run. It starts at 10000 and each tick overwrites it,
     * so start() resumes from the last tick instead of restarting; a timer stopped between ticks
     * loses at most the time since that tick.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, assigned in onCreate after the listeners are attached but before any of
     * them can fire. The voz and pito flags are read again at each use, so a change made in the
     * settings screen applies without recreating this activity.
     */
    private SharedPreferences sharedPref;

    /**
     * Resource ids for the header image, title and description. They are static so the inner
     * DialogInfo can read them through the class name, past its own locals of the same names.
     */
    public static int imagenFondo, textTitulo, textDesc;


    /**
     * Work and rest times as display strings, chosen in onCreate from the level flags and shown
     * both in the rows and in the info dialog.
     */
    public static String timeSerie, timePause;

    /**
     * Fifteen slots of four values each: a display name and description from string resources, and
     * gif and video values taken from Gifs and Videos. Slot n's four values are always set
     * together in onCreate and are passed together to the detail screen.
     */
    public static String
            ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These must be set before the views below and before DialogInfo read them; DialogInfo
        // reads the static values, not the views.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_30;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);


        /*  LEVELS  */
        workoutPrefs = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each array has one element and only index 0 is ever read.
        boolean[] bLevel1 = {workoutPrefs.getBoolean("level1", false)};
        boolean[] bLevel2 = {workoutPrefs.getBoolean("level2", false)};
        boolean[] bLevel3 = {workoutPrefs.getBoolean("level3", false)};

        // The flags are tested in order, so the first true one wins: with level1 and level2 both
        // true the times are 40 and 70. If none is true, neither field is assigned here and both
        // keep any earlier value.
        if (bLevel1[0]) {
            timeSerie = "40";
            timePause = "70";
        }
        else if (bLevel2[0]) {
            timeSerie = "50";
            timePause = "60";
        }
        else if (bLevel3[0]) {
            timeSerie = "60";
            timePause = "50";
        }


        /***** VARIABLES *****/

        ejercicio01=getResources().getString(R.string.z11);
        desc01=getResources().getString(R.string.Desc_z11);
        gif01=Gifs.z11;
        video01=Videos.z11;

        ejercicio02=getResources().getString(R.string.z21);
        desc02=getResources().getString(R.string.Desc_z21);
        gif02=Gifs.z21;
        video02=Videos.z21;

        ejercicio03=getResources().getString(R.string.z37);
        desc03=getResources().getString(R.string.Desc_z37);
        gif03=Gifs.z37;
        video03=Videos.z37;

        ejercicio04=getResources().getString(R.string.z91);
        desc04=getResources().getString(R.string.Desc_z91);
        gif04=Gifs.z91;
        video04=Videos.z91;

        ejercicio05=getResources().getString(R.string.z23);
        desc05=getResources().getString(R.string.Desc_z23);
        gif05=Gifs.z23;
        video05=Videos.z23;

        // Slot 6 reuses slot 1's resources, and slots 7 to 15 follow the same cycle, so the
        // fifteen slots are five exercises repeated three times: slots 1, 6 and 11 match, as do 2,
        // 7 and 12, and so on.
        ejercicio06=getResources().getString(R.string.z11);
        desc06=getResources().getString(R.string.Desc_z11);
        gif06=Gifs.z11;
        video06=Videos.z11;

        ejercicio07=getResources().getString(R.string.z21);
        desc07=getResources().getString(R.string.Desc_z21);
        gif07=Gifs.z21;
        video07=Videos.z21;

        ejercicio08=getResources().getString(R.string.z37);
        desc08=getResources().getString(R.string.Desc_z37);
        gif08=Gifs.z37;
        video08=Videos.z37;

        ejercicio09=getResources().getString(R.string.z91);
        desc09=getResources().getString(R.string.Desc_z91);
        gif09=Gifs.z91;
        video09=Videos.z91;

        ejercicio10=getResources().getString(R.string.z23);
        desc10=getResources().getString(R.string.Desc_z23);
        gif10=Gifs.z23;
        video10=Videos.z23;

        ejercicio11=getResources().getString(R.string.z11);
        desc11=getResources().getString(R.string.Desc_z11);
        gif11=Gifs.z11;
        video11=Videos.z11;

        ejercicio12=getResources().getString(R.string.z21);
        desc12=getResources().getString(R.string.Desc_z21);
        gif12=Gifs.z21;
        video12=Videos.z21;

        ejercicio13=getResources().getString(R.string.z37);
        desc13=getResources().getString(R.string.Desc_z37);
        gif13=Gifs.z37;
        video13=Videos.z37;

        ejercicio14=getResources().getString(R.string.z91);
        desc14=getResources().getString(R.string.Desc_z91);
        gif14=Gifs.z91;
        video14=Videos.z91;

        ejercicio15=getResources().getString(R.string.z23);
        desc15=getResources().getString(R.string.Desc_z23);
        gif15=Gifs.z23;
        video15=Videos.z23;


        /*  NAMBRE EJERCICIOS   */
        TextView textNombre01 = findViewById(R.id.text01);
        // Ids text01 to text15 map one-to-one to slots 1 to 15; a slot's name and its row's click
        // extras come from the same static field.
        textNombre01.setText(ejercicio01);
        TextView textNombre02 = findViewById(R.id.text02);
        textNombre02.setText(ejercicio02);
        TextView textNombre03 = findViewById(R.id.text03);
        textNombre03.setText(ejercicio03);
        TextView textNombre04 = findViewById(R.id.text04);
        textNombre04.setText(ejercicio04);
        TextView textNombre05 = findViewById(R.id.text05);
        textNombre05.setText(ejercicio05);
        TextView textNombre06 = findViewById(R.id.text06);
        textNombre06.setText(ejercicio06);
        TextView textNombre07 = findViewById(R.id.text07);
        textNombre07.setText(ejercicio07);
        TextView textNombre08 = findViewById(R.id.text08);
        textNombre08.setText(ejercicio08);
        TextView textNombre09 = findViewById(R.id.text09);
        textNombre09.setText(ejercicio09);
        TextView textNombre10 = findViewById(R.id.text10);
        textNombre10.setText(ejercicio10);
        TextView textNombre11 = findViewById(R.id.text11);
        textNombre11.setText(ejercicio11);
        TextView textNombre12 = findViewById(R.id.text12);
        textNombre12.setText(ejercicio12);
        TextView textNombre13 = findViewById(R.id.text13);
        textNombre13.setText(ejercicio13);
        TextView textNombre14 = findViewById(R.id.text14);
        textNombre14.setText(ejercicio14);
        TextView textNombre15 = findViewById(R.id.text15);
        textNombre15.setText(ejercicio15);


        /*  GIF EJERCICIOS   */
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so the fifteen requests
        // run asynchronously and are dropped if the activity is destroyed first.
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);


        /*  TIEMPO EJERCICIO  */
        TextView textSecs01 = findViewById(R.id.secs01);
        // All fifteen rows show the same work time, so a level change reaches the rows only on the
        // next onCreate.
        textSecs01.setText(timeSerie);
        TextView textSecs02 = findViewById(R.id.secs02);
        textSecs02.setText(timeSerie);
        TextView textSecs03 = findViewById(R.id.secs03);
        textSecs03.setText(timeSerie);
        TextView textSecs04 = findViewById(R.id.secs04);
        textSecs04.setText(timeSerie);
        TextView textSecs05 = findViewById(R.id.secs05);
        textSecs05.setText(timeSerie);
        TextView textSecs06 = findViewById(R.id.secs06);
        textSecs06.setText(timeSerie);
        TextView textSecs07 = findViewById(R.id.secs07);
        textSecs07.setText(timeSerie);
        TextView textSecs08 = findViewById(R.id.secs08);
        textSecs08.setText(timeSerie);
        TextView textSecs09 = findViewById(R.id.secs09);
        textSecs09.setText(timeSerie);
        TextView textSecs10 = findViewById(R.id.secs10);
        textSecs10.setText(timeSerie);
        TextView textSecs11 = findViewById(R.id.secs11);
        textSecs11.setText(timeSerie);
        TextView textSecs12 = findViewById(R.id.secs12);
        textSecs12.setText(timeSerie);
        TextView textSecs13 = findViewById(R.id.secs13);
        textSecs13.setText(timeSerie);
        TextView textSecs14 = findViewById(R.id.secs14);
        textSecs14.setText(timeSerie);
        TextView textSecs15 = findViewById(R.id.secs15);
        textSecs15.setText(timeSerie);


        /*  LISTA EJERCICIOS    */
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

        // Both flags are set before the detail screen opens, so a running countdown cancels on its
        // next tick. onStop then finds isPaused already true and leaves resumeOnStart unset, so
        // returning from the detail screen does not restart the countdown; the user must press
        // continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same handler as row 1; each row passes only its own slot's four values under the keys
        // titulo, desc, gif and video.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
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
                isCanceled=true;
                Intent intent = new Intent(M1_3Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        /* ANTES DE EMPEZAR */
        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so it shrinks from the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears this view.
        textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialised here so the speech calls in the pause handler and in start() find it ready.
        ttsManager.init(this);


        /*  BUTTONS */
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Routes through onBackPressed so closing shares the cancel flag and the return to
                // M1HomeActivity.
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only constructs the menu object and keeps no reference; neither flag is touched,
                // so a running countdown keeps going behind it.
                new DialogMenu(M1_3Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Only isPaused is set, which is enough: the tick cancels the timer, and onStop
                // sees the flag and leaves resumeOnStart unset. The intent is built on the
                // application context.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // A dialog does not stop the activity, so onStop does not run; the countdown stops
                // only through isPaused at its next tick, and dismissing the dialog does not
                // resume it.
                new DialogInfo(M1_3Activity.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears both flags and starts a new timer from timeRemaining; after any pause
                // this resumes rather than restarts.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is on unless the user has stored voz as false; the prompt is queued
                // before the flag is set, and the timer stops at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String query = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(query);
                }
                isPaused = true;
            }
        });


        // This class does not override onNewIntent, so the inherited handler receives the
        // launching intent.
        onNewIntent(getIntent());

    }


    /* DIALOGO INFO*/
    public class DialogInfo {

        /**
         * Builds and shows the dialog right away; the caller keeps no reference, so only the OK
         * button or a cancel touch closes it.
         */
        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, height fitted to content, anchored to the bottom and animated with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = dialog.findViewById(R.id.textRutina);
            // The locals shadow the static fields of the same names, so the class name is needed
            // to reach the header ids.
            textTitulo.setText(M1_3Activity.textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(M1_3Activity.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the times chosen in onCreate; if no level flag was set they are whatever the
            // static fields still hold.
            textTimeEx.setText(timeSerie);
            TextView textTimeDes = dialog.findViewById(R.id.textTimeRest);
            textTimeDes.setText(timePause);
            TextView textTime = dialog.findViewById(R.id.textCoach);
            // The coach field gets the espacio string instead of a coach value.
            textTime.setText(R.string.espacio);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog local is captured by this listener; dismissing only closes it and
                    // leaves isPaused set, so the countdown stays stopped.
                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }


    private void start() {
        // Both flags must be cleared before the timer exists, or its first tick would cancel it at
        // once.
        isPaused = false;
        isCanceled=false;

        // The timer starts at timeRemaining with 100 as its interval, so a resumed countdown
        // continues from the last tick.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {

                // Both flags are only read here. Apart from onStop, which cancels the timer through
                // its field, setting either flag is the only way to stop it.
                if (isPaused || isCanceled) {
                    // cancel() stops this timer instance only; timeRemaining keeps the last
                    // running tick's value for the next start().
                    cancel();
                } else {
                    // Integer division rounds down: at 7350 ms left the text reads 7 and progress
                    // is 7350 / 100 = 73, so a fresh countdown from 10000 begins at progress 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless pito is stored as false; the spoken cue that follows is
                // the z11 string, the same resource as slot 1's name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String query = getResources().getString(R.string.z11);
                    ttsManager.initQueue(query);
                }
                progressBar.setProgress(0);
                // No transition animation is used. finishAffinity then finishes this activity and
                // those below it in the task with the same affinity, so back from ActivityFrags
                // does not return here.
                Intent intent = new Intent(M1_3Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }

        }.start();

        // Queued after the timer starts, and on every start(), including each resume.
        if (sharedPref.getBoolean("voz", true)) {
            String query = getResources().getString(R.string.start2);
            ttsManager.initQueue(query);
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so a later stop while paused does not restart the countdown;
            // only onStop can arm it again.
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
        // Must follow the check above: setting it first would make every stop look like a user
        // pause, and resumeOnStart would never be armed.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels directly instead of waiting for a tick, because no ticks should run while
            // the screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; setting the flag makes any running countdown cancel on its next
        // tick, and onStop then leaves resumeOnStart unset.
        isCanceled=true;
        finish();
        // This screen is finished and the home screen for this group is always started in its
        // place.
        startActivity(new Intent(M1_3Activity.this, M1HomeActivity.class));
    }

}
