/*
 * Shows one fixed routine of fifteen exercises and runs a ten-second countdown before it starts.
 * onCreate fills public static fields with the routine's texts and the exercise names,
 * descriptions, GIF and video references, and binds them to the list. It also picks the exercise
 * and rest seconds from level flags stored in the "Workout" preferences. The continue button calls
 * start(), whose timer ticks read the shared isPaused and isCanceled flags and save the remaining
 * time, so pausing and restarting resume where it stopped. When the countdown ends it may whistle
 * and speak, opens ActivityFrags and finishes this activity. onStop and onStart pause a running
 * countdown while the screen is hidden and restart it on return.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Ent14Activity extends AppCompatActivity {

    private ProgressBar progressBar;
    private TextView textView;
    private TextView textView2;
    /**
     * Seconds per exercise as text, shown in every row and in the info dialog but never used by
     * the countdown, which runs on timeRemaining. Being static, it keeps its last value across
     * instances: if no level flag is set, onCreate leaves it unchanged, which is null in a fresh
     * process.
     */
    public static String timeSerie;
    /**
     * Rest seconds as text, set together with timeSerie; only the info dialog shows it.
     */
    public static String timePause;
    /**
     * Created and initialised in onCreate; every spoken cue in this class goes through its
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and settings buttons, by exercise-row taps and by onStop; start() is
     * the only place that clears it, and while it is true the next tick cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise-row taps and by back; like isPaused it stops the timer on the next tick, and
     * onStop treats it as not running, so no automatic resume follows.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Armed by onStop only when a countdown was live, and consumed by onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the lead-in countdown, starting at 10000 (ten seconds). Each tick
     * overwrites it, so after a pause start() continues from the last tick value: paused at 6300,
     * the next start() runs a 6300 ms timer. Nothing in this class sets it back to 10000.
     */
    private long timeRemaining = 10000;
    /**
     * Default preferences holding the "voz" and "pito" switches that gate speech and the whistle.
     */
    private SharedPreferences sharedPref;
    /**
     * Separate "Workout" store, read only for the three level flags.
     */
    SharedPreferences sp;

    /**
     * Exercise names from string resources, in list order; ejercicio01 is also spoken when the
     * countdown ends. Public static, so other classes can read them without a reference to this
     * activity.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07,
            ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions, passed to the detail screen under the "desc" extra.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07,
            desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * GIF references, loaded into the list with Glide and passed to the detail screen under "gif".
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07,
            gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Video references, only passed to the detail screen under "video".
     */
    public static String video01, video02, video03, video04, video05, video06, video07,
            video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Resource ids rather than text; setImageResource and setText resolve them when used.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait only, so rotation does not recreate the activity and reset instance state such
        // as timeRemaining.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase);

        //Workout 14
        //Id imagen fondo
        imagenFondo = R.drawable.clases_14;
        //Textos principales
        textTitulo = R.string.clases_14;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;
        ImageView imageView = findViewById(R.id.image);
        imageView.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        //Tiempos de serie y descanso segun nivel
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each flag sits in a one-element array and only element 0 is read. The checks run in
        // order, so if several flags are true the first wins: level1 and level3 both set give 35
        // and 65.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // Each level pairs exercise and rest seconds that sum to 100: 35 and 65, 40 and 60, 50 and
        // 50.
        if (level1[0]) {
            timeSerie = "35";
            timePause = "65";
        } else if (level2[0]) {
            timeSerie = "40";
            timePause = "60";
        } else if (level3[0]) {
            timeSerie = "50";
            timePause = "50";
        }
        //Ejercicios
        ejercicio01 = getResources().getString(R.string.z11);
        // Each slot takes its name and description from resources and its GIF and video from the
        // Gifs and Videos constants with the same suffix. Slots 01 to 15 follow the on-screen
        // order, which is not the order of the suffixes.
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;
        ejercicio02 = getResources().getString(R.string.z15);
        desc02 = getResources().getString(R.string.Desc_z15);
        gif02 = Gifs.z15;
        video02 = Videos.z15;
        ejercicio03 = getResources().getString(R.string.z33);
        desc03 = getResources().getString(R.string.Desc_z33);
        gif03 = Gifs.z33;
        video03 = Videos.z33;
        ejercicio04 = getResources().getString(R.string.z32);
        desc04 = getResources().getString(R.string.Desc_z32);
        gif04 = Gifs.z32;
        video04 = Videos.z32;
        ejercicio05 = getResources().getString(R.string.z38);
        desc05 = getResources().getString(R.string.Desc_z38);
        gif05 = Gifs.z38;
        video05 = Videos.z38;
        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;
        ejercicio07 = getResources().getString(R.string.z43);
        desc07 = getResources().getString(R.string.Desc_z43);
        gif07 = Gifs.z43;
        video07 = Videos.z43;
        ejercicio08 = getResources().getString(R.string.z45);
        desc08 = getResources().getString(R.string.Desc_z45);
        gif08 = Gifs.z45;
        video08 = Videos.z45;
        ejercicio09 = getResources().getString(R.string.z49);
        desc09 = getResources().getString(R.string.Desc_z49);
        gif09 = Gifs.z49;
        video09 = Videos.z49;
        ejercicio10 = getResources().getString(R.string.z52);
        desc10 = getResources().getString(R.string.Desc_z52);
        gif10 = Gifs.z52;
        video10 = Videos.z52;
        ejercicio11 = getResources().getString(R.string.z55);
        desc11 = getResources().getString(R.string.Desc_z55);
        gif11 = Gifs.z55;
        video11 = Videos.z55;
        ejercicio12 = getResources().getString(R.string.z64);
        desc12 = getResources().getString(R.string.Desc_z64);
        gif12 = Gifs.z64;
        video12 = Videos.z64;
        ejercicio13 = getResources().getString(R.string.z73);
        desc13 = getResources().getString(R.string.Desc_z73);
        gif13 = Gifs.z73;
        video13 = Videos.z73;
        ejercicio14 = getResources().getString(R.string.z78);
        desc14 = getResources().getString(R.string.Desc_z78);
        gif14 = Gifs.z78;
        video14 = Videos.z78;
        ejercicio15 = getResources().getString(R.string.z98);
        desc15 = getResources().getString(R.string.Desc_z98);
        gif15 = Gifs.z98;
        video15 = Videos.z98;

        // Row titles text01 to text15 mirror ejercicio01 to ejercicio15 one to one.
        TextView ej1 = findViewById(R.id.text01);
        ej1.setText(ejercicio01);
        TextView ej2 = findViewById(R.id.text02);
        ej2.setText(ejercicio02);
        TextView ej3 = findViewById(R.id.text03);
        ej3.setText(ejercicio03);
        TextView ej4 = findViewById(R.id.text04);
        ej4.setText(ejercicio04);
        TextView ej5 = findViewById(R.id.text05);
        ej5.setText(ejercicio05);
        TextView ej6 = findViewById(R.id.text06);
        ej6.setText(ejercicio06);
        TextView ej7 = findViewById(R.id.text07);
        ej7.setText(ejercicio07);
        TextView ej8 = findViewById(R.id.text08);
        ej8.setText(ejercicio08);
        TextView ej9 = findViewById(R.id.text09);
        ej9.setText(ejercicio09);
        TextView ej10 = findViewById(R.id.text10);
        ej10.setText(ejercicio10);
        TextView ej11 = findViewById(R.id.text11);
        ej11.setText(ejercicio11);
        TextView ej12 = findViewById(R.id.text12);
        ej12.setText(ejercicio12);
        TextView ej13 = findViewById(R.id.text13);
        ej13.setText(ejercicio13);
        TextView ej14 = findViewById(R.id.text14);
        ej14.setText(ejercicio14);
        TextView ej15 = findViewById(R.id.text15);
        ej15.setText(ejercicio15);

        // Glide loads each GIF reference asynchronously into its GifImageView, bound to this
        // activity's lifecycle.
        GifImageView gifImageView = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView);
        GifImageView gifImageView2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView2);
        GifImageView gifImageView3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView3);
        GifImageView gifImageView4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView4);
        GifImageView gifImageView5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView5);
        GifImageView gifImageView6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView6);
        GifImageView gifImageView7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView7);
        GifImageView gifImageView8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView8);
        GifImageView gifImageView9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView9);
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

        // Every row shows the same timeSerie, because one duration per level applies to all
        // fifteen exercises.
        TextView sec1 = findViewById(R.id.secs01);
        sec1.setText(timeSerie);
        TextView sec2 = findViewById(R.id.secs02);
        sec2.setText(timeSerie);
        TextView sec3 = findViewById(R.id.secs03);
        sec3.setText(timeSerie);
        TextView sec4 = findViewById(R.id.secs04);
        sec4.setText(timeSerie);
        TextView sec5 = findViewById(R.id.secs05);
        sec5.setText(timeSerie);
        TextView sec6 = findViewById(R.id.secs06);
        sec6.setText(timeSerie);
        TextView sec7 = findViewById(R.id.secs07);
        sec7.setText(timeSerie);
        TextView sec8 = findViewById(R.id.secs08);
        sec8.setText(timeSerie);
        TextView sec9 = findViewById(R.id.secs09);
        sec9.setText(timeSerie);
        TextView sec10 = findViewById(R.id.secs10);
        sec10.setText(timeSerie);
        TextView sec11 = findViewById(R.id.secs11);
        sec11.setText(timeSerie);
        TextView sec12 = findViewById(R.id.secs12);
        sec12.setText(timeSerie);
        TextView sec13 = findViewById(R.id.secs13);
        sec13.setText(timeSerie);
        TextView sec14 = findViewById(R.id.secs14);
        sec14.setText(timeSerie);
        TextView sec15 = findViewById(R.id.secs15);
        sec15.setText(timeSerie);

        //Layout ejercicios
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each row container opens the detail screen for the exercise in the same slot.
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

        // Setting both flags before leaving stops a running countdown at its next tick. isCanceled
        // also keeps onStop from arming resumeOnStart, so after coming back the countdown stays
        // stopped until continue is pressed.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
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
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        // Same as the first row, using slot 15's data.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                Intent intent = new Intent(Ent14Activity.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite edge. Each tick sets progress to
        // millis/100, so 10000 ms gives 100.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // The start label stays in the second timer view until the first tick clears it.
        textView2.setText(R.string.start);

        ttsManager = new TTSManager();
        // Must run before any initQueue call, including the cues in start() and the pause button.
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so it also cancels the countdown and opens the
                // workouts list.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Ent14Activity.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks paused so a running countdown stops; dismissing the dialog does not
                // restart it.
                isPaused = true;
                // DialogInfo builds and shows the dialog from its constructor, so no reference is
                // kept.
                new DialogInfo(Ent14Activity.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isPaused set before leaving, onStop does not arm resumeOnStart, so
                // returning from settings leaves the countdown paused.
                isPaused = true;
                Intent intent = new Intent(getApplication(), UserSettingsActivity.class);
                startActivity(intent);
            }
        });
        // Assigned after the listeners that read it are registered, but before any of them can
        // fire, since clicks are delivered only after onCreate returns.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonContinuar = findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from timeRemaining: the full ten seconds on the first press, or the saved
                // remainder after a pause.
                start();
            }
        });

        ImageView buttonPausar = findViewById(R.id.pausa);
        buttonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the pause cue when the switch is on (default true); the flag then stops
                // the timer at its next tick, within about 100 ms.
                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    String speakString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakString);
                }
                isPaused = true;
            }
        });
        onNewIntent(getIntent());
    }

    /**
     * Clears both flags first, because a tick that saw either one true would cancel the new timer
     * at once. Each call builds a fresh CountDownTimer from the saved timeRemaining, ticking every
     * 100 ms, then queues the start cue.
     */
    private void start() {
        isPaused = false;
        isCanceled = false;
        long startTime = timeRemaining;

        countDownTimer = new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stopping works through these flags: the pause and cancel paths only set them,
                // and this tick does the cancel. The views and timeRemaining keep the values from
                // the last running tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by integer division: 9950 ms shows 9, and 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // Tenths of a second: 10000 ms gives 100, and 4370 ms gives 43.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);
                    // Saved last, so a later start() resumes from this value.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both the whistle and voice switches count as on when the preference is missing.
                boolean enableSound = sharedPref.getBoolean("pito", true);
                if (enableSound) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                boolean enableVoice = sharedPref.getBoolean("voz", true);
                if (enableVoice) {
                    // Speaks the slot 01 exercise name rather than a fixed cue.
                    String speakString = ejercicio01;
                    ttsManager.initQueue(speakString);
                }

                progressBar.setProgress(0);
                // No extras go on this intent.
                Intent intent = new Intent(Ent14Activity.this, ActivityFrags.class);
                startActivity(intent);
                // Zero for both animation resources turns off the transition animation.
                overridePendingTransition(0, 0);
                // Finishes this activity and those below it in the task with the same affinity, so
                // back from ActivityFrags does not return here.
                finishAffinity();
            }
        }.start();
        // The start cue is queued only after the timer has begun.
        boolean enableVoice = sharedPref.getBoolean("voz", true);
        if (enableVoice) {
            String speakString = getResources().getString(R.string.start2);
            ttsManager.initQueue(speakString);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before start() so each return triggers at most one restart.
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
            // Only a live countdown is armed for resume; one the user paused or a row tap
            // cancelled stays stopped after return.
            resumeOnStart = true;
        }
        // Forced to true even when no timer ran; only start() clears it again.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels directly instead of waiting for the next tick to notice isPaused.
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Stops any running countdown at its next tick and keeps onStop from arming a resume.
        isCanceled = true;

        // super.onBackPressed is not called. The activity finishes itself and explicitly opens
        // WokoutsActivity.
        finish();
        Intent intent = new Intent(Ent14Activity.this, WokoutsActivity.class);
        startActivity(intent);
    }

    /**
     * Constructing one builds and shows the info dialog, filled from the static title, description
     * and times.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full width with wrapped height; together with bottom gravity and the animation
            // style, it appears along the bottom edge.
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are resource ids resolved by setText, while timeSerie and
            // timePause are plain strings.
            tRutina.setText(textTitulo);
            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);
            TextView tTime = dialog.findViewById(R.id.textTimeEx);
            tTime.setText(timeSerie);
            TextView tRest = dialog.findViewById(R.id.textTimeRest);
            tRest.setText(timePause);
            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the isPaused set by the info button stays true, so
                    // the countdown waits for continue.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
