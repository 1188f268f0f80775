/*
 * Shows one fixed routine of fifteen exercises and runs a ten-second countdown before it opens the
 * exercise screen. onCreate puts the routine's title, each exercise's name, description, gif and
 * video strings, and the series and rest times for the chosen level into public static fields. It
 * then binds those values to the rows of the layout and wires the buttons. start() builds a
 * CountDownTimer that updates the timer text and progress bar and saves its remaining time in
 * timeRemaining. When it finishes, it plays the whistle and speaks a cue if the preferences allow,
 * then opens ActivityFrags. The row, info, settings, pause and back handlers share the isPaused
 * and isCanceled flags, which stop the timer at its next tick, while onStop and onStart pause and
 * resume it around the screen going away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Screen for routine 09: the exercise list, the info and settings buttons, and the start countdown
 * with its voice and whistle cues.
 */
public class Ent09Activity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Either flag set makes onTick cancel the running timer at its next tick; start() clears both,
     * and onStop uses them to tell whether a countdown was actually running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and consumed once by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Where the next start() resumes from; onTick overwrites it on every unpaused tick, so pausing
     * at 6,300 ms and tapping continuar builds a new 6,300 ms timer.
     */
    private long timeRemaining = 10000; // 10 seconds

    /**
     * Resource ids, not text; kept static so DialogInfo and any other class reading them see the
     * values of the latest onCreate.
     */
    public static  int textTitulo, textDesc, textCoach, imagenFondo;
    /**
     * Fifteen slots, one per row; slot n feeds row n's label, gif, click extras, and slot one's
     * name is also spoken when the countdown ends.
     */
    public static String  ejercicio01, desc01, gif01, video01;
    public static String  ejercicio02, desc02, gif02, video02;
    public static String  ejercicio03, desc03, gif03, video03;
    public static String  ejercicio04, desc04, gif04, video04;
    public static String  ejercicio05, desc05, gif05, video05;
    public static String  ejercicio06, desc06, gif06, video06;
    public static String  ejercicio07, desc07, gif07, video07;
    public static String  ejercicio08, desc08, gif08, video08;
    public static String  ejercicio09, desc09, gif09, video09;
    public static String  ejercicio10, desc10, gif10, video10;
    public static String  ejercicio11, desc11, gif11, video11;
    public static String  ejercicio12, desc12, gif12, video12;
    public static String  ejercicio13, desc13, gif13, video13;
    public static String  ejercicio14, desc14, gif14, video14;
    public static String  ejercicio15, desc15, gif15, video15;
    SharedPreferences sp;
    /**
     * Seconds as text, shown in the rows and the info dialog; the countdown itself never reads
     * them and always runs on timeRemaining.
     */
    public static String timeSerie, timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed so a rotation cannot recreate the activity and rebuild the timer
        // state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Stored in the static fields first so the header here and DialogInfo show the same title
        // and description.
        imagenFondo = R.drawable.clases_09;
        textTitulo  = R.string.clases_09;
        textDesc    = R.string.Desc_workouts;
        textCoach   = R.string.coach_workout;

        /*****Titulos*****/
        ImageView image01 = findViewById(R.id.image);
        image01.setImageResource(imagenFondo);

        TextView textView = findViewById(R.id.titulo);
        textView.setText(textTitulo);

        TextView textView2 = findViewById(R.id.desc);
        textView2.setText(textDesc);

        /*******Niveles***********/
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // A missing key reads as false, so with no level saved none of the branches below runs.
        boolean levelOne = sp.getBoolean("level1", false);
        boolean levelTwo = sp.getBoolean("level2", false);
        boolean levelTree = sp.getBoolean("level3", false);

        // Checked in this order, so level one wins if several flags are true; each pair adds to
        // 100, e.g. level two gives 40 s of work and 60 s of rest. If no flag is true, timeSerie
        // and timePause keep whatever the static fields already held.
        if ( levelOne == true) {
            timeSerie = "35";
            timePause = "65";
        } else if (levelTwo == true) {
            timeSerie = "40";
            timePause = "60";
        } else if (levelTree == true) {
            timeSerie = "50";
            timePause = "50";
        }

        // Each slot takes its name and description from string resources and its gif and video
        // strings from the Gifs and Videos fields with the same suffix, so the slot order sets the
        // row order.
        ejercicio01 = getResources().getString(R.string.z01);
        desc01      = getResources().getString(R.string.Desc_z01);
        gif01       = Gifs.z01;
        video01     = Videos.z01;

        ejercicio02 = getResources().getString(R.string.z07);
        desc02      = getResources().getString(R.string.Desc_z07);
        gif02       = Gifs.z07;
        video02     = Videos.z07;

        ejercicio03 = getResources().getString(R.string.z15);
        desc03      = getResources().getString(R.string.Desc_z15);
        gif03       = Gifs.z15;
        video03     = Videos.z15;

        ejercicio04 = getResources().getString(R.string.z19);
        desc04      = getResources().getString(R.string.Desc_z19);
        gif04       = Gifs.z19;
        video04     = Videos.z19;

        ejercicio05 = getResources().getString(R.string.z22);
        desc05      = getResources().getString(R.string.Desc_z22);
        gif05       = Gifs.z22;
        video05     = Videos.z22;

        ejercicio06 = getResources().getString(R.string.z32);
        desc06      = getResources().getString(R.string.Desc_z32);
        gif06       = Gifs.z32;
        video06     = Videos.z32;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07      = getResources().getString(R.string.Desc_z34);
        gif07       = Gifs.z34;
        video07     = Videos.z34;

        ejercicio08 = getResources().getString(R.string.z41);
        desc08      = getResources().getString(R.string.Desc_z41);
        gif08       = Gifs.z41;
        video08     = Videos.z41;

        ejercicio09 = getResources().getString(R.string.z42);
        desc09      = getResources().getString(R.string.Desc_z42);
        gif09       = Gifs.z42;
        video09     = Videos.z42;

        ejercicio10 = getResources().getString(R.string.z43);
        desc10      = getResources().getString(R.string.Desc_z43);
        gif10       = Gifs.z43;
        video10     = Videos.z43;

        ejercicio11 = getResources().getString(R.string.z59);
        desc11      = getResources().getString(R.string.Desc_z59);
        gif11       = Gifs.z59;
        video11     = Videos.z59;

        ejercicio12 = getResources().getString(R.string.z60);
        desc12      = getResources().getString(R.string.Desc_z60);
        gif12       = Gifs.z60;
        video12     = Videos.z60;

        ejercicio13 = getResources().getString(R.string.z61);
        desc13      = getResources().getString(R.string.Desc_z61);
        gif13       = Gifs.z61;
        video13     = Videos.z61;

        ejercicio14 = getResources().getString(R.string.z63);
        desc14      = getResources().getString(R.string.Desc_z63);
        gif14       = Gifs.z63;
        video14     = Videos.z63;

        ejercicio15 = getResources().getString(R.string.z64);
        desc15      = getResources().getString(R.string.Desc_z64);
        gif15       = Gifs.z64;
        video15     = Videos.z64;

        /*********Text********/
        TextView text01 = findViewById(R.id.text01);
        // Row labels come from the slot fields set above, so they must be filled first.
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
        /********Gifs De Los Ejercicios********/
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle and loads asynchronously,
        // so onCreate does not wait for any of the fifteen images.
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
        /********Gifs De Los Ejercicios********/

        /********Tiempo De Las Series********/
        TextView textViewSecs01 = findViewById(R.id.secs01);
        // Every row shows the same series time, since one value applies to the whole level.
        textViewSecs01.setText(timeSerie);
        TextView textViewSecs02 = findViewById(R.id.secs02);
        textViewSecs02.setText(timeSerie);
        TextView textViewSecs03 = findViewById(R.id.secs03);
        textViewSecs03.setText(timeSerie);
        TextView textViewSecs04 = findViewById(R.id.secs04);
        textViewSecs04.setText(timeSerie);
        TextView textViewSecs05 = findViewById(R.id.secs05);
        textViewSecs05.setText(timeSerie);
        TextView textViewSecs06 = findViewById(R.id.secs06);
        textViewSecs06.setText(timeSerie);
        TextView textViewSecs07 = findViewById(R.id.secs07);
        textViewSecs07.setText(timeSerie);
        TextView textViewSecs08 = findViewById(R.id.secs08);
        textViewSecs08.setText(timeSerie);
        TextView textViewSecs09 = findViewById(R.id.secs09);
        textViewSecs09.setText(timeSerie);
        TextView textViewSecs10 = findViewById(R.id.secs10);
        textViewSecs10.setText(timeSerie);
        TextView textViewSecs11 = findViewById(R.id.secs11);
        textViewSecs11.setText(timeSerie);
        TextView textViewSecs12 = findViewById(R.id.secs12);
        textViewSecs12.setText(timeSerie);
        TextView textViewSecs13 = findViewById(R.id.secs13);
        textViewSecs13.setText(timeSerie);
        TextView textViewSecs14 = findViewById(R.id.secs14);
        textViewSecs14.setText(timeSerie);
        TextView textViewSecs15 = findViewById(R.id.secs15);
        textViewSecs15.setText(timeSerie);
        /********Tiempo De Las Series********/


/**********menu ejercicios*******/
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

        // Each row listener sets both flags before leaving, so a running countdown cancels itself
        // at its next tick. Because the flags are already set when onStop runs, resumeOnStart
        // stays false, and on return the user must tap continuar, which resumes from
        // timeRemaining. The extras use the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        // Same pattern as the other fourteen rows; only the slot fields differ.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Ent09Activity.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });
/*****************ejercicios*****/

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Progress shrinks from 100 toward 0 as time runs out, and the rotation flips the side the
        // bar empties toward.
        progressBar.setRotation(180);
        this.textView = findViewById(R.id.timer);
        /******Voz****/
        this.textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first unpaused tick clears it.
        this.textView2.setText(R.string.start);
        ttsManager = new TTSManager();
        // Initialized here with this activity, before any button can queue speech through it.
        ttsManager.init(this);

        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the close icon through the same path as the back key, so it also cancels
                // the timer and opens WokoutsActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only constructs the menu object; it changes none of the timer
                // flags.
                DialogMenu dialogMenu = new DialogMenu(Ent09Activity.this);
            }
        });

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer stops at its next tick and closing the dialog
                // does not restart it; continuar resumes from timeRemaining.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Ent09Activity.this);

            }
        });

        ImageView buttonEditar = (ImageView) findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first keeps onStop from setting resumeOnStart, so returning from
                // settings leaves the countdown paused.
                isPaused = true;
                Intent i = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(i);
            }
        });

        /******Voz*****/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        // sharedPref is assigned just above, before continuar or pausa can be tapped, because both
        // read it.
        ImageView continuar = (ImageView) findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new timer from timeRemaining, whether or not one is already
                // running.
                start();
            }
        });

        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /******Voz******/
                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Only the flag changes here; the timer cancels itself at its next tick and keeps
                // its last timeRemaining for continuar. The pause phrase is spoken even when no
                // countdown was running.
                isPaused = true;



            }
        });

        // Hands the launch intent to onNewIntent, which this class does not override, so the
        // inherited implementation receives it.
        onNewIntent(getIntent());

    }

    /**
     * Starts or resumes the countdown from timeRemaining and queues the spoken start cue.
     */
    private void start() {

        // Both flags must be cleared before the timer exists, or its first tick would see a stale
        // true and cancel it at once.
        isPaused = false;
        isCanceled = false;
        // The tick interval is 100 ms, so a pause or cancel takes effect within about one
        // interval. Each start() builds a new timer. A timer that is still running is stopped
        // through the flags, or by onStop through its field.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division truncates, so 9,950 ms shows 9 and the display reaches 0
                    // during the last second.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // One progress step per 100 ms tick: 10,000 ms gives 100 and 2,500 ms gives
                    // 25.
                    int progress = (int) (millisUntilFinished/100);
                    progressBar.setProgress(progress);
                    // Saved only on unpaused ticks, so it keeps the last running value as the
                    // resume point.
                    timeRemaining = millisUntilFinished;
                }else {cancel();}
            }

            public void onFinish() {

                /*******Pito****/
                if(sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getApplicationContext());}

                /******Voz*****/
                if(sharedPref.getBoolean("voz", true)){
                    // The first exercise's name is announced as the countdown ends.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);

                Intent i = new Intent(Ent09Activity.this, ActivityFrags.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task with the same
                // affinity, so back from ActivityFrags does not return to this countdown.
                finishAffinity();
            }
        }.start();
        /*******Voice*******/
        if(sharedPref.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.start2);
            ttsManager.initQueue(texto);
        }
    }

    /**
     * Default preferences of the app; the code reads the keys voz for speech and pito for the
     * whistle.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so the next onStart restarts only if onStop sets it again.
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
        // This runs after the running check above; set first, it would make every stop look
        // already paused and the countdown would never resume.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancelling directly stops the timer now instead of waiting for a tick that the flags
            // would catch.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // Marks the timer cancelled so onStop does not set resumeOnStart. The activity then
        // finishes and opens WokoutsActivity instead of calling the default back handling.
        isCanceled = true;
        finish();
        Intent i = new Intent(Ent09Activity.this, WokoutsActivity.class);
        startActivity(i);

    }

    /**
     * Inner class, so it reads this activity's static title, description and times; building an
     * instance shows the dialog straight away.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // Window features must be requested before setContentView, so this line has to stay
            // ahead of it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background, a full-width layout and bottom gravity make the
            // dialog layout's own background the visible sheet, anchored to the bottom of the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            /*********Titulos*******/
            TextView textView = dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are ints, so setText resolves them as string resource ids.
            textView.setText(textTitulo);

            TextView textView2 = dialog.findViewById(R.id.textDesc);
            textView2.setText(textDesc);

            TextView textView3 = dialog.findViewById(R.id.textTimeEx);
            // Shows the level's series and rest times, the same strings the rows show.
            textView3.setText(timeSerie);

            TextView textView4 = dialog.findViewById(R.id.textTimeRest);
            textView4.setText(timePause);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the dialog; the timer stays paused until continuar.
                    dialog.dismiss();
                }
            });

            // Shown last, after every view is filled, so the dialog never appears half set up.
            dialog.show();

        }


    }

}
