/*
 * Shows one day's list of fifteen timed exercises and runs a 10-second countdown before the
 * workout begins. onCreate fills public static fields with the day's text, animations and videos.
 * It also sets the per-exercise seconds from the first true level flag in the "Plan3" preferences,
 * then binds the rows, the controls, a text-to-speech helper and the default preferences. start()
 * runs the countdown and stores the remaining milliseconds on each live tick, so pausing and
 * resuming continue from there. The isPaused and isCanceled flags make the timer cancel itself on
 * its next tick; row taps, pause, info, settings, back and onStop set them. When the countdown
 * ends it plays a whistle and speaks a cue if the preferences allow, opens ActivityFrags and
 * finishes the task's activities, while DialogInfo reads the statics to summarize the day.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.Plan3Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise.ActivityFrags;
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
 * Holds two kinds of state: per-instance countdown state in the private fields, and day content in
 * public static fields that every onCreate overwrites, so readers such as DialogInfo see the
 * values from the most recently created instance.
 */
public class Dia02ActTime extends AppCompatActivity {

    /**
     * Created and initialised once in onCreate; every spoken cue (pause, start, first exercise
     * name) goes through initQueue on this instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Its progress is set to the remaining milliseconds divided by 100 on each live tick and to 0
     * when the countdown finishes.
     */
    private ProgressBar progressBar;
    /**
     * Shows the remaining whole seconds of the countdown.
     */
    private TextView textView;
    /**
     * Shows the start label set in onCreate until the first live tick clears it.
     */
    private TextView textView2;
    /**
     * Set by pause, settings, info, row taps and onStop; a running timer checks it on each tick
     * and cancels itself, and start() clears it again.
     */
    private boolean isPaused = false;
    /**
     * Set by row taps and back; onTick treats it like isPaused, and it also keeps onStop from
     * arming resumeOnStart.
     */
    private boolean isCanceled = false;
    /**
     * Replaced by a new timer on every start(); stays null until the first start, which is why
     * onStop checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a timer exists and neither flag is set; the next onStart consumes
     * it.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown, starting at 10000 (10 s); each live tick overwrites it,
     * so a later start() resumes from the last ticked value rather than from 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences, read for "voz" before any speech and "pito" before the whistle; both
     * default to true when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * The "Plan3" preferences that hold the three level flags; onBackPressed reassigns it.
     */
    SharedPreferences sp;

    /**
     * All listeners attached here run only after onCreate returns, so the statics and sharedPref
     * are already assigned when any of them fires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // DialogInfo shows these statics, so assigning them here is what ties the info sheet to
        // this day.
        nDia = "2";
        textDia = R.string.dia2;
        textRutina = R.string.Quads;
        textPlanes = R.string.planes_03;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        imagenFondo = R.drawable.clases_15;

        final ImageView fondo = findViewById(R.id.image);
        final TextView title = findViewById(R.id.titulo);
        final TextView desc = findViewById(R.id.desc);
        final TextView dia = findViewById(R.id.textDia);

        fondo.setImageResource(imagenFondo);
        title.setText(textRutina);
        desc.setText(textDesc);
        dia.setText(nDia);

        // level1 defaults to true and the others to false, so the first level applies when no
        // flags are stored.
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        boolean[] niveles = {
                sp.getBoolean("level1", true),
                sp.getBoolean("level2", false),
                sp.getBoolean("level3", false)
        };

        // The flags are checked in order and the first true one wins, so with level1 and level3
        // both true the times are 40 and 80. If none is true, neither field is assigned and both
        // keep whatever value they last held, which is null before any instance has set them.
        if(niveles[0]){
            // Exercise and rest seconds are kept as strings because they go straight into
            // TextViews; each level adds up to 120 (40+80, 50+70, 60+60).
            timeSerie = "40";
            timePause = "80";
        }
        else if(niveles[1]){
            timeSerie = "50";
            timePause = "70";
        }
        else if(niveles[2]){
            timeSerie = "60";
            timePause = "60";
        }

        // Each slot fills four statics from the same key: a localized name and description from
        // resources, plus values from Gifs and Videos. Slot numbers 01–15 give the on-screen
        // order.
        ejercicio01 = getResources().getString(R.string.z04);
        desc01 = getResources().getString(R.string.Desc_z04);
        gif01 = Gifs.z04;
        video01 = Videos.z04;

        ejercicio02 = getResources().getString(R.string.z05);
        desc02 = getResources().getString(R.string.Desc_z05);
        gif02 = Gifs.z05;
        video02 = Videos.z05;

        ejercicio03 = getResources().getString(R.string.z06);
        desc03 = getResources().getString(R.string.Desc_z06);
        gif03 = Gifs.z06;
        video03 = Videos.z06;

        ejercicio04 = getResources().getString(R.string.z08);
        desc04 = getResources().getString(R.string.Desc_z08);
        gif04 = Gifs.z08;
        video04 = Videos.z08;

        ejercicio05 = getResources().getString(R.string.z09);
        desc05 = getResources().getString(R.string.Desc_z09);
        gif05 = Gifs.z09;
        video05 = Videos.z09;

        ejercicio06 = getResources().getString(R.string.z10);
        desc06 = getResources().getString(R.string.Desc_z10);
        gif06 = Gifs.z10;
        video06 = Videos.z10;

        ejercicio07 = getResources().getString(R.string.z12);
        desc07 = getResources().getString(R.string.Desc_z12);
        gif07 = Gifs.z12;
        video07 = Videos.z12;

        ejercicio08 = getResources().getString(R.string.z13);
        desc08 = getResources().getString(R.string.Desc_z13);
        gif08 = Gifs.z13;
        video08 = Videos.z13;

        ejercicio09 = getResources().getString(R.string.z14);
        desc09 = getResources().getString(R.string.Desc_z14);
        gif09 =Gifs.z14;
        video09 = Videos.z14;

        ejercicio10 = getResources().getString(R.string.z15);
        desc10 = getResources().getString(R.string.Desc_z15);
        gif10 =Gifs.z15;
        video10 = Videos.z15;

        ejercicio11 = getResources().getString(R.string.z76);
        desc11 = getResources().getString(R.string.Desc_z76);
        gif11 = Gifs.z76;
        video11 = Videos.z76;

        ejercicio12 = getResources().getString(R.string.z77);
        desc12 = getResources().getString(R.string.Desc_z77);
        gif12 =Gifs.z77;
        video12 = Videos.z77;

        ejercicio13 = getResources().getString(R.string.z78);
        desc13 = getResources().getString(R.string.Desc_z78);
        gif13 = Gifs.z78;
        video13 = Videos.z78;

        ejercicio14 = getResources().getString(R.string.z79);
        desc14 = getResources().getString(R.string.Desc_z79);
        gif14 =Gifs.z79;
        video14 = Videos.z79;

        // Slot 15 uses key z45, while slots 11–14 use z76–z79; each slot's four lines must name
        // the same key so that name, description, animation and video match.
        ejercicio15 = getResources().getString(R.string.z45);
        desc15 = getResources().getString(R.string.Desc_z45);
        gif15 =Gifs.z45;
        video15 = Videos.z45;

        final TextView text01 = findViewById(R.id.text01);
        final TextView text02 = findViewById(R.id.text02);
        final TextView text03 = findViewById(R.id.text03);
        final TextView text04 = findViewById(R.id.text04);
        final TextView text05 = findViewById(R.id.text05);
        final TextView text06 = findViewById(R.id.text06);
        final TextView text07 = findViewById(R.id.text07);
        final TextView text08 = findViewById(R.id.text08);
        final TextView text09 = findViewById(R.id.text09);
        final TextView text10 = findViewById(R.id.text10);
        final TextView text11 = findViewById(R.id.text11);
        final TextView text12 = findViewById(R.id.text12);
        final TextView text13 = findViewById(R.id.text13);
        final TextView text14 = findViewById(R.id.text14);
        final TextView text15 = findViewById(R.id.text15);

        // Row labels get the exercise names in slot order.
        text01.setText(ejercicio01);
        text02.setText(ejercicio02);
        text03.setText(ejercicio03);
        text04.setText(ejercicio04);
        text05.setText(ejercicio05);
        text06.setText(ejercicio06);
        text07.setText(ejercicio07);
        text08.setText(ejercicio08);
        text09.setText(ejercicio09);
        text10.setText(ejercicio10);
        text11.setText(ejercicio11);
        text12.setText(ejercicio12);
        text13.setText(ejercicio13);
        text14.setText(ejercicio14);
        text15.setText(ejercicio15);

        // Glide loads each animation into its row's view asynchronously, so rows can appear before
        // their animations.
        final GifImageView imagen01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imagen01);

        final GifImageView imagen02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imagen02);

        final GifImageView imagen03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imagen03);

        final GifImageView imagen04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imagen04);

        final GifImageView imagen05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imagen05);

        final GifImageView imagen06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imagen06);

        final GifImageView imagen07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imagen07);

        final GifImageView imagen08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imagen08);

        final GifImageView imagen09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imagen09);

        final GifImageView imagen10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imagen10);

        final GifImageView imagen11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imagen11);

        final GifImageView imagen12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imagen12);

        final GifImageView imagen13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imagen13);

        final GifImageView imagen14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imagen14);

        final GifImageView imagen15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imagen15);

        final TextView secs01 = findViewById(R.id.secs01);
        final TextView secs02 = findViewById(R.id.secs02);
        final TextView secs03 = findViewById(R.id.secs03);
        final TextView secs04 = findViewById(R.id.secs04);
        final TextView secs05 = findViewById(R.id.secs05);
        final TextView secs06 = findViewById(R.id.secs06);
        final TextView secs07 = findViewById(R.id.secs07);
        final TextView secs08 = findViewById(R.id.secs08);
        final TextView secs09 = findViewById(R.id.secs09);
        final TextView secs10 = findViewById(R.id.secs10);
        final TextView secs11 = findViewById(R.id.secs11);
        final TextView secs12 = findViewById(R.id.secs12);
        final TextView secs13 = findViewById(R.id.secs13);
        final TextView secs14 = findViewById(R.id.secs14);
        final TextView secs15 = findViewById(R.id.secs15);

        // Every row shows the same level-dependent seconds, for example "50" for level 2.
        secs01.setText(timeSerie);
        secs02.setText(timeSerie);
        secs03.setText(timeSerie);
        secs04.setText(timeSerie);
        secs05.setText(timeSerie);
        secs06.setText(timeSerie);
        secs07.setText(timeSerie);
        secs08.setText(timeSerie);
        secs09.setText(timeSerie);
        secs10.setText(timeSerie);
        secs11.setText(timeSerie);
        secs12.setText(timeSerie);
        secs13.setText(timeSerie);
        secs14.setText(timeSerie);
        secs15.setText(timeSerie);

        final LinearLayout layout01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layout02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layout03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layout04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layout05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layout06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layout07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layout08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layout09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layout10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layout11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layout12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layout13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layout14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layout15 = findViewById(R.id.layoutEjer15);

        // Each row tap sets both flags, so a running countdown cancels on its next tick and onStop
        // does not arm an automatic resume. After returning from the detail screen, the countdown
        // stays stopped until continue is tapped. The four extras carry that slot's own data, so
        // the slot numbers inside each listener must match its row.
        layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layout05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layout06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layout07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layout08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layout09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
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
                Intent intent = new Intent(Dia02ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView close = findViewById(R.id.buttonClose);
        // Close behaves exactly like the back action, including the level-based plan navigation.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ImageView menu = findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instance is not kept, so any visible effect comes from its constructor;
                // unlike info, this tap does not pause the countdown.
                DialogMenu dialogMenu = new DialogMenu(Dia02ActTime.this);
            }
        });

        ImageView editar = findViewById(R.id.buttonEditar);
        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before leaving means onStop sees isPaused and does not arm
                // resumeOnStart, so after returning from settings the countdown stays stopped
                // until continue is tapped.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after some listeners are attached but still inside onCreate, so it is set
        // before any of them can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView info = findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the dialog does not stop this activity, so only this flag halts the
                // countdown at its next tick, and it stays halted after the dialog closes.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia02ActTime.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the countdown, or resumes it from timeRemaining.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken cue is queued before the flag is set, but either way the timer stops
                // only at its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        // Passes the launch intent to onNewIntent, which this class does not override, so the
        // inherited handler receives it.
        Intent intent = getIntent();
        onNewIntent(intent);
    }

    /**
     * Both flags are cleared first because onTick cancels the timer whenever either is set. The
     * new timer runs for timeRemaining ms, for example 6400 after a pause at 6.4 s, and each call
     * builds a fresh timer object instead of restarting a cancelled one.
     */
    private void start() {

        isPaused = false;
        isCanceled = false;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and cancel take effect here, up to one interval after a flag is set. The
                // cancelling tick does not update timeRemaining, so the time since the previous
                // tick is counted again on resume.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates: 9950 ms shows 9 and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 9950 ms gives progress 99, and 10000 ms would give 100.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved only on live ticks, which is what lets start() resume from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of slot 01.
                    String texto = ejercicio01;
                    ttsManager.initQueue(texto); }
                progressBar.setProgress(0);
                Intent nextIntent = new Intent(Dia02ActTime.this, ActivityFrags.class);
                startActivity(nextIntent);
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity, so going back from the routine does not return here.
                finishAffinity();
            }

        };
        countDownTimer.start();

        // The start cue is queued after the timer starts, so the countdown does not wait for
        // speech.
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.start2);
            ttsManager.initQueue(texto); }
    }

    /**
     * Builds and shows the info sheet inside its constructor, so callers only construct it. The
     * local TextViews share names with the outer statics, which is why each value is read through
     * Dia02ActTime.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires the title feature to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible; full
            // width, wrap-content height and bottom gravity place the sheet along the bottom edge.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            final TextView textDia = dialog.findViewById(R.id.textDia);
            final TextView textPlanes = dialog.findViewById(R.id.textPlanes);
            final TextView textRutina = dialog.findViewById(R.id.textRutina);
            final TextView textDesc = dialog.findViewById(R.id.textDesc);
            final TextView timeSerie = dialog.findViewById(R.id.textTimeEx);
            final TextView timePause = dialog.findViewById(R.id.textTimeRest);

            // These statics are set in onCreate; the two times come from the level flags, for
            // example 60 and 60 for level 3.
            textDia.setText(Dia02ActTime.nDia);
            textPlanes.setText(Dia02ActTime.textPlanes);
            textRutina.setText(Dia02ActTime.textRutina);
            textDesc.setText(Dia02ActTime.textDesc);
            timeSerie.setText(Dia02ActTime.timeSerie);
            timePause.setText(Dia02ActTime.timePause);

            final Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing the dialog does not restart the countdown that opening it paused.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Runs on every return to the foreground, including the first launch, when resumeOnStart is
     * still false and nothing starts by itself.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            resumeOnStart = false;
            start();
        }
    }

    /**
     * Example: the countdown is at 7 s with no flags set when Home is pressed. resumeOnStart
     * becomes true and the timer is cancelled, and on return a new timer starts from the last
     * ticked value, about 7000 ms. If the countdown was already paused, nothing resumes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // Set on every stop, and the timer is cancelled here directly rather than waiting for its
        // next tick.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the inherited back handling; it finishes this screen and opens a plan screen
     * chosen by level.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();
        // Re-reads the flags at the moment of the press instead of reusing the values read in
        // onCreate. The first true flag picks Plan3Act, Plan6Act or Plan9Act; if none is true,
        // only finish() happens.
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        boolean[] niveles = {
                sp.getBoolean("level1", true),
                sp.getBoolean("level2", false),
                sp.getBoolean("level3", false)
        };
        if (niveles[0]) {
            Intent nextIntent = new Intent(this, Plan3Act.class);
            startActivity(nextIntent);
        }
        else if (niveles[1]) {
            Intent nextIntent = new Intent(this, Plan6Act.class);
            startActivity(nextIntent);
        }
        else if (niveles[2]) {
            Intent nextIntent = new Intent(this, Plan9Act.class);
            startActivity(nextIntent);
        }
    }

    /**
     * Day content shared through static fields: onCreate assigns them and DialogInfo reads them by
     * class name. They outlive any single instance and are overwritten by the next onCreate.
     */
    public static String nDia;
    public static int textDia;
    public static int textRutina;
    public static int textPlanes;
    public static int textCoach;
    public static int textDesc;
    /**
     * Level-dependent seconds as text; onCreate leaves them unassigned when no level flag is true.
     */
    public static String timeSerie;
    public static String timePause;

    /**
     * Image resource set on the top image view in onCreate.
     */
    public static int imagenFondo;

    /**
     * Slot 01: localized name and description, with video and animation values from Videos and
     * Gifs. onFinish also speaks this name.
     */
    public static String ejercicio01;
    public static String desc01;
    public static String video01;
    public static String gif01;

    /**
     * Slots 02–15 follow the same four-field pattern; each is filled in onCreate and passed
     * unchanged to the detail screen when its row is tapped.
     */
    public static String ejercicio02;
    public static String desc02;
    public static String video02;
    public static String gif02;

    public static String ejercicio03;
    public static String desc03;
    public static String video03;
    public static String gif03;

    public static String ejercicio04;
    public static String desc04;
    public static String video04;
    public static String gif04;

    public static String ejercicio05;
    public static String desc05;
    public static String video05;
    public static String gif05;

    public static String ejercicio06;
    public static String desc06;
    public static String video06;
    public static String gif06;

    public static String ejercicio07;
    public static String desc07;
    public static String video07;
    public static String gif07;

    public static String ejercicio08;
    public static String desc08;
    public static String video08;
    public static String gif08;

    public static String ejercicio09;
    public static String desc09;
    public static String video09;
    public static String gif09;

    public static String ejercicio10;
    public static String desc10;
    public static String video10;
    public static String gif10;

    public static String ejercicio11;
    public static String desc11;
    public static String video11;
    public static String gif11;

    public static String ejercicio12;
    public static String desc12;
    public static String video12;
    public static String gif12;

    public static String ejercicio13;
    public static String desc13;
    public static String video13;
    public static String gif13;

    public static String ejercicio14;
    public static String desc14;
    public static String video14;
    public static String gif14;

    /**
     * Last slot. A sixteenth would need matching text16, gif16, secs16 and layoutEjer16 ids, plus
     * fields here and lines in onCreate.
     */
    public static String ejercicio15;
    public static String desc15;
    public static String video15;
    public static String gif15;
}
