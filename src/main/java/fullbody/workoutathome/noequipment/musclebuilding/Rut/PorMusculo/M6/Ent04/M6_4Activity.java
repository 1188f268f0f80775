/*
 * Shows a fifteen-exercise routine screen and runs a ten-second countdown before handing off to
 * the exercise screen. onCreate fills the public static exercise fields (name, description, gif
 * and video per slot) and the per-level work and rest seconds, then binds them to the list rows,
 * each of which opens a detail screen. The start button calls start(), whose timer checks isPaused
 * and isCanceled on every tick, cancels itself once either is set, and keeps the remaining
 * milliseconds in timeRemaining so the next start() continues from there. onStop and onStart pause
 * and resume a running countdown across leaving the screen, and when the countdown ends onFinish
 * opens ActivityFrags and calls finishAffinity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Holds the routine's data in static fields and the countdown's state in instance fields; nested
 * DialogInfo reads the static ones to show the routine summary.
 */
public class M6_4Activity extends AppCompatActivity {

    /**
     * Fifteen slots of four strings each, all rewritten on every onCreate. Because they are public
     * static, any class can read them, and a new instance overwrites the values left by the last
     * one. Odd slots (01, 03, ... 15) get the z105 exercise and even slots get z34.
     */
    public static String ejercicio01, desc01,gif01, video01,
        ejercicio02, desc02,gif02, video02,
        ejercicio03, desc03,gif03, video03,
        ejercicio04, desc04,gif04, video04,
        ejercicio05, desc05,gif05, video05,
        ejercicio06, desc06,gif06, video06,
        ejercicio07, desc07,gif07, video07,
        ejercicio08, desc08,gif08, video08,
        ejercicio09, desc09,gif09, video09,
        ejercicio10, desc10,gif10, video10,
        ejercicio11, desc11,gif11, video11,
        ejercicio12, desc12,gif12, video12,
        ejercicio13, desc13,gif13, video13,
        ejercicio14, desc14,gif14, video14,
        ejercicio15, desc15,gif15, video15;

    /**
     * Work and rest seconds as text, set in onCreate from the level flags. If no level flag is
     * true they are not assigned, so they stay null on the first run or keep the values from an
     * earlier instance.
     */
    public static String timePause, timeSerie;
    private TextView textView, textView2;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Resource ids for the header image, title and description, shared with DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;

    SharedPreferences sp;
    private SharedPreferences sharedPref;
    /**
     * Either flag set to true makes the timer's next onTick cancel it. isCanceled also marks that
     * the countdown should not be resumed automatically by onStart.
     */
    private boolean isPaused = false, isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds still left in the countdown, starting at 10000 (10 s). Each tick overwrites it,
     * so after a pause at 6400 ms the next start() builds a new timer from 6400 rather than from
     * 10000.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so a rotation cannot recreate the activity and reset
        // the fields mid-countdown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These three ids must be set before the header views and DialogInfo use them.
        imagenFondo = R.drawable.clases_02;
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_35;

        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // The "Workout" preferences hold the level flags; voice and whistle settings live in the
        // default preferences read later into sharedPref.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array and is read through index 0; a missing key reads
        // as false.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The checks run in order and the first true flag wins: with level1 and level3 both true
        // the result is 40 s work and 90 s rest. Each higher level adds 10 s of work and takes 10
        // s off the rest.
        if (level1[0]) {
            timeSerie = "40"; timePause = "90";
        } else if (level2[0]) {
            timeSerie = "50"; timePause = "80";
        } else if (level3[0]) {
            timeSerie = "60"; timePause = "70";
        }

        // Name and description come from string resources; gif and video come from the Gifs and
        // Videos fields with the same key, so every slot's four values describe one exercise.
        ejercicio01 = getResources().getString(R.string.z105); desc01 = getResources().getString(R.string.Desc_z105);
        gif01 = Gifs.z105; video01 = Videos.z105;
        ejercicio02 = getResources().getString(R.string.z34); desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34; video02 = Videos.z34;
        ejercicio03 = getResources().getString(R.string.z105); desc03 = getResources().getString(R.string.Desc_z105);
        gif03 = Gifs.z105; video03 = Videos.z105;
        ejercicio04 = getResources().getString(R.string.z34); desc04 = getResources().getString(R.string.Desc_z34);
        gif04 = Gifs.z34; video04 = Videos.z34;
        ejercicio05 = getResources().getString(R.string.z105); desc05 = getResources().getString(R.string.Desc_z105);
        gif05 = Gifs.z105; video05 = Videos.z105;
        ejercicio06 = getResources().getString(R.string.z34); desc06 = getResources().getString(R.string.Desc_z34);
        gif06 = Gifs.z34; video06 = Videos.z34;
        ejercicio07 = getResources().getString(R.string.z105); desc07 = getResources().getString(R.string.Desc_z105);
        gif07 = Gifs.z105; video07 = Videos.z105;
        ejercicio08 = getResources().getString(R.string.z34); desc08 = getResources().getString(R.string.Desc_z34);
        gif08 = Gifs.z34; video08 = Videos.z34;
        ejercicio09 = getResources().getString(R.string.z105); desc09 = getResources().getString(R.string.Desc_z105);
        gif09 = Gifs.z105; video09 = Videos.z105;
        ejercicio10 = getResources().getString(R.string.z34); desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34; video10 = Videos.z34;
        ejercicio11 = getResources().getString(R.string.z105); desc11 = getResources().getString(R.string.Desc_z105);
        gif11 = Gifs.z105; video11 = Videos.z105;
        ejercicio12 = getResources().getString(R.string.z34); desc12 = getResources().getString(R.string.Desc_z34);
        gif12 = Gifs.z34; video12 = Videos.z34;
        ejercicio13 = getResources().getString(R.string.z105); desc13 = getResources().getString(R.string.Desc_z105);
        gif13 = Gifs.z105; video13 = Videos.z105;
        ejercicio14 = getResources().getString(R.string.z34); desc14 = getResources().getString(R.string.Desc_z34);
        gif14 = Gifs.z34; video14 = Videos.z34;
        ejercicio15 = getResources().getString(R.string.z105); desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105; video15 = Videos.z105;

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

        // Glide loads each slot's gif string into its row image; the request is tied to this
        // activity through with(this).
        GifImageView img01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(img01);
        GifImageView img02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(img02);
        GifImageView img03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(img03);
        GifImageView img04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(img04);
        GifImageView img05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(img05);
        GifImageView img06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(img06);
        GifImageView img07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(img07);
        GifImageView img08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(img08);
        GifImageView img09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(img09);
        GifImageView img10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(img10);
        GifImageView img11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(img11);
        GifImageView img12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(img12);
        GifImageView img13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(img13);
        GifImageView img14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(img14);
        GifImageView img15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(img15);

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

        // Row containers whose listeners below open the detail screen for their slot.
        LinearLayout layout01 = findViewById(R.id.layoutEjer01);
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

        // Each row listener sets both flags, so a running countdown cancels on its next tick and
        // onStop will not mark it for resuming. It then opens DetailActCls with the slot's values
        // under the extras "titulo", "desc", "gif" and "video". After coming back the user must
        // press start again.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01); intent.putExtra("desc", desc01); intent.putExtra("gif", gif01); intent.putExtra("video", video01);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout02.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02); intent.putExtra("desc", desc02); intent.putExtra("gif", gif02); intent.putExtra("video", video02);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout03.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03); intent.putExtra("desc", desc03); intent.putExtra("gif", gif03); intent.putExtra("video", video03);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout04.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04); intent.putExtra("desc", desc04); intent.putExtra("gif", gif04); intent.putExtra("video", video04);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout05.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05); intent.putExtra("desc", desc05); intent.putExtra("gif", gif05); intent.putExtra("video", video05);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout06.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06); intent.putExtra("desc", desc06); intent.putExtra("gif", gif06); intent.putExtra("video", video06);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout07.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07); intent.putExtra("desc", desc07); intent.putExtra("gif", gif07); intent.putExtra("video", video07);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout08.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08); intent.putExtra("desc", desc08); intent.putExtra("gif", gif08); intent.putExtra("video", video08);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout09.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09); intent.putExtra("desc", desc09); intent.putExtra("gif", gif09); intent.putExtra("video", video09);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout10.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10); intent.putExtra("desc", desc10); intent.putExtra("gif", gif10); intent.putExtra("video", video10);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout11.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11); intent.putExtra("desc", desc11); intent.putExtra("gif", gif11); intent.putExtra("video", video11);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout12.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12); intent.putExtra("desc", desc12); intent.putExtra("gif", gif12); intent.putExtra("video", video12);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout13.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13); intent.putExtra("desc", desc13); intent.putExtra("gif", gif13); intent.putExtra("video", video13);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout14.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14); intent.putExtra("desc", desc14); intent.putExtra("gif", gif14); intent.putExtra("video", video14);
                M6_4Activity.this.startActivity(intent);
            }
        });
        layout15.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M6_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15); intent.putExtra("desc", desc15); intent.putExtra("gif", gif15); intent.putExtra("video", video15);
                M6_4Activity.this.startActivity(intent);
            }
        });

        // The bar is rotated 180 degrees and onTick sets it to the tenths of a second left, so it
        // drains as the countdown runs.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // The speech manager is initialised here, before any listener or start() can queue text on
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closing goes through onBackPressed, which cancels the countdown and returns to
                // M6HomeActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                new DialogMenu(M6_4Activity.this);
            }
        });

        ImageView buttoEdit = findViewById(R.id.buttonEditar);
        buttoEdit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Only isPaused is set, which still stops the timer at its next tick and keeps
                // onStop from marking it for resuming.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Default preferences supply "voz" (spoken cues) and "pito" (whistle); both are read with
        // true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The countdown stops while the info dialog is shown, and closing the dialog does
                // not restart it.
                isPaused = true;
                new M6_4Activity.DialogInfo(M6_4Activity.this);
            }
        });

        ImageView buttonStart = findViewById(R.id.continuar);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each press builds a new timer from the current timeRemaining, so a press after a
                // pause continues from where the countdown stopped.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When voice is on, the pause cue is spoken before the flag is set. The timer
                // notices isPaused within one 100 ms tick and cancels, leaving timeRemaining at
                // the last value it showed.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first; otherwise the new timer would cancel itself on its first tick. It
     * then counts down from timeRemaining in 100 ms steps and queues the start cue when voice is
     * on.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            // Runs every 100 ms. It shows whole seconds by integer division and stores the
            // remaining time so a later start() can continue from it.
            @Override public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Remaining time in tenths of a second, converted from long to int through a
                    // string: 6400 ms gives 64 for the bar and "6" on the label. Starting from
                    // 10000 ms keeps it within 0 to 100.
                    int originSecondsInt = Integer.parseInt(String.valueOf(millisUntilFinished / 100));
                    progressBar.setProgress(originSecondsInt);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A set flag stops this timer from inside its own tick; timeRemaining keeps
                    // the value stored on the previous tick.
                    cancel();
                }
            }
            // Runs when the countdown reaches zero without being cancelled: optional whistle, then
            // the first exercise's name spoken, then the switch to ActivityFrags.
            @Override public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(M6_4Activity.this.getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Only slot 01's name is spoken, as it is the exercise the next screen starts
                    // with.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // The bar is emptied here because the last tick can leave it just above zero.
                progressBar.setProgress(0);
                // The next screen opens with no transition animation, and finishAffinity then
                // finishes this activity together with the activities below it in the task that
                // share its affinity.
                Intent intent = new Intent(M6_4Activity.this, ActivityFrags.class);
                M6_4Activity.this.startActivity(intent);
                M6_4Activity.this.overridePendingTransition(0, 0);
                M6_4Activity.this.finishAffinity();
            }
        }.start();
        // The start cue is queued after the timer has started, so the spoken text does not delay
        // the countdown.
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
            // The flag is cleared before start() so that a later onStop works it out again from
            // the new timer's state.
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
            // Marked for resuming only when a timer exists and neither flag is set, meaning it was
            // counting down. A countdown already paused or cancelled stays stopped when the screen
            // returns.
            resumeOnStart = true;
        }
        // isPaused is set as well as cancelling the timer, so any tick that still arrives also
        // cancels it instead of updating the views.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Setting isCanceled before finish() keeps the onStop that follows from marking the countdown
     * for resuming. The activity then finishes and opens M6HomeActivity in place of the default
     * back behaviour.
     */
    @Override public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(this, M6HomeActivity.class));
    }

    /**
     * Creating an instance builds and shows the summary dialog at once; no reference is kept, and
     * closing it only dismisses it. It reads the static title, description and time fields, so
     * onCreate must have set them first.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The no-title feature is requested before setContentView, because Android rejects
            // window feature requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the dialog layout's own background and shape
            // show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog spans the full screen width and is as tall as its content.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The window uses the DialogAnimation style and sits at the bottom of the screen.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);
            ((TextView) dialog.findViewById(R.id.textCoach)).setText(R.string.espacio);
            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Dismissing does not restart the countdown; the user resumes it with the
                    // start button.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
