/*
 * Shows a workout routine's preview screen with fifteen exercise rows and runs a ten-second
 * countdown that, when it ends, opens ActivityFrags and closes this screen. onCreate fills public
 * static fields with the exercise names, descriptions, gif and video references and the work and
 * rest seconds chosen from the "Workout" preferences, then binds them into rows whose taps open
 * DetailActCls. The countdown is steered by two flags, isPaused and isCanceled, which many
 * handlers set. On each tick the running timer checks them and cancels itself, and the last
 * remaining time is kept in timeRemaining so start() can continue from there. onStop and onStart
 * use resumeOnStart to pause a countdown that was running when the screen was left and restart it
 * on return, while DialogInfo reads the same static fields to show the routine summary.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.timer.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class M3_2Activity extends AppCompatActivity {
    /**
     * These fields are public static, so the values belong to the class rather than to this
     * instance. Each onCreate overwrites them, and any code naming the class can read the last
     * values written. The numbered exercise, description, gif and video groups stay index-aligned:
     * slot n of each feeds row n and that row's detail intent.
     */
    public static String timePause, timeSerie, ejercicio01, ejercicio02, ejercicio03,
            ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, desc01,
            desc02, desc03, desc04, desc05, desc06, desc07, desc08, gif01, gif02,
            gif03, gif04, gif05, gif06, gif07, gif08, video01, video02,
            video03, video04, video05, video06, video07, video08, ejercicio09,
            ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14,
            ejercicio15, desc09, desc10, desc11, desc12, desc13, desc14,
            desc15, gif09, gif10, gif11, gif12, gif13, gif14, gif15, video09,
            video10, video11, video12, video13, video14, video15;
    private ProgressBar progressBar;
    /**
     * This is the default preference file, read for "voz" (spoken cues) and "pito" (whistle), both
     * true when absent. It is assigned in onCreate after several listeners are attached, which
     * works because none of those listeners can run before onCreate returns.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Private "Workout" preference file holding the level flags; this class only reads it.
     */
    SharedPreferences workoutPrefs;
    private TextView textView2;
    /**
     * These hold resource ids, not text. They are set in onCreate and read back by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc;
    /**
     * Created and initialised in onCreate, before any handler can call initQueue on it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, settings and row handlers and by onStop, and cleared only by
     * start(). The timer sees it only on its next tick, which arrives within one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Set by back navigation and row taps. For the tick check it has the same effect as isPaused,
     * and in onStop either flag prevents the countdown from being marked for resume.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actively running, and cleared by onStart when it
     * resumes, so each stop leads to at most one automatic restart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left on the countdown, starting at ten seconds. Each accepted tick overwrites
     * it, so a timer rebuilt by start() after a pause continues from the last tick rather than
     * from ten seconds.
     */
    private long timeRemaining = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);
        // The header image, title and description ids are stored in the static fields before use,
        // so DialogInfo later shows the same title and description.
        imagenFondo = R.drawable.hiit_07;
        textTitulo = R.string.musculo_12;
        textDesc = R.string.Desc_PorMusculo_25;

        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);
        TextView title = findViewById(R.id.titulo);
        title.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        workoutPrefs = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each level flag is held in a one-element array, but only element 0 is ever read.
        boolean[] LEVEL1 = {workoutPrefs.getBoolean("level1", false)};
        boolean[] LEVEL2 = {workoutPrefs.getBoolean("level2", false)};
        boolean[] LEVEL3 = {workoutPrefs.getBoolean("level3", false)};
        // The flags are checked in order, so level1 wins when several are true. For example,
        // level1 false and level2 true gives 45 s of work and 55 s of rest, and every pair adds up
        // to 100 s. If no flag is true, both strings keep whatever the class held before, which is
        // null on the first load.
        if (LEVEL1[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (LEVEL2[0]) {
            timeSerie = "45";
            timePause = "55";
        } else if (LEVEL3[0]) {
            timeSerie = "55";
            timePause = "45";
        }
        // All fifteen slots are filled from the same name, description, gif and video entries, so
        // every row and every detail screen shows the same exercise. Because the slots are
        // separate, any one row can be pointed at other entries without touching the rest.
        ejercicio01 = getResources().getString(R.string.z78);
        desc01 = getResources().getString(R.string.Desc_z78);
        gif01 = Gifs.z78;
        video01 = Videos.z78;
        ejercicio02 = getResources().getString(R.string.z78);
        desc02 = getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;
        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;
        ejercicio04 = getResources().getString(R.string.z78);
        desc04 = getResources().getString(R.string.Desc_z78);
        gif04 = Gifs.z78;
        video04 = Videos.z78;

        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;
        ejercicio06 = getResources().getString(R.string.z78);
        desc06 = getResources().getString(R.string.Desc_z78);
        gif06 = Gifs.z78;
        video06 = Videos.z78;
        ejercicio07 = getResources().getString(R.string.z78);
        desc07 = getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;
        ejercicio08 = getResources().getString(R.string.z78);
        desc08 = getResources().getString(R.string.Desc_z78);
        gif08 = Gifs.z78;
        video08 = Videos.z78;

        ejercicio09 = getResources().getString(R.string.z78);
        desc09 = getResources().getString(R.string.Desc_z78);
        gif09 = Gifs.z78;
        video09 = Videos.z78;
        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;
        ejercicio11 = getResources().getString(R.string.z78);
        desc11 = getResources().getString(R.string.Desc_z78);
        gif11 = Gifs.z78;
        video11 = Videos.z78;

        ejercicio12 = getResources().getString(R.string.z78);
        desc12 = getResources().getString(R.string.Desc_z78);
        gif12 = Gifs.z78;
        video12 = Videos.z78;
        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;
        ejercicio14 = getResources().getString(R.string.z78);
        desc14 = getResources().getString(R.string.Desc_z78);
        gif14 = Gifs.z78;
        video14 = Videos.z78;
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Each row's name comes from its matching slot. The ids text01 to text15 must exist in
        // activity_clase, or findViewById returns null and setText throws.
        TextView TextEjercicio01 = findViewById(R.id.text01);
        TextEjercicio01.setText(ejercicio01);
        TextView TextEjercicio02 = findViewById(R.id.text02);
        TextEjercicio02.setText(ejercicio02);
        TextView TextEjercicio03 = findViewById(R.id.text03);
        TextEjercicio03.setText(ejercicio03);
        TextView TextEjercicio04 = findViewById(R.id.text04);
        TextEjercicio04.setText(ejercicio04);
        TextView TextEjercicio05 = findViewById(R.id.text05);
        TextEjercicio05.setText(ejercicio05);
        TextView TextEjercicio06 = findViewById(R.id.text06);
        TextEjercicio06.setText(ejercicio06);
        TextView TextEjercicio07 = findViewById(R.id.text07);
        TextEjercicio07.setText(ejercicio07);
        TextView TextEjercicio08 = findViewById(R.id.text08);
        TextEjercicio08.setText(ejercicio08);

        TextView TextEjercicio09 = findViewById(R.id.text09);
        TextEjercicio09.setText(ejercicio09);
        TextView TextEjercicio10 = findViewById(R.id.text10);
        TextEjercicio10.setText(ejercicio10);
        TextView TextEjercicio11 = findViewById(R.id.text11);
        TextEjercicio11.setText(ejercicio11);

        TextView TextEjercicio12 = findViewById(R.id.text12);
        TextEjercicio12.setText(ejercicio12);
        TextView TextEjercicio13 = findViewById(R.id.text13);
        TextEjercicio13.setText(ejercicio13);
        TextView TextEjercicio14 = findViewById(R.id.text14);
        TextEjercicio14.setText(ejercicio14);
        TextView TextEjercicio15 = findViewById(R.id.text15);
        TextEjercicio15.setText(ejercicio15);


        // Glide loads each String gif reference into its row's GifImageView. Loading is
        // asynchronous and tied to this activity's lifecycle through Glide.with(this).
        GifImageView mGifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(mGifView01);
        GifImageView mGifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(mGifView02);
        GifImageView mGifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(mGifView03);
        GifImageView mGifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(mGifView04);

        GifImageView mGifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(mGifView05);
        GifImageView mGifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(mGifView06);
        GifImageView mGifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(mGifView07);
        GifImageView mGifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(mGifView08);

        GifImageView mGifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(mGifView09);
        GifImageView mGifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(mGifView10);
        GifImageView mGifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(mGifView11);

        GifImageView mGifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(mGifView12);
        GifImageView mGifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(mGifView13);
        GifImageView mGifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(mGifView14);
        GifImageView mGifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(mGifView15);

        // Every row shows the same work duration, timeSerie, as text. When no level flag was set,
        // the value here is whatever the class held before.
        TextView Secs1 = findViewById(R.id.secs01);
        Secs1.setText(timeSerie);
        TextView Secs2 = findViewById(R.id.secs02);
        Secs2.setText(timeSerie);
        TextView Secs3 = findViewById(R.id.secs03);
        Secs3.setText(timeSerie);
        TextView Secs4 = findViewById(R.id.secs04);
        Secs4.setText(timeSerie);

        TextView Secs5 = findViewById(R.id.secs05);
        Secs5.setText(timeSerie);
        TextView Secs6 = findViewById(R.id.secs06);
        Secs6.setText(timeSerie);
        TextView Secs7 = findViewById(R.id.secs07);
        Secs7.setText(timeSerie);
        TextView Secs8 = findViewById(R.id.secs08);
        Secs8.setText(timeSerie);

        TextView Secs9 = findViewById(R.id.secs09);
        Secs9.setText(timeSerie);
        TextView Secs10 = findViewById(R.id.secs10);
        Secs10.setText(timeSerie);
        TextView Secs11 = findViewById(R.id.secs11);
        Secs11.setText(timeSerie);

        TextView Secs12 = findViewById(R.id.secs12);
        Secs12.setText(timeSerie);
        TextView Secs13 = findViewById(R.id.secs13);
        Secs13.setText(timeSerie);
        TextView Secs14 = findViewById(R.id.secs14);
        Secs14.setText(timeSerie);
        TextView Secs15 = findViewById(R.id.secs15);
        Secs15.setText(timeSerie);

        // Each row container opens the detail screen for its own slot.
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

        // Both flags are set before leaving, so the next tick cancels a running countdown. Because
        // isCanceled is true when onStop runs, resumeOnStart stays false, and returning from the
        // detail screen does not restart the countdown; the user must press continue. The extras
        // keys "titulo", "desc", "gif" and "video" are what the detail screen receives, and the
        // other fourteen rows repeat this pattern with their own slot.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M3_2Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Rotated 180 degrees, so the bar empties from the opposite side as progress falls toward
        // 0.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // textView shows the whole seconds left, and textView2 shows the start label until the
        // first accepted tick clears it.
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);
        // Initialised here, before any handler can queue speech through initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView closeButton = findViewById(R.id.buttonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the close icon and the system back key share the
                // same cancel-and-go-home path.
                onBackPressed();
            }
        });

        ImageView menuButton = findViewById(R.id.buttonMenu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the menu changes neither flag, so a running countdown keeps going behind
                // the dialog.
                new DialogMenu(M3_2Activity.this);
            }
        });

        ImageView editarButton = findViewById(R.id.buttonEditar);
        editarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set, so the timer cancels on its next tick. Because isPaused is
                // already true when onStop runs, the countdown is not resumed on return from
                // settings.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView infoButton = findViewById(R.id.buttonInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the summary dialog is open; closing the dialog does
                // not restart it.
                isPaused = true;
                new DialogInfo(M3_2Activity.this);
            }
        });

        ImageView continuarButton = findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining, whether or not one is already
                // running.
                start();
            }
        });

        ImageView pauseButton = findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause cue is queued first, and the timer actually stops on its next
                // tick. timeRemaining keeps the value from the last tick that was accepted.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // onNewIntent is not overridden in this class, so passing it the launching intent runs
        // only the inherited handling.
        onNewIntent(getIntent());
    }

    private void start() {
        // Both flags are cleared before the timer is built; otherwise its first tick would cancel
        // it at once. The new timer runs for timeRemaining milliseconds at a 100 ms interval. For
        // example, after a pause at 6300 ms it starts from 6300, and its first tick shows 6
        // seconds with progress about 63.
        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that arrives while paused or canceled updates nothing and cancels this
                // timer, so timeRemaining keeps the last accepted value for the next start().
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms shows 9, and anything under 1000 ms
                    // shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // progress is measured in tenths of a second
                    progressBar.setProgress((int) (millisUntilFinished / 100));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the countdown reaches its end, a whistle plays and the first exercise's
                // name is spoken, depending on the "pito" and "voz" settings, each on by default.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Opens ActivityFrags with no transition animation. finishAffinity then finishes
                // this activity and the ones below it in the task that share its affinity, so
                // going back from the next screen does not return here.
                Intent intent3 = new Intent(M3_2Activity.this, ActivityFrags.class);
                startActivity(intent3);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();

        // The start announcement is queued right after the timer starts, separately from the tick
        // loop.
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Because start() clears both flags, the resumed countdown continues from
            // timeRemaining.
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
        isPaused = true;
        // Cancels the timer directly rather than waiting for the next tick to notice the flag.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Setting isCanceled makes any tick still delivered cancel the timer, and it keeps onStop
        // from marking the countdown for resume. The home screen can still be started after
        // finish(), because finish() only schedules the close.
        isCanceled = true;
        finish();

        startActivity(new Intent(this, M3HomeActivity.class));
    }

    /**
     * Inner class whose constructor does all the work: it builds, fills and shows a cancelable,
     * full-width dialog anchored to the bottom, so creating an instance is enough to display it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background means only the layout's own shape shows over the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView nombreRut = dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are resource ids and use the int overload of setText, while
            // timeSerie and timePause are the second counts as strings.
            nombreRut.setText(textTitulo);
            TextView descripcion = dialog.findViewById(R.id.textDesc);
            descripcion.setText(textDesc);
            TextView duracionEjer = dialog.findViewById(R.id.textTimeEx);
            duracionEjer.setText(timeSerie);
            TextView duracionDescanso = dialog.findViewById(R.id.textTimeRest);
            duracionDescanso.setText(timePause);
            TextView coachInfo = dialog.findViewById(R.id.textCoach);
            coachInfo.setText(R.string.espacio);

            Button okButton = dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; the countdown stays paused until continue
                    // is pressed.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
