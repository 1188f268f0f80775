/*
 * Shows day three of a fifteen-exercise routine and runs a short countdown that, when it finishes,
 * opens the exercise screen. onCreate picks the exercise and rest times from the level flags in
 * the "Plan3" preferences, fills public static fields with each exercise's name, description, GIF
 * and video, and binds them to the list rows, each of which opens a detail screen. The countdown
 * lives in start(), which builds a new timer from timeRemaining. The pause, info, settings and
 * detail-row handlers, back and onStop all halt it by setting isPaused or isCanceled, which the
 * timer checks on every tick. onStop and onStart together carry a running countdown across leaving
 * and returning to the screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3;

import android.app.ActionBar;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise.ActivityFrags;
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
 * Keeps one countdown at a time in countDownTimer and shares its progress across restarts through
 * timeRemaining.
 */
public class Dia03ActTime extends AppCompatActivity {

    /**
     * Holds the "Plan3" preferences file, read for the level flags in onCreate and again in
     * onBackPressed.
     */
    SharedPreferences sp;
    private TextView textView;
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Speech helper created and initialised in onCreate, then used for the start, pause and
     * first-exercise announcements.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, settings, detail rows and onStop; a running timer cancels itself at its
     * next tick when this is true, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the detail rows and by back, and checked together with isPaused; unlike isPaused,
     * onStop never sets it, and start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new timer on every call to start(), so it refers to the most recently started
     * countdown and stays null until the first start.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was running, and consumed by onStart to restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Starts at 10000 and is overwritten on every tick, so a restart continues from where the last
     * countdown stopped rather than from the full ten seconds.
     */
    private long timeRemaining = 10000; // 10 seconds
    /**
     * Default app preferences; the "voz" key controls the spoken announcements and "pito" controls
     * the whistle, and both default to true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * Exercise and rest times as display strings, chosen by level in onCreate; being static, they
     * keep their last values between instances of this activity.
     */
    public static String timeSerie, timePause;

    /**
     * Slot N of these four groups of fields belongs together: name, description, GIF and video of
     * the Nth exercise in the list.
     */
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,
    ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14,video15;

    /**
     * String and drawable resource ids for the header and the info dialog, not text; they are
     * passed to setText and setImageResource as ids.
     */
    public static int textDia,textRutina,textCoach, textDesc, imagenFondo, textPlanes;
    public static String nDia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // Day number as plain text, shown both in the header and in the info dialog.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Core;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.tabata_10;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textRutina);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);
        ((TextView) findViewById(R.id.textDia)).setText(nDia);

        // Each flag is read with its own default, so with no saved choice only level1 is true and
        // level 1 applies.
        sp = getSharedPreferences("Plan3",MODE_PRIVATE);
        boolean[] level_1 = {sp.getBoolean("level1",true)};
        boolean[] level_2 = {sp.getBoolean("level2",false)};
        boolean[] level_3 = {sp.getBoolean("level3",false)};

        // Checked in this order, so the first true flag wins: with level1 and level2 both true,
        // times are "40" and "80". If all three are false, neither string is assigned here and
        // both keep whatever the static fields already hold.
        if (level_1[0]){
            timeSerie = "40";
            timePause = "80";
        } else if (level_2[0]){
            timeSerie = "50";
            timePause = "70";
        } else if (level_3[0]){
            timeSerie = "60";
            timePause = "60";
        }

        // Each of the following blocks fills one slot: the visible name and description come from
        // string resources, while the GIF and video come from the static fields of Gifs and Videos
        // under the same code.
        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 = Videos.z01;

        ejercicio02 = getResources().getString(R.string.z07);
        desc02 = getResources().getString(R.string.Desc_z07);
        gif02 = Gifs.z07;
        video02 = Videos.z07;

        ejercicio03 = getResources().getString(R.string.z15);
        desc03 = getResources().getString(R.string.Desc_z15);
        gif03 = Gifs.z15;
        video03 = Videos.z15;

        ejercicio04 = getResources().getString(R.string.z19);
        desc04 = getResources().getString(R.string.Desc_z19);
        gif04 = Gifs.z19;
        video04 = Videos.z19;

        ejercicio05 = getResources().getString(R.string.z22);
        desc05 = getResources().getString(R.string.Desc_z22);
        gif05 = Gifs.z22;
        video05 = Videos.z22;

        ejercicio06 = getResources().getString(R.string.z32);
        desc06 = getResources().getString(R.string.Desc_z32);
        gif06 = Gifs.z32;
        video06 = Videos.z32;

        // Slot 07 takes its content from the z83 code, so the slot number does not match the code
        // order.
        ejercicio07 = getResources().getString(R.string.z83);
        desc07 = getResources().getString(R.string.Desc_z83);
        gif07 = Gifs.z83;
        video07 = Videos.z83;

        ejercicio08 = getResources().getString(R.string.z41);
        desc08 = getResources().getString(R.string.Desc_z41);
        gif08 = Gifs.z41;
        video08 = Videos.z41;

        ejercicio09 = getResources().getString(R.string.z42);
        desc09 = getResources().getString(R.string.Desc_z42);
        gif09 = Gifs.z42;
        video09 = Videos.z42;

        ejercicio10 = getResources().getString(R.string.z43);
        desc10 = getResources().getString(R.string.Desc_z43);
        gif10 = Gifs.z43;
        video10 = Videos.z43;

        ejercicio11 = getResources().getString(R.string.z44);
        desc11 = getResources().getString(R.string.Desc_z44);
        gif11 = Gifs.z44;
        video11 = Videos.z44;

        ejercicio12 = getResources().getString(R.string.z48);
        desc12 = getResources().getString(R.string.Desc_z48);
        gif12 = Gifs.z48;
        video12 = Videos.z48;

        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;

        ejercicio14 = getResources().getString(R.string.z52);
        desc14 = getResources().getString(R.string.Desc_z52);
        gif14 = Gifs.z52;
        video14 = Videos.z52;

        ejercicio15 = getResources().getString(R.string.z53);
        desc15 = getResources().getString(R.string.Desc_z53);
        gif15 = Gifs.z53;
        video15 = Videos.z53;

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

        // Glide loads each slot's GIF value into the matching view asynchronously, so onCreate
        // does not wait for the images.
        GifImageView gifView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView);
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

        // Declared final so the anonymous click handlers below can capture them; each row is the
        // tap target for one exercise slot.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Sets both flags before leaving, so a running countdown cancels at its next tick and
        // onStop sees isPaused and does not schedule a resume. The detail screen receives the
        // slot's four values under the keys "titulo", "desc", "gif" and "video".
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Same as the first row but for slot 02; rows 03 to 15 follow this pattern with their own
        // fields.
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia03ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Rotated 180 degrees, the bar is drawn mirrored, so as progress falls it empties from the
        // other side.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick clears this view.
        textView2.setText(R.string.start);
        // Initialised here, before any button can be tapped, because the pause handler and start()
        // queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new DialogMenu(Dia03ActTime.this);
            }
        });

        ((ImageView) findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            // Sets isPaused before opening settings, so onStop sees the countdown as paused and
            // does not mark it for resume; after returning, the user must tap continue.
            public void onClick(View view) {
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned here because start(), the pause handler and onFinish read it, and they can run
        // only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia03ActTime.this);

        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pauses while the info dialog is open; dismissing the dialog does not resume the
                // countdown.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(Dia03ActTime.this);
            }
        });

        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            // Continues from timeRemaining: a countdown paused at 6300 ms restarts with 6300 ms,
            // not 10000.
            public void onClick(View view) {
                start();
            }
        });

        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            // The announcement is queued before the flag is set, and the timer stops only at its
            // next tick, so the display can still change once after the tap.
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a new timer from timeRemaining. Ticks update the display and
     * save progress; reaching zero opens the exercise screen. The spoken start cue is queued after
     * the timer has started.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        // The second argument, 100, is the tick interval passed to the helper timer, in the same
        // units as timeRemaining.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This flag check is how every pause path takes effect: the timer cancels itself
                // from inside its own tick, without updating the display or timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds rounded down: 6300 ms shows "6", and 999 ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Maps the remaining time to hundredths of the full ten seconds: 10000 gives
                    // 100, 6300 gives 63.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved only on ticks that are not cancelled, so it holds the last displayed
                    // remaining time when the countdown stops.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice are controlled separately, each defaulting to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the name of the first exercise, the one the exercise screen starts
                    // with.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Opens the exercise screen with no transition animation; finishAffinity then
                // closes this activity together with the activities below it in the task that
                // share its affinity.
                Intent intent = new Intent(Dia03ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Runs right after the timer starts, on every call to start(), including restarts after a
        // pause.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start() so that a later onStart without a new stop does not
            // restart the countdown a second time.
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
            // Only a countdown that had started and was not paused or cancelled is marked:
            // pressing Home mid-countdown gives resumeOnStart true, while leaving for settings or
            // a detail row, which set isPaused first, gives false.
            resumeOnStart = true;
        }
        // Set after the check above, so the check sees the state from before the stop; the timer
        // is also cancelled directly because no further tick is guaranteed to run while stopped.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() only marks this activity to close, so the code after it still runs and starts
        // the plan screen.
        finish();
        // Reads the level flags again when leaving, with the same defaults as onCreate.
        sp = getSharedPreferences("Plan3",MODE_PRIVATE);
        boolean[] level_1 = {sp.getBoolean("level1",true)};
        boolean[] level_2 = {sp.getBoolean("level2",false)};
        boolean[] level_3 = {sp.getBoolean("level3",false)};

        // Level 1 returns to Plan3Act, level 2 to Plan6Act and level 3 to Plan9Act, with the same
        // first-true-wins order as onCreate. If all three flags are false, no screen is started
        // and the activity just finishes.
        if (level_1[0]){
            startActivity(new Intent(Dia03ActTime.this, Plan3Act.class));
        } else if (level_2[0]){
            startActivity(new Intent(Dia03ActTime.this, Plan6Act.class));
        } else if (level_3[0]){
            startActivity(new Intent(Dia03ActTime.this, Plan9Act.class));
        }
    }

    /**
     * Built for its side effect: the constructor creates, fills and shows the dialog, so callers
     * need not keep the instance.
     */
    public class DialogInfo {
        DialogInfo(Context activity) {
            final Dialog dialog = new Dialog(activity);
            // Window settings have to come before show() at the end; the dialog has no title bar,
            // a transparent background, full width, a custom animation, and sits at the bottom of
            // the screen.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);

            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Because the dialog is cancelable, the back key can also dismiss it.
            dialog.show();
        }
    }


}
