/*
 * Shows a fixed routine of fifteen exercises and runs a countdown, starting at 10000 ms, before
 * handing off to the exercise screen. onCreate picks work and rest seconds from level flags, fills
 * public static fields with each exercise's name, description, GIF and video, and binds them to
 * the list rows. Tapping a row opens a detail screen with those four values. The countdown state
 * (timeRemaining, isPaused, isCanceled, resumeOnStart) is shared by start(), the buttons, row taps
 * and onStart/onStop: a set flag stops the timer on its next tick, and start() builds a new timer
 * from the saved remaining time. When the countdown ends, it can whistle and speak, then opens
 * ActivityFrags and closes the task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent16Activity extends AppCompatActivity {

    /**
     * Drawn rotated 180 degrees. Each live tick sets its progress to the remaining milliseconds
     * divided by 100, so a fresh 10000 ms countdown begins at 100.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Created and initialised in onCreate before any button can queue speech through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by row taps and by onStop. A running timer
     * checks it on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed, and cleared only by start(). onTick treats it the same
     * way as isPaused.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by the next onStart
     * so the countdown resumes once.
     */
    private boolean resumeOnStart = false;
    /**
     * Updated on every live tick, so start() resumes from where the last timer stopped. For
     * example, pausing at 6200 ms makes the next start() build a 6200 ms timer instead of a 10000
     * ms one.
     */
    private long timeRemaining = 10000;

    /**
     * Exercise slots 01 to 15 each hold a name, a description, a GIF source and a video source,
     * all assigned in onCreate. Being public and static, the values outlive this instance and can
     * be read from any class in the app.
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
     * Work and rest seconds kept as text. They are set from the level flags in onCreate and shown
     * in every row and in the info dialog.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Resource ids, not text. onCreate assigns them, and DialogInfo reads them again to fill its
     * title and description.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * Private preference file named "Workout", read only for the three level flags.
     */
    SharedPreferences workoutPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // The ids are assigned before the header views below read them.
        imagenFondo = R.drawable.clases_16;
        textTitulo = R.string.clases_16;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        
        TextView titulo2 = findViewById(R.id.titulo);
        titulo2.setText(textTitulo);

        TextView desc2 = findViewById(R.id.desc);
        desc2.setText(textDesc);

        workoutPrefs = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each one-element array only wraps a single boolean read from the preference file.
        boolean[] stateArray = {workoutPrefs.getBoolean("level1", false)};
        boolean[] stateArray2 = {workoutPrefs.getBoolean("level2", false)};
        boolean[] stateArray3 = {workoutPrefs.getBoolean("level3", false)};
        // The flags are checked in order and the first true one wins. For example, level1 false
        // and level2 true gives 40 seconds of work and 60 of rest. If none of the three flags is
        // true, timeSerie and timePause keep their earlier static values, which are null if no
        // instance ever set them.
        if (stateArray[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (stateArray2[0]) {
            timeSerie = "40";
            timePause = "60";
        } else if (stateArray3[0]) {
            timeSerie = "50";
            timePause = "50";
        }

        // Each slot takes a localized name and description from string resources, plus GIF and
        // video sources from the Gifs and Videos constants under the same key. Slot order here is
        // the order of the on-screen rows.
        ejercicio01 = getResources().getString(R.string.z50);
        desc01 = getResources().getString(R.string.Desc_z50);
        gif01 = Gifs.z50;
        video01 = Videos.z50;

        ejercicio02 = getResources().getString(R.string.z51);
        desc02 = getResources().getString(R.string.Desc_z51);
        gif02 = Gifs.z51;
        video02 = Videos.z51;

        ejercicio03 = getResources().getString(R.string.z53);
        desc03 = getResources().getString(R.string.Desc_z53);
        gif03 = Gifs.z53;
        video03 = Videos.z53;

        ejercicio04 = getResources().getString(R.string.z62);
        desc04 = getResources().getString(R.string.Desc_z62);
        gif04 = Gifs.z62;
        video04 = Videos.z62;

        ejercicio05 = getResources().getString(R.string.z65);
        desc05 = getResources().getString(R.string.Desc_z65);
        gif05 = Gifs.z65;
        video05 = Videos.z65;

        ejercicio06 = getResources().getString(R.string.z66);
        desc06 = getResources().getString(R.string.Desc_z66);
        gif06 = Gifs.z66;
        video06 = Videos.z66;

        ejercicio07 = getResources().getString(R.string.z67);
        desc07 = getResources().getString(R.string.Desc_z67);
        gif07 = Gifs.z67;
        video07 = Videos.z67;

        ejercicio08 = getResources().getString(R.string.z68);
        desc08 = getResources().getString(R.string.Desc_z68);
        gif08 = Gifs.z68;
        video08 = Videos.z68;

        ejercicio09 = getResources().getString(R.string.z69);
        desc09 = getResources().getString(R.string.Desc_z69);
        gif09 = Gifs.z69;
        video09 = Videos.z69;

        ejercicio10 = getResources().getString(R.string.z71);
        desc10 = getResources().getString(R.string.Desc_z71);
        gif10 = Gifs.z71;
        video10 = Videos.z71;

        ejercicio11 = getResources().getString(R.string.z72);
        desc11 = getResources().getString(R.string.Desc_z72);
        gif11 = Gifs.z72;
        video11 = Videos.z72;

        ejercicio12 = getResources().getString(R.string.z74);
        desc12 = getResources().getString(R.string.Desc_z74);
        gif12 = Gifs.z74;
        video12 = Videos.z74;

        ejercicio13 = getResources().getString(R.string.z76);
        desc13 = getResources().getString(R.string.Desc_z76);
        gif13 = Gifs.z76;
        video13 = Videos.z76;

        ejercicio14 = getResources().getString(R.string.z77);
        desc14 = getResources().getString(R.string.Desc_z77);
        gif14 = Gifs.z77;
        video14 = Videos.z77;

        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Rows text01 to text15 show the slot names in the same order. Each id must exist in
        // activity_clase, or findViewById returns null and setText throws.
        TextView text01 = findViewById(R.id.text01);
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

        // Glide loads each slot's GIF source into its row view. with(this) ties each load to this
        // activity's lifecycle.
        GifImageView gif001 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif001);

        GifImageView gif002 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif002);

        GifImageView gif003 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif003);

        GifImageView gif004 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif004);

        GifImageView gif005 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif005);

        GifImageView gif006 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif006);

        GifImageView gif007 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif007);

        GifImageView gif008 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif008);

        GifImageView gif009 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif009);

        GifImageView gif010 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gif010);

        GifImageView gif011 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gif011);

        GifImageView gif012 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gif012);

        GifImageView gif013 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gif013);

        GifImageView gif014 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gif014);

        GifImageView gif015 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif015);

        // Every row shows the same work time, since the level applies to the whole routine.
        TextView time01 = findViewById(R.id.secs01);
        time01.setText(timeSerie);

        TextView time02 = findViewById(R.id.secs02);
        time02.setText(timeSerie);

        TextView time03 = findViewById(R.id.secs03);
        time03.setText(timeSerie);

        TextView time04 = findViewById(R.id.secs04);
        time04.setText(timeSerie);

        TextView time05 = findViewById(R.id.secs05);
        time05.setText(timeSerie);

        TextView time06 = findViewById(R.id.secs06);
        time06.setText(timeSerie);

        TextView time07 = findViewById(R.id.secs07);
        time07.setText(timeSerie);

        TextView time08 = findViewById(R.id.secs08);
        time08.setText(timeSerie);

        TextView time09 = findViewById(R.id.secs09);
        time09.setText(timeSerie);

        TextView time010 = findViewById(R.id.secs10);
        time010.setText(timeSerie);

        TextView timer11 = findViewById(R.id.secs11);
        timer11.setText(timeSerie);

        TextView timer12 = findViewById(R.id.secs12);
        timer12.setText(timeSerie);

        TextView timer13 = findViewById(R.id.secs13);
        timer13.setText(timeSerie);

        TextView timer14 = findViewById(R.id.secs14);
        timer14.setText(timeSerie);

        TextView timer15 = findViewById(R.id.secs15);
        timer15.setText(timeSerie);

        // Row containers layoutEjer01 to layoutEjer15 receive the tap handlers below, matched
        // one-to-one with the exercise slots.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        LinearLayout layout010 = findViewById(R.id.layoutEjer10);
        LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Each row handler follows one pattern. Setting both flags makes a running timer cancel on
        // its next tick. Because isPaused is already true when onStop runs, resumeOnStart stays
        // false, and returning from the detail screen leaves the countdown stopped until Start is
        // pressed. The extras use the keys titulo, desc, gif and video.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        // Same handler as the other rows, wired to the tenth slot.
        layout010.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Last row. It sends slot 15's values under the same four keys.
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent16Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The progress bar and the two timer labels are fetched before start() can run, because
        // its ticks write to all three.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first live tick clears this label.
        textView2.setText(R.string.start);

        // TTS must be initialised here because the pause button, start() and onFinish all queue
        // speech through this manager.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Routed through onBackPressed, so closing also cancels the countdown and reopens the
        // workouts list.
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
                new DialogMenu(Ent16Activity.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the dialog shows. Dismissing the dialog does not
                // resume it; the user has to press Start again.
                isPaused = true;
                new DialogInfo(Ent16Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paused before leaving, so onStop does not set resumeOnStart and the countdown
                // stays paused after the user returns from the settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Default preferences holding the "voz" (speech) and "pito" (whistle) switches. This must
        // be assigned before the Start or Pause handlers run, because both read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonStop = findViewById(R.id.pausa);
        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is on unless "voz" is stored as false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                // Only the flag changes here. The timer cancels itself on its next tick, and
                // timeRemaining keeps the value of the last live tick.
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Assigned in onCreate and read by the Start and Pause handlers, by start() and by the timer's
     * onFinish.
     */
    private SharedPreferences sharedPref;

    /**
     * Clears both flags first, because a timer started while either flag is true would cancel
     * itself on its first tick. Each call builds a new timer from timeRemaining with a 100 ms tick
     * interval. This runs from the Start button and from onStart when resuming.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // A tick runs only while neither flag is set. Otherwise the else branch ends this
                // timer from inside its own callback.
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown rounded down, so 7350 ms displays as 7 and sets the
                    // progress to 73.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved so that a later start() continues from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, this timer object is not reused; the next start() creates a
                    // fresh one.
                    cancel();
                }
            }

            // Runs when the countdown reaches zero without being cancelled. It plays a whistle if
            // "pito" is on (the default), then announces the exercise.
            public void onFinish() {
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the name of the first exercise slot, the one the next screen opens
                    // with.
                    ttsManager.initQueue(ejercicio01);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Ent16Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both animations switches to ActivityFrags with no transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so Back from the exercise screen does not return here.
                finishAffinity();
            }

        }.start();
        // The start phrase is queued after the timer starts, on every call, including resumes
        // triggered by onStart.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String speak = getResources().getString(R.string.start2);
            ttsManager.initQueue(speak);
        }
    }

    /**
     * Building an instance shows the dialog at once. The constructor reads the static title,
     * description, work time and rest time, so onCreate must have set them first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside closes the dialog, the same as the OK button.
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout's own background show at
            // the edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog fills the screen width, is as tall as its content and sits at the bottom,
            // using DialogAnimation for its enter and exit.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Neither showing nor dismissing the dialog touches the countdown flags.
            dialog.show();
        }
    }

    /**
     * Clears resumeOnStart before calling start(), so a later stop and start only resumes if
     * onStop sets it again.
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

    /**
     * Cancels the timer directly rather than waiting for a tick, because ticks no longer update
     * the screen once it is hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set only after the check above, since that check reads isPaused to tell whether a
        // countdown was running.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the superclass. It sets isCanceled so any pending tick cancels the timer,
     * finishes this screen and starts WokoutsActivity in its place.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        Intent back = new Intent(this, WokoutsActivity.class);
        startActivity(back);
    }


}
