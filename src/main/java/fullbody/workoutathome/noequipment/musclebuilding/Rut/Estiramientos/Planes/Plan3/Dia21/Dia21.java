/*
 * Shows day 21 of a stretching plan and runs a countdown before handing off to the exercise
 * sequence. onCreate fills public static fields with the day's text resource ids, its durations
 * and fifteen exercise slots (name, description, gif and video values), puts them into the layout,
 * and wires each exercise row to a detail screen. The continue button calls start(), which runs a
 * 10-second CountDownTimer; when it finishes, it opens ActivityFrags and finishes this activity
 * along with those below it that share its affinity. The pause button, row taps, back and onStop
 * stop the countdown by setting isPaused or isCanceled, which the timer checks on every tick.
 * timeRemaining and resumeOnStart carry an interrupted countdown across onStop and onStart so it
 * continues where it stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.exercises.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Plan3Est;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia21 extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, row taps, the settings and info buttons, and onStop; a running timer cancels
     * itself on its next tick when this or isCanceled is true, and start() clears both.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; it stops the timer the same way as isPaused, and it also keeps
     * onStop from marking the countdown for resumption.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop interrupted a countdown that was still running, so onStart restarts it
     * exactly once.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown: the full 10000 at first, then the value from the latest
     * tick, so each start() continues where the last timer stopped, e.g. a pause at 6420 ms starts
     * the next timer with 6420 ms.
     */
    private long timeRemaining = 10000;

    //Planes
    public static String nDia;
    /**
     * Public static and reassigned in every onCreate; these hold R.string ids, which DialogInfo
     * passes to setText as resources rather than as literal text.
     */
    public static int textDia;
    public static int textRutina;
    public static int textDesc;
    public static int textCoach;
    public static int textPlanes;

    //Plan
    public static String timeSerie, timePause;

    //FONDO
    public static int imagenFondo;


    
    /**
     * Fifteen exercise slots, each with a display name, a description, and gif and video values
     * from Gifs and Videos; onCreate fills them, the rows and detail intents read them, and
     * onFinish speaks the first name.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    
    /**
     * Locks portrait, fills all static fields, populates the layout, then sets up the countdown
     * views and text-to-speech; no countdown starts here, only the continue button or a resumption
     * in onStart calls start().
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_est_planes);

        
        // The day number is shown as a literal string; the other day values are resource ids, set
        // as text below and in DialogInfo.
        nDia = "21";
        textDia = R.string.dia21;
        textRutina = R.string.est_warm_01;
        textCoach = R.string.est_plans_03_desc; //solo si hay Coach
        textDesc = R.string.Desc_estiramientoa;
        textPlanes = R.string.est_plans_03;
        imagenFondo = R.drawable.est_plans_03;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);
        
        // Both are only shown as text here; the countdown in start() runs on timeRemaining, not on
        // these values.
        timeSerie = "30"; //segundos
        timePause = "15"; //segundos

        
        // Each slot pairs a localized name and description with the gif and video constants of the
        // same key, so the list, the gifs and the detail screen stay in step.
        ejercicio01 = getResources().getString(R.string.est_49);
        desc01 = getResources().getString(R.string.Desc_est_49);
        gif01 = Gifs.est_49;
        video01 = Videos.est_49;
       
        ejercicio02 = getResources().getString(R.string.est_61);
        desc02 = getResources().getString(R.string.Desc_est_61);
        gif02 = Gifs.est_61;
        video02 = Videos.est_61;
       
        ejercicio03 = getResources().getString(R.string.est_63);
        desc03 = getResources().getString(R.string.Desc_est_63);
        gif03 = Gifs.est_63;
        video03 = Videos.est_63;
       
        ejercicio04 = getResources().getString(R.string.est_70);
        desc04 = getResources().getString(R.string.Desc_est_70);
        gif04 = Gifs.est_70;
        video04 = Videos.est_70;
       
        ejercicio05 = getResources().getString(R.string.est_71);
        desc05 = getResources().getString(R.string.Desc_est_71);
        gif05 = Gifs.est_71;
        video05 = Videos.est_71;
        
        ejercicio06 = getResources().getString(R.string.est_72);
        desc06 = getResources().getString(R.string.Desc_est_72);
        gif06 = Gifs.est_72;
        video06 = Videos.est_72;
       
        ejercicio07 = getResources().getString(R.string.est_75);
        desc07 = getResources().getString(R.string.Desc_est_75);
        gif07 = Gifs.est_75;
        video07 = Videos.est_75;
       
        ejercicio08 = getResources().getString(R.string.est_76);
        desc08 = getResources().getString(R.string.Desc_est_76);
        gif08 = Gifs.est_76;
        video08 = Videos.est_76;
       
        ejercicio09 = getResources().getString(R.string.est_04);
        desc09 = getResources().getString(R.string.Desc_est_04);
        gif09 = Gifs.est_04;
        video09 = Videos.est_04;
        
        ejercicio10 = getResources().getString(R.string.est_19);
        desc10 = getResources().getString(R.string.Desc_est_19);
        gif10 = Gifs.est_19;
        video10 = Videos.est_19;
      
        ejercicio11 = getResources().getString(R.string.est_20);
        desc11 = getResources().getString(R.string.Desc_est_20);
        gif11 = Gifs.est_20;
        video11 = Videos.est_20;
        
        ejercicio12 = getResources().getString(R.string.z02);
        desc12 = getResources().getString(R.string.Desc_z02);
        gif12 = Gifs.z02;
        video12 = Videos.z02;
        
        ejercicio13 = getResources().getString(R.string.z03);
        desc13 = getResources().getString(R.string.Desc_z03);
        gif13 = Gifs.z03;
        video13 = Videos.z03;
        
        ejercicio14 = getResources().getString(R.string.z04);
        desc14 = getResources().getString(R.string.Desc_z04);
        gif14 = Gifs.z04;
        video14 = Videos.z04;
        
        // The fifteenth slot uses the same keys as the first, so it shows and opens the same
        // exercise.
        ejercicio15 = getResources().getString(R.string.est_49);
        desc15 = getResources().getString(R.string.Desc_est_49);
        gif15 = Gifs.est_49;
        video15 = Videos.est_49;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);

        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);

        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);

        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);

        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);

        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);

        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);

        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);

        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);

        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);

        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);

        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);

        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);

        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);

        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Glide loads each gif value into its matching view; slots map one to one onto the views
        // gif01 to gif15.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);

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

        // Each exercise row is looked up so that a tap on it can open that exercise's details.
        LinearLayout layout = findViewById(R.id.layoutEjer01);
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

        // A tap stops a running countdown at its next tick and opens DetailActCls with the extras
        // titulo, desc, gif and video. Because isPaused is already true when onStop runs, the
        // countdown is not resumed on return; the user must tap continue, which restarts from
        // timeRemaining.
        layout.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio01);
            intent.putExtra("desc", desc01);
            intent.putExtra("gif", gif01);
            intent.putExtra("video", video01);
            startActivity(intent);
        });

        layout02.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio02);
            intent.putExtra("desc", desc02);
            intent.putExtra("gif", gif02);
            intent.putExtra("video", video02);
            startActivity(intent);
        });

        layout03.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio03);
            intent.putExtra("desc", desc03);
            intent.putExtra("gif", gif03);
            intent.putExtra("video", video03);
            startActivity(intent);
        });

        layout04.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio04);
            intent.putExtra("desc", desc04);
            intent.putExtra("gif", gif04);
            intent.putExtra("video", video04);
            startActivity(intent);
        });

        layout05.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio05);
            intent.putExtra("desc", desc05);
            intent.putExtra("gif", gif05);
            intent.putExtra("video", video05);
            startActivity(intent);
        });

        layout06.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio06);
            intent.putExtra("desc", desc06);
            intent.putExtra("gif", gif06);
            intent.putExtra("video", video06);
            startActivity(intent);
        });

        layout07.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio07);
            intent.putExtra("desc", desc07);
            intent.putExtra("gif", gif07);
            intent.putExtra("video", video07);
            startActivity(intent);
        });

        layout08.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio08);
            intent.putExtra("desc", desc08);
            intent.putExtra("gif", gif08);
            intent.putExtra("video", video08);
            startActivity(intent);
        });

        layout09.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio09);
            intent.putExtra("desc", desc09);
            intent.putExtra("gif", gif09);
            intent.putExtra("video", video09);
            startActivity(intent);
        });

        layout10.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio10);
            intent.putExtra("desc", desc10);
            intent.putExtra("gif", gif10);
            intent.putExtra("video", video10);
            startActivity(intent);
        });

        layout11.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio11);
            intent.putExtra("desc", desc11);
            intent.putExtra("gif", gif11);
            intent.putExtra("video", video11);
            startActivity(intent);
        });

        layout12.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio12);
            intent.putExtra("desc", desc12);
            intent.putExtra("gif", gif12);
            intent.putExtra("video", video12);
            startActivity(intent);
        });

        layout13.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio13);
            intent.putExtra("desc", desc13);
            intent.putExtra("gif", gif13);
            intent.putExtra("video", video13);
            startActivity(intent);
        });

        layout14.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio14);
            intent.putExtra("desc", desc14);
            intent.putExtra("gif", gif14);
            intent.putExtra("video", video14);
            startActivity(intent);
        });

        layout15.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            Intent intent = new Intent(getApplicationContext(), DetailActCls.class);
            intent.putExtra("titulo", ejercicio15);
            intent.putExtra("desc", desc15);
            intent.putExtra("gif", gif15);
            intent.putExtra("video", video15);
            startActivity(intent);
        });


        // Countdown views: timer shows whole seconds, timer2 shows the start prompt, and the bar
        // shows tenths of a second left.
        progressBar = findViewById(R.id.progressBar);
        // Rotated half a turn so the bar, whose progress falls as time runs out, drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start prompt until the first tick clears it.
        textView2.setText(R.string.start);
        // Set up here, before any button or timer callback can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        (findViewById(R.id.buttonClose)).setOnClickListener(v -> onBackPressed());

        (findViewById(R.id.buttonMenu)).setOnClickListener(view -> new DialogMenu(Dia21.this));

        (findViewById(R.id.buttonEditar)).setOnClickListener(view -> {
            // Only pauses; isCanceled stays false, but onStop still sees isPaused and so does not
            // mark a resumption, and the countdown waits for continue on return.
            isPaused = true;
            startActivity(new Intent(getApplication(), UserSettingsActivity.class));
        });

        // Read by the pause button, start() and onFinish; it is assigned before onCreate returns,
        // so no click handler can see it null.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        (findViewById(R.id.buttonInfo)).setOnClickListener(view -> {
            isPaused = true;
            // Pausing first keeps the countdown from running out and leaving the screen while the
            // info dialog is open.
            new DialogInfo(Dia21.this);

        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(v -> Dia21.this.start());

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(v -> {
            // Speech is on unless the voz preference is false; the spoken cue does not itself stop
            // the timer, the flag below does, within one 100 ms tick.
            if (sharedPref.getBoolean("voz", true)) {
                String tM = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(tM);
            }

            isPaused = true;
        });

        // Passes the launching intent to onNewIntent; Dia21 has no override of it, so the
        // inherited activity handling runs.
        Intent i = getIntent();
        onNewIntent(i);

    }

    /**
     * Clears both stop flags and starts a new timer for timeRemaining, then announces the start by
     * voice if enabled. A timer stopped by a flag is never reused; each call builds a fresh one.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long timerDuration = timeRemaining;
        // The timer ticks every 100 ms. It stops itself on a tick; only onStop cancels it from
        // outside, through its field.
        countDownTimer = new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick is how pause, row taps and back take effect;
                // timeRemaining keeps the value from the previous tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are truncated: 7350 ms shows 7, and 900 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is tenths of a second left: 7350 ms gives 73, so with the 10000 ms
                    // start the bar begins near 100 and falls toward 0.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every tick so that a later start() resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no flag cancelled the timer first.
            public void onFinish() {
                // The whistle plays unless the pito preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name held in slot 01.
                    String tM = ejercicio01;
                    ttsManager.initQueue(tM);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia21.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animation ids replace the transition, so the next screen appears without
                // animation.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();

        // Queued right after the timer starts, so the start cue is spoken on every start(),
        // resumptions included.
        if (sharedPref.getBoolean("voz", true)) {
            String tM = getResources().getString(R.string.start2);
            ttsManager.initQueue(tM);
        }

    }

    /**
     * Used for its side effect: the constructor builds, fills and shows a bottom-aligned,
     * full-width dialog with the day's values from the static fields, and the caller keeps no
     * reference to it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show around its
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(textCoach);


            ((Button) dialog.findViewById((R.id.buttonOk))).setOnClickListener(v -> {
                // The OK button dismisses it, and setCancelable also lets back or an outside tap
                // close it; none of these resumes the countdown that the info button paused.
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * On first launch resumeOnStart is false, so nothing starts; it is true only after onStop
     * interrupted a running timer.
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
        // Set after the check above so that the check still sees whether the timer was running;
        // the direct cancel stops it at once instead of on a tick that may not come while stopped.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels the countdown, closes this screen and opens Plan3Est; super is not called, so this
     * replaces the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, Plan3Est.class));
    }

}
