/*
 * Builds a screen listing fifteen fixed exercises and runs a short pre-start countdown that opens
 * ActivityFrags when it ends. Each exercise has a name, an animation, a seconds label and a
 * tap-through to a detail screen. onCreate fills the public static exercise, description, gif,
 * video and timing fields, then binds them to the layout and wires every button. The countdown
 * state lives in isPaused, isCanceled and timeRemaining: handlers and lifecycle methods only set
 * the flags, and the running timer reads them on its next tick and cancels itself. onStop and
 * onStart use resumeOnStart so that a countdown running when the screen was left starts again,
 * from its saved time, on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent05Activity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView, textView2;
    /**
     * Created and initialised in onCreate. Every phrase this class speaks goes through it, and
     * each of those calls is gated on the "voz" preference.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Holds the "level1", "level2" and "level3" flags read in onCreate. It is package-visible,
     * unlike the other instance fields.
     */
    SharedPreferences workoutPrefs;
    /**
     * isPaused and isCanceled are only flags: setting either one stops nothing directly. The
     * timer's onTick checks them and cancels itself on its next tick, and start() clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop when a countdown was running as the screen was left; onStart reads it and
     * clears it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the pre-start countdown, starting at 10000 (ten seconds). onTick
     * overwrites it on every tick, so a paused countdown restarted by start() continues from where
     * it stopped rather than from ten seconds.
     */
    private long timeRemaining = 10000;
    /**
     * Public static, so the values set in onCreate belong to the class rather than to one screen
     * instance and can be read without a reference to it. Suffix N in ejercicio, desc, gif and
     * video always refers to the same exercise slot.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    public static String desc01, desc02,  desc03,  desc04,  desc05,  desc06,  desc07,  desc08,  desc09, desc10;
    public static String desc11, desc12,  desc13,  desc14,  desc15;
    /**
     * Exercise and rest seconds are kept as text because they are only ever passed to setText.
     * They are set in onCreate from the level flags.
     */
    public static String timeSerie, timePause;
    public static String gif01, gif02,  gif03,  gif04,  gif05,  gif06,  gif07,  gif08,  gif09, gif10;
    public static String gif11, gif12,  gif13,  gif14,  gif15;
    public static String video01, video02,  video03,  video04,  video05,  video06,  video07,  video08,  video09, video10;
    public static String video11, video12,  video13,  video14,  video15;
    /**
     * These ints hold resource ids (one drawable and string ids), not text. setImageResource and
     * setText(int) resolve them.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.clases_05;
        textTitulo = R.string.clases_05;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;
        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        workoutPrefs = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, and only index 0 is ever read, so each
        // behaves like a plain boolean.
        boolean[] level1Set = {workoutPrefs.getBoolean("level1", false)};
        boolean[] level2Set = {workoutPrefs.getBoolean("level2", false)};
        boolean[] level3Set = {workoutPrefs.getBoolean("level3", false)};

        // Level 1 is checked first, so if several flags are true the lowest level wins; for
        // example, level1 and level3 both true gives 35 s of work and 65 s of rest. Every level's
        // pair sums to 100 s (35+65, 40+60, 50+50). If no flag is true, both static fields keep
        // whatever they held before, which is null on a first launch, so the secs labels and the
        // info dialog show empty text.
        if (level1Set[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (level2Set[0]) {
            timeSerie = "40";
            timePause = "60";
        } else if (level3Set[0]) {
            timeSerie = "50";
            timePause = "50";
        }

        // All fifteen slots follow this four-line pattern: the display name and description come
        // from string resources, and the animation and video values come from the Gifs and Videos
        // holders under the same z key. Changing an exercise means changing all four lines of its
        // slot together.
        ejercicio01 = getResources().getString(R.string.z02);
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;

        ejercicio04 = getResources().getString(R.string.z11);
        desc04 = getResources().getString(R.string.Desc_z11);
        gif04 = Gifs.z11;
        video04 = Videos.z11;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z18);
        desc06 = getResources().getString(R.string.Desc_z18);
        gif06 = Gifs.z18;
        video06 = Videos.z18;

        ejercicio07 = getResources().getString(R.string.z22);
        desc07 = getResources().getString(R.string.Desc_z22);
        gif07 = Gifs.z22;
        video07 = Videos.z22;

        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z37);
        desc11 = getResources().getString(R.string.Desc_z37);
        gif11 = Gifs.z37;
        video11 = Videos.z37;

        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;

        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;

        ejercicio14 = getResources().getString(R.string.z50);
        desc14 = getResources().getString(R.string.Desc_z50);
        gif14 = Gifs.z50;
        video14 = Videos.z50;

        ejercicio15 = getResources().getString(R.string.z54);
        desc15 = getResources().getString(R.string.Desc_z54);
        gif15 = Gifs.z54;
        video15 = Videos.z54;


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


        // Each local GifImageView has the same name as a static String field. The class-qualified
        // Ent05Activity.gifNN is therefore needed to load the stored value; an unqualified gif01
        // would refer to the local view.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Ent05Activity.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Ent05Activity.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Ent05Activity.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Ent05Activity.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Ent05Activity.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Ent05Activity.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Ent05Activity.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08);
        Glide.with(this).load(Ent05Activity.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09);
        Glide.with(this).load(Ent05Activity.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10);
        Glide.with(this).load(Ent05Activity.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11);
        Glide.with(this).load(Ent05Activity.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12);
        Glide.with(this).load(Ent05Activity.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13);
        Glide.with(this).load(Ent05Activity.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14);
        Glide.with(this).load(Ent05Activity.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Ent05Activity.gif15).into(gif15);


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


        // Each row layout is the tap target for one exercise, and rows and fields share their
        // two-digit number.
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


        // A row tap sets both flags so that a running countdown cancels itself on its next tick,
        // then opens DetailActCls with the slot's values under "titulo", "desc", "gif" and
        // "video". Because isPaused is already true when onStop runs, resumeOnStart stays false.
        // Returning from the detail screen therefore leaves the countdown stopped at its saved
        // time until Continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                // Qualified for the same reason as above: the local view variable gif01 is also in
                // scope inside this listener.
                intent.putExtra("gif", Ent05Activity.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Ent05Activity.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Ent05Activity.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Ent05Activity.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Ent05Activity.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Ent05Activity.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Ent05Activity.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Ent05Activity.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Ent05Activity.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Ent05Activity.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Ent05Activity.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Ent05Activity.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Ent05Activity.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Ent05Activity.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // The fifteen row listeners differ only in slot number, so adding a slot means repeating
        // this pattern along with its layout row and its four fields.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent05Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Ent05Activity.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as the value falls on each tick the bar drains from the opposite
        // end.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // Shows the start label until the first tick clears it.
        textView2.setText(R.string.start);
        // Initialised before any button can be pressed, because start(), the pause button and
        // onFinish all speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonCerrar = findViewById(R.id.buttonClose);
        buttonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close routes through onBackPressed, so it also cancels the countdown and opens
                // WokoutsActivity instead of only finishing.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not stored, and neither flag is set, so a running countdown
                // keeps going behind the menu.
                new DialogMenu(Ent05Activity.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Info pauses without cancelling: the countdown stops on its next tick, and
                // Continue resumes it from timeRemaining. DialogInfo shows itself from its
                // constructor.
                isPaused = true;
                new DialogInfo(Ent05Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before opening settings means onStop will not set resumeOnStart, so
                // returning from settings does not restart the countdown by itself.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" toggle, which gates every ttsManager call here,
        // and the "pito" toggle, which gates the whistle. Both are read with a default of true, so
        // they are on until set otherwise.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start() clears both flags and builds a new timer from the saved timeRemaining.
                start();
            }
        });

        ImageView buttonPausa = findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause phrase is spoken only when "voz" is on. The timer notices isPaused on
                // its next tick, so up to one tick interval passes before it stops.
                if (sharedPref.getBoolean("voz", true)) {
                    // Vocalizar "pause"
                    String fraseVoz=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fraseVoz);
                }
                isPaused = true;
            }
        });

        // This class has no onNewIntent override, so this passes the launching intent to the
        // inherited handler.
        onNewIntent(getIntent());
    }

    /**
     * The one place a countdown is built and started; Continue and onStart both call it. It reads
     * the saved timeRemaining, so the first call runs for ten seconds and later calls run for the
     * remainder.
     */
    private void start() {
        isPaused = false;
        isCanceled =false;
        // The local copy feeds the constructor. Inside onTick the field is updated through
        // Ent05Activity.this, because this local name shadows it.
        long timeRemaining = this.timeRemaining;
        // The second argument is the tick interval in milliseconds, which matches the division by
        // 100 used for the progress value below.
        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling here, not where the flags are set, is how every pause path actually
                // stops the timer. The cancelling tick does not touch timeRemaining, so the last
                // saved value stands.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: at 5500 ms the label shows "5" and the bar is
                    // set to 55, and at 10000 ms the bar value would be 100.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Writing the value back on every tick is what lets a later start() resume;
                    // for example, pausing at 6300 ms makes the next run a 6300 ms countdown.
                    Ent05Activity.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Reached only when the timer runs out without having been cancelled by a tick.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir sonido de pitido
                    SoundPool.playWhistle(Ent05Activity.this.getApplicationContext());
                }

                // The name of exercise 01 is what gets announced as the countdown ends.
                String fraseVoz=ejercicio01;
                if (sharedPref.getBoolean("voz", true)) {
                    // Vocalizar fraseVoz
                    ttsManager.initQueue(fraseVoz);
                }

                progressBar.setProgress(0);
                // ActivityFrags opens with no transition animation. finishAffinity then finishes
                // this activity and those below it in the task with the same affinity, so going
                // back from the next screen does not return here.
                Intent intent = new Intent(Ent05Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        }.start();
        // The start phrase is queued after the timer is already running, and it plays on every
        // call, including the automatic resume from onStart.
        if (sharedPref.getBoolean("voz", true)) {
            // Vocalizar "start"
            String fraseVoz=getResources().getString(R.string.start2);
            ttsManager.initQueue(fraseVoz);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start() so that a later onStart with no running countdown in
            // between does not restart again.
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
        // Cancelling here stops the timer at once instead of waiting for a tick, while
        // timeRemaining keeps the last tick's value for the resume.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel flag is set before finishing so any tick still delivered stops the timer
        // instead of updating the views. WokoutsActivity is then opened explicitly rather than
        // left to the back stack.
        isCanceled = true;
        finish();
        Intent intent = new Intent(this, WokoutsActivity.class);
        startActivity(intent);
    }

    /**
     * An inner, non-static class whose constructor does all the work: it builds, fills and shows a
     * bottom-anchored dialog with the title, the description and the level's exercise and rest
     * seconds. It reads the outer class's static fields, so it shows whatever onCreate last set.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView; requesting
            // one afterwards throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            // A transparent window background means only the layout's own drawing is visible
            // around the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width, with the height wrapping the content, applied after the content view is
            // set.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);
            TextView textWorkout = dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are string resource ids, so the int overload of setText
            // resolves them, while timeSerie and timePause below are passed as plain text.
            textWorkout.setText(textTitulo);
            TextView txtDesc = dialog.findViewById(R.id.textDesc);
            txtDesc.setText(textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog. isPaused stays true, so Continue is still
                    // needed to resume the countdown.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
