/*
 * Shows the day 5 routine screen for the third plan: it fills the list of fifteen timed exercises,
 * runs a ten-second get-ready countdown, and then opens ActivityFrags. onCreate chooses the work
 * and rest times from the level flags in the "Plan3" preferences and stores them with every
 * exercise's name, description, gif and video in public static fields. These fields outlive the
 * activity, and DialogInfo reads them through the class name. The countdown state (isPaused,
 * isCanceled, timeRemaining, resumeOnStart) is shared by start(), the button listeners and the
 * onStart/onStop pair. A tap on any exercise row, the edit button or the info button pauses the
 * countdown, and only the continue button starts it again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.exercise.ActivityFrags;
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
 * Activity that owns the countdown and the exercise list. Its instance fields hold timer state,
 * and its static fields hold the routine data set by the most recent onCreate.
 */
public class Dia05ActTime extends AppCompatActivity {

    /**
     * Rotated by 180 degrees in onCreate and fed millisUntilFinished / 100 on each tick, so a
     * 10000 ms countdown starts near 100 and drains to 0.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Initialised in onCreate before any call to initQueue. Every spoken cue in this class goes
     * through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Each tick of the running timer checks both flags and cancels the timer when either is set.
     * isPaused marks a stop that Continue can resume, and isCanceled is also set by row taps and
     * by back.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, and consumed once by onStart, so a
     * countdown paused by the user is not restarted on return.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the get-ready countdown, starting at 10 s. Every tick overwrites it, so
     * after a pause start() resumes from the last tick's value and does not begin again at 10 s.
     */
    private long timeRemaining = 10000;

    /**
     * Default preferences. The keys "voz" (spoken cues) and "pito" (whistle at the end) both
     * default to true, so cues play unless they are switched off in the settings screen.
     */
    private SharedPreferences sharedPref;
    /**
     * Per-plan preferences named "Plan3". They are read in onCreate to pick the times and in
     * onBackPressed to pick the screen to return to.
     */
    SharedPreferences sp;
    /**
     * Day number plus the work and rest seconds as text. They are static, so DialogInfo can show
     * them without an instance reference.
     */
    public static String nDia, timeSerie, timePause;
    /**
     * Resource IDs, not text. TextView.setText(int) resolves them when they are shown here and in
     * DialogInfo.
     */
    public static int textDia, textRutina, textCoach, textDesc, imagenFondo, textPlanes;

    /**
     * Fifteen slots, each with a display name, description, gif source and video source. Slot N
     * fills row N of the layout and goes into the detail intent when row N is tapped.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so rotation does not recreate the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // The static routine fields are set before the views that display them are filled.
        nDia = "5";
        textDia = R.string.dia5;
        textRutina = R.string.Full_Body;
        textCoach = R.string.planes_03_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_03;
        imagenFondo = R.drawable.workoutstime_06;

        // Header image, title and description come from the values just assigned.
        ImageView imgFondo = findViewById(R.id.image);
        imgFondo.setImageResource(imagenFondo);
        TextView textoRutina = findViewById(R.id.titulo);
        textoRutina.setText(textRutina);
        TextView descripcion = findViewById(R.id.desc);
        descripcion.setText(textDesc);

        TextView dia = findViewById(R.id.textDia);
        dia.setText(nDia);

        // SharedPreferences para obtener el Nivel del Plan
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, and only index 0 is ever read. A missing
        // "level1" key counts as true, so a plan with no saved level behaves as level 1.
        boolean[] isLevel1 = new boolean[]{sp.getBoolean("level1",true)};
        boolean[] isLevel2 = new boolean[]{sp.getBoolean("level2",false)};
        boolean[] isLevel3 = new boolean[]{sp.getBoolean("level3",false)};

        // Establecer tiempo ejercicios según nivel
        if (isLevel1[0]){
            // The levels are checked in order 1, 2, 3, so the first true flag wins. Level 1 gives
            // 40 s of work and 80 s of rest, level 2 gives 50/70, and level 3 gives 60/60. If no
            // flag is true, both fields keep their earlier static values, which are null the first
            // time.
            timeSerie = "40";
            timePause = "80";

        } else if (isLevel2[0]){
            timeSerie = "50";
            timePause = "70";

        } else if (isLevel3[0]){
            timeSerie = "60";
            timePause = "60";
        }

        // Slots 1 to 6 hold six distinct exercises. Slots 7 to 12 repeat the same six in the same
        // order, and slots 13 to 15 repeat the first three, for fifteen rows built from six
        // exercises.
        ejercicio01 = getResources().getString(R.string.z15);
        desc01 = getResources().getString(R.string.Desc_z15);
        gif01 = Gifs.z15;
        video01 = Videos.z15;

        ejercicio02 = getResources().getString(R.string.z33);
        desc02 = getResources().getString(R.string.Desc_z33);
        gif02 = Gifs.z33;
        video02 = Videos.z33;

        ejercicio03 = getResources().getString(R.string.z38);
        desc03 = getResources().getString(R.string.Desc_z38);
        gif03 = Gifs.z38;
        video03 = Videos.z38;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z49);
        desc05 = getResources().getString(R.string.Desc_z49);
        gif05 = Gifs.z49;
        video05 = Videos.z49;

        ejercicio06 = getResources().getString(R.string.z52);
        desc06 = getResources().getString(R.string.Desc_z52);
        gif06 = Gifs.z52;
        video06 = Videos.z52;

        // The second round begins here. Slot 7 copies slot 1.
        ejercicio07 = getResources().getString(R.string.z15);
        desc07 = getResources().getString(R.string.Desc_z15);
        gif07 = Gifs.z15;
        video07 = Videos.z15;

        ejercicio08 = getResources().getString(R.string.z33);
        desc08 = getResources().getString(R.string.Desc_z33);
        gif08 = Gifs.z33;
        video08 = Videos.z33;

        ejercicio09 = getResources().getString(R.string.z38);
        desc09 = getResources().getString(R.string.Desc_z38);
        gif09 = Gifs.z38;
        video09 = Videos.z38;

        ejercicio10 = getResources().getString(R.string.z39);
        desc10 = getResources().getString(R.string.Desc_z39);
        gif10 = Gifs.z39;
        video10 = Videos.z39;

        ejercicio11 = getResources().getString(R.string.z49);
        desc11 = getResources().getString(R.string.Desc_z49);
        gif11 = Gifs.z49;
        video11 = Videos.z49;

        ejercicio12 = getResources().getString(R.string.z52);
        desc12 = getResources().getString(R.string.Desc_z52);
        gif12 = Gifs.z52;
        video12 = Videos.z52;

        // The third, partial round begins here. Slots 13 to 15 copy slots 1 to 3.
        ejercicio13 = getResources().getString(R.string.z15);
        desc13 = getResources().getString(R.string.Desc_z15);
        gif13 = Gifs.z15;
        video13 = Videos.z15;

        ejercicio14 = getResources().getString(R.string.z33);
        desc14 = getResources().getString(R.string.Desc_z33);
        gif14 = Gifs.z33;
        video14 = Videos.z33;

        ejercicio15 = getResources().getString(R.string.z38);
        desc15 = getResources().getString(R.string.Desc_z38);
        gif15 = Gifs.z38;
        video15 = Videos.z38;

        // Row labels take the names resolved above, so they follow the device locale through
        // getResources().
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

        GifImageView gifView;

        // Glide loads each gif source string into its row's GifImageView, tied to this activity's
        // lifecycle through Glide.with(this).
        gifView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView);
        gifView = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView);
        gifView = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView);
        gifView = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView);
        gifView = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView);
        gifView = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView);
        gifView = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView);
        gifView = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView);
        gifView = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView);
        gifView = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView);
        gifView = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView);
        gifView = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView);
        gifView = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView);
        gifView = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView);
        gifView = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView);

        // Every row shows the same work time, because the level chooses one duration for the whole
        // routine.
        TextView seg01 = findViewById(R.id.secs01);
        seg01.setText(timeSerie);
        TextView seg02 = findViewById(R.id.secs02);
        seg02.setText(timeSerie);
        TextView seg03 = findViewById(R.id.secs03);
        seg03.setText(timeSerie);
        TextView seg04 = findViewById(R.id.secs04);
        seg04.setText(timeSerie);
        TextView seg05 = findViewById(R.id.secs05);
        seg05.setText(timeSerie);
        TextView seg06 = findViewById(R.id.secs06);
        seg06.setText(timeSerie);
        TextView seg07 = findViewById(R.id.secs07);
        seg07.setText(timeSerie);
        TextView seg08 = findViewById(R.id.secs08);
        seg08.setText(timeSerie);
        TextView seg09 = findViewById(R.id.secs09);
        seg09.setText(timeSerie);
        TextView seg10 = findViewById(R.id.secs10);
        seg10.setText(timeSerie);
        TextView seg11 = findViewById(R.id.secs11);
        seg11.setText(timeSerie);
        TextView seg12 = findViewById(R.id.secs12);
        seg12.setText(timeSerie);
        TextView seg13 = findViewById(R.id.secs13);
        seg13.setText(timeSerie);
        TextView seg14 = findViewById(R.id.secs14);
        seg14.setText(timeSerie);
        TextView seg15 = findViewById(R.id.secs15);
        seg15.setText(timeSerie);

        // Llamadas para cada ejercicio
        final LinearLayout llamada01 = findViewById(R.id.layoutEjer01);
        // Row containers for the fifteen exercises. They are final so the anonymous listeners
        // below can capture them.
        final LinearLayout llamada02 = findViewById(R.id.layoutEjer02);
        final LinearLayout llamada03 = findViewById(R.id.layoutEjer03);
        final LinearLayout llamada04 = findViewById(R.id.layoutEjer04);
        final LinearLayout llamada05 = findViewById(R.id.layoutEjer05);
        final LinearLayout llamada06 = findViewById(R.id.layoutEjer06);
        final LinearLayout llamada07 = findViewById(R.id.layoutEjer07);
        final LinearLayout llamada08 = findViewById(R.id.layoutEjer08);
        final LinearLayout llamada09 = findViewById(R.id.layoutEjer09);
        final LinearLayout llamada10 = findViewById(R.id.layoutEjer10);
        final LinearLayout llamada11 = findViewById(R.id.layoutEjer11);
        final LinearLayout llamada12 = findViewById(R.id.layoutEjer12);
        final LinearLayout llamada13 = findViewById(R.id.layoutEjer13);
        final LinearLayout llamada14 = findViewById(R.id.layoutEjer14);
        final LinearLayout llamada15 = findViewById(R.id.layoutEjer15);

        // Each row listener sets both flags, so a running countdown stops at its next tick before
        // the detail screen opens. Because isPaused is already true when onStop runs,
        // resumeOnStart stays false, and after returning the user must press Continue.
        llamada01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio01);
                i.putExtra("desc", desc01);
                i.putExtra("gif", gif01);
                i.putExtra("video", video01);
                startActivity(i);
            }
        });
        llamada02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio02);
                i.putExtra("desc", desc02);
                i.putExtra("gif", gif02);
                i.putExtra("video", video02);
                startActivity(i);
            }
        });
        llamada03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio03);
                i.putExtra("desc", desc03);
                i.putExtra("gif", gif03);
                i.putExtra("video", video03);
                startActivity(i);
            }
        });
        llamada04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio04);
                i.putExtra("desc", desc04);
                i.putExtra("gif", gif04);
                i.putExtra("video", video04);
                startActivity(i);
            }
        });
        llamada05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio05);
                i.putExtra("desc", desc05);
                i.putExtra("gif", gif05);
                i.putExtra("video", video05);
                startActivity(i);
            }
        });
        llamada06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio06);
                i.putExtra("desc", desc06);
                i.putExtra("gif", gif06);
                i.putExtra("video", video06);
                startActivity(i);
            }
        });
        llamada07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio07);
                i.putExtra("desc", desc07);
                i.putExtra("gif", gif07);
                i.putExtra("video", video07);
                startActivity(i);
            }
        });
        llamada08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio08);
                i.putExtra("desc", desc08);
                i.putExtra("gif", gif08);
                i.putExtra("video", video08);
                startActivity(i);
            }
        });
        llamada09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio09);
                i.putExtra("desc", desc09);
                i.putExtra("gif", gif09);
                i.putExtra("video", video09);
                startActivity(i);
            }
        });
        llamada10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio10);
                i.putExtra("desc", desc10);
                i.putExtra("gif", gif10);
                i.putExtra("video", video10);
                startActivity(i);
            }
        });
        llamada11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio11);
                i.putExtra("desc", desc11);
                i.putExtra("gif", gif11);
                i.putExtra("video", video11);
                startActivity(i);
            }
        });
        llamada12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio12);
                i.putExtra("desc", desc12);
                i.putExtra("gif", gif12);
                i.putExtra("video", video12);
                startActivity(i);
            }
        });
        llamada13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio13);
                i.putExtra("desc", desc13);
                i.putExtra("gif", gif13);
                i.putExtra("video", video13);
                startActivity(i);
            }
        });
        llamada14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio14);
                i.putExtra("desc", desc14);
                i.putExtra("gif", gif14);
                i.putExtra("video", video14);
                startActivity(i);
            }
        });
        llamada15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Intent i = new Intent(Dia05ActTime.this, DetailActCls.class);
                i.putExtra("titulo", ejercicio15);
                i.putExtra("desc", desc15);
                i.putExtra("gif", gif15);
                i.putExtra("video", video15);
                startActivity(i);
            }
        });

        // The progress bar is rotated so its fill drains in the opposite direction. The second
        // timer text shows the start label until the first tick clears it.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        textView2.setText(R.string.start);

        // The text-to-speech manager is created once per activity instance, and start(), the pause
        // button and onFinish all queue text on it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        // Iniciar botón cerrar
        ImageView botonCerrar = findViewById(R.id.buttonClose);
        // Close takes the same route as the system back action, so the level-based return screen
        // is used in both cases.
        botonCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Iniciar botones Dialog Menu
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor alone displays the menu, so no reference is kept.
                new DialogMenu(Dia05ActTime.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. That stops the countdown at its next tick, and the
                // onStop that follows leaves resumeOnStart false.
                isPaused = true;
                Intent goToSettings = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(goToSettings);
            }
        });

        // Read by the pause button, by start() and by onFinish each time they run, so a change
        // made in the settings screen takes effect without recreating this activity.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Building DialogInfo shows the dialog. The countdown stays paused after it is
                // dismissed, because dismissing the dialog calls nothing that clears isPaused.
                Dia05ActTime.DialogInfo alert = new Dia05ActTime.DialogInfo(Dia05ActTime.this);
            }
        });

        // Iniciar botones
        ImageView buttonContinuar = findViewById(R.id.continuar);
        // Continue calls start(), which builds a new timer from the saved timeRemaining, whether
        // this is the first start or a resume.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });

        ImageView buttonPause = findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause cue is spoken before the flag is set. The timer itself stops at its
                // next tick, when onTick sees isPaused.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // The launch intent is passed to onNewIntent, which this class does not override, so only
        // the inherited handling runs.
        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the get-ready countdown from timeRemaining with ticks every 100 ms. On
     * finish it hands over to ActivityFrags.
     */
    private void start() {
        // Both flags are cleared before the timer is created. Otherwise the first tick would see a
        // stale pause or cancel and stop at once.
        isPaused = false;
        isCanceled = false;
        // A local copy of the field seeds the timer. Inside the tick, the field is reached as
        // Dia05ActTime.this.timeRemaining, because this local name shadows it.
        long timeRemaining = this.timeRemaining;

        countDownTimer = new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer does not stop itself when paused. Each tick checks the flags and
                // cancels from inside the callback, and it leaves timeRemaining at the last value
                // it recorded.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds are shown by integer division. For example, 9950 ms shows 9
                    // and 999 ms shows 0. The start label is cleared on every running tick.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Progress uses tenths of a second. For example, 7350 ms gives 73, so the bar
                    // moves in steps of about one unit per 100 ms tick.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved on every tick so a later start() resumes from here.
                    Dia05ActTime.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice cue are independent, and each is gated by its own
                // preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The first exercise's name is announced as the countdown ends and the
                    // exercise screen opens.
                    String text = Dia05ActTime.ejercicio01;
                    ttsManager.initQueue(text);
                }

                // Set progress to 0
                progressBar.setProgress(0);

                // Open the exercise screen and finish this task's activities
                Intent intent = new Intent(Dia05ActTime.this, ActivityFrags.class);
                // ActivityFrags gets no extras here.
                startActivity(intent);
                overridePendingTransition(0, 0);
                // No transition animation is used. finishAffinity then closes this activity
                // together with the activities below it in the task that share its affinity, so
                // back from the exercise screen does not return here.
                finishAffinity();
            }
        }.start();

        // The start cue is queued after the timer starts, so speech and countdown begin together.
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.start2);
            ttsManager.initQueue(text);
        }
    }

    @Override
    protected void onStart() {
        // Paired with onStop. A countdown interrupted by leaving the screen restarts once from its
        // saved timeRemaining.
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start(), so a second onStart without a new onStop does
            // not start another timer.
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
            // This check must come before isPaused is set below. Once that assignment runs, the
            // condition would be false and resumeOnStart would never be set.
            resumeOnStart = true;
        }
        // The timer is cancelled directly here, unlike the flag-only paths elsewhere, so no tick
        // runs while the screen is hidden.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        // finish() is called before the next screen is started, so this activity is removed
        // whichever plan screen opens.
        finish();
        // SharedPreferences para obtener el Nivel del Plan
        sp = getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // The level is read again with the same defaults as onCreate, so the return screen follows
        // the level saved now, not the one seen at creation.
        boolean[] isLevel1 = new boolean[]{sp.getBoolean("level1",true)};
        boolean[] isLevel2 = new boolean[]{sp.getBoolean("level2",false)};
        boolean[] isLevel3 = new boolean[]{sp.getBoolean("level3",false)};

        //Para regresar a la actividad Anterior de dependencia del Nivel
        if (isLevel1[0]){
            // Level 1 returns to Plan3Act, level 2 to Plan6Act and level 3 to Plan9Act, with the
            // first true flag winning. If no flag is true, no screen is started and only finish()
            // takes effect.
            startActivity(new Intent(this, Plan3Act.class));
        } else if (isLevel2[0]){
            startActivity(new Intent(this, Plan6Act.class));
        } else if (isLevel3[0]){
            startActivity(new Intent(this, Plan9Act.class));
        }
    }

    /**
     * Inner class whose constructor builds and shows the routine information sheet. Callers only
     * construct it and keep no reference.
     */
    public class DialogInfo {
        /**
         * mContext must be an Activity context, as here, for the dialog window to attach.
         */
        DialogInfo(Context mContext) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own shape show. The dialog is full
            // width and content height, slides with DialogAnimation, and sits at the bottom of the
            // screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Values come from the static fields set by the latest onCreate. The work and rest
            // times are the level-dependent strings chosen there.
            TextView dia = dialog.findViewById(R.id.textDia);
            dia.setText(Dia05ActTime.nDia);
            TextView planes = dialog.findViewById(R.id.textPlanes);
            planes.setText(Dia05ActTime.textPlanes);
            TextView rutina = dialog.findViewById(R.id.textRutina);
            rutina.setText(Dia05ActTime.textRutina);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(Dia05ActTime.textDesc);
            TextView ex = dialog.findViewById(R.id.textTimeEx);
            ex.setText(Dia05ActTime.timeSerie);
            TextView rest = dialog.findViewById(R.id.textTimeRest);
            rest.setText(Dia05ActTime.timePause);

            // OK only dismisses the dialog. setCancelable(true) also lets back or an outside tap
            // dismiss it, and neither path restarts the countdown.
            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown only after its text and listener are set.
            dialog.show();
        }
    }
}
