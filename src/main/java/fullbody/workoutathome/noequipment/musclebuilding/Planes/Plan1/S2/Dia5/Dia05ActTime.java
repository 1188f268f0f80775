/*
 * Shows one workout day as a list of fifteen timed exercises and runs a ten-second lead-in
 * countdown that opens the exercise screen and closes this one when it reaches zero. onCreate
 * fills the public static fields from resources, Gifs and Videos, picks work and rest seconds from
 * the level flags in the Plan1 preferences, and binds everything to the views. start() drives the
 * countdown. The buttons, exercise rows, onStop and onBackPressed set isPaused or isCanceled,
 * which make the running timer cancel itself at its next tick, while timeRemaining keeps the point
 * to resume from.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.Plan1Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia05ActTime extends AppCompatActivity {
    /**
     * One name, description, animation string and video string per exercise slot 01 to 15, plus
     * the work and rest seconds as text and the day label. Being public static, they outlive this
     * activity and can be read from other classes without an instance, but they only hold this
     * day's values after onCreate has run.
     */
    public static String desc01, gif01, ejercicio01, desc02, gif02, ejercicio02, desc03, gif03, ejercicio03, desc04, gif04, ejercicio04, desc05, gif05, ejercicio05, desc06, gif06, ejercicio06, desc07, gif07, ejercicio07, desc08, gif08, ejercicio08, desc09, gif09, ejercicio09, desc10, gif10, ejercicio10, desc11, gif11, ejercicio11, desc12, gif12, ejercicio12, desc13, gif13, ejercicio13, desc14, gif14, ejercicio14, desc15, gif15, ejercicio15,
            timeSerie, timePause, video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15, nDia;
    /**
     * Resource ids, not text, for the background image and the day, routine, coach, description
     * and plan strings; onCreate sets them and DialogInfo reads the last three.
     */
    public static int imagenFondo, textDia, textRutina,
            textCoach, textDesc, textPlanes;

    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Either this flag or isCanceled makes the next onTick cancel the timer. onStop also uses them
     * to tell a running countdown from a stopped one. start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when it interrupts a countdown that was still running, and consumed once
     * by onStart to restart it.
     */
    private boolean resumeOnStart = false;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left in the lead-in countdown. Each live tick overwrites it, so start() after a
     * pause continues from there instead of from ten seconds. It is never reset to 10000 within
     * one instance.
     */
    private long timeRemaining = 10000; //10 segundos
    /**
     * Holds the Plan1 preference file whose level1 to level3 flags choose both the timings here
     * and the plan screen that onBackPressed returns to.
     */
    SharedPreferences levelPrefs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait so a rotation does not recreate the activity and reset the
        // countdown state held in instance fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;
        imagenFondo = R.drawable.tabata_03;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView descripcion = findViewById(R.id.desc);
        descripcion.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // Level flags default to level1 on and the others off, so a user who never chose a level
        // gets the first branch.
        levelPrefs = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] level1 = {levelPrefs.getBoolean("level1", true)};
        boolean[] level2 = {levelPrefs.getBoolean("level2", false)};
        boolean[] level3 = {levelPrefs.getBoolean("level3", false)};

        // The first true flag wins, checked from level 1 to 3: 40/80, 50/70 or 60/60 seconds of
        // work and rest. If no flag is true, timeSerie and timePause keep whatever static values
        // they already hold.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }


        // Each slot takes its title and description from localized strings and its animation and
        // video from the matching Gifs and Videos fields, all keyed by the same code, so a slot
        // stays consistent as long as all four lines use one code.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;

        ejercicio03 = getResources().getString(R.string.z88);
        desc03 = getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = getResources().getString(R.string.z45);
        desc04 = getResources().getString(R.string.Desc_z45);
        gif04 = Gifs.z45;
        video04 = Videos.z45;


        ejercicio05 = getResources().getString(R.string.z91);
        desc05 = getResources().getString(R.string.Desc_z91);
        gif05 = Gifs.z91;
        video05 = Videos.z91;

        ejercicio06 = getResources().getString(R.string.z64);
        desc06 = getResources().getString(R.string.Desc_z64);
        gif06 = Gifs.z64;
        video06 = Videos.z64;

        ejercicio07 = getResources().getString(R.string.z84);
        desc07 = getResources().getString(R.string.Desc_z84);
        gif07 = Gifs.z84;
        video07 = Videos.z84;

        ejercicio08 = getResources().getString(R.string.z55);
        desc08 = getResources().getString(R.string.Desc_z55);
        gif08 = Gifs.z55;
        video08 = Videos.z55;

        ejercicio09 = getResources().getString(R.string.z73);
        desc09 = getResources().getString(R.string.Desc_z73);
        gif09 = Gifs.z73;
        video09 = Videos.z73;

        ejercicio10 = getResources().getString(R.string.z04);
        desc10 = getResources().getString(R.string.Desc_z04);
        gif10 = Gifs.z04;
        video10 = Videos.z04;

        ejercicio11 = getResources().getString(R.string.z22);
        desc11 = getResources().getString(R.string.Desc_z22);
        gif11 = Gifs.z22;
        video11 = Videos.z22;

        ejercicio12 = getResources().getString(R.string.z23);
        desc12 = getResources().getString(R.string.Desc_z23);
        gif12 = Gifs.z23;
        video12 = Videos.z23;

        ejercicio13 = getResources().getString(R.string.z28);
        desc13 = getResources().getString(R.string.Desc_z28);
        gif13 = Gifs.z28;
        video13 = Videos.z28;

        ejercicio14 = getResources().getString(R.string.z32);
        desc14 = getResources().getString(R.string.Desc_z32);
        gif14 = Gifs.z32;
        video14 = Videos.z32;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;


        // Row titles come from the static fields just filled, so this block must stay after the
        // assignments above.
        TextView ej01 = findViewById(R.id.text01);
        ej01.setText(ejercicio01);

        TextView ej02 = findViewById(R.id.text02);
        ej02.setText(ejercicio02);

        TextView ej03 = findViewById(R.id.text03);
        ej03.setText(ejercicio03);

        TextView ej04 = findViewById(R.id.text04);
        ej04.setText(ejercicio04);

        TextView ej05 = findViewById(R.id.text05);
        ej05.setText(ejercicio05);

        TextView ej06 = findViewById(R.id.text06);
        ej06.setText(ejercicio06);

        TextView ej07 = findViewById(R.id.text07);
        ej07.setText(ejercicio07);

        TextView ej08 = findViewById(R.id.text08);
        ej08.setText(ejercicio08);

        TextView ej09 = findViewById(R.id.text09);
        ej09.setText(ejercicio09);

        TextView ej10 = findViewById(R.id.text10);
        ej10.setText(ejercicio10);

        TextView ej11 = findViewById(R.id.text11);
        ej11.setText(ejercicio11);

        TextView ej12 = findViewById(R.id.text12);
        ej12.setText(ejercicio12);

        TextView ej13 = findViewById(R.id.text13);
        ej13.setText(ejercicio13);

        TextView ej14 = findViewById(R.id.text14);
        ej14.setText(ejercicio14);

        TextView ej15 = findViewById(R.id.text15);
        ej15.setText(ejercicio15);

        // Glide loads each animation string into its view without blocking this method. A null
        // string from Gifs would leave that view empty.
        GifImageView gifView01 = findViewById(R.id.gif01);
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

        // Every row shows the same work time, the level-dependent timeSerie, as text; rest time is
        // shown only in the info dialog.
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

        TextView time10 = findViewById(R.id.secs10);
        time10.setText(timeSerie);

        TextView time11 = findViewById(R.id.secs11);
        time11.setText(timeSerie);

        TextView time12 = findViewById(R.id.secs12);
        time12.setText(timeSerie);

        TextView time13 = findViewById(R.id.secs13);
        time13.setText(timeSerie);

        TextView time14 = findViewById(R.id.secs14);
        time14.setText(timeSerie);

        TextView time15 = findViewById(R.id.secs15);
        time15.setText(timeSerie);


        LinearLayout e01 = findViewById(R.id.layoutEjer01);
        LinearLayout e02 = findViewById(R.id.layoutEjer02);
        LinearLayout e03 = findViewById(R.id.layoutEjer03);
        LinearLayout e04 = findViewById(R.id.layoutEjer04);
        LinearLayout e05 = findViewById(R.id.layoutEjer05);
        LinearLayout e06 = findViewById(R.id.layoutEjer06);
        LinearLayout e07 = findViewById(R.id.layoutEjer07);
        LinearLayout e08 = findViewById(R.id.layoutEjer08);
        LinearLayout e09 = findViewById(R.id.layoutEjer09);
        LinearLayout e10 = findViewById(R.id.layoutEjer10);
        LinearLayout e11 = findViewById(R.id.layoutEjer11);
        LinearLayout e12 = findViewById(R.id.layoutEjer12);
        LinearLayout e13 = findViewById(R.id.layoutEjer13);
        LinearLayout e14 = findViewById(R.id.layoutEjer14);
        LinearLayout e15 = findViewById(R.id.layoutEjer15);

        // Opening an exercise's detail sets both stop flags, so a running lead-in cancels at its
        // next tick. Because isPaused is already true when onStop runs, resumeOnStart stays false
        // and the user must press continue after coming back. Each row passes the same four extras
        // for its own slot.
        e01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);

                startActivity(intent);
            }
        });

        e02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);

                startActivity(intent);
            }
        });

        e03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);

                startActivity(intent);
            }
        });

        e04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);

                startActivity(intent);
            }
        });

        e05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);

                startActivity(intent);
            }
        });

        e06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);

                startActivity(intent);
            }
        });

        e07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);

                startActivity(intent);
            }
        });

        e08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);

                startActivity(intent);
            }
        });

        e09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);

                startActivity(intent);
            }
        });

        e10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);

                startActivity(intent);
            }
        });

        e11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);

                startActivity(intent);
            }
        });

        e12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);

                startActivity(intent);
            }
        });

        e13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);

                startActivity(intent);
            }
        });

        e14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);

                startActivity(intent);
            }
        });

        e15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);

                startActivity(intent);
            }
        });


        //TEMPORIZADOR
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its filled part shrink from the opposite side as
        // the progress value falls with the remaining time.
        progressBar.setRotation(180);

        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // The big timer text stays as the layout sets it until the first live tick; the smaller
        // one shows the start prompt and the first tick clears it.
        textView2.setText(R.string.start);

        // The speech helper is created once here and is used by the pause button, start() and
        // onFinish, all of which can only run after onCreate.
        ttsManager = new TTSManager();
        ttsManager.init(this);

//CLOSE
        ImageView imagenCerrar = findViewById(R.id.buttonClose);
        // The close icon goes through the same path as the back key, so it also cancels the
        // countdown and opens the level's plan screen.
        imagenCerrar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
//MENU
        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DialogMenu(Dia05ActTime.this);
            }
        });
//EDITAR
        ImageView editar = (ImageView) findViewById(R.id.buttonEditar);
        // Settings only set isPaused, which stops a running countdown at its next tick; onStop
        // then sees it paused and does not arrange an automatic resume.
        editar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

//VOZ
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

//INFO
        ImageView info = (ImageView) findViewById(R.id.buttonInfo);
        // Showing the info dialog pauses the countdown; dismissing it does not restart it, so the
        // continue button is needed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia05ActTime.this);
            }
        });
//CONTINUE
        ImageView start = (ImageView) findViewById(R.id.continuar);
        // The continue icon both starts the countdown the first time and resumes it after any
        // pause, since start() always builds a new timer from timeRemaining.
        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                start();
            }
        });

//PAUSA
        ImageView pausa = (ImageView) findViewById(R.id.pausa);
        // The spoken notice is queued before the flag is set, and the timer itself stops only at
        // its next tick, within about 100 ms.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags and builds a fresh timer for timeRemaining with a 100 ms tick, then
     * queues the spoken start prompt when speech is on. A timer that cancelled itself is not
     * reused, and pressing continue while one is running creates a second timer alongside it.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Example tick at 9450 ms left: the label shows 9450 / 1000 = 9, the bar gets 9450
                // / 100 = 94, and timeRemaining becomes 9450. A stopped tick changes none of
                // these, so the screen keeps the last live values.
                if (!isPaused && !isCanceled) {
                    String sms = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(sms);
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Calls the timer's own cancel from inside its callback, which is how both
                    // pause and cancel take effect; the flags alone do not stop the ticks.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Reaching zero plays the whistle, then speaks the first exercise's name, each
                // only when its preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String startTts = ejercicio01;
                    ttsManager.initQueue(startTts);
                }

                progressBar.setProgress(0);

                // Inicia la activityfrag
                Intent intent = new Intent(Dia05ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();

        if (sharedPref.getBoolean("voz", true)) {
            String startTts = getResources().getString(R.string.start2);
            ttsManager.initQueue(startTts);
        }

    }

    /**
     * Runs on first launch too, but resumeOnStart starts false, so the countdown begins only on a
     * button press or after returning from an interrupted run.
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
        // The flag is set before the explicit cancel so any tick still delivered after this point
        // takes the cancel branch and leaves timeRemaining untouched.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Replaces the default back handling without calling the superclass: it finishes this screen
     * and opens Plan1Act, Plan4Act or Plan7Act by the same level order as onCreate. If no level
     * flag is true, nothing new is opened.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();
        // The flags are read again here rather than reused, so a level change made in settings
        // while this screen was open decides which plan screen is shown.
        levelPrefs = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        boolean[] level1 = {levelPrefs.getBoolean("level1", true)};
        boolean[] level2 = {levelPrefs.getBoolean("level2", false)};
        boolean[] level3 = {levelPrefs.getBoolean("level3", false)};

        if (level1[0]) {
            Intent intent = new Intent(this, Plan1Act.class);
            startActivity(intent);
        } else if (level2[0]) {
            Intent intent = new Intent(this, Plan4Act.class);
            startActivity(intent);
        } else if (level3[0]) {
            Intent intent = new Intent(this, Plan7Act.class);
            startActivity(intent);

        }
    }

    //INFO DIALOG
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key closes the dialog as well as the OK button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full screen width and only as tall as its content, anchored to the bottom edge with
            // the dialog animation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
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

            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            // Work and rest times are shown as the raw seconds strings chosen by level, for
            // example 50 and 70 at level 2.
            textEx.setText(timeSerie);

            TextView textRest = dialog.findViewById(R.id.textTimeRest);
            textRest.setText(timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(view -> dialog.dismiss());

            dialog.show();
        }
    }


}
