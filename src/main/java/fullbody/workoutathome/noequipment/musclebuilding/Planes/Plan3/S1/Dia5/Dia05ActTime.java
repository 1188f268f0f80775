/*
 * Runs one day's timed workout screen: it fills fifteen exercise rows with names, animations and
 * durations, then runs a short start countdown that opens the exercise sequence when it ends.
 * onCreate stores the day texts, the level-dependent work and rest times, and each exercise's
 * name, description, animation and video in public static fields, then wires the row, toolbar,
 * start and pause listeners. start() builds a fresh timer from timeRemaining, and the isPaused and
 * isCanceled flags make a running timer cancel itself on its next tick. onStop and onStart pass a
 * running countdown across leaving the screen through resumeOnStart, and onBackPressed routes to
 * the plan screen for the stored level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6.Plan6Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9.Plan9Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia05ActTime extends AppCompatActivity {
    /**
     * Its progress is fed the remaining milliseconds divided by 100, so a full ten-second
     * countdown starts at 100.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings taps, by every row tap and by onStop. A running timer
     * reads it on each tick and cancels itself when it is true. Only start() clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by the row taps and onBackPressed. It has the same effect on a tick as isPaused, and
     * onStop also reads it. Only start() clears it.
     */
    private boolean isCanceled = false;
    /**
     * The timer most recently created by start(). It is null until the first start, and onStop
     * checks for that before using it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a timer was actually running, and consumed by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the start countdown, ten seconds at first. Each active tick overwrites
     * it, so a later start() continues from where the stopped timer left off: a pause at 6300 ms
     * resumes with a 6300 ms timer.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences. The voz key (spoken cues) and the pito key (whistle) both count as on
     * when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Named "Plan3" preferences holding the level1 to level3 flags. It is read again in
     * onBackPressed.
     */
    SharedPreferences sp;

    //DIA//
    public static String nDia;
    /**
     * The int day fields hold resource ids and are passed to setText(int). They are public static,
     * so they outlive this instance, and DialogInfo reads them when it builds its dialog.
     */
    public static int textRutina;
    public static int textDesc;
    public static int textPlanes;
    public static int imagenFondo;
    public static int textCoach;
    public static int textDia;

    //TIEMPO//
    public static String timeSerie, timePause;

    //EJERCICIOS//
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Slots 01 to 15 line up across the name, description, animation and video groups, and with
     * the text, gif, secs and layoutEjer views of the same number. onCreate fills all sixty
     * fields.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09,desc10, desc11, desc12, desc13, desc14, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06,gif07, gif08, gif09,
            gif10, gif11, gif12, gif13, gif14, gif15;
    public static String video01, video02, video03, video04, video05, video06,video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        //DIA//
        nDia = "5";
        // nDia is a literal string shown as it is. The other day fields hold resource ids.
        textDia = R.string.dia5;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.tabata_06;

        //DIA//
        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView ejerciciotext = findViewById(R.id.desc);
        ejerciciotext.setText(textDesc);
        TextView diatext = findViewById(R.id.textDia);
        diatext.setText(nDia);

        //PLANES//
        sp        = getSharedPreferences("Plan3", MODE_PRIVATE);
        // When a key is missing, level 1 counts as on and levels 2 and 3 as off, so preferences
        // with no flags stored give level 1.
        final boolean[] level1fre  = {sp.getBoolean("level1", true)};
        final boolean[] level2fre  = {sp.getBoolean("level2", false)};
        final boolean[] level3fre  = {sp.getBoolean("level3", false)};

        // The first true flag in the order 1, 2, 3 wins: with level1 and level2 both true, the
        // times are 40 and 80. The values are strings because they go straight into TextViews and
        // the info dialog. If no flag is true, neither field is assigned here and both keep
        // whatever they held before, null if nothing set them yet.
        if (level1fre[0]) {
            timeSerie = "40";
            timePause = "80";
        } else if (level2fre[0]) {
            timeSerie = "50";
            timePause = "70";
        } else if (level3fre[0]) {
            timeSerie = "60";
            timePause = "60";
        }

//FIN PLANES//
        //TEXTO//
        ejercicio01 = getResources().getString(R.string.z15);
        // Each slot takes its name and description from string resources and its animation and
        // video from the matching constants in Gifs and Videos. The order of these blocks, not the
        // z-number, decides the slot, so slot 10 holds z64 and slot 11 holds z32.
        desc01 =  getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 =  getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 =  getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 =  getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z43);
        desc05 =  getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 =  getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z52);
        desc07 =  getResources().getString(R.string.Desc_z52);
        gif07 = Gifs.z52;
        video07 = Videos.z52;

        ejercicio08 = getResources().getString(R.string.z86);
        desc08 =  getResources().getString(R.string.Desc_z86);
        gif08 = Gifs.z86;
        video08 = Videos.z86;

        ejercicio09 = getResources().getString(R.string.z88);
        desc09 =  getResources().getString(R.string.Desc_z88);
        gif09 = Gifs.z88;
        video09 = Videos.z88;

        ejercicio10 = getResources().getString(R.string.z64);
        desc10 =  getResources().getString(R.string.Desc_z64);
        gif10 = Gifs.z64;
        video10 = Videos.z64;

        ejercicio11 = getResources().getString(R.string.z32);
        desc11 =  getResources().getString(R.string.Desc_z32);
        gif11 = Gifs.z32;
        video11 = Videos.z32;

        ejercicio12 = getResources().getString(R.string.z17);
        desc12 =  getResources().getString(R.string.Desc_z17);
        gif12 = Gifs.z17;
        video12 = Videos.z17;

        ejercicio13 = getResources().getString(R.string.z23);
        desc13 =  getResources().getString(R.string.Desc_z23);
        gif13 = Gifs.z23;
        video13 = Videos.z23;

        ejercicio14 = getResources().getString(R.string.z20);
        desc14 =  getResources().getString(R.string.Desc_z20);
        gif14 = Gifs.z20;
        video14 = Videos.z20;

        ejercicio15 = getResources().getString(R.string.z45);
        desc15 =  getResources().getString(R.string.Desc_z45);
        gif15 = Gifs.z45;
        video15 = Videos.z45;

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

        //GIFS
        GifImageView gifView01 = findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, so requests still pending
        // when it is destroyed are cleared. The string taken from Gifs is the load source for each
        // row's GifImageView.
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


        ((LinearLayout) findViewById(R.id.layoutEjer01)).setOnClickListener(new View.OnClickListener() {
            // Each row tap raises both flags before leaving, so a running countdown cancels on its
            // next tick. Because isPaused is already true when onStop runs, resumeOnStart stays
            // false, and returning from the detail screen leaves the countdown stopped until
            // continue is tapped.
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // The detail screen receives the slot's four values under the keys titulo, desc,
                // gif and video. The fourteen rows below repeat this with their own slot.
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer02)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer03)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer04)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer05)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer06)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer07)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer08)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer09)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer10)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer11)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer12)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer13)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer14)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.layoutEjer15)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Dia05ActTime.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar both horizontally and vertically, so its fill runs
        // from the opposite end of the view.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // timer2 shows the start prompt until the first active tick blanks it.
        textView2.setText(R.string.start);

        // The TTS manager is set up here, before any listener or timer can hand it text.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ((ImageView)findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close takes the same path as the back key, including the routing to the level's
                // plan screen.
                onBackPressed();
            }
        });

        ((ImageView)findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the constructor is called, and the instance is not kept.
                DialogMenu dialogCustom = new DialogMenu(Dia05ActTime.this);
            }
        });
        ((ImageView)findViewById(R.id.buttonEditar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening settings means onStop will not set resumeOnStart, so the
                // countdown stays stopped after coming back. The voz and pito flags are read at
                // each use, so values stored by the settings screen apply to later cues.
                isPaused = true;
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        // Assigned after the listeners above are built, which works because they can only fire on
        // later taps, after onCreate has returned.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ((ImageView)findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog does not stop this activity, so onStop and onStart do not run for it.
                // The countdown cancels itself on its next tick and stays stopped after the dialog
                // closes until continue is tapped.
                isPaused = true;
                DialogInfo dialogInfo = new DialogInfo(Dia05ActTime.this);
            }
        });

        // Inicia o reanuda la cuenta atrás
        ((ImageView) findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new timer from timeRemaining.
                start();
            }
        });

        // Pausa la cuenta atrás
        ((ImageView) findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the spoken cue depends on the voz setting; the pause always happens, and
                // the timer notices it on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // As the last setup step, the launching intent is handed to onNewIntent.
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags and starts a new countdown from timeRemaining, so the first call runs ten
     * seconds and later calls continue from the last active tick. A timer that finds either flag
     * set cancels itself without saving time. The voz setting decides whether the start phrase is
     * spoken, after the timer is already running.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long totalTime = timeRemaining;
        // The timer gets the remaining time and 100. The same 100 is the divisor that turns
        // milliseconds into progress below.
        countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds come from integer division: 4350 ms shows 4, and anything
                    // under 1000 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / (long) (1000)));
                    textView2.setText("");
                    // Progress is in tenths of a second: 10000 ms gives 100 and 4350 ms gives 43.
                    int progress = (int) (millisUntilFinished / (long) (100));
                    progressBar.setProgress(progress);
                    // Saved only on active ticks, so the tick that finds a flag set does not
                    // overwrite the value a later start() resumes from.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Inside the anonymous subclass this calls the timer's own cancel, which ends
                    // this timer; a later start() creates a new one.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // The whistle depends on the pito setting and the voice on the voz setting. The
                // two are independent, so either, both or neither may play.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The voice announces slot 01's name, the first exercise in the row order.
                    String text = ejercicio01;
                    ttsManager.initQueue(text);
                }
                // Establecer el valor del progreso a 0 y comenzar
                progressBar.setProgress(0);
                Intent intent = new Intent(Dia05ActTime.this, ActivityFrags.class);
                startActivity(intent);
                // Passing 0 for both arguments turns off the enter and exit animations for this
                // switch.
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and the ones beneath it in the task that
                // share its affinity, so this screen is gone once the sequence is open.
                finishAffinity();
            }
        }.start();
        // The timer is already running when this phrase is handed to the TTS manager, so the
        // spoken start does not delay the countdown.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    /**
     * Inner class whose constructor alone builds, fills and shows the day's info dialog, so
     * callers only need to create it. It reads the activity's static fields, so it shows the work
     * and rest times that onCreate chose for the stored level.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature is requested before setContentView, which is the order Android
            // requires for window features.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.setContentView(R.layout.dialog_info_planes_rutina);

            // establecer el ancho del diálogo y otros atributos según sea necesario
            Window window = dialog.getWindow();
            // The window is sized to full width and content height, pinned to the bottom and given
            // the DialogAnimation style for showing and hiding.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textDia)).setText(nDia);
            ((TextView) dialog.findViewById(R.id.textPlanes)).setText(textPlanes);
            ((TextView) dialog.findViewById(R.id.textRutina)).setText(textRutina);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(timePause);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only dismisses the dialog; setCancelable(true) lets the back key dismiss
                    // it too. Nothing here restarts the countdown.
                    dialog.dismiss();
                }
            });
            // The dialog is shown last, after its window and views are set up.
            dialog.show();
        }
    }
    /**
     * This also runs on first launch, when resumeOnStart is still false, so the countdown never
     * starts by itself and waits for the continue tap.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before restarting, so a later onStart without a new
            // running-timer onStop will not start another timer.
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
            // Only a timer that was actually running is remembered. A countdown that was already
            // paused, canceled or never started stays stopped after the user returns.
            resumeOnStart = true;
        }
        // Setting isPaused as well as cancelling means that, even if another tick still arrives,
        // the timer stops itself on it.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Closes this screen with finish() instead of the default back handling, then opens the plan
     * screen for the stored level. isCanceled is raised first so any timer still attached stops on
     * its next tick.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();
        //PLANES//
        sp = getSharedPreferences("Plan3", MODE_PRIVATE);
        // The flags are read again here instead of reusing the ones from onCreate, so the routing
        // follows the flags as stored when back is pressed. Defaults and order match onCreate:
        // level 1 opens Plan3Act, level 2 opens Plan6Act and level 3 opens Plan9Act. If no flag is
        // true, no screen is started and only this one closes.
        final boolean[] level1fre  = {sp.getBoolean("level1", true)};
        final boolean[] level2fre  = {sp.getBoolean("level2", false)};
        final boolean[] level3fre  = {sp.getBoolean("level3", false)};

        Intent intent;
        if (level1fre[0]) {
            intent = new Intent(this, Plan3Act.class);
            startActivity(intent);
        } else if (level2fre[0]) {
            intent = new Intent(this, Plan6Act.class);
            startActivity(intent);
        } else if (level3fre[0]) {
            intent = new Intent(this, Plan9Act.class);
            startActivity(intent);
        }
    }
}
