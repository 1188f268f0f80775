/*
 * Shows the day-one screen of plan 1: it fills fifteen exercise rows with names, animated images
 * and a work time chosen by the level flags stored in the "Plan1" preferences, then runs a
 * ten-second start countdown. The countdown's tick callback reads the shared isPaused and
 * isCanceled flags and cancels itself when either is set, keeping what is left in timeRemaining so
 * start() can resume from there. Row taps, the edit, info and pause buttons, onStop and
 * onBackPressed set those flags, and onStart restarts the timer only when onStop found it running.
 * At zero it may whistle and speak, then opens the exercise screen and finishes this one with
 * finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4.Plan4Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7.Plan7Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Keeps the selected day's data in public static fields, which each onCreate overwrites, so they
 * hold the values of the most recently created instance.
 */
public class Dia01ActTime extends AppCompatActivity {

    /**
     * Private preferences file "Plan1", read for the three level flags here and again in
     * onBackPressed.
     */
    SharedPreferences sp;
    /**
     * Day number as text, plus work and rest durations in seconds as strings; they are only
     * displayed, and the countdown does not use them.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource ids, not texts; setText and setImageResource resolve them when the views are
     * filled.
     */
    public static int textDia, textRutina, textCoach, textDesc, textPlanes, imagenFondo;
    /**
     * Name, description, image source and video source for each of the fifteen slots, in display
     * order; the image and video values come from Gifs and Videos and are passed unchanged to the
     * detail screen.
     */
    public static String ejercicio01, desc01, gif01, video01,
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

    /**
     * The bar and both text views are bound in onCreate and updated only by the timer's tick and
     * finish callbacks.
     */
    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate, before any initQueue call.
     */
    private TTSManager ttsManager = null;
    /**
     * The timer's tick cancels the timer once either of these two flags is true; onStop also reads
     * both to tell whether a countdown was still running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Null until start() is first called; each start() replaces it with a new timer.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set in onStop only when a countdown was running, and cleared again by onStart when it
     * resumes.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left, starting at 10000; each tick lowers it, so a later start() continues from
     * the last tick instead of from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, read for the "voz" (speech) and "pito" (whistle) switches, both true
     * when missing.
     */
    private SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested before the layout is set, so the screen is built in one
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // The header data is written to the static fields first, because the views below and
        // DialogInfo read it from there.
        nDia = "1"; textDia = R.string.dia1; textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_01_coach; textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_01; imagenFondo = R.drawable.clases_02;

        ((ImageView)findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView)findViewById(R.id.titulo)).setText(textRutina);
        ((TextView)findViewById(R.id.desc)).setText(textDesc);
        ((TextView)findViewById(R.id.textDia)).setText(nDia);

        // Same file and keys as onBackPressed uses, so both pick the same level.
        sp = getSharedPreferences("Plan1", MODE_PRIVATE);
        // Missing keys default so that a file with no entries counts as level 1 only.
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // level1 wins when several flags are true; for example level1 false and level2 true gives
        // 50 s of work and 70 s of rest. If no flag is true, timeSerie and timePause keep whatever
        // they held before.
        if (level1[0]){
            timeSerie = "40";
            timePause = "80";
        }else if (level2[0]) {
            timeSerie = "50";
            timePause = "70";
        }else if (level3[0]) {
            timeSerie = "60";
            timePause = "60";
        }
        // Slots are filled from fixed string resources and Gifs/Videos entries; slots 03 and 06
        // both use the z59 entries, so that exercise is listed twice.
        ejercicio01 = getResources().getString(R.string.z55);
        desc01 = getResources().getString(R.string.Desc_z55);
        gif01 = Gifs.z55;
        video01 = Videos.z55;
        ejercicio02 = getResources().getString(R.string.z56);
        desc02 = getResources().getString(R.string.Desc_z56);
        gif02 = Gifs.z56;
        video02 = Videos.z56;
        ejercicio03 = getResources().getString(R.string.z59);
        desc03 = getResources().getString(R.string.Desc_z59);
        gif03 = Gifs.z59;
        video03 = Videos.z59;
        ejercicio04 = getResources().getString(R.string.z75);
        desc04 = getResources().getString(R.string.Desc_z75);
        gif04 = Gifs.z75;
        video04 = Videos.z75;
        ejercicio05 = getResources().getString(R.string.z80);
        desc05 = getResources().getString(R.string.Desc_z80);
        gif05 = Gifs.z80;
        video05 = Videos.z80;
        ejercicio06 = getResources().getString(R.string.z59);
        desc06 = getResources().getString(R.string.Desc_z59);
        gif06 = Gifs.z59;
        video06 = Videos.z59;
        ejercicio07 = getResources().getString(R.string.z86);
        desc07 = getResources().getString(R.string.Desc_z86);
        gif07 = Gifs.z86;
        video07 = Videos.z86;
        ejercicio08 = getResources().getString(R.string.z01);
        desc08 = getResources().getString(R.string.Desc_z01);
        gif08 = Gifs.z01;
        video08 = Videos.z01;
        ejercicio09 = getResources().getString(R.string.z07);
        desc09 = getResources().getString(R.string.Desc_z07);
        gif09 = Gifs.z07;
        video09 = Videos.z07;
        ejercicio10 = getResources().getString(R.string.z98);
        desc10 = getResources().getString(R.string.Desc_z98);
        gif10 = Gifs.z98;
        video10 = Videos.z98;
        ejercicio11 = getResources().getString(R.string.z96);
        desc11 = getResources().getString(R.string.Desc_z96);
        gif11 = Gifs.z96;
        video11 = Videos.z96;
        ejercicio12 = getResources().getString(R.string.z28);
        desc12 = getResources().getString(R.string.Desc_z28);
        gif12 = Gifs.z28;
        video12 = Videos.z28;
        ejercicio13 = getResources().getString(R.string.z23);
        desc13 = getResources().getString(R.string.Desc_z23);
        gif13 = Gifs.z23;
        video13 = Videos.z23;
        ejercicio14 = getResources().getString(R.string.z88);
        desc14 = getResources().getString(R.string.Desc_z88);
        gif14 = Gifs.z88;
        video14 = Videos.z88;
        ejercicio15 = getResources().getString(R.string.z91);
        desc15 = getResources().getString(R.string.Desc_z91);
        gif15 = Gifs.z91;
        video15 = Videos.z91;

        ((TextView)findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView)findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView)findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView)findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView)findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView)findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView)findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView)findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView)findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView)findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView)findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView)findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView)findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView)findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView)findViewById(R.id.text15)).setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle, so the loads are cleared
        // when the activity is destroyed.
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

        ((TextView)findViewById(R.id.secs01)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs02)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs03)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs04)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs05)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs06)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs07)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs08)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs09)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs10)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs11)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs12)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs13)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs14)).setText(timeSerie);
        ((TextView)findViewById(R.id.secs15)).setText(timeSerie);

        // Each whole row is the tap target, not just its name or image.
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

        // Setting both flags makes a running countdown cancel at its next tick, and keeps onStop
        // from marking it for resume, so after coming back the user has to press continue. The
        // slot's four values go to DetailActCls under the keys titulo, desc, gif and video.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        // Same behaviour as row 01, with slot 02's values.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        // Same behaviour as row 01; slot 06 carries the same values as slot 03.
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Same behaviour as row 01, with the last slot's values.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia01ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar runs from the other end; the tick sets progress in
        // tenths of a second left, 100 at 10000 ms.
        progressBar.setRotation(180);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start prompt stays until the first tick that runs clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // The activity is passed as the context the speech manager works with.
        ttsManager.init(Dia01ActTime.this);

        // Close behaves like the back key, so it also opens the plan screen for the current level.
        findViewById(R.id.buttonClose).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { onBackPressed(); } });
        // The menu object is not kept; its constructor receives this activity.
        findViewById(R.id.buttonMenu).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { new DialogMenu(Dia01ActTime.this); } });
        findViewById(R.id.buttonEditar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, which is enough both to stop the timer at its next tick
                // and to keep onStop from scheduling a resume.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // A dialog stays inside this activity, so onStop does not run; the countdown stops through
        // isPaused, and nothing restarts it when the dialog closes.
        findViewById(R.id.buttonInfo).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { isPaused = true;
                Context context = Dia01ActTime.this;
                new DialogInfo(context); } });
        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Used both for the first start and to continue after a pause; each call
                    // builds a new timer from timeRemaining.
                    start();
            }
        });
        findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken notice is queued only when "voz" is on; the pause itself takes effect
                // at the timer's next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String willstartpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(willstartpause);
                }
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }
    /**
     * Clears both flags first, since a tick that sees either one true cancels the timer it belongs
     * to.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;

        // The 100 ms interval means the flags are checked about ten times a second.
        mCountDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9, and the last second shows 0.
                    textView.setText("" + millisUntilFinished / 1000);
                    textView2.setText("");
                    // 10000 ms gives 100 and 4350 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that run, so a paused countdown resumes from the last
                    // saved value rather than the exact moment of the pause.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first exercise by name, since the workout begins with slot 01.
                    String speech = ejercicio01;
                    ttsManager.initQueue(speech);

                }
                // Resets the bar, because the last tick usually leaves it just above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia01ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // Zero animations make the switch to the exercise screen instant.
                overridePendingTransition(0,0);
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so back cannot return to this screen.
                finishAffinity();
            }

        };
        // Started before the start phrase is queued, so speech and countdown begin together.
        mCountDownTimer.start();

        // With "voz" off the countdown runs silently.
        if (sharedPref.getBoolean("voz", true)) {
            String movement = getResources().getString(R.string.start2);
            ttsManager.initQueue(movement);
        }
    }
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
        if (mCountDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set in every case; start() resets it, so the resume in onStart is not blocked.
        isPaused = true;
        if (mCountDownTimer != null) {
            // Cancelling here stops the timer at once instead of waiting for its next tick.
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() only marks the activity for closing, so the code after it still runs and opens
        // the matching plan screen.
        finish();
        sp = getSharedPreferences("Plan1", Context.MODE_PRIVATE);
        final boolean[] level1 = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // Same precedence as in onCreate: level1 opens Plan1Act, level2 Plan4Act, level3 Plan7Act;
        // if no flag is true no screen opens and back only closes this one.
        if (level1[0]) {
            startActivity(new Intent(this, Plan1Act.class));}
        else if (level2[0]){
            startActivity(new Intent(this, Plan4Act.class));}
        else if (level3[0]){
            startActivity(new Intent(this, Plan7Act.class));}
    }
    /**
     * Inner class so it can read the day's static data; all work is done in the constructor, which
     * builds, fills and shows a dialog at the bottom of the screen.
     */
    public class DialogInfo{
        DialogInfo(Context context){
            final Dialog dial= new Dialog(context);
            // A window feature must be requested before setContentView, so this comes first.
            dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key also closes the dialog.
            dial.setCancelable(true);
            // A transparent window background lets the layout's own background be the only visible
            // one.
            dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dial.setContentView(R.layout.dialog_info_planes_rutina);
            // The size is set after setContentView, giving full width and only the height the
            // content needs.
            dial.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The enter and exit animations come from this style.
            dial.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dial.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView)dial.findViewById(R.id.textDia)).setText(nDia);
            ((TextView)dial.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView)dial.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView)dial.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView)dial.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView)dial.findViewById(R.id.textTimeRest)).setText(timePause);
            (dial.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                // OK only dismisses; nothing here restarts the countdown that the info button
                // paused.
                @Override public void onClick(View v) {
                    dial.dismiss();
                }});
            // Shown at once from the constructor, so creating a DialogInfo is enough to display
            // it.
            dial.show();
        }
    }
}
