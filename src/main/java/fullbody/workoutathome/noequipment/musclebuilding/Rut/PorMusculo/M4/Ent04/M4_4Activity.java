/*
 * Shows one routine as fifteen exercise rows and runs a ten-second lead-in countdown before
 * opening the exercise screen. onCreate fills the static name, description, gif and video strings,
 * picks work and rest times from level flags in the "Workout" preferences, binds them into the
 * rows, and links each row tap to a detail screen. The countdown lives in start(): a
 * CountDownTimer ticking every 100 ms stores what is left in timeRemaining, so a later start()
 * continues from that point. The isPaused and isCanceled flags are shared by the buttons, the
 * lifecycle methods and the timer, which checks them on each tick and stops updating once either
 * is set. onStop and onStart use resumeOnStart to pause a running countdown while the screen is
 * hidden and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

/**
 * Keeps the countdown state in instance fields and the routine's content in static fields, which
 * each onCreate overwrites.
 */
public class M4_4Activity extends AppCompatActivity {

    /**
     * Rotated 180 degrees in onCreate; each running tick sets its progress to the remaining
     * milliseconds divided by 100, so the 10000 ms lead-in starts at 100.
     */
    private ProgressBar progressBar;
    /**
     * Shows the whole seconds left, rewritten on every running tick.
     */
    private TextView textView;
    /**
     * Shows the start prompt until the first running tick clears it.
     */
    private TextView textView2;
    /**
     * Created and initialised in onCreate; prompts are queued on it only when the "voz" preference
     * is true, which is the default.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, edit, info and row buttons and by onStop; once true, the next tick skips
     * the views and cancels the timer. start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and onBackPressed; either flag keeps onStop from scheduling a resume, and
     * start() clears both.
     */
    private boolean isCanceled = false;
    /**
     * Null until the first start(), which is why onStop checks it before cancelling.
     */
    private CountDownTimer downTimer;
    /**
     * True only when onStop interrupted a countdown that was still running; onStart clears it
     * before calling start().
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left. start() begins from this value and each running tick overwrites it, so a
     * paused countdown continues where it stopped instead of going back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Named "Workout" store, read once in onCreate for the three level flags.
     */
    SharedPreferences sp;
    /**
     * Default preferences holding the "voz" and "pito" switches; assigned in onCreate, before any
     * click or start() can read it.
     */
    private SharedPreferences sharedPref;

    /**
     * Exercise name per slot, sent as the "titulo" extra when its row is tapped; ejercicio01 is
     * also spoken when the countdown finishes. Static, so the values outlive the instance and each
     * onCreate overwrites them.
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
     * Description per slot, passed as the "desc" extra.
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
     * Work and rest seconds as text, chosen from the level flags and shown on every row and in
     * DialogInfo. If no level flag is true they keep their earlier value, which is null if they
     * were never assigned.
     */
    public static String timeSerie;
    public static String timePause;
    /**
     * Gif reference per slot, loaded with Glide into its row and passed as the "gif" extra.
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
     * Video reference per slot, used only as the "video" extra for the detail screen.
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
     * Resource ids, not text, for the header image, title and description; DialogInfo reads the
     * title and description ids as well.
     */
    public static int textTitulo;
    public static int textDesc;
    public static int imagenFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locked to portrait, so turning the device does not recreate the activity and reset the
        // instance timer fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        imagenFondo = R.drawable.hiit_08;
        textTitulo = R.string.musculo_5;
        textDesc = R.string.Desc_PorMusculo_35;

        final ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);

        TextView t1 = findViewById(R.id.titulo);
        t1.setText(textTitulo);

        TextView t2 = findViewById(R.id.desc);
        t2.setText(textDesc);

        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag defaults to false when the "Workout" store has no entry for it.
        final boolean[] level1 = {sp.getBoolean("level1", false)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // The flags are tested in order and the first true one wins; with only level2 true, the
        // rows show "50" and the info dialog shows "50" work and "80" rest.
        if (level1[0]) {
            timeSerie = "40";
            timePause = "90";
        } else if
        (level2[0]) {
            timeSerie = "50";
            timePause = "80";
        } else if
        (level3[0]) {
            timeSerie = "60";
            timePause = "70";
        }

        // All fifteen slots are filled from the same string, description, gif and video entries.
        ejercicio01 = getResources().getString(R.string.z12);
        desc01 = getResources().getString(R.string.Desc_z12);
        gif01 = Gifs.z12;
        video01 = Videos.z12;

        ejercicio02 = getResources().getString(R.string.z12);
        desc02 = getResources().getString(R.string.Desc_z12);
        gif02 = Gifs.z12;
        video02 = Videos.z12;

        ejercicio03 = getResources().getString(R.string.z12);
        desc03 = getResources().getString(R.string.Desc_z12);
        gif03 = Gifs.z12;
        video03 = Videos.z12;

        ejercicio04 = getResources().getString(R.string.z12);
        desc04 = getResources().getString(R.string.Desc_z12);
        gif04 = Gifs.z12;
        video04 = Videos.z12;

        ejercicio05 = getResources().getString(R.string.z12);
        desc05 = getResources().getString(R.string.Desc_z12);
        gif05 = Gifs.z12;
        video05 = Videos.z12;

        ejercicio06 = getResources().getString(R.string.z12);
        desc06 = getResources().getString(R.string.Desc_z12);
        gif06 = Gifs.z12;
        video06 = Videos.z12;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z12);
        desc08 = getResources().getString(R.string.Desc_z12);
        gif08 = Gifs.z12;
        video08 = Videos.z12;

        ejercicio09 = getResources().getString(R.string.z12);
        desc09 = getResources().getString(R.string.Desc_z12);
        gif09 = Gifs.z12;
        video09 = Videos.z12;

        ejercicio10 = getResources().getString(R.string.z12);
        desc10 = getResources().getString(R.string.Desc_z12);
        gif10 = Gifs.z12;
        video10 = Videos.z12;

        ejercicio11 = getResources().getString(R.string.z12);
        desc11 = getResources().getString(R.string.Desc_z12);
        gif11 = Gifs.z12;
        video11 = Videos.z12;

        ejercicio12 = getResources().getString(R.string.z12);
        desc12 = getResources().getString(R.string.Desc_z12);
        gif12 = Gifs.z12;
        video12 = Videos.z12;

        ejercicio13 = getResources().getString(R.string.z12);
        desc13 = getResources().getString(R.string.Desc_z12);
        gif13 = Gifs.z12;
        video13 = Videos.z12;

        ejercicio14 = getResources().getString(R.string.z12);
        desc14 = getResources().getString(R.string.Desc_z12);
        gif14 = Gifs.z12;
        video14 = Videos.z12;

        ejercicio15 = getResources().getString(R.string.z12);
        desc15 = getResources().getString(R.string.Desc_z12);
        gif15 = Gifs.z12;
        video15 = Videos.z12;

        // Row titles text01 to text15 are bound to slots 1 to 15 in order.
        TextView e1 = findViewById(R.id.text01);
        e1.setText(ejercicio01);

        TextView e2 = findViewById(R.id.text02);
        e2.setText(ejercicio02);

        TextView e3 = findViewById(R.id.text03);
        e3.setText(ejercicio03);

        TextView e4 = findViewById(R.id.text04);
        e4.setText(ejercicio04);

        TextView e5 = findViewById(R.id.text05);
        e5.setText(ejercicio05);

        TextView e6 = findViewById(R.id.text06);
        e6.setText(ejercicio06);

        TextView e7 = findViewById(R.id.text07);
        e7.setText(ejercicio07);

        TextView e8 = findViewById(R.id.text08);
        e8.setText(ejercicio08);

        TextView e9 = findViewById(R.id.text09);
        e9.setText(ejercicio09);

        TextView e10 = findViewById(R.id.text10);
        e10.setText(ejercicio10);

        TextView e11 = findViewById(R.id.text11);
        e11.setText(ejercicio11);

        TextView e12 = findViewById(R.id.text12);
        e12.setText(ejercicio12);

        TextView e13 = findViewById(R.id.text13);
        e13.setText(ejercicio13);

        TextView e14 = findViewById(R.id.text14);
        e14.setText(ejercicio14);

        TextView e15 = findViewById(R.id.text15);
        e15.setText(ejercicio15);

        // Glide.with(this) loads each gif asynchronously into its row and ties the request to this
        // activity's lifecycle.
        GifImageView g1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(g1);
        GifImageView g2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(g2);
        GifImageView g3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(g3);
        GifImageView g4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(g4);
        GifImageView g5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(g5);
        GifImageView g6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(g6);
        GifImageView g7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(g7);
        GifImageView g8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(g8);
        GifImageView g9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(g9);
        GifImageView g10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(g10);
        GifImageView g11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(g11);
        GifImageView g12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(g12);
        GifImageView g13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(g13);
        GifImageView g14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(g14);
        GifImageView g15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(g15);

        // Every row shows the same work-time string.
        TextView z1 = findViewById(R.id.secs01);
        z1.setText(timeSerie);

        TextView z2 = findViewById(R.id.secs02);
        z2.setText(timeSerie);

        TextView z3 = findViewById(R.id.secs03);
        z3.setText(timeSerie);

        TextView z4 = findViewById(R.id.secs04);
        z4.setText(timeSerie);

        TextView z5 = findViewById(R.id.secs05);
        z5.setText(timeSerie);

        TextView z6 = findViewById(R.id.secs06);
        z6.setText(timeSerie);

        TextView z7 = findViewById(R.id.secs07);
        z7.setText(timeSerie);

        TextView z8 = findViewById(R.id.secs08);
        z8.setText(timeSerie);

        TextView z9 = findViewById(R.id.secs09);
        z9.setText(timeSerie);

        TextView z10 = findViewById(R.id.secs10);
        z10.setText(timeSerie);

        TextView z11 = findViewById(R.id.secs11);
        z11.setText(timeSerie);

        TextView z12 = findViewById(R.id.secs12);
        z12.setText(timeSerie);

        TextView z13 = findViewById(R.id.secs13);
        z13.setText(timeSerie);

        TextView z14 = findViewById(R.id.secs14);
        z14.setText(timeSerie);

        TextView z15 = findViewById(R.id.secs15);
        z15.setText(timeSerie);

        // Row containers whose taps open the detail screen for the matching slot.
        LinearLayout layout1 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout2 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout3 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout4 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout5 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout6 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout7 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout8 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout9 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set before leaving, so the timer stops at its next tick and
                // onStop, seeing them, schedules no resume; the user must press start again on
                // return.
                isPaused = true;
                isCanceled = true;

                // The detail screen receives the slot's four values under the keys "titulo",
                // "desc", "gif" and "video".
                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Rows 2 to 15 repeat the same pattern with their own slot values.
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        layout11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        layout12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        layout13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        layout15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Intent intent = new Intent(M4_4Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar mirrored, so it shrinks toward the opposite side
        // as the remaining time falls.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This prompt stays until the first running tick replaces it with an empty string.
        textView2.setText(R.string.start);

        // Initialised here, before any button or start() can queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(M4_4Activity.this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing takes the same path as the back key, cancelling the countdown and
                // opening M4HomeActivity.
                onBackPressed();
            }
        });

        ImageView imageViewMenu = findViewById(R.id.buttonMenu);
        imageViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is opened without touching either flag, so a running countdown
                // keeps going behind it.
                new DialogMenu(M4_4Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set; that still stops the timer at its next tick and keeps
                // onStop from scheduling a resume.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog leaves this activity visible, so onStop does not run and the countdown
                // stays paused until start is pressed.
                isPaused = true;
                new DialogInfo(M4_4Activity.this);
            }
        });

        ImageView startStop = findViewById(R.id.continuar);
        startStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press calls start(), which builds a new timer from the current
                // timeRemaining.
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken pause prompt depends on "voz" (default true), but the flag is set
                // regardless and the timer stops within one 100 ms tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // Passes the launching intent to onNewIntent only after all views and listeners exist.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and builds a new timer from timeRemaining, so a fresh screen counts 10000
     * ms while a resumed one continues from its last tick; pausing at 6400 ms makes the next
     * start() count down from 6400. The spoken start prompt is queued after the timer starts.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long millisInFuture = timeRemaining;
        long countDownInterval = 100;

        downTimer = new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that arrive while paused or cancelled leave the views and timeRemaining
                // alone, so the stored value stays at the last running tick.
                if (!isPaused && !isCanceled) {
                    // Integer division: 7350 ms shows "7" and sets the progress to 73 (7350 /
                    // 100).
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calls this timer's cancel(); a later start() creates a new timer rather than
                    // reusing this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on "pito" and the voice on "voz", both true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is always the first slot's name.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Opens the exercise screen with no transition animation, then finishAffinity
                // finishes this activity and the ones below it in the task with the same affinity,
                // so back does not return here.
                Intent intent = new Intent(M4_4Activity.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        downTimer.start();

        // Queued only when "voz" is true.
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
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (downTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The flag is set after the check above, so any tick still delivered skips the views;
        // timeRemaining keeps the value onStart will resume from.
        isPaused = true;
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        isCanceled = true;
        finish();
        startActivity(new Intent(M4_4Activity.this, M4HomeActivity.class));
    }

    /**
     * Builds and shows its dialog entirely in the constructor, so creating an instance is enough;
     * it reads the static title, description and time fields set in onCreate.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar, a transparent window background, full width and anchored to the bottom
            // with its own animation, so only the layout's own shape shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView text1 = dialog.findViewById(R.id.textRutina);
            text1.setText(textTitulo);

            TextView text2 = dialog.findViewById(R.id.textDesc);
            text2.setText(textDesc);

            TextView text3 = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are the plain strings chosen from the level flags.
            text3.setText(timeSerie);

            TextView text4 = dialog.findViewById(R.id.textTimeRest);
            text4.setText(timePause);

            TextView text5 = dialog.findViewById(R.id.textCoach);
            text5.setText(R.string.espacio);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing does not restart the countdown; the info button has already set
                    // isPaused.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

}
