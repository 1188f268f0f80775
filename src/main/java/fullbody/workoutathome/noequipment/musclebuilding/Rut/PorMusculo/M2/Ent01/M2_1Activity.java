/*
 * Shows one routine of fifteen exercises, with a countdown that starts from ten seconds, before
 * the exercise screen opens. onCreate fills public static fields with each exercise's name,
 * description, gif and video, and with the work and rest seconds picked from the "Workout" level
 * flags, then binds them to the rows and wires the buttons. start() builds a timer with a 100 ms
 * interval and writes the remaining time back to timeRemaining, so continue resumes a paused
 * countdown. The timer stops itself on its next tick once isPaused or isCanceled is set, whether
 * by pause, info, settings, row taps, back or onStop. When it finishes it may whistle and speak
 * the first exercise's name, then opens ActivityFrags and finishes this activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Keeps per-screen state in fields: the views the timer updates, the pause and cancel flags the
 * timer checks, and public static routine data. Each onCreate overwrites that static data, and it
 * stays reachable through the class after the screen is gone.
 */
public class M2_1Activity extends AppCompatActivity {

    /**
     * Countdown bar; each tick sets it to the remaining milliseconds divided by 100, so 10000 ms
     * shows 100 and 4500 ms shows 45.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, truncated by integer division: 9999 ms shows 9.
     */
    private TextView textView;
    /**
     * Holds the start prompt until the first tick empties it.
     */
    private TextView textView2;
    /**
     * Created in onCreate; it speaks the start, pause and first-exercise prompts when the "voz"
     * preference is on.
     */
    private TTSManager ttsManager = null;


    /**
     * Set by the pause, info and settings buttons and by onStop; a running timer cancels itself on
     * its next tick once this is true, and start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise row taps and by back; it stops the timer the same way isPaused does, and
     * while it is set onStop schedules no resume.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(); each start() replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed by onStart to call
     * start() again.
     */
    private boolean resumeOnStart = false;
    /**
     * Holds a drawable resource id, not an image.
     */
    public static int imagenFondo;
    /**
     * Suffixes 01 to 15 line up: entry n of desc, gif, video and ejercicio all belong to the
     * exercise shown in row n.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc10,desc11,desc12,desc13,desc14,desc15;
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif10,gif11,gif12,gif13,gif14,gif15;
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video10,video11,video12,video13,video14, video15;
    /**
     * timeSerie and timePause are second counts kept as text so they can go straight into
     * TextViews.
     */
    public static String timeSerie,timePause, ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio10,ejercicio11,ejercicio12,ejercicio13,ejercicio14,ejercicio15;
    /**
     * These are string resource ids, passed to setText(int), which resolves them to text both here
     * and in DialogInfo.
     */
    public static int textTitulo, textDesc;
    /**
     * Milliseconds still to count. start() begins from this value and each tick writes it back, so
     * a paused countdown resumes where it stopped rather than from 10 seconds.
     */
    private long timeRemaining = 10000; /* 10 seconds */
    /**
     * Default preferences, read for the "voz" and "pito" flags; each counts as on when absent.
     */
    private SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // Kept in statics so DialogInfo can show the same title and description later.
        imagenFondo = R.drawable.hiit_04;
        textTitulo = R.string.musculo_2;
        textDesc = R.string.Desc_PorMusculo_20;

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        TextView textoTitulo = findViewById(R.id.titulo);
        textoTitulo.setText(textTitulo);

        TextView textoDesc = findViewById(R.id.desc);
        textoDesc.setText(textDesc);


        // The "Workout" file holds the level flags; each flag counts as false when absent.
        workoutPrefs = this.getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean level1 = workoutPrefs.getBoolean("level1", false);
        boolean level2 = workoutPrefs.getBoolean("level2", false);
        boolean level3 = workoutPrefs.getBoolean("level3", false);

        // The flags are checked in the order 1, 2, 3, so the lowest true level wins; for example,
        // level2 alone gives 40 s of work and 50 s of rest. If no flag is true, both statics keep
        // whatever they last held, which is null if nothing set them earlier in this process.
        if (level1) {
            timeSerie = "30";timePause = "60";
        } else if (level2) {
            timeSerie = "40";timePause = "50";
        } else if (level3) {
            timeSerie = "50";timePause = "40";
        }

        // Each block fills slot n from the string, Gifs and Videos entries under one key, so name,
        // description, animation and clip stay matched.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18;
        video01 = Videos.z18;

        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34;
        video02 = Videos.z34;

        ejercicio03 = getResources().getString(R.string.z56);
        desc03 = getResources().getString(R.string.Desc_z56);
        gif03 = Gifs.z56;
        video03 = Videos.z56;

        ejercicio04 = getResources().getString(R.string.z59);
        desc04 = getResources().getString(R.string.Desc_z59);
        gif04 = Gifs.z59;
        video04 = Videos.z59;

        ejercicio05 = getResources().getString(R.string.z86);
        desc05 = getResources().getString(R.string.Desc_z86);
        gif05 = Gifs.z86;
        video05 = Videos.z86;

        ejercicio06 = getResources().getString(R.string.z100);
        desc06 = getResources().getString(R.string.Desc_z100);
        gif06 = Gifs.z100;
        video06 = Videos.z100;

        ejercicio07 = getResources().getString(R.string.z101);
        desc07 = getResources().getString(R.string.Desc_z101);
        gif07 = Gifs.z101;
        video07 = Videos.z101;

        ejercicio08 = getResources().getString(R.string.z08);
        desc08 = getResources().getString(R.string.Desc_z08);
        gif08 = Gifs.z08;
        video08 = Videos.z08;

        // Slot 9 reuses slot 3's z56 entry, just as slots 14 and 15 reuse the entries of slots 1
        // and 2.
        ejercicio09 = getResources().getString(R.string.z56);
        desc09 = getResources().getString(R.string.Desc_z56);
        gif09 = Gifs.z56;
        video09 = Videos.z56;

        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;

        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;

        ejercicio12 = getResources().getString(R.string.z44);
        desc12 = getResources().getString(R.string.Desc_z44);
        gif12 = Gifs.z44;
        video12 = Videos.z44;

        ejercicio13 = getResources().getString(R.string.z48);
        desc13 = getResources().getString(R.string.Desc_z48);
        gif13 = Gifs.z48;
        video13 = Videos.z48;

        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18;
        video14 = Videos.z18;

        ejercicio15 = getResources().getString(R.string.z34);
        desc15 = getResources().getString(R.string.Desc_z34);
        gif15 = Gifs.z34;
        video15 = Videos.z34;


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

        // Glide loads each gif string into its row's image, with the load tied to this activity's
        // lifecycle.
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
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

        // Every row shows the same timeSerie, because the level sets a single work duration for
        // all fifteen exercises.
        TextView tvSecs01 = findViewById(R.id.secs01);
        tvSecs01.setText(timeSerie);
        TextView tvSecs02 = findViewById(R.id.secs02);
        tvSecs02.setText(timeSerie);
        TextView tvSecs03 = findViewById(R.id.secs03);
        tvSecs03.setText(timeSerie);
        TextView tvSecs04 = findViewById(R.id.secs04);
        tvSecs04.setText(timeSerie);
        TextView tvSecs05 = findViewById(R.id.secs05);
        tvSecs05.setText(timeSerie);
        TextView tvSecs06 = findViewById(R.id.secs06);
        tvSecs06.setText(timeSerie);
        TextView tvSecs07 = findViewById(R.id.secs07);
        tvSecs07.setText(timeSerie);
        TextView tvSecs08 = findViewById(R.id.secs08);
        tvSecs08.setText(timeSerie);
        TextView tvSecs09 = findViewById(R.id.secs09);
        tvSecs09.setText(timeSerie);
        TextView tvSecs10 = findViewById(R.id.secs10);
        tvSecs10.setText(timeSerie);
        TextView tvSecs11 = findViewById(R.id.secs11);
        tvSecs11.setText(timeSerie);
        TextView tvSecs12 = findViewById(R.id.secs12);
        tvSecs12.setText(timeSerie);
        TextView tvSecs13 = findViewById(R.id.secs13);
        tvSecs13.setText(timeSerie);
        TextView tvSecs14 = findViewById(R.id.secs14);
        tvSecs14.setText(timeSerie);
        TextView tvSecs15 = findViewById(R.id.secs15);
        tvSecs15.setText(timeSerie);


        LinearLayout see01 = findViewById(R.id.layoutEjer01);
        LinearLayout see02 = findViewById(R.id.layoutEjer02);
        LinearLayout see03 = findViewById(R.id.layoutEjer03);
        LinearLayout see04 = findViewById(R.id.layoutEjer04);
        LinearLayout see05 = findViewById(R.id.layoutEjer05);
        LinearLayout see06 = findViewById(R.id.layoutEjer06);
        LinearLayout see07 = findViewById(R.id.layoutEjer07);
        LinearLayout see08 = findViewById(R.id.layoutEjer08);
        LinearLayout see09 = findViewById(R.id.layoutEjer09);
        LinearLayout see10 = findViewById(R.id.layoutEjer10);
        LinearLayout see11 = findViewById(R.id.layoutEjer11);
        LinearLayout see12 = findViewById(R.id.layoutEjer12);
        LinearLayout see13 = findViewById(R.id.layoutEjer13);
        LinearLayout see14 = findViewById(R.id.layoutEjer14);
        LinearLayout see15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before the detail screen opens, so a running countdown stops on its
        // next tick and cannot open the exercise screen behind it. Because isPaused is already
        // true when onStop runs, no resume is scheduled, and the user must press continue after
        // returning. The four extras carry this row's own name, description, gif and video.
        see01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                M2_1Activity.this.startActivity(intent);
            }
        });
        // Rows 2 to 15 repeat row 1's handler, each reading its own slot's fields.
        see02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see05.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see06.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see07.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see08.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see09.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                M2_1Activity.this.startActivity(intent);
            }
        });
        see15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(M2_1Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                M2_1Activity.this.startActivity(intent);
            }
        });



        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, which flips the direction the bar fills.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // Must be set up before any button can queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);




        // Close acts exactly like back: it cancels the countdown and goes to M2HomeActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Constructing the dialog is all this handler does; the object is not kept.
                DialogMenu dialog = new DialogMenu(M2_1Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only isPaused is set, so the countdown stops on its next tick. Since that flag
                // is already true when onStop runs, the countdown is not resumed on return.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses first so the countdown stays stopped while the info dialog is open;
                // closing the dialog does not restart it.
                isPaused = true;
                DialogInfo dialog = new DialogInfo(M2_1Activity.this);
            }
        });

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining, so this both starts the first
                // countdown and resumes a paused one.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The prompt is queued before the flag is set, and the timer notices the flag only
                // on its next tick, freezing the bar and text at the last tick's values.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent, which this class does not override, so the
        // inherited handling applies.
        onNewIntent(getIntent());
    }


    /**
     * Clears both flags, starts a new timer from timeRemaining with a 100 ms interval, and then
     * queues the spoken start prompt. Each call keeps only the newest timer in countDownTimer.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // This check is how pausing works: the first tick that sees either flag cancels
                // the timer, leaving timeRemaining at the previous tick's value for the next
                // start().
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Example: 6250 ms left gives progress 62 and the text 6.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // This calls the timer's own cancel(), not a method of the activity.
                    cancel();
                }
            }

            // The whistle and speech are queued before this screen closes, the bar is reset, and
            // ActivityFrags opens with no transition animation. finishAffinity then finishes this
            // activity and those below it in the task that share its affinity, so back from the
            // exercise screen does not return here.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext()); /* Play whistle */
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces slot 1's name, the routine's first exercise.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                Intent intent = new Intent(M2_1Activity.this, ActivityFrags.class);

                M2_1Activity.this.startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();

        // Queued after the timer has started, on every call, including resumes after a pause.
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
            // Cleared before start() so each return to the screen resumes only once.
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
        // This must come after the resume check above; if isPaused were set first, that check
        // could never pass.
        isPaused = true;
        // Cancelling here stops the timer at once rather than on its next tick; the null check
        // covers a screen where start() never ran.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancels the countdown, closes this screen and opens M2HomeActivity. super.onBackPressed() is
     * not called, so back leads to that screen rather than to whatever lies below in the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        // Set before finish so a timer that is still ticking cancels itself and onStop schedules
        // no resume.
        isCanceled = true;
        finish();
        startActivity(new Intent(M2_1Activity.this, M2HomeActivity.class));
    }

    /**
     * The "Workout" preference file, opened in onCreate to read the level flags.
     */
    SharedPreferences workoutPrefs;
    /**
     * Builds and shows the info dialog entirely in its constructor, so creating an instance is how
     * callers open it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar, and cancelable, so the back key dismisses it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show through.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            // Spans the full width, sized to its content, anchored at the bottom with the
            // DialogAnimation style.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tvName = dialog.findViewById(R.id.textRutina);
            // Title and description use the resource ids set in onCreate; the work and rest times
            // are the level strings.
            tvName.setText(textTitulo);
            TextView tvDesc = dialog.findViewById(R.id.textDesc);
            tvDesc.setText(textDesc);
            TextView tvTime = dialog.findViewById(R.id.textTimeEx);
            tvTime.setText(timeSerie);
            TextView tvTimePause = dialog.findViewById(R.id.textTimeRest);
            tvTimePause.setText(timePause);
            TextView coach = dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            Button ok = dialog.findViewById(R.id.buttonOk);
            // OK only dismisses the dialog; the countdown stays stopped until continue is pressed.
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // show() comes last so every view is filled before the dialog appears.
            dialog.show();
        }
    }
}
