/*
 * Shows one fixed HIIT routine's overview screen and runs a short countdown that then opens the
 * exercise player. onCreate sets public static fields (title, description, per-level work and rest
 * times, and name, description, GIF and video for ten exercise slots), fills the views from them
 * and wires every button. start() builds a CountDownTimer from timeRemaining; each tick either
 * cancels itself when isPaused or isCanceled is set, or updates the views and saves the time left.
 * So pausing keeps the remaining time, and calling start() again continues from it. onStop and
 * onStart pause the countdown and resume it across leaving and returning to the screen, and
 * onFinish launches ActivityFrags and closes this task's activities.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for this routine; its click handlers, the timer and the lifecycle methods coordinate
 * only through the isPaused, isCanceled, resumeOnStart and timeRemaining fields.
 */
public class Hiit10Act extends AppCompatActivity {

    /**
     * Resource ids, not text, set in onCreate and read again by DialogInfo when the info sheet is
     * built.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int textCoach;
    public static int imagenFondo;

    /**
     * Work and rest seconds kept as strings so they can be put straight into TextViews; set only
     * when one of the three level flags in the "Workout" preferences is true.
     */
    public static String timeSerie;
    public static String timePause;

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;

    /**
     * Speech helper created and initialised in onCreate; used for the pause, start and
     * first-exercise announcements when the "voz" preference allows it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, edit and detail handlers and by onStop; the running timer sees it on
     * its next tick and cancels, leaving timeRemaining at the last value it saved.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the latest timer so onStop can cancel it; stays null until start() has run once, which
     * is why onStop checks it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was still running; onStart consumes it
     * once and restarts.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still to count down, starting at 10000 (ten seconds); each tick overwrites it,
     * so a restart continues where the last timer stopped.
     */
    private long timeRemaining = 10000;
    /**
     * Routine store named "Workout" that holds the level flags; separate from sharedPref, which
     * holds the sound and voice switches.
     */
    SharedPreferences sp;
    private SharedPreferences sharedPref;


    /**
     * Ten exercise slots, each with a display name, description, GIF source and video source; the
     * handlers below pass these four values to the detail screen.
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
    /**
     * The tenth slot uses suffix 15, matching the view ids text15, gif15, secs15 and layoutEjer15.
     */
    public static String ejercicio15;
    public static String desc15;
    public static String gif15;
    public static String video15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_hiit);

        // The screen's static ids are filled first because the views below and DialogInfo both
        // read them.
        imagenFondo = R.drawable.hiit_10;
        textTitulo = R.string.hiit_10;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);

        TextView textTitulo2 = findViewById(R.id.titulo);
        textTitulo2.setText(textTitulo);

        TextView textDesc2 = findViewById(R.id.desc);
        textDesc2.setText(textDesc);

        sp = getSharedPreferences("Workout", MODE_PRIVATE);

        // Each level flag is read into a one-element array; the checks below test element zero.
        boolean[] hiit_lvl = {sp.getBoolean("level1", false)};
        boolean[] hiit_lvl2 = {sp.getBoolean("level2", false)};
        boolean[] hiit_lvl3 = {sp.getBoolean("level3", false)};

        // Checked in order, so level1 wins if more than one flag is true. If none is true,
        // timeSerie and timePause keep their previous static values (null on the very first run),
        // and those values then go into the seconds labels and the info sheet.
        if (hiit_lvl[0]) {

            // Level 1 gives 35 s of work and 55 s of rest; levels 2 and 3 move ten seconds from
            // rest to work each time, to 45/45 and 55/35, so each pair adds up to 90.
            timeSerie = "35";
            timePause = "55";

        } else if (hiit_lvl2[0]) {


            timeSerie = "45";
            timePause = "45";

        } else if (hiit_lvl3[0]) {

            timeSerie = "55";
            timePause = "35";

        }


        // The four exercises repeat in a fixed cycle: slots 1, 5 and 9 share one exercise, slots
        // 2, 6 and 15 share another, and slots 3 and 7 and slots 4 and 8 share the remaining two.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;
        ejercicio02 = getResources().getString(R.string.z39);
        desc02 = getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;
        ejercicio03 = getResources().getString(R.string.z33);
        desc03 = getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;
        ejercicio04 = getResources().getString(R.string.z38);
        desc04 = getResources().getString(R.string.Desc_z38);
        gif04 = Gifs.z38;
        video04 = Videos.z38;
        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;
        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;
        ejercicio07 = getResources().getString(R.string.z33);
        desc07 = getResources().getString(R.string.Desc_z33);
        gif07 = Gifs.z33;
        video07 = Videos.z33;
        ejercicio08 = getResources().getString(R.string.z38);
        desc08 = getResources().getString(R.string.Desc_z38);
        gif08 = Gifs.z38;
        video08 = Videos.z38;
        ejercicio09 = getResources().getString(R.string.z15);
        desc09 = getResources().getString(R.string.Desc_z15);
        gif09 = Gifs.z15;
        video09 = Videos.z15;
        ejercicio15 = getResources().getString(R.string.z39);
        desc15 = getResources().getString(R.string.Desc_z39);
        gif15 = Gifs.z39;
        video15 = Videos.z39;

        // Each row's label shows its slot name, and the ids pair one-to-one with the slots above.
        TextView txt1 = findViewById(R.id.text01);
        txt1.setText(ejercicio01);
        TextView txt2 = findViewById(R.id.text02);
        txt2.setText(ejercicio02);
        TextView txt3 = findViewById(R.id.text03);
        txt3.setText(ejercicio03);
        TextView txt4 = findViewById(R.id.text04);
        txt4.setText(ejercicio04);
        TextView txt5 = findViewById(R.id.text05);
        txt5.setText(ejercicio05);
        TextView txt6 = findViewById(R.id.text06);
        txt6.setText(ejercicio06);
        TextView txt7 = findViewById(R.id.text07);
        txt7.setText(ejercicio07);
        TextView txt8 = findViewById(R.id.text08);
        txt8.setText(ejercicio08);
        TextView txt9 = findViewById(R.id.text09);
        txt9.setText(ejercicio09);
        TextView txt15 = findViewById(R.id.text15);
        txt15.setText(ejercicio15);


        // The local GifImageView is named like the static String field, so the field is reached as
        // this.gif01 here and as Hiit10Act.gif01 in the handlers; an unqualified gif01 would mean
        // the view.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(this.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(this.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(this.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(this.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(this.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(this.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(this.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(this.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(this.gif09).into(gif09);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(this.gif15).into(gif15);

        // Every row shows the same work time, because the level sets one value for the whole
        // routine.
        TextView sec1 = findViewById(R.id.secs01);
        sec1.setText(timeSerie);
        TextView sec2 = findViewById(R.id.secs02);
        sec2.setText(timeSerie);
        TextView sec3 = findViewById(R.id.secs03);
        sec3.setText(timeSerie);
        TextView sec4 = findViewById(R.id.secs04);
        sec4.setText(timeSerie);
        TextView sec5 = findViewById(R.id.secs05);
        sec5.setText(timeSerie);
        TextView sec6 = findViewById(R.id.secs06);
        sec6.setText(timeSerie);
        TextView sec7 = findViewById(R.id.secs07);
        sec7.setText(timeSerie);
        TextView sec8 = findViewById(R.id.secs08);
        sec8.setText(timeSerie);
        TextView sec9 = findViewById(R.id.secs09);
        sec9.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);


        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row opens the detail screen for its slot. It sets both flags first so a countdown
        // in progress cancels on its next tick. Because the flags are already set when onStop
        // runs, resumeOnStart stays false, and coming back needs a press on continue.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Qualified with the class name because the local GifImageView gif01 shadows the
                // static String inside onCreate.
                intent.putExtra("gif", Hiit10Act.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Hiit10Act.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Hiit10Act.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Hiit10Act.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Hiit10Act.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Hiit10Act.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Hiit10Act.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Hiit10Act.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Hiit10Act.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Hiit10Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Hiit10Act.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Progress is later set to millisUntilFinished / 100, so a full 10000 ms gives 100 and the
        // bar empties as time runs out.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turning the bar half a turn makes it fill and empty from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Before the first tick the second label shows the start prompt; the first tick clears it.
        textView2.setText(R.string.start);

        // The TTS manager is set up here, before any handler or the timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        final ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog object is built with this activity as context and is not kept.
                DialogMenu dialog = new DialogMenu(Hiit10Act.this);
            }
        });

        // Opens settings with only isPaused set, so onStop will not arm resumeOnStart and the
        // countdown stays paused on return.
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default preferences hold the "voz" (speech) and "pito" (whistle) switches; both count as
        // on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info sheet is a dialog over this activity, so onStop does not run; the timer
                // cancels on its next tick and closing the sheet leaves it paused until continue
                // is pressed.
                isPaused = true;
                new DialogInfo(Hiit10Act.this);
            }
        });

        // Continue calls start(), which makes a new timer from the saved timeRemaining; this is
        // the only way to resume after a pause by button.
        ImageView buttonContinuar = findViewById(R.id.continuar);

        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The pause is announced before the flag is set; the timer actually stops on its
                // next tick, up to one 100 ms step later.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });
        // Passes the launching intent through onNewIntent once the views and handlers exist.
        onNewIntent(getIntent());
    }

    //------------------------------Temporizador---------------------------//
    private void start() {

        // Both flags are cleared before the timer is built, otherwise its first tick would cancel
        // it at once.
        isPaused = false;
        isCanceled = false;

        // The timer is built from the saved remaining time with a step of 100. After a pause at
        // 6400 ms, for example, the new timer counts down from 6400, not from 10000.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Polling the flags is how pause, back and detail navigation stop this timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division, so 9950 ms shows 9 and anything under
                    // 1000 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 4500 ms gives 45.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every live tick so a pause or onStop keeps the latest point; ticks
                    // that cancel leave it alone.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {


                // Finishing plays the whistle and then announces the first slot's exercise,
                // because the player starts there.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                // The bar is cleared because the last tick may have left a small value.
                progressBar.setProgress(0);
                Intent intent = new Intent(Hiit10Act.this, ActivityFrags.class);

                startActivity(intent);
                // Zero animations make ActivityFrags replace this screen without a transition.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so ActivityFrags is left as the routine's screen.
                finishAffinity();
            }
        }.start();

        // The start announcement is queued right after the timer starts, on every call, including
        // resumes from pause and from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }


    //-----------------------DIALOG INFO RUTINA------------------------------//

    public class DialogInfo {

        /**
         * Builds and shows the info sheet as soon as it is constructed, so callers only need new
         * DialogInfo(context). It lists the routine title, the description and the current level's
         * work and rest seconds.
         */
        DialogInfo(Context context) {

            // The dialog has no title and a transparent window, is full width and as tall as its
            // content, slides in with DialogAnimation and sits at the bottom; the back key can
            // close it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView txtTitulo = dialog.findViewById(R.id.textRutina);
            txtTitulo.setText(textTitulo);

            TextView txtEntreno = dialog.findViewById(R.id.textDesc);
            txtEntreno.setText(textDesc);

            // These come from the static strings set in onCreate, so the sheet shows the same
            // times as the row labels.
            TextView txtEjercicio = dialog.findViewById(R.id.textTimeEx);
            txtEjercicio.setText(timeSerie);
            TextView txtPausa = dialog.findViewById(R.id.textTimeRest);
            txtPausa.setText(timePause);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Only the OK button is wired; it just dismisses, and the countdown stays paused.
            dialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() so a later onStart does not restart a second
            // time.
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
        // Set whatever the state, so a tick that arrives after cancel also stops itself.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Marks the countdown cancelled so a pending tick stops it, then closes this screen and opens
     * HiitActivity. Because isCanceled is set before onStop runs, the countdown is not resumed
     * later.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(Hiit10Act.this, HiitActivity.class));
    }
}
