/*
 * Builds the screen for one fixed workout routine: fifteen exercise rows with name, GIF and
 * per-set seconds, and a short start countdown that opens the next screen when it runs out.
 * onCreate fills the public static routine fields from resources, the Gifs and Videos constants
 * and the level flags in the "Workout" preferences, then binds rows, buttons and the timer views.
 * The countdown runs through start(), which builds a new timer from timeRemaining. The isPaused
 * and isCanceled flags are read on every tick, so pause, detail, settings, info, back and onStop
 * all stop the timer by setting them. onStop and onStart use resumeOnStart to carry a running
 * countdown across the screen being hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Activity for one routine; its per-exercise data sits in public static fields, so the values last
 * written by onCreate are what DialogInfo and the row listeners read.
 */
public class Ent03Act extends AppCompatActivity {

    /**
     * Shows countdown progress; rotated 180 degrees in onCreate so it fills the other way.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left during the countdown.
     */
    private TextView textView;
    /**
     * Shows the start label before the first tick and is cleared on every running tick.
     */
    private TextView textView2;
    /**
     * Default preferences, read for the "voz" (spoken cues) and "pito" (whistle) switches, both
     * true when unset.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Workout" preference file, read only for the level1..level3 flags that pick the set and
     * rest seconds.
     */
    SharedPreferences sp;

    /**
     * Queues spoken phrases; created and initialised in onCreate before any listener can speak.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, detail, settings, info and onStop; the running timer checks it on its next
     * tick and cancels itself, so a pause takes hold within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set by opening an exercise detail or going back; like isPaused it makes the next tick
     * cancel, and onStop will not arm a resume while it is set.
     */
    private boolean isCanceled = false;
    /**
     * The timer made by the latest start() call; stays null until the countdown is first started,
     * which onStop checks before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart to
     * restart it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds the next start() counts down from; begins at 10,000 and is overwritten on each
     * running tick, so a resumed countdown continues from the last value shown rather than from
     * ten seconds.
     */
    private long timeRemaining = 10000;

    /**
     * Drawable and string resource ids for the header image, title and description; DialogInfo
     * reads the title and description ids again.
     */
    public static int imagenFondo;
    public static int textTitulo;
    public static int textDesc;
    /**
     * Exercise names, indexed 01 to 15 to match the rows text01..text15 and layoutEjer01..15;
     * ejercicio01 is also spoken when the countdown ends.
     */
    public static String ejercicio01;
    public static String ejercicio02;
    public static String ejercicio03;
    public static String ejercicio04;
    public static String ejercicio05;
    public static String ejercicio06;
    public static String ejercicio07;
    public static String ejercicio08;
    public static String ejercicio09;
    public static String ejercicio10;
    public static String ejercicio11;
    public static String ejercicio12;
    public static String ejercicio13;
    public static String ejercicio14;
    public static String ejercicio15;
    /**
     * GIF sources from Gifs, loaded by Glide into gif01..gif15 and passed to the detail screen.
     */
    public static String gif01;
    public static String gif02;
    public static String gif03;
    public static String gif04;
    public static String gif05;
    public static String gif06;
    public static String gif07;
    public static String gif08;
    public static String gif09;
    public static String gif10;
    public static String gif11;
    public static String gif12;
    public static String gif13;
    public static String gif14;
    public static String gif15;
    /**
     * Video values from Videos, used only as the "video" extra of the detail screen.
     */
    public static String video01;
    public static String video02;
    public static String video03;
    public static String video04;
    public static String video05;
    public static String video06;
    public static String video07;
    public static String video08;
    public static String video09;
    public static String video10;
    public static String video11;
    public static String video12;
    public static String video13;
    public static String video14;
    public static String video15;
    /**
     * Description strings, used only as the "desc" extra of the detail screen.
     */
    public static String desc01;
    public static String desc02;
    public static String desc03;
    public static String desc04;
    public static String desc05;
    public static String desc06;
    public static String desc07;
    public static String desc08;
    public static String desc09;
    public static String desc10;
    public static String desc11;
    public static String desc12;
    public static String desc13;
    public static String desc14;
    public static String desc15;
    /**
     * Seconds per set and rest, kept as strings because they go straight into TextViews; set from
     * the level flags below.
     */
    public static String timeSerie;
    public static String timePause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait, so rotation cannot recreate it and reset the countdown
        // state.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        // These ids are written to the static fields before use so DialogInfo shows the same title
        // and description.
        imagenFondo = R.drawable.efective_03;
        textTitulo = R.string.efective_03;
        textDesc = R.string.Desc_efective;

        ImageView imageFondo = findViewById(R.id.image);
        imageFondo.setImageResource(imagenFondo);

        TextView textTituloTV = findViewById(R.id.titulo);
        textTituloTV.setText(textTitulo);

        TextView textDescTV = findViewById(R.id.desc);
        textDescTV.setText(textDesc);

        // Level user selected from SP >

        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Checked in order, so level1 wins when several flags are true: level1 gives 45 s sets and
        // 75 s rest, level2 55 and 65, level3 65 and 55. With no flag set both strings keep their
        // earlier static values, which are null before any assignment.
        boolean[] isLevel1 = new boolean[] {sp.getBoolean("level1", false)};
        boolean[] isLevel2 = new boolean[] {sp.getBoolean("level2", false)};
        boolean[] isLevel3 = new boolean[] {sp.getBoolean("level3", false)};

        if (isLevel1[0]) {timeSerie = "45";timePause = "75";}
        else if (isLevel2[0]) {timeSerie = "55";timePause = "65";}
        else if (isLevel3[0]) {timeSerie = "65";timePause = "55";}

        // Names >

        ejercicio01 = this.getResources().getString(R.string.z02);
        // Each block pairs one string key with the matching Gifs and Videos constants, so row n
        // always shows and opens the same exercise; reordering must move all four values together.
        desc01 = this.getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = this.getResources().getString(R.string.z15);
        desc02 = this.getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;

        ejercicio03 = this.getResources().getString(R.string.z52);
        desc03 = this.getResources().getString(R.string.Desc_z52);
        gif03 = Gifs.z52;
        video03 = Videos.z52;

        ejercicio04 = this.getResources().getString(R.string.z44);
        desc04 = this.getResources().getString(R.string.Desc_z44);
        gif04 = Gifs.z44;
        video04 = Videos.z44;

        ejercicio05 = this.getResources().getString(R.string.z23);
        desc05 = this.getResources().getString(R.string.Desc_z23);
        gif05 = Gifs.z23;
        video05 = Videos.z23;

        ejercicio06 = this.getResources().getString(R.string.z38);
        desc06 = this.getResources().getString(R.string.Desc_z38);
        gif06 = Gifs.z38;
        video06 = Videos.z38;

        ejercicio07 = this.getResources().getString(R.string.z78);
        desc07 = this.getResources().getString(R.string.Desc_z78);
        gif07 = Gifs.z78;
        video07 = Videos.z78;

        ejercicio08 = this.getResources().getString(R.string.z93);
        desc08 = this.getResources().getString(R.string.Desc_z93);
        gif08 = Gifs.z93;
        video08 = Videos.z93;

        ejercicio09 = this.getResources().getString(R.string.z88);
        desc09 = this.getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = this.getResources().getString(R.string.z63);
        desc10 = this.getResources().getString(R.string.Desc_z63);
        gif10 = Gifs.z63;
        video10 = Videos.z63;

        ejercicio11 = this.getResources().getString(R.string.z45);
        desc11 = this.getResources().getString(R.string.Desc_z45);
        gif11 = Gifs.z45;
        video11 = Videos.z45;

        ejercicio12 = this.getResources().getString(R.string.z55);
        desc12 = this.getResources().getString(R.string.Desc_z55);
        gif12 = Gifs.z55;
        video12 = Videos.z55;

        ejercicio13 = this.getResources().getString(R.string.z39);
        desc13 = this.getResources().getString(R.string.Desc_z39);
        gif13 = Gifs.z39;
        video13 = Videos.z39;

        ejercicio14 = this.getResources().getString(R.string.z75);
        desc14 = this.getResources().getString(R.string.Desc_z75);
        gif14 = Gifs.z75;
        video14 = Videos.z75;

        ejercicio15 = this.getResources().getString(R.string.z49);
        desc15 = this.getResources().getString(R.string.Desc_z49);
        gif15 = Gifs.z49;
        video15 = Videos.z49;

        // Row names come from the static fields just filled, so the order of the blocks above sets
        // the order on screen.
        TextView name01 = findViewById(R.id.text01);
        name01.setText(ejercicio01);

        TextView name02 = findViewById(R.id.text02);
        name02.setText(ejercicio02);

        TextView name03 = findViewById(R.id.text03);
        name03.setText(ejercicio03);

        TextView name04 = findViewById(R.id.text04);
        name04.setText(ejercicio04);

        TextView name05 = findViewById(R.id.text05);
        name05.setText(ejercicio05);

        TextView name06 = findViewById(R.id.text06);
        name06.setText(ejercicio06);

        TextView name07 = findViewById(R.id.text07);
        name07.setText(ejercicio07);

        TextView name08 = findViewById(R.id.text08);
        name08.setText(ejercicio08);

        TextView name09 = findViewById(R.id.text09);
        name09.setText(ejercicio09);

        TextView name10 = findViewById(R.id.text10);
        name10.setText(ejercicio10);

        TextView name11 = findViewById(R.id.text11);
        name11.setText(ejercicio11);

        TextView name12 = findViewById(R.id.text12);
        name12.setText(ejercicio12);

        TextView name13 = findViewById(R.id.text13);
        name13.setText(ejercicio13);

        TextView name14 = findViewById(R.id.text14);
        name14.setText(ejercicio14);

        TextView name15 = findViewById(R.id.text15);
        name15.setText(ejercicio15);

        // Glide.with(this) ties each load to this activity's lifecycle; the GIF value is passed to
        // load() as it is.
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

        // Every row shows the same per-set seconds from the level choice, for example "55" on
        // level2.
        TextView secs01 = findViewById(R.id.secs01);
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


        // Row containers, each made clickable below to open the detail for its exercise.
        LinearLayout d01 = findViewById(R.id.layoutEjer01);
        LinearLayout d02 = findViewById(R.id.layoutEjer02);
        LinearLayout d03 = findViewById(R.id.layoutEjer03);
        LinearLayout d04 = findViewById(R.id.layoutEjer04);
        LinearLayout d05 = findViewById(R.id.layoutEjer05);
        LinearLayout d06 = findViewById(R.id.layoutEjer06);
        LinearLayout d07 = findViewById(R.id.layoutEjer07);
        LinearLayout d08 = findViewById(R.id.layoutEjer08);
        LinearLayout d09 = findViewById(R.id.layoutEjer09);
        LinearLayout d10 = findViewById(R.id.layoutEjer10);
        LinearLayout d11 = findViewById(R.id.layoutEjer11);
        LinearLayout d12 = findViewById(R.id.layoutEjer12);
        LinearLayout d13 = findViewById(R.id.layoutEjer13);
        LinearLayout d14 = findViewById(R.id.layoutEjer14);
        LinearLayout d15 = findViewById(R.id.layoutEjer15);


        // Each row listener follows the same pattern with its own index; only the four extras
        // differ.
        d01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the start countdown before leaving. Because isCanceled is also set, onStop
                // will not arm resumeOnStart, so after coming back the countdown waits for the
                // continue button.
                isPaused = true;
                isCanceled = true;

                // DetailActCls gets its whole content through the "titulo", "desc", "gif" and
                // "video" extras; the key names must match what that activity reads.
                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        d02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        d03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        d04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        d05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        d06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        d07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        d08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        d09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        d10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        d11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        d12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        d13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        d14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        d15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(Ent03Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Countdown views; the progress bar and timer text are updated only from onTick and
        // onFinish.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) findViewById(R.id.timer);
        textView2 = (TextView) findViewById(R.id.timer2);
        // Shown until the first tick clears it.
        textView2.setText(R.string.start);

        // Created before any listener can fire, because pause and start both queue speech through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Close uses the same path as the back key, so it cancels the countdown and opens
        // MainActivity.
        ImageView btn1 = findViewById(R.id.buttonClose);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu dialog opens without pausing, so a running countdown keeps going behind it.
        ImageView btn2 = findViewById(R.id.buttonMenu);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Ent03Act.this);
            }
        });

        // Settings may change the "voz" and "pito" switches; they are read again at use, so
        // changes apply on the next cue.
        ImageView btn3 = findViewById(R.id.buttonEditar);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing first means onStop will not arm a resume, so the countdown stays stopped
                // after returning.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });

        // Must be assigned before the pause, start or finish paths read the switches; no listener
        // can fire before onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView btn4 = findViewById(R.id.buttonInfo);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Opens the info sheet after pausing; closing the sheet does not restart the
                // countdown.
                new DialogInfo(Ent03Act.this);
            }
        });

        // Starts or resumes the countdown from timeRemaining.
        ImageView btn5 = findViewById(R.id.continuar);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // Speaks the pause phrase when voice cues are on; the timer itself stops on its next tick
        // when it sees isPaused.
        ImageView btn6 = findViewById(R.id.pausa);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {String vozPause = getResources().getString(R.string.sn_pause);ttsManager.initQueue(vozPause);}
                isPaused = true;
            }
        });

        // Passes the launching intent through onNewIntent, which this class does not override.
        onNewIntent(getIntent());
    }

    /**
     * Clears both stop flags, builds a new timer from the saved remaining time with 100 ms ticks
     * and starts it, then queues the start phrase. The timer reads the flags on each tick, so they
     * must be cleared before it starts or it would cancel on its first tick.
     */
    private void start(){

        isPaused = false;
        isCanceled = false;

        // Copied into a local so the timer is built from the value at this moment, while onTick
        // keeps updating the field.
        long timeRemaining2 = this.timeRemaining;

        countDownTimer = new CountDownTimer(timeRemaining2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping happens here, not in the listeners; timeRemaining is not updated on
                // this tick, so the resume point is the last running tick.
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9,950 ms shows "9" and anything under 1,000
                    // ms shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress step per 100 ms: 10,000 ms gives 100 and 4,250 ms gives 42.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on each running tick so a later start() continues from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Whistle and spoken cue are separate switches; each defaults to on when never
                // set.
                boolean sonidoPito = sharedPref.getBoolean("pito", true);
                if (sonidoPito) {SoundPool.playWhistle(getApplicationContext());}
                boolean isVoz = sharedPref.getBoolean("voz", true);
                // Speaks the first exercise name, announcing what comes next on the following
                // screen.
                if (isVoz) {String voz = ejercicio01;ttsManager.initQueue(voz);}
                progressBar.setProgress(0);

                // Opens the next screen with no transition animation, then finishAffinity closes
                // this activity and those below it in the task with the same affinity, so back
                // from the next screen does not return here.
                Intent intent = new Intent(Ent03Act.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                Ent03Act.this.finishAffinity();
            }
        }.start();

        // Queued after the timer starts, so the start phrase plays while the countdown is already
        // running.
        if (sharedPref.getBoolean("voz", true)) {String vozPROG = getResources().getString(R.string.start2);ttsManager.initQueue(vozPROG);}
    }
    /**
     * Bottom sheet showing the routine title, description, set and rest seconds; it is built and
     * shown in its constructor, so creating an instance is enough to display it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {

            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back key or a touch outside also closes it, as the OK button
            // does.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Layout, animation and gravity go on the dialog window after setContentView so they
            // apply to the shown sheet: full width, content height, pinned to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView rutina = (TextView) dialog.findViewById(R.id.textRutina);
            rutina.setText(textTitulo);
            TextView desc = (TextView) dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            // Reads the static timing strings set by the level choice in onCreate, for example 65
            // and 55 on level3.
            timeEx.setText(timeSerie);
            TextView timeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);
            TextView coach = (TextView) dialog.findViewById(R.id.textCoach);
            coach.setText(R.string.espacio);

            Button close = (Button) dialog.findViewById(R.id.buttonOk);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();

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
        if (countDownTimer != null && !isPaused && !isCanceled) {
            // Arms a resume only for a countdown that was running; one paused by the user, a
            // detail screen or settings stays paused after returning.
            resumeOnStart = true;
        }
        // Set even when nothing is running, so a timer already past this point would still see the
        // flag on its next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before finish so the timer, if running, cancels on its next tick instead of opening
        // the next screen after leaving.
        isCanceled = true;
        finish();
        // Goes to MainActivity rather than the previous screen, whatever opened this one.
        startActivity(new Intent(Ent03Act.this, MainActivity.class));
    }
}
