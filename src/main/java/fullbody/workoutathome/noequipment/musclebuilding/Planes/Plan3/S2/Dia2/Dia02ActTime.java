/*
 * Shows the plan screen for day "2": fifteen exercise rows and a short countdown that leads into
 * the workout activity. onCreate reads a level from the "Plan3" preferences to choose the exercise
 * and rest seconds. It then fills the rows with names, animated images and times, and wires the
 * buttons. The countdown state lives in isPaused, isCanceled, timeRemaining and resumeOnStart.
 * start builds a fresh timer from timeRemaining, each tick cancels that timer once either flag is
 * set, and onStop and onStart pause and resume it around the screen leaving view. When the
 * countdown ends, the first exercise is announced and ActivityFrags opens while this task's
 * activities close.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds the countdown state as instance fields and the day's content as public static fields; the
 * nested DialogInfo reads those static fields to fill its info sheet.
 */
public class Dia02ActTime extends AppCompatActivity {

    /**
     * Created and initialised in onCreate. Every spoken prompt (start, pause and the first
     * exercise name) is queued through it, and only when the default preference "voz" is true or
     * absent.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Shows the remaining whole seconds while the countdown runs.
     */
    private TextView textView;
    /**
     * Shows the start label until the first tick clears it.
     */
    private TextView textView2;
    /**
     * Set by pause, settings, info, any exercise row and onStop. The running timer checks it on
     * each tick and cancels itself, so setting it is how pausing works; start clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by any exercise row and by leaving through back or close. Like isPaused, it makes the
     * next tick cancel the timer, and start clears it.
     */
    private boolean isCanceled = false;
    /**
     * Null until start first runs, which is why onStop checks for null before cancelling; start
     * replaces it with a new timer each time.
     */
    private CountDownTimer countDownTimer;
    /**
     * True only when onStop caught a timer that was still running; onStart consumes it once and
     * restarts the countdown.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, 10000 at first. Each unpaused tick stores the latest
     * value, so a later start resumes from there instead of from ten seconds. It is never reset:
     * after a pause at 4300 ms, the next start counts from 4300.
     */
    private long timeRemaining = 10000;
    /**
     * Default preference store, read for the "voz" and "pito" switches.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Plan3" store holding the level flags, read again in onBackPressed to pick which plan
     * screen to return to.
     */
    SharedPreferences sp;

    /**
     * Fifteen exercise slots, each holding an animated image reference, a name, a description and
     * a video reference taken from the same key. They are public static, so their values stay in
     * place after this activity ends, and each onCreate overwrites them.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Exercise seconds, rest seconds and the day label, kept as text because they go straight into
     * TextViews.
     */
    public static String timeSerie, timePause, nDia;
    /**
     * String and drawable resource ids, not text; setText and setImageResource resolve them.
     */
    public static int  textDia, textRutina, textDesc, textPlanes, textCoach, imagenFondo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        nDia = "2";

        textDia = R.string.dia2;

        textRutina = R.string.Lower_Body;

        textCoach = R.string.planes_03_coach;

        textDesc = R.string.Desc_efective;

        textPlanes = R.string.planes_03;

        imagenFondo = R.drawable.tabata_05;

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        TextView textDiaxml = findViewById(R.id.textDia);
        // nDia is a String, so this calls the text overload rather than the resource-id one used
        // for titulo and desc.
        textDiaxml.setText(nDia);

        // Exercise and rest durations depend on the selected level
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // Each one-element array only holds the flag read from the store, and only index 0 is
        // used. Level 1 defaults to true and the others to false, so with nothing stored the first
        // branch applies.
        boolean[] level1Set = {sp.getBoolean("level1", true)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};
        // The order decides when several flags are true: level1 wins over level2, and level2 over
        // level3. The pairs are 40/80, 50/70 and 60/60 seconds, so each level totals 120 seconds
        // of exercise plus rest. If no flag is true, both fields keep whatever an earlier
        // assignment left.
        if (level1Set[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2Set[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3Set[0]) {
            timeSerie = "60";
            timePause = "60";
        }

        // Each slot takes its name and description from string resources and its image and video
        // from Gifs and Videos, all under the same key, so the four stay matched.
        ejercicio01 = getResources().getString(R.string.z45);
        desc01 = getResources().getString(R.string.Desc_z45);
        gif01 = Gifs.z45;
        video01 = Videos.z45;

        ejercicio02 = getResources().getString(R.string.z04);
        desc02 = getResources().getString(R.string.Desc_z04);
        gif02 = Gifs.z04;
        video02 = Videos.z04;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z51);
        desc04 = getResources().getString(R.string.Desc_z51);
        gif04 = Gifs.z51;
        video04 = Videos.z51;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z90);
        desc06 = getResources().getString(R.string.Desc_z90);
        gif06 = Gifs.z90;
        video06 = Videos.z90;

        ejercicio07 = getResources().getString(R.string.z46);
        desc07 = getResources().getString(R.string.Desc_z46);
        gif07 = Gifs.z46;
        video07 = Videos.z46;

        ejercicio08 = getResources().getString(R.string.z47);
        desc08 = getResources().getString(R.string.Desc_z47);
        gif08 = Gifs.z47;
        video08 = Videos.z47;

        ejercicio09 = getResources().getString(R.string.z70);
        desc09 = getResources().getString(R.string.Desc_z70);
        gif09 = Gifs.z70;
        video09 = Videos.z70;

        // Slots 10 to 15 reuse keys already used above: slot 10 repeats the key of slot 3, and
        // slots 11 to 15 repeat slots 1 to 5 in order.
        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z45);
        desc11 = getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;

        ejercicio12 = getResources().getString(R.string.z04);
        desc12 = getResources().getString(R.string.Desc_z04);
        gif12 = Gifs.z04;
        video12 = Videos.z04;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z51);
        desc14 = getResources().getString(R.string.Desc_z51);
        gif14 = Gifs.z51;
        video14 = Videos.z51;

        ejercicio15 = getResources().getString(R.string.z39);
        desc15 = getResources().getString(R.string.Desc_z39);
        gif15 = Gifs.z39;
        video15 = Videos.z39;

        // The row labels read the static names just assigned, so they must come after the slot
        // assignments above.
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

        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide loads the reference held in gif01 into the view; the same pattern repeats for each
        // of the fifteen rows.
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

        TextView secs01 = findViewById(R.id.secs01);
        // Every row shows the same exercise time, the level's timeSerie, as plain text with no
        // unit.
        secs01.setText(timeSerie);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(timeSerie);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(timeSerie);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(timeSerie);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(timeSerie);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(timeSerie);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(timeSerie);

        TextView secs08 = findViewById(R.id.secs08);
        secs08.setText(timeSerie);

        TextView secs09 = findViewById(R.id.secs09);
        secs09.setText(timeSerie);

        TextView secs10 = findViewById(R.id.secs10);
        secs10.setText(timeSerie);

        TextView secs11 = findViewById(R.id.secs11);
        secs11.setText(timeSerie);

        TextView secs12 = findViewById(R.id.secs12);
        secs12.setText(timeSerie);

        TextView secs13 = findViewById(R.id.secs13);
        secs13.setText(timeSerie);

        TextView secs14 = findViewById(R.id.secs14);
        secs14.setText(timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(timeSerie);

        // Each row container opens the detail screen for its own slot; the fifteen listeners
        // differ only in which slot they read.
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

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes the running countdown cancel at its next
                // tick. onStop then sees it as paused, so resumeOnStart stays false and returning
                // does not restart it; the user has to press continue.
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                // The detail screen receives the four slot values under the keys titulo, desc, gif
                // and video.
                intent.putExtra("titulo", Dia02ActTime.ejercicio01);
                intent.putExtra("desc", Dia02ActTime.desc01);
                intent.putExtra("gif", Dia02ActTime.gif01);
                intent.putExtra("video", Dia02ActTime.video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio02);
                intent.putExtra("desc", Dia02ActTime.desc02);
                intent.putExtra("gif", Dia02ActTime.gif02);
                intent.putExtra("video", Dia02ActTime.video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio03);
                intent.putExtra("desc", Dia02ActTime.desc03);
                intent.putExtra("gif", Dia02ActTime.gif03);
                intent.putExtra("video", Dia02ActTime.video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio04);
                intent.putExtra("desc", Dia02ActTime.desc04);
                intent.putExtra("gif", Dia02ActTime.gif04);
                intent.putExtra("video", Dia02ActTime.video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio05);
                intent.putExtra("desc", Dia02ActTime.desc05);
                intent.putExtra("gif", Dia02ActTime.gif05);
                intent.putExtra("video", Dia02ActTime.video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio06);
                intent.putExtra("desc", Dia02ActTime.desc06);
                intent.putExtra("gif", Dia02ActTime.gif06);
                intent.putExtra("video", Dia02ActTime.video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio07);
                intent.putExtra("desc", Dia02ActTime.desc07);
                intent.putExtra("gif", Dia02ActTime.gif07);
                intent.putExtra("video", Dia02ActTime.video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio08);
                intent.putExtra("desc", Dia02ActTime.desc08);
                intent.putExtra("gif", Dia02ActTime.gif08);
                intent.putExtra("video", Dia02ActTime.video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio09);
                intent.putExtra("desc", Dia02ActTime.desc09);
                intent.putExtra("gif", Dia02ActTime.gif09);
                intent.putExtra("video", Dia02ActTime.video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio10);
                intent.putExtra("desc", Dia02ActTime.desc10);
                intent.putExtra("gif", Dia02ActTime.gif10);
                intent.putExtra("video", Dia02ActTime.video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio11);
                intent.putExtra("desc", Dia02ActTime.desc11);
                intent.putExtra("gif", Dia02ActTime.gif11);
                intent.putExtra("video", Dia02ActTime.video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio12);
                intent.putExtra("desc", Dia02ActTime.desc12);
                intent.putExtra("gif", Dia02ActTime.gif12);
                intent.putExtra("video", Dia02ActTime.video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio13);
                intent.putExtra("desc", Dia02ActTime.desc13);
                intent.putExtra("gif", Dia02ActTime.gif13);
                intent.putExtra("video", Dia02ActTime.video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio14);
                intent.putExtra("desc", Dia02ActTime.desc14);
                intent.putExtra("gif", Dia02ActTime.gif14);
                intent.putExtra("video", Dia02ActTime.video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                final Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", Dia02ActTime.ejercicio15);
                intent.putExtra("desc", Dia02ActTime.desc15);
                intent.putExtra("gif", Dia02ActTime.gif15);
                intent.putExtra("video", Dia02ActTime.video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays until the first tick replaces it with an empty string.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Initialised once here; start, pause and onFinish rely on it already existing.
        ttsManager.init(Dia02ActTime.this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close shares the back path, so it also cancels the countdown and opens the plan
                // screen for the level.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu object is only constructed with this activity as context. No reference
                // is kept and the countdown flags are untouched, so the timer keeps running.
                DialogMenu dialogMenu = new DialogMenu(Dia02ActTime.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pauses; isCanceled stays false. When the settings screen covers this one,
                // onStop finds the timer paused and does not schedule a resume.
                isPaused = true;
                // Built from the application context; the Intent only needs it to name the target
                // class.
                final Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Assigned after the listeners above are created. This works because they read sharedPref
        // only when clicked, after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown before showing the info sheet; closing the sheet does not
                // resume it.
                isPaused = true;
                // The DialogInfo constructor builds and shows the dialog itself, so the returned
                // object is not kept.
                DialogInfo dialog = new DialogInfo(Dia02ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue always goes through start, which resumes from timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause prompt depends on "voz", which defaults to true; the pause
                // itself happens either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                // The timer is not cancelled here directly. Its next tick, at most 100 ms later,
                // sees the flag and cancels itself, and the value saved on the last displayed tick
                // becomes the resume point.
                isPaused = true;
            }
        });

        // Hands the launching intent to onNewIntent; this class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());

    }
    /**
     * Starts or resumes the countdown. Both flags must be cleared first, or the new timer's first
     * tick would cancel it at once. The new timer gets timeRemaining as its length and a 100 ms
     * tick.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick either updates the display and saves progress, or cancels; it never does
                // both, so timeRemaining always holds the last value shown.
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds: 9950 ms shows 9, and anything under
                    // 1000 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress is in tenths of a second: 10000 ms gives 100, and 4550 ms gives 45.
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is how both pause and cancel take effect.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle depends on "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the first slot's name as the countdown ends.
                    String string = Dia02ActTime.ejercicio01;
                    ttsManager.initQueue(string);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia02ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 and 0 turns off the transition animation.
                overridePendingTransition(0, 0);
                // Closes this activity and the ones below it in the task that share its affinity,
                // so going back from the workout screen does not return here.
                finishAffinity();
            }
        };
        countDownTimer.start();
        // The start prompt is spoken on every start, including resumes after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.start2);
            ttsManager.initQueue(string);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start, so a later onStart restarts the countdown only if onStop sets
            // the flag again.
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
            // This check must run before isPaused is forced true below; after that, every timer
            // would look paused.
            resumeOnStart = true;
        }
        // Besides setting the flag, the timer is cancelled directly here instead of waiting for
        // its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish only schedules the close, so the level check and the new screen below still run.
        this.finish();
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        boolean[] level1Set = {sp.getBoolean("level1", true)};
        boolean[] level2Set = {sp.getBoolean("level2", false)};
        boolean[] level3Set = {sp.getBoolean("level3", false)};

        // Level 1 returns to Plan3Act, level 2 to Plan6Act and level 3 to Plan9Act, with the same
        // precedence as in onCreate. If no flag is true, nothing opens and the screen just closes.
        if (level1Set[0]) {
            final Intent intent = new Intent(this, Plan3Act.class);
            startActivity(intent);
        } else if (level2Set[0]) {
            final Intent intent = new Intent(this, Plan6Act.class);
            startActivity(intent);
        } else if (level3Set[0]) {
            final Intent intent = new Intent(this, Plan9Act.class);
            startActivity(intent);
        }
    }
    /**
     * Inner class, so it reads the outer activity's static content fields; all its work happens in
     * the constructor.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, which is why it comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, height fitting the content, anchored to the bottom, and animated with
            // the DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textDiaXML = dialog.findViewById(R.id.textDia);
            // textPlanes, textRutina and textDesc below are resource ids and use the id overload;
            // nDia, timeSerie and timePause are text.
            textDiaXML.setText(nDia);

            TextView textPlanesXML = dialog.findViewById(R.id.textPlanes);
            textPlanesXML.setText(textPlanes);

            TextView textRutinaXML = dialog.findViewById(R.id.textRutina);
            textRutinaXML.setText(textRutina);

            TextView textDescXML = dialog.findViewById(R.id.textDesc);
            textDescXML.setText(textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);

            Button dialogButtonOk = dialog.findViewById(R.id.buttonOk);
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the sheet; the countdown stays paused.
                    dialog.dismiss();
                }
            });
            // Shown straight from the constructor; setCancelable(true) also lets back close it.
            dialog.show();

        }

    }

}
