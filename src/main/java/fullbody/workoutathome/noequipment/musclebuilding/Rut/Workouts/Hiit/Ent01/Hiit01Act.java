/*
 * Shows a HIIT routine's start screen: a background, title and description, then ten exercise
 * rows, each with a name, an animated GIF and a per-set seconds value picked from a level flag in
 * the "Workout" preferences. onCreate writes each exercise's name, description, GIF and video into
 * public static fields, which the row click handlers pass on to DetailActCls and the info dialog
 * reads. The continue button runs a countdown of timeRemaining milliseconds (10000 at first) that
 * drives a progress bar and a seconds label. When it finishes it can whistle and speak, then opens
 * ActivityFrags and calls finishAffinity. Buttons and lifecycle callbacks only set the isPaused
 * and isCanceled flags, which each tick polls to stop the timer, while onStop and onStart together
 * suspend a running countdown and restart it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Hiit01Act extends AppCompatActivity {

    /**
     * Each tick sets its progress to millisUntilFinished / 100, so a full 10000 ms run moves it
     * from about 100 down toward 0.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Setting these does not stop the timer by itself; a running countdown only notices them on
     * its next tick, within about 100 ms, and cancels itself there.
     */
    private boolean isPaused = false, isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by onStart, so only a
     * countdown interrupted by leaving the screen restarts by itself.
     */
    private boolean resumeOnStart = false;
    /**
     * Updated on every active tick and never reset, so start() resumes from the last tick's value:
     * a pause at 6400 ms makes the next run count down from 6.4 s, not 10.
     */
    private long timeRemaining = 10000; // 10 segundos
    /**
     * Default preferences holding the "voz" (speech) and "pito" (whistle) switches, both read with
     * true as the default.
     */
    private SharedPreferences sharedPref;

    /**
     * Static, so the values outlive this activity instance and every onCreate overwrites them.
     * timeSerie and timePause are assigned only when one of the level flags is true; otherwise
     * they keep a previous run's values, or null if never set.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio15,
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc15,
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video15,
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif15,
            timeSerie, timePause;

    /**
     * Resource ids assigned in onCreate; DialogInfo reads textTitulo and textDesc from here.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * The "Workout" preferences file that holds the level1, level2 and level3 flags.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not rebuild the activity and restart
        // its countdown state.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_hiit);



        // Local copies of view and layout ids, later passed to findViewById one by one.
        int layoutEjer01, layoutEjer02, layoutEjer03, layoutEjer04, layoutEjer05, layoutEjer06, layoutEjer07, layoutEjer08, layoutEjer09, layoutEjer15,
                gifView01, gifView02, gifView03, gifView04, gifView05, gifView06, gifView07, gifView08, gifView09, gifView15,
                textView01, textView02, textView03, textView04, textView05, textView06, textView07, textView08, textView09, textView15,
        titulo, descr, image;

        descr = R.id.desc;
        titulo = R.id.titulo;
        image = R.id.image;

        textView01 = R.id.text01;
        textView02 = R.id.text02;
        textView03 = R.id.text03;
        textView04 = R.id.text04;
        textView05 = R.id.text05;
        textView06 = R.id.text06;
        textView07 = R.id.text07;
        textView08 = R.id.text08;
        textView09 = R.id.text09;
        textView15 = R.id.text15;

        gifView01 = R.id.gif01;
        gifView02 = R.id.gif02;
        gifView03 = R.id.gif03;
        gifView04 = R.id.gif04;
        gifView05 = R.id.gif05;
        gifView06 = R.id.gif06;
        gifView07 = R.id.gif07;
        gifView08 = R.id.gif08;
        gifView09 = R.id.gif09;
        gifView15 = R.id.gif15;

        layoutEjer01 = R.id.layoutEjer01;
        layoutEjer02 = R.id.layoutEjer02;
        layoutEjer03 = R.id.layoutEjer03;
        layoutEjer04 = R.id.layoutEjer04;
        layoutEjer05 = R.id.layoutEjer05;
        layoutEjer06 = R.id.layoutEjer06;
        layoutEjer07 = R.id.layoutEjer07;
        layoutEjer08 = R.id.layoutEjer08;
        layoutEjer09 = R.id.layoutEjer09;
        layoutEjer15 = R.id.layoutEjer15;

        imagenFondo = R.drawable.hiit_01;
        textTitulo = R.string.hiit_01;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ((ImageView) findViewById(image)).setImageResource(imagenFondo);
        ((TextView) findViewById(titulo)).setText(textTitulo);
        ((TextView) findViewById(descr)) .setText(textDesc);

        sp = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // level1 is tested first, then level2, then level3, so the first true flag wins: if level1
        // and level3 are both true, the values are 35 s of work and 55 s of rest.
        final boolean[] mBoolLevel1 = {sp.getBoolean("level1", false)};
        final boolean[] mBoolLevel2 = {sp.getBoolean("level2", false)};
        final boolean[] mBoolLevel3 = {sp.getBoolean("level3", false)};
        // Levels map to work/rest seconds of 35/55, 45/45 and 55/35. Both values are strings
        // because they go straight into TextViews.
        if (mBoolLevel1[0]) {
            timeSerie = "35"; timePause = "55";
        } else {
            if (mBoolLevel2[0]) {
                timeSerie = "45"; timePause = "45";
            } else {if (mBoolLevel3[0]) {
                timeSerie = "55"; timePause = "35";
                }
            }
        }

        // The exercises fill slots 01 to 09 and 15. Each slot takes its name and description from
        // string resources and its GIF and video references from the Gifs and Videos tables, all
        // under the same key.
        ejercicio01 = getResources ().getString (R.string.z33);
        desc01 = getResources ().getString (R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;

        ejercicio02 = getResources ().getString (R.string.z38);
        desc02 = getResources ().getString (R.string.Desc_z38);
        gif02 = Gifs.z38;
        video02 = Videos.z38;

        ejercicio03 = getResources ().getString (R.string.z40);
        desc03 = getResources ().getString (R.string.Desc_z40);
        gif03 = Gifs.z40;
        video03 = Videos.z40;

        ejercicio04 = getResources ().getString (R.string.z52);
        desc04 = getResources ().getString (R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;

        ejercicio05 = getResources ().getString (R.string.z105);
        desc05 = getResources ().getString (R.string.Desc_z105);
        gif05 = Gifs.z105;
        video05 = Videos.z105;

        ejercicio06 = getResources ().getString (R.string.z49);
        desc06 = getResources ().getString (R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources ().getString (R.string.z96);
        desc07 = getResources ().getString (R.string.Desc_z96);
        gif07 = Gifs.z96;
        video07 = Videos.z96;

        ejercicio08 = getResources ().getString (R.string.z39);
        desc08 = getResources ().getString (R.string.Desc_z39);
        gif08 = Gifs.z39;
        video08 = Videos.z39;

        ejercicio09 = getResources ().getString (R.string.z54);
        desc09 = getResources ().getString (R.string.Desc_z54); 
        gif09 = Gifs.z54;
        video09 = Videos.z54;

        ejercicio15 = getResources ().getString (R.string.z45);
        desc15 = getResources ().getString (R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

        ((TextView) findViewById(textView01)).setText (ejercicio01);
        ((TextView) findViewById(textView02)).setText (ejercicio02);
        ((TextView) findViewById(textView03)).setText (ejercicio03);
        ((TextView) findViewById(textView04)).setText (ejercicio04);
        ((TextView) findViewById(textView05)).setText (ejercicio05);
        ((TextView) findViewById(textView06)).setText (ejercicio06);
        ((TextView) findViewById(textView07)).setText (ejercicio07);
        ((TextView) findViewById(textView08)).setText (ejercicio08);
        ((TextView) findViewById(textView09)).setText (ejercicio09);
        ((TextView) findViewById(textView15)).setText (ejercicio15);

        // The local GifImageView named gif01 hides the static String field of the same name, which
        // is why the load call qualifies it as Hiit01Act.gif01. The same holds for the nine blocks
        // below.
        GifImageView gif01 = (GifImageView) findViewById(gifView01);
        Glide.with(this).load(Hiit01Act.gif01).into(gif01);

        GifImageView gif02 = (GifImageView) findViewById(gifView02);
        Glide.with(this).load(Hiit01Act.gif02).into(gif02);

        GifImageView gif03 = (GifImageView) findViewById(gifView03);
        Glide.with(this).load(Hiit01Act.gif03).into(gif03);

        GifImageView gif04 = (GifImageView) findViewById(gifView04);
        Glide.with(this).load(Hiit01Act.gif04).into(gif04);

        GifImageView gif05 = (GifImageView) findViewById(gifView05);
        Glide.with(this).load(Hiit01Act.gif05).into(gif05);

        GifImageView gif06 = (GifImageView) findViewById(gifView06);
        Glide.with(this).load(Hiit01Act.gif06).into(gif06);

        GifImageView gif07 = (GifImageView) findViewById(gifView07);
        Glide.with(this).load(Hiit01Act.gif07).into(gif07);

        GifImageView gif08 = (GifImageView) findViewById(gifView08);
        Glide.with(this).load(Hiit01Act.gif08).into(gif08);

        GifImageView gif09 = (GifImageView) findViewById(gifView09);
        Glide.with(this).load(Hiit01Act.gif09).into(gif09);

        GifImageView gif15 = (GifImageView) findViewById(gifView15);
        Glide.with(this).load(Hiit01Act.gif15).into(gif15);

        // Every row's seconds label shows the same timeSerie value; rest time appears only in the
        // info dialog.
        int secs01, secs02, secs03, secs04, secs05, secs06, secs07, secs08, secs09, secs15;

        secs01 = R.id.secs01;
        secs02 = R.id.secs02;
        secs03 = R.id.secs03;
        secs04 = R.id.secs04;
        secs05 = R.id.secs05;
        secs06 = R.id.secs06;
        secs07 = R.id.secs07;
        secs08 = R.id.secs08;
        secs09 = R.id.secs09;
        secs15 = R.id.secs15;

        ((TextView) findViewById(secs01)).setText(timeSerie);
        ((TextView) findViewById(secs02)).setText(timeSerie);
        ((TextView) findViewById(secs03)).setText(timeSerie);
        ((TextView) findViewById(secs04)).setText(timeSerie);
        ((TextView) findViewById(secs05)).setText(timeSerie);
        ((TextView) findViewById(secs06)).setText(timeSerie);
        ((TextView) findViewById(secs07)).setText(timeSerie);
        ((TextView) findViewById(secs08)).setText(timeSerie);
        ((TextView) findViewById(secs09)).setText(timeSerie);
        ((TextView) findViewById(secs15)).setText(timeSerie);

        // Each whole exercise row is clickable, not just its text or GIF.
        LinearLayout linearEjerc01 = (LinearLayout) findViewById(layoutEjer01);
        LinearLayout linearEjerc02 = (LinearLayout) findViewById(layoutEjer02);
        LinearLayout linearEjerc03 = (LinearLayout) findViewById(layoutEjer03);
        LinearLayout linearEjerc04 = (LinearLayout) findViewById(layoutEjer04);
        LinearLayout linearEjerc05 = (LinearLayout) findViewById(layoutEjer05);
        LinearLayout linearEjerc06 = (LinearLayout) findViewById(layoutEjer06);
        LinearLayout linearEjerc07 = (LinearLayout) findViewById(layoutEjer07);
        LinearLayout linearEjerc08 = (LinearLayout) findViewById(layoutEjer08);
        LinearLayout linearEjerc09 = (LinearLayout) findViewById(layoutEjer09);
        LinearLayout linearEjerc15 = (LinearLayout) findViewById(layoutEjer15);

        // Sets both flags before opening the detail screen. A running countdown then cancels
        // itself, and because onStop sees the flags already set, resumeOnStart stays false: on
        // return the countdown waits for the continue button.
        linearEjerc01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", Hiit01Act.gif01);
                i.putExtra("video", Hiit01Act.video01);
                startActivity(i);
            }
        });
        // Same as the first row, with slot 02's name, description, GIF and video as extras.
        linearEjerc02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", Hiit01Act.gif02);
                i.putExtra("video", Hiit01Act.video02);
                startActivity(i);
            }
        });
        // Slot 03 row; the extras keys "titulo", "desc", "gif" and "video" match every other row.
        linearEjerc03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", Hiit01Act.gif03);
                i.putExtra("video", Hiit01Act.video03);
                startActivity(i);
            }
        });
        linearEjerc04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", Hiit01Act.gif04);
                i.putExtra("video", Hiit01Act.video04);
                startActivity(i);
            }
        });
        linearEjerc05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", Hiit01Act.gif05);
                i.putExtra("video", Hiit01Act.video05);
                startActivity(i);
            }
        });
        linearEjerc06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", Hiit01Act.gif06);
                i.putExtra("video", Hiit01Act.video06);
                startActivity(i);
            }
        });
        linearEjerc07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", Hiit01Act.gif07);
                i.putExtra("video", Hiit01Act.video07);
                startActivity(i);
            }
        });
        // Slot 08 row, wired exactly like the rows above.
        linearEjerc08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", Hiit01Act.gif08);
                i.putExtra("video", Hiit01Act.video08);
                startActivity(i);
            }
        });
        linearEjerc09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", Hiit01Act.gif09);
                i.putExtra("video", Hiit01Act.video09);
                startActivity(i);
            }
        });
        // The last row uses slot 15, so the numbering skips from 09 to 15.
        linearEjerc15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                Hiit01Act.this.isCanceled = true;
                Intent i = new Intent(Hiit01Act.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", Hiit01Act.gif15);
                i.putExtra("video", Hiit01Act.video15);
                startActivity(i);
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar drains in the opposite direction as progress drops
        // toward zero.
        progressBar.setRotation(180);
        textView = (TextView) findViewById (R.id.timer);
        textView2 = (TextView) findViewById (R.id.timer2);
        // This placeholder stays until the first tick of a running countdown clears the label.
        textView2.setText(R.string.start);


        // Created before any listener that queues speech is set, so pause, start and finish can
        // all call initQueue.
        ttsManager = new TTSManager(); ttsManager.init(this);

        ((ImageView) findViewById (R.id.buttonClose)).setOnClickListener(new View.OnClickListener(){
            // Close goes through onBackPressed, so it also cancels the countdown and returns to
            // HiitActivity.
            public void onClick(View v) {onBackPressed();
            }
        });

        ((ImageView) findViewById (R.id.buttonMenu)).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                new DialogMenu(Hiit01Act.this);
            }
        });

        ((ImageView) findViewById (R.id.buttonEditar)).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Only isPaused is set here. That alone stops a running countdown, and onStop then
                // finds isPaused true and leaves resumeOnStart false, so the countdown does not
                // restart after settings close.
                Hiit01Act.this.isPaused = true;
                Intent intent02 = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent02);
            }
        });

        // Assigned after several listeners are set, but they read it only when clicked or when the
        // timer finishes, and neither can happen before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


        ((ImageView) findViewById (R.id.buttonInfo)).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Hiit01Act.this.isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so the returned
                // object is not used further.
                DialogInfo dialog = new DialogInfo(Hiit01Act.this);
            }
        });

        ((ImageView) findViewById (R.id.continuar)).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Each press clears both flags and starts a new countdown from timeRemaining.
                start();
            }
        });

        ((ImageView) findViewById (R.id.pausa)).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {

                // Speaks the pause phrase when "voz" is on, then sets the flag that the next tick
                // acts on.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                Hiit01Act.this.isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent; this class has no override of it.
        onNewIntent(getIntent());
    }


    /**
     * Clears both flags first, since a flag left over from a pause would cancel the new timer on
     * its first tick. It then builds a timer that ticks every 100 ms and announces the start by
     * voice.
     */
    private void start() {
        this.isPaused = false;
        this.isCanceled = false;

        // On a fresh run the first tick arrives just under 10000 ms, so the label reads 9 and the
        // bar about 99. It counts down from there until onFinish.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                // Apart from onStop, this is the only place a pause or cancel takes effect. The
                // timer stops itself from inside its own tick.
                if (Hiit01Act.this.isPaused || Hiit01Act.this.isCanceled) {
                    // Cancelling here also prevents onFinish, so a paused countdown never opens
                    // the next screen.
                    cancel();
                } else {String millis = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(millis);
                    textView2.setText("");
                    int currentProgress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(currentProgress);
                    // Saved only on ticks that are not paused or cancelled, so the resume point is
                    // the last displayed tick.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and speech are separate switches, and both default to on when the
                // preference has never been written.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name, announcing what the next screen starts
                    // with.
                    String textToSpeech = ejercicio01;
                    ttsManager.initQueue(textToSpeech);
                }
                progressBar.setProgress(0);

                Intent i = new Intent(Hiit01Act.this, ActivityFrags.class);
                startActivity(i);
                // Passing 0 for both animations makes the switch to the next screen instant.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task that share its affinity,
                // so back from the next screen does not return here.
                finishAffinity();
            }
        }.start();

        // Queued after the timer has started, so speech and countdown run at the same time.
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.start2);
            ttsManager.initQueue(textToSpeech);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start so that the countdown resumes only once per stop.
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
            // Recorded only when a timer exists and neither flag is set, meaning the countdown was
            // really running.
            resumeOnStart = true;
        }
        // Set even when no timer exists; start() clears it again on the next run.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for a tick, since no further ticks should run
            // while the screen is hidden.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the countdown cancelled, then finishes this screen and opens HiitActivity as a
        // fresh start.
        this.isCanceled = true;
        finish();
        startActivity(new Intent(this, HiitActivity.class));
    }




    /**
     * Inner class, so it reads the outer activity's static title, description, work and rest
     * values. All of its work happens in the constructor.
     */
    public class DialogInfo {

        DialogInfo(Context context){
            // The dialog is final so that the OK button's listener can dismiss it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog_info layout's own shape and colour
            // show through.
            dialog.getWindow ().setBackgroundDrawable (new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView (R.layout.dialog_info);
            // Full screen width with content height, anchored at the bottom with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);

            TextView textDescription= dialog.findViewById(R.id.textDesc);
            textDescription.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the level's work and rest seconds as set in onCreate; both are empty or stale
            // if no level flag was true.
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);


            Button buttonOK = (Button) dialog.findViewById(R.id.buttonOk);
            // Dismissing the dialog does not clear isPaused, which the info button set, so a
            // paused countdown stays stopped until continue is pressed.
            buttonOK.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

}
