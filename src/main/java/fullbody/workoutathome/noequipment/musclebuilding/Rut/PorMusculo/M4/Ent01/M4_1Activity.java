/*
 * Shows a routine of fifteen exercises and runs a ten-second countdown before the workout sequence
 * starts. onCreate fills the static exercise fields from string resources and the Gifs and Videos
 * constants, picks exercise and rest seconds from the level flags, and makes each row open a
 * detail screen. start() builds a CountDownTimer that ticks every 100 ms. The shared flags
 * isPaused and isCanceled make the timer cancel itself on its next tick, while timeRemaining keeps
 * the time left so the next start continues from there. onStop and onStart pause and resume around
 * leaving the screen, and onFinish opens ActivityFrags and closes this task's matching activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * The routine's data lives in static fields, so it can be read without an instance, as DialogInfo
 * does. Each onCreate overwrites those fields, so the most recently created instance's values are
 * the ones every reader sees.
 */
public class M4_1Activity extends AppCompatActivity {

    /**
     * Drawable resource id for the header image, assigned in onCreate before the image view uses
     * it.
     */
    public static int imagenFondo;

    /**
     * Name, description, video and gif values for slots 01 to 15, plus exercise seconds
     * (timeSerie) and rest seconds (timePause) held as text. Being static, they keep their last
     * values across instances, and they start as null. timeSerie and timePause are only assigned
     * when one of the level flags is true.
     */
    public static String timePause,
            ejercicio01,
            desc01,
            video01,
            gif01,
            ejercicio02,
            desc02,
            video02,
            gif02,
            ejercicio03,
            desc03,
            video03,
            gif03,
            ejercicio04,
            desc04,
            video04,
            gif04,
            ejercicio05,
            desc05,
            video05,
            gif05,
            ejercicio06,
            desc06,
            video06,
            gif06,
            ejercicio07,
            desc07,
            video07,
            gif07,
            ejercicio08,
            desc08,
            video08,
            gif08,
            ejercicio09,
            desc09,
            video09,
            gif09,
            ejercicio10,
            desc10,
            video10,
            gif10,
            ejercicio11,
            desc11,
            video11,
            gif11,
            ejercicio12,
            desc12,
            video12,
            gif12,
            ejercicio13,
            desc13,
            video13,
            gif13,
            ejercicio14,
            desc14,
            video14,
            gif14,
            ejercicio15,
            desc15,
            video15,
            gif15,
            timeSerie;

    /**
     * String resource ids for the routine title and description, shown in the header and again by
     * DialogInfo.
     */
    public static int textTitulo,
            textDesc;

    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, row taps, the settings and info buttons, and onStop. The running timer checks
     * it on every tick and cancels itself, so a pause takes effect within one 100 ms tick rather
     * than at once.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for a detail screen or going back. Like isPaused, it makes the next tick
     * cancel the timer. start() clears both flags before counting again.
     */
    private boolean isCanceled = false;
    private CountDownTimer mCountDownTimer;
    /**
     * Remembers from onStop to onStart whether a countdown was live when the screen was left, so
     * only that case resumes by itself.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count, 10,000 at first. Each live tick stores millisUntilFinished
     * here, so a timer built after a pause continues from the last tick instead of from ten
     * seconds. For example, pausing at 6,300 ms restarts from 6,300.
     */
    private long timeRemaining = 10 * 1000;

    /**
     * Default preferences holding the sound switches, read each time they are needed: "voz" for
     * spoken phrases and "pito" for the whistle. Both count as on when unset.
     */
    private SharedPreferences sharedPref;


    //DETECTO NIVEL
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);


        // Header values go into the static fields first and are then shown, so the info dialog can
        // later show the same title and description.
        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_PorMusculo_20;
        final ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);



        // Level flags are read from the "Workout" file. The first true flag, checked in the order
        // level1, level2, level3, sets the times; for example, level2 alone gives 40 s of work and
        // 50 s of rest. With no flag true, both times keep their previous static values.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is read once into a one-element array, and only element 0 is read afterwards.
        boolean[] level1 = new boolean[]{sp.getBoolean("level1", false)};
        boolean[] level2 = new boolean[]{sp.getBoolean("level2", false)};
        boolean[] level3 = new boolean[]{sp.getBoolean("level3", false)};
        if (level1[0]) {
            timeSerie = "30";
            timePause= "60";
        } else if (level2[0]) {
            timeSerie = "40";
            timePause= "50";
        } else if (level3[0]) {
            timeSerie = "50";
            timePause= "40";
        }


        // Slots 01 to 15 are filled in order from a name and description resource pair plus the
        // matching Gifs and Videos constants. The slot number decides which row, tap and gif view
        // use the values, and slot 01's name is the one spoken when the countdown ends.
        ejercicio01 = getResources().getString(R.string.z20);
        desc01 = getResources().getString(R.string.Desc_z20);
        gif01 = Gifs.z20;
        video01 = Videos.z20;

        ejercicio02 = getResources().getString(R.string.z24);
        desc02 = getResources().getString(R.string.Desc_z24);
        gif02 = Gifs.z24;
        video02 = Videos.z24;

        ejercicio03 = getResources().getString(R.string.z25);
        desc03 = getResources().getString(R.string.Desc_z25);
        gif03 = Gifs.z25;
        video03 = Videos.z25;

        ejercicio04 = getResources().getString(R.string.z26);
        desc04 = getResources().getString(R.string.Desc_z26);
        gif04 = Gifs.z26;
        video04 = Videos.z26;

        ejercicio05 = getResources().getString(R.string.z27);
        desc05 = getResources().getString(R.string.Desc_z27);
        gif05 = Gifs.z27;
        video05 = Videos.z27;

        ejercicio06 = getResources().getString(R.string.z29);
        desc06 = getResources().getString(R.string.Desc_z29);
        gif06 = Gifs.z29;
        video06 = Videos.z29;

        ejercicio07 = getResources().getString(R.string.z30);
        desc07 = getResources().getString(R.string.Desc_z30);
        gif07 = Gifs.z30;
        video07 = Videos.z30;

        ejercicio08 = getResources().getString(R.string.z31);
        desc08 = getResources().getString(R.string.Desc_z31);
        gif08 = Gifs.z31;
        video08 = Videos.z31;

        ejercicio09 = getResources().getString(R.string.z35);
        desc09 = getResources().getString(R.string.Desc_z35);
        gif09 = Gifs.z35;
        video09 = Videos.z35;

        ejercicio10 = getResources().getString(R.string.z36);
        desc10 = getResources().getString(R.string.Desc_z36);
        gif10 = Gifs.z36;
        video10 = Videos.z36;

        ejercicio11 = getResources().getString(R.string.z39);
        desc11 = getResources().getString(R.string.Desc_z39);
        gif11 = Gifs.z39;
        video11 = Videos.z39;

        ejercicio12 = getResources().getString(R.string.z45);
        desc12 = getResources().getString(R.string.Desc_z45);
        gif12 = Gifs.z45;
        video12 = Videos.z45;

        ejercicio13 = getResources().getString(R.string.z46);
        desc13 = getResources().getString(R.string.Desc_z46);
        gif13 = Gifs.z46;
        video13 = Videos.z46;

        ejercicio14 = getResources().getString(R.string.z47);
        desc14 = getResources().getString(R.string.Desc_z47);
        gif14 = Gifs.z47;
        video14 = Videos.z47;

        ejercicio15 = getResources().getString(R.string.z70);
        desc15 = getResources().getString(R.string.Desc_z70);
        gif15 = Gifs.z70;
        video15 = Videos.z70;


        // Each row shows its exercise name; ids text01 to text15 line up with slots 01 to 15.
        TextView t1 = findViewById(R.id.text01);
        t1.setText(ejercicio01);
        TextView t2 = findViewById(R.id.text02);
        t2.setText(ejercicio02);
        TextView t3 = findViewById(R.id.text03);
        t3.setText(ejercicio03);
        TextView t4 = findViewById(R.id.text04);
        t4.setText(ejercicio04);
        TextView t5 = findViewById(R.id.text05);
        t5.setText(ejercicio05);
        TextView t6 = findViewById(R.id.text06);
        t6.setText(ejercicio06);
        TextView t7 = findViewById(R.id.text07);
        t7.setText(ejercicio07);
        TextView t8 = findViewById(R.id.text08);
        t8.setText(ejercicio08);
        TextView t9 = findViewById(R.id.text09);
        t9.setText(ejercicio09);
        TextView t10 = findViewById(R.id.text10);
        t10.setText(ejercicio10);
        TextView t11 = findViewById(R.id.text11);
        t11.setText(ejercicio11);
        TextView t12 = findViewById(R.id.text12);
        t12.setText(ejercicio12);
        TextView t13 = findViewById(R.id.text13);
        t13.setText(ejercicio13);
        TextView t14 = findViewById(R.id.text14);
        t14.setText(ejercicio14);
        TextView t15 = findViewById(R.id.text15);
        t15.setText(ejercicio15);

        // Glide loads each gif value into its row's view asynchronously, with the request tied to
        // this activity's lifecycle.
        final GifImageView g1 = findViewById(R.id.gif01);
        Glide.with(M4_1Activity.this)
                .load(gif01)
                .into(g1);
        final GifImageView g2 = findViewById(R.id.gif02);
        Glide.with(M4_1Activity.this)
                .load(gif02)
                .into(g2);
        final GifImageView g3 = findViewById(R.id.gif03);
        Glide.with(M4_1Activity.this)
                .load(gif03)
                .into(g3);
        final GifImageView g4 = findViewById(R.id.gif04);
        Glide.with(M4_1Activity.this)
                .load(gif04)
                .into(g4);
        final GifImageView g5 = findViewById(R.id.gif05);
        Glide.with(M4_1Activity.this)
                .load(gif05)
                .into(g5);
        final GifImageView g6 = findViewById(R.id.gif06);
        Glide.with(M4_1Activity.this)
                .load(gif06)
                .into(g6);
        final GifImageView g7 = findViewById(R.id.gif07);
        Glide.with(M4_1Activity.this)
                .load(gif07)
                .into(g7);
        final GifImageView g8 = findViewById(R.id.gif08);
        Glide.with(M4_1Activity.this)
                .load(gif08)
                .into(g8);
        final GifImageView g9 = findViewById(R.id.gif09);
        Glide.with(M4_1Activity.this)
                .load(gif09)
                .into(g9);
        final GifImageView g10 = findViewById(R.id.gif10);
        Glide.with(M4_1Activity.this)
                .load(gif10)
                .into(g10);
        final GifImageView g11 = findViewById(R.id.gif11);
        Glide.with(M4_1Activity.this)
                .load(gif11)
                .into(g11);
        final GifImageView g12 = findViewById(R.id.gif12);
        Glide.with(M4_1Activity.this)
                .load(gif12)
                .into(g12);
        final GifImageView g13 = findViewById(R.id.gif13);
        Glide.with(M4_1Activity.this)
                .load(gif13)
                .into(g13);
        final GifImageView g14 = findViewById(R.id.gif14);
        Glide.with(M4_1Activity.this)
                .load(gif14)
                .into(g14);
        final GifImageView g15 = findViewById(R.id.gif15);
        Glide.with(M4_1Activity.this)
                .load(gif15)
                .into(g15);


        // All fifteen rows show the same exercise seconds, because the level sets one duration for
        // the whole routine.
        TextView s1 = findViewById(R.id.secs01);
        s1.setText(timeSerie);
        TextView s2 = findViewById(R.id.secs02);
        s2.setText(timeSerie);
        TextView s3 = findViewById(R.id.secs03);
        s3.setText(timeSerie);
        TextView s4 = findViewById(R.id.secs04);
        s4.setText(timeSerie);
        TextView s5 = findViewById(R.id.secs05);
        s5.setText(timeSerie);
        TextView s6 = findViewById(R.id.secs06);
        s6.setText(timeSerie);
        TextView s7 = findViewById(R.id.secs07);
        s7.setText(timeSerie);
        TextView s8 = findViewById(R.id.secs08);
        s8.setText(timeSerie);
        TextView s9 = findViewById(R.id.secs09);
        s9.setText(timeSerie);
        TextView s10= findViewById(R.id.secs10);
        s10.setText(timeSerie);
        TextView s11 = findViewById(R.id.secs11);
        s11.setText(timeSerie);
        TextView s12 = findViewById(R.id.secs12);
        s12.setText(timeSerie);
        TextView s13 = findViewById(R.id.secs13);
        s13.setText(timeSerie);
        TextView s14 = findViewById(R.id.secs14);
        s14.setText(timeSerie);
        TextView s15 = findViewById(R.id.secs15);
        s15.setText(timeSerie);


        // The whole row layouts are the tap targets for opening an exercise.
        LinearLayout ejerLayout01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejerLayout02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejerLayout03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejerLayout04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejerLayout05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejerLayout06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejerLayout07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejerLayout08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejerLayout09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejerLayout10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejerLayout11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejerLayout12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejerLayout13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejerLayout14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejerLayout15 = findViewById(R.id.layoutEjer15);


        // A row tap sets both flags so any running countdown cancels itself on its next tick, then
        // opens DetailActCls with that slot's title, desc, gif and video extras. isPaused is
        // already true when onStop runs, so resumeOnStart stays false; on return the user presses
        // play and the countdown continues from the time kept.
        ejerLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio01);
                AbreClase.putExtra("desc", desc01);
                AbreClase.putExtra("gif", gif01);
                AbreClase.putExtra("video", video01);
                startActivity(AbreClase);
            }
        });
        ejerLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio02);
                AbreClase.putExtra("desc", desc02);
                AbreClase.putExtra("gif", gif02);
                AbreClase.putExtra("video", video02);
                startActivity(AbreClase);
            }
        });
        ejerLayout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio03);
                AbreClase.putExtra("desc", desc03);
                AbreClase.putExtra("gif", gif03);
                AbreClase.putExtra("video", video03);
                startActivity(AbreClase);
                }
        });
        ejerLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio04);
                AbreClase.putExtra("desc", desc04);
                AbreClase.putExtra("gif", gif04);
                AbreClase.putExtra("video", video04);
                startActivity(AbreClase);
            }
        });
        ejerLayout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio05);
                AbreClase.putExtra("desc", desc05);
                AbreClase.putExtra("gif", gif05);
                AbreClase.putExtra("video", video05);
                startActivity(AbreClase);
            }
        });
        ejerLayout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio06);
                AbreClase.putExtra("desc", desc06);
                AbreClase.putExtra("gif", gif06);
                AbreClase.putExtra("video", video06);
                startActivity(AbreClase);
            }
        });
        ejerLayout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio07);
                AbreClase.putExtra("desc", desc07);
                AbreClase.putExtra("gif", gif07);
                AbreClase.putExtra("video", video07);
                startActivity(AbreClase);
            }
        });
        ejerLayout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio08);
                AbreClase.putExtra("desc", desc08);
                AbreClase.putExtra("gif", gif08);
                AbreClase.putExtra("video", video08);
                startActivity(AbreClase);
            }
        });
        ejerLayout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio09);
                AbreClase.putExtra("desc", desc09);
                AbreClase.putExtra("gif", gif09);
                AbreClase.putExtra("video", video09);
                startActivity(AbreClase);
            }
        });
        ejerLayout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio10);
                AbreClase.putExtra("desc", desc10);
                AbreClase.putExtra("gif", gif10);
                AbreClase.putExtra("video", video10);
                startActivity(AbreClase);
            }
        });
        ejerLayout11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio11);
                AbreClase.putExtra("desc", desc11);
                AbreClase.putExtra("gif", gif11);
                AbreClase.putExtra("video", video11);
                startActivity(AbreClase);
            }
        });
        ejerLayout12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio12);
                AbreClase.putExtra("desc", desc12);
                AbreClase.putExtra("gif", gif12);
                AbreClase.putExtra("video", video12);
                startActivity(AbreClase);
            }
        });
        ejerLayout13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio13);
                AbreClase.putExtra("desc", desc13);
                AbreClase.putExtra("gif", gif13);
                AbreClase.putExtra("video", video13);
                startActivity(AbreClase);
            }
        });
        ejerLayout14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio14);
                AbreClase.putExtra("desc", desc14);
                AbreClase.putExtra("gif", gif14);
                AbreClase.putExtra("video", video14);
                startActivity(AbreClase);
            }
        });
        ejerLayout15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                Intent AbreClase = new Intent(M4_1Activity.this, DetailActCls.class);
                AbreClase.putExtra("titulo", ejercicio15);
                AbreClase.putExtra("desc", desc15);
                AbreClase.putExtra("gif", gif15);
                AbreClase.putExtra("video", video15);
                startActivity(AbreClase);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Until the first live tick, the second timer label shows the start prompt; onTick blanks
        // it.
        textView2.setText(R.string.start);

        // One speech helper, created here, serves the pause, start and finish announcements.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView closee = findViewById(R.id.buttonClose);
        closee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, so it cancels the countdown and returns to
                // M4HomeActivity.
                onBackPressed();
            }
        });

        final ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M4_1Activity.this);
            }
        });

        //BOTÓN EDITAR
        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings only sets isPaused; isCanceled stays as it was. Since isPaused is
                // already true when onStop runs, no automatic resume is arranged, and play must be
                // pressed again.
                isPaused = true;
                Intent openSmartCamera = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(openSmartCamera);
            }
        });


        //BOTON AYUDA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView ayuda = findViewById(R.id.buttonInfo);
        ayuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the info dialog pauses the countdown, and it stays paused after the
                // dialog is dismissed until play is pressed.
                isPaused = true;
                new DialogInfo(M4_1Activity.this);
            }
        });

        //BOTON PLAY
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play goes through start(), which continues from timeRemaining, so after any
                // pause the count continues rather than starting again at ten seconds.
                start();
            }
        });

        //BOTON PAUSE
        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on or has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // and timeRemaining keeps the value from the last live tick.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent, which this class does not override, so the
        // inherited handler receives it.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, then builds a new timer for timeRemaining milliseconds with 100 ms
     * ticks and starts it. Clearing the flags first matters, because a set flag would make the
     * first tick cancel the new timer at once.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Work happens only while neither flag is set. Otherwise the timer cancels itself
                // from inside the tick, leaving timeRemaining at the previous tick's value.
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 9,950 ms shows 9 and 999 ms shows 0.
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    textView2.setText("");
                    // Progress counts tenths of a second: 10,000 ms gives 100 and 4,350 ms gives
                    // 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the count runs out, the whistle plays if "pito" is on, the first exercise's
                // name is spoken if "voz" is on, the bar is emptied, and ActivityFrags opens.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicio01;
                    ttsManager.initQueue(phrase);
                }
                progressBar.setProgress(0);
                Intent AbreLevel = new Intent(M4_1Activity.this, ActivityFrags.class);
                startActivity(AbreLevel);
                // Passing zero for both animation ids turns off the transition animation.
                overridePendingTransition(0, 0);
                // finishAffinity ends this activity and those below it in the task with the same
                // affinity, so Back from ActivityFrags does not come back here.
                finishAffinity();
            }
        };
        mCountDownTimer.start();

        // The spoken start cue is queued right after the timer starts, and only when "voz" is on
        // or unset.
        if (sharedPref.getBoolean("voz", true)) {
            String phrase = getResources().getString(R.string.start2);
            ttsManager.initQueue(phrase);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before resuming so that one stop leads to at most one automatic
            // resume. start() then continues from timeRemaining.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (mCountDownTimer != null && !isPaused && !isCanceled) {
            // Only a timer that exists and is neither paused nor cancelled counts as live and
            // earns an automatic resume.
            resumeOnStart = true;
        }
        // Pausing happens after the check above; done first, it would make every stop look already
        // paused and no resume would ever be arranged.
        isPaused = true;
        if (mCountDownTimer != null) {
            // Cancelling here stops the timer at once instead of waiting for its next tick to see
            // the flag.
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {

        // The cancel flag makes a running timer cancel itself on its next tick instead of going on
        // to onFinish. The superclass's back handling is not called: this screen finishes and
        // M4HomeActivity is started in its place.
        isCanceled = true;
        finish();
        startActivity(new Intent(M4_1Activity.this, M4HomeActivity.class));
    }




    /**
     * An inner (non-static) class, so each instance holds the enclosing activity. The constructor
     * builds the dialog and shows it at once, so callers only need to create it. It reads the
     * activity's static title, description and time values.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to come before setContentView. The title bar is removed and
            // the window background made transparent, so only the layout's own background shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog spans the full width, takes its content's height, sits at the bottom and
            // uses the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // Shows the same title and description resource ids that onCreate put in the header.
            textRutina.setText(textTitulo);

            //TEXTO DIALOGO
            TextView textDesc2 = dialog.findViewById(R.id.textDesc);
            textDesc2.setText(M4_1Activity.textDesc);

            TextView textCoach = dialog.findViewById(R.id.textCoach);
            textCoach.setText(R.string.espacio);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Exercise and rest seconds come from the static level values and stay at their
            // earlier values if no level flag was set.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            final Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ok only dismisses the dialog; the countdown stays paused until play is
                    // pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
