/*
 * Shows a timed workout screen with a header image, title and description, ten exercise rows
 * (name, gif, work seconds) and a countdown that leads into the exercises. onCreate reads the
 * chosen level from the "Workout" preferences to set the work and rest seconds. It then fills
 * public static fields that outlive this instance and wires every tap. start() counts down from
 * timeRemaining, and the pause, detail and info taps stop it through the isPaused and isCanceled
 * flags. When the countdown ends it gives whistle and voice cues, opens ActivityFrags and closes
 * this task's activities, while onStop and onStart pause and resume a running countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Time04Act extends AppCompatActivity {

    //region public variables
    public static String
    ejercicio01,   ejercicio02,   ejercicio03,   ejercicio04,   ejercicio05,   ejercicio06,   ejercicio07,  ejercicio08,   ejercicio09,   ejercicio15,
    desc01,   desc02,   desc03,   desc04,   desc05,   desc06,   desc07,  desc08,   desc09,   desc10,  desc15,
    video01,  video02,  video03,  video04,  video05,  video06,  video07, video08,  video09,  video15,
    gif01,    gif02,    gif03,    gif04,    gif05,    gif06,    gif07,   gif08,   gif09,    gif15,
    timeSerie, timePause;
    /**
     * Resource ids for the header image, title and description, set in onCreate and reused by
     * DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * The "Workout" file holds the level1, level2 and level3 flags that Time04Dialog writes each
     * time its picker changes.
     */
    SharedPreferences workoutPref;
    /**
     * Default preferences; the keys "voz" (spoken cues) and "pito" (whistle) are both read with
     * true as the default.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView timerView;
    private TextView timer2View;
    private TTSManager ttsManager = null;

    /**
     * Either flag set makes the next countdown tick cancel the timer, so every pause path only has
     * to flip a flag.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was actually running, and cleared by onStart as it
     * restarts.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10 s before the first start; each tick overwrites it, so
     * start() resumes where the last tick left off.
     */
    private long timeRemaining = 10000;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);

        imagenFondo = R.drawable.workoutstime_04;
        textTitulo = R.string.workoutstime_04;
        textDesc = R.string.Desc_WorkoutsTime4;

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

    /*
    -----
    TIEMPO
    -----
     */
        //region tiempo
        workoutPref = getSharedPreferences("Workout", MODE_PRIVATE);
        // If none of the three flags is true, no branch runs and timeSerie and timePause keep
        // whatever static values they already held.
        boolean[] level1 = {workoutPref.getBoolean("level1", false)};
        boolean[] level2 = {workoutPref.getBoolean("level2", false)};
        boolean[] level3 = {workoutPref.getBoolean("level3", false)};
        // level1 is tested first, so it wins if several flags are true; for example level2 alone
        // gives 40 s of work and 50 s of rest.
        if (level1[0]) {
            timeSerie = "35";
            timePause = "55";
        } else if (level2[0]) {
            timeSerie = "40";
            timePause = "50";
        } else if (level3[0]) {
            timeSerie = "50";
            timePause = "40";
        }
        //endregion

    /*
    ------
    TITULO
    ------
     */
        ejercicio01 = getResources().getString(R.string.z51);
        // Each slot gets its name, description, gif and video from matching keys; the slots are
        // numbered 01 to 09 and 15, and the layout ids below use the same numbers.
        desc01 = getResources().getString(R.string.Desc_z51);
        gif01 = Gifs.z51;
        video01 = Videos.z51;
        ejercicio02 = getResources().getString(R.string.z71);
        desc02 = getResources().getString(R.string.Desc_z71);
        gif02 = Gifs.z71;
        video02 = Videos.z71;
        ejercicio03 = getResources().getString(R.string.z72);
        desc03 = getResources().getString(R.string.Desc_z72);
        gif03 = Gifs.z72;
        video03 = Videos.z72;
        ejercicio04 = getResources().getString(R.string.z05);
        desc04 = getResources().getString(R.string.Desc_z05);
        gif04 = Gifs.z05;
        video04 = Videos.z05;
        ejercicio05 = getResources().getString(R.string.z06);
        desc05 = getResources().getString(R.string.Desc_z06);
        gif05 = Gifs.z06;
        video05 = Videos.z06;
        ejercicio06 = getResources().getString(R.string.z22);
        desc06 = getResources().getString(R.string.Desc_z22);
        gif06 = Gifs.z22;
        video06 = Videos.z22;
        ejercicio07 = getResources().getString(R.string.z23);
        desc07 = getResources().getString(R.string.Desc_z23);
        gif07 = Gifs.z23;
        video07 = Videos.z23;
        ejercicio08 = getResources().getString(R.string.z28);
        desc08 = getResources().getString(R.string.Desc_z28);
        gif08 = Gifs.z28;
        video08 = Videos.z28;
        ejercicio09 = getResources().getString(R.string.z34);
        desc09 = getResources().getString(R.string.Desc_z34);
        gif09 = Gifs.z34;
        video09 = Videos.z34;
        ejercicio15 = getResources().getString(R.string.z37);
        desc15 = getResources().getString(R.string.Desc_z37);
        gif15 = Gifs.z37;
        video15 = Videos.z37;

    /*
    ----------------------------
    INFO EXERCISES: TITLE AND GIF
    ----------------------------
     */
        //region Ejercicios
        TextView titular01 = findViewById(R.id.text01);
        titular01.setText(ejercicio01);
        TextView titular02 = findViewById(R.id.text02);
        titular02.setText(ejercicio02);
        TextView titular03 = findViewById(R.id.text03);
        titular03.setText(ejercicio03);
        TextView titular04 = findViewById(R.id.text04);
        titular04.setText(ejercicio04);
        TextView titular05 = findViewById(R.id.text05);
        titular05.setText(ejercicio05);
        TextView titular06 = findViewById(R.id.text06);
        titular06.setText(ejercicio06);
        TextView titular07 = findViewById(R.id.text07);
        titular07.setText(ejercicio07);
        TextView titular08 = findViewById(R.id.text08);
        titular08.setText(ejercicio08);
        TextView titular09 = findViewById(R.id.text09);
        titular09.setText(ejercicio09);
        TextView titular15 = findViewById(R.id.text15);
        titular15.setText(ejercicio15);
        //endregion

        //region Gif
        GifImageView gif01ID = findViewById(R.id.gif01);
        // Glide loads each slot's gif value into its GifImageView, tied to this activity's
        // lifecycle.
        Glide.with(this).load(gif01).into(gif01ID);
        GifImageView gif02ID = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02ID);
        GifImageView gif03ID = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03ID);
        GifImageView gif04ID = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04ID);
        GifImageView gif05ID = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05ID);
        GifImageView gif06ID = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06ID);
        GifImageView gif07ID = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07ID);
        GifImageView gif08ID = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gif08ID);
        GifImageView gif09ID = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gif09ID);
        GifImageView gif15ID = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15ID);
        //endregion

        TextView ejer01 = findViewById(R.id.secs01);
        // Every row shows the same timeSerie value, the work seconds of the chosen level.
        ejer01.setText(timeSerie);
        TextView ejer02 = findViewById(R.id.secs02);
        ejer02.setText(timeSerie);
        TextView ejer03 = findViewById(R.id.secs03);
        ejer03.setText(timeSerie);
        TextView ejer04 = findViewById(R.id.secs04);
        ejer04.setText(timeSerie);
        TextView ejer05 = findViewById(R.id.secs05);
        ejer05.setText(timeSerie);
        TextView ejer06 = findViewById(R.id.secs06);
        ejer06.setText(timeSerie);
        TextView ejer07 = findViewById(R.id.secs07);
        ejer07.setText(timeSerie);
        TextView ejer08 = findViewById(R.id.secs08);
        ejer08.setText(timeSerie);
        TextView ejer09 = findViewById(R.id.secs09);
        ejer09.setText(timeSerie);
        TextView ejer15 = findViewById(R.id.secs15);
        ejer15.setText(timeSerie);



    /*
    ---------------
    CLICK EJERCICIO
    ---------------
     */
        LinearLayout clickEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout clickEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout clickEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout clickEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout clickEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout clickEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout clickEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout clickEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout clickEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout clickEjer15 = findViewById(R.id.layoutEjer15);

        // Each row sets both flags so a running countdown cancels on its next tick, then opens
        // DetailActCls with the slot's title, desc, gif and video extras; timeRemaining keeps the
        // last tick, so continue resumes from there.
        clickEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        clickEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        clickEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        clickEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        clickEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        clickEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        clickEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        clickEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        clickEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        clickEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Time04Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

    /*
    ---------------
    PROGRESSER HIIT
    ---------------
     */
    progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and drains from the opposite side.
        progressBar.setRotation(180);
        timerView = findViewById(R.id.timer);
        timer2View = findViewById(R.id.timer2);
        // The start prompt stays until the first tick clears this view.
        timer2View.setText(R.string.start);

        // Text-to-speech for spoken cues
        ttsManager = new TTSManager();
        // One TTSManager serves the pause, start and finish cues.
        ttsManager.init(this);

    /*
    -----------------
    CONFIGURACION HIIT
    -----------------
     */
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through onBackPressed, which cancels the countdown and opens
                // MainActivity.
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Time04Act.this);
            }
        });
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, and that alone cancels the countdown on its next tick.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });
        // Assigned during onCreate, before any click listener or countdown that reads it can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Pauses before showing the dialog; dismissing it does not resume, so the user
                // must tap continue.
                new DialogInfo(Time04Act.this);
            }
        });
        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh timer from timeRemaining, the full 10 s on first press and the
                // saved remainder after a pause.
                start();
            }
        });
        ImageView pause = findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                // The running timer sees this flag within one 100 ms tick and cancels itself;
                // timeRemaining keeps that tick's value.
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }


    //region Button start
    private void start() {
        // Both flags must be cleared before the timer starts, or its first tick would cancel it at
        // once.
        isPaused = false;
        isCanceled = false;
        long milliseconds = timeRemaining;

        // Built with the remaining milliseconds and a 100 ms tick interval.
        countDownTimer = new CountDownTimer(milliseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 9,950 ms shows "9".
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    timer2View.setText("");
                    // One progress step per 100 ms: 10,000 ms gives 100 and 4,500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saving the value on every tick is what lets a later start() continue instead
                    // of restarting.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancels this timer from inside its own tick once a pause or cancel flag is
                    // seen.
                    cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getApplicationContext());
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the first exercise as the countdown hands over.
                    String exercise = ejercicio01;
                    ttsManager.initQueue(exercise);
                }
                progressBar.setProgress(0);
                // ActivityFrags is opened without extras, and finishAffinity then closes this
                // activity and those below it in the task, so back cannot return here.
                Intent GoCl = new Intent(Time04Act.this, ActivityFrags.class);
                Time04Act.this.startActivity(GoCl);
                // Zero animations make the switch to the exercise screen immediate.
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start cue is spoken on every start, resumes included, after the timer is already
        // running.
        if (sharedPref.getBoolean("voz", true)) {
            String start2 = getResources().getString(R.string.start2);
            ttsManager.initQueue(start2);
        }
    }
    //endregion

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
        // Marking the screen paused and cancelling the timer directly keeps onFinish from firing
        // while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Flags the countdown as cancelled before finishing, then opens MainActivity as a new
        // screen.
        isCanceled = true;
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    //region DIALOG INFO
    public class DialogInfo {

        /**
         * Building one shows it at once: a bottom dialog with the routine's title, description and
         * level seconds, with a transparent window so the layout's own background shows.
         */
        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width and height that wraps the content, anchored to the bottom of the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.textRutina);
            titulo.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            TextView time1 = dialog.findViewById(R.id.textTimeEx);
            // Work and rest seconds as set in onCreate for the current level.
            time1.setText(timeSerie);

            TextView time2 = dialog.findViewById(R.id.textTimeRest);
            time2.setText(timePause);

            TextView train = dialog.findViewById(R.id.textCoach);
            train.setText(R.string.espacio);

            Button buttonX = dialog.findViewById(R.id.buttonOk);
            buttonX.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Only closes the dialog; the countdown stays paused until continue is tapped.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    //endregion

}
