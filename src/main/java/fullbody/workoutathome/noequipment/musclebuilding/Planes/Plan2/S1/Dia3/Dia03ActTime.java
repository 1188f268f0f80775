/*
 * Shows one day's list of 15 timed exercises, with each exercise's name, animation and work
 * duration, and runs a 10-second countdown that then opens the exercise-by-exercise screen.
 * onCreate writes the day's content into public static fields, builds every view from them, and
 * reads the saved level to pick the work and rest times. The countdown in start() and the buttons
 * and lifecycle callbacks share two flags, isPaused and isCanceled. Any of them can set a flag,
 * and the timer checks the flags on each tick and stops itself. timeRemaining carries the
 * remaining time across a pause, so pressing continue resumes rather than restarting. onStop and
 * onStart pause and resume through resumeOnStart. The back path returns to a plan screen chosen by
 * the same saved level.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.fragments.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Dia03ActTime extends AppCompatActivity {

    /**
     * Large countdown number; each tick rewrites it with the whole seconds left.
     */
    private TextView textView;
    /**
     * Shows the start label until the first live tick replaces it with an empty string.
     */
    private TextView textView2;
    private ProgressBar progressBar;
    /**
     * Default preferences that hold the "voz" (spoken cues) and "pito" (whistle) switches; both
     * are read with a default of true, so the cues are on until a setting turns them off.
     */
    private SharedPreferences sharedPref;

    /**
     * Created in onCreate before any button that queues speech can be pressed.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, edit, exercise taps and onStop; the timer reads it on every tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by exercise taps and back; unlike isPaused, it also stops onStop from scheduling an
     * automatic resume.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set only by onStop when a countdown was live, and consumed once by the next onStart.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the pre-workout countdown: 10000 before the first start, then the value
     * of the last live tick, so a resumed countdown continues where it stopped.
     */
    private long timeRemaining = 10000;

    /**
     * These are static, so they outlive this instance and hold whatever the most recent onCreate
     * of this class wrote.
     */
    public static int imagenFondo;
    /**
     * Work and rest seconds are kept as strings because they go straight into TextView.setText.
     */
    public static String nDia, timeSerie, timePause;
    public static int textDia, textDesc, textCoach, textRutina, textPlanes;

    /**
     * Four parallel sets indexed 01 to 15: for each index the name, description, animation and
     * video refer to the same exercise and must be changed together.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10,
            ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    public static String
            gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10,
            gif11, gif12, gif13, gif14, gif15;

    public static String
            video01, video02, video03, video04, video05, video06, video07, video08, video09, video10,
            video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, which is requested before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes);

        // The day number is a String so setText shows it literally; the int fields that follow are
        // string resource ids that setText resolves.
        nDia = "3";
        textDia = R.string.dia3;
        textRutina = R.string.Back_Arms_Abs;
        textCoach = R.string.planes_02_coach;
        textDesc = R.string.Desc_efective;
        textPlanes = R.string.planes_02;

        //Fondo
        imagenFondo = R.drawable.clases_11;
        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textRutina);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);
        TextView textDia1 = findViewById(R.id.textDia);
        textDia1.setText(nDia);
        //Time
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // Reads the three level flags. level1 defaults to true, so a plan with nothing saved is
        // treated as the first level.
        final boolean[] level = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        // The flags are tested in order, so the first true one wins: with level1 true the times
        // are 40 s work and 80 s rest, even if level2 is also true. If no flag is true, timeSerie
        // and timePause keep what an earlier run stored, or null if none has.
        if (level[0]) {
            timeSerie = "40"; timePause = "80";
        } else if (level2[0]) {
            timeSerie = "50"; timePause = "70";
        } else if (level3[0]) {
            timeSerie = "60"; timePause = "60";
        }

        // Each exercise takes its localized name and description from string resources, and its
        // animation and video keys from the Gifs and Videos fields with the same suffix.
        ejercicio01 = getResources().getString(R.string.z18);
        desc01 = getResources().getString(R.string.Desc_z18);
        gif01 = Gifs.z18; video01 = Videos.z18;

        ejercicio02 = getResources().getString(R.string.z34);
        desc02 = getResources().getString(R.string.Desc_z34);
        gif02 = Gifs.z34; video02 = Videos.z34;

        ejercicio03 = getResources().getString(R.string.z86);
        desc03 = getResources().getString(R.string.Desc_z86);
        gif03 = Gifs.z86; video03 = Videos.z86;

        ejercicio04 = getResources().getString(R.string.z100);
        desc04 = getResources().getString(R.string.Desc_z100);
        gif04 = Gifs.z100; video04 = Videos.z100;

        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01; video05 = Videos.z01;

        ejercicio06 = getResources().getString(R.string.z07);
        desc06 = getResources().getString(R.string.Desc_z07);
        gif06 = Gifs.z07; video06 = Videos.z07;

        ejercicio07 = getResources().getString(R.string.z32);
        desc07 = getResources().getString(R.string.Desc_z32);
        gif07 = Gifs.z32; video07 = Videos.z32;

        ejercicio08 = getResources().getString(R.string.z52);
        desc08 = getResources().getString(R.string.Desc_z52);
        gif08 = Gifs.z52; video08 = Videos.z52;

        ejercicio09 = getResources().getString(R.string.z98);
        desc09 = getResources().getString(R.string.Desc_z98);
        gif09 = Gifs.z98; video09 = Videos.z98;

        ejercicio10 = getResources().getString(R.string.z23);
        desc10 = getResources().getString(R.string.Desc_z23);
        gif10 = Gifs.z23; video10 = Videos.z23;

        ejercicio11 = getResources().getString(R.string.z28);
        desc11 = getResources().getString(R.string.Desc_z28);
        gif11 = Gifs.z28; video11 = Videos.z28;

        ejercicio12 = getResources().getString(R.string.z88);
        desc12 = getResources().getString(R.string.Desc_z88);
        gif12 = Gifs.z88; video12 = Videos.z88;

        ejercicio13 = getResources().getString(R.string.z40);
        desc13 = getResources().getString(R.string.Desc_z40);
        gif13 = Gifs.z40; video13 = Videos.z40;

        // Exercise 14 uses the same z18 resources as exercise 1, so both rows show and open the
        // same content.
        ejercicio14 = getResources().getString(R.string.z18);
        desc14 = getResources().getString(R.string.Desc_z18);
        gif14 = Gifs.z18; video14 = Videos.z18;

        ejercicio15 = getResources().getString(R.string.z15);
        desc15 = getResources().getString(R.string.Desc_z15);
        gif15 = Gifs.z15; video15 = Videos.z15;

        //Ejercicios
        TextView ej01 = findViewById(R.id.text01); ej01.setText(ejercicio01);
        TextView ej02 = findViewById(R.id.text02); ej02.setText(ejercicio02);
        TextView ej03 = findViewById(R.id.text03); ej03.setText(ejercicio03);
        TextView ej04 = findViewById(R.id.text04); ej04.setText(ejercicio04);
        TextView ej05 = findViewById(R.id.text05); ej05.setText(ejercicio05);
        TextView ej06 = findViewById(R.id.text06); ej06.setText(ejercicio06);
        TextView ej07 = findViewById(R.id.text07); ej07.setText(ejercicio07);
        TextView ej08 = findViewById(R.id.text08); ej08.setText(ejercicio08);
        TextView ej09 = findViewById(R.id.text09); ej09.setText(ejercicio09);
        TextView ej10 = findViewById(R.id.text10); ej10.setText(ejercicio10);
        TextView ej11 = findViewById(R.id.text11); ej11.setText(ejercicio11);
        TextView ej12 = findViewById(R.id.text12); ej12.setText(ejercicio12);
        TextView ej13 = findViewById(R.id.text13); ej13.setText(ejercicio13);
        TextView ej14 = findViewById(R.id.text14); ej14.setText(ejercicio14);
        TextView ej15 = findViewById(R.id.text15); ej15.setText(ejercicio15);
        //Gifs
        GifImageView gifView01 = findViewById(R.id.gif01); Glide.with(Dia03ActTime.this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02); Glide.with(Dia03ActTime.this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03); Glide.with(Dia03ActTime.this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04); Glide.with(Dia03ActTime.this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05); Glide.with(Dia03ActTime.this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06); Glide.with(Dia03ActTime.this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07); Glide.with(Dia03ActTime.this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08); Glide.with(Dia03ActTime.this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09); Glide.with(Dia03ActTime.this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10); Glide.with(Dia03ActTime.this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11); Glide.with(Dia03ActTime.this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12); Glide.with(Dia03ActTime.this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13); Glide.with(Dia03ActTime.this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14); Glide.with(Dia03ActTime.this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15); Glide.with(Dia03ActTime.this).load(gif15).into(gifView15);
        //Time
        TextView secs01 = findViewById(R.id.secs01); secs01.setText(timeSerie);
        TextView secs02 = findViewById(R.id.secs02); secs02.setText(timeSerie);
        TextView secs03 = findViewById(R.id.secs03); secs03.setText(timeSerie);
        TextView secs04 = findViewById(R.id.secs04); secs04.setText(timeSerie);
        TextView secs05 = findViewById(R.id.secs05); secs05.setText(timeSerie);
        TextView secs06 = findViewById(R.id.secs06); secs06.setText(timeSerie);
        TextView secs07 = findViewById(R.id.secs07); secs07.setText(timeSerie);
        TextView secs08 = findViewById(R.id.secs08); secs08.setText(timeSerie);
        TextView secs09 = findViewById(R.id.secs09); secs09.setText(timeSerie);
        TextView secs10 = findViewById(R.id.secs10); secs10.setText(timeSerie);
        TextView secs11 = findViewById(R.id.secs11); secs11.setText(timeSerie);
        TextView secs12 = findViewById(R.id.secs12); secs12.setText(timeSerie);
        TextView secs13 = findViewById(R.id.secs13); secs13.setText(timeSerie);
        TextView secs14 = findViewById(R.id.secs14); secs14.setText(timeSerie);
        TextView secs15 = findViewById(R.id.secs15); secs15.setText(timeSerie);

        LinearLayout Ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout Ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout Ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout Ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout Ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout Ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout Ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout Ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout Ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout Ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout Ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout Ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout Ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout Ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout Ejer15 = findViewById(R.id.layoutEjer15);

        // A row tap stops the countdown at its next tick and opens the detail screen with that
        // exercise's four values. Because isCanceled is set before onStop runs, onStop does not
        // schedule a resume, so on return the countdown waits for continue and resumes from
        // timeRemaining. Rows 2 to 15 repeat this pattern with their own index.
        Ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio01);
                act2.putExtra("desc", desc01);
                act2.putExtra("gif", gif01);
                act2.putExtra("video", video01);
                startActivity(act2);
            }
        });
        Ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio02);
                act2.putExtra("desc", desc02);
                act2.putExtra("gif", gif02);
                act2.putExtra("video", video02);
                startActivity(act2);
            }
        });
        Ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio03);
                act2.putExtra("desc", desc03);
                act2.putExtra("gif", gif03);
                act2.putExtra("video", video03);
                startActivity(act2);
            }
        });
        Ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio04);
                act2.putExtra("desc", desc04);
                act2.putExtra("gif", gif04);
                act2.putExtra("video", video04);
                startActivity(act2);
            }
        });
        Ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio05);
                act2.putExtra("desc", desc05);
                act2.putExtra("gif", gif05);
                act2.putExtra("video", video05);
                startActivity(act2);
            }
        });
        Ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio06);
                act2.putExtra("desc", desc06);
                act2.putExtra("gif", gif06);
                act2.putExtra("video", video06);
                startActivity(act2);
            }
        });
        Ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio07);
                act2.putExtra("desc", desc07);
                act2.putExtra("gif", gif07);
                act2.putExtra("video", video07);
                startActivity(act2);
            }
        });
        Ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio08);
                act2.putExtra("desc", desc08);
                act2.putExtra("gif", gif08);
                act2.putExtra("video", video08);
                startActivity(act2);
            }
        });
        Ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio09);
                act2.putExtra("desc", desc09);
                act2.putExtra("gif", gif09);
                act2.putExtra("video", video09);
                startActivity(act2);
            }
        });
        Ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio10);
                act2.putExtra("desc", desc10);
                act2.putExtra("gif", gif10);
                act2.putExtra("video", video10);
                startActivity(act2);
            }
        });
        Ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio11);
                act2.putExtra("desc", desc11);
                act2.putExtra("gif", gif11);
                act2.putExtra("video", video11);
                startActivity(act2);
            }
        });
        Ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio12);
                act2.putExtra("desc", desc12);
                act2.putExtra("gif", gif12);
                act2.putExtra("video", video12);
                startActivity(act2);
            }
        });
        Ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio13);
                act2.putExtra("desc", desc13);
                act2.putExtra("gif", gif13);
                act2.putExtra("video", video13);
                startActivity(act2);
            }
        });
        Ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio14);
                act2.putExtra("desc", desc14);
                act2.putExtra("gif", gif14);
                act2.putExtra("video", video14);
                startActivity(act2);
            }
        });
        Ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                Intent act2 = new Intent(Dia03ActTime.this, DetailActCls.class);
                act2.putExtra("titulo", ejercicio15);
                act2.putExtra("desc", desc15);
                act2.putExtra("gif", gif15);
                act2.putExtra("video", video15);
                startActivity(act2);
            }
        });

        //Barra de tiempo
        progressBar = findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes its fill shrink toward the opposite edge as the
        // progress value falls.
        progressBar.setRotation(180);
        //Text Timer
        textView = findViewById(R.id.timer);
        // Shows the start prompt until the countdown begins.
        textView2 = findViewById(R.id.timer2); textView2.setText(R.string.start);
        // EL TTS------------------------
        ttsManager = new TTSManager(); ttsManager.init(this);
        //Botón close
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it cancels the countdown and picks the plan screen
        // the same way as the system back action.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //Botón Menu
        ImageView menu = findViewById(R.id.buttonMenu);
        // Opening the menu sets no flag, so a running countdown keeps going behind it.
        menu.setOnClickListener(view -> new DialogMenu(Dia03ActTime.this));
        //Botón editar
        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        // Edit sets only isPaused. When onStop then runs, it finds the countdown already paused
        // and schedules no resume, so the user has to press continue after returning from
        // settings.
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                Intent settings = new Intent(Dia03ActTime.this.getApplication(), UserSettingsActivity.class);
                startActivity(settings);
            }
        });
        // Assigned here, before any click can run, because start(), onFinish and the pause button
        // all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(Dia03ActTime.this);
        //Botón info
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        // The info dialog pauses the countdown. Its OK button only dismisses the dialog, so
        // continue is needed afterwards.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                new DialogInfo(Dia03ActTime.this);
            }
        });
        //Boton continuar
        ImageView buttonContinuar = findViewById(R.id.continuar);
        // Continue starts a new timer from timeRemaining: the full 10 s the first time, or the
        // rest of a paused countdown after that.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                start();
            }
        });
        //Botón pausa
        ImageView buttonpause = findViewById(R.id.pausa);
        // Pause announces itself (if voice is on) and then raises the flag. The timer stops at its
        // next tick, within about 100 ms, and timeRemaining keeps the last value it displayed.
        buttonpause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });
        // Passes the launching intent to onNewIntent. This class does not override it, so only the
        // inherited handling runs.
        onNewIntent(getIntent());
    }

    //MÉTODO QUE CUENTA LOS SEGUNDOS
    private void start() {
        // Both flags must be cleared first; otherwise the new timer's first tick would see a
        // leftover flag and cancel at once.
        isPaused = false;
        isCanceled = false;
        // Captures the remaining time once, as the new timer's total length.
        final long timeClass = timeRemaining;

        // Ticks every 100 ms, which is the granularity of both the progress bar and how quickly a
        // pause takes effect.
        countDownTimer = new CountDownTimer(timeClass, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Pausing works by checking the flags inside the timer: the tick that sees a flag
                // cancels the timer and does not update timeRemaining, so the value from the
                // previous tick is kept.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 7350 ms left shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    textView2.setText("");
                    // One progress unit per 100 ms: 10000 ms gives 100, and 7350 ms gives 73.
                    int progress = (int) (millisUntilFinished / 100);
                    progressBar.setProgress(progress);

                    // Saved on every live tick, so a later start() resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle at the end unless "pito" is turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the first exercise's name, since the next screen begins with it.
                    String actividad = ejercicio01;
                    ttsManager.initQueue(actividad);
                }
                progressBar.setProgress(0);

                // Hands off to the exercise screen with no transition animation. finishAffinity
                // closes this activity and the others below it in the task that share its
                // affinity, so back from the exercise screen does not return here.
                Intent intent = new Intent(Dia03ActTime.this, ActivityFrags.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finishAffinity();
            }
        };
        countDownTimer.start();

        // The start cue is queued on every call, including each resume after a pause.
        if (sharedPref.getBoolean("voz", true)) {
            final String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    //MÉTODO CUANDO PULSAS EL BOTÓN ATRÁS
    SharedPreferences sp;
    /**
     * Runs each time the activity becomes visible again; a resume happens only when onStop marked
     * one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // Cleared before calling start(), so a resume happens only once per stop.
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
        // Pauses even a countdown that was never started; the next start() clears the flag.
        isPaused = true;
        if (countDownTimer != null) {
            // Cancels at once instead of waiting for the next tick. timeRemaining keeps the last
            // tick's value for the resume in onStart.
            countDownTimer.cancel();
        }
    }

    /**
     * Does not call the superclass handler. It closes this screen itself and opens the plan screen
     * that matches the saved level.
     */
    @Override
    public void onBackPressed() {
        // Stops a running countdown at its next tick, so it does not open the workout later.
        isCanceled = true;
        finish();

        // Reads the same flags in the same order as onCreate: level1 opens Plan2Act, level2
        // Plan5Act and level3 Plan8Act. If none is true, the activity just finishes.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        final boolean[] level = {sp.getBoolean("level1", true)};
        final boolean[] level2 = {sp.getBoolean("level2", false)};
        final boolean[] level3 = {sp.getBoolean("level3", false)};

        if (level[0]) {
            final Intent intent = new Intent(Dia03ActTime.this, Plan2Act.class);
            startActivity(intent);
        } else if (level2[0]) {
            final Intent intent = new Intent(Dia03ActTime.this, Plan5Act.class);
            startActivity(intent);
        } else if (level3[0]) {
            final Intent intent = new Intent(Dia03ActTime.this, Plan8Act.class);
            startActivity(intent);
        }

    }

    /**
     * Builds and shows a bottom sheet-style dialog as soon as it is constructed, so callers only
     * need to create it. It shows the day, plan, routine, description and level-based work and
     * rest times, taken from the static fields.
     */
    public class DialogInfo {

        DialogInfo(Context context) {

            final Dialog dialog = new Dialog(context);
            // Removes the title and uses a transparent window background, so only the layout's own
            // background is drawn.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            // Full width, content height, anchored to the bottom, with the DialogAnimation style
            // for entering and leaving.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);


            TextView Ndia = dialog.findViewById(R.id.textDia);
            Ndia.setText(nDia);

            TextView textPla = dialog.findViewById(R.id.textPlanes);
            textPla.setText(textPlanes);

            TextView textR = dialog.findViewById(R.id.textRutina);
            textR.setText(textRutina);

            TextView descR = dialog.findViewById(R.id.textDesc);
            descR.setText(textDesc);

            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the raw second strings chosen in onCreate, for example "40" and "80" at the
            // first level.
            timeEx.setText(timeSerie);

            TextView timeRe = dialog.findViewById(R.id.textTimeRest);
            timeRe.setText(timePause);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only dismisses the dialog; a countdown paused by the info button stays
                    // paused.
                    dialog.dismiss();
                }
            });
            // Shown from the constructor, so each tap on info creates and shows a new dialog.
            dialog.show();
        }
    }

}
